/*
 * Provides one account-editing form whose fields depend on its mode: 17 shows the current, new and
 * confirm password fields, 18 the first and last name fields, and 19 the email field. On Save it
 * checks that the fields for the mode are filled and runs the check for that mode. It then shows
 * the progress screen and calls the matching AccountService method on a new thread, passing the
 * mode along. A failed check shows an info alert that returns to this form, and Back opens a new
 * profile menu.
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

public final class AccountForm
extends Form
implements CommandListener {
    private final Command saveCommand;
    private final Command backCommand;
    private final TextField currentPasswordField;
    private final TextField newPasswordField;
    private final TextField confirmPasswordField;
    private final TextField firstNameField;
    private final TextField lastNameField;
    private final TextField emailField;
    private final OTAM app;
    /**
     * Fixed at construction; the constructor, fieldsFilled and commandAction all switch on it.
     * With any value other than 17, 18 or 19, the form shows only its commands, and Save does
     * nothing.
     */
    private final short mode;

    public AccountForm(OTAM midlet, short mode) {
        super("OTAM");
        this.app = midlet;
        this.mode = mode;
        this.saveCommand = new Command("Save", Command.ITEM, 1);
        this.backCommand = new Command("Back", Command.BACK, 2);
        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        // All six fields are created whatever the mode, but only the fields for the mode are
        // appended, so the others are never displayed or read.
        this.currentPasswordField = new TextField("Current Password:", "", 15, TextField.PASSWORD);
        this.newPasswordField = new TextField("New Password:", "", 15, TextField.PASSWORD);
        this.confirmPasswordField = new TextField("Confirm New Password:", "", 15, TextField.PASSWORD);
        this.firstNameField = new TextField("First Name:", "", 15, TextField.ANY);
        this.lastNameField = new TextField("Last Name:", "", 15, TextField.ANY);
        this.emailField = new TextField("Email:", "", 50, TextField.EMAILADDR);
        switch (mode) {
            case 17: {
                StringItem stringItem = new StringItem(null, "Change Password", Item.PLAIN);
                stringItem.setFont(Resources.boldFont);
                stringItem.setLayout(Item.LAYOUT_LEFT);
                this.append(stringItem);
                this.append(this.currentPasswordField);
                this.append(this.newPasswordField);
                this.append(this.confirmPasswordField);
                break;
            }
            case 18: {
                StringItem stringItem = new StringItem(null, "Change Name", Item.PLAIN);
                stringItem.setFont(Resources.boldFont);
                stringItem.setLayout(Item.LAYOUT_LEFT);
                this.append(stringItem);
                this.append(this.firstNameField);
                this.append(this.lastNameField);
                break;
            }
            case 19: {
                StringItem stringItem = new StringItem(null, "Change Email", Item.PLAIN);
                stringItem.setFont(Resources.boldFont);
                stringItem.setLayout(Item.LAYOUT_LEFT);
                this.append(stringItem);
                this.append(this.emailField);
                break;
            }
        }
        this.setCommandListener(this);
    }

    @Override
    public final void commandAction(Command c, Displayable displayable) {
        if (c == this.saveCommand) {
            if (this.fieldsFilled()) {
                switch (this.mode) {
                    case 17: {
                        if (this.passwordsMatch()) {
                            // The service call runs off the UI thread, and showProcessing is
                            // called before start, so the progress screen is current before the
                            // worker begins.
                            Thread t = new Thread(new Runnable(){
                                public final void run() {
                                    AccountService.changePassword(app, currentPasswordField.getString(), newPasswordField.getString(), mode);
                                }
                            });
                            this.app.showProcessing();
                            t.start();
                            break;
                        }
                        this.app.showAlert("New Password & Confirm New Password don't match.", AlertType.INFO, this);
                        break;
                    }
                    case 18: {
                        // The two names are joined only so that one isPlainText call covers both
                        // fields; for example, Ann and Lee are checked as AnnLee.
                        String fullName = String.valueOf(this.firstNameField.getString()) + this.lastNameField.getString();
                        if (Escaper.isPlainText(fullName)) {
                            Thread t = new Thread(new Runnable(){
                                public final void run() {
                                    AccountService.changeUserName(app, firstNameField.getString(), lastNameField.getString(), mode);
                                }
                            });
                            this.app.showProcessing();
                            t.start();
                            break;
                        }
                        this.app.showAlert("No special characters allowed in First Name & Last Name.", AlertType.INFO, this);
                        break;
                    }
                    // Email gets no check here beyond the non-empty test in fieldsFilled.
                    case 19: {
                        Thread t = new Thread(new Runnable(){
                            public final void run() {
                                AccountService.changeUserEmail(app, emailField.getString(), mode);
                            }
                        });
                        this.app.showProcessing();
                        t.start();
                        break;
                    }
                }
            } else {
                switch (this.mode) {
                    case 17:
                        this.app.showAlert("Current Password or New Password or Confirm New Password is empty.", AlertType.INFO, this);
                        break;
                    case 18:
                        this.app.showAlert("First Name or Last Name is empty.", AlertType.INFO, this);
                        break;
                    case 19:
                        this.app.showAlert("Email is empty.", AlertType.INFO, this);
                        break;
                }
            }
        } else if (c == this.backCommand) {
            // getProfileMenu builds a new menu on every call, so Back never returns to an earlier
            // menu instance.
            this.app.display.setCurrent(this.app.getProfileMenu());
        }
    }

    /**
     * Compares only the new and confirm fields with equals, so the match is case-sensitive; the
     * current password takes no part.
     */
    private boolean passwordsMatch() {
        String newPassword = this.newPasswordField.getString();
        String confirmPassword = this.confirmPasswordField.getString();
        if (newPassword.equals(confirmPassword)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when every field for the current mode is non-empty. A break leaves the
     * switch and reaches the final false, and an unknown mode also gets false.
     */
    private boolean fieldsFilled() {
        switch (this.mode) {
            case 17: {
                if ("".equals(this.currentPasswordField.getString()) || "".equals(this.newPasswordField.getString()) || "".equals(this.confirmPasswordField.getString())) break;
                return true;
            }
            case 18: {
                if ("".equals(this.firstNameField.getString()) || "".equals(this.lastNameField.getString())) break;
                return true;
            }
            case 19: {
                if ("".equals(this.emailField.getString())) break;
                return true;
            }
        }
        return false;
    }
}
