// Stand-in for com.crashlytics.android.answers.ContentViewEvent (ProGuard name com.b.a.a.k).
package com.b.a.a;

import com.crashlytics.android.answers.PredefinedEvent;

public class k extends PredefinedEvent<k> {
}
