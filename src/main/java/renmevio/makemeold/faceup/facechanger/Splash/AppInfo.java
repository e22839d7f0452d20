/*
 * Holds the app's fixed identity: its store page, developer page and privacy-policy addresses, its
 * display name, and the numeric id added to the app-list endpoints.
 */
package renmevio.makemeold.faceup.facechanger.Splash;

public class AppInfo {

    public static String app_link = "https://play.google.com/store/apps/details?id=renmevio.makemeold.faceup.facechanger";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String privacy_link = "https://privacy.example/privacy-policy.html";
    public static String app_name = "Make Me Old - Face Up";
    /**
     * Appended to the list endpoints, giving "splash/3" and "exit/3".
     */
    public static int appId = 3;
}
