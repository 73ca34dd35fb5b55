/*
 * Lists alarms from the ALARMITEMS table, one row per cursor record, and turns an alarm on or off
 * when its button is tapped. bindView reads TIME, DAYSKEY, STATUS and UUID from the cursor,
 * formats the time and the day list, and colors the button by STATUS. A tap plays a click sound
 * from the shared SoundPool and rewrites the alarm's rows in ALARMITEMS, ALARMS and ALARMONCE. It
 * then asks AlarmScheduler to cancel and schedule again, and swaps in a fresh cursor so every row
 * rebinds from the database.
 */
package com.caldatia.quotesalarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AlarmCursorAdapter extends CursorAdapter {
    /**
     * Maps a view id to the id SoundPool returned when loading its sound; only the on/off button
     * has an entry.
     */
    private SparseIntArray soundIds;
    /**
     * One stream at a time is enough for the single short click sound.
     */
    private SoundPool soundPool;
    private AudioManager audioManager;
    /**
     * Stored TIME values are 24-hour text such as "19:05", so parsing uses this pattern whatever
     * the device setting is.
     */
    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
    /**
     * Chosen once from the device's 24-hour setting; the 12-hour pattern has no AM/PM marker,
     * which a separate view shows instead.
     */
    SimpleDateFormat displayFormat;
    /**
     * Replaced with a new instance after each toggle, just before rescheduling.
     */
    AlarmScheduler scheduler;

    public AlarmCursorAdapter(final Context context, Cursor c) {
        super(context, c, 0);
        scheduler = new AlarmScheduler(context);
        displayFormat = DateFormat.is24HourFormat(context.getApplicationContext()) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm");
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();
        // The returned sound id is what play() needs later; the click handler skips playback while
        // the stored id is 0.
        soundIds.put(R.id.btnOffOn, soundPool.load(context.getApplicationContext(), R.raw.off_on, 1));
    }

    // Frees the click sound; the activity that shows this adapter calls it when destroyed.
    public final void release() {
        soundPool.release();
    }

    /**
     * Every row uses the same layout, so newView only inflates it; bindView fills in all data, for
     * new and recycled views alike.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.rowlayout, parent, false);
    }

    /**
     * Binds one alarm row and attaches a fresh click listener; the listener captures this record's
     * time, day key and UUID as finals, so a recycled view acts on the alarm it currently shows.
     */
    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        TextView tvTime = (TextView) view.findViewById(R.id.time);
        TextView tvAmPm = (TextView) view.findViewById(R.id.ampm);
        TextView tvDays = (TextView) view.findViewById(R.id.Days);
        final Button btnOffOn = (Button) view.findViewById(R.id.btnOffOn);
        final String _time = cursor.getString(cursor.getColumnIndexOrThrow("TIME"));
        final String _weekdays = cursor.getString(cursor.getColumnIndexOrThrow("DAYSKEY"));
        int _status = cursor.getInt(cursor.getColumnIndexOrThrow("STATUS"));
        final String _uuid =cursor.getString(cursor.getColumnIndexOrThrow("UUID"));

        Calendar alarmtime = Calendar.getInstance();
        try {
            // "19:05" parses to 19:05 on the epoch day, so AM_PM below is PM and a 12-hour
            // displayFormat prints "07:05". If parsing fails, the calendar keeps the current time.
            alarmtime.setTime(parseFormat.parse(_time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (alarmtime.get(Calendar.AM_PM) == Calendar.PM) {
            tvAmPm.setText("PM");
        } else {
            tvAmPm.setText("AM");
        }
        // DAYSKEY must hold at least seven '0'/'1' flags, Sunday first: index 0 is Sunday and
        // index 6 is Saturday; a shorter key throws when read below.
        char[] weekarray = _weekdays.toCharArray();
        final String sun = String.valueOf(weekarray[0]);
        final String mon = String.valueOf(weekarray[1]);
        final String tue = String.valueOf(weekarray[2]);
        final String wed = String.valueOf(weekarray[3]);
        final String thu = String.valueOf(weekarray[4]);
        final String fri = String.valueOf(weekarray[5]);
        final String sat = String.valueOf(weekarray[6]);

        // Builds a space-separated list in week order, e.g. "0100010" gives "MON FRI"; a key with
        // no '1' leaves the text empty.
        String days = "";
        if (sun.equals("1")) {
            days = "SUN";
        }
        if (mon.equals("1")) {
            days = days.equals("") ? "MON" : days + " " + "MON";
        }
        if (tue.equals("1")) {
            days = days.equals("") ? "TUE" : days + " " + "TUE";
        }
        if (wed.equals("1")) {
            days = days.equals("") ? "WED" : days + " " + "WED";
        }
        if (thu.equals("1")) {
            days = days.equals("") ? "THU" : days + " " + "THU";
        }
        if (fri.equals("1")) {
            days = days.equals("") ? "FRI" : days + " " + "FRI";
        }
        if (sat.equals("1")) {
            days = days.equals("") ? "SAT" : days + " " + "SAT";
        }
        // All seven flags set replaces the list with a single label.
        if (_weekdays.equals("1111111")) {
            days = "EVERY DAY";
        }

        tvTime.setText(displayFormat.format(alarmtime.getTime()));
        tvDays.setText(days);
        if (_status == 1) {

            // mutate gives this row its own drawable state, so recoloring does not spread to other
            // rows whose backgrounds come from the same resource.
            GradientDrawable gd = (GradientDrawable) btnOffOn.getBackground().mutate();
            gd.setColor(context.getApplicationContext().getResources().getColor(R.color.colorAccent));
            btnOffOn.setText("ON");
            btnOffOn.setTextColor(context.getApplicationContext().getResources().getColor(R.color.colorAccent));
        } else {
            GradientDrawable gd = (GradientDrawable) btnOffOn.getBackground().mutate();
            gd.setColor(Color.WHITE);
            btnOffOn.setText("OFF");
            btnOffOn.setTextColor(Color.WHITE);
        }

        btnOffOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click sound plays only when the "interfaceSounds" preference is on; it
                // counts as on when it was never set.
                if (PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("interfaceSounds", true)) {
                    int soundId = soundIds.get(R.id.btnOffOn);
                    if (soundId > 0) {
                        // Plays at the music stream's current share of its maximum, e.g. volume 5
                        // of 15 gives 0.33 on both channels.
                        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
                    }
                }

                AlarmDbHelper dbHelper = new AlarmDbHelper(context);
                SQLiteDatabase db= dbHelper.getWritableDatabase();

                // The button's label, not the cursor's STATUS, decides the direction, so the
                // toggle follows what the user currently sees.
                if (btnOffOn.getText().equals("OFF")) {

                    try {

                        ContentValues statusValues = new ContentValues();
                        statusValues.put("STATUS", 1);
                        String where = "UUID = ?";
                        // Marks the alarm enabled; the per-day trigger rows are added further
                        // down.
                        db.update("ALARMITEMS", statusValues, where, new String[]{_uuid});

                        boolean repeating = true;
                        // A key of all zeros marks a one-time alarm rather than a weekly one.
                        if (_weekdays.equals("0000000")) {
                            repeating = false;
                        }
                        // "07:30" splits into hour 7 and minute 30; a part that fails to parse
                        // stays 0.
                        String[]  time= _time.split(":");
                        int hourOfDay = 0;
                        int minute = 0;

                        try {
                            hourOfDay = Integer.parseInt(time[0]);
                        } catch (NumberFormatException nfe) {
                            System.out.println("Could not parse " + nfe);
                        }

                        try {
                            minute = Integer.parseInt(time[1]);
                        } catch (NumberFormatException nfe) {
                            System.out.println("Could not parse " + nfe);
                        }

                        // Today at the stored hour and minute with seconds cleared; a one-time
                        // alarm may move it forward a day below.
                        final Calendar setcal = Calendar.getInstance();
                        setcal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        setcal.set(Calendar.MINUTE, minute);
                        setcal.set(Calendar.SECOND, 0);

                        boolean sunalarm = false;
                        boolean monalarm = false;
                        boolean tuealarm = false;
                        boolean wedalarm = false;
                        boolean thualarm = false;
                        boolean frialarm = false;
                        boolean satalarm = false;

                        // Each set flag in the day key becomes one weekday row in ALARMS.
                        if (sun.equals("1")) {
                            sunalarm = true;
                        }
                        if (mon.equals("1")) {
                            monalarm = true;
                        }
                        if (tue.equals("1")) {
                            tuealarm = true;
                        }
                        if (wed.equals("1")) {
                            wedalarm = true;
                        }
                        if (thu.equals("1")) {
                            thualarm = true;
                        }
                        if (fri.equals("1")) {
                            frialarm = true;
                        }
                        if (sat.equals("1")) {
                            satalarm = true;
                        }

                        // A one-time alarm gets exactly one weekday: the next occurrence of its
                        // time. At 09:00 on a Tuesday, an alarm for 07:30 is not ahead today, so
                        // it moves to Wednesday and WEEKDAY 4 is written.
                        if (repeating == false) {
                            Calendar cal = Calendar.getInstance();
                            if (!cal.before(setcal)) {//If current time is not before alarm time, add a day
                                setcal.add(Calendar.DATE, 1);
                            }
                            // Calendar numbers days Sunday = 1 through Saturday = 7, the same
                            // values stored in ALARMS.WEEKDAY below.
                            int dayofweek = setcal.get(Calendar.DAY_OF_WEEK);

                            if (dayofweek == Calendar.SUNDAY) {
                                sunalarm = true;
                            }
                            if (dayofweek == Calendar.MONDAY) {
                                monalarm = true;
                            }
                            if (dayofweek == Calendar.TUESDAY) {
                                tuealarm = true;
                            }
                            if (dayofweek == Calendar.WEDNESDAY) {
                                wedalarm = true;
                            }
                            if (dayofweek == Calendar.THURSDAY) {
                                thualarm = true;
                            }
                            if (dayofweek == Calendar.FRIDAY) {
                                frialarm = true;
                            }
                            if (dayofweek == Calendar.SATURDAY) {
                                satalarm = true;
                            }

                            // ALARMONCE keeps the exact trigger instant in milliseconds for the
                            // one-time alarm, under the same UUID.
                            ContentValues record = new ContentValues();
                            record.put("UUID", _uuid);
                            record.put("REFTIME", setcal.getTimeInMillis());
                            db.insert("ALARMONCE", null, record);
                            db.close();
                        }

                        // Zero-padded so stored times match the source format, e.g. hour 7 and
                        // minute 5 give "07:05".
                        String alarmTime = String.format("%02d", setcal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", setcal.get(Calendar.MINUTE));

                        try {
                            // Opens its own handle because the one above is closed in the one-time
                            // branch.
                            SQLiteDatabase qdb = dbHelper.getWritableDatabase();

                            // One ALARMS row per enabled day, WEEKDAY 1 for Sunday up to 7 for
                            // Saturday, each with the same UUID and time.
                            if (sunalarm == true) {
                                ContentValues record = new ContentValues();
                                record.put("UUID",_uuid);
                                record.put("WEEKDAY", 1);
                                record.put("TIME", alarmTime);
                                qdb.insert("ALARMS", null, record);
                            }

                            if (monalarm == true) {
                                ContentValues record = new ContentValues();
                                record.put("UUID", _uuid);

                                record.put("WEEKDAY", 2);
                                record.put("TIME", alarmTime);
                                qdb.insert("ALARMS", null, record);
                            }

                            if (tuealarm == true) {
                                ContentValues record = new ContentValues();
                                record.put("UUID", _uuid);

                                record.put("WEEKDAY", 3);
                                record.put("TIME", alarmTime);
                                qdb.insert("ALARMS", null, record);
                            }

                            if (wedalarm == true) {
                                ContentValues record = new ContentValues();
                                record.put("UUID", _uuid);
                                record.put("WEEKDAY", 4);
                                record.put("TIME", alarmTime);
                                qdb.insert("ALARMS", null, record);
                            }

                            if (thualarm == true) {
                                ContentValues record = new ContentValues();
                                record.put("UUID", _uuid);
                                record.put("WEEKDAY", 5);
                                record.put("TIME", alarmTime);
                                qdb.insert("ALARMS", null, record);
                            }

                            if (frialarm == true) {
                                ContentValues record = new ContentValues();
                                record.put("UUID",_uuid);
                                record.put("WEEKDAY", 6);
                                record.put("TIME", alarmTime);
                                qdb.insert("ALARMS", null, record);
                            }

                            if (satalarm == true) {
                                ContentValues record = new ContentValues();
                                record.put("UUID", _uuid);
                                record.put("WEEKDAY", 7);
                                record.put("TIME", alarmTime);
                                qdb.insert("ALARMS", null, record);
                            }
                            qdb.close();
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }

                        // The background was already mutated in bindView, so recoloring here
                        // affects only this row.
                        GradientDrawable gd = (GradientDrawable) btnOffOn.getBackground();
                        gd.setColor(context.getApplicationContext().getResources().getColor(R.color.colorAccent));
                        btnOffOn.setText("ON");
                        btnOffOn.setTextColor(context.getApplicationContext().getResources().getColor(R.color.colorAccent));


                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }

                } else {

                    try {

                        // Turning off removes every trigger row for this UUID from both ALARMS and
                        // ALARMONCE, leaving the ALARMITEMS record with STATUS 0.
                        ContentValues statusValues = new ContentValues();
                        statusValues.put("STATUS", 0);
                        String where = "UUID = ?";
                        db.update("ALARMITEMS", statusValues, where, new String[]{_uuid});
                        db.delete("ALARMS",  "UUID = ?", new String[] {_uuid});
                        db.delete("ALARMONCE",  "UUID = ?", new String[] {_uuid});
                        db.close();

                       GradientDrawable gd = (GradientDrawable) btnOffOn.getBackground();
                        gd.setColor(Color.WHITE);
                        btnOffOn.setText("OFF");
                        btnOffOn.setTextColor(Color.WHITE);
                    } catch (SQLiteException e) {
                        e.printStackTrace();

                    }
                }

                // Runs after either branch, once the tables have been written; cancelAlarm is
                // called before scheduleAlarm.
                scheduler =  new AlarmScheduler(context);
                scheduler.cancelAlarm();
                scheduler.scheduleAlarm();

                SQLiteDatabase sdb= dbHelper.getReadableDatabase();
                String[] fromFields = new String[] { "_id", "TIME", "DAYSKEY", "STATUS", "UUID" };
                // Same columns and TIME ordering as the list uses, including the "_id" column
                // CursorAdapter requires. changeCursor closes the old cursor and rebinds every
                // row, which redraws each button from STATUS.
                Cursor cr = sdb.query("ALARMITEMS",fromFields,null,null, null, null, "TIME ASC");

                changeCursor(cr);

                sdb.close();

            }
        });


    }

}
