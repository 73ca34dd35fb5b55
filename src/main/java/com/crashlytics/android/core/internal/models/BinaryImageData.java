/*
 * Four public fields with no behaviour; SessionEventData keeps an array of these.
 */
package com.crashlytics.android.core.internal.models;

/**
 * Plain mutable holder of a binary image's base address, size, path and id.
 */
public final class BinaryImageData {
    public long baseAddress;
    public long size;
    public String path;
    public String id;
}
