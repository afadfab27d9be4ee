/*
 * Shows a form that numbers the comma-separated entries of OTAM.features under a bold heading and
 * asks whether to proceed to registration. Ok in mode 16 reads the first record of the
 * "GET_KEY_DONE" record store as an integer and opens a RegistrationForm in mode 9 when that value
 * is 0 and in mode 10 otherwise. Ok in any other mode, or Main Menu, returns to the main menu.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class CompatibilityForm extends Form implements CommandListener {

    private final OTAM midlet;
    private final Command okCommand;
    private final Command mainMenuCommand;
    private final short mode;

    public CompatibilityForm(OTAM midlet, short mode) {
        super("OTAM");
        this.midlet = midlet;
         StringItem item;
        this.mode = mode;
       
        okCommand = new Command("Ok", Command.ITEM, 1);
        this.mainMenuCommand = new Command("Main Menu",Command.ITEM,2);
        addCommand(okCommand);
        addCommand(mainMenuCommand);
        item = new StringItem(null, "Compatibility", Item.PLAIN);
        item.setFont(Resources.boldFont);
        item.setLayout(Item.LAYOUT_LEFT);
        this.append(item);
        
        // With features "a,b" the loop appends "\n1) a" and then "\n2) b"; the shown numbers start
        // at 1 while the vector is read from index 0.
        Vector message = StringSplitter.split(OTAM.features,",");
        int i,j = message.size();
        for(i=0;i<j;i++)
        this.append("\n"+(i+1)+") "+message.elementAt(i));
        this.append("\nProceed to Registration?");
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
             if (16 == this.mode) {
                
                 // Stays 0 when the store has no records or when opening or parsing throws,
                 // because the exception is swallowed, so all of those cases lead to mode 9.
                 int isLandline = 0;
                 try{
                 RecordStoreManager rsManager = new RecordStoreManager();
                 rsManager.open("GET_KEY_DONE");
                 if(rsManager.getRecordCount()>0){
                    Vector records = rsManager.getAllRecords();
                     isLandline= Integer.parseInt(((String)records.elementAt(0)));
                 }
                 }catch(Exception e){}
                 if(isLandline==0)
                    midlet.display.setCurrent(new RegistrationForm(midlet, 9));
                 else midlet.display.setCurrent(new RegistrationForm(midlet, 10));
                 // Returning here keeps the main-menu line below from replacing the registration
                 // form.
                 return;
            }
             midlet.display.setCurrent(midlet.getMainMenu());
           
        } 
        else if(c == mainMenuCommand){
            midlet.display.setCurrent(midlet.getMainMenu());
        }
    }
}
