/*
 * Base for upgrade processors that holds the state a conversion run shares: logger, properties,
 * parsed tree, JAXB object factory and node name. It leaves the conversion itself, the name checks
 * and the type and ID values to subclasses. It also gives console helpers: one standard input
 * reader shared by all processors, and an overwrite-or-rename prompt built on that reader.
 */
package jeus.tool.converter.upgrade.jeus4.processor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Properties;

import jeus.tool.common.xml.XMLTree;
import jeus.tool.converter.upgrade.report.ReportLevel;
import jeus.tool.converter.upgrade.report.ReportManager;
import jeus.tool.converter.upgrade.util.UpgradeUtil;
import jeus.xml.binding.jeusDD.ObjectFactory;

public abstract class AbstractUpgradeProcessor implements UpgradeProcessor {
	public static final String FS = System.getProperty("file.separator");
	public static String LS = System.getProperty("line.separator");

	protected String nodeName = null;
	protected ObjectFactory objFactory = new ObjectFactory();
	protected PrintStream logger;
	protected Properties props;
	protected XMLTree xmlTree;
	// One reader for every prompt of a run, so piped answers it has read ahead are not lost
	private static BufferedReader stdin;
	/**
	 * This is the stream the current reader wraps; getStdin compares it by identity, so a replaced
	 * System.in gets a fresh reader.
	 */
	private static InputStream stdinSource;

	public abstract boolean process(String srcPath, String targetPath,
			String overwrite);

	protected abstract boolean isValidSourceName(String srcName);

	protected abstract boolean isValidTargetName(String targetName);

	public abstract int getType();

	public abstract String getSystemID();

	public abstract String getPublicID();

	// Setter - Getter
	// ////////////////////////////////////////////////////////////////
	public void setLogger(PrintStream logger) {
		this.logger = logger;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * On first use this asks UpgradeUtil.getNodeName and caches the answer; calling
	 * setNodeName(null) makes the next call look it up again.
	 */
	public String getNodeName() {
		if (nodeName == null) {
			nodeName = UpgradeUtil.getNodeName();
		}
		return nodeName;
	}

	// Utility Method
	// ///////////////////////////////////////////////////////////////
	/**
	 * The shared reader of standard input, made again only when System.in is replaced.
	 */
	public static synchronized BufferedReader getStdin() {
		if (stdinSource != System.in) {
			stdinSource = System.in;
			stdin = new BufferedReader(new InputStreamReader(System.in));
		}
		return stdin;
	}

	protected boolean askOverwrite() {
		BufferedReader br = getStdin();
		String line;
		// The prompt repeats until the answer is y or n in any case. End of input or a read error
		// sets line to null and ends the loop, and the check below turns that into false, so the
		// result is rename.
		do {
			System.out.print("overwrite(y) or rename(n)? ");
			try {
				line = br.readLine();
			} catch (IOException e) {
				ReportManager
						.log(ReportLevel.WARNING,
								"failed to read the input message and do not overwrite any file",
								e);
				line = null;
			}
		} while (line != null && line.equalsIgnoreCase("n") == false
				&& line.equalsIgnoreCase("y") == false);

		if (line != null && line.equalsIgnoreCase("y")) {
			return true;
		} else {
			return false;
		}
	}

}
