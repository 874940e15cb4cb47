package jeus.tool.converter.common;

public class ExceptionUtil {
	/**
	 * Prints mes if given, then the exception message, falling back to the full stack trace only
	 * when the message is null or blank.
	 */
	public static void printErrorMes(Exception e, String mes) {
		if (mes != null)
			System.out.println(mes);

		String m0 = e.getLocalizedMessage();
		if (m0 != null && !m0.trim().equals("")) {
			System.out.println(m0);
		} else {
			e.printStackTrace();
		}
	}
}
