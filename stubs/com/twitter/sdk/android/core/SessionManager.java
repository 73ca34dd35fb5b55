// Stand-in for com.twitter.sdk.android.core.SessionManager: holds the active session, in memory.
package com.twitter.sdk.android.core;

public class SessionManager<T extends m> {
    private T active;

    // getActiveSession
    public synchronized T c() {
        return active;
    }

    public synchronized void setActiveSession(T session) {
        active = session;
    }

    // clearActiveSession
    public synchronized void a() {
        active = null;
    }
}
