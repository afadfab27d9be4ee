/*
 * Builds the application's implicit main menu list and sends its selections and soft-key commands
 * to OTAM screens or background tasks. The eight list entries are appended in a fixed order that
 * commandAction's switch relies on by index. The login-dependent commands are created in the
 * constructor but attached only by updateCommands, which must be called to show login,
 * registration or sign-out. Network work such as backup, restore, group and member listing, update
 * checks and sign-out runs on a new Thread after otam.showProcessing, so the event thread is not
 * blocked.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The class extends javax.microedition.lcdui.List and implements javax.microedition.lcdui.CommandListener
 * to create main menu of the application.
 */

public final class MainMenu2 extends List implements CommandListener {

    /**
     * Owner of the display, screens and alerts; every action is routed through it.
     */
    private final OTAM otam;

    private Command selectCommand;
    private Command inboxCommand;
    private Command inviteCommand;
    private Command updateCommand;
    private Command signOutCommand;
    private Command checkCompatCommand;
    private Command registerCommand;
    private Command loginCommand;
    private Command smsRegisterCommand;

    public MainMenu2(OTAM otam) {

        super("OTAM", Choice.IMPLICIT);
        this.otam = otam;

        // Priorities order the commands in the menu: Login, Registration and SMS Registration (2
        // to 4) sit between Select and Inbox.
        selectCommand = new Command("Select", Command.OK, 1);
        inboxCommand = new Command("Inbox", Command.OK, 5);
        checkCompatCommand = new Command("Check Compatability", Command.OK, 6);
        inviteCommand = new Command("Invite to OTAM", Command.OK, 7);
        updateCommand = new Command("Update OTAM", Command.OK, 8);
        signOutCommand = new Command("Sign out", Command.OK, 9);

        loginCommand = new Command("Login", Command.OK, 2);
        registerCommand = new Command("Registration", Command.OK, 3);
        smsRegisterCommand = new Command("SMS Registration", Command.OK, 4);

        addCommand(selectCommand);
        addCommand(inboxCommand);
        addCommand(checkCompatCommand);
        addCommand(inviteCommand);
        addCommand(updateCommand);
        addCommand(UiCommands.hideCommand);
        addCommand(UiCommands.exitCommand);

        // Indices follow append order, from 0 for Save Phonebook to 7 for OTAM Support. Inserting
        // or reordering an entry shifts the cases in commandAction.
        append("Save Phonebook", Resources.contactBkIcon);
        append("Get Phonebook", Resources.contactRetIcon);
        append("Search Phonebook", Resources.callIcon);
        append("Messages", Resources.msgIcon);
        append("Groups", Resources.groupIcon);
        append("OTAM Buddies", Resources.activeIcon);
        append("Profile", Resources.userIcon);
        append("OTAM Support", Resources.helpIcon);
        setSelectedIndex(0, true);
        setCommandListener(this);

    }


    /**
     * Updated commands of the menu according to login status.
     */

    public final void updateCommands() {

        // Sign-out replaces login and both registration commands. Adding a command that is already
        // present has no effect, so repeated calls do no harm.
        if (Resources.pid != "-1") {  // User is logged in.
            this.addCommand(signOutCommand);
            this.removeCommand(loginCommand);

            this.removeCommand(registerCommand);
            this.removeCommand(smsRegisterCommand);
        } else {
            this.addCommand(loginCommand);

            // User is logged out.
            try {
                // Registration is offered only when the stored profile is empty. If the check
                // throws, the registration commands are neither added nor removed.
                if (AccountService.isProfileEmpty(otam)) {
                    this.addCommand(registerCommand);
                    this.addCommand(smsRegisterCommand);
                }
            } catch (Exception ex) {
            }


            this.removeCommand(signOutCommand);
        }


    }


    public final void commandAction(Command comm, Displayable disp) {

        // Handles both the explicit Select soft key and the implicit selection fired by pressing
        // an entry.
        if ((selectCommand == comm) || (comm == List.SELECT_COMMAND)) {
            switch (getSelectedIndex()) {
                case 0:
                    // Backup needs a pid other than "-1" and PIM support. Otherwise the user is
                    // sent to checkLogin or shown an alert that returns to this menu.
                    if (Resources.pid != "-1") {
                        if (DeviceCapabilities.hasPimSupport()) {
                            otam.showProcessing();
                            // showProcessing is called first so the processing screen is up while
                            // the backup thread runs.
                            new Thread(new Runnable() {
                                public void run() {
                                    ContactSyncer cs = new ContactSyncer();
                                    cs.backupContacts(otam);
                                }
                            }).start();
                        } else {
                            otam.showAlert("Feature not supported on your mobile phone.", AlertType.INFO, this);
                        }
                    } else {
                        otam.checkLogin(this);
                    }
                    break;

                // Restore uses the same checks and thread pattern as backup.
                case 1:
                    if (Resources.pid != "-1") {
                        if (DeviceCapabilities.hasPimSupport()) {
                            otam.showProcessing();
                            new Thread(new Runnable() {
                                public void run() {
                                    ContactSyncer cs = new ContactSyncer();
                                    cs.restoreContacts(otam);
                                }
                            }).start();
                        } else {
                            otam.showAlert("Feature not supported on your mobile phone.", AlertType.INFO, this);
                        }
                    } else {
                        otam.checkLogin(this);
                    }
                    break;
                case 2:
                    // Search, messages, profile and support only switch screens and need no pid
                    // check.
                    otam.display.setCurrent(otam.getSearchForm());
                    break;
                case 3:
                    otam.display.setCurrent(otam.getMessagesMenu());
                    break;
                case 4:
                    // The group and buddy lists are fetched on a background thread, with the short
                    // argument passed unchanged to the listing call.
                    if (Resources.pid != "-1") {
                        otam.showProcessing();
                        new Thread(new Runnable() {
                            public void run() {
                                GroupController.listGroups(otam, (short) 3);
                            }
                        }).start();
                    } else {
                        otam.checkLogin(this);
                    }

                    break;
                case 5:
                    if (Resources.pid != "-1") {
                        otam.showProcessing();
                        new Thread(new Runnable() {
                            public void run() {
                                AccountService.listMembers(otam, (short) 23);
                            }
                        }).start();

                    } else {
                        otam.checkLogin(this);
                    }
                    break;
                case 6:
                    otam.display.setCurrent(otam.getProfileMenu());
                    break;
                case 7:
                    otam.display.setCurrent(otam.getSupportList());
                    break;
            }
        } else if (comm == inboxCommand) {
            if (Resources.pid != "-1") {
                otam.display.setCurrent(otam.getInboxList());
            } else {
                otam.checkLogin(this);
            }
        } else if (comm == checkCompatCommand) {
            // OTAM.features is recomputed from the handset's system properties on every press,
            // before the compatibility form is requested.
            OTAM.features = DeviceCapabilities.getFeatures();
            otam.display.setCurrent(otam.getCompatibilityForm((short) 0));
        } else if (comm == inviteCommand) {
            if (Resources.pid != "-1") {
                otam.display.setCurrent(new InviteForm2(otam, ""));
            } else {
                otam.checkLogin(this);
            }
        } else if (comm == updateCommand) {
            // The update check runs whether or not a pid is set.
            otam.showProcessing();
            new Thread(new Runnable() {
                public void run() {
                    UpdateChecker.checkForUpdate(otam, (short) 0);
                }
            }).start();

        } else if (comm == signOutCommand) {
            if (Resources.pid != "-1") {
                otam.showProcessing();
                new Thread(new Runnable() {
                    public void run() {
                        AccountService.logOut(otam);
                    }
                }).start();
            } else {
                otam.checkLogin(this);
            }
        } else if (comm == UiCommands.hideCommand) {
            // Hide suspends the MIDlet, while Exit ends it through notifyDestroyed.
            otam.suspend();
        } else if (comm == UiCommands.exitCommand) {
            otam.notifyDestroyed();
        } else if (comm == loginCommand) {
            // Goto login screen.
            otam.display.setCurrent(otam.getSignInForm());
        } else if (comm == registerCommand) {
            // Registration is routed through checkLogin with this menu, the same call used for
            // features that need a pid.
            otam.checkLogin(this);
        } else if (comm == smsRegisterCommand) {
            // A new SMS registration form is built on each press and given this menu.
            otam.display.setCurrent(new SmsRegistrationForm(otam, this));
        }
    }


}
