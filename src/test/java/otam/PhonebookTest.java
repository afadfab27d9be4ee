/*
 * JUnit tests that drive the OTAM app through the Phone harness for the phonebook jobs: saving
 * contacts, restoring missing ones, searching saved and phone contacts, business cards,
 * invitations and updates. Every test makes at least one fresh account with user(), writes
 * contacts into a phonebook file with Phone.phonebook, signs in and walks the menus. Each test
 * then checks screen text, the phonebook file, the mail or SMS outbox, platform requests or lists
 * kept by the server. Searching saved contacts and Get Phonebook work on what Save Phonebook
 * stored, so those tests call savedPhonebook first and answer its follow-up question before going
 * on.
 */
package otam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Jobs 18 to 23: invite to OTAM, update, save and get the phonebook, search saved and phone contacts. */
public class PhonebookTest extends Phone {

    /**
     * Contact lines without BEGIN/END, handed to Phone.phonebook. Only Ravi has a CELL number, the
     * title Engineer and the organisation Acme, which the searches and the details screen below
     * look for.
     */
    private static final String RAVI = "FN:Ravi Kumar\nN:Kumar;Ravi;;;\nTEL;TYPE=CELL:919800000101\n"
        + "EMAIL:ravi@example.org\nTITLE:Engineer\nORG:Acme\nUID:u-ravi";
    /**
     * Sita's organisation, City Hospital, and title, Doctor, are what the Organisation and Job
     * Title searches match; her only number here is a HOME one.
     */
    private static final String SITA = "FN:Sita Devi\nN:Devi;Sita;;;\nTEL;TYPE=HOME:0401234567\n"
        + "EMAIL:sita@example.org\nTITLE:Doctor\nORG:City Hospital\nUID:u-sita";
    /**
     * Mohan has no EMAIL, TITLE or ORG, only a WORK number and a NOTE. The restore test looks for
     * that NOTE to see that his card came back.
     */
    private static final String MOHAN = "FN:Mohan Lal\nN:Lal;Mohan;;;\nTEL;TYPE=WORK:0227654321\n"
        + "NOTE:met at the conference\nUID:u-mohan";

    /**
     * Shared by the whole class: each user() call takes the next value, so every account gets its
     * own mobile number, 9870000010, then 9870000011 and so on.
     */
    private static int next = 10;

    /**
     * Every account is Asha Rao with password pw, which is why messages and invitations below name
     * Asha Rao. The login returned is country code plus number, e.g. 919870000010 on the first
     * call.
     */
    private static String user() throws Exception {
        String mobile = "98700000" + (next++);
        Phone.account("91", mobile, "pw", "Asha", "Rao");
        return "91" + mobile;
    }

    /**
     * Counts the BEGIN:VCARD markers. A split with limit -1 gives one piece more than there are
     * markers, so a file with 3 cards gives 4 pieces and returns 3, and an empty file returns 0.
     */
    private static int cards(File phonebook) throws Exception {
        String text = new String(Files.readAllBytes(phonebook.toPath()), StandardCharsets.UTF_8);
        return text.split("BEGIN:VCARD", -1).length - 1;
    }

    /** Signs in on a phone with the three contacts and saves its phonebook. */
    private static File savedPhonebook(String user) throws Exception {
        // The caller keeps this file so it can read back later what the phone holds after Get
        // Phonebook.
        File phonebook = Phone.phonebook(user + ".vcf", RAVI, SITA, MOHAN);
        Phone.signedIn(user, "pw");
        Phone.choose("Save Phonebook", "SELECT");
        // The count in this message must match the three cards written above.
        Phone.see("3 contacts from your 'Phone' memory have been saved.");
        // The screen is left on the question that follows the save. Callers answer it with Yes, to
        // mail invitations, or No before doing anything else.
        return phonebook;
    }

    /** Get Phonebook, from the main menu back to it. */
    private static void getPhonebook() {
        Phone.choose("Get Phonebook", "SELECT");
        Phone.see("Processing Request");
        Phone.see(Phone.MAIN_MENU);
        Phone.pause(300);
    }

    /**
     * Only fills the form. Callers then press Search, for saved contacts, or Search Phone, for the
     * phone's own contacts.
     */
    private static void search(String text, String... fields) {
        Phone.type("Search for ", text);
        Phone.tick("Look in ", fields);
    }

    /**
     * Expects the main menu, so callers first dismiss the save question with No.
     */
    private static void searchPhonebook() {
        Phone.see(Phone.MAIN_MENU);
        Phone.choose("Search Phonebook", "SELECT");
    }

    @Test
    public void savePhonebookThenEmailInvitations() throws Exception {
        savedPhonebook(user());
        // Yes on the post-save question mails invitations to the saved contacts. Mohan has no
        // EMAIL, so only Ravi's and Sita's addresses are checked.
        Phone.press("Yes");
        Phone.see("Email invites have been sent to your friends.");
        String mail = Phone.outbox("mail.txt");
        assertTrue(mail, mail.contains("ravi@example.org: Asha Rao has invited you to join OTAM.")
            && mail.contains("sita@example.org: "));
    }

    @Test
    public void savePhonebookNeedsSignInAndPim() throws Exception {
        String user = user();
        Phone.signedIn(user, "pw");
        Phone.press("Sign out");
        Phone.press("Ok");
        Phone.press("Main Menu");
        Phone.choose("Save Phonebook", "SELECT");
        // Signed out, Save Phonebook must first offer the login screen.
        Phone.see("You have to login to use this feature. Proceed to Login screen?");
        Phone.press("Yes");
        // Clearing this property makes the phone look as if it lacks JSR-75 PIM, so Save Phonebook
        // is expected to refuse even when signed in.
        System.clearProperty("microedition.pim.version");
        try {
            Phone.signIn(user, "pw");
            Phone.choose("Save Phonebook", "SELECT");
            Phone.see("Feature not supported on your mobile phone.");
        } finally {
            // Put back in finally even when the check fails, because the property is JVM-wide and
            // the other tests need PIM.
            System.setProperty("microedition.pim.version", "1.0");
        }
    }

    @Test
    public void getPhonebookRestoresWhatThePhoneLacksOnce() throws Exception {
        String user = user();
        File phonebook = savedPhonebook(user);
        Phone.press("No");
        // The phone now holds only Sita, so Ravi and Mohan are the two contacts it lacks.
        Phone.phonebook(user + ".vcf", SITA);
        getPhonebook();
        // Sita plus the two restored cards gives 3.
        assertEquals(3, cards(phonebook));
        String restored = new String(Files.readAllBytes(phonebook.toPath()), StandardCharsets.UTF_8);
        assertTrue(restored, restored.contains("UID:u-ravi") && restored.contains("NOTE:met at the conference"));
        // A second Get Phonebook must add nothing, since the phone now holds all three UIDs, and
        // the count stays 3.
        getPhonebook();
        assertEquals(3, cards(phonebook));
    }

    @Test
    public void getPhonebookSendsALongUidListInExactBlocks() throws Exception {
        // a phone that numbers its contacts: contact 3 was saved, now it holds 100 to 1101,
        // whose UIDs take 4110 bytes: two blocks, the last of 14 bytes
        String user = user();
        // UID 3 is used by none of the numbered contacts below, so Old Friend is the one card the
        // phone lacks after the swap.
        File phonebook = Phone.phonebook(user + ".vcf", "FN:Old Friend\nUID:3");
        Phone.signedIn(user, "pw");
        Phone.choose("Save Phonebook", "SELECT");
        Phone.see("1 contacts from your 'Phone' memory have been saved.");
        Phone.press("No");
        // 1002 contacts numbered 100 to 1101: 900 with three-digit UIDs and 102 with four-digit
        // ones.
        String[] numbered = new String[1002];
        for (int i = 0; i < numbered.length; i++) {
            numbered[i] = "FN:Contact " + (100 + i) + "\nUID:" + (100 + i);
        }
        Phone.phonebook(user + ".vcf", numbered);
        getPhonebook();
        // 1002 phone contacts plus the restored Old Friend gives 1003.
        assertEquals(1003, cards(phonebook));
    }

    @Test
    public void searchSavedContactsByTheChosenFields() throws Exception {
        savedPhonebook(user());
        Phone.press("No");
        searchPhonebook();
        // Empty search text is refused before any search is made.
        search("", "All");
        Phone.press("Search");
        Phone.see("Contact Name is empty.");
        Phone.press("Ok");
        // acme occurs only in Ravi's ORG, so searching the Name field alone finds nothing.
        search("acme", "Name");
        Phone.press("Search");
        Phone.see("No matching contact found.");
        Phone.press("Ok");
        // Case does not matter: DOC matches Sita's title Doctor and no other card.
        search("DOC", "Job Title");
        Phone.press("Search");
        Phone.see("Matching Contacts");
        assertEquals("Matching Contacts\nSita Devi\n", Phone.screen());
        Phone.press("Back");
        // Every name contains an a, so an All search for a lists all three.
        search("a", "All");
        Phone.press("Search");
        Phone.see("Ravi Kumar");
        assertTrue(Phone.screen().contains("Sita Devi") && Phone.screen().contains("Mohan Lal"));
    }

    @Test
    public void savedContactDetailsCallInviteAndMessage() throws Exception {
        savedPhonebook(user());
        Phone.press("No");
        searchPhonebook();
        search("ravi", "All");
        Phone.press("Search");
        Phone.choose("Ravi Kumar", "Select");
        Phone.see("ravi@example.org");
        // The organisation line comes before the title line.
        assertTrue(Phone.screen(), Phone.screen().contains("Acme\nEngineer"));
        Phone.choose("ravi@example.org", "Call");
        // Call on the email line makes no tel: request; Call on the phone number below does.
        assertFalse(Phone.platformRequests.contains("tel:ravi@example.org"));
        Phone.choose("919800000101", "Call");
        assertTrue(Phone.platformRequests.contains("tel:919800000101"));
        // Invite to OTAM opens the invite form with this number filled in, and its Back returns to
        // the main menu.
        Phone.choose("919800000101", "Invite to OTAM");
        Phone.see("Mobile Number: 919800000101");
        Phone.press("Back");
        Phone.see(Phone.MAIN_MENU);
        Phone.choose("Search Phonebook", "SELECT");
        // Search pressed without typing still finds Ravi, so the form keeps the last text and
        // fields.
        Phone.press("Search");
        Phone.choose("Ravi Kumar", "Select");
        Phone.choose("919800000101", "OTAM Message");
        Phone.see("Mobile Number: 919800000101");
        Phone.press("Back");
        // Back from the OTAM Message form lands on the Messages menu, not on the contact.
        Phone.see("Check for Messages");
    }

    @Test
    public void businessCardReachesAnotherUserWhoSavesIt() throws Exception {
        // The receiver is made first. savedPhonebook then signs in a second account, the sender,
        // who is also named Asha Rao.
        String receiver = user();
        savedPhonebook(user());
        Phone.press("No");
        searchPhonebook();
        search("mohan", "All");
        Phone.press("Search");
        Phone.choose("Mohan Lal", "Select");
        Phone.press("Send Business Card");
        Phone.see("Send Business Card");
        Phone.type("Mobile Number:", receiver);
        Phone.press("Send");
        Phone.see("Message sent successfully.");

        // The receiver's phone starts with Sita only, so saving Mohan's card must make 2 cards.
        File theirs = Phone.phonebook(receiver + ".vcf", SITA);
        Phone.signedIn(receiver, "pw");
        Phone.choose("Messages", "SELECT");
        Phone.choose("Check for Messages", "Select");
        Phone.choose("Asha Rao", "Open");
        Phone.see("0227654321");
        // a phone that cannot store the card (no folder for it), or cannot open its contacts, says so
        for (File unusable : new File[] {new File(home, "none/phonebook.vcf"), home}) {
            System.setProperty("otam.phonebook", unusable.getPath());
            Phone.press("Save");
            Phone.see("Error while accessing phonebook.");
            Phone.pause(300);
            assertTrue(Phone.screen(), Phone.screen().startsWith("Error while accessing phonebook."));
            Phone.press("Ok");
            Phone.choose("Messages", "SELECT");
            // The message has already been fetched, so each retry reopens it from Inbox.
            Phone.choose("Inbox", "Select");
            Phone.choose("Asha Rao", "Open");
        }
        // Back to the receiver's real file for the save that must succeed.
        System.setProperty("otam.phonebook", theirs.getPath());
        Phone.press("Save");
        Phone.see("Business card successfully saved.");
        String saved = new String(Files.readAllBytes(theirs.toPath()), StandardCharsets.UTF_8);
        // Sita plus Mohan gives 2, and Mohan's WORK number must survive the transfer.
        assertTrue(saved, cards(theirs) == 2 && saved.contains("FN:Mohan Lal") && saved.contains("0227654321"));
    }

    @Test
    public void searchPhoneContactsByNameAndFieldsThenCall() throws Exception {
        // No Save Phonebook happens here, so Search Phone has only these phone contacts; Sita gets
        // an extra WORK number.
        Phone.phonebook("own.vcf", RAVI, SITA + "\nTEL;TYPE=WORK:0409876543", MOHAN);
        Phone.signedIn(user(), "pw");
        searchPhonebook();
        search("KUMAR", "All");
        Phone.press("Search Phone");
        Phone.see("Matching Contacts");
        // KUMAR matches Ravi's name only, whatever the case.
        assertEquals("Matching Contacts\nRavi Kumar\n", Phone.screen());
        Phone.press("Back");
        search("hospital", "Organisation");
        Phone.press("Search Phone");
        Phone.see("Sita Devi");
        Phone.choose("Sita Devi", "Select");
        Phone.see("0409876543");
        // The details follow a fixed order: name, first number, email, then preferred, mobile,
        // home and work numbers with - for none, then organisation and title. Sita has no
        // preferred or mobile number, hence the two dashes.
        assertEquals("Sita Devi\n0401234567\nsita@example.org\n-\n-\n0401234567\n0409876543\nCity Hospital\nDoctor\n",
            Phone.screen());
        Phone.choose("0409876543", "Call");
        assertTrue(Phone.platformRequests.contains("tel:0409876543"));
        Phone.press("Back");
        Phone.see("Matching Contacts");
        Phone.press("Back");
        // The same text searched against Name alone finds nothing, because hospital is only in her
        // organisation.
        search("hospital", "Name");
        Phone.press("Search Phone");
        Phone.see("No matching contact found.");
    }

    @Test
    public void inviteAFriendBySms() throws Exception {
        String user = user();
        Phone.signedIn(user, "pw");
        Phone.press("Invite to OTAM");
        Phone.see("Invite Friend");
        Phone.press("Invite");
        // An empty number is refused before any SMS prompt appears.
        Phone.see("Mobile Number is empty.");
        Phone.press("Ok");
        Phone.type("Mobile Number:", "919000000055");
        Phone.press("Invite");
        Phone.see("Send SMS to 919000000055");
        Phone.press("Yes");
        Phone.see("OTAM invitation successfully sent to 919000000055");
        assertTrue(Phone.outbox("sms.txt").contains("919000000055: Asha Rao has sent you an invitation to join OTAM."));
        // The server keeps the invitation as sender login|receiver number.
        assertTrue(server.otamInvites.contains(user + "|919000000055"));
    }

    @Test
    public void updateOffersANewerVersionOnly() throws Exception {
        Phone.signedIn(user(), "pw");
        Phone.press("Update OTAM");
        // No release is registered yet, so the app reports that it is current.
        Phone.see("You have latest version installed.");
        Phone.press("Ok");
        // A release of 1.7.1 still counts as not newer than the installed app.
        server.release("1.7.1", "http://www.app-download.example/OTAM.jad");
        Phone.press("Update OTAM");
        Phone.see("You have latest version installed.");
        Phone.press("Ok");
        // 1.10.0 is offered where 1.7.1 was not, which holds only if versions compare part by part
        // as numbers (10 above 7). Compared as text, "1.10.0" would sort before "1.7.1".
        server.release("1.10.0", "http://www.app-download.example/OTAM.jad");
        Phone.press("Update OTAM");
        Phone.see("Download latest OTAM version 1.10.0.");
        Phone.press("Yes");
        Phone.pause(500);
        // Yes opens the download URL as a platform request, and the app then leaves its main menu.
        assertTrue(Phone.platformRequests.contains("http://www.app-download.example/OTAM.jad"));
        assertFalse(Phone.screen().contains(Phone.MAIN_MENU));
    }
}
