/*
 * Splits a contact array into consecutive batches of at most 200, uploads each batch through
 * ContactUploader.sendContacts and joins the per-contact status strings in their original order.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.pim.Contact;

/**
 * This class sends contacts in batches.
 * This is utility class with one static method.
 */

public final class ContactBatcher {


    public static Vector sendContactBatches(Contact[] contacts, String dataString, OTAM otam) throws IOException, Exception {



        Vector resultVector = new Vector();
        Vector resultVectorChunk = null;
        int min = 0;

        int counter = 0;
        int batchSize = 200;

        // Send contacts in batches of 200 to remote server.

        Contact[] smallcontacts = null;

        while (min < (contacts.length)) {
            counter = 0;

            // Each batch gets a fresh 200-slot array. The last batch may be only partly filled,
            // and counter tells the uploader how many leading slots hold contacts: for example,
            // 450 contacts give batches of 200, 200 and 50.
            smallcontacts = new Contact[batchSize];


            for (int i = 0; (i < batchSize) && (min < contacts.length); i++) {


                smallcontacts[i] = contacts[min];
                min++;
                counter++;

            }


            resultVectorChunk = ContactUploader.sendContacts(smallcontacts, counter, dataString, otam);

            for (int i = 0; i < resultVectorChunk.size(); i++) {

                resultVector.addElement((String) resultVectorChunk.elementAt(i));

            }

        }

        return resultVector;

    }

}
