/*
 * Shifts each character by a repeating key from Resources.cipherKey, with encode and decode
 * picking the shift direction by comparing a sum against 120.
 */
package unnamed;

public final class ShiftCipher {

    public static String encode(String data) {
        int msgLength = data.length();
        int index = 0;
        int currentPos = 0;
        int keyLength = Resources.cipherKey.length;
        String encrypted = "";
        while (currentPos < msgLength) {
            // Resets the key position when it reaches the key length, so the key repeats across
            // the message.
            if (index % keyLength == 0) {
                index = 0;
            }
            // Example with key value 5: 'a' (97) plus 5 is 102, not above 120, so encode emits
            // code 92.
            if ((data.charAt(currentPos) + Resources.cipherKey[index]) > 120) {
                encrypted = encrypted + (char) (data.charAt(currentPos) + ((char) (Resources.cipherKey[index])) - 1);
            } else {
                encrypted = encrypted + (char) (data.charAt(currentPos) - (char) (Resources.cipherKey[index]));
            }
            index++;
            currentPos++;
        }
        return encrypted;
    }

    public static String decode(String data) {
        int msgLength = data.length();
        int index = 0;
        int currentPos = 0;
        int keyLength = Resources.cipherKey.length;
        String decrypted = "";
        while (currentPos < msgLength) {
             if (index % keyLength == 0) {
                index = 0;
            }
             // For code 92 with key 5, 92 plus 10 is 102, not above 120, so decode adds 5 back and
             // yields 'a'.
             if ((data.charAt(currentPos) + (char) (Resources.cipherKey[index]) + (char) (Resources.cipherKey[index])) > 120) {
                 decrypted = decrypted + (char) (data.charAt(currentPos) - ((char) (Resources.cipherKey[index])) + 1);
                 System.out.print(data.charAt(currentPos)+" = "+(char) (data.charAt(currentPos) - ((char) (Resources.cipherKey[index])) + 1)+" | ");
            } else {
                decrypted = decrypted + (char) (data.charAt(currentPos) + (char) (Resources.cipherKey[index]));

            }
            index++;
            currentPos++;

        }
        return decrypted;
    }
}
