package selnevik.vms.facebook;

import android.content.Context;
import android.content.Intent;

import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.Databasehelper;
import selnevik.vms.util.UtilityFuncsKt;

/**
 * The app's Facebook login: the login is kept as the Facebook row (whichlogin 1) of the
 * SocialMediaLoginDetails table.
 */
public class FacebookLoginClass {

    private static final String TAG = "FacebookLoginClass";

    /**
     * Forgets the Facebook login. With notify the screens that show the login are told
     * ("filter.facebookLogoutSuccess"); the home screen, which relays that broadcast, passes false.
     */
    public static void logout(Context context, boolean notify) {
        try {
            Databasehelper.getInstance(context).getWritableInstance(context)
                    .delete("SocialMediaLoginDetails", "whichlogin = ?", new String[]{"1"});
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }
        if (notify) {
            UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.facebookLogoutSuccess"));
        }
    }
}
