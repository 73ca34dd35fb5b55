// Stand-in for com.crashlytics.android.answers.ShareEvent (ProGuard name com.b.a.a.ae).
package com.b.a.a;

import com.crashlytics.android.answers.PredefinedEvent;

public class ae extends PredefinedEvent<ae> {
}
