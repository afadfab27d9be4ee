/*
 * Builds a form that runs in one of two modes chosen at construction: mode 9 asks for a country
 * code and mobile number to request a registration key, and mode 10 adds password, key and name
 * fields to register. The constructor fills the country code and number once from saved
 * record-store values and picks the items and commands by mode. commandAction checks input, shows
 * the processing screen, then starts a new thread that calls Registration. The get-key path writes
 * the entered country code and number to the same two record stores that loadSavedValues reads, so
 * the next form of either mode starts pre-filled.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// class declaration
public final class RegistrationForm extends Form
		implements CommandListener {
	// reference to midlet
	private final OTAM midlet;
	
	// current instance
	public static RegistrationForm instance;

	// commands
	private final Command registerCommand;
	private final Command clearCommand;
	private final Command getKeyCommand;
	private final Command backCommand;
	private final Command loginCommand;

	// form mode (9: get registration key, 10: register)
	private final int mode;

	// form fields
	private final TextField mobileField;
	/**
	 * Only mode 10 appends these four fields; in mode 9 they exist but are never shown and stay
	 * empty.
	 */
	private final TextField passwordField;
	private final TextField registrationKeyField;
	private final TextField firstNameField;
	private final TextField lastNameField;
	private final TextField countryCodeField;

	// constructor
	public RegistrationForm(final OTAM midlet,
			final int mode) {
		// init
		super("OTAM");

		// mode
		this.mode = mode;

		// midlet
		this.midlet = midlet;

		// set reference to this instance
		RegistrationForm.instance = this;

		// init commands
		this.registerCommand = new Command("Register",
				Command.ITEM, 1);
		// Priorities 1 to 5 set the menu order; Back uses the BACK type so the device can map it
		// to its back key, while the rest are ITEM commands.
		this.getKeyCommand = new Command("Get Key",
				Command.ITEM, 2);
		this.loginCommand = new Command("Login",
				Command.ITEM, 3);
		this.clearCommand = new Command("Clear", Command.ITEM,
				4);
		this.backCommand = new Command("Back",
				Command.BACK, 5);

		// fields
		this.countryCodeField = new TextField(
				"Country Code:", "", 4, TextField.NUMERIC);
		// Maximum sizes cap what can be typed: up to 4 digits for the country code and 10 for the
		// mobile number.
		this.mobileField = new TextField("Mobile Number:",
				"", 10, TextField.PHONENUMBER);
		this.passwordField = new TextField("Password:",
				"", 15, TextField.PASSWORD);
		this.registrationKeyField = new TextField(
				"Registration Key:", "", 10,
				TextField.ANY);
		this.firstNameField = new TextField(
				"First Name:", "", 15, TextField.ANY);
		this.lastNameField = new TextField("Last Name:",
				"", 15, TextField.ANY);

		// set contents
		switch (mode) {
		// loadSavedValues runs before any append, so the saved values are already in the fields
		// when they are shown.
		case 9: {
			// load saved values
			this.loadSavedValues();

			// add key icon
			this.append(Resources.keyIcon);

			// add form header
			StringItem header;
			header = new StringItem(null,
					"Get Registration Key",
					Item.PLAIN);
			header.setFont(Resources.boldFont);
			header.setLayout(Item.LAYOUT_LEFT);
			this.append(header);

			// add fields
			this.append(countryCodeField);
			// Hint text is appended as plain strings between the fields; Form wraps each one in
			// its own StringItem.
			this.append("eg: 91 for India");
			this.append(mobileField);
			this.append("eg: 9876543210");

			// add command
			this.addCommand(getKeyCommand);
		}
			break;

		// Register mode shows the same first two fields as mode 9 plus password, key and names;
		// isInputValid requires only the first four of these.
		case 10:

		{
			// load saved values
			this.loadSavedValues();

			// add register icon
			this.append(Resources.registerIcon);

			// add form header
			StringItem header;
			header = new StringItem(null, "Register",
					Item.PLAIN);
			header.setFont(Resources.boldFont);
			header.setLayout(Item.LAYOUT_LEFT);
			this.append(header);

			// add fields
			this.append(countryCodeField);
			this.append("eg: 91 for India");
			this.append(mobileField);
			this.append("eg: 9876543210");
			this.append(passwordField);
			this.append(registrationKeyField);
			this.append(firstNameField);
			this.append(lastNameField);

			// add commands
			this.addCommand(registerCommand);
		}
			break;

		// Any other mode leaves the form with no items and only the three shared commands, and
		// isInputValid then returns false.
		default:

			break;
		}

		// Clear, Back and Login are added in every mode, after the mode-specific command.
		this.addCommand(clearCommand);

		this.addCommand(backCommand);

		this.addCommand(loginCommand);

		// Commands reach commandAction only once this listener is set.
		this.setCommandListener(this);

	}

	public final void commandAction(final Command c,
			final Displayable arg1) {
		// Commands are matched by reference against this form's own fields; a command matching
		// none of them does nothing.
		if (c == this.getKeyCommand) {
			if (this.isInputValid()) {
				// switch to waitForm
				RegistrationForm.this.midlet
						.showProcessing();
				// start new thread for getting registration key
				new Thread(new Runnable() {
					private final RegistrationForm form;

					{
						this.form = RegistrationForm.this;
					}

					public final void run() {
						// The saves run on the new thread before the key request; each store keeps
						// one value, added when the store is empty and overwritten otherwise.
						final RecordStoreManager recordStore = new RecordStoreManager();
						try {
							// save country code
							recordStore
									.open("REG_COUNTRY_CODE");
							if (recordStore
									.getRecordCount() == 0) {
								recordStore
										.addRecord(RegistrationForm.this.countryCodeField
												.getString());
							} else {
								// Record IDs in a record store start at 1, so this overwrites the
								// single record added on the first save.
								recordStore
										.updateRecord(
												1,
												RegistrationForm.this.countryCodeField
														.getString());
							}
							// close recordstore
							recordStore.close();

							// save mobile number
							recordStore
									.open("REG_USERNAME");
							if (recordStore
									.getRecordCount() == 0) {
								recordStore
										.addRecord(RegistrationForm.this.mobileField
												.getString());
							} else {
								recordStore
										.updateRecord(
												1,
												RegistrationForm.this.mobileField
														.getString());
							}
							// close recordstore
							recordStore.close();
						} catch (final Exception e) {
							// A failure in either save ends saving but not the thread, so the key
							// request below still runs, possibly with the country code saved and
							// the number not.
							recordStore.close();
						}

						// init Registration
						final Registration registration = new Registration();

						// request registration key
						registration
								.sendRegistrationKey(
										RegistrationForm.this.midlet,
										RegistrationForm.this.countryCodeField
												.getString(),
										RegistrationForm.this.mobileField
												.getString());
					}
				}).start();
			} else {
				// Reached when the country code or the mobile number is empty; the alert returns
				// to this form.
				this.midlet
						.showAlert(
								"Mobile Number is empty.",
								AlertType.INFO, this);
			}
		} else if (c == this.registerCommand) {
			// check if either field is empty
			if (this.isInputValid()) {
				// check for plain text for first name and
				// last name
				if (Escaper
						.isPlainText(this.firstNameField
								.getString()
								+ this.lastNameField
										.getString())) {
					// switch to waitForm
					RegistrationForm.this.midlet
							.showProcessing();
					// start new thread for registering
					// the user
					new Thread(new Runnable() {
						private final RegistrationForm form;

						{
							this.form = RegistrationForm.this;
						}

						// Reads all six field values on the new thread through the static
						// accessors, using the form captured when the Runnable was built.
						public final void run() {
							// init Registration
							final Registration registration = new Registration();

							// attempt registration
							registration
									.register(
											RegistrationForm
													.getMidlet(this.form),
											RegistrationForm
													.getCountryCodeField(
															this.form)
													.getString(),
											RegistrationForm
													.getMobileField(
															this.form)
													.getString(),
											RegistrationForm
													.getPasswordField(
															this.form)
													.getString(),
											RegistrationForm
													.getRegistrationKeyField(
															this.form)
													.getString(),
											RegistrationForm
													.getFirstNameField(
															this.form)
													.getString(),
											RegistrationForm
													.getLastNameField(
															this.form)
													.getString());
						}
					}).start();
				} else {
					// Reached when Escaper.isPlainText rejects the first and last names joined
					// into one string, so a single call checks both.
					this.midlet
							.showAlert(
									"No special characters allowed in First Name & Last Name.",
									AlertType.INFO, this);
				}
			} else {
				this.midlet
						.showAlert(
								"Mobile Number or Country Code or Password or Registration Key is empty.",
								AlertType.INFO, this);
			}
		} else if (c == this.backCommand) {
			// Back builds a new RegistrationMenu each time instead of returning to an earlier
			// screen.
			this.midlet.display
					.setCurrent(new RegistrationMenu(
							this.midlet));
		} else if (c == this.loginCommand) {
			// Login switches to the sign-in form supplied by the midlet.
			this.midlet.display.setCurrent(this.midlet
					.getSignInForm());
		} else if (this.clearCommand == c) {
			this.clearFields();
		}
	}

	// clear fields

	private void clearFields() {
		// Clears only the fields the current mode shows; the record stores are left as they are,
		// so a new form still loads the saved country code and number.
		switch (this.mode) {
		case 9: {
			// clear fields
			this.countryCodeField.setString("");
			this.mobileField.setString("");
		}
			break;

		case 10: {
			// clear fields
			this.countryCodeField.setString("");
			this.mobileField.setString("");
			this.passwordField.setString("");
			this.registrationKeyField.setString("");
			this.firstNameField.setString("");
			this.lastNameField.setString("");
		}

		default:

			break;
		}
	}

	// check if no field is empty

	private boolean isInputValid() {
		// Returns true only when every required field for the mode is non-empty; the names are
		// optional in mode 10, and any other mode reaches the final false.
		switch (this.mode) {
		case 9: {
			// check for both necessary fields
			if ("".equals(this.countryCodeField.getString())
					|| "".equals(this.mobileField
							.getString())) {
				return false;
			} else {
				return true;
			}
		}

		case 10: {
			// check for all necessary fields
			if ("".equals(this.countryCodeField.getString())
					|| "".equals(this.mobileField
							.getString())
					|| "".equals(this.passwordField
							.getString())
					|| "".equals(this.registrationKeyField
							.getString())) {
				return false;
			} else {
				return true;
			}

		}

		default:
			break;
		}
		return false;
	}

	// load saved values

	private void loadSavedValues() {
		// load last saved value
		RecordStoreManager recordStore = new RecordStoreManager();
		// Both reads share one try block, so if the country code cannot be read the mobile number
		// is not loaded either; the catch then closes the manager.
		try {
			Vector records;

			// read only record
			recordStore
					.open("REG_COUNTRY_CODE");
			records = recordStore.getAllRecords();
			// elementAt(0) throws when the store holds no records, which ends loading through the
			// catch; only the first record is used, matching the single record the get-key path
			// writes.
			final String countryCodeRecord = (String) records
					.elementAt(0);
			// set value to field
			this.countryCodeField
					.setString(countryCodeRecord);
			// close recordstore
			recordStore.close();

			// read only record
			recordStore.open("REG_USERNAME");
			records = recordStore.getAllRecords();
			final String usernameRecord = (String) records
					.elementAt(0);
			// set value to field
			this.mobileField.setString(usernameRecord);
			// close recordstore
			recordStore.close();

		} catch (final Exception e) {
			// nothing saved yet
			recordStore.close();
		}
	}

	/**
	 * Static accessors let the register thread's Runnable read the private members of the form it
	 * captured.
	 */
	public static OTAM getMidlet(
			final RegistrationForm registrationForm) {
		return registrationForm.midlet;
	}

	public static TextField getCountryCodeField(
			final RegistrationForm registrationForm) {
		return registrationForm.countryCodeField;
	}

	public static TextField getMobileField(
			final RegistrationForm registrationForm) {
		return registrationForm.mobileField;
	}

	public static TextField getPasswordField(
			final RegistrationForm registrationForm) {
		return registrationForm.passwordField;
	}

	public static TextField getRegistrationKeyField(
			final RegistrationForm registrationForm) {
		return registrationForm.registrationKeyField;
	}

	public static TextField getFirstNameField(
			final RegistrationForm registrationForm) {
		return registrationForm.firstNameField;
	}

	public static TextField getLastNameField(
			final RegistrationForm registrationForm) {
		return registrationForm.lastNameField;
	}
}
