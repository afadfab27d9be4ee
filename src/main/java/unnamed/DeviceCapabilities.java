package unnamed;

public final class DeviceCapabilities {

    /**
     * Lists the features available on the handset, based on its system properties.
     *
     * @return String
     */

    public static String getFeatures() {

        StringBuffer tempSb = new StringBuffer();

        if (hasPimSupport())
            tempSb.append("Save Contacts,Get saved Contacts,Search phone contacts and call,");

        if (isMidp2())
            tempSb.append("Search saved contacts and call,Peer to Peer Messaging,Group Messaging,Group Managment,");

        if (!hasPimSupport() && !isMidp2())
            tempSb.append("Your phone is not compatible");

        return tempSb.toString();

    }


    /**
     * Detect if phone supports MIDP2.
     *
     * @return boolean
     */

    private static boolean isMidp2() {
        boolean isMidp2Flag = false;
        String strProfile = null;
        if ((strProfile = System.getProperty("microedition.profiles")) != null) {
            if (strProfile.toUpperCase().startsWith("MIDP-2.0".toUpperCase())
                    || strProfile.toUpperCase().endsWith("MIDP-2.0".toUpperCase())) {
                isMidp2Flag = true;
            }
        }
        return isMidp2Flag;
    }


    /**
     * This method attempts to detect PIM support on phones.
     *
     * @return boolean
     */


    public static boolean hasPimSupport() {

        String pimVersion = System.getProperty("microedition.pim.version");

        if (pimVersion == null)
            return false;
        else
            return true;

    }

    /**
     * This method attempts to detect WMA support on phones.
     *
     * @return boolean
     */

    public static boolean hasMessagingSupport() {

        String pimVersion = System.getProperty("microedition.wma.version");
        String pimVersionSMSC = System.getProperty("wireless.messaging.sms.smsc");

        if (pimVersion == null && pimVersionSMSC == null)
            return false;
        else
            return true;

    }


}
