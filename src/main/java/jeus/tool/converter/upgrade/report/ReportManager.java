/*
 * Sends messages from the upgrade tool to the console and to every registered PrintStream, with
 * all state static and shared. log formats each message by level for the console and, with a
 * timestamp, for each registered stream. init opens a dated log file in append mode and registers
 * it, and addLogger registers any other stream. writelogFile flushes and closes every registered
 * stream except System.out, which ends file logging for this run.
 */
package jeus.tool.converter.upgrade.report;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportManager {
	
	private static Map<ReportLevel, String> report = new HashMap<ReportLevel, String>();
	public static String LS = System.getProperty("line.separator");
	public static String FS =  System.getProperty("file.separator");
	/**
	 * The stream opened by the most recent init call; it is also in loggerList, which is what log
	 * writes to.
	 */
	private static PrintStream logger = null;
	private static PrintStream console = System.out;
	/**
	 * Each stream here gets the timestamped file form of every message; System.out may be added
	 * and is then left open by writelogFile.
	 */
	private static List<PrintStream> loggerList = new ArrayList<PrintStream>();

	/**
	 * Returns the live list, so changes made by a caller affect later logging.
	 */
	public static List<PrintStream> getLoggerList() {
		return loggerList;
	}

	public static PrintStream getConsole() {
		return console;
	}
	
	public static void log(ReportLevel level, String logMessage) {
		log(level, logMessage, null);
	}
	
	/**
	 * NOTICE adds "USER ACTION REQUIRED: ", NO_LEVEL passes the text unchanged, DEBUG goes only to
	 * the streams, and every other level gets a "[LEVEL] " prefix. The prefix uses the constant
	 * name, not value(). For example, log(WARNING, "x") prints "[WARNING] x" to the console and
	 * "[<time>][WARNING] x" to each stream.
	 */
	public static void log(ReportLevel level, String logMessage, Exception e) {
		String consoleLog = null;
		String fileLog = null;
		
		if(level.equals(ReportLevel.NOTICE)) {
			consoleLog = "[" + level + "] " +"USER ACTION REQUIRED: "+ logMessage;
			fileLog    = "[" + level + "] " +"USER ACTION REQUIRED: "+ logMessage;
		} else if(level.equals(ReportLevel.NO_LEVEL)) {
			consoleLog = logMessage;
			fileLog    = logMessage;
		} else if(level.equals(ReportLevel.DEBUG)) {
			fileLog    = "[" + level + "] " + logMessage;
		} else {
			consoleLog = "[" + level + "] " + logMessage;
			fileLog    = "[" + level + "] " + logMessage;
		}
		
		// consoleLog is null only for DEBUG, so debug messages never reach the console.
		if (consoleLog != null) {
			console.println(consoleLog);
			if(e!=null) {
				console.println("<<__Exception__>>");
				e.printStackTrace(console);
				console.println("<<__!Exception__>>");
			}
		}
		for (PrintStream ps : loggerList) {
			// Formatted inside the loop, so each stream gets its own timestamp.
			String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
			if (fileLog != null) {
				ps.println("[" + time + "]" + fileLog);
				if(e!=null) {
					ps.println("<<__Exception__>>");
					e.printStackTrace(ps);
					ps.println("<<__!Exception__>>");
				}
			}
		}
	}
	
	/**
	 * Builds <dir>/upgradetool_yyyyMMdd.log. If the canonical path cannot be resolved, the plain
	 * path is used. Each call registers one more stream.
	 */
	public static void init(String fileDir) {
	    // Drops one trailing separator, so "/logs/" and "/logs" give the same path; the root keeps it.
	    fileDir = fileDir.endsWith(FS) && fileDir.length() > 1 ? fileDir.substring(0, fileDir.length() - 1) : fileDir;
	    File logFileDir = null;
        try {
            logFileDir = (new File(fileDir)).getCanonicalFile();
        } catch (IOException e) {
            logFileDir = new File(fileDir);
        }
		StringBuilder logFilePath = new StringBuilder(logFileDir.getAbsolutePath());
		logFilePath.append(FS).append("upgradetool_")
		.append( (new SimpleDateFormat("yyyyMMdd")).format(new Date()) ).append(".log");
		boolean isLogFileExisted = false;
		// Checked before the stream is opened, because opening creates the file.
		if((new File(logFilePath.toString())).exists()) isLogFileExisted = true;
		try {
			logger = new PrintStream(new FileOutputStream(logFilePath.toString(), true));
			// Registered before the INFO message, so that message also goes into the new file.
			loggerList.add(logger);
			if(isLogFileExisted) {
				ReportManager.log(ReportLevel.INFO, "append the alreadly existed log file [ " + logFilePath + " ]");
			} else {
				ReportManager.log(ReportLevel.INFO, "create the new log file [ " + logFilePath + " ]");
			}
		} catch (FileNotFoundException e) {
			// The file is not registered, so this error reaches only the console and any streams
			// registered earlier.
			ReportManager.log(ReportLevel.ERROR, "failed to initialize the file logger for the log file [ " + logFilePath + " ]");
		}
	}
	
	public static void addLogger(PrintStream logger) {
		loggerList.add(logger);
	}
	
	public static void writelogFile() {
		for(PrintStream ps : loggerList) {
			if(!ps.equals(System.out)) {
				ps.flush();
				ps.close();
			}
		}
	}
}
