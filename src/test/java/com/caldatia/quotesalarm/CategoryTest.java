/*
 * Exercises the category screens end to end under Robolectric. It covers the list with its counts,
 * new labels and lock, and a category's quotes with their ad rows and remembered order. It also
 * covers a locked category's subscription, key and rewarded-ad offers, and keys earned from
 * referrals through sign-in and shared links. Activities are built through the helpers at the
 * bottom, which wait for the delayed load before returning. Quote lists are read back as adapter
 * items, where each quote is its number and 0 is an ad row.
 */
package com.caldatia.quotesalarm;

import static com.caldatia.quotesalarm.MainScreenTest.clip;
import static com.caldatia.quotesalarm.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Categories, a category's quotes, locked categories and keys from referrals. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * The app's default preferences. Tests write saved orders, counters and flags here before
     * building a screen, so the screen reads them on load.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void quotesButtonAndSwipeOpenCategoriesWithTheirMarks() {
        MaiA main = AppStartTest.start();
        // A right-to-left fling from x 300 to 40 over the main content opens the categories, just
        // as the Quotes button does.
        swipe(main.findViewById(R.id.content), 300, 40);
        assertEquals(CategoryListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        View quotes = main.findViewById(R.id.btnQuotes);
        quotes.performClick();
        CategoryListActivity cats = categories(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) cats.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // In this data row 0 holds 6 quotes, row 1 (HP) 5 and row 2 (CO) 4, and only row 2 is
        // locked.
        String[] counts = {"6", "5", "4"};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(counts[i], ((TextView) row.findViewById(R.id.counterTextView)).getText().toString());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.lockImgView).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.newLabel).getVisibility()); // shown for the first time
        }
        // Rows from row() are fresh views not attached to the list, so the loader is taken from
        // the list's own first child to see Picasso finish.
        View loader = list.getChildAt(0).findViewById(R.id.progressBar);
        AppStartTest.waitFor(() -> loader.getVisibility() == View.GONE); // until Picasso has loaded the image
        // next time only a category with more quotes than when last opened is new
        prefs.edit().putInt("catnumHP", 4).putInt("catnumCO", 4).commit();
        quotes.performClick();
        list = (ListView) categories(shadowOf(main).getNextStartedActivity()).findViewById(R.id.list);
        // INVISIBLE rather than GONE, so the label still takes its space in the row.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.newLabel).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.newLabel).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.newLabel).getVisibility());
    }

    @Test
    public void freeCategoryListsItsQuotesInRememberedOrderWithAdRowsAndCopy() {
        // sinHP matches HP's 5 quotes, so no quote counts as new and the saved order is used as it
        // stands.
        prefs.edit().putString("sslHP", "[4,2,5,3,1]").putInt("sinHP", 5).commit();
        CategoryListActivity cats = categories(null);
        ListView list = (ListView) cats.findViewById(R.id.list);
        // Row 1 is HP, and the activity started from the click carries its id.
        list.performItemClick(row(list, 1), 1, 1);
        Intent intent = shadowOf(cats).getNextStartedActivity();
        assertEquals("HP", intent.getStringExtra("EXTRA_ID"));
        BqA bqa = quotes(intent);
        // The saved order 4,2,5,3,1, with an ad row (0) inserted after the third quote.
        assertEquals(Arrays.asList(4, 2, 5, 0, 3, 1), items(bqa));
        ListView quoteList = (ListView) bqa.findViewById(R.id.list);
        // an ad row between them, holding the loaded ad
        assertEquals(1, ((ViewGroup) row(quoteList, 3).findViewById(R.id.adViewContainer)).getChildCount());
        // the first quote was seen: it goes to the back of the remembered order
        assertEquals("[2,5,3,1,4]", prefs.getString("sslHP", ""));
        // copy without a subscription: the popup, whose rewarded ad copies the row's text
        quoteList.getChildAt(0).findViewById(R.id.btnCopyText).performClick();
        // The copy click shows the popup instead of copying, so the test waits for the popup
        // before reading its text.
        AppStartTest.settle(bqa, R.id.subscribePopup);
        assertEquals(bqa.getString(R.string.subscribeTextCopy), text(bqa, R.id.subscribeText));
        assertEquals(View.VISIBLE, bqa.findViewById(R.id.btnWatchAd).getVisibility());
        bqa.findViewById(R.id.btnWatchAd).performClick();
        // The rewarded ad finishes on the looper, and only then is row 0's quote, number 4,
        // copied.
        idle();
        assertEquals("Quote 4 of Happiness.", clip());
        // a subscriber copies at once and sees no ad rows
        prefs.edit().putBoolean("usersub", true).commit();
        // Reopened with the subscription flag. The saved order has moved on since, so the copied
        // text is checked against whatever row 0 now holds.
        bqa = quotes(intent);
        assertFalse(items(bqa).contains(0));
        ((ListView) bqa.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.btnCopyText).performClick();
        idle();
        assertEquals("Quote " + items(bqa).get(0) + " of Happiness.", clip());
        // No popup is shown for a subscriber.
        assertFalse(bqa.findViewById(R.id.subscribePopup).isShown());
    }

    @Test
    public void lockedCategoryOffersSubscriptionKeyAndRewardedAd() {
        // Clears purchases and products registered by earlier tests, so this test's purchase
        // starts from an empty billing state.
        com.android.billingclient.api.BillingClient.reset();
        CategoryListActivity cats = categories(null);
        ListView list = (ListView) cats.findViewById(R.id.list);
        // Clicking the locked row opens nothing and shows the popup, headed with the category
        // name.
        list.performItemClick(row(list, 2), 2, 2);
        assertNull(shadowOf(cats).getNextStartedActivity());
        assertTrue(cats.findViewById(R.id.subscribePopup).isShown());
        assertEquals("Courage" + cats.getString(R.string.subscribeHeading), text(cats, R.id.subscribeHead));
        // subscribe: the plans, whose purchase ends unpaid
        cats.findViewById(R.id.btnSubscribe).performClick();
        assertTrue(cats.findViewById(R.id.happinessCardView).isShown());
        // The purchase doesn't complete as paid: the subscription flag stays false and the list
        // stays open.
        cats.findViewById(R.id.happinessCardView).performClick();
        idle();
        assertFalse(prefs.getBoolean("usersub", false));
        assertFalse(cats.isFinishing());
        // no keys: a rewarded ad, after which the category opens once with one quote
        list.performItemClick(row(list, 2), 2, 2);
        // With no keys, the use-key button becomes a watch-ad button.
        assertEquals(cats.getString(R.string.watchAd), text(cats, R.id.btnUseKey));
        cats.findViewById(R.id.btnUseKey).performClick();
        idle();
        // The ad-gated open passes EXTRA_AD. The list it opens holds one quote and one ad row, and
        // the category stays locked.
        Intent intent = shadowOf(cats).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("EXTRA_AD", false));
        BqA once = quotes(intent);
        assertEquals(2, items(once).size());
        assertEquals(0, (int) items(once).get(1));
        assertFalse(prefs.getBoolean("catkCO", false));
        // a key from a referral unlocks the category for good
        credits(1);
        cats = categories(null);
        list = (ListView) cats.findViewById(R.id.list);
        // One credit and no keys used yet gives one key.
        assertEquals("1", text(cats, R.id.keyCounter));
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(cats.getString(R.string.singleKeyPromptText), text(cats, R.id.useKeyText));
        // Using the key stores catkCO and counts one used key in ttlUC. The counter drops to 0 and
        // the lock disappears without rebuilding the list.
        cats.findViewById(R.id.btnUseKey).performClick();
        assertTrue(prefs.getBoolean("catkCO", false));
        assertEquals(1, prefs.getInt("ttlUC", 0));
        assertEquals("0", text(cats, R.id.keyCounter));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.lockImgView).getVisibility());
        list.performItemClick(row(list, 2), 2, 2);
        intent = shadowOf(cats).getNextStartedActivity();
        assertEquals("CO", intent.getStringExtra("EXTRA_ID"));
        // An unlocked category opens without the ad flag.
        assertFalse(intent.getBooleanExtra("EXTRA_AD", true));
    }

    @Test
    public void keysFromReferralsSignInInviteAndCopyLink() {
        // 3 credits less the 1 key already used leaves 2.
        credits(3);
        prefs.edit().putInt("ttlUC", 1).commit();
        CategoryListActivity cats = categories(null);
        assertEquals("2", text(cats, R.id.keyCounter));
        // Sign-in through the invite sets prefLogin and records the account's email as the
        // identity in the branch_referral preferences.
        signIn(cats);
        assertEquals(cats.getString(R.string.sendInvitesHeading), text(cats, R.id.subscribeHead));
        assertTrue(cats.findViewById(R.id.sendInviteTextMid).isShown());
        assertTrue(prefs.getBoolean("prefLogin", false));
        assertEquals("ann@example.com", branch().getString("identity", ""));
        // the share sheet and the copied link carry the referral link
        cats.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, and the actual send intent is its EXTRA_INTENT.
        Intent send = shadowOf(cats).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String sent = send.getStringExtra(Intent.EXTRA_TEXT);
        cats.findViewById(R.id.btnCopyLink).performClick();
        // The link is built and copied on the looper, so it is read only after idling.
        idle();
        String link = clip();
        assertTrue(link, link.startsWith(ShareTest.LINK));
        // The shared text ends with the same link the copy button put on the clipboard.
        assertTrue(sent, sent.endsWith(link));
        // signed in, invite shows the invite texts at once
        cats = categories(null);
        ListView list = (ListView) cats.findViewById(R.id.list);
        list.performItemClick(row(list, 2), 2, 2);
        // Once signed in, invite goes straight to the share views without the sign-in button.
        cats.findViewById(R.id.btnInvite).performClick();
        assertTrue(cats.findViewById(R.id.btnShare).isShown());
        assertFalse(cats.findViewById(R.id.sign_in_button).isShown());
    }

    @Test
    public void referralLinkOpensTheAppAndGivesItsMakerAKey() {
        Context app = RuntimeEnvironment.getApplication();
        CategoryListActivity cats = categories(null);
        signIn(cats);
        cats.findViewById(R.id.btnCopyLink).performClick();
        idle();
        String link = clip();
        cats.signOut(null); // the Sign out button's onClick
        idle();
        assertFalse(prefs.getBoolean("prefLogin", true));
        // another user opens the link: the phone starts the app with it
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The link resolves through the manifest's intent filters to the splash activity, as a
        // browser tap would.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        MaiA main = Robolectric.buildActivity(MaiA.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        // Opening the link through the splash and MaiA records exactly one referral action.
        assertEquals(1, actions("special_referral"));
        // Recreating MaiA with the same intent must not record the referral a second time.
        main.recreate();
        idle();
        assertEquals(1, actions("special_referral"));
        // the maker signs in again: one key, which unlocks a locked category
        cats = categories(null);
        // The maker's credit doesn't show yet: the counter stays 0 until the maker signs in again.
        assertEquals("0", text(cats, R.id.keyCounter));
        signIn(cats);
        idle();
        assertEquals("1", text(cats, R.id.keyCounter));
        ListView list = (ListView) cats.findViewById(R.id.list);
        list.performItemClick(row(list, 2), 2, 2);
        cats.findViewById(R.id.btnUseKey).performClick();
        assertTrue(prefs.getBoolean("catkCO", false));
    }

    // rules

    @Test
    public void quoteOrderKeepsTheSavedOrderPutsNewQuotesFirstAndMovesSeenBack() {
        // With the subscriber flag, quote lists hold no ad rows and every item is a quote number.
        prefs.edit().putBoolean("usersub", true).commit();
        // nothing saved: each quote once, in random order
        List<Integer> order = items(quotes(quotesIntent("HP", 5, false)));
        assertEquals(5, order.size());
        assertTrue(order.containsAll(Arrays.asList(1, 2, 3, 4, 5)));
        // two quotes added since: those first, then the saved order
        prefs.edit().putString("sslHP", "[3,1,2]").putInt("sinHP", 3).commit();
        // sinHP is 3 against 5 quotes, so 4 and 5 are new and come first in random order, ahead of
        // 3,1,2.
        order = items(quotes(quotesIntent("HP", 5, false)));
        assertEquals(Arrays.asList(3, 1, 2), order.subList(2, 5));
        assertTrue(order.subList(0, 2).containsAll(Arrays.asList(4, 5)));
        // The first shown quote moves to the back of the saved list. If the order was 4,5,3,1,2,
        // the saved list becomes [5,3,1,2,4].
        assertEquals("[" + order.get(1) + ",3,1,2," + order.get(0) + "]", prefs.getString("sslHP", ""));
        // fewer quotes than saved: a fresh order of those left
        prefs.edit().putString("sslHP", "[7,6,5,4,3,2,1]").putInt("sinHP", 7).commit();
        // Seven saved against five present: the saved order is dropped and a fresh one made.
        order = items(quotes(quotesIntent("HP", 5, false)));
        assertEquals(5, order.size());
        assertTrue(order.containsAll(Arrays.asList(1, 2, 3, 4, 5)));
    }

    @Test
    public void adRowsFollowTheFirstPositionAndSpacing() {
        // firstAdPosition 1 and itemsBetweenAds 2 put an ad after quote 1 and then after every 2
        // quotes, giving 1,0,2,3,0,4,5,0,6.
        prefs.edit().putString("sslRD", "[1,2,3,4,5,6]").putInt("sinRD", 6)
                .putInt("firstAdPosition", 1).putInt("itemsBetweenAds", 2).commit();
        ActivityController<BqA> rd = Robolectric.buildActivity(BqA.class, quotesIntent("RD", 6, false)).setup();
        AppStartTest.settle(rd.get(), R.id.btnCopyText);
        assertEquals(Arrays.asList(1, 0, 2, 3, 0, 4, 5, 0, 6), items(rd.get()));
        rd.recreate(); // the same rows again, not a second set of ad rows
        AppStartTest.settle(rd.get(), R.id.btnCopyText);
        assertEquals(Arrays.asList(1, 0, 2, 3, 0, 4, 5, 0, 6), items(rd.get()));
        // With 3 and 4, the first ad follows quote 3. The next would follow quote 7, past the last
        // of 6, so only one ad row appears.
        prefs.edit().putString("sslRD", "[1,2,3,4,5,6]").putInt("firstAdPosition", 3).putInt("itemsBetweenAds", 4).commit();
        assertEquals(Arrays.asList(1, 2, 3, 0, 4, 5, 6), items(quotes(quotesIntent("RD", 6, false))));
        // ads set to purchased removes the ad rows altogether.
        prefs.edit().putString("sslRD", "[1,2,3,4,5,6]").putString("ads", "purchased").commit();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), items(quotes(quotesIntent("RD", 6, false))));
        // left before the first snapshot came, then back: the quotes still load
        rd = Robolectric.buildActivity(BqA.class, quotesIntent("RD", 6, false)).create().start().resume().pause().stop();
        idle();
        // The loader stays up while the screen is stopped.
        assertEquals(View.VISIBLE, rd.get().findViewById(R.id.loaderLayout).getVisibility());
        rd.restart().start().resume().visible();
        // Coming back must still load the quotes and hide the loader.
        AppStartTest.settle(rd.get(), R.id.btnCopyText);
        assertEquals(View.GONE, rd.get().findViewById(R.id.loaderLayout).getVisibility());
    }

    @Test
    public void keysLeftAreCreditsLessKeysUsed() {
        // 5 credits already counted and 2 keys used.
        prefs.edit().putInt("ttlSC", 5).putInt("ttlUC", 2).commit();
        credits(4); // fewer credits than already counted change nothing
        CategoryListActivity cats = categories(null);
        // Keys left = the larger of stored ttlSC and the credits, minus ttlUC. Here the 4 credits
        // lose to ttlSC 5, so 5 - 2 = 3.
        assertEquals("3", text(cats, R.id.keyCounter));
        ListView list = (ListView) cats.findViewById(R.id.list);
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(cats.getString(R.string.keysPromptTextFormer) + 3 + cats.getString(R.string.keysPromptTextLatter),
                text(cats, R.id.useKeyText));
        assertEquals(cats.getString(R.string.useKey), text(cats, R.id.btnUseKey));
        // 7 credits exceed the stored 5, so ttlSC becomes 7 and keys left become 7 - 2 = 5.
        credits(7);
        cats = categories(null);
        assertEquals("5", text(cats, R.id.keyCounter));
        assertEquals(7, prefs.getInt("ttlSC", 0));
        // all used and ads removed: neither a key nor an ad is offered
        prefs.edit().putInt("ttlUC", 7).putString("ads", "purchased").commit();
        cats = categories(null);
        list = (ListView) cats.findViewById(R.id.list);
        assertEquals("0", text(cats, R.id.keyCounter));
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(View.GONE, cats.findViewById(R.id.btnUseKey).getVisibility());
        assertTrue(cats.findViewById(R.id.btnSubscribe).isShown());
        // a subscriber needs no keys
        prefs.edit().putBoolean("usersub", true).commit();
        // A subscriber doesn't see the key counter at all.
        assertEquals(View.GONE, categories(null).findViewById(R.id.keyCounterView).getVisibility());
    }

    // helpers

    private static CategoryListActivity categories(Intent intent) {
        CategoryListActivity cats = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        // The list appears after a delay posted on the main looper. Moving the clock 2 s lets that
        // delay run before waiting for the first row's counter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list's delay
        AppStartTest.settle(cats, R.id.counterTextView);
        return cats;
    }

    private static Intent quotesIntent(String id, int num, boolean fromAd) {
        // These are the extras a category click passes to BqA: id, display name, quote count and
        // whether it was opened from a rewarded ad.
        return new Intent(RuntimeEnvironment.getApplication(), BqA.class).putExtra("EXTRA_ID", id)
                .putExtra("EXTRA_NAME", id).putExtra("EXTRA_NUM", num).putExtra("EXTRA_AD", fromAd);
    }

    private static BqA quotes(Intent intent) {
        BqA bqa = Robolectric.buildActivity(BqA.class, intent).setup().get();
        // Waits for the first row's copy button, then 100 ms more so the list lays out its rows
        // and getChildAt finds them.
        AppStartTest.settle(bqa, R.id.btnCopyText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list's layout
        return bqa;
    }

    private static List<Integer> items(BqA bqa) {
        Adapter adapter = ((ListView) bqa.findViewById(R.id.list)).getAdapter();
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a quote number, with 0 for an ad row.
            items.add((Integer) adapter.getItem(i));
        }
        return items;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row that isn't attached to the list.
        // Callers therefore check getVisibility rather than isShown.
        return list.getAdapter().getView(position, null, list);
    }

    /** Ann signs in from the invite of a locked category, with the sign-in stand-in's result. */
    private static void signIn(CategoryListActivity cats) {
        ListView list = (ListView) cats.findViewById(R.id.list);
        // Row 2, the locked category, opens the popup whose invite button leads to sign-in.
        list.performItemClick(row(list, 2), 2, 2);
        cats.findViewById(R.id.btnInvite).performClick();
        assertTrue(cats.findViewById(R.id.sign_in_button).isShown());
        cats.findViewById(R.id.sign_in_button).performClick();
        // The sign-in request started for a result is answered by hand through receiveResult.
        Intent signIn = shadowOf(cats).getNextStartedActivityForResult().intent;
        // The subject includes the nanosecond clock, so each call signs in with a different
        // subject.
        String claims = "{\"sub\":\"g" + System.nanoTime() + "\",\"name\":\"Ann Lee\",\"email\":\"ann@example.com\"}";
        // A three-part token whose middle part is the claims, base64url-encoded without padding.
        String token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes()) + ".sig";
        shadowOf(cats).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", "g1")
                .putExtra("idToken", token).putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee"));
        // Sign-in is done once the invite texts show.
        AppStartTest.settle(cats, R.id.sendInviteTextTop);
    }

    /** The referral credits the Branch stand-in holds for this user. */
    private static void credits(int credits) {
        // commit writes synchronously, so the next screen built reads the new credits.
        branch().edit().putInt("credits", credits).commit();
    }

    private static SharedPreferences branch() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("branch_referral", 0);
    }

    private static int actions(String action) {
        String all = branch().getString("actions", "");
        // Counts occurrences of the quoted action name. Splitting with limit -1 keeps trailing
        // empty pieces, so n matches always give n + 1 pieces. No match, including the empty
        // default, gives 1 piece and so 0.
        return all.split("\"action\":\"" + action + "\"", -1).length - 1;
    }

    private static void idle() {
        // Runs only what is due now, without moving the clock, unlike MainScreenTest's idle, which
        // advances 500 ms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fast horizontal fling on the view, from x1 to x2. */
    private static void swipe(View view, float x1, float x2) {
        // Down at x1, a move to the midpoint 20 ms later and up at x2 at 40 ms, all at y 10. From
        // 300 to 40 that is 260 px in 40 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 10, 0));
    }
}
