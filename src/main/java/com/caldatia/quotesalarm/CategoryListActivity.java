/*
 * Shows the grid of quote categories read from the Firebase Realtime Database and gates locked
 * ones behind a subscription, a spent unlock key or a watched rewarded video. onCreate measures
 * the display and wires the views, Google Sign-In, interface sounds and the toolbar fade. It then
 * calls loadCategories, which makes sure a Firebase user exists (anonymous if needed), and
 * setupDatabase attaches a listener whose snapshot feeds CategoryAdapter. Tapping a locked row
 * opens the shared subscribePopup, whose panels are swapped by hideAllViews and the plan, invite,
 * share and key handlers. Purchase, sign-in and ad results come back through the BillingHelper,
 * onActivityResult and rewarded-ad callbacks, which update SharedPreferences and then either open
 * BqA or finish this screen.
 */
package com.caldatia.quotesalarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.SignUpEvent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.AuthApiClient;
import com.google.android.gms.internal.AuthStatusExceptions;
import com.google.android.gms.internal.DeleteUserCall;
import com.google.android.gms.internal.LinkCredentialCall;
import com.google.android.gms.internal.LinkEmailCredentialCall;
import com.google.android.gms.internal.LinkPhoneCredentialCall;
import com.google.android.gms.internal.NamedAuthCall;
import com.google.android.gms.internal.RewardedVideoAdProvider;
import com.google.android.gms.internal.UpdateProfileCall;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.DeletedUserSignOut;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.squareup.picasso.Picasso;

import io.branch.referral.ServerRequest;
import io.branch.referral.ServerRequestIdentifyUserRequest;
import io.branch.referral.ServerRequestLogout;
import io.branch.referral.SharingHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener (used only by the sign-in button), billing listener,
 * rewarded-ad listener and Google API failure listener, so all of those callbacks arrive on this
 * instance and share its fields.
 */
public class CategoryListActivity extends android.support.v7.app.AppCompatActivity
        implements View.OnClickListener, BillingHelper.BillingListener, com.google.android.gms.ads.reward.RewardedVideoAdListener, GoogleApiClient.OnConnectionFailedListener  {

    /**
     * Created in onCreate with this activity as its listener; startPurchase starts flows on it and
     * the results come back through onPurchasesUpdated.
     */
    BillingHelper billingHelper;
    /**
     * Shared tracker obtained from App; it is also handed to AnalyticsTracker, so screen hits and
     * button events carry the same screen label.
     */
    com.google.android.gms.analytics.Tracker tracker;
    String screenName;

    /**
     * Default shared preferences: the subscription flag, earned and used key totals, per-category
     * unlock and seen flags, login state and Branch signal flags are all read from here on every
     * bind and click.
     */
    SharedPreferences prefs;

    // the Firebase authentication provider instance
    FirebaseAuth firebaseAuth;
    // a reference to the database object
    private com.google.firebase.database.DatabaseReference databaseRef;

    // array list of Category names downloaded from database
    ArrayList categories;
    // SnapShot of Categories found in database
    com.google.firebase.database.DataSnapshot categoriesSnapshot;
    // database location that has Category names and details
    String categoriesPath;
    String catId;

    // database listener to manage Category names loading
    com.google.firebase.database.ValueEventListener categoriesListener;

    // member strings to communicate parameters between Activities.
    String logTag = "CatList"; // for logging info
    /**
     * Intent extra keys read by BqA: category id, quote count as an int, display name, and whether
     * the launch followed a rewarded ad.
     */
    String extraIdKey = "EXTRA_ID";
    String extraNumKey = "EXTRA_NUM";
    String extraNameKey = "EXTRA_NAME";
    String extraAdKey = "EXTRA_AD";

    /**
     * Request code handed to the Play Services error dialog in startPurchase.
     */
    final int playServicesRequestCode = 0xa7;

    /**
     * Shorter and longer physical display sides in pixels, so the values are the same in portrait
     * and landscape; both are 0 when the API level is below the reflection branch in onCreate.
     */
    int minScreenSide;
    int maxScreenSide;
    /**
     * Size bucket picked from minScreenSide; for example 1080 falls in (1024, 1334] and gives
     * "1334", while anything above 2732 gives "Full".
     */
    String imageSizeSuffix;

    /**
     * Solid loaderBackground bitmap that is imageWidthPx wide and three quarters as tall; Picasso
     * shows it in each row until the category image arrives.
     */
    Drawable placeholderDrawable;
    /**
     * Category image width in pixels: the catImgWidthFloat fraction times minScreenSide, e.g. 0.45
     * × 1080 = 486. It sizes the placeholder and is appended to every image URL.
     */
    int imageWidthPx;

    /**
     * Built once by the first CategoryAdapter.getView call, guarded by layoutParamsReady, and then
     * shared by every row's card view.
     */
    PercentRelativeLayout.LayoutParams firstRowParams;
    PercentRelativeLayout.LayoutParams leftRowParams;
    PercentRelativeLayout.LayoutParams rightRowParams;
    /**
     * Float fractions read from dimen resources; the width fraction scales the short screen side,
     * and all three become the percent width and margins of each row card.
     */
    TypedValue catImgWidth;
    TypedValue catImgTopMargin;
    TypedValue catImgBottomMargin;

    // Buttons at bottom for unlocking ways
    Button btnUseKey;
    Button btnSubscribe;
    /**
     * Null until onStart calls loadRewardedAd, which only happens when ads are not removed and the
     * user is not subscribed, so every use checks for null first.
     */
    com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

    /**
     * Read by playSound to scale each interface sound to the current music-stream volume.
     */
    private AudioManager audioManager;
    /**
     * Plays at most one stream at a time; released in onDestroy.
     */
    private SoundPool soundPool;
    /**
     * Set by startGradientAnimation; onDestroy clears its queue to stop the self-reposting toolbar
     * fade.
     */
    Handler gradientHandler;
    /**
     * Maps a view id to a SoundPool sound id; playSound treats a missing entry, which reads as 0,
     * as no sound.
     */
    private SparseIntArray soundIds;

    // Store details of the touched locked category temporarily
    String pendingKey = "";
    /**
     * pendingKey is the catk preference key plus the tapped category id, written true when a key
     * is spent; pendingName is the title used in dialogs, analytics and the purchase record.
     */
    String pendingName = "";

    /**
     * False until the first snapshot has been applied after its 2-second delay; after that, later
     * snapshots rebuild the list at once.
     */
    boolean categoriesLoaded = false;
    /**
     * Guards the one-time creation of the shared row layout params in the adapter.
     */
    Boolean layoutParamsReady = false;
    /**
     * Set by startPurchase so onPurchasesUpdated only acts on a flow begun from this screen;
     * cleared after one batch of results.
     */
    boolean billingPending = false;
    /**
     * Stops onPurchasesUpdated from stacking a second success dialog when several matching
     * purchases arrive together.
     */
    boolean purchaseDialogShown = false;
    /**
     * Reset when a rewarded ad opens and set by onRewarded; read when the ad closes to decide
     * whether to open the category.
     */
    boolean adRewarded = false;

    // stores if category has been revealed for the first time
    ArrayList<Boolean> shownFlags;

    // helper for tracking analytics on categories
    AnalyticsTracker analyticsHelper;

    // views on category list layout
    CardView subscribePopup;
    /**
     * Full-screen dimming layer behind subscribePopup; a touch on it closes the popup.
     */
    PercentRelativeLayout mainLoaderView;
    TextView subscribeHead;
    TextView subscribeText;
    TextView sendInviteTopText;
    TextView sendInviteMidText;
    TextView sendInviteBottomText;
    TextView plansBottomText;
    TextView happinessDiscount;
    TextView inspirationDiscount;
    TextView happinessPrice;
    TextView inspirationPrice;
    TextView motivationPrice;
    Button btnInvite;
    Button btnShare;
    Button btnCopyLink;
    Button btnRetry;
    CardView happinessCard;
    CardView inspirationCard;
    CardView motivationCard;
    /**
     * Hidden for subscribers; otherwise keyCounterText shows earned minus used keys.
     */
    PercentRelativeLayout keyCounterView;
    TextView keyCounterText;
    TextView useKeyText;
    /**
     * Covers the list while categories load; showError turns it into the error and retry state.
     */
    RelativeLayout loaderLayout;
    TextView errorText;
    ProgressBar loaderProgress;
    ListView categoryList;
    SignInButton signInButton;

    // for storing if user selected a locked category
    int adPosition;
    /**
     * Name and id of the last tapped category, read from its snapshot child; the rewarded-ad close
     * handler reuses them to open that category.
     */
    String selectedName = "";
    String selectedId = "";
    /**
     * Mirrors the prefLogin preference; inviteClicked uses it to choose between the invite panel
     * and the sign-in panel.
     */
    boolean loggedIn;

    /**
     * Request code that ties the Google sign-in intent to onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    GoogleApiClient googleApiClient;

    /**
     * Read once in onCreate from the usersub preference and set by onPurchasesUpdated; onResume
     * compares it with the stored flag to spot a purchase made elsewhere.
     */
    boolean subscribed;

    // flag to handle when ads are removed
    Boolean adsRemoved;

    // for when a locked Category is selected and subscription is presented
    int selectedPosition;

    /**
     * Order matters here: the tracker and prefs come first because AnalyticsTracker and loggedIn
     * use them, the screen sides must be known before image width and the placeholder bitmap are
     * computed, and views must be found before listeners, loadCategories or showError touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics
        // Obtain the shared Tracker instance.
        App app = (App) getApplication();
        tracker = app.getTracker();
        // The &cd field is the screen-name parameter of Google Analytics; setting it before send
        // attributes this screen view to the label.
        tracker.set("&cd", getString(R.string.tlabelcla));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        screenName = getString(R.string.tlabelcla);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_category_list);

        View toolbar = findViewById(R.id.catListHeader);

        analyticsHelper = new AnalyticsTracker(this, tracker, screenName);

        loggedIn = prefs.getBoolean(getString(R.string.prefLogin), false);

        // Extend the toolbar height by the status bar height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds the system status_bar_height dimen to the toolbar's declared height, e.g. 56 +
            // 24 = 80 px; if the dimen is not found the declared height is kept.
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            int actionBarHeight = toolbar.getLayoutParams().height;
            int resourceId = getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int topPadding = getResources().getDimensionPixelSize(resourceId);
                params.height = actionBarHeight + topPadding;
            } else {
                params.height = actionBarHeight;
            }
        }

        // Real metrics include the system bar areas. From API 17 getRealMetrics gives them
        // directly; from API 14 to 16 the raw size getters are called by reflection using method
        // names held in string resources, and if that fails the plain size is used. Below API 14
        // both values stay 0.
        Display display = getWindowManager().getDefaultDisplay();
        int realWidth = 0;
        int realHeight = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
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

        // Taking min and max keeps the values independent of orientation: a 1920×1080 landscape
        // screen still gives 1080 and 1920.
        minScreenSide = Math.min(realHeight,realWidth);
        maxScreenSide = Math.max(realHeight,realWidth);
        if (minScreenSide <= 800) {
            imageSizeSuffix = "800";
        } else if (minScreenSide > 800 && minScreenSide <= 1024) {
            imageSizeSuffix = "1024";
        } else if (minScreenSide > 1024 && minScreenSide <= 1334) {
            imageSizeSuffix = "1334";
        } else if (minScreenSide > 1334 && minScreenSide <= 2048) {
            imageSizeSuffix = "2048";
        } else if (minScreenSide > 2048 && minScreenSide <= 2208) {
            imageSizeSuffix = "2208";
        } else if (minScreenSide > 2208 && minScreenSide <= 2560) {
            imageSizeSuffix = "2560";
        } else if (minScreenSide > 2560 && minScreenSide <= 2732) {
            imageSizeSuffix = "2732";
        } else if (minScreenSide > 2732) {
            imageSizeSuffix = "Full";
        }

        // Starts the repeating toolbar colour fade; it needs the toolbar found above and is
        // stopped in onDestroy.
        startGradientAnimation(toolbar);

        // Setup billing library to know more about existing purchases.
        billingHelper = new BillingHelper(this, screenName, this);

        // Get views ready
        keyCounterView = (PercentRelativeLayout) findViewById(R.id.keyCounterView);
        keyCounterText = (TextView) findViewById(R.id.keyCounter);

        subscribed = prefs.getBoolean(getString(R.string.usersub), false);

        // Ads count as removed only when the ads preference equals the purchased string; a missing
        // value defaults to the ok string, so ads stay on.
        adsRemoved = prefs.getString(getString(R.string.ads),
                getString(R.string.ok)).equals(getString(R.string.purchased));

        subscribePopup = (CardView) findViewById(R.id.subscribePopup);
        mainLoaderView = (PercentRelativeLayout) findViewById(R.id.mainLoaderView);

        // Tapping the dim layer closes the popup. Returning true consumes every touch, so the list
        // underneath cannot be tapped while the layer is shown.
        mainLoaderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (subscribePopup.getVisibility() == View.VISIBLE) {
                    subscribePopup.setVisibility(View.GONE);
                    hideMainLoader();
                }
                return true;
            }
        });

        // Consumes touches inside the popup so they never fall through to mainLoaderView, which
        // would close it.
        subscribePopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        happinessCard = (CardView) findViewById(R.id.happinessCardView);
        inspirationCard = (CardView) findViewById(R.id.inspirationCardView);
        motivationCard = (CardView) findViewById(R.id.motivationCardView);

        subscribeHead = (TextView) findViewById(R.id.subscribeHead);
        subscribeText = (TextView) findViewById(R.id.subscribeText);
        sendInviteTopText = (TextView) findViewById(R.id.sendInviteTextTop);
        sendInviteMidText = (TextView) findViewById(R.id.sendInviteTextMid);
        sendInviteBottomText = (TextView) findViewById(R.id.sendInviteTextBottom);
        plansBottomText = (TextView) findViewById(R.id.plansBottom);

        happinessDiscount = (TextView) findViewById(R.id.happinessDiscount);
        inspirationDiscount = (TextView) findViewById(R.id.inspirationDiscount);

        happinessPrice = (TextView) findViewById(R.id.happinessPrice);
        inspirationPrice = (TextView) findViewById(R.id.inspirationPrice);
        motivationPrice = (TextView) findViewById(R.id.motivationPrice);

        btnSubscribe = (Button) findViewById(R.id.btnSubscribe);
        btnInvite = (Button) findViewById(R.id.btnInvite);
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnCopyLink = (Button) findViewById(R.id.btnCopyLink);
        btnUseKey = (Button) findViewById(R.id.btnUseKey);
        useKeyText = (TextView) findViewById(R.id.useKeyText);

        // Configure sign-in to request an ID token and the user's email
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Requests an ID token for the web client id so Firebase can build a Google credential
        // from it. The check refuses a different server client id already set on the builder, then
        // the email scope is added.
        String webClientId = getString(R.string.default_web_client_id);
        optionsBuilder.idTokenRequested = true;
        Preconditions.checkNotNull(webClientId);
        Preconditions.checkArgument(optionsBuilder.serverClientId == null || optionsBuilder.serverClientId.equals(webClientId),
                "two different server client ids provided");
        optionsBuilder.serverClientId = webClientId;
        optionsBuilder.scopes.add(GoogleSignInOptions.EMAIL_SCOPE);
        GoogleSignInOptions gso = optionsBuilder.build();

        // Build a GoogleApiClient managed by this Activity with access to the Google Sign-In API
        // and the options specified by gso.
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        // Client id 0 together with the activity lifecycle wrapper ties the client's connection to
        // this activity; connection failures are reported to onConnectionFailed.
        LifecycleActivity lifecycleActivity = new LifecycleActivity(this);
        Preconditions.checkArgument(true, "clientId must be non-negative");
        clientBuilder.clientId = 0;
        clientBuilder.connectionFailedListener = this;
        clientBuilder.lifecycleActivity = lifecycleActivity;
        googleApiClient = clientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        // Set the dimensions of the sign-in button.
        signInButton.setSize(SignInButton.SIZE_WIDE);
        // Gives the button the same scopes the options request, so it matches the sign-in
        // configuration.
        signInButton.setScopes(gso.scopes.toArray(new Scope[gso.scopes.size()]));
        signInButton.setOnClickListener(this);

        catImgWidth = new TypedValue();
        getResources().getValue(R.dimen.catImgWidthFloat, catImgWidth, true);

        imageWidthPx = (int) (catImgWidth.getFloat() * minScreenSide);

        catImgTopMargin = new TypedValue();
        getResources().getValue(R.dimen.catImgTopMarginFloat, catImgTopMargin, true);

        View whiteListBackground;
        whiteListBackground = findViewById(R.id.whiteListBackground);

        catImgBottomMargin = new TypedValue();
        getResources().getValue(R.dimen.catImgBottomMarginFloat, catImgBottomMargin, true);

        // The margins are fractions of the long side. imgSideMarginsWidth is twice what is left of
        // the short side after one image and its vertical margins, and the white background is the
        // short side minus that amount.
        float marginsHeightPx = (catImgBottomMargin.getFloat() + catImgTopMargin.getFloat()) * maxScreenSide;
        float imgSideMarginsWidth = 2.0F * (minScreenSide - (imageWidthPx + marginsHeightPx));
        whiteListBackground.getLayoutParams().width = (int) (minScreenSide - imgSideMarginsWidth);

        // Get font for title
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "cfont.ttf");

        // Setup header title text with font
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setTypeface(typeFace);

        categoryList = (ListView) findViewById(R.id.list);
        // this code removes the divider between rows dynamically
        categoryList.setDivider(null);
        categoryList.setDividerHeight(0);

        // A tapped category opens when its locked field is false, when the user is subscribed, or
        // when the catk preference for its id is true; otherwise the popup is filled and shown.
        // Every lookup goes through categories.get(position), the key of that row's child in
        // categoriesSnapshot.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

                // get Category name for retriving Quotes from DB
                selectedName = (String) categoriesSnapshot.child(categories.get(position).toString())
                        .child("name").getValue();
                selectedId = (String) categoriesSnapshot.child(categories.get(position).toString())
                        .child("id").getValue();
                Boolean shouldStart = false;

                // check if category requires to be unlocked
                if (!(Boolean) categoriesSnapshot.child(categories.get(position).toString())
                        .child("locked").getValue()) {
                    shouldStart = true;
                } else {
                    // if user is subscribed then let them start Activity
                    if (subscribed) {
                        shouldStart = true;
                    } else {
                        // check if this category was unlocked with a key
                        if (!PreferenceManager.getDefaultSharedPreferences(CategoryListActivity.this)
                                .getBoolean(getString(R.string.catk) + selectedId, false)) {
                            // play a sound to show this category is locked and show the
                            // subscription popup
                            playSound(R.id.btnFbShare);
                            shouldStart = false;
                            // Remembered so useKeyClicked can store the unlock, name the category
                            // in its dialog and refresh this row.
                            pendingKey = getString(R.string.catk) + selectedId;
                            pendingName = selectedName;
                            selectedPosition = position;
                            hideAllViews();
                            subscribeHead.setText(selectedName + getString(R.string.subscribeHeading));
                            // Check to see if user has Category unlock keys.
                            // If so update ui to show unlock via keys option.
                            Integer totalKeys = prefs.getInt(getString(R.string.ttlSC), 0);
                            Integer usedKeys = prefs.getInt(getString(R.string.ttlUC), 0);
                            Integer keysLeft = totalKeys - usedKeys;
                            if (keysLeft > 0) {
                                if (keysLeft == 1) {
                                    useKeyText.setText(getString(R.string.singleKeyPromptText));
                                } else {
                                    useKeyText.setText(getString(R.string.keysPromptTextFormer)
                                            + keysLeft + getString(R.string.keysPromptTextLatter));
                                }
                                useKeyText.setVisibility(View.VISIBLE);
                                btnUseKey.setText(getString(R.string.useKey));
                                btnUseKey.setVisibility(View.VISIBLE);
                            } else if (!adsRemoved){
                                if (rewardedAd != null && rewardedAd.isLoaded()) {
                                    adPosition = position;
                                    useKeyText.setText(getString(R.string.categoryWatchAd));
                                    btnUseKey.setText(getString(R.string.watchAd));
                                    useKeyText.setVisibility(View.VISIBLE);
                                    btnUseKey.setVisibility(View.VISIBLE);
                                }
                            }
                            // Subscribe messaging
                            subscribeText.setText(getString(R.string.subscribeText));
                            subscribeText.setVisibility(View.VISIBLE);
                            btnSubscribe.setVisibility(View.VISIBLE);
                            btnInvite.setVisibility(View.VISIBLE);
                            try {
                                mainLoaderView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            subscribePopup.setVisibility(View.VISIBLE);
                        } else {
                            shouldStart = true;
                        }
                    }
                }

                if (shouldStart) {
                    playSound(R.id.btnQuotes);
                    // start new Activity to display Category Quotes
                    Long quoteNum = (Long) categoriesSnapshot.child(categories.get(position).toString())
                            .child("num").getValue();
                    Intent intent = new Intent(CategoryListActivity.this, BqA.class);
                    intent.putExtra(extraNameKey, selectedName);
                    intent.putExtra(extraIdKey, selectedId);
                    intent.putExtra(extraNumKey, quoteNum.intValue());
                    intent.putExtra(extraAdKey, false);
                    startActivity(intent);

                    // track category press in Analytics
                    analyticsHelper.trackContentSelected(selectedName, getString(R.string.Category),
                            selectedId);

                    // animate transition to new Activity with fade
                    CategoryListActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }
        });
        // Database path whose snapshot holds the list of category keys under child 0 and one child
        // per key with name, id, locked, num and image fields.
        categoriesPath = "CT/A";

        // Integer arithmetic sets the height: a 486-px width gives 486 × 3 / 4 = 1458 / 4 = 364
        // px.
        Bitmap placeholderBmp = Bitmap.createBitmap(imageWidthPx,
                imageWidthPx * 3/4,
                Bitmap.Config.ARGB_8888);
        placeholderBmp.eraseColor(android.support.v4.content.ContextCompat.getColor(this, R.color.loaderBackground));
        placeholderDrawable = new BitmapDrawable(getResources(), placeholderBmp);

        // setup error & retry layout
        loaderLayout = (PercentRelativeLayout) findViewById(R.id.loaderLayout);
        errorText = (TextView) findViewById(R.id.errorTextView);
        loaderProgress = (ProgressBar) findViewById(R.id.loaderLayoutProgress);
        btnRetry = (Button) findViewById(R.id.btnRetry);

        // Set up the user interaction to manage the soundPool.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Load interface sounds keyed by the button they belong to.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();
        int soundId1 = soundPool.load(this, R.raw.transition, 1);
        soundIds.put(R.id.btnQuotes, soundId1);
        int soundId2 = soundPool.load(this, R.raw.share, 1);
        soundIds.put(R.id.btnFbShare, soundId2);
        int soundId3 = soundPool.load(this, R.raw.prev_next, 1);
        soundIds.put(R.id.btnSubscribe, soundId3);

        catId = getString(R.string.cid);

        // Without a network the error and retry state is shown instead; retryAction repeats this
        // check.
        if (isNetworkAvailable()) {
            // Obtain the FirebaseAuth instance
            // check to see if current user is a registered
            // Firebase user.  If not sign in anonymously.
            loadCategories();
        } else {
            showError();
        }
    }

    // Callback returning result of sign in request made to Google sign in API
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RC_SIGN_IN is handled. On success the Google ID token becomes a Firebase credential
        // that is first linked to the current, usually anonymous, Firebase user so its data is
        // kept. If linking fails, the current user is deleted, or signed out if deletion fails,
        // and the credential is used for a plain sign-in. Every successful path ends in
        // handleSignedIn; a final failure shows the popup again with an error toast.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign in Intent
        if (requestCode == RC_SIGN_IN) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.status.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                final GoogleSignInAccount account = result.signInAccount;
                // Hidden while the auth calls run; the failure paths make it visible again.
                subscribePopup.setVisibility(View.INVISIBLE);

                // Authenticate with Firebase by linking the current user with the Google credential

                String idToken = account.idToken;
                final com.google.firebase.auth.AuthCredential credential = new com.google.firebase.auth.GoogleAuthCredential(idToken, null);

                // Relies on a current Firebase user, which loadCategories arranges before the list
                // and its popup can be used.
                com.google.firebase.auth.FirebaseUser prevUser = firebaseAuth.currentUser;
                Preconditions.checkNotNull(credential);

                FirebaseAuth auth = FirebaseAuth.getInstance(prevUser.getApp());
                Preconditions.checkNotNull(credential);
                Preconditions.checkNotNull(prevUser);
                AuthApiClient authApi = auth.apiClient;
                FirebaseApp firebaseApp = auth.app;
                FirebaseAuth.CurrentUserUpdater authCallback = auth.new CurrentUserUpdater();
                Preconditions.checkNotNull(firebaseApp);
                Preconditions.checkNotNull(credential);
                Preconditions.checkNotNull(prevUser);
                Preconditions.checkNotNull(authCallback);
                List<String> providers = prevUser.getProviders();
                com.google.android.gms.tasks.Task linkTask;
                // If the user already has this credential's provider, no call is made and a failed
                // task is created directly, so the completion listener takes the
                // delete-and-sign-in path.
                if (providers != null && providers.contains(credential.getProvider())) {
                    // the credential's provider is already linked to this user
                    linkTask = com.google.android.gms.tasks.Tasks.forException(AuthStatusExceptions.toException(new Status(17015)));
                } else if (credential instanceof com.google.firebase.auth.EmailAuthCredential) {
                    com.google.firebase.auth.EmailAuthCredential emailCredential = (com.google.firebase.auth.EmailAuthCredential) credential;
                    linkTask = authApi.execute(NamedAuthCall.of(new LinkEmailCredentialCall(emailCredential).withApp(firebaseApp).withUser(prevUser)
                            .withUserCallback((com.google.firebase.auth.internal.UserChangedCallback) authCallback).withUserCallback(authCallback),
                            "linkEmailAuthCredential"));
                } else if (credential instanceof PhoneAuthCredential) {
                    PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
                    linkTask = authApi.execute(NamedAuthCall.of(new LinkPhoneCredentialCall(phoneCredential).withApp(firebaseApp).withUser(prevUser)
                            .withUserCallback((com.google.firebase.auth.internal.UserChangedCallback) authCallback).withUserCallback(authCallback),
                            "linkPhoneAuthCredential"));
                } else {
                    Preconditions.checkNotNull(firebaseApp);
                    Preconditions.checkNotNull(credential);
                    Preconditions.checkNotNull(prevUser);
                    Preconditions.checkNotNull(authCallback);
                    linkTask = authApi.execute(NamedAuthCall.of(new LinkCredentialCall(credential).withApp(firebaseApp).withUser(prevUser)
                            .withUserCallback((com.google.firebase.auth.internal.UserChangedCallback) authCallback).withUserCallback(authCallback),
                            "linkFederatedCredential"));
                }
                // Registered with the activity, so the listener is dropped if the activity stops
                // before the task completes.
                linkTask.addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Object>() {
                            @Override
                            public void onComplete(com.google.android.gms.tasks.Task<Object> task) {
                                if (task.isSuccessful()) {
                                    // user successfully hooked up an anonymous user to their Google Account
                                    // now perform actions on success
                                    handleSignedIn(account);
                                }

                                if (!task.isSuccessful()) {
                                    // delete the un-linked user before signing in with the credential
                                    com.google.firebase.auth.FirebaseUser user = FirebaseAuth.getInstance().currentUser;
                                    FirebaseAuth userAuth = FirebaseAuth.getInstance(user.getApp());
                                    Preconditions.checkNotNull(user);
                                    AuthApiClient userAuthApi = userAuth.apiClient;
                                    DeletedUserSignOut deleteCallback = new DeletedUserSignOut(userAuth, user);
                                    userAuthApi.execute(NamedAuthCall.of(new DeleteUserCall()
                                            .withUser(user).withDeleteCallback((com.google.firebase.auth.internal.UserDeletedCallback) deleteCallback)
                                            .withDeleteCallback(deleteCallback), "delete"))
                                            .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        // Successfully deleted un-linked user now let the regular sign in succeed
                                                        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(CategoryListActivity.this, new com.google.android.gms.tasks.OnCompleteListener<Object>() {
                                                            @Override
                                                            public void onComplete(com.google.android.gms.tasks.Task<Object> task) {
                                                                if (task.isSuccessful()) {
                                                                    // user successfully signed in
                                                                    // now perform actions on success
                                                                    handleSignedIn(account);
                                                                }

                                                                if (!task.isSuccessful()) {
                                                                    // If sign in fails, display a message to the user
                                                                    subscribePopup.setVisibility(View.VISIBLE);
                                                                    Toast.makeText(CategoryListActivity.this, getString(R.string.invAuthError),
                                                                            Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Sign out of Firebase on failure to delete unlinked user
                                                        // and then sign in with the credential
                                                        FirebaseAuth.getInstance().signOut();
                                                        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(CategoryListActivity.this, new com.google.android.gms.tasks.OnCompleteListener<Object>() {
                                                            @Override
                                                            public void onComplete(com.google.android.gms.tasks.Task<Object> task) {
                                                                if (task.isSuccessful()) {
                                                                    // user successfully signed in
                                                                    // now perform actions on success
                                                                    handleSignedIn(account);
                                                                }

                                                                if (!task.isSuccessful()) {
                                                                    // If sign in fails, display a message to the user
                                                                    subscribePopup.setVisibility(View.VISIBLE);
                                                                    Toast.makeText(CategoryListActivity.this, getString(R.string.invAuthError),
                                                                            Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            } else {
                Toast.makeText(this, getString(R.string.invAuthError),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Ads are requested only for users who neither bought ad removal nor subscribed; each start
     * requests a fresh ad.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!adsRemoved && !subscribed) {
            // Load ads
            loadRewardedAd();
        }
    }

    @Override
    public void onResume() {
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
        super.onResume();
        // check if a subscription purchase done in the background should close this activity
        if ( !subscribed &&
                (prefs.getBoolean(getString(R.string.usersub), false))) {
            this.finish();
        }
        updateKeyCounter();
    }

    @Override
    protected void onPause() {
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    /**
     * Shows keys left, then asks Branch for referral credits. Credits above the stored total
     * become the new total, e.g. stored 2, credits 3, used 1 saves 3 and shows 2; a lower or equal
     * credit count never reduces it. Subscribers see no counter and no Branch request is made.
     */
    private void updateKeyCounter() {
        if (prefs.getBoolean(getString(R.string.usersub), false)) {
            keyCounterView.setVisibility(View.GONE);
        } else {
            Integer totalKeys = prefs.getInt(getString(R.string.ttlSC), 0);
            final Integer usedKeys = prefs.getInt(getString(R.string.ttlUC), 0);
            Integer keysLeft = totalKeys - usedKeys;
            keyCounterText.setText(String.valueOf(keysLeft));
            // Fetch a fresh latest_params, update "Invite" credit score
            io.branch.referral.Branch.getInstance().loadRewards(new io.branch.referral.Branch.BranchReferralStateChangedListener() {
                @Override
                public void onStateChanged(io.branch.referral.BranchError error) {
                    // Only a null error means the rewards reload finished; on an error the count
                    // already shown stays.
                    if (error == null) {
                        // Latest_params are now available
                        io.branch.referral.Branch.getInstance();
                        int creditScore = io.branch.referral.Branch.getCredits();
                        int lastCreditScore = prefs.getInt(getString(R.string.ttlSC), 0);
                        if (creditScore > lastCreditScore) {
                            prefs.edit().putInt(getString(R.string.ttlSC), creditScore).apply();
                            Integer keysLeft = creditScore - usedKeys;
                            keyCounterText.setText(String.valueOf(keysLeft));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        super.onDestroy();
        // The sound pool is released here, so playSound must not be reached after this point.
        soundPool.release();
        // The toolbar fade reposts itself; it ends with the activity.
        gradientHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs after any successful Google link or sign-in. It identifies the user to Branch by email,
     * stores the login flag, copies the Google name and photo into the Firebase profile, switches
     * the popup to the invite panel and, when analytics are enabled, logs the sign-up to Firebase
     * Analytics, Answers and Branch.
     */
    public final void handleSignedIn(GoogleSignInAccount account) {
        // Identify user for Branch Invites.
        io.branch.referral.Branch branch = io.branch.referral.Branch.getInstance();
        String email = account.email;
        ServerRequest identifyRequest = new ServerRequestIdentifyUserRequest(branch.context, email);
        // A request with no construction or handling error is queued. Otherwise, when the email is
        // already the identified id, the request's callback is called directly with no error, so
        // whoever waits on it still continues.
        if (!identifyRequest.constructError && !identifyRequest.handleErrors(branch.context)) {
            branch.handleNewRequest(identifyRequest);
        } else if (((ServerRequestIdentifyUserRequest) identifyRequest).isExistingID()) {
            ServerRequestIdentifyUserRequest identifyUserRequest = (ServerRequestIdentifyUserRequest) identifyRequest;
            io.branch.referral.Branch branchInstance = io.branch.referral.Branch.branchReferral_;
            if (identifyUserRequest.callback != null) {
                io.branch.referral.Branch.BranchReferralInitListener initListener = identifyUserRequest.callback;
                branchInstance.getLatestReferringParams();
                initListener.onInitFinished(null);
            }
        }
        // Update sign in status in case anonymous user is linked with Google
        updateKeyCounter();
        // commit writes synchronously, so the login flag is stored before this method goes on.
        prefs.edit().putBoolean(getString(R.string.prefLogin), true).commit();
        loggedIn = true;
        // initialize firebase console user data for Google sign in
        com.google.firebase.auth.FirebaseUser user = FirebaseAuth.getInstance().currentUser;

        UserProfileChangeRequest.Builder profileBuilder = new UserProfileChangeRequest.Builder();
        // A null name or photo sets the matching remove flag, so the profile update clears that
        // field rather than keep an old value.
        if (account.displayName == null) {
            profileBuilder.removeDisplayName = true;
        } else {
            profileBuilder.displayName = account.displayName;
        }

        if (account.photoUrl == null) {
            profileBuilder.removePhotoUri = true;
        } else {
            profileBuilder.photoUri = account.photoUrl;
        }

        // The photo URI is passed as a string, or null when it is being removed.
        UserProfileChangeRequest uProfile = new UserProfileChangeRequest(profileBuilder.displayName, profileBuilder.photoUri == null ? null : profileBuilder.photoUri.toString(),
                profileBuilder.removeDisplayName, profileBuilder.removePhotoUri);

        Preconditions.checkNotNull(uProfile);

        FirebaseAuth auth = FirebaseAuth.getInstance(user.getApp());
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(uProfile);
        AuthApiClient authApi = auth.apiClient;
        FirebaseApp firebaseApp = auth.app;
        FirebaseAuth.CurrentUserUpdater authCallback = auth.new CurrentUserUpdater();

        authApi.execute(NamedAuthCall.of(new UpdateProfileCall(uProfile).withApp(firebaseApp).withUser(user)
                .withUserCallback((com.google.firebase.auth.internal.UserChangedCallback) authCallback).withUserCallback(authCallback), "updateProfile"))
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                        // Do nothing currently on success
                    }
                });

        // Shows the popup again, since it was hidden when sign-in began, with only the invite
        // texts and the share and copy buttons.
        subscribePopup.setVisibility(View.VISIBLE);
        hideAllViews();
        subscribeHead.setText(getString(R.string.sendInvitesHeading));
        sendInviteTopText.setVisibility(View.VISIBLE);
        sendInviteMidText.setVisibility(View.VISIBLE);
        sendInviteBottomText.setVisibility(View.VISIBLE);
        btnCopyLink.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);

        // Send user sign in info to Analytics
        String displayName = "";
        String givenName = "";
        String familyName = "";
        String photoString = "";
        if (account.displayName != null) {
            displayName = account.displayName;
        }

        if (account.givenName != null) {
            givenName = account.givenName;
        }
        if (account.familyName != null) {
            familyName = account.familyName;
        }
        if (account.photoUrl != null) {
            photoString = account.photoUrl.toString();
        }

        String signUpMethod = getString(R.string.google);
        String signUpEmail = account.email;
        if (analyticsHelper.enabled) {
            Bundle bundle = new Bundle();
            bundle.putString("sign_up_method", signUpMethod);
            FirebaseAnalytics.getInstance(analyticsHelper.context).logEvent("sign_up", bundle);
            com.crashlytics.android.answers.Answers answers = com.crashlytics.android.answers.Answers.getInstance();
            SignUpEvent signUpEvent = new SignUpEvent();
            signUpEvent.predefinedAttributes.put("method", signUpMethod);
            signUpEvent.predefinedAttributes.put("success", Boolean.toString(true));
            if (answers.analyticsManager != null) {
                answers.analyticsManager.onPredefined(signUpEvent);
            }
            JSONObject signUpData = new JSONObject();
            try {
                signUpData.put("Method", signUpMethod);
                signUpData.put(analyticsHelper.context.getString(R.string.email), signUpEmail);
                signUpData.put(analyticsHelper.context.getString(R.string.displayName), displayName);
                signUpData.put(analyticsHelper.context.getString(R.string.givenName), givenName);
                signUpData.put(analyticsHelper.context.getString(R.string.familyName), familyName);
                signUpData.put(analyticsHelper.context.getString(R.string.ImageUrl), photoString);
            } catch (JSONException e) {}
            io.branch.referral.Branch.getInstance().userCompletedAction("SignUp", signUpData);
        }
    }

    @Override
    public final void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }

    /**
     * Only the sign-in button is registered with this listener; the result arrives in
     * onActivityResult under RC_SIGN_IN.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
        }
    }

    /**
     * Does nothing unless the Google client is connected. On a successful Google sign-out it
     * clears the login flag, signs out of Firebase and queues a Branch logout so later invites are
     * no longer tied to this user.
     */
    public void signOut (View view) {
        // Firebase sign out & Google account sign out
        if (googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new com.google.android.gms.common.api.ResultCallback() {
                        @Override
                        public void onResult(com.google.android.gms.common.api.Result status) {
                            if (((Status)status).isSuccess()) {
                                prefs.edit().putBoolean(getString(R.string.prefLogin), false).commit();
                                FirebaseAuth.getInstance().signOut();
                                // Clear identifying info for Branch Invites.
                                io.branch.referral.Branch branch = io.branch.referral.Branch.getInstance();
                                ServerRequest logoutRequest = new ServerRequestLogout(branch.context);
                                if (!logoutRequest.constructError && !logoutRequest.handleErrors(branch.context)) {
                                    branch.handleNewRequest(logoutRequest);
                                }
                                loggedIn = false;
                            }
                        }
                    });
        }
    }

    /**
     * Resets the shared popup to empty. Each panel (lock options, plans, sign-in, invites) calls
     * this first and then shows only its own views, so a new panel never keeps views from the
     * previous one.
     */
    public final void hideAllViews() {
        subscribeText.setVisibility(View.GONE);
        sendInviteTopText.setVisibility(View.GONE);
        sendInviteMidText.setVisibility(View.GONE);
        sendInviteBottomText.setVisibility(View.GONE);
        btnSubscribe.setVisibility(View.GONE);
        btnInvite.setVisibility(View.GONE);
        signInButton.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        btnCopyLink.setVisibility(View.GONE);
        btnUseKey.setVisibility(View.GONE);
        useKeyText.setVisibility(View.GONE);
        happinessCard.setVisibility(View.GONE);
        inspirationCard.setVisibility(View.GONE);
        motivationCard.setVisibility(View.GONE);
        plansBottomText.setVisibility(View.GONE);
    }

    /**
     * Shows the three plan cards. Prices and discounts come from preferences stored under the pref
     * keys, falling back to the bundled strings when nothing is stored.
     */
    public void subscribeClicked(View view) {
        playSound(R.id.btnSubscribe);
        analyticsHelper.trackButtonPress(getString(R.string.Subscribe));
        hideAllViews();
        subscribeHead.setText(getString(R.string.plansHeading));
        // get Subscription prices from SharedPreferences and local defaults.
        happinessPrice.setText(
                prefs.getString(getString(R.string.prefHappinessPrice), getString(R.string.happinessPrice)));
        inspirationPrice.setText(
                prefs.getString(getString(R.string.prefInspirationPrice), getString(R.string.inspirationPrice)));
        motivationPrice.setText(
                prefs.getString(getString(R.string.prefMotivationPrice), getString(R.string.motivationPrice)));
        happinessDiscount.setText(
                prefs.getString(getString(R.string.discHappiness), getString(R.string.happinessDisc)));
        inspirationDiscount.setText(
                prefs.getString(getString(R.string.discInspiration), getString(R.string.inspirationDisc)));
        happinessCard.setVisibility(View.VISIBLE);
        inspirationCard.setVisibility(View.VISIBLE);
        motivationCard.setVisibility(View.VISIBLE);
        plansBottomText.setVisibility(View.VISIBLE);
    }

    /**
     * Each plan button passes its own SKU string to startPurchase; the three handlers differ only
     * in the SKU and the label they track.
     */
    public void happinessClicked(View view) {
        playSound(R.id.btnSubscribe);
        String skuHappiness = getString(R.string.skuHappiness);
        startPurchase(skuHappiness);
        analyticsHelper.trackButtonPress(getString(R.string.happiness));
    }

    public void inspirationClicked(View view) {
        playSound(R.id.btnSubscribe);
        String skuInspiration = getString(R.string.skuInspiration);
        startPurchase(skuInspiration);
        analyticsHelper.trackButtonPress(getString(R.string.inspiration));
    }

    public void motivationClicked(View view) {
        playSound(R.id.btnSubscribe);
        String skuMotivation = getString(R.string.skuMotivation);
        startPurchase(skuMotivation);
        analyticsHelper.trackButtonPress(getString(R.string.motivation));
    }

    /**
     * A result code of 0 means Play Services is usable. Any other code shows the standard
     * resolution dialog when the user can fix it and otherwise does nothing. billingPending is set
     * before the flow so onPurchasesUpdated accepts the result, and "subs" marks a subscription
     * purchase.
     */
    private void startPurchase(String sku) {
        // check Google Play Services connection
        com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != 0){
            if(googleApiAvailability.isUserResolvableError(resultCode)){
                Dialog dialog = com.google.android.gms.common.GoogleApiAvailability.getErrorDialog(this, resultCode, playServicesRequestCode, null);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        } else {
            try {
                // present Google IAB payment flow if connected to Google Play Services
                billingPending = true;
                billingHelper.initiatePurchaseFlow(sku, "subs");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invites need an identified user: signed-in users get the invite panel at once, others get
     * the Google sign-in panel, and handleSignedIn later shows the invite panel.
     */
    public void inviteClicked(View view) {
        playSound(R.id.btnSubscribe);
        analyticsHelper.trackButtonPress(getString(R.string.inviteFriends));
        if (loggedIn) {
            hideAllViews();
            subscribeHead.setText(getString(R.string.sendInvitesHeading));
            sendInviteTopText.setVisibility(View.VISIBLE);
            sendInviteMidText.setVisibility(View.VISIBLE);
            sendInviteBottomText.setVisibility(View.VISIBLE);
            btnCopyLink.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else {
            hideAllViews();
            subscribeHead.setText(getString(R.string.signInHeading));
            subscribeText.setText(getString(R.string.signInText));
            subscribeText.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs a referral share tagged with the pending category, then builds a Branch object and link
     * properties and copies every option from the ShareSheetStyle into a ShareLinkBuilder, which
     * Branch shows as a share sheet. The listener ignores every result.
     */
    public void shareClicked(View view) {
        playSound(R.id.btnSubscribe);
        // track the referral share for the pending category
        if (analyticsHelper.enabled) {
            JSONObject referralData = new JSONObject();
            try {
                referralData.put(analyticsHelper.context.getString(R.string.CategoryName), pendingName);
            } catch (JSONException e) {}
            io.branch.referral.Branch.getInstance().userCompletedAction(analyticsHelper.context.getString(R.string.ReferralShare), referralData);
        }
        analyticsHelper.trackButtonPress(getString(R.string.shareLink));
        io.branch.indexing.BranchUniversalObject buo = new io.branch.indexing.BranchUniversalObject();
        buo.canonicalIdentifier = getString(R.string.branchReferral);
        buo.metadata.put(getString(R.string.referral), getString(R.string.True));

        io.branch.referral.util.LinkProperties contentMetadata = new io.branch.referral.util.LinkProperties();
        contentMetadata.channel = getString(R.string.categories);
        contentMetadata.feature = getString(R.string.Referral);

        io.branch.referral.util.ShareSheetStyle shareOptions = new io.branch.referral.util.ShareSheetStyle(this
                , getString(R.string.shareMessageTitle)
                , getString(R.string.shareMessageBody));

        io.branch.referral.Branch.BranchLinkShareListener shareListener = new io.branch.referral.Branch.BranchLinkShareListener() {
            @Override
            public void onShareLinkDialogLaunched() {
            }

            @Override
            public void onLinkShareResponse(String sharedLink, String sharedChannel, io.branch.referral.BranchError error) {
            }
        };

        // show the Branch share sheet configured from the share options
        if (io.branch.referral.Branch.getInstance() == null) {
            shareListener.onLinkShareResponse(null, null, new io.branch.referral.BranchError("Trouble sharing link. ", -109));
        } else {
            io.branch.referral.Branch.ShareLinkBuilder shareSheet = new io.branch.referral.Branch.ShareLinkBuilder(this, buo.getShortUrl(this, contentMetadata));
            shareSheet.callback = buo.new LinkShareListenerWrapper(shareListener);
            shareSheet.channelProperties = null;
            shareSheet.subject = shareOptions.messageTitle;
            shareSheet.message = shareOptions.messageBody;
            // Optional entries are copied only when set, so the builder keeps its own defaults for
            // the rest.
            if (shareOptions.copyUrlIcon != null) {
                Drawable optionIcon = shareOptions.copyUrlIcon;
                String optionLabel = shareOptions.copyURlText;
                String optionMessage = shareOptions.urlCopiedMessage;
                shareSheet.copyUrlIcon = optionIcon;
                shareSheet.copyURlText = optionLabel;
                shareSheet.urlCopiedMessage = optionMessage;
            }
            if (shareOptions.moreOptionIcon != null) {
                Drawable secondOptionIcon = shareOptions.moreOptionIcon;
                String secondOptionLabel = shareOptions.moreOptionText;
                shareSheet.moreOptionIcon = secondOptionIcon;
                shareSheet.moreOptionText = secondOptionLabel;
            }
            if (shareOptions.defaultURL != null) {
                shareSheet.defaultURL = shareOptions.defaultURL;
            }
            if (shareOptions.preferredOptions.size() > 0) {
                ArrayList<SharingHelper.SHARE_WITH> preferredOptions = shareOptions.preferredOptions;
                shareSheet.preferredOptions.addAll(preferredOptions);
            }
            if (shareOptions.styleResourceID > 0) {
                shareSheet.styleResourceID = shareOptions.styleResourceID;
            }
            shareSheet.o = shareOptions.m;
            shareSheet.shareSheetTitle = shareOptions.sharingTitle;
            shareSheet.p = shareOptions.o;
            shareSheet.q = shareOptions.p;
            shareSheet.r = shareOptions.n;
            if (shareOptions.includeInShareSheet != null && shareOptions.includeInShareSheet.size() > 0) {
                List<String> includedItems = shareOptions.includeInShareSheet;
                shareSheet.includeInShareSheet.addAll(includedItems);
            }
            if (shareOptions.excludeFromShareSheet != null && shareOptions.excludeFromShareSheet.size() > 0) {
                List<String> excludedItems = shareOptions.excludeFromShareSheet;
                shareSheet.excludeFromShareSheet.addAll(excludedItems);
            }
            io.branch.referral.Branch.shareLink(io.branch.referral.Branch.getShareInstance(), shareSheet);
        }
    }

    // Create a sharable link and copy it to the clipboard
    public void copyLinkClicked(View view) {
        // Uses the same identifier, metadata, channel and feature as shareClicked, so both produce
        // the same kind of referral link. The link is created asynchronously and the clipboard
        // copy and dialog happen in the callback.
        playSound(R.id.btnSubscribe);
        analyticsHelper.trackButtonPress(getString(R.string.copyLink));
        io.branch.indexing.BranchUniversalObject buo = new io.branch.indexing.BranchUniversalObject();
        buo.canonicalIdentifier = getString(R.string.branchReferral);
        buo.metadata.put(getString(R.string.referral), getString(R.string.True));

        io.branch.referral.util.LinkProperties contentMetadata = new io.branch.referral.util.LinkProperties();
        contentMetadata.channel = getString(R.string.categories);
        contentMetadata.feature = getString(R.string.Referral);

        buo.generateShortUrl(CategoryListActivity.this, contentMetadata, new io.branch.referral.Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String link, io.branch.referral.BranchError error) {
                if (error == null) {
                    Log.i("MyApp", "got my Branch link to share:\n" + link);
                    ClipboardManager clipboard = (ClipboardManager) CategoryListActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(CategoryListActivity.this.getString(R.string.referralLink), link);
                    clipboard.setPrimaryClip(clip);
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CategoryListActivity.this);
                    builder.setTitle(CategoryListActivity.this.getString(R.string.linkCopied))
                            .setMessage(CategoryListActivity.this.getString(R.string.linkCopiedMessage))
                            .setPositiveButton(CategoryListActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                } else {
                    // Handle building Branch link error
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CategoryListActivity.this);
                    builder.setTitle(CategoryListActivity.this.getString(R.string.errorTitle))
                            .setMessage(CategoryListActivity.this.getString(R.string.linkErrorMessage))
                            .setPositiveButton(CategoryListActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });
    }

    // Use one of users keys or a rewarded ad to unlock locked content
    public void useKeyClicked(View view) {
        // The button's current text selects the mode set by the item click handler: useKey spends
        // a key, watchAd shows the loaded rewarded ad.
        playSound(R.id.btnSubscribe);

        if (btnUseKey.getText().equals(getString(R.string.useKey))) {
            // Unlock the selected category using a key
            prefs.edit().putBoolean(pendingKey, true).commit();
            Integer totalKeys = prefs.getInt(getString(R.string.ttlSC), 0);
            Integer usedKeys = prefs.getInt(getString(R.string.ttlUC), 0);
            Integer keysLeft = totalKeys - usedKeys - 1;
            // Record use of a key
            prefs.edit().putInt(getString(R.string.ttlUC), usedKeys + 1).apply();
            keyCounterText.setText(String.valueOf(keysLeft));
            hideAllViews();
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CategoryListActivity.this);
            builder.setTitle(getString(R.string.congratsTitle))
                    .setMessage(getString(R.string.unlockMsg1) + pendingName + getString(R.string.unlockMsg2))
                    .setPositiveButton(getString(R.string.yay), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();

            // refresh the unlocked row
            int firstPosition = categoryList.getFirstVisiblePosition();
            View viewToChange = categoryList.getChildAt(selectedPosition - firstPosition);
            categoryList.getAdapter().getView(selectedPosition, viewToChange, categoryList);

            subscribePopup.setVisibility(View.GONE);
            hideMainLoader();

            // Track using a key
            if (analyticsHelper.enabled) {
                Bundle bundle = new Bundle();
                bundle.putString("item_name", pendingKey);
                bundle.putString("virtual_currency_name", analyticsHelper.context.getString(R.string.keys));
                bundle.putString("value", "1");
                FirebaseAnalytics.getInstance(analyticsHelper.context).logEvent("earn_virtual_currency", bundle);
                analyticsHelper.sendGaEvent(analyticsHelper.context.getString(R.string.unlocked), pendingName);
                com.crashlytics.android.answers.Answers.getInstance()
                        .logCustom(new com.crashlytics.android.answers.CustomEvent(analyticsHelper.context.getString(R.string.unlocked))
                        .putCustomAttribute(analyticsHelper.context.getString(R.string.categoryId), pendingKey)
                        .putCustomAttribute(analyticsHelper.context.getString(R.string.categoryName), pendingName));
                JSONObject unlockData = new JSONObject();
                try {
                    unlockData.put(analyticsHelper.context.getString(R.string.categoryId), pendingKey);
                    unlockData.put(analyticsHelper.context.getString(R.string.categoryName), pendingName);
                } catch (JSONException e) {}
                io.branch.referral.Branch.getInstance().userCompletedAction(analyticsHelper.context.getString(R.string.unlocked), unlockData);
            }
        } else if (btnUseKey.getText().equals(getString(R.string.watchAd)) &&
                (rewardedAd != null && rewardedAd.isLoaded())){
            rewardedAd.show();
            // Dismiss popup and let reward timing do the rest.
            subscribePopup.setVisibility(View.GONE);
            hideMainLoader();
            hideAllViews();
            analyticsHelper.trackButtonPress(getString(R.string.watchAd));
        }
    }

    public final void hideMainLoader() {
        mainLoaderView.setVisibility(View.GONE);
    }

    // Start Gradient Animation for toolbar
    public void startGradientAnimation(final View target) {
        // Every 8 seconds a TransitionDrawable fades the target's background from one colour
        // drawable to the next over 4 seconds. The indices live in one-element arrays so the inner
        // runnable can change them; both wrap at the end, giving the pairs (0,1), (1,2) … (6,0)
        // and then repeating. The runnable posts itself again, so it keeps running until onDestroy
        // clears the handler.
        final int[] colors = new int[] { R.drawable.color1, R.drawable.color2, R.drawable.color3,
                R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7 };
        final Handler handler = gradientHandler = new Handler();
        final int[] first = { 0 };
        final int[] second = { 1 };
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                                android.support.v4.content.ContextCompat.getDrawable(CategoryListActivity.this, colors[first[0]]),
                                android.support.v4.content.ContextCompat.getDrawable(CategoryListActivity.this, colors[second[0]])});
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            target.setBackground(transition);
                        } else {
                            target.setBackgroundDrawable(transition);
                        }
                        transition.startTransition(4000);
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
     * The transition override comes after super so it replaces the default animation of the finish
     * that super starts.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // animate transition to new Activity with fade
        this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Turns the loading overlay into the error state: the spinner is hidden and the message and
     * retry button are shown.
     */
    public final void showError() {
        loaderLayout.setVisibility(View.VISIBLE);
        loaderProgress.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Repeats the onCreate network check; the key counter is refreshed too because it also depends
     * on a Branch network request.
     */
    public void retryAction(View view) {
        if (isNetworkAvailable()) {
            updateKeyCounter();
            loadCategories();
        } else {
            showError();
        }
    }

    /**
     * Ensures a Firebase user before reading the database: an existing user goes straight to
     * setupDatabase, otherwise an anonymous sign-in starts. The adapter check prevents a second
     * listener setup when the list is already filled; a failed sign-in only shows a toast.
     */
    private void loadCategories() {
        // Obtain the FirebaseAuth instance
        // check to see if current user is a registered
        // Firebase user.  If not sign in anonymously.
        firebaseAuth = FirebaseAuth.getInstance();
        com.google.firebase.auth.FirebaseUser user = firebaseAuth.currentUser;

        if (user != null) {
            // User is signed in
            setupDatabase();
        } else {
            // User is signed out
            // automatically attempt to sign in anonymously
            firebaseAuth.signInAnonymously().addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Object>() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<Object> task) {

                    if (!task.isSuccessful()) {
                        Log.w(logTag, "signInAnonymously", task.getException());
                        Toast.makeText(CategoryListActivity.this, getString(R.string.authFailedFrb),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (categoryList.getAdapter() == null) {
                            setupDatabase();
                        }
                    }
                }
            });
        }
    }

    /**
     * Attaches a value listener to categoriesPath. The first snapshot is applied after a 2-second
     * delay so the loader can show; once categoriesLoaded is true, later snapshots rebuild the
     * adapter at once. Each build reads the key list from child 0, resets shownFlags to one false
     * per category and installs a new CategoryAdapter.
     */
    final void setupDatabase() {
        // set categories loaded false to add aesthetic delay if needed
        categoriesLoaded = false;
        databaseRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        categoriesListener = new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                dataSnapshot.getValue().toString();
                // Kept in a field because the adapter and the click handlers look up every row's
                // fields in the latest snapshot.
                categoriesSnapshot = dataSnapshot;
                if (categoriesLoaded) {
                    categories = (ArrayList) categoriesSnapshot.child("0").getValue();
                    // flag to track if category has been shown previously
                    shownFlags = new ArrayList<>(Arrays.asList(new Boolean[categories.size()]));
                    Collections.fill(shownFlags, false);
                    categoryList.setAdapter(new CategoryAdapter());

                    // Check for signaled user messages
                    categoryList.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scroll to content for Branch signaled Categories
                            if ( prefs.getBoolean(getString(R.string.signalStatus), false) ) {
                                if (!prefs.getBoolean(getString(R.string.signalSpecial), false)) {
                                    // Parse out category position
                                    int categoryPosition = Integer.parseInt(prefs.getString(getString(R.string.signalKey), "0"));
                                    categoryList.smoothScrollToPosition(categoryPosition);
                                    categoryList.performItemClick(categoryList.getAdapter().getView(categoryPosition, null, null),
                                            categoryPosition,
                                            categoryList.getItemIdAtPosition(categoryPosition));
                                }

                                prefs.edit().putBoolean(getString(R.string.signalStatus), false).apply();
                                prefs.edit().putBoolean(getString(R.string.signalSpecial), false).apply();
                            }
                        }
                    });

                    loaderLayout.setVisibility(View.GONE);
                } else {

                    // run the list setup after a delay to make animations nice
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            // Several snapshots arriving within the delay each post this runnable;
                            // the first one builds the list from the latest snapshot and sets
                            // categoriesLoaded, so the rest skip the build.
                            if (!categoriesLoaded) {

                                categories = (ArrayList) categoriesSnapshot.child("0").getValue();
                                // flag to track if category has been shown previously
                                shownFlags = new ArrayList<>(Arrays.asList(new Boolean[categories.size()]));
                                Collections.fill(shownFlags, false);
                                categoryList.setAdapter(new CategoryAdapter());

                                // Check for signaled user messages
                                categoryList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Scroll to content for Branch signaled Categories
                                        if ( prefs.getBoolean(getString(R.string.signalStatus), false) ) {
                                            if (!prefs.getBoolean(getString(R.string.signalSpecial), false)) {
                                                // Parse out category position
                                                int categoryPosition = Integer.parseInt(prefs.getString(getString(R.string.signalKey), "0"));
                                                categoryList.smoothScrollToPosition(categoryPosition);
                                                categoryList.performItemClick(categoryList.getAdapter().getView(categoryPosition, null, null),
                                                        categoryPosition,
                                                        categoryList.getItemIdAtPosition(categoryPosition));
                                            }

                                            prefs.edit().putBoolean(getString(R.string.signalStatus), false).apply();
                                            prefs.edit().putBoolean(getString(R.string.signalSpecial), false).apply();
                                        }
                                    }
                                });

                                loaderLayout.setVisibility(View.GONE);
                            }
                            categoriesLoaded = true;
                        }
                    }, 2000);
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                // A cancelled read shows the error state only when offline; other cancellations
                // leave the screen as it is.
                if (!isNetworkAvailable()) {
                    showError();
                }
            }
        };
        // The listener fires once with the current data and again on every change until onStop
        // removes it.
        databaseRef.child(categoriesPath)
                .addValueEventListener(categoriesListener);

    }

    // Cleanup listeners
    @Override
    protected void onStop() {
        // Detaches the categories listener so no snapshots arrive while the screen is stopped.
        super.onStop();
        // Make sure to remove the listeners
        if (categoriesListener != null) {
            databaseRef.child(categoriesPath).removeEventListener(categoriesListener);
        }
    }

    @Override
    public final void onBillingClientSetupFinished() {
    }

    // BillingHelper callback when a purchase is updated by Google Play Services
    @Override
    public final void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {

        // Acts only when startPurchase began the flow. Any purchase whose SKU is one of the three
        // plans stores the subscription, logs the sale with the price and currency saved under the
        // SKU plus a suffix, and shows a non-cancellable success dialog whose button closes this
        // screen. Other SKUs are ignored.
        if (billingPending) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                if (purchase.getSku().equals(getString(R.string.skuHappiness)) ||
                    purchase.getSku().equals(getString(R.string.skuInspiration)) ||
                    purchase.getSku().equals(getString(R.string.skuMotivation))){
                    // set boolean to true in SharedPreferences to let
                    // helper functions know that a purchase has been made
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putBoolean(getString(R.string.usersub), true).apply();
                    subscribed = true;
                    // send analytics to Google pertaining to transaction
                    String price = prefs.getString(purchase.getSku() + getString(R.string.cleanPrice), "");
                    String currency = prefs.getString(purchase.getSku() + getString(R.string.currency), "");
                    // Capitalises the SKU's first letter for the plan label, e.g. "abc" becomes
                    // "Abc", followed by the Plan string.
                    String subCapitalized = purchase.getSku().substring(0, 1).toUpperCase() + purchase.getSku().substring(1);
                    analyticsHelper.trackPurchase(price, currency, true,
                            subCapitalized + " " + getString(R.string.Plan),
                            getString(R.string.Subscription), purchase.getSku(), pendingName, "");
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(CategoryListActivity.this);
                    builder.setTitle(getString(R.string.success))
                            .setMessage(getString(R.string.congratsSubscription))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.letsGo), new DialogInterface.OnClickListener() {
                                // Finishing hands the user back to the previous screen; the flag
                                // is reset so a later purchase can show its dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                    CategoryListActivity.this.finish();
                                    purchaseDialogShown = false;
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info);
                    if (!purchaseDialogShown) {
                        builder.show();
                        purchaseDialogShown = true;
                    }
                }
            }
            // Cleared after the batch, so updates that arrive without a new startPurchase are
            // ignored.
            billingPending = false;
        }
    }

    // Reward Video Ad Init Method
    private void loadRewardedAd() {
        // Gets the shared rewarded ad instance, registers this activity as its listener and
        // requests an ad; isLoaded reports when it can be shown.
        rewardedAd = RewardedVideoAdProvider.getInstance().getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        // reset flag to know if ad gave reward
        adRewarded = false;
    }

    @Override
    public final void onRewardedVideoStarted() {
    }

    /**
     * Reads the row saved in adPosition when the watch-ad option was offered, and the launch
     * carries extraAdKey true. A new ad is requested after every close, rewarded or not.
     */
    @Override
    public final void onRewardedVideoAdClosed() {
        if (adRewarded) {
            // open the selected category only if the user earned the reward
            playSound(R.id.btnQuotes);
            analyticsHelper.trackContentSelected(pendingName, getString(R.string.categoryWatchAd), pendingKey);
            Long quoteNum = (Long) categoriesSnapshot.child(categories.get(adPosition).toString())
                    .child("num").getValue();
            Intent intent = new Intent(CategoryListActivity.this, BqA.class);
            intent.putExtra(extraNameKey, selectedName);
            intent.putExtra(extraIdKey, selectedId);
            intent.putExtra(extraNumKey, quoteNum.intValue());
            intent.putExtra(extraAdKey, true);
            startActivity(intent);
            CategoryListActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

        // preload next rewarded video ad instance
        loadRewardedAd();
    }

    /**
     * Fires before the ad closes; the flag carries the result to onRewardedVideoAdClosed.
     */
    @Override
    public final void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        adRewarded = true;
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    /**
     * True only when an active network exists and reports connected; null network info counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Play interface sounds using Soundpool.
    public final void playSound(int id) {
        // Plays nothing when the interfaceSounds preference (default on) is off, when sounds are
        // not set up, or when the id has no sound. Volume is the music stream's current level over
        // its maximum, e.g. 5 / 15 ≈ 0.33, used for both channels at priority 1 with no loop and
        // normal rate.
        boolean interfaceSounds = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.interfaceSounds), true);
        if (interfaceSounds && soundIds != null) {
            int sound = soundIds.get(id);
            if (sound > 0) {
                // Getting the user sound settings
                float streamVolumeCurrent = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = streamVolumeCurrent / streamVolumeMax;

                // Play the sound with the correct volume
                soundPool.play(sound, volume, volume, 1, 0, 1);

            }
        }
    }

    // Adaptor for Category List loaded from the database
    final class CategoryAdapter extends ArrayAdapter<String> {

        /**
         * Binds the row layout's label to each element of categories, the list read from child 0,
         * so each row's text is that key's toString.
         */
        CategoryAdapter() {
            super(CategoryListActivity.this, R.layout.cat_row_layout, R.id.label, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The superclass inflates or reuses the row and sets its label; the holder cached in
            // the row tag avoids repeating the view lookups on reuse.
            View row = super.getView(position, convertView, parent);

            // get instance holder object for elements in list item
            // or create if not created
            QuoteViewHolder holder = (QuoteViewHolder) row.getTag();
            if (holder == null) {
                holder = new QuoteViewHolder(row);
                row.setTag(holder);
            }

            final ProgressBar loader = holder.progressBar;
            // Every bind starts with the spinner on and the new label hidden, because recycled
            // rows keep the state of their previous category.
            loader.setVisibility(View.VISIBLE);
            holder.newLabelView.setVisibility(View.INVISIBLE);

            if (!layoutParamsReady) {
                leftRowParams = new PercentRelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                leftRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                android.support.percent.PercentLayoutHelper.PercentLayoutInfo leftInfo = leftRowParams.getPercentLayoutInfo();
                leftInfo.widthPercent = catImgWidth.getFloat();
                leftInfo.bottomMarginPercent = catImgBottomMargin.getFloat();
                leftInfo.topMarginPercent = catImgTopMargin.getFloat();

                rightRowParams = new PercentRelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rightRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                android.support.percent.PercentLayoutHelper.PercentLayoutInfo rightInfo = rightRowParams.getPercentLayoutInfo();
                rightInfo.widthPercent = catImgWidth.getFloat();
                rightInfo.bottomMarginPercent = catImgBottomMargin.getFloat();
                rightInfo.topMarginPercent = catImgTopMargin.getFloat();

                firstRowParams = new PercentRelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                firstRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                android.support.percent.PercentLayoutHelper.PercentLayoutInfo firstInfo = firstRowParams.getPercentLayoutInfo();
                firstInfo.widthPercent = catImgWidth.getFloat();
                firstInfo.bottomMarginPercent = catImgBottomMargin.getFloat();
                firstInfo.topMarginPercent = catImgBottomMargin.getFloat() + catImgTopMargin.getFloat();
                layoutParamsReady = true;
            }


            // Row 0 uses the first-row params, whose top margin adds the bottom fraction. After
            // that odd positions align right and even ones left: 1 and 3 go right, 2 and 4 go
            // left.
            if (position == 0) {
                holder.cardView.setLayoutParams(firstRowParams);
            } else if ((position + 1) % 2 == 0) {
                holder.cardView.setLayoutParams(rightRowParams);
            } else {
                holder.cardView.setLayoutParams(leftRowParams);
            }


            // Set content
            String id = (String) categoriesSnapshot.child(categories.get(position).toString())
                    .child("id").getValue();
            // Check if category is lock
            if ((Boolean) categoriesSnapshot.child(categories.get(position).toString())
                    .child("locked").getValue()) {
                // if user is subscribed then show category as open
                if (!subscribed) {
                    // since subscribed is false, check to see if category was unlocked individually
                    if (!prefs.getBoolean(getString(R.string.catk) + id, false)) {
                        // The lock shows only for a locked category that the user neither
                        // subscribed for nor unlocked with a key, the same three tests the click
                        // handler uses.
                        holder.lockImageView.setVisibility(View.VISIBLE);
                    } else {
                        // hide lock and continue
                        holder.lockImageView.setVisibility(View.GONE);
                    }
                } else {
                    // hide lock and continue
                    holder.lockImageView.setVisibility(View.GONE);
                }
            } else {
                // ensure lock is hidden and continue
                holder.lockImageView.setVisibility(View.GONE);
            }

            // The quote count is stored as a Long; it is shown on the row and compared with the
            // count saved under the catnum key.
            Long qNum = (Long) categoriesSnapshot.child(categories.get(position).toString())
                    .child("num").getValue();
            int value = qNum.intValue();

            holder.counterText.setText(Integer.toString(value));


            String imageRef = categoriesSnapshot.child(categories.get(position).toString())
                    .child(getString(R.string.B)).getValue().toString();

            // The image URL replaces the s1600 string in the stored reference with the
            // forwardSlash string, then appends imgMax and the pixel width.
            String imagePath = imageRef.replace(getString(R.string.s1600), getString(R.string.forwardSlash))
                    + getString(R.string.imgMax);
            String image = imagePath + String.valueOf(imageWidthPx);


            final ImageView imgView = holder.iconView;
            // Picasso shows the placeholder until the image arrives; only success hides the
            // spinner, and onError leaves the row as it is.
            Picasso.with(CategoryListActivity.this).load(image)
                    .placeholder(placeholderDrawable)
                    .into(imgView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {

                        }
                    });

            // check if category is being shown for first time
            if (prefs.getBoolean(getString(R.string.catshown) + id, false) == false) {
                // Category will be shown for first time
                // mark this category as already shown
                prefs.edit().putBoolean(getString(R.string.catshown) + id, true).apply();
                // Set this flag here in case user stays on category list screen
                shownFlags.set(position, true);
            }

            // determine if quote count has changed since this category was last shown
            String catNum = getString(R.string.catnum) + id;
            // The new label shows when a count was saved earlier and the current count is higher,
            // e.g. saved 40 and now 45; with no saved count this test never shows it.
            if (prefs.contains(catNum) && value > prefs.getInt(catNum, 0) ) {
                // visualize new content
                holder.newLabelView.setVisibility(View.VISIBLE);
            }
            // Use shownFlag to determine if this category should be marked as new
            if (shownFlags.get(position)) {
                // A category first shown during this list build also gets the label; shownFlags
                // keeps it marked while the user stays on the list, even though its catshown
                // preference is now true.
                holder.newLabelView.setVisibility(View.VISIBLE);
            }
            return row;
        }
    }

}
