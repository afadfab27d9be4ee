/*
 * Shows an implicit list with a bold PROFILE heading and three account actions, with the first
 * action selected at the start. Choosing an action opens midlet.getAccountForm with a code for
 * that row (18 for name, 17 for password, 19 for email), or calls checkLogin when no one is logged
 * in. Back returns to the main menu.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ProfileMenu extends List implements CommandListener {
    private final OTAM midlet;
    private final Command selectCommand;
    private final Command backCommand;

    public ProfileMenu(OTAM inMidLet) {
        super("OTAM", List.IMPLICIT);
        midlet = inMidLet;
        append("PROFILE", Resources.userIcon);
        append("Change Name", null);
        append("Change Password", null);
        append("Change Email", null);
        selectCommand = new Command("Select", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(selectCommand);
        addCommand(backCommand);
        // Row 0 is the heading, so it is set in bold and selection starts at row 1.
        setFont(0, Resources.boldFont);
        setSelectedIndex(1, true);
        setCommandListener(this);
    }

    /**
     * Reached by the Select command or by an implicit selection; row 0, the heading, matches no
     * case and does nothing.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if ((selectCommand == command) || (command == List.SELECT_COMMAND)) {
            // A pid of -1 marks that no user is signed in, so the request goes to checkLogin
            // instead.
            if(Resources.pid == "-1") {
                midlet.checkLogin(this);
                return;
            }
            switch (getSelectedIndex()) {
            case 1:
                midlet.display.setCurrent(midlet.getAccountForm((short)18));
                return;
            case 2:
                // display password change Screen
                midlet.display.setCurrent(midlet.getAccountForm((short)17));
                return;
            case 3:
                // call code for email change
                midlet.display.setCurrent(midlet.getAccountForm((short)19));
                return;
            default:
                return;
            }
        } else if (backCommand == command) {
            // back command
            midlet.display.setCurrent(midlet.getMainMenu());
            System.gc();
        }
        return;
    }
    
}
