/* Stand-in for the phone's JSR-75 PIM API: only the members OTAM calls. */
package javax.microedition.pim;

public interface ContactList extends PIMList {

    Contact createContact();

    Contact importContact(Contact contact);
}
