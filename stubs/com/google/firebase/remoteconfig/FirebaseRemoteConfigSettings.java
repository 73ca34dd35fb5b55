// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    // isDeveloperModeEnabled
    public final boolean developerModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerMode) {
        developerModeEnabled = developerMode;
    }

    // FirebaseRemoteConfigSettings.Builder
    public static class Builder {
        // build: developer mode stays off, as the app sets nothing on the builder
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(false);
        }
    }
}
