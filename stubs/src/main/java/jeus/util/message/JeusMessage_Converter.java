// Stand-in for JEUS's converter message catalogue: the int message ids the converters throw and
// log, their texts, and the java.util.logging levels of the logged ones.
package jeus.util.message;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.Level;

public class JeusMessage_Converter {
    public static final int _6001 = 6001;
    public static final int _6002 = 6002;
    public static final int _6003 = 6003;
    public static final int _6101 = 6101;
    public static final int _6102 = 6102;
    public static final int _6103 = 6103;
    public static final int _6104 = 6104;
    public static final int _6105 = 6105;
    public static final int _6106 = 6106;
    public static final int _6107 = 6107;
    public static final int _6108 = 6108;
    public static final int _6109 = 6109;
    public static final int _6201 = 6201;
    public static final int _6502 = 6502;
    public static final int _6503 = 6503;
    public static final int _6504 = 6504;
    public static final int _6505 = 6505;
    public static final int _6506 = 6506;

    public static final Level _6502_LEVEL = Level.SEVERE;
    public static final Level _6503_LEVEL = Level.SEVERE;
    public static final Level _6504_LEVEL = Level.WARNING;
    public static final Level _6505_LEVEL = Level.WARNING;
    public static final Level _6506_LEVEL = Level.WARNING;

    private static final Hashtable<Integer, String> TEXTS = new Hashtable<Integer, String>();
    static {
        TEXTS.put(_6001, "The required element <{0}> is missing or empty.");
        TEXTS.put(_6002, "The value of <{0}> is not valid; expected {1}.");
        TEXTS.put(_6003, "The engine name {0} is used more than once.");
        TEXTS.put(_6101, "Cannot open the archive [ {0} ].");
        TEXTS.put(_6102, "Cannot extract [ {0} ] into the working space.");
        TEXTS.put(_6103, "Cannot make the archive [ {0} ] from the working space.");
        TEXTS.put(_6104, "The target [ {0} ] already exists.");
        TEXTS.put(_6105, "There is no converter for the conversion type {0}.");
        TEXTS.put(_6106, "Cannot read the source XML [ {0} ].");
        TEXTS.put(_6107, "Cannot convert and write [ {0} ].");
        TEXTS.put(_6108, "Cannot create the directory for [ {0} ].");
        TEXTS.put(_6109, "The source [ {0} ] does not exist.");
        TEXTS.put(_6201, "The EJB home of the module {0} is not found.");
        TEXTS.put(_6502, "Failed to convert [ {0} ].");
        TEXTS.put(_6503, "Failed to convert the application {0}.");
        TEXTS.put(_6504, "Cannot tell the DB vendor of the connection pool {0} from its URL.");
        TEXTS.put(_6505, "No data source class is known for the vendor of {0}.");
        TEXTS.put(_6506, "Malformed <{0}> in {1} of <{2}>.");
    }

    /** Renders "[CONV-id] text" with the arguments filled in. */
    public static String getMessage(int msgId, Object... args) {
        String text = TEXTS.get(msgId);
        if (text == null)
            return "[CONV-" + msgId + "]" + (args == null ? "" : " " + java.util.Arrays.toString(args));
        return "[CONV-" + msgId + "] " + MessageFormat.format(text, args == null ? new Object[0] : args);
    }
}
