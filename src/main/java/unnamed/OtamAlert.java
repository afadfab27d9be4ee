/*
 * Provides one reusable alert that each show method reconfigures before making it current. Each
 * show method swaps in its own commands (Ok, Show, or Yes and No), picks an icon with imageFor and
 * stores the follow-up state in the public fields target, returnScreen, action, actionArgs,
 * address, inviteText and busy. commandAction reads that shared state: Show opens the inbox, Yes
 * dispatches on the action code, No returns to target or exits, and Ok goes to returnScreen unless
 * busy is nonzero. The fields persist between shows, so any value a show method does not overwrite
 * carries over from the previous one.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class OtamAlert extends Alert implements CommandListener
{
	public OTAM midlet;
	public Command okCommand, showCommand, yesCommand, noCommand;

	/**
	 * The screen that No returns to; the SMS invite also lands here on failure or after success.
	 */
	public Displayable target;
	/**
	 * The screen that Ok returns to; when it is null, Ok re-shows this alert.
	 */
	public Displayable returnScreen;
	/**
	 * Yes acts on codes 10, 13, 14, 24, 26 and 27, and does nothing for any other code.
	 */
	public short action;
	public String inviteText;
	/**
	 * While nonzero, Ok does nothing; showInviteSend sets it to 1, and Yes on code 27 or any No
	 * clears it.
	 */
	public short busy = 0;
	/**
	 * Code 24 opens actionArgs[0] through platformRequest.
	 */
	public String[] actionArgs;
	public String address;

	public OtamAlert(OTAM midlet)
	{
		super("OTAM");

		this.midlet = midlet;
		// With no timeout, the alert stays up until one of its commands is chosen.
		setTimeout(Alert.FOREVER);

		okCommand = new Command("Ok", Command.ITEM, 1);
		showCommand = new Command("Show", Command.ITEM, 1);
		yesCommand = new Command("Yes", Command.ITEM, 1);
		noCommand = new Command("No", Command.BACK, 2);

	}

	/**
	 * Removes the other commands because the instance is reused; adding Ok again when it is
	 * already present is a no-op in MIDP.
	 */
	public final void showAlertOnDismiss(String text, AlertType type,
			Displayable nextScreen)
	{
		removeCommand(yesCommand);
		removeCommand(noCommand);
		removeCommand(showCommand);
		setImage(imageFor(type));

		setType(type);
		setString(text);
		addCommand(okCommand);
		returnScreen = nextScreen;
		setCommandListener(this);

		midlet.display.setCurrent(this);

	}

	/**
	 * Sets action 13, so Yes texts an invitation to the invitee.
	 */
	public final void showInviteConfirm(String message, AlertType type,
			Displayable next, String invitee)
	{
		setImage(imageFor(type));

		setType(type);
		setString(message);
		target = next;
		address = invitee;
		action = 13;

		removeCommand(showCommand);
		removeCommand(okCommand);
		addCommand(yesCommand);
		addCommand(noCommand);

		setCommandListener(this);
		setTimeout(Alert.FOREVER);

		midlet.display.setCurrent(this);
	}

	/**
	 * Show leads to the inbox list; the backlight flash and the vibration each last 2000 ms.
	 */
	public final void showInfo(String text, AlertType type)
	{

		setImage(imageFor(type));

		setType(type);
		setString(text);

		removeCommand(okCommand);
		removeCommand(yesCommand);
		removeCommand(noCommand);
		addCommand(showCommand);
		setCommandListener(this);
		setTimeout(Alert.FOREVER);
		midlet.display.setCurrent(this);

		midlet.display.flashBacklight(2000);
		midlet.display.vibrate(2000);
	}

	/**
	 * The same screen serves No (target) and any later Ok (returnScreen).
	 */
	public final void showActionChoice(final String text, final AlertType type,
			final Displayable next, final short action, final String[] args)
	{
		setImage(imageFor(type));

		setType(type);
		setString(text);
		target = next;
		returnScreen = next;
		this.action = action;
		actionArgs = args;

		removeCommand(showCommand);
		removeCommand(okCommand);
		addCommand(yesCommand);
		addCommand(noCommand);

		setCommandListener(this);
		setTimeout(Alert.FOREVER);
		midlet.display.setCurrent(this);
	}

	/**
	 * Code 27 on Yes later shows doneText once the server request returns.
	 */
	public final void showInviteSend(String text, AlertType type,
			String doneText, AlertType doneType, short action, Displayable next)
	{
		setImage(imageFor(type));

		setType(type);
		setString(text);
		target = next;
		inviteText = doneText;
		this.action = action;
		busy = 1;
		removeCommand(showCommand);
		removeCommand(okCommand);
		addCommand(yesCommand);
		addCommand(noCommand);
		setCommandListener(this);
		setTimeout(Alert.FOREVER);
		midlet.display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable s)
	{

		if (c == showCommand)
		{
			midlet.display.setCurrent(midlet.getInboxList());
			return;
		}
		if (c == yesCommand)
		{
			switch (action)
			{
			// Reads the device features into the midlet's static field, then opens the
			// compatibility form; any exception closes the midlet.
			case 10:
				try
				{
					OTAM.features = DeviceCapabilities.getFeatures();
					midlet.display.setCurrent(midlet
							.getCompatibilityForm((short) 16));
				} catch (Exception e)
				{
					midlet.notifyDestroyed();
					return;
				}
				return;
			case 26:
				try
				{
					midlet.display.setCurrent(midlet.getSignInForm());
				} catch (Exception e)
				{
					midlet.notifyDestroyed();
				}
				return;
			// The midlet exits after the download request either way, so the error alert in the
			// catch is followed straight away by notifyDestroyed.
			case 14:
				try
				{
					midlet.platformRequest(AppSettings.downloadUrl);
				} catch (ConnectionNotFoundException e)
				{
					midlet.showAlert("Server Communication Error. Please try again.", AlertType.INFO, midlet.getMainMenu());
				}
				midlet.notifyDestroyed();
				return;
			case 24:
				try
				{
					midlet.platformRequest(actionArgs[0]);
				} catch (ConnectionNotFoundException e)
				{
					midlet.notifyDestroyed();
				}
				midlet.notifyDestroyed();
				return;

			case 13:
				// invitation sent by SMS to the confirmed number
				midlet.showProcessing();
				new Thread(new Runnable()
				{
					public final void run()
					{
						try
						{
							String message;
							SmsSender smshandler = new SmsSender();
							message = Resources.userName + " has sent you an invitation to join OTAM. Download OTAM from http://www.app-download.example/d .You can log on to OTAM at http://www.app-download.example";
							// The server is told of the invite, and the confirmation shown, only
							// when sendSms reports success; otherwise the user goes straight back
							// to target.
							if (smshandler.sendSms(address, message))
							{
								AccountService.sendInvite(midlet, address);
								showAlertOnDismiss(
										"OTAM invitation successfully sent to " + address, AlertType.INFO, target);
							} else
							{
								midlet.display.setCurrent(target);
							}
						} catch (final SecurityException e)
						{
							// SecurityException is caught before the general Exception, so
							// permission failures get their own message; every failure returns to
							// the main menu.
							midlet
									.showAlert(
											"Security exception. Please check your phone's suite settings and grant permissions.",
											AlertType.ERROR, midlet
													.getMainMenu());
						} catch (final IOException e)
						{
							midlet
									.showAlert(
											"Error while connecting to server. Please try again.",
											AlertType.ERROR, midlet
													.getMainMenu());
						} catch (final Exception e)
						{
							midlet
									.showAlert(
											"Unexpected Error. Please try again.",
											AlertType.ERROR, midlet
													.getMainMenu());
						}
					}
				}).start();

				return;
			case 27:
				// Copies inviteText into a final local so the thread keeps the text as it was when
				// Yes was pressed.
				final String res = inviteText;
				midlet.showProcessing();
				new Thread(new Runnable()
				{
					private final String text = res;

					public final void run()
					{
						try
						{
							DataTransfer sender = new DataTransfer(midlet);
							String feed = "action=inviteToOTAM&pid="
									+ Resources.pid;
							sender.receive(midlet, feed);
							midlet.showAlert(text, AlertType.INFO, midlet
									.getMainMenu());
						} catch (SecurityException e)
						{
							midlet
									.showAlert(
											"Security exception. Please check your phone's suite settings and grant permissions.",
											AlertType.ERROR, midlet
													.getMainMenu());
						} catch (final Exception e)
						{
							midlet
									.showAlert(
											"Unexpected Error. Please try again.",
											AlertType.ERROR, midlet
													.getMainMenu());
						}
					}
				}).start();
				// Runs right after the thread starts, not after the request finishes.
				busy = 0;
			}
			return;
		}
		if (c == noCommand)
		{
			busy = 0; // as Yes does: a No to the email invitations left Ok dead on every later alert
			// Codes 14 and 24 exit the midlet; every other code returns to target.
			switch (action)
			{
			case 10:
				midlet.display.setCurrent(target);
				return;
			case 26:
				midlet.display.setCurrent(target);
				return;
			case 14:
			case 24:
				midlet.notifyDestroyed();
				return;
			default:
				midlet.display.setCurrent(target);
			}
			return;
		}
		if (c == okCommand)
		{
			if (busy == 0)
			{
				if (returnScreen == null)
				{
					midlet.display.setCurrent(this);
				} else
				{
					midlet.display.setCurrent(returnScreen);
				}
			}
			return;
		}
	}

	/**
	 * Any type not matched here, null included, gets the error icon.
	 */
	private static Image imageFor(AlertType type)
	{
		if (AlertType.ALARM == type)
		{
			return Resources.alarmIcon;
		} else if (AlertType.CONFIRMATION == type)
		{
			return Resources.confirmIcon;
		} else if (AlertType.INFO == type)
		{
			return Resources.infoIcon;
		} else if (AlertType.WARNING == type)
		{
			return Resources.warningIcon;
		} else
		{
			return Resources.errorIcon;
		}
	}

}
