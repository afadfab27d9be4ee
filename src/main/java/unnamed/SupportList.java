/*
 * Shows a support menu whose entries open one shared text box for free-form input. When
 * Resources.pid differs from the string -1, choosing an entry opens the box and records an action
 * code; otherwise checkLogin shows a sign-in or registration prompt. Submit escapes the text and
 * sends it with that code through AdminMessageSender on a new thread. The text box's Back builds a
 * new support list.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class SupportList
extends List
implements CommandListener {
    private final OTAM app;
    private final Command selectCommand;
    private final Command backCommand;
    private final Command submitCommand;
    private final Command postBackCommand;
    private TextBox queryBox;
    /**
     * Set only when the text box is opened, and read later by the submit thread; index 1 stores 3
     * and index 2 stores 2.
     */
    private short selectedAction;

    public SupportList(OTAM app) {
        super("OTAM", List.IMPLICIT);
        this.app = app;
        // Index 0 is a bold header with the help icon, and setSelectedIndex(1) starts the cursor
        // on the first real entry.
        this.append("OTAM SUPPORT", Resources.helpIcon);
        this.append("Post Feedback", null);
        this.append("Ask Query", null);
        this.selectCommand = new Command("Select", Command.ITEM, 1);
        this.backCommand = new Command("Back", Command.BACK, 1);
        // One 300-character text box serves both actions for this list instance, so text typed for
        // one action is still there if the other is opened.
        this.queryBox = new TextBox("OTAM", "", 300, TextField.ANY);
        this.submitCommand = new Command("Submit", Command.ITEM, 1);
        this.postBackCommand = new Command("Back", Command.BACK, 1);
        this.queryBox.addCommand(this.submitCommand);
        this.queryBox.addCommand(this.postBackCommand);
        this.queryBox.setCommandListener(this);
        this.addCommand(this.selectCommand);
        this.addCommand(this.backCommand);
        this.setFont(0, Resources.boldFont);
        this.setSelectedIndex(1, true);
        this.setCommandListener(this);
    }

    @Override
    public final void commandAction(Command c, Displayable displayable) {
        block7 : {
            // On an IMPLICIT list, pressing the select key delivers List.SELECT_COMMAND, so it
            // behaves the same as the Select command.
            if (this.selectCommand == c || c == List.SELECT_COMMAND) {
                if (Resources.pid != "-1") {
                    switch (this.getSelectedIndex()) {
                        case 1: {
                            this.app.display.setCurrent(this.queryBox);
                            this.selectedAction = 3;
                            break;
                        }
                        case 2: {
                            this.app.display.setCurrent(this.queryBox);
                            this.selectedAction = 2;
                            break;
                        }
                        case 3: {
                            this.app.display.setCurrent(this.queryBox);
                            this.selectedAction = 1;
                            break;
                        }
                    }
                } else {
                    this.app.checkLogin(this);
                }
            } else if (this.backCommand == c) {
                this.app.display.setCurrent(this.app.getMainMenu());
                // System.gc only asks the VM to reclaim the screen that was just left.
                System.gc();
            }
            // The submit and back checks sit outside the list branch because those commands come
            // from the text box, which shares this listener.
            if (this.submitCommand == c) {
                Thread t = new Thread(new Runnable(){
                    public final void run() {
                        AdminMessageSender.sendAdminMessage(app, Escaper.escape(queryBox.getString()), selectedAction);
                        System.gc();
                    }
                });
                this.app.showProcessing();
                t.start();
                break block7;
            }
            if (this.postBackCommand == c) {
                // Back from the text box builds a new SupportList instead of returning to this
                // one, and the new list has its own empty text box.
                this.app.display.setCurrent(this.app.getSupportList());
                System.gc();
            }
        }
    }
}
