/*
 * Shows one contact as a list whose first row is the full name and whose following rows are the
 * record's tagged entries, each drawn with an icon picked by its tag. A caller fills it with
 * loadEntry, which reads a record from ContactSearch.results, or with loadFilteredList, which
 * takes a ready string plus a folder name. Both parse the same "|"-separated format and set
 * ownerPid and uid. commandAction then acts on the selected row: it dials, invites or messages a
 * number, saves or sends the card, deletes, or goes back. The mode fixes the commands: 25 keeps
 * only Call and Back, 4 adds Delete, and the mode also picks where Back goes.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Displays the profile details
 */

public final class ProfileScreen extends List implements CommandListener {
    private final OTAM midlet;
    private final Command backCommand;
    private final Command callCommand;
    private final Command inviteCommand;
    private final Command messageCommand;
    private final Command cardCommand;
    private final Command saveCommand;
    private final Command deleteCommand;
    /**
     * The compose form built by the last Send Business Card command.
     */
    private ComposeForm cardForm;

    /**
     * Position in ContactSearch.results, set by loadEntry. Back and Delete in mode 4 also pass it
     * as the message index.
     */
    private int entryIndex;
    /**
     * Parsed from the record's second field and passed to saveBusinessCard as a string.
     */
    private int ownerPid;
    public String uid;
    private short mode;
    /**
     * Set only by loadFilteredList. Back in mode 4 and Delete call toUpperCase on it, so they need
     * that method to have run first.
     */
    private String folder;

    public ProfileScreen(OTAM midlet, short mode) {
        super("OTAM", List.IMPLICIT);
        this.midlet = midlet;
        this.mode = mode;

        backCommand = new Command("Back", Command.BACK, 1);
        callCommand = new Command("Call", Command.ITEM, 1);
        // The priorities rank the item commands from Call (1) to Delete (7).
        inviteCommand = new Command("Invite to OTAM", Command.ITEM, 2);
        messageCommand = new Command("OTAM Message", Command.ITEM, 3);
        cardCommand = new Command("Send Business Card", Command.ITEM, 5);
        saveCommand = new Command("Save", Command.ITEM, 6);
        deleteCommand = new Command("Delete", Command.ITEM, 7);

        addCommand(callCommand);
        addCommand(backCommand);
        // Mode 25 leaves only Call and Back.
        if (this.mode != 25) {
            addCommand(inviteCommand);
            addCommand(messageCommand);
            addCommand(cardCommand);
            addCommand(saveCommand);
        }

        if (this.mode == 4) {
            addCommand(deleteCommand);
        }
        setCommandListener(this);
    }


    public final void commandAction(Command command, Displayable displayable) {
        int chosenIndex;
        // Selecting a row dials it just as Call does.
        if (command == callCommand || command == List.SELECT_COMMAND) {
            chosenIndex = getSelectedIndex();
            // Only number rows qualify: not the name row, not a "-" placeholder, and not a row
            // with the email, job or organisation icon. The icons are compared by reference to the
            // shared Resources images, so rows with any other icon or none pass.
            if (chosenIndex > 0 && !"-".equals(getString(chosenIndex)) && getImage(chosenIndex) != Resources.emailIcon &&
                    getImage(chosenIndex) != Resources.jobIcon && getImage(chosenIndex) != Resources.orgIcon) {
                try {
                    // For example, a row "5551234" becomes "tel:5551234".
                    // ConnectionNotFoundException means the platform cannot handle that URL, and
                    // it is shown as an alert over this screen.
                    midlet.platformRequest(new StringBuffer("tel:").append(getString(chosenIndex)).toString());
                } catch (ConnectionNotFoundException e) {
                    midlet.showAlert("Invalid Phone Number. Please check the number " , AlertType.INFO, this);
                }
            } else {
                return;
            }
        } else if (command == inviteCommand) {
            chosenIndex = getSelectedIndex();

            if (chosenIndex > 0 && !"-".equals(getString(chosenIndex)) && getImage(chosenIndex) != Resources.emailIcon &&
                    getImage(chosenIndex) != Resources.jobIcon && getImage(chosenIndex) != Resources.orgIcon) {
                // The invite form receives the row's text as the number to invite.
                midlet.display.setCurrent(new InviteForm2(midlet,getString(chosenIndex)));
            } else {
                return;
            }
        } else if (command == messageCommand) {
            chosenIndex = getSelectedIndex();

            if (chosenIndex > 0 && !"-".equals(getString(chosenIndex)) && getImage(chosenIndex) != Resources.emailIcon &&
                    getImage(chosenIndex) != Resources.jobIcon && getImage(chosenIndex) != Resources.orgIcon) {
                // Opens a mode 4 compose form with the row's number already in its mobile field.
                ComposeForm message = midlet.getComposeForm(null, null, (short) 4);
                message.setMobileField(getString(chosenIndex));
                midlet.display.setCurrent(message);
            } else {
                return;
            }
        } else if (command == saveCommand) {
            // Runs on a background thread after showProcessing and uses uid and ownerPid from the
            // last load, whatever row is selected.
            Thread saveThread = new Thread(new Runnable() {
                public final void run() {
                    ContactSyncer syncer = new ContactSyncer();
                    syncer.saveBusinessCard(midlet, uid, String.valueOf(ownerPid));
                }
            });
            midlet.showProcessing();
            saveThread.start();
        } else if (command == cardCommand) {
            //send business card

            chosenIndex = getSelectedIndex();
            // Any row except the name row works, but the card text is the whole raw record at
            // entryIndex, not the selected row.
            if (chosenIndex > 0) {
                cardForm = midlet.getComposeForm(null, null, (short) 20);
                cardForm.text = ContactSearch.results.elementAt(entryIndex).toString();
                midlet.display.setCurrent(cardForm);
            }
        } else if (command == backCommand) {
            if (mode == 7 || mode == 25) {
                // Modes 7 and 25 return to the member list with the same mode and an empty string.
                midlet.display.setCurrent(midlet.getMemberListScreen(mode, ""));
            } else if (mode == 4){
                // Both sides are upper-cased, so the folder name matches regardless of case.
                if ("UMESSAGERS".toUpperCase().equals(folder.toUpperCase())) {
                    // In the UMESSAGERS folder, Back calls deleteUserMessage for entryIndex before
                    // switching to the inbox list.
                    MessageHelper.deleteUserMessage(midlet, entryIndex);
                }
                // Requests garbage collection before switching to the inbox list.
                System.gc();
                midlet.display.setCurrent(midlet.getInboxList());
            }
        } else if (command == deleteCommand) {
            // Any folder name other than UMESSAGERS is treated as RMESSAGERS.
            if ("UMESSAGERS".toUpperCase().equals(folder.toUpperCase())) {
                MessageHelper.removeMessage(midlet, "UMESSAGERS", entryIndex);
            } else {
                MessageHelper.removeMessage(midlet, "RMESSAGERS", entryIndex);
            }
            midlet.display.setCurrent(midlet.getInboxList());
        }
    }

    /**
     * Prepares the filtered contact    details
     *
     * @param details
     * @param folder
     */
    public final void loadFilteredList(String details, String folder) {
        this.folder = folder;
        // The folder is stored before the rows are built; entryIndex is left unchanged here.
        appendItems(StringSplitter.split(details, "|"));
    }

    /**
     * Prepares the contact details
     *
     * @param index
     */
    public final void loadEntry(int index) {
        entryIndex = index;
        // Remembers which search result is shown, which the card and message commands rely on.
        appendItems(StringSplitter.split(ContactSearch.results.elementAt(index).toString(), "|"));
    }

    /**
     * Field layout: 0 is the escaped full name, 1 the owner pid as an integer, 2 the uid, and 3
     * onward the tagged entries. Fewer than three fields throws ArrayIndexOutOfBoundsException,
     * and a non-integer pid throws NumberFormatException.
     */
    private void appendItems(Vector values) {
        //append full name
        append(Escaper.unescape((String) values.elementAt(0)), Resources.contactIcon);
        ownerPid = Integer.parseInt((String) values.elementAt(1));
        uid = (String) values.elementAt(2);

        String temp;
        for (int i = 3; i < values.size(); i++) {
            // The first character is the tag, and substring(2) drops the tag and the character
            // after it, so "P_123" shows as "123" with the phone icon. Each entry needs at least
            // two characters: an empty one fails at charAt and a one-character one fails at
            // substring.
            switch ((temp = (String) values.elementAt(i)).charAt(0)) {
                case 'M':
                    append(values.elementAt(i).toString().substring(2), Resources.mobileIcon);
                    break;
                case 'D':
                    append(values.elementAt(i).toString().substring(2), Resources.defaultIcon);
                    break;
                case 'P':
                    append(values.elementAt(i).toString().substring(2), Resources.phoneIcon);
                    break;
                case 'H':
                    append(values.elementAt(i).toString().substring(2), Resources.homeIcon);
                    break;
                case 'W':
                    append(values.elementAt(i).toString().substring(2), Resources.officeIcon);
                    break;
                case 'E':
                    append(values.elementAt(i).toString().substring(2), Resources.emailIcon);
                    break;
                case 'O':
                    append(values.elementAt(i).toString().substring(2), Resources.orgIcon);
                    break;
                case 'J':
                    append(values.elementAt(i).toString().substring(2), Resources.jobIcon);
                    break;
                default:
                    // An unknown tag is still shown without an icon, so it passes the number-row
                    // check in commandAction.
                    append(values.elementAt(i).toString().substring(2), null);
                    break;
            }
        }

        setFont(0, Resources.boldFont);
        // Preselects the first row after the name, which needs at least one tagged entry or index
        // 1 is out of range.
        setSelectedIndex(1, true);
    }
}
