/*
 * Lists the pending join requests for one group under a Select heading. Accept and Deny are added
 * only when requests exist, and they pass the chosen row to GroupController.manageGroupUserRequest
 * on a new thread, with "Y" for Accept and "N" for Deny. The row labels come from
 * pendingRequestLogins but the count comes from pendingRequestNames, so the two lists must be the
 * same length.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PendingRequestsList extends List implements
		CommandListener {
	private final OTAM otam;
	private Command acceptCommand;
	private Command denyCommand;
	private Command backCommand;
	/**
	 * The list's row index with the heading included. It is passed on unchanged, so the first
	 * request arrives as 1.
	 */
	public int selectedIndex = 0;
	public String groupId;

	public PendingRequestsList(OTAM otam, String groupId) {
		super("OTAM", Choice.IMPLICIT);
		this.otam = otam;
		this.groupId = groupId;
		append("Select", null);

		if (GroupController.pendingRequestNames.size() != 0) {
			for (int i = 0; i < GroupController.pendingRequestNames.size(); i++) {
				append((String) GroupController.pendingRequestLogins
						.elementAt(i), null);
			}
			acceptCommand = new Command("Accept", Command.ITEM, 1);
			denyCommand = new Command("Deny", Command.ITEM, 1);
			addCommand(acceptCommand);
			addCommand(denyCommand);
		} else {
			// With no requests, this notice is the only row after the heading and no Accept or
			// Deny is added, so row 1 still exists for the selection below.
			append("No Pending Requests.", null);
		}
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);
		setFont(0, Resources.boldFont);
		setSelectedIndex(1, true);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		// The index is read on the event thread before the worker starts, so the worker uses the
		// row that was selected when the command fired.
		selectedIndex = this.getSelectedIndex();
		if (command == acceptCommand) {
			otam.showProcessing();
			new Thread(new Runnable() {
				public void run() {
					GroupController.manageGroupUserRequest(otam, selectedIndex,
							"Y", groupId);
				}
			}).start();
		}
		if (command == denyCommand) {
			otam.showProcessing();
			new Thread(new Runnable() {
				public void run() {
					GroupController.manageGroupUserRequest(otam, selectedIndex,
							"N", groupId);
				}
			}).start();
		} else if (command == backCommand) {
			// Back returns to group list screen 3, the same target MemberListScreen uses in its
			// member modes.
			otam.display.setCurrent(otam
					.getGroupListScreen((short) 3));
		}
	}
}
