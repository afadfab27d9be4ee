/*
 * Percent-encodes a string for a request query. ASCII letters and digits pass through, a fixed set
 * of ASCII punctuation plus space and line feed become two-hex-digit escapes, and every other
 * character becomes the escapes of its UTF-8 bytes. Space becomes "%20", not "+", and "-", ".",
 * "_" and "~" are escaped as well.
 */
package unnamed;

/**
 * This class offers the functionality of converting strings to the
 * x-www-urlencoded MIME format.
 * 
 */
public final class UrlEncoder {

	/**
	 * Encodes the characters of the given buffer.
	 * @param queryString
	 * @return String
	 */
	private static String encodeChars(StringBuffer queryString) {
		// Null input gives null, but urlEncode never reaches this with null because new
		// StringBuffer(null) already throws.
		if (queryString == null) {
            return null;
        }

        // String to append to, allocated size is queryString length
        // (very conservative)
        StringBuffer result = new StringBuffer(queryString.length());

        char current;

        for (int i = 0; i < queryString.length(); i++) {
            current = queryString.charAt(i);
            // The three ranges are 'A'–'Z', 'a'–'z' and '0'–'9'.
            if ((current >= 0x41 && current <= 0x5A) ||
                (current >= 0x61 && current <= 0x7A) ||
                (current >= 0x30 && current <= 0x39))
            {
                result.append(current);
            }
            else {
                switch (current) {
                  case ' ' :
                    // Each table escape is the uppercase hex of the ASCII code; for example, '&'
                    // (0x26) becomes "%26".
                    result.append("%20");
                    break;
                  case ';' :
                    result.append("%3B");
                    break;
                  case '!' :
                    result.append("%21");
                    break;
                  case '`' :
                    result.append("%60");
                    break;
                  case '"' :
                    result.append("%22");
                    break;
                  case '{' :
                    result.append("%7B");
                    break;
                  case '?' :
                    result.append("%3F");
                    break;
                  case ':' :
                    result.append("%3A");
                    break;
                  case '$' :
                    result.append("%24");
                    break;
                  case '}' :
                    result.append("%7D");
                    break;
                  case '[' :
                    result.append("%5B");
                    break;
                  case ']' :
                    result.append("%5D");
                    break;
                  case ',' :
                    result.append("%2C");
                    break;
                  case '=' :
                    result.append("%3D");
                    break;
                  case '(' :
                    result.append("%28");
                    break;
                  case ')' :
                    result.append("%29");
                    break;
                  case '*' :
                    result.append("%2A");
                    break;
                  case '+' :
                    result.append("%2B");
                    break;
                  case '#' :
                    result.append("%23");
                    break;
                  case '@' :
                    result.append("%40");
                    break;
                  case '|' :
                    result.append("%7C");
                    break;
                  case '%' :
                    result.append("%25");
                    break;
                  case '>' :
                    result.append("%3E");
                    break;
                  case '<' :
                    result.append("%3C");
                    break;
                  case '&' :
                    result.append("%26");
                    break;
                  case '\\' :
                    result.append("%5C");
                    break;
                  case '^' :
                    result.append("%5E");
                    break;
                  case '~' :
                    result.append("%7E");
                    break;
                  case '_' :
                    result.append("%5F");
                    break;
                  case '-' :
                    result.append("%2D");
                    break;
                  case '.' :
                    result.append("%2E");
                    break;
                  case '/' :
                    result.append("%2F");
                    break;
                  case '\'' :
                    result.append("%27");
                    break;
                  case 0x0A:
                    // A 0x0D 0x0A pair is sent as %0D%0A, the 0x0D by the default case
                    result.append("%0A");
                    break;
                  default:
                    // Any other character (0x0D, tab, non-ASCII) is sent as the %XX escapes
                    // of its UTF-8 bytes, a surrogate pair as one character
                    int end = current >= 0xD800 && current <= 0xDBFF && i + 1 < queryString.length() ? i + 2 : i + 1;
                    try {
                        // For example, 'é' (U+00E9) gives the bytes C3 A9, so it becomes "%C3%A9".
                        byte[] bytes = queryString.toString().substring(i, end).getBytes("UTF-8");
                        for (int b = 0; b < bytes.length; b++) {
                            // & 0xFF turns the signed byte into 0–255, and values under 0x10 get
                            // "%0" so each escape has two digits; a tab (0x09) becomes "%09".
                            result.append((bytes[b] & 0xFF) < 0x10 ? "%0" : "%")
                                .append(Integer.toHexString(bytes[b] & 0xFF).toUpperCase());
                        }
                        // Setting i to end - 1 lets the loop's i++ step past both halves of a
                        // surrogate pair.
                        i = end - 1;
                    } catch (java.io.UnsupportedEncodingException e) {
                        // If UTF-8 is not supported, the character is appended unescaped.
                        result.append(current);
                    }
                }
            }
        }   // End for loop

        return result.toString();
	}
	
    /**
     * Wraps the string in a StringBuffer for encodeChars; a null argument throws
     * NullPointerException here.
     */
    public static String urlEncode(String queryString) {
        StringBuffer buffer=new StringBuffer(queryString);
        return encodeChars(buffer);
    }
}
