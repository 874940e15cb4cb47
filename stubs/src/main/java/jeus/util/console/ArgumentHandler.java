// Stand-in for JEUS's console text helper: padding and word wrapping for usage texts.
package jeus.util.console;

public class ArgumentHandler {

    public static String getSpaceString(int n) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++)
            buf.append(' ');
        return buf.toString();
    }

    /** Appends text word-wrapped at width, every line indented by indent spaces. */
    static void appendWrapped(StringBuilder buf, String text, int indent, int width) {
        appendWrapped(buf, java.util.Arrays.asList(text.trim().split("\\s+")), indent, indent, width);
    }

    /** Appends the words wrapped at width; the first line is indented by first, the others by indent. */
    static void appendWrapped(StringBuilder buf, java.util.List<String> words, int first, int indent, int width) {
        int column = first;
        buf.append(getSpaceString(first));
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            if (i > 0 && column + 1 + word.length() > width) {
                buf.append('\n').append(getSpaceString(indent));
                column = indent;
            } else if (i > 0) {
                buf.append(' ');
                column++;
            }
            buf.append(word);
            column += word.length();
        }
        buf.append('\n');
    }
}
