// Stand-in for io.fabric.sdk.android.Fabric (ProGuard name io.a.a.a.c): with() keeps the kits it is
// given, in place of any given before.
package io.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class c {
    public static final List<Object> kits = new ArrayList<Object>();

    // with(Context, Kit...)
    public static void a(Context context, Object... given) {
        kits.clear();
        kits.addAll(Arrays.asList(given));
    }

    // whether a kit of this class was given
    public static boolean has(Class<?> kit) {
        for (Object given : kits) {
            if (kit.isInstance(given)) {
                return true;
            }
        }
        return false;
    }
}
