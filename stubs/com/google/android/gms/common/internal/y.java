// Stand-in for the play-services log gate: tells whether a tag's debug output (and values) may show.
package com.google.android.gms.common.internal;

import android.util.Log;

public class y {
    private final String tag;

    public y(String tag) {
        this.tag = tag;
    }

    /** The debug gate: true when the tag is loggable at DEBUG. */
    public boolean a() {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
