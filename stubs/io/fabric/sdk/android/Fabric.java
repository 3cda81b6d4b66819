// Stand-in for the crash reporter's start-up call: starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Does nothing; the real call starts the given kits.
     */
    public static void with(Context context, Object kit) {
    }
}
