// Stand-in for com.crashlytics.android.Crashlytics (ProGuard name com.b.a.a, written a_2 beside the
// package com.b.a.a): a kit handed to Fabric that keeps the user details it is given, in memory.
package com.b.a;

public class a_2 {
    public static String userIdentifier;
    public static String userName;
    public static String userEmail;

    // setUserIdentifier
    public static void a(String identifier) {
        userIdentifier = identifier;
    }

    // setUserName
    public static void b(String name) {
        userName = name;
    }

    // setUserEmail
    public static void c(String email) {
        userEmail = email;
    }
}
