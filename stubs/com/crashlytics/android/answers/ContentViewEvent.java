// Stand-in for com.crashlytics.android.answers.ContentViewEvent.
package com.crashlytics.android.answers;


public class ContentViewEvent extends PredefinedEvent<ContentViewEvent> {
}
