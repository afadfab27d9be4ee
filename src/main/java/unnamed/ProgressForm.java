/*
 * Shows a progress screen: a status line, an indefinite animated gauge, then centred branding text
 * and a logo. The owning OTAM instance is kept so that commandAction can end the midlet on exit or
 * call its pauseApp on hide. updateCancelCommand adds or removes a Cancel command from a state
 * code, and setStatus replaces the status text.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class ProgressForm extends Form implements CommandListener
{
  /**
   * Static, so each new ProgressForm replaces it and only the latest form's gauge is reachable
   * here.
   */
  public  static Gauge progressGauge;
  private OTAM app;

  public Command cancelCommand;

  private StringItem statusItem;
  private StringItem companyItem;
  private StringItem poweredByItem;
  private StringItem websiteItem;
  private ImageItem  logoItem;


  /*
   *===========================================================================
   * Method              :updateCancelCommand.
   *
   * Input Parameter     :int argState.
   *
   * Output Parameter    :null
   *============================================================================
  */
  public final void updateCancelCommand( int argState )
  {
    // States 1 and 100 show Cancel and -1 removes it. Any other value leaves the commands as they
    // are; for example, 50 does nothing.
    if( 1 == argState
        ||
        100 == argState )
    {
      // Create the command on first use
      if ( cancelCommand == null )
        cancelCommand = new Command( "Cancel", Command.CANCEL, 1 );

      // MIDP ignores adding a command that is already on the screen, so repeated 1 or 100 states
      // do not duplicate it.
      addCommand( cancelCommand );
    }
    else
    if( -1 == argState && cancelCommand != null ) // MIDP: removeCommand(null) does nothing; MicroEmulator throws
    {
      // The command object is kept after removal, so a later state of 1 adds the same instance
      // back.
      removeCommand( cancelCommand );
    }
  }


  /*
  *===========================================================================
  * Method              :setStatus.
  *
  * Input Parameter     :String.
  *
  * Output Parameter    :null
  *
  *============================================================================
  */
  public final void setStatus( final String text )
  {
    statusItem.setText( text );
  }


  public ProgressForm( final OTAM app )
  {
    super("OTAM");

    this.app = app;

    statusItem = new StringItem( null, "  Processing Request...  " );
    append( statusItem );

    // An INDEFINITE maximum with CONTINUOUS_RUNNING animates without needing progress values.
    progressGauge = new Gauge( null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING );
    append( progressGauge );

    websiteItem = new StringItem( null, "www.app-host.example", Item.PLAIN );
    websiteItem.setFont( Resources.smallItalicFont );
    websiteItem.setLayout( Item.LAYOUT_CENTER );

    poweredByItem = new StringItem( null, " powered by \n", Item.PLAIN );
    poweredByItem.setFont( Resources.smallItalicFont );
    poweredByItem.setLayout( Item.LAYOUT_CENTER );

    companyItem = new StringItem( null, "Examplesoft", Item.PLAIN );
    companyItem.setFont( Resources.smallBoldFont );
    companyItem.setLayout( Item.LAYOUT_CENTER );

    logoItem = new ImageItem( null, Resources.logoIcon, ImageItem.LAYOUT_CENTER |
                                                        ImageItem.LAYOUT_NEWLINE_BEFORE |
                                                        ImageItem.LAYOUT_NEWLINE_AFTER |
                                                        ImageItem.LAYOUT_LEFT, null );


    // The order of the appends sets the order on screen: website, powered-by, logo, company.
    append( websiteItem );
    append( poweredByItem );
    append( logoItem );

    append( companyItem );


    addCommand( UiCommands.exitCommand );
          addCommand( UiCommands.hideCommand);
    setCommandListener( this );
  }

   public final void commandAction( Command com, Displayable disp )
   {
       // Commands are compared by reference, so these must be the same UiCommands instances added
       // in the constructor. Any other command, cancelCommand included, takes no action here.
       if(com == UiCommands.exitCommand)
       {
           app.notifyDestroyed();
       }
       else if(com == UiCommands.hideCommand){
       app.pauseApp();
       }
   }
}
