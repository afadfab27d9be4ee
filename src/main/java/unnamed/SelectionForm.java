/*
 * Shows a multiple-choice list of buddies (mode 22) or groups (mode 21) while a message is being
 * composed, and returns the chosen flags to the compose form. The two flag arrays carry the
 * selections of both lists, so the form edits one and passes the other back unchanged. The lists
 * are read from AccountService.memberIds and memberStatuses or from GroupController.groupNames,
 * which must be filled before construction.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Class that allows user to make selection among a list of buddies or groups.
 */

public final class SelectionForm extends Form implements CommandListener {

    private final OTAM otam;
    private final Command backCommand;
    private final Command addCommand;
    private final ChoiceGroup choiceGroup;
    private final short mode;
    private final short tag;     // Passed back to the choice screen.
    private boolean[] groupFlags;      // Selected flags of the group list
    private boolean[] buddyFlags;      // Selected flags of the buddy list
    private StringItem headerItem;


    public SelectionForm(OTAM otam, short mode, short tag, boolean[] groupFlags, boolean[] buddyFlags) {
        super("OTAM");

        this.otam = otam;
        this.mode = mode;
        this.tag = tag;
        this.groupFlags = groupFlags;
        this.buddyFlags = buddyFlags;

        addCommand = new Command("Add", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        choiceGroup = new ChoiceGroup(null, Choice.MULTIPLE);
        choiceGroup.setFitPolicy(Choice.TEXT_WRAP_ON);


        if (mode == 22) {
            buildBuddyList();
            // Saved flags are restored only when the array is non-empty. A non-empty array shorter
            // than the list makes setSelectedFlags throw IllegalArgumentException.
            if (buddyFlags.length != 0) {
                choiceGroup.setSelectedFlags(buddyFlags);
            }
        } else if (mode == 21) {
            buildGroupList();
            if (groupFlags.length != 0) {
                choiceGroup.setSelectedFlags(groupFlags);
            }
        }


        // Back is always present, but Add is attached only by the build methods when the list has
        // entries. Any other mode gives an empty form with just Back.
        addCommand(backCommand);

        setCommandListener(this);


    }

    /**
     * Handles action of commands.
     */

    public final void commandAction(Command c, Displayable d) {
        if (addCommand == c) {

            // Sized to the current list so that getSelectedFlags fills one flag per entry.
            boolean[] selected = new boolean[choiceGroup.size()];
            choiceGroup.getSelectedFlags(selected);

            // Only the edited list's flags are replaced. For example, mode 21 with three groups
            // and the second one ticked passes {false, true, false} as the group flags along with
            // the old buddyFlags.
            if (mode == 22)
                otam.display.setCurrent(otam.getComposeForm(groupFlags, selected, tag));
            else if (mode == 21)
                otam.display.setCurrent(otam.getComposeForm(selected, buddyFlags, tag));

        } else if (backCommand == c) {

            // Back discards any changes and reopens the compose form with the flags this form was
            // given.
            otam.display.setCurrent(otam.getComposeForm(groupFlags, buddyFlags, tag));
            System.gc();


        }
    }


    /**
     * Builds the list of OTAM buddies from their ids and statuses.
     */

    private void buildBuddyList() {

        for (int i = 0; i < AccountService.memberIds.size(); i++) {

            // memberStatuses is read in step with memberIds. Status 1 gets the active icon and any
            // other number gets the inactive one, while a non-numeric status throws
            // NumberFormatException out of the constructor.
            if (1 == Integer.parseInt(AccountService.memberStatuses.elementAt(i).toString())) {
                choiceGroup.append((String) AccountService.memberIds.elementAt(i), Resources.activeIcon);
            } else {
                choiceGroup.append((String) AccountService.memberIds.elementAt(i), Resources.inactiveIcon);
            }

        }

        headerItem = new StringItem(null, "SELECT OTAM BUDDIES", StringItem.PLAIN);
        headerItem.setFont(Resources.boldFont);
        headerItem.setLayout(Item.LAYOUT_LEFT);
        this.append(headerItem);

        if (AccountService.memberIds.size() == 0) {
            this.append("Currently you don't have any OTAM Buddies.");
        } else {
            this.append(choiceGroup);
            addCommand(addCommand);
        }
    }

    /**
     * Builds the list of the user's groups.
     */

    private void buildGroupList() {

        for (int i = 0; i < GroupController.groupNames.size(); i++) {
            choiceGroup.append((String) GroupController.groupNames.elementAt(i), null);
        }

        headerItem = new StringItem(null, "SELECT GROUPS", StringItem.PLAIN);
        headerItem.setFont(Resources.boldFont);
        headerItem.setLayout(Item.LAYOUT_LEFT);
        this.append(headerItem);

        if (GroupController.groupNames.size() == 0) {
            this.append("Currently your are not a member of any group.");
        } else {
            this.append(choiceGroup);
            addCommand(addCommand);
        }
    }

}
