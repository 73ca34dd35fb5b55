// Stand-in for the Play Billing SkuDetailsResponseListener (ProGuard name k).
package com.android.billingclient.api;

import java.util.List;

public interface k {
    // onSkuDetailsResponse
    void a(int responseCode, List<i> skuDetailsList);
}
