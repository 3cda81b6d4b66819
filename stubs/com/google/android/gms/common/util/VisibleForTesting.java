// Stand-in for the play-services marker of members widened for tests.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
