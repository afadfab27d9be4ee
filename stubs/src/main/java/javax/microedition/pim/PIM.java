/* Stand-in for the phone's JSR-75 PIM API: only the members OTAM calls, with JSR-75's values. */
package javax.microedition.pim;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    public static final int READ_WRITE = 3;

    private static PIM instance;

    /**
     * Always the one lazily made Phonebook; on JSR-75 phones the platform supplies its own
     * implementation.
     */
    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new Phonebook();
        }
        return instance;
    }

    public abstract String[] listPIMLists(int pimListType);

    public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;

    public abstract PIMItem[] fromSerialFormat(InputStream is, String enc)
            throws PIMException, UnsupportedEncodingException;

    public abstract void toSerialFormat(PIMItem item, OutputStream os, String enc, String dataFormat)
            throws PIMException, UnsupportedEncodingException;

    public abstract String[] supportedSerialFormats(int pimListType);
}
