/*
 * Sends a free-text message with a service type from the signed-in user to the server and reports
 * the result over the support list. The replies "-1" and "0" show failure alerts, and any other
 * text counts as sent. Nothing is sent or shown when Resources.serverReached is false.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;

public final class AdminMessageSender {
	public static void sendAdminMessage(OTAM otam, String message,
			short serviceType) {
		byte[] response;
		// Exceptions are caught and shown over the support list; errors that are not Exceptions
		// are not caught here.
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				// Only the message text is URL-encoded. serviceType is appended as a number and
				// the pid is appended as stored.
				if ((response = dataTransfer.receive(otam,((new StringBuffer("action=adminMessageReceive&serviceTypeId=")).append(serviceType).append("&spid=").append(Resources.pid).append("&msg=").append(UrlEncoder.urlEncode(message)).toString()))) != null) {
					String strresponse = new String(response);
					if ("-1".equals(strresponse)) {
						otam.showAlert("Server Communication Error. Please try again.", AlertType.INFO, otam.getSupportList());
					} else if ("0".equals(strresponse)) {
						otam.showAlert("Message sending failed. ", AlertType.INFO, otam.getSupportList());
					} else {
						otam.showAlert("Message sent successfully. ", AlertType.INFO,otam.getSupportList());
					}
				} else {
					otam.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, otam.getSupportList());
				}
			}
		} catch (NumberFormatException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSupportList());
		} catch (StringIndexOutOfBoundsException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSupportList());
		} catch (IOException e) {
			otam.showAlert(
					"Error while connecting to server. Please try again.",
					AlertType.ERROR, otam.getSupportList());
		} catch (NullPointerException npe) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSupportList());
		} catch (SecurityException e) {
			otam.showAlert(
					"Security exception. Please check your "
							+ "phone's suite settings and grant permissions.",
					AlertType.ERROR, otam.getSupportList());
		} catch (Exception e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSupportList());
		}
	}
}
