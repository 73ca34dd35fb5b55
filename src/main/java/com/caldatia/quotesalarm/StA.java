/*
 * Lets the user choose the alarm sound: one of seven bundled ringtones, previewed in a loop when
 * tapped, or an audio file picked with the system picker. onCreate reads the current choice from
 * the launching intent's Tone, Song, SongStatus and URIString extras, marks the matching row and
 * fills a list with two sections. onActivityResult handles the picked file. The choice is kept in
 * the activity's fields and returned to the caller under the same extra names when Back is
 * pressed. A background image fades through seven colours, as in SettingsActivity.
 */
package com.caldatia.quotesalarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class StA extends android.support.v7.app.AppCompatActivity {

    ImageView soundImageView;
    SectionedAdapter<String> toneAdapter;
    /**
     * Request code for the audio picker, matched again in onActivityResult.
     */
    int pickRequestCode = 1;
    /**
     * 1 when a picked song is the selection, 0 when a bundled tone is; onBackPressed returns it as
     * SongStatus.
     */
    int songStatus = 0;
    /**
     * Content URI of the picked song as text, or "None" when a tone is selected.
     */
    String uriString = "None";
    String tone = "Acoustic";
    String song = "None";
    /**
     * Filled from the picker's cursor; the title is preferred, and the display name is used when
     * the title is empty.
     */
    String songTitle = "";
    String displayName = "";
    /**
     * At most one preview plays, because each tap and onPause release the current player first.
     */
    private MediaPlayer previewPlayer;
    Handler gradientHandler;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        com.google.android.gms.analytics.Tracker mTracker = ((App) getApplication()).getTracker();
        mTracker.set("&cd", getString(R.string.soundScreen));
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_sound_table);

        soundImageView = (ImageView) findViewById(R.id.sndImageView);

        int[] colorResources = {R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7};

        // Same shared-index setup as the settings screen; the fade is drawn on soundImageView and
        // starts at once.
        final Handler handler = gradientHandler = new Handler();
        final int[] currentIndex = {0};
        final int[] nextIndex = {1};

        handler.postDelayed(new GradientCycle(this, this, colorResources, currentIndex, nextIndex, soundImageView, handler), 0);

        final ListView soundList = (ListView) findViewById(R.id.soundList);

        // Row numbers follow the checkedPosition values set below: 1 is the song row, 2 is "Pick a
        // song", and 4 to 10 are the tones.
        toneAdapter = new SectionedAdapter<String>(soundList){

            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Stop, reset, release and then null, so a later tap or onPause never touches a
                // released player.
                if (previewPlayer != null) {

                    previewPlayer.stop();
                    previewPlayer.reset();
                    previewPlayer.release();
                    previewPlayer = null;
                }

                switch (position)
                {
                    case 1:
                    {
                        // Row 1 becomes the selection only when its label is not "None"; that
                        // label text then becomes song.
                        String checkPick = ((TextView) findListItemView(1, soundList).findViewById(R.id.toneName)).getText().toString();
                        if (!checkPick.equals("None")) {

                            songStatus = 1;
                            song = ((TextView) findListItemView(position, soundList).findViewById(R.id.toneName)).getText().toString();
                            checkedPosition = position;
                            notifyDataSetChanged();
                        }
                        break;
                    }
                    case 2:
                    {
                        // Before KitKat the generic GET_CONTENT picker is used; from KitKat on it
                        // is OPEN_DOCUMENT, whose grant onActivityResult can make persistent.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            Intent songPicker = new Intent();
                            songPicker.setAction(Intent.ACTION_GET_CONTENT);
                            songPicker.setType("audio/*");

                            startActivityForResult(songPicker, pickRequestCode);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        } else {
                            Intent songPicker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            songPicker.addCategory(Intent.CATEGORY_OPENABLE);
                            songPicker.setType("audio/*");

                            startActivityForResult(songPicker, pickRequestCode);
                            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }
                        break;
                    }

                    // Any other row is treated as a ringtone: its label becomes tone and is
                    // previewed.
                    default:
                    {

                        songStatus = 0;

                        tone = ((TextView) findListItemView(position, soundList).findViewById(R.id.toneName)).getText().toString();

                        checkedPosition = position;
                        notifyDataSetChanged();

                        // The raw resource name is the label in lower case with spaces removed;
                        // for example, "Early Beginning" gives earlybeginning.
                        previewPlayer = MediaPlayer.create(getApplicationContext(), getResources().getIdentifier(tone.toLowerCase().replace(" ", ""), "raw", getPackageName()));
                        // The preview loops until the next tap or onPause releases it.
                        previewPlayer.setLooping(true);
                        previewPlayer.start();

                     }
                }

            }

        };

        Intent callingIntent = getIntent();
        // SongStatus defaults to 0, so a missing extra takes the tone branch, which reads the Tone
        // extra.
        songStatus = callingIntent.getIntExtra("SongStatus", 0);

        if (songStatus==1){

            song = callingIntent.getStringExtra("Song");
            tone = "Acoustic";
            uriString = callingIntent.getStringExtra("URIString");
            // noneLabel carries the song's name for row 1.
            toneAdapter.noneLabel = song;
            toneAdapter.checkedPosition = 1;
            toneAdapter.notifyDataSetChanged();

        } else {
            tone = callingIntent.getStringExtra("Tone");
            song = "None";
            uriString = "None";

            // The tones map to rows 4 to 10 in the order they are added below; a Tone that matches
            // none leaves checkedPosition unchanged here.
            if (tone.equals("Acoustic")) {
                toneAdapter.checkedPosition = 4;
                toneAdapter.notifyDataSetChanged();
            } else if (tone.equals("Early Beginning")) {
                toneAdapter.checkedPosition = 5;
                toneAdapter.notifyDataSetChanged();
            }  else if (tone.equals("Night Wakes Me")) {
                toneAdapter.checkedPosition = 6;
                toneAdapter.notifyDataSetChanged();
            } else if (tone.equals("Sweet Spring")) {
                toneAdapter.checkedPosition = 7;
                toneAdapter.notifyDataSetChanged();
            } else if (tone.equals("Freaky Mornings")) {
                toneAdapter.checkedPosition = 8;
                toneAdapter.notifyDataSetChanged();
            }  else if (tone.equals("Go Bounce")) {
                toneAdapter.checkedPosition = 9;
                toneAdapter.notifyDataSetChanged();
            }  else if (tone.equals("Mystery Dreams")) {
                toneAdapter.checkedPosition = 10;
                toneAdapter.notifyDataSetChanged();
            }
        }

        // The sections are added after checkedPosition is set; the row numbers used above depend
        // on this order, with a header before each section.
        toneAdapter.addSection("SONGS", new String[]{"", "Pick a song"});
        toneAdapter.addSection("RINGTONES", new String[]{"Acoustic", "Early Beginning", "Night Wakes Me", "Sweet Spring", "Freaky Mornings", "Go Bounce", "Mystery Dreams"});

        soundList.setAdapter(toneAdapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        if (requestCode == pickRequestCode) {

            if (resultCode == Activity.RESULT_OK) {

                // Reached only on RESULT_OK, when the picker returns the chosen document URI.
                Uri path = resultData.getData();

                grantUriPermission(getPackageName(), path, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Makes the read grant last across restarts, so the saved URIString can be
                    // opened later, from KitKat on.
                    getContentResolver().takePersistableUriPermission(path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                String audioUriString = path.toString();

                //"path" is the Uri that allows you to use and take away permission for the file
                String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME};

                // Only TITLE and DISPLAY_NAME are read below, and the loop keeps the values from
                // the last row.
                Cursor cursor= getContentResolver().query(path, projection, null, null, null);

                cursor.moveToFirst();

                do{

                    songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    final int displayNameColIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                    displayName = cursor.getString(displayNameColIdx);

                    } while (cursor.moveToNext());


                String songName = "";
                // Example: a file with an empty TITLE and the display name "track.mp3" gets the
                // label "track.mp3".
                if (songTitle!=null && !songTitle.isEmpty()){
                    songName = songTitle;
                } else {
                    songName = displayName;
                }

                songStatus = 1;
                song = songName;
                // Stored as text so it can be returned through the URIString extra.
                uriString = path.toString();

                toneAdapter.noneLabel = songName;
                toneAdapter.checkedPosition = 1;
                toneAdapter.notifyDataSetChanged();

                cursor.close();
            }
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Leaving the screen stops any looping preview.
        if (previewPlayer != null) {
            previewPlayer.stop();
            previewPlayer.reset();
            previewPlayer.release();
            previewPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background fade reposts itself; it ends with the screen.
        gradientHandler.removeCallbacksAndMessages(null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {

            // All four values are returned whatever kind of sound is selected, and RESULT_OK is
            // set on every Back press, even when nothing changed.
            Intent toneData = new Intent();
            toneData.putExtra("Tone", tone);
            toneData.putExtra("Song", song);
            toneData.putExtra("SongStatus", songStatus);
            toneData.putExtra("URIString", uriString);

            setResult(RESULT_OK, toneData);

            super.onBackPressed();

            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Returns the row view on screen when the position is visible, otherwise a row built by the
     * adapter. Example: first visible position 3 with 5 children covers positions 3 to 7, so
     * position 5 maps to child 2.
     */
    public static View findListItemView(int position, ListView listView) {
        /*
        This is a hack. When using the SectionAdapter, we need to
        calculate the actual view we want according to the position because
        of the placement of the section headers.
        */
        final int first = listView.getFirstVisiblePosition();
        final int last = first + listView.getChildCount() - 1;

        final View view;
        if (position >= first && position <= last) {
        /*
        No need to recreate the view if it is already created.
        */
            view = listView.getChildAt(position - first);
        } else {
            // A row outside the visible range is built anew by the adapter, with no view to
            // recycle.
            view = listView.getAdapter().getView(position, null, listView);
        }

        return view;

    }

    /**
     * Holds the cycle state for the sound screen and passes it to GradientStep on the UI thread;
     * only that runnable re-posts itself.
     */
    static final class GradientCycle implements Runnable {

        final StA activity;

        final Context context;

        final int[] colors;

        final int[] currentIndex;

        final int[] nextIndex;

        final View view;

        final Handler handler;

        GradientCycle(StA soundActivity, Context ctx, int[] colorResources, int[] current, int[] next, View target, Handler postHandler){

            activity=soundActivity;
            context=ctx;
            colors=colorResources;
            currentIndex=current;
            nextIndex=next;
            view=target;
            handler=postHandler;
        }

        public final void run() {

            activity.runOnUiThread(new GradientStep(this));
        }
    }

    /**
     * Works like SettingsActivity.GradientStep: a 4 s fade from the current colour to the next,
     * both indices moved forward and wrapped to 0 at colors.length, then it posts itself again
     * after 8 s.
     */
    static final class GradientStep implements Runnable {

        final GradientCycle parent;

        GradientStep(GradientCycle outer){

            parent=outer;
        }

        public final void run() {

            // The first tick fades index 0 (color1) to index 1 (color2), the values onCreate put
            // in the shared arrays.
            TransitionDrawable mTransition = new TransitionDrawable(new Drawable[]{android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.currentIndex[0]]), android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.nextIndex[0]])});

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                parent.view.setBackground(mTransition);
            } else {
                parent.view.setBackgroundDrawable(mTransition);
            }

            mTransition.startTransition(4000);

            parent.currentIndex[0]++;
            parent.nextIndex[0]++;

            if (parent.nextIndex[0] == parent.colors.length) {
                parent.nextIndex[0] = 0;
            }

            if (parent.currentIndex[0] == parent.colors.length) {
                parent.currentIndex[0] = 0;
            }

            // Keeps running until onDestroy removes all callbacks from gradientHandler.
            parent.handler.postDelayed(this, 8000);
        }
    }
}
