/*
 * Drives the app's launch under Robolectric the way a phone does. The splash activity is built,
 * the intent it starts is checked to target MaiA, and that intent is used to build MaiA. The main
 * looper then runs until a chosen view is shown. start, waitFor and settle are shared with the
 * other test classes, which use them to open the main screen or to wait on any activity. Tests
 * that set a static failure field on the database or Play-services classes reset it in finally,
 * since the field outlives the test.
 */
package com.caldatia.quotesalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The app's start as a phone runs it: SplashActivity from the manifest, then MaiA. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity and the MaiA it opens, and waits for today's quote. */
    static MaiA start() {
        return start(R.id.controlsView);
    }

    /** The same, waiting for the view to show. */
    static MaiA start(int shownId) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MaiA.class.getName(), next.getComponent().getClassName());
        // Building MaiA from the splash's own intent carries over whatever extras the splash put
        // on it, as a real launch would.
        MaiA main = Robolectric.buildActivity(MaiA.class, next).setup().get();
        settle(main, shownId);
        return main;
    }

    /** Runs the main looper (Picasso and the stand-ins post to it) with the clock moving until done, or fails after 10 s. */
    static void waitFor(BooleanSupplier done) {
        // Each pass moves the looper clock 100 ms and runs what falls due, then sleeps 50 ms of
        // real time so work on background threads can finish. 200 passes give 20 s of looper time
        // and about 10 s of wall time before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the test then fails as a timeout.
                break;
            }
        }
        fail("not done in 10 s");
    }

    /** Waits until the view shows. */
    static void settle(android.app.Activity activity, int viewId) {
        // Both lookups are needed because the view may not be inflated yet. isShown also requires
        // every ancestor to be visible, so a view inside a hidden layout doesn't count.
        waitFor(() -> activity.findViewById(viewId) != null && activity.findViewById(viewId).isShown());
    }

    @Test
    public void startShowsTodaysQuote() {
        MaiA main = start();
        ImageView image = (ImageView) main.findViewById(R.id.qotdImage);
        assertTrue(main.findViewById(R.id.controlsView).isShown());
        // The quote image has a drawable only once Picasso has delivered it.
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, main.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.errorTextView).getVisibility());
        // Prints the screen's visible content to the test output for reading; it asserts nothing.
        print(main.getWindow().getDecorView(), "");
    }

    @Test
    public void failedReadShowsRetryWhichLoadsTheQuote() {
        // Set before start so MaiA's first read fails and the screen settles on the retry button
        // instead of the quote.
        com.google.firebase.database.FirebaseDatabase.readError = "Permission denied";
        try {
            MaiA main = start(R.id.btnRetry);
            assertTrue(main.findViewById(R.id.btnRetry).isShown());
            assertTrue(main.findViewById(R.id.errorTextView).isShown());
            // Cleared before the click so the retried read succeeds.
            com.google.firebase.database.FirebaseDatabase.readError = null;
            assertTrue(main.findViewById(R.id.btnRetry).performClick());
            settle(main, R.id.controlsView);
            assertTrue(main.findViewById(R.id.controlsView).isShown());
            assertEquals(View.GONE, main.findViewById(R.id.btnRetry).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.errorTextView).getVisibility());
        } finally {
            // Cleared again here in case an assertion failed first, since the static field would
            // otherwise make the next test's read fail.
            com.google.firebase.database.FirebaseDatabase.readError = null;
        }
    }

    @Test
    public void missingPlayServicesEndTheSplashOrStartMaiAOnceResolved() {
        com.google.android.gms.common.GoogleApiAvailability.status = 2; // an update is required
        try {
            SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Cancelling the Play-services dialog must finish the splash without starting
            // anything.
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cancelled.isFinishing());

            // A second splash, where the dialog's positive button starts the resolution for a
            // result.
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult update = shadowOf(splash.get()).getNextStartedActivityForResult();
            // The status is set to success before the result comes back, and the result itself is
            // RESULT_CANCELED. So MaiA is expected to start from the availability seen now,
            // whatever the result code.
            com.google.android.gms.common.GoogleApiAvailability.status = 0;
            shadowOf(splash.get()).receiveResult(update.intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MaiA.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            com.google.android.gms.common.GoogleApiAvailability.status = 0;
        }
    }

    /** Prints the shown views, their ids and texts: what the screen shows. */
    static void print(View v, String indent) {
        // A hidden view's whole subtree is skipped.
        if (!v.isShown()) {
            return;
        }
        // Only ids in the app package (top byte 0x7f) get a name. Unset ids and framework ids
        // print none.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String image = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? " [image]" : "";
        // Views with no id, text or image to show are left out, but their children are still
        // visited.
        if (!id.isEmpty() || !text.isEmpty() || !image.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + text + image);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
