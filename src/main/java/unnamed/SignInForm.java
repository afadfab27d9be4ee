/*
 * Builds the sign-in form, fills the mobile number from the stored profile when one exists, and
 * sends its commands on to the other entry screens. Sign-in requires text in both fields, then
 * shows the progress screen and runs AccountService.login on a new thread. Registration, SMS
 * registration, forgot password, compatibility and main menu each make the matching screen
 * current. Hide moves the application to the background, and exit ends it.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SignInForm
extends Form
implements CommandListener {
    private final Command signInCommand;
    private final Command registrationCommand;
    private final Command compatibilityCommand;
    private final Command forgotPasswordCommand;
    private final Command mainMenuCommand;
    private final Command smsRegistrationCommand;
    private final TextField mobileField;
    private final TextField passwordField;
    private final OTAM app;
    private ImageItem logoItem;
    private StringItem poweredByItem;
    private StringItem companyNameItem;
    private StringItem websiteItem;

    public SignInForm(OTAM app) {
        super("OTAM");
        this.app = app;
        this.signInCommand = new Command("Sign-in", Command.ITEM, 1);
        this.registrationCommand = new Command("Registration", Command.ITEM, 2);
        this.smsRegistrationCommand = new Command("SMS Registration", Command.ITEM, 3);
        this.compatibilityCommand = new Command("Check Compatability", Command.ITEM, 4);
        this.forgotPasswordCommand = new Command("Forgot Password", Command.ITEM, 5);
        // Main Menu shares priority 3 with SMS Registration; priority only orders commands within
        // the device menu.
        this.mainMenuCommand = new Command("Main Menu", Command.ITEM, 3);
        this.addCommand(this.signInCommand);
        this.addCommand(this.registrationCommand);
        this.addCommand(this.smsRegistrationCommand);
        this.addCommand(this.compatibilityCommand);
        this.addCommand(this.forgotPasswordCommand);
        // Both commands are shared static instances from UiCommands, so commandAction compares c
        // against those fields, not against fields of this form.
        this.addCommand(UiCommands.hideCommand);
        this.addCommand(UiCommands.exitCommand);
        this.addCommand(this.mainMenuCommand);
        this.mobileField = new TextField("Mobile Number:", "", 15, TextField.PHONENUMBER);
        try {
            // The number is filled in only when a profile is stored; if reading the profile
            // throws, the field stays empty and the form is still built.
            if (!AccountService.isProfileEmpty(app)) {
                this.mobileField.setString(AccountService.loadProfileLogin(app));
            }
        }
        catch (SecurityException e) {
        }
        catch (Exception e) {
            // empty catch block
        }
        this.passwordField = new TextField("Password:", "", 15, TextField.PASSWORD);
        StringItem stringItem = new StringItem(null, "Sign In", Item.PLAIN);
        stringItem.setFont(Resources.boldFont);
        stringItem.setLayout(Item.LAYOUT_LEFT);
        this.append(stringItem);
        this.append(this.mobileField);
        this.append("eg: 911234567890");
        this.append(this.passwordField);
        this.append("");
        this.buildItems();
        this.setCommandListener(this);
    }

    @Override
    public final void commandAction(Command c, Displayable displayable) {
        if (c == this.signInCommand) {
            if (this.fieldsNotEmpty()) {
                // Login runs on its own thread so the UI thread is free to show the progress
                // screen; this form is used as the alert's return screen only when a field is
                // empty.
                Thread t = new Thread(new Runnable(){
                    public final void run() {
                        AccountService.login(app, mobileField.getString(), passwordField.getString());
                    }
                });
                this.app.showProcessing();
                t.start();
            } else {
                this.app.showAlert("Mobile Number or Password is empty.", AlertType.INFO, this);
            }
        } else if (c == this.registrationCommand) {
            this.app.display.setCurrent(new RegistrationMenu(this.app));
        } else if (c == this.compatibilityCommand) {
            // The features text is refreshed before the compatibility form is built, as in
            // startApp, but mode 0 is passed here instead of 16.
            OTAM.features = DeviceCapabilities.getFeatures();
            this.app.display.setCurrent(this.app.getCompatibilityForm((short)0));
        } else if (c == UiCommands.hideCommand) {
            // suspend calls pauseApp, which passes null to setCurrent to send the application to
            // the background.
            this.app.suspend();
        } else if (c == UiCommands.exitCommand) {
            // After notifyDestroyed the platform does not call destroyApp, so no cleanup runs
            // there.
            this.app.notifyDestroyed();
        } else if (c == this.forgotPasswordCommand) {
            this.app.display.setCurrent(new ForgotPasswordForm(this.app));
        } else if (c == this.mainMenuCommand) {
            this.app.display.setCurrent(this.app.getMainMenu());
        } else if (c == this.smsRegistrationCommand) {
            // The SMS registration form receives this form as its second argument, while the other
            // screens here get only the midlet.
            this.app.display.setCurrent(new SmsRegistrationForm(this.app, this));
        }
    }

    private boolean fieldsNotEmpty() {
        if ("".equals(this.mobileField.getString()) || "".equals(this.passwordField.getString())) {
            return false;
        }
        return true;
    }

    /**
     * Appends the credit block below the sign-in fields, all centred: a small italic line, a
     * powered-by line, the logo with line breaks before and after it, and a small bold name.
     */
    private void buildItems() {
        this.websiteItem = new StringItem(null, "www.brightfield.example", Item.PLAIN);
        this.websiteItem.setFont(Resources.smallItalicFont);
        this.websiteItem.setLayout(Item.LAYOUT_CENTER);
        this.poweredByItem = new StringItem(null, " powered by \n", Item.PLAIN);
        this.poweredByItem.setFont(Resources.smallItalicFont);
        this.poweredByItem.setLayout(Item.LAYOUT_CENTER);
        this.companyNameItem = new StringItem(null, "Brightfield", Item.PLAIN);
        this.companyNameItem.setFont(Resources.smallBoldFont);
        this.companyNameItem.setLayout(Item.LAYOUT_CENTER);
        this.logoItem = new ImageItem(null, Resources.logoIcon, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null);
        this.append(this.websiteItem);
        this.append(this.poweredByItem);
        this.append(this.logoItem);
        this.append(this.companyNameItem);
    }
}
