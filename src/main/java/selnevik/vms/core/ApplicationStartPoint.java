package selnevik.vms.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.io.File;

import selnevik.vms.clientCertificate.Api;
import selnevik.vms.constants.VMSConstants;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.util.UtilityFuncsKt;
import selnevik.vms.util.TypeFaceSettings;

/**
 * The app's Application: keeps the app context, reads back the server settings that the server
 * selection saved, loads the typefaces, and keeps the music downloads' progress.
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
        // The gift card's voucher host; unless set, the app's own server answers for it.
        Api.voucherHostAddress = prefs.getString("voucherlink", VMSConstants.teo_serverAddress);
        VMSConstants.profile_pic_Temp_name = new File(getExternalFilesDir(null), "profile_pic_temp.jpg").getPath();
        TypeFaceSettings.INSTANCE.loadTypeface(this);
        // The music downloads' progress is stored and passed on to the player.
        UtilityFuncsKt.registerLocalBroadcast(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ContentProviderManager.insertUpdateOfflineTracks(context, (VMSCParsedResponse) intent.getParcelableExtra("resultMetaData"),
                        "filter.updatedownloadprogressdirect", true);
            }
        }, new IntentFilter("filter.updatedownloadprogress"));
    }
}
