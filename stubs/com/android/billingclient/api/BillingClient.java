// Stand-in for the Play Billing client: it connects, knows no product, and a purchase flow ends
// unpaid. Only a test's own call gives it a product (addProduct) or a purchase (addPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface StateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    // Purchases by type ("subs", "inapp"), given only by tests.
    private static final Map<String, List<Purchase>> owned = new HashMap<String, List<Purchase>>();
    // Products on offer, given only by tests.
    private static final List<SkuDetails> products = new ArrayList<SkuDetails>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;

    public BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    /**
     * For tests only: the account now owns this purchase.
     */
    public static synchronized void addPurchase(String type, String sku, String originalJson, String signature) {
        if (!owned.containsKey(type)) owned.put(type, new ArrayList<Purchase>());
        owned.get(type).add(new Purchase(sku, originalJson, signature));
    }

    /**
     * For tests only: the store now offers this product.
     */
    public static synchronized void addProduct(SkuDetails details) {
        products.add(details);
    }

    /**
     * For tests only: no product and no purchase.
     */
    public static synchronized void reset() {
        owned.clear();
        products.clear();
    }

    private static synchronized List<SkuDetails> productsOf(List<String> skus) {
        List<SkuDetails> result = new ArrayList<SkuDetails>();
        for (SkuDetails product : products) {
            if (skus.contains(product.getSku())) result.add(product);
        }
        return result;
    }

    private static synchronized List<Purchase> ownedOf(String type, String sku) {
        List<Purchase> result = new ArrayList<Purchase>();
        if (owned.containsKey(type)) {
            for (Purchase purchase : owned.get(type)) {
                if (sku == null || sku.equals(purchase.getSku())) result.add(purchase);
            }
        }
        return result;
    }

    public void startConnection(final StateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(OK);
            }
        });
    }

    public List<Purchase> queryPurchases(String type) {
        return ownedOf(type, null);
    }

    public void querySkuDetailsAsync(String type, List<String> skus, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = productsOf(skus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the products a test offered are known here.
                listener.onSkuDetailsResponse(OK, found);
            }
        });
    }

    /**
     * Nobody pays here: the flow ends cancelled, unless a test gave the account this purchase.
     */
    public int launchBillingFlow(Activity activity, String sku, String type) {
        final List<Purchase> purchases = ownedOf(type, sku);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchases.isEmpty()) {
                    purchasesListener.onPurchasesUpdated(USER_CANCELED, null);
                } else {
                    purchasesListener.onPurchasesUpdated(OK, purchases);
                }
            }
        });
        return OK;
    }
}
