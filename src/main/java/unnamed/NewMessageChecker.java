/*
 * Timer task that, when Resources.busyState is 0, loads messages through MessageHelper and shows
 * an alarm alert with the count.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.util.TimerTask;

import javax.microedition.lcdui.AlertType;

public final class NewMessageChecker extends TimerTask {

    public OTAM midlet;

    public NewMessageChecker(OTAM midlet) {
        this.midlet = midlet;
    }

    public synchronized void run() {
        int msgCount;
        // The short-circuit skips loading while busy; zero or fewer messages raise nothing.
        if (Resources.busyState == 0 && (msgCount = MessageHelper.loadMessages(midlet, (short) 12)) > 0) {
            midlet.showSimpleAlert("You have " + msgCount + " new Message(s)", AlertType.ALARM);
        }
    }
}
