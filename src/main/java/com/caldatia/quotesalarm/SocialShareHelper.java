/*
 * Shares a quote from an Activity to social apps and services: each shareTo method tints the
 * tapped button, checks that the target app, token or session is available, gets a Branch short
 * link for the quote and hands it to that app's intent, SDK dialog or HTTP API. Failures go
 * through showError, which plays the retry sound, hides the progress layout and shows a dialog
 * whose OK fades the button back. The Twitter and Buffer paths carry state in fields from a
 * compose dialog through later callbacks and tasks, so their steps run in a fixed order. The
 * Context must be an Activity.
 */
package com.caldatia.quotesalarm;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.widget.SendButton;
import com.google.android.gms.common.internal.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

import org.scribe.builder.ServiceBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one Activity: its dialogs, tasks and link callbacks all read and write the
 * same fields, so a second share started before the first finishes overwrites tweetText,
 * buttonView and the Buffer state.
 */
public final class SocialShareHelper
{  

	/**
	 * Counts text the way tweets are counted and supplies the length reserved for a link; both
	 * compose dialogs reset its URL lengths before reading the reserve from it.
	 */
	TweetLengthCounter tweetLengthCounter = new TweetLengthCounter();
	/**
	 * Characters taken off the 140 limit for the link that is appended after the dialog closes;
	 * each compose dialog replaces this with the counter's https URL length, so the initial 23
	 * only stands until a dialog opens.
	 */
	int reservedLength = 23;
	/**
	 * Set by the TWEET button before the dialog dismisses itself, so the dismiss listener, which
	 * runs on every close, treats only a cancel as the end of the share and leaves the loading
	 * state to the posting path.
	 */
	Boolean tweetConfirmed = false;
	/**
	 * Same role for the Buffer dialog: true only when its positive button was pressed, so its
	 * dismiss listener restores the button only on a cancel.
	 */
	Boolean bufferConfirmed = false;
	/**
	 * Copied from the spinners' selected items when Buffer is confirmed; postToBuffer compares
	 * them with the DefaultProfiles, ShareNext and ShareNow strings on the background thread.
	 */
	String selectedProfilesOption = "";
	String selectedSendOption = "";
	/**
	 * Error text passed from the Buffer background work to onPostExecute; empty means no error.
	 * Only fetchBufferProfiles clears it, so the post task relies on the empty value left by a
	 * successful profile fetch.
	 */
	String errorMessage = "";
	/**
	 * Branch URL for the Buffer post, stored by the link callback just before BufferPostTask
	 * starts and reads it.
	 */
	String shareLink;
	/**
	 * Button tinted by the latest Twitter or Buffer share; their later callbacks fade it and pass
	 * it to showError, since they have no view parameter of their own.
	 */
	TextView buttonView;
	/**
	 * Ids of every Buffer profile returned; used when the chosen profile option is anything but
	 * the DefaultProfiles string.
	 */
	ArrayList<String> allProfileIds;
	/**
	 * Ids of the profiles whose default flag is true; used for the DefaultProfiles option.
	 */
	ArrayList<String> defaultProfileIds;
	/**
	 * One row per profile holding service, id and username, in that order, filled alongside the
	 * two id lists.
	 */
	String[][] profileRows;
	/**
	 * Saved by shareToBuffer for the later steps; linkTitle ends up as the Buffer link's image
	 * URL, and quoteText as its canonical id and as the text tested for the hashtag prefixes.
	 */
	String linkTitle;
	String linkDescription;
	String quoteText;
	AnalyticsTracker shareLogger;
	/**
	 * Text being composed. The compose watchers update it only while the text is valid, the Buffer
	 * dialog stores it with the via line appended, and shareToGooglePlus overwrites it as well.
	 */
	String tweetText = "";
	/**
	 * Put in front of the prefill as "#" + hashtag for quotes that start with neither canonical
	 * prefix, and passed to the analytics tracker.
	 */
	String hashtag;
	/**
	 * Used as the title and description of the Branch links built by the Google+, Buffer and
	 * Twitter paths.
	 */
	String shareSource;
	String shareFeature;
	/**
	 * Looked up in the Buffer dialog every time it opens, and read only by its positive button.
	 */
	Spinner profileSpinner;
	Spinner sendOptionsSpinner;
	/**
	 * Request code for the Pinterest activity; the other paths use 14 (Google+), 28 (Instagram),
	 * 35 (the activity started when no Buffer token is stored) and 42 (WhatsApp), so the
	 * Activity's result handler can tell them apart.
	 */
	int pinterestRequestCode = 7;
	Context context;
	com.facebook.share.widget.ShareDialog shareDialog;
	/**
	 * Hidden by hideLoading whenever a share ends.
	 */
	RelativeLayout progressLayout;
	com.google.android.gms.analytics.Tracker tracker;
	private AudioManager audioManager;
	/**
	 * Created with room for one stream and loaded with the two interface sounds.
	 */
	private SoundPool soundPool;
	/**
	 * Maps a button view id to its SoundPool sample id. Only btnFbShare and btnRetry are keys; any
	 * other id reads as 0, which playSound skips.
	 */
	private SparseIntArray soundIds;

	/**
	 * Stores the collaborators and preloads the sounds. Every later method casts context to
	 * Activity, so the helper has to be built with an Activity.
	 */
	public SocialShareHelper(Context context, com.google.android.gms.analytics.Tracker tracker, String hashtag, String shareSource, String shareFeature, com.facebook.share.widget.ShareDialog shareDialog, RelativeLayout progressLayout) 
    {
		this.context = context;
		this.tracker = tracker;
		this.hashtag = hashtag;
		this.shareSource = shareSource;
		this.shareFeature = shareFeature;
		this.shareDialog = shareDialog;
		this.progressLayout = progressLayout;
		// Analytics wrapper given the same tracker and hashtag; every share path records the
		// channel, the quote or title and, where one exists, the link through it.
		shareLogger = new AnalyticsTracker(context, tracker, hashtag);
		
		//Preload the button sounds into the soundpool
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With one stream allowed, only one interface sound plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();
        // The load calls return sample ids at once while decoding goes on in the background; the
        // ids are stored under the button ids that playSound is later called with.
        soundIds.put(R.id.btnFbShare, soundPool.load(context, R.raw.share, 1));
        soundIds.put(R.id.btnRetry, soundPool.load(context, R.raw.delete, 1));
    }

	// Frees the preloaded sounds; the activity that made this helper calls it when destroyed.
	public final void release()
	{
		// After this the pool can play nothing, so no later playSound call on this helper makes a
		// sound.
		soundPool.release();
	}
	
	/**
	 * Tints the button, then, if the app named by the fbAppUrl string is installed, asks Branch
	 * for a short link asynchronously. On success it plays the share sound, records the share and
	 * opens the Facebook ShareDialog with that link; a link error shows the network error, and a
	 * missing app shows the Facebook error at once without any network call.
	 */
	public final void shareToFacebook(final TextView view, final String quote, final String source, String title, String description)
    { 
		// Tinting first gives every outcome, including the immediate app-missing error, a
		// ColorDrawable for fadeBackground to animate from.
		view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.fbColor)); 
		if(isAppInstalled(context.getResources().getString(R.string.fbAppUrl)))
		{
			io.branch.indexing.BranchUniversalObject linkOGP = new io.branch.indexing.BranchUniversalObject();
			// The quote text itself is the Branch canonical id, and the source argument becomes
			// the image URL, so callers pass an image location as source.
			linkOGP.canonicalIdentifier = quote;
			linkOGP.title = title;
			linkOGP.description = description;
			linkOGP.imageUrl = source;
			linkOGP.indexMode = io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC;

			io.branch.referral.util.LinkProperties linkSocial = new io.branch.referral.util.LinkProperties()
				.addTag(context.getString(R.string.android));
			linkSocial.channel = context.getResources().getString(R.string.facebook);
			linkSocial.feature = context.getResources().getString(R.string.share);
			
			// The listener runs later, after the network call; everything that follows a
			// successful link happens inside it.
			linkOGP.generateShortUrl(context, linkSocial, new io.branch.referral.Branch.BranchLinkCreateListener()
        	{ 
			    @Override
        		public void onLinkCreate(String url, io.branch.referral.BranchError error) 
        		{
	                if (error == null) 
	                {      
	                	// The share sound plays only once a link exists; a failed link is heard as
	                	// the retry sound from showError instead.
	                	playSound(R.id.btnFbShare);
	                    Log.i("MyApp", "got my Branch link to share: " + url);	                    
	                    shareLogger.trackShare(context.getResources().getString(R.string.facebook), quote, url); //track facebook share
	    				// The builder is held as the base ShareContent.Builder while contentUrl is
	    				// set on it, and the cast back to ShareLinkContent.Builder is what lets
	    				// build return ShareLinkContent for the dialog.
	    				com.facebook.share.model.ShareContent.Builder builder = new com.facebook.share.model.ShareLinkContent.Builder();
	    				builder.contentUrl = Uri.parse(url);
	    		        com.facebook.share.model.ShareLinkContent content = ((com.facebook.share.model.ShareLinkContent.Builder) builder).build();
	    		        shareDialog.show(content);
	                }
	                else
	                {
	                	// Any Branch error gets the same network error text; the error's details
	                	// are not shown.
	                	showError(context.getString(R.string.internetError), view);
	                }
            	}
        	});
		}
		else
		{
			showError(context.getString(R.string.fbError), view);
		}
	}
	
	/**
	 * Same flow as Facebook with WhatsApp strings, but the link is sent as plain text through an
	 * ACTION_SEND intent restricted to the package named by whAppUrl, the same string used for the
	 * install check.
	 */
	public final void shareToWhatsApp(final TextView view, final String quote, final String source, String title, String description)
    {
		view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.whColor));
		if(isAppInstalled(context.getResources().getString(R.string.whAppUrl)))
		{
			io.branch.indexing.BranchUniversalObject linkOGP = new io.branch.indexing.BranchUniversalObject();
			linkOGP.canonicalIdentifier = quote;
			linkOGP.title = title;
			linkOGP.description = description;
			linkOGP.imageUrl = source;
			linkOGP.indexMode = io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC;

			io.branch.referral.util.LinkProperties linkSocial = new io.branch.referral.util.LinkProperties()
				.addTag(context.getString(R.string.android));
			linkSocial.channel = context.getResources().getString(R.string.whatsapp);
			linkSocial.feature = context.getResources().getString(R.string.share);
			
			linkOGP.generateShortUrl(context, linkSocial, new io.branch.referral.Branch.BranchLinkCreateListener()
        	{ 
			    @Override
        		public void onLinkCreate(String url, io.branch.referral.BranchError error) 
        		{
	                if (error == null) 
	                {    
	                	playSound(R.id.btnFbShare);
	                    Log.i("MyApp", "got my Branch link to share: " + url);	                    
	                    shareLogger.trackShare(context.getResources().getString(R.string.whatsapp), quote, url); //track whatsapp share
	    				Intent waIntent = new Intent(Intent.ACTION_SEND);
	    				waIntent.setType("text/plain");
	    				waIntent.setPackage(context.getString(R.string.whAppUrl));
	    				waIntent.putExtra(Intent.EXTRA_TEXT, url);
	    	            // Request code 42 reaches the Activity's result handler; if the installed
	    	            // package has no activity for the intent, a centred toast is shown instead
	    	            // of the error dialog.
	    	            try 
	    	            {
	    	            	((Activity)context).startActivityForResult(waIntent, 42);
	    	            } 
	    	            catch (android.content.ActivityNotFoundException ex) 
	    	            {
	    	                Toast toast = Toast.makeText(context, context.getString(R.string.whError), Toast.LENGTH_SHORT);
	    	        	    // Centres the message when the toast's default view has the standard
	    	        	    // message id; the null check covers a view without it.
	    	        	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
	    	        	    if( v != null) v.setGravity(Gravity.CENTER);
	    	        	    toast.show();
	    	            }	    				
	                }
	                else
	                {
	                	showError(context.getString(R.string.internetError), view);
	                }
            	}
        	});
		}
		else
		{
			showError(context.getString(R.string.whError), view);
		}     
	}
	
	/**
	 * Same flow with Messenger strings; instead of opening a dialog itself, it loads the link into
	 * the given SendButton and clicks it in code, so the Facebook SDK's send flow starts as if the
	 * user had pressed that button.
	 */
	public final void shareToMessenger(final TextView view, final String quote, final String source, final SendButton share, String title, String description)
    {
		view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.mgColor));
		if(isAppInstalled(context.getResources().getString(R.string.mgAppUrl)))
		{
			io.branch.indexing.BranchUniversalObject linkOGP = new io.branch.indexing.BranchUniversalObject();
			linkOGP.canonicalIdentifier = quote;
			linkOGP.title = title;
			linkOGP.description = description;
			linkOGP.imageUrl = source;
			linkOGP.indexMode = io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC;

			io.branch.referral.util.LinkProperties linkSocial = new io.branch.referral.util.LinkProperties()
				.addTag(context.getString(R.string.android));
			linkSocial.channel = context.getResources().getString(R.string.messenger);
			linkSocial.feature = context.getResources().getString(R.string.share);
			
			linkOGP.generateShortUrl(context, linkSocial, new io.branch.referral.Branch.BranchLinkCreateListener()
        	{ 
			    @Override
        		public void onLinkCreate(String url, io.branch.referral.BranchError error) 
        		{
	                if (error == null) 
	                {     
	                	playSound(R.id.btnFbShare);
	                    Log.i("MyApp", "got my Branch link to share: " + url);	                    
	                    shareLogger.trackShare(context.getResources().getString(R.string.messenger), quote, url); //track messenger share
	                    com.facebook.share.model.ShareContent.Builder builder = new com.facebook.share.model.ShareLinkContent.Builder();
	    				builder.contentUrl = Uri.parse(url);
	    		        com.facebook.share.model.ShareLinkContent content = ((com.facebook.share.model.ShareLinkContent.Builder) builder).build();
	    		        share.setShareContent(content);
	    				share.performClick();
	                }
	                else
	                {
	                	showError(context.getString(R.string.internetError), view);
	                }
            	}
        	});
		}
		else
		{
			showError(context.getString(R.string.mgError), view);
		}

	}
	
	/**
	 * Opens a compose dialog prefilled with hashtags and a live character counter; nothing is
	 * posted until TWEET is pressed, which hands the text to shareToTwitterNow. The share sound
	 * plays and the button is remembered before the dialog shows; this path neither tints the
	 * button nor checks for an installed app.
	 */
	public final void shareToTwitter(final TextView view, final String quote, final String title)
    { 
		playSound(R.id.btnFbShare);
		// Reset for each dialog, since an earlier confirmed tweet leaves it true.
		tweetConfirmed = false;
		buttonView = view;
		final android.support.v7.app.AlertDialog tweetDialog = new android.support.v7.app.AlertDialog.Builder(context)
            .setView(R.layout.tweet_dialog)
            .setPositiveButton("TWEET", new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface arg0, int arg1)
               {
            	   tweetConfirmed = true;
            	   // Passes tweetText as it stands at the click, which is the last valid text the
            	   // watcher stored and not necessarily what is in the box.
            	   shareToTwitterNow(tweetText, quote, title, view);
               }
 
            }) 
            .create();
		// On a cancel the progress layout is hidden and the button faded; a confirmed tweet leaves
		// both to shareToTwitterNow's callbacks.
		tweetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    @Override
		    public void onDismiss(DialogInterface dialog) {
		       if(!tweetConfirmed)
		       {
		    	   hideLoading();
		    	   fadeBackground(view);   
		       }
		    }
		});
		
		// The dialog's content and buttons exist only after show, so the view and button lookups
		// must follow it.
		tweetDialog.show();
        final EditText editText = (EditText)tweetDialog.findViewById(R.id.Message);
        final TextView counterTV = (TextView)tweetDialog.findViewById(R.id.charCounter);
        // The prefill is today's hashtag, a space and the stored hashtweet preference, each ""
        // when unset. With today's tag "#Mon" and hashtweet "#Quote" it is "#Mon #Quote"; with
        // both unset it is a single space.
        String hashtweet = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashtweet), "");
        tweetText = getHashtagForToday() + " " + hashtweet;
        // A quote starting with the canonQD string gets the Inspiration and goodMorning tags in
        // front, one starting with canonRD keeps the prefill as is, and any other gets "#" +
        // hashtag in front, e.g. "#Life #Mon #Quote".
        if (quote.startsWith(context.getString(R.string.canonQD)))
	    {
        	tweetText = "#" + context.getString(R.string.Inspiration) + " #" + context.getString(R.string.goodMorning) + " " + tweetText;
	    }
        else if(!quote.startsWith(context.getString(R.string.canonRD)))
	    {
        	tweetText = "#" + hashtag + " " + tweetText;
	    }
	    
        editText.setText(tweetText);
        // Both URL lengths are reset on the counter before the https length is read as the reserve
        // for the link added after posting.
        tweetLengthCounter.resetHttpUrlLength();
        tweetLengthCounter.resetHttpsUrlLength();
        reservedLength = tweetLengthCounter.getHttpsUrlLength();
        // Remaining count is 140 minus the reserve minus the counted text: with a reserve of 23
        // and 30 counted characters it shows 87.
        counterTV.setText(String.valueOf(140 - reservedLength - tweetLengthCounter.countChars(tweetText)));
        final Button tweetBtn = tweetDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        tweetBtn.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.twitterColor));
        
        editText.addTextChangedListener(new TextWatcher() 
        {

            @Override
            public void afterTextChanged(Editable arg0) 
            {
            	String editTextValue = editText.getText().toString();
                // Recounted after every edit, with the reserve added back in so the display
                // matches the initial one.
                int editTextLengthInTwitterChars = tweetLengthCounter.countChars(editTextValue) + reservedLength;
                counterTV.setText(String.valueOf(140 - editTextLengthInTwitterChars));
                // Validity is decided by the counter on the text alone, while the display also
                // subtracts the reserve; only valid text is copied to tweetText, and invalid text
                // disables TWEET and greys it.
                if(tweetLengthCounter.isValid(editTextValue))
                {
                	tweetText = editTextValue;
                	tweetBtn.setEnabled(true);
                	tweetBtn.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.twitterColor));
                }
                else
                {
                	tweetBtn.setEnabled(false);
                	tweetBtn.setTextColor(Color.LTGRAY);
                }
                
                // Red once text plus reserve passes 140: 118 counted characters plus 23 gives 141
                // and a display of -1.
                if(editTextLengthInTwitterChars > 140)
                {
                	counterTV.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.invalidTweetLengthRed));
                }
                else
                {
                	counterTV.setTextColor(Color.DKGRAY);
                }
                
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });
	}
	
	/**
	 * Opens Pinterest's pin-create web URL, preferring an installed app whose package starts with
	 * com.pinterest; with none, the intent stays open to any handler of the URL, such as a
	 * browser. There is no install check and no Branch link: the share is recorded right away with
	 * linkSource and the qaGetIt text.
	 */
	public final void shareToPinterest(final TextView view, final String thumbnailExternal, final String linkSource)
    { 
		playSound(R.id.btnFbShare);
		view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.pinterestColor));
	    // description first holds the qaGetIt text for tracking, then is reused to hold the whole
	    // pin-create URL.
	    String description = context.getString(R.string.qaGetIt);
	    shareLogger.trackShare(context.getString(R.string.pinterest), linkSource, description);
	    // The url parameter gets the encoded qaGetIt text, media the encoded thumbnail location,
	    // and description the fixed "%23quotes", which is "#quotes" already percent-encoded.
	    description = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s",
	            urlEncode(description), urlEncode(thumbnailExternal), "%23quotes");
	    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(description));
	    setTargetPackage(context, intent, "com.pinterest");
	    ((Activity) context).startActivityForResult(intent, pinterestRequestCode);
	}
	/**
	 * Form-encodes in UTF-8, so a space becomes "+" and "&" becomes "%26": "a b&c" gives
	 * "a+b%26c". Every Java platform must support UTF-8, so the empty-string fallback is not
	 * expected to run.
	 */
	private static String urlEncode(String input) 
	{
        String encoded;
        try 
        {
            encoded = URLEncoder.encode(input, "UTF-8");
        } 
        catch (UnsupportedEncodingException e) 
        {
            Log.wtf("", "UTF-8 should always be supported", e);
            encoded = "";
        }
        return encoded;
    }
	/**
	 * Lists every activity that can handle the intent and pins the intent to the first one, in the
	 * package manager's order, whose lower-cased package name begins with packagePrefix; the
	 * prefix must be lower case to match. With no match the intent is left unchanged.
	 */
	private static void setTargetPackage(Context context, Intent intent, String packagePrefix) 
	{
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        // Use the first app whose package starts with the prefix
        for (ResolveInfo resolveInfo : resInfoList) 
        {
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith(packagePrefix)) 
            {
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }
    }
	
	/**
	 * Shares to Google+ through an intent built by hand from a PlusShare.Builder after a Branch
	 * link is made. The share text is the tweet dialog's hashtag prefix, a newline and the viaQA
	 * string; the link goes into the content URL extra, and the intent then passes through checks
	 * and routing before starting with request code 14. Its link takes shareSource and
	 * shareFeature as title and description.
	 */
	public final void shareToGooglePlus(final TextView view, final String quote, final String source)
    { 
		view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gplusColor));
		if(isAppInstalled(context.getResources().getString(R.string.gpAppUrl)))
		{
			io.branch.indexing.BranchUniversalObject linkOGP = new io.branch.indexing.BranchUniversalObject();
			linkOGP.canonicalIdentifier = quote;
			linkOGP.title = shareSource;
			linkOGP.description = shareFeature;
			linkOGP.imageUrl = source;
			linkOGP.indexMode = io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC;

			io.branch.referral.util.LinkProperties linkSocial = new io.branch.referral.util.LinkProperties()
				.addTag(context.getString(R.string.android));
			linkSocial.channel = context.getResources().getString(R.string.gplus);
			linkSocial.feature = context.getResources().getString(R.string.share);
			
			linkOGP.generateShortUrl(context, linkSocial, new io.branch.referral.Branch.BranchLinkCreateListener()
        	{ 
			    @Override
        		public void onLinkCreate(String url, io.branch.referral.BranchError error) 
        		{
	                // Stays true unless a deep-link ID extra is present and malformed.
	                boolean validDeepLink = true;
	                if (error == null) 
	                {     
	                	playSound(R.id.btnFbShare);
	                	shareLogger.trackShare(context.getString(R.string.gplus), quote, url); //track share
	                    Log.i("MyApp", "got my Branch link to share: " + url);	                    
	                    
	                    // The builder supplies the intent and the streams list that the checks
	                    // below read.
	                    com.google.android.gms.plus.PlusShare.Builder gPlusBuilder = new com.google.android.gms.plus.PlusShare.Builder(context);
	        			String hashtweet = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashtweet), "");
	        	        // Writes the shared tweetText field, so a Twitter or Buffer step running
	        	        // at the same time would see this text.
	        	        tweetText = getHashtagForToday() + " " + hashtweet;
	        	        if (quote.startsWith(context.getString(R.string.canonQD)))
	        		    {
	        	        	tweetText = "#" + context.getString(R.string.Inspiration) + " #" + context.getString(R.string.goodMorning) + " " + tweetText;
	        		    }
	        	        else if(!quote.startsWith(context.getString(R.string.canonRD)))
	        		    {
	        	        	tweetText = "#" + hashtag + " " + tweetText;
	        		    }
	        	        // "#Mon #Quote" becomes "#Mon #Quote\n", and the share text is that
	        	        // followed by the viaQA string.
	        	        tweetText = tweetText + "\n";
	        	        String shareText = tweetText + context.getString(R.string.viaQA);
	        	        gPlusBuilder.intent.putExtra(Intent.EXTRA_TEXT, shareText);
	        	        gPlusBuilder.intent.setType("text/plain");
	        	        // An empty link string removes the content URL extra instead of adding an
	        	        // empty one.
	        	        Uri contentUri = Uri.parse(url);
	        	        String contentUrl;
	        	        if (contentUri != null)
	        	        {
	        	        	contentUrl = contentUri.toString();
	        	        }
	        	        else
	        	        {
	        	        	contentUrl = null;
	        	        }
	        	        if (TextUtils.isEmpty(contentUrl))
	        	        {
	        	        	gPlusBuilder.intent.removeExtra("com.google.android.apps.plus.CONTENT_URL");
	        	        }
	        	        else
	        	        {
	        	        	gPlusBuilder.intent.putExtra("com.google.android.apps.plus.CONTENT_URL", contentUrl);
	        	        }
	        	        Activity activity = (Activity) context;
	        	        //Validate the share intent and pick the app that handles it
	        	        boolean multipleStreams = gPlusBuilder.streams != null && gPlusBuilder.streams.size() > 1;
	        	        boolean isSendMultiple = Intent.ACTION_SEND_MULTIPLE.equals(gPlusBuilder.intent.getAction());
	        	        boolean isInteractivePost = gPlusBuilder.intent.getBooleanExtra("com.google.android.apps.plus.GOOGLE_INTERACTIVE_POST", false);
	        	        // Each checkState throws with its message when its condition fails, ending
	        	        // the share inside the link callback: interactive posts cannot carry
	        	        // several streams and need a content URL.
	        	        Preconditions.checkState(!multipleStreams || !isInteractivePost, "Call-to-action buttons are only available for URLs.");
	        	        Preconditions.checkState(!isInteractivePost || gPlusBuilder.intent.hasExtra("com.google.android.apps.plus.CONTENT_URL"),
	        	                "The content URL is required for interactive posts.");
	        	        Preconditions.checkState(!isInteractivePost || gPlusBuilder.intent.hasExtra("com.google.android.apps.plus.CONTENT_URL")
	        	                || gPlusBuilder.intent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID"),
	        	                "Must set content URL or content deep-link ID to use a call-to-action button.");
	        	        // A deep-link ID, when present, must be non-empty and free of spaces;
	        	        // either case is logged before the check throws.
	        	        if (gPlusBuilder.intent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID"))
	        	        {
	        	        	String deepLinkId = gPlusBuilder.intent.getStringExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID");
	        	        	if (TextUtils.isEmpty(deepLinkId))
	        	        	{
	        	        		Log.e("GooglePlusPlatform", "The provided deep-link ID is empty.");
	        	        		validDeepLink = false;
	        	        	}
	        	        	else if (deepLinkId.contains(" "))
	        	        	{
	        	        		Log.e("GooglePlusPlatform", "Spaces are not allowed in deep-link IDs.");
	        	        		validDeepLink = false;
	        	        	}
	        	        	Preconditions.checkState(validDeepLink, "The specified deep-link ID was malformed.");
	        	        }
	        	        // An intent marked SEND_MULTIPLE with at most one stream becomes a plain
	        	        // SEND carrying that stream, or none, and the stream list is dropped.
	        	        if (!multipleStreams && isSendMultiple)
	        	        {
	        	        	gPlusBuilder.intent.setAction(Intent.ACTION_SEND);
	        	        	if (gPlusBuilder.streams != null && !gPlusBuilder.streams.isEmpty())
	        	        	{
	        	        		gPlusBuilder.intent.putExtra(Intent.EXTRA_STREAM, gPlusBuilder.streams.get(0));
	        	        	}
	        	        	else
	        	        	{
	        	        		gPlusBuilder.intent.removeExtra(Intent.EXTRA_STREAM);
	        	        	}
	        	        	gPlusBuilder.streams = null;
	        	        }
	        	        // The reverse case: several streams on a plain SEND switch it to
	        	        // SEND_MULTIPLE with the whole list.
	        	        if (multipleStreams && !isSendMultiple)
	        	        {
	        	        	gPlusBuilder.intent.setAction(Intent.ACTION_SEND_MULTIPLE);
	        	        	if (gPlusBuilder.streams != null && !gPlusBuilder.streams.isEmpty())
	        	        	{
	        	        		gPlusBuilder.intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, gPlusBuilder.streams);
	        	        	}
	        	        	else
	        	        	{
	        	        		gPlusBuilder.intent.removeExtra(Intent.EXTRA_STREAM);
	        	        	}
	        	        }
	        	        Intent shareIntent;
	        	        // The internal share action and any intent without a stream go to Google
	        	        // Play services, the latter with its action changed to SHARE_GOOGLE; an
	        	        // intent with a stream goes to the Google+ app package.
	        	        if ("com.google.android.gms.plus.action.SHARE_INTERNAL_GOOGLE".equals(gPlusBuilder.intent.getAction()))
	        	        {
	        	        	gPlusBuilder.intent.setPackage("com.google.android.gms");
	        	        	shareIntent = gPlusBuilder.intent;
	        	        }
	        	        else if (!gPlusBuilder.intent.hasExtra(Intent.EXTRA_STREAM))
	        	        {
	        	        	gPlusBuilder.intent.setAction("com.google.android.gms.plus.action.SHARE_GOOGLE");
	        	        	gPlusBuilder.intent.setPackage("com.google.android.gms");
	        	        	shareIntent = gPlusBuilder.intent;
	        	        }
	        	        else
	        	        {
	        	        	gPlusBuilder.intent.setPackage("com.google.android.apps.plus");
	        	        	shareIntent = gPlusBuilder.intent;
	        	        }
	        	        // Request code 14 marks the Google+ result for the Activity.
	        	        activity.startActivityForResult(shareIntent, 14);
	                }
	                else
	                {
	                	showError(context.getString(R.string.internetError), view);
	                }
            	}
        	});			
		}
		else
		{
			showError(context.getString(R.string.gpError), view);
		}

		
	}
	
	/**
	 * Builds a square JPEG from the image in imageView with a footer below it, writes it to
	 * fileDir and sends it to the Instagram app as a file URI with request code 28. Drawing and
	 * writing run on AsyncTask's background executor, so errors are reported through showError,
	 * which moves to the UI thread. The ImageView must hold a BitmapDrawable, since the drawable
	 * is cast to it.
	 */
	public final void shareToInstagram(final TextView view, final ImageView imageView, final String fileDir, final String linkTitle)
    {
		view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.igColor));
		if(isAppInstalled("com.instagram.android"))
		{			
			 AsyncTask.execute(new Runnable() 
			 {
		          @Override
		          public void run() 
		          {
		        	// A BitmapDrawable without a bitmap reaches the else branch below and is
		        	// reported with the network error text.
		        	Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
		        	if(bitmap != null)
		        	{
		        		playSound(R.id.btnFbShare);
		        		// Recorded before the image is built, with linkTitle and an empty link.
		        		shareLogger.trackShare(context.getString(R.string.instagram), linkTitle, "");
		        		//Generated Images at 1080x1080 px. The image is to be resized to suit sharing on social media
		        		if(bitmap.getWidth() > 1080)
			        	{
			        		// Only images wider than 1080 are shrunk; square bounds keep the
			        		// width, so a 2160x1620 image becomes 1080x810.
			        		bitmap = scaleBitmap(bitmap, 1080, 1080);
			        	}
		        		// Width after any shrink; the footer and the padding are sized from it.
		        		int sourceWidth = bitmap.getWidth();
		        		
		        		//Add the footer to the source scaled to the width of the source
		        		Bitmap scaledViaLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.via_footer);
		        		//Scale the footer image keeping the proportion to fit the width of the source
		        		if(sourceWidth < 1080)
		        		{
		        			// The footer is shrunk to the source width only when the source is
		        			// narrower than 1080, so a 720-wide source gets a 720-wide footer with
		        			// its height in proportion; at exactly 1080 the footer keeps its
		        			// decoded size.
		        			scaledViaLogo = scaleBitmap(scaledViaLogo, sourceWidth, sourceWidth);
		        		}
		        		//Pad below the footer so that the output is square
		        		int heightToBeFilled = sourceWidth - bitmap.getHeight() - scaledViaLogo.getHeight();
		        		if(heightToBeFilled > 0)
		        		{
		        			Bitmap viewBitmap = Bitmap.createBitmap(sourceWidth, heightToBeFilled, Bitmap.Config.ARGB_8888);
		        			int backColor = Color.WHITE;
		        			viewBitmap.eraseColor(backColor);
		        			// Footer and padding merge into one block; the padding alone is freed
		        			// since only the merged copy is used.
		        			scaledViaLogo = stackBitmapsVertically(scaledViaLogo, viewBitmap);
		        			viewBitmap.recycle();
		        		}
		        		
		        		// Image on top, footer block below; when the footer was scaled the widths
		        		// match, otherwise the wider one sets the width.
		        		Bitmap shareBitmap = stackBitmapsVertically(bitmap, scaledViaLogo);

		        		// Fixed name igTemp in fileDir, so each share overwrites the previous
		        		// file.
		        		File imageFile = new File(fileDir, "igTemp");
		        		// The stream is closed on every path. An image that could not be written is
		        		// reported, and nothing is shared.
		        		try (FileOutputStream fos = new FileOutputStream(imageFile))
		        		{
		                    if (!shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) throw new java.io.IOException("The image was not written");
		                    fos.flush();
		        		}
		        		catch (Exception e)
		        		{
		        			showError(context.getString(R.string.imageSaveError), view);
		        			return;
		        		}
		        		// The URI path is fileDir followed directly by "igTemp", so fileDir must
		        		// end with a separator to name the file written above.
		        		String shareImage = fileDir + "igTemp";
		        		Intent share = new Intent(android.content.Intent.ACTION_SEND);
				        share.setType("image/*");
				        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
				        {
				            try 
				            {
				                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				                m.invoke(null);
				            } 
				            catch (Exception e) 
				            {
				                e.printStackTrace();
				            }
				        }
				        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImage)));
				        // Restricted to the Instagram package; if no activity there accepts the
				        // intent, a chooser titled "Share to" is started instead.
				        share.setPackage("com.instagram.android");
		        		try
			            {
		        			((Activity)context).startActivityForResult(share, 28);
			            }
			            catch(ActivityNotFoundException e)
			            {
			            	((Activity)context).startActivityForResult(Intent.createChooser(share, "Share to"), 28);
			            }
		        		// Footer and composite are freed once the intent is sent, since the
		        		// receiving app reads the file and not these bitmaps.
		        		if (scaledViaLogo != null && !scaledViaLogo.isRecycled()) 
		            	{  
		            		scaledViaLogo.recycle();  
		    	        }
		        		if (shareBitmap != null && !shareBitmap.isRecycled()) 
		            	{  
		            		shareBitmap.recycle();  
		    	        }		
		        	}	
		        	else
		        	{
		        		// Reached when the drawable held no bitmap; the same network error text is
		        		// used.
		        		showError(context.getString(R.string.internetError), view);
		        	}
		          }
			 });		 
		}
		else
		{
			showError(context.getString(R.string.igError), view);
		}		
	}

    /**
     * Draws bottom directly below top. The result is as wide as the wider input and as tall as
     * both together. The narrower input is left-aligned, and the uncovered area stays
     * transparent.
     */
    public static Bitmap stackBitmapsVertically(Bitmap top, Bitmap bottom) 
	{
    	int width;
    	int height;
    	// Equal widths take the else branch; the height is the same sum either way.
    	if(top.getWidth() > bottom.getWidth())
    	{
    		width = top.getWidth();
    		height = top.getHeight() + bottom.getHeight();
    	}
        else
        {
        	width = bottom.getWidth();
    		height = top.getHeight() + bottom.getHeight();
        }
        
        Bitmap stacked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);    
        Canvas canvas = new Canvas(stacked);
        canvas.drawBitmap(top, 0f, 0f, null);
        // Drawn at top's height so the two meet with no gap; a null Paint uses default drawing.
        canvas.drawBitmap(bottom, 0f, top.getHeight(), null);
        return stacked;

    }
	
	/**
	 * Starts a Buffer share: it stores the button and link texts in fields for the later steps,
	 * then opens the compose dialog if an access_token preference is stored. Without a token it
	 * checks for an active network and, if connected, starts the BoA activity with request code
	 * 35, after which this method does nothing more; offline, it shows the network error.
	 */
	public final void shareToBuffer(final TextView view, final String title, final String description, final String quote)
    { 
		view.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.bfColor));  
		buttonView = view;
		linkTitle = title;
		linkDescription = description;
		quoteText = quote;
		// Only the presence of the key is tested, not its value.
		if(PreferenceManager.getDefaultSharedPreferences(context).contains("access_token"))
		{
			playSound(R.id.btnFbShare);
			showBufferDialog(); //build a dialog with initial text
		}
		else
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    // A null active network counts as offline.
		    boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		    if(isConnected)
		    {	    	
		    	//start the activity for auth
		    	Intent intent = new Intent(this.context, BoA.class);
		        ((Activity)context).startActivityForResult(intent, 35);
		    }
		    else
			{
		    	showError(context.getString(R.string.internetError), view);
			}
		}
    }
	
	/**
	 * Opens the Buffer compose dialog in the same way as the tweet dialog, but keeps the viaQA
	 * line under the text: the box shows only the hashtags, while the counts and tweetText include
	 * a newline and the viaQA string. The positive button reads both spinners and starts
	 * BufferProfilesTask. quoteText must already be set, as shareToBuffer does.
	 */
	public final void showBufferDialog()
	{
        // Reset for each dialog, since an earlier confirmed post leaves it true.
        bufferConfirmed = false;
		final android.support.v7.app.AlertDialog bufferDialog = new android.support.v7.app.AlertDialog.Builder(context)
	        .setView(R.layout.buffer_dialog)
	        .setPositiveButton(context.getResources().getString(R.string.buffer), new DialogInterface.OnClickListener() 
	        {	
	           public void onClick(DialogInterface arg0, int arg1)
	           {
	        	   bufferConfirmed = true;
                   // String.valueOf turns no selection into "null", which matches none of the
                   // option strings, so all profiles are used and neither the top nor the now
                   // parameter is sent.
                   SocialShareHelper.this.selectedProfilesOption = String.valueOf(profileSpinner.getSelectedItem());
                   SocialShareHelper.this.selectedSendOption = String.valueOf(sendOptionsSpinner.getSelectedItem());
                   // Starts the chain of profile fetch, Branch link and post; each step starts
                   // only from the previous one's success.
                   new BufferProfilesTask().execute();
	           }
	
	        }) 
	        .create();
		// On a cancel the progress layout is hidden and the button faded; a confirmed post leaves
		// both to the tasks.
		bufferDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!bufferConfirmed)
                {
                    hideLoading();
                    fadeBackground(buttonView);
                }
            }
        });
		bufferDialog.show();
	    final EditText editText = (EditText)bufferDialog.findViewById(R.id.Message);
	    final TextView counterTV = (TextView)bufferDialog.findViewById(R.id.charCounter);
	    profileSpinner = (Spinner) bufferDialog.findViewById(R.id.profileSpinner);
	    sendOptionsSpinner = (Spinner) bufferDialog.findViewById(R.id.sendOptionsSpinner);
	    // The reserve is read fresh from the counter after both URL lengths are reset, as in the
	    // tweet dialog.
	    tweetLengthCounter.resetHttpUrlLength();
	    tweetLengthCounter.resetHttpsUrlLength();
	    reservedLength = tweetLengthCounter.getHttpsUrlLength(); //reserved space
	    final String viaLine = "\n" + context.getResources().getString(R.string.viaQA);
	    String hashtweet = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashtweet), "");
        tweetText = getHashtagForToday() + " " + hashtweet;
        if (quoteText.startsWith(context.getString(R.string.canonQD)))
	    {
        	tweetText = "#" + context.getString(R.string.Inspiration) + " #" + context.getString(R.string.goodMorning) + " " + tweetText;
	    }
        else if(!quoteText.startsWith(context.getString(R.string.canonRD)))
	    {
        	tweetText = "#" + hashtag + " " + tweetText;
	    }
        // The box gets the text without the via line, and the via line is appended to tweetText
        // right after, so the first count and an unedited post include it.
        editText.setText(tweetText);
        tweetText = tweetText + viaLine;
	    // With a reserve of 23 and prefix plus via line counting 50, the display starts at 67.
	    counterTV.setText(String.valueOf(140 - reservedLength - tweetLengthCounter.countChars(tweetText)));
	    final Button bufferIt = bufferDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    bufferIt.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.bfBlueColor));
	    editText.addTextChangedListener(new TextWatcher() 
	    {
	        @Override
	        public void afterTextChanged(Editable arg0) 
	        {
	        	// Each edit re-appends the via line before counting, so it cannot be edited away
	        	// and the stored tweetText always ends with it.
	        	String editTextValue = editText.getText().toString() + viaLine;
	            int editTextLengthInTwitterChars = tweetLengthCounter.countChars(editTextValue) + reservedLength;
	            counterTV.setText(String.valueOf(140 - editTextLengthInTwitterChars));
	            if(tweetLengthCounter.isValid(editTextValue))
	            {
	            	tweetText = editTextValue;
	            	bufferIt.setEnabled(true);
	            	bufferIt.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.bfBlueColor));
	            }
	            else
	            {
	            	bufferIt.setEnabled(false);
	            	bufferIt.setTextColor(Color.LTGRAY);
	            }
	            if(editTextLengthInTwitterChars > 140)
                {
                	counterTV.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.invalidTweetLengthRed));
                }
                else
                {
                	counterTV.setTextColor(Color.DKGRAY);
                }
	        }
	        @Override
	        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
	        {
	
	        }
	        @Override
	        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
	        {
	        
	        }
	    });
	}
	
	/**
	 * Hides the progress layout and sets the Activity's requested orientation back to following
	 * the sensor, posted to the UI thread so callbacks on any thread can call it. The catch covers
	 * the cast and the posting; an error inside run happens later on the UI thread, outside it.
	 */
	public final void hideLoading()
	{
		try
		{
			((Activity) context).runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
	            	progressLayout.setVisibility(View.GONE);
	            	((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	            }
			});	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Animates the button's background from its current colour to transparent over 700 ms on the
	 * UI thread. The background must be a ColorDrawable, as the shareTo tints leave it.
	 * ArgbEvaluator blends every channel, so halfway an opaque colour has about half its alpha and
	 * its red, green and blue each halved toward zero.
	 */
	public final void fadeBackground(final TextView view)
	{
		try
		{
			((Activity)context).runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
					ValueAnimator colorFade = ValueAnimator.ofObject(new ArgbEvaluator(), ((ColorDrawable) view.getBackground()).getColor(), Color.TRANSPARENT);
					colorFade.setDuration(700);
					colorFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animator) 
						{
							// setBackgroundColor keeps the background a ColorDrawable on every
							// frame, so a later fade can read it again.
							view.setBackgroundColor((Integer) animator.getAnimatedValue());
						}
					});
					colorFade.start();
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows an alert with the given message unless the Activity is finishing. It runs on the UI
	 * thread so background tasks and callbacks can call it, plays the retry sound and hides
	 * loading first, and only its OK button fades the button back.
	 */
	public final void showError(final String message, final TextView view)
	{
		if(!((Activity) context).isFinishing())
	    {
			((Activity)context).runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
	            	playSound(R.id.btnRetry);
	            	hideLoading();
	            	new android.support.v7.app.AlertDialog.Builder(context)
	            	.setTitle(context.getString(R.string.oops))
	                .setMessage(message) 
	                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() 
	                {
	                    public void onClick(DialogInterface arg0, int arg1) 
	                    {
	                    	fadeBackground(view);
	                    }
	                })
	                .setIcon(android.R.drawable.ic_dialog_alert)
	                .show(); 
				}
			});
	    }
	}
	
	/**
	 * Plays a preloaded sound unless the interfaceSounds preference, true by default, is off.
	 */
	public final void playSound(int resource) 
    {
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("interfaceSounds", true))
        {
        	// An id that was never loaded reads as 0 and plays nothing.
        	int soundId = soundIds.get(resource);
            if (soundId > 0) 
            {
                // Volume follows the music stream's level as a fraction: at 5 of 15 both channels
                // play at about 0.33.
                float streamVolume = (float)audioManager.getStreamVolume( AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
                try 
                {
                    // Priority 1, no loop, normal rate; any playback error is ignored.
                    soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f);
                } 
                catch (Exception e) {}
            }
        }
    }

    /**
     * True when the package manager knows packageName, since getPackageInfo throws
     * NameNotFoundException otherwise; presence alone decides the answer.
     */
    private boolean isAppInstalled(String packageName)
    {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try 
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            app_installed = false;
        }
        return app_installed;
    }
	
    /**
     * Returns the hashtag stored for the current day of the week, read from the Calendar in the
     * device's default time zone, under the preference key named by that day's string, hashsun
     * through hashsat. A day with nothing stored gives "".
     */
    final String getHashtagForToday()
    {
        String hashtag = "#Motivation";
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        switch (day) 
        {
            case Calendar.SUNDAY: //get sunday's hashtag
            	hashtag = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashsun), "");
            break;
            case Calendar.MONDAY: //get monday's hashtag
            	hashtag = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashmon), "");
            break;
            case Calendar.TUESDAY: //get tuesday's hashtag
            	hashtag = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashtue), "");
            break;
            case Calendar.WEDNESDAY: //get wednesday's hashtag
            	hashtag = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashwed), "");
            break;
            case Calendar.THURSDAY: //get thursday's hashtag
            	hashtag = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashthu), "");
            break;
            case Calendar.FRIDAY: //get friday's hashtag
            	hashtag = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashfri), "");
            break;
            case Calendar.SATURDAY: //get saturday's hashtag
            	hashtag = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.hashsat), "");
            break;
        }
        return hashtag;
    }
    
    /**
     * Fetches the Buffer profiles off the UI thread, then on the UI thread stores their ids and,
     * if parsing worked, makes the Branch link and starts BufferPostTask. errorMessage carries any
     * error from the background thread to onPostExecute.
     */
    final class BufferProfilesTask extends AsyncTask<String, Void, JSONArray> 
    {
        @Override
        protected JSONArray doInBackground(String... params) 
        {
        	return fetchBufferProfiles();
        }

        @Override
        protected void onPostExecute(JSONArray result) 
        {
        	// A non-null result means the request succeeded and its body parsed as an array.
        	if(result != null)
        	{
        		allProfileIds = new ArrayList<String>();
        		defaultProfileIds = new ArrayList<String>();
        		// One row of three for each profile, in response order.
        		profileRows = new String[result.length()][3];
        		try 
                {
        			JSONObject jsonProfileObject;
                    for(int i = 0; i<result.length(); i++)
                    {
                    	jsonProfileObject = result.getJSONObject(i);
            			// The keys come from string resources; a missing key or a non-boolean
            			// default flag throws JSONException, which stops the loop with the lists
            			// holding only the earlier profiles and sets the bfErr3 message.
            			profileRows[i][0] = jsonProfileObject.getString(context.getResources().getString(R.string.service));
                        profileRows[i][1] = jsonProfileObject.getString(context.getResources().getString(R.string.id));
                        profileRows[i][2] = jsonProfileObject.getString(context.getResources().getString(R.string.service_username));
                        allProfileIds.add(jsonProfileObject.getString(context.getResources().getString(R.string.id)));
                        if(jsonProfileObject.getBoolean(context.getResources().getString(R.string.Default)))
                        {
                        	defaultProfileIds.add(jsonProfileObject.getString(context.getResources().getString(R.string.id)));
                        }
                        jsonProfileObject.getString("service");
                        jsonProfileObject.getString("id");
                        jsonProfileObject.getString("service_username");
                    }
                } 
                catch (JSONException e) 
                {
                	errorMessage = context.getResources().getString(R.string.bfErr3);
                    Log.e("BufferActivity", "JSON Exception", e);
                }
                if(errorMessage.isEmpty())
                {
                	io.branch.indexing.BranchUniversalObject linkOGP = new io.branch.indexing.BranchUniversalObject();
        			linkOGP.canonicalIdentifier = quoteText;
        			linkOGP.title = shareSource;
        			linkOGP.description = shareFeature;
        			// linkTitle is used as the image URL of the Buffer link.
        			linkOGP.imageUrl = linkTitle;
        			linkOGP.indexMode = io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC;

        			io.branch.referral.util.LinkProperties linkSocial = new io.branch.referral.util.LinkProperties()
        				.addTag(context.getString(R.string.android));
        			linkSocial.channel = context.getString(R.string.buffer);
        			linkSocial.feature = context.getString(R.string.share);
        			
        			linkOGP.generateShortUrl(context, linkSocial, new io.branch.referral.Branch.BranchLinkCreateListener()
                	{ 
        			    @Override
                		public void onLinkCreate(String url, io.branch.referral.BranchError error) 
                		{
			                if (error == null) 
			                {      
			                	shareLogger.trackShare(context.getString(R.string.buffer), quoteText, url); //track buffer share
			                    Log.i("MyApp", "got my Branch link to share: " + url);	                    
			                    // Stored before the post task starts because postToBuffer reads it
			                    // from the field.
			                    shareLink = url;
			                    new BufferPostTask().execute(); //post to buffer
			                }
			                else
			                {
			                	showError(context.getString(R.string.internetError), buttonView);
			                }
		            	}
		        	});	
        			// Returning here skips the fade at the end, keeping the button tinted until
        			// the post task or a link error ends the share.
        			return;
                }
                else
                {
                	// A parse error hides loading, shows the message and falls through to the
                	// fade.
                	hideLoading();
                	Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
        	        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        	        if( v != null) v.setGravity(Gravity.CENTER);
        	        toast.show();
                }
        	}
        	else
        	{
        		if(!errorMessage.isEmpty())
		        {
		        	hideLoading();
		        	// When the error text equals the k401 string the stored token is removed, so
		        	// the next Buffer share goes through the no-token branch of shareToBuffer
		        	// again.
		        	if(errorMessage.equals(context.getResources().getString(R.string.k401)))
		        	{
		        		//unauthorized
		        		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("access_token").apply();
		        		Toast toast = Toast.makeText(context, context.getResources().getString(R.string.bfErrAuth), Toast.LENGTH_LONG);
		        	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		        	    if( v != null) v.setGravity(Gravity.CENTER);
		        	    toast.show();
		        	}
		        	else
		        	{
		        		Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
		        	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		        	    if( v != null) v.setGravity(Gravity.CENTER);
		        	    toast.show();
		        	}
		        }
        		else
        		{
        			// With no result and empty error text, it returns without hiding loading or
        			// fading.
        			return;
        		}
        	}
        	fadeBackground(buttonView);
        }

        /**
         * Sends a signed GET for the profile list and returns it as a JSONArray, or null with
         * errorMessage set; it runs on the background thread and blocks on the network.
         */
        private JSONArray fetchBufferProfiles()
        {
        	// Cleared first because the field keeps the previous share's error, and both tasks
        	// test it for emptiness.
        	errorMessage = "";
        	// Builds a scribe OAuth service for BufferApi from resource strings; the same values
        	// are built again for the post request.
        	org.scribe.oauth.OAuthService consumer = new ServiceBuilder().provider(BufferApi.class)
                .apiKey(context.getResources().getString(R.string.bi).replace(context.getResources().getString(R.string.musicid),""))
                .apiSecret(context.getResources().getString(R.string.bs).replace(context.getResources().getString(R.string.musicid),""))
                .callback(context.getResources().getString(R.string.cab)).build();
        	// null when no token is stored; shareToBuffer opens the dialog only when the key
        	// exists.
        	String accessTokenString = PreferenceManager.getDefaultSharedPreferences(context).getString("access_token", null);
        	org.scribe.model.OAuthRequest request = new org.scribe.model.OAuthRequest(org.scribe.model.Verb.GET, context.getString(R.string.bProfUri));
            // The token goes both into the query string and into the request signature.
            request.addQuerystringParameter(context.getResources().getString(R.string.oauthToken), accessTokenString);
            consumer.signRequest(new org.scribe.model.Token(accessTokenString, context.getResources().getString(R.string.bs).replace(context.getResources().getString(R.string.musicid), "")), request);
            try 
            {
                org.scribe.model.Response response = request.send();
                if(response.isSuccessful())
                {
                	try 
                	{
	                  // A successful body that is not a JSON array falls to the bfErr1 message.
	                  return new JSONArray(response.getBody()); //Transform to JSON
	                } 
	                catch (JSONException e) 
	                {
	                	errorMessage = context.getResources().getString(R.string.bfErr1);
	                }
                }
                else
                {
                	JSONObject jsonError;
                    try 
                    {
                    	jsonError = new JSONObject(response.getBody());
                    	if(jsonError.has(context.getResources().getString(R.string.message)))
                	    {
                    		// The regex removes opening anchor tags up to their first ">" and
                    		// closing anchor tags, keeping the link text: "Go <a href='x'>here</a>
                    		// now" becomes "Go here now".
                    		errorMessage = jsonError.getString(context.getResources().getString(R.string.message)).replaceAll("<a.*?>|</a>", "");
                	    }
                	    else if(jsonError.has(context.getResources().getString(R.string.code)))
                	    {
                	    	// Without a message, the error code is shown as its text.
                	    	errorMessage = jsonError.getString(context.getResources().getString(R.string.code));
                	    }
                	    else
                	    {
                	    	errorMessage = context.getResources().getString(R.string.bfErr2);
                	    }
                    }
                    catch(JSONException e) 
                    {
                    	errorMessage = context.getResources().getString(R.string.bfErr2);
                        e.printStackTrace();
                    }
                }
            } 
            catch (Exception e) 
            {
            	e.printStackTrace();
            	// Any other failure shows the exception's own message in the toast, or the network
            	// error text when it has none.
            	errorMessage = e.getMessage() != null ? e.getMessage() : context.getString(R.string.internetError);
            }
            // Every failure path falls through to null, with errorMessage already set.
            return null;
        }
        
    }

    /**
     * Posts the composed text to the chosen Buffer profiles off the UI thread, then reports the
     * outcome on the UI thread with a toast, hiding loading and fading the button.
     */
    final class BufferPostTask extends AsyncTask<Void, Void, JSONObject> 
    {
        @Override
        protected JSONObject doInBackground(Void... params) 
        {
        	return postToBuffer();
        }

        @Override
        protected void onPostExecute(JSONObject result) 
        {
        	if(result != null)
        	{
	        	try 
	            {
	        		//Check that the response has the expected fields
	                result.getBoolean("success");
	                // Each getter throws JSONException when its field is missing or of the wrong
	                // type; the values are not compared, so having all four fields is what counts
	                // as success.
	                result.getString("buffer_count");
	                result.getString("buffer_percentage");
	                result.getJSONArray("updates");
	            } 
	            catch (JSONException e) 
	            {
	            	// A response without the expected fields gets the bfErr6 message.
	            	errorMessage = context.getResources().getString(R.string.bfErr6);
	                Log.e("BufferActivity", "JSON Exception", e);
	            }
	        	// Loading is hidden and the button faded on both outcomes of a non-null response.
	        	hideLoading();
	        	if(errorMessage.isEmpty())
	        	{
	        		Toast toast = Toast.makeText(context, context.getResources().getString(R.string.bfOneMorePost), Toast.LENGTH_LONG);
		    	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		    	    if( v != null) v.setGravity(Gravity.CENTER);
		    	    toast.show();
	        	    fadeBackground(buttonView);
	        	}
	        	else
	        	{
	        		Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
	        	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
	        	    if( v != null) v.setGravity(Gravity.CENTER);
	        	    toast.show();
	        	    fadeBackground(buttonView);
	        	}
        	}
        	else
        	{
        		// A null result with empty error text leaves the screen unchanged.
        		if(!errorMessage.isEmpty())
		        {
		        	hideLoading();
		        	Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG);
		    	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
		    	    if( v != null) v.setGravity(Gravity.CENTER);
		    	    toast.show();
		    	    fadeBackground(buttonView);
		        }
        	}
        	
        	
        }
        /**
         * Builds and sends a signed POST that creates the update, returning the response object or
         * null with errorMessage set. Each chosen profile id is sent under the same profile_ids
         * parameter name, once per id.
         */
        private JSONObject postToBuffer()
        {
        	org.scribe.oauth.OAuthService consumer = new ServiceBuilder().provider(BufferApi.class)
                    .apiKey(context.getResources().getString(R.string.bi).replace(context.getResources().getString(R.string.musicid),""))
                    .apiSecret(context.getResources().getString(R.string.bs).replace(context.getResources().getString(R.string.musicid),""))
                    .callback(context.getResources().getString(R.string.cab)).build();
        	String accessTokenString = PreferenceManager.getDefaultSharedPreferences(context).getString("access_token", null);
        	org.scribe.model.OAuthRequest request = new org.scribe.model.OAuthRequest(org.scribe.model.Verb.POST, context.getString(R.string.bCreateUri)); 
        	// The DefaultProfiles option sends only the default ids; any other value, including
        	// "null", sends all ids. An empty list adds no profile parameter at all.
        	if(selectedProfilesOption.equals(context.getResources().getString(R.string.DefaultProfiles)))
        	{
        		for(int i = 0; i < defaultProfileIds.size();i++)
                {
                    request.addBodyParameter(context.getResources().getString(R.string.profile_ids), defaultProfileIds.get(i)); 
                }
        	}
        	else
        	{
        		for(int i = 0; i < allProfileIds.size();i++)
                {
                    request.addBodyParameter(context.getResources().getString(R.string.profile_ids), allProfileIds.get(i)); 
                }
        	}
        	// ShareNext sends the top parameter, ShareNow the now parameter, each set to the True
        	// string; any other option sends neither.
        	if(selectedSendOption.equals(context.getResources().getString(R.string.ShareNext)))
        	{
        		request.addBodyParameter(context.getResources().getString(R.string.top), context.getResources().getString(R.string.True)); //put at the top of the queue
        	}
        	else if(selectedSendOption.equals(context.getResources().getString(R.string.ShareNow)))
        	{
        		request.addBodyParameter(context.getResources().getString(R.string.now), context.getResources().getString(R.string.True)); //to be shared now
        	}
        	// The text is tweetText, a newline and the link with the http and https strings
        	// removed; the full link also goes in the media link parameter, and the shorten
        	// parameter is set to the False string.
        	String messageBuffer = tweetText + "\n" + shareLink.replace(context.getString(R.string.http),"").replace(context.getString(R.string.https),"");
        	request.addBodyParameter(context.getResources().getString(R.string.text), messageBuffer);
        	request.addBodyParameter(context.getResources().getString(R.string.shorten), context.getResources().getString(R.string.False));
        	request.addBodyParameter(context.getString(R.string.mediaLink), shareLink);
            // Same token handling as the profile fetch: query string and signature.
            request.addQuerystringParameter(context.getResources().getString(R.string.oauthToken), accessTokenString);
            consumer.signRequest(new org.scribe.model.Token(accessTokenString, context.getResources().getString(R.string.bs).replace(context.getResources().getString(R.string.musicid), "")), request);
            try 
            {
                org.scribe.model.Response response = request.send();
                if(response.isSuccessful())
                {
                	try 
                	{
	                  // A successful body that is not a JSON object gives the bfErr4 message.
	                  return new JSONObject(response.getBody());
	                } 
	                catch (JSONException e) 
	                {
	                	Log.e("BufferActivity", "Error building JSONObjet!", e);
	                	errorMessage = context.getResources().getString(R.string.bfErr4);
	                }
                }
                else
                {
                	JSONObject jsonError;
                    try 
                    {
                    	jsonError = new JSONObject(response.getBody());
                    	
                    	// Same error-body handling as the profile fetch, with bfErr5 as the
                    	// fallback.
                    	if(jsonError.has(context.getResources().getString(R.string.message)))
                	    {
                    		jsonError.getString("message");
                    		errorMessage = jsonError.getString(context.getResources().getString(R.string.message)).replaceAll("<a.*?>|</a>", "");
                	    }
                	    else if(jsonError.has(context.getResources().getString(R.string.code)))
                	    {
                	    	errorMessage = jsonError.getString(context.getResources().getString(R.string.code));
                	    }
                	    else
                	    {
                	    	errorMessage = context.getResources().getString(R.string.bfErr5);
                	    }
                    }
                    catch(JSONException e) 
                    {
                    	errorMessage = context.getResources().getString(R.string.bfErr5);
                        e.printStackTrace();
                    }
                }
            } 
            catch (Exception e) 
            {
            	errorMessage = e.getMessage() != null ? e.getMessage() : context.getString(R.string.internetError);
            	e.printStackTrace();  
            }
            return null;
        }
    }
    
    /**
     * Makes the Branch link for a confirmed tweet, then posts tweetText, a newline and the link as
     * a status through the Twitter API client, preferring the logged-in user's session and falling
     * back to the guest session. The tweetText parameter shadows the field, so the text is the one
     * captured at the TWEET click.
     */
    private void shareToTwitterNow(final String tweetText, final String quote, final String title, final TextView view)
    {   
    	
    	io.branch.indexing.BranchUniversalObject linkOGP = new io.branch.indexing.BranchUniversalObject();
		linkOGP.canonicalIdentifier = quote;
		linkOGP.title = shareSource;
		linkOGP.description = shareFeature;
		// The title argument is used as the link's image URL.
		linkOGP.imageUrl = title;
		linkOGP.indexMode = io.branch.indexing.BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC;

		io.branch.referral.util.LinkProperties linkSocial = new io.branch.referral.util.LinkProperties()
			.addTag(context.getString(R.string.android));
		linkSocial.channel = context.getResources().getString(R.string.twitter);
		linkSocial.feature = context.getResources().getString(R.string.share);
		
		linkOGP.generateShortUrl(context, linkSocial, new io.branch.referral.Branch.BranchLinkCreateListener()
    	{ 
		    @Override
    		public void onLinkCreate(final String url, io.branch.referral.BranchError error) 
    		{
                if (error == null) 
                {        
                    Log.i("MyApp", "got my Branch link to share: " + url);
                    // "#Mon #Quote" and the link give a two-line status: the hashtags, then the
                    // URL.
                    String tweetMessage = tweetText + "\n" + url;
                    Toast toast = Toast.makeText(context, "Tweeting...", Toast.LENGTH_SHORT);
        		    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        		    if( v != null) v.setGravity(Gravity.CENTER);
        		    toast.show();
                    final TwitterCore updateStatus = TwitterCore.getInstance();
                    // Throws when the Twitter SDK has not been set up before this call.
                    TwitterCore.checkInitialized();
                    //Use the active user session, else fall back to the guest session
                    com.twitter.sdk.android.core.Session session = updateStatus.sessionManager.getActiveSession();
                    if (session == null)
                    {
                    	session = updateStatus.guestSessionManager.getActiveSession();
                    }
                    // With no session the user is told to log in again, after the "Tweeting..." toast
                    // has already been shown.
                    if (session == null)
                    {
                    	showError(context.getString(R.string.twLoggedOut), buttonView);
                    	return;
                    }
                    // Only the status text is set; the other arguments are null, apart from the
                    // third, which is false as a Boolean.
                    updateStatus.getApiClient(session).getStatusesService().update(tweetMessage,null,Boolean.valueOf(false),null,null,null,null,null,null,new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet>() 
                    {
                        @Override
                        public void success(final com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.models.Tweet> result) 
                        {
                        	// The share is recorded only after the tweet succeeds.
                        	shareLogger.trackShare(context.getString(R.string.twitter), quote, url); //track twitter share
                        	hideLoading();
                        	fadeBackground(buttonView);
                    		Toast toast = Toast.makeText(context, "Tweeted", Toast.LENGTH_SHORT);
                    	    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                    	    if( v != null) v.setGravity(Gravity.CENTER);
                    	    toast.show();
                        }
                        @Override
                        public void failure(TwitterException exception) 
                        {
                        	hideLoading();
                        	fadeBackground(buttonView);
                        	// Only an API error response has a code. Codes 89 and 187 each get their own
                        	// message, and any other code or failure falls back to the network error text.
                        	int code = exception instanceof com.twitter.sdk.android.core.TwitterApiException ? ((com.twitter.sdk.android.core.TwitterApiException) exception).getErrorCode() : 0;
    	        			// Code 89 also clears the active session and logs out, so the next
    	        			// attempt no longer uses that user session.
    	        			if(code == 89)
    	        			{
    	        				com.twitter.sdk.android.Twitter.getSessionManager().clearActiveSession();
                                com.twitter.sdk.android.Twitter.logOut();
                        		showError(context.getString(R.string.twLoggedOut), buttonView);
    	        			}
    	        			else if(code == 187)
    	        			{
    	        				showError(context.getString(R.string.twStatusDupicate), buttonView);
    	        			}
    	        			else
    	        			{
    	        				showError(context.getString(R.string.internetError), buttonView);
    	        				exception.printStackTrace();
    	        			}
                        }
                    });
                }
                else
                {
                	// A Branch error ends the tweet before anything is sent, with the network
                	// error shown against the given view.
                	showError(context.getString(R.string.internetError), view);
                }
        	}
    	});      
    	
    }
    
    // Scales the bitmap to the given bounds, keeping its aspect ratio
    static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) 
    {
        // A zero or negative bound returns the input as it is.
        if (maxHeight > 0 && maxWidth > 0)
        {
        	float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        	// Which side is kept depends on the bounds' shape, not the bitmap's: wider-than-tall
        	// bounds keep maxHeight and derive the width, otherwise maxWidth is kept and the
        	// height derived. With square bounds of 1080, a 2000x1000 bitmap (ratio 2.0) gives
        	// 1080x540, and a 1000x2000 one (ratio 0.5) gives 1080x2160.
        	if ((float) maxWidth / maxHeight > 1.0f)
        	{
        		maxWidth = (int) (bitmapRatio * maxHeight);
        	}
        	else
        	{
        		maxHeight = (int) (maxWidth / bitmapRatio);
        	}
        	// The int casts truncate, and filtering smooths the result; a new bitmap is returned
        	// and the input is left as it was.
        	bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        }
        return bitmap;
    }
}
