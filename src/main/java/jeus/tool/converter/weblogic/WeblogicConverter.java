/*
 * Turns a WebLogic domain directory, an ear, ejb or war module, or EJB and web deployment
 * descriptors into JEUS form from the command line. main runs parseArgs first, which fills the
 * instance fields from the arguments and, for the domain type, installs client security and logs
 * in with the given user and password. Only if parsing succeeds does processConversion choose a
 * ProcessConversion call from CONVERT_TYPE and print the result. The fields are the state the two
 * steps share, so processConversion depends on parseArgs having filled them.
 */
package jeus.tool.converter.weblogic;

import java.util.logging.Level;

import jeus.security.base.Subject;
import jeus.security.util.LoginUtil;
import jeus.tool.converter.weblogic.process.ProcessConversion;
import jeus.util.SecurityUtil;
import jeus.util.logging.JeusLogger;
import jeus.util.properties.JeusNetPropertyValues;

public class WeblogicConverter {
    /**
     * CONVERT_TYPE is overwritten with args[0]; the other fields are set by fillArgValue and stay
     * null when their flag is not given.
     */
    String CONVERT_TYPE = "domain";
    String DOMAIN_DIR = null;
    String SOURCE_PATH = null;
    String MODULE_NAME = null;
    String SAVE_DIR = null;
    
    /**
     * Credentials are checked only for the domain type, where parseArgs uses them to log in.
     */
    String USER = null;
    String PASSWORD = null;
    
	public static void main(String[] argv) {
        WeblogicConverter wlj = new WeblogicConverter();
        // parseArgs has already printed usage or a message when it returns false, so main only
        // stops here.
        if(! wlj.parseArgs(argv))
            return;
        wlj.processConversion();
    }
    
    /**
     * Returns false after printing a message when there are no arguments, when the type is
     * unknown, when domain lacks -U or -P, or when ejbDD or webDD lacks -m; any other combination
     * returns true, even without -s.
     */
    public boolean parseArgs(String[] args) {
        if(args.length < 1) {
        		printUsage();
            return false;
        }
        
        CONVERT_TYPE = args[0];
        if(! convertTypeValidate(CONVERT_TYPE)) {
        		printUsage();
            return false;
        }
        
        // Pairs are read from index 1 in steps of two while a value follows, so a trailing flag
        // with no value is dropped; for example "war -s a.war -m" reads only (-s, a.war).
        for(int i=1; i+1<args.length; i+=2) {
            String argType = args[i];
            String argValue = args[i+1];
            fillArgValue(argType, argValue);
        }
        
        if(CONVERT_TYPE.equalsIgnoreCase("domain"))  {
        		if (USER == null || PASSWORD == null) {
	        		System.out.println("please input user name and passward");
	        		return false;
	        }
    			// Security setup and login run during parsing, before any conversion starts, and
    			// are bound to the local host name; a login failure comes out of parseArgs as an
    			// unchecked exception rather than a false return.
    			SecurityUtil.installClientSecurity(JeusNetPropertyValues.LOCAL_HOSTNAME);
    			LoginUtil.loginWithRuntimeException(Subject.makeSubject("SYSTEM_DOMAIN", USER, PASSWORD));
        }
        else if(CONVERT_TYPE.equalsIgnoreCase("ejbDD") || CONVERT_TYPE.equalsIgnoreCase("webDD")) {
            if(MODULE_NAME == null) {
            		printUsage();
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Flags match regardless of case, so "-u" sets USER just like "-U"; an unknown flag is skipped
     * without a message, and a repeated flag keeps the last value.
     */
    public void fillArgValue(String type, String value) {
        if(type.equalsIgnoreCase("-m")) {
            MODULE_NAME = value;
        }
        if(type.equalsIgnoreCase("-s")) {
            SOURCE_PATH = value;
        }
        if(type.equalsIgnoreCase("-sd")) {
            SAVE_DIR = value;
        }
        if(type.equalsIgnoreCase("-U")) {
            USER = value;
        }
        if(type.equalsIgnoreCase("-P")) {
            PASSWORD = value;
        }
    }

	/**
	 * Module types pass null and false as the last two arguments, while the ejbDD and webDD types
	 * also pass SAVE_DIR and MODULE_NAME with true. Any exception is logged at SEVERE on the
	 * "jeus.converter" logger instead of being thrown, and in that case no success line is
	 * printed.
	 */
	public void processConversion() {
        try {
        		ProcessConversion con = new ProcessConversion();
            
            String targetPath = null;
            // module types: 1 = ear, 2 = ejb, 3 = war
            if(CONVERT_TYPE.equalsIgnoreCase("domain")) {
                // The domain directory comes from the -s flag; this branch produces no target
                // path.
                DOMAIN_DIR = SOURCE_PATH;
                con.convertDomainToJeus(DOMAIN_DIR);
            }
            else if(CONVERT_TYPE.equalsIgnoreCase("ear")) {
                targetPath = con.convertModule(con.EAR, SOURCE_PATH, null, false);
            }
            else if(CONVERT_TYPE.equalsIgnoreCase("ejb")) {
                targetPath = con.convertModule(con.EJB, SOURCE_PATH, null, false);
            }
            else if(CONVERT_TYPE.equalsIgnoreCase("war")) {
                targetPath = con.convertModule(con.SERVLET, SOURCE_PATH, null, false);
            }
            else if(CONVERT_TYPE.equalsIgnoreCase("ejbDD")) {
                targetPath = con.doConvertJeusDD(con.EJB, SOURCE_PATH, SAVE_DIR, MODULE_NAME, true);
            }
            else if(CONVERT_TYPE.equalsIgnoreCase("webDD")) {
                targetPath = con.doConvertJeusDD(con.SERVLET, SOURCE_PATH, SAVE_DIR, MODULE_NAME, true);
            }
            
            // Domain success prints only the source and then the manual follow-up steps; the other
            // types also print the path returned by the converter.
            if(CONVERT_TYPE.equalsIgnoreCase("domain")) {
                System.out.println("Conversion Success - " + SOURCE_PATH + "\n");
                printPostconversion();
            }
            else {
                System.out.println("Conversion Success - " + SOURCE_PATH + " To " + targetPath + "\n");
            }
        }
        catch(Exception e) {
            JeusLogger.getLogger("jeus.converter").log(Level.SEVERE, "Conversion is failed - " + SOURCE_PATH, e);
        }
    }
    
    /**
     * The comparison ignores case, so "EAR" or "WebDD" are accepted; an unknown type prints this
     * error line and then parseArgs prints usage after it.
     */
    public boolean convertTypeValidate(String deployType) {
        if(!deployType.equalsIgnoreCase("domain") &&
        		!deployType.equalsIgnoreCase("ear") &&
        		!deployType.equalsIgnoreCase("ejb")  &&
        		!deployType.equalsIgnoreCase("war") &&
        		!deployType.equalsIgnoreCase("ejbDD") && 
        		!deployType.equalsIgnoreCase("webDD")){
            System.out.println("\n[ERROR] Convert Type must be one of : domain, ear, ejb, war, ejbDD, webDD");
            return false;
        }
        
        return true;
    }
    
    /**
     * Printed only after a successful domain conversion.
     */
    private static void printPostconversion() {
        System.out.println("***********************************************************************");
        System.out.println("you must do the followings");
        System.out.println("put the startup class or shutdown class in %JEUS_HOME%/lib/application");
        System.out.println("add wl.jar to %JEUS_HOME%/lib/system");
        System.out.println("put DB driver class in %JEUS_HOME%/lib/datasource");
        System.out.println("change DB password properly in jeusMain.xml");
        System.out.println("we does not support the followings");
        System.out.println("invoke the non-main method in startup or shutdown class");
        System.out.println("convert other application but ear, ejb, war");
        System.out.println("************************************************************************");
    }
	
    protected static void printUsage() {
        System.out.println("\nusage: <> is required argument, [] is optional argument. ");
    		System.out.println("--------------------------------------------------------------------");
    		System.out.println("wltojeus domain <-s domain_dir> <-U user_name> <-P password>");
    		System.out.println(" or, ");
    		System.out.println("wltojeus ear <-s source_path> ");
    		System.out.println("wltojeus ejb <-s source_path> ");
    		System.out.println("wltojeus war <-s source_path> ");
    		System.out.println("wltojeus ejbDD <-s source_path> <-m module_name> [-sd save_dir]");
    		System.out.println("wltojeus webDD <-s source_path> <-m module_name> [-sd save_dir]");
            System.out.println("--------------------------------------------------------------------");
    		System.out.println(" ear, ejb and ear module is saved in APP_HOME");
    		System.out.println(" if [-sd save_dir] not specified, current working directory will be the destination.");
    }
}
