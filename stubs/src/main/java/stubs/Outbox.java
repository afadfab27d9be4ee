/*
 * Stand-in for the operator's delivery of SMS and mail: each message is printed
 * and appended as one line "to: text" to a file (sms.txt, mail.txt) in the folder
 * that the system property otam.outbox names.
 */
package stubs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public final class Outbox {

    private Outbox() {
    }

    public static synchronized void deliver(String file, String to, String text) throws IOException {
        String line = to + ": " + text.replace('\n', ' ').replace('\r', ' ');
        System.out.println("[" + file + "] " + line);
        String folder = System.getProperty("otam.outbox");
        if (folder == null) {
            return;
        }
        java.io.File dir = new java.io.File(folder);
        dir.mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, file), true), "UTF-8")) {
            w.write(line + "\n");
        }
    }
}
