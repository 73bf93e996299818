package selnevik.vms.constants;

/**
 * The app's constants, and the server settings that the start and the hidden server selection
 * set (teo_serverAddress, teoWhichServer, TEO_GCM_SENDER_ID, TEO_USER_AUTHENTICATION_TOKEN).
 */
public class VMSConstants {

    public static final String APPLICATION_IDS = "targeteveryone.teo";
    public static final String ACCOUNT_ID = "teo-service";
    public static final String TEO_APPLICATION_ID = "1";

    public static String teo_serverAddress = "http://127.0.0.1:8085";
    public static int teoWhichServer = 0;
    public static String TEO_GCM_SENDER_ID = "";
    public static String TEO_USER_AUTHENTICATION_TOKEN = "";
    public static boolean serverSelectionEnabled = true;

    public static boolean isWifiConnected = false;
    public static final int NEW_NOTIFICATION_BAR_ID = 1001;
    /** The camera photo's temporary file; the start puts it in the app's external files folder. */
    public static String profile_pic_Temp_name = "profile_pic_temp.jpg";

    public static final String MARKET_URL_INITIAL = "market://details?id=";
    public static String ANDROID_MARKET_URL = MARKET_URL_INITIAL + APPLICATION_IDS;

    /**
     * The server's address without the scheme, for links built into HTML pages.
     */
    public static String getServerIPForHTML() {
        return teo_serverAddress.replaceFirst("^https?://", "");
    }
}
