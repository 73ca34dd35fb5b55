/*
 * Runs an OAuth sign-in in a WebView and returns the access token to the calling activity as a
 * result. On every resume it builds a Scribe OAuth service from the BufferApi provider, a key and
 * secret read from resources, and a callback address. It then loads the authorization page. The
 * WebView client watches each navigation: an "error" query parameter clears cookies and closes the
 * screen. A URL starting with "oauth" has its "code" parameter exchanged for a token on a
 * background thread.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.scribe.builder.ServiceBuilder;

public class BoA extends AppCompatActivity {

    private org.scribe.oauth.OAuthService authClient;
    /**
     * The request token is always null; both the authorization URL and the token exchange receive
     * it.
     */
    public static final org.scribe.model.Token emptyToken = null;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buffer_oauth);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override

    protected void onResume() {

        super.onResume();

        final WebViewClient webViewClient = new WebViewClient() {


            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled;
                Uri uri = Uri.parse(url);
                String error = uri.getQueryParameter("error");

                // Checked first, so an error callback never reaches the token exchange.
                if (!TextUtils.isEmpty(error)) {
                    clearCookies(getApplicationContext());
                    // Finishes without setResult, so the caller gets the default canceled result.
                    finish();
                    handled = super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("oauth") && TextUtils.isEmpty(error)) {
                    //The url is the callback url, now its time to extract the code from the uri

                    String code = uri.getQueryParameter("code");

                    //The verifier is built from the code

                    final org.scribe.model.Verifier verifier = new org.scribe.model.Verifier(code);

                    //The real token is obtained out of the main thread
                    new TokenTask().execute(verifier);
                    // Returning true keeps the WebView from loading the callback address itself.
                    handled = true;
                } else
                    handled = super.shouldOverrideUrlLoading(view, url);

                return handled;
            }

        };

        // Rebuilt on each resume; TokenTask reads this field, so the exchange uses the service
        // from the latest resume.
        authClient = new ServiceBuilder().provider(BufferApi.class)

                .apiKey(getResources().getString(R.string.bi).replace(getResources().getString(R.string.musicid), ""))

                .apiSecret(getResources().getString(R.string.bs).replace(getResources().getString(R.string.musicid), ""))

                .callback(getResources().getString(R.string.cab))

                .build();

        //Retrieving the auth url from the authClient

        String url = authClient.getAuthorizationUrl(emptyToken);

        //The WebView shows the auth. web page

        WebView webView = (WebView) findViewById(R.id.oauthWebView);
        webView.setWebViewClient(webViewClient);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);

    }
    /**
     * On API 22 and above the cookie manager removes and flushes directly. Older versions wrap the
     * removal in a CookieSyncManager so it reaches storage.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    final class TokenTask extends AsyncTask<org.scribe.model.Verifier, Object, org.scribe.model.Token> {
        @Override
        protected final org.scribe.model.Token doInBackground(org.scribe.model.Verifier... params) {
            // Runs off the main thread because the exchange is a network call; params[0] is the
            // verifier built from the callback code.
            return authClient.getAccessToken(emptyToken, params[0]);
        }

        @Override
        protected final void onPostExecute(org.scribe.model.Token oAuthToken) {
            if (oAuthToken != null) {
                // Send the token back to the calling activity
                Intent intent = new Intent();
                // The token string goes back under the "access_token" extra; a null token gives
                // RESULT_CANCELED instead, and the screen closes either way.
                intent.putExtra("access_token", oAuthToken.getToken());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }

            finish();
        }
    }

}
