/*
 * Reads and writes app settings, mostly in the private "account_data" SharedPreferences file, with
 * some values mirrored in or defaulted from the key-value table reached through
 * ContentProviderManager. Most readers test contains() first, so a missing key gives a chosen
 * default. The GPS and custom-camera readers prefer the preferences copy and fall back to the
 * table. Language helpers resolve, store and apply a language code and map names and codes to ids.
 * deleteAllPrefs clears a fixed key list, and the hash-tag helpers store a KeyListData as Gson
 * JSON and substitute it into message text. Every write uses synchronous commit().
 */
package selnevik.vms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.KeyListData;
import selnevik.vms.structs.KeyValuePairs;

import java.util.Locale;

/**
 * This is a util class to add,remove preferences to preference manager used in
 * the application.
 * 
 */
public class PreferenceUtility {
    static final String TAG = "PreferenceUtility";


    /**
     * The table is always written. Only the keys gpsState and Pushnotifications (any case) are
     * also copied into account_data, under the names that isGPSLocationUseAllowed and
     * isPushEnabled read first. For any other key prefKey stays empty and the preferences write is
     * skipped.
     */
    public static void setValuesIntoKeyTableAndPreferences(Context context, String key, String value) {
        ContentProviderManager.setValueIntoKeyValueTable(context, key, value);

        String prefKey = "";

        if (key.equalsIgnoreCase("gpsState")) {
            prefKey = "GpsSetting";
        } else if (key.equalsIgnoreCase("Pushnotifications")) {
            prefKey = "PushNotificationsSetting";
        }

        if (!prefKey.equalsIgnoreCase("")) {
            SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
            editor.putString(prefKey, value);
            editor.commit();
        }
    }


    /**
     * Prefers "CustomCamera" from account_data and falls back to the table's "keyCustomCamera".
     * Boolean.parseBoolean accepts null and returns true only for "true" in any case. A value
     * missing in both places, or any other text, therefore reads as false.
     */
    public static boolean isCustomCameraEnabled(Context context) {
        boolean prefidentifier = false;
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        String value = null;
        if (prefs.contains("CustomCamera")) {
            value = prefs.getString("CustomCamera", null);
        } else {
            value = ContentProviderManager.getValueFromKeyValueTable(context, "keyCustomCamera");
        }
        try {
            prefidentifier = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            LogUploader.addLog(TAG, ex.getMessage());
        }
        return prefidentifier;
    }

    /**
     * Stored in the app's default shared preferences rather than account_data, so any reader must
     * open that file.
     */
    public static void setCustomCamWorking(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isCustomCamWorking", value);
        editor.commit();
    }

    /**
     * Defaults to true: an absent key or an empty stored string becomes "true" before parsing.
     * Only a stored value other than "true" turns push off, and unlike the GPS reader there is no
     * table fallback.
     */
    public static boolean isPushEnabled(Context context) {
        boolean prefidentifier = true;
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        String value = "";
        if (prefs.contains("PushNotificationsSetting")) {
            value = prefs.getString("PushNotificationsSetting", "true");
        }
        if (value == null || value.length() <= 0)
            value = "true";
        try {
            prefidentifier = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            LogUploader.addLog(TAG, ex.getMessage());
        }
        return prefidentifier;
    }


    /**
     * Uses the same lookup order as isCustomCameraEnabled: "GpsSetting" first, then the table's
     * "gpsState". A value absent from both, or anything but "true", reads as false.
     */
    public static boolean isGPSLocationUseAllowed(Context context) {
        boolean prefidentifier = false;
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        String value = null;
        if (prefs.contains("GpsSetting")) {
            value = prefs.getString("GpsSetting", null);
        } else {
            value = ContentProviderManager.getValueFromKeyValueTable(context, "gpsState");
        }
        try {
            prefidentifier = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            LogUploader.addLog(TAG, ex.getMessage());
        }
        return prefidentifier;
    }


    /**
     * Reads only the table. The result is true only when the trimmed value is "1": for example " 1
     * " gives true, while "true" gives false.
     */
    public static boolean isAppUpdateAlertShown(Context context) {
        boolean prefidentifier = false;
        String value = ContentProviderManager.getValueFromKeyValueTable(context, "setAppUpdateValue");
        if (value != null && "1".equalsIgnoreCase(value.trim())) {
            prefidentifier = true;
        }
        return prefidentifier;
    }


    /**
     * Defaults to stage 1 when "appstartstatus" is unset. An int written under that key, for
     * example by setPrefsForTOAppInt(context, "appstartstatus", 2), is returned as is.
     */
    public static int appStartStage(Context context) {
        int state = 1;
        SharedPreferences pref = context.getSharedPreferences("account_data", 0);
        if (pref.contains("appstartstatus")) {
            state = pref.getInt("appstartstatus", state);
        }
        return state;

    }


    /**
     * Does nothing unless language change is supported. A null or empty code is replaced by the
     * code getAppLocalLanguage resolves, which may store one itself. The stored value is the
     * Locale's normalized language, so "NB" is saved as "nb". Exceptions are logged and swallowed,
     * leaving the previous configuration and stored code in place.
     */
    public static void setAppLocalLanguage(Context context, String langCode) {
        if (AppBasedFunctions.isLanguageChangeSupported()) {

            if (langCode == null || langCode.length() <= 0) {
                langCode = PreferenceUtility.getAppLocalLanguage(context);
            }
            LogUploader.addLog(TAG, "setAppLocalLanguage 5: " + langCode);

            try {

                Locale locale = new Locale(langCode);
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration conf = resources.getConfiguration();
                conf.locale = locale;
                resources.updateConfiguration(conf, dm);
                SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("applanguagekey", conf.locale.getLanguage());
                editor.commit();
            } catch (Exception ex) {
                LogUploader.addLog(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Without language-change support, the device language is returned and nothing is stored. It
     * becomes en, nb or nl when it contains one of them; otherwise it is passed through, so "sv"
     * stays "sv". With support, a stored non-empty code wins; otherwise a code is resolved and
     * saved.
     */
    public static String getAppLocalLanguage(Context context) {
        String langCode = "";
        if (AppBasedFunctions.isLanguageChangeSupported()) {


            SharedPreferences pref = context.getSharedPreferences("account_data", 0);

            if (pref.contains("applanguagekey")) {
                langCode = pref.getString("applanguagekey", "");
            }
            LogUploader.addLog(TAG, "setAppLocalLanguage :  getAppLocalLanguage : PREFS : " + langCode);

            if (langCode == null || langCode.length() <= 0) {


                boolean isGettingLanguageFromDevice = false;

                // The device language is used only if it is English or a Norwegian or Dutch
                // variant this build supports. Matching uses contains(), not equality.
                if (AppBasedFunctions.considerDeviceLanguageFirst()) {
                    langCode = Locale.getDefault().getLanguage();

                    if (langCode.contains("en")) {
                        isGettingLanguageFromDevice = true;
                        langCode = "en";

                    } else if (AppBasedFunctions.isSupportingNorwegian() && langCode.contains("nb")) {
                        langCode = "nb";
                        isGettingLanguageFromDevice = true;

                    } else if (AppBasedFunctions.isSupportingDutch() && langCode.contains("nl")) {
                        langCode = "nl";
                        isGettingLanguageFromDevice = true;

                    }

                }


                // Falls back to the configured default language. If no default flag is set,
                // langCode keeps what it held, either the unmatched device code or empty, and that
                // value is stored.
                if (!isGettingLanguageFromDevice) {
                    if (AppBasedFunctions.isEnglishDefaultLanguage()) {
                        langCode = "en";
                    } else if (AppBasedFunctions.isNorwegianDefaultLanguage()) {
                        langCode = "nb";
                    } else if (AppBasedFunctions.isDutchDefaultLanguage()) {
                        langCode = "nl";
                    }

                }
                // Once a non-empty code is stored, later calls find it and skip resolution; a
                // stored empty value is resolved again.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("applanguagekey", langCode);
                editor.commit();
            }
            LogUploader.addLog(TAG, "setAppLocalLanguage :  getAppLocalLanguage : " + langCode);
        } else {
            langCode = Locale.getDefault().getLanguage();

            if (langCode.contains("en")) {
                langCode = "en";

            } else if (AppBasedFunctions.isSupportingNorwegian() && langCode.contains("nb")) {
                langCode = "nb";

            } else if (AppBasedFunctions.isSupportingDutch() && langCode.contains("nl")) {
                langCode = "nl";
            }
        }

        return langCode;
    }


    /**
     * Turns a display name into a code. Null or an unknown name gets the app default: nb, else nl,
     * else en. Matching is exact and case-sensitive, so "english" falls to the default.
     */
    public static String getLangaugeID(String langCode) {
        if (langCode != null) {

            if (langCode.equals("English")) {
                langCode = "en";
            } else if (langCode.equals("Norwegian") || langCode.equals("Bokmal Norwegian")) {
                langCode = "nb";
            } else if (langCode.equals("Swedish")) {
                langCode = "sv";
            } else if (langCode.equals("Dutch")) {
                langCode = "nl";
            } else if (langCode.equals("German")) {
                langCode = "de";
            } else if (langCode.equals("Spanish")) {
                langCode = "es";
            } else {

                if (AppBasedFunctions.isNorwegianDefaultLanguage()) {
                    langCode = "nb";
                } else if (AppBasedFunctions.isDutchDefaultLanguage()) {
                    langCode = "nl";
                } else {
                    langCode = "en";
                }

            }

        } else {

            if (AppBasedFunctions.isNorwegianDefaultLanguage()) {
                langCode = "nb";
            } else if (AppBasedFunctions.isDutchDefaultLanguage()) {
                langCode = "nl";
            } else {
                langCode = "en";
            }

        }
        return langCode;
    }

    /**
     * Numeric id for a code: en 1, nb 2, sv 3, nl 4, de 5, es 6, and any other code also gives 1.
     * A null code throws NullPointerException, unlike getLangaugeID, which accepts null.
     */
    public static int getLangaugeIDBasedOnCode(String langCode) {
        int langID = 1;
        if (langCode.equals("en")) {
            langID = 1;
        } else if (langCode.equals("nb")) {
            langID = 2;
        } else if (langCode.equals("sv")) {
            langID = 3;
        } else if (langCode.equals("nl")) {
            langID = 4;
        } else if (langCode.equals("de")) {
            langID = 5;
        } else if (langCode.equals("es")) {
            langID = 6;
        }
        return langID;
    }

    /**
     * A helper popup counts as enabled (true) when its key has never been written.
     */
    public static boolean getPrefForHelperPopup(Context context, String key) {
        boolean prefidentifier = true;
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        if (prefs.contains(key)) {
            prefidentifier = prefs.getBoolean(key, true);
        }
        return prefidentifier;
    }

    public static void setPrefForHelperPopup(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key gives "" rather than null. A key stored with a non-string type makes getString
     * throw ClassCastException, and the same holds for the typed getters below.
     */
    public static String getPrefsForTOApp(Context context, String key) {
        String prefidentifier = "";
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        if (prefs.contains(key)) {
            prefidentifier = prefs.getString(key, "");
        }
        return prefidentifier;
    }

    public static void removePrefsForTOApp(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
        editor.remove(key);
        editor.commit();
    }

    public static void setPrefsForTOApp(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * A missing key reads as false; the DefaultTrue variant below differs only in that default.
     */
    public static Boolean getPrefsForTOAppBoolean(Context context, String key) {
        Boolean prefidentifier = false;
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        if (prefs.contains(key)) {
            prefidentifier = prefs.getBoolean(key, false);
        }
        return prefidentifier;
    }


    public static Boolean getPrefsForTOAppBooleanDefaultTrue(Context context, String key) {
        Boolean prefidentifier = true;
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        if (prefs.contains(key)) {
            prefidentifier = prefs.getBoolean(key, true);
        }
        return prefidentifier;
    }

    /**
     * Uses the same lookup as getPrefsForTOApp; the key chooses which stored id is read.
     */
    public static String getUniqueContactID(Context context, String key) {
        String prefidentifier = "";
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        if (prefs.contains(key)) {
            prefidentifier = prefs.getString(key, "");
        }
        return prefidentifier;
    }

    public static void setPrefsForTOAppBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * -1 stands for an absent key, so a stored -1 cannot be told apart from a missing one.
     */
    public static int getPrefsForTOAppInt(Context context, String key) {
        int prefidentifier = -1;
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        if (prefs.contains(key)) {
            prefidentifier = prefs.getInt(key, -1);
        }
        return prefidentifier;
    }

    public static void setPrefsForTOAppInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean IsPrefsForTOAppExists(Context context, String key) {

        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);
        return prefs.contains(key);
    }

    /**
     * Removes only the listed keys, in one commit. Other account_data keys, the default
     * preferences and the key-value table all survive. A new key that must be cleared on reset has
     * to be added to this list.
     */
    public static void deleteAllPrefs(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
        editor.remove("token");
        editor.remove("tokenSecret");
        editor.remove("requestTokenSecret");
        editor.remove("date_firstlaunch");
        editor.remove("date_nextlaunch");
        editor.remove("launch_count");
        editor.remove("dont_show_again");
        editor.remove("app_rated");
        editor.remove("app_rated_for_this_version");
        editor.remove("dbisupgraded");
        editor.remove("PushNotificationsSetting");
        editor.remove("GpsSetting");
        editor.remove("CustomCamera");
        editor.remove("isCustomCamWorking");
        editor.remove("tumblr");
        editor.remove("appstartstatus");
        editor.remove("applanguagekey");
        editor.remove("gcm_registration_id");
        editor.remove("appVersion");
        editor.remove("prefuniqueauthid");
        editor.remove("prefuniquepartnerid");
        editor.remove("prefcountrycode");
        editor.remove("prefIsocountrycode");
        editor.remove("prefmsisdn");
        editor.remove("prefemail");
        editor.remove("prefcountryname");
        editor.remove("prefStorecountryname");
        editor.remove("stampsscandata");
        editor.remove("stampsresetoffline");
        editor.remove("loyaltydeleteofflinemetadata");
        editor.remove("campaignselectscats");
        editor.remove("storeselectscats");
        editor.remove("catids");
        editor.remove("cattext");
        editor.remove("UserAuthTokenKey");
        editor.remove("PlotProjectAccessToken");
        editor.remove("CompanyAboutus");
        editor.remove("EmailAboutus");
        editor.remove("PhoneAboutus");
        editor.remove("WeblinkAboutus");
        editor.remove("FBlinkAboutus");
        editor.remove("showcategorylistting");
        editor.remove("brandid");
        editor.remove("profilestorename");
        editor.remove("brandname");
        editor.remove("profilestorecity");
        editor.remove("profilestoreimage");
        editor.remove("profilebrandimage");
        editor.remove("launchBeacon");
        editor.remove("openDoorBeacons");
        editor.remove("preftempcountrycode");
        editor.remove("preftempIsocountrycode");
        editor.remove("preftempmsisdn");
        editor.remove("preftemppartnerid");
        editor.remove("preftempActivationCode");
        editor.remove("badgecount");
        editor.remove("IsShowBadge");
        editor.remove("campaignlastfetcheddate");
        editor.remove("campaignserversavedlastfetcheddate");
        editor.remove("campaignsurveyslastfetcheddate");
        editor.remove("campaigncompletedsurveyslastfetcheddate");
        editor.remove("stampcardslastfetcheddate");
        editor.remove("loyaltycardslastfetcheddate");
        editor.remove("loyaltymorecardslastfetcheddate");
        editor.remove("storeslastfetcheddate");
        editor.remove("employeeslastfetcheddate");
        editor.remove("repairlastfetcheddate");
        editor.remove("historylastfetcheddate");
        editor.remove("firenextbundlecall");
        editor.remove("isprofiletobeupdatedonserver");
        editor.remove("prefStorestate");
        editor.remove("prefStorecity");
        editor.remove("prefStoredistance");
        editor.remove("storefilterselection");
        editor.remove("campaigndelete");
        editor.remove("whichautodelete");
        editor.remove("autodeletionmaxdate");


        editor.remove("drawerhelppref");
        editor.remove("drawerhelpcampaignlist");
        editor.remove("drawerhelpcampaignsetting");
        editor.remove("drawerhelpstampcardlist");
        editor.remove("drawerhelpstampcarddetail");
        editor.remove("drawerhelployaltycardlist");
        editor.remove("drawerhelpcustomcarddetail");
        editor.remove("campaigninfoshow");
        editor.remove("profiledonepref");


        editor.remove("ProfileHashTags");
        editor.remove("optoutlinkpref");
        editor.remove("plotcampaignids");

        editor.commit();
    }


    /**
     * Returns a new empty KeyListData when nothing is stored; otherwise the stored JSON is parsed
     * back into KeyListData.
     */
    public static KeyListData readProfileHashTagsJson(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);

        if (prefs.contains("ProfileHashTags")) {

            Gson gson = new Gson();
            String json = prefs.getString("ProfileHashTags", "");
            return gson.fromJson(json, KeyListData.class);

        }
        return new KeyListData();
    }

    /**
     * Overwrites the whole list as one JSON string. readProfileHashTagsJson and
     * setMessagePlaceHolders parse it back as KeyListData.
     */
    public static void setProfileHashTagsJson(Context context, KeyListData hashTagsObjList) {
        SharedPreferences.Editor editor = context.getSharedPreferences("account_data", 0).edit();
        Gson gson = new Gson();
        String json = gson.toJson(hashTagsObjList);
        editor.putString("ProfileHashTags", json);
        editor.commit();
    }


    /**
     * Replaces every occurrence of each stored key with its value, in list order, so a later pair
     * also sees text an earlier one produced. For example, pairs ("#a", "#b") then ("#b", "x")
     * turn "Hi #a" into "Hi x". Empty keys are skipped, and with nothing stored the body is
     * returned unchanged.
     */
    public static String setMessagePlaceHolders(Context context, String messageBody) {
        SharedPreferences prefs = context.getSharedPreferences("account_data", 0);

        if (prefs.contains("ProfileHashTags")) {

            Gson gson = new Gson();
            String json = prefs.getString("ProfileHashTags", "");
            KeyListData hashTags = gson.fromJson(json, KeyListData.class);

            if (hashTags != null && hashTags.getListData().size() > 0) {
                for (KeyValuePairs keyValue : hashTags.getListData()) {

                    if (keyValue.getKey().length() > 0 && messageBody.contains(keyValue.getKey())) {
                        messageBody = messageBody.replace(keyValue.getKey(), keyValue.getValue());
                    }

                }


            }
        }

        return messageBody;
    }


}
