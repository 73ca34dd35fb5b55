/*
 * Public fields only, one instance per thread, with its frames in the nested FrameData array; no
 * constructor or check fills them, so unset fields keep Java defaults.
 */
package com.crashlytics.android.core.internal.models;

/**
 * Holds a thread's name, its importance and its stack frames.
 */
public final class ThreadData {
    public String name;
    public int importance;
    public FrameData[] frames;

    /**
     * One stack frame: its address, symbol, file, offset and importance.
     */
    public static final class FrameData {
        public long address;
        public String symbol;
        public String file;
        public long offset;
        public int importance;
    }
}
