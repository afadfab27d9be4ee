/*
 * Builds the form for creating a group from a required name and an optional description. Create
 * needs a non-empty name that Escaper.isPlainText accepts. It then shows the processing screen and
 * calls GroupController.createGroup on a new thread with the raw name and the escaped description,
 * and afterwards sets the shared Resources.reloadGroups flag. Reset empties both fields and Back
 * shows the group list screen.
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

public final class GroupCreateForm extends Form implements CommandListener
{
    // Buttons and UI
    private final Command createCommand;
    private final Command resetCommand;
    private final Command backCommand;

    // TextFields
    private final TextField groupNameField;
    private final TextField groupDescField;

    private final OTAM app;

    public GroupCreateForm( final OTAM app )
    {
      super("OTAM");
      // Init vars of create group form
      this.app = app;
      // The name is limited to 50 characters and the description to 500; only the name is
      // required.
      groupNameField = new TextField( "Group Name: ", "", 50, TextField.ANY );
      groupDescField = new TextField( "Group Description: ", "", 500, TextField.ANY );

      createCommand = new Command("Create", Command.ITEM, 1 );
      resetCommand  = new Command("Reset", Command.CANCEL, 1 );
      backCommand   = new Command("Back", Command.BACK, 1);

      // Setting up commands
      addCommand( createCommand );
      addCommand( resetCommand );
      addCommand( backCommand );

      // Adding items
      append( Resources.groupIcon );

      StringItem headerItem = new StringItem( null, "Create my group", Item.PLAIN );
      headerItem.setFont( Resources.boldFont );
      headerItem.setLayout( Item.LAYOUT_LEFT );
      append( headerItem );


      append( groupNameField );
      append( groupDescField );

      // Setting the Command Listener
      setCommandListener( this );
    }


    /**
     * Blanks both fields; the Reset command calls it, and it is public for callers outside this
     * form.
     */
    public final void clearFields()
    {
      groupNameField.setString( "" );
      groupDescField.setString( "" );
    }


    public final void commandAction( Command c, Displayable d )
    {
      // Create button
      if ( c == createCommand )
      {
        // Group Name is required
        if ( hasGroupName() )
        {

          // The name is sent unescaped, so it is refused here unless Escaper.isPlainText accepts
          // it, while the description is escaped instead of checked.
          if( Escaper.isPlainText(groupNameField.getString()) )
          {
          app.showProcessing();
          // Creates the group in a separate thread
          (new Thread( new Runnable(){
            public final void run()
            {
              GroupController.createGroup( app,
                                           groupNameField.getString(),
                                           Escaper.escape(groupDescField.getString()) );
              // Set once createGroup returns normally, whatever result it reached; if createGroup
              // throws, the flag is not set.
              Resources.reloadGroups = true;
            }
          }) ).start();
          }
          else
          {
           app.showAlert( "No special characters allowed in Group Name.", AlertType.INFO, this );
          }

        }
        else
        {
          app.showAlert( "Group Name is empty.", AlertType.INFO, this );
        }

      }
      else
      if ( c == resetCommand )
      {
         clearFields();
      }
      else
      if ( c == backCommand )
      {
        app.display.setCurrent( app.getGroupListScreen( (short) 3 ) );
      }
    }


    /**
     * Only an exactly empty name counts as missing; whitespace is not trimmed.
     */
    private boolean hasGroupName()
    {
        if ( "".equals( groupNameField.getString() ) )
          return false;
        else
          return true;
    }
}
