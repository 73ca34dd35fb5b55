// Stand-in for com.crashlytics.android.answers.PurchaseEvent.
package com.crashlytics.android.answers;


import java.math.BigDecimal;

public class PurchaseEvent extends PredefinedEvent<PurchaseEvent> {
    // the attribute validator
    public final Validator validator = new Validator();

    public static long priceToMicros(BigDecimal price) {
        return price.movePointRight(6).longValue();
    }

    public static final class Validator {
        // isNull: true (and nothing is put) when the value is missing
        public boolean isNull(Object value, String name) {
            return value == null;
        }
    }
}
