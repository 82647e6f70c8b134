/*
 * Formats and picks date-times in the storage pattern "yyyy-MM-dd HH:mm:ss". chooseDateTime chains
 * two platform dialogs on one shared Calendar. The date picker sets the day and then opens the
 * time picker, which sets hour and minute and returns the formatted string.
 */
package pe.jalvezo.poderosa.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class UDate {

    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

    public interface OnDateTimeListener {
        void onDateTime(String datetime);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" date as a label, e.g. "31/01/2024 1:05 PM".
     */
    public static String datetimeToHuman(String datetime) {
        return Util.dateFormat(datetime, DATETIME, "dd/MM/yyyy h:mm a");
    }

    public static void chooseDateTime(Context ctx, String current, OnDateTimeListener listener) {
        chooseDateTime(ctx, current, listener, 0);
    }

    /**
     * A date picker, then a time picker, starting from current (now when empty); answers
     * "yyyy-MM-dd HH:mm:ss". A max above 0 is the latest time that can be chosen.
     */
    public static void chooseDateTime(final Context ctx, String current, final OnDateTimeListener listener, final long max) {
        final Calendar cal = Calendar.getInstance();
        // Util.getMillis gives 0 for null, empty or unparseable input, which leaves the calendar
        // on the current time.
        long millis = Util.getMillis(current);
        if (millis > 0) cal.setTimeInMillis(millis);
        DatePickerDialog dateDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only the date fields change here. Hour and minute keep their starting values,
                // which seed the time picker below.
                cal.set(year, month, day);
                new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        cal.set(Calendar.HOUR_OF_DAY, hour);
                        cal.set(Calendar.MINUTE, minute);
                        cal.set(Calendar.SECOND, 0);
                        // The date picker's max only limits the day. A later time on that same day
                        // is clamped here to max itself.
                        if (max > 0 && cal.getTimeInMillis() > max) cal.setTimeInMillis(max);
                        listener.onDateTime(Util.dateFormat(cal.getTimeInMillis(), DATETIME));
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (max > 0) dateDialog.getDatePicker().setMaxDate(max);
        dateDialog.show();
    }
}
