// Stand-in for com.twitter.sdk.android.core.SessionManager: holds the active session, in memory.
package com.twitter.sdk.android.core;

/**
 * A class here, while the real SessionManager is an interface.
 */
public class SessionManager<T extends Session> {
    private T active;

    public synchronized T getActiveSession() {
        return active;
    }

    public synchronized void setActiveSession(T session) {
        active = session;
    }

    public synchronized void clearActiveSession() {
        active = null;
    }
}
