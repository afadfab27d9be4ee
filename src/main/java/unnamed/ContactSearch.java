/*
 * Sends a search query for the current pid to the server and turns the reply into either an alert
 * on the search form or a member list screen. The matches are stored in the static results Vector,
 * split on "$", before the member list screen is shown. Every failure path, including thrown
 * exceptions, ends in an alert that returns to the search form.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * This class searches contacts on the server and keeps the matches.
 * This is a utility class with a single static method.
 */

public final class ContactSearch {

    /**
     * Assigned only after a reply that is neither "-1" nor "0". Alerts and errors leave the
     * previous matches in place.
     */
    public static Vector results;


    public static void searchContacts(OTAM otam, String text, StringBuffer fields) {

        DataTransfer dataTransfer = null;

        try {

            dataTransfer = new DataTransfer(otam);

            // Checked after the DataTransfer is constructed. Returning here shows no alert and
            // leaves results untouched.
            if (Resources.serverReached == false)
                return;


            StringBuffer stb = new StringBuffer();
            stb.append("action=searchContact");
            stb.append("&pid=" + Resources.pid);
            // The search text is URL-encoded, but fields is appended as given, so the caller must
            // pass it already encoded for a query string.
            stb.append("&find=" + UrlEncoder.urlEncode(text));
            stb.append("&field=" + fields);

            String str = stb.toString();

            byte[] responseMsg = dataTransfer.receive(otam, str);

            if (responseMsg != null) {
                String responseString = new String(responseMsg);

                // The reply "-1" means a server error and "0" means no matches. Anything else is
                // treated as the "$"-separated match list.
                if ("-1".equals(responseString)) {
                    otam.showAlert("Server Communication Error. Please try again.", AlertType.INFO, otam.getSearchForm());
                    return;
                } else if ("0".equals(responseString)) {
                    otam.showAlert("No matching contact found.", AlertType.INFO, otam.getSearchForm());
                    return;
                }

                results = StringSplitter.split(responseString, "$");
                otam.display.setCurrent(otam.getMemberListScreen((short) 7, ""));


            } else {
                otam.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, otam.getSearchForm());
                return;
            }

        } catch (NumberFormatException nfe) {
            otam.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, otam.getSearchForm());
            return;
        } catch (StringIndexOutOfBoundsException sie) {
            otam.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, otam.getSearchForm());
            return;
        } catch (IOException ex) {
            otam.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, otam.getSearchForm());
            return;
        } catch (NullPointerException ne) {
            otam.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, otam.getSearchForm());
            return;
        } catch (SecurityException ex) {
            otam.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, otam.getSearchForm());
            return;
        } catch (Exception ex) {
            otam.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, otam.getSearchForm());
            return;
        }

    }
}
