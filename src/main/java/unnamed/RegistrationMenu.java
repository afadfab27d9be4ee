/*
 * Shows a list with a bold header row and three registration actions, and opens the screen for the
 * chosen row. Activating a row by the Select command or by the list's implicit select both
 * dispatch on the selected index. Rows 1 and 2 open a RegistrationForm with different numeric
 * arguments, and row 3 opens an SmsRegistrationForm. Login switches to the midlet's sign-in form.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Contains registration menu
 */

public final class RegistrationMenu extends List implements CommandListener {
    private final OTAM midlet;
    private final Command selectCommand;
    private final Command loginCommand;


    public RegistrationMenu(OTAM midlet) {
        super("OTAM", List.IMPLICIT);
        this.midlet = midlet;

        // Row 0 is only a header; no case handles index 0, so selecting it does nothing.
        append("REGISTRATION", Resources.userIcon);
        append("Get Key", null);
        append("Register", null);
        append("via SMS", null);


        selectCommand = new Command("Select",Command.ITEM,1);
        loginCommand = new Command("Login",Command.BACK,1);

        addCommand(selectCommand);
        addCommand(loginCommand);

        setFont(0, Resources.boldFont);
        // Focus starts on the first actionable row rather than the header.
        setSelectedIndex(1, true);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // An IMPLICIT list reports a row activation as List.SELECT_COMMAND, so both commands must
        // be accepted here.
        if(selectCommand == command || command == List.SELECT_COMMAND) {
            switch (getSelectedIndex()) {
                case 1:
                    midlet.display.setCurrent(new RegistrationForm(midlet, 9));
                    break;
                case 2:
                    midlet.display.setCurrent(new RegistrationForm(midlet, 10));
                    break;
                case 3:
                    // This menu is passed along with the midlet.
                    midlet.display.setCurrent(new SmsRegistrationForm(midlet, this));
                    break;
                default:
                    break;
            }
        } else if (loginCommand == command) {
            midlet.display.setCurrent(midlet.getSignInForm());
            System.gc();
        }
    }
}
