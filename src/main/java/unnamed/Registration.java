/*
 * Runs the two server steps of creating an account: getting a registration key and then
 * registering with it. sendRegistrationKey requests a key for a country and mobile number. It then
 * tries to text the key from the phone and falls back to asking the server to send it; either
 * successful delivery writes a flag to the GET_KEY_DONE record store. register sends the account
 * details with a device description built from system properties. On success it fills the session
 * fields in Resources, starts the keep-alive and saves the profile. Most outcomes end with an
 * alert leading to a chosen screen, but both methods return without one when
 * Resources.serverReached is false.
 */
package unnamed;

import com.renvelor.midlet.OTAM;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class Registration
{
    /**
     * Returns nothing; the result is the alert shown and the screen it leads to. Replies are
     * matched exactly: "-1" is a server error, "-2" an already registered number, and anything
     * else is read as the key and the number separated by '|'.
     */
    public final void sendRegistrationKey( OTAM app, final String strCountry, final String strMobNo )
    {
        try
        {
          DataTransfer dt     = new DataTransfer( app );

          // Returns without any alert when the shared serverReached flag is false.
          if ( !Resources.serverReached )
            return;

          // Each user value is URL-encoded so characters such as '&' or '=' cannot split the
          // parameters; for country C and number 919800000000 the query is
          // action=getregisterkey&country=C&login=919800000000.
          byte[] receivedData = dt.receive( app, new StringBuffer().append(
                                                 "action=getregisterkey").append("&country=").append(
                                                 UrlEncoder.urlEncode( strCountry )).append(
                                                 "&login=").append( UrlEncoder.urlEncode( strMobNo )).toString() );
         

          // A null reply is handled like a server error and leads back to a new registration menu.
          if ( receivedData != null )
          {
            // Decodes the bytes with the platform default encoding.
            String receivedStr = new String( receivedData );

            // Server Error
            if ( "-1".equals( receivedStr ) )
            {
              app.showAlert( "Server Communication Error. Please try again.",
                             AlertType.INFO, RegistrationForm.instance );

              return;
            }
            else
            if ( "-2".equals( receivedStr ) )
            {
              app.showAlert( "This Mobile number is already registered with OTAM.",
                             AlertType.INFO, app.getSignInForm() );
              return;
            }
            else
            {
              // Returns Registration Key|MobileNo
              Vector v = StringSplitter.split( receivedStr, "|" );

              try
              {
                // Check for SMS Support and Try to Send SMS
                if ( DeviceCapabilities.hasMessagingSupport() )
                {
                  // Element 1 is the destination and element 0 the key, so a reply K1|919800000000
                  // texts "Your OTAM registration key: K1" to 919800000000; a reply with fewer
                  // than two fields makes elementAt throw, and the catches below report it.
                  if ( ( new SmsSender() ).sendSms( v.elementAt( 1 ).toString(), new StringBuffer().append(
                                                    "Your OTAM registration key: ").append(
                                                    v.elementAt( 0 ).toString()).toString() ) )                                  
                  {
                    // The key-sent flag is written only after sendSms reports success.
                    recordKeyDone( app );

                    app.showAlert( new StringBuffer().append(
                                   "Registration Key successfully sent to ").append(
                                   v.elementAt( 1 ).toString()).toString(), AlertType.INFO, new RegistrationForm( app , 10 ) );                                  
                    
                    return;
                  }
                  else
                  {
                    // When the phone's own send returns false, the server is asked to deliver the
                    // key instead, and sendSmsKey shows its own alert.
                    sendSmsKey( app, v.elementAt( 1 ).toString(), v.elementAt( 0 ).toString() );
                    return;
                  }
                }
                else
                  sendSmsKey( app, v.elementAt( 1 ).toString(), v.elementAt( 0 ).toString() );

                return;
              }
              catch ( Exception e )
              {
                // Any exception while splitting the reply or sending, such as a refused messaging
                // permission, ends here and opens a new registration form.
                System.out.println("exception");
                app.showAlert( "Could not send Registration Key. Possibly " +
                               "because user denied. Please try again.",
                               AlertType.INFO, new RegistrationForm( app , 9 ) );
                return;
              }
              catch ( Throwable t )
              {
                // Errors that are not Exceptions get the same alert.
                System.out.println("throwable");
                app.showAlert( "Could not send Registration Key. Possibly " +
                               "because user denied. Please try again.",
                               AlertType.INFO, new RegistrationForm( app , 9 ) );
                return;
              }
            }
          }
          else
          {
            app.showAlert( "Server Communication Error. Please try again.",
                           AlertType.ERROR, new RegistrationMenu( app ) );

            return;
          }
        }
        catch ( NumberFormatException nfe )
        {
          // These catches cover failures outside the inner try, such as in DataTransfer or the
          // request; only IOException gets a connection message, and every other failure shows the
          // generic one.
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch ( IOException ioe )
        {
          app.showAlert( "Error while connecting to server. Please try again.",
                        AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch (NullPointerException npe)
        {
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch (Exception npe)
        {
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch (Throwable t)
        {
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }
    }


    /*
     *===========================================================================
     * Description         :Marks the registration key as delivered in the record store.
     *
     * Input Parameter     :OTAM
     *
     * Output Parameter    :null
     *
     *============================================================================
     */
    private static  void recordKeyDone(OTAM app)
    {
      // Keeps a single record: it is added when the store is empty, otherwise record 1 is
      // overwritten, so repeated deliveries still leave one record holding "1".
      RecordStoreManager rsm = new RecordStoreManager();
      try
      {
        rsm.open( "GET_KEY_DONE" ); // Create or open RecordStore

        // Write new record
        if ( rsm.getRecordCount() == 0 )
          rsm.addRecord( "1" );
        else
          rsm.updateRecord( 1, "1" );

        rsm.close();
      }
      catch(Exception e)
      {
        // Closes the store on failure too, so a failed open, count, add or update does not leave
        // it open.
        rsm.close();
      }
    }


    /*
     *===========================================================================
     * Description         :Registers the user with the server.
     * Input Parameter     :
     * Output Parameter    :boolean
     *
     *===========================================================================
     */
    public final boolean register( OTAM app, final String strCountry, final String strMobNo,
                             final String strPass, final String strKey, final String strFName,
                             final String strLName )
    {
        // Becomes true only in the success branch, after the session fields are set.
        boolean blStatus = false;

        try
        {
          byte[] receivedData = null;

          // Platform properties followed by an IMEI section; see getDeviceInfo for the layout.
          String phoneData    = getDeviceInfo();

          DataTransfer dt     = new DataTransfer( app );

          String registered_from = "MOB_MOSH.COM";

          // Returns false without any alert when the shared server flag is false.
          if ( !Resources.serverReached )
            return false;

          // Every value is URL-encoded; the password passes through ShiftCipher.encode first, and
          // version carries the MIDlet-Version property from the application descriptor or
          // manifest.
          receivedData = dt.receive( app, new StringBuffer().append(
                                          "action=register").append("&country=").append(
                                          UrlEncoder.urlEncode( strCountry )).append(
                                          "&login=").append( UrlEncoder.urlEncode( strMobNo )).append(
                                          "&registered_from=").append( UrlEncoder.urlEncode( registered_from )).append(
                                          "&passwd=").append( UrlEncoder.urlEncode( ShiftCipher.encode( strPass ) )).append(
                                          "&key=").append( UrlEncoder.urlEncode( strKey )).append(
                                          "&fname=").append( UrlEncoder.urlEncode( strFName )).append(
                                          "&lname=").append( UrlEncoder.urlEncode( strLName )).append(
                                          "&phonedata=").append( UrlEncoder.urlEncode( phoneData )).append(
                                          "&version=").append( UrlEncoder.urlEncode( app.getAppProperty("MIDlet-Version") )).toString());
                                           
          if ( receivedData != null )
          {
            String receivedStr = new String( receivedData );


            // Prefixes are tested in order: a reply starting with "0" is a rejected key, one
            // starting with "-1" a server error, and anything else is success.
            if ( receivedStr.startsWith( "0" ) )
            {
              blStatus = false;

              // Failure block
              app.showAlert( "Registration failed. Please check Registration Key ",
                             AlertType.INFO, RegistrationForm.instance );
            }
            else
            if ( receivedStr.startsWith( "-1" ) )
            {
              blStatus = false;

              // Server Error
              app.showAlert( "Server Communication Error. Please try again.",
                             AlertType.ERROR, new RegistrationMenu( app ) );
            }
            else
            {

              // Success block
              Vector v        = StringSplitter.split( receivedStr, "|" );

              // A success reply is read as pid|name|login number|session id; with fewer than four
              // fields elementAt throws and the generic error alert appears, but fields already
              // assigned stay set.
              Resources.pid         = (String) v.elementAt( 0 );  // pid
              Resources.userName    = (String) v.elementAt( 1 );  // name
              Resources.loginNumber = (String) v.elementAt( 2 );  // login number
              Resources.sessionId   = (String) v.elementAt( 3 );  // sid

              blStatus = true;

              Resources.busyState = 0;

              // Runs after pid, name, login number and session id are stored; the profile saved
              // next holds the ShiftCipher-encoded password, not the typed one.
              app.startKeepAlive();

              // Save Profile
              AccountService.saveProfile( app, Resources.pid,
                                          (String) v.elementAt( 2 ),
                                          ShiftCipher.encode( strPass ),
                                          Resources.userName );

              // The login number shown and saved is the server's third field, which may differ
              // from the number the user typed.
              app.showAlert( "Registration successful. Your login number is " +
                             (String) v.elementAt( 2 ),
                             AlertType.INFO, app.getMainMenu() );
            }
          }
          else
          {
            // Server Error
            app.showAlert( "Server Communication Error. Please try again.",
                           AlertType.ERROR, new RegistrationMenu( app ) );

          }
        }
        catch ( NumberFormatException nfe )
        {
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch ( IOException ioe )
        {
          app.showAlert( "Error while connecting to server. Please try again.",
                        AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch (NullPointerException npe)
        {
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch (Exception npe)
        {
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }
        catch (Throwable t)
        {
          app.showAlert( "Unexpected Error. Please try again.",
                         AlertType.ERROR, new RegistrationMenu( app ) );
        }

        // Exceptions from the steps above never propagate; the caller learns the outcome only from
        // this flag and the alert already shown.
        return blStatus;
    }


    /*
     *===========================================================================
     * Description        : Gathers all Phone Information that needs to be transmitted
     *
     * Input Parameter    : null
     *
     * Output Parameter   : String
     *
     *============================================================================
     */
    private String getDeviceInfo()
    {
        // Joins the two sections with '|'; since the platform section already ends in '|', a
        // result looks like
        // SystemProperties|microedition.platform:P|microedition.encoding:E||IMEI|phone.imei:N|.
        String platformInfo  = null;
        String imeiInfo      = null;
        String retVal        = null;

        platformInfo = getPlatformInfo();
        imeiInfo     = getImei();

        retVal = new StringBuffer().append(
                 platformInfo).append("|").append(imeiInfo).toString();

        return retVal;
    }


    /*
     *===========================================================================
     * Description        : Gathers the platform system properties
     *
     * Input Parameter    : null
     *
     * Output Parameter   : String
     *
     *============================================================================
     */
    private static String getPlatformInfo()
    {
        // Each key becomes "key:value|" after a "SystemProperties|" header; a property that is not
        // set appears as "null", because StringBuffer.append writes a null String that way.
        String strTemp          = null;

        // System Property keys to read
        String props[] = { "microedition.platform",
                           "microedition.encoding" };

        StringBuffer sb = new StringBuffer();

        sb.append( "SystemProperties|" );

        // Retrieve the actual data
        for ( int i = 0; i < props.length; i++ )
        {
          try
          {
            strTemp = new StringBuffer().append(
                         props[i]).append(":").append(
                         System.getProperty(props[i])).append(
                         "|").toString();
            sb.append( strTemp );
          }
          catch ( Exception e )
          {
            // getProperty can throw, for example a SecurityException; the exception text is
            // recorded in place of the value and the loop moves on to the next key.
            strTemp = new StringBuffer().append(props[i]).append(
                      ":").append("Exception -- ").append(e).append(
                      "|").toString();
            sb.append( strTemp );
          }
        }

        return sb.toString();
    }


    /*
     *===========================================================================
     * Description        : Method that fetches IMEI Number from the Phone
     *
     * Input Parameter    : null
     *
     * Output Parameter   : String
     *
     *============================================================================
     */
    private static String getImei()
    {
       // Tries the keys in order and keeps only the first one with a non-null value, for example
       // IMEI|phone.imei:N| when only phone.imei is set; when none is set, the result is just
       // IMEI|.
       String strTemp     = null;

       // System Property keys to try
       String props[] = { "com.nokia.mid.imei",
                          "com.nokia.IMEI",
                          "com.sonyericsson.imei",
                          "com.siemens.IMEI",
                          "phone.imei",
                          "IMEI" };

       StringBuffer sb = new StringBuffer();

       sb.append( "IMEI|" );

       // Retrieve the actual data
       for ( int i = 0; i < props.length; i++ )
       {
         try
         {
           if ( System.getProperty( props[i] ) != null )
           {
             strTemp = new StringBuffer().append(
             props[i]).append(":").append(System.getProperty(props[i])).append("|").toString();
             sb.append( strTemp );

             break;
           }
         }
         catch ( Exception e )
         {
           // A key that throws is recorded with its exception and the search goes on, so the
           // section can hold several error entries before a value.
           strTemp = new StringBuffer().append(props[i]).append(":").append("Exception -- ").append(
                     e).append("|").toString();
           sb.append( strTemp );
         }
       }

       return sb.toString();
    }


    /*
     *===========================================================================
     * Description        : Asks the server to send the registration key by SMS
     *
     * Input Parameter    : OTAM, String, String
     *
     * Output Parameter   : null
     *
     *============================================================================
     */
    private void sendSmsKey( OTAM app, final String strMobNo, final String strKey )
    {
      // Asks the server to text the key to strMobNo. Only the exact reply "1" counts as sent;
      // "-1", any other reply, a null reply and an unreachable server all show a server error and
      // return to the registration form instance.
      try
      {
        byte[] receivedData = null;

        DataTransfer dt     = new DataTransfer( app );

        if ( Resources.serverReached )
        {
          // Unlike the key request, this sends the key through ShiftCipher.encode before
          // URL-encoding.
          receivedData = dt.receive( app, new StringBuffer().append(
                                          "action=smsRegisterKey").append("&login=").append(
                                          UrlEncoder.urlEncode( strMobNo )).append("&key=").append(
                                          UrlEncoder.urlEncode(ShiftCipher.encode( strKey ) )).toString());

          if ( receivedData != null )
          {
            String receivedStr = new String( receivedData );

            // Server Error
            if ( "-1".equals( receivedStr ) )
            {
              app.showAlert( "Server Communication Error. Please try again.",
                             AlertType.INFO, RegistrationForm.instance );

              return;
            }
            else
            if ( "1".equals( receivedStr ) )
            {
                // Records delivery only on the "1" reply, matching the on-phone SMS path in
                // sendRegistrationKey.
                recordKeyDone( app );

                app.showAlert( new StringBuffer().append(
                               "Registration Key successfully sent to ").append(
                               strMobNo).toString(), AlertType.INFO, new RegistrationForm( app , 10 ) );                            
                
                return;
            }
            else
            {
              // Server Error
              app.showAlert( "Server Communication Error. Please try again.",
                             AlertType.ERROR, RegistrationForm.instance );

              return;
            }
          }
          else
          {
            // Server Error
            app.showAlert( "Server Communication Error. Please try again.",
                           AlertType.ERROR, RegistrationForm.instance );

            return;
          }
        }
        else
        {
          // Server Error
          app.showAlert( "Server Communication Error. Please try again.",
                         AlertType.ERROR, RegistrationForm.instance );

          return;
        }
      }
      catch ( NumberFormatException nfe )
      {
        // Exceptions lead to a new registration menu rather than the registration form instance
        // used for server replies.
        app.showAlert( "Unexpected Error. Please try again.",
                       AlertType.ERROR, new RegistrationMenu( app ) );
      }
      catch ( IOException ioe )
      {
        app.showAlert( "Error while connecting to server. Please try again.",
                      AlertType.ERROR, new RegistrationMenu( app ) );
      }
                        catch (NullPointerException npe)
                        {
                          app.showAlert( "Unexpected Error. Please try again.",
                                         AlertType.ERROR, new RegistrationMenu( app ) );
                        }
                        catch (Exception npe)
                        {
                          app.showAlert( "Unexpected Error. Please try again.",
                                         AlertType.ERROR, new RegistrationMenu( app ) );
                        }
                        catch (Throwable t)
                        {
                          app.showAlert( "Unexpected Error. Please try again.",
                                         AlertType.ERROR, new RegistrationMenu( app ) );
                        }
    }
}
