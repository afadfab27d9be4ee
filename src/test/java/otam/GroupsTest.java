/*
 * Covers groups, invitations, pending requests and OTAM buddies. Most setup goes straight through
 * server actions: user makes paid accounts, group creates groups, and join runs the full
 * invite-and-accept exchange. The phone UI is then used only for the step under test. Several
 * accounts share the phone, so signedIn starts a new phone for each user. The helper messages also
 * signs the user in on the server, which is how members come to count as signed in. Server answers
 * are parsed positionally: '|' separates fields and '$' separates sections.
 */
package otam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Jobs 10 to 13 and 14 to buddies and groups: groups, invitations, pending requests, OTAM buddies. */
public class GroupsTest extends Phone {

    /**
     * Shared by every test in the class so each new account gets its own number: the first call
     * gives 9860000010, the next 9860000011.
     */
    private static int next = 10;

    /** A new paid user: {pid, number}. */
    private static String[] user(String first) throws Exception {
        // Adds the counter to a fixed prefix; for example, next = 12 gives 9860000012 and the full
        // number 919860000012.
        String mobile = "98600000" + (next++);
        return new String[] {Phone.account("91", mobile, "pw", first, "Test"), "91" + mobile};
    }

    /** What the user's next messageRender holds, fetched as another sign-in of theirs. */
    private static String messages(String[] user) throws Exception {
        // Logs the user in through the server action, with the session id as the third '|' field
        // of the reply. Any existing phone session of that user then becomes stale.
        String sid = Phone.action("login&login=" + user[1] + "&passwd=pw&version=1.7.1&registered_from=x")
            .split("\\|")[2];
        // lastdate=0 asks for messages regardless of date.
        return Phone.action("messageRender&pid=" + user[0] + "&lastdate=0&sid=" + sid);
    }

    /**
     * Answers the new group's id, which join and unSubscribeGroup take as the group id. Names are
     * passed unencoded, so callers use plain letters.
     */
    private static String group(String[] owner, String name) throws Exception {
        return Phone.action("createGroup&pid=" + owner[0] + "&groupname=" + name + "&description=d");
    }

    /** Makes the user a member through invitation, the user's accept and the manager's accept. */
    private static void join(String gid, String[] owner, String[] user) throws Exception {
        // The owner invites the user's full number as group manager.
        Phone.action("inviteUserGroup&groupid=" + gid + "&msg=join&spid=" + owner[0] + "&ruser=" + user[1]
            + "&gname=g&sender=" + owner[1] + "&adminid=" + owner[0]);
        // Finds each "I:" invitation record in the user's messages and captures its third and
        // sixth '|' fields: the key and the invitation id. The loop keeps the last record, the one
        // just sent.
        Matcher i = Pattern.compile("I:[^|]*\\|[^|]*\\|([^|]*)\\|[^|]*\\|[^|]*\\|([^|]*)\\|").matcher(messages(user));
        String key = null;
        String id = null;
        while (i.find()) {
            key = i.group(1);
            id = i.group(2);
        }
        // The user accepts first; only then can the manager accept, and that accept must answer
        // "1".
        Phone.action("manageGroupInviByUser&groupinvitationid=" + id + "&acceptflag=Y&key=" + key
            + "&pid=" + user[0]);
        assertEquals("1", Phone.action("manageGroupUser&groupinvitationid=" + id + "&acceptflag=Y&pid="
            + owner[0]));
    }

    /** Invite to Group, from the groups list. */
    private static void invite(String group, String number, String message) {
        // Selects the group's row, then presses Invite to Group on it.
        Phone.choose(group, "Invite to Group");
        Phone.type("Mobile Number:", number);
        Phone.type("Message:", message);
        Phone.press("Invite");
    }

    private static void groups() {
        Phone.see(Phone.MAIN_MENU);
        // "SELECT" opens the list entry the same way the centre key would.
        Phone.choose("Groups", "SELECT");
    }

    @Test
    public void createGroupsAndSeeTheirMembers() throws Exception {
        String[] asha = user("Asha");
        Phone.signedIn(asha[1], "pw");
        groups();
        // A new user has no groups, so an alert comes before the list.
        Phone.see("Currently your are not a member of any group.");
        Phone.press("Ok");
        Phone.choose("[Create New]", "SELECT");
        Phone.press("Create");
        Phone.see("Group Name is empty.");
        Phone.press("Ok");
        // The hyphen makes the name invalid.
        Phone.type("Group Name: ", "Fam-ily");
        Phone.press("Create");
        Phone.see("No special characters allowed in Group Name.");
        Phone.press("Ok");
        Phone.type("Group Name: ", "Family");
        Phone.press("Create");
        Phone.see("Group successfully created.");
        Phone.press("Ok");
        Phone.choose("[Create New]", "SELECT");
        // "family" is refused against the existing "Family", so the name check ignores case.
        Phone.type("Group Name: ", "family");
        Phone.press("Create");
        Phone.see("Group name already exists.");
        Phone.press("Ok");
        Phone.press("Back");

        // Groups the user manages are listed with " *" after the name; Asha created Family, so its
        // row is "Family *".
        Phone.choose("Family *", "Members");
        Phone.see("Members");
        String[] bala = user("Bala");
        // Chess is made on the server while the Members screen is open, so the list is left and
        // reopened to pick it up.
        join(group(asha, "Chess"), asha, bala);
        Phone.press("Back");
        Phone.see("[Create New]");
        Phone.press("Back");
        groups();
        Phone.choose("Chess *", "Members");
        Phone.see("Bala Test");
        // Row 0 is the heading; rows 1 and 2 are the manager and Bala, whose icons must differ.
        List members = (List) Phone.current();
        assertNotSame("the manager has the admin icon", members.getImage(1), members.getImage(2));
        // the heading row names no member: Send Message there does nothing
        Phone.choose("Members", "Send Message");
        // The same List object means no new screen was shown.
        assertTrue(Phone.screen(), Phone.current() == members);
    }

    @Test
    public void unsubscribeAsMemberAndAsManagerAfterAssigningANewOne() throws Exception {
        String[] asha = user("Asha");
        String[] bala = user("Bala");
        String[] chitra = user("Chitra");
        // Club gets two members so a new manager can be chosen from it; Poker and Home give the
        // users other groups besides Club.
        String club = group(asha, "Club");
        join(club, asha, bala);
        join(club, asha, chitra);
        join(group(chitra, "Poker"), chitra, bala);
        group(asha, "Home");

        Phone.signedIn(bala[1], "pw");
        groups();
        // Bala is a plain member of Club, so unsubscribing succeeds at once.
        Phone.choose("Club", "Unsubscribe");
        Phone.see("You have successfully unsubscribed the group");

        Phone.signedIn(asha[1], "pw");
        groups();
        // The manager's unsubscribe is refused until someone else manages the group; the alert
        // leads to the member list for Assign.
        Phone.choose("Club *", "Unsubscribe");
        Phone.see("Please assign new group manager.");
        Phone.press("Ok");
        Phone.choose("Chitra Test", "Assign");
        Phone.see("New group manager has been assigned to the group.");
        Phone.press("Ok");
        // After Assign, Asha's row has lost its " *", and a plain unsubscribe works.
        Phone.choose("Club", "Unsubscribe");
        Phone.see("You have successfully unsubscribed the group");
        // The reply's '$' sections are split; section 1 lists the group names by '|' and section 2
        // lists a pid at the same index. The assertion checks that Club's entry there is Chitra's
        // pid.
        String[] sections = Phone.action("listGroup&pid=" + chitra[0]).split("\\$");
        assertEquals(chitra[0], sections[2].split("\\|")[java.util.Arrays.asList(sections[1].split("\\|")).indexOf("Club")]);
    }

    @Test
    public void inviteAcceptAndManagePendingRequests() throws Exception {
        String[] asha = user("Asha");
        String[] bala = user("Bala");
        String[] chitra = user("Chitra");
        group(asha, "Trip");
        Phone.signedIn(asha[1], "pw");
        groups();
        Phone.choose("Trip *", "Invite to Group");
        // Both fields are empty, so the emptiness check fires.
        Phone.press("Invite");
        Phone.see("Mobile Number or Message is empty.");
        Phone.press("Ok");
        Phone.type("Mobile Number:", bala[1]);
        Phone.type("Message:", "Join our trip");
        Phone.press("Invite");
        Phone.see("Invitation sent successfully.");
        Phone.press("Ok");
        // A second invite to the same number is refused while the first is still open.
        invite("Trip *", bala[1], "Join our trip");
        Phone.see("Already invited to the group.");
        Phone.press("Ok");
        invite("Trip *", chitra[1], "Join too");
        Phone.see("Invitation sent successfully.");

        // Each invitee signs in on a new phone, opens the invitation and accepts it. This puts
        // them in the manager's pending requests.
        for (String[] invitee : new String[][] {bala, chitra}) {
            Phone.signedIn(invitee[1], "pw");
            Phone.choose("Messages", "SELECT");
            Phone.choose("Check for Messages", "Select");
            Phone.choose("Trip", "Open");
            Phone.see("INVITATION:");
            Phone.press("Accept");
            Phone.see("Your request has been sent to the group manager.");
        }

        Phone.signedIn(asha[1], "pw");
        groups();
        Phone.choose("Trip *", "Members");
        // Pending requests are listed by mobile number.
        Phone.press("Pending Invites");
        Phone.choose(bala[1], "Accept");
        Phone.see("User successfully accepted.");
        Phone.press("Ok");
        Phone.choose(chitra[1], "Deny");
        Phone.see("User successfully denied from the group.");
        Phone.press("Ok");
        // With both requests handled, the list is empty.
        Phone.see("No Pending Requests.");
        Phone.press("Back");
        // Bala is now a member, so a new invite is refused for that reason.
        invite("Trip *", bala[1], "again");
        Phone.see("Already member of the group.");

        Phone.signedIn(bala[1], "pw");
        groups();
        Phone.see("Trip");
        // Chitra was denied and belongs to no group, so listGroup answers "0".
        assertEquals("0", Phone.action("listGroup&pid=" + chitra[0]));
    }

    @Test
    public void inviteANonMemberToOtamBySms() throws Exception {
        String[] asha = user("Asha");
        group(asha, "Picnic");
        Phone.signedIn(asha[1], "pw");
        groups();
        // 919000000077 has no account, so the app offers an OTAM invitation instead.
        invite("Picnic *", "919000000077", "Come along");
        Phone.see("919000000077 is not an OTAM Member. Do you want to invite him/her, to join OTAM.");
        Phone.press("Yes");
        Phone.see("OTAM invitation successfully sent to 919000000077");
        // The server's gateway writes the invitation SMS as "number: text" into the same outbox.
        assertTrue(Phone.outbox("sms.txt").contains("919000000077: Asha Test has sent you an invitation to join OTAM."));
        // The server records each OTAM invitation as sender number and invitee number joined by
        // '|'.
        assertTrue(server.otamInvites.contains(asha[1] + "|919000000077"));
    }

    @Test
    public void buddiesShareAGroupAndGetMessages() throws Exception {
        String[] asha = user("Asha");
        Phone.signedIn(asha[1], "pw");
        Phone.choose("OTAM Buddies", "SELECT");
        // Before sharing a group, Asha has no buddies.
        Phone.see("Currently you don't have any OTAM Buddies.");
        Phone.press("Ok");

        String[] bala = user("Bala");
        String[] chitra = user("Chitra");
        String gid = group(asha, "Office");
        join(gid, asha, bala);
        join(gid, asha, chitra);
        // join signed both members in through messages; logging Chitra out leaves the two buddies
        // in different states, so their row icons must differ.
        Phone.action("logOut&pid=" + chitra[0]);
        Phone.choose("OTAM Buddies", "SELECT");
        Phone.see("OTAM BUDDIES");
        List buddies = (List) Phone.current();
        assertNotSame("signed in and out show apart", buddies.getImage(1), buddies.getImage(2));
        // Buddy rows are shown by mobile number.
        Phone.choose(bala[1], "Send Message");
        Phone.see("OTAM Buddies: " + bala[1] + ",");
        Phone.type("Message(200) :", "lunch?");
        Phone.press("Send");
        Phone.see("Message sent successfully.");
        // A message record carries the sender name, sender number and text, each followed by '|'.
        assertTrue(messages(bala).contains("M:Asha Test|" + asha[1] + "|lunch?|"));
    }

    @Test
    public void sendToChosenGroupsAndBuddies() throws Exception {
        String[] asha = user("Asha");
        String[] bala = user("Bala");
        String[] chitra = user("Chitra");
        String[] dev = user("Dev");
        String band = group(asha, "Band");
        join(band, asha, bala);
        join(band, asha, chitra);
        // Bala is in Band with Asha and Chitra and in Gym with Dev, so Dev is reachable only as a
        // buddy.
        join(group(dev, "Gym"), dev, bala);

        Phone.signedIn(bala[1], "pw");
        groups();
        Phone.see("Band");
        Phone.press("Back");
        Phone.choose("Messages", "SELECT");
        Phone.choose("Send Message", "Select");
        Phone.press("Add Groups");
        Phone.see("SELECT GROUPS");
        // The group choice has no label, so tick looks for the unlabelled choice group; only Band
        // is ticked.
        Phone.tick(null, "Band");
        Phone.press("Add");
        Phone.see("Groups Name: Band,");
        Phone.press("Add OTAM Buddies");
        Phone.see("SELECT OTAM BUDDIES");
        Phone.tick(null, dev[1]);
        Phone.press("Add");
        Phone.see("OTAM Buddies: " + dev[1] + ",");
        Phone.type("Message(200) :", "gig tonight");
        Phone.press("Send");
        Phone.see("Message sent successfully.");
        for (String[] to : new String[][] {asha, chitra, dev}) {
            String inbox = messages(to);
            // Each receiver is reached once, through either Band or the buddy list. indexOf equal
            // to lastIndexOf proves the text appears exactly once.
            assertEquals(inbox, inbox.indexOf("gig tonight"), inbox.lastIndexOf("gig tonight"));
            assertTrue(inbox, inbox.contains("M:Bala Test|" + bala[1] + "|gig tonight|"));
        }

        // a group left since it was chosen comes back invalid
        Phone.press("Ok");
        Phone.choose("Send Message", "Select");
        Phone.press("Add Groups");
        Phone.see("SELECT GROUPS");
        Phone.tick(null, "Band");
        Phone.press("Add");
        // Bala leaves Band on the server after ticking it but before sending.
        Phone.action("unSubscribeGroup&gid=" + band + "&pid=" + bala[0]);
        // Asha's number is typed in as a direct receiver alongside the chosen group.
        Phone.type("Mobile Number:", asha[1]);
        Phone.type("Message(200) :", "still on?");
        Phone.press("Send");
        Phone.see("Message sent successfully. Invalid Groups: Band,");
    }
}
