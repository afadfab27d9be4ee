/*
 * Shows an implicit list whose first row is a bold heading. The rows after it are either group
 * members from GroupController or contact search results from ContactSearch, so row i maps to data
 * index i - 1. The mode sets the rows and commands: 5 lists members to pick a new group manager, 7
 * and 25 list contacts, and any other mode lists members with Send Message. In mode 3 the group's
 * owner also gets extra actions. Commands switch to OTAM screens, or show a processing screen and
 * run a GroupController call on a new thread.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MemberListScreen extends List implements CommandListener {
	private final OTAM otam;
	private final Command backCommand;
	private Command sendMessageCommand;
	private Command assignCommand;
	private Command selectCommand;
	private Command pendingInvitesCommand;
	private Command assignManagerCommand;
	private Command sendCommand;
	/**
	 * Set once in the constructor. It also picks the Back target and is passed on to the compose
	 * and profile screens.
	 */
	private final short mode;
	private String groupId;
	private int selectedIndex;

	public MemberListScreen(OTAM otam, short mode, String groupId) {
		super("OTAM", Choice.IMPLICIT);
		this.otam = otam;
		this.mode = mode;
		this.groupId = groupId;
		backCommand = new Command("Back", Command.BACK, 1);
		// Mode 5 assigns a new group manager; modes 7 and 25 list matching contacts
		if (this.mode == 5) {
			assignCommand = new Command("Assign", Command.ITEM, 1);
			addCommand(assignCommand);
			populateMembers();
		} else if (this.mode == 7) {
			selectCommand = new Command("Select", Command.ITEM, 1);
			addCommand(selectCommand);
			populateContacts();
		} else if (this.mode == 25) {
			selectCommand = new Command("Select", Command.ITEM, 1);
			sendCommand = new Command("Send", Command.OK, 1);
			this.addCommand(sendCommand);
			addCommand(selectCommand);
			populateContacts();
		} else {
			sendMessageCommand = new Command("Send Message", Command.ITEM, 1);
			pendingInvitesCommand = new Command("Pending Invites", Command.ITEM,
					2);
			addCommand(sendMessageCommand);
			populateMembers();
		}
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Row 0 is the heading, so commands that need an entry are ignored while it is selected. Back,
	 * Pending Invites and Assign Group Manager work from any row.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// the heading row names no member or contact
		if (this.getSelectedIndex() == 0 && command != backCommand
				&& command != pendingInvitesCommand && command != assignManagerCommand) {
			return;
		}
		// Assigning needs more than one member. The chosen row minus one indexes groupMemberPids
		// and groupMemberLogins; for example, row 2 selects element 1.
		if ((command == assignCommand
				&& GroupController.groupMemberLogins.size() != 1)
				|| (mode == 5 && command == List.SELECT_COMMAND && GroupController.groupMemberLogins
						.size() != 1)) {
			otam.showProcessing();
			// assignNewAdmin runs on its own thread, so the event thread stays free while the
			// processing screen shows.
			new Thread(new Runnable() {
				public void run() {
					GroupController.assignNewAdmin(otam,
							(GroupController.groupMemberPids.elementAt(
									MemberListScreen.this.getSelectedIndex() - 1)
									.toString()),
							(GroupController.groupMemberLogins.elementAt(
									MemberListScreen.this.getSelectedIndex() - 1)
									.toString()), groupId);
				}
			}).start();
		} else if ((command == sendMessageCommand)
				|| (mode == 4 && command == List.SELECT_COMMAND)) {
			// In mode 4, or with Send Message, the compose form opens with the chosen member's
			// login filled into its mobile field.
			selectedIndex = this.getSelectedIndex();
			ComposeForm currentFormScreen = otam.getComposeForm(null, null,
					mode);
			currentFormScreen.setMobileField(GroupController.groupMemberLogins
					.elementAt((this.getSelectedIndex() - 1)).toString());
			otam.display.setCurrent(currentFormScreen);
		} else if ((command == selectCommand)
				|| (mode == 7 && command == List.SELECT_COMMAND)) {
			// The profile screen gets the mode and the result index, which is the row minus one;
			// for example, row 3 opens result 2.
			selectedIndex = this.getSelectedIndex();
			otam.display.setCurrent(otam.getProfileScreen(mode, selectedIndex - 1));
		} else if ((command == selectCommand)
				|| (mode == 25 && command == List.SELECT_COMMAND)) {
			selectedIndex = this.getSelectedIndex();
			otam.display.setCurrent(otam.getProfileScreen(mode, selectedIndex - 1));
		} else if (command == sendCommand) {
			selectedIndex = this.getSelectedIndex();
			// Send opens the same profile screen as Select, for the highlighted row.
			otam.display.setCurrent(otam.getProfileScreen(mode, selectedIndex - 1));
		} else if (command == pendingInvitesCommand) {
			otam.showProcessing();
			new Thread(new Runnable() {
				public void run() {
					GroupController.loadPendingUserRequests(otam, groupId,
							(short) 0);
				}
			}).start();
		} else if (command == backCommand) {
			// Back returns to the search form from the contact modes, and to group list screen 3
			// from the member modes.
			if (mode == 7) {
				otam.display.setCurrent(otam.getSearchForm());
			} else if (mode == 25) {
				otam.display.setCurrent(otam.getSearchForm());
			} else {
				otam.display.setCurrent(otam
						.getGroupListScreen((short) 3));
			}
		} else if (command == assignManagerCommand) {
			// Opens a new member list in mode 5 for the same group.
			otam.display.setCurrent(otam.getMemberListScreen(
					(short) 5, groupId));
		}
	}

	private void populateMembers() {
		if (this.mode == 5) {
			append("Assign Group Manager", null);
		} else {
			append("Members", null);
		}
		// gIndex is the position of groupId in groupIds and picks the owner's pid from
		// groupOwners. An unknown groupId gives -1, which makes elementAt throw.
		int gIndex = GroupController.groupIds.indexOf(groupId);
		// In mode 5, a one-member group gets a hint row instead of names and loses its Assign
		// command. Every other case lists all members.
		if (GroupController.groupMemberLogins.size() != 1
				|| this.mode != 5) {
			for (int i = 0; i < GroupController.groupMemberLogins.size(); i++) {
				// The group owner is shown with the admin icon
				if (((String) GroupController.groupMemberPids.elementAt(i))
						.equals((String) GroupController.groupOwners
								.elementAt(gIndex))) {
					append((String) GroupController.groupMemberNames.elementAt(i),
							Resources.adminIcon);
				} else {
					append((String) GroupController.groupMemberNames.elementAt(i),
							Resources.userIcon);
				}
			}
		} else {
			append("Add more members to assign a new group manager.", null);
			removeCommand(assignCommand);
		}
		// Pending Invites and Assign Group Manager are added only in mode 3, and only when the
		// signed-in pid owns this group.
		if ((this.mode == 3)
				&& (Resources.pid
						.equals((String) GroupController.groupOwners
								.elementAt(gIndex)))) {
			assignManagerCommand = new Command("Assign Group Manager",
					Command.ITEM, 3);
			addCommand(pendingInvitesCommand);
			addCommand(assignManagerCommand);
		}
		setFont(0, Resources.boldFont);
		// Row 1, the first entry after the heading, is preselected. With no member rows there is
		// no row 1, and List rejects the index.
		setSelectedIndex(1, true);
	}

	private void populateContacts() {
		if (this.mode == 25
				|| this.mode == 7) {
			append("Matching Contacts", null);
		} else {
			append("Contacts", null);
		}
		// Each result is a '|'-separated string whose first field, unescaped, becomes the row
		// label. For example, a result starting "Ann|" shows as Ann.
		for (int i = 0; i < ContactSearch.results.size(); i++) {
			Vector temp = StringSplitter.split(ContactSearch.results.elementAt(
					i).toString(), "|");
			append(Escaper.unescape(temp.elementAt(0).toString()),
					Resources.contactIcon);
		}
		setFont(0, Resources.boldFont);
		// Unlike populateMembers, row 1 is selected only when at least one contact was added.
		if (size() > 1) {
			setSelectedIndex(1, true);
		}
	}
}
