/*
 * Stand-in for the OTAM server: one small program on a loopback port that answers
 * the settings page (AppSettings.settingsUrl, reached through the emulator's HTTP
 * proxy setting) with its own base URL, and every action= the app sends, as
 * ../shared/JOBS.md gives them. Everything lives in memory while it runs. Its SMS
 * gateway and mail go to stubs.Outbox.
 *
 * Start: java stubs.OtamServer [port] [--release VERSION DOWNLOAD_URL]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Telephone;
import ezvcard.property.TextProperty;

public final class OtamServer {

    public static final String SETTINGS_PAGE = "/appsettings171.html";

    /** The cipher key the app's ShiftCipher uses (Resources.cipherKey). */
    private static final int[] CIPHER_KEY = new int[16];

    static final class User {
        int pid;
        String login;
        String name;
        String passwd;
        String email = "";
        String sid;
        boolean online;
        long paidUntil;
        final List<String[]> inbox = new ArrayList<String[]>(); // {seq, record}
        final Map<String, VCard> saved = new LinkedHashMap<String, VCard>();
    }

    static final class Group {
        int gid;
        String label;
        String description;
        int owner;
        final Set<Integer> members = new LinkedHashSet<Integer>();
    }

    static final class Invitation {
        int id;
        Group group;
        int invitee;
        String key;
        String state = "INVITED"; // then PENDING (with the manager), MEMBER or DENIED
    }

    static final class PhonebookSession {
        User user;
        String type;
        final Map<String, VCard> arrived = new LinkedHashMap<String, VCard>();
        /** The UIDs the phone sent, as text: a long list arrives in blocks that split a UID. */
        final StringBuilder phoneUids = new StringBuilder();
        byte[] restore = new byte[0];
        int sent;
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> registrationKeys = new HashMap<String, String>();
    private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    private final Map<Integer, Invitation> invitations = new LinkedHashMap<Integer, Invitation>();
    private final Map<String, PhonebookSession> sessions = new HashMap<String, PhonebookSession>();
    /** Support queries for the support desk: serviceTypeId|login|text. */
    public final List<String> supportQueries = new ArrayList<String>();
    /** Invitations to OTAM the app recorded: senderLogin|receiverLogin. */
    public final List<String> otamInvites = new ArrayList<String>();
    private int nextId = 1000;
    private String releaseVersion;
    private String releaseUrl;

    public OtamServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The newest release the server offers to checkForUpdate. */
    public synchronized void release(String version, String downloadUrl) {
        releaseVersion = version;
        releaseUrl = downloadUrl;
    }

    /** Payment is recorded by the operator, never by the app: a plain Java call. */
    public synchronized void setPaidUntil(String login, long millis) {
        users.get(login).paidUntil = millis;
    }

    /** The support desk answers a user: an A: message. */
    public synchronized void postAdminMessage(String login, String sender, String text) {
        int seq = ++nextId;
        users.get(login).inbox.add(new String[] {String.valueOf(seq),
            "A:" + sender + "|0|" + text + "|0|" + now() + "|" + seq + "|"});
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            // a phone network's round trip: the app's Processing screen shows while it lasts
            Thread.sleep(100);
            byte[] body = readAll(exchange.getRequestBody());
            if (exchange.getRequestURI().getPath().endsWith(SETTINGS_PAGE)) {
                answer = ("http://127.0.0.1:" + port() + "/otam").getBytes("UTF-8");
            } else {
                synchronized (this) {
                    answer = action(parse(exchange.getRequestURI().getRawQuery()), body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = "-1".getBytes("UTF-8");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            answer = "-1".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private byte[] action(Map<String, String> p, byte[] body) throws IOException {
        String action = p.get("action");
        if ("renderContacts".equals(action)) {
            PhonebookSession session = sessions.get(p.get("sessionid"));
            int length = Math.min(512, session.restore.length - session.sent);
            byte[] chunk = new byte[length];
            System.arraycopy(session.restore, session.sent, chunk, 0, length);
            session.sent += length;
            return chunk;
        }
        String answer = answer(action, p, new String(body, "UTF-8"));
        return (answer == null ? "-1" : answer).getBytes("UTF-8");
    }

    private String answer(String action, Map<String, String> p, String body) throws IOException {
        User user = p.containsKey("pid") ? byPid(p.get("pid")) : null;
        if ("getregisterkey".equals(action)) {
            String number = p.get("country") + p.get("login");
            if (users.containsKey(number)) {
                return "-2";
            }
            String key = registrationKeys.get(number);
            if (key == null) {
                key = String.valueOf(100000 + random.nextInt(900000));
                registrationKeys.put(number, key);
            }
            return key + "|" + number + "|";
        } else if ("smsRegisterKey".equals(action)) {
            String key = decode(p.get("key"));
            if (!key.equals(registrationKeys.get(p.get("login")))) {
                return "-1";
            }
            Outbox.deliver("sms.txt", p.get("login"), "Your OTAM registration key: " + key);
            return "1";
        } else if ("register".equals(action)) {
            String number = p.get("country") + p.get("login");
            if (!p.get("key").equals(registrationKeys.get(number))) {
                return "0";
            }
            registrationKeys.remove(number);
            User created = new User();
            created.pid = ++nextId;
            created.login = number;
            created.name = (p.get("fname") + " " + p.get("lname")).trim();
            created.passwd = p.get("passwd");
            created.sid = String.valueOf(++nextId);
            created.online = true;
            users.put(number, created);
            return created.pid + "|" + created.name + "|" + number + "|" + created.sid + "|";
        } else if ("login".equals(action)) {
            User found = users.get(p.get("login"));
            if (found == null || !found.passwd.equals(p.get("passwd"))) {
                return "0";
            }
            if (found.paidUntil < System.currentTimeMillis()) {
                return "-2";
            }
            found.sid = String.valueOf(++nextId);
            found.online = true;
            return found.pid + "|" + found.name + "|" + found.sid + "|";
        } else if ("forgotPasswd".equals(action)) {
            User found = users.get(p.get("login"));
            if (found == null) {
                return "0";
            }
            found.passwd = encode(String.valueOf(100000 + random.nextInt(900000)));
            return found.passwd;
        } else if (user == null) {
            return actionWithoutUser(action, p, body);
        } else if ("changePasswd".equals(action)) {
            if (!user.passwd.equals(p.get("oldPasswd"))) {
                return "0";
            }
            user.passwd = p.get("newPasswd");
            return "1";
        } else if ("changeUserName".equals(action)) {
            user.name = (p.get("fname") + " " + p.get("lname")).trim();
            return "1";
        } else if ("changeUserEmail".equals(action)) {
            user.email = p.get("email");
            return "1";
        } else if ("logOut".equals(action)) {
            user.online = false;
            return "1";
        } else if ("listOtamMember".equals(action)) {
            StringBuilder buddies = new StringBuilder();
            for (User other : users.values()) {
                if (other != user && sharesGroup(user, other)) {
                    buddies.append(other.login).append('|').append(other.name).append('|')
                        .append(other.online ? 1 : 0).append("|$");
                }
            }
            return buddies.length() == 0 ? "0" : buddies.toString();
        } else if ("listGroup".equals(action)) {
            StringBuilder gids = new StringBuilder();
            StringBuilder labels = new StringBuilder();
            StringBuilder owners = new StringBuilder();
            for (Group group : groups.values()) {
                if (group.members.contains(user.pid)) {
                    gids.append(group.gid).append('|');
                    labels.append(group.label).append('|');
                    owners.append(group.owner).append('|');
                }
            }
            return gids.length() == 0 ? "0" : gids + "$" + labels + "$" + owners + "$";
        } else if ("createGroup".equals(action)) {
            if (groupNamed(p.get("groupname")) != null) {
                return "0";
            }
            Group group = new Group();
            group.gid = ++nextId;
            group.label = p.get("groupname");
            group.description = p.get("description");
            group.owner = user.pid;
            group.members.add(user.pid);
            groups.put(group.gid, group);
            return String.valueOf(group.gid);
        } else if ("unSubscribeGroup".equals(action)) {
            Group group = groups.get(Integer.valueOf(p.get("gid")));
            if (group == null || !group.members.contains(user.pid)) {
                return "0";
            }
            if (group.owner == user.pid) {
                return "-2";
            }
            group.members.remove(user.pid);
            return "1";
        } else if ("assigneNewAdmin".equals(action)) {
            Group group = groups.get(Integer.valueOf(p.get("groupid")));
            int admin = Integer.parseInt(p.get("newadminpid"));
            if (group == null || group.owner != user.pid || admin == user.pid || !group.members.contains(admin)) {
                return "0";
            }
            group.owner = admin;
            return "1";
        } else if ("manageGroupInviByUser".equals(action)) {
            Invitation invitation = invitations.get(Integer.valueOf(p.get("groupinvitationid")));
            if (invitation == null || invitation.invitee != user.pid || !invitation.key.equals(p.get("key"))
                    || !"INVITED".equals(invitation.state)) {
                return "0";
            }
            invitation.state = "Y".equals(p.get("acceptflag")) ? "PENDING" : "DENIED";
            return String.valueOf(invitation.id);
        } else if ("showPendingGroupUserRequest".equals(action)) {
            Group group = groups.get(Integer.valueOf(p.get("gid")));
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            StringBuilder logins = new StringBuilder();
            for (Invitation invitation : invitations.values()) {
                if (invitation.group == group && group.owner == user.pid && "PENDING".equals(invitation.state)) {
                    User invitee = byPid(String.valueOf(invitation.invitee));
                    ids.append(invitation.id).append('|');
                    names.append(invitee.name).append('|');
                    logins.append(invitee.login).append('|');
                }
            }
            return ids + "$" + names + "$" + logins + "$";
        } else if ("manageGroupUser".equals(action)) {
            Invitation invitation = invitations.get(Integer.valueOf(p.get("groupinvitationid")));
            if (invitation == null || invitation.group.owner != user.pid || !"PENDING".equals(invitation.state)) {
                return "0";
            }
            if ("Y".equals(p.get("acceptflag"))) {
                invitation.state = "MEMBER";
                invitation.group.members.add(invitation.invitee);
            } else {
                invitation.state = "DENIED";
            }
            return "1";
        } else if ("messageRender".equals(action)) {
            if (user.paidUntil < System.currentTimeMillis()) {
                return "-2$";
            }
            if (!user.sid.equals(p.get("sid"))) {
                return "-9$";
            }
            long after = Long.parseLong(p.get("lastdate"));
            StringBuilder messages = new StringBuilder();
            String cursor = null;
            for (String[] message : user.inbox) {
                if (Long.parseLong(message[0]) > after) {
                    messages.append(message[1]).append('$');
                    cursor = message[0];
                }
            }
            return cursor == null ? "0$" : "1$" + cursor + "$" + messages;
        } else if ("startSession".equals(action)) {
            PhonebookSession session = new PhonebookSession();
            session.user = user;
            session.type = p.get("type");
            String token = "S" + (++nextId);
            sessions.put(token, session);
            return token;
        } else if ("receiveContact".equals(action)) {
            PhonebookSession session = sessions.get(p.get("sessionid"));
            for (VCard card : Ezvcard.parse(body).all()) {
                if (card.getUid() != null) {
                    session.arrived.put(card.getUid().getValue(), card);
                }
            }
            return "1";
        } else if ("receiveUID".equals(action)) {
            sessions.get(p.get("sessionid")).phoneUids.append(body);
            return "1";
        } else if ("startRetreive".equals(action)) {
            PhonebookSession session = sessions.get(p.get("sessionid"));
            ByteArrayOutputStream restore = new ByteArrayOutputStream();
            List<String> phoneUids = fields(session.phoneUids.toString());
            int count = 0;
            for (Map.Entry<String, VCard> saved : user.saved.entrySet()) {
                if (!phoneUids.contains(saved.getKey())) {
                    restore.write(write(saved.getValue()).getBytes("UTF-8"));
                    restore.write("\r\n".getBytes("UTF-8"));
                    count++;
                }
            }
            session.restore = restore.toByteArray();
            return p.get("sessionid") + "|" + session.restore.length + "|" + count + "|";
        } else if ("endSession".equals(action)) {
            PhonebookSession session = sessions.remove(p.get("sessionid"));
            if ("contactBackup".equals(session.type)) {
                for (String uid : fields(body)) {
                    if (session.arrived.containsKey(uid)) {
                        user.saved.put(uid, session.arrived.get(uid));
                    }
                }
            }
            return "1";
        } else if ("searchContact".equals(action)) {
            return searchContacts(user, p.get("find"), p.get("field"));
        } else if ("getVcard".equals(action)) {
            String[] card = decode(p.get("vcard")).split("\\|", 2);
            User owner = card.length < 2 ? null : byPid(card[0]);
            VCard vcard = owner == null ? null : owner.saved.get(card[1]);
            return vcard == null ? "-1" : write(vcard);
        } else if ("inviteToOTAM".equals(action)) {
            for (VCard card : user.saved.values()) {
                for (TextProperty email : card.getEmails()) {
                    Outbox.deliver("mail.txt", email.getValue(), user.name
                        + " has invited you to join OTAM. Download OTAM from http://www.app-download.example/d");
                }
            }
            return "1";
        }
        return actionWithoutUser(action, p, body);
    }

    /** Actions that name their user another way than pid, or none. */
    private String actionWithoutUser(String action, Map<String, String> p, String body) throws IOException {
        if ("messageReceive".equals(action) || "sendBCard".equals(action)) {
            User sender = byPid(p.get("spid"));
            return sender == null ? "-1$" : deliver(sender, "messageReceive".equals(action) ? "M:" : "B:",
                p.get("msg"), p.get("rstr"), p.get("gstr"));
        } else if ("adminMessageReceive".equals(action)) {
            User sender = byPid(p.get("spid"));
            if (sender == null) {
                return "0";
            }
            supportQueries.add(p.get("serviceTypeId") + "|" + sender.login + "|" + p.get("msg"));
            return "1";
        } else if ("checkForUpdate".equals(action)) {
            if (releaseVersion == null || compareVersions(p.get("version"), releaseVersion) >= 0) {
                return "0";
            }
            return releaseVersion + "|" + releaseUrl;
        } else if ("invite".equals(action)) {
            otamInvites.add(p.get("senderlogin") + "|" + p.get("recieverlogin"));
            return "1";
        } else if ("showGroupUserDetails".equals(action)) {
            Group group = groups.get(Integer.valueOf(p.get("gid")));
            if (group == null) {
                return "-1";
            }
            StringBuilder[] sections = {new StringBuilder(), new StringBuilder(), new StringBuilder(),
                new StringBuilder()};
            for (int pid : group.members) {
                User member = byPid(String.valueOf(pid));
                sections[0].append(pid).append('|');
                sections[1].append(member.name).append('|');
                sections[2].append(member.login).append('|');
                sections[3].append(member.online ? 1 : 0).append('|');
            }
            return sections[0] + "$" + sections[1] + "$" + sections[2] + "$" + sections[3] + "$";
        } else if ("inviteUserGroup".equals(action)) {
            Group group = groups.get(Integer.valueOf(p.get("groupid")));
            User sender = byPid(p.get("spid"));
            if (group == null || sender == null || !group.members.contains(sender.pid)) {
                return "0$";
            }
            User invitee = users.get(p.get("ruser"));
            if (invitee == null) {
                return "-2$";
            }
            if (group.members.contains(invitee.pid)) {
                return "-3$";
            }
            for (Invitation open : invitations.values()) {
                if (open.group == group && open.invitee == invitee.pid
                        && ("INVITED".equals(open.state) || "PENDING".equals(open.state))) {
                    return "-4$";
                }
            }
            Invitation invitation = new Invitation();
            invitation.id = ++nextId;
            invitation.group = group;
            invitation.invitee = invitee.pid;
            invitation.key = String.valueOf(100000 + random.nextInt(900000));
            invitations.put(invitation.id, invitation);
            int seq = ++nextId;
            invitee.inbox.add(new String[] {String.valueOf(seq), "I:" + group.label + "|" + p.get("msg") + "|"
                + invitation.key + "|" + sender.name + "|" + group.gid + "|" + invitation.id + "|" + now() + "|"
                + seq + "|"});
            return "1$";
        }
        return "-1";
    }

    private String deliver(User sender, String kind, String text, String numbers, String groupLabels) {
        Set<User> to = new LinkedHashSet<User>();
        StringBuilder badUsers = new StringBuilder();
        StringBuilder badGroups = new StringBuilder();
        for (String number : numbers.split(",")) {
            if (number.trim().length() > 0) {
                User user = users.get(number.trim());
                if (user == null) {
                    badUsers.append(number.trim()).append('|');
                } else {
                    to.add(user);
                }
            }
        }
        for (String label : groupLabels.split(",")) {
            if (label.trim().length() > 0) {
                Group group = groupNamed(label.trim());
                if (group == null || !group.members.contains(sender.pid)) {
                    badGroups.append(label.trim()).append('|');
                    continue;
                }
                for (int pid : group.members) {
                    if (pid != sender.pid) {
                        to.add(byPid(String.valueOf(pid)));
                    }
                }
            }
        }
        for (User user : to) {
            int seq = ++nextId;
            user.inbox.add(new String[] {String.valueOf(seq),
                kind + sender.name + "|" + sender.login + "|" + text + "|" + now() + "|" + seq + "|"});
        }
        return (to.isEmpty() ? "0" : "1") + "$" + badUsers + "$" + badGroups + "$";
    }

    /** field: six T/F flags for name, job title, organisation, note, email and URL. */
    private String searchContacts(User user, String find, String field) {
        String wanted = find.toLowerCase();
        StringBuilder found = new StringBuilder();
        for (Map.Entry<String, VCard> saved : user.saved.entrySet()) {
            VCard card = saved.getValue();
            String name = card.getFormattedName() == null ? "" : card.getFormattedName().getValue();
            String org = card.getOrganization() == null || card.getOrganization().getValues().isEmpty() ? ""
                : card.getOrganization().getValues().get(0);
            String[] values = {name, texts(card.getTitles()), org, texts(card.getNotes()), texts(card.getEmails()),
                texts(card.getUrls())};
            boolean match = false;
            for (int i = 0; i < values.length; i++) {
                match |= field.charAt(i) == 'T' && values[i].toLowerCase().indexOf(wanted) != -1;
            }
            if (match) {
                found.append(escape(name)).append('|').append(user.pid).append('|').append(saved.getKey())
                    .append("|D:").append(tel(card, null)).append("|E:")
                    .append(escape(first(card.getEmails()))).append("|P:").append(tel(card, TelephoneType.PREF))
                    .append("|M:").append(tel(card, TelephoneType.CELL)).append("|H:")
                    .append(tel(card, TelephoneType.HOME)).append("|W:").append(tel(card, TelephoneType.WORK))
                    .append("|O:").append(escape(org.length() == 0 ? "-" : org)).append("|J:")
                    .append(escape(first(card.getTitles()))).append("|$");
            }
        }
        return found.length() == 0 ? "0" : found.toString();
    }

    private static String tel(VCard card, TelephoneType type) {
        for (Telephone tel : card.getTelephoneNumbers()) {
            if (type == null || tel.getTypes().contains(type)) {
                return tel.getText();
            }
        }
        return "-";
    }

    private static String first(List<? extends TextProperty> properties) {
        return properties.isEmpty() ? "-" : properties.get(0).getValue();
    }

    private static String texts(List<? extends TextProperty> properties) {
        StringBuilder text = new StringBuilder();
        for (TextProperty property : properties) {
            text.append(property.getValue()).append('\n');
        }
        return text.toString();
    }

    /** The app's wire escape (Escaper.escape): a backtick before | and $. */
    private static String escape(String text) {
        return text.replace("|", "`|").replace("$", "`$");
    }

    private boolean sharesGroup(User one, User other) {
        for (Group group : groups.values()) {
            if (group.members.contains(one.pid) && group.members.contains(other.pid)) {
                return true;
            }
        }
        return false;
    }

    private Group groupNamed(String label) {
        for (Group group : groups.values()) {
            if (group.label.equalsIgnoreCase(label)) {
                return group;
            }
        }
        return null;
    }

    private User byPid(String pid) {
        for (User user : users.values()) {
            if (String.valueOf(user.pid).equals(pid)) {
                return user;
            }
        }
        return null;
    }

    /** Splits as the app's StringSplitter does: only text followed by | counts. */
    private static List<String> fields(String text) {
        List<String> fields = new ArrayList<String>();
        int end;
        while ((end = text.indexOf('|')) != -1) {
            fields.add(text.substring(0, end));
            text = text.substring(end + 1);
        }
        return fields;
    }

    static int compareVersions(String one, String other) {
        String[] a = one.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** Mirrors the app's ShiftCipher.encode. */
    static String encode(String data) {
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            int key = CIPHER_KEY[i % CIPHER_KEY.length];
            char c = data.charAt(i);
            encoded.append((char) (c + key > 120 ? c + key - 1 : c - key));
        }
        return encoded.toString();
    }

    /** Mirrors the app's ShiftCipher.decode. */
    static String decode(String data) {
        StringBuilder decoded = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            int key = CIPHER_KEY[i % CIPHER_KEY.length];
            char c = data.charAt(i);
            decoded.append((char) (c + key + key > 120 ? c - key + 1 : c + key));
        }
        return decoded.toString();
    }

    private static String write(VCard card) {
        return Ezvcard.write(card).version(VCardVersion.V3_0).prodId(false).go();
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            bytes.write(chunk, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        OtamServer server = new OtamServer(args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[0]) : 0);
        for (int i = 0; i < args.length; i++) {
            if ("--release".equals(args[i])) {
                server.release(args[i + 1], args[i + 2]);
            }
        }
        System.out.println("OTAM server stand-in on http://127.0.0.1:" + server.port());
    }
}
