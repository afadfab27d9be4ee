package unnamed;

/*
 * Handles escaping and unescaping of characters.
 * It also checks for alphanumeric characters.
 */
public final class Escaper {

    /**
     * Shared by escape and unescape, so setSpecialChars must run before either is called.
     */
    public static String[] specialChars;

    public static void setSpecialChars(String[] chars) {
        specialChars = chars;
    }

    public static String escape(String text) {
        int index = 0;
        // Inserts a backtick before every occurrence of each special string, handling the strings
        // in array order.
        for (int i = 0; i < specialChars.length; i++) {
            index = text.indexOf(specialChars[i]);
            if (index != -1) {
                int start = 0;
                while (index != -1 && start < text.length()) {
                    text = text.substring(0, index) + "`" + text.substring(index);
                    // After the insert the match begins at index+1, so searching from index+2
                    // passes it; "a*b*" with "*" becomes "a`*b*", then "a`*b`*".
                    start = index + 2;
                    index = text.indexOf(specialChars[i], start);
                }
            }
        }
        return text;
    }

    public static String unescape(String text) {
        int index = 0;
        for (int i = 0; i < specialChars.length; i++) {
            index = text.indexOf(specialChars[i]);
            while (index != -1) {
                // Drops the character before the match without checking it is a backtick; a match
                // at position 0 makes substring(0, -1) throw.
                text = text.substring(0, index - 1) + text.substring(index);
                // Removal moved the match to index-1, so searching from index+1 passes it.
                index = text.indexOf(specialChars[i], index + 1);
            }
        }
        return text;
    }

    public static boolean isPlainText(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Accepts only ASCII digits (48–57), uppercase (65–90), lowercase (97–122) and space
            // (32); an empty string yields true.
            if ((text.charAt(i) < 48 || text.charAt(i) > 57)
                    && (text.charAt(i) < 65 || text.charAt(i) > 90)
                    && (text.charAt(i) < 97 || text.charAt(i) > 122)
                    && text.charAt(i) != 32) {
                return false;
            }
        }
        return true;
    }
}
