/*
 * Builds a form that invites a mobile number into one group, chosen by its index in
 * GroupController's parallel groupIds, groupNames and groupOwners vectors. The constructor copies
 * the id, name and owner at that index, so later changes to the vectors do not retarget an open
 * form. Invite needs both number and message; it shows the processing screen and sends the
 * invitation from a new thread with the message escaped. Back shows the group list and requests
 * garbage collection.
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

public final class InviteForm extends Form implements CommandListener{
   // Buttons and UI
  private final Command inviteCommand;
  private final Command backCommand;

  // TextFields
  private final TextField mobileField;
  private final TextField messageField;

  /**
   * Copied from GroupController once at construction and never refreshed.
   */
  private String groupId;
  private String groupName;
  private String groupOwner;
  private final OTAM app;

  /**
   * groupIndex must be valid for all three vectors, or elementAt throws from the constructor; the
   * casts expect each element to be a String.
   */
  public InviteForm(OTAM app, int groupIndex)
  {
      super("OTAM");

      this.app = app;
      this.groupId = (String)GroupController.groupIds.elementAt(groupIndex);
      this.groupName = (String)GroupController.groupNames.elementAt(groupIndex);
      this.groupOwner = (String)GroupController.groupOwners.elementAt(groupIndex);
      inviteCommand = new Command( "Invite", Command.ITEM, 1 ); // Invite command
      backCommand   = new Command( "Back", Command.BACK, 1 );   // Back command

      // Setting up commands
      this.addCommand( inviteCommand);
      this.addCommand( backCommand );

      // Allows up to 100 characters; the contents are sent as entered, without any format check.
      mobileField = new TextField( "Mobile Number:", "", 100, TextField.PHONENUMBER );
      messageField = new TextField( "Message:", "", 200, TextField.ANY );


      this.append(Resources.unreadInvIcon);

      StringItem inviteItem = new StringItem ( null, "Invite", Item.PLAIN );
      inviteItem.setFont( Resources.boldFont );
      inviteItem.setLayout( Item.LAYOUT_LEFT );
      this.append(inviteItem);
      this.append(mobileField);               // Mobile number field
      this.append("eg: 919800000000");        // Sample number
      this.append(messageField);              // Message field

      // Setting the Command Listener
      this.setCommandListener( this );
  }


  /*
  *===========================================================================
  * Method              :commandAction.
  *
  * Input Parameter     :Command, Displayable
  *
  * Output Parameter    :null
  *
  *============================================================================
  */
  public final void commandAction( Command c, Displayable d )
  {
    // Invite Button
    if ( inviteCommand == c )
    {
      // Both mobile number and message are required
      if ( hasInviteFields() )
      {
        app.showProcessing();
        // Sends the invitation in a separate thread
        (new Thread( new Runnable()
                     {
                       public final void run()
                       {
	                      // Only the message is escaped; the mobile number and the group fields
	                      // captured in the constructor are passed as they are.
	                      GroupController.inviteUserToGroup( app,
                                                           groupId,
                                                           mobileField.getString(),
                                                           Escaper.escape(messageField.getString()),
                                                           groupName, groupOwner );
                       }
                     } ) ).start();
      }
      else
        app.showAlert( "Mobile Number or Message is empty.", AlertType.INFO, this );
    }
    else
    // Tackle back button
    if( backCommand == c )
    {
            // Go back to the previous screen
            app.display.setCurrent( app.getGroupListScreen( (short) 3 ) );
               // Only hints that the VM should reclaim memory after leaving the form; System.gc
               // guarantees nothing.
               System.gc();

    }
  }
  /*
  *===========================================================================
  * Description        :Checking whether the invite requested deatils are availiable
  *
  * Input Parameter    :null
  *
  * Output Parameter   :boolean
  *
  *============================================================================
  */
  private boolean hasInviteFields()
    {
        // Both fields are required; either one being exactly empty fails the check, and whitespace
        // is not trimmed.
        if ( "".equals( mobileField.getString() ) || "".equals( messageField.getString() ))
          return false;
        else
          return true;
    }

}
