// Stand-in for com.crashlytics.android.answers.PurchaseEvent (ProGuard name com.b.a.a.s).
package com.b.a.a;

import com.crashlytics.android.answers.PredefinedEvent;

import java.math.BigDecimal;

public class s extends PredefinedEvent<s> {
    // the attribute validator
    public final Validator a = new Validator();

    // priceToMicros
    public static long a(BigDecimal price) {
        return price.movePointRight(6).longValue();
    }

    public static final class Validator {
        // isNull: true (and nothing is put) when the value is missing
        public boolean a(Object value, String name) {
            return value == null;
        }
    }
}
