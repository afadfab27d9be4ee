/*
 * Builds an invite screen where the user enters or confirms a friend's mobile number, pre-filled
 * with the number given at construction. Invite sends the entered number to the midlet's
 * confirmation alert, which returns to the main menu. If the field is empty, an info alert is
 * shown instead and returns to this form. Back goes straight to the main menu.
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

public final class InviteForm2 extends Form implements CommandListener
{

	private final OTAM midlet;

	private final Command inviteCommand, backCommand;

	private final TextField mobileField;

	public InviteForm2(OTAM midlet, String number)
	{
		super("OTAM");
		this.midlet = midlet;

		inviteCommand = new Command("Invite", Command.ITEM, 1);
		backCommand = new Command("Back", Command.BACK, 1);

		addCommand(inviteCommand);
		addCommand(backCommand);

		// The initial number must fit the 100-character limit and the PHONENUMBER constraint, or
		// the TextField constructor throws IllegalArgumentException.
		mobileField = new TextField("Mobile Number:", number, 100,
				TextField.PHONENUMBER);

		StringItem label = new StringItem(null, "Invite Friend",
				StringItem.PLAIN);
		label.setFont(Resources.boldFont);
		label.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		append(label);
		append("The invitation message will be sent to");
		append(mobileField);
		append("eg: 910000000000");

		setCommandListener(this);
	}

	// Public methods
	public final void commandAction(Command c, Displayable s)
	{

		if (inviteCommand == c)
		{
			if (hasMobileNumber())
			{
				// The field is read twice: once for the alert title and once as the value handed
				// on for sending.
				midlet.showAlertWithTitle("Send SMS to "
						+ mobileField.getString(), AlertType.CONFIRMATION,
						midlet.getMainMenu(), mobileField.getString());
			} else
			{
				midlet.showAlert("Mobile Number is empty.",
						AlertType.INFO, InviteForm2.this);
			}
		} else if (backCommand == c)
		{
			midlet.display.setCurrent(midlet.getMainMenu());
			System.gc();
		}
	}

	// Private methods
	private boolean hasMobileNumber()
	{
		// Only an exactly empty field counts as missing, so any partial number is accepted.
		if ("".equals(mobileField.getString()))
		{
			return false;
		} else
		{
			return true;
		}
	}
}
