// Stand-in for com.crashlytics.android.Crashlytics: a kit handed to Fabric that keeps the user
// details it is given, in memory.
package com.crashlytics.android;

public class Crashlytics {
    public static String userIdentifier;
    public static String userName;
    public static String userEmail;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }
}
