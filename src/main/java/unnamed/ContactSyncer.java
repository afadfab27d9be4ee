/*
 * Moves contacts between the device phonebook, through the JSR 75 PIM API, and a remote server
 * reached through DataTransfer and StoredDataUtil, and also searches the phonebook on the device.
 * Backup reads the first contact list, opens a server session, sends the contacts in batches, and
 * closes the session with the UIDs the server accepted. Restore sends the UIDs already on the
 * phone, then receives serialized contacts and imports them. Each server request carries the
 * session id from an earlier reply, so the calls must run in session order. Failures end in an
 * alert, and the importFailed flag lets importContacts report its own errors while callers decide
 * whether to show their normal next screen.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

public final class ContactSyncer {

    /**
     * Static, so every instance shares it; backupContacts reads it for its summary message and
     * resets it to zero afterwards.
     */
    public static int savedCount = 0;
    public ContactBatcher contactBatcher = new ContactBatcher();
    public PIM pim;
    public StoredDataUtil storedDataUtil;
    /* set when importContacts could not store a contact, and has said so */
    private boolean importFailed;

    public ContactSyncer() {
        // PIM.getInstance returns the platform PIM entry point, which every list opening in this
        // class goes through.
        pim = PIM.getInstance();
        storedDataUtil = new StoredDataUtil();
    }

    /*
     * Restores contacts saved on server
     * to mobile device.
     */
    public final void restoreContacts(OTAM midlet) {
        // Every catch clause sets this; when it is true, the alert already on screen stays up
        // instead of being replaced by the main menu at the end.
        boolean errorOccurred = false;
        StringBuffer contactBuffer = new StringBuffer();
        String[] contactLabel;
        try {
            DataTransfer dataTransferor = new DataTransfer(midlet);

            // When the server was not reached, nothing is sent or imported, errorOccurred stays
            // false, and the main menu is shown.
            if (Resources.serverReached) {

                /*1. collect UIDs of the contacts already in the phonebook*/

                contactLabel = pim.listPIMLists(PIM.CONTACT_LIST);
                StringBuffer existingContactsSB = new StringBuffer();
                Vector existingContactsVector = new Vector();
                Object contactCollection[];
                // The bound of 1 limits the loop to the first contact list the device reports,
                // which is the same list importContacts later writes into.
                for (int listCounter = 0; listCounter < 1; listCounter++) {
                    contactCollection = readDataFromPhonebook(contactLabel[listCounter]);
                    // On success readDataFromPhonebook fills both slots, and an empty phonebook
                    // still passes this check and sends an empty UID string.
                    if (contactCollection[0] != null && contactCollection[1] != null) {
                        existingContactsVector = (Vector) contactCollection[1];
                        for (int i = 0; i < existingContactsVector.size(); i++) {
                            // Each UID is followed by '|', so UIDs "a" and "b" give "a|b|".
                            existingContactsSB.append((String) existingContactsVector.elementAt(i) + "|");
                        }
                        contactBuffer.append(existingContactsSB);
                    }
                }
                /*2. start a session on the server*/
                String startSession = "&pid=" + Resources.pid + "&action=" + "startSession"
                        + "&type=" + "contactRetrive" + "&content=" + "CONTACT";

                // loadData sends the startSession request, and its reply becomes the session id
                // for the next two requests.
                StringBuffer sessionid = StoredDataUtil.loadData(midlet, startSession);
                String sidToSend = sessionid.toString();
                /*3. send the UIDs of the existing contacts*/
                String sendHeader = "sessionid=" + sidToSend + "&pid=" + Resources.pid + "&action=" + "receiveUID" + "&type=" + "contactRetrive" + "&content=" + "CONTACT";
                // The UID list goes out before the startRetreive request, and both use the same
                // session id.
                dataTransferor.sendData(midlet, contactBuffer.toString().getBytes(), sendHeader);

                /*4. get response from server*/
                String getHeader = "sessionid=" + sidToSend + "&pid=" + Resources.pid + "&action=" + "startRetreive" + "&type=" + "contactRetrive" + "&content=" + "CONTACT";
                byte[] returnBytes = dataTransferor.receive(midlet, getHeader);
                /*5. decode session, size of contact data and number of contacts*/
                Vector headerValue;
                // split keeps only text that is followed by '|'. So a reply such as "s9|2048|5|"
                // yields session "s9", a size of 2048 passed to receiveData, and a count of 5
                // contacts. A reply without the final '|' loses its last field, and elementAt(2)
                // then throws ArrayIndexOutOfBoundsException, which is caught below.
                headerValue = StringSplitter.split(new String(returnBytes), "|");
                String sessionInfo = (String) headerValue.elementAt(0);
                // Fields that are not numbers throw NumberFormatException, which ends in the
                // generic alert below.
                int contactListSize = Integer.parseInt((String) headerValue.elementAt(1));
                int restoredPhonebook = Integer.parseInt((String) headerValue.elementAt(2));
                /*6. receive the contacts and import them into the phonebook*/

                byte[] contactData = dataTransferor.receiveData(midlet, "sessionid=" + sessionInfo + "&pid=" + Resources.pid + "&action=" + "renderContacts", contactListSize);
                // Returns the UIDs of the contacts that were committed, even when some failed, so
                // endSession reports what was actually stored.
                StringBuffer receiveSuccessStatus = importContacts(contactData, restoredPhonebook, midlet);
                // The session id in the reply, sessionInfo rather than sidToSend, identifies both
                // the data request above and this endSession call, which passes the imported UIDs
                // along.
                StoredDataUtil.saveData(midlet, "sessionid=" + sessionInfo + "&pid=" + Resources.pid + "&action=" + "endSession" + "&type=" + "contactRetrive", receiveSuccessStatus);
                // importContacts catches its own errors and shows its own alert. Copying its flag
                // here keeps that alert from being replaced by the main menu below.
                errorOccurred = importFailed;
            }
        } catch (IOException e) {
            // Every catch clause shows an alert that leads back to the main menu and marks the
            // error, so the final setCurrent is skipped.
            errorOccurred = true;
            midlet.showAlert("Error while connecting to server. Please try again.",
                    AlertType.ERROR, midlet.getMainMenu());
        } catch (NullPointerException e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (NumberFormatException e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (ArrayIndexOutOfBoundsException e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (Exception e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (Throwable t) {
            // Throwable also catches Errors such as OutOfMemoryError, so no failure leaves this
            // method without an alert.
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        }
        if (!errorOccurred) {
            midlet.display.setCurrent(midlet.getMainMenu());
        }
    }

    /**
     * Fetches one contact, identified by owner pid and UID, and stores it in the phonebook. When
     * the device lacks PIM support, the device opens the server URL instead.
     */
    public final void saveBusinessCard(OTAM midlet, String uid, String ownerPid) {
        boolean errorOccurred = false;
        try {
            DataTransfer dataTransferor = new DataTransfer(midlet);
            if (Resources.serverReached) {
                // Without PIM support the contact cannot be imported here, so the vCard URL is
                // handed to platformRequest for the platform to handle.
                if (!DeviceCapabilities.hasPimSupport()) {
                    midlet.platformRequest(AppSettings.serverUrl + "?action=" + "getVcard" + "&pid=" + Resources.pid + "&vcard="
                            + UrlEncoder.urlEncode(ShiftCipher.encode(ownerPid + "|" + uid)));
                } else {
                    // Same query as the platformRequest URL, without the server base, sent through
                    // DataTransfer. The pair ownerPid|uid is passed through ShiftCipher.encode and
                    // then URL-encoded so it fits in a query string.
                    String getUrl = "action=" + "getVcard"
                            + "&pid=" + Resources.pid + "&vcard="
                            + UrlEncoder.urlEncode(ShiftCipher.encode(ownerPid + "|" + uid));
                    byte[] vcardReturned = dataTransferor.receive(midlet, getUrl);
                    // An empty reply or the text "-1" counts as a server failure. Any other reply
                    // is imported as exactly one serialized contact.
                    if (new String(vcardReturned).equals("") || new String(vcardReturned).equals("-1")) {
                        errorOccurred = true;
                        midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
                    } else {
                        // The returned UID string is not used here; only importFailed decides
                        // whether the success alert follows.
                        importContacts(vcardReturned, 1, midlet);
                        errorOccurred = importFailed;
                    }
                }
            }
        } catch (IOException e) {
            errorOccurred = true;
            midlet.showAlert("Error while connecting to server. Please try again.",
                    AlertType.ERROR, midlet.getMainMenu());
        } catch (NullPointerException e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (NumberFormatException e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (ArrayIndexOutOfBoundsException e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (Exception e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (Throwable t) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        }
        // This is also reached after the platformRequest branch, which sets no error.
        if (!errorOccurred) {
            midlet.showAlert("Business card successfully saved.", AlertType.INFO, midlet.getMainMenu());
        }
    }

    /*
     * Backs up (stores on server)
     * all the phone contacts.
     */
    public final void backupContacts(OTAM midlet) {
        boolean errorOccurred = false;
        Contact[] existingContacts;
        String contactLabel = "";

        try {
            String[] contactLabels = pim.listPIMLists(PIM.CONTACT_LIST);
            Vector contacts = new Vector();
            Vector contactUIDs = new Vector();

            // Again only the first contact list is backed up, and contactLabel keeps its name for
            // the summary message after the loop. The startSession request URL-encodes that name
            // so it can sit in a query string.
            for (int listCounter = 0; listCounter < 1; listCounter++) {
                contactLabel = contactLabels[listCounter];

                /*1. start a backup session on the server*/

                String startSession = "db=" + UrlEncoder.urlEncode(contactLabels[listCounter]) + "&pid=" + Resources.pid + "&action=" + "startSession" + "&type=" + "contactBackup" + "&content=" + "CONTACT";
                StringBuffer sessionid = StoredDataUtil.loadData(midlet, startSession);
                String sidToSend = sessionid.toString();
                Object[] contactCollection;

                /*2. send the phone's contacts to server*/

                contactCollection = readDataFromPhonebook(contactLabel);
                // When a slot is empty, contacts stays the empty Vector created above, so step 3
                // reports no UIDs.
                if (contactCollection[0] != null && contactCollection[1] != null) {
                    existingContacts = (Contact[]) contactCollection[0];
                    contacts = (Vector) contactCollection[1];
                    String sendHeader = "sessionid=" + sidToSend + "&pid=" + Resources.pid
                            + "&action=" + "receiveContact";
                    // Step 3 reads this result by position, pairing status i with UID i from
                    // contacts. It must therefore hold one status per contact, in the order of
                    // existingContacts.
                    contactUIDs = ContactBatcher.sendContactBatches(existingContacts, sendHeader, midlet);
                }

                /*3. report the UIDs of the contacts saved successfully on server*/

                StringBuffer successfullySavedUIDBuffer = new StringBuffer();
                for (int listCounter2 = 0; listCounter2 < contacts.size(); listCounter2++) {
                    String currentStatus = (String) contactUIDs.elementAt(listCounter2);
                    // Only a status of "1" counts as saved. For example, statuses "1", "0", "1"
                    // for UIDs a, b, c report "a|c|".
                    if (currentStatus.equals("1")) {
                        String currentUID = (String) contacts.elementAt(listCounter2);
                        successfullySavedUIDBuffer.append(currentUID + "|");
                    }
                }
                String successString = "sessionid=" + sidToSend + "&pid=" + Resources.pid + "&action=" + "endSession" + "&type=" + "contactBackup";
                // endSession closes the backup session and sends the list of saved UIDs.
                StoredDataUtil.saveData(midlet, successString, successfullySavedUIDBuffer);

                // Dropping both vectors before System.gc lets the collector free the contact data
                // before the next list or the alert.
                contacts = null;
                contactUIDs = null;
                System.gc();
            }
        } catch (IOException e) {
            errorOccurred = true;
            midlet.showAlert("Error while connecting to server. Please try again.",
                    AlertType.ERROR, midlet.getMainMenu());
        } catch (NullPointerException e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (Exception e) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        } catch (Throwable t) {
            errorOccurred = true;
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
        }
        // After a failed backup the catch clause's alert stays on screen and savedCount is left
        // unchanged.
        if (!errorOccurred) {
            String text = savedCount + " contacts from your '" + contactLabel + "' memory have been saved. Logon to www.kestrel.example to view them.";
            if (savedCount > 0) {
                // With at least one contact saved, a confirmation alert offers the email
                // invitation and has a follow-up info text; otherwise a plain info alert shows the
                // count.
                midlet.showDualAlert(text + " Do you want Kestrel to send email invitation to your all your Friends ?",
                        AlertType.CONFIRMATION, "Email invites have been sent to your friends.", AlertType.INFO, (short) 27, midlet.getMainMenu());
            } else {
                midlet.showAlert(text, AlertType.INFO, midlet.getMainMenu());
            }
            // Reset so the next backup starts counting from zero.
            savedCount = 0;
        }
    }

    /*
     * Imports contacts to mobile phonebook.
     * Returns the UIDs of the imported contacts, separated by '|'.
     */
    private StringBuffer importContacts(byte[] contactData, int noOfContacts, OTAM
            midlet) {
        ContactList contactList = null;
        Contact importContact;
        StringBuffer contactsSuccessfullyImported = new StringBuffer();
        try {
            // One stream serves every pass of the loop, so each fromSerialFormat call continues
            // where the previous entry ended.
            ByteArrayInputStream bais = new ByteArrayInputStream(contactData);
            // Imported contacts are always written into the first contact list the device reports,
            // opened for read and write.
            String[] listPIMLists = pim.listPIMLists(PIM.CONTACT_LIST);
            /*open a contact list*/
            contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE, listPIMLists[0]);
            /*import all the contacts*/
            int counter = 0;
            // The caller supplies noOfContacts, and it alone decides how many entries are parsed
            // from the stream.
            for (counter = 0; counter < noOfContacts; counter++) {
                try {
                    // fromSerialFormat parses the next serialized item as UTF-8, importContact
                    // copies it into this list, and commit stores it. The UID is read after the
                    // commit.
                    importContact = contactList.importContact((Contact) pim.fromSerialFormat(bais, "UTF-8")[0]);
                    importContact.commit();
                    String StrUid = importContact.getString(Contact.UID, 0);
                    contactsSuccessfullyImported.append(StrUid + "|");
                    // Skips the two bytes that follow each serialized entry, so the next parse
                    // starts at the next entry.
                    bais.read();
                    bais.read();
                } catch (UnsupportedEncodingException ex) {
                    // A failure on one contact only sets the flag, and the loop goes on to the
                    // next count.
                    importFailed = true;
                } catch (PIMException ex) {
                    importFailed = true;
                } catch (Throwable t) {
                    importFailed = true;
                }
            }
            // The list is closed before the recorded failure becomes an exception, so the
            // phonebook alert appears once, after every contact has been tried.
            contactList.close();
            if (importFailed) {
                // Throwing a PIMException sends a failure on one contact to the same phonebook
                // alert as a failure to open the list.
                throw new PIMException("A contact could not be stored");
            }
        } catch (PIMException pe) {
            importFailed = true;
            midlet.showAlert("Error while accessing phonebook. Please report "
                    + "the problem to Kestrel support.",
                    AlertType.ERROR, midlet.getMainMenu());
        } catch (Throwable t) {
            importFailed = true;
            midlet.showAlert("Unexpected Error. Please try again.",
                    AlertType.ERROR, midlet.getMainMenu());
        }
        // Returns the UIDs committed so far, such as "u1|u2|", even after a failure; callers learn
        // of failures only through importFailed.
        return contactsSuccessfullyImported;
    }

    /*
     * Reads contacts from the named phonebook list.
     * Returns the array of contacts and a Vector of their UIDs.
     */
    private Object[] readDataFromPhonebook(String listName) throws PIMException {
        ContactList contactList;
        Contact contactAfter;
        Vector contacts = new Vector();
        Enumeration e = null;
        Vector tempContacts = new Vector();
        // Slot 0 holds a Contact[] and slot 1 a Vector of UID strings, in the same order, so index
        // i in one matches index i in the other.
        Object[] returnValue = new Object[2];
        Contact[] contactsArray;
        try {
            contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, listName);
            // With an empty search string the text search matches every contact in the list.
            e = contactList.items("");
            while (e.hasMoreElements()) {
                contactAfter = (Contact) e.nextElement();
                tempContacts.addElement(contactAfter);
                // Only the first UID value of each contact is read.
                contacts.addElement(contactAfter.getString(Contact.UID, 0));
            }
            contactsArray = new Contact[tempContacts.size()];
            for (int i = 0; i < tempContacts.size(); i++) {
                contactsArray[i] = (Contact) tempContacts.elementAt(i);
            }
            returnValue[0] = contactsArray;
            returnValue[1] = contacts;
            contactList.close();
        } catch (PIMException ex) {
            // PIMException is rethrown unchanged, so a failure to open or read the list reaches
            // the caller's own catch clauses.
            throw ex;
        }
        return returnValue;
    }

    /*
     * Searches the device /phone memory for contacts using search term.
     * Each 'T' in searchFlags selects a field to match; "TTTTTT" does a plain text search.
     */
    public final void searchPhonebook(OTAM midlet,
            String searchText,
            StringBuffer searchFlags)
            throws PIMException, SecurityException {
        ContactList contactList;
        Contact contactFromPhone = null;
        Enumeration items = null;
        StringBuffer stringBuffer = new StringBuffer();
        Vector itemsVector = new Vector();
        try {
            /*open a contact list*/
            String[] listPIMLists = pim.listPIMLists(PIM.CONTACT_LIST);
            contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, listPIMLists[0]);
            // "TTTTTT" selects the full-text search further down. Any other value is read position
            // by position. A value shorter than six characters makes charAt throw an
            // IndexOutOfBoundsException, which is caught below.
            if (!searchFlags.toString().equals("TTTTTT")) {
                // Position 0 selects the formatted name, and positions 1 to 5 select title,
                // organization, note, email and URL. Each selected and supported field gets its
                // own template contact holding searchText, and items(template) returns the
                // contacts that match in that field.
                if (searchFlags.toString().charAt(0) == 'T') {
                    if (contactList.isSupportedField(Contact.FORMATTED_NAME)) {
                        contactFromPhone = contactList.createContact();
                        contactFromPhone.addString(Contact.FORMATTED_NAME, PIMItem.ATTR_NONE, searchText);
                        itemsVector.addElement(contactList.items(contactFromPhone));
                    }
                }
                if (searchFlags.toString().charAt(1) == 'T') {
                    if (contactList.isSupportedField(Contact.TITLE)) {
                        contactFromPhone = contactList.createContact();
                        contactFromPhone.addString(Contact.TITLE, Contact.ATTR_PREFERRED, searchText);
                        itemsVector.addElement(contactList.items(contactFromPhone));
                    }
                }
                if (searchFlags.toString().charAt(2) == 'T') {
                    if (contactList.isSupportedField(Contact.ORG)) {
                        contactFromPhone = contactList.createContact();
                        contactFromPhone.addString(Contact.ORG, Contact.ATTR_PREFERRED, searchText);
                        itemsVector.addElement(contactList.items(contactFromPhone));
                    }
                }
                if (searchFlags.toString().charAt(3) == 'T') {
                    if (contactList.isSupportedField(Contact.NOTE)) {
                        contactFromPhone = contactList.createContact();
                        contactFromPhone.addString(Contact.NOTE, Contact.ATTR_PREFERRED, searchText);
                        itemsVector.addElement(contactList.items(contactFromPhone));
                    }
                }
                if (searchFlags.toString().charAt(4) == 'T') {
                    if (contactList.isSupportedField(Contact.EMAIL)) {
                        contactFromPhone = contactList.createContact();
                        contactFromPhone.addString(Contact.EMAIL, Contact.ATTR_PREFERRED, searchText);
                        itemsVector.addElement(contactList.items(contactFromPhone));
                    }
                }
                if (searchFlags.toString().charAt(5) == 'T') {
                    if (contactList.isSupportedField(Contact.URL)) {
                        contactFromPhone = contactList.createContact();
                        contactFromPhone.addString(Contact.URL, Contact.ATTR_PREFERRED, searchText);
                        itemsVector.addElement(contactList.items(contactFromPhone));
                    }
                }
            }
            // contactFromPhone is set only when at least one template was built. If the flags
            // select no supported field, or are "TTTTTT", the search uses items(searchText) over
            // all fields.
            if (contactFromPhone != null) {
                // A contact matched through two fields appears once per field in the merged
                // enumeration.
                items = flattenEnumerations(itemsVector);
            } else {
                items = contactList.items(searchText);
            }
            // ContactSearch.results is a shared static Vector; it is emptied when it already
            // exists and created otherwise.
            if (ContactSearch.results != null) {
                ContactSearch.results.removeAllElements();
            } else {
                ContactSearch.results = new Vector();
            }
            int counter = 0;
            // Each match becomes one line of the form
            // "name|0|uid|D:tel|E:email|P:preferred|M:mobile|H:home|W:work|O:org|J:title|". Each
            // letter prefix is followed by the value appended in the next block, and a missing or
            // unsupported value is written as "-".
            while (items.hasMoreElements()) {
                contactFromPhone = (Contact) items.nextElement();
                try {
                    if (contactList.isSupportedField(Contact.FORMATTED_NAME)) {
                        // PIMItem.ATTR_NONE is 0 and sits in the value-index position here, so the
                        // first value of the field is read.
                        stringBuffer.append(contactFromPhone.getString(Contact.FORMATTED_NAME, PIMItem.ATTR_NONE)).append("|0|");
                    }
                    if (contactList.isSupportedField(Contact.UID)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.UID, PIMItem.ATTR_NONE)).append("|D:");
                    }
                } catch (IndexOutOfBoundsException e2) {
                    // A contact with no name or UID value is skipped.
                    continue;
                }
                try {
                    if (contactList.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.TEL, PIMItem.ATTR_NONE)).append("|E:");
                    } else {
                        stringBuffer.append("-").append("|E:");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|E:");
                }
                try {
                    if (contactList.isSupportedField(Contact.EMAIL)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.EMAIL, PIMItem.ATTR_NONE)).append("|P:");
                    } else {
                        stringBuffer.append("-").append("|P:");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|P:");
                }
                try {
                    if (contactList.isSupportedField(Contact.TEL)) {
                        // telIndex finds the first TEL value that carries the attribute. When none
                        // has it, the index equals the value count, getString throws
                        // IndexOutOfBoundsException, and "-" is written instead.
                        stringBuffer.append(contactFromPhone.getString(Contact.TEL, telIndex(contactFromPhone, Contact.ATTR_PREFERRED))).append("|M:");
                    } else {
                        stringBuffer.append("-").append("|M:");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|M:");
                }
                try {
                    if (contactList.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.TEL, telIndex(contactFromPhone, Contact.ATTR_MOBILE))).append("|H:");
                    } else {
                        stringBuffer.append("-").append("|H:");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|H:");
                }
                try {
                    if (contactList.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.TEL, telIndex(contactFromPhone, Contact.ATTR_HOME))).append("|W:");
                    } else {
                        stringBuffer.append("-").append("|W:");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|W:");
                }
                try {
                    if (contactList.isSupportedField(Contact.TEL)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.TEL, telIndex(contactFromPhone, Contact.ATTR_WORK))).append("|O:");
                    } else {
                        stringBuffer.append("-").append("|O:");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|O:");
                }
                try {
                    if (contactList.isSupportedField(Contact.ORG)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.ORG, PIMItem.ATTR_NONE)).append("|J:");
                    } else {
                        stringBuffer.append("-").append("|J:");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|J:");
                }
                try {
                    if (contactList.isSupportedField(Contact.TITLE)) {
                        stringBuffer.append(contactFromPhone.getString(Contact.TITLE, PIMItem.ATTR_NONE)).append("|");
                    } else {
                        stringBuffer.append("-").append("|");
                    }
                } catch (IndexOutOfBoundsException e) {
                    stringBuffer.append("-").append("|");
                }
                ContactSearch.results.addElement(stringBuffer.toString());
                // The buffer is emptied so the next match starts a fresh line.
                stringBuffer.delete(0, stringBuffer.length());
            }
            contactList.close();
            System.gc();
            if (ContactSearch.results.size() > 0) {
                // If there are any results, the member list screen opens; with no results, an info
                // alert leads back to the search form.
                midlet.display.setCurrent(midlet.getMemberListScreen((short) 25, ""));
            } else {
                midlet.showAlert("No matching contact found.", AlertType.INFO, midlet.getSearchForm());
            }
        } catch (IndexOutOfBoundsException ie) {
            // Every failure leads back to the search form with the same alert. PIMException and
            // SecurityException are Exceptions, so the third clause catches them and neither
            // leaves this method.
            ie.printStackTrace();
            midlet.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, midlet.getSearchForm());
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            midlet.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, midlet.getSearchForm());
        } catch (Exception ne) {
            ne.printStackTrace();
            midlet.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, midlet.getSearchForm());
        } catch (OutOfMemoryError ne) {
            ne.printStackTrace();
            midlet.showAlert("There was some error searching phone. Please try again.", AlertType.INFO, midlet.getSearchForm());

        }
    }

    /* The index of the contact's first TEL value with the attribute, or one past its last when none has it. */
    private static int telIndex(Contact contact, int attribute) {
        int index = 0;
        // The bitwise test matches values that carry several attributes. For example, with TEL
        // values marked home and then mobile, ATTR_MOBILE stops at 1, while ATTR_WORK runs to 2,
        // the count, which is out of range for getString.
        while (index < contact.countValues(Contact.TEL)
                && (contact.getAttributes(Contact.TEL, index) & attribute) == 0) {
            index++;
        }
        return index;
    }

    /**
     * Copies every contact from each enumeration in enumsVector, in vector order, into one Vector
     * and returns an enumeration over it, so all per-field matches can be walked in one loop. Each
     * input enumeration is consumed.
     */
    private static Enumeration flattenEnumerations(Vector enumsVector)
            throws
            Exception {
        Vector itemsVector = new Vector();
        int enumsQuant = enumsVector.size();
        for (int i = 0; i < enumsQuant; ++i) {
            Enumeration enums = (Enumeration) enumsVector.elementAt(i);
            while (enums.hasMoreElements()) {
                Contact pimItem = (Contact) enums.nextElement();
                itemsVector.addElement(pimItem);
            }
        }
        return itemsVector.elements();
    }
}
