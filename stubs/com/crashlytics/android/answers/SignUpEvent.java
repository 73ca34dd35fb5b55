// Stand-in for com.crashlytics.android.answers.SignUpEvent.
package com.crashlytics.android.answers;


public class SignUpEvent extends PredefinedEvent<SignUpEvent> {
}
