package unnamed;

import java.util.Vector;

/*
 * Splits a compound string into multiple strings
 * using a delimiter.
 */
public final class StringSplitter {

    /**
     * Split a string into a Vector using a delimiter.
     * Delimiters preceded by a backtick are not split on.
     * @param text The compound string to be split.
     * @param delimiter The delimiter to split text.
     * @return Vector containing strings split out of the compound string.
     */
    public static Vector split(String text, String delimiter) {
        Vector tokens = new Vector();
        int index = 0;
        index = text.indexOf(delimiter);
        if (index == -1) {
            return tokens;
        }
        while (index != -1) {
            if (index <= 0 || text.charAt(index - 1) != "`".charAt(0)) {
                tokens.addElement(text.substring(0, index));
                text = text.substring(index + delimiter.length(), text.length());
                index = text.indexOf(delimiter);
            } else {
                index = text.indexOf(delimiter, index + delimiter.length());
            }
        }
        return tokens;
    }
}
