/*
 * Stand-in for the phone's SMS (JSR-120): MicroEmulator opens this class for
 * sms:// URLs. A sent text message goes to the outbox (stubs.Outbox, sms.txt).
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

import stubs.Outbox;

public class Connection implements ClosedConnection, MessageConnection {

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        // Rejects "binary", which WMA accepts; only "text" messages exist here.
        if (!"text".equals(type)) {
            throw new IllegalArgumentException("unsupported message type " + type);
        }
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        if (address == null) {
            throw new IOException("connection closed");
        }
        // sms://+NUMBER[:port]
        Text text = (Text) message;
        String to = text.address.substring("sms://".length());
        int port = to.indexOf(':');
        if (port != -1) {
            to = to.substring(0, port);
        }
        if (to.startsWith("+")) {
            to = to.substring(1);
        }
        // Hands number, stripped of port and +, and text to Outbox.deliver instead of sending
        // anything.
        Outbox.deliver("sms.txt", to, text.text);
    }

    public void close() {
        address = null;
    }
}
