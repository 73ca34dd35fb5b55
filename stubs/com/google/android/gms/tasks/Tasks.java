// Stand-in for com.google.android.gms.tasks.Tasks: makes finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        return new Task<T>(null, exception);
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }
}
