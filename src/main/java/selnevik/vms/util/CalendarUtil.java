package selnevik.vms.util;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import selnevik.vms.core.ApplicationStartPoint;
import targeteveryone.teo.R;

/**
 * Dates as the screens show them: days from today, day/month/year input, month names.
 */
public class CalendarUtil {

    /**
     * The formats the server's dates come in.
     */
    private static final String[] SERVER_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd",
            "dd/MM/yyyy", "dd-MM-yyyy"};

    /**
     * The date as days from today: "Today", "Yesterday", "3 days ago", "Tomorrow", "In 3 days".
     * "" for no date; a text that is no date comes back as it is.
     */
    public static String getDaysDiffrenceTO(String date) {
        if (date == null || date.trim().length() == 0) {
            return "";
        }
        Date parsed = parse(date.trim());
        if (parsed == null) {
            return date;
        }
        // Rounded, so a day that is an hour shorter or longer (summer time) still counts as one.
        long days = Math.round((startOfDay(parsed).getTimeInMillis() - startOfDay(new Date()).getTimeInMillis())
                / (double) TimeUnit.DAYS.toMillis(1));
        Context context = ApplicationStartPoint.getAppContext();
        if (days == 0) {
            return context.getString(R.string.date_today);
        } else if (days == -1) {
            return context.getString(R.string.date_yesterday);
        } else if (days == 1) {
            return context.getString(R.string.date_tomorrow);
        } else if (days < 0) {
            return context.getString(R.string.date_days_ago, -days);
        }
        return context.getString(R.string.date_in_days, days);
    }

    private static Date parse(String date) {
        for (String format : SERVER_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setLenient(false);
            try {
                return sdf.parse(date);
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * True when the text is a real date written day/month/year, e.g. "05/03/1990".
     */
    public static boolean parseDate(String date) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        sdf.setLenient(false);
        try {
            sdf.parse(date.trim());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The name of the month (1 = January) in the app's language; "" when out of range.
     */
    public static String returnMonth(Context context, int month) {
        if (month < 1 || month > 12) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return new DateFormatSymbols(locale).getMonths()[month - 1];
    }
}
