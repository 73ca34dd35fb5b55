// Stand-in for the internal firebase-auth call wrapper: a call with its name.
package com.google.android.gms.internal;

public final class NamedAuthCall<T> {
    final AuthCall<T> call;
    final String name;

    private NamedAuthCall(AuthCall<T> call, String name) {
        this.call = call;
        this.name = name;
    }

    public static <T> NamedAuthCall<T> of(AuthCall<T> call, String name) {
        return new NamedAuthCall<T>(call, name);
    }
}
