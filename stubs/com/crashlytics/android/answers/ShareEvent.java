// Stand-in for com.crashlytics.android.answers.ShareEvent.
package com.crashlytics.android.answers;


public class ShareEvent extends PredefinedEvent<ShareEvent> {
}
