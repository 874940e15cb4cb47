// Stand-in for JEUS's typed value reader for old descriptors: child text parsed as Integer (0),
// Float (1), Boolean (2) or Long (3), and checks of strings against allowed choices.
package jeus.tool.common;

import jeus.tool.common.xml.XMLConverterException;
import jeus.tool.common.xml.XMLTree;
import jeus.tool.common.xml.XMLUtil;
import jeus.util.message.JeusMessage_Converter;

public class ValidString {
    private static final String[] TYPE_NAMES = { "an integer", "a number", "a boolean", "an integer" };

    public static boolean notEmptyString(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * The child's text (or, when the child is absent or empty, defaultText) parsed as the type
     * code says; null when there is neither.
     */
    public static Object getProperTypeFromString(XMLTree tree, String childName, int type, boolean required,
            String defaultText) throws XMLConverterException {
        String text = tree == null ? null : XMLUtil.getSubtreeValue(tree, childName);
        if (text == null || text.trim().length() == 0)
            text = defaultText;
        if (text == null)
            return null;
        text = text.trim();
        try {
            switch (type) {
            case 0:
                return Integer.valueOf(text);
            case 1:
                return Float.valueOf(text);
            case 2:
                return Boolean.valueOf(text);
            case 3:
                return Long.valueOf(text);
            default:
                return text;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new XMLConverterException(JeusMessage_Converter._6002, new String[] { childName, TYPE_NAMES[type] });
    }

    /** The choice the value names (case and surrounding blanks ignored), or null if none does. */
    public static String restrictChoice(String elementPath, String value, String... choices) {
        if (value == null)
            return null;
        for (String choice : choices)
            if (choice.equalsIgnoreCase(value.trim()))
                return choice;
        return null;
    }
}
