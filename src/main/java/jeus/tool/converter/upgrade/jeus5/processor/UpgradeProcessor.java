package jeus.tool.converter.upgrade.jeus5.processor;

import java.io.PrintStream;

/**
 * Contract for one upgrade step: properties and logger are set first, then process runs the
 * upgrade.
 */
public interface UpgradeProcessor {
	
	/**
	 * upgrade를 실제 수행한다.
	 */
	boolean process();
	
	/** 
	 * 콘솔로그를 위한 logger를 선언한다.
	 * @param logger
	 */
	void setLogger(PrintStream logger);
	
	/** 
	 * 이 processor가 들고 있는 property를 설정한다.
	 */
	void setProperty(String key, String value);
	String getProperty(String key);
	
	/**
	 * The name spelling is used as it stands; implementers must match it exactly.
	 */
	String getIdentifyedName();
	
	String getSrcMajorVer();
	String getSrcMinorVer();
	String getSrcFullVer();
	String getTargetMajorVer();
	String getTargetMinorVer();
	String getTargetFullVer();
	
	
}
