/*
 * Wraps one BillingClient for a screen. The constructor connects at once; when setup succeeds it
 * tells the listener and passes on the subscription purchases already owned. Later work goes
 * through executeWhenReady, which runs a task straight away once serviceConnected is set and
 * otherwise starts another connection and runs it on success. The first query and every purchase
 * update both pass through handOn, which drops any purchase that fails verifyPurchase before the
 * listener sees the list. screenName serves only as the tag for warnings.
 */
package com.caldatia.quotesalarm;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connects the billing client, reports its setup, and hands on the owned subscriptions and each
 * purchase update whose signature verifies against the app's public key.
 */
public class BillingHelper implements BillingClient.PurchasesUpdatedListener {

    // The app's public key is not in this code, so no purchase signature verifies.
    private static final String BASE64_PUBLIC_KEY = "";

    private final Activity activity;
    private final String screenName;
    private final BillingListener listener;
    private final BillingClient billingClient;
    /**
     * Set only by a successful setup and never cleared here, so after one success every task runs
     * immediately.
     */
    private boolean serviceConnected = false;

    public interface BillingListener {
        void onBillingClientSetupFinished();
        void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases);
    }

    public BillingHelper(Activity activity, String screenName, BillingListener listener) {
        this.activity = activity;
        this.screenName = screenName;
        this.listener = listener;
        billingClient = new BillingClient(this);
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Setup is reported before purchases are handed on, so the listener can ready its
                // screen first.
                BillingHelper.this.listener.onBillingClientSetupFinished();
                handOn(billingClient.queryPurchases("subs"));
            }
        });
    }

    /**
     * Runs the task now if the client is connected, else once it has connected.
     */
    public void executeWhenReady(Runnable task) {
        if (serviceConnected) {
            task.run();
        } else {
            // While not connected, each call starts its own connection; if that setup fails, the
            // task is dropped with only a warning.
            startServiceConnection(task);
        }
    }

    public void initiatePurchaseFlow(final String sku, final String type) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.launchBillingFlow(activity, sku, type);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<com.android.billingclient.api.Purchase> purchases) {
        // A null list or any response other than OK ends in a warning, and the listener hears
        // nothing.
        if (responseCode == BillingClient.OK && purchases != null) {
            handOn(purchases);
        } else {
            com.android.billingclient.util.BillingHelper.logWarn(screenName, "Purchase flow ended with response " + responseCode);
        }
    }

    private void startServiceConnection(final Runnable onConnected) {
        billingClient.startConnection(new BillingClient.StateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.OK) {
                    serviceConnected = true;
                    onConnected.run();
                } else {
                    com.android.billingclient.util.BillingHelper.logWarn(screenName, "Billing setup failed with response " + responseCode);
                }
            }
        });
    }

    private void handOn(List<com.android.billingclient.api.Purchase> purchases) {
        List<com.android.billingclient.api.Purchase> verified = new ArrayList<com.android.billingclient.api.Purchase>();
        for (com.android.billingclient.api.Purchase purchase : purchases) {
            if (verifyPurchase(purchase)) {
                verified.add(purchase);
            }
        }
        // The listener always gets a list, empty when no purchase verifies.
        listener.onPurchasesUpdated(verified);
    }

    private boolean verifyPurchase(com.android.billingclient.api.Purchase purchase) {
        // A purchase missing its JSON or its signature is rejected before any key work.
        if (purchase.getOriginalJson() == null || purchase.getSignature() == null) {
            return false;
        }
        try {
            return SignatureUtil.verifySignature(SignatureUtil.decodePublicKey(BASE64_PUBLIC_KEY),
                    purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            com.android.billingclient.util.BillingHelper.logWarn(screenName, "Purchase not verified: " + e.getMessage());
            return false;
        }
    }

    /**
     * Queries the details of the given skus and hands them to the listener.
     */
    public static class SkuQueryTask implements Runnable {
        private final BillingHelper helper;
        private final List<String> skus;
        private final String type;
        private final com.android.billingclient.api.SkuDetailsResponseListener listener;

        public SkuQueryTask(BillingHelper helper, List<String> skus, String type,
                            com.android.billingclient.api.SkuDetailsResponseListener listener) {
            this.helper = helper;
            this.skus = skus;
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Reads the helper's private client directly and does not check serviceConnected;
            // running it through executeWhenReady adds that check.
            helper.billingClient.querySkuDetailsAsync(type, skus, listener);
        }
    }
}
