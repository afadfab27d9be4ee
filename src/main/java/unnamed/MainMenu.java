/*
 * Shows the top menu of four rows, with "Messages" in bold as a heading and "Inbox" preselected.
 * While Resources.pid still holds its initial "-1", selecting any row runs the midlet's login
 * check instead. Otherwise Inbox opens while MessageHelper.countMessages stays under 51200, Send
 * Message opens an empty compose form, and Check for Messages loads messages on a background
 * thread behind the processing screen.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {

    private final OTAM midlet;
    private final Command selectCommand;
    private final Command backCommand;

    public MainMenu(OTAM midlet) {
        super("OTAM", Choice.IMPLICIT);
        this.midlet = midlet;
        append("Messages", Resources.msgIcon);
        append("Inbox", Resources.inboxIcon);
        append("Send Message", Resources.postIcon);
        append("Check for Messages", Resources.checkIcon);
        selectCommand = new Command("Select", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(selectCommand);
        addCommand(backCommand);
        setFont(0, Resources.boldFont);
        setSelectedIndex(1, true);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (selectCommand == c || c == List.SELECT_COMMAND) {
            if(Resources.pid=="-1"){
              midlet.checkLogin(this);
              return;
            }
            // Row 0 has no case, so selecting the "Messages" heading does nothing.
            switch (getSelectedIndex()) {
                case 1:
                    // At 51200 or more the alert is shown instead, with the inbox list as the
                    // screen that follows it.
                    if(51200>MessageHelper.countMessages(midlet))
                    midlet.display.setCurrent(midlet.getInboxList());
                    else
                    midlet.showAlert("No space for new messages.Please delete some messages.", AlertType.INFO, midlet.getInboxList());
                    break;
                case 2:
                    midlet.display.setCurrent(midlet.getComposeForm(null, null, (short) 4));
                     break;
                
                case 3:
                    Thread task = new Thread(new Runnable() {
                         public void run(){
                            MessageHelper.loadMessages(midlet, (short) 0);
                        }
                    });
                    // The processing screen is set before the thread starts, so it is already
                    // showing while MessageHelper.loadMessages runs off the event thread.
                    midlet.showProcessing();
                    task.start();
                    break;
            }
        }
        else if (backCommand == c) {
            midlet.display.setCurrent(midlet.getMainMenu());
            System.gc();
        }
        return;
    }
}
