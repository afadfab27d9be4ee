package otam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Jobs 2 to 9: compatibility, registration key, register, SMS registration, sign in, forgot password, sign out, profile. */
public class AccountsTest extends Phone {


    /**
     * Returns the last text sent to the number, or null if none was sent. The (?m) flag makes ^
     * and $ match at each line of the outbox, and the loop keeps overwriting the match, so the
     * newest line wins. For example, the lines "919811111111: a" and "919811111111: b" give "b".
     * The numbers passed are digits only, so they match themselves inside the pattern.
     */
    private static String lastText(String box, String number) throws Exception {
        Matcher m = Pattern.compile("(?m)^" + number + ": (.*)$").matcher(Phone.outbox(box));
        String text = null;
        while (m.find()) {
            text = m.group(1);
        }
        return text;
    }

    /**
     * Reaches the sign-in form from the main menu; callers must already be on, or heading to, the
     * main menu.
     */
    private static void signInScreen() {
        Phone.see(Phone.MAIN_MENU);
        Phone.press("Login");
    }

    @Test
    public void compatibilityFollowsTheDeviceProperties() {
        // A fresh record store makes this a first start, which opens on the Compatibility screen.
        Phone.startNew();
        Phone.see("Compatibility");
        Phone.press("Main Menu");
        Phone.see(Phone.MAIN_MENU);
        // With the PIM version property set, the compatibility list includes the contact features.
        Phone.press("Check Compatability");
        Phone.see("Search phone contacts and call");
        Phone.press("Ok");
        signInScreen();
        // The property is cleared while the app runs, so the second check must drop Save Contacts.
        // This shows the check reads the property when it is pressed.
        System.clearProperty("microedition.pim.version");
        try {
            Phone.see("Sign In");
            Phone.press("Check Compatability");
            Phone.see("Peer to Peer Messaging");
            assertFalse(Phone.screen(), Phone.screen().contains("Save Contacts"));
        } finally {
            // Restores the value boot set; without this, every later test in the class would run
            // on a phone without PIM.
            System.setProperty("microedition.pim.version", "1.0");
        }
    }

    @Test
    public void registrationKeyBySmsThenRegister() throws Exception {
        Phone.startNew();
        Phone.see("Compatibility");
        Phone.press("Ok");
        Phone.see("Get Registration Key");
        Phone.press("Get Key");
        Phone.see("Mobile Number is empty.");
        Phone.press("Ok");
        Phone.type("Country Code:", "91");
        Phone.type("Mobile Number:", "9811111111");
        Phone.press("Get Key");
        Phone.see("Registration Key successfully sent to 919811111111");
        // The real key is taken from the SMS outbox by stripping the fixed prefix, so the test
        // never needs the server's key generator.
        String key = lastText("sms.txt", "919811111111").replace("Your OTAM registration key: ", "");
        Phone.press("Ok");

        Phone.see("Register");
        Phone.type("Password:", "secret1");
        // Picks a key that surely differs from the real one: "111111" if the real key happens to
        // be "000000", else "000000". This makes the failed-registration alert certain.
        Phone.type("Registration Key:", "000000".equals(key) ? "111111" : "000000");
        Phone.type("First Name:", "Ravi");
        // The hyphen in "K-" triggers the special-character check before any key check.
        Phone.type("Last Name:", "K-");
        Phone.press("Register");
        Phone.see("No special characters allowed in First Name & Last Name.");
        Phone.press("Ok");
        Phone.type("Last Name:", "Kumar");
        Phone.press("Register");
        Phone.see("Registration failed. Please check Registration Key");
        Phone.press("Ok");
        Phone.type("Registration Key:", key);
        // The correct key stays in its field while the password is emptied, so only the
        // empty-field check can fail here.
        Phone.type("Password:", "");
        Phone.press("Register");
        Phone.see("Mobile Number or Country Code or Password or Registration Key is empty.");
        Phone.press("Ok");
        Phone.type("Password:", "secret1");
        Phone.press("Register");
        // The login number joins the country code and the mobile number: 91 + 9811111111.
        Phone.see("Registration successful. Your login number is 919811111111");
        Phone.press("Ok");
        Phone.see(Phone.MAIN_MENU);
        Phone.press("Sign out");

        // the profile is saved: the next start opens the main menu, and the number is registered
        Phone.restart();
        Phone.see(Phone.MAIN_MENU);
        Phone.press("Login");
        // The Registration command leads to a menu whose Get Key entry reopens the key form from
        // the sign-in screen.
        Phone.press("Registration");
        Phone.choose("Get Key", "Select");
        Phone.see("Get Registration Key");
        Phone.type("Country Code:", "91");
        Phone.type("Mobile Number:", "9811111111");
        Phone.press("Get Key");
        // The same number cannot get a second key once it is registered.
        Phone.see("This Mobile number is already registered with OTAM.");
    }

    @Test
    public void withoutSmsOnThePhoneTheServerTextsTheKey() throws Exception {
        // Without the WMA property the phone cannot send SMS, yet the key still reaches sms.txt,
        // written by the server's gateway.
        System.clearProperty("microedition.wma.version");
        try {
            Phone.startNew();
            Phone.press("Ok");
            Phone.see("Get Registration Key");
            Phone.type("Country Code:", "44");
            Phone.type("Mobile Number:", "7700900123");
            Phone.press("Get Key");
            Phone.see("Registration Key successfully sent to 447700900123");
            assertTrue(lastText("sms.txt", "447700900123").startsWith("Your OTAM registration key: "));
        } finally {
            // Puts back the value boot set, so SMS works again for the following tests.
            System.setProperty("microedition.wma.version", "1.1");
        }
    }

    @Test
    public void smsRegistrationInfo() {
        Phone.startNew();
        Phone.press("Main Menu");
        Phone.see(Phone.MAIN_MENU);
        Phone.press("SMS Registration");
        // Only part of the instruction text is matched.
        Phone.see("sending 'OTAM' as an SMS");
        Phone.press("OK");
        Phone.see(Phone.MAIN_MENU);
    }

    @Test
    public void signInChecksFieldsPasswordAndSubscription() throws Exception {
        // The account is registered and paid through server actions; a paid-until of 0 then makes
        // the correct sign-in report an expired subscription.
        Phone.account("91", "9822222222", "secret2", "Meena", "Iyer");
        server.setPaidUntil("919822222222", 0);
        Phone.startNew();
        Phone.press("Main Menu");
        signInScreen();
        Phone.see("Sign In");
        // Both fields are still empty, so the emptiness check fires first.
        Phone.press("Sign-in");
        Phone.see("Mobile Number or Password is empty.");
        Phone.press("Ok");
        Phone.type("Mobile Number:", "919822222222");
        Phone.type("Password:", "wrong");
        Phone.press("Sign-in");
        Phone.see("Incorrect Mobile number or password.");
        Phone.press("Ok");
        Phone.type("Mobile Number:", "919822222222");
        Phone.type("Password:", "secret2");
        Phone.press("Sign-in");
        Phone.see("Subscription Expired : Please Renew your subscription.");
        Phone.press("Ok");
        // Long.MAX_VALUE renews the subscription for good, so the same password now reaches the
        // main menu.
        server.setPaidUntil("919822222222", Long.MAX_VALUE);
        Phone.signIn("919822222222", "secret2");
        assertTrue(Phone.screen().contains("OTAM Buddies"));

        // Sign out returns to the sign-in form, not to the main menu.
        Phone.press("Sign out");
        Phone.see("You have successfully logout.");
        Phone.press("Ok");
        Phone.see("Sign In");
        Phone.press("Main Menu");
        Phone.see(Phone.MAIN_MENU);
        Phone.press("Login");
        Phone.see("Sign In");
    }

    @Test
    public void forgotPasswordTextsANewOne() throws Exception {
        // Makes a registered account, so only 919833333333 is known to the server.
        Phone.account("91", "9833333333", "secret3", "Anil", "Das");
        Phone.startNew();
        Phone.press("Main Menu");
        signInScreen();
        Phone.press("Forgot Password");
        Phone.see("Forgot Password");
        Phone.press("Get Password");
        Phone.see("Mobile Number is empty.");
        Phone.press("Ok");
        Phone.see("Forgot Password");
        Phone.type("Mobile Number:", "919800009999");
        Phone.press("Get Password");
        // An unknown number is named back in the alert.
        Phone.see("Invalid Users: 919800009999");
        Phone.press("Ok");
        Phone.see("Forgot Password");
        Phone.type("Mobile Number:", "919833333333");
        Phone.press("Get Password");
        Phone.see("New password has been sent to 919833333333");
        // Captures the run of non-space characters between "Your new password is " and ". ".
        // Signing in with it at the end proves the texted password works.
        Matcher m = Pattern.compile("Your new password is (\\S+)\\. ").matcher(lastText("sms.txt", "919833333333"));
        assertTrue(m.find());
        Phone.press("Ok");
        Phone.signIn("919833333333", m.group(1));
    }

    @Test
    public void profileChangesNamePasswordAndEmail() throws Exception {
        // The account starts with the password secret4, which the profile steps change.
        Phone.account("91", "9844444444", "secret4", "Lata", "Shah");
        Phone.startNew();
        Phone.press("Main Menu");
        signInScreen();
        Phone.signIn("919844444444", "secret4");
        // "SELECT" makes press send List.SELECT_COMMAND rather than search the screen's commands.
        Phone.choose("Profile", "SELECT");
        Phone.choose("Change Name", "Select");
        Phone.type("First Name:", "Lata");
        Phone.type("Last Name:", "Mehta");
        Phone.press("Save");
        Phone.see("Your Name has been changed sucessfully.");
        Phone.press("Ok");

        Phone.choose("Change Password", "Select");
        Phone.type("Current Password:", "secret4");
        Phone.type("New Password:", "secret5");
        // The confirm field differs from the new password, so the match check fails before the
        // current password is checked.
        Phone.type("Confirm New Password:", "secret6");
        Phone.press("Save");
        Phone.see("New Password & Confirm New Password don't match.");
        Phone.press("Ok");
        // New Password still holds secret5 and the confirm now matches, so only the wrong current
        // password can fail.
        Phone.type("Current Password:", "wrong");
        Phone.type("Confirm New Password:", "secret5");
        Phone.press("Save");
        Phone.see("Your current password is incorrect. Please try again.");
        Phone.press("Ok");
        Phone.see("Change Password");
        Phone.type("Current Password:", "secret4");
        Phone.type("New Password:", "secret5");
        Phone.type("Confirm New Password:", "secret5");
        Phone.press("Save");
        Phone.see("Your password has been changed sucessfully.");
        Phone.press("Ok");

        Phone.choose("Change Email", "Select");
        // The email field starts empty here, so Save is refused.
        Phone.press("Save");
        Phone.see("Email is empty.");
        Phone.press("Ok");
        Phone.type("Email:", "lata@example.org");
        Phone.press("Save");
        Phone.see("Your Email has been changed sucessfully.");
        Phone.press("Ok");
        Phone.press("Back");
        Phone.see(Phone.MAIN_MENU);
        Phone.press("Sign out");
        Phone.see("You have successfully logout.");
        Phone.press("Ok");
        // Signing in again with secret5 shows the change reached the server, not just the phone.
        Phone.signIn("919844444444", "secret5");
    }
}
