/*
 * Static helpers for an Android app. It URL-encodes and decodes text, returning "" instead of
 * throwing, checks network connectivity, normalizes phone numbers (MSISDN), and gathers app and
 * device details for diagnostics and request parameters. Numbers flow from getValidatedMsisdn,
 * which picks a Country, into validateMSISDN, which first runs cleanMSISDN. It then strips an
 * international (IDD) prefix or swaps a national (NDD) prefix for the country code, and finally
 * enforces a minimum length. Device helpers read PackageManager, the ANDROID_ID setting and, via
 * reflection, the static fields of Build. No state is kept besides TAG.
 */
package selnevik.vms.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.Databasehelper;
import selnevik.vms.structs.CountriesList;
import selnevik.vms.structs.Country;
import selnevik.vms.structs.ReferenceId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CommonFunctions {

	static final String TAG = "CommonFunctions";

	/**
	 * A null or empty value gives "". A blank charset falls back to the one-argument
	 * URLEncoder.encode, which uses the platform default. Any exception, such as an unknown
	 * charset name, also yields "". For example, "a b" in UTF-8 becomes "a+b".
	 */
	public static String checkAndEncode(String value, String encode) {
		String result = "";

		try {
			if (null != value && 0 < value.length()) {

				if (null != encode && 0 < encode.length()) {
					result = URLEncoder.encode(value, encode);
				} else {
					result = URLEncoder.encode(value);
				}
			}
		} catch (Exception exp) {
		}

		return result;
	}

	/**
	 * This mirrors checkAndEncode. For example, "a+b" decodes to "a b". Malformed escapes or an
	 * unknown charset are swallowed and give "".
	 */
	public static String checkAndDecode(String value, String encode) {
		String result = "";

		try {
			if (null != value && 0 < value.length()) {

				if (null != encode && 0 < encode.length()) {
					result = URLDecoder.decode(value, encode);
				} else {
					result = URLDecoder.decode(value);
				}
			}
		} catch (Exception exp) {
		}

		return result;
	}

	public static String checkAndEncodeInUTF8(String value) {
		String result = "";

		try {
			if (null != value && 0 < value.length()) {

				result = URLEncoder.encode(value, "UTF-8");
			}
		} catch (Exception exp) {
		}

		return result;
	}

	/**
	 * The result is the auth id that ReferenceIdUtil derives from referenceId, URL-encoded with
	 * the default charset. It is "" when referenceId is null, the id is empty, or the lookup
	 * throws.
	 */
	public static String checkAndEncodeAuthId(Context dContext,
			ReferenceId referenceId) {
		String result = "";
		if (null != referenceId) {
			try {

				String authId = ReferenceIdUtil.getAuthIdFromReferenceId(referenceId);

				if (null != authId && 0 < authId.length()) {

					result = URLEncoder.encode(authId);
				}
			} catch (Exception e) {
			}
		}

		if ((null == result || (null != result && 0 >= result.length()))
				&& null != dContext) {

			try {
				String message = "";

				if (null != message && 0 < message.length()) {
					result = URLEncoder.encode(message);
				}
			} catch (Exception ex) {
				result = "";
			}
		}

		return result;
	}

	/**
	 * purpose: Check the internet connection is present in mobile or not
	 * 
	 * @param Context
	 * 
	 * @return Boolean
	 */
	public static boolean isInternetConnectionAvaliable(Context obj,
			boolean isLog) {
		// This starts as true, so a null context reports a connection without checking.
		boolean ret = true;

		if (obj != null) {
			ConnectivityManager conMgr = (ConnectivityManager) obj
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = null;

			if (conMgr != null) {
				networkInfo = conMgr.getActiveNetworkInfo();
			}

			// A network must be both available and connected. A missing ConnectivityManager leaves
			// networkInfo null and lands in the false branch.
			if ((networkInfo != null)
					&& ((networkInfo.isAvailable()) && (networkInfo
							.isConnected()))) {
				if (isLog)
					LogUploader.addLog(
							"CommonFunctions",
							"isInternetConnectionAvaliable() - CONNECTED NETWORK INFO: "
									+ networkInfo.toString());
				ret = true;
			} else {
				// Unlike the connected branch, this log entry is written even when isLog is false.
				LogUploader
						.addLog("CommonFunctions",
								"isInternetConnectionAvaliable() - Internet Connection Not Present");
				ret = false;
			}
		}

		return ret;
	}

	public static String getValidatedMsisdn(String mobileNumber,
			Country mPreCountryObj, CountriesList mCountriesList) {
		String mValidMsisdn = null;

		if (null != mobileNumber && 0 < mobileNumber.length()) {

			Country newCObj = null;

			if ('+' == (mobileNumber.charAt(0))) {
				newCObj = getCountryFromNumber(mobileNumber, mCountriesList);
			}

			// A country found from a "+" prefix overrides the caller's country. If the number
			// matched none, the caller's country is kept. If the caller passed none, the possibly
			// null lookup result is used, and the method then returns null.
			if (null != newCObj || null == mPreCountryObj) {
				mPreCountryObj = newCObj;
			}

			if (null != mPreCountryObj) {
				mValidMsisdn = validateMSISDN(mobileNumber,
						mPreCountryObj.getmCountryCode(),
						mPreCountryObj.getIDDArray(),
						mPreCountryObj.getNDDArray(),
						Integer.valueOf(mPreCountryObj.getmMinimumLength()));
			}
		}

		return mValidMsisdn;
	}

	/**
	 * The number is compared without its "+", so "+447..." is checked as "447...".
	 */
	private static Country getCountryFromNumber(String number,
			CountriesList mCountriesList) {
		Country response = null;

		if (null == number) {
			number = "";
		}

		number = number.trim();

		if (0 < number.length() && '+' == (number.charAt(0))) {
			number = number.substring(1);
		}

		if (null != mCountriesList && null != mCountriesList.getCountryArr()
				&& 0 < mCountriesList.getCountryArr().size()) {

			ArrayList<Country> countryList = mCountriesList.getCountryArr();

			int noOfCountry = countryList.size();

			Country eachC = null;

			String dialCode = null;

			// The first country in list order whose trimmed dial code prefixes the number wins. So
			// if "1" comes before "1242", "+1242..." resolves to the "1" country.
			for (int i = 0; i < noOfCountry; i++) {

				eachC = countryList.get(i);

				if (null != eachC && null != eachC.getmCountryCode()) {

					dialCode = eachC.getmCountryCode().trim();

					if (0 < dialCode.length() && number.startsWith(dialCode)) {
						response = eachC;
						break;
					}
				}
			}
		}

		return response;
	}

	public static String validateMSISDN(String str, String strCountryCode,
			List<String> idd, List<String> ndd, int minLength) {
		String result = null;

		if (null == str) {
			return null;
		}

		// Cleaning can return null, when a leading "+" has fewer than 8 digits, or "". Both end in
		// null below.
		str = str.trim();
		if (null != str) {
			str = cleanMSISDN(str);
		}

		if (null == str || 0 == str.length()) {
			return null;
		}
		if (3 > str.length()) {
			return null;
		}
		// Strings of 3 to 7 characters come back cleaned but skip prefix handling and the
		// minimum-length check.
		if (3 <= str.length() && 8 > str.length()) {
			return str;
		}

		// This copies the list so the caller's IDD list is not modified. It appends "+" so that an
		// explicit plus is tried after every real IDD prefix.
		idd = new ArrayList<String>(idd);
		idd.add("+");

		int[] iddLength = new int[idd.size()];
		for (int i = 0; i < idd.size(); i++) {
			iddLength[i] = idd.get(i).length();
		}
		// The first matching IDD prefix is removed. With IDD "00", "0044712345678" becomes
		// "44712345678", and "+44712345678" becomes "44712345678".
		for (int j = 0; j < idd.size(); j++) {
			String temp = str.substring(0, iddLength[j]);
			if (temp.equals(idd.get(j))) {
				result = str.substring(iddLength[j]);
				break;
			}
		}
		if (null == result) {
			int[] nddLength = new int[ndd.size()];
			for (int j = 0; j < ndd.size(); j++) {
				nddLength[j] = (ndd.get(j)).length();
			}
			// A matching NDD prefix is replaced by the country code. With NDD "0" and code "44",
			// "07123456789" becomes "447123456789". When no NDD prefix matches in a non-empty
			// list, result stays null.
			for (int j = 0; j < ndd.size(); j++) {
				String temp = str.substring(0, nddLength[j]);
				if (temp.equals(ndd.get(j))) {
					result = strCountryCode + str.substring(nddLength[j]);
					break;
				}
			}
			// With no NDD prefixes defined, the country code is simply prepended.
			if (0 == ndd.size()) {
				result = strCountryCode + str;
			}
		}
		if (null != result && 0 < minLength && result.length() < minLength) {
			return null;
		}
		return result;
	}

	/**
	 * The number is cleaned and its first matching NDD prefix is removed. With ndd ["0"], "0
	 * 71-23" becomes "7123". A null list or no match returns the cleaned number. A "+" number with
	 * fewer than 8 digits returns null.
	 */
	public static String validateNDD(String str, List<String> ndd) {
		String result = null;

		if (null == str) {
			return null;
		}

		str = cleanMSISDN(str);

		if (null == str || 0 >= str.trim().length()) {
			return null;
		}

		if (null == ndd) {
			return str;
		}

		int[] nddLength = new int[ndd.size()];
		for (int j = 0; j < ndd.size(); j++) {
			nddLength[j] = (ndd.get(j)).length();
		}
		for (int j = 0; j < ndd.size(); j++) {
			String temp = str.substring(0, nddLength[j]);
			if (temp.equals(ndd.get(j))) {
				result = str.substring(nddLength[j]);
				break;
			}
		}
		if (null == result) {
			return str;
		}

		return result;
	}

	/**
	 * @purpose To remove white spaces tabs etc. from MSISDN string
	 * @param MSISDN
	 * @return clean MSISDN string
	 */

	public static String cleanMSISDN(String str) {

		if (null != str) {
			boolean isPlusSignFound = false;

			if (0 < str.length() && '+' == str.charAt(0)) {
				isPlusSignFound = true;
			}

			// This strips every non-digit, including any "+". So "+44 (71) 234-5678" becomes
			// "44712345678" and then gets "+" back.
			str = str.replaceAll("[^\\d]", "");

			// Only a "+" in the first position is restored, and then only with at least 8 digits.
			// Otherwise the whole number is rejected as null. Numbers without "+" are returned at
			// any length, even "".
			if (isPlusSignFound) {
				if (8 > str.length()) {
					return null;
				}
				str = "+" + str;
			}
		}
		return str;
	}

	/**
	 * @purpose To prefix a number with "+" when it has none and is longer
	 *          than 8 characters
	 * @param MSISDN
	 * 
	 * @return the number, prefixed with "+" where needed
	 */

	public static String getValidatedNumber(String strNumber) {
		if (null != strNumber && 0 < strNumber.length()) {
			String Result = strNumber.substring(0, 1);
			if (Result.equals("+")) {
				return strNumber;
			} else {
				// The threshold is strict. "12345678" (8 characters) is returned unchanged, while
				// "123456789" becomes "+123456789".
				if (8 < strNumber.length()) {
					return "+" + strNumber;
				} else {
					return strNumber;
				}

			}
		}
		return strNumber;
	}

	public static StringBuilder getDeviceDetailedFormatedInfo(Context context,
			Class classObj) {

		StringBuilder strBuilderInfo = new StringBuilder();

		strBuilderInfo.append("\nAppName: " + "" + getAppName(context, classObj));
		strBuilderInfo.append("\nAppVerName: " + ""
				+ getVersionName(context, classObj));
		strBuilderInfo.append("\nAppVerCode: " + ""
				+ getVersionCode(context, classObj));
		strBuilderInfo.append("\nAppDBVer: " + "" + Databasehelper.getDatabaseVersion());

		strBuilderInfo.append("\nDiaplay (HeightxWidth): "
				+ ScreenDimensions.getWidthOrHeight(context, false) + "x"
				+ ScreenDimensions.getWidthOrHeight(context, true));
		strBuilderInfo.append("\nDiaplay (densityDpi): "
				+ ScreenDimensions.getDisplayMetricsDensity(context));

		strBuilderInfo
				.append("\nandroid.os.Build: \n***********************************");

		// Only static fields are read, because field.get(null) needs no instance for them. If a
		// read throws, the "name : " prefix has already been appended, so that line shows no
		// value.
		Field[] fields = android.os.Build.class.getDeclaredFields();

		for (Field field : fields) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod)) {
				try {
					strBuilderInfo.append("\n");
					strBuilderInfo.append(field.getName() + " : ");
					strBuilderInfo.append(field.get(null));
				} catch (Throwable ign) {
				}
			}
		}

		fields = android.os.Build.VERSION.class.getDeclaredFields();

		for (Field field : fields) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod)) {
				try {
					strBuilderInfo.append("\nVERSION ");
					strBuilderInfo.append(field.getName() + " : ");
					strBuilderInfo.append(field.get(null));
				} catch (Throwable ign) {
				}
			}
		}

		strBuilderInfo.append("\n***********************************");

		return strBuilderInfo;
	}

	public static String getVersionInfo(Context context) {
		String versionInfo = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// This produces a suffix such as "_1.2_12". It stays "" if the package lookup fails.
			versionInfo = versionInfo + "_" + packageInfo.versionName + "_"
					+ packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionInfo;
	}

	public static String getVersionName(Context context, Class classObj) {
		return getPackageInfo(context, classObj).versionName;
	}

	public static int getVersionCode(Context context, Class classObj) {
		return getPackageInfo(context, classObj).versionCode;
	}

	public static String getAppName(Context context, Class classObj) {
		ApplicationInfo appInfo = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			appInfo = packageManager.getApplicationInfo(
					getPackageInfo(context, classObj).packageName, 0);
		} catch (Exception e) {
		}
		// The label is cast to String, and "" is returned when the application info could not be
		// loaded.
		return (String) (appInfo != null ? packageManager
				.getApplicationLabel(appInfo) : "");
	}

	private static PackageInfo getPackageInfo(Context context, Class classObj) {
		// ComponentName(context, class) takes its package from the context, so this reads the
		// context's own package info. On NameNotFoundException it logs and returns null.
		ComponentName actualActivity = new ComponentName(context, classObj);
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					actualActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUploader.addLog("CommonFunctions", e);
		}

		return pInfo;
	}

	public static String getUserAgent(Context obj) {
		String result = "Android";
		Constructor<WebSettings> constructor;
		try {
			// This first tries a non-public WebSettings(Context, WebView) constructor through
			// reflection. Any Throwable, for example when the constructor does not exist, falls
			// through to building a real WebView.
			constructor = WebSettings.class.getDeclaredConstructor(
					Context.class, WebView.class);
			constructor.setAccessible(true);
			try {
				WebSettings settings = constructor.newInstance(obj, null);
				return settings.getUserAgentString();
			} finally {
				// This resets the accessibility flag whether construction succeeded or threw.
				constructor.setAccessible(false);
			}
		} catch (Throwable e) {
			LogUploader.addLog("CommonFunctions", e);
		}

		try {
			if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
				result = new WebView(obj).getSettings().getUserAgentString();
				return result;
			} else {
				// A thread not named "main" gets a Looper prepared before the WebView is created.
				// quit is called before loop, so loop returns at once instead of blocking the
				// thread. If both attempts fail, the result stays "Android".
				Looper.prepare();
				result = new WebView(obj).getSettings().getUserAgentString();
				Looper.myLooper().quit();
				Looper.loop();
				return result;

			}
		} catch (Exception e1) {
			LogUploader.addLog("CommonFunctions", e1);
		}

		return result;
	}

	public static String getTestDevice(Context context) {
		String deviceId = "";
		try {
			String androidId = getDeviceID(context, false);

			// This MD5-hashes the id bytes and writes each byte as two hex digits, left-padded
			// with "0", then uppercases the text, giving 32 characters. An empty id is still
			// hashed. Any exception leaves "".
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(androidId.getBytes());
			byte message[] = m.digest();
			StringBuffer sBuffer = new StringBuffer();
			for (int k = 0; k < message.length; k++) {
				String str = Integer.toHexString(0xFF & message[k]);
				while (str.length() < 2)
					str = "0" + str;

				sBuffer.append(str);
			}
			deviceId = sBuffer.toString();
			deviceId = deviceId.toUpperCase();
			LogUploader.addLog("CommonFunctions", "DEVICE_ID " + deviceId);

		} catch (Exception e) {
			LogUploader.addLog("HomeScreenActivity", e.getMessage());
		}

		return deviceId;
	}

	public static String getDeviceID(Context context, boolean checkReq) {
		String androidId;
		// On API levels from Froyo up, the id comes from Settings.Secure. Older levels read the
		// same key through Settings.System.
		if (ApiLevelCheckerUtil.isApiBuildGreaterThanorEqualToFroyo()) {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} else {
			androidId = Settings.System.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// A blank id returns a fixed digit string when checkReq is true, and "" otherwise.
		if (null != androidId && 0 != androidId.trim().length())
			return androidId;
		else if (checkReq)
			return "5550123456";
		return "";

	}

	/**
	 * purpose: Get mobile device information
	 * 
	 * @param Context
	 * 
	 * @return String
	 */
	public static String getDeviceInfo(Context context) {

		String serialNumber = "";
		serialNumber = getDeviceID(context, false);
		String model = Build.MODEL;

		// URLEncoder turns spaces into "+", so a model such as "Pixel 5" is sent as
		// "Android+Pixel+5". An empty id becomes an empty SerialNumber value.
		model = CommonFunctions.checkAndEncode("Android " + model, "UTF-8");
		serialNumber = CommonFunctions.checkAndEncode(serialNumber, "UTF-8");

		return ("&Model=" + model + "&SerialNumber=" + serialNumber);
	}

	public static String convertSpaceEncode(String msg) {

		String encodedMsg = null;

		try {

			if (null != msg && 0 < msg.trim().length()) {

				encodedMsg = checkAndEncodeInUTF8(msg);

				// After UTF-8 encoding, any literal "+" in the text is already "%2B". Only the "+"
				// signs that stand for spaces become "%20", so "a b+c" becomes "a%20b%2Bc". Null
				// or whitespace-only input returns null.
				encodedMsg = encodedMsg.replace("+", "%20");
				encodedMsg = encodedMsg.replace(" ", "%20");
			}

		} catch (Exception exp) {

			encodedMsg = msg;
			LogUploader.addLog("CommonFunctions", exp.getMessage());
		}

		return encodedMsg;
	}
}
