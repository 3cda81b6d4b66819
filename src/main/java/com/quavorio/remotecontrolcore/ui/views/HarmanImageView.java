/*
 * An ImageView that tints its image with a normal colour and, if one is configured, with a pressed
 * colour while it is touched. Both colours come from the filter_color and pressed_color XML
 * attributes, and the normal one can also be set in code. -1 marks a colour as unset, so opaque
 * white, whose int value is also -1, counts as no colour. Touch handling swaps between the two
 * tints, and onDraw reapplies the normal tint.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.remote.R;
import app.util.DebugLog;

public class HarmanImageView extends ImageView {

    private static final String TAG = HarmanImageView.class.getSimpleName();

    private int filterColor = -1;
    private int pressedColor = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filterColor != -1){
            setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a pressed colour, touches go to ImageView. With one, the tint follows the touch and
        // ImageView still gets each event, so click listeners fire; the gesture is kept either way.
        if (pressedColor != -1)
        switch (event.getAction()) {
            // Down and move both clear the current filter and apply the pressed colour.
            case MotionEvent.ACTION_DOWN:
                DebugLog.logInfo(TAG, "pressed............");
                clearColorFilter();
                setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_MOVE:
                DebugLog.logInfo(TAG, "pressed............");
                clearColorFilter();
                setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.logInfo(TAG, "up............");
                // Releasing or cancelling restores the normal filter, or none when there is none.
                clearColorFilter();
                if (filterColor != -1){
                    setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                DebugLog.logInfo(TAG, "up............");
                clearColorFilter();
                if (filterColor != -1){
                    setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
                }
                break;
            default:
                break;
        }
        // With a pressed colour the view claims the event even when ImageView would not, so it
        // keeps receiving the gesture's later events.
        return super.onTouchEvent(event) || pressedColor != -1;
    }

    /**
     * Code-only constructor: no attributes are read, so both colours stay -1 until setFilterColor
     * or setFilterColorResource is called.
     */
    public HarmanImageView(Context context) {
        super(context);
    }

    public HarmanImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HarmanImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        
    }

    public HarmanImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        
    }

    public void setFilterColor(int color){
        // Applies at once; pressedColor has no setter and can come only from XML.
        filterColor = color;
        setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
    }

    public void setFilterColorResource(int id){
        // Resolves the colour resource through ContextCompat against this view's context before
        // applying it.
        filterColor = ContextCompat.getColor(getContext(), id);
        setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HarmanImageView);
        // Attributes missing from the XML fall back to -1, which leaves that colour unset; the
        // TypedArray is recycled once both are read.
        filterColor = ta.getInt(R.styleable.HarmanImageView_filter_color, -1);
        pressedColor = ta.getInt(R.styleable.HarmanImageView_pressed_color, -1);
        DebugLog.logInfo(TAG, "fetched mFilterColor: " + filterColor);
        ta.recycle();
    }
}
