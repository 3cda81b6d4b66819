/*
 * An ImageView button that copies its press state onto an optional indicator view. The indicator
 * is selected on a down event and cleared on up, cancel or outside, and the event is then passed
 * on to ImageView's normal handling. Each draw also applies a fixed background selector and the
 * CENTER scale type.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.remote.R;

public class RemoteControlOperatingImageView extends ImageView {
    private View                         indicatorView;

    public RemoteControlOperatingImageView(Context context) {
        super(context);
    }

    public RemoteControlOperatingImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteControlOperatingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteControlOperatingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both calls run on every draw, after the image has been drawn, so they override a
        // background or scale type set in layout XML.
        setBackgroundResource(R.drawable.standby_button_selector);
        setScaleType(ScaleType.CENTER);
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
        // The parent's result decides whether the event is consumed. The indicator toggle above is
        // only a side effect.
        return super.onTouchEvent(event);
    }

    public void setIndicatorView(View indicatorView) {
        this.indicatorView = indicatorView;
    }

}
