/*
 * Public fields only, with a timestamp beside the grouped parts; nothing here fills or checks
 * them, so unset arrays and objects stay null.
 */
package com.crashlytics.android.core.internal.models;

/**
 * Plain holder that groups a signal, the threads, the binary images, the custom attributes and
 * the device data.
 */
public final class SessionEventData {
    public long timestamp;
    public SignalData signal;
    public ThreadData[] threads;
    public BinaryImageData[] binaryImages;
    public CustomAttributeData[] customAttributes;
    public DeviceData deviceData;
}
