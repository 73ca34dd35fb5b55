// Stand-in for com.crashlytics.android.answers.AnswersEvent: the custom attributes every event carries.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent {
    public final Map<String, Object> customAttributes = new LinkedHashMap<String, Object>();
}
