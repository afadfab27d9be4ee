/*
 * Acts as the MIDlet entry point and the hub that every screen calls back into: it holds the
 * shared Display, builds or reuses each screen through its get methods, and sends every alert
 * through one lazily created OtamAlert. At start-up it shows the compatibility form when the
 * stored profile is empty, and the main menu otherwise. Most get methods build a fresh screen on
 * each call and keep it in a field. The main menu, the messages menu, the progress form and the
 * inbox list are instead created once and then refreshed or reused. Screens call showProcessing
 * before they start their worker threads, and startKeepAlive starts a repeating Timer task.
 */
package com.renvelor.midlet;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AccountForm;
import unnamed.AccountService;
import unnamed.CompatibilityForm;
import unnamed.ComposeForm;
import unnamed.DeviceCapabilities;
import unnamed.Escaper;
import unnamed.GroupController;
import unnamed.GroupCreateForm;
import unnamed.GroupListScreen;
import unnamed.InboxList;
import unnamed.InviteForm;
import unnamed.MainMenu;
import unnamed.MainMenu2;
import unnamed.MemberListScreen;
import unnamed.MessageForm;
import unnamed.NewMessageChecker;
import unnamed.OtamAlert;
import unnamed.PendingRequestsList;
import unnamed.ProfileMenu;
import unnamed.ProfileScreen;
import unnamed.ProgressForm;
import unnamed.RecordStoreManager;
import unnamed.Resources;
import unnamed.SearchForm;
import unnamed.SelectionForm;
import unnamed.SignInForm;
import unnamed.SupportList;
import unnamed.UiCommands;

public class OTAM
extends MIDlet {
    /**
     * Obtained once in the constructor; screens switch views through app.display directly.
     */
    public final Display display;
    public String appVersion;
    /**
     * Shared text that is overwritten with DeviceCapabilities.getFeatures() just before the
     * compatibility form is built, both here at start-up and from the sign-in form.
     */
    public static String features = "Welcome to OTAM";
    private SignInForm signInForm;
    private MainMenu2 mainMenu;
    private GroupCreateForm groupCreateForm;
    private GroupListScreen groupListScreen;
    private SelectionForm selectionForm;
    private MemberListScreen memberListScreen;
    private MainMenu messagesMenu;
    private ComposeForm composeForm;
    private InviteForm inviteForm;
    private ProfileScreen profileScreen;
    private ProgressForm processingScreen;
    private OtamAlert alertDispatcher;
    private InboxList inboxList;
    private MessageForm messageForm;
    private Timer timer;
    private PendingRequestsList pendingRequestsList;
    private SearchForm searchForm;
    private CompatibilityForm compatibilityForm;
    private ProfileMenu profileMenu;
    private AccountForm accountForm;
    private SupportList supportList;

    public OTAM() {
        this.signInForm = null;
        this.mainMenu = null;
        this.groupCreateForm = null;
        this.groupListScreen = null;
        this.selectionForm = null;
        this.memberListScreen = null;
        this.messagesMenu = null;
        this.composeForm = null;
        this.inviteForm = null;
        this.profileScreen = null;
        this.inboxList = null;
        this.messageForm = null;
        this.pendingRequestsList = null;
        this.searchForm = null;
        this.compatibilityForm = null;
        this.profileMenu = null;
        this.accountForm = null;
        this.supportList = null;
        this.display = Display.getDisplay(this);
        // Shared commands and the escaper setup are prepared here, before any screen is
        // constructed, so the first screen built in startApp already sees them.
        UiCommands.init();
        // Registers the pipe and dollar characters with Escaper; this runs in the constructor so
        // it is in place before any form can call Escaper.
        Escaper.setSpecialChars(new String[]{"|", "$"});
        // Read from the application descriptor or manifest; getAppProperty returns null when the
        // attribute is absent.
        this.appVersion = this.getAppProperty("MIDlet-Version");
    }

    @Override
    public void startApp()
    throws MIDletStateChangeException {
        // The splash alert is used only on the stored-profile path, where setCurrent(alert, next)
        // shows it for 3000 ms and then switches to the main menu.
        Alert a = new Alert("OTAM", " powered by Brightfield", Resources.logoIcon, AlertType.INFO);
        a.setTimeout(3000);
        try {
            // An empty profile goes to the compatibility form in mode 16 instead of the main menu,
            // and the features text is refreshed first so it is current when that form is built.
            if (AccountService.isProfileEmpty(this)) {
                OTAM.features = DeviceCapabilities.getFeatures();
                this.display.setCurrent(this.getCompatibilityForm((short)16));
                return;
            }
            this.display.setCurrent(a, this.getMainMenu());
        }
        catch (SecurityException e) {
        }
        catch (Exception e) {
            // empty catch block
        }
    }

    @Override
    public void pauseApp() {
        // In MIDP, passing null to setCurrent asks the platform to move the application to the
        // background; suspend, used by the hide command, goes through here.
        this.display.setCurrent(null);
    }

    public final void suspend() {
        this.pauseApp();
    }

    @Override
    public void destroyApp(boolean unconditional)
    throws MIDletStateChangeException {
    }

    /**
     * Each call builds a new form instead of reusing the field, so the password field starts empty
     * every time.
     */
    public final SignInForm getSignInForm() {
        this.signInForm = new SignInForm(this);
        return this.signInForm;
    }

    /**
     * Created once and reused; updateCommands runs on every call, so the commands are refreshed
     * before each display.
     */
    public final MainMenu2 getMainMenu() {
        if (this.mainMenu == null) {
            this.mainMenu = new MainMenu2(this);
        }
        this.mainMenu.updateCommands();
        return this.mainMenu;
    }

    public final GroupCreateForm getGroupCreateForm() {
        this.groupCreateForm = new GroupCreateForm(this);
        return this.groupCreateForm;
    }

    public final GroupListScreen getGroupListScreen(short mode) {
        this.groupListScreen = new GroupListScreen(this, mode);
        return this.groupListScreen;
    }

    public final MemberListScreen getMemberListScreen(short mode, String groupId) {
        this.memberListScreen = new MemberListScreen(this, mode, groupId);
        return this.memberListScreen;
    }

    /**
     * Created once and then returned as is, with no refresh step, unlike getMainMenu.
     */
    public final MainMenu getMessagesMenu() {
        if (this.messagesMenu == null) {
            this.messagesMenu = new MainMenu(this);
        }
        return this.messagesMenu;
    }

    /**
     * Replaces the kept compose form without returning it, so a later getComposeForm call with a
     * non-null selection array updates this fresh form.
     */
    public final void openComposeForm(short mode) {
        this.composeForm = new ComposeForm(this, mode);
    }

    /**
     * With no kept form, builds one and sets each selection to the given array, or to an all-false
     * array sized to the current group or member list when the argument is null; a list of size
     * zero gets no call. With both arrays null, the kept form is rebuilt the same way. Otherwise
     * the kept form is reused: a null side is cleared, but only if its list is non-empty, and a
     * non-null side is passed in unchanged. Example: kept form, setGroups null and three groups
     * gives setGroupSelection(new boolean[3]) plus setBuddySelection(setBuddies).
     */
    public final ComposeForm getComposeForm(boolean[] setGroups, boolean[] setBuddies, short what) {
        if (this.composeForm == null) {
            this.composeForm = new ComposeForm(this, what);
            if (GroupController.groupIds.size() != 0) {
                this.composeForm.setGroupSelection(setGroups != null ? setGroups : new boolean[GroupController.groupIds.size()]);
            }
            if (AccountService.memberIds.size() != 0) {
                this.composeForm.setBuddySelection(setBuddies != null ? setBuddies : new boolean[AccountService.memberIds.size()]);
            }
        } else if (setGroups == null && setBuddies == null) {
            this.composeForm = new ComposeForm(this, what);
            if (GroupController.groupIds.size() != 0) {
                this.composeForm.setGroupSelection(new boolean[GroupController.groupIds.size()]);
            }
            if (AccountService.memberIds.size() != 0) {
                this.composeForm.setBuddySelection(new boolean[AccountService.memberIds.size()]);
            }
        } else if (setGroups == null && setBuddies != null) {
            if (GroupController.groupIds.size() != 0) {
                this.composeForm.setGroupSelection(new boolean[GroupController.groupIds.size()]);
            }
            this.composeForm.setBuddySelection(setBuddies);
        } else if (setGroups != null && setBuddies == null) {
            if (AccountService.memberIds.size() != 0) {
                this.composeForm.setBuddySelection(new boolean[AccountService.memberIds.size()]);
            }
            this.composeForm.setGroupSelection(setGroups);
        } else {
            this.composeForm.setGroupSelection(setGroups);
            this.composeForm.setBuddySelection(setBuddies);
        }
        return this.composeForm;
    }

    public final InviteForm getInviteForm(int groupIndex) {
        this.inviteForm = new InviteForm(this, groupIndex);
        return this.inviteForm;
    }

    /**
     * Any exception, such as a missing resource path, is caught and null is returned, so callers
     * must handle a null image.
     */
    public static Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        }
        catch (Exception e) {
            // empty catch block
        }
        return img;
    }

    /**
     * Shows the shared progress form with a fixed message and passes -1 to updateCancelCommand.
     */
    public final void showProcessing() {
        String message = "  Processing Request...  ";
        this.showMessage(message);
    }

    public final void showMessage(String msg) {
        int command = -1;
        Displayable screen = null;
        this.showText(msg, command, screen);
    }

    /**
     * Built on first use and reused afterwards; the status text and cancel command are set again
     * on every call, before the form becomes current.
     */
    public final void showText(String msg, int command, Displayable screen) {
        if (this.processingScreen == null) {
            this.processingScreen = new ProgressForm(this);
        }
        this.processingScreen.setStatus(msg);
        this.processingScreen.updateCancelCommand(command);
        this.display.setCurrent(this.processingScreen);
    }

    /**
     * Each alert method creates the single OtamAlert on first use and then delegates to it, so all
     * of them share one dispatcher instance.
     */
    public final void showAlert(String content, AlertType alertType, Displayable screen) {
        if (this.alertDispatcher != null) {
            this.alertDispatcher.showAlertOnDismiss(content, alertType, screen);
        } else {
            this.alertDispatcher = new OtamAlert(this);
            this.alertDispatcher.showAlertOnDismiss(content, alertType, screen);
        }
    }

    /**
     * Forwards both messages, their alert types and opt to the dispatcher's showInviteSend.
     */
    public final void showDualAlert(String msg, AlertType msgType, String msg2, AlertType msgType2, short opt, Displayable screen) {
        if (this.alertDispatcher == null) {
            this.alertDispatcher = new OtamAlert(this);
        }
        this.alertDispatcher.showInviteSend(msg, msgType, msg2, msgType2, opt, screen);
    }

    public final void showSimpleAlert(String message, AlertType type) {
        if (this.alertDispatcher != null) {
            this.alertDispatcher.showInfo(message, type);
        } else {
            this.alertDispatcher = new OtamAlert(this);
            this.alertDispatcher.showInfo(message, type);
        }
    }

    public final void showAlertWithTitle(String title, AlertType alertType, Displayable screen, String content) {
        if (this.alertDispatcher != null) {
            this.alertDispatcher.showInviteConfirm(title, alertType, screen, content);
        } else {
            this.alertDispatcher = new OtamAlert(this);
            this.alertDispatcher.showInviteConfirm(title, alertType, screen, content);
        }
    }

    /**
     * Same as showCodeAlertWithOptions, with a null params array.
     */
    public final void showCodeAlert(String content, AlertType type, Displayable screen, short option) {
        this.showCodeAlertWithOptions(content, type, screen, option, null);
    }

    public final void showCodeAlertWithOptions(String content, AlertType alertType, Displayable screen, short option, String[] params) {
        if (this.alertDispatcher != null) {
            this.alertDispatcher.showActionChoice(content, alertType, screen, option, params);
        } else {
            this.alertDispatcher = new OtamAlert(this);
            this.alertDispatcher.showActionChoice(content, alertType, screen, option, params);
        }
    }

    /**
     * Built and loaded once; later calls run reloadMessages on the kept list instead of building a
     * new one.
     */
    public final InboxList getInboxList() {
        if (this.inboxList == null) {
            this.inboxList = new InboxList(this);
            this.inboxList.loadMessages();
        } else {
            this.inboxList.reloadMessages();
        }
        return this.inboxList;
    }

    public final MessageForm getMessageForm(String folder, int index) {
        this.messageForm = new MessageForm(this, folder, index);
        return this.messageForm;
    }

    public final void startKeepAlive() {
        // java.util.Timer runs NewMessageChecker on its own background thread, apart from the UI
        // event thread.
        this.timer = new Timer();
        // first check after 15 seconds, then every 5 minutes
        this.timer.schedule(new NewMessageChecker(this), 15000, 300000);
    }

    public final PendingRequestsList getPendingRequestsList(String what) {
        this.pendingRequestsList = new PendingRequestsList(this, what);
        return this.pendingRequestsList;
    }

    public final SearchForm getSearchForm() {
        this.searchForm = new SearchForm(this);
        return this.searchForm;
    }

    /**
     * Builds a fresh profile screen and loads the entry for memberId before returning it, so the
     * caller receives a populated screen.
     */
    public final ProfileScreen getProfileScreen(short formType, int memberId) {
        this.profileScreen = new ProfileScreen(this, formType);
        this.profileScreen.loadEntry(memberId);
        return this.profileScreen;
    }

    /**
     * Like getProfileScreen, but loadFilteredList fills the screen from the two filter strings
     * instead of from one member id.
     */
    public final ProfileScreen getProfileScreenWith(short which, String filter1, String filter2) {
        this.profileScreen = new ProfileScreen(this, which);
        this.profileScreen.loadFilteredList(filter1, filter2);
        return this.profileScreen;
    }

    public final CompatibilityForm getCompatibilityForm(short mode) {
        this.compatibilityForm = new CompatibilityForm(this, mode);
        return this.compatibilityForm;
    }

    public final ProfileMenu getProfileMenu() {
        this.profileMenu = new ProfileMenu(this);
        return this.profileMenu;
    }

    public final AccountForm getAccountForm(short mode) {
        this.accountForm = new AccountForm(this, mode);
        return this.accountForm;
    }

    public final SupportList getSupportList() {
        this.supportList = new SupportList(this);
        return this.supportList;
    }

    public final SelectionForm getSelectionForm(short mode, short tag, boolean[] groupFlags, boolean[] buddyFlags) {
        this.selectionForm = new SelectionForm(this, mode, tag, groupFlags, buddyFlags);
        return this.selectionForm;
    }

    /**
     * Chooses a prompt for a feature that needs a signed-in user. With an empty profile it reads
     * the first record of the GET_KEY_DONE store as an integer: 0 gives the register prompt and
     * any other value gives the SMS key prompt. With a stored profile it offers the login screen
     * instead. Option 10 or 26 goes to the dispatcher, together with a one-element params array.
     */
    public final void checkLogin(Displayable screen) {
        String[] params = new String[]{""};
        try {
            if (AccountService.isProfileEmpty(this)) {
                // Stays 0 when the store has no records or when opening, reading or parsing
                // throws, and 0 selects the register prompt.
                int value = 0;
                try {
                    RecordStoreManager rs = new RecordStoreManager();
                    rs.open("GET_KEY_DONE");
                    if (rs.getRecordCount() > 0) {
                        value = Integer.parseInt((String) rs.getAllRecords().elementAt(0));
                    }
                    rs.close();
                }
                catch (Exception e) {
                    // empty catch block
                }
                if (value == 0) {
                    this.showCodeAlertWithOptions("If you are not registered user. Please register first.", AlertType.INFO, screen, (short)10, params);
                } else {
                    this.showCodeAlertWithOptions("Please use the key you have received over SMS to register. If you have not received the same you can request it from the 'Get Key' in the 'Register' menu.", AlertType.INFO, screen, (short)10, params);
                }
            } else {
                this.showCodeAlertWithOptions("You have to login to use this feature. Proceed to Login screen?", AlertType.INFO, screen, (short)26, params);
            }
        }
        catch (SecurityException e) {
        }
        catch (Exception e) {
            // empty catch block
        }
    }
}
