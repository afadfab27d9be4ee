/*
 * Builds the shared "powered by" and brand labels and the Exit, Hide and Back commands as static
 * fields, which stay null until init runs. init reads fonts from Resources, so those fonts must be
 * set first.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/*
 * Common UI labels and commands.
 */
public final class UiCommands {

    public static StringItem powered;
    public static StringItem brandLabel;
    public static Command exitCommand;
    public static Command hideCommand;
    public static Command backCommand;

    /**
     * Initialize all commands & labels.
     */
    public static void init() {
        powered = new StringItem(null, " powered by \n", Item.PLAIN);
        powered.setFont(Resources.smallItalicFont);
        powered.setLayout(Item.LAYOUT_CENTER);

        brandLabel = new StringItem(null, "Vantorel", Item.PLAIN);
        brandLabel.setFont(Resources.smallBoldFont);
        brandLabel.setLayout(Item.LAYOUT_CENTER);
        
        exitCommand = new Command("Exit", Command.EXIT, 6);
        // In LCDUI a lower priority number means more important, so Back (1) ranks ahead of Hide
        // (5), though both are BACK commands.
        hideCommand = new Command("Hide", Command.BACK, 5);
        backCommand = new Command("Back", Command.BACK, 1);
    }
}
