/* Stand-in for the phone's JSR-75 PIM API: only the members OTAM calls, with JSR-75's values. */
package javax.microedition.pim;

public interface Contact extends PIMItem {

    int EMAIL = 103;
    int FORMATTED_NAME = 105;
    int NOTE = 108;
    int ORG = 109;
    int TEL = 115;
    int TITLE = 116;
    int UID = 117;
    int URL = 118;

    int ATTR_HOME = 8;
    int ATTR_MOBILE = 16;
    int ATTR_PREFERRED = 128;
    int ATTR_WORK = 512;
}
