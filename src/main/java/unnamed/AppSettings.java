/*
 * Holds shared mutable static strings for the settings, server and download addresses.
 */
package unnamed;

public final class AppSettings
{
  public static String settingsUrl  = "http://www.app-host.example/appsettings171.html";
  public static String serverUrl = "";
  public static String downloadUrl = null;
}
