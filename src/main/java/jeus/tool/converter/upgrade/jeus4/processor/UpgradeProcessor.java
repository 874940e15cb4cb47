/*
 * Contract for an upgrade processor: it reports its type, identifying name and document IDs, takes
 * a logger and node name, and converts a source to a target under an overwrite setting.
 */
package jeus.tool.converter.upgrade.jeus4.processor;

import java.io.PrintStream;

public interface UpgradeProcessor
{
	public int getType();
	public boolean process(String source, String target, String overwrite);
	public void setLogger(PrintStream log);
	public void setNodeName(String nodeName);
	
	public String getIdentifyedName();
	public String getSystemID();
	public String getPublicID();
}
