// Stand-in for com.crashlytics.android.answers.SignUpEvent (ProGuard name com.b.a.a.af).
package com.b.a.a;

import com.crashlytics.android.answers.PredefinedEvent;

public class af extends PredefinedEvent<af> {
}
