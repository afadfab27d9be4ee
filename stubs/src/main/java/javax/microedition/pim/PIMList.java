/* Stand-in for the phone's JSR-75 PIM API: only the members OTAM calls. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    void close() throws PIMException;

    boolean isSupportedField(int field);

    Enumeration items() throws PIMException;

    Enumeration items(String matchingValue) throws PIMException;

    Enumeration items(PIMItem matchingItem) throws PIMException;
}
