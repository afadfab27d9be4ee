/*
 * Builds the phonebook search form: a text field prefilled with the last saved search, plus a
 * multiple-choice list of contact fields to look in. Search and Search Phone both turn the choices
 * into a flag string in selectedFields and save the text to the LAST_SEARCH_RESULT record store.
 * Each then shows the processing screen and starts a thread. Search calls
 * ContactSearch.searchContacts, while Search Phone calls ContactSyncer.searchPhonebook and needs
 * PIM support. Search also needs non-empty text and checks Resources.pid against "-1", otherwise
 * calling app.checkLogin. Clear empties the field and Back returns to the main menu.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.PIMException;

public final class SearchForm extends Form implements CommandListener
{
    // Buttons and UI
    private final Command searchCommand;
    private final Command backCommand;
    private final Command searchPhoneCommand;
    private final Command clearCommand;

    // Other items
    private final TextField searchField;
    private final ChoiceGroup lookInGroup;

    private final OTAM app;

    /**
     * Public and replaced on each search by buildSearchFlags; the search threads read the field
     * when they run.
     */
    public StringBuffer selectedFields = new StringBuffer();


    public SearchForm( final OTAM app )
    {
      super("OTAM");
      this.app = app;

      searchCommand = new Command( "Search", Command.ITEM, 1 );
      backCommand   = new Command( "Back", Command.BACK, 4 );
      searchPhoneCommand = new Command( "Search Phone", Command.ITEM, 2 );
      clearCommand       = new Command( "Clear", Command.ITEM, 3 );
      // Add Commands
      addCommand( searchCommand );
      addCommand( searchPhoneCommand );
      addCommand( clearCommand );
      addCommand( backCommand );

      searchField = new TextField( "Search for ", "", 100, TextField.ANY );
      // Prefills the last saved search; a missing store or any error leaves the field empty.
      searchField.setString(loadLastSearch());

      final String lookInOptions[] =
                                    { "All",
                                      "Name",
                                      "Job Title",
                                      "Organisation",
                                      "Note",
                                      "Email",
                                      "URL"};

      
      lookInGroup = new ChoiceGroup( "Look in ", Choice.MULTIPLE,
                                     lookInOptions,
                                     null );
      lookInGroup.setFitPolicy( Choice.TEXT_WRAP_ON );
      // Selects All by default; buildSearchFlags lets All override the other choices.
      lookInGroup.setSelectedIndex( 0, true );

      // Adding items
      append( Resources.callIcon );

      StringItem headerItem = new StringItem( null, "Search Phonebook", Item.PLAIN );
      headerItem.setFont( Resources.boldFont );
      headerItem.setLayout( Item.LAYOUT_LEFT );
      append( headerItem );

      append( searchField );
      append( lookInGroup );

      // Setting the Command Listener
      setCommandListener( this );
    }


    public final void commandAction( Command c, Displayable d )
    {
      // Search button
      if ( searchCommand == c )
      {
        // Only this server Search path checks Resources.pid and requires search text; Search Phone
        // does neither.
        if ( Resources.pid != "-1" )
        {
          // Search text is required
          if ( hasSearchText() )
          {
            // The flags are built and the text saved on the calling thread, before the worker
            // thread starts.
            buildSearchFlags();

            // save last search to rs
            saveLastSearch(searchField.getString() );
            app.showProcessing();
            // Searches in a separate thread
            (new Thread( new Runnable(){
              public final void run()
              {
                ContactSearch.searchContacts( app, searchField.getString(), selectedFields );
                        System.gc();
              }
            }) ).start();
          }
          else
            app.showAlert( "Contact Name is empty.", AlertType.INFO, this );
        }
        else
          app.checkLogin(this);
      }
      else
      // Back button
      if ( backCommand == c )
      {
        app.display.setCurrent( app.getMainMenu() );
              System.gc();
      }
      // Clear button
      else
      if ( clearCommand == c )
      {
        // Clears only the text; the look-in choices and the saved last search stay as they are.
        this.searchField.setString( "" );
      }
      else
      // Search Phone button
      if (searchPhoneCommand == c)
      {
        // Check if Phonebook support available
        if ( DeviceCapabilities.hasPimSupport() )
        {
            // Unlike Search, empty text is allowed here and passed to searchPhonebook as it is.
            buildSearchFlags();
            // save last search to rs
            saveLastSearch(searchField.getString() );
            app.showProcessing();
            // Searches the phonebook in a separate thread
            (new Thread( new Runnable()
                         {
                           public final void run()
                           {
                             ContactSyncer tempCS = new ContactSyncer();

                             try
                             {
                               tempCS.searchPhonebook( SearchForm.this.app,
                                                       searchField.getString(),
                                                       selectedFields );
                             }
                             catch ( java.lang.SecurityException pe1 )
                             {
                               // A refused PIM permission or a PIM failure is only printed; this
                               // thread shows nothing after the processing screen.
                               pe1.printStackTrace();
                             }
                             catch ( PIMException pimEx )
                             {
                               pimEx.printStackTrace();
                             }
                           }
                         } ) ).start();
        }
        else
          app.showAlert( "Feature not supported on your mobile phone.", AlertType.INFO, this );
      }
    }


    /*
     *===========================================================================
     * Description        :Builds the search flags from the selected fields.
     *
     * Input Parameter    :null
     *
     * Output Parameter   :null
     *
     *============================================================================
     */
    private void buildSearchFlags()
    {
        // Gives one character per field after All. If All (index 0) is ticked, the result is six
        // T's whatever else is ticked; otherwise, with Name and Email ticked, indexes 1 to 6 give
        // TFFFTF.
        boolean flags[] = new boolean[lookInGroup.size()];

        lookInGroup.getSelectedFlags( flags );

        if ( flags[0] )
          selectedFields = new StringBuffer().append( "TTTTTT" );
        else
        {
          selectedFields = new StringBuffer();
          for ( int i = 1; i < lookInGroup.size(); i++ )
          {
            // 'T' for a selected field, 'F' otherwise
            if ( flags[i] )
              selectedFields.append( 'T' );
            else
              selectedFields.append( 'F' );
          }
        }
    }

    /**
     * Keeps the last search as a single record: added when the store is empty, otherwise record 1
     * is overwritten. Errors are ignored, and close is skipped when an earlier step throws.
     */
    private void saveLastSearch(String searchRes){
    try
      {
        RecordStoreManager rsm = new RecordStoreManager();

        rsm.open( "LAST_SEARCH_RESULT" ); // Create or open RecordStore

        // Write new record
        if ( rsm.getRecordCount() == 0 )
          rsm.addRecord( searchRes );
        else
          rsm.updateRecord( 1, searchRes );

        rsm.close();
      }
      catch(Exception e)
      {

      }

    }

    /**
     * Reads record 1 of the store that saveLastSearch writes; an empty store or any exception
     * yields an empty string.
     */
    private String loadLastSearch(){
    String res = "";
     try
      {
        RecordStoreManager rsm = new RecordStoreManager();

        rsm.open( "LAST_SEARCH_RESULT" ); // Create or open RecordStore

        // Read the stored record, if any
        if ( rsm.getRecordCount() == 0 )
          res = "";
        else
          res = rsm.getRecord(1);

        rsm.close();
      }
      catch(Exception e)
      {

      }

     return res;

    }
    /*
     * Check whether the search text is empty or not
     */
    private boolean hasSearchText()
    {
        // Only an exactly empty string counts as missing; whitespace is not trimmed.
        if ( "".equals( searchField.getString() ))
          return false;
        else
          return true;
    }
}
