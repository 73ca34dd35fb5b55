// Stand-in for com.crashlytics.android.answers.PredefinedEvent, the base of the content view,
// invite, purchase, share and sign-up events: predefined attributes beside the custom ones.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PredefinedEvent<T extends PredefinedEvent<T>> extends AnswersEvent {
    public final Attributes predefinedAttributes = new Attributes();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    public static final class Attributes {
        public final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public void put(String key, String value) {
            values.put(key, value);
        }

        public void put(String key, Number value) {
            values.put(key, value);
        }
    }
}
