/*
 * Shows one category's quotes as a scrolling list of images with share and copy buttons, and keeps
 * a per-category viewing order in shared preferences so that quotes the user has already seen move
 * to the end of the next stored order. onCreate measures the screen, restores or builds the item
 * order, then signs in to Firebase and attaches a category listener; its snapshot triggers
 * setUpQuoteList, which inserts 0 markers for native ad rows and installs QuotesAdapter. Scrolling
 * reports fully visible, loaded rows to moveItemsToBack, which reorders playOrder and saves it.
 * Row buttons set clickedTextView and lead to SocialShareHelper or the copy and subscription
 * popup; SDK callbacks and activity results end by hiding the loader and fading that label.
 * Billing, rewarded-ad and lifecycle callbacks share the subscribed, quoteCopied and
 * billingPending flags.
 */
package com.caldatia.quotesalarm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.internal.AdTemplate;
import com.facebook.ads.internal.NativeAdsController;
import com.facebook.ads.internal.NativeAdsLoadListener;
import com.facebook.share.Sharer;
import com.facebook.share.widget.SendButton;
import com.google.android.gms.internal.RewardedVideoAdProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own list scroll listener, billing listener and rewarded-video listener, so the
 * callbacks below all run against this activity's fields.
 */
public class BqA extends android.support.v7.app.AppCompatActivity implements AbsListView.OnScrollListener, BillingHelper.BillingListener,
        com.google.android.gms.ads.reward.RewardedVideoAdListener {

    /**
     * Static, so the size measured by the layout listener in onCreate stays for later instances in
     * the same process; 300 and 280 hold only until the first measurement.
     */
    private static int imageWidth = 300;
    private static int imageHeight = 280;
    String logTag = "FireList"; // Log Tag for errors
    String categoryId; // Contains catID
    /**
     * Built in onCreate from a resource prefix plus categoryId, so each category keeps its own
     * saved order; loadShuffledItems reads it and saveItemOrder writes it.
     */
    String shuffleKey = ""; // Shuffled order array key
    /**
     * Built the same way as shuffleKey; it stores the item count from the last visit so
     * loadShuffledItems can tell whether the category grew or shrank.
     */
    String itemCountKey = ""; // Number of list items key
    String quoteText = ""; // Text of the selected quote
    String categoryName; // Category name, shown as title
    String largeImageSuffix; // 1200 width/height (suffix for image url)
    /**
     * Appended to an image path for the thumbnail passed to shareToBuffer, as largeImageSuffix is
     * appended for the full-size image.
     */
    String smallImageSuffix;
    String categoryPath;
    /**
     * Category-relative path of the quote last tapped, of the form categoryId, slash resource,
     * item number; loadQuoteText compares it with lastFetchedPath to reuse quoteText.
     */
    String textPath = "";
    /**
     * Path whose text is in quoteText; set only after a snapshot value was read without error.
     */
    String lastFetchedPath = "";
    /**
     * Database path that quoteListener is attached to, kept so onStop and the next loadQuoteText
     * can detach that same listener.
     */
    String activeQuotePath = "";
    String screenBucket;
    String extraIdKey = "EXTRA_ID";
    String extraNumKey = "EXTRA_NUM";
    String extraNameKey = "EXTRA_NAME";
    String extraAdKey = "EXTRA_AD";
    /**
     * Comes from the EXTRA_NUM extra; loadShuffledItems numbers quotes 1..itemCount, and the
     * category listener waits until the snapshot has at least this many children.
     */
    int itemCount; // Number of quotes in the category
    int screenSize; // Smaller dimension of device screen
    /**
     * Request code matched in onActivityResult; a result with it hides the loader and fades the
     * tapped label.
     */
    int shareRequestCode = 7;
    final int googlePlayRequestCode = 167;
    String pendingActionLabel = ""; // Pending action for subscription when user subscribes

    String shareUrl = ""; // Contains the share URL
    String imageUrl = ""; // Contains the image URL
    String shareTitle = ""; // Contains the share Title
    String shareDescription = ""; // Contains the share description

    /**
     * Non-null only when the activity was restored; setUpQuoteList reads the saved scroll position
     * from it.
     */
    Bundle savedState;
    boolean adsRemoved = false; // Ads removed variable
    boolean subscribed = false; // Subscription Status
    /**
     * When true the activity shows a single quote: loadShuffledItems trims the order to its first
     * item and loadQuotes narrows categoryPath to that item's node.
     */
    Boolean fromAd = false; // From watch an ad
    SocialShareHelper shareHelper; // Social Share Helper
    /**
     * The order written to preferences; it starts as a copy of shuffledItems and is reordered by
     * moveItemsToBack, while shuffledItems keeps the on-screen order.
     */
    ArrayList<Integer> playOrder; // Array to contain quotes order
    /**
     * Backs the adapter: each entry is a quote number, or 0 for an ad slot inserted by
     * setUpQuoteList.
     */
    ArrayList<Integer> shuffledItems; // Array to contain quotes order
    /**
     * Positions passed to moveItemsToBack last time, compared so a repeated set is not written
     * again.
     */
    Integer[] lastSentItems; // Last items sent to back
    SharedPreferences prefs; // Variable to access app's preferences
    Button retryButton; // Retry Button
    TextView errorText; // Text to display on failed load
    /**
     * Bundle key for the first fully visible row saved in onSaveInstanceState.
     */
    String scrollPositionKey = "201"; // ListView scroll position key
    /**
     * Ad spacing defaults; onCreate replaces both with values stored in preferences when present.
     */
    int itemsBetweenAds = 4;
    int firstAdPosition = 3;
    volatile Boolean destroyed = false; // Added as a safety in cases where activity is destroyed
    ListView quoteList; //Quotes List
    int orientation; // Device orientation
    BillingHelper billingHelper;
    /**
     * Set just before a purchase flow starts, so onPurchasesUpdated acts only on updates that
     * follow a purchase started here; cleared after one update list is handled.
     */
    boolean billingPending = false;
    /**
     * Keeps a second success dialog from opening while one is already shown.
     */
    boolean purchaseDialogShown = false;
    /**
     * Passed to loadQuoteText by the copy button, so onCopyQuote runs once quoteText holds the
     * fetched text or an empty string.
     */
    Runnable copyAction = new Runnable() {
        @Override
        public void run() {
            onCopyQuote();
        }
    };
    ImageButton removeAdsButton;
    CardView subscribePopup;
    PercentRelativeLayout subscriptionLoaderView;
    CardView happinessCardView;
    CardView inspirationCardView;
    CardView motivationCardView;
    TextView subscribeHead;
    TextView subscribeText;
    TextView plansBottom;
    TextView happinessDiscount;
    TextView inspirationDiscount;
    TextView happinessPrice;
    TextView inspirationPrice;
    TextView motivationPrice;
    TextView watchAdText;
    Button subscribeButton;
    Button watchAdButton;
    RelativeLayout mainLoaderLayout;
    RelativeLayout loaderLayout;
    ProgressBar loaderProgress;
    /**
     * Set by onRewarded and cleared by onRewardedVideoAdOpened; onRewardedVideoAdClosed reads it
     * to decide whether to confirm the copy.
     */
    boolean quoteCopied = false;
    /**
     * Measured from the hidden tempControlsView; onScroll adds it to the list height as slack when
     * deciding whether the last row is fully on screen.
     */
    int controlsHeight = 0; // Height of the controls layout
    private com.google.firebase.database.DatabaseReference database;
    com.google.firebase.database.DataSnapshot quoteSnapshot;
    private FirebaseAuth auth;
    com.google.firebase.database.ValueEventListener categoryListener;
    com.google.firebase.database.ValueEventListener quoteListener;
    Handler gradientHandler;

    /**
     * Latest category snapshot; getView reads each row's image path from it.
     */
    com.google.firebase.database.DataSnapshot quoteData;

    /**
     * onActivityResult forwards every result to this client so a Twitter sign-in started from a
     * row can complete.
     */
    com.twitter.sdk.android.core.identity.TwitterAuthClient twitterAuthClient = new com.twitter.sdk.android.core.identity.TwitterAuthClient();
    com.facebook.CallbackManager facebookCallbackManager;
    private com.facebook.share.widget.ShareDialog shareDialog;

    /**
     * Cache directory with a trailing slash: the external cache when storage is mounted or not
     * removable and that directory exists, otherwise the internal cache; only the Instagram share
     * receives it.
     */
    String cachePath;
    private AudioManager audioManager;
    private SoundPool soundPool;
    private SparseIntArray soundIds;
    /**
     * Keyed by list position, true once Picasso has loaded that row's image; onScroll only counts
     * rows marked true, and ad rows are never marked, so they are never reported.
     */
    private SparseBooleanArray loadedImages = new SparseBooleanArray();
    com.google.android.gms.analytics.Tracker tracker;
    private com.facebook.ads.NativeAdsManager adsManager;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    AnalyticsTracker eventLogger;
    /**
     * Solid placeholder shown by Picasso while a row image loads and used to size tempImgView.
     */
    Drawable placeholderDrawable;
    /**
     * Label of the last tapped row button; it is tinted on tap, and the share, dialog and result
     * callbacks fade it back through animateTextViewColorToTransparent.
     */
    TextView clickedTextView;
    /**
     * Last state from onScrollStateChanged; onScroll does nothing while it is SCROLL_STATE_FLING.
     */
    int scrollState;

    /**
     * Wires views and touch handling, measures the screen, prepares sounds, the per-category keys
     * and the item order, then starts the Firebase load or shows the retry screen when offline.
     * The order matters: shuffleKey and itemCountKey must exist before loadShuffledItems reads
     * them, and shuffledItems must exist before signInAndLoad because the category listener builds
     * the list from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdq);

        quoteList = (ListView) findViewById(R.id.list); //Setting up the quote ListView
        quoteList.setOnScrollListener(this);
        largeImageSuffix = "1200"; // Default suffix which is 1200 px
        smallImageSuffix = "200";

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Extracting extras passed to the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getString(extraIdKey); // Fetching the passed category ID parameter
            itemCount = extras.getInt(extraNumKey); // Fetching the passed quote number parameter
            categoryName = extras.getString(extraNameKey); // Fetching the passed quote name parameter
            fromAd = extras.getBoolean(extraAdKey); // Fetching the passed parameter to know whether it's from an ad
            // categoryPath addresses the whole category node here; loadQuotes narrows it to one
            // quote when fromAd is set.
            categoryPath = "CT/" + categoryId; // getting the reference to the category path in the database
        }

        tracker = ((App) getApplication()).getTracker(); // Setting up analytics
        tracker.set("&cd", categoryName); // Setting up screen name
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build()); // Sending the screen view
        eventLogger = new AnalyticsTracker(this, tracker, categoryName); // Setting up our custom analytics logging class

        // The ads preference holds a string; ads count as removed only when it equals the
        // purchased string, and a missing value falls back to the ok string.
        adsRemoved = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.ads), getString(R.string.ok)).equals(getString(R.string.purchased)); // Calculate whether ads are removed by retrieving the status manually

        subscribed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.usersub), false); // Calculate the user subscription status by retrieving subscription status

        removeAdsButton = (ImageButton) findViewById(R.id.RemoveAdsImageButton);

        if (adsRemoved || subscribed) { //Hiding remove ads button if the user is a subscriber or if he already has removed ads
            removeAdsButton.setVisibility(View.GONE);
        }

        subscribePopup = (CardView) findViewById(R.id.subscribePopup);
        subscriptionLoaderView = (PercentRelativeLayout) findViewById(R.id.subscriptionLoaderView);

        // Touches on the dim overlay close the popup when it is open; returning true keeps them
        // from reaching the list underneath.
        subscriptionLoaderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (subscribePopup.getVisibility() == View.VISIBLE) { // If subscription popup view is visible
                    subscribePopup.setVisibility(View.GONE); // Make the subscription popup view gone
                    hideSubscribePopup();
                }

                return true;
            }
        });

        // The popup consumes its own touches so they are not passed on to the views behind it.
        subscribePopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        happinessCardView = (CardView) findViewById(R.id.happinessCardView);
        inspirationCardView = (CardView) findViewById(R.id.inspirationCardView);
        motivationCardView = (CardView) findViewById(R.id.motivationCardView);

        subscribeHead = (TextView) findViewById(R.id.subscribeHead);
        subscribeText = (TextView) findViewById(R.id.subscribeText);
        plansBottom = (TextView) findViewById(R.id.plansBottom);

        happinessDiscount = (TextView) findViewById(R.id.happinessDiscount);
        inspirationDiscount = (TextView) findViewById(R.id.inspirationDiscount);

        happinessPrice = (TextView) findViewById(R.id.happinessPrice);
        inspirationPrice = (TextView) findViewById(R.id.inspirationPrice);
        motivationPrice = (TextView) findViewById(R.id.motivationPrice);

        subscribeButton = (Button) findViewById(R.id.btnSubscribe);

        watchAdText = (TextView) findViewById(R.id.watchAdText);
        watchAdButton = (Button) findViewById(R.id.btnWatchAd);

        // The helper gets this activity as its listener, so purchase results come back through
        // onPurchasesUpdated.
        billingHelper = new BillingHelper(this, categoryName, this);

        mainLoaderLayout = (RelativeLayout) findViewById(R.id.mainLoaderView);
        // While the blocking loader is visible it swallows every touch, so rows cannot be tapped
        // during a share or copy.
        mainLoaderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // Calculating the device screen size to choose correct image size according to it from server
        int width = 0, height;
        Display display = getWindowManager().getDefaultDisplay();
        // Real metrics include the system bars, giving the full panel size; on API 14 to 16 the
        // raw size comes from Display methods looked up by name from string resources, with
        // getWidth and getHeight as the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            width = realMetrics.widthPixels;
            height = realMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // This should be close, as lower API devices should not have window navigation bars...
            try {
                Method mGetRawH = Display.class.getMethod(getString(R.string.getRawHeight));
                Method mGetRawW = Display.class.getMethod(getString(R.string.getRawWidth));
                width = (Integer) mGetRawW.invoke(display);
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                width = display.getWidth();
                height = display.getHeight();
                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        } else {
            height = 0;
        }

        // Calculate the smallest screen dimension to fetch the correct image
        screenSize = Math.min(height, width);

        // Setting screen bucket according to screen size
        if (screenSize <= 800) {
            // Buckets by the short screen side. Example: a 1080 x 1920 screen gives screenSize
            // 1080, which lies in the 1024 to 1334 range and selects "1334".
            screenBucket = "800";
        } else if (screenSize > 800 && screenSize <= 1024) {
            screenBucket = "1024";
        } else if (screenSize > 1024 && screenSize <= 1334) {
            screenBucket = "1334";
        } else if (screenSize > 1334 && screenSize <= 2048) {
            screenBucket = "2048";
        } else if (screenSize > 2048 && screenSize <= 2208) {
            screenBucket = "2208";
        } else if (screenSize > 2208 && screenSize <= 2560) {
            screenBucket = "2560";
        } else if (screenSize > 2560 && screenSize <= 2732) {
            screenBucket = "2732";
        } else if (screenSize > 2732) {
            screenBucket = "Full";
        }

        // The placeholder is a solid 4:3 bitmap in the loader colour, sized from the short screen
        // side; for screenSize 1080 it is 1080 x 810.
        Bitmap bitmap = Bitmap.createBitmap(screenSize, (screenSize * 3) / 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.support.v4.content.ContextCompat.getColor(this, R.color.loaderBackground));

        // Create new placeholder drawable using the bitmap
        placeholderDrawable = new BitmapDrawable(getResources(), bitmap);
        final ImageView tempImgView = (ImageView) findViewById(R.id.tempImgView);

        // Retrieve the exact image size as per imgview size
        tempImgView.setImageDrawable(placeholderDrawable);
        // When tempImgView is laid out, imageWidth takes its width and imageHeight is capped by
        // the display height minus the action bar height, or minus 1000 px if that attribute does
        // not resolve. Example: width 1080, display height 1920 and a 168 px bar give min(1080,
        // 1752) = 1080. The listener stays registered, so later layout passes update the values
        // again.
        final ViewTreeObserver viewTreeObserver = tempImgView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    imageWidth = tempImgView.getWidth();
                    imageHeight = tempImgView.getHeight();
                    TypedValue typedValue = new TypedValue();
                    int heightToSubstract = 1000;
                    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                        heightToSubstract = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                    }

                    imageHeight = Math.min(imageWidth, (getResources().getDisplayMetrics().heightPixels - heightToSubstract));
                    // A height under 260 dp falls back to the width. Example at density 3: 1080 -
                    // 168 = 912 px is 304 dp and stays, while 600 px (200 dp) would be replaced by
                    // the width.
                    if (((float) imageHeight / getResources().getDisplayMetrics().density) < 260) {
                        imageHeight = imageWidth;
                    }

                }
            });
        }

        final PercentRelativeLayout layout = (PercentRelativeLayout) findViewById(R.id.tempControlsView);
        // Same measuring approach for the controls row, whose height becomes onScroll's slack
        // below the list.
        ViewTreeObserver viewTreeObserver1 = layout.getViewTreeObserver();
        if (viewTreeObserver1.isAlive()) {
            viewTreeObserver1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    controlsHeight = layout.getHeight();

                }
            });
        }

        // Setting up the parameter for quotes ListView
        quoteList.setDivider(null);
        quoteList.setDividerHeight(0);
        quoteList.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.listBackground));

        final Handler handler = new Handler();

        // Setting up Facebook sharing once the SDK is initialized
        com.facebook.FacebookSdk.InitializeCallback callback = new com.facebook.FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                // The handler was created on the main thread in onCreate, so this setup runs on
                // the UI thread; shareHelper, shareDialog and facebookCallbackManager stay null
                // until it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        shareTitle = getString(R.string.picAttr);
                        shareDescription = getString(R.string.conDesc);

                        // Any category other than "RD" gets its name in the share title; "RD"
                        // keeps the resource title.
                        if (!categoryId.equals("RD"))
                            shareTitle = categoryName + " " + getString(R.string.quotesVia);

                        facebookCallbackManager = new com.facebook.internal.CallbackManagerImpl();
                        shareDialog = new com.facebook.share.widget.ShareDialog(BqA.this);
                        shareHelper = new SocialShareHelper(BqA.this, tracker, categoryName, shareTitle, shareDescription, shareDialog, mainLoaderLayout);

                        // All three share outcomes end the same way: the loader is hidden and the
                        // tapped label fades.
                        shareDialog.registerCallback(facebookCallbackManager, new com.facebook.FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                hideLoader();
                                animateTextViewColorToTransparent(clickedTextView);
                            }

                            @Override
                            public void onCancel() {
                                hideLoader();
                                animateTextViewColorToTransparent(clickedTextView);
                            }

                            @Override
                            public void onError(com.facebook.FacebookException error) {
                                hideLoader();
                                animateTextViewColorToTransparent(clickedTextView);
                            }
                        });
                    }
                });
            }
        };

        //Initialize the Facebook SDK with the application context
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext(), callback);

        //Getting the cache file folder
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // External cache directory if available, otherwise the internal one
            if (getExternalCacheDir() != null)
                cachePath = getExternalCacheDir().getPath() + "/";
            else
                cachePath = getCacheDir().getPath() + "/";
        } else {
            // Internal cache directory
            cachePath = getCacheDir().getPath() + "/";
        }

        // Getting the orientation(portrait or landscape) of the device
        orientation = getResources().getConfiguration().orientation;

        loaderLayout = (PercentRelativeLayout) findViewById(R.id.loaderLayout);
        errorText = (TextView) findViewById(R.id.errorTextView);
        loaderProgress = (ProgressBar) findViewById(R.id.loaderLayoutProgress);
        retryButton = (Button) findViewById(R.id.btnRetry);

        //Adjusting the app's header title in layout
        View header = findViewById(R.id.catListHeader);
        // On KitKat and later the header grows by the status bar height, read from the platform
        // dimension when it exists and 0 otherwise; the new height is written into the existing
        // LayoutParams before the first layout.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            //Get layout height
            int currentActionBarHeight = header.getLayoutParams().height;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            //Set New actionBar height
            layoutParams.height = currentActionBarHeight + statusBarHeight;
        }

        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTypeface(Typeface.createFromAsset(this.getAssets(), "cfont.ttf"));
        titleText.setText(categoryName);

        //initializing the animated gradient theme
        startGradientAnimation(header);

        //Initialize audioManager and soundpool
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // One stream plays at a time; each loaded sound is stored under a view id, and playSound
        // looks it up by that id, so btnRetry plays R.raw.delete and btnSubscribe plays
        // R.raw.prev_next.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();
        int[] ids = {R.raw.share, R.raw.delete, R.raw.prev_next};
        int[] viewIds = {R.id.btnFbShare, R.id.btnRetry, R.id.btnSubscribe};
        for (int i = 0; i < ids.length; i++) {
            int soundId = soundPool.load(this, ids[i], 1);
            soundIds.put(viewIds[i], soundId);
        }

        // Both keys end in categoryId, so orders and counts of different categories never
        // overwrite each other.
        shuffleKey = getString(R.string.ssl) + categoryId; // Adding the string to ID to create a key for used quotes order array
        itemCountKey = getString(R.string.sin) + categoryId; // Adding the string to item count to check for new items

        // commit writes synchronously, so the count is on disk before the later steps run.
        prefs.edit().putInt(getString(R.string.catnum) + categoryId, itemCount).commit(); // Putting item count into preference in case activity is killed to check in next activity

        itemsBetweenAds = prefs.getInt(getString(R.string.itemsBetweenAds), itemsBetweenAds);
        firstAdPosition = prefs.getInt(getString(R.string.firstAdPosition), firstAdPosition);

        // Stamping the time now means onStart's background check sees zero elapsed minutes on the
        // first start.
        prefs.edit().putLong(getString(R.string.backgroundTime), System.currentTimeMillis()).apply();

        // The restored shuffledItems was saved after setUpQuoteList inserted 0 markers, so those
        // markers are stripped here; setUpQuoteList inserts fresh ones when the list is rebuilt.
        if (savedInstanceState != null) { // Checking whether the activity is restored from saved state
            savedState = savedInstanceState; //If yes, set the savedState variable
            playOrder = savedInstanceState.getIntegerArrayList(getString(R.string.ssl)); // Retrieving the playOrder array to avoid repetition of quotes
            shuffledItems = savedInstanceState.getIntegerArrayList(getString(R.string.sfl)); // Retrieving the shuffledItems array
            shuffledItems.removeAll(Collections.singleton(0));
        } else loadShuffledItems(); // If no, play order is needed, shuffle the item numbers

        // retryAction repeats this same check when the user taps retry.
        if (isNetworkAvailable()) {
            signInAndLoad();
        } else {
            showLoadError();
        }
    }

    /**
     * Requests a rewarded ad for users who still see ads, then finishes the activity when more
     * than 28 minutes have passed since the backgroundTime stamp written in onCreate and onStop.
     * Example: a stamp 30 minutes old gives 30 > 28 and the activity closes, while exactly 28
     * keeps it. A missing stamp defaults to now and gives 0 minutes.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!adsRemoved && !subscribed)
            loadRewardedAd();

        long backgroundedFor = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(BqA.this).getLong(getString(R.string.backgroundTime), System.currentTimeMillis());
        long backgroundedMinutes = TimeUnit.MILLISECONDS.toMinutes(backgroundedFor);

        if (backgroundedMinutes > 28) {
            finish();
        }
    }

    /**
     * Forwards resume and pause to the rewarded ad when one was created.
     */
    @Override
    protected void onResume() {
        if (rewardedAd != null)
            rewardedAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (rewardedAd != null)
            rewardedAd.pause(this);
        super.onPause();
    }

    /**
     * Finds rows that are fully on screen with loaded images and passes their list positions to
     * moveItemsToBack. The first child counts only if its top is not above the list, the last only
     * if its bottom is within the list height plus controlsHeight. Example: firstVisibleItem 5,
     * three children, first top -40 and last bottom past the limit give first 6 and last 6; the
     * difference 0 sends position 6 through the single-row branch.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_FLING) {
            int firstVisiblePosition = firstVisibleItem, lastVisible = firstVisibleItem + visibleItemCount - 1;
            List<Integer> visibleItems;
            if (visibleItemCount > 1) {
                View v0 = quoteList.getChildAt(0);
                View v1 = quoteList.getChildAt(1);
                View v2 = quoteList.getChildAt(visibleItemCount - 1);
                if (v0 != null && v2 != null) {
                    int y = v0.getTop();
                    if (y < 0) firstVisiblePosition++;
                    int y2 = v2.getBottom();
                    if (y2 > quoteList.getHeight() + controlsHeight) {
                        lastVisible--;
                    }

                    // A positive difference means at least two fully visible rows; ad rows and
                    // rows still loading are skipped because loadedImages has no true entry for
                    // them.
                    int visibleItemsCount = lastVisible - firstVisiblePosition;
                    visibleItems = new ArrayList<>();
                    if (visibleItemsCount > 0) {
                        for (int i = firstVisiblePosition; i <= lastVisible; i++) {
                            if (loadedImages.get(i)) {
                                if (scrollState != SCROLL_STATE_FLING)
                                    visibleItems.add(i);
                            }
                        }
                        moveItemsToBack(visibleItems.toArray(new Integer[visibleItems.size()]));
                    } else {
                        // With at most one full row, if the second child also runs past the limit
                        // the first visible item is used instead, even though its top may be cut
                        // off.
                        if (v1 != null && v1.getBottom() > quoteList.getHeight() + controlsHeight) {
                            firstVisiblePosition = firstVisibleItem;
                        }
                        if (loadedImages.get(firstVisiblePosition)) {
                            if (scrollState != SCROLL_STATE_FLING)
                                moveItemsToBack(new Integer[]{firstVisiblePosition});
                        }
                    }

                }
            } else {
                // A lone child is reported when its image has loaded, whatever its bounds.
                if (loadedImages.get(firstVisibleItem)) {
                    if (scrollState != SCROLL_STATE_FLING)
                        moveItemsToBack(new Integer[]{firstVisibleItem});
                }
            }
        }
    }

    /**
     * onScroll ignores events during a fling, so when a fling ends the field is updated first and
     * onScroll runs once for the current range; otherwise the rows where the fling stopped would
     * wait for the next scroll to be reported.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollState == SCROLL_STATE_FLING && scrollState != SCROLL_STATE_FLING) {
            this.scrollState = scrollState;
            onScroll(view, view.getFirstVisiblePosition(), (view.getLastVisiblePosition() - view.getFirstVisiblePosition()) + 1, shuffledItems.size());
        }
        this.scrollState = scrollState;
    }

    /**
     * Skips a call whose positions equal the last set, which onScroll repeats on small movements.
     * For each position it looks up the quote number in shuffledItems, moves it to the end of
     * playOrder and then saves. Example: playOrder [4, 2, 7, 1] and a visible row holding 2 give
     * [4, 7, 1, 2], so 2 comes last in the next order read from preferences.
     */
    private void moveItemsToBack(Integer[] itemNumbers) {
        if (lastSentItems == null || !Arrays.equals(lastSentItems, itemNumbers)) {
            lastSentItems = itemNumbers.clone();
            int playOrderValue;
            for (int i = 0; i < lastSentItems.length; i++) { //Arranging the quotes in playOrder to avoid repetition if the user is in same screen
                playOrderValue = shuffledItems.get(lastSentItems[i]);
                // The cast selects remove(Object) rather than remove(int index), so the quote
                // number itself is removed, not the element at that index.
                playOrder.remove((Object) playOrderValue); //To prevent the same quote from repeating
                playOrder.add(playOrderValue); //Adding it to end
            }

            saveItemOrder();
        }
    }

    /*
    *   Load quotes in random order
    *   and also prevent repetition of quotes if
    *   the user is switching between different categories
    */
    private void loadShuffledItems() {
        // Builds shuffledItems from the saved per-category order when one parses, otherwise from a
        // fresh shuffle of 1..itemCount, then reconciles it with the count saved last time and
        // saves the result as playOrder.
        shuffledItems = new ArrayList<>(); // ID's of items in the order they will be displayed
        String orderedItemsJson = PreferenceManager.getDefaultSharedPreferences(this).getString(shuffleKey, ""); //Retrieving ID's from last played position from preferences
        boolean savedArrayExists = false; // Boolean variable that checks if the array was read properly
        if (!TextUtils.isEmpty(orderedItemsJson)) { //Checking whether the variable is not null or empty
            try {
                JSONArray orderedItems = new JSONArray(orderedItemsJson);
                // An empty or unparsable saved array falls through to a fresh shuffle; a JSON
                // error is only printed.
                if (orderedItems.length() > 0) { //If not, continue, check whether the JSONArray contains any valid items
                    for (int i = 0; i < orderedItems.length(); i++) {
                        int orderedItem = orderedItems.getInt(i);
                        shuffledItems.add(orderedItem);
                    }
                    savedArrayExists = true; //If yes, Array exists

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!savedArrayExists) { //If the ArrayList is not found
            shuffledItems = new ArrayList<>();
            // Example: itemCount 4 might give [3, 1, 4, 2].
            for (int id = 1; id <= itemCount; id++) { //Shuffle it randomly
                shuffledItems.add(id);
            }
            Collections.shuffle(shuffledItems);
        } else { //If a saved array is found
            // With no saved count, the saved array's size is used as the earlier count, so equal
            // sizes leave the order untouched.
            int preItemCount = PreferenceManager.getDefaultSharedPreferences(this).getInt(itemCountKey, shuffledItems.size());

            // Growth keeps the old order and puts only the new numbers, shuffled, in front so they
            // are seen first. Example: saved count 10 and itemCount 13 put a shuffle of [11, 12,
            // 13] before the old ten.
            if (itemCount > preItemCount) { // Checking if there are no. of items has increased
                ArrayList<Integer> extraItems = new ArrayList<>();
                for (int i = preItemCount + 1; i <= itemCount; i++)
                    extraItems.add(i);

                Collections.shuffle(extraItems);
                shuffledItems.addAll(0, extraItems);
            } else if (itemCount < preItemCount) {
                // A shrunken category drops the saved order, which may hold numbers above
                // itemCount, and reshuffles 1..itemCount.
                shuffledItems = new ArrayList<>(); // ID's of items in the order they will be displayed

                for (int id = 1; id <= itemCount; id++) { //Shuffle it randomly
                    shuffledItems.add(id);
                }
                Collections.shuffle(shuffledItems);
            }
        }

        //Add or update the item count
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(itemCountKey, itemCount).commit();

        // playOrder is a separate copy so later moves do not change the on-screen order in
        // shuffledItems.
        playOrder = new ArrayList<>();
        for (int itemNumber : shuffledItems) { //For each of the array member
            playOrder.add(itemNumber);
        }

        saveItemOrder();

        // The single-quote view keeps only the first number; the full order was already saved
        // above, so the stored order is unchanged.
        if (fromAd) {
            int firstIndex = shuffledItems.get(0);
            shuffledItems = new ArrayList<>();
            shuffledItems.add(firstIndex);

        }
    }

    // Saving the shuffled order to preferences
    private void saveItemOrder() {
        // Serialises playOrder, not shuffledItems, as a JSON array of quote numbers under
        // shuffleKey; apply writes in the background.
        JSONArray orderedPlayArray = new JSONArray();
        for (int itemNum : playOrder) {
            orderedPlayArray.put(itemNum);
        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(shuffleKey, orderedPlayArray.toString()).apply();
    }

    /**
     * Resets the popup to its header only; each caller then shows the views its mode needs: plans,
     * subscribe text, or the watch-ad option.
     */
    private void hideSubscribeViews() {
        subscribeText.setVisibility(View.GONE);
        subscribeButton.setVisibility(View.GONE);

        happinessCardView.setVisibility(View.GONE);
        inspirationCardView.setVisibility(View.GONE);
        motivationCardView.setVisibility(View.GONE);

        plansBottom.setVisibility(View.GONE);

        watchAdText.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay and fades the label of the row button that led to it.
     */
    public final void hideSubscribePopup() {
        subscriptionLoaderView.setVisibility(View.GONE);
        animateTextViewColorToTransparent(clickedTextView);
    }

    /**
     * Switches the open popup to the plan list. Prices and discounts come from preferences, with
     * resource strings as defaults when none were stored.
     */
    public void subscribeClicked(View view) {
        playSound(R.id.btnSubscribe);

        hideSubscribeViews();

        subscribeHead.setText(getString(R.string.plansHeading));

        happinessPrice.setText(prefs.getString(getString(R.string.prefHappinessPrice), getString(R.string.happinessPrice)));
        inspirationPrice.setText(prefs.getString(getString(R.string.prefInspirationPrice), getString(R.string.inspirationPrice)));
        motivationPrice.setText(prefs.getString(getString(R.string.prefMotivationPrice), getString(R.string.motivationPrice)));

        happinessDiscount.setText(prefs.getString(getString(R.string.discHappiness), getString(R.string.happinessDisc)));
        inspirationDiscount.setText(prefs.getString(getString(R.string.discInspiration), getString(R.string.inspirationDisc)));

        happinessCardView.setVisibility(View.VISIBLE);
        inspirationCardView.setVisibility(View.VISIBLE);
        motivationCardView.setVisibility(View.VISIBLE);

        plansBottom.setVisibility(View.VISIBLE);

        eventLogger.trackButtonPress(getString(R.string.Subscribe)); //Logging that user clicked on subscribe
    }

    /**
     * Opens the popup in subscription mode with the remove-ads text and a subscribe button that
     * leads to subscribeClicked.
     */
    public void RemoveAds(View view) {
        pendingActionLabel = getString(R.string.Subscribe);
        playSound(R.id.btnFbShare);
        eventLogger.trackButtonPress(getString(R.string.removeAds)); //Logging that user clicked on remove ads

        hideSubscribeViews();

        subscribeHead.setText(getString(R.string.premiumSubscription));

        subscribeText.setText(getString(R.string.subscribeTextAds));
        subscribeText.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.VISIBLE);

        subscriptionLoaderView.setVisibility(View.VISIBLE);
        subscribePopup.setVisibility(View.VISIBLE);
    }

    /**
     * The three plan buttons differ only in the SKU resource and the logged label.
     */
    public void happinessClicked(View view) {
        playSound(R.id.btnSubscribe);
        String sku = getString(R.string.skuHappiness);
        purchaseSku(sku);
        eventLogger.trackButtonPress(getString(R.string.happiness));
    }

    public void inspirationClicked(View view) {
        playSound(R.id.btnSubscribe);
        String sku = getString(R.string.skuInspiration);
        purchaseSku(sku);
        eventLogger.trackButtonPress(getString(R.string.inspiration));
    }

    public void motivationClicked(View view) {
        playSound(R.id.btnSubscribe);
        String sku = getString(R.string.skuMotivation);
        purchaseSku(sku);
        eventLogger.trackButtonPress(getString(R.string.motivation));
    }

    /**
     * Starts a subscription purchase only when Google Play services reports success (0); otherwise
     * it shows the resolution dialog for errors the user can fix and does nothing for the rest.
     * billingPending is set before the flow so onPurchasesUpdated handles the result.
     */
    @SuppressWarnings("all")
    private void purchaseSku(String sku) {
        int status;
        com.google.android.gms.common.GoogleApiAvailability avail = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        status = avail.isGooglePlayServicesAvailable(BqA.this);
        if (status != 0) {

            // google play services is missing or update is required
            // return code could be SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED,
            // SERVICE_DISABLED, SERVICE_INVALID.

            if (avail.isUserResolvableError(status)) {
                Dialog dialog = com.google.android.gms.common.GoogleApiAvailability.getErrorDialog(BqA.this, status, googlePlayRequestCode, null);

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

                dialog.show();
            }
        } else {
            try {
                billingPending = true;
                // Purchase type "subs" requests a subscription; an exception is only printed and
                // billingPending stays set.
                billingHelper.initiatePurchaseFlow(sku, "subs");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the sound stored for a view id when interface sounds are on, which is the default.
     * SparseIntArray.get returns 0 for unknown ids, so those play nothing. Volume is the music
     * stream's level over its maximum, e.g. 6 of 15 gives 0.4 on both channels.
     */
    public final void playSound(int id) {
        boolean soundsOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("interfaceSounds", true);
        if (soundsOn && soundIds != null) {
            int soundId = soundIds.get(id);
            if (soundId > 0) {
                float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
            }
        }
    }

    /**
     * Releases the rewarded ad and sound pool, stops the header animation and releases shareHelper
     * when the Facebook setup created it.
     */
    @Override
    public void onDestroy() {
        if (rewardedAd != null) rewardedAd.destroy(this);
        super.onDestroy();
        destroyed = true;
        soundPool.release();
        soundPool = null;
        // The header fade reposts itself; it ends with the activity.
        gradientHandler.removeCallbacksAndMessages(null);
        if (shareHelper != null) shareHelper.release();
    }

    /**
     * Plays the back transition after the standard finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Turns the full-screen loader into an error state: spinner hidden, message and retry button
     * shown.
     */
    public final void showLoadError() {
        loaderLayout.setVisibility(View.VISIBLE);
        loaderProgress.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    public void retryAction(View view) {
        if (isNetworkAvailable()) {
            signInAndLoad();
        } else {
            showLoadError();
        }
    }

    /**
     * Detaches both database listeners so no snapshot arrives while stopped, and stamps
     * backgroundTime with commit for onStart's age check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (categoryListener != null) {
            database.child(categoryPath).removeEventListener(categoryListener);
        }
        if (quoteListener != null) {
            database.child(activeQuotePath).removeEventListener(quoteListener);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(getString(R.string.backgroundTime), System.currentTimeMillis()).commit();
    }

    /**
     * Only the category listener is reattached here; a quote listener removed in onStop is
     * recreated by the next loadQuoteText.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // A list that onStop left waiting for its first snapshot listens again, so it still loads.
        if (categoryListener != null && quoteList.getAdapter() == null) {
            database.child(categoryPath).addValueEventListener(categoryListener);
        }
    }

    /**
     * Saves the first fully visible row and both order lists. In portrait a first row whose top is
     * above the list is skipped, so restoring lands on the next full row; in landscape the partly
     * hidden row is kept. With no children getChildAt(0) is null and the catch leaves the position
     * unsaved.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        if (quoteList != null) {
            try {
                int firstVisiblePosition = quoteList.getFirstVisiblePosition();
                View v0 = quoteList.getChildAt(0);
                int y0 = v0.getTop();
                if (y0 < 0 && orientation != Configuration.ORIENTATION_LANDSCAPE)
                    firstVisiblePosition++;

                savedState.putInt(scrollPositionKey, firstVisiblePosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (playOrder != null && shuffledItems != null) {
            savedState.putIntegerArrayList(getString(R.string.ssl), playOrder);
            savedState.putIntegerArrayList(getString(R.string.sfl), shuffledItems);
        }
    }

    /**
     * Every result goes to twitterAuthClient first, then request codes are matched in turn. 7, 42
     * and 28 hide the loader and fade the label; 14 fades the label and hides the loader only for
     * RESULT_OK or RESULT_CANCELED. 35 carries an access_token extra: on success it is stored and
     * shareHelper.showBufferDialog continues, otherwise the stored token is removed and a centred
     * toast reports the failure. Any other code goes to facebookCallbackManager.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        if (requestCode == shareRequestCode) {
            hideLoader();
            animateTextViewColorToTransparent(clickedTextView);
        } else if (requestCode == 42) {
            hideLoader();
            animateTextViewColorToTransparent(clickedTextView);
        } else if (requestCode == 14) {
            animateTextViewColorToTransparent(clickedTextView);
            if (resultCode == RESULT_OK) {
                hideLoader();
            } else if (resultCode == RESULT_CANCELED) {
                hideLoader();
            }
        } else if (requestCode == 28) {
            hideLoader();
            animateTextViewColorToTransparent(clickedTextView);
        } else if (requestCode == 35) {
            if (resultCode == RESULT_OK) {
                String token = data.getStringExtra("access_token");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("access_token", token).apply();
                shareHelper.showBufferDialog();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().remove("access_token").apply();
                hideLoader();
                animateTextViewColorToTransparent(clickedTextView);
                Toast toast = Toast.makeText(BqA.this, getResources().getString(R.string.bfErrAuthFail), Toast.LENGTH_LONG);
                // The toast's message TextView is looked up by id so its text can be centred; the
                // null check covers a toast view without that id.
                TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                if (v != null) v.setGravity(Gravity.CENTER);
                toast.show();
            }
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads straight away when a Firebase user exists, otherwise signs in anonymously first.
     */
    private void signInAndLoad() {
        auth = FirebaseAuth.getInstance();
        com.google.firebase.auth.FirebaseUser currentUser = auth.currentUser;
        if (currentUser != null) {
            loadQuotes();
        } else {
            signInAnonymously();
        }
    }

    /**
     * On failure only a toast appears and the loader screen stays; on success loadQuotes runs.
     */
    private void signInAnonymously() {
        auth.signInAnonymously().addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Object>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Object> task) {
                if (!task.isSuccessful()) { // If sign in fails, display a message to the user.
                    Toast.makeText(BqA.this, getString(R.string.authFailedFrb), Toast.LENGTH_SHORT).show();
                } else {
                    loadQuotes();
                }
            }
        });
    }

    /**
     * Attaches a persistent value listener to categoryPath; each snapshot replaces quoteData and,
     * once it holds enough children, rebuilds the list.
     */
    private void loadQuotes() {
        // A listener from an earlier load (retry or a new sign-in) is detached, so one listener
        // builds the list.
        if (categoryListener != null) {
            database.child(categoryPath).removeEventListener(categoryListener);
        }
        database = com.google.firebase.database.FirebaseDatabase.getInstance().getReference(); // Initializing firebase database to get quotes
        if (fromAd) {
            // In the single-quote view the path gains the slash resource and the first item
            // number, so the snapshot is that one quote's node rather than the whole category.
            categoryPath = "CT/" + categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(0));
        }

        categoryListener = new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) { // When we receive the data snapshot from the database
                new StringBuilder().append(dataSnapshot.getValue().toString());

                quoteData = dataSnapshot; // Sending the quoteData variable to the data snapshot
                // While itemCount exceeds quoteData.getChildrenCount(), the list is not built and
                // the loader stays up; a later snapshot to the same listener can complete it. The
                // single-item path skips this check.
                if (itemCount > quoteData.getChildrenCount() && !fromAd) return;
                setUpQuoteList(); // Checking whether all the quotes have loaded properly, and setting up the quote list
                // Hiding the loader after the adapter is set keeps the list covered until rows
                // exist.
                loaderLayout.setVisibility(View.GONE); //Setting up the loader's visibility to gone
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                // A cancelled read shows the error screen only when the device is offline;
                // otherwise the loader stays.
                if (!isNetworkAvailable())
                    showLoadError();
            }

        };
        database.child(categoryPath).addValueEventListener(categoryListener);
    }

    /**
     * Inserts 0 markers for ad rows when ads apply, requests at most two native ads, installs a
     * new QuotesAdapter and restores the saved scroll position.
     */
    private void setUpQuoteList() {
        //Insert the native ad slots
        if (!adsRemoved && !subscribed) {
            // Slots from an earlier snapshot are taken out first, so the list has one set.
            shuffledItems.removeAll(Collections.singleton(0));
            int nativeAdsCount = 0;
            if (fromAd) {
                nativeAdsCount = 1;
                // The single quote sits at index 0, so its ad row goes right after it.
                shuffledItems.add(nativeAdsCount, 0);
            } else {
                // Example with firstAdPosition 3, itemsBetweenAds 4 and 12 quotes: inserts at 3
                // (size 13), at 8 (size 14) and at 13 (size 15), then 18 exceeds 15 and the loop
                // stops, giving three ad rows with four quotes between them.
                int adPosition = firstAdPosition;
                while (adPosition <= shuffledItems.size()) {
                    shuffledItems.add(adPosition, 0);
                    nativeAdsCount++;
                    adPosition = adPosition + itemsBetweenAds + 1;
                }
            }

            // At most two ads are requested and getView cycles through them for further ad rows; a
            // count of 0, when the list is shorter than firstAdPosition, is passed on as is.
            if (nativeAdsCount < 2) {
                loadAds(nativeAdsCount);
            } else {
                loadAds(2);
            }

        }

        //set the adapter for the quotes ListView
        quoteList.setAdapter(new QuotesAdapter());
        if (savedState != null) {
            try {
                // getInt returns 0 when the key is missing, which scrolls to the top.
                int scrollPosition = savedState.getInt(scrollPositionKey);
                quoteList.setSelectionFromTop(scrollPosition, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a native ads manager for the requested count and starts its load by building the
     * manager's controller directly: placement, template NATIVE_UNKNOWN, the manager's refresh
     * interval and ad count, and no media caching. If the manager has refresh disabled, the
     * controller's refresh flag is cleared and its pending refresh runnable removed before
     * loading.
     */
    private void loadAds(int nativeAdsCount) {
        adsManager = new com.facebook.ads.NativeAdsManager(this, "YOUR_PLACEMENT_ID", nativeAdsCount);
        adsManager.listener = new com.facebook.ads.NativeAdsManager.Listener() {
            @Override
            public void onAdError(com.facebook.ads.AdError adError) {
            }

            @Override
            public void onAdsLoaded() {
                // In the single-quote view the list is redrawn once ads arrive so its already
                // bound ad row can pick one up.
                if (fromAd) quoteList.invalidateViews();
            }
        };

        // Build the ads manager's request and start loading
        com.facebook.ads.NativeAdsManager manager = adsManager;
        EnumSet mediaCacheFlags = EnumSet.of(com.facebook.ads.NativeAd.MediaCacheFlag.NONE);
        AdTemplate placementType = AdTemplate.NATIVE_UNKNOWN;
        int adsCount = manager.adsCount;
        manager.controller = new NativeAdsController(manager.context, manager.placementId, placementType, com.facebook.ads.NativeAdsManager.REFRESH_INTERVAL, adsCount);
        if (manager.refreshDisabled) {
            NativeAdsController controller = manager.controller;
            controller.refreshEnabled = false;
            controller.refreshHandler.removeCallbacks(controller.refreshRunnable);
        }
        manager.controller.listener = new NativeAdsLoadListener(manager, mediaCacheFlags);
        manager.controller.loadAds();
    }

    /**
     * Nothing is needed when setup finishes; purchases arrive through onPurchasesUpdated.
     */
    @Override
    public void onBillingClientSetupFinished() {

    }

    /**
     * Acts only while billingPending is set. Each purchase of one of the three plan SKUs stores
     * the subscription flag, logs the purchase with the price and currency cached in preferences
     * under the SKU plus a suffix, and offers the success dialog, whose button finishes the
     * activity. billingPending is cleared after the list is handled, whether or not anything
     * matched.
     */
    @Override
    public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
        if (billingPending) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                if (purchase.getSku().equals(getString(R.string.skuHappiness)) || purchase.getSku().equals(getString(R.string.skuInspiration)) || purchase.getSku().equals(getString(R.string.skuMotivation))) {
                    PreferenceManager.getDefaultSharedPreferences(BqA.this).edit().putBoolean(getString(R.string.usersub), true).apply();
                    subscribed = true;
                    String cleanPrice = prefs.getString(purchase.getSku() + getString(R.string.cleanPrice), "");
                    String currencyCode = prefs.getString(purchase.getSku() + getString(R.string.currency), "");
                    // The plan name capitalises the SKU's first letter: a SKU "abc" becomes "Abc"
                    // followed by a space and the plan resource string.
                    eventLogger.trackPurchase(cleanPrice, currencyCode, true, purchase.getSku().substring(0, 1).toUpperCase() + purchase.getSku().substring(1) + " " + getString(R.string.Plan), getString(R.string.Subscription), purchase.getSku(), "","");
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(BqA.this).setTitle(getString(R.string.success)).setMessage(getString(R.string.congratsSubscription)).setCancelable(false).setPositiveButton(getString(R.string.letsGo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            purchaseDialogShown = false;
                        }
                    }).setIcon(android.R.drawable.ic_dialog_info);
                    // A second matching purchase in the same list, or a later update, does not
                    // stack another dialog until the first one's button resets the flag.
                    if (!purchaseDialogShown) {
                        builder.show();
                        purchaseDialogShown = true;
                    }
                }
            }
            billingPending = false;
        }
    }

    /**
     * Gets the rewarded instance, makes this activity its listener and requests an ad; onStart and
     * onRewardedVideoAdClosed call it, so a new ad is requested after each viewing.
     */
    private void loadRewardedAd() {
        rewardedAd = RewardedVideoAdProvider.getInstance().getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        rewardedAd.loadAd("YOUR_AD_UNIT_ID", new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Clearing the flag here means onRewardedVideoAdClosed() shows the copied dialog only if a
        // reward arrived after this call.
        quoteCopied = false;
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Shows the copied confirmation only when onRewarded ran during this viewing, then loads the
     * next ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (quoteCopied) {
            showCopyDialog(clickedTextView, getString(R.string.copied), getString(R.string.copiedSuccess));
        }
        loadRewardedAd();
    }

    /**
     * The reward copies the current quoteText and only sets quoteCopied. The confirmation dialog
     * waits for onRewardedVideoAdClosed(), which also requests a new rewarded ad.
     */
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.clipLabel), quoteText);
        clipboard.setPrimaryClip(clip);
        quoteCopied = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    public void watchAdAction(View view) {
        playSound(R.id.btnFbShare);
        // Nothing happens unless rewardedAd exists and isLoaded() returns true, so the popup stays
        // open otherwise.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            // Showing the ad leads to onRewardedVideoAdOpened, then onRewarded if the reward is
            // earned, then onRewardedVideoAdClosed; the popup is reset and hidden meanwhile.
            rewardedAd.show();
            hideSubscribeViews();
            hideSubscribePopup();
            eventLogger.trackButtonPress(getString(R.string.watchAd));
        }
    }

    /**
     * Shared by the copy and error paths; the OK button fades the given label, clearing the
     * highlight of the button that raised the dialog.
     */
    private void showCopyDialog(final TextView view, String header, String body) {
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle(header);
        alertDialog.setMessage(body);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                animateTextViewColorToTransparent(view);
            }
        });

        alertDialog.show();
    }

    /**
     * Same dialog as showCopyDialog, preceded by the sound stored for btnRetry.
     */
    private void showErrorDialog(final TextView view, String header, String body) {
        playSound(R.id.btnRetry);

        showCopyDialog(view, header, body);
    }

    /**
     * Shows the blocking overlay and pins orientation to the current side, sensor landscape or
     * sensor portrait, so the screen cannot switch sides while a share or copy is in progress;
     * hideLoader restores user-controlled orientation. Errors are only printed.
     */
    public final void showLoader() {
        try {
            mainLoaderLayout.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideLoader() {
        mainLoaderLayout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Cross-fades the header through seven gradient drawables: every 8 seconds it builds a
     * TransitionDrawable from the pair (index, index2) and runs a 4-second fade, then advances
     * both with wrap-around. Pairs go (0,1), (1,2) up to (5,6), then (6,0), then (0,1) again. The
     * first run is posted with no delay, and the handler is kept in gradientHandler so onDestroy
     * can remove the reposted runnable.
     */
    public void startGradientAnimation(final View v) {

        final int[] gradients = {R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7};

        final Handler handler = gradientHandler = new Handler();
        // One-element arrays let the anonymous runnable update the indexes, since captured locals
        // must be final.
        final int[] index = {0};
        final int[] index2 = {1};

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // use postDelayed method for delayed execution
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                                android.support.v4.content.ContextCompat.getDrawable(BqA.this, gradients[index[0]]),
                                android.support.v4.content.ContextCompat.getDrawable(BqA.this, gradients[index2[0]])
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            v.setBackground(transition);
                        } else {
                            v.setBackgroundDrawable(transition);
                        }
                        transition.startTransition(4000);

                        index[0]++;
                        index2[0]++;

                        if (index2[0] == gradients.length) {
                            //Final image
                            index2[0] = 0;
                        }

                        if (index[0] == gradients.length) {
                            //Final image
                            index[0] = 0;
                        }

                        handler.postDelayed(this, 8000);
                    }
                });
            }
        }, 0);
    }

    /**
     * Fades a view's background from its current solid colour to transparent over 700 ms. The
     * background must be a ColorDrawable; a null view or any other background type throws, and the
     * catch leaves the view unchanged.
     */
    public void animateTextViewColorToTransparent(final View view) {
        try {

            int colorFrom = ((ColorDrawable) view.getBackground()).getColor();
            int colorTo = android.graphics.Color.TRANSPARENT;
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(700); // milliseconds
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    view.setBackgroundColor((int) animator.getAnimatedValue());
                }

            });
            colorAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only for an active network that reports itself connected; no active network gives
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs after loadQuoteText. Empty quoteText means the fetch failed or there was no path, and
     * an error dialog follows. Subscribers get the text copied at once with a confirmation; other
     * users get the popup in copy mode with the subscribe button and, when a rewarded ad is
     * loaded, the watch-ad option, whose reward copies the same quoteText.
     */
    private void onCopyQuote() {
        if (!quoteText.equals("")) {
            if (subscribed) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.clipLabel), quoteText);
                clipboard.setPrimaryClip(clip);
                hideLoader();
                showCopyDialog(clickedTextView, getString(R.string.copied), getString(R.string.copiedSuccess));
            } else {
                hideSubscribeViews();

                hideLoader();

                // The watch-ad option appears only when rewardedAd exists and isLoaded() returns
                // true.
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

                subscriptionLoaderView.setVisibility(View.VISIBLE);
                subscribePopup.setVisibility(View.VISIBLE);
            }
        } else {
            hideLoader();
            showErrorDialog(clickedTextView, getString(R.string.oops), getString(R.string.copyFailed));
        }
    }

    /**
     * Fetches the text for thePath, then runs toExecute with quoteText set, or empty on failure. A
     * repeat of the last successful path with text still held runs the action at once. Emptiness
     * is checked on textPath, which every caller sets to thePath before calling.
     */
    private void loadQuoteText(final String thePath, final Runnable toExecute) {
        showLoader();

        if (thePath.equals(lastFetchedPath) && !quoteText.equals("")) {
            toExecute.run();
        } else if (!textPath.equals("")) {
            // check if user is signed in (non-null) and update UI accordingly
            com.google.firebase.auth.FirebaseUser currentUser = FirebaseAuth.getInstance().currentUser;
            // Without a signed-in user the tap is dropped: loader and highlight are cleared and an
            // anonymous sign-in starts, whose success calls loadQuotes.
            if (currentUser == null) {
                animateTextViewColorToTransparent(clickedTextView);
                hideLoader();
                signInAnonymously();
                return;
            }

            // Only one quote listener is kept: the previous one is detached from its own path
            // before activeQuotePath changes.
            if (quoteListener != null) {
                database.child(activeQuotePath).removeEventListener(quoteListener);
            }

            database = com.google.firebase.database.FirebaseDatabase.getInstance().getReference(); // Initializing firebase database to get quote text
            // The text lives in a child "T" under "T/" plus textPath.
            activeQuotePath = "T/" + textPath + "/T";

            // The listener is persistent; until it is detached, every snapshot it receives updates
            // quoteText and runs toExecute again.
            quoteListener = new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    quoteSnapshot = dataSnapshot;
                    applyQuoteSnapshot(toExecute, textPath);
                }

                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                    // A cancelled read still runs the action, which then takes its empty-text
                    // branch.
                    quoteText = "";
                    toExecute.run();
                }
            };
            database.child(activeQuotePath).addValueEventListener(quoteListener);
        } else {
            quoteText = "";
            toExecute.run();
        }
    }

    /**
     * Copies the snapshot value into quoteText with each right single quotation mark (U+2019)
     * turned into a plain apostrophe, records path as lastFetchedPath and runs the action. A null
     * snapshot, or a null value whose toString throws, leaves quoteText empty and the action still
     * runs.
     */
    private void applyQuoteSnapshot(Runnable toExecute, String path) {
        if (quoteSnapshot != null) {
            try {
                quoteText = quoteSnapshot.getValue().toString().replace("\u2019", "'"); // Replacing special apostrophe symbol
                lastFetchedPath = path;
                toExecute.run();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        quoteText = "";
        toExecute.run();
    }

    /*
  *
  * Item View handler class
  * This class
 * 1) Shows the native ads
 * 2) Shows the social share buttons with icons
 * 3) Handles the share dialog opening and posting tasks
  *
  * This adapter handles the ListView holding the
  * quotes along with their images
  *
*/
    final class QuotesAdapter extends BaseAdapter {
        /**
         * The ad most recently bound to an ad row; replaced on each ad bind.
         */
        private com.facebook.ads.NativeAd currentAd = null;

        /**
         * Shares the fetched quote text with shareTitle when there is one, otherwise shareTitle
         * with shareDescription.
         */
        Runnable shareFacebookAction = new Runnable() {

            @Override
            public void run() {
                if (!quoteText.equals("")) {
                    shareHelper.shareToFacebook(clickedTextView, shareUrl, imageUrl, quoteText, shareTitle);
                } else {
                    shareHelper.shareToFacebook(clickedTextView, shareUrl, imageUrl, shareTitle, shareDescription);
                }
            }
        };

        /**
         * Same choice of texts as the Facebook action, passed to shareToWhatsApp.
         */
        Runnable shareWhatsAppAction = new Runnable() {

            @Override
            public void run() {
                if (!quoteText.equals("")) {
                    shareHelper.shareToWhatsApp(clickedTextView, shareUrl, imageUrl, quoteText, shareTitle);
                } else {
                    shareHelper.shareToWhatsApp(clickedTextView, shareUrl, imageUrl, shareTitle, shareDescription);
                }
            }
        };

        /**
         * A new SendButton is built on each run and registered on facebookCallbackManager, which
         * onActivityResult feeds with unmatched results; each outcome hides the loader and fades
         * the label.
         */
        Runnable shareMessengerAction = new Runnable() {

            @Override
            public void run() {

                final SendButton sendButton = new SendButton(BqA.this);
                sendButton.registerCallback(facebookCallbackManager, new com.facebook.FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        hideLoader();
                        animateTextViewColorToTransparent(clickedTextView);
                    }

                    @Override
                    public void onCancel() {
                        hideLoader();
                        animateTextViewColorToTransparent(clickedTextView);
                    }

                    @Override
                    public void onError(com.facebook.FacebookException error) {
                        hideLoader();
                        animateTextViewColorToTransparent(clickedTextView);
                    }
                });
                if (!quoteText.equals("")) {
                    shareHelper.shareToMessenger(clickedTextView, shareUrl, imageUrl, sendButton, quoteText, shareTitle);
                } else {
                    shareHelper.shareToMessenger(clickedTextView, shareUrl, imageUrl, sendButton, shareTitle, shareDescription);
                }
            }
        };

        // Override method to get item count for the adapter using items array
        @Override
        public int getCount() {
            // Counts the 0 ad markers too, so list positions index straight into shuffledItems.
            return shuffledItems.size();
        }

        // Override method to set items for the adapter using items array
        @Override
        public Object getItem(int position) {
            return shuffledItems.get(position);
        }

        // Override method to set items Ids according to their position
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two recycled view types, so an ad container is never handed back for a quote row or
            // the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A 0 marker is an ad row (type 0); any quote number is a quote row (type 1).
            return getItem(position).equals(0) ? 0 : 1;
        }

        // Method to set the View of the item on ListView
        @Override
        public View getView(final int position, View child, ViewGroup parent) {
            // Ad rows get a container filled with the next loaded native ad; quote rows get an
            // image loaded by Picasso and click listeners that capture position and the row's
            // image path.
            int type = getItemViewType(position);
            if (type == 0) {
                AdViewHolder item;
                if (child != null) {
                    item = (AdViewHolder) child.getTag();
                } else {
                    child = getLayoutInflater().inflate(R.layout.native_express_ad_container, parent, false);
                    item = null;
                }

                // For the cached view, we may need to initialize the ad view.
                if (item == null) {
                    item = new AdViewHolder(child);
                    child.setTag(item);
                }

                // Re-initialize the ViewHolder.
                if (item.adContainer.getChildCount() > 0) {
                    item.adContainer.removeAllViews();
                }


                // Before the ads finish loading the container stays empty.
                if (adsManager != null && adsManager.loaded) {
                    // Take the next loaded ad, cycling through them and copying reused ones
                    com.facebook.ads.NativeAdsManager manager = adsManager;
                    com.facebook.ads.NativeAd nextAd;
                    // manager.adsHandedOut counts the entries handed out across all rows. Example
                    // with 2 entries in manager.loadedAds: calls 0 and 1 return them as they are,
                    // call 2 wraps to the first and builds a new instance from it, and so on.
                    if (manager.loadedAds.size() == 0) {
                        nextAd = null;
                    } else {
                        int adIndex = manager.adsHandedOut;
                        manager.adsHandedOut = adIndex + 1;
                        nextAd = manager.loadedAds.get(adIndex % manager.loadedAds.size());
                        if (adIndex >= manager.loadedAds.size()) {
                            // Wrapped-around entries get a new NativeAd built from the loaded one,
                            // so one ad object is not placed in two rows.
                            nextAd = new com.facebook.ads.NativeAd(nextAd);
                        }
                    }
                    currentAd = nextAd;
                    if (currentAd != null) {
                        // Add the Ad view into the ad container.
                        // Create native UI using the ad metadata.
                        View adView = com.facebook.ads.NativeAdView.render(BqA.this, currentAd, com.facebook.ads.NativeAdView.Type.HEIGHT_400, null);
                        item.adContainer.addView(adView);
                    }
                }
            } else {
                ShareViewHolder holder;
                if (child != null) {
                    holder = (ShareViewHolder) child.getTag();
                } else {
                    child = getLayoutInflater().inflate(R.layout.q_row_layout, parent, false);
                    holder = null;
                }

                // For the cached view, we may need to initialize the ad view.
                if (holder == null) {
                    holder = new ShareViewHolder(child);
                    child.setTag(holder);
                }

                final PercentRelativeLayout controlsView = holder.controlsView;
                final ProgressBar progressBar = holder.progressBar;
                // Recycled rows may carry a finished image and a tinted label, so the spinner,
                // hidden controls and transparent labels are reset before binding.
                progressBar.setVisibility(View.VISIBLE);
                controlsView.setVisibility(View.GONE);
                holder.facebookLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.transparent));
                holder.twitterLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.transparent));
                holder.mgLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.transparent));
                holder.pinterestLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.transparent));
                holder.googlePlusLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.transparent));
                holder.instagramLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.transparent));
                holder.bufferLabel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.transparent));

                String theImagePath;

                // The image path comes from the category snapshot: in the single-quote view the
                // snapshot is the quote node itself, otherwise it is the child named by the quote
                // number. A resource substring is replaced by the slash resource and a suffix
                // resource is appended; sizes are added to this base later.
                if (fromAd) {
                    theImagePath = quoteData.child(getString(R.string.B)).getValue().toString().replace(getString(R.string.s1600), getString(R.string.forwardSlash)) + getString(R.string.imgMax);
                } else {
                    theImagePath = quoteData.child(Integer.toString(shuffledItems.get(position))).child(getString(R.string.B)).getValue().toString().replace(getString(R.string.s1600), getString(R.string.forwardSlash)) + getString(R.string.imgMax);
                }
                final String theImagePathFinal = theImagePath;

                // The position counts as unloaded until Picasso's callback succeeds, so onScroll
                // ignores it meanwhile; the request URL ends with screenSize, e.g. base plus
                // "1080".
                loadedImages.put(position, false);
                Picasso.with(BqA.this).load(theImagePathFinal + Integer.toString(screenSize)).placeholder(placeholderDrawable).into(holder.iconView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Controls appear only once the image has loaded; on error the spinner
                        // stays and the controls stay hidden.
                        progressBar.setVisibility(View.GONE);
                        controlsView.setVisibility(View.VISIBLE);
                        loadedImages.put(position, true);
                    }

                    @Override
                    public void onError() {
                        loadedImages.put(position, false);
                    }
                });

                final ShareViewHolder holderFinal = holder;
                // The Facebook, WhatsApp and Messenger handlers share one pattern: tint the label,
                // check the network, set shareUrl and imageUrl (base plus "1200"), show the loader
                // and fetch the quote text, running the matching action when it arrives. Offline
                // they show the error dialog, which fades the label.
                holder.facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.facebookLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.fbColor));
                        if (isNetworkAvailable()) {
                            // Using the share page to provide sharing object
                            shareUrl = categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position));
                            imageUrl = theImagePathFinal + largeImageSuffix;

                            showLoader();

                            textPath = categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position));
                            loadQuoteText(textPath, shareFacebookAction);
                        } else {
                            showErrorDialog(holderFinal.facebookLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.whatsappLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.whColor));
                        if (isNetworkAvailable()) {
                            // Using the share page to provide sharing object
                            shareUrl = categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position));
                            imageUrl = theImagePathFinal + largeImageSuffix;

                            showLoader();

                            textPath = categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position));
                            loadQuoteText(textPath, shareWhatsAppAction);
                        } else {
                            showErrorDialog(holderFinal.whatsappLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                holder.mgShareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.mgLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.mgColor));
                        if (isNetworkAvailable()) {
                            // Using the share page to provide sharing object
                            shareUrl = categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position));
                            imageUrl = theImagePathFinal + largeImageSuffix;

                            showLoader();

                            textPath = categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position));
                            loadQuoteText(textPath, shareMessengerAction);
                        } else {
                            showErrorDialog(holderFinal.mgLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                // The Twitter, Pinterest, Google+, Instagram and Buffer handlers skip the text
                // fetch and pass the item path and image URL straight to shareHelper.
                holder.twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.twitterLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.twitterColor));
                        if (isNetworkAvailable()) {
                            showLoader();

                            TwitterCore twitterCore = TwitterCore.getInstance();
                            // Throws if the Twitter SDK was not initialised, before the session is
                            // read.
                            TwitterCore.checkInitialized();
                            // When twitterCore.sessionManager.getActiveSession() is null, the user
                            // goes through Twitter sign-in first and the share runs from the
                            // success callback.
                            if (twitterCore.sessionManager.getActiveSession() != null) {
                                shareHelper.shareToTwitter(holderFinal.twitterLabel, categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position)), theImagePathFinal + largeImageSuffix);
                            } else {
                                twitterAuthClient.authorize(BqA.this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                                    @Override
                                    public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                                        shareHelper.shareToTwitter(holderFinal.twitterLabel, categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position)), theImagePathFinal + largeImageSuffix);
                                    }

                                    @Override
                                    public void failure(TwitterException error) {
                                        // A failed sign-in ends the tap with a centred toast,
                                        // hidden loader and faded label.
                                        Toast toast = Toast.makeText(BqA.this, getResources().getString(R.string.twErrAuth), Toast.LENGTH_LONG);
                                        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                                        if (v != null) v.setGravity(Gravity.CENTER);
                                        toast.show();

                                        hideLoader();
                                        animateTextViewColorToTransparent(clickedTextView);

                                        error.printStackTrace();
                                    }
                                });
                            }
                        } else {
                            showErrorDialog(holderFinal.twitterLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                holder.pinterestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.pinterestLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.pinterestColor));
                        if (isNetworkAvailable()) {
                            showLoader();

                            shareHelper.shareToPinterest(holderFinal.pinterestLabel, theImagePathFinal + largeImageSuffix, categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position)));
                        } else {
                            showErrorDialog(holderFinal.pinterestLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                holder.googlePlusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.googlePlusLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.gplusColor));
                        if (isNetworkAvailable()) {
                            showLoader();

                            shareHelper.shareToGooglePlus(holderFinal.googlePlusLabel, categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position)), theImagePathFinal + largeImageSuffix);
                        } else {
                            showErrorDialog(holderFinal.googlePlusLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                holder.instagramButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.instagramLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.igColor));
                        if (isNetworkAvailable()) {
                            showLoader();

                            // Instagram receives the row's image view and cachePath instead of an
                            // image URL.
                            shareHelper.shareToInstagram(holderFinal.instagramLabel, holderFinal.iconView, cachePath, categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position)));
                        } else {
                            showErrorDialog(holderFinal.instagramLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                holder.bufferButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.bufferLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.bfColor));
                        if (isNetworkAvailable()) {
                            showLoader();

                            // Buffer gets both sizes: base plus "1200" and base plus "200".
                            shareHelper.shareToBuffer(holderFinal.bufferLabel, theImagePathFinal + largeImageSuffix, theImagePathFinal + smallImageSuffix, categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position)));
                        } else {
                            showErrorDialog(holderFinal.bufferLabel, getString(R.string.oops), getString(R.string.internetError));
                        }
                    }
                });

                // Copy text button
                holder.copyTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedTextView = holderFinal.copyTextLabel;
                        clickedTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(BqA.this, R.color.copyTextColor));
                        // Unlike the share buttons, copy does not call showLoader here;
                        // loadQuoteText does once the network check passes.
                        pendingActionLabel = getString(R.string.copySubscribe);
                        if (isNetworkAvailable()) {
                            playSound(R.id.btnFbShare);
                            eventLogger.trackButtonPress(getString(R.string.copyText)); //Logging that user clicked on copy text
                            textPath = categoryId + getString(R.string.forwardSlash) + Integer.toString(shuffledItems.get(position));
                            loadQuoteText(textPath, copyAction);
                        } else {
                            playSound(R.id.btnRetry);
                            // The offline path builds its own dialog with the btnRetry sound
                            // rather than calling showErrorDialog; OK fades clickedTextView.
                            android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(BqA.this).create();
                            alert.setTitle(getString(R.string.oops));
                            alert.setMessage(getString(R.string.internetError));
                            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    animateTextViewColorToTransparent(clickedTextView);
                                }
                            });

                            alert.show();
                        }
                    }
                });
            }

            return child;
        }
    }
}
