/*
 * Tests each share button of the main screen (MaiA) and of a category's quote screen (BqA), along
 * with tweet length counting, the day's hashtag and the Instagram image bitmaps. Shared static
 * helpers do the set-up and checks. install and handler make a package or an intent-handling
 * activity visible to Robolectric's package manager. share taps a button and waits for the
 * activity to start something for a result, and answer returns RESULT_OK and checks that the
 * loader and the label highlight go away. lastHit reads the app tracker's latest hit, and today
 * reads the day's hashtag from the default preferences. AccountsTest.TextToast shadows every test
 * in the class.
 */
package com.caldatia.quotesalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing from the main screen's and a category row's share buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsTest.TextToast.class)
public class ShareTest {
    /**
     * Every share text or share URL checked below must begin with this prefix.
     */
    static final String LINK = "https://quotesalarm.app.link/";

    static void install(Activity a, String pkg) {
        // Only package info is registered and no activity, so the app sees the package as
        // installed while nothing handles its intents unless handler adds an activity.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(a.getPackageManager()).installPackage(info);
    }

    /** An activity of pkg that takes the intents of the filter. */
    static void handler(Activity a, String pkg, IntentFilter filter) throws Exception {
        ComponentName c = new ComponentName(pkg, pkg + ".Share");
        // Implicit intents sent with startActivity only match filters that carry the default
        // category, so every filter gets it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered first so the filter has a component to attach to.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, filter);
    }

    static void idle(int times) {
        for (int i = 0; i < times; i++) {
            // Each step advances the main looper clock by 100 ms and runs what falls due, so
            // idle(8) covers 800 ms of delayed work.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Taps the button and runs the looper until the activity starts one for a result. */
    static IntentForResult share(Activity a, int button) {
        // Clearing first ensures the activity returned comes from this tap and not from an earlier
        // one.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(button).performClick();
        // A one-element array lets the lambda store the activity, since a lambda can only capture
        // effectively final locals.
        IntentForResult[] r = new IntentForResult[1];
        // The condition both reads and stores the next started activity, so the value that ends
        // the wait is the one returned.
        AppStartTest.waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return r[0];
    }

    /** The host returns the result: the loader and the label's highlight end. */
    static void answer(MaiA main, IntentForResult r, TextView label) {
        assertTrue(main.loaderView.isShown());
        // Passing back the intent the activity started lets it match the result to its own
        // request.
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        idle(8);
        assertFalse(main.loaderView.isShown());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) label.getBackground()).getColor());
    }

    /** The last hit the app's tracker sent. */
    static Map<String, String> lastHit() {
        List<Map<String, String>> hits = ((App) RuntimeEnvironment.getApplication()).getTracker().hits;
        // Fails with an index of -1 if the tracker has sent no hits.
        return hits.get(hits.size() - 1);
    }

    /** Today's hashtag, as remote config gave it for the day's name. */
    static String today(Activity a) {
        // The US locale and lowercasing give "sun" to "sat", so the key read is like "hashmon";
        // null if nothing is stored for the day.
        String day = new SimpleDateFormat("EEE", Locale.US).format(new Date()).toLowerCase(Locale.US);
        return PreferenceManager.getDefaultSharedPreferences(a).getString("hash" + day, null);
    }

    @Test
    public void facebook() throws Exception {
        MaiA main = AppStartTest.start();
        // Facebook is not installed yet, so the tap shows the fbError dialog and starts nothing.
        main.findViewById(R.id.btnFbShare).performClick();
        idle(3);
        assertEquals(main.getString(R.string.fbError), MainScreenTest.dialogMessage());

        install(main, "com.facebook.katana");
        IntentForResult r = share(main, R.id.btnFbShare);
        // quoteText is set while the share is made, so it can be checked once the activity has
        // started.
        assertTrue(main.quoteText.startsWith("Quote of the day for "));
        assertEquals("com.facebook.katana", r.intent.getPackage());
        assertTrue(r.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(LINK));
        // the share's event: category in &ec, action in &ea, the screen in &el
        assertEquals("share", lastHit().get("&ec"));
        assertEquals("Facebook", lastHit().get("&ea"));
        assertEquals("Main Screen", lastHit().get("&el"));
        answer(main, r, main.facebookLabel);
    }

    @Test
    public void whatsApp() throws Exception {
        MaiA main = AppStartTest.start();
        install(main, "com.whatsapp");
        IntentForResult r = share(main, R.id.btnWhShare);
        assertEquals(Intent.ACTION_SEND, r.intent.getAction());
        assertEquals("com.whatsapp", r.intent.getPackage());
        assertTrue(r.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(LINK));
        // The request code is pinned; Instagram's is pinned to 28 below.
        assertEquals(42, r.requestCode);
        answer(main, r, main.whatsAppLabel);
    }

    @Test
    public void messenger() throws Exception {
        MaiA main = AppStartTest.start();
        install(main, "com.facebook.orca");
        IntentForResult r = share(main, R.id.btnMgShare);
        assertEquals("com.facebook.orca", r.intent.getPackage());
        assertTrue(r.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(LINK));
        assertEquals("Messenger", lastHit().get("&ea"));
        answer(main, r, main.messengerLabel);
    }

    @Test
    public void twitter() throws Exception {
        // With no active session the first tap starts a login activity for a result instead of the
        // tweet dialog.
        TwitterCore.getInstance().sessionManager.clearActiveSession();
        MaiA main = AppStartTest.start();
        IntentForResult auth = share(main, R.id.btnTwShare);
        // A cancelled login shows the twErrAuth toast and hides the loader.
        shadowOf(main).receiveResult(auth.intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.twErrAuth), ShadowToast.getTextOfLatestToast());
        assertFalse(main.loaderView.isShown());

        auth = share(main, R.id.btnTwShare);
        // nanoTime gives the session a user id that differs on every run.
        shadowOf(main).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("screen_name", "reader")
                .putExtra("tk", "token").putExtra("user_id", System.nanoTime()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = (EditText) dialog.findViewById(R.id.Message);
        TextView counter = (TextView) dialog.findViewById(R.id.charCounter);
        String tweet = "#Inspiration #GoodMorning " + today(main) + " #quotes";
        assertEquals(tweet, text.getText().toString());
        // The counter shows 140 minus 23 for the link minus the text's length: a 40-character
        // tweet shows 77.
        assertEquals(String.valueOf(140 - 23 - tweet.length()), counter.getText().toString());
        // Adding 120 characters drives the counter below zero and disables the post button until
        // the text fits again.
        text.setText(tweet + new String(new char[120]).replace('\0', 'x'));
        assertEquals(String.valueOf(140 - 23 - tweet.length() - 120), counter.getText().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        text.setText(tweet);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        assertEquals("Tweeted", ShadowToast.getTextOfLatestToast());
        // The posted status is read from the statuses service timeline of the active session's API
        // client, as the tweet text, a newline and then the link.
        String posted = TwitterCore.getInstance().getApiClient(TwitterCore.getInstance().sessionManager.getActiveSession()).getStatusesService().timeline.get(0).text;
        assertTrue(posted.startsWith(tweet + "\n" + LINK));
        assertEquals("Twitter", lastHit().get("&ea"));
        assertFalse(main.loaderView.isShown());

        // signed in now: the same tweet again is a duplicate
        main.findViewById(R.id.btnTwShare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        assertEquals(main.getString(R.string.twStatusDupicate), MainScreenTest.dialogMessage());

        // the session ends while the dialog is open: log in again
        TwitterSession reader = TwitterCore.getInstance().sessionManager.getActiveSession();
        main.findViewById(R.id.btnTwShare).performClick();
        // The session is cleared after the dialog opens, so the post meets a missing session and
        // shows twLoggedOut.
        TwitterCore.getInstance().sessionManager.clearActiveSession();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        assertEquals(main.getString(R.string.twLoggedOut), MainScreenTest.dialogMessage());
        assertFalse(main.loaderView.isShown());
        TwitterCore.getInstance().sessionManager.setActiveSession(reader);

        // a token Twitter no longer takes: logged out
        TwitterCore.getInstance().sessionManager.setActiveSession(new TwitterSession(1, "", "", "reader"));
        main.findViewById(R.id.btnTwShare).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        assertEquals(main.getString(R.string.twLoggedOut), MainScreenTest.dialogMessage());
        assertNull(TwitterCore.getInstance().sessionManager.getActiveSession());
    }

    @Test
    public void pinterestAndGooglePlus() throws Exception {
        MaiA main = AppStartTest.start();
        // Pinterest is reached by viewing an https URL, so its handler takes ACTION_VIEW with that
        // scheme.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        handler(main, "com.pinterest", view);
        IntentForResult r = share(main, R.id.btnPtShare);
        assertEquals("com.pinterest", r.intent.getPackage());
        Uri pin = r.intent.getData();
        // The pin URL carries the page in "url", the image URL with "1200" appended in "media",
        // and "#quotes" in "description".
        assertEquals("/pin/create/button/", pin.getPath());
        assertTrue(pin.getQueryParameter("url").startsWith("https://"));
        assertEquals(main.imageUrl + "1200", pin.getQueryParameter("media"));
        assertEquals("#quotes", pin.getQueryParameter("description"));
        answer(main, r, main.pinterestLabel);

        install(main, "com.google.android.apps.plus");
        r = share(main, R.id.btnGpShare);
        // Google+ is installed, but the share intent is addressed to the Google Play services
        // package.
        assertEquals("com.google.android.gms", r.intent.getPackage());
        assertEquals("#Inspiration #GoodMorning " + today(main) + " #quotes\nvia Quotes Alarm",
                r.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(r.intent.getStringExtra("com.google.android.apps.plus.CONTENT_URL").startsWith(LINK));
        answer(main, r, main.googlePlusLabel);
    }

    @Test
    public void instagram() throws Exception {
        MaiA main = AppStartTest.start();
        // Instagram is not installed yet, so the tap shows the igError dialog.
        main.findViewById(R.id.btnIgShare).performClick();
        idle(3);
        assertEquals(main.getString(R.string.igError), MainScreenTest.dialogMessage());

        // installed, but nothing takes the image: the system's chooser
        install(main, "com.instagram.android");
        // With activity checking on, starting an intent that no activity resolves fails, which
        // sends the app to the system chooser.
        shadowOf(main.getApplication()).checkActivities(true);
        handler(main, "android", new IntentFilter(Intent.ACTION_CHOOSER));
        IntentForResult r = share(main, R.id.btnIgShare);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        // The chooser wraps the send intent, which still targets Instagram.
        Intent send = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());

        handler(main, "com.instagram.android", new IntentFilter(Intent.ACTION_SEND, "image/*"));
        File image = new File(main.cacheDirPath, "igTemp");
        // The first attempt left the image file behind; deleting it shows that the next share
        // writes it again, which length() checks.
        assertTrue(image.delete());
        r = share(main, R.id.btnIgShare);
        assertEquals("com.instagram.android", r.intent.getPackage());
        assertEquals(Uri.fromFile(image), r.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(image.length() > 0);
        assertEquals(28, r.requestCode);
        answer(main, r, main.instagramLabel);
    }

    @Test
    public void categoryRow() throws Exception {
        // A session is set up front so the Twitter tap below opens the tweet dialog without a
        // login.
        TwitterCore.getInstance().sessionManager.setActiveSession(new TwitterSession(System.nanoTime(), "token", "", "reader"));
        MaiA main = AppStartTest.start();
        main.findViewById(R.id.btnQuotes).performClick();
        CategoryListActivity cats = Robolectric.buildActivity(CategoryListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppStartTest.settle(cats, R.id.counterTextView);
        ListView list = (ListView) cats.findViewById(R.id.list);
        // Taps the list row at position 1, passing its child view so the click has a view to act
        // on.
        list.performItemClick(list.getChildAt(1), 1, 1);
        BqA bqa = Robolectric.buildActivity(BqA.class, shadowOf(cats).getNextStartedActivity()).setup().get();
        AppStartTest.settle(bqa, R.id.btnFbShare);

        install(bqa, "com.facebook.katana");
        IntentForResult r = share(bqa, R.id.btnFbShare);
        // A category quote's text starts with "Quote " rather than the main screen's "Quote of the
        // day for ".
        assertTrue(bqa.quoteText.startsWith("Quote "));
        assertEquals("com.facebook.katana", r.intent.getPackage());
        assertTrue(r.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(LINK));
        shadowOf(bqa).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        idle(8);
        assertFalse(bqa.findViewById(R.id.mainLoaderView).isShown());
        // On this screen the highlight to clear is on clickedTextView rather than a fixed label.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bqa.clickedTextView.getBackground()).getColor());

        // a category's quote gets the category's hashtag
        bqa.findViewById(R.id.btnTwShare).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row's category hashtag replaces "#Inspiration #GoodMorning", followed by the day's
        // hashtag and "#quotes".
        assertEquals("#Happiness " + today(bqa) + " #quotes", ((TextView) dialog.findViewById(R.id.Message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        assertEquals("Tweeted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tweetLength() {
        TweetLengthCounter counter = new TweetLengthCounter();
        // every link counts 23, whatever its length
        assertEquals(4 + 23, counter.countChars("see https://example.com/a/very/long/path/to/a/page"));
        // "x " is 2 characters plus 23 for the short link.
        assertEquals(2 + 23, counter.countChars("x http://a.co"));
        // one character each: a composed accent, an emoji
        assertEquals(1, counter.countChars("e\u0301"));
        // A surrogate pair counts as one character.
        assertEquals(1, counter.countChars("\uD83D\uDE00"));
        // 24 are kept for the newline and the link
        String text = new String(new char[116]).replace('\0', 'x');
        // 116 plus the 24 kept is exactly 140, so one more character makes the text invalid.
        assertTrue(counter.isValid(text));
        assertFalse(counter.isValid(text + "x"));
        // A right-to-left override character makes even a short text invalid.
        assertFalse(counter.isValid("a\u202Eb"));
    }

    @Test
    public void hashtagOfDay() {
        MaiA main = AppStartTest.start();
        String[] days = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(main).edit();
        for (String day : days) {
            prefs.putString("hash" + day, "#" + day);
        }
        // "hashtweet" is stored along with the seven day keys, and a single commit writes them
        // all.
        prefs.putString("hashtweet", "#tweet").commit();
        String today = "#" + new SimpleDateFormat("EEE", Locale.US).format(new Date()).toLowerCase(Locale.US);
        assertEquals(today, main.shareHelper.getHashtagForToday());
        // a random quote gets no extra hashtag
        main.shareHelper.shareToTwitter(main.twitterLabel, "RD/2", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Unlike the main screen button, this text has no "#Inspiration #GoodMorning" and no
        // "#quotes".
        assertEquals(today + " #tweet", ((TextView) dialog.findViewById(R.id.Message)).getText().toString());
    }

    @Test
    public void instagramImage() {
        Bitmap quote = Bitmap.createBitmap(2160, 1620, Bitmap.Config.ARGB_8888);
        // The smaller of the two ratios wins: 1080/2160 is 0.5 and 1080/1620 is about 0.67, so 0.5
        // gives 1080 by 810.
        Bitmap scaled = SocialShareHelper.scaleBitmap(quote, 1080, 1080);
        assertEquals(1080, scaled.getWidth());
        assertEquals(810, scaled.getHeight());
        // 400/1000 is 0.4 and 100/500 is 0.2, so 0.2 gives 200 by 100.
        Bitmap wide = SocialShareHelper.scaleBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 400, 100);
        assertEquals(200, wide.getWidth());
        assertEquals(100, wide.getHeight());
        // A zero bound returns the same bitmap object unscaled.
        assertSame(quote, SocialShareHelper.scaleBitmap(quote, 0, 100));
        // one under the other, as wide as the wider, whichever comes first
        Bitmap stacked = SocialShareHelper.stackBitmapsVertically(scaled, wide);
        // The width is the wider of 1080 and 200, and the height is 810 plus 100.
        assertEquals(1080, stacked.getWidth());
        assertEquals(910, stacked.getHeight());
        // Swapping the order gives the same size.
        stacked = SocialShareHelper.stackBitmapsVertically(wide, scaled);
        assertEquals(1080, stacked.getWidth());
        assertEquals(910, stacked.getHeight());
    }
}
