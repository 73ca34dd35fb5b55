// Stand-in for the internal firebase-auth call wrapper (ProGuard name amp): a call with its name.
package com.google.android.gms.internal;

public final class amp<T> {
    final AuthCall<T> call;
    final String name;

    private amp(AuthCall<T> call, String name) {
        this.call = call;
        this.name = name;
    }

    public static <T> amp<T> a(AuthCall<T> call, String name) {
        return new amp<T>(call, name);
    }
}
