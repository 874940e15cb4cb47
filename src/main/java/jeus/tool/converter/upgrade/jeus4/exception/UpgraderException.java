/*
 * Exception type for the upgrade tool built on JeusException; each constructor hands its message
 * text, or message ID with optional arguments, and any cause straight to the matching superclass
 * constructor.
 */
package jeus.tool.converter.upgrade.jeus4.exception;

import jeus.util.JeusException;

public class UpgraderException extends JeusException {
	
	public UpgraderException(String message, Throwable cause) {super(message, cause);}

	public UpgraderException(int msgID, String arg, Throwable cause) {super(msgID, arg, cause);}

	public UpgraderException(int msgID, String[] args, Throwable cause) {super(msgID, args, cause);}

	public UpgraderException(int msgID, Throwable cause) {super(msgID, cause);}

	public UpgraderException(String message) {super(message);}

	public UpgraderException(int msgID) {super(msgID);}

	public UpgraderException(int msgID, String arg) {super(msgID, arg);}

	public UpgraderException(int msgID, String[] args) {super(msgID, args);}

	/**
	 * Only this cause-only form supplies a fixed message of its own.
	 */
	public UpgraderException(Throwable cause) { super("Unknown Error occured during Upgrading.", cause);}

}
