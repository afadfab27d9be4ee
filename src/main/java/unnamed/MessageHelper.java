/*
 * Exchanges messages with the server over DataTransfer and keeps them in per-user record stores
 * whose names end with Resources.pid: UMESSAGERS holds fetched messages, RMESSAGERS holds the ones
 * moved out of it by deleteUserMessage, and MSGINFO holds the last-date marker. loadMessages reads
 * the marker with getLastDate, asks the server for newer messages, skips any whose id
 * collectMessageIds already finds in either store, appends the rest, then saves the marker the
 * server returned with setLastDate. sendMessage and sendBroadcastCard post one message and turn
 * the '$'-separated reply into an alert. The public methods catch their own failures and report
 * them with midlet.showAlert instead of throwing.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class MessageHelper {
	
	/**
	 * Cached copies of the UMESSAGERS and RMESSAGERS records. removeMessage takes the record at a
	 * caller's index from one of these and drops that entry only after the store deletion
	 * succeeds, so each Vector must list records in the positions callers pass as indexes.
	 */
	public static Vector userMessages = new Vector();
	public static Vector receivedMessages = new Vector();
	
	/**
	 * Posts action=messageReceive with the message, recipients and groups URL-encoded, and shows
	 * the outcome over the messages menu. The reply is split on '$': field 0 is the status, and
	 * fields 1 and 2 list invalid users and groups separated by '|'. For the reply 0$bob|ann$g1
	 * the alert reads "Message sending failed. Invalid Users: bob,ann&Invalid Groups: g1".
	 */
	public static void sendMessage(OTAM midlet, String recipients, String groups, String message) {
		try {
			DataTransfer dataTransfer = new DataTransfer(midlet);
			// Returns without any alert when the server has not been reached.
			if(!Resources.serverReached) {
				return;
			}
			byte[] response = null;
			String data = "action=messageReceive&spid=" + Resources.pid + "&msg=" + UrlEncoder.urlEncode(message) + "&rstr=" + UrlEncoder.urlEncode(recipients) + "&gstr=" + UrlEncoder.urlEncode(groups);
			if((response = dataTransfer.receive(midlet, data)) != null) {
				String dataString = new String(response);
				Vector responseVector = StringSplitter.split(dataString, "$");
				// A status other than 0 or 1 goes to the default case; a non-numeric status throws
				// NumberFormatException, which is handled below.
				switch(Integer.parseInt((String)responseVector.elementAt(0))) {
				case 0:
					String alertText = "Message sending failed. ";
					// When both lists are non-empty they go into one sentence; otherwise only the
					// non-empty one is appended, and with both empty the alert carries only the
					// base text.
					if(!"".equals(responseVector.elementAt(1)) && !"".equals(responseVector.elementAt(2))) {
						alertText += "Invalid Users: " + responseVector.elementAt(1).toString().replace('|', ',') + "&" + "Invalid Groups: " + responseVector.elementAt(2).toString().replace('|', ',');
					}
					else if(!"".equals(responseVector.elementAt(1))) {
						alertText += "Invalid Users: " + responseVector.elementAt(1).toString().replace('|', ',');
					}
					else if(!"".equals(responseVector.elementAt(2))) {
						alertText += "Invalid Groups: " + responseVector.elementAt(2).toString().replace('|', ',');
					}
					midlet.showAlert(alertText, AlertType.INFO, midlet.getMessagesMenu());
					break;
				case 1:
					alertText = "Message sent successfully. ";
					if(!"".equals(responseVector.elementAt(1)) && !"".equals(responseVector.elementAt(2))) {
						alertText += "Invalid Users: " + responseVector.elementAt(1).toString().replace('|', ',') + " & " + "Invalid Groups: " + responseVector.elementAt(2).toString().replace('|',',');
					}
					else if(!"".equals(responseVector.elementAt(1))) {
						alertText += "Invalid Users: " + responseVector.elementAt(1).toString().replace('|', ',');
					}
					else if(!"".equals(responseVector.elementAt(2))) {
						alertText += "Invalid Groups: " + responseVector.elementAt(2).toString().replace('|', ',');
					}
					midlet.showAlert(alertText, AlertType.INFO, midlet.getMessagesMenu());
					break;
				default:
					midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
					break;
				}
			}
			else {
				// A null reply from DataTransfer.receive gets the same alert as an unknown status.
				midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
			}
		}
		catch(NumberFormatException nfe) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(StringIndexOutOfBoundsException bie) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
        catch(IOException ioe) { 
        	midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
        }
        catch(NullPointerException npe) { 
        	midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
        catch(SecurityException se) { 
        	midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getMessagesMenu());
        }
        catch(Exception setExcep) { 	
        	midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
        catch(Throwable e) { 	
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
	}

	/**
	 * Fetches messages newer than the stored last date, stores the unseen ones in UMESSAGERS and
	 * returns that store's record count, or 0 when it returns early or fails. A callD of 12
	 * suppresses most alerts and leaves the current screen unchanged after storing; the -2 and -9
	 * replies and the Throwable handler still alert.
	 */
	public static int loadMessages(OTAM midlet, short callD) {
		int messageCount = 0;
		boolean savebit=false;
		try {
			// Read before any network call, so a non-numeric MSGINFO value fails here with
			// NumberFormatException; an empty MSGINFO gives 0, sent as lastdate=0.
			long lastDate = getLastDate(midlet);
			DataTransfer dataTransfer = new DataTransfer(midlet);
			byte[] data = null;
			if(!Resources.serverReached) {
				return messageCount;
			}
			// stored messages have reached the space limit
			if(MessageHelper.countMessages(midlet) >= 51200) {
				if(callD != 12) midlet.showAlert("No space for new messages.Please delete some messages.", AlertType.INFO, midlet.getInboxList());
				return messageCount;
			}
			// The -9 reply below sets sessionId to -1, so later calls stop here without contacting
			// the server.
			if(Resources.sessionId == "-1") {
				if(callD != 12) midlet.showAlert("Your Session has Expired or you have logged in from another device. Please Login again to continue.", AlertType.INFO, midlet.getSignInForm());
				return messageCount;
			}
			// A null reply ends the call with no alert and a count of 0.
			if((data = dataTransfer.receive(midlet, "action=messageRender&pid=" + Resources.pid + "&lastdate=" + lastDate + "&sid=" + Resources.sessionId)) == null) {
				return messageCount;
			}
			String responseString = new String(data);
			Vector responseVector = StringSplitter.split(responseString, "$");
			// The status tests use startsWith and run in this order, so a field 0 of -10 matches
			// the -1 branch; only a value with none of these prefixes is treated as message data.
			if(((String)responseVector.elementAt(0)).startsWith("0")) {
				if(callD != 12) midlet.showAlert("No new messages. ", AlertType.INFO, midlet.getInboxList());
			}
			else if(((String)responseVector.elementAt(0)).startsWith("-1")) {
				if(callD != 12) midlet.showAlert("Server Communication Error. Please try again.", AlertType.INFO, midlet.getInboxList());
			}
			else if(((String)responseVector.elementAt(0)).startsWith("-2")) { 
				Resources.busyState=1;
				midlet.showAlert("Subscription Expired : Please Renew your subscription.", AlertType.WARNING, midlet.getSignInForm());
			}
			else if(((String)responseVector.elementAt(0)).startsWith("-9")) {
				Resources.busyState=1;
				// Clearing sessionId makes later loadMessages calls stop at the session check
				// above.
				Resources.sessionId = "-1";
				midlet.showAlert("Your Session has Expired or you have logged in from another device. Please Login again to continue.", AlertType.WARNING, midlet.getSignInForm());
			}
			else {//correct data: Store it
				// Field 1 is the new last-date marker, saved only after the records are stored; it
				// must be numeric, because getLastDate parses it on the next call.
				String tempID = (String)responseVector.elementAt(1), messageId = "";
				// Ids already held in either store; a fetched record whose id appears here is
				// skipped, so messages stored by an earlier poll are not added again.
				Vector m_Vector = collectMessageIds(midlet);
				RecordStoreManager rsm = new RecordStoreManager();
				String str = "UMESSAGERS" + Resources.pid;
				rsm.open(str);
				String data1 = "";
				boolean present=false;
				Vector all_data = new Vector();
				String messageData = null;
				Vector messageVector = null;
				// Records start at field 2. Where the id sits depends on the type prefix in field
				// 0: I: uses field 7, M: and B: use field 4, and A: uses field 5, the same layout
				// collectMessageIds reads. For I:|a|b|c|d|e|f|77 the id is 77.
				for(int i = 2; i < responseVector.size(); i++) {
					messageData = (String)responseVector.elementAt(i);
					present = false;
					messageVector = StringSplitter.split(messageData, "|");
					if(((String)messageVector.elementAt(0)).startsWith("I:")) {
						data1 += (String)messageVector.elementAt(7) + "|";
						messageId = (String)messageVector.elementAt(7);
					}
					else if(((String)messageVector.elementAt(0)).startsWith("M:") || ((String)messageVector.elementAt(0)).startsWith("B:")) {
						data1 += (String)messageVector.elementAt(4) + "|";
						messageId = (String)messageVector.elementAt(4);
					}
					else if(((String)messageVector.elementAt(0)).startsWith("A:")) {
						data1+=(String)messageVector.elementAt(5) + "|";
						messageId = (String)messageVector.elementAt(5);
					}
					for(int j = 0; j < m_Vector.size(); j++) {
						if(messageId.equals((String)m_Vector.elementAt(j))) {
							present = true;
							break;
						}
					}
					if(present == false) {
						// The raw record string is stored unsplit, so anything that reads it back
						// splits it on '|' again.
						rsm.addRecord(messageData);
						savebit = true;
					}
				}
				// The count covers every record in UMESSAGERS, not only those added by this call.
				messageCount = rsm.getRecordCount();
				rsm.close();
				// the messages are stored: later polls ask for newer ones only
				setLastDate(midlet, tempID);
				if((callD != 12) && savebit) {
					midlet.display.setCurrent(midlet.getInboxList());
				}
				else if(callD != 12) {
					midlet.display.setCurrent(midlet.getInboxList());
				}
			}
		}
		catch(NumberFormatException nfe) {
			if(callD != 12) midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(StringIndexOutOfBoundsException iob) {
			if(callD != 12) midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(IOException ioe) {
			if(callD != 12) midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(NullPointerException npe) {
			if(callD != 12) midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(SecurityException se) { 
			if(callD != 12) midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(Exception setExcep) { 	
			if(callD != 12) midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(Throwable e) { 	
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		return messageCount;
	}

	/**
	 * Deletes one cached message from its store. An allDataMessage equal to UMESSAGERS in any
	 * letter case selects userMessages and that store; any other value selects receivedMessages
	 * and RMESSAGERS. deleteRecord is given the record's full text taken from the cached Vector at
	 * deleteIndex, and the Vector entry is removed only when deleteRecord reports success, keeping
	 * the cache and the store in step. An index outside the Vector ends in the generic error
	 * alert.
	 */
	public static void removeMessage(OTAM midlet, String allDataMessage, int deleteIndex) {
		RecordStoreManager rsm = null;
		try {
			rsm = new RecordStoreManager();
			if(("UMESSAGERS".toUpperCase().equals(allDataMessage.toUpperCase()))) {
				String data = userMessages.elementAt(deleteIndex).toString();
				String str= "UMESSAGERS" + Resources.pid;
				rsm.open(str);
				if(rsm.deleteRecord(data)){
					userMessages.removeElementAt(deleteIndex);
				}
				else {
					midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
				}
				data = null;
				str = null;
			}
			else {
				String data = receivedMessages.elementAt(deleteIndex).toString();
				String str= "RMESSAGERS" + Resources.pid;
				rsm.open(str);
				if(rsm.deleteRecord(data)){
					receivedMessages.removeElementAt(deleteIndex);
				}
				else {
					midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
				}
				str = null;
				data = null;
			}
		}
		catch(StringIndexOutOfBoundsException bie) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
		}
        catch(NullPointerException npe) {
        	midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
		}
        catch(SecurityException se) { 
        	midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getInboxList());
        }
        catch(Exception setExcep) { 	
        	midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
		}
        catch(Throwable e) { 	
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
		}
        finally {
        	rsm.close();
        	rsm=null;
        }
	}

	/**
	 * Moves the userMessages entry at selectedIndex from UMESSAGERS to RMESSAGERS. The text is
	 * added to RMESSAGERS first and then deleted from UMESSAGERS, so a failed delete leaves it in
	 * both stores and shows an alert. userMessages itself is not changed here, so the moved entry
	 * stays in the cache.
	 */
	public static void deleteUserMessage(OTAM midlet, int selectedIndex) {
		RecordStoreManager rsm = null;
		RecordStoreManager rsmr = null;
		String data = null;
		
		try {
			rsm = new RecordStoreManager();
			String str1;
			rsmr = new RecordStoreManager();
			data = userMessages.elementAt(selectedIndex).toString();
			str1="RMESSAGERS" + Resources.pid;
			rsmr.open(str1);
			rsmr.addRecord(data);
			str1="UMESSAGERS" + Resources.pid;
			rsm.open(str1);
			if(!rsm.deleteRecord(data)){
				midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
			}
			data = null;
		}
		catch(StringIndexOutOfBoundsException s) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
		}
		catch(NullPointerException npe) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(SecurityException se) {
			midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getInboxList());
		}
		catch(Exception setExcep) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
		}
		catch(Throwable e) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getInboxList());
		}
		finally {
			rsm.close();
			rsmr.close();
			rsmr = null;
			rsm = null;
		}
	}

	/**
	 * Returns every record of the store named by str followed by Resources.pid, for example
	 * UMESSAGERS plus the pid. On failure it shows an alert and returns an empty Vector.
	 */
	public static Vector readMessages(OTAM midlet, String str) {
		RecordStoreManager rsm = null;
		Vector readVector = new Vector();
		try {
			rsm = new RecordStoreManager();
			str += Resources.pid;
			rsm.open(str);
			readVector = rsm.getAllRecords();
		}
		catch(StringIndexOutOfBoundsException iob) { 	
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(NullPointerException npe) { 	
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(SecurityException se) { 	
			midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(Exception setExcep) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(Throwable e) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		finally {
			rsm.close();
			rsm=null;
		}
		str = null;
		return readVector;
	}

	/**
	 * Adds the getStoreSize values of RMESSAGERS and UMESSAGERS; loadMessages stops fetching once
	 * this sum reaches 51200. If opening the second store fails, the RMESSAGERS size alone is
	 * returned after the alert.
	 */
	public static int countMessages(OTAM midlet) {
		RecordStoreManager rsm = null;
		int size = 0;
		try {
			rsm = new RecordStoreManager();
			String str = "RMESSAGERS" + Resources.pid;
			rsm.open(str);
			size = rsm.getStoreSize();
			// The same manager is closed before it opens the second store.
			rsm.close();
			str = null;
			str = "UMESSAGERS" + Resources.pid;
			rsm.open(str);
			size += rsm.getStoreSize();
		}
		catch(StringIndexOutOfBoundsException iob) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(NullPointerException npe) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(SecurityException se) { 
			midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(Exception setExcep) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(Throwable e) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		finally {
			rsm.close();
			rsm=null;
		}
		return size;
	}

	/**
	 * Lists the ids of all stored messages, RMESSAGERS first, using the same field positions as
	 * loadMessages. The two stores treat unknown prefixes differently: in RMESSAGERS such a record
	 * is skipped, while in UMESSAGERS field 4 is taken for any prefix other than I: and A:. On
	 * failure it shows an alert and returns the ids gathered so far, so loadMessages may then
	 * store messages that are already present.
	 */
	private static Vector collectMessageIds(OTAM midlet) {
		RecordStoreManager rsm;
		String tempID;
		String str;
		tempID=null;
		Vector m_Vector = new Vector();
		Vector responseVector=null;
		Vector readVector=null;
		try{
		rsm = new RecordStoreManager();
		str = "RMESSAGERS"+Resources.pid;
		rsm.open(str);
		String responseString=null;
		readVector = rsm.getAllRecords();
		for(int i = 0; i < readVector.size(); i++)
		{
			responseString = (String)readVector.elementAt(i);
			responseVector = StringSplitter.split(responseString, "|");
			if(((String)responseVector.elementAt(0)).startsWith("I:")) {
				tempID = (String)responseVector.elementAt(7);
				m_Vector.addElement(tempID);
			}
			else if(((String)responseVector.elementAt(0)).startsWith("M:") || ((String)responseVector.elementAt(0)).startsWith(
			"B:")) {
				tempID = (String)responseVector.elementAt(4);
				m_Vector.addElement(tempID);
			}
			else if(((String)responseVector.elementAt(0)).startsWith("A:") ) {
				tempID = (String)responseVector.elementAt(5);
				m_Vector.addElement(tempID);
			}
		}
		rsm.close();
		rsm.open("UMESSAGERS"+Resources.pid);
		readVector = rsm.getAllRecords();
		for(int i = 0;i < readVector.size(); i++) {
			responseString = (String)readVector.elementAt(i);
			responseVector = StringSplitter.split(responseString, "|");
			if(((String)responseVector.elementAt(0)).startsWith("I:")) {
				tempID = (String)responseVector.elementAt(7);
				m_Vector.addElement(tempID);
			}
			else if(((String)responseVector.elementAt(0)).startsWith("A:")) {
				tempID = (String)responseVector.elementAt(5);
				m_Vector.addElement(tempID);
			}
			else {
				tempID = (String)responseVector.elementAt(4);
				m_Vector.addElement(tempID);
			}
		}
		rsm.close();
		}
		catch (StringIndexOutOfBoundsException iob) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch (NullPointerException npe) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch (SecurityException se) { 
			midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch (Exception setExcep) { 	
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(Throwable e) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		return m_Vector;
	}

	/**
	 * Follows the same flow and reply handling as sendMessage, but posts action=sendBCard with the
	 * recipients and groups placed before the message.
	 */
	public static void sendBroadcastCard(OTAM midlet, String recipients, String groups, String message) {
		try {
			DataTransfer dataTransfer = new DataTransfer(midlet);
			if(!Resources.serverReached) {
				return;
			}
			byte[] response = null;
			String data = "action=sendBCard&spid="+Resources.pid+"&rstr="+UrlEncoder.urlEncode(recipients)+"&gstr="+UrlEncoder.urlEncode(groups)+"&msg="+UrlEncoder.urlEncode(message);
			if((response = dataTransfer.receive(midlet, data)) != null) {
				String dataString = new String(response);
				Vector responseVector = StringSplitter.split(dataString, "$");
				switch(Integer.parseInt((String)responseVector.elementAt(0))) {
				case 0:
					String alertText= "Message sending failed. ";
					if(!"".equals(responseVector.elementAt(1)) && !"".equals(responseVector.elementAt(2))) {
						alertText+="Invalid Users: "+responseVector.elementAt(1).toString().replace('|', ',')+"&"+"Invalid Groups: "+responseVector.elementAt(2).toString().replace('|',',');
					}
					else if(!"".equals(responseVector.elementAt(1))) {
						alertText+="Invalid Users: "+responseVector.elementAt(1).toString().replace('|', ',');
					}
					else if(!"".equals(responseVector.elementAt(2))) {
						alertText+="Invalid Groups: "+responseVector.elementAt(2).toString().replace('|', ',');
					}
					midlet.showAlert(alertText, AlertType.INFO, midlet.getMessagesMenu());
					break;
				case 1:
					alertText="Message sent successfully. ";
					if(!"".equals(responseVector.elementAt(1)) && !"".equals(responseVector.elementAt(2))) {
						alertText+="Invalid Users: "+responseVector.elementAt(1).toString().replace('|', ',')+"&"+"Invalid Groups: "+responseVector.elementAt(2).toString().replace('|',',');
					}
					else if(!"".equals(responseVector.elementAt(1))) {
						alertText+="Invalid Users: "+responseVector.elementAt(1).toString().replace('|', ',');
					}
					else if(!"".equals(responseVector.elementAt(2))) {
						alertText+="Invalid Groups: "+responseVector.elementAt(2).toString().replace('|', ',');
					}
					midlet.showAlert(alertText, AlertType.INFO, midlet.getMessagesMenu());
					break;
				default:
					midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
					break;
				}
			}
			else {
				midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
			}
		}
		catch(NumberFormatException nfe) { 
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
		catch(StringIndexOutOfBoundsException bie) {
			midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
        catch(IOException ioe) { 
        	midlet.showAlert("Error while connecting to server. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
        }
        catch(NullPointerException npe) { 
        	midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
        catch(SecurityException se) { 
        	midlet.showAlert("Security exception. Please check your phone's suite settings and grant permissions.", AlertType.ERROR, midlet.getMessagesMenu());
        }
        catch(Exception setExcep) { 	
        	midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
        catch(Throwable e) { 	
            midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, midlet.getMessagesMenu());
		}
	}
	
	/**
	 * Reads the marker kept as record 1 of MSGINFO. A first record id of 0 is taken as an empty
	 * store and gives 0. Exceptions, including NumberFormatException from a non-numeric value,
	 * pass to loadMessages, which reports them.
	 */
	private static long getLastDate(OTAM midlet) throws SecurityException, Exception {
		long lt = 0;
		RecordStoreManager rsm = new RecordStoreManager();
		rsm.open("MSGINFO" + Resources.pid);
		if(rsm.getFirstRecordId() != 0) {
			String str = rsm.getRecord(1);
			lt = Long.parseLong(str);
		}
		rsm.close();
		rsm = null;
		return lt;
	}

	/**
	 * Overwrites record 1 of MSGINFO when the store already has a record and otherwise adds one,
	 * so repeated calls replace the marker rather than piling up records.
	 */
	private static void setLastDate(OTAM midlet, String lmd) throws SecurityException, Exception {
			RecordStoreManager rsm = new RecordStoreManager();
			rsm.open("MSGINFO" + Resources.pid);
			if(rsm.getFirstRecordId() != 0) {
				rsm.updateRecord(1, lmd);
			}
			else {
				rsm.addRecord(lmd);
			}
			rsm.close();
			rsm = null;
		}
}
