/*
 * Runs the client side of group management: each network method sends one action query through
 * DataTransfer.receive, reads the server's text reply, and then either shows a screen or shows an
 * alert on the OTAM midlet. Replies that carry data are cut on '$' into sections and on '|' into
 * items, and the items are stored in nine static parallel Vectors that the midlet's screens are
 * built from. Successful create, manager reassignment and unsubscribe calls all finish by calling
 * listGroups with a screen code, so the group vectors are reloaded before the success alert
 * appears. manageGroupUserRequest reads pendingInvitationIds by position, so
 * loadPendingUserRequests must have filled it for the same group first. Inside each request, a
 * false Resources.serverReached ends the call silently, and exceptions become alerts over a screen
 * chosen per method.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Never instantiated for its state: every field is static and shared by all callers, so each load
 * replaces what the previous load stored.
 */
public final class GroupController {

    /**
     * Filled together by loadGroupList from the first, second and third sections of the listGroup
     * reply; entry i of groupIds, groupNames and groupOwners is expected to describe the same
     * group, and the selection form is sized from groupIds.size() alone.
     */
    public static Vector groupIds;
    public static Vector groupNames;
    public static Vector groupOwners;
    /**
     * Filled together from the showPendingGroupUserRequest reply; manageGroupUserRequest turns a
     * 1-based list position into element index-1 of pendingInvitationIds, so these must come from
     * the latest load for the group being managed.
     */
    public static Vector pendingInvitationIds;
    public static Vector pendingRequestNames;
    public static Vector pendingRequestLogins;
    /**
     * Replaced on each successful showGroupUserDetails load, so they hold members of only the most
     * recently requested group.
     */
    public static Vector groupMemberPids;
    public static Vector groupMemberNames;
    public static Vector groupMemberLogins;

    static {
        // Every list starts empty rather than null, so code that reads sizes before any server
        // reply sees zero entries instead of throwing.
        groupIds = new Vector();
        groupNames = new Vector();
        groupOwners = new Vector();
        pendingInvitationIds = new Vector();
        pendingRequestNames = new Vector();
        pendingRequestLogins = new Vector();
        groupMemberPids = new Vector();
        groupMemberNames = new Vector();
        groupMemberLogins = new Vector();
    }

    /**
     * Sends the new group's name and description; the reply decides whether the group list is
     * reloaded or the create form comes back with an alert.
     */
    public static void createGroup(final OTAM MIDlet, final String groupName, final String description) {
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            // The flag is read only after the DataTransfer is built; when it is false the method
            // returns with no alert and the current screen stays as it is.
            if (!Resources.serverReached) {
                return;
            }
            // Both free-text fields go through UrlEncoder before being joined into the query, so a
            // name such as 'A&B' cannot add a stray parameter; pid is a number and is appended as
            // text.
            final byte[] response = dataTransfer.receive(MIDlet, "action=createGroup&pid=".concat(String.valueOf(Resources.pid)).concat("&groupname=").concat(UrlEncoder.urlEncode(groupName)).concat("&description=").concat(UrlEncoder.urlEncode(description)));
            if (response != null) {
                final long result;
                // The whole reply is parsed as a long: any positive value counts as success and
                // hands off to listGroups with screen 8, which reloads the group vectors and then
                // shows the created alert over group list screen 3.
                if ((result = Long.parseLong(new String(response))) > 0L) {
                    listGroups(MIDlet, (short) 8);
                } else if (result == 0L) {
                    // Zero means the name is already taken; the form is cleared before the alert
                    // is shown over it, so the user comes back to empty fields.
                    final GroupCreateForm displayable;
                    (displayable = MIDlet.getGroupCreateForm()).clearFields();
                    MIDlet.showAlert("Group name already exists.", AlertType.INFO, displayable);
                } else {
                    // Negative replies such as -1 end up here.
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.INFO, MIDlet.getGroupCreateForm());
                }
            } else {
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.INFO, MIDlet.getGroupCreateForm());
            }
        } catch (NumberFormatException e) {
            // parseLong throws this when the reply is not a bare integer, for example text with a
            // trailing newline such as '1\n'.
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupCreateForm());
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getGroupCreateForm());
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupCreateForm());
        } catch (SecurityException e) {
            // The platform throws SecurityException when network access is refused, so this
            // message points the user at the suite's permission settings.
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getGroupCreateForm());
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupCreateForm());
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupCreateForm());
        }
    }

    /**
     * Reload with no earlier selection; passing null means screens 4 and 20 hand a null selected
     * array on to their forms.
     */
    public static void listGroups(final OTAM midlet, final short screen) {
        loadGroupList(midlet, screen, null);
    }

    /**
     * screen decides both the success message and the next displayable, while selected is passed
     * unchanged to the compose form or the selection form.
     */
    public static void loadGroupList(final OTAM MIDlet, final short screen, boolean[] selected) {
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (!Resources.serverReached) {
                return;
            }
            final byte[] response = dataTransfer.receive(MIDlet, "action=listGroup&pid=".concat(String.valueOf(Resources.pid)));
            if (response != null) {
                final String reply;
                // A reply of exactly '0' means the user belongs to no group.
                if ("0".equals(reply = new String(response))) {
                    // Screens 4 and 20 go back to the compose form and leave the cached group
                    // vectors untouched; every other screen empties them first, so the group list
                    // cannot show stale groups.
                    if (screen == 4 || screen == 20) {
                        MIDlet.showAlert("Currently your are not a member of any group.", AlertType.INFO, MIDlet.getComposeForm(null, selected, screen));
                    } else {
                        groupIds = new Vector();
                        groupNames = new Vector();
                        groupOwners = new Vector();
                        MIDlet.showAlert("Currently your are not a member of any group.", AlertType.INFO, MIDlet.getGroupListScreen((short) 3));
                    }
                } else if ("-1".equals(reply)) {
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getMainMenu());
                } else {
                    // Any other reply is read as three '$' sections, each a '|' list; a reply like
                    // '7|9$Team|Club$12|30' fills ids 7 and 9, names Team and Club, and owners 12
                    // and 30 at matching indexes.
                    final Vector split = StringSplitter.split(reply, "$");
                    // The empty vectors are replaced on the next lines anyway; the assignments run
                    // in order, so if a later section is missing and elementAt throws, earlier
                    // vectors already hold the new data while later ones stay empty.
                    groupIds = new Vector();
                    groupNames = new Vector();
                    groupOwners = new Vector();
                    groupIds = StringSplitter.split((String) split.elementAt(0), "|");
                    groupNames = StringSplitter.split((String) split.elementAt(1), "|");
                    groupOwners = StringSplitter.split((String) split.elementAt(2), "|");
                    // Cleared only once all three sections are stored, so a failed parse leaves
                    // the flag as it was.
                    Resources.reloadGroups = false;
                    // Screens 8, 6 and 11 are the follow-ups from createGroup, assignNewAdmin and
                    // unsubscribeGroup, and each shows its own success alert over group list
                    // screen 3.
                    if (screen == 8) {
                        MIDlet.showAlert("Group successfully created.", AlertType.INFO, MIDlet.getGroupListScreen((short) 3));
                    } else if (screen == 6) {
                        MIDlet.showAlert("New group manager has been assigned to the group.", AlertType.INFO, MIDlet.getGroupListScreen((short) 3));
                    } else if (screen == 11) {
                        MIDlet.showAlert("You have successfully unsubscribed the group", AlertType.INFO, MIDlet.getGroupListScreen((short) 3));
                    } else if (screen == 4) {
                        // Screens 4 and 20 open selection form 21 with a new all-false boolean
                        // array sized to the reloaded group count, plus the caller's earlier
                        // selection.
                        MIDlet.display.setCurrent(MIDlet.getSelectionForm((short) 21, (short) 4, new boolean[groupIds.size()], selected));
                    } else if (screen == 20) {
                        MIDlet.display.setCurrent(MIDlet.getSelectionForm((short) 21, (short) 20, new boolean[groupIds.size()], selected));
                    } else {
                        // Any other code is passed straight to getGroupListScreen as the screen to
                        // show.
                        MIDlet.display.setCurrent(MIDlet.getGroupListScreen(screen));
                    }
                }
            } else {
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getMainMenu());
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Every failure in this method returns to the main menu, whereas the group actions
            // below fall back to group list screen 3.
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getMainMenu());
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getMainMenu());
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getMainMenu());
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getMainMenu());
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getMainMenu());
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getMainMenu());
        }
    }

    /**
     * No reply code is checked: any non-null reply is parsed as four '$' sections, so a reply with
     * fewer sections makes elementAt throw ArrayIndexOutOfBoundsException, which the first catch
     * shows as an unexpected error.
     */
    public static void loadGroupUserDetails(final OTAM MIDlet, final String groupId, final short screen) {
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (!Resources.serverReached) {
                return;
            }
            final byte[] response = dataTransfer.receive(MIDlet, "action=showGroupUserDetails&gid=".concat(String.valueOf(groupId)));
            if (response != null) {
                final String reply = new String(response);
                final Vector split = StringSplitter.split(reply, "$");
                groupMemberPids = StringSplitter.split((String) split.elementAt(0), "|");
                groupMemberNames = StringSplitter.split((String) split.elementAt(1), "|");
                groupMemberLogins = StringSplitter.split((String) split.elementAt(2), "|");
                // the fourth section is parsed but not kept
                StringSplitter.split((String) split.elementAt(3), "|");
                // Screen 5 puts a prompt to pick a new manager in front of the member list; any
                // other code shows the list directly.
                if (screen == 5) {
                    MIDlet.showAlert("Please assign new group manager.", AlertType.INFO, MIDlet.getMemberListScreen(screen, groupId));
                } else {
                    MIDlet.display.setCurrent(MIDlet.getMemberListScreen(screen, groupId));
                }
            } else {
                // A null reply returns to group list screen 3, and the member vectors keep
                // whatever the previous load stored.
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (StringIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        }
    }

    /**
     * Asks the server to remove the current pid from the group and maps each numeric reply to a
     * follow-up.
     */
    public static void unsubscribeGroup(final OTAM MIDlet, final String groupId) {
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (!Resources.serverReached) {
                return;
            }
            final byte[] response = dataTransfer.receive(MIDlet, "action=unSubscribeGroup&gid=".concat(String.valueOf(groupId)).concat("&pid=").concat(String.valueOf(Resources.pid)));
            if (response != null) {
                final long result;
                // A reply of 1 calls listGroups with screen 11, which reloads the groups from the
                // server before showing the unsubscribed alert.
                if ((result = Long.parseLong(new String(response))) == 1L) {
                    listGroups(MIDlet, (short) 11);
                } else if (result == -2L) {
                    MIDlet.showAlert("You need to assign another group manager before you unscbscribe.", AlertType.INFO, MIDlet.getGroupListScreen((short) 3));
                } else if (result == 0L) {
                    MIDlet.showAlert("No action taken for your request.", AlertType.INFO, MIDlet.getGroupListScreen((short) 3));
                } else if (result == -1L) {
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
                }
            } else {
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
            }
        } catch (NumberFormatException e) {
            // parseLong throws this for any reply that is not a bare integer.
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (StringIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        }
    }

    /**
     * Sends an invitation on behalf of the current pid and login number and reports the outcome
     * over group list screen 3.
     */
    public static void inviteUserToGroup(final OTAM MIDlet, final String groupId, final String recipient, final String message, final String groupName, final String adminId) {
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (!Resources.serverReached) {
                return;
            }
            // Text fields, groupId included, are URL-encoded; pid, login number and adminId go
            // through String.valueOf, so a null adminId is sent as the text 'null'.
            final byte[] response = dataTransfer.receive(MIDlet, "action=inviteUserGroup&groupid=".concat(UrlEncoder.urlEncode(groupId)).concat("&msg=").concat(UrlEncoder.urlEncode(message)).concat("&spid=").concat(String.valueOf(Resources.pid)).concat("&ruser=").concat(UrlEncoder.urlEncode(recipient)).concat("&gname=").concat(UrlEncoder.urlEncode(groupName)).concat("&sender=").concat(String.valueOf(Resources.loginNumber)).concat("&adminid=").concat(String.valueOf(adminId)));
            if (response != null) {
                final Vector split;
                // Only the first '$' section is compared, as a string, so no number parsing
                // happens here and any later sections are ignored.
                if ("1".equals((split = StringSplitter.split(new String(response), "$")).elementAt(0))) {
                    MIDlet.showAlert("Invitation sent successfully.", AlertType.ALARM, MIDlet.getGroupListScreen((short) 3));
                } else if ("0".equals(split.elementAt(0))) {
                    MIDlet.showAlert("Could not send invitation.", AlertType.ALARM, MIDlet.getGroupListScreen((short) 3));
                } else if ("-2".equals(split.elementAt(0))) {
                    // -2 asks for confirmation instead of showing a plain alert, and passes the
                    // recipient along so the follow-up action knows whom to invite.
                    MIDlet.showAlertWithTitle(String.valueOf(recipient) + " is not an OTAM Member. Do you want to invite him/her, to join OTAM.", AlertType.CONFIRMATION, MIDlet.getGroupListScreen((short) 3), recipient);
                } else if ("-3".equals(split.elementAt(0))) {
                    MIDlet.showAlert("Already member of the group.", AlertType.ALARM, MIDlet.getGroupListScreen((short) 3));
                } else if ("-4".equals(split.elementAt(0))) {
                    MIDlet.showAlert("Already invited to the group.", AlertType.ALARM, MIDlet.getGroupListScreen((short) 3));
                } else {
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
                }
            } else {
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
            }
        } catch (NumberFormatException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (StringIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        }
    }

    /**
     * status picks the message: 1 after an accept, 2 after a deny, and any other value just shows
     * the list; manageGroupUserRequest supplies 1 or 2.
     */
    public static void loadPendingUserRequests(final OTAM MIDlet, final String groupId, final short status) {
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (!Resources.serverReached) {
                return;
            }
            final byte[] response = dataTransfer.receive(MIDlet, "action=showPendingGroupUserRequest&gid=".concat(String.valueOf(groupId)).concat("&pid=").concat(String.valueOf(Resources.pid)));
            if (response != null) {
                final String reply;
                // Only a reply of exactly '-1' counts as an error; any other reply goes to
                // parsing, where a missing section throws ArrayIndexOutOfBoundsException and lands
                // in the first catch.
                if (!"-1".equals(reply = new String(response))) {
                    final Vector split = StringSplitter.split(reply, "$");
                    // The three sections fill ids, names and logins in that order, and they are
                    // expected to line up index by index for the pending list.
                    pendingInvitationIds = StringSplitter.split((String) split.elementAt(0), "|");
                    pendingRequestNames = StringSplitter.split((String) split.elementAt(1), "|");
                    pendingRequestLogins = StringSplitter.split((String) split.elementAt(2), "|");
                    if (status == 1) {
                        MIDlet.showAlert("User successfully accepted.", AlertType.INFO, MIDlet.getPendingRequestsList(groupId));
                    } else if (status == 2) {
                        MIDlet.showAlert("User successfully denied from the group.", AlertType.INFO, MIDlet.getPendingRequestsList(groupId));
                    } else {
                        MIDlet.display.setCurrent(MIDlet.getPendingRequestsList(groupId));
                    }
                } else {
                    // Errors in this method return to group list screen 3, not to the pending
                    // list.
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
                }
            } else {
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (NumberFormatException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (StringIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        }
    }

    /**
     * Hands management of groupId from the current pid to newAdminId and reloads the groups when
     * the server confirms.
     */
    public static void assignNewAdmin(final OTAM MIDlet, final String newAdminId, final String newAdminLogin, final String groupId) {
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (!Resources.serverReached) {
                return;
            }
            // Only newAdminLogin is URL-encoded; groupId and newAdminId are appended through
            // String.valueOf as given.
            final byte[] response = dataTransfer.receive(MIDlet, "action=assigneNewAdmin&groupid=".concat(String.valueOf(groupId)).concat("&newadminpid=").concat(String.valueOf(newAdminId)).concat("&pid=").concat(String.valueOf(Resources.pid)).concat("&newadminlogin=").concat(UrlEncoder.urlEncode(newAdminLogin)));
            if (response != null) {
                final long result;
                // A reply of 1 calls listGroups with screen 6, which reloads the cached groups,
                // owners included, before the confirmation alert.
                if ((result = Long.parseLong(new String(response))) == 1L) {
                    listGroups(MIDlet, (short) 6);
                } else if (result == 0L) {
                    // Zero means the server made no change; any other non-1 value is reported as a
                    // communication error.
                    MIDlet.showAlert("New group Manager could not be assigned.", AlertType.INFO, MIDlet.getGroupListScreen((short) 3));
                } else {
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
                }
            } else {
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
            }
        } catch (NumberFormatException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (StringIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getGroupListScreen((short) 3));
        }
    }

    /**
     * Returns true only for a positive reply, and shows no alert then, so the caller picks the
     * next screen; zero, a negative value, a null reply or any exception shows an alert over the
     * inbox and returns false, and a false serverReached returns false with no alert.
     */
    public static boolean respondToGroupInvitation(final OTAM MIDlet, final String invitationId, final String acceptFlag, final String key) {
        boolean success = false;
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (Resources.serverReached) {
                final byte[] response;
                // key is URL-encoded, while invitationId and acceptFlag are appended through
                // String.valueOf.
                if ((response = dataTransfer.receive(MIDlet, "action=manageGroupInviByUser&groupinvitationid=".concat(String.valueOf(invitationId)).concat("&acceptflag=").concat(String.valueOf(acceptFlag)).concat("&key=").concat(UrlEncoder.urlEncode(key)).concat("&pid=").concat(String.valueOf(Resources.pid)))) != null) {
                    final long result;
                    if ((result = Long.parseLong(new String(response))) > 0L) {
                        success = true;
                    } else if (result == 0L) {
                        MIDlet.showAlert("Request could not be sent to the group manager.", AlertType.INFO, MIDlet.getInboxList());
                    } else {
                        MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
                    }
                } else {
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
                }
            }
        } catch (NumberFormatException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
        } catch (StringIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getInboxList());
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getInboxList());
        }
        // success stays false on every path except a positive reply.
        return success;
    }

    /**
     * index is 1-based: position 1 reads element 0. It is read before the try, so an index of 0 or
     * past the end throws ArrayIndexOutOfBoundsException to the caller instead of becoming an
     * alert.
     */
    public static void manageGroupUserRequest(final OTAM MIDlet, final int index, final String acceptFlag, final String groupId) {
        final String invitationId = (String) pendingInvitationIds.elementAt(index - 1);
        try {
            final DataTransfer dataTransfer = new DataTransfer(MIDlet);
            if (!Resources.serverReached) {
                return;
            }
            final byte[] response;
            if ((response = dataTransfer.receive(MIDlet, "action=manageGroupUser&groupinvitationid=".concat(String.valueOf(invitationId)).concat("&acceptflag=").concat(String.valueOf(acceptFlag)).concat("&pid=").concat(String.valueOf(Resources.pid)))) != null) {
                final long result;
                if ((result = Long.parseLong(new String(response))) == 1L) {
                    // 'N' maps to status 2 and the denied message, and any other flag maps to 1
                    // and the accepted message; the reload replaces the pending vectors, so
                    // positions from the earlier list must not be reused.
                    loadPendingUserRequests(MIDlet, groupId, (short) ("N".equals(acceptFlag) ? 2 : 1));
                } else if (result == 0L) {
                    // Zero leaves the request pending and shows the alert over the current pending
                    // list without reloading it.
                    MIDlet.showAlert("User request to join the group is still pending.", AlertType.INFO, MIDlet.getPendingRequestsList(groupId));
                } else {
                    MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
                }
            } else {
                MIDlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
            }
        } catch (NumberFormatException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
        } catch (StringIndexOutOfBoundsException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
        } catch (IOException e) {
            MIDlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
        } catch (NullPointerException e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
        } catch (SecurityException e) {
            MIDlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
        } catch (Exception e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
        } catch (Throwable e) {
            MIDlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, MIDlet.getPendingRequestsList(groupId));
        }
    }
}
