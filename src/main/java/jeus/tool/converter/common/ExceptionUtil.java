/*
 * Prints an optional caller note, then the exception's localized message, or its stack trace when
 * that message is null or blank.
 */
package jeus.tool.converter.common;

public class ExceptionUtil {
	public static void printErrorMes(Exception e, String mes) {
		if (mes != null)
			System.out.println(mes);

		String message = e.getLocalizedMessage();
		if (message != null && !message.trim().equals("")) {
			System.out.println(message);
		} else {
			e.printStackTrace();
		}
	}
}
