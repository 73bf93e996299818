package selnevik.vms.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import selnevik.vms.core.ApplicationStartPoint;
import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.Databasehelper;
import selnevik.vms.structs.TrackItem;

/**
 * The app's folders on the device's storage, all inside the app's own external files folder:
 * "thumbs" (cached images), "audio" (downloaded tracks), "logs" and the pictures folder; and
 * clearing them together with the app's data.
 */
public class FileDirHandlingUtil {

    private static final String TAG = "FileDirHandlingUtil";

    /**
     * The preferences that make up the login; cleanEverythingExceptLoginInfo keeps them.
     */
    private static final String[] LOGIN_PREFS = {"prefuniqueauthid", "prefuniquepartnerid", "prefcountrycode",
            "prefIsocountrycode", "prefmsisdn", "prefemail", "prefcountryname", "UserAuthTokenKey",
            "gcm_registration_id", "appstartstatus", "applanguagekey"};

    /**
     * The folder of the log files, made when missing; null when no storage can be had.
     */
    public static File getExtLogsDir() {
        File dir = ApplicationStartPoint.getAppContext().getExternalFilesDir("logs");
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * A folder of the app's external files, made when missing; inside the app's private files when
     * there is no external storage.
     */
    private static File appDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogUploader.addLog(TAG, "could not make " + dir);
        }
        return dir;
    }

    /**
     * The folder of the cached images (files named "hash$#$id.img.thumb").
     */
    public static File getThumbDir(Context context) {
        return appDir(context, "thumbs");
    }

    /**
     * The folder of the downloaded tracks.
     */
    public static File getAudioDir(Context context) {
        return appDir(context, "audio");
    }

    /**
     * Where the track of this URL is kept: the audio folder and the URL's file name.
     */
    public static String getAudioTrackPath(Context context, String url) {
        String name = url == null ? "" : url.trim();
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = String.valueOf(url == null ? 0 : url.hashCode());
        }
        return new File(getAudioDir(context), name).getAbsolutePath();
    }

    /**
     * True when the track's file is on the device.
     */
    public static boolean isAudioPathExists(Context context, TrackItem track) {
        if (track == null) {
            return false;
        }
        String path = track.getFilePath();
        if (path == null || path.length() == 0) {
            path = getAudioTrackPath(context, track.getTrackUrl());
        }
        return new File(path).isFile();
    }

    /**
     * True when the external storage can be written.
     */
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ApplicationStartPoint.getAppContext().getExternalFilesDir(null) != null;
    }

    /**
     * Makes the app's pictures folder. Before Android 4.4 writing it needs the storage permission,
     * which is asked for with requestCode when missing.
     */
    public static void createFolderForImagesInSDCard(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return;
        }
        appDir(activity, Environment.DIRECTORY_PICTURES);
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean DeleteDirRecursive(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteDirRecursive(child);
            }
        }
        return dir.delete();
    }

    /**
     * Deletes all the app's external files: cached images, downloaded tracks, pictures and logs.
     */
    public static void deleteExternalStorage() {
        File root = ApplicationStartPoint.getAppContext().getExternalFilesDir(null);
        if (root != null && root.listFiles() != null) {
            for (File child : root.listFiles()) {
                DeleteDirRecursive(child);
            }
        }
    }

    /**
     * Deletes the app's pictures folder (the one createFolderForImagesInSDCard makes).
     */
    public static void deleteExternalStorageFolder() {
        File pictures = ApplicationStartPoint.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        DeleteDirRecursive(pictures);
    }

    /**
     * Clears the app's data but keeps the user logged in: the cached images, the settings and
     * queues in the preferences except the login, and with clearDatabase every table.
     */
    public static void cleanEverythingExceptLoginInfo(Context context, boolean clearDatabase) {
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        Map<String, ?> all = prefs.getAll();
        Map<String, Object> login = new HashMap<>();
        for (String key : LOGIN_PREFS) {
            if (all.containsKey(key)) {
                login.put(key, all.get(key));
            }
        }
        PreferenceUtility.deleteAllPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : login.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value != null) {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.commit();
        if (clearDatabase) {
            clearDatabase(context);
        }
        DeleteDirRecursive(getThumbDir(context));
    }

    /**
     * Clears every table and the cached images; on logout also every preference, so the user has to
     * register again.
     */
    public static void clearWholeApplicationData(Context context, boolean logout) {
        clearDatabase(context);
        DeleteDirRecursive(getThumbDir(context));
        if (logout) {
            PreferenceUtility.deleteAllPrefs(context);
            PreferenceUtility.removePrefsForTOApp(context, "gcm_token_updated_on_server");
        }
    }

    private static void clearDatabase(Context context) {
        Databasehelper helper = Databasehelper.getInstance(context);
        helper.getWritableInstance(context);
        helper.dropAndrecreateTables();
    }
}
