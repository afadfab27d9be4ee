/*
 * Holds static state shared across the screens: reload flags, session values, icons and fonts. The
 * images and fonts are created once, when the class is first initialized. InboxList compares list
 * icons by reference against these fields, so the same instances must be used when rows are
 * appended and when they are tested.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Common resources used by other classes
 */
public final class Resources {

    // Shift key used by ShiftCipher (placeholder values)
    public static final int[] cipherKey = new int[]{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Set back to true by MessageForm after a group invitation is accepted.
     */
    public static boolean reloadGroups = true;
    public static boolean reloadBuddies = true;
    /**
     * "-1" marks a value not yet set; MainMenu runs the login check while pid still holds it.
     */
    public static String loginNumber = "-1";
    public static String sessionId = "-1";
    public static String pid = "-1";
    public static String userName = "";
    public static short busyState = 0;
    public static boolean serverReached = false;
    /**
     * Each image is loaded through OTAM.loadImage during class initialization, so the first access
     * to any non-constant field of this class loads all of them.
     */
    public static final Image logoIcon = OTAM.loadImage("/logo.png");
    public static final Image contactIcon = OTAM.loadImage("/contact.png");
    public static final Image contactBkIcon = OTAM.loadImage("/contactbk.png");
    public static final Image contactRetIcon = OTAM.loadImage("/contactret.png");
    public static final Image checkIcon = OTAM.loadImage("/checkmsg.png");
    public static final Image postIcon = OTAM.loadImage("/postmsg.png");
    public static final Image readMsgIcon = OTAM.loadImage("/readmsg.png");
    public static final Image unreadMsgIcon = OTAM.loadImage("/unreadmsg.png");
    public static final Image readInvIcon = OTAM.loadImage("/readinv.png");
    public static final Image unreadInvIcon = OTAM.loadImage("/unreadinv.png");
    public static final Image inboxIcon = OTAM.loadImage("/inbox.png");
    public static final Image msgIcon = OTAM.loadImage("/msg.png");
    public static final Image groupIcon = OTAM.loadImage("/group.png");
    public static final Image helpIcon = OTAM.loadImage("/help.png");
    public static final Image userIcon = OTAM.loadImage("/user.png");
    public static final Image adminIcon = OTAM.loadImage("/admin.png");
    public static final Image callIcon = OTAM.loadImage("/call.png");
    public static final Image keyIcon = OTAM.loadImage("/key.png");
    public static final Image homeIcon = OTAM.loadImage("/home.png");
    public static final Image mobileIcon = OTAM.loadImage("/mobile.png");
    public static final Image officeIcon = OTAM.loadImage("/office.png");
    public static final Image phoneIcon = OTAM.loadImage("/phone.png");
    public static final Image registerIcon = OTAM.loadImage("/register.png");
    public static final Image defaultIcon = OTAM.loadImage("/default.png");
    public static final Image emailIcon = OTAM.loadImage("/email.png");
    public static final Image jobIcon = OTAM.loadImage("/job.png");
    public static final Image orgIcon = OTAM.loadImage("/org.png");
    public static final Image bolt = OTAM.loadImage("/OTAM.png");
    /**
     * Used in both inbox sections, which is why InboxList also compares the row index with the
     * user-message count for this icon.
     */
    public static final Image adminMsgIcon = OTAM.loadImage("/adminmsg.png");
    
    public static final Image activeIcon = OTAM.loadImage("/active.png");
    public static final Image inactiveIcon = OTAM.loadImage("/inactive.png");
    public static final Image infoIcon = OTAM.loadImage("/info.png");
    public static final Image errorIcon = OTAM.loadImage("/error.png");
    public static final Image alarmIcon = OTAM.loadImage("/alarm.png");
    public static final Image warningIcon = OTAM.loadImage("/warning.png");
    public static final Image confirmIcon = OTAM.loadImage("/confirm.png");

    /**
     * Fonts are fetched once here and shared; boldFont styles labels and headings, and plainFont
     * styles message text.
     */
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font smallItalicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * Built with the same face, style and size as plainFont.
     */
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
