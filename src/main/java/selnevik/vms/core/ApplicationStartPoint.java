package selnevik.vms.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import selnevik.vms.constants.VMSConstants;
import selnevik.vms.util.TypeFaceSettings;

/**
 * The app's Application: keeps the app context, reads back the server settings that the server
 * selection saved, and loads the typefaces.
 */
public class ApplicationStartPoint extends Application {

    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        SharedPreferences prefs = getSharedPreferences("account_data", 0);
        VMSConstants.teo_serverAddress = prefs.getString("serverlink", VMSConstants.teo_serverAddress);
        VMSConstants.TEO_USER_AUTHENTICATION_TOKEN = prefs.getString("userauthtoken", VMSConstants.TEO_USER_AUTHENTICATION_TOKEN);
        VMSConstants.TEO_GCM_SENDER_ID = prefs.getString("gcmsender", VMSConstants.TEO_GCM_SENDER_ID);
        VMSConstants.teoWhichServer = prefs.getInt("whichserver", VMSConstants.teoWhichServer);
        TypeFaceSettings.INSTANCE.loadTypeface(this);
    }
}
