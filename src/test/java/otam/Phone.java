package otam;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.CommandUI;
import org.microemu.util.MemoryRecordStoreManager;

import stubs.OtamServer;

/**
 * A phone for the tests: the OTAM MIDlet from its JAD in a headless MicroEmulator (as
 * org.microemu.app.Headless runs it: Common, J2SEDevice, RMS in memory), with the PIM and
 * SMS stand-ins, reaching the server stand-in through the HTTP proxy setting. A test
 * reads the screen and presses commands as a user would.
 */
class Phone {

    /**
     * A row only the main menu shows. Tests wait for it to know the main menu is open.
     */
    static final String MAIN_MENU = "Save Phonebook";

    /** The URLs the MIDlet handed to the platform (calls, downloads). */
    static final java.util.List<String> platformRequests = new ArrayList<String>();
    static File home;
    private static Common emulator;

    /** The server stand-in of the test class, on a free loopback port. */
    static OtamServer server;

    /** Boots the server and the emulator once per test class, with the device's PIM and SMS. */
    @BeforeClass
    public static void boot() throws IOException {
        // Port 0 lets the server take a free port, and server.port() answers it.
        server = new OtamServer(0);
        home = Files.createTempDirectory("otam").toFile();
        // The MIDlet's HTTP goes through this proxy, so it reaches the server on loopback whatever
        // host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("otam.outbox", home.getPath());
        System.setProperty("otam.phonebook", new File(home, "phonebook.vcf").getPath());
        // the device properties MicroEmulator's window sets from its config, and the phone's PIM and SMS
        System.setProperty("microedition.profiles", "MIDP-2.0");
        System.setProperty("microedition.pim.version", "1.0");
        System.setProperty("microedition.wma.version", "1.1");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources are loaded through the running MIDlet's class.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                platformRequests.add(url);
                // false tells the MIDlet it need not exit for the request. The URL is only
                // recorded.
                return false;
            }
        };
        emulator = new Common(context);
        // RMS is kept in memory. The JAD path comes from the otam.jad system property, which must
        // be set.
        java.util.List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--quiet",
            "com.renvelor.midlet.OTAM", "--propertiesjad", System.getProperty("otam.jad")));
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
            J2SEDevice.class);
    }

    /** A new phone: empty memory, OTAM started for the first time. */
    static void startNew() {
        // A new record store manager empties the phone's memory. restart alone keeps it, which is
        // how a saved profile survives a restart.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        restart();
    }

    /** OTAM closed and started again on the same phone. */
    static void restart() {
        emulator.initMIDlet(true);
    }

    static Displayable current() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Null while no MIDlet runs.
        return access == null ? null : access.getDisplayAccess().getCurrent();
    }

    /** What the current screen shows, item by item. */
    static String screen() {
        Displayable d = current();
        StringBuilder text = new StringBuilder();
        // An alert or text box gives its text, and a list gives one row per line. A form gives
        // label, a space and value per item, so a text field "Mobile Number:" holding 919855555551
        // reads "Mobile Number: 919855555551". Other screens read as "".
        if (d instanceof Alert) {
            text.append(((Alert) d).getString());
        } else if (d instanceof TextBox) {
            text.append(((TextBox) d).getString());
        } else if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                text.append(((List) d).getString(i)).append('\n');
            }
        } else if (d instanceof Form) {
            Form form = (Form) d;
            for (int i = 0; i < form.size(); i++) {
                Item item = form.get(i);
                String value = item instanceof StringItem ? ((StringItem) item).getText()
                    : item instanceof TextField ? ((TextField) item).getString() : null;
                text.append(item.getLabel() == null ? "" : item.getLabel())
                    .append(item.getLabel() != null && value != null ? " " : "").append(value == null ? "" : value);
                text.append('\n');
            }
        }
        return text.toString();
    }

    /** Waits until the screen shows the text. */
    static void see(String text) {
        // The app changes screens on its own threads, so the screen is polled every 50 ms for up
        // to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (screen().contains(text)) {
                return;
            }
            pause(50);
        }
        fail("expected \"" + text + "\" on the screen, it shows: " + screen());
    }

    /** Waits until the current screen is of the kind and holds what is looked for. */
    private static Displayable await(Class<?> kind, String what, String name) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (kind.isInstance(d) && (what == null || screen().contains(what))) {
                return d;
            }
            pause(50);
        }
        fail("no " + name + " on the screen, it shows: " + screen());
        // fail throws, so this line is never reached.
        return null;
    }

    static void press(String label) {
        long end = System.currentTimeMillis() + 15000;
        // SELECT is the list's implicit command and is never among the screen's commands, so
        // nothing is waited for. Other labels are waited for up to 15 s, and a label still missing
        // fails below.
        while (!"SELECT".equals(label) && findCommand(label) == null && System.currentTimeMillis() < end) {
            pause(50);
        }
        // Read after the wait, so the command goes to the screen that has it.
        Displayable d = current();
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        if ("SELECT".equals(label)) {
            display.commandAction(List.SELECT_COMMAND, d);
            return;
        }
        Command command = findCommand(label);
        if (command == null) {
            fail("no command " + label + " on " + screen());
        }
        display.commandAction(command, d);
    }

    private static Command findCommand(String label) {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        if (access == null || access.getDisplayAccess().getCurrentUI() == null) {
            return null;
        }
        Vector commands = access.getDisplayAccess().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            // Labels match exactly, and case matters: "SELECT" and "Select" are different
            // commands.
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    /** Selects the row of the current list that shows the text, and presses the command. */
    static void choose(String row, String command) {
        // The wait only needs the text somewhere in the list. The row must then equal it exactly,
        // or the test fails without waiting more.
        List list = (List) await(List.class, row, "row " + row);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(row)) {
                // The selected index tells the app which row the command is for.
                list.setSelectedIndex(i, true);
                press(command);
                return;
            }
        }
        fail("no row " + row + " in " + screen());
    }

    /** Types into the text field with the label, or with none into the text box. */
    static void type(String label, String value) {
        if (label == null) {
            ((TextBox) await(TextBox.class, null, "text box")).setString(value);
            return;
        }
        // Waits for a form showing the label, then needs a text field whose label equals it,
        // trailing spaces included.
        Form form = (Form) await(Form.class, label, "field " + label);
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString(value);
                return;
            }
        }
        fail("no field " + label + " on " + screen());
    }

    /** Ticks exactly the given options of the choice group with the label. */
    static void tick(String label, String... options) {
        // Objects.equals lets a null label find an unlabelled choice group. Only the first match
        // is set, with each option ticked or cleared.
        Form form = (Form) await(Form.class, null, "choice " + label);
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof ChoiceGroup && java.util.Objects.equals(label, form.get(i).getLabel())) {
                ChoiceGroup group = (ChoiceGroup) form.get(i);
                Collection<String> wanted = Arrays.asList(options);
                for (int j = 0; j < group.size(); j++) {
                    group.setSelectedIndex(j, wanted.contains(group.getString(j)));
                }
                return;
            }
        }
        fail("no choice " + label + " on " + screen());
    }

    /** The texts the SMS stand-in (and the server's gateway) delivered: "number: text" lines. */
    static String outbox(String file) throws IOException {
        File f = new File(home, file);
        // A missing file reads as empty, so lastText then answers null.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A registered and paid account, made through the server's own actions; answers its pid. */
    static String account(String country, String mobile, String password, String first,
            String last) throws IOException {
        // The first '|' field of the getregisterkey answer is the key. A register answer ends with
        // '|' when it worked and starts with the pid. The password is URL-encoded and the names
        // are not.
        String key = action("getregisterkey&country=" + country + "&login=" + mobile).split("\\|")[0];
        String registered = action("register&country=" + country + "&login=" + mobile + "&passwd="
            + URLEncoder.encode(password, "UTF-8") + "&key=" + key + "&fname=" + first + "&lname=" + last);
        assertTrue(registered, registered.endsWith("|"));
        // Paid forever, so signing in never hits the expired subscription.
        server.setPaidUntil(country + mobile, Long.MAX_VALUE);
        return registered.split("\\|")[0];
    }

    /** What the server answers an action, sent as the app sends it. */
    static String action(String query) throws IOException {
        // The whole answer is read as UTF-8. An error status makes getInputStream throw.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/otam?action=" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }
            return text.toString();
        }
    }

    /** Signs in from the sign-in screen and waits for the main menu. */
    static void signIn(String number, String password) {
        see("Sign In");
        type("Mobile Number:", number);
        type("Password:", password);
        press("Sign-in");
        see(MAIN_MENU);
    }

    /** The phone's contacts: the vCard file the PIM stand-in reads, with these cards in it. */
    static File phonebook(String name, String... cards) throws IOException {
        File file = new File(home, name);
        StringBuilder text = new StringBuilder();
        for (String card : cards) {
            // Each card gets BEGIN, VERSION 3.0 and END lines, and its own newlines become CRLF,
            // the vCard line end.
            text.append("BEGIN:VCARD\r\nVERSION:3.0\r\n").append(card.replace("\n", "\r\n"))
                .append("\r\nEND:VCARD\r\n");
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // Points the contacts file at this one from now on. Boot's default is not restored.
        System.setProperty("otam.phonebook", file.getPath());
        return file;
    }

    /** A new phone on which the user signs in. */
    static void signedIn(String number, String password) {
        startNew();
        // A new phone first opens the Compatibility screen.
        see("Compatibility");
        press("Main Menu");
        see(MAIN_MENU);
        press("Login");
        signIn(number, password);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
