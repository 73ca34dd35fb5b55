/*
 * TextView that shows the current time as hours and minutes and redraws itself once per second
 * while attached to a window. A content observer on system settings rebuilds the format pattern,
 * so a switch between 12- and 24-hour mode shows on the next tick. Attaching starts the tick chain
 * and detaching stops it; they also register and unregister that observer.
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

public class CustomDigitalClock extends TextView {

    Calendar calendar;
    String format;
    private SettingsObserver settingsObserver;
    private boolean detached = false;
    private Handler handler;
    private Runnable tickRunnable;

    public CustomDigitalClock(Context context) {
        super(context);
        initialize(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        // The calendar is created once and reused; each tick only resets its time.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        settingsObserver = new SettingsObserver();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);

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
        // Each attach makes a fresh handler and runnable, and ticks repost themselves through that
        // handler, so the chain runs on the thread that attached the view.
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public final void run() {
                if (!detached) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    setText(DateFormat.format(format, calendar));
                    invalidate();
                    // schedule the next tick at the start of the next second
                    long now = SystemClock.uptimeMillis();
                    // Rounds up to the next whole second of uptime: at now = 12345 ms, next =
                    // 12345 + (1000 − 345) = 13000. At an exact multiple such as 13000, the next
                    // tick is 14000, a full second later.
                    long next = now + (1000 - now % 1000);
                    handler.postAtTime(tickRunnable, next);
                }
            }
        };
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops rescheduling. A tick that is already posted still runs, skips its work and ends
        // the chain. The settings observer is let go with the view.
        detached = true;
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void updateFormat() {
        boolean is24 = get24HourMode();
        if (is24) {
            format = "kk:mm";
        } else {
            // The 12-hour pattern has no AM/PM marker, so 9:30 in the morning and in the evening
            // both show as 09:30.
            format = "hh:mm";
        }
    }

    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public final void onChange(boolean selfChange) {
            updateFormat();
        }
    }
}
