/*
 * Builds a form that takes a mobile number and asks the account service to recover the password
 * for it. Get Password first checks that the field is not empty. It then shows the processing
 * screen through the app and runs AccountService.forgotPassword on a new thread, leaving the
 * command callback free. Back returns to the sign-in form. An uneditable text field also shows
 * instructions for requesting the password by SMS.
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

public final class ForgotPasswordForm extends Form implements CommandListener
{
  // Buttons and UI
  private final Command getPasswordCommand;
  private final Command backCommand;

  // TextFields
  private final TextField mobileField;

  private final OTAM app;

  public ForgotPasswordForm( final OTAM app )
  {
    super("OTAM");
    this.app = app;

    getPasswordCommand = new Command("Get Password", Command.ITEM, 1 );
    backCommand        = new Command("Back", Command.BACK, 2);

    // Setting up commands
    addCommand( getPasswordCommand );
    addCommand( backCommand );
    // Allows up to 15 characters with the phone-number constraint; only emptiness is checked
    // before sending, not the format.
    mobileField = new TextField( "Mobile Number:", "", 15, TextField.PHONENUMBER );

    StringItem forgotPasswordItem = new StringItem ( null, "Forgot Password", Item.PLAIN );
    forgotPasswordItem.setFont( Resources.boldFont );
    forgotPasswordItem.setLayout( Item.LAYOUT_LEFT );
    append(forgotPasswordItem);
    append( mobileField );
    StringItem exampleItem = new StringItem( null, "eg: 919800000000" );
    append( exampleItem );
    exampleItem.setFont( Resources.plainFont );
    exampleItem.setLayout( Item.LAYOUT_LEFT );
    String text = "You can send 'OTAM' as an SMS to the following numbers (Operator SMS rates applicable): \n\r > India - 50000";
    // The maximum size equals the text's length, since a TextField rejects initial text longer
    // than its maximum; UNEDITABLE keeps the user from changing it.
    TextField other = new TextField("via SMS",text,text.length(),TextField.UNEDITABLE);
    append(other);
    // Setting the Command Listener
    setCommandListener( this );
  }


  /**
   * Dispatches on command identity; any other command is ignored.
   */
  public final void commandAction( Command c, Displayable d )
  {
    // Get Password button
    if ( c == getPasswordCommand )
    {
      // Check whether mobile number is empty
      if ( hasMobileNumber() )
      {
        // Shown before the thread starts; nothing in this form replaces it afterwards.
        app.showProcessing();
        // Requests the password in a separate thread
        (new Thread( new Runnable()
                    {
                      public final void run()
                      {
                        AccountService.forgotPassword( app, mobileField.getString() );
                      }
                    } ) ).start();
      }
      else
        app.showAlert( "Mobile Number is empty.", AlertType.INFO, this );
    }
    else
    // Tackle back button
    if ( c == backCommand )
    {
      // Go back to signin screen
      app.display.setCurrent( app.getSignInForm() );
    }
  }

  /*
  *===========================================================================
  * Description         :Checks whether a mobile number was entered.
  * Input Parameter     :null
  *
  * Output Parameter    :boolean
  *
  *============================================================================
  */

	private boolean hasMobileNumber()
	{
		// Only an exactly empty string counts as missing; whitespace is not trimmed.
		if ( "".equals( mobileField.getString() ) )
			return false;
		else
			return true;
	}
}
