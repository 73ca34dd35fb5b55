/*
 * TextView that shows the current date and refreshes it once per second while attached to a
 * window. Each attach builds a new handler and a runnable. The runnable formats the time with the
 * pattern in the format field and reschedules itself at the next whole second of uptime. Detaching
 * sets a flag that stops the chain. A content observer on system settings recomputes the format;
 * it is registered at construction and again on each attach that follows a detach.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class CustomDateClock extends TextView {
    /**
     * Read by the tick runnable; once it is true, a pending tick returns without rescheduling.
     */
    private boolean detached = false;
    private Handler tickHandler;
    private Runnable tickRunnable;
    String format;
    Calendar calendar;
    private SettingsObserver settingsObserver;

    public CustomDateClock(Context context) {
        super(context);

        setup(context);
    }

    public CustomDateClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context);
    }

    private void setup(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        settingsObserver = new SettingsObserver();
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);

        updateFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        // A view attached again after detaching observes the settings again.
        if (detached) {
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        }
        detached = false;

        super.onAttachedToWindow();

        tickHandler = new Handler();

        tickRunnable = new Runnable() {
            public void run() {
                if (detached) {
                    return;
                }

                // The text is set before the next tick is scheduled, so the direct call in
                // onAttachedToWindow shows the date at once.
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format, calendar));
                invalidate();

                // Schedule the next tick at the start of the next second
                long now = SystemClock.uptimeMillis();
                // Aligns to the next second: at uptime 12345 ms, 12345 % 1000 is 345, so next is
                // 12345 + 655 = 13000. At exactly 13000, next is 14000.
                long next = now + (1000 - now % 1000);
                tickHandler.postAtTime(tickRunnable, next);
            }
        };

        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        detached = true;
        // The settings observer is let go with the view.
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void updateFormat() {
        get24HourMode();

        // The pattern gives the full weekday, the full month name and a two-digit day.
        format = "EEEE, MMMM dd";
    }

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            updateFormat();
        }
    }
}
