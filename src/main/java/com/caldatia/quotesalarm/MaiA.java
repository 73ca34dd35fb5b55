/*
 * Runs the app's main screen: a quote-of-the-day image loaded from the Firebase database, share
 * and copy actions, an alarm list in a side drawer, and subscription, rewarded-ad and rating
 * prompts. onCreate builds views, notification channels, remote-config defaults, sounds and the
 * alarm cursor. onStart then shows either an update prompt or calls checkAuthState, which signs in
 * if needed before loadQuoteDatabase picks a date code, attaches listeners and ends in
 * loadQuoteImage. Shared fields (quoteKey, quoteTextPath, imageUrl, quoteText, currentLabel) carry
 * the current quote between the loaders, share runnables and the copy flow. onStop detaches each
 * listener at the same path field that was used to attach it.
 */
package com.caldatia.quotesalarm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.internal.AdTemplate;
import com.facebook.ads.internal.NativeAdLoadListener;
import com.facebook.share.Sharer;
import com.facebook.share.widget.SendButton;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.internal.RewardedVideoAdProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;

public class MaiA extends android.support.v7.app.AppCompatActivity
        implements AdapterView.OnItemClickListener, BillingHelper.BillingListener,
        com.google.android.gms.ads.reward.RewardedVideoAdListener {

    /**
     * Nibble-to-digit table for sha1Hex: a value 0 to 15 indexes its uppercase hex digit, and
     * sha1Hex lowercases the joined result afterwards.
     */
    protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    /**
     * Request code handed to the Play services error dialog in startPurchase; onActivityResult has
     * no branch for it, so its result falls through to the Facebook callback manager.
     */
    final int errorDialogRequestCode = 167;
    /**
     * Smaller side of the real display in pixels, set in onCreate; it sizes the placeholder bitmap
     * and is appended to imageUrl as the width requested in loadQuoteImage.
     */
    int minScreenSize;
    /**
     * Size bucket chosen from minScreenSize in onCreate, as the string label of the bucket's upper
     * bound.
     */
    String imageSizeKey;
    /**
     * Day code in "ddMM" form, possibly swapped for a remotely supplied code in loadQuoteDatabase;
     * it feeds dayPath, quoteKey, quoteTextPath and the hashed image name in loadDailyQuote.
     */
    String dateCode;
    //LAYOUT ELEMENTS
    ImageView qotdImage, qotdTitleImage;
    /**
     * Solid-colour bitmap shown in qotdImage while an image loads or after an error, so the card
     * keeps a 4:3 shape instead of collapsing.
     */
    Drawable placeholderDrawable;
    RelativeLayout bottomButtonBar, headerTitleLayout;
    ImageButton settingsButton;
    TextView errorText;
    Button retryButton;
    /**
     * Created only inside the Facebook SDK init callback, so it stays null until that callback's
     * posted runnable has run; the share runnables and onActivityResult dereference it.
     */
    SocialShareHelper shareHelper;
    AnalyticsTracker eventTracker;
    String cacheDirPath;
    //FIREBASE ELEMENTS
    String imageUrl, dayPath = "DA", canonPath = "CT/A";
    com.google.android.gms.analytics.Tracker analyticsTracker;
    String screenName;
    /**
     * Widths kept as strings because they are concatenated straight onto imageUrl.
     */
    String largeImageWidth, smallImageWidth;
    /**
     * currentLabel holds the label of the share or copy action in progress, so async callbacks
     * that do not know which button started them can fade its highlight out.
     */
    TextView currentLabel, facebookLabel, twitterLabel, messengerLabel, pinterestLabel, googlePlusLabel,
            instagramLabel, bufferLabel, whatsAppLabel, removeAdsLabel, copyTextLabel;
    Button fbShareButton, twShareButton, mgShareButton, ptShareButton, gpShareButton, igShareButton, bfShareButton, whShareButton;
    PercentRelativeLayout qotdTitleContainer;
    CardView qotdCard;
    PercentRelativeLayout.LayoutParams titleLayoutParams, cardLayoutParams;
    RelativeLayout loaderView;
    private RelativeLayout nativeAdContainer;
    PercentRelativeLayout subscriptionLoader;
    //IN APP BILLING ELEMENTS
    CardView subscribeCard, happinessCard, inspirationCard, motivationCard;
    TextView subscribeHead, subscribeText, plansBottom, happinessDiscount, inspirationDiscount,
            happinessPrice, inspirationPrice, motivationPrice, watchAdText;
    Button subscribeButton, watchAdButton;
    //----------------------------------------------------------------------------------------------
    SharedPreferences prefs;
    View contentView;
    //SHARING
    com.facebook.CallbackManager facebookCallbackManager;
    private com.facebook.share.widget.ShareDialog shareDialog;
    com.twitter.sdk.android.core.identity.TwitterAuthClient twitterAuthClient = new com.twitter.sdk.android.core.identity.TwitterAuthClient();
    /**
     * Result code 7 makes onActivityResult hide the loader and fade currentLabel.
     */
    int shareRequestCode = 7;
    /**
     * Set by onStart from remote config; while true, retryLoad opens the store listing instead of
     * reloading, and openCategories shows an update dialog instead of the list.
     */
    boolean hasUpdate = false; //For remote config update
    /**
     * Fallback share texts, loaded in the SDK init callback; the share runnables send these when
     * quoteText is still empty.
     */
    String qodAttr = "", conDesc = "";
    /**
     * onStart runs its reload logic only while this is false, and onResume sets it back to false.
     */
    boolean resumedFlag = false;
    @SuppressWarnings("ConstantConditions")
    private com.google.firebase.database.DatabaseReference firebaseDb;
    /**
     * Each listener is paired with a path field (dayListener with dayPath, textListener with
     * canonPath, quoteListener with randomPath, quoteTextListener with textRefPath) so it can be
     * removed at exactly the path it was added.
     */
    com.google.firebase.database.ValueEventListener dayListener, quoteListener, textListener, quoteTextListener;
    /**
     * quoteTextPath is the current quote's node (for example "RD/42"); fetchedTextPath records
     * which path quoteText came from; textRefPath is the full path of the text listener; quoteKey
     * names the current quote and starts with the canonQD string for the daily quote.
     */
    String quoteTextPath = "", fetchedTextPath = "", textRefPath = "", quoteText = "", quoteKey = "";
    /**
     * showFetchedQuoteText reads quoteTextSnapshot and loadNextQuote reads image links from
     * randomQuotesSnapshot; both must be filled before those methods use them.
     */
    com.google.firebase.database.DataSnapshot quoteSnapshot, randomQuotesSnapshot, textSnapshot, quoteTextSnapshot;
    /**
     * Together with lastStopDate this lets onStart keep a non-daily quote on screen when the
     * activity returns within ten minutes of stopping.
     */
    Boolean stoppedRecently = false;
    /**
     * randomPath is where quoteListener is attached, randomBasePath prefixes quoteKey for random
     * quotes, and shuffleKey is the preferences key under which saveQuoteOrder stores the queue.
     */
    String randomPath = "CT/RD", randomBasePath = "RD", shuffleKey = "", itemCountKey = "";
    //QUOTE QUEUE
    ArrayList<Integer> quoteHistory, quoteQueue;
    int itemCount;
    /**
     * Callback for fetchQuoteText in the copy flow. An empty quoteText means no text could be
     * fetched, which ends in an error dialog. Otherwise subscribers get the text on the clipboard
     * at once, and others get the subscribe popup in its copy variant, with the watch-ad option
     * shown only when a rewarded ad has already loaded.
     */
    Runnable copyTextTask = new Runnable() {
        @Override
        public void run() {
            if (!quoteText.equals("")) {
                if (subscribed) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.clipLabel), quoteText));
                    hideLoader();
                    showMessageDialog(copyTextLabel, getString(R.string.copied), getString(R.string.copiedSuccess));
                } else {
                    hideSubscribeViews();
                    hideLoader();
                    if (rewardedAd != null && rewardedAd.isLoaded()) {
                        watchAdText.setVisibility(View.VISIBLE);
                        watchAdButton.setVisibility(View.VISIBLE);
                    } else {
                        watchAdText.setVisibility(View.GONE);
                        watchAdButton.setVisibility(View.GONE);
                    }
                    subscribeHead.setText(getString(R.string.copyTextTitle));
                    subscribeText.setText(R.string.subscribeTextCopy);
                    subscribeText.setVisibility(View.VISIBLE);
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscriptionLoader.setVisibility(View.VISIBLE);
                    subscribeCard.setVisibility(View.VISIBLE);
                }
            } else {
                hideLoader();
                showErrorDialog(copyTextLabel, getString(R.string.oops), getString(R.string.copyFailed));
            }
        }
    };
    /**
     * Time of the last onStop while a non-daily quote was showing; onStart compares it with the
     * current time in minutes.
     */
    Date lastStopDate;
    private FirebaseAuth firebaseAuth;

    /**
     * The three rating panels are children of irrLayout; they stay null until inflateRateDialog
     * has run, and the click handlers for them rely on that having happened.
     */
    private View irrNudgeLayout = null;
    private View irrRateLayout = null;
    private View irrFeedbackLayout = null;
    private RelativeLayout irrLayout = null;
    /**
     * While true, onResume neither re-inflates the rating dialog nor loads an ad over it.
     */
    private boolean irrShowing = false;

    /**
     * startPurchase sets this; onPurchasesUpdated acts only while it is set and clears it
     * afterwards, so updates that this screen did not start are ignored.
     */
    boolean purchasePending = false;
    /**
     * Set once the success dialog is shown; it stops a second dialog and stops onResume from
     * recreating the activity while the dialog is still waiting for a tap.
     */
    boolean successShown = false;
    /**
     * copied is set by onRewarded after the text reaches the clipboard, so onRewardedVideoAdClosed
     * knows whether to confirm; onRewardedVideoAdOpened resets it for each ad.
     */
    boolean copied = false;
    boolean copyAfterAd = false;

    /**
     * Records which entry point opened the subscribe popup (remove ads or copy text);
     * subscribeClicked sends it as the tracked button name.
     */
    String pendingSku = "";

    /**
     * Shares the large image with the fetched quote text and attribution when the text is known;
     * otherwise it sends qodAttr and conDesc in those two slots.
     */
    Runnable shareFacebookAction = new Runnable() {
        @Override
        public void run() {
            currentLabel = facebookLabel;
            if (!quoteText.equals("")) {
                shareHelper.shareToFacebook(facebookLabel, quoteKey, imageUrl + largeImageWidth, quoteText, qodAttr);
            } else {
                shareHelper.shareToFacebook(facebookLabel, quoteKey, imageUrl + largeImageWidth, qodAttr, conDesc);
            }
        }
    };

    /**
     * Same text fallback as the Facebook action, for WhatsApp; onActivityResult fades
     * whatsAppLabel for result code 42.
     */
    Runnable shareWhatsAppAction = new Runnable() {
        @Override
        public void run() {
            currentLabel = whatsAppLabel;
            if (!quoteText.equals("")) {
                shareHelper.shareToWhatsApp(whatsAppLabel, quoteKey, imageUrl + largeImageWidth, quoteText, qodAttr);
            } else {
                shareHelper.shareToWhatsApp(whatsAppLabel, quoteKey, imageUrl + largeImageWidth, qodAttr, conDesc);
            }

        }
    };

    /**
     * Builds a fresh SendButton for each share and registers it on the shared callback manager;
     * success, cancel and error all just hide the loader and fade the active label.
     */
    Runnable shareMessengerAction = new Runnable() {
        @Override
        public void run() {
            currentLabel = messengerLabel;
            SendButton sendButton = new SendButton(MaiA.this);
            sendButton.registerCallback(facebookCallbackManager, new com.facebook.FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    hideLoader();
                    fadeOutBackground(currentLabel);
                }

                @Override
                public void onCancel() {
                    hideLoader();
                    fadeOutBackground(currentLabel);
                }

                @Override
                public void onError(com.facebook.FacebookException error) {
                    hideLoader();
                    fadeOutBackground(currentLabel);
                }
            });
            if (!quoteText.equals("")) {
                shareHelper.shareToMessenger(messengerLabel, quoteKey, imageUrl + largeImageWidth, sendButton, quoteText, qodAttr);
            } else {
                shareHelper.shareToMessenger(messengerLabel, quoteKey, imageUrl + largeImageWidth, sendButton, qodAttr, conDesc);
            }
        }
    };

    /**
     * Created during field initialisation with this activity; onCreate and onNewIntent cancel all
     * alarms and then reschedule through it.
     */
    AlarmScheduler alarmScheduler = new AlarmScheduler(this);

    /**
     * A new instance is fetched on every loadRewardedAd call, which runs in onStart for non-paying
     * users and again after each ad closes.
     */
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    boolean quoteListReady;
    BillingHelper billingManager;

    /**
     * The database is opened only long enough to query; the cursor outlives it and backs the
     * drawer adapter, and onRestart swaps in a new one.
     */
    private SQLiteDatabase alarmsDb;
    private Cursor alarmCursor;
    //SOUNDS
    private AudioManager audioManager;
    private SoundPool soundPool;
    /**
     * Kept so onDestroy can drop the gradient runnable, which otherwise posts itself every 8
     * seconds.
     */
    Handler gradientHandler;
    /**
     * Maps a view id to a SoundPool sample id; playSound looks sounds up by view id, so several
     * actions share the sample keyed under one button.
     */
    private SparseIntArray soundIds;
    //Remote config
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    private LinearLayout tempLayout;
    private com.facebook.ads.NativeAd nativeAd;
    ImageButton alarmsButton, quotesButton;
    FloatingActionButton addAlarmButton;
    /**
     * Background variant from 1 to 3, saved as "backVal"; onResume picks a different value from
     * the previous one on each resume.
     */
    int backVariant;

    boolean adsRemoved = false;
    boolean subscribed = false;
    boolean rewardPending = false;
    FrameLayout contentFrame;
    PercentRelativeLayout controlsLayout;
    ProgressBar loadingBar;
    //DRAWER
    private DrawerLayout drawerLayout = null;

    //RATING DIALOG
    private static SharedPreferences irrPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The image widths are fixed strings appended to imageUrl when sharing (1200) or making
        // small requests (200).
        super.onCreate(savedInstanceState);
        largeImageWidth = "1200";
        smallImageWidth = "200";

        //Setting up analytics Tracker
        App application = (App) getApplication();
        // The screen name is set on the tracker before the screen view is sent, so the hit is
        // recorded under this screen.
        analyticsTracker = application.getTracker();
        screenName = getString(R.string.MainScreen);
        analyticsTracker.set("&cd", screenName);
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs once: it stores a start stamp made of the weekday and local hour-minute, then "|"
        // and the day-month-year hour:minute in the Kolkata zone plus "IST". The "Updated On "
        // prefix appears only when firstRun is already false, meaning the quote image has loaded
        // before.
        if (prefs.getBoolean(getString(R.string.firstStart), true)) {
            String sharedText = prefs.getBoolean(getString(R.string.firstRun), true) ?
                    "" : "Updated On ";
            Calendar cal = Calendar.getInstance();
            Format formatter = new SimpleDateFormat("EEEHHmm");
            StringBuilder time = new StringBuilder(sharedText).append(formatter.format(cal.getTime()));
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            time.append("|").append(sdf.format(cal.getTime())).append("IST");
            prefs.edit().putString(getString(R.string.firstStartOn), time.toString()).apply();
            prefs.edit().putBoolean(getString(R.string.firstStart), false).apply();
        }

        //NOTIFICATION CHANNELS
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, so one group is created and both the
            // alarm and quote channels are placed in it.
            String alarmChannelId = getString(R.string.alarms);
            String qotdChannelId = getString(R.string.qotdid);
            String essentialsGroup = getString(R.string.essentials);

            ArrayList<NotificationChannelGroup> groups = new ArrayList<>();
            groups.add(new NotificationChannelGroup(essentialsGroup, essentialsGroup));

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannelGroups(groups);

            createAlarmChannel(alarmChannelId, essentialsGroup, getString(R.string.alarmsDesc));
            createAlarmChannel(qotdChannelId, essentialsGroup, getString(R.string.qotdDesc));
        }

        // Takes the default settings and copies their developer-mode flag into the config instance
        // under its write lock, persisting only when the flag changed. The XML defaults are set
        // next so remote reads made before any fetch still return values.
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().build();
        //Apply the config settings under the remote config's write lock
        remoteConfig.lock.writeLock().lock();
        try {
            boolean oldValue = remoteConfig.info.developerModeEnabled;
            boolean newValue = configSettings.developerModeEnabled;
            remoteConfig.info.developerModeEnabled = newValue;
            if (oldValue != newValue) {
                remoteConfig.persistSettings();
            }
        } finally {
            remoteConfig.lock.writeLock().unlock();
        }
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The init callback may arrive off the main thread, so its work is posted to this handler.
        // A post also runs only after onCreate has returned, by which time loaderView, which
        // SocialShareHelper receives, has been assigned.
        final Handler handler = new Handler();
        final com.facebook.FacebookSdk.InitializeCallback initializeCallback = new com.facebook.FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        facebookCallbackManager = new com.facebook.internal.CallbackManagerImpl();
                        shareDialog = new com.facebook.share.widget.ShareDialog(MaiA.this);
                        qodAttr = getString(R.string.qodAttr);
                        conDesc = getString(R.string.conDesc);
                        //Social Share
                        shareHelper = new SocialShareHelper(MaiA.this, analyticsTracker, screenName, qodAttr, conDesc, shareDialog, loaderView);
                        shareDialog.registerCallback(facebookCallbackManager, new com.facebook.FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                hideLoader();
                                fadeOutBackground(currentLabel);
                            }

                            @Override
                            public void onCancel() {
                                hideLoader();
                                fadeOutBackground(currentLabel);
                            }

                            @Override
                            public void onError(com.facebook.FacebookException error) {
                                hideLoader();
                                fadeOutBackground(currentLabel);
                            }
                        });
                    }
                });
            }
        };
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext(), initializeCallback);
        setContentView(R.layout.activity_main);
        eventTracker = new AnalyticsTracker(this, analyticsTracker, screenName);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ads count as removed only when the stored string equals the purchased string; an absent
        // key defaults to "ok" and so counts as not purchased.
        adsRemoved = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.ads),
                getString(R.string.ok)).equals(getString(R.string.purchased));
        subscribed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.usersub), false);
        if (adsRemoved) {
            eventTracker.setUserProperty(getString(R.string.remove_ads_purchased), getString(R.string.yes));
        }
        // Free users get the layout with the ad container, and the rating dialog takes that slot
        // in place of an ad. Paid users get the adless layout, and inflateRateDialog still looks
        // up native_ad_container in it.
        if (!adsRemoved && !subscribed) {
            eventTracker.setUserProperty(getString(R.string.remove_ads_purchased), getString(R.string.no));
            eventTracker.setUserProperty(getString(R.string.subscription), getString(R.string.none));
            ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
            stub.setLayoutResource(R.layout.mainscreen);
            contentView = stub.inflate();
            if (shouldShowRateDialog()) {
                inflateRateDialog();
            } else {
                loadFacebookAd();
            }
            // removeAdsLabel is found only in the free layout; onResume treats it being non-null
            // as "the free layout is showing".
            removeAdsLabel = (TextView) findViewById(R.id.RemoveAdsLabel);
        } else {
            ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
            stub.setLayoutResource(R.layout.mainscreen_adless);
            contentView = stub.inflate();
            if (shouldShowRateDialog()) {
                inflateRateDialog();
            }
        }
        subscribeCard = (CardView) findViewById(R.id.subscribePopup);
        subscriptionLoader = (PercentRelativeLayout) findViewById(R.id.subscriptionLoaderView);
        // The dim backdrop consumes every touch: a touch while the card is visible closes the
        // popup, and nothing underneath receives taps.
        subscriptionLoader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (subscribeCard.getVisibility() == View.VISIBLE) {
                    subscribeCard.setVisibility(View.GONE);
                    hideSubscribePopup();
                }
                return true;
            }
        });
        // The card swallows its own touches so they never reach the backdrop's close handler.
        subscribeCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        happinessCard = (CardView) findViewById(R.id.happinessCardView);
        inspirationCard = (CardView) findViewById(R.id.inspirationCardView);
        motivationCard = (CardView) findViewById(R.id.motivationCardView);

        plansBottom = (TextView) findViewById(R.id.plansBottom);
        happinessDiscount = (TextView) findViewById(R.id.happinessDiscount);
        inspirationDiscount = (TextView) findViewById(R.id.inspirationDiscount);
        happinessPrice = (TextView) findViewById(R.id.happinessPrice);
        inspirationPrice = (TextView) findViewById(R.id.inspirationPrice);
        motivationPrice = (TextView) findViewById(R.id.motivationPrice);

        subscribeButton = (Button) findViewById(R.id.btnSubscribe);
        watchAdButton = (Button) findViewById(R.id.btnWatchAd);
        subscribeHead = (TextView) findViewById(R.id.subscribeHead);
        subscribeText = (TextView) findViewById(R.id.subscribeText);
        watchAdText = (TextView) findViewById(R.id.watchAdText);

        getWindow().setBackgroundDrawableResource(R.drawable.bg_splash);

        controlsLayout = (PercentRelativeLayout) findViewById(R.id.controlsView);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        qotdImage = (ImageView) findViewById(R.id.qotdImage);
        qotdTitleImage = (ImageView) findViewById(R.id.qotdTitle);
        settingsButton = (ImageButton) findViewById(R.id.btnSettings);
        alarmsButton = (ImageButton) findViewById(R.id.btnAlarms);
        errorText = (TextView) findViewById(R.id.errorTextView);
        retryButton = (Button) findViewById(R.id.btnRetry);

        bottomButtonBar = (RelativeLayout) findViewById(R.id.bottomButtonBar);
        headerTitleLayout = (RelativeLayout) findViewById(R.id.headerTitleLayout);

        qotdTitleContainer = (PercentRelativeLayout) findViewById(R.id.qotdTitleLayout);
        qotdCard = (CardView) findViewById(R.id.qotdCardView);
        titleLayoutParams = (PercentRelativeLayout.LayoutParams) qotdTitleContainer.getLayoutParams();
        cardLayoutParams = (PercentRelativeLayout.LayoutParams) qotdCard.getLayoutParams();

        // Reruns both layout adjusters whenever the image view's height changes, since the title
        // and card placement depend on it.
        qotdImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getHeight() != oldBottom - oldTop) {
                    adjustTitleLayout();
                    adjustLayoutHeights();
                }
            }
        });

        // One-shot: it removes itself on the first global layout and then aligns the heights once.
        qotdImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                qotdImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adjustLayoutHeights();
            }
        });

        // appBarButtonHeight is read as a fraction of the header height. For example, a header of
        // 168 px and a fraction of 0.75 give 126 px square buttons with an outer margin of (0.25 ×
        // 168) / 2 = 21 px. headerHeight is captured before the status-bar extension, so these
        // sizes use the original height.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.appBarButtonHeight, typedValue, true);
        View topView = findViewById(R.id.mainScreenHeader);
        int headerHeight = topView.getLayoutParams().height;
        // From KitKat on, the header grows by the status-bar height so its gradient is drawn
        // behind the status bar; the height stays 0 if the resource id is not found.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Extend the header below the status bar
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            topView.getLayoutParams().height = statusBarHeight + headerHeight;
        }
        settingsButton.getLayoutParams().height = (int) (typedValue.getFloat() * headerHeight);
        settingsButton.getLayoutParams().width = (int) (typedValue.getFloat() * headerHeight);
        ViewGroup.MarginLayoutParams settingsMargins = (ViewGroup.MarginLayoutParams) settingsButton.getLayoutParams();
        settingsMargins.setMargins(0, 0, (int) ((1 - typedValue.getFloat()) * headerHeight) / 2, 0);
        alarmsButton.getLayoutParams().height = (int) (typedValue.getFloat() * headerHeight);
        alarmsButton.getLayoutParams().width = (int) (typedValue.getFloat() * headerHeight);
        ViewGroup.MarginLayoutParams alarmsMargins = (ViewGroup.MarginLayoutParams) alarmsButton.getLayoutParams();
        alarmsMargins.setMargins((int) ((1 - typedValue.getFloat()) * headerHeight) / 2, 0, 0, 0);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "cfont.ttf");
        TextView title = (TextView) findViewById(R.id.titleText);
        title.setTypeface(custom_font);

        startGradientAnimation(topView);

        Display display = getWindowManager().getDefaultDisplay();
        int realWidth = 0, realHeight = 0;

        // The real metrics include system bars; versions before API 17 use reflection on method
        // names from resources, and when that fails they fall back to the visible display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //new pleasant way to get real metrics
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //reflection for this weird in-between time
            try {
                Method mGetRawH = Display.class.getMethod(getString(R.string.getRawHeight));
                Method mGetRawW = Display.class.getMethod(getString(R.string.getRawWidth));
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                //this may not be 100% accurate, but it's all we've got

                realWidth = display.getWidth();
                realHeight = display.getHeight();
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }

        }

        // Bucket example: a 1080 × 1920 screen gives a minimum of 1080, which falls in the
        // 1024–1334 range and yields "1334"; anything above 2732 yields "Full".
        minScreenSize = Math.min(realHeight, realWidth);
        if (minScreenSize <= 800) {
            imageSizeKey = "800";
        } else if (minScreenSize > 800 && minScreenSize <= 1024) {
            imageSizeKey = "1024";
        } else if (minScreenSize > 1024 && minScreenSize <= 1334) {
            imageSizeKey = "1334";
        } else if (minScreenSize > 1334 && minScreenSize <= 2048) {
            imageSizeKey = "2048";
        } else if (minScreenSize > 2048 && minScreenSize <= 2208) {
            imageSizeKey = "2208";
        } else if (minScreenSize > 2208 && minScreenSize <= 2560) {
            imageSizeKey = "2560";
        } else if (minScreenSize > 2560 && minScreenSize <= 2732) {
            imageSizeKey = "2732";
        } else if (minScreenSize > 2732) {
            imageSizeKey = "Full";
        }
        //PLACEHOLDER IMAGE
        Bitmap placeholderBitmap = Bitmap.createBitmap(minScreenSize, minScreenSize * 3 / 4, Bitmap.Config.ARGB_8888);
        // The placeholder is minScreenSize wide and three quarters as tall; for 1080 that is 1080
        // × 810, filled with the loader colour.
        placeholderBitmap.eraseColor(android.support.v4.content.ContextCompat.getColor(this, R.color.loaderBackground));
        placeholderDrawable = new BitmapDrawable(getResources(), placeholderBitmap);

        // The day code is taken once here for dayPath, and loadQuoteDatabase recomputes both, so a
        // long-open screen picks up the new day on its next load.
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat dm = new SimpleDateFormat("ddMM");
        dateCode = dm.format(rightNow.getTime());
        dayPath = dayPath + "/" + dateCode;
        loaderView = (RelativeLayout) findViewById(R.id.mainLoaderView);
        // While the loader is visible it consumes all touches, which blocks double taps on share
        // buttons during a share.
        loaderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        facebookLabel = (TextView) findViewById(R.id.fbLabel);
        twitterLabel = (TextView) findViewById(R.id.twLabel);
        messengerLabel = (TextView) findViewById(R.id.mgLabel);
        pinterestLabel = (TextView) findViewById(R.id.ptLabel);
        googlePlusLabel = (TextView) findViewById(R.id.gpLabel);
        instagramLabel = (TextView) findViewById(R.id.igLabel);
        bufferLabel = (TextView) findViewById(R.id.bfLabel);
        whatsAppLabel = (TextView) findViewById(R.id.whLabel);

        fbShareButton = (Button) findViewById(R.id.btnFbShare);
        twShareButton = (Button) findViewById(R.id.btnTwShare);
        mgShareButton = (Button) findViewById(R.id.btnMgShare);
        ptShareButton = (Button) findViewById(R.id.btnPtShare);
        gpShareButton = (Button) findViewById(R.id.btnGpShare);
        igShareButton = (Button) findViewById(R.id.btnIgShare);
        bfShareButton = (Button) findViewById(R.id.btnBfShare);
        whShareButton = (Button) findViewById(R.id.btnWhShare);

        copyTextLabel = (TextView) findViewById(R.id.CopyTextLabel);

        // Prefers the external cache when storage is mounted or non-removable and the directory
        // exists; otherwise it uses internal cache. The path always ends with "/" so names can be
        // appended directly.
        boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (isSDPresent || !Environment.isExternalStorageRemovable()) {
            if (this.getExternalCacheDir() != null) {
                cacheDirPath = this.getExternalCacheDir().getPath() + "/";
            } else {
                cacheDirPath = this.getCacheDir().getPath() + "/";
            }
        } else {
            cacheDirPath = this.getCacheDir().getPath() + "/";
        }
        fbShareButton.setOnClickListener(new FacebookShareClickListener(this));
        whShareButton.setOnClickListener(new WhatsAppShareClickListener(this));
        mgShareButton.setOnClickListener(new MessengerShareClickListener(this));
        twShareButton.setOnClickListener(new TwitterShareClickListener(this));
        ptShareButton.setOnClickListener(new PinterestShareClickListener(this));
        gpShareButton.setOnClickListener(new GooglePlusShareClickListener(this));
        igShareButton.setOnClickListener(new InstagramShareClickListener(this));
        bfShareButton.setOnClickListener(new BufferShareClickListener(this));
        // Until a quote list has loaded nothing is marked ready; the billing helper built next
        // calls back through the BillingListener methods below.
        quoteListReady = false;

        //In App Billing
        billingManager = new BillingHelper(this, screenName, this);

        // tempLayout exists only to be measured: on its first layout its width is copied to the
        // drawer, the listener removes itself with the API-appropriate call, and tempLayout is
        // hidden.
        LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.header_layout, null);
        final ListView drawer = (ListView) findViewById(R.id.drawer);
        tempLayout = (LinearLayout) findViewById(R.id.tempLayout);
        ViewTreeObserver vto = tempLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = tempLayout.getWidth();
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
                params.width = width;
                drawer.setLayoutParams(params);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    tempLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    tempLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                tempLayout.setVisibility(View.GONE);
            }
        });
        // The header is added before setAdapter, so the adapter is wrapped in a
        // HeaderViewListAdapter; onDestroy and onRestart unwrap it by that type, and header rows
        // report a negative id in onItemClick.
        drawer.addHeaderView(header);
        try {
            // Alarms are listed in ascending TIME order; the selected columns include "_id", which
            // CursorAdapter requires.
            alarmsDb = new AlarmDbHelper(this).getReadableDatabase();
            alarmCursor = alarmsDb.query(
                    "ALARMITEMS",
                    new String[]{"_id", "TIME", "DAYSKEY", "STATUS", "UUID"},
                    null, null, null, null,
                    "TIME ASC");
            AlarmCursorAdapter adapter = new AlarmCursorAdapter(this, alarmCursor);
            drawer.setAdapter(adapter);
            drawer.setOnItemClickListener(this);

            // With a transparent scrim the window goes fullscreen while the drawer is dragged, and
            // the flag is cleared again only when the drawer settles closed.
            if (drawerLayout != null) {
                //自定义DrawerLayout背景
                drawerLayout.setScrimColor(Color.TRANSPARENT);
                drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerStateChanged(int newState) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            //Dragging
                            if (newState == DrawerLayout.STATE_DRAGGING) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                            //Idle
                            if (newState == DrawerLayout.STATE_IDLE && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        }
                    }
                });
            }
        } catch (SQLiteException e) {
            Toast.makeText(this, "Database unavailable", Toast.LENGTH_SHORT).show();
        }
        quotesButton = (ImageButton) findViewById(R.id.btnQuotes);
        // Swiping left on the header buttons or the content toggles (closed means open
        // categories), and swiping right opens the alarm drawer.
        alarmsButton.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                toggleDrawer();
            }

            @Override
            public void onSwipeRight() {
                openDrawer();
            }
        });
        quotesButton.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                toggleDrawer();
            }

            @Override
            public void onSwipeRight() {
                openDrawer();
            }
        });
        contentFrame = (FrameLayout) findViewById(R.id.content);
        contentFrame.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                toggleDrawer();
            }

            @Override
            public void onSwipeRight() {
                openDrawer();
            }
        });

        //WAKE UP ACTIVITY
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // If the alarm service flag is set, WuA is started on top of this screen.
        if (sharedPref.getBoolean("isAlarmServiceActive", false)) {
            startActivity(new Intent(this, WuA.class));
        }
        //NOTIFICATION INTENT
        Intent currentIntent = getIntent();
        // Launches from the wake screen or from a quote notification keep the existing schedule;
        // any other launch cancels everything and reschedules the next alarm and quote
        // notification.
        if (currentIntent != null) {
            if (!currentIntent.getBooleanExtra("isFromWake", false) &&
                    !currentIntent.getBooleanExtra("fromQuoteNotification", false)) {
                if (currentIntent.getBooleanExtra("fromAlarmInfoIntent", false)) {
                    openDrawer();
                }
                alarmScheduler.cancelAll();
                alarmScheduler.scheduleAlarm();
                alarmScheduler.scheduleQuoteNotification();
            }

        } else {
            alarmScheduler.cancelAll();
            alarmScheduler.scheduleAlarm();
            alarmScheduler.scheduleQuoteNotification();
        }
        //Add Alarm Button
        addAlarmButton = (FloatingActionButton) findViewById(R.id.btnAddAlarm);
        //SOUNDS
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // One stream at a time, so a new sound cuts off the one still playing. Each sample is
        // keyed by the view id whose action plays it, for example the share sound under btnFbShare
        // and the error sound under btnRetry.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();

        int soundId = soundPool.load(this, R.raw.side_menu, 1);
        soundIds.put(R.id.btnAlarms, soundId);

        soundId = soundPool.load(this, R.raw.cancel, 1);
        soundIds.put(R.id.btnAddAlarm, soundId);

        soundId = soundPool.load(this, R.raw.transition, 1);
        soundIds.put(R.id.btnQuotes, soundId);

        soundId = soundPool.load(this, R.raw.share, 1);
        soundIds.put(R.id.btnFbShare, soundId);

        soundId = soundPool.load(this, R.raw.delete, 1);
        soundIds.put(R.id.btnRetry, soundId);

        soundId = soundPool.load(this, R.raw.prev_next, 1);
        soundIds.put(R.id.btnSubscribe, soundId);

        // The cursor already holds its results, so the database handle is closed here while the
        // adapter keeps the cursor.
        alarmsDb.close();

    }


    /**
     * Channel name equals its id; importance is high, with lights and vibration. The version check
     * is repeated so this does nothing below API 26.
     */
    private void createAlarmChannel(String channelId, String groupId, String channelDesc) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            channel.setDescription(channelDesc);
            channel.enableLights(true);
            channel.setLightColor(Color.MAGENTA);
            channel.enableVibration(true);
            channel.setGroup(groupId);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * Every call makes a new NativeAd. Its load is requested by setting the ad's own fields and
     * controller, which is why the instance must not have requested a load before. When loading
     * fails, an AdMob native express ad fills the same container instead.
     */
    private void loadFacebookAd() {
        nativeAd = new com.facebook.ads.NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.AdError error) {
                NativeExpressAdView mAdView = new NativeExpressAdView(MaiA.this);
                // Width -1 means full width, with a height of 80 dp.
                mAdView.setAdSize(new com.google.android.gms.ads.AdSize(-1, 80));
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                nativeAdContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(mAdView);
                mAdView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // nativeAd is replaced on every call, so this check ignores late callbacks that
                // belong to an earlier ad instance.
                if (ad == nativeAd) {
                    com.facebook.ads.NativeAdViewAttributes adConfigStyle = new com.facebook.ads.NativeAdViewAttributes();
                    adConfigStyle.backgroundColor = android.support.v4.content.ContextCompat.getColor(MaiA.this, R.color.listBackground);
                    nativeAdContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
                    View adView = com.facebook.ads.NativeAdView.render(
                            MaiA.this, nativeAd, com.facebook.ads.NativeAdView.Type.HEIGHT_100, adConfigStyle);
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                }
            }

        };
        //Load the native ad once
        com.facebook.ads.NativeAd ad = nativeAd;
        // NONE disables media precaching for this native ad.
        EnumSet<com.facebook.ads.NativeAd.MediaCacheFlag> mediaCacheFlags = EnumSet.of(com.facebook.ads.NativeAd.MediaCacheFlag.NONE);
        // Throws only if this instance was already loaded; each call builds a new instance, so the
        // guard does not fire for repeated calls to this method.
        if (ad.loadRequested) {
            throw new IllegalStateException("loadAd cannot be called more than once");
        }
        ad.requestTime = System.currentTimeMillis();
        ad.loadRequested = true;
        AdTemplate placementType = AdTemplate.NATIVE_UNKNOWN;
        ad.controller = new com.facebook.ads.internal.DisplayAdController(ad.context, ad.placementId, placementType, com.facebook.ads.internal.AdPlacementType.NATIVE, null,
                com.facebook.ads.NativeAd.REFRESH_INTERVAL, true);
        ad.controller.setListener(new NativeAdLoadListener(ad, mediaCacheFlags));
        ad.controller.loadAd();
    }


    /**
     * A Branch session starts on every start; rewards are loaded only while the stored
     * subscription flag is off, and a rewarded ad is preloaded for non-paying users. The reload
     * below runs only when resumedFlag is false.
     */
    @Override
    public void onStart() {
        super.onStart();
        io.branch.referral.Branch.getInstance().initSession(new BranchInitCallback(this), null);
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.usersub), false)) {
            io.branch.referral.Branch.getInstance().loadRewards(new BranchRewardCallback(this));
        }
        if (!subscribed && !adsRemoved) {
            loadRewardedAd();
        }
        if (!resumedFlag) {
            // Ten-minute rule: for example, stopping on a random quote at 10:00 and returning at
            // 10:07 gives 7 < 10, so the current quote stays and nothing reloads.
            if (stoppedRecently && lastStopDate != null
                    && (Calendar.getInstance().getTime().getTime() - lastStopDate.getTime()) / (60 * 1000) < 10) {
                stoppedRecently = false;
            } else {
                stoppedRecently = false;
                // The update flag replaces the quote area with the remote update text and a button
                // relabelled from config; retryLoad then sends the user to the store listing.
                if (remoteConfig.getBoolean(getString(R.string.rcUpdate), "configns:firebase")) {
                    hasUpdate = true;
                    qotdImage.setImageDrawable(placeholderDrawable);
                    controlsLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    errorText.setText(remoteConfig.getString(getString(R.string.rcUpdateText), "configns:firebase"));
                    retryButton.setText(remoteConfig.getString(getString(R.string.rcBtnUpdateText), "configns:firebase"));
                    errorText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    //Check if a signal to open the category list was received from the widget
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // A flag set outside this screen asks for the category list to open on start.
                    if (sharedPref.getBoolean(getString(R.string.signalStatus), false)) {
                        openCategories();
                    }
                    checkAuthState();
                    hasUpdate = false;
                }
            }
        }
    }

    /**
     * Skipped on first run because loadQuoteDatabase's first-run path does its own fetch and
     * apply. Otherwise values are cached for an hour (0 seconds in developer mode) and copied into
     * preferences only after a successful fetch and activation.
     */
    private void fetchRemoteConfig() {
        boolean isFirstRun = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getString(R.string.firstRun), true);
        if (!isFirstRun) {
            long cacheExpiration = 3600; // 1 hour in seconds.
            // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
            // retrieve values from the service.
            if (remoteConfig.getInfo().getConfigSettings().developerModeEnabled) {
                cacheExpiration = 0;
            }
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                            if (task.isSuccessful()) {
                                remoteConfig.activateFetched();
                                applyRemoteConfig(remoteConfig);
                            }
                        }
                    });
        }
    }

    /**
     * Mirrors each listed remote key into default preferences under the same key, so later code
     * reads preferences first and uses remote config only as a fallback.
     */
    public final void applyRemoteConfig(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig) {
        //Daily Attribute source
        syncIntSetting(remoteConfig, getString(R.string.dasrc));
        // These two keys are stored as ints, so their remote values must parse as integers or
        // syncIntSetting throws.
        syncIntSetting(remoteConfig, getString(R.string.itemsBetweenAds));
        syncIntSetting(remoteConfig, getString(R.string.firstAdPosition));
        syncStringSetting(remoteConfig, getString(R.string.privacyKey));
        syncStringSetting(remoteConfig, getString(R.string.supportKey));
        syncStringSetting(remoteConfig, getString(R.string.termsKey));
        syncStringSetting(remoteConfig, getString(R.string.hashmon));
        syncStringSetting(remoteConfig, getString(R.string.hashtue));
        syncStringSetting(remoteConfig, getString(R.string.hashwed));
        syncStringSetting(remoteConfig, getString(R.string.hashthu));
        syncStringSetting(remoteConfig, getString(R.string.hashfri));
        syncStringSetting(remoteConfig, getString(R.string.hashsat));
        syncStringSetting(remoteConfig, getString(R.string.hashsun));
        syncStringSetting(remoteConfig, getString(R.string.hashtweet));
        //Rating Dialog Settings
        syncIntSetting(remoteConfig, getString(R.string.irrDistinctDays));
        // Rating dialog thresholds later read by shouldShowRateDialog.
        syncIntSetting(remoteConfig, getString(R.string.irrPostponeDays));
        syncIntSetting(remoteConfig, getString(R.string.irrMaxCount));
        //Rating Dialog Texts
        syncStringSetting(remoteConfig, getString(R.string.nudgeText));
        // Rating dialog labels later read by inflateRateDialog.
        syncStringSetting(remoteConfig, getString(R.string.nudgeYes));
        syncStringSetting(remoteConfig, getString(R.string.nudgeNo));
        syncStringSetting(remoteConfig, getString(R.string.rateText));
        syncStringSetting(remoteConfig, getString(R.string.rateYes));
        syncStringSetting(remoteConfig, getString(R.string.rateNo));
        syncStringSetting(remoteConfig, getString(R.string.feedbackText));
        syncStringSetting(remoteConfig, getString(R.string.feedbackYes));
        syncStringSetting(remoteConfig, getString(R.string.feedbackNo));
    }

    /**
     * Parses the remote string as an int and writes it only when it differs from the stored value;
     * a missing stored value counts as 0. A non-numeric remote value throws NumberFormatException.
     */
    private void syncIntSetting(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig, String remoteKey) {
        if (Integer.valueOf(remoteConfig.getString(remoteKey, "configns:firebase")) != prefs.getInt(remoteKey, 0)) {
            prefs.edit().putInt(remoteKey, Integer.valueOf(remoteConfig.getString(remoteKey, "configns:firebase"))).apply();
        }
    }

    /**
     * Writes only when the remote string differs from the stored one, where an absent stored value
     * reads as "".
     */
    private void syncStringSetting(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig, String remoteKey) {
        if (!remoteConfig.getString(remoteKey, "configns:firebase").equals(prefs.getString(remoteKey, ""))) {
            prefs.edit().putString(remoteKey, remoteConfig.getString(remoteKey, "configns:firebase")).apply();
        }
    }

    /**
     * Hides every optional part of the subscribe popup so each entry point can turn on just its
     * own parts.
     */
    private void hideSubscribeViews() {
        subscribeText.setVisibility(View.GONE);
        subscribeButton.setVisibility(View.GONE);
        happinessCard.setVisibility(View.GONE);
        inspirationCard.setVisibility(View.GONE);
        motivationCard.setVisibility(View.GONE);
        plansBottom.setVisibility(View.GONE);
        watchAdText.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
    }

    /**
     * Fades both labels because either the remove-ads or the copy flow may have opened the popup.
     */
    public final void hideSubscribePopup() {
        subscriptionLoader.setVisibility(View.GONE);
        fadeOutBackground(removeAdsLabel);
        fadeOutBackground(copyTextLabel);
    }

    /**
     * Shows the three plans with prices and discounts from preferences, which skuListener fills
     * once billing answers; the resource defaults are shown until then.
     */
    public void subscribeClicked(View v) {
        playSound(R.id.btnSubscribe);
        hideSubscribeViews();
        subscribeHead.setText(getString(R.string.plansHeading));
        String pHappiness = prefs.getString(getString(R.string.prefHappinessPrice), getString(R.string.happinessPrice));
        String pInspiration = prefs.getString(getString(R.string.prefInspirationPrice), getString(R.string.inspirationPrice));
        String pMotivation = prefs.getString(getString(R.string.prefMotivationPrice), getString(R.string.motivationPrice));
        String dHappiness = prefs.getString(getString(R.string.discHappiness), getString(R.string.happinessDisc));
        String dInspiration = prefs.getString(getString(R.string.discInspiration), getString(R.string.inspirationDisc));
        happinessPrice.setText(pHappiness);
        inspirationPrice.setText(pInspiration);
        motivationPrice.setText(pMotivation);
        happinessDiscount.setText(dHappiness);
        inspirationDiscount.setText(dInspiration);
        happinessCard.setVisibility(View.VISIBLE);
        inspirationCard.setVisibility(View.VISIBLE);
        motivationCard.setVisibility(View.VISIBLE);
        plansBottom.setVisibility(View.VISIBLE);
        eventTracker.trackButtonPress(pendingSku);
    }

    /**
     * Opens the popup in its remove-ads form and marks that entry point in pendingSku for the
     * later subscribeClicked event.
     */
    public void RemoveAds(View v) {
        pendingSku = getString(R.string.Subscribe);
        removeAdsLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.removeAdsColor));
        playSound(R.id.btnFbShare);
        eventTracker.trackButtonPress(getString(R.string.removeAds));
        hideSubscribeViews();
        subscribeHead.setText(getString(R.string.premiumSubscription));
        subscribeText.setText(getString(R.string.subscribeTextAds));
        subscribeText.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.VISIBLE);
        subscriptionLoader.setVisibility(View.VISIBLE);
        subscribeCard.setVisibility(View.VISIBLE);
    }

    /**
     * Plan buttons start a subscription purchase for their SKU and track the button.
     */
    public void happinessClicked(View v) {
        playSound(R.id.btnSubscribe);
        startPurchase(getString(R.string.skuHappiness));
        eventTracker.trackButtonPress(getString(R.string.happiness));
    }

    public void inspirationClicked(View v) {
        playSound(R.id.btnSubscribe);
        startPurchase(getString(R.string.skuInspiration));
        eventTracker.trackButtonPress(getString(R.string.inspiration));
    }

    public void motivationClicked(View v) {
        playSound(R.id.btnSubscribe);
        startPurchase(getString(R.string.skuMotivation));
        eventTracker.trackButtonPress(getString(R.string.motivation));
    }
    /**
     * Purchases need Google Play services: 0 is the success code. A user-resolvable problem shows
     * the platform dialog, and cancelling it fades the remove-ads label.
     */
    private void startPurchase(String startSKU) {
        com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = com.google.android.gms.common.GoogleApiAvailability.getErrorDialog(this, resultCode, errorDialogRequestCode, null);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fadeOutBackground(removeAdsLabel);
                    }
                });
                dialog.show();
            }
        } else {
            try {
                // The flag is raised before the flow starts so onPurchasesUpdated will handle the
                // result.
                purchasePending = true;
                billingManager.initiatePurchaseFlow(startSKU, "subs");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The manifest's configChanges presumably route here; nothing is rebuilt, so views and state
     * survive the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //This will make sure that a new intent will arrive instead of the
        //old one
        setIntent(intent);
        // onNewIntent sees new launches while the activity already exists. The signal check is
        // needed because onStart, which normally handles the widget flag, does not run again while
        // the activity is already started.
        super.onNewIntent(intent);
        // In front, onStart does not run again to see an opened push's signal.
        if (getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.STARTED)
                && prefs.getBoolean(getString(R.string.signalStatus), false)) {
            openCategories();
        }
        // Unlike onCreate, this path reschedules only when the intent came from the alarm-info
        // notification, and it also opens the drawer.
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            //SHOW LIST IF NOTIFICATION IS CLICKED
            //ONLY IF NOT FROM QUOTE NOTIFICATION
            if (!currentIntent.getBooleanExtra("isFromWake", false) &&
                    !currentIntent.getBooleanExtra("fromQuoteNotification", false)) {
                if (currentIntent.getBooleanExtra("fromAlarmInfoIntent", false)) {
                    openDrawer();
                    alarmScheduler.cancelAll();
                    alarmScheduler.scheduleAlarm();
                    alarmScheduler.scheduleQuoteNotification();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Twitter client first, then request codes 7, 42, 14, 28 and 35
        // end their share flows; anything else goes to the Facebook callback manager.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);

        if (requestCode == shareRequestCode) {
            hideLoader();
            fadeOutBackground(currentLabel);
        } else if (requestCode == 42) {
            hideLoader();
            fadeOutBackground(whatsAppLabel);
        } else if (requestCode == 14) {
            fadeOutBackground(currentLabel);
            if (resultCode == Activity.RESULT_OK) {
                hideLoader();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                hideLoader();
            }
        } else if (requestCode == 28) {
            hideLoader();
            fadeOutBackground(currentLabel);
        } else if (requestCode == 35) {
            // Code 35 carries an access token: on success it is stored and the Buffer dialog
            // opens; on any other result the stored token is removed and a centred toast reports
            // the failure.
            if (resultCode == Activity.RESULT_OK) {
                String access_token = data.getStringExtra("access_token");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("access_token", access_token).apply();
                shareHelper.showBufferDialog();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().remove("access_token").apply();
                hideLoader();
                fadeOutBackground(currentLabel);
                final Toast toast = Toast.makeText(this, getResources().getString(R.string.bfErrAuthFail), Toast.LENGTH_LONG);
                TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                if (v != null)
                    v.setGravity(Gravity.CENTER);
                toast.show();
            }
        } else {
            // Reached for unhandled request codes, including the Facebook share and Messenger
            // results.
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * loaderView is a full-screen touch-swallowing overlay; shares and text fetches show it and
     * their callbacks hide it.
     */
    public final void showLoader() {
        loaderView.setVisibility(View.VISIBLE);
    }

    public final void hideLoader() {
        loaderView.setVisibility(View.GONE);
    }

    /**
     * Error state: placeholder image, no controls or spinner, error text and retry button visible.
     */
    public final void showErrorState() {
        qotdImage.setImageDrawable(placeholderDrawable);
        controlsLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    public final void hideErrorState() {
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * The retry button doubles as the update button: with hasUpdate it opens the Play listing,
     * falling back to the web page when no market handler exists.
     */
    public final void retryLoad() {
        if (!hasUpdate) {
            // Free users also retry the native ad when none is loaded before the config and the
            // quote are reloaded.
            if (!adsRemoved && !subscribed) {
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    loadFacebookAd();
                }
            }
            fetchRemoteConfig();
            checkAuthState();
        } else {
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    public void retryAction(View v) {
        retryLoad();
    }

    /**
     * A title with no ABOVE rule (rule value 0) is reset to the centred layout: the card's BELOW
     * rule is cleared, the card is centred, and the title is placed above it. This reverses what
     * adjustLayoutHeights does.
     */
    public final void adjustTitleLayout() {
        if (titleLayoutParams.getRules()[RelativeLayout.ABOVE] == 0) {
            cardLayoutParams.addRule(RelativeLayout.BELOW, 0);
            cardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            qotdCard.setLayoutParams(cardLayoutParams);
            titleLayoutParams.addRule(RelativeLayout.ABOVE, R.id.qotdCardView);
            qotdTitleContainer.setLayoutParams(titleLayoutParams);
        }
    }

    /**
     * Aligns the title with the bottom bar once all three views have a height. The wait happens on
     * a new thread that polls every 100 ms as long as any of them reports zero height, and the
     * layout change is then made on the UI thread.
     */
    public final void adjustLayoutHeights() {
        //ADJUST TITLE LAYOUT IMAGE TO HAVE THE SAME HEIGHT AS THE BOTTOM BUTTON BAR
        //Run a thread to wait for qotdImage to have a proper height and the bottomButtonBar to be laid out
        Runnable adjustLayouts = new Runnable() {
            @Override
            public void run() {
                while (qotdImage.getHeight() == 0) {
                    SystemClock.sleep(100);
                }
                //The bottom bar should always be lower than the header bar for a proper calculation
                while (bottomButtonBar.getHeight() == 0) {
                    SystemClock.sleep(100);
                }
                while (headerTitleLayout.getHeight() == 0) {
                    SystemClock.sleep(100);
                }
                MaiA.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only when the bottom bar is shorter than the header: the title shrinks
                        // by the difference, clamped at 0, and the card is anchored below it. For
                        // example, header 200, bar 150 and title 300 give a title of 250. ABOVE is
                        // cleared first so title and card do not reference each other.
                        if (bottomButtonBar.getHeight() < headerTitleLayout.getHeight()) {
                            titleLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                            int delta = headerTitleLayout.getHeight() - bottomButtonBar.getHeight();
                            int newHeight = qotdTitleContainer.getHeight() - delta;
                            int fixedHeight = newHeight >= 0 ? newHeight : 0;
                            titleLayoutParams.height = fixedHeight;
                            qotdTitleContainer.setLayoutParams(titleLayoutParams);
                            cardLayoutParams.addRule(RelativeLayout.BELOW, R.id.qotdTitleLayout);
                            qotdCard.setLayoutParams(cardLayoutParams);
                        }
                    }
                });
            }
        };
        new Thread(adjustLayouts).start();
    }

    /**
     * Cross-fades the header, bottom bar and, if present, the rating layout through seven colour
     * drawables. Each tick fades from colors[first] to colors[second] over 4 s, then advances both
     * indices and posts itself again 8 s later.
     */
    public void startGradientAnimation(final View topLayout) {
        final PercentRelativeLayout bottomLayout = (PercentRelativeLayout) findViewById(R.id.bottomLayout);
        final int[] colors = {R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7};
        final Handler handler = gradientHandler = new Handler();
        // One-element arrays let the anonymous runnable change the indices between ticks.
        final int[] first = {0};
        final int[] second = {1};

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TransitionDrawable topDrawable = new TransitionDrawable(new Drawable[]{
                                android.support.v4.content.ContextCompat.getDrawable(MaiA.this, colors[first[0]]),
                                android.support.v4.content.ContextCompat.getDrawable(MaiA.this, colors[second[0]])
                        });
                        TransitionDrawable bottomDrawable = new TransitionDrawable(new Drawable[]{
                                android.support.v4.content.ContextCompat.getDrawable(MaiA.this, colors[first[0]]),
                                android.support.v4.content.ContextCompat.getDrawable(MaiA.this, colors[second[0]])
                        });
                        TransitionDrawable irrDrawable = new TransitionDrawable(new Drawable[]

                                {
                                        android.support.v4.content.ContextCompat.getDrawable(MaiA.this, colors[first[0]]),
                                        android.support.v4.content.ContextCompat.getDrawable(MaiA.this, colors[second[0]])
                                });
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)

                        {
                            topLayout.setBackground(topDrawable);
                            bottomLayout.setBackground(bottomDrawable);
                            // irrLayout is checked on each tick, so a rating dialog inflated later
                            // joins the animation at its next step.
                            if (irrLayout != null) {
                                irrLayout.setBackground(irrDrawable);
                            }
                        } else

                        {
                            topLayout.setBackgroundDrawable(topDrawable);
                            bottomLayout.setBackgroundDrawable(bottomDrawable);
                            if (irrLayout != null) {
                                irrLayout.setBackgroundDrawable(irrDrawable);
                            }
                        }
                        topDrawable.startTransition(4000);
                        bottomDrawable.startTransition(4000);
                        irrDrawable.startTransition(4000);
                        // Index trace: (0,1), (1,2) … (5,6), then second wraps to give (6,0), then
                        // first wraps to give (0,1), so every adjacent pair, including last to
                        // first, is used.
                        first[0]++;
                        second[0]++;
                        if (second[0] == colors.length) {
                            second[0] = 0;
                        }
                        if (first[0] == colors.length) {
                            first[0] = 0;
                        }
                        handler.postDelayed(this, 8000);
                    }
                });
            }
        }, 0);
    }

    /**
     * Requests imageUrl with minScreenSize appended as the width, so imageUrl must already end in
     * its width parameter. The placeholder stays up until Picasso reports success or error.
     */
    final void loadQuoteImage() {
        loadingBar.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.GONE);
        Picasso.with(MaiA.this)
                .load(imageUrl + Integer.toString(minScreenSize))
                .placeholder(placeholderDrawable)
                .into(qotdImage,
                        new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                hideErrorState();
                                loadingBar.setVisibility(View.GONE);
                                controlsLayout.setVisibility(View.VISIBLE);
                                adjustLayoutHeights();
                                // Success is what clears firstRun; after that, fetchRemoteConfig
                                // starts fetching and loadQuoteDatabase uses its non-first-run
                                // date logic.
                                if (prefs.getBoolean(getString(R.string.firstRun), true)) {
                                    prefs.edit().putBoolean(getString(R.string.firstRun), false).apply();
                                }
                            }

                            @Override
                            public void onError() {
                                showErrorState();
                            }
                        });
    }

    /**
     * Resets the screen to its loading state, then loads the quotes straight away for a signed-in
     * user, or signs in anonymously and loads after success.
     */
    private void checkAuthState() {
        hideErrorState();
        qotdImage.setImageDrawable(placeholderDrawable);
        loadingBar.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.GONE);
        firebaseAuth = FirebaseAuth.getInstance();
        com.google.firebase.auth.FirebaseUser user = firebaseAuth.currentUser;
        if (user != null) {
            // User is signed in
            loadQuoteDatabase();
            // Email and display name are sent to OneSignal tags and Crashlytics only when present;
            // the uid is always sent.
            if (user.getEmail() != null) {
                OneSignal.sendTag(getString(R.string.email), user.getEmail());
                com.crashlytics.android.Crashlytics.setUserEmail(user.getEmail());
            }
            if (user.getDisplayName() != null) {
                OneSignal.sendTag(getString(R.string.displayName), user.getDisplayName());
                com.crashlytics.android.Crashlytics.setUserName(user.getDisplayName());
            }
            OneSignal.sendTag(getString(R.string.userId), user.getUid());
            com.crashlytics.android.Crashlytics.setUserIdentifier(user.getUid());
        } else {
            signInAnonymously();
        }
    }

    private void signInAnonymously() {
        // Registering with the activity ties the listener to the activity's lifecycle. A failure
        // shows the error state and a toast, and success continues with loadQuoteDatabase.
        firebaseAuth.signInAnonymously()
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Object> task) {
                        if (!task.isSuccessful()) {
                            loadingBar.setVisibility(View.VISIBLE);
                            controlsLayout.setVisibility(View.GONE);
                            showErrorState();
                            Toast.makeText(MaiA.this, getString(R.string.authFailedFrb), Toast.LENGTH_SHORT).show();
                        } else {
                            loadQuoteDatabase();
                        }
                    }
                });
    }

    /**
     * Builds the two listeners first, then decides the date code and which day source to use, and
     * finally attaches them.
     */
    private void loadQuoteDatabase() {
        firebaseDb = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        dayListener = new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // The day node's "DAB" child holds the image link; the s1600 segment is replaced
                // with a slash and the imgMax suffix appended, so the result matches what
                // loadQuoteImage expects.
                quoteSnapshot = dataSnapshot;
                quoteKey = getString(R.string.canonQD) + dateCode;
                quoteTextPath = "DA/" + dateCode;
                imageUrl = quoteSnapshot.child("DAB")
                        .getValue().toString().replace(getString(R.string.s1600),
                                getString(R.string.forwardSlash)) +
                        getString(R.string.imgMax);
                loadQuoteImage();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                loadingBar.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.GONE);
                showErrorState();
            }
        };
        textListener = new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // The contents snapshot is kept in a field and processed off the main thread by
                // CatShownStateLoader.
                textSnapshot = dataSnapshot;
                AsyncTask.execute(new CatShownStateLoader(MaiA.this));
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
        };

        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat dm = new SimpleDateFormat("ddMM");
        // Recomputed here so any swap applied on an earlier call starts again from today's real
        // code.
        dateCode = dm.format(rightNow.getTime());
        //Checking if it is a first run
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.firstRun), true)) {
            //Just to find out if the firebase console is being used
            if (prefs.getString(getString(R.string.storedfCode), "").equals("")) {
                // First run with no stored code: one fetch decides the code. The stored code is
                // empty only until the first successful fetch writes one ("none" included), so
                // later starts take the branch below without fetching.
                long cacheExpiration = 3600; // 1 hour in seconds.
                // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
                // retrieve values from the service.
                if (remoteConfig.getInfo().getConfigSettings().developerModeEnabled) {
                    cacheExpiration = 0;
                }
                remoteConfig.fetch(cacheExpiration)
                        .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                                if (task.isSuccessful()) {
                                    remoteConfig.activateFetched();
                                    String fCodeString = remoteConfig.getString(getString(R.string.fCode), "configns:firebase");
                                    // Any value other than "none" replaces today's code: the real
                                    // code is saved as codeReplaced and the remote code is used,
                                    // which is what the non-first-run swap below reads.
                                    if (!fCodeString.equals("none")) {
                                        prefs.edit().putString(getString(R.string.codeReplaced), dateCode).apply();
                                        dateCode = fCodeString;
                                    }
                                    prefs.edit().putString(getString(R.string.storedfCode), fCodeString).apply();
                                    applyRemoteConfig(remoteConfig);
                                    dayPath = "DA/" + dateCode;
                                    //Fetching the quote of the day according to a remote config setting
                                    if (prefs.getInt(getString(R.string.dasrc), Integer.valueOf(remoteConfig.getString(getString(R.string.dasrc), "configns:firebase"))) == 1) {
                                        // A dasrc value of 1 selects loadDailyQuote, which builds
                                        // a hashed image URL without a database read; any other
                                        // value listens on dayPath. The preference wins, and
                                        // remote config is used when it is unset.
                                        loadDailyQuote();
                                    } else {
                                        firebaseDb.child(dayPath).addValueEventListener(dayListener);
                                    }
                                    //Fetching the data from the Contents/ tree
                                    firebaseDb.child(canonPath).addValueEventListener(textListener);
                                } else {
                                    // A failed first fetch leaves the screen in its error state
                                    // without attaching any listener; retry runs the whole path
                                    // again.
                                    loadingBar.setVisibility(View.VISIBLE);
                                    controlsLayout.setVisibility(View.GONE);
                                    showErrorState();
                                }
                            }

                        });
            } else {
                //In case the firebase console has just been used rather than the IRR Firebase function
                if (!prefs.getString(getString(R.string.storedfCode), "").equals("none")) {
                    // A stored code other than "none" came from an earlier fetch, so it is
                    // reapplied with the real code saved again.
                    prefs.edit().putString(getString(R.string.codeReplaced), dateCode).apply();
                    dateCode = prefs.getString(getString(R.string.storedfCode), "");
                }
                dayPath = "DA/" + dateCode;
                //Fetching the quote of the day according to a remote config setting
                if (prefs.getInt(getString(R.string.dasrc),
                        Integer.valueOf(remoteConfig.getString(getString(R.string.dasrc), "configns:firebase"))) == 1) {
                    loadDailyQuote();
                } else {
                    firebaseDb.child(dayPath).addValueEventListener(dayListener);
                }
                //Fetching the data from the Contents/ tree
                firebaseDb.child(canonPath).addValueEventListener(textListener);
            }
        } else {

            // Two-way swap for later runs. For example, with storedfCode "2512" and codeReplaced
            // "0101", day "0101" shows "2512" and day "2512" shows "0101". A stored "none" never
            // equals a four-digit code, so it changes nothing.
            if (dateCode.equals(prefs.getString(getString(R.string.storedfCode), ""))) {
                dateCode = prefs.getString(getString(R.string.codeReplaced), dateCode);
            } else if (dateCode.equals(prefs.getString(getString(R.string.codeReplaced), ""))) {
                dateCode = prefs.getString(getString(R.string.storedfCode), dateCode);
            }
            dayPath = "DA/" + dateCode;
            //Fetching the quote of the day according to a remote config setting
            if (prefs.getInt(getString(R.string.dasrc),
                    Integer.valueOf(remoteConfig.getString(getString(R.string.dasrc), "configns:firebase"))) == 1) {
                loadDailyQuote();
            } else {
                firebaseDb.child(dayPath).addValueEventListener(dayListener);
            }
            //Fetching the data from the Contents/ tree
            firebaseDb.child(canonPath).addValueEventListener(textListener);
        }
    }

    /**
     * Converts the fetched text snapshot into quoteText, changing U+2019 right quotes to plain
     * apostrophes. A missing snapshot or a failed read (for example a null value) leaves quoteText
     * empty, and the callback runs exactly once either way.
     */
    final void showFetchedQuoteText(Runnable callback, String textPath) {
        if (quoteTextSnapshot != null) {
            try {
                quoteText = quoteTextSnapshot.getValue().toString().replace("\u2019", "'");
                fetchedTextPath = textPath;
                callback.run();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        quoteText = "";
        callback.run();
    }

    /**
     * Runs the callback immediately when this path's text is already cached and non-empty.
     * Otherwise it swaps the text listener to the new path while signed in, or signs in and gives
     * up on this attempt while signed out. An empty path gives empty text.
     */
    final void fetchQuoteText(final String textPath, final Runnable callback) {
        showLoader();
        if (textPath.equals(fetchedTextPath) && !quoteText.equals("")) {
            //Quote text for this path was already fetched
            callback.run();
        } else {
            if (!quoteTextPath.equals("")) {
                com.google.firebase.auth.FirebaseUser user = FirebaseAuth.getInstance().currentUser;
                if (user != null) {
                    //Fetching quote text from the quote text tree
                    if (quoteTextListener != null) {
                        // Removing the old listener at the old textRefPath first ensures only one
                        // text listener stays attached.
                        firebaseDb.child(textRefPath).removeEventListener(quoteTextListener);
                    }
                    firebaseDb = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
                    // Example: a quoteTextPath of "RD/42" gives "T/RD/42/T".
                    textRefPath = "T/" + quoteTextPath + "/T";
                    quoteTextListener = new QuoteDataListener(this, callback);
                    firebaseDb.child(textRefPath).addValueEventListener(quoteTextListener);
                } else {
                    // When signed out, the callback is never run; the loader is hidden and the
                    // label faded here instead, and the user must tap again after sign-in.
                    fadeOutBackground(currentLabel);
                    hideLoader();
                    signInAnonymously();
                }
            } else {
                quoteText = "";
                callback.run();
            }

        }
    }

    /**
     * Highlights the copy label, marks the copy entry point, and fetches the text with
     * copyTextTask as the callback; offline it plays the error sound and shows a dialog whose OK
     * fades the label.
     */
    public void copyTextAction(View v) {
        currentLabel = copyTextLabel;
        currentLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.copyTextColor));
        pendingSku = getString(R.string.copySubscribe);
        if (isNetworkAvailable()) {
            playSound(R.id.btnFbShare);
            eventTracker.trackButtonPress(getString(R.string.copyText));
            fetchQuoteText(quoteTextPath, copyTextTask);
        } else {
            playSound(R.id.btnRetry);
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(getString(R.string.internetError));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    fadeOutBackground(copyTextLabel);
                }
            });
            dialog.show();
        }
    }

    /**
     * Only a loaded ad is shown; the popup closes at once and the copy itself happens in
     * onRewarded.
     */
    public void watchAdAction(View v) {
        playSound(R.id.btnFbShare);
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
                hideSubscribeViews();
                hideSubscribePopup();
                eventTracker.trackButtonPress(getString(R.string.watchAd));
            }
        }
    }

    /**
     * Shows an OK-only alert whose button also fades the label that started the action.
     */
    private void showMessageDialog(final TextView parentView, String title, String msg) {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fadeOutBackground(parentView);
            }
        });
        dialog.show();
    }

    final void showErrorDialog(final TextView view, String title, String errorMsg) {
        playSound(R.id.btnRetry);
        showMessageDialog(view, title, errorMsg);
    }

    /**
     * A stop on a non-daily quote starts the ten-minute window used by onStart; a stop on the
     * daily quote clears it. Every attached listener is then removed so nothing updates the screen
     * while it is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!quoteKey.startsWith(getString(R.string.canonQD))) {
            Calendar currentTime = Calendar.getInstance();
            lastStopDate = currentTime.getTime();
            stoppedRecently = true;
        } else {
            stoppedRecently = false;
        }
        if (dayListener != null) {
            firebaseDb.child(dayPath).removeEventListener(dayListener);
        }
        if (textListener != null) {
            firebaseDb.child(canonPath).removeEventListener(textListener);
        }
        if (quoteListener != null) {
            firebaseDb.child(randomPath).removeEventListener(quoteListener);
        }
        if (quoteTextListener != null) {
            firebaseDb.child(textRefPath).removeEventListener(quoteTextListener);
        }

    }

    /**
     * Builds the image address from resource parts and the SHA-1 hex of the app name plus
     * dateCode, in lowercase. It ends in "?w=" so loadQuoteImage can append the width.
     */
    private void loadDailyQuote() {
        quoteKey = getString(R.string.canonQD) + dateCode;
        quoteTextPath = "DA/" + dateCode;
        String encodedAppKey = sha1Hex(getString(R.string.app_name) + dateCode);
        String apiUrl = getString(R.string.https) +
                getString(R.string.quotesalarm) +
                getString(R.string.imgix) +
                "/DA/" + encodedAppKey +
                getString(R.string.jpg) + "?w=";
        imageUrl = apiUrl;
        loadQuoteImage();
    }

    /**
     * When the drawer is closed this opens the category list, not the drawer.
     */
    public final void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            openCategories();
        }
    }

    /**
     * Fullscreen is set before opening on API 19 and above; the drawer listener clears it when the
     * drawer settles closed.
     */
    public final void openDrawer() {
        playSound(R.id.btnAlarms);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * The rewarded ad resumes before super.onResume, matching onPause, where it pauses before
     * super.
     */
    @Override
    protected void onResume() {
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
        super.onResume();
        resumedFlag = false;
        // When the free layout is showing but preferences now say the user paid, the activity is
        // recreated to switch to the adless layout. This is held back while the success dialog is
        // pending, since its button recreates the activity itself.
        if (removeAdsLabel != null && (prefs.getBoolean(getString(R.string.usersub), false) ||
                prefs.getString(getString(R.string.ads),
                        getString(R.string.ok)).equals(getString(R.string.purchased))) && !successShown) {
            recreate();
        }
        fetchRemoteConfig();
        com.facebook.appevents.AppEventsLogger.activateApp(this);
        backVariant = PreferenceManager.getDefaultSharedPreferences(this).getInt("backVal", 0);

        // First use stores 1. After that the previous value is excluded from 1 to 3, the two
        // remaining values are shuffled and one is picked, so two resumes in a row never share a
        // variant; for example, previous 2 gives 1 or 3. commit writes synchronously.
        if (backVariant == 0) {
            backVariant = 1;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("backVal", backVariant).commit();
        } else {
            int prevVariant = backVariant;
            ArrayList<Integer> variants = new ArrayList<>();
            for (int j = 1; j <= 3; j++) {
                if (j != prevVariant) {
                    variants.add(j);
                }
            }
            Collections.shuffle(variants);
            backVariant = variants.get(new Random().nextInt(2));
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("backVal", backVariant).commit();
        }
        //Show the main Content Frame
        contentView.setVisibility(View.VISIBLE);
        // One-shot listener that re-centres the title and then realigns heights after the next
        // layout.
        qotdImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                qotdImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adjustTitleLayout();
                adjustLayoutHeights();
            }
        });
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean shouldDisplayKey = sharedPref.getBoolean(getString(R.string.displayKey), false);
        // The key icon marks content waiting in the category list; openCategories clears the flag
        // and restores the plain icon.
        if (shouldDisplayKey) {
            quotesButton.setImageResource(R.drawable.ic_list_black_key);
        } else {
            quotesButton.setImageResource(R.drawable.ic_list_black_24dp);
        }

        // A dialog that is already showing is kept; otherwise the rating dialog takes priority
        // over the ad, and an ad is loaded only for free users without one.
        if (!irrShowing) {
            if (shouldShowRateDialog()) {
                inflateRateDialog();
            } else if (!adsRemoved && !subscribed) {
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    loadFacebookAd();
                }
            }
        }
    }
    @Override
    protected void onPause() {
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        super.onPause();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
    }

    /**
     * Same as openDrawer, but as the button's XML click handler.
     */
    public void showAlarms(View v) {
        playSound(R.id.btnAlarms);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Closes the drawer when it is open; otherwise it only plays the transition sound.
     */
    public void showQuotes(View v) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) { //If the drawer is open
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            playSound(R.id.btnQuotes);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows report a negative id; for alarms the row id is passed to
        // ConfigureAlarmActivity as an int "alarmNo", while addNewAlarm puts the string "new"
        // under the same key.
        if (id < 0) { //the header row is no alarm
            return;
        }
        playSound(R.id.btnQuotes);
        Intent intent = new Intent(this, ConfigureAlarmActivity.class);
        intent.putExtra("alarmNo", (int) id);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        drawerLayout.closeDrawers();
    }

    public void addNewAlarm(View v) {
        // Plays the sound keyed by the clicked view's own id, which is the cancel sample under
        // btnAddAlarm.
        playSound(v.getId());
        Animation rotateBtnAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.day_anim2);
        rotateBtnAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // The next screen opens after a delay equal to the rotation's length, so the animation
        // finishes first; the listener does nothing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addAlarmButton.clearAnimation();
                playSound(R.id.btnQuotes);
                Intent intent = new Intent(MaiA.this, ConfigureAlarmActivity.class);
                intent.putExtra("alarmNo", "new");
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                drawerLayout.closeDrawers();
            }
        }, rotateBtnAnimation.getDuration());
        addAlarmButton.startAnimation(rotateBtnAnimation);
    }

    /**
     * The ad is destroyed before super, then the cursor, database, sound pool, gradient loop,
     * share helper and drawer adapter are released.
     */
    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        super.onDestroy();
        alarmCursor.close();
        alarmsDb.close();
        soundPool.release();
        soundPool = null;
        // The header fade reposts itself; it ends with the activity.
        gradientHandler.removeCallbacksAndMessages(null);
        if (shareHelper != null) shareHelper.release();
        ((AlarmCursorAdapter) ((HeaderViewListAdapter) ((ListView) findViewById(R.id.drawer)).getAdapter()).getWrappedAdapter()).release();
    }

    /**
     * Requeries the alarms on return from another screen so edits appear. changeCursor closes the
     * previous cursor, and the new one replaces alarmCursor so onDestroy closes it.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        final ListView drawer = (ListView) findViewById(R.id.drawer);
        try {
            alarmsDb = new AlarmDbHelper(this).getReadableDatabase();
            Cursor alarmCursorTemp = alarmsDb.query(
                    "ALARMITEMS",
                    new String[]{"_id", "TIME", "DAYSKEY", "STATUS", "UUID"},
                    null, null, null, null,
                    "TIME ASC");
            CursorAdapter adapter = (CursorAdapter) ((HeaderViewListAdapter) drawer.getAdapter()).getWrappedAdapter();
            adapter.changeCursor(alarmCursorTemp);
            alarmCursor = alarmCursorTemp;
            alarmsDb.close();
        } catch (SQLiteException e) {
            Toast.makeText(this, "Database unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the queue head when a queue exists: quoteKey becomes "RD/<id>" and the image comes
     * from that child's B link in randomQuotesSnapshot. Without a queue it only attaches
     * ItemsDataListener at randomPath, signing in first if needed.
     */
    public void loadNextQuote(View v) {
        playSound(R.id.btnSubscribe);
        eventTracker.trackButtonPress(getString(R.string.loadNext));
        qotdImage.setImageDrawable(placeholderDrawable);
        loadingBar.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.GONE);
        if (quoteQueue != null) {
            quoteKey = randomBasePath + getString(R.string.forwardSlash) + Integer.toString(quoteQueue.get(0));
            quoteTextPath = quoteKey;
            imageUrl = randomQuotesSnapshot.child(Integer.toString(quoteQueue.get(0)))
                    .child(getString(R.string.B)).getValue()
                    .toString().replace(getString(R.string.s1600),
                            getString(R.string.forwardSlash)) +
                    getString(R.string.imgMax);
            // Rotation happens before the image load, so the next tap shows the following id even
            // if this load fails.
            moveQuoteToBack();
            loadQuoteImage();
        } else {
            firebaseAuth = FirebaseAuth.getInstance();
            com.google.firebase.auth.FirebaseUser user = firebaseAuth.currentUser;
            if (user != null) {
                // User is signed in
                firebaseDb = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
                quoteListener = new ItemsDataListener(this);
                firebaseDb.child(randomPath).addValueEventListener(quoteListener);
            } else {
                signInAnonymously();
            }
        }
    }

    /**
     * Moves the head id to the tail and saves the order; for example [5, 9, 2] becomes [9, 2, 5].
     * Integer.valueOf selects remove(Object), which removes by value rather than by index.
     */
    final void moveQuoteToBack() {
        //article id is the first object in the array
        int quoteId = quoteQueue.get(0);
        quoteQueue.remove(Integer.valueOf(quoteId));
        //quote id now placed at the end
        quoteQueue.add(Integer.valueOf(quoteId));
        saveQuoteOrder();
    }

    /**
     * Saves the queue as a JSON array string such as "[9,2,5]" under shuffleKey, so the order
     * survives restarts.
     */
    private void saveQuoteOrder() {
        JSONArray qArray = new JSONArray();
        for (Integer qId : quoteQueue) {
            qArray.put((int) qId);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(shuffleKey, qArray.toString()).apply();
    }

    public void showSettings(View v) {
        playSound(R.id.btnQuotes);
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Looks up the sample keyed by a view id, where 0 means none. Volume is the current music
     * volume over its maximum, for example 7 / 15 ≈ 0.47, applied to both channels at normal rate
     * with no loop. The interface-sounds preference defaults to on.
     */
    public final void playSound(int soundId) {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.interfaceSounds), true)) {
            if (soundIds != null) {
                int resourceId = soundIds.get(soundId);
                if (resourceId > 0) {
                    float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) /
                            (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    soundPool.play(resourceId, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Reuses an existing category screen instance through REORDER_TO_FRONT and clears the key
     * flag. While an update is required it shows a dialog whose button calls retryLoad, which
     * opens the store.
     */
    private void openCategories() {
        if (!hasUpdate) {
            playSound(R.id.btnQuotes);
            Intent intent = new Intent(this, CategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            prefs.edit().putBoolean(getString(R.string.displayKey), false).apply();
            quotesButton.setImageResource(R.drawable.ic_list_black_24dp);
        } else {
            new android.support.v7.app.AlertDialog.Builder(this).setTitle(remoteConfig.getString(getString(R.string.rcBtnUpdateText), "configns:firebase")).setMessage(remoteConfig.getString(getString(R.string.rcUpdateText), "configns:firebase")).setPositiveButton(remoteConfig.getString(getString(R.string.rcBtnUpdateText), "configns:firebase"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retryLoad();
                }
            })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    public void btnCategories(View v) {
        openCategories();
    }

    /**
     * Animates the label from its current solid colour to transparent over 700 ms. A background
     * that is not a ColorDrawable, or none at all, makes the cast throw; the exception is printed
     * and the label is left as it is.
     */
    public final void fadeOutBackground(final TextView view) {
        try {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                    ((ColorDrawable) view.getBackground()).getColor(), Color.TRANSPARENT);
            colorAnimation.setDuration(700);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    view.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides deciding, this counts distinct usage days in the rating preferences file: the first
     * call stores today with the count at 1, and each later call on a new date adds one.
     * Thresholds come from default preferences, with remote config as the fallback.
     */
    private boolean shouldShowRateDialog() {
        SharedPreferences prefs = getIrrPreferences(this);
        int daysUsedApp = prefs.getInt("daysUsedApp", 1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastAppStart = prefs.getString("lastAppStart", date);
        if (!lastAppStart.equals(date)) {
            daysUsedApp++;
        }
        prefs.edit().putString("lastAppStart", date).putInt("daysUsedApp", daysUsedApp).apply();
        int dismissCount = prefs.getInt("dismissCount", 0);
        String lastDismissedAt = prefs.getString("lastDismissedAt", "");
        Date dismissedDate = new Date();
        try {
            // An empty lastDismissedAt fails to parse and leaves dismissedDate at now; the final
            // condition checks for the empty string first, so that value is never used.
            dismissedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(lastDismissedAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Long-in-time means more days (e.g. 30 days == 30/1/2017 is more time long than 7/1/2017)
        int daysToPostpone = this.prefs.getInt(getString(R.string.irrPostponeDays), Integer.valueOf(remoteConfig.getString(getString(R.string.irrPostponeDays), "configns:firebase")));
        Calendar postponeCalender = Calendar.getInstance();
        // The cut-off is today minus daysToPostpone, truncated to a date. For example, with 7
        // days, a dismissal 10 days ago passes and one 3 days ago does not.
        postponeCalender.add(Calendar.DAY_OF_MONTH, (-1 * daysToPostpone));
        String postponeAsString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(postponeCalender.getTime());
        Date postponeDate = new Date();
        try {
            postponeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(postponeAsString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int distinctDays = this.prefs.getInt(getString(R.string.irrDistinctDays), Integer.valueOf(remoteConfig.getString(getString(R.string.irrDistinctDays), "configns:firebase")));
        int maxCount = this.prefs.getInt(getString(R.string.irrMaxCount), Integer.valueOf(remoteConfig.getString(getString(R.string.irrMaxCount), "configns:firebase")));
        // Shows only if the user never rated or gave feedback, has used the app on at least
        // distinctDays days, has dismissed it fewer than maxCount times, and has either never
        // dismissed it or last did so on or before the cut-off.
        return !prefs.getBoolean("didRate", false) &&
                !prefs.getBoolean("didFeedback", false) &&
                daysUsedApp >= distinctDays &&
                dismissCount < maxCount &&
                (lastDismissedAt.equals("") || dismissedDate.compareTo(postponeDate) <= 0);
    }

    /**
     * The nudge's "yes" moves to the rating panel and "no" moves to the feedback panel; both are
     * tracked.
     */
    public void yesEnjoying(View v) {
        irrNudgeLayout.setVisibility(View.GONE);
        irrRateLayout.setVisibility(View.VISIBLE);
        irrFeedbackLayout.setVisibility(View.GONE);
        eventTracker.trackButtonPress("YesEnjoying");
    }

    public void notEnjoying(View v) {
        irrNudgeLayout.setVisibility(View.GONE);
        irrRateLayout.setVisibility(View.GONE);
        irrFeedbackLayout.setVisibility(View.VISIBLE);
        eventTracker.trackButtonPress("NotEnjoying");
    }

    /**
     * Declining to rate counts as a dismissal, which restarts the postponement window.
     */
    public void notRating(View v) {
        incrementDismissCount(this);
        hideRateDialog();
        eventTracker.trackButtonPress("NotRating");
    }

    /**
     * didRate is stored before the store page opens and stops the dialog for good; offline, the
     * dialog stays open behind an error alert.
     */
    public void willRate(View v) {
        if (isNetworkAvailable()) {
            getIrrPreferences(this).edit().putBoolean("didRate", true).apply();
            String appPackageName = getPackageName();
            String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            hideRateDialog();
            eventTracker.trackButtonPress("WillRate");
        } else {
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(getString(R.string.internetError));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void noFeedback(View v) {
        incrementDismissCount(this);
        hideRateDialog();
        eventTracker.trackButtonPress("NoFeedback");
    }

    /**
     * After the mail app opens, or after an alert when none exists, feedback is marked done and
     * counted as a dismissal; either flag stops the dialog permanently.
     */
    public void yesFeedback(View v) {
        if (isNetworkAvailable()) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.supportMail)));
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.emailAppError));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            getIrrPreferences(this).edit().putBoolean("didFeedback", true).apply();
            incrementDismissCount(this);
            hideRateDialog();
            eventTracker.trackButtonPress("YesFeedback");
        } else {
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(getString(R.string.internetError));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Increments the dismissal count and stamps today's date, which shouldShowRateDialog compares
     * with its cut-off.
     */
    private static void incrementDismissCount(Context context) {
        SharedPreferences prefs = getIrrPreferences(context);
        int dismissCount = prefs.getInt("dismissCount", 0) + 1;
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        prefs.edit().putInt("dismissCount", dismissCount).putString("lastDismissedAt", date).apply();
    }

    /**
     * Replaces whatever is in the ad container with the rating layout and starts on the nudge
     * panel. Texts come from preferences, with remote config as fallback, and irrShowing is set so
     * onResume does not replace the dialog.
     */
    private void inflateRateDialog() {
        nativeAdContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
        irrLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.irr_layout, nativeAdContainer, false);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(irrLayout);

        irrNudgeLayout = findViewById(R.id.irr_nudge_layout);
        irrRateLayout = findViewById(R.id.irr_rate_layout);
        irrFeedbackLayout = findViewById(R.id.irr_feedback_layout);

        irrNudgeLayout.setVisibility(View.VISIBLE);
        irrRateLayout.setVisibility(View.GONE);
        irrFeedbackLayout.setVisibility(View.GONE);
        irrShowing = true;

        TextView nudgeText = (TextView) findViewById(R.id.irr_nudge_text);
        TextView rateText = (TextView) findViewById(R.id.irr_rate_text);
        TextView feedbackText = (TextView) findViewById(R.id.irr_feedback_text);
        Button nudgeYes = (Button) findViewById(R.id.irr_nudge_accept_btn);
        Button nudgeNo = (Button) findViewById(R.id.irr_nudge_decline_btn);
        Button rateYes = (Button) findViewById(R.id.irr_rate_accept_btn);
        Button rateNo = (Button) findViewById(R.id.irr_rate_decline_btn);
        Button feedbackYes = (Button) findViewById(R.id.irr_feedback_accept_btn);
        Button feedbackNo = (Button) findViewById(R.id.irr_feedback_decline_btn);

        nudgeText.setText(prefs.getString(getString(R.string.nudgeText), remoteConfig.getString(getString(R.string.nudgeText), "configns:firebase")));
        rateText.setText(prefs.getString(getString(R.string.rateText), remoteConfig.getString(getString(R.string.rateText), "configns:firebase")));
        feedbackText.setText(prefs.getString(getString(R.string.feedbackText), remoteConfig.getString(getString(R.string.feedbackText), "configns:firebase")));

        nudgeYes.setText(prefs.getString(getString(R.string.nudgeYes), remoteConfig.getString(getString(R.string.nudgeYes), "configns:firebase")));
        nudgeNo.setText(prefs.getString(getString(R.string.nudgeNo), remoteConfig.getString(getString(R.string.nudgeNo), "configns:firebase")));
        rateYes.setText(prefs.getString(getString(R.string.rateYes), remoteConfig.getString(getString(R.string.rateYes), "configns:firebase")));
        rateNo.setText(prefs.getString(getString(R.string.rateNo), remoteConfig.getString(getString(R.string.rateNo), "configns:firebase")));
        feedbackYes.setText(prefs.getString(getString(R.string.feedbackYes), remoteConfig.getString(getString(R.string.feedbackYes), "configns:firebase")));
        feedbackNo.setText(prefs.getString(getString(R.string.feedbackNo), remoteConfig.getString(getString(R.string.feedbackNo), "configns:firebase")));
    }

    /**
     * Frees the container and loads an ad there for free users.
     */
    private void hideRateDialog() {
        nativeAdContainer.removeAllViews();
        if (!adsRemoved && !subscribed) {
            loadFacebookAd();
        }
        irrShowing = false;
    }

    /**
     * The rating data lives in its own "<package>.irr" file, cached in a static field after the
     * first lookup.
     */
    private static SharedPreferences getIrrPreferences(Context context) {
        if (irrPreferences == null) {
            irrPreferences = context.getSharedPreferences(context.getPackageName() + ".irr", MODE_PRIVATE);
        }
        return irrPreferences;
    }

    /**
     * Connected only when an active network exists and reports itself connected.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns the lowercase 40-character hex SHA-1 of the UTF-8 string. & 0xFF turns a signed byte
     * such as -85 into 171, which splits into nibbles 10 and 11 and becomes "AB", then "ab".
     */
    private static String sha1Hex(final String str) {
        String sha1 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = str.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();

            char[] chars = new char[2 * bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                chars[i * 2] = HEX_CHARS[b >>> 4];
                chars[i * 2 + 1] = HEX_CHARS[b & 0x0F];
            }
            sha1 = new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha1.toLowerCase(Locale.US);
    }

    /**
     * After billing connects, the details for the three subscription SKUs are queried, and the
     * answer goes to skuListener.
     */
    @Override
    public final void onBillingClientSetupFinished() {
        List<String> skuList = new ArrayList<String>();
        skuList.add(getString(R.string.skuHappiness));
        skuList.add(getString(R.string.skuInspiration));
        skuList.add(getString(R.string.skuMotivation));
        billingManager.executeWhenReady(new BillingHelper.SkuQueryTask(billingManager, skuList, "subs", skuListener));
    }

    /**
     * Acts only on purchases this screen started. Any of the three SKUs sets the subscribed flag,
     * tracks the stored price and currency with a label made by capitalising the SKU's first
     * letter plus the plan string, and shows a success dialog once. Its button recreates the
     * activity into the adless layout.
     */
    @Override
    public final void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
        if (purchasePending) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                if (purchase.getSku().equals(getString(R.string.skuHappiness)) ||
                        purchase.getSku().equals(getString(R.string.skuInspiration)) ||
                        purchase.getSku().equals(getString(R.string.skuMotivation))) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.usersub), true).apply();
                    subscribed = true;
                    String priceMicros = prefs.getString(purchase.getSku() + getString(R.string.cleanPrice), "");
                    String currency = prefs.getString(purchase.getSku() + getString(R.string.currency), "");
                    eventTracker.trackPurchase(priceMicros, currency, true,
                            purchase.getSku().substring(0, 1).toUpperCase() + purchase.getSku().substring(1) + " " + getString(R.string.Plan),
                            getString(R.string.Subscription), purchase.getSku(), "", quoteKey);
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle(getString(R.string.success))
                            .setMessage(getString(R.string.congratsSubscription))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.letsGo), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    recreate();
                                    successShown = false;
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info);
                    // successShown also blocks onResume's recreate, so the dialog is not lost
                    // before the user taps it.
                    if (!successShown) {
                        dialogBuilder.show();
                        successShown = true;
                    }
                }
            }
            purchasePending = false;
        }
    }

    /**
     * For each known SKU it stores the display price, the plain price (micros divided by 1e6, so
     * 4990000 becomes 4.99) and the currency. It then derives the discount labels shown in
     * subscribeClicked.
     */
    com.android.billingclient.api.SkuDetailsResponseListener skuListener = new com.android.billingclient.api.SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
            if (responseCode == com.android.billingclient.api.BillingClient.OK) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(MaiA.this).edit();
                    for (com.android.billingclient.api.SkuDetails skuDetail : skuDetailsList) {
                        String formattedPrice;
                        Double priceValue, priceExponent;
                        if (skuDetail.getSku().equals(getString(R.string.skuHappiness))) {
                            formattedPrice = skuDetail.getPrice();
                            //Price in Micros
                            priceValue = (double) skuDetail.getPriceAmountMicros();
                            priceExponent = 1E6D;
                            prefEditor.putString(getString(R.string.prefHappinessPrice), formattedPrice).apply();
                            prefEditor.putString(getString(R.string.skuHappiness) + getString(R.string.cleanPrice), String.valueOf(priceValue / priceExponent)).apply();
                            prefEditor.putString(getString(R.string.skuHappiness) + getString(R.string.currency), skuDetail.getPriceCurrencyCode()).apply();
                        } else if (skuDetail.getSku().equals(getString(R.string.skuInspiration))) {
                            formattedPrice = skuDetail.getPrice();
                            //Price in Micros
                            priceValue = (double) skuDetail.getPriceAmountMicros();
                            priceExponent = 1E6D;
                            prefEditor.putString(getString(R.string.prefInspirationPrice), formattedPrice).apply();
                            prefEditor.putString(getString(R.string.skuInspiration) + getString(R.string.cleanPrice), String.valueOf(priceValue / priceExponent)).apply();
                            prefEditor.putString(getString(R.string.skuInspiration) + getString(R.string.currency), skuDetail.getPriceCurrencyCode()).apply();
                        } else if (skuDetail.getSku().equals(getString(R.string.skuMotivation))) {
                            formattedPrice = skuDetail.getPrice();
                            //Price in Micros
                            priceValue = (double) skuDetail.getPriceAmountMicros();
                            priceExponent = 1E6D;
                            prefEditor.putString(getString(R.string.prefMotivationPrice), formattedPrice).apply();
                            prefEditor.putString(getString(R.string.skuMotivation) + getString(R.string.cleanPrice), String.valueOf(priceValue / priceExponent)).apply();
                            prefEditor.putString(getString(R.string.skuMotivation) + getString(R.string.currency), skuDetail.getPriceCurrencyCode()).apply();
                        }
                    }
                    // Savings compare happiness with 12 months of motivation and inspiration with
                    // 6. For example, motivation 2.00 gives 24 a year; happiness 12 saves (24 −
                    // 12) / 24 = 50%, and inspiration 9 saves (12 − 9) / 12 = 25%. apply updates
                    // preferences in memory at once, so the prices just written are read back
                    // here.
                    Double costOfYearOfMotivation = 12 * Double.parseDouble(prefs.getString(getString(R.string.skuMotivation) + getString(R.string.cleanPrice), getString(R.string.cleanMotivation)));
                    Double costOfYearOfHappiness = Double.parseDouble(prefs.getString(getString(R.string.skuHappiness) + getString(R.string.cleanPrice), getString(R.string.cleanHappiness)));
                    Double costOfYearOfInspiration = Double.parseDouble(prefs.getString(getString(R.string.skuInspiration) + getString(R.string.cleanPrice), getString(R.string.cleanInspiration)));
                    int happinessSaving = (int) Math.round(((costOfYearOfMotivation - costOfYearOfHappiness) / costOfYearOfMotivation) * 100);
                    int inspirationSaving = (int) Math.round((((costOfYearOfMotivation / 2) - costOfYearOfInspiration) / (costOfYearOfMotivation / 2)) * 100);
                    prefEditor.putString(getString(R.string.discHappiness), getString(R.string.youSave) + " " + String.valueOf(happinessSaving) + "%").apply();
                    prefEditor.putString(getString(R.string.discInspiration), getString(R.string.youSave) + " " + String.valueOf(inspirationSaving) + "%").apply();
                }
            }
        }
    };

    /**
     * Gets a fresh instance, registers this activity as listener and starts loading; copyTextTask
     * offers the watch-ad option only once isLoaded reports true.
     */
    private void loadRewardedAd() {
        rewardedAd = RewardedVideoAdProvider.getInstance().getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new com.google.android.gms.ads.AdRequest.Builder().build());
    }
    @Override
    public final void onRewardedVideoAdLoaded() {

    }

    /**
     * Each opened ad starts with nothing copied, so the close handler confirms only a reward
     * earned during this ad.
     */
    @Override
    public final void onRewardedVideoAdOpened() {
        copied = false;
        copyAfterAd = true;
    }

    @Override
    public final void onRewardedVideoStarted() {

    }

    /**
     * The confirmation appears only if the reward was granted; another ad is then preloaded for
     * the next copy attempt.
     */
    @Override
    public final void onRewardedVideoAdClosed() {
        if (copied) {
            showMessageDialog(copyTextLabel, getString(R.string.copied), getString(R.string.copiedSuccess));
        }
        loadRewardedAd();
    }

    /**
     * The reward copies whatever quoteText holds, which copyTextTask checked was non-empty before
     * offering the ad.
     */
    @Override
    public final void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.clipLabel), quoteText);
        clipboard.setPrimaryClip(clip);
        copied = true;
    }
    @Override
    public final void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {

    }
}
