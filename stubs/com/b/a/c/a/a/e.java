// Stand-in for a crash-report model class (SignalData) that the vendored holder d names as a field type;
// nothing reads or writes it.
package com.b.a.c.a.a;

public final class e {
}
