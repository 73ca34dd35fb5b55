/*
 * Sends each app event to up to four backends: the Google Analytics tracker through sendGaEvent,
 * Firebase Analytics, Answers, and Branch through userCompletedAction. Each track method builds a
 * different payload for each backend from the same arguments. It uses the shared context to turn
 * string resources into keys and adds the shared label to almost every event. Backends differ by
 * method: trackPurchase sends no Google Analytics hit and no Firebase event, the two invite
 * methods report only to Google Analytics and Answers, and setUserProperty touches only Firebase.
 * Branch metadata is filled inside a try that ignores JSONException, so a failed put skips the
 * remaining keys but the event is still sent.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the same app events to Google Analytics, Firebase, Answers and Branch. Every
 * track method returns without sending when enabled is false; sendGaEvent does not check it.
 */
public final class AnalyticsTracker {
    /**
     * Tag attached to events: it is the &el of every Google Analytics hit and the Label attribute
     * or metadata key of the other backends, except the Answers share event.
     */
    String label;
    /**
     * Starts true; it is package-visible, so code in the same package can switch tracking off by
     * assigning it.
     */
    boolean enabled = true;
    Context context;
    /**
     * Used only by sendGaEvent, so it must be non-null before any track method except
     * setUserProperty and trackPurchase runs with enabled true.
     */
    Tracker tracker;

    public AnalyticsTracker(Context context, Tracker tracker, String label) {
        this.context = context;
        this.tracker = tracker;
        this.label = label;
    }

    public final void setUserProperty(String userProperty, String value) {
        if (enabled) {
            // Firebase keeps the property on its side; this method does not store the value
            // itself.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
            mFirebaseAnalytics.setUserProperty(userProperty, value);
        }
    }

    public final void trackButtonPress(String buttonName) {
        if (enabled) {
            String gaCat = context.getString(R.string.btnprs);
            // The button name becomes the Analytics action, under the button-press category.
            sendGaEvent(gaCat, buttonName);

            // Answers gets the same button name and label as custom attributes of a custom event
            // whose name is the button-press string.
            Answers.getInstance().logCustom(
                    new com.crashlytics.android.answers.CustomEvent(context.getString(R.string.btnprs))
                            .putCustomAttribute(context.getString(R.string.Category), buttonName)
                            .putCustomAttribute(context.getString(R.string.Label), label)
            );

            JSONObject metadata = new JSONObject();
            try {
                metadata.put(context.getString(R.string.Category), buttonName);
                metadata.put(context.getString(R.string.Label), label);
            } catch (JSONException ignored) {}

            Branch branch = Branch.getInstance();
            // Branch records the button press under the same action name that Answers uses, with
            // the same two values as JSON.
            branch.userCompletedAction(context.getString(R.string.btnprs), metadata);
        }
    }

    public final void trackContentSelected(String title, String source, String id) {
        if (enabled) {

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            // The source argument is reported to Firebase as the content type, and the title as
            // the item name.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, source);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            bundle.putString(context.getString(R.string.Label), label);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            String gaCat = context.getString(R.string.selectContent);
            // Only the title reaches Google Analytics, so selections with equal titles from
            // different sources or ids look the same there.
            sendGaEvent(gaCat, title);

            Answers answers = Answers.getInstance();
            com.crashlytics.android.answers.ContentViewEvent contentViewEvent = new com.crashlytics.android.answers.ContentViewEvent();
            // The predefined attributes are written straight into the event's map instead of going
            // through setter methods.
            contentViewEvent.predefinedAttributes.put("contentName", title);
            contentViewEvent.predefinedAttributes.put("contentType", source);
            contentViewEvent.predefinedAttributes.put("contentId", id);
            // putCustomAttribute returns the event it was called on, so labeledEvent and
            // contentViewEvent are the same object when it is non-null.
            com.crashlytics.android.answers.ContentViewEvent labeledEvent = contentViewEvent.putCustomAttribute(context.getString(R.string.Label), label);
            if (labeledEvent == null) {
                throw new NullPointerException("event must not be null");
            }
            // This backend receives the event only when answers.analyticsManager is non-null;
            // otherwise the event is dropped.
            if (answers.analyticsManager != null) {
                answers.analyticsManager.onPredefined(labeledEvent);
            }

            JSONObject metadata = new JSONObject();
            try {
                metadata.put(context.getString(R.string.itemName), title);
                metadata.put(context.getString(R.string.itemType), source);
                metadata.put(context.getString(R.string.itemId), id);
                metadata.put(context.getString(R.string.Label), label);
            } catch (JSONException ignored) {
            }
            Branch branch = Branch.getInstance();
            // Branch gets a literal "View" action name, unlike the resource-based names used by
            // the other methods.
            branch.userCompletedAction("View", metadata);
        }
    }

    public final void trackFirebaseInvite(String label) {
        if (enabled) {
            String gaCat = context.getString(R.string.fireInvites);
            // The parameter label shadows the field here, so the Analytics action is the argument
            // while &el is still the field. The Answers call below reaches the field through
            // this.label.
            sendGaEvent(gaCat, label);

            // Sends an invite event whose method is the Firebase app-invites string, with the
            // argument stored under the action attribute.
            Answers.getInstance().logInvite(
                    new com.crashlytics.android.answers.InviteEvent()
                            .putMethod(context.getString(R.string.fireAppInvites))
                            .putCustomAttribute(context.getString(R.string.action), label)
                            .putCustomAttribute(context.getString(R.string.Label), this.label)
            );
        }
    }

    public final void trackFacebookInvite(String label) {
        if (enabled) {
            String gaCat = context.getString(R.string.fbInvites);
            // Identical to trackFirebaseInvite except for the category and the invite method
            // string.
            sendGaEvent(gaCat, label);

            Answers.getInstance().logInvite(
                    new com.crashlytics.android.answers.InviteEvent()
                            .putMethod(context.getString(R.string.fbAppInvites))
                            .putCustomAttribute(context.getString(R.string.action), label)
                            .putCustomAttribute(context.getString(R.string.Label), this.label)
            );
        }
    }

    public final void trackShare(String type, String id, String link) {
        if (enabled) {
            String gaCat = context.getString(R.string.share);
            // The share channel type is the Analytics action. The id and link are not sent to
            // Google Analytics.
            sendGaEvent(gaCat, type);

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

            Answers answers = Answers.getInstance();
            ShareEvent shareEvent = new ShareEvent();
            // The Answers share event uses type as the method and id as the content name, and
            // carries no label attribute.
            shareEvent.predefinedAttributes.put("method", type);
            shareEvent.predefinedAttributes.put("contentName", id);
            if (answers.analyticsManager != null) {
                answers.analyticsManager.onPredefined(shareEvent);
            }

            JSONObject metadata = new JSONObject();
            try {
                metadata.put(context.getString(R.string.itemId), id);
                metadata.put(context.getString(R.string.channel), type);
                metadata.put(context.getString(R.string.Label), label);
                // Only Branch receives the link, under the url key.
                metadata.put(context.getString(R.string.url), link);
            } catch (JSONException ignored) {
            }
            Branch branch = Branch.getInstance();
            branch.userCompletedAction(context.getString(R.string.socialShare), metadata);
        }
    }

    public final void trackPurchase(String price, String currencyCode,
                                    Boolean success, String itemName, String itemType, String itemId, String category, String quoteId) {
        if (enabled) {

            // These three stored values default to "" when missing, so the purchase is still
            // reported with empty attributes.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String storedfCode = settings.getString(context.getString(R.string.storedfCode), "");
            String codeReplace = settings.getString(context.getString(R.string.codeReplaced), "");
            String firstStartOn = settings.getString(context.getString(R.string.firstStartOn), "");

            Answers answers = Answers.getInstance();
            PurchaseEvent purchaseEvent = new PurchaseEvent();
            // A null or non-numeric price throws here before any backend is called. "1.99" becomes
            // 1.99 and is stored below as 1990000 micros, that is, millionths of the currency
            // unit.
            BigDecimal itemPrice = BigDecimal.valueOf(Double.parseDouble(price));
            if (!purchaseEvent.validator.isNull(itemPrice, "itemPrice")) {
                purchaseEvent.predefinedAttributes.put("itemPrice", Long.valueOf(PurchaseEvent.priceToMicros(itemPrice)));
            }
            // Currency.getInstance throws on a code it does not know, such as "XYZ", and on null,
            // so the currencyCode must be a valid ISO 4217 code.
            Currency currency = Currency.getInstance(currencyCode);
            if (!purchaseEvent.validator.isNull(currency, "currency")) {
                purchaseEvent.predefinedAttributes.put("currency", currency.getCurrencyCode());
            }
            purchaseEvent.predefinedAttributes.put("itemName", itemName);
            purchaseEvent.predefinedAttributes.put("itemType", itemType);
            purchaseEvent.predefinedAttributes.put("itemId", itemId);
            // success is unboxed for Boolean.toString, so a null success throws a
            // NullPointerException. A true value is stored as the text "true".
            purchaseEvent.predefinedAttributes.put("success", Boolean.toString(success));
            PurchaseEvent labeledEvent = purchaseEvent.putCustomAttribute(context.getString(R.string.Label), this.label)
                    .putCustomAttribute(context.getString(R.string.Category), category)
                    .putCustomAttribute(context.getString(R.string.fCode), storedfCode)
                    .putCustomAttribute(context.getString(R.string.codeReplaced), codeReplace)
                    .putCustomAttribute(context.getString(R.string.quoteID), quoteId)
                    .putCustomAttribute(context.getString(R.string.firstStartOn), firstStartOn);
            if (labeledEvent == null) {
                throw new NullPointerException("event must not be null");
            }
            if (answers.analyticsManager != null) {
                answers.analyticsManager.onPredefined(labeledEvent);
            }

            JSONObject metadata = new JSONObject();
            try {
                // Branch gets the price as the raw text passed in, not in micros. $amount and
                // $currency are written as literal keys next to the resource-based ones.
                metadata.put("$amount", price);
                metadata.put("$currency", currencyCode);
                metadata.put(context.getString(R.string.itemName), itemName);
                metadata.put(context.getString(R.string.itemType), itemType);
                metadata.put(context.getString(R.string.itemId), itemId);
                metadata.put(context.getString(R.string.Label), this.label);
                metadata.put(context.getString(R.string.Category), category);
                metadata.put(context.getString(R.string.fCode), storedfCode);
                metadata.put(context.getString(R.string.codeReplaced), codeReplace);
                metadata.put(context.getString(R.string.quoteID), quoteId);
                metadata.put(context.getString(R.string.firstStartOn), firstStartOn);
            } catch (JSONException ignored) {
            }
            Branch branch = Branch.getInstance();
            // Branch records the purchase under the literal action "Purchased", whatever the value
            // of success.
            branch.userCompletedAction("Purchased", metadata);
        }
    }

    /**
     * &ec, &ea and &el are the Analytics event category, action and label fields. The first
     * argument goes into &ec, the second into &ea, and &el is always this tracker's label.
     */
    public final void sendGaEvent(String category, String action) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.set("&ec", category);
        eventBuilder.set("&ea", action);
        eventBuilder.set("&el", this.label);
        // The hit goes out even when enabled is false. Each track method therefore checks the flag
        // before calling here.
        tracker.send(eventBuilder.build());
    }
}
