/*
 * Drives MaiA, the main screen, through its features under Robolectric. It covers next-quote
 * rotation and its saved queue, how long a random quote stays, and copying with and without a
 * subscription. It also covers plan prices from the billing client, the rate and update prompts,
 * opened pushes, and the background fade on every screen. The static helpers here are also used by
 * other test classes. reset runs before and after each test, clearing shared static state, so
 * tests don't depend on their order.
 */
package com.caldatia.quotesalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** The main screen MaiA: quote of the day, next quote, copy, plans, rate and update prompts, pushes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The store address the update prompt opens, compared with the started intent's data.
     */
    static final String MARKET = "market://details?id=com.caldatia.quotesalarm";

    SharedPreferences prefs;

    @Before
    @After
    public void reset() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        BillingClient.reset();
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.server.clear();
        com.google.firebase.database.FirebaseDatabase.readError = null;
        // MaiA keeps the rating preferences of the first context it saw
        java.lang.reflect.Field irr = MaiA.class.getDeclaredField("irrPreferences");
        irr.setAccessible(true);
        irr.set(null, null);
    }

    static void idle() {
        // Moves the looper clock 500 ms and runs everything due in that span. Every click helper
        // ends with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Clicks the view that bears the text (the buttons without an id). */
    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, and
        // the first match is clicked. A missing view fails with an index error.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // performClick returns false when the view has no click listener, which fails the test
        // with the text as its message.
        assertTrue(text, found.get(0).performClick());
        idle();
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing was ever copied, which lets tests assert that a copy was
        // refused.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is closed.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Clicks Next n times, each time waiting for the quote; returns the keys shown. */
    static List<String> next(MaiA main, int n) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            click(main, "Next");
            AppStartTest.settle(main, R.id.controlsView);
            // quoteKey is read only after controlsView shows again, so each key is the quote that
            // click brought in.
            keys.add(main.quoteKey);
        }
        return keys;
    }

    @Test
    public void nextQuoteShowsEachRandomQuoteOnceAroundTheQueue() throws Exception {
        MaiA main = AppStartTest.start();
        List<String> keys = next(main, 7);
        // The first 6 of 7 keys are all different: each of the 6 random quotes once.
        assertEquals(6, new HashSet<>(keys.subList(0, 6)).size());
        for (String key : keys) {
            assertTrue(key, key.matches("RD/[1-6]"));
        }
        // The 7th key repeats the 1st, so the queue wrapped around.
        assertEquals(keys.get(0), keys.get(6));
        // the order is kept with each shown quote moved to the back
        assertEquals(keys.get(1).substring(3), new org.json.JSONArray(prefs.getString("sslRD", "")).get(0).toString());
    }

    @Test
    public void randomQuoteStaysTenMinutesThenTheDailyQuoteReturns() {
        org.robolectric.android.controller.ActivityController<MaiA> c = Robolectric.buildActivity(MaiA.class).setup();
        MaiA main = c.get();
        AppStartTest.settle(main, R.id.controlsView);
        String key = next(main, 1).get(0);
        for (int away : new int[]{5, 65}) {
            c.pause().stop();
            // Set after stop(), so the restart sees the screen as left 5 and then 65 minutes ago.
            main.lastStopDate = new Date(System.currentTimeMillis() - away * 60000L);
            c.restart().resume(); // restart() starts it too
            AppStartTest.settle(main, R.id.controlsView);
            // Within 10 minutes the random quote is kept; after 65 it is replaced.
            assertEquals("away " + away + " min", away < 10, key.equals(main.quoteKey));
        }
        // After the long absence, the quote of the day, keyed QD, shows again.
        assertTrue(main.quoteKey, main.quoteKey.startsWith("QD"));
    }

    @Test
    public void savedQueueTakesNewQuotesFirstAndStartsAfreshWhenQuotesGo() {
        // Four quotes saved against six present, so 5 and 6 are new.
        prefs.edit().putString("sslRD", "[3,1,2,4]").putInt("sinRD", 4).commit();
        List<String> keys = next(AppStartTest.start(), 6);
        // New quotes come first in either order, then the saved order 3,1,2,4.
        assertEquals(new HashSet<>(Arrays.asList("RD/5", "RD/6")), new HashSet<>(keys.subList(0, 2)));
        assertEquals(Arrays.asList("RD/3", "RD/1", "RD/2", "RD/4"), keys.subList(2, 6));
        // sinRD now records the 6 quotes counted.
        assertEquals(6, prefs.getInt("sinRD", 0));

        // Eight saved against six present: the saved order is discarded and each of the 6 shows
        // once.
        prefs.edit().putString("sslRD", "[8,7,6,5,4,3,2,1]").putInt("sinRD", 8).commit();
        MaiA main = Robolectric.buildActivity(MaiA.class).setup().get();
        AppStartTest.settle(main, R.id.controlsView);
        keys = next(main, 6);
        assertEquals(6, new HashSet<>(keys).size());
        assertTrue(keys.toString(), keys.toString().matches("\\[(RD/[1-6](, )?)+]"));
    }

    @Test
    public void subscriberCopiesShownQuoteOnAnAdlessScreen() {
        prefs.edit().putBoolean("usersub", true).commit();
        MaiA main = AppStartTest.start();
        // Subscribers get no Remove-ads label at all, not just a hidden one.
        assertNull(main.findViewById(R.id.RemoveAdsLabel));
        click(main, "Copy");
        // Before any Next, the shown quote is the quote of the day, whose copied text has its own
        // opening.
        assertTrue(clip(), clip().startsWith("Quote of the day for "));
        assertEquals(main.getString(R.string.copiedSuccess), dialogMessage());
        next(main, 1);
        click(main, "Copy");
        // quoteKey RD/n means quote n, and substring(3) drops the three-character prefix.
        assertEquals("Quote " + main.quoteKey.substring(3) + " of Random.", clip());
    }

    @Test
    public void othersGetSubscribePopupWhoseRewardedAdCopies() {
        MaiA main = AppStartTest.start();
        next(main, 1);
        click(main, "Copy");
        // Nothing is copied before the ad.
        assertNull(clip());
        assertTrue(main.findViewById(R.id.subscribePopup).isShown());
        assertEquals(main.getString(R.string.subscribeTextCopy), text(main, R.id.subscribeText));
        assertTrue(main.findViewById(R.id.btnSubscribe).isShown());
        click(main, R.id.btnWatchAd);
        // The subscription loader is hidden again once the ad has run.
        assertFalse(main.findViewById(R.id.subscriptionLoaderView).isShown());
        assertEquals("Quote " + main.quoteKey.substring(3) + " of Random.", clip());
        assertEquals(main.getString(R.string.copiedSuccess), dialogMessage());
    }

    @Test
    public void plansPurchaseEndsUnpaid() {
        // a purchase the account owns, whose signature no key here verifies
        BillingClient.addPurchase("subs", "inspiration", "{\"productId\":\"inspiration\"}", "c2lnbmF0dXJl");
        MaiA main = AppStartTest.start();
        click(main, R.id.RemoveAdsLabel);
        assertTrue(main.findViewById(R.id.subscribePopup).isShown());
        assertEquals(main.getString(R.string.subscribeTextAds), text(main, R.id.subscribeText));
        click(main, R.id.btnSubscribe);
        // With no products registered, the plans show these prices.
        assertEquals("$11.99 / year", text(main, R.id.happinessPrice));
        assertEquals("$7.99 / 6 months", text(main, R.id.inspirationPrice));
        assertEquals("$1.99 / month", text(main, R.id.motivationPrice));
        // Against 12 monthly payments of 1.99 (23.88), 11.99 is about 50% less. Against 6 payments
        // (11.94), 7.99 is about 33% less.
        assertEquals("You save 50%", text(main, R.id.happinessDiscount));
        assertEquals("You save 33%", text(main, R.id.inspirationDiscount));
        // Each card starts a purchase, and none of them marks the user as subscribed.
        for (int card : new int[]{R.id.happinessCardView, R.id.inspirationCardView, R.id.motivationCardView}) {
            click(main, card);
        }
        assertFalse(prefs.getBoolean("usersub", false));
        assertFalse(main.subscribed);
        // No success dialog appears after the unpaid purchases.
        assertNull(dialogMessage());
        assertTrue(main.findViewById(R.id.RemoveAdsLabel).isShown());
    }

    @Test
    public void plansShowStorePricesAndTheirDiscounts() {
        // Prices are in micros, so 20000000 is 20.00.
        BillingClient.addProduct(new com.android.billingclient.api.SkuDetails("happiness", "€20.00", 20000000, "EUR"));
        BillingClient.addProduct(new com.android.billingclient.api.SkuDetails("inspiration", "€12.00", 12000000, "EUR"));
        BillingClient.addProduct(new com.android.billingclient.api.SkuDetails("motivation", "€2.50", 2500000, "EUR"));
        MaiA main = AppStartTest.start();
        click(main, R.id.RemoveAdsLabel);
        click(main, R.id.btnSubscribe);
        assertEquals("€20.00", text(main, R.id.happinessPrice));
        assertEquals("€12.00", text(main, R.id.inspirationPrice));
        assertEquals("€2.50", text(main, R.id.motivationPrice));
        // 12 months of 2.50 = 30: a year for 20 saves 33%; half a year (15) for 12 saves 20%
        assertEquals("You save 33%", text(main, R.id.happinessDiscount));
        assertEquals("You save 20%", text(main, R.id.inspirationDiscount));
        // Each plan's cleaned number and currency are saved in the preferences under the plan
        // name.
        assertEquals("2.5", prefs.getString("motivationcleanPrice", ""));
        assertEquals("EUR", prefs.getString("happinesscurrency", ""));
    }

    @Test
    public void ratePromptStepsAfterDistinctDays() {
        SharedPreferences irr = irr();
        // Two days counted and a last start on an earlier day, so this start counts as the third
        // day, which reaches the threshold.
        irr.edit().putInt("daysUsedApp", 2).putString("lastAppStart", "2000-01-01").commit();
        MaiA main = AppStartTest.start();
        assertTrue(main.findViewById(R.id.irr_nudge_layout).isShown());
        assertEquals("Enjoying Quotes Alarm?", text(main, R.id.irr_nudge_text));
        click(main, R.id.irr_nudge_accept_btn);
        assertTrue(main.findViewById(R.id.irr_rate_layout).isShown());
        click(main, R.id.irr_rate_accept_btn);
        // The rate button opens the store page and records didRate.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.caldatia.quotesalarm", rate.getDataString());
        assertTrue(irr.getBoolean("didRate", false));
        // After rating, the prompt is removed from the layout, not just hidden.
        assertNull(main.findViewById(R.id.irr_nudge_layout));

        // Cleared and set to 3 days, which shows the prompt on create alone.
        irr.edit().clear().putInt("daysUsedApp", 3).commit();
        main = Robolectric.buildActivity(MaiA.class).setup().get();
        click(main, R.id.irr_nudge_decline_btn);
        assertTrue(main.findViewById(R.id.irr_feedback_layout).isShown());
        click(main, R.id.irr_feedback_accept_btn);
        // Feedback opens a mail intent, records didFeedback and counts the decline as one
        // dismissal.
        assertEquals("mailto:support@example.com", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(irr.getBoolean("didFeedback", false));
        assertEquals(1, irr.getInt("dismissCount", 0));
    }

    SharedPreferences irr() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.caldatia.quotesalarm.irr", Context.MODE_PRIVATE);
    }

    /** Whether a new main screen opens with the rate prompt, given the rating preferences. */
    boolean rateShown(int days, int dismissals, int daysSinceDismissal) {
        // lastDismissedAt is daysSinceDismissal days before today in yyyy-MM-dd, and empty when
        // there were no dismissals.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysSinceDismissal);
        String dismissed = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
        irr().edit().clear().putInt("daysUsedApp", days).putInt("dismissCount", dismissals)
                .putString("lastDismissedAt", dismissals > 0 ? dismissed : "").commit();
        // Only create() runs, so the prompt's presence in the layout decides the answer, not its
        // visibility.
        MaiA main = Robolectric.buildActivity(MaiA.class).create().get();
        return main.findViewById(R.id.irr_nudge_layout) != null;
    }

    @Test
    public void ratePromptWaitsForDaysAndPostponesAfterDismissal() {
        // With the default thresholds the prompt needs 3 days, waits 7 days after a dismissal, and
        // is not shown after 3 dismissals.
        assertFalse(rateShown(2, 0, 0));
        assertTrue(rateShown(3, 0, 0));
        assertFalse(rateShown(3, 1, 6));
        assertTrue(rateShown(3, 1, 7));
        assertFalse(rateShown(3, 3, 30));
        // the thresholds the remote config gave, kept in the preferences
        prefs.edit().putInt("irrDistinctDays", 5).putInt("irrPostponeDays", 1).putInt("irrMaxCount", 9).commit();
        // These are thresholds 5, 1 and 9 read from the preferences. 4 days is too few, while 5
        // days with 8 of 9 dismissals, the last 1 day ago, shows the prompt.
        assertFalse(rateShown(4, 0, 0));
        assertTrue(rateShown(5, 8, 1));
    }

    @Test
    public void updatePromptWhenRemoteConfigAsks() {
        // Put in the remote config server map, which the next fetch reads.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.server.put("rcUpdate", "true");
        // the first start fetches and activates what the server holds, the next one shows it
        Robolectric.buildActivity(MaiA.class).setup();
        idle();
        MaiA main = Robolectric.buildActivity(MaiA.class).setup().get();
        // The error text and retry button are reused for the update message and its Update button.
        assertEquals("A new version of Quotes Alarm is available.", text(main, R.id.errorTextView));
        assertTrue(main.findViewById(R.id.errorTextView).isShown());
        assertEquals("Update", text(main, R.id.btnRetry));
        click(main, R.id.btnRetry);
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
        // Opening the quotes shows the same message as a dialog, whose positive button also opens
        // the store.
        click(main, R.id.btnQuotes);
        assertEquals("A new version of Quotes Alarm is available.", dialogMessage());
        assertTrue(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick());
        idle();
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Opens a push with the given data, to the main screen in front or, if null, a new one; returns the categories screen that MaiA then opens. */
    static Activity openPush(MaiA main, String key, String value) throws Exception {
        // The notification's additional data is a one-key JSON object, and opening it makes the
        // app start MaiA.
        com.onesignal.OneSignal.openNotification(new JSONObject().put(key, value));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaiA.class.getName(), intent.getComponent().getClassName());
        if (main == null) {
            main = Robolectric.buildActivity(MaiA.class, intent).setup().get();
        } else {
            // singleTop: the running MaiA gets the intent
            main.onNewIntent(intent);
        }
        // MaiA then starts the category list for the push.
        Intent categories = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), categories.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(CategoryListActivity.class, categories).setup().get();
        // Eight half-second idles give the list four seconds of looper time for its delayed load
        // and the push's follow-up.
        for (int i = 0; i < 8; i++) {
            idle();
        }
        return list;
    }

    @Test
    public void openedPushOpensItsCategoryOrTheCategories() throws Exception {
        // The same push is tried with no MaiA running and with one already shown.
        for (MaiA main : new MaiA[] {null, AppStartTest.start()}) {
            // signalKey 1 leads to HP, and signalStatus is cleared once the push is handled.
            Activity list = openPush(main, "signalKey", "1");
            Intent quotes = shadowOf(list).getNextStartedActivity();
            assertEquals(BqA.class.getName(), quotes.getComponent().getClassName());
            assertEquals("HP", quotes.getStringExtra("EXTRA_ID"));
            assertFalse(prefs.getBoolean("signalStatus", true));
        }

        // A signalSpecial push opens the list but no category.
        Activity list = openPush(null, "signalSpecial", "x");
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(prefs.getBoolean("signalStatus", true));
    }

    /** Each screen's background fade ends when the screen is destroyed: the view keeps what it shows. */
    @Test
    public void backgroundFadesEndWithTheirScreens() {
        Context app = RuntimeEnvironment.getApplication();
        Intent quotes = new Intent(app, BqA.class).putExtra("EXTRA_ID", "HP").putExtra("EXTRA_NAME", "Happiness").putExtra("EXTRA_NUM", 5);
        Intent editor = new Intent(app, ConfigureAlarmActivity.class).putExtra("alarmNo", "new");
        Intent sounds = new Intent(app, StA.class).putExtra("Tone", "Acoustic");
        Activity[] screens = {AppStartTest.start(), Robolectric.buildActivity(CategoryListActivity.class).setup().get(),
                Robolectric.buildActivity(BqA.class, quotes).setup().get(), Robolectric.buildActivity(CaA.class).setup().get(),
                Robolectric.buildActivity(SettingsActivity.class).setup().get(), Robolectric.buildActivity(StA.class, sounds).setup().get(),
                Robolectric.buildActivity(WuA.class).setup().get(), Robolectric.buildActivity(ConfigureAlarmActivity.class, editor).setup().get()};
        // Parallel to screens: views[i] is the view whose background fades on screens[i], so the
        // two arrays must stay in step.
        int[] views = {R.id.mainScreenHeader, R.id.catListHeader, R.id.catListHeader, R.id.theBacImage,
                android.R.id.list, R.id.sndImageView, R.id.theBacImage, R.id.cfgImageView};
        for (int i = 0; i < screens.length; i++) {
            idle();
            View view = screens[i].findViewById(views[i]);
            android.graphics.drawable.Drawable shown = view.getBackground();
            // The fade is a TransitionDrawable set as the view's background.
            assertTrue(shown instanceof android.graphics.drawable.TransitionDrawable);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screens[i]);
            // 9 s of looper time lets any pending fade step run, and the background must remain
            // the same drawable object.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertSame(screens[i].getLocalClassName(), shown, view.getBackground());
        }
    }
}
