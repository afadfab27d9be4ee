/* Stand-in for the phone's JSR-75 PIM API: only the members OTAM calls. */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException(String message) {
        super(message);
    }
}
