// Stand-in for a crash-report model class (DeviceData) that the vendored SessionEventData names as
// a field type; nothing reads or writes it.
package com.crashlytics.android.core.internal.models;

public final class DeviceData {
}
