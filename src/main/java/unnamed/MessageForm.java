/*
 * Displays one stored message, looked up by folder name and index in MessageHelper.userMessages or
 * receivedMessages and split on "|". The prefix of the first field picks one of three layouts and
 * their commands: invitations ("I:") get Accept and Deny, admin messages ("A:") get Delete, and
 * all others get Reply, Forward and Delete. Every layout also gets Back. Accept and Deny send the
 * answer through GroupController on a new thread and remove the message when that call succeeds.
 * Back, Reply and Forward call markAsRead, which for the user folder passes the same index to
 * MessageHelper.deleteUserMessage.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class MessageForm extends Form implements CommandListener {

    private final OTAM midlet;
    /**
     * Position of the message in its folder's vector, reused by Delete, Accept, Deny and
     * markAsRead.
     */
    private int index;
    /**
     * Compared case-insensitively with "UMESSAGERS"; any other value selects receivedMessages.
     */
    private String folder;
    private Command backCommand;
    private Command acceptCommand;
    private Command denyCommand;
    private Command replyCommand;
    private Command forwardCommand;
    private Command deleteCommand;
    private String invitationId;
    private String invitationKey;
    private ComposeForm composeForm;
    private String senderInfo = "";
    /**
     * The "|" fields of the shown message; Reply takes field 1 as the number and Forward takes
     * field 2 as the text.
     */
    public Vector parts = new Vector();

    public MessageForm(OTAM midlet, String folder, int index) {
        super("OTAM");
        this.midlet = midlet;
        this.index = index;
        this.folder = folder;
        String data = "";

        if ("UMESSAGERS".toUpperCase().equals(folder.toUpperCase())) {
            data = (String) MessageHelper.userMessages.elementAt(this.index);
        } else {
            data = (String) MessageHelper.receivedMessages.elementAt(this.index);
        }
        parts = StringSplitter.split(data, "|");
        // Invitation fields: 1 is the escaped text, 2 the key, 3 the sender, 5 the id and 6 the
        // date.
        if (((String) parts.elementAt(0)).startsWith("I:")) {
            append(createStyledItem("LABEL", "SENDER:"));
            append(createStyledItem("NORMAL", (String) parts.elementAt(3)));
            append(createStyledItem("NORMAL", " "));
            append(createStyledItem("LABEL", "DATE:"));
            append(createStyledItem("NORMAL", (String) parts.elementAt(6)));
            append(createStyledItem("NORMAL", " "));
            append(createStyledItem("LABEL", "INVITATION:"));
            append(Escaper.unescape((String) parts.elementAt(1)));
            invitationId = (String) parts.elementAt(5);
            invitationKey = (String) parts.elementAt(2);
            acceptCommand = new Command("Accept", Command.ITEM, 1);
            denyCommand = new Command("Deny", Command.ITEM, 1);
            addCommand(acceptCommand);
            addCommand(denyCommand);
        } else if (((String) parts.elementAt(0)).startsWith("A:")) {
            senderInfo = (String) parts.elementAt(0);
            append(createStyledItem("LABEL", "SENDER:"));
            append(createStyledItem("NORMAL", senderInfo.substring(senderInfo.indexOf(":") + 1, senderInfo.length())));
            append(createStyledItem("NORMAL", " "));
            append(createStyledItem("LABEL", "DATE:"));
            append(createStyledItem("NORMAL", (String) parts.elementAt(4)));
            append(createStyledItem("NORMAL", " "));
            append(createStyledItem("LABEL", "MESSAGE:"));
            append(Escaper.unescape((String) parts.elementAt(2)));
           
            deleteCommand = new Command("Delete", Command.ITEM, 1);
            addCommand(deleteCommand);

        } else {
            // For other entries the date is field 3, and a first field "M:Ann" would show the
            // sender as "Ann".
            senderInfo = (String) parts.elementAt(0);
            append(createStyledItem("LABEL", "SENDER:"));
            append(createStyledItem("NORMAL", senderInfo.substring(senderInfo.indexOf(":") + 1, senderInfo.length())));
            append(createStyledItem("NORMAL", " "));
            append(createStyledItem("LABEL", "DATE:"));
            append(createStyledItem("NORMAL", (String) parts.elementAt(3)));
            append(createStyledItem("NORMAL", " "));
            append(createStyledItem("LABEL", "MESSAGE:"));
            append(Escaper.unescape((String) parts.elementAt(2)));
            replyCommand = new Command("Reply", Command.ITEM, 1);
            forwardCommand = new Command("Forward", Command.ITEM, 1);
            deleteCommand = new Command("Delete", Command.ITEM, 1);
            addCommand(replyCommand);
            addCommand(forwardCommand);
            addCommand(deleteCommand);
        }
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Commands that a layout did not add stay null, and the command passed in never equals them,
     * so those branches cannot match.
     */
    public void commandAction(final Command c, Displayable d) {
        if (backCommand == c) {
            markAsRead();
            System.gc();
            midlet.display.setCurrent(midlet.getInboxList());
        }
        if (acceptCommand == c) {
            // On success the message is removed from its folder, groups are flagged for reload,
            // and an alert leads back to the inbox list; when the call fails, this code shows
            // nothing further.
            Thread task = new Thread(new Runnable() {
                public void run() {
                    if (GroupController.respondToGroupInvitation(midlet, invitationId, "Y", invitationKey)) {
                        if ("UMESSAGERS".toUpperCase().equals(folder.toUpperCase())) {
                            MessageHelper.removeMessage(midlet, "UMESSAGERS", index);
                        }else{
                            MessageHelper.removeMessage(midlet, "RMESSAGERS", index);
                        }
                        Resources.reloadGroups = true;
                        midlet.showAlert("Your request has been sent to the group manager.", AlertType.INFO, midlet.getInboxList());
                    }
                }
            });
            midlet.showProcessing();
            task.start();
        } else if (denyCommand == c) {
            // Deny follows the same steps as Accept but does not set Resources.reloadGroups.
            Thread task = new Thread(new Runnable() {
                public void run() {
                    if (GroupController.respondToGroupInvitation(midlet, invitationId, "N", invitationKey)) {
                        if ("UMESSAGERS".toUpperCase().equals(folder.toUpperCase())) {
                            MessageHelper.removeMessage(midlet, "UMESSAGERS", index);
                        }else{
                            MessageHelper.removeMessage(midlet, "RMESSAGERS", index);
                        }
                        midlet.showAlert("Your request has been sent to the group manager.", AlertType.INFO, midlet.getInboxList());
                    }
                }
            });
            midlet.showProcessing();
            task.start();
        } else if (replyCommand == c) {
            markAsRead();
            composeForm = midlet.getComposeForm(null, null, (short) 4);
            composeForm.setMobileNumber((String) parts.elementAt(1));
            midlet.display.setCurrent(composeForm);
        } else if (forwardCommand == c) {
            markAsRead();
            composeForm = midlet.getComposeForm(null, null, (short) 4);
            // Forward copies field 2 as stored, without the unescaping that is applied when the
            // message is displayed.
            composeForm.setMessageText((String) parts.elementAt(2));
            midlet.display.setCurrent(composeForm);
        } else if (deleteCommand == c) {
            // Delete removes the entry immediately, with no confirmation and without calling
            // markAsRead.
            if ("UMESSAGERS".toUpperCase().equals(folder.toUpperCase())) {
               MessageHelper.removeMessage(midlet, "UMESSAGERS", index);
            }else{
              MessageHelper.removeMessage(midlet, "RMESSAGERS", index);
            }
            midlet.display.setCurrent(midlet.getInboxList());
        }
    }

    /**
     * Has no effect for received messages.
     */
    private void markAsRead() {
        if ("UMESSAGERS".toUpperCase().equals(folder.toUpperCase())) {
            MessageHelper.deleteUserMessage(midlet, index);
        }
    }

    private static StringItem createStyledItem(String style, String text) {
        // The text is passed as the StringItem label, so the style comes only from the font and
        // layout set below.
        StringItem item = new StringItem(text, null);
        // Any case of "label" gives a bold, left-aligned item; every other style gives a plain
        // item that forces a line break after it.
        if (style.toUpperCase().equals("LABEL".toUpperCase())) {
            item.setFont(Resources.boldFont);
            item.setLayout(Item.LAYOUT_LEFT);
        } else {
            item.setFont(Resources.plainFont);
            item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        }
        return item;
    }
}
