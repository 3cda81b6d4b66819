/*
 * Subclasses TextView without changing its behaviour, forwarding each of the four standard
 * constructors straight to the superclass, so it can stand wherever a plain TextView is used.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class HarmanTextView extends TextView {

    public HarmanTextView(Context context) {
        super(context);
    }

    public HarmanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HarmanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HarmanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
