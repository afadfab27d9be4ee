/*
 * Shows a read-only text explaining how to register by SMS. OK returns to the screen this form was
 * opened from. The shared hide and exit commands suspend or end the midlet.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SmsRegistrationForm extends Form implements CommandListener
{

	private final OTAM midlet;
	private final Displayable previous;

	private final Command okCommand;

	public SmsRegistrationForm(OTAM midlet, Displayable previous)
	{
		super("OTAM");

		this.midlet = midlet;
		this.previous = previous;
		okCommand = new Command("OK", Command.BACK, 1);

		String smsText = "Now you can register on OTAM by sending 'OTAM' as an SMS to the following numbers (Operator SMS rates applicable): \n\r> India - 54646";
		addCommand(okCommand);

		addCommand(UiCommands.hideCommand);
		addCommand(UiCommands.exitCommand);

		// The maximum size equals the text length, so the text just fits. A smaller limit would
		// make the constructor throw.
		append(new TextField("via SMS", smsText, smsText.length(),
				TextField.UNEDITABLE));
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable s)
	{

		if (c == okCommand)
		{
			// This is the displayable passed in at construction, so the form needs no knowledge of
			// which screen opened it.
			midlet.display.setCurrent(previous);

			return;
		} else if (c == UiCommands.hideCommand)
		{
			midlet.suspend();
			return;
		} else if (c == UiCommands.exitCommand)
			midlet.notifyDestroyed();

	}

}
