/*
 * A TextView button that copies its press state onto an optional indicator view. The indicator is
 * selected on a down event and cleared on up, cancel or outside. The event is then passed on to
 * TextView's normal handling, so clicks and pressed states still work. Each draw also applies a
 * fixed background selector, centered gravity and white text.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.remote.R;

public class RemoteControlButton extends TextView {
    private View                indicatorView;

    public RemoteControlButton(Context context) {
        super(context);
    }

    public RemoteControlButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteControlButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteControlButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These style calls run on every draw, after super.onDraw, so they override any
        // background, gravity or text color set in layout XML.
        setBackgroundResource(R.drawable.standby_button_selector);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(this.getContext(),R.color.colorPureWhite));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != indicatorView) {
                    indicatorView.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                if (null != indicatorView) {
                    indicatorView.setSelected(false);
                }
                break;
        }
        // Returning the parent's result keeps normal click handling. The indicator code above only
        // adds a side effect and does not consume the event.
        return super.onTouchEvent(event);
    }

    public void setIndicatorView(View indicatorView) {
        this.indicatorView = indicatorView;
    }

}
