/*
 * Asks the server whether a newer build exists by sending a checkForUpdate request with the pid,
 * MIDlet-Name and URL-encoded MIDlet-Version, then reads the reply as text. A reply of "0" means
 * up to date and "-1" a server error. Anything else is a "version|url" pair: the URL is kept in
 * AppSettings.downloadUrl and an alert shows the version. Mode 0 reports each outcome and failure
 * with an alert, while other modes skip the error alerts and go on to the main menu.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;

/**
 * Checks the server for a newer version of the application
 */

public final class UpdateChecker {
    /**
     * Check for updates on server
     */
    public static void checkForUpdate(OTAM midlet, short mode) {
        try {
            // The DataTransfer is created before the serverReached test, so its constructor runs
            // even when the check is skipped.
            DataTransfer dataTransfer = new DataTransfer(midlet);

            if (!Resources.serverReached) {
                // With the server unreached, this returns without any alert or screen change in
                // every mode.
                return;
            }

            byte[] methodOutput;
            if ((methodOutput = dataTransfer.receive(midlet,
                    "action=checkForUpdate&pid=" +
                    Resources.pid +
                    "&productname=" +
                    midlet.getAppProperty("MIDlet-Name") +
                    "&version=" +
                    UrlEncoder.urlEncode(midlet.getAppProperty(
                    "MIDlet-Version")))) == null) {
                // A null reply shows this alert in every mode, not only mode 0.
                midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
                return;
            }
            // The reply bytes are decoded with the platform default encoding.
            String overFlow = new String(methodOutput);
            if ("0".equals(overFlow)) {
                //latest version already installed
                if (mode == 0) {
                    midlet.showAlert("You have latest version installed." ,AlertType.INFO, midlet.getMainMenu());
                } else if(51200 > MessageHelper.countMessages(midlet)){
                    midlet.display.setCurrent(midlet.getMainMenu());
                } else {
                    midlet.showAlert("No space for new messages.Please delete some messages." ,AlertType.INFO, midlet.getInboxList());
                }
                return;
            } else if ("-1".equals(overFlow)) {
                //Server Internal Error. Please try again.
                if (mode == 0) {
                    midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
                    return;
                }
                //just proceed further
                midlet.display.setCurrent(midlet.getMainMenu());
            } else {
                // A Newer version exists.
                    AppSettings.downloadUrl =
                            overFlow.substring(overFlow.indexOf("|") + 1);
                    // A reply "V|U" stores "U" as the download URL and shows "V" here. A reply
                    // without "|" makes substring(0, -1) throw StringIndexOutOfBoundsException,
                    // which is caught below after downloadUrl already holds the whole reply.
                    midlet.showCodeAlert("Download latest OTAM version " + overFlow.substring(0, overFlow.indexOf("|")) +
                            ".\n Note : Updating process will close OTAM.", AlertType.INFO, midlet.getMainMenu(), (short) 14);
                    return;
            }
        } catch (NumberFormatException e) {
            // Each catch alerts only in mode 0: IOException and SecurityException get their own
            // messages, and the rest get the generic one.
            if (mode == 0) {
                midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
            }
        } catch (StringIndexOutOfBoundsException e) {
            if (mode == 0) {
                midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
            }
        } catch (IOException e) {
            if (mode == 0) {
                midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, midlet.getMainMenu());
            }
        } catch (NullPointerException e) {
            if (mode == 0) {
                midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
            }
        } catch (SecurityException e) {
            if (mode == 0) {
                midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR,midlet.getMainMenu());
            }
        } catch (Exception e) {
            if (mode == 0) {
                midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
            }
        } catch (Throwable e) {
            if (mode == 0) {
                midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMainMenu());
            }
        }
        // a failed background check just proceeds further
        if (mode != 0) {
            midlet.display.setCurrent(midlet.getMainMenu());
        }
    }

}
