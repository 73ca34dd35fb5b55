// Stand-in for the Play Billing SkuDetails (ProGuard name i): a product's sku and price.
package com.android.billingclient.api;

public final class i {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public i(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    // getSku
    public String a() {
        return sku;
    }

    // getPrice
    public String b() {
        return price;
    }

    // getPriceAmountMicros
    public long c() {
        return priceAmountMicros;
    }

    // getPriceCurrencyCode
    public String d() {
        return priceCurrencyCode;
    }
}
