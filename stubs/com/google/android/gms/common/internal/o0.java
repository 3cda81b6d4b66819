// Stand-in for the play-services precondition helper: refuses an empty text.
package com.google.android.gms.common.internal;

public final class o0 {
    private o0() {
    }

    /** Returns the text, or throws IllegalArgumentException with the given message when it is null or empty. */
    public static String a(String text, Object errorMessage) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return text;
    }
}
