package selnevik.vms.customviews;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A date picker dialog that by default allows no date after today (a date of birth). Callers
 * that pick dates in the future turn that off, and can set the earliest date allowed.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    private boolean isToConsiderMaxDate = true;

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    /**
     * With true (the default) the latest date allowed is today; with false any date can be picked.
     */
    public void setIsToConsiderMaxDate(boolean isToConsiderMaxDate) {
        this.isToConsiderMaxDate = isToConsiderMaxDate;
    }

    /**
     * The earliest date allowed; the month is 0-based as in the picker.
     */
    public void setMinDate(int year, int month, int dayOfMonth) {
        Calendar min = Calendar.getInstance();
        min.set(year, month, dayOfMonth, 0, 0, 0);
        min.set(Calendar.MILLISECOND, 0);
        getDatePicker().setMinDate(min.getTimeInMillis());
    }

    @Override
    public void show() {
        // Applied here, after the caller's settings, so a minimum date is never set above it.
        if (isToConsiderMaxDate) {
            getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        super.show();
    }
}
