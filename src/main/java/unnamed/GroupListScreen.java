/*
 * Builds an implicit list in one of two layouts chosen by the mode passed in. Mode 3 shows a
 * "GROUPS" heading, a "[Create New]" row and one row per GroupController.groupNames entry, while
 * mode 23 shows an "OTAM BUDDIES" heading and one row per AccountService.memberIds entry.
 * commandAction turns the selected row back into an index into those shared vectors by subtracting
 * the fixed rows above them: 2 for groups and 1 for buddies. That mapping holds only while the
 * vectors keep the order they had when the list was filled. Member loading and unsubscribing run
 * on a new thread after midlet.showProcessing(), and the other actions switch the midlet's display
 * to another screen.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List screen showing the user's groups
 * or the OTAM buddies
 */
public final class GroupListScreen extends List implements CommandListener {

    private final OTAM midlet;
    private Command backCommand;
    private Command sendCommand;
    private Command inviteCommand;
    private Command unsubscribeCommand;
    private Command membersCommand;

    /**
     * Holds the row chosen by the latest command; the member-loading and unsubscribe threads read
     * this field when they run, not when they are created.
     */
    private int selectedIndex;
    /**
     * 3 selects the groups layout and 23 the buddies layout. The same value picks the branch in
     * commandAction and is handed on to the compose form.
     */
    private short mode;

    /**
     * initializes the group list screen
     */
    public GroupListScreen(OTAM midlet, short mode) {
        super("OTAM", List.IMPLICIT);
        this.midlet = midlet;
        this.mode = mode;

        sendCommand = new Command("Send Message", Command.ITEM, 1);
        inviteCommand = new Command("Invite to Group", Command.ITEM, 1);
        membersCommand = new Command("Members", Command.ITEM, 1);
        unsubscribeCommand = new Command("Unsubscribe", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);

        // Each populate method adds its own item commands, so mode 3 gets four of them and mode 23
        // only Send. Back is added afterwards in both layouts.
        if (this.mode == 3) {
            populateGroups();
        } else if (this.mode == 23) {
            populateBuddies();
        }
        addCommand(backCommand);
        // Row 0 is the heading in both layouts, so it is the row drawn in bold.
        setFont(0, Resources.boldFont);
        // a list of no buddies holds only its heading
        if (size() > 1) {
            // Preselects the first row under the heading: "[Create New]" for groups, or the first
            // buddy.
            setSelectedIndex(1, true);
        }

        setCommandListener(this);
    }

    /*
    * (non-Javadoc)
    * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
    */
    public final void commandAction(Command command, Displayable displayable) {
        // A tap on an implicit list arrives as List.SELECT_COMMAND and is handled with the same
        // selected row as the menu commands.
        selectedIndex = getSelectedIndex();
        if (command == backCommand) {
            // Back leaves for the main menu from any row, including the heading.
            midlet.display.setCurrent(midlet.getMainMenu());
            return;
        } else if (mode  == 3) {
            switch (selectedIndex) {
                case 0:
                    // The heading row ignores every command.
                    return;
                case 1:
                    //create the group
                    midlet.display.setCurrent(midlet.getGroupCreateForm());
                    return;
                default:
                {
                    if (command == sendCommand) {
                        //goes to choice screen
                        boolean[] defaultSettings = new boolean[GroupController.groupIds.size()];
                        defaultSettings[selectedIndex - 2] = true;
                        // openComposeForm is called with the mode before getComposeForm fetches
                        // the form to show.
                        midlet.openComposeForm(mode);
                        midlet.display.setCurrent(midlet.getComposeForm(defaultSettings, null, mode));
                        return;
                    } else if (command == inviteCommand) {
                        //show invitation screen for invitations to a group
                        midlet.display.setCurrent(midlet.getInviteForm(selectedIndex - 2));
                        return;
                    } else if (command == membersCommand || command == List.SELECT_COMMAND) {
                        //retrieve all the members in the group
                        Thread memberLoadingThread = new Thread(new Runnable() {
                            public final void run() {
                                GroupController.loadGroupUserDetails(
                                    midlet, (String)
                                    GroupController.groupIds.elementAt(selectedIndex - 2), (short) 3);
                            }
                        });
                        // showProcessing is called before start, so the processing screen is up
                        // before the background load begins.
                        midlet.showProcessing();
                        memberLoadingThread.start();
                        return;
                    } else if (command == unsubscribeCommand) {
                        //Unsubscribe from the group
                        if (((String) GroupController.groupOwners.elementAt(selectedIndex - 2)).equals(Resources.pid)) {
                            //the user owns this group: load its members first
                            Thread getMembersThred = new Thread(new Runnable() {
                                public final void run() {
                                    GroupController.loadGroupUserDetails(
                                        midlet, (String)
                                        GroupController.groupIds.elementAt(selectedIndex - 2), (short) 5);
                                }
                            });
                            midlet.showProcessing();
                            getMembersThred.start();
                        } else {
                            //unsubscribe from group
                            Thread unsubscribeGroup = new Thread(new Runnable() {
                                public final void run() {
                                    GroupController.unsubscribeGroup(
                                        midlet, (String)
                                        GroupController.groupIds.elementAt(selectedIndex - 2));
                                }
                            });
                            midlet.showProcessing();
                            unsubscribeGroup.start();
                        }
                        return;
                    }
                }
            }
        } else if (mode == 23) {
            //show send message
            if (selectedIndex > 0) {
                if (command == sendCommand || command == List.SELECT_COMMAND) {
                    //goes to choice screen
                    boolean[] defaultSettings = new boolean[AccountService.memberIds.size()];
                    // Buddy row n maps to memberIds index n-1; for example, row 1 sets
                    // defaultSettings[0].
                    defaultSettings[selectedIndex - 1] = true;
                    midlet.openComposeForm(mode);
                    midlet.display.setCurrent(
                        midlet.getComposeForm(
                            null, defaultSettings, mode));
                    return;
                }
            }
        }
    }

    /**
     * populates the groups
     */
    private void populateGroups() {
        // These four item commands exist only in the groups layout.
        addCommand(sendCommand);
        addCommand(inviteCommand);
        addCommand(membersCommand);
        addCommand(unsubscribeCommand);

        // Add 'Groups' string
        append("GROUPS", null);

        // Add [Create new] option
        append("[Create New]", null);


        // groupOwners is read at the same index as groupNames, so the two vectors must line up
        // entry by entry.
        for (int i = 0; i < GroupController.groupNames.size(); i++) {
            if (((String) GroupController.groupOwners.elementAt(
                    i)).equals(Resources.pid)) {
                // Groups owned by the user get a " *" suffix, so "Team" shows as "Team *".
                append(new StringBuffer(String.valueOf((String) GroupController.groupNames.elementAt(i))).append(" *").toString(), Resources.groupIcon);
            } else {
                append((String) GroupController.groupNames.elementAt(i), Resources.groupIcon);
            }
        }
    }

    /**
     * populates the OTAM buddies
     */
    private void populateBuddies() {
        addCommand(sendCommand);
        // add 'OTAM BUDDIES' string
        append("OTAM BUDDIES", null);

        for (int i = 0; i < AccountService.memberIds.size(); i++
                ) {
            // The status goes through toString and Integer.parseInt: 1 gets the active icon and
            // any other integer the inactive one. A non-numeric status throws
            // NumberFormatException out of the constructor.
            if (1 == Integer.parseInt(AccountService.memberStatuses.elementAt(i).toString())) {
                append((String) AccountService.memberIds.elementAt(i), Resources.activeIcon);
            } else {
                append((String) AccountService.memberIds.elementAt(i), Resources.inactiveIcon);
            }
        }
    }
}
