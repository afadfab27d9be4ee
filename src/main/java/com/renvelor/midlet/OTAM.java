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
    public final Display display;
    public String appVersion;
    public static String welcomeMessage = "Welcome to OTAM";
    private SignInForm signInForm;
    private MainMenu2 mainMenu;
    private GroupCreateForm compatibilityScreen;
    private GroupListScreen contentScreen;
    private SelectionForm filterScreen;
    private MemberListScreen resultScreen;
    private MainMenu homeScreen;
    private ComposeForm choiceScreen;
    private InviteForm messageScreen;
    private ProfileScreen formScreen;
    private ProgressForm processingScreen;
    private OtamAlert alertDispatcher;
    private InboxList profileScreen;
    private MessageForm statusScreen;
    private Timer timer;
    private PendingRequestsList textScreen;
    private SearchForm settingsScreen;
    private CompatibilityForm menuScreen;
    private ProfileMenu helpScreen;
    private AccountForm accountForm;
    private SupportList supportList;

    public OTAM() {
        this.signInForm = null;
        this.mainMenu = null;
        this.compatibilityScreen = null;
        this.contentScreen = null;
        this.filterScreen = null;
        this.resultScreen = null;
        this.homeScreen = null;
        this.choiceScreen = null;
        this.messageScreen = null;
        this.formScreen = null;
        this.profileScreen = null;
        this.statusScreen = null;
        this.textScreen = null;
        this.settingsScreen = null;
        this.menuScreen = null;
        this.helpScreen = null;
        this.accountForm = null;
        this.supportList = null;
        this.display = Display.getDisplay(this);
        UiCommands.init();
        String[] arrstring = new String[]{"|", "$"};
        Escaper.setSpecialChars(arrstring);
        this.appVersion = this.getAppProperty("MIDlet-Version");
    }

    @Override
    public void startApp()
    throws MIDletStateChangeException {
        block6 : {
            Alert a = new Alert("OTAM", " powered by Brightfield", Resources.logoIcon, AlertType.INFO);
            a.setTimeout(3000);
            try {
                if (AccountService.isProfileEmpty(this)) {
                    long milliseconds = 0;
                    OTAM.welcomeMessage = DeviceCapabilities.getFeatures();
                    this.display.setCurrent(this.getMenuScreen((short)16));
                    break block6;
                }
                this.display.setCurrent(a, this.getMainMenu());
            }
            catch (SecurityException e2) {
            }
            catch (Exception e2) {
                // empty catch block
            }
        }
    }

    @Override
    public void pauseApp() {
        this.display.setCurrent(null);
    }

    public final void suspend() {
        this.pauseApp();
    }

    @Override
    public void destroyApp(boolean unconditional)
    throws MIDletStateChangeException {
    }

    public final SignInForm getSignInForm() {
        this.signInForm = new SignInForm(this);
        return this.signInForm;
    }

    public final MainMenu2 getMainMenu() {
        if (this.mainMenu == null) {
            this.mainMenu = new MainMenu2(this);
        }
        this.mainMenu.updateCommands();
        return this.mainMenu;
    }

    public final GroupCreateForm getCompatibilityScreen() {
        this.compatibilityScreen = new GroupCreateForm(this);
        return this.compatibilityScreen;
    }

    public final GroupListScreen getContentScreen(short s2) {
        this.contentScreen = new GroupListScreen(this, s2);
        return this.contentScreen;
    }

    public final GroupListScreen getContentScreenById(short s2) {
        this.contentScreen = new GroupListScreen(this, s2);
        return this.contentScreen;
    }

    public final MemberListScreen getResultScreen(short s2, String string2) {
        this.resultScreen = new MemberListScreen(this, s2, string2);
        return this.resultScreen;
    }

    public final MainMenu getHomeScreen() {
        if (this.homeScreen == null) {
            this.homeScreen = new MainMenu(this);
        }
        return this.homeScreen;
    }

    public final void openSettings(short s2) {
        this.choiceScreen = new ComposeForm(this, s2);
    }

    public final ComposeForm getChoiceScreen(boolean[] setGroups, boolean[] setBuddies, short what) {
        if (this.choiceScreen == null) {
            this.choiceScreen = new ComposeForm(this, what);
            if (GroupController.groupNames.size() != 0) {
                this.choiceScreen.setGroupSelection(setGroups != null ? setGroups : new boolean[GroupController.groupNames.size()]);
            }
            if (AccountService.memberIds.size() != 0) {
                this.choiceScreen.setBuddySelection(setBuddies != null ? setBuddies : new boolean[AccountService.memberIds.size()]);
            }
        } else if (setGroups == null && setBuddies == null) {
            this.choiceScreen = new ComposeForm(this, what);
            if (GroupController.groupNames.size() != 0) {
                this.choiceScreen.setGroupSelection(new boolean[GroupController.groupNames.size()]);
            }
            if (AccountService.memberIds.size() != 0) {
                this.choiceScreen.setBuddySelection(new boolean[AccountService.memberIds.size()]);
            }
        } else if (setGroups == null && setBuddies != null) {
            if (GroupController.groupNames.size() != 0) {
                this.choiceScreen.setGroupSelection(new boolean[GroupController.groupNames.size()]);
            }
            this.choiceScreen.setBuddySelection(setBuddies);
        } else if (setGroups != null && setBuddies == null) {
            if (AccountService.memberIds.size() != 0) {
                this.choiceScreen.setBuddySelection(new boolean[AccountService.memberIds.size()]);
            }
            this.choiceScreen.setGroupSelection(setGroups);
        } else {
            this.choiceScreen.setGroupSelection(setGroups);
            this.choiceScreen.setBuddySelection(setBuddies);
        }
        return this.choiceScreen;
    }

    public final InviteForm getMessageScreen(int s2) {
        this.messageScreen = new InviteForm(this, s2);
        return this.messageScreen;
    }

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

    public final void showProcessing() {
        String message = "  Processing Request...  ";
        this.showMessage(message);
    }

    public final void showMessage(String msg) {
        int command = -1;
        Displayable screen = null;
        this.showText(msg, command, screen);
    }

    public final void showText(String msg, int command, Displayable screen) {
        if (this.processingScreen == null) {
            this.processingScreen = new ProgressForm(this);
        }
        this.processingScreen.setStatus(msg);
        this.processingScreen.updateCancelCommand(command);
        this.display.setCurrent(this.processingScreen);
    }

    public final void showAlert(String content, AlertType alertType, Displayable screen) {
        if (this.alertDispatcher != null) {
            this.alertDispatcher.showAlertOnDismiss(content, alertType, screen);
        } else {
            this.alertDispatcher = new OtamAlert(this);
            this.alertDispatcher.showAlertOnDismiss(content, alertType, screen);
        }
    }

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

    public final InboxList getProfileScreen() {
        if (this.profileScreen == null) {
            this.profileScreen = new InboxList(this);
            this.profileScreen.loadMessages();
        } else {
            this.profileScreen.reloadMessages();
        }
        return this.profileScreen;
    }

    public final MessageForm getStatusScreen(String parm1, int parm2) {
        this.statusScreen = new MessageForm(this, parm1, parm2);
        return this.statusScreen;
    }

    public final void startKeepAlive() {
        this.timer = new Timer();
        // first check after 15 seconds, then every 5 minutes
        this.timer.schedule(new NewMessageChecker(this), 15000, 300000);
    }

    public final PendingRequestsList getTextScreen(String what) {
        this.textScreen = new PendingRequestsList(this, what);
        return this.textScreen;
    }

    public final SearchForm getSettingsScreen() {
        this.settingsScreen = new SearchForm(this);
        return this.settingsScreen;
    }

    public final ProfileScreen getFormScreen(short formType, int memberId) {
        this.formScreen = new ProfileScreen(this, formType);
        this.formScreen.loadEntry(memberId);
        return this.formScreen;
    }

    public final ProfileScreen getFormScreenWith(short which, String filter1, String filter2) {
        this.formScreen = new ProfileScreen(this, which);
        this.formScreen.loadFilteredList(filter1, filter2);
        return this.formScreen;
    }

    public final CompatibilityForm getMenuScreen(short s2) {
        this.menuScreen = new CompatibilityForm(this, s2);
        return this.menuScreen;
    }

    public final ProfileMenu getHelpScreen() {
        this.helpScreen = new ProfileMenu(this);
        return this.helpScreen;
    }

    public final AccountForm getAccountForm(short mode) {
        this.accountForm = new AccountForm(this, mode);
        return this.accountForm;
    }

    public final SupportList getSupportList() {
        this.supportList = new SupportList(this);
        return this.supportList;
    }

    public final SelectionForm getFilterScreen(short parm1, short parm2, boolean[] parm3, boolean[] parm4) {
        this.filterScreen = new SelectionForm(this, parm1, parm2, parm3, parm4);
        return this.filterScreen;
    }

    public final void checkLogin(Displayable screen) {
        String[] params = new String[]{""};
        try {
            if (AccountService.isProfileEmpty(this)) {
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
                    String[] arrstring = params;
                    this.showCodeAlertWithOptions("If you are not registered user. Please register first.", AlertType.INFO, screen, (short)10, arrstring);
                } else {
                    String[] arrstring = params;
                    this.showCodeAlertWithOptions("Please use the key you have received over SMS to register. If you have not received the same you can request it from the 'Get Key' in the 'Register' menu.", AlertType.INFO, screen, (short)10, arrstring);
                }
            } else {
                String[] arrstring = params;
                this.showCodeAlertWithOptions("You have to login to use this feature. Proceed to Login screen?", AlertType.INFO, screen, (short)26, arrstring);
            }
        }
        catch (SecurityException e2) {
        }
        catch (Exception e2) {
            // empty catch block
        }
    }
}
