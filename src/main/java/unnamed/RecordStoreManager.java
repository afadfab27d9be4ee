package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Class to provide record store services.
 */

public final class RecordStoreManager {


    /**
     * This is null until open succeeds. Before that, every method except close fails with
     * NullPointerException, and close ignores it.
     */
    private RecordStore recordStore = null;


    /**
     * This is static, so all instances share it. Each getAllRecords call replaces it with a new
     * vector.
     */
    private static Vector records;


    /**
     * Open the record store
     */


    public final void open(String recordStoreName) throws SecurityException, Exception {
        try {

            // true creates the store if it does not exist yet.
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Close the record store
     */


    public final void close() {
        try {
            // All errors are swallowed, including the case where the store was never opened, so
            // close never throws.
            recordStore.closeRecordStore();

        } catch (SecurityException se) {
        } catch (Exception ex) {
        }
    }


    /**
     * Add a record to the initialized record store
     */

    public final void addRecord(String recordData) throws SecurityException, Exception {
        // Writing uses the platform default encoding, and reading with new String uses the same
        // default.
        byte[] recData = recordData.getBytes();

        try {
            recordStore.addRecord(recData, 0, recData.length);
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Replace the data of a record in the initialized record store
     */

    public final void updateRecord(int recordId, String recordData) throws SecurityException, Exception {
        byte[] recData = recordData.getBytes();

        try {

            recordStore.setRecord(recordId, recData, 0, recData.length);
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Retrieve all records from the opened record store
     *
     * @return Vector
     */

    public final Vector getAllRecords() throws SecurityException, Exception {

        records = new Vector();
        try {


            // With no filter, no comparator and no tracking, the order is set by the
            // implementation, not by insertion.
            RecordEnumeration rEnum = recordStore.enumerateRecords(null, null, false);
            while (rEnum.hasNextElement()) {
                int recId = rEnum.nextRecordId();
                String recData = (new String(recordStore.getRecord(recId)));
                records.addElement(recData);

            }
            rEnum.destroy();

        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }

        return records;
    }


    /**
     * This returns 0 for an empty store. Record ids start at 1, so 0 never names a real record.
     * "First" means first in enumeration order, not the lowest id.
     */
    public final int getFirstRecordId() throws SecurityException, Exception {
        int recId = 0;

        try {

            RecordEnumeration rEnum = recordStore.enumerateRecords(null, null, false);
            if (rEnum.hasNextElement()) {
                recId = rEnum.nextRecordId();

            }
            rEnum.destroy();

        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }

        return recId;
    }


    /**
     * @param recordId as Integer
     * @return a String value of the record.
     * @throws SecurityException
     *
     * @throws Exception
     */

    public final String getRecord(int recordId) throws SecurityException, Exception {
        String recData = null;

        try {

            recData = new String(recordStore.getRecord(recordId));

        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }

        return recData;
    }


    /**
     * @return the number of records as Integer
     * @throws SecurityException
     *
     * @throws Exception
     */

    public final int getRecordCount() throws SecurityException, Exception {
        int countRec = 0;

        try {

            // Every record is walked, so the cost grows with the size of the store.
            RecordEnumeration rEnum = recordStore.enumerateRecords(null, null, false);
            while (rEnum.hasNextElement()) {
                rEnum.nextRecord();
                countRec++;

            }
            rEnum.destroy();

        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }

        return countRec;
    }


    /**
     * Delete the first record matching the given data, ignoring case.
     *
     * @param recordData as String
     * @return true if a record was deleted.
     */

    public final boolean deleteRecord(String recordData) throws SecurityException, Exception {

        boolean state = false;
        int recId = 0;

        try {

            RecordEnumeration rEnum = recordStore.enumerateRecords(null, null, false);
            while (rEnum.hasNextElement()) {
                recId = rEnum.nextRecordId();

                // Both sides are upper-cased before comparing. Only the first match in enumeration
                // order is deleted, so duplicates remain.
                if (recordData.toUpperCase().equals(new String(recordStore.getRecord(recId)).toUpperCase())) {
                    state = true;
                    recordStore.deleteRecord(recId);
                    break;
                }
            }
            rEnum.destroy();

        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }
        return state;
    }


    /**
     * Returns size of the record store.
     *
     * @return int as size.
     * @throws SecurityException
     *
     * @throws Exception
     */

    public final int getStoreSize() throws SecurityException, Exception {

        int size = 0;
        try {
            // This is the number of bytes the store occupies, overhead included.
            size = recordStore.getSize();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }

        return size;
    }


}
