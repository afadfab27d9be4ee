/*
 * Runs the app from a fresh start, where the Compatibility screen lists its features and leads to
 * registration, then checks that once an account has signed in, a restart shows the splash text
 * and goes straight to the main menu, which Exit closes.
 */
package otam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the first run shows Compatibility, then registration; later runs the main menu. */
public class StartTest extends Phone {


    @Test
    public void firstRunShowsCompatibilityThenRegistrationLaterRunsTheMainMenu() throws Exception {
        Phone.startNew();
        Phone.see("Compatibility");
        String features = Phone.screen();
        assertTrue(features, features.contains("1) Save Contacts") && features.contains("Group Messaging")
            && features.contains("Proceed to Registration?"));
        Phone.press("Ok");
        Phone.see("Get Registration Key");

        // The account is made outside the registration screens, and the test signs in with it from
        // Login instead.
        Phone.account("91", "9800000001", "secret", "Asha", "Rao");
        Phone.press("Login");
        Phone.signIn("919800000001", "secret");
        Phone.restart();
        Phone.see("powered by Brightfield");
        Phone.see(Phone.MAIN_MENU);
        Phone.press("Exit");
        Phone.pause(300);
        assertFalse(Phone.screen().contains(Phone.MAIN_MENU));
    }
}
