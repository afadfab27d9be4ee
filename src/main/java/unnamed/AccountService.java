/*
 * Runs the client's account actions against the server: sign-in, invitations, password reset and
 * change, name and email updates, the buddy list and sign-out. Each network method builds a
 * URL-style query of the form action=...&key=value and hands it to a new DataTransfer. Each does
 * nothing when Resources.serverReached is false, and turns the text reply ("1", "0", "-1" and so
 * on) into an alert that returns to a chosen screen. Session values live in static fields of
 * Resources; login sets them and logOut resets them. A four-record store named USERPROFILE keeps a
 * copy of the signed-in profile on the phone.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class AccountService {

	/**
	 * Parallel lists filled by listMembers, where index i in all three describes the same buddy.
	 * Each call that parses a list replaces all three together rather than appending to them.
	 */
	public static Vector memberNames = new Vector();
	public static Vector memberIds = new Vector();
	public static Vector memberStatuses = new Vector();

	/**
	 * Posts an invite from the signed-in user to receiverLogin without reading any reply. An
	 * unreachable server and every exception end the call quietly, so the caller gets no result.
	 */
	public static void sendInvite(OTAM otam, String receiverLogin) {
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				StringBuffer messageBuffer = new StringBuffer(
						"action=invite&senderpid=").append(Resources.pid)
						.append("&senderlogin=").append(
								UrlEncoder.urlEncode(Resources.loginNumber))
						.append("&sendername=").append(
								UrlEncoder.urlEncode(Resources.userName))
						.append("&recieverlogin=").append(
								UrlEncoder.urlEncode(receiverLogin));
				byte[] publicKey = { ' ' };
				dataTransfer.sendData(otam, publicKey, messageBuffer
						.toString());
			} else {
				return;
			}
		} catch (Exception ex) {
			return;
		}
	}
	
	/**
	 * Returns true only when the reply is a profile record. On that path it fills Resources,
	 * starts the keep-alive, saves the profile and shows the main menu. Replies that begin with 0,
	 * -2 or -1, and a null reply, each show a warning over the sign-in form and return false. When
	 * the server is unreachable, false is returned and no alert is shown.
	 */
	public static boolean login(OTAM otam, String login, String password) {
		String res;
		boolean status = false;
		// Every exception and error raised in this block is caught, Throwable included, and shown
		// as an alert over the sign-in form, so login itself never throws.
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				byte[] response;
				// The password goes through ShiftCipher.encode and then URL encoding. This is the
				// same encoded form that changePassword sends and that saveProfile stores.
				if ((response = dataTransfer
						.receive(otam, new StringBuffer("action=login&login=")
								.append(UrlEncoder.urlEncode(login)).append(
										"&passwd=").append(
										UrlEncoder.urlEncode(ShiftCipher
												.encode(password))).append(
										"&version=").append(
										UrlEncoder.urlEncode(otam.appVersion))
								.append("&registered_from=").append(
										UrlEncoder.urlEncode("MOB_MOSH.COM"))
								.toString())) != null) {
					res = new String(response);

					// The prefix checks run in this order, so any reply whose first character is 0
					// counts as a failed sign-in.
					if (res.startsWith("0")) {
						status = false;
						otam.showAlert(
								"Incorrect Mobile number or password.",
								AlertType.WARNING, otam.getSignInForm());
					} else if (res.startsWith("-2")) {
						status = false;
						otam
								.showAlert(
										"Subscription Expired : Please Renew your subscription.",
										AlertType.WARNING, otam.getSignInForm());
					} else if (res.startsWith("-1")) {
						status = false;
						otam.showAlert(
								"Server Communication Error. Please try again.",
								AlertType.WARNING, otam.getSignInForm());
					} else {
						status = true;
						// Successful response: pid|name|sid
						Vector temp = StringSplitter.split(res, "|");
						Resources.pid = (String) temp.elementAt(0);
						Resources.userName = (String) temp.elementAt(1);
						// The login is stored as the user typed it, not taken from the reply.
						Resources.loginNumber = login;
						Resources.sessionId = (String) temp.elementAt(2);
						otam.startKeepAlive();
						// Record 1 receives Resources.pid here, not Resources.sessionId. The main
						// menu appears only after this call returns; if saving throws, the catch
						// blocks show an error over the sign-in form instead.
						saveProfile(otam, Resources.pid, login,
								ShiftCipher.encode(password),
								Resources.userName);
						otam.display.setCurrent(otam.getMainMenu());
					}
				} else {
					otam.showAlert(
							"Server Communication Error. Please try again.",
							AlertType.WARNING, otam.getSignInForm());
				}
			}
		} catch (NumberFormatException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSignInForm());
		} catch (IOException e) {
			otam.showAlert(
					"Error while connecting to server. Please try again.",
					AlertType.ERROR, otam.getSignInForm());
		} catch (NullPointerException npe) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSignInForm());
		} catch (Exception e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSignInForm());
		} catch (Throwable t) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getSignInForm());
		}
		return status;
	}


	/**
	 * Asks the server to reset the password for login. On success it texts the new password by SMS
	 * from the phone to that same login. The reply is compared as a whole: "-1" and "0" are
	 * errors, and any other string is taken as the encoded new password.
	 */
	public static void forgotPassword(OTAM otam, String login) {

		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				byte messageResponse[];
				if ((messageResponse = dataTransfer
						.receive(otam, ((new StringBuffer(
								"action=forgotPasswd&login=").append(
								UrlEncoder.urlEncode(login)).toString())))) != null) {
					String messageReceived = new String(messageResponse);
					if ("-1".equals(messageReceived)) {
						// Failures reopen a newly built ForgotPasswordForm for another try. The
						// SMS outcome, success or not, returns to the sign-in form instead.
						otam.showAlert(
								"Server Communication Error. Please try again.",
								AlertType.ERROR, new ForgotPasswordForm(otam));
					} else if ("0".equals(messageReceived)) {
						otam.showAlert("Invalid Users: " + login,
								AlertType.INFO, new ForgotPasswordForm(otam));
					} else {
						SmsSender currentformmessageSender = new SmsSender();
						// The reply goes through ShiftCipher.decode before it is placed in the SMS
						// body, and login is passed to sendSms as the destination.
						if (currentformmessageSender.sendSms(
								login,
								"Your new password is "
										+ ShiftCipher.decode(messageReceived)
										+ ". "
										+ "Please change your password once you login.")) {

							otam.showAlert("New password has been sent to "
									+ login, AlertType.INFO, otam
									.getSignInForm());
						}
						else {
							// A false result from sendSms is reported with the same server error
							// text as a failed request.
							otam.showAlert(
											"Server Communication Error. Please try again.",
											AlertType.ERROR, otam
													.getSignInForm());
						}
					}
				} else {
					otam.showAlert(
									"Server Communication Error. Please try again.",
									AlertType.ERROR, new ForgotPasswordForm(
											otam));
				}
			}
		} catch (NumberFormatException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, new ForgotPasswordForm(otam));
		} catch (IOException e) {
			otam.showAlert(
							"Error while connecting to server. Please try again.",
							AlertType.ERROR, new ForgotPasswordForm(otam));
		} catch (NullPointerException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, new ForgotPasswordForm(otam));
		} catch (Exception e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, new ForgotPasswordForm(otam));
		} catch (Throwable t) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, new ForgotPasswordForm(otam));
		}
	}

	/**
	 * Sends the old and new passwords, both ShiftCipher-encoded, for the signed-in pid. A reply of
	 * 1 rewrites the stored profile, 0 means the current password was wrong, and any other number
	 * is treated as a server error. currentID tells getAccountForm which form to rebuild after a
	 * failure.
	 */
	public static void changePassword(OTAM otam, String oldPassword,
			String newPassword, short currentID) {
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				byte[] response;
				if ((response = dataTransfer
						.receive(otam, ((new StringBuffer(
								"action=changePasswd&pid=")
								.append(UrlEncoder.urlEncode(Resources.pid))
								.append("&oldPasswd=").append(
										UrlEncoder.urlEncode(ShiftCipher
												.encode(oldPassword))).append(
										"&newPasswd=").append(
										UrlEncoder.urlEncode(ShiftCipher
												.encode(newPassword)))
								.toString())))) != null) {
					// A reply that is not a plain integer throws NumberFormatException, which is
					// shown as Unexpected Error. For example, the reply "1" gives iResult 1.
					int iResult = Integer.parseInt(new String(response));

					if (iResult == 1) {
						// The whole profile is rewritten. The login is read back from record 2,
						// and the pid and name come from Resources, so in effect only the password
						// record changes.
						saveProfile(otam, Resources.pid,
								loadProfileLogin(otam), ShiftCipher
										.encode(newPassword),
								Resources.userName);
						otam.showAlert(
								"Your password has been changed sucessfully.",
								AlertType.INFO, otam.getProfileMenu());
					} else if (iResult == 0) {
						otam.showAlert(
								"Your current password is incorrect. Please try again.",
								AlertType.ERROR, otam
										.getAccountForm(currentID));
					} else {
						otam.showAlert(
								"Server Communication Error. Please try again.",
								AlertType.ERROR, otam
										.getAccountForm(currentID));
					}
				} else {
					otam.showAlert(
							"Server Communication Error. Please try again.",
							AlertType.ERROR, otam.getAccountForm(currentID));
				}
			}
		} catch (NumberFormatException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (IOException e) {
			otam.showAlert(
					"Error while connecting to server. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (NullPointerException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (Exception e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (Throwable t) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		}
	}

	/**
	 * Reports whether USERPROFILE holds no records, taking a first record id of 0 as empty. It
	 * opens and closes the store on each call, and exceptions from the store reach the caller.
	 */
	public static boolean isProfileEmpty(OTAM otam) throws SecurityException,
			Exception {

		boolean retValue = false;
		RecordStoreManager currentrecordStoreManager = new RecordStoreManager();
		currentrecordStoreManager.open("USERPROFILE");
		if (currentrecordStoreManager.getFirstRecordId() == 0) {
			retValue = true;
		}
		currentrecordStoreManager.close();
		return retValue;
	}

	// Profile records: 1 session id, 2 login, 3 encoded password, 4 name
	public static void saveProfile(OTAM otam, String sId, String login,
			String password, String name) throws SecurityException, Exception {
		// An empty store (first id 0) gets the four values appended in order, and later calls
		// overwrite them by ids 1 to 4. The add order must therefore match the record layout
		// above. login passes the pid as the first value.
		RecordStoreManager currentrecordStoreManager = new RecordStoreManager();
		currentrecordStoreManager.open("USERPROFILE");
		if (currentrecordStoreManager.getFirstRecordId() != 0) {
			currentrecordStoreManager.updateRecord(1, sId);
			currentrecordStoreManager.updateRecord(2, login);
			currentrecordStoreManager.updateRecord(3, password);
			currentrecordStoreManager.updateRecord(4, name);
		} else {
			currentrecordStoreManager.addRecord(sId);
			currentrecordStoreManager.addRecord(login);
			currentrecordStoreManager.addRecord(password);
			currentrecordStoreManager.addRecord(name);
		}
		currentrecordStoreManager.close();
	}

	/**
	 * Reads record 2, the login, from USERPROFILE. changePassword uses it when it rebuilds the
	 * profile.
	 */
	public static String loadProfileLogin(OTAM otam) throws SecurityException,
			Exception {
		RecordStoreManager currentrecordStoreManager = new RecordStoreManager();
		currentrecordStoreManager.open("USERPROFILE");
		String retValue = currentrecordStoreManager.getRecord(2);
		currentrecordStoreManager.close();
		return retValue;
	}

	/**
	 * Overwrites only record 4, the display name, and leaves the other records as they are. Unlike
	 * saveProfile, it never adds records to an empty store.
	 */
	private static void saveProfileName(OTAM otam, String name)
			throws SecurityException, Exception {
		RecordStoreManager currentrecordStoreManager = new RecordStoreManager();
		currentrecordStoreManager.open("USERPROFILE");
		currentrecordStoreManager.updateRecord(4, name);
		currentrecordStoreManager.close();
	}

	/**
	 * Sends the new first and last names. On a reply of 1, the stored name and Resources.userName
	 * both become the two joined by one space; for example, "Ann" and "Lee" give "Ann Lee". A
	 * reply of 0 or any other number shows a failure alert over the account form chosen by
	 * currentID.
	 */
	public static void changeUserName(OTAM otam, String firstName,
			String lastName, short currentID) {
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				byte[] response;
				if ((response = dataTransfer
						.receive(otam, ((new StringBuffer(
								"action=changeUserName&pid=").append(
								UrlEncoder.urlEncode(Resources.pid))
								.append("&fname=").append(
										UrlEncoder.urlEncode(firstName))
								.append("&lname=").append(
										UrlEncoder.urlEncode(lastName))
								.toString())))) != null) {
					int iResult = Integer.parseInt(new String(response));
					if (iResult == 1) {
						// The record is written before the in-memory name. If the store throws,
						// Resources.userName keeps its old value and the error alert is shown.
						saveProfileName(otam, firstName + " " + lastName);
						Resources.userName = firstName + " " + lastName;
						otam.showAlert("Your Name has been "
								+ "changed sucessfully.", AlertType.INFO, otam
								.getProfileMenu());
					} else if (iResult == 0) {
						otam.showAlert(
								"Your request has failed. Please try again.",
								AlertType.ERROR, otam
										.getAccountForm(currentID));
					} else {
						otam.showAlert(
								"Server Communication Error. Please try again.",
								AlertType.ERROR, otam
										.getAccountForm(currentID));
					}
				} else {
					otam.showAlert(
							"Server Communication Error. Please try again.",
							AlertType.ERROR, otam.getAccountForm(currentID));
				}
			}
		} catch (NumberFormatException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (IOException e) {
			otam.showAlert(
					"Error while connecting to server. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (NullPointerException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (Exception e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (Throwable t) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		}
	}

	/**
	 * Handles the request and reply the same way as changeUserName, but stores nothing on the
	 * phone on success; the email is only sent to the server.
	 */
	public static void changeUserEmail(OTAM otam, String emailAddress,
			short currentID) {
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				byte[] response;
				if ((response = dataTransfer
						.receive(otam, ((new StringBuffer(
								"action=changeUserEmail&pid=").append(
								UrlEncoder.urlEncode(Resources.pid))
								.append("&email=").append(
										UrlEncoder.urlEncode(emailAddress))
								.toString())))) != null) {
					int iResult = Integer.parseInt(new String(response));
					if (iResult == 1) {
						otam.showAlert("Your Email has been "
								+ "changed sucessfully.", AlertType.INFO, otam
								.getProfileMenu());
					} else if (iResult == 0) {
						otam.showAlert(
								"Your request has failed. Please try again.",
								AlertType.ERROR, otam
										.getAccountForm(currentID));
					} else {
						otam.showAlert(
								"Server Communication Error. Please try again.",
								AlertType.ERROR, otam
										.getAccountForm(currentID));
					}
				} else {
					otam.showAlert(
							"Server Communication Error. Please try again.",
							AlertType.ERROR, otam.getAccountForm(currentID));
				}
			}
		} catch (NumberFormatException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (IOException e) {
			otam.showAlert(
					"Error while connecting to server. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (NullPointerException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (Exception e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		} catch (Throwable t) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getAccountForm(currentID));
		}
	}

	/**
	 * For callers with no earlier selection; passes null as sel.
	 */
	public static void listMembers(OTAM otam, short screenId) {
		listMembers(otam, screenId, null);
	}

	/**
	 * Fetches the signed-in user's buddies and shows them on a screen chosen by screenId. Ids 4
	 * and 20 open a selection form with sel and a new all-false flag array sized to the buddy
	 * count. Any other id opens getGroupListScreen. The reply "0" means no buddies, "-1" means a
	 * server error, and anything else is the member list.
	 */
	public static void listMembers(OTAM otam, short screenId, boolean[] sel) {
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				byte[] response;
				if ((response = dataTransfer
						.receive(otam, ((new StringBuffer(
								"action=listOtamMember&pid=").append(
								Resources.pid).toString())))) != null) {
					String dataReceived = new String(response);
					if ("0".equals(dataReceived)) {
						// For screens 4 and 20, the old lists are kept and the user returns to the
						// compose form with sel. Any other screen clears the three lists before
						// returning to the main menu.
						if ((screenId == 4) || (screenId == 20)) {
							ComposeForm currentmemberList = otam
									.getComposeForm(sel, null, screenId);
							otam.showAlert("Currently you don't have"
									+ " any OTAM Buddies.", AlertType.INFO,
									currentmemberList);
						} else {
							memberIds = new Vector();
							memberNames = new Vector();
							memberStatuses = new Vector();
							otam
									.showAlert(
											"Currently you don't have any OTAM Buddies.",
											AlertType.INFO, otam.getMainMenu());
						}
					} else if ("-1".equals(dataReceived)) {
						otam.showAlert(
										"Server Communication Error. Please try again.",
										AlertType.ERROR, otam.getMainMenu());
					} else {
						// Members are separated by '$', fields by '|': login|name|status
						Vector members = StringSplitter.split(dataReceived, "$");
						memberIds = new Vector();
						memberNames = new Vector();
						memberStatuses = new Vector();
						for (int i = 0; i < members.size(); i++) {
							// A record with fewer than three fields makes elementAt throw
							// ArrayIndexOutOfBoundsException. The generic Exception catch reports
							// it after the lists have been partly refilled.
							Vector member = StringSplitter.split((String) members.elementAt(i), "|");
							memberIds.addElement(member.elementAt(0));
							memberNames.addElement(member.elementAt(1));
							memberStatuses.addElement(member.elementAt(2));
							// reloadBuddies is cleared only when at least one member was parsed,
							// because it sits inside the loop.
							Resources.reloadBuddies =false;
						}
						if (screenId == 4) {
							// The flag array has one entry per element of memberIds, and every
							// entry starts false.
							otam.display.setCurrent(otam.getSelectionForm((short)22,(short)4,sel,new boolean[memberIds.size()]));
						} else if (screenId == 20) {
							otam.display.setCurrent(otam.getSelectionForm((short)22,(short)20,sel,new boolean[memberIds.size()]));
						} else {
							otam.display.setCurrent(otam.getGroupListScreen(screenId));
						}
					}
				} else {
					otam.showAlert(
							"Server Communication Error. Please try again.",
							AlertType.ERROR, otam.getMainMenu());
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getMainMenu());
		} catch (IOException e) {
			otam.showAlert(
					"Error while connecting to server. Please try again.",
					AlertType.ERROR, otam.getMainMenu());
		} catch (NullPointerException e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getMainMenu());
		} catch (SecurityException e) {
			otam.showAlert(
									"Security exception. Please check your "
											+ "phone's suite settings and grant permissions.",
									AlertType.ERROR, otam.getMainMenu());
		} catch (Exception e) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getMainMenu());
		} catch (Throwable t) {
			otam.showAlert("Unexpected Error. Please try again.",
					AlertType.ERROR, otam.getMainMenu());
		}
	}

	/**
	 * Tells the server that the pid is signing out, then clears the local session. clearSession
	 * runs for replies that start with -1 or 1, for a null reply and for any exception. It does
	 * not run for any other reply or when the server is unreachable; then the session stays set
	 * and no alert is shown.
	 */
	public static void logOut(OTAM otam) {
		try {
			DataTransfer dataTransfer = new DataTransfer(otam);
			if (Resources.serverReached) {
				byte[] response;
				if ((response = dataTransfer.receive(otam,((new StringBuffer("action=logOut&pid=")).append(Resources.pid).toString()))) != null) {
					String returnVal = new String(response);
					if (returnVal.startsWith("-1")) {
						clearSession(otam);
					} else if (returnVal.startsWith("1")) {
						clearSession(otam);
					}
				} else {
					clearSession(otam);
				}
			}
		} catch (NumberFormatException e) {
			clearSession(otam);
		} catch (IOException e) {
			clearSession(otam);
		} catch (NullPointerException npe) {
			clearSession(otam);
		} catch (Exception e) {
			clearSession(otam);
		} catch (Throwable t) {
			clearSession(otam);
		}
	}

	/**
	 * Resets the session fields in Resources to their signed-out values: "-1" for ids and an empty
	 * name. It then returns to the sign-in form and leaves the USERPROFILE store untouched.
	 */
	private static void clearSession(OTAM otam) {
		Resources.pid = "-1";
		Resources.userName = "";
		Resources.loginNumber = "-1";
		Resources.sessionId = "-1";
		otam.showAlert("You have successfully logout.", AlertType.INFO, otam
				.getSignInForm());
	}
}
