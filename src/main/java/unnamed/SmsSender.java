package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
    /**
     * Sends the message without a port; if that fails, retries on port 1600.
     */
    public final boolean sendSms(String mobile, String msg) throws Exception {

        String portStr = "";
        // A failure on the retry propagates to the caller; true is returned only after a send
        // succeeds.
        try {
            return sendSmsToPort(mobile, msg, portStr);
        } catch (Exception e) {
            if (portStr == "") {
                portStr = "1600";
                return sendSmsToPort(mobile, msg, portStr);
            } else {
                throw e;
            }
        }
    }

    private static boolean sendSmsToPort(String mobile, String msg, String portStr) throws IOException, Exception{
        MessageConnection msgcon = null;
        String url = "sms://+" + mobile + ":" + portStr;
        TextMessage txtmsg;
        msgcon = (MessageConnection) Connector.open(url);
        try {
            txtmsg = (TextMessage) msgcon.newMessage("text");
            txtmsg.setAddress(url);
            txtmsg.setPayloadText(msg);
            msgcon.send(txtmsg);
        } finally {
            // Closing in finally releases the connection even when newMessage or send throws. A
            // failing Connector.open leaves nothing to close.
            msgcon.close();
        }
        return true;
    }
}
