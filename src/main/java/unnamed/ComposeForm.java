/*
 * Builds the compose screen for sending a text message, or a business card when type is 20, to any
 * mix of a typed phone number, picked buddies and picked groups. Send checks the fields with
 * validate, builds a recipient list from the number field and the buddy flags, and hands the send
 * to MessageHelper on a background thread. The group and buddy commands either reload the lists in
 * the background first or open the midlet's selection form with the current flag arrays. The
 * chosen flags come back through setGroupSelection and setBuddySelection, which fill the read-only
 * fields. Both flag arrays are indexed in step with the GroupController and AccountService
 * vectors.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ComposeForm extends Form implements CommandListener
{
	private final OTAM midlet;

	private final Command backCommand, sendCommand, addGroupsCommand,
			resetCommand, addBuddiesCommand;

	private final TextField mobileField, messageField, groupsField,
			buddiesField;

	/**
	 * Body of the business card sent when type is 20; callers set it directly, since this form has
	 * no field for it.
	 */
	public String text = "";
	/**
	 * Picks the card or message layout, the send path and the screen that Back returns to.
	 */
	private short type;
	/**
	 * Rebuilt on each valid Send on the UI thread, then read by the sender thread.
	 */
	private StringBuffer recipients;
	/**
	 * One flag per entry of GroupController.groupIds; null until the group picker is first opened
	 * or the form is reset.
	 */
	private boolean[] groupSelection;
	/**
	 * One flag per entry of AccountService.memberIds and memberNames; null until the buddy picker
	 * is first opened or the form is reset.
	 */
	private boolean[] buddySelection;

	public ComposeForm(OTAM midlet, short tp)
	{
		super("OTAM");

		this.midlet = midlet;
		this.type = tp;

		// The ITEM priorities 1 to 4 set the menu order Send, Add Groups, Add Buddies, Reset.
		sendCommand = new Command("Send", Command.ITEM, 1);

		addGroupsCommand = new Command("Add Groups", Command.ITEM, 2);
		addBuddiesCommand = new Command("Add OTAM Buddies", Command.ITEM, 3);
		resetCommand = new Command("Reset", Command.ITEM, 4);
		backCommand = new Command("Back", Command.BACK, 1);

		addCommand(sendCommand);
		addCommand(addGroupsCommand);
		addCommand(addBuddiesCommand);
		addCommand(resetCommand);
		addCommand(backCommand);

		mobileField = new TextField("Mobile Number:", "", 100,
				TextField.PHONENUMBER);
		// Read-only; it is filled only by setGroupSelection with the chosen group names.
		groupsField = new TextField("Groups Name:", "", 300,
				TextField.UNEDITABLE);
		buddiesField = new TextField("OTAM Buddies:", "", 300,
				TextField.UNEDITABLE);
		messageField = new TextField("Message(200) :", "", 200, TextField.ANY);

		append(Resources.postIcon);

		StringItem label = null;

		// type 20 sends a business card instead of a message
		if (type == 20)
		{
			label = new StringItem(null, "Send Business Card",
					StringItem.PLAIN);
		} else
		{
			label = new StringItem(null, "Send Message", StringItem.PLAIN);
		}
		label.setFont(Resources.boldFont);
		label.setLayout(Item.LAYOUT_LEFT);
		append(label);

		append(mobileField);

		append("eg: 910000000000");

		append(buddiesField);
		append(groupsField);

		// A card sends the text field instead, so the message entry is left off the form.
		if (type != 20)
		{
			append(messageField);
		}

		setCommandListener(this);
	}

	// Public methods
	public final void commandAction(Command c, Displayable s)
	{

		if (sendCommand == c)
		{

			switch (validate())
			{
			case 1:

				// Example: number 911234 with buddy flags [true,false,true] over ids a,b,c gives
				// "911234,a,c,", where each entry keeps its trailing comma; groups go to the
				// sender separately as the groups field text.
				recipients = new StringBuffer();
				if (!"".equals(mobileField.getString()))
				{
					recipients.append(mobileField.getString() + ",");
				}

				if (buddySelection != null)
				{
					for (int i = 0; i < buddySelection.length; i++)
					{
						if (buddySelection[i])
						{
							recipients.append(AccountService.memberIds
									.elementAt(i).toString()
									+ ",");
						}
					}

				}

				midlet.showProcessing();
				// sending message via otam
				if (type == 4 || type == 3 || type == 23)
				{
					new Thread(new Runnable()
					{

						public final void run()
						{
							// The message is escaped before sending, and setMessageText unescapes
							// text put back into the field.
							MessageHelper.sendMessage(midlet, recipients
									.toString(), groupsField.getString(),
									Escaper.escape(messageField.getString()));
							System.gc();
						}
					}).start();

				}// For Broadcasting Business Card
				else if (type == 20)
				{
					new Thread(new Runnable()
					{
						public final void run()
						{
							MessageHelper.sendBroadcastCard(midlet, recipients
									.toString(), groupsField.getString(),
									Escaper.escape(text));
							System.gc();
						}
					}).start();
				}
				break;
			case 2:
				midlet.showAlert("Mobile Number or Otam Buddies or Group Name is mandatory.",
						AlertType.INFO, ComposeForm.this);
				break;
			case 3:
				midlet.showAlert("Message field is empty.", AlertType.INFO,
						ComposeForm.this);
				break;
			}
		}

		// Adding Groups
		if (c == addGroupsCommand)
		{

			// When a reload is pending, the group list is fetched first and the current buddy
			// flags go to the loader instead of the picker opening here.
			if (Resources.reloadGroups)
			{
				midlet.showProcessing();
				new Thread(new Runnable()
				{
					public final void run()
					{
						GroupController.loadGroupList(midlet, type,
								buddySelection);
					}
				}).start();
			} else
			{
				if (groupSelection == null)
				{
					// Created all false and sized to the group count at the first open, so its
					// indexes line up with groupNames.
					groupSelection = new boolean[GroupController.groupIds
							.size()];
				}
				// Passes code 21 where the buddy picker passes 22, so the same selection form
				// serves both lists.
				midlet.display.setCurrent(midlet.getSelectionForm(
						(short) 21, type, groupSelection,
						buddySelection));
			}
		}

		if (c == addBuddiesCommand)
		{
			if (Resources.reloadBuddies)
			{
				midlet.showProcessing();
				new Thread(new Runnable()
				{
					public final void run()
					{
						AccountService.listMembers(midlet, type,
								groupSelection);
					}
				}).start();
			} else
			{

				if (buddySelection == null)
				{
					buddySelection = new boolean[AccountService.memberNames
							.size()];
				}
				midlet.display.setCurrent(midlet.getSelectionForm(
						(short) 22, type, groupSelection,
						buddySelection));

			}
		}

		// Back action
		if (backCommand == c)
		{
			if (type == 20)
			{
				midlet.display.setCurrent(midlet
						.getMemberListScreen((short) 7, ""));
			} else if (type == 3)
			{
				midlet.display.setCurrent(midlet
						.getGroupListScreen((short) 3));
			} else if (type == 23)
			{
				midlet.display.setCurrent(midlet
						.getGroupListScreen((short) 23));
			} else
			{
				midlet.display.setCurrent(midlet.getMessagesMenu());
			}
			System.gc();

			// Back ends handling here, so no later branch runs.
			return;
		}

		if (resetCommand == c)
		{
			resetFields();
		}

	}

	/**
	 * Clears all four fields and replaces each flag array with a fresh all-false one sized to its
	 * current vector; when a vector is empty, the old array is kept.
	 */
	private void resetFields()
	{
		mobileField.setString("");
		groupsField.setString("");
		messageField.setString("");
		buddiesField.setString("");

		if (GroupController.groupIds.size() != 0)
		{
			groupSelection = new boolean[GroupController.groupIds.size()];
		}
		if (AccountService.memberIds.size() != 0)
		{
			buddySelection = new boolean[AccountService.memberIds.size()];
		}
	}

	/**
	 * Keeps the array and lists the chosen group names, each followed by a comma. For example,
	 * flags [false,true] over names A,B give "B,". Indexes past the end of groupNames would throw.
	 */
	public final void setGroupSelection(boolean[] selectedGroups)
	{
		StringBuffer serverArgs = new StringBuffer();
		groupSelection = selectedGroups;
		for (int i = 0; i < selectedGroups.length; i++)
		{
			if (selectedGroups[i])
			{
				serverArgs.append(GroupController.groupNames.elementAt(i)
						.toString());
				serverArgs.append(",");
			}
		}
		groupsField.setString(new String(serverArgs));
	}

	/**
	 * The buddies field shows member ids, not member names, in the same comma-terminated form as
	 * the group list.
	 */
	public final void setBuddySelection(boolean[] buddies)
	{
		StringBuffer serverArgs = new StringBuffer();
		buddySelection = buddies;
		for (int i = 0; i < buddies.length; i++)
		{
			if (buddies[i])
			{
				serverArgs.append(AccountService.memberIds.elementAt(i)
						.toString());
				serverArgs.append(",");
			}
		}
		buddiesField.setString(new String(serverArgs));
	}

	/**
	 * Only the text of the group and buddy fields is cleared; the flag arrays keep their values.
	 */
	public final void setMobileNumber(String number)
	{
		mobileField.setString(number);
		groupsField.setString("");
		buddiesField.setString("");
	}

	public final void setMessageText(String text)
	{
		mobileField.setString("");
		groupsField.setString("");
		messageField.setString(Escaper.unescape(text));
	}

	public final void setMobileField(String mobile)
	{
		mobileField.setString(mobile);
	}

	// Private methods
	private short validate()
	{

		if ("".equals(mobileField.getString())
				&& "".equals(groupsField.getString())
				&& "".equals(buddiesField.getString()))
		{
			return 2;
		} else if ("".equals(messageField.getString())
				&& type != 20)
		{
			return 3;
		} else
		{
			return 1;
		}

	}
}
