/* Stand-in for the phone's JSR-75 PIM API: only the members OTAM calls, with JSR-75's values. */
package javax.microedition.pim;

public interface PIMItem {

    int ATTR_NONE = 0;

    String getString(int field, int index);

    int getAttributes(int field, int index);

    int countValues(int field);

    void addString(int field, int attributes, String value);

    void commit() throws PIMException;
}
