/*
 * Tests sending messages to numbers, checking for messages, the inbox and OTAM Support. The same
 * sender account, Asha, is used by every test, while each test gets a new receiver, so earlier
 * messages never show up in a later inbox. Incoming messages are injected with the server's
 * messageReceive action, and the phone UI reads them.
 */
package otam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 14 (to numbers), 15, 16 and 17: send, check for messages, inbox, OTAM support. */
public class MessagingTest extends Phone {

    /**
     * Asha's pid, made once for the whole class in accounts.
     */
    private static String asha;
    /**
     * Gives each test's receiver its own number: the first is "91985555556" + 2, that is
     * 919855555562.
     */
    private static int next = 2;
    private String bala;

    /** A receiver of its own for each test. */
    @org.junit.Before
    public void receiver() throws Exception {
        // Runs before each test and reads the counter, then increments it.
        bala = "91985555556" + (next++);
        // substring(2) drops the country code, so 919855555562 is registered as 91 + 9855555562.
        Phone.account("91", bala.substring(2), "pass2", "Bala", "Nair");
    }

    @BeforeClass
    public static void accounts() throws Exception {
        asha = Phone.account("91", "9855555551", "pass1", "Asha", "Rao");
    }

    private void fromAsha(String text) throws Exception {
        // The text is URL-encoded and the receiver list ends in an encoded comma; no groups are
        // given. A reply that starts with "1$" counts as sent.
        assertTrue(Phone.action("messageReceive&spid=" + asha + "&msg=" + URLEncoder.encode(text, "UTF-8")
            + "&rstr=" + bala + "%2C&gstr=").startsWith("1$"));
    }

    private static void checkForMessages() {
        Phone.choose("Messages", "SELECT");
        Phone.choose("Check for Messages", "Select");
    }

    @Test
    public void sendMessageToNumbers() throws Exception {
        Phone.signedIn("919855555551", "pass1");
        Phone.choose("Messages", "SELECT");
        Phone.choose("Send Message", "Select");
        Phone.see("Send Message");
        Phone.press("Send");
        Phone.see("Mobile Number or Otam Buddies or Group Name is mandatory.");
        Phone.press("Ok");
        // The second number has no account, so the send succeeds but reports it as invalid.
        Phone.type("Mobile Number:", bala + ",919000000000");
        Phone.press("Send");
        Phone.see("Message field is empty.");
        Phone.press("Ok");
        // The text holds '|' and '$', which the server also uses as separators; it must arrive
        // unchanged.
        Phone.type("Message(200) :", "Tea at 5 | bring $2");
        Phone.press("Send");
        Phone.see("Message sent successfully. Invalid Users: 919000000000,");

        Phone.signedIn(bala, "pass2");
        checkForMessages();
        Phone.choose("Asha Rao", "Open");
        Phone.see("Tea at 5 | bring $2");
    }

    @Test
    public void checkForMessagesFetchesEachOnceAndEndsAStaleSession() throws Exception {
        Phone.signedIn(bala, "pass2");
        checkForMessages();
        Phone.see("No new messages.");
        Phone.press("Ok");
        // The message arrives after the first check, so the next check must find it.
        fromAsha("first");
        Phone.press("Back");
        checkForMessages();
        Phone.see("Inbox (1)");
        Phone.press("Back");
        // A second check finds nothing new, while the inbox still shows the earlier message.
        checkForMessages();
        Phone.see("No new messages.");
        Phone.press("Ok");
        Phone.see("Inbox (1)");

        // a sign-in elsewhere makes this login's sid stale
        Phone.action("login&login=" + bala + "&passwd=pass2&version=1.7.1&registered_from=x");
        Phone.press("Back");
        checkForMessages();
        // The stale session sends the user back to the sign-in form.
        Phone.see("Your Session has Expired or you have logged in from another device.");
        Phone.press("Ok");
        Phone.see("Sign In");
    }

    @Test
    public void keepAliveAlertsNewMessages() throws Exception {
        Phone.signedIn(bala, "pass2");
        fromAsha("ping");
        // Waits 14 seconds without any user action; the alert must then appear during see's own
        // 15-second wait.
        Phone.pause(14000);
        Phone.see("You have 1 new Message(s)");
        Phone.press("Show");
        Phone.see("Inbox (1)");
    }

    @Test
    public void inboxOpensRepliesForwardsAndDeletes() throws Exception {
        Phone.signedIn(bala, "pass2");
        fromAsha("Tickets 2`|3 cost 15`$ `| bring `$ cash"); // as the app escapes it
        // A support message appears in the same inbox under the sender "OTAM Support".
        server.postAdminMessage(bala, "OTAM Support", "Your query is answered");
        checkForMessages();
        Phone.see("Inbox (2)");
        Phone.choose("OTAM Support", "Open");
        Phone.see("Your query is answered");
        // The open message shows its sender under the SENDER: heading.
        assertTrue(Phone.screen(), Phone.screen().contains("SENDER:\nOTAM Support"));
        Phone.press("Delete");
        Phone.see("Inbox (1)");

        // Keeps the unread icon of row 1 so it can be compared once the message has been read.
        Object unread = ((List) Phone.current()).getImage(1);
        Phone.choose("Asha Rao", "Open");
        // The backtick escapes are removed for display.
        Phone.see("Tickets 2|3 cost 15$ | bring $ cash");
        Phone.press("Reply");
        Phone.see("Send Message");
        assertTrue(Phone.screen(), Phone.screen().contains("Mobile Number: 919855555551"));
        Phone.press("Back");
        // Back from the reply form returns to the messages menu, not to the inbox.
        Phone.see("Check for Messages");
        Phone.choose("Inbox", "Select");
        Phone.choose("Asha Rao", "Open");
        Phone.press("Forward");
        Phone.see("Message(200) : Tickets 2|3 cost 15$ | bring $ cash");
        Phone.press("Back");
        Phone.choose("Inbox", "Select");
        Phone.see("Inbox (1)");
        assertNotSame("read now", unread, ((List) Phone.current()).getImage(1));
        // Deleting the last message leaves the inbox count at 0.
        Phone.choose("Asha Rao", "Delete");
        Phone.see("Inbox (0)");
    }

    @Test
    public void supportQueriesReachTheDeskAfterSignIn() throws Exception {
        Phone.signedIn("919855555551", "pass1");
        Phone.press("Sign out");
        Phone.press("Ok");
        Phone.press("Main Menu");
        Phone.choose("OTAM Support", "SELECT");
        Phone.choose("Post Feedback", "Select");
        // Support features need a sign-in; Yes leads to the sign-in form.
        Phone.see("You have to login to use this feature. Proceed to Login screen?");
        Phone.press("Yes");
        Phone.signIn("919855555551", "pass1");
        Phone.choose("OTAM Support", "SELECT");
        Phone.choose("Post Feedback", "Select");
        // A null label makes type fill the screen's TextBox.
        Phone.type(null, "Great app");
        Phone.press("Submit");
        Phone.see("Message sent successfully.");
        Phone.press("Ok");
        Phone.choose("Ask Query", "Select");
        Phone.type(null, "How do I backup?");
        Phone.press("Submit");
        Phone.see("Message sent successfully.");
        // The server keeps each entry as a code, the sender's number and the text, joined by '|';
        // feedback and query get different codes and are stored in the order sent.
        assertEquals("[3|919855555551|Great app, 2|919855555551|How do I backup?]", server.supportQueries.toString());
    }
}
