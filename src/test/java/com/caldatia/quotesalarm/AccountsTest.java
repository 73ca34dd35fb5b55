/*
 * Robolectric tests that drive the real activities against BufferServer and check what it recorded
 * in lastCreate. Each test gets a freshly started server that is stopped afterwards. They cover
 * Buffer sign-in through BoA and the posted form, dropping a refused token, logging out of Twitter
 * and Buffer, the Google and Facebook invite flows, and which address the support, terms and
 * privacy pages load. Screens are reached as a user would, through fromSettings, and toasts that
 * follow background work are awaited with waitForToast.
 */
package com.caldatia.quotesalarm;

import static com.caldatia.quotesalarm.AppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caldatia.quotesalarm.buffer.BufferServer;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buffer, connected accounts, invites and the settings' pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountsTest.TextToast.class)
public class AccountsTest {
    /** A text toast has its message view, as on a phone for an app that targets SDK 28. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Built through ShadowToast so getTextOfLatestToast still sees it; the added TextView
            // with android.R.id.message holds the same text for code that looks that view up.
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            view.setId(android.R.id.message);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }

    /**
     * The application's default preferences, where the tests put or remove the Buffer token and
     * the page addresses.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        BufferServer.start();
        // Cleared before each test, so a null here means this test posted nothing.
        BufferServer.lastCreate = null;
    }

    @After
    public void stopServer() {
        // Runs even when a test fails, so no server is left running into the next test.
        BufferServer.stop();
    }

    static void waitForToast(String text) {
        // Polls through AppStartTest.waitFor until the newest toast has exactly this text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the settings, taps the entry that starts cls and starts the activity it asks for. */
    static Activity fromSettings(Class<? extends Activity> cls) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs what setup posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Entries without an intent are skipped by the null check; every entry whose intent
            // targets cls is clicked, and the assert below checks the first activity started.
            if (item instanceof Preference && ((Preference) item).getIntent() != null
                    && cls.getName().equals(((Preference) item).getIntent().getComponent().getClassName())) {
                list.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Built with the very intent that settings produced, so its extras match a real launch.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps "Buffer" in the dialog the share opened. */
    static AlertDialog confirmBuffer() {
        // Expects the share to have opened a dialog already; its positive button is the Buffer
        // action.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void bufferSignsInThenPostsTheQuoteWithItsLink() throws Exception {
        MaiA main = AppStartTest.start();
        // With no token, the share tap must start BoA for a result.
        prefs.edit().remove("access_token").commit();
        main.findViewById(R.id.btnBfShare).performClick();
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BoA.class.getName(), signIn.intent.getComponent().getClassName());
        BoA boa = Robolectric.buildActivity(BoA.class, signIn.intent).setup().get();
        WebView web = (WebView) boa.findViewById(R.id.oauthWebView);
        // The browser's part: the authorize page sends it back to the callback with a code.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Without following redirects the 302 and its Location header stay visible.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith(main.getString(R.string.cab) + "?code="));
        // true means the client takes over the callback instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        // The code-for-token exchange ends asynchronously, so the test waits for BoA to finish.
        waitFor(boa::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(boa).getResultCode());
        // Delivers BoA's result to MaiA as the system would; afterwards a token must be stored and
        // the Buffer dialog open.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(boa).getResultIntent());
        assertTrue(prefs.getString("access_token", "").length() > 0);

        // The dialog as it opens: default profiles, queued.
        AlertDialog first = confirmBuffer();
        // This toast follows the finished post, so lastCreate is filled once it shows.
        waitForToast(main.getString(R.string.bfOneMorePost));
        Map<String, List<String>> form = BufferServer.lastCreate;
        String link = form.get("media[link]").get(0);
        assertTrue(link, link.startsWith(ShareTest.LINK));
        String shown = ((EditText) first.findViewById(R.id.Message)).getText().toString();
        assertEquals(shown + "\n" + main.getString(R.string.viaQA) + "\n" + link.substring("https://".length()),
                form.get("text").get(0));
        // Defaults: one profile, no link shortening, and neither top nor now, so the update is
        // queued.
        assertEquals(1, form.get("profile_ids[]").size());
        assertEquals(Arrays.asList("false"), form.get("shorten"));
        assertNull(form.get("top"));
        assertNull(form.get("now"));

        // With the token kept, the dialog opens at once; edited text, all profiles, now.
        main.findViewById(R.id.btnBfShare).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each tap opens a new dialog, at once this time since the token is kept.
        assertNotSame(first, dialog);
        ((EditText) dialog.findViewById(R.id.Message)).setText("Wake up");
        ((Spinner) dialog.findViewById(R.id.profileSpinner)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.sendOptionsSpinner)).setSelection(2);
        // Cleared so the wait below sees only this second post.
        BufferServer.lastCreate = null;
        confirmBuffer();
        waitFor(() -> BufferServer.lastCreate != null);
        form = BufferServer.lastCreate;
        assertTrue(form.get("text").get(0).startsWith("Wake up\n" + main.getString(R.string.viaQA) + "\nquotesalarm.app.link/"));
        assertEquals(2, form.get("profile_ids[]").size());
        assertEquals(Arrays.asList("true"), form.get("now"));
    }

    @Test
    public void unauthorisedAnswerDropsTheBufferToken() {
        MaiA main = AppStartTest.start();
        // The server refuses this token; the share must remove it and post nothing.
        prefs.edit().putString("access_token", "revoked").commit();
        main.findViewById(R.id.btnBfShare).performClick();
        confirmBuffer();
        waitForToast(main.getString(R.string.bfErrAuth));
        assertFalse(prefs.contains("access_token"));
        assertNull(BufferServer.lastCreate);

        // Without the token the next share signs in again; a refused sign-in says so.
        main.findViewById(R.id.btnBfShare).performClick();
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BoA.class.getName(), signIn.intent.getComponent().getClassName());
        BoA boa = Robolectric.buildActivity(BoA.class, signIn.intent).setup().get();
        WebView web = (WebView) boa.findViewById(R.id.oauthWebView);
        // The callback carries an error instead of a code; BoA finishes at once with
        // RESULT_CANCELED, so no wait is needed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, main.getString(R.string.cab) + "?error=access_denied");
        assertTrue(boa.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(boa).getResultCode());
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, shadowOf(boa).getResultIntent());
        // Read directly because the cancelled result shows its toast without delay.
        assertEquals(main.getString(R.string.bfErrAuthFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectedAccountsLogOutOfTwitterAndBuffer() {
        // A stored session and a stored token make both buttons start enabled.
        TwitterCore.getInstance().sessionManager.setActiveSession(new TwitterSession(7, "token", "secret", "reader"));
        prefs.edit().putString("access_token", "token").commit();
        CaA accounts = (CaA) fromSettings(CaA.class);
        Button twitter = (Button) accounts.findViewById(R.id.btnTwitterLogout);
        Button buffer = (Button) accounts.findViewById(R.id.btnBufferLogout);
        assertTrue(twitter.isEnabled());
        assertTrue(buffer.isEnabled());

        // Each logout clears its credential, disables its button, relabels it and toasts; the
        // literal English texts are what is compared.
        twitter.performClick();
        assertNull(TwitterCore.getInstance().sessionManager.getActiveSession());
        assertFalse(twitter.isEnabled());
        assertEquals("TWITTER NOT CONNECTED", twitter.getText().toString());
        assertEquals("Successfully Logged Out from Twitter", ShadowToast.getTextOfLatestToast());

        buffer.performClick();
        assertFalse(prefs.contains("access_token"));
        assertFalse(buffer.isEnabled());
        assertEquals("BUFFER NOT CONNECTED", buffer.getText().toString());
        assertEquals("Successfully Logged Out from Buffer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitesSendGoogleAndFacebookInvitations() {
        AppInviteActivity invite = (AppInviteActivity) fromSettings(AppInviteActivity.class);
        // The invite screen starts the Google invite as soon as it is set up.
        IntentForResult google = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", google.intent.getAction());
        assertEquals(invite.getString(R.string.invMess),
                google.intent.getCharSequenceExtra("com.google.android.gms.appinvite.MESSAGE").toString());
        // A result with one invitation id counts as sent: the activity finishes and
        // ShareTest.lastHit shows the Successful event.
        Intent ids = new Intent().putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"inv1"});
        shadowOf(invite).receiveResult(google.intent, Activity.RESULT_OK, ids);
        assertTrue(invite.isFinishing());
        assertEquals("Successful", ShareTest.lastHit().get("&ea"));

        // a result before the link came, as on a screen recreated with the dialog open
        Robolectric.buildActivity(ReferralShareActivity.class).create().get().onActivityResult(0xfad0, Activity.RESULT_CANCELED, null);
        ReferralShareActivity referral = (ReferralShareActivity) fromSettings(ReferralShareActivity.class);
        // Lets work posted during setup run, after which the Facebook share is the next started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult facebook = shadowOf(referral).getNextStartedActivityForResult();
        // The intent is pinned to the Facebook app and carries the referral link as EXTRA_TEXT.
        assertEquals("com.facebook.katana", facebook.intent.getPackage());
        String link = facebook.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith(ShareTest.LINK));
        shadowOf(referral).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent());
        assertTrue(referral.isFinishing());
        assertEquals("Successful", ShareTest.lastHit().get("&ea"));
    }

    @Test
    public void pagesLoadTheStoredAddressElseTheResources() {
        Class<?>[] pages = {AbP.class, ToU.class, PPL.class};
        int[] keys = {R.string.supportKey, R.string.termsKey, R.string.privacyKey};
        int[] urls = {R.string.supportUrl, R.string.termsUrl, R.string.privacyPolicyUrl};
        // The three arrays are read in step: pages[i] uses keys[i] and urls[i].
        for (int i = 0; i < pages.length; i++) {
            String key = RuntimeEnvironment.getApplication().getString(keys[i]);
            String fallback = RuntimeEnvironment.getApplication().getString(urls[i]);
            // With no stored address the page falls back to its string resource; a stored one
            // takes precedence.
            prefs.edit().remove(key).commit();
            assertEquals(fallback, loaded(pages[i]));
            prefs.edit().putString(key, "https://pages.test/" + i).commit();
            assertEquals("https://pages.test/" + i, loaded(pages[i]));
        }
    }

    @SuppressWarnings("unchecked")
    private static String loaded(Class<?> page) {
        Activity a = fromSettings((Class<? extends Activity>) page);
        // The page's WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
