/*
 * Lets the user choose a time of day in a TimePicker dialog and stores it as an "hour:minute"
 * string. onSetInitialValue parses the stored or default value into the hour and minute fields,
 * and onBindDialogView loads those fields into a new picker each time the dialog opens. When the
 * dialog closes with Set, onDialogClosed reads the picker back, updates the summary and the stored
 * value, and reschedules the alarms through AlarmScheduler. The summary uses 24-hour or 12-hour
 * format according to the device setting.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePreferenceCW extends DialogPreference{

    private int hour = 0;
    private int minute = 0;
    private TimePicker timePicker = null;
    private Context context;
    /**
     * Both patterns format the same Calendar time: 18:05 shows as "18:05", or as "06:05 PM" with
     * an English locale.
     */
    SimpleDateFormat format24h = new SimpleDateFormat("HH:mm");
    SimpleDateFormat format12h = new SimpleDateFormat("hh:mm aa");

    public TimePreferenceCW(Context ctxt, AttributeSet attrs)
    {
        super(ctxt, attrs);
        context = ctxt;
        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);

        // getDialog returns the dialog only after super.showDialog has created it, so the
        // background is set afterwards.
        Window dialogWindow = getDialog().getWindow();

        dialogWindow.setBackgroundDrawableResource(R.color.preferenceDialogBackground);
    }

    @Override
    protected View onCreateDialogView() {
        // A new picker is created for each dialog, and the timePicker field always points to the
        // one currently shown.
        timePicker = new TimePicker(getContext());
        return (timePicker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();

            // The stored value is not zero-padded, so 7:05 is saved as "7:5". onSetInitialValue
            // reads it back with Integer.parseInt, which accepts both forms.
            String time = String.valueOf(hour) + ":" + String.valueOf(minute);

            // The calendar is used only for the summary text. It takes today's date with the
            // chosen hour and minute.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);

            if (android.text.format.DateFormat.is24HourFormat(context.getApplicationContext())) {
                setSummary("IF NO ALARM SET FOR THE DAY: " + format24h.format(calendar.getTimeInMillis()));
            } else {
                setSummary("IF NO ALARM SET FOR THE DAY: " + format12h.format(calendar.getTimeInMillis()));
            }

            // If the change listener rejects the value, nothing is saved. The summary above and
            // the alarm rescheduling below still run.
            if (callChangeListener(time)) {
                persistString(time);
            }

            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
            // Both the regular alarm and the snooze alarm are cancelled before scheduleAlarm sets
            // a new one.
            alarmScheduler.cancelAlarm();
            alarmScheduler.cancelSnoozeAlarm();
            alarmScheduler.scheduleAlarm();

        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        String time;

        if (restoreValue) {
            if (defaultValue == null) {
                // With nothing persisted and no default, the time starts at midnight.
                time = getPersistedString("00:00");
            }
            else {
                time = getPersistedString(defaultValue.toString());
            }
        }
        else {
            // When restoreValue is false, a default value must be given, because calling toString
            // on null throws here.
            time = defaultValue.toString();
        }

        // The text needs a colon with an integer on each side: "06:30" gives hour 6 and minute 30.
        // A value with no colon throws an ArrayIndexOutOfBoundsException.
        hour = Integer.parseInt(time.split(":")[0]);
        minute = Integer.parseInt(time.split(":")[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        if (android.text.format.DateFormat.is24HourFormat(context.getApplicationContext())) {
            setSummary("IF NO ALARM SET FOR THE DAY: " + format24h.format(calendar.getTimeInMillis()));
        } else {
            setSummary("IF NO ALARM SET FOR THE DAY: " + format12h.format(calendar.getTimeInMillis()));
        }
    }
}
