/*
 * Streams a batch of contacts to the server in one POST, each serialized in the PIM's first
 * supported contact format into the same request body. One status string is recorded per contact,
 * so result index i matches contacts[i], and ContactSyncer.savedCount grows by the number of
 * successes. Resources.busyState is 1 while the connection is in use and is reset in finally.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * This class uploads contacts to the server.
 * It is utility class with a single static method.
 */

public final class ContactUploader {

    /**
     * Send contacts to remote server in the phone's first supported serial format.
     * The result holds "1" for each contact sent and "0" for each that failed.
     */


    public static Vector sendContacts(Contact[] contacts, int size, String dataString, OTAM otam) throws IOException, Exception {

        PIM pim = PIM.getInstance();
        HttpConnection connection = null;
        DataOutputStream os = null;
        Vector resultVector = new Vector();
        try {
            new HttpHelper(otam);

            // Returning here sends nothing, so a batching caller receives no status entries for
            // this batch.
            if (Resources.serverReached == false)
                return resultVector;

            // The form data goes in the URL query string; the request body carries only the
            // serialized contacts.
            connection = (HttpConnection) Connector.open(new StringBuffer().append(AppSettings.serverUrl).append("?").append(dataString).toString());

            Resources.busyState = 1;

            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("user-agent", "OTAM");
            os = connection.openDataOutputStream();

            String[] serialFormats = pim.supportedSerialFormats(PIM.CONTACT_LIST);


            // Bounded by size rather than contacts.length, so the null padding at the end of a
            // partly filled batch is never serialized.
            for (int i = 0; i < size; i++) {
                try {
                    // Any failure is caught per contact and recorded as "0", including an empty
                    // format list that makes serialFormats[0] throw. For example, 50 contacts with
                    // two failures give 48 "1" entries and 2 "0" entries.
                    pim.toSerialFormat(contacts[i], os, "UTF-8", serialFormats[0]);


                    resultVector.addElement("1");

                    ContactSyncer.savedCount++;

                } catch (PIMException pim1) {
                    contacts[i].getString(Contact.UID, 0);
                    resultVector.addElement("0");

                } catch (java.lang.Error er1) {
                    contacts[i].getString(Contact.UID, 0);
                    resultVector.addElement("0");

                } catch (java.lang.Exception ex1) {
                    contacts[i].getString(Contact.UID, 0);
                    resultVector.addElement("0");

                } catch (java.lang.Throwable tr1) {
                    contacts[i].getString(Contact.UID, 0);
                    resultVector.addElement("0");

                }
            }
            // the emulator sends the body only when the response is read
            connection.getResponseCode();




        } catch (Exception e) {
            throw e;

        } finally {

            Resources.busyState = 0;
            try {
                // The stream is flushed and closed before the connection, and the nested finally
                // closes the connection even if flushing throws.
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }

        }

        return resultVector;
    }


}
