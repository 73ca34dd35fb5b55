// Stand-in for io.fabric.sdk.android.Fabric: with() keeps the kits it is given, in place of any
// given before.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    public static final List<Object> kits = new ArrayList<Object>();

    public static void with(Context context, Object... given) {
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
