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
        void onPurchasesUpdated(int responseCode, List<g> purchases);
    }

    // Purchases by type ("subs", "inapp"), given only by tests.
    private static final Map<String, List<g>> owned = new HashMap<String, List<g>>();
    // Products on offer, given only by tests.
    private static final List<i> products = new ArrayList<i>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;

    public BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    /**
     * For tests only: the account now owns this purchase.
     */
    public static synchronized void addPurchase(String type, String sku, String originalJson, String signature) {
        if (!owned.containsKey(type)) owned.put(type, new ArrayList<g>());
        owned.get(type).add(new g(sku, originalJson, signature));
    }

    /**
     * For tests only: the store now offers this product.
     */
    public static synchronized void addProduct(i details) {
        products.add(details);
    }

    /**
     * For tests only: no product and no purchase.
     */
    public static synchronized void reset() {
        owned.clear();
        products.clear();
    }

    private static synchronized List<i> productsOf(List<String> skus) {
        List<i> result = new ArrayList<i>();
        for (i product : products) {
            if (skus.contains(product.a())) result.add(product);
        }
        return result;
    }

    private static synchronized List<g> ownedOf(String type, String sku) {
        List<g> result = new ArrayList<g>();
        if (owned.containsKey(type)) {
            for (g purchase : owned.get(type)) {
                if (sku == null || sku.equals(purchase.a())) result.add(purchase);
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

    public List<g> queryPurchases(String type) {
        return ownedOf(type, null);
    }

    public void querySkuDetailsAsync(String type, List<String> skus, final k listener) {
        final List<i> found = productsOf(skus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the products a test offered are known here.
                listener.a(OK, found);
            }
        });
    }

    /**
     * Nobody pays here: the flow ends cancelled, unless a test gave the account this purchase.
     */
    public int launchBillingFlow(Activity activity, String sku, String type) {
        final List<g> purchases = ownedOf(type, sku);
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
