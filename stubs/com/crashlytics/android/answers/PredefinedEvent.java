// Stand-in for com.crashlytics.android.answers.PredefinedEvent, the base of the events the app writes
// under ProGuard names (com.b.a.a.k, p, s, ae, af): predefined attributes beside the custom ones.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PredefinedEvent<T extends PredefinedEvent<T>> extends AnswersEvent {
    // predefinedAttributes
    public final Attributes c = new Attributes();

    // putCustomAttribute
    @SuppressWarnings("unchecked")
    public T a(String key, String value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    public static final class Attributes {
        public final Map<String, Object> values = new LinkedHashMap<String, Object>();

        // put
        public void a(String key, String value) {
            values.put(key, value);
        }

        // put
        public void a(String key, Number value) {
            values.put(key, value);
        }
    }
}
