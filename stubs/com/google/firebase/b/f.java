// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (ProGuard name b.f).
package com.google.firebase.b;

public class f {
    // isDeveloperModeEnabled
    public final boolean a;

    f(boolean developerMode) {
        a = developerMode;
    }

    // FirebaseRemoteConfigSettings.Builder
    public static class a {
        // build: developer mode stays off, as the app sets nothing on the builder
        public f a() {
            return new f(false);
        }
    }
}
