/*
 * Shows the inbox as an implicit list built from MessageHelper.userMessages and
 * MessageHelper.receivedMessages, where each stored entry is a "|"-separated string whose
 * two-character type prefix ("M:", "I:", "B:", "A:") picks the row icon. loadMessages lays out the
 * rows, and commandAction maps a selected row back to a vector position using that same layout, so
 * the two must change together. Opening a row shows a message form or, for contact entries, a
 * profile screen. Deleting removes the entry through MessageHelper and then shows the midlet's
 * inbox list again, while Back goes to the messages menu.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class InboxList extends List implements CommandListener {

    private final OTAM midlet;
    private final Command openCommand;
    private final Command deleteCommand;
    private final Command backCommand;

    public InboxList(OTAM midlet) {
        super("OTAM", Choice.IMPLICIT);
        this.midlet = midlet;
        openCommand = new Command("Open", Command.ITEM, 1);
        deleteCommand = new Command("Delete", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(openCommand);
        addCommand(deleteCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Row 0 is the header; unread messages come next, followed by the read ones.
    public void commandAction(final Command c, Displayable d) {
        // The Open command and the list's implicit select action both open the selected row.
        if (openCommand == c || c == List.SELECT_COMMAND) {
            int index = this.getSelectedIndex();
           
            // Index 0 is the "Inbox (n)" header row and is ignored, as is the -1 returned when
            // nothing is selected.
            if (index > 0) {
                // Rows are appended from the end of each vector. With 3 user and 2 received
                // entries, row 1 is userMessages[2], row 3 is userMessages[0], row 4 is
                // receivedMessages[1] (2+3-4) and row 5 is receivedMessages[0].
                if (this.getImage(index) == Resources.unreadMsgIcon || this.getImage(index) == Resources.unreadInvIcon) {
                    midlet.display.setCurrent(midlet.getMessageForm("UMESSAGERS", MessageHelper.userMessages.size() - index));
                } else if (this.getImage(index) == Resources.readMsgIcon || this.getImage(index) == Resources.readInvIcon) {
                    midlet.display.setCurrent(midlet.getMessageForm("RMESSAGERS", MessageHelper.receivedMessages.size()+MessageHelper.userMessages.size()- index));
                } else if(this.getImage(index) == Resources.adminMsgIcon && MessageHelper.userMessages.size()>=index){
                     midlet.display.setCurrent(midlet.getMessageForm("UMESSAGERS", MessageHelper.userMessages.size() - index));
                }else if(this.getImage(index) == Resources.adminMsgIcon && MessageHelper.userMessages.size()<index){
                    midlet.display.setCurrent(midlet.getMessageForm("RMESSAGERS",MessageHelper.receivedMessages.size()+MessageHelper.userMessages.size()- index));
                   
                }else if(this.getImage(index) == Resources.contactIcon && MessageHelper.userMessages.size()>=index ){
                    Vector message;
                  String uMessage =(String)MessageHelper.userMessages.elementAt(MessageHelper.userMessages.size() - index);
                  message = StringSplitter.split(uMessage, "|");
                  
                  // The third "|" field is unescaped and passed to the profile screen together
                  // with the folder name.
                  ProfileScreen form = midlet.getProfileScreenWith((short) 4, Escaper.unescape((String)message.elementAt(2)),"UMESSAGERS");
                  
                   midlet.display.setCurrent(form);
                }else if(this.getImage(index) == Resources.contactIcon && MessageHelper.userMessages.size()<index ){
                    Vector message;
                  String uMessage =(String)MessageHelper.receivedMessages.elementAt(MessageHelper.receivedMessages.size()+MessageHelper.userMessages.size() - index);
                  message = StringSplitter.split(uMessage, "|");
                  
                  ProfileScreen form = midlet.getProfileScreenWith((short) 4, Escaper.unescape((String)message.elementAt(2)),"RMESSAGERS");
                  
                   midlet.display.setCurrent(form);
                }
            }
        } else if (deleteCommand == c) {
            int index = getSelectedIndex();
            
            if (index > 0) {
                  // Deletion uses the same row-to-position arithmetic as opening and then shows
                  // the inbox list again.
                  if (this.getImage(index) == Resources.unreadMsgIcon) {
                     MessageHelper.removeMessage(midlet,"UMESSAGERS",MessageHelper.userMessages.size()-index);
                     midlet.display.setCurrent(midlet.getInboxList());
                } else if(this.getImage(index) == Resources.unreadInvIcon || this.getImage(index) == Resources.readInvIcon){
                     midlet.showAlert("The following message is an invitation to join the group. Please open it to accept or deny.", AlertType.INFO, this);
                      
                }else if (this.getImage(index) == Resources.readMsgIcon) {
                     MessageHelper.removeMessage(midlet, "RMESSAGERS", MessageHelper.receivedMessages.size()+MessageHelper.userMessages.size() -index);
                    midlet.display.setCurrent(midlet.getInboxList());
                }else if(this.getImage(index) == Resources.adminMsgIcon && MessageHelper.userMessages.size()>=index){
                     MessageHelper.removeMessage(midlet,"UMESSAGERS",MessageHelper.userMessages.size()-index);
                     midlet.display.setCurrent(midlet.getInboxList());
                }else if(this.getImage(index) == Resources.adminMsgIcon && MessageHelper.userMessages.size()<index){
                    MessageHelper.removeMessage(midlet, "RMESSAGERS", MessageHelper.receivedMessages.size()+MessageHelper.userMessages.size()-index);
                     midlet.display.setCurrent(midlet.getInboxList());
                }else if(this.getImage(index) == Resources.contactIcon && MessageHelper.userMessages.size()>=index){
                     MessageHelper.removeMessage(midlet,"UMESSAGERS",MessageHelper.userMessages.size()-index);
                     midlet.display.setCurrent(midlet.getInboxList());
                }else if(this.getImage(index) == Resources.contactIcon && MessageHelper.userMessages.size()<index){
                    MessageHelper.removeMessage(midlet, "RMESSAGERS",MessageHelper.receivedMessages.size()+MessageHelper.userMessages.size()-index);
                     midlet.display.setCurrent(midlet.getInboxList());
                }
            
            }
        }else if (backCommand == c) {
            midlet.display.setCurrent(midlet.getMessagesMenu());
            System.gc();
        }
    }

    /**
     * Re-reads both folders into the shared MessageHelper vectors and appends rows without
     * clearing the existing ones, so a second call on the same list adds the rows again;
     * reloadMessages clears the list first.
     */
    public void loadMessages() {
        MessageHelper.userMessages = MessageHelper.readMessages(midlet, "UMESSAGERS");
        
        MessageHelper.receivedMessages = MessageHelper.readMessages(midlet, "RMESSAGERS");
        // The header count is the combined size of both vectors.
        append("Inbox (" + (MessageHelper.userMessages.size() + MessageHelper.receivedMessages.size()) + ")", Resources.inboxIcon);
       
        for (int i = MessageHelper.userMessages.size() - 1; i >= 0; i--) {
            String uMessage =MessageHelper.userMessages.elementAt(i).toString();
            if (uMessage.startsWith("M:")) {
                
                // The row text is whatever lies between the two-character prefix and the first
                // "|", so an entry "M:Hello|..." shows as "Hello".
                append(uMessage.substring(2, uMessage.indexOf("|")), Resources.unreadMsgIcon);
            } else if(uMessage.startsWith("I:")) {
                
                append(uMessage.substring(2, uMessage.indexOf("|")), Resources.unreadInvIcon);
            } else if( uMessage.startsWith("B:")){
                append(uMessage.substring(2, uMessage.indexOf("|")), Resources.contactIcon);
            }else if(uMessage.startsWith("A:")){
                append(uMessage.substring(2, uMessage.indexOf("|")), Resources.adminMsgIcon);
            }
        }
        
        // Received entries come after the user entries, also taken from the end of the vector,
        // with the read icons used for "M:" and "I:".
        for (int i = MessageHelper.receivedMessages.size() - 1; i >= 0; i--) {
            String rMessage = MessageHelper.receivedMessages.elementAt(i).toString();
            if (rMessage.startsWith("M:")) {
                append(rMessage.substring(2, rMessage.indexOf("|")), Resources.readMsgIcon);
            } else if(rMessage.startsWith("I:")) {
            
                append(rMessage.substring(2, rMessage.indexOf("|")), Resources.readInvIcon);
            }else if(rMessage.startsWith("B:")){
                append(rMessage.substring(2, rMessage.indexOf("|")), Resources.contactIcon);
            }else if(rMessage.startsWith("A:")){
                append(rMessage.substring(2, rMessage.indexOf("|")), Resources.adminMsgIcon);
            }
        }
    }

    public void reloadMessages() {
        // Clearing before loading keeps the rows aligned with the vector positions that
        // commandAction computes.
        deleteAll();
        loadMessages();
    }
}
