// Stand-in for the Play Billing Purchase (ProGuard name g): a purchased sku with its signed data.
package com.android.billingclient.api;

public final class g {
    private final String sku;
    private final String originalJson;
    private final String signature;

    public g(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    // getSku
    public String a() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase " + sku + ": " + originalJson;
    }
}
