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
    private boolean[] savedFlags;      // Selected flags of the group list
    private boolean[] defaultFlags;      // Selected flags of the buddy list
    private StringItem headerItem;


    public SelectionForm(OTAM otam, short mode, short tag, boolean[] savedFlags, boolean[] defaultFlags) {
        super("OTAM");

        this.otam = otam;
        this.mode = mode;
        this.tag = tag;
        this.savedFlags = savedFlags;
        this.defaultFlags = defaultFlags;

        addCommand = new Command("Add", Command.ITEM, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        choiceGroup = new ChoiceGroup(null, Choice.MULTIPLE);
        choiceGroup.setFitPolicy(Choice.TEXT_WRAP_ON);


        if (mode == 22) {
            buildBuddyList();
            if (defaultFlags.length != 0) {
                choiceGroup.setSelectedFlags(defaultFlags);
            }
        } else if (mode == 21) {
            buildGroupList();
            if (savedFlags.length != 0) {
                choiceGroup.setSelectedFlags(savedFlags);
            }
        }


        addCommand(backCommand);

        setCommandListener(this);


    }

    /**
     * Handles action of commands.
     */

    public final void commandAction(Command c, Displayable d) {
        if (addCommand == c) {

            boolean[] savedFlg = new boolean[choiceGroup.size()];
            choiceGroup.getSelectedFlags(savedFlg);

            if (mode == 22)
                otam.display.setCurrent(otam.getComposeForm(savedFlags, savedFlg, tag));
            else if (mode == 21)
                otam.display.setCurrent(otam.getComposeForm(savedFlg, defaultFlags, tag));

        } else if (backCommand == c) {

            otam.display.setCurrent(otam.getComposeForm(savedFlags, defaultFlags, tag));
            System.gc();


        }
    }


    /**
     * Builds the list of OTAM buddies from their ids and statuses.
     */

    private void buildBuddyList() {

        for (int i = 0; i < AccountService.memberIds.size(); i++) {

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

        for (int i = 0; i < GroupController.groupIds.size(); i++) {
            choiceGroup.append((String) GroupController.groupIds.elementAt(i), null);
        }

        headerItem = new StringItem(null, "SELECT GROUPS", StringItem.PLAIN);
        headerItem.setFont(Resources.boldFont);
        headerItem.setLayout(Item.LAYOUT_LEFT);
        this.append(headerItem);

        if (GroupController.groupIds.size() == 0) {
            this.append("Currently your are not a member of any group.");
        } else {
            this.append(choiceGroup);
            addCommand(addCommand);
        }
    }

}
