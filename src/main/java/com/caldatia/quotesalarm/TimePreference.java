/*
 * Stores a time of day as a preference, chosen with a TimePicker in a dialog. The calendar field
 * holds the value. onSetInitialValue loads it from the persisted long or the default, and
 * onBindDialogView copies its hour and minute into the picker. A positive close writes the
 * picker's values back and, if the change listener accepts them, persists the calendar's full time
 * in milliseconds. getSummary formats the calendar's time in the device's time format.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePreference extends DialogPreference {

    private int hour=0;
    private int minute=0;

    /**
     * Created anew in onCreateDialogView each time the dialog opens; onBindDialogView and
     * onDialogClosed use the latest one.
     */
    private TimePicker picker=null;

    private Calendar calendar;

    public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {

        super(ctxt, attrs, defStyle);
        setPositiveButtonText("OK");
        setNegativeButtonText("CANCEL");
        calendar=new GregorianCalendar();
    }

    @Override
    protected View onCreateDialogView() {
        picker=new TimePicker(getContext());
        return(picker);
    }

    @Override
    protected void onBindDialogView(View v) {

        super.onBindDialogView(v);
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Only the hour and minute change; the date part of the calendar stays as it was.
            calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
            calendar.set(Calendar.MINUTE, picker.getCurrentMinute());

            // The summary is refreshed from the updated calendar before the change listener is
            // asked.
            setSummary(getSummary());
            // The value passed and persisted is the calendar's epoch milliseconds, not a formatted
            // time string.
            if (callChangeListener(calendar.getTimeInMillis())) {
                persistLong(calendar.getTimeInMillis());
                notifyChanged();
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default arrives as a string; onSetInitialValue parses it as a long number of
        // milliseconds.
        return(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // The saved time is restored. With no default, it falls back to 07:00 on the
            // calendar's current date.
            if (defaultValue==null) {
                calendar.set(Calendar.HOUR_OF_DAY, 7);
                calendar.set(Calendar.MINUTE, 0);
                calendar.setTimeInMillis(getPersistedLong(calendar.getTimeInMillis()));
            }
            else {
                calendar.setTimeInMillis(getPersistedLong(Long.parseLong((String)defaultValue)));
            }
        }
        else {
            // Without restore, the default must be present as a numeric string, because it is
            // parsed directly.
            calendar.setTimeInMillis(Long.parseLong((String)defaultValue));
        }

        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        if (calendar == null) {
            return(null);
        }

        // Example: with a 12-hour device format, 07:00 shows as "IF NO ALARM SET FOR THE DAY: 7:00
        // AM".
        return("IF NO ALARM SET FOR THE DAY: "+DateFormat.getTimeFormat(getContext()).format(new Date(calendar.getTimeInMillis())));
    }
}
