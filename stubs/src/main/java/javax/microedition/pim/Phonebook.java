/*
 * Stand-in for the phone's contacts behind the JSR-75 PIM API: one contact list,
 * "Phone", kept as a vCard file that the system property otam.phonebook names
 * (empty when the file is absent). ez-vcard reads and writes the vCard text.
 */
package javax.microedition.pim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Telephone;
import ezvcard.property.TextProperty;
import ezvcard.property.Uid;

/**
 * Contacts are kept in memory per opened list and each commit rewrites the whole vCard file from
 * that list alone, so two lists opened at once do not see each other's changes, unlike a device's
 * shared contact store.
 */
final class Phonebook extends PIM {

    static final String LIST_NAME = "Phone";
    static final String FORMAT = "VCARD/3.0";

    public String[] listPIMLists(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] {LIST_NAME} : new String[0];
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new PIMException("No such list: " + name);
        }
        return new Book(mode);
    }

    public String[] supportedSerialFormats(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] {FORMAT} : new String[0];
    }

    /**
     * A null enc reaches getBytes(null) and throws NullPointerException here, whereas JSR-75 falls
     * back to UTF-8 when the encoding is null; fromSerialFormat has the same gap.
     */
    public void toSerialFormat(PIMItem item, OutputStream os, String enc, String dataFormat)
            throws PIMException, UnsupportedEncodingException {
        if (!FORMAT.equals(dataFormat)) {
            throw new IllegalArgumentException("Unsupported format " + dataFormat);
        }
        try {
            os.write(write(toVCard((Card) item)).getBytes(enc));
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            throw new PIMException(e.getMessage());
        }
    }

    /** Reads one vCard, and not a byte past the line that ends it. */
    public PIMItem[] fromSerialFormat(InputStream is, String enc) throws PIMException, UnsupportedEncodingException {
        StringBuffer card = new StringBuffer();
        try {
            String line;
            while ((line = readLine(is, enc)) != null) {
                if (card.length() == 0 && line.trim().length() == 0) {
                    continue;
                }
                card.append(line).append("\r\n");
                if (line.trim().equalsIgnoreCase("END:VCARD")) {
                    VCard vcard = Ezvcard.parse(card.toString()).first();
                    if (vcard == null) {
                        break;
                    }
                    return new PIMItem[] {fromVCard(vcard, null)};
                }
            }
        } catch (IOException e) {
            throw new PIMException(e.getMessage());
        }
        throw new PIMException("No vCard in the data");
    }

    private static String readLine(InputStream is, String enc) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = is.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString(enc);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    static String write(List cards) {
        return Ezvcard.write(cards).version(VCardVersion.V3_0).prodId(false).go();
    }

    private static String write(VCard card) {
        List cards = new ArrayList();
        cards.add(card);
        return write(cards);
    }

    private static final int[] TEL_TYPES = {
        Contact.ATTR_MOBILE, Contact.ATTR_HOME, Contact.ATTR_WORK, Contact.ATTR_PREFERRED};
    private static final TelephoneType[] TEL_NAMES = {
        TelephoneType.CELL, TelephoneType.HOME, TelephoneType.WORK, TelephoneType.PREF};

    static VCard toVCard(Card card) {
        VCard vcard = new VCard();
        for (int i = 0; i < card.values.size(); i++) {
            Value value = (Value) card.values.elementAt(i);
            switch (value.field) {
                case Contact.FORMATTED_NAME:
                    vcard.setFormattedName(value.text);
                    break;
                case Contact.TEL:
                    Telephone tel = new Telephone(value.text);
                    for (int t = 0; t < TEL_TYPES.length; t++) {
                        if ((value.attributes & TEL_TYPES[t]) != 0) {
                            tel.getTypes().add(TEL_NAMES[t]);
                        }
                    }
                    vcard.addTelephoneNumber(tel);
                    break;
                case Contact.EMAIL:
                    vcard.addEmail(value.text);
                    break;
                case Contact.ORG:
                    vcard.setOrganization(value.text);
                    break;
                case Contact.TITLE:
                    vcard.addTitle(value.text);
                    break;
                case Contact.NOTE:
                    vcard.addNote(value.text);
                    break;
                case Contact.URL:
                    vcard.addUrl(value.text);
                    break;
                case Contact.UID:
                    vcard.setUid(new Uid(value.text));
                    break;
                default:
                    break;
            }
        }
        return vcard;
    }

    static Card fromVCard(VCard vcard, Book list) {
        Card card = new Card(list);
        if (vcard.getFormattedName() != null) {
            card.addString(Contact.FORMATTED_NAME, PIMItem.ATTR_NONE, vcard.getFormattedName().getValue());
        }
        for (Telephone tel : vcard.getTelephoneNumbers()) {
            int attributes = PIMItem.ATTR_NONE;
            for (int t = 0; t < TEL_NAMES.length; t++) {
                if (tel.getTypes().contains(TEL_NAMES[t])) {
                    attributes |= TEL_TYPES[t];
                }
            }
            card.addString(Contact.TEL, attributes, tel.getText());
        }
        addAll(card, Contact.EMAIL, vcard.getEmails());
        if (vcard.getOrganization() != null && !vcard.getOrganization().getValues().isEmpty()) {
            card.addString(Contact.ORG, PIMItem.ATTR_NONE, vcard.getOrganization().getValues().get(0));
        }
        addAll(card, Contact.TITLE, vcard.getTitles());
        addAll(card, Contact.NOTE, vcard.getNotes());
        addAll(card, Contact.URL, vcard.getUrls());
        if (vcard.getUid() != null) {
            card.addString(Contact.UID, PIMItem.ATTR_NONE, vcard.getUid().getValue());
        }
        return card;
    }

    private static void addAll(Card card, int field, List properties) {
        for (int i = 0; i < properties.size(); i++) {
            card.addString(field, PIMItem.ATTR_NONE, ((TextProperty) properties.get(i)).getValue());
        }
    }

    static final class Value {
        final int field;
        final int attributes;
        final String text;

        Value(int field, int attributes, String text) {
            this.field = field;
            this.attributes = attributes;
            this.text = text;
        }
    }

    static final class Card implements Contact {
        final Vector values = new Vector();
        final Book list;

        Card(Book list) {
            this.list = list;
        }

        public String getString(int field, int index) {
            return value(field, index).text;
        }

        public int getAttributes(int field, int index) {
            return value(field, index).attributes;
        }

        /**
         * Any field number gives a count, 0 when absent, even one isSupportedField rejects, where
         * JSR-75 throws UnsupportedFieldException.
         */
        public int countValues(int field) {
            int count = 0;
            for (int i = 0; i < values.size(); i++) {
                if (((Value) values.elementAt(i)).field == field) {
                    count++;
                }
            }
            return count;
        }

        private Value value(int field, int index) {
            for (int i = 0; i < values.size(); i++) {
                Value value = (Value) values.elementAt(i);
                if (value.field == field && index-- == 0) {
                    return value;
                }
            }
            throw new IndexOutOfBoundsException("No value " + index + " in field " + field);
        }

        /**
         * The field, its data type and any value limit go unchecked, so unsupported fields are
         * stored and later dropped by toVCard, whereas JSR-75 rejects them with
         * UnsupportedFieldException or FieldFullException.
         */
        public void addString(int field, int attributes, String value) {
            values.addElement(new Value(field, attributes, value));
        }

        /**
         * A card whose list was closed still commits here, while JSR-75 throws PIMException for a
         * closed list.
         */
        public void commit() throws PIMException {
            if (list == null) {
                throw new PIMException("The item is not in a list");
            }
            list.commit(this);
        }

        /** JSR-75 matching: each value of the matching item is found, ignoring case, in the same field. */
        boolean matches(Card matching) {
            for (int i = 0; i < matching.values.size(); i++) {
                Value wanted = (Value) matching.values.elementAt(i);
                if (!contains(wanted.field, wanted.text)) {
                    return false;
                }
            }
            return true;
        }

        boolean contains(int field, String text) {
            for (int i = 0; i < values.size(); i++) {
                Value value = (Value) values.elementAt(i);
                if ((field == -1 || value.field == field)
                        && value.text.toLowerCase().indexOf(text.toLowerCase()) != -1) {
                    return true;
                }
            }
            return false;
        }
    }

    static final class Book implements ContactList {
        private static final int[] FIELDS = {Contact.EMAIL, Contact.FORMATTED_NAME, Contact.NOTE, Contact.ORG,
            Contact.TEL, Contact.TITLE, Contact.UID, Contact.URL};

        private final int mode;
        private final Vector contacts = new Vector();
        private boolean open = true;

        Book(int mode) throws PIMException {
            this.mode = mode;
            File file = file();
            if (file != null && file.exists()) {
                try {
                    List cards = Ezvcard.parse(file.toPath()).all();
                    for (int i = 0; i < cards.size(); i++) {
                        contacts.addElement(fromVCard((VCard) cards.get(i), this));
                    }
                } catch (IOException e) {
                    throw new PIMException(e.getMessage());
                }
            }
        }

        private static File file() {
            String name = System.getProperty("otam.phonebook");
            return name == null ? null : new File(name);
        }

        public void close() throws PIMException {
            if (!open) {
                throw new PIMException("The list is closed");
            }
            open = false;
        }

        public boolean isSupportedField(int field) {
            for (int i = 0; i < FIELDS.length; i++) {
                if (FIELDS[i] == field) {
                    return true;
                }
            }
            return false;
        }

        public Contact createContact() {
            return new Card(this);
        }

        public Contact importContact(Contact contact) {
            Card card = new Card(this);
            card.values.addAll(((Card) contact).values);
            return card;
        }

        public Enumeration items() throws PIMException {
            return select(null, null);
        }

        public Enumeration items(String matchingValue) throws PIMException {
            return select(matchingValue, null);
        }

        public Enumeration items(PIMItem matchingItem) throws PIMException {
            return select(null, (Card) matchingItem);
        }

        /**
         * Only closing is checked: a list opened WRITE_ONLY still returns items, where JSR-75
         * throws SecurityException.
         */
        private Enumeration select(String text, Card matching) throws PIMException {
            if (!open) {
                throw new PIMException("The list is closed");
            }
            Vector found = new Vector();
            for (int i = 0; i < contacts.size(); i++) {
                Card card = (Card) contacts.elementAt(i);
                if ((text == null || card.contains(-1, text)) && (matching == null || card.matches(matching))) {
                    found.addElement(card);
                }
            }
            return found.elements();
        }

        synchronized void commit(Card card) throws PIMException {
            if (mode == READ_ONLY) {
                throw new SecurityException("The list is read only");
            }
            if (!card.contains(Contact.UID, "")) {
                card.addString(Contact.UID, PIMItem.ATTR_NONE, UUID.randomUUID().toString());
            }
            if (!contacts.contains(card)) {
                contacts.addElement(card);
            }
            File file = file();
            if (file == null) {
                return;
            }
            List cards = new ArrayList();
            for (int i = 0; i < contacts.size(); i++) {
                cards.add(toVCard((Card) contacts.elementAt(i)));
            }
            try {
                OutputStream out = new java.io.FileOutputStream(file);
                out.write(write(cards).getBytes("UTF-8"));
                out.close();
            } catch (IOException e) {
                throw new PIMException(e.getMessage());
            }
        }
    }
}
