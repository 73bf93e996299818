/*
 * Formatting and validation helpers. They turn byte counts into B/KB/MB/GB text, shorten large
 * counts with K/M/B/T suffixes, apply locale digit grouping, shift decimal points, round to two
 * places, check email and user-name strings by regex, give the straight-line distance between
 * coordinates in km, and trim a trailing separator. Most methods catch parse or format failures,
 * log them through LogUploader and return a fallback such as the input, "0" or 0 instead of
 * throwing. The one shared piece of state is a fixed-seed Random.
 */
package selnevik.vms.util;

import android.location.Location;

import selnevik.vms.log.LogUploader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {
	static final String TAG = "NumberUtil";
	/**
	 * All callers share one generator. Because its seed is fixed, it hands out the same sequence
	 * in the same order every time the class is loaded.
	 */
	static final Random rObject = new Random(10000L);

	
	private static String getRoundedValues(long value,
			long datasize, String format) {
		String roundedRsult = "";
		try {
			BigDecimal bigValue = new BigDecimal(value);
			BigDecimal bigdatasize = new BigDecimal(datasize);

			// This divides to exactly two decimals with banker's rounding, then adds the unit with
			// no space. For example, 1536 and 1024 give "1.50KB".
			BigDecimal doubleValue = bigValue.divide(bigdatasize, 2,
					RoundingMode.HALF_EVEN);

			roundedRsult = doubleValue.toString() + format;
		} catch (Throwable t) {
			LogUploader.addLog(TAG, t);
			roundedRsult = "0 Byte";
		}
		return roundedRsult;
	}

	/**
	 * The method is synchronized on the class. Zero or negative sizes give "0 Byte", 512 gives
	 * "512 Bytes", and 1536 goes to getRoundedValues with the KB divisor.
	 */
	public static synchronized String getFormattedDataSize(long sizeInbytes) {

		long oneKb = 1024;
		long oneMb = 1024 * oneKb;
		long oneGb = 1024 * oneMb;

		String formatedSize = "0 Byte";

		if (0 < sizeInbytes) {
			if (oneKb > sizeInbytes) {
				formatedSize = sizeInbytes + " Bytes";
			} else if (oneMb > sizeInbytes && oneKb <= sizeInbytes) {
				formatedSize = getRoundedValues(sizeInbytes, oneKb, "KB");
			} else if (oneMb <= sizeInbytes && oneGb > sizeInbytes) {
				formatedSize = getRoundedValues(sizeInbytes, oneMb, "MB");
			} else {
				formatedSize = getRoundedValues(sizeInbytes, oneGb, "GB");
			}
		}

		return formatedSize;
	}

	/**
	 * Check Value is valid email Address or not
	 * 
	 * @param email
	 * @return true if the email address is valid otherwise false
	 */
	public static boolean isValidEmailAddress(String email) {
		boolean result = false;
		if (null != email) {
			if (null == email) {
				email = "";
			}
			email = email.trim();
			if (0 < email.length()) {
				Pattern pattern = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.[a-zA-Z]{2,4}$");
				Matcher matcher = pattern.matcher(email);
				if (matcher.matches()) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Check Value is valid user-name or not
	 * 
	 * @param username
	 * @return true if the user name is valid otherwise false
	 */
	public static boolean isValidUserName(String username) {
		boolean result = false;
		if (null != username) {
			if (null == username) {
				username = "";
			}
			username = username.trim();
			if (0 < username.length() && 50 >= username.length()) {
				// After trimming, the name must be 1 to 50 letters, digits or underscores. The
				// regex enforces the same bound as the length check above.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{1,50}$");
				Matcher matcher = pattern.matcher(username);
				if (matcher.matches()) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the next integer from the shared random generator, which is
	 * created with a fixed seed
	 * 
	 * @return integer value of randomly generated integer
	 */
	public static int getRandomNumber() {
		return rObject.nextInt();
	}

	/**
	 * To format the given number with the given format
	 * 
	 * @param value
	 *            (the number to be formatted)
	 * @return the number with at most two decimal places, or 0 on failure
	 */

	public static double numberFormatting(Double value) {
		double ret;
		// US symbols keep a "." decimal point, so Double.valueOf can parse the text in any default
		// locale. For example, 3.14159 formats as "3.14" and returns 3.14.
		DecimalFormat twoDForm = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
		try {
			ret = Double.valueOf(twoDForm.format(value));
		} catch (Exception e) {
			LogUploader.addLog(TAG, e.getMessage());
			ret = 0;
		}
		return ret;
	}

	public static String decimalInsertion(String actualstring, int charcount) {
		long val = 0;
		double ret;
		try {
			// The parsed integer is divided by 10 to the power charcount. "12345" with 2 gives
			// "123.45", and "1200" with 2 gives "12.0". Text that is not an integer comes back
			// unchanged.
			val = Long.parseLong(actualstring);
			double powerval = Math.pow(10, charcount);
			ret = (double) val / powerval;

		} catch (Exception e) {

			LogUploader.addLog(TAG, e.getMessage());
			return actualstring;
		}

		try {

			return ("" + ret);

		} catch (Exception e) {
			LogUploader.addLog(TAG, e.getMessage());
		}

		return actualstring;

	}

	/**
	 * To get approximate number to show in the table streams count
	 * 
	 * @param num
	 * @return the count shortened with a K, M, B or T suffix
	 */
	public static String getCountApprx(String num) {
		String result = "0";

		try {
			Double totalnumber = Double.parseDouble(num);

			DecimalFormat df3d = new DecimalFormat("000");
			DecimalFormat df3d1 = new DecimalFormat("#.#");

			Double factor = 0.0;

			// Values up to 0 give "0". Values below 10,000 return the input text as given. Above
			// that, "#.#" keeps one optional decimal and "000" pads to three digits. For example,
			// 12345 gives "12.3K", 250000 gives "250K" and 5600000 gives "5.6M".
			if (0.0 >= totalnumber) {

				return "0";

			} else if ((0.0 < totalnumber) && (1E4 > totalnumber)) {

				result = num;
			}
			// 10K - 100K
			else if (totalnumber >= 1E4 && totalnumber < 1E5) {
				factor = 1E3;
				totalnumber = totalnumber / factor;
				result = df3d1.format(totalnumber) + "K";
			}
			// 100K - 1M
			else if (totalnumber >= 1E5 && totalnumber < 1E6) {
				factor = 1E3;
				totalnumber = totalnumber / factor;
				result = df3d.format(totalnumber) + "K";
			}
			// 1M - 100M
			else if (totalnumber >= 1E6 && totalnumber < 1E8) {
				factor = 1E6;
				totalnumber = totalnumber / factor;
				result = df3d1.format(totalnumber) + "M";
			}
			// 100M - 1B
			else if (totalnumber >= 1E8 && totalnumber < 1E9) {
				factor = 1E6;
				totalnumber = totalnumber / factor;
				result = df3d.format(totalnumber) + "M";
			}
			// 1B - 100B
			else if (totalnumber >= 1E9 && totalnumber < 1E11) {
				factor = 1E9;
				totalnumber = totalnumber / factor;
				result = df3d1.format(totalnumber) + "B";
			}
			// 100B - 1T
			else if (totalnumber >= 1E11 && totalnumber < 1E12) {
				factor = 1E9;
				totalnumber = totalnumber / factor;
				result = df3d.format(totalnumber) + "B";
			}
			// 1T - 100T
			else if (totalnumber >= 1E12 && totalnumber < 1E14) {
				factor = 1E12;
				totalnumber = totalnumber / factor;
				result = df3d1.format(totalnumber) + "T";
			}
			// 100T and above
			else if (totalnumber >= 1E14) {
				factor = 1E12;
				totalnumber = totalnumber / factor;
				result = df3d1.format(totalnumber) + "T";
			}

			// A leading "0" is cut once. For example, an input of "0500" becomes "500". Parse
			// failures, including null, are logged and leave "0".
			if (0 < result.length() && 0 == result.indexOf("0")) {
				result = result.substring(1, result.length());
			}

		} catch (Exception obj) {
			LogUploader.addLog(TAG, obj.getMessage());
		}

		return result;

	}

	public static String getNumberFormatAsPerLocale(String number) {
		String count = "0";

		if (null != number) {
			try {
				if (0 < number.length()) {
					// Digits are grouped for the default locale, so "1234567" becomes "1,234,567"
					// under US conventions. Non-integer text comes back unchanged, and null or
					// empty input gives "0".
					long val = Long.parseLong(number);

					NumberFormat format = NumberFormat.getNumberInstance(Locale
							.getDefault());
					count = format.format(val);
				}
			} catch (NumberFormatException e) {
				count = number;
			}
		}

		return count;
	}
	
	public static String getDistanceInKM(double startlat, double startlon,
			double endlat, double endlon) {

		LogUploader.addLog("NumberUtil", "initial Lat longs are " + startlat
				+ " " + startlon + " " + endlat + " " + endlon);

		LogUploader.addLog("NumberUtil", "final lat lon are " + endlat + " "
				+ endlon);

		Location locationA = new Location("point A");

		locationA.setLatitude(startlat);
		locationA.setLongitude(startlon);

		Location locationB = new Location("point B");

		locationB.setLatitude(endlat);
		locationB.setLongitude(endlon);

		
		// distanceTo returns meters, so multiplying by 0.001 gives km. That value is then rounded
		// half-up to two places. For example, 1234.5 m gives "1.23".
		double distanceKm = locationA.distanceTo(locationB) * 0.001;

		BigDecimal roundedKm = new BigDecimal(distanceKm);

		roundedKm = roundedKm
				.setScale(2, RoundingMode.HALF_UP);

		return roundedKm.doubleValue() + "";
	}
	
	

	public static String removeEndDelimiter(String msisdnList,String separator){
		String strTemp = msisdnList;
		try{
			if(0 >= msisdnList.length()){
				strTemp = "";
			}else{
				// This cuts at the last separator, dropping it and anything after it. "a,b,c,"
				// with "," gives "a,b,c". If the separator is missing, or the input is null, the
				// exception is swallowed and the input is returned unchanged.
				strTemp =  msisdnList.substring(0, msisdnList.lastIndexOf(separator));
			}
		}catch(Exception e){
		}
		return strTemp;
	}
}
