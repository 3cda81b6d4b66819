/*
 * Draws a circular volume knob with a 270 degree arc gauge and turns drags around its centre into
 * integer volume steps. onTouchEvent converts each touch point to a screen-clockwise angle, moves
 * the volume by one unit each time the finger has turned 40 degrees since the last step, clamps it
 * to 0..maxVolume and reports through VolumeListener, throttled during the drag and once more on
 * release. While a touch is active, an optional value TextView replaces an optional layout view,
 * and a Handler message swaps them back 800 ms after release. setVolume pushes values in from
 * outside but is ignored during a touch.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.remote.AppContext;
import app.remote.core.R;
import app.util.DebugLog;
import app.util.DisplayUtils;

public class VolumeView extends View {
    /**
     * Minimum gap between onVolumeChanged calls during a drag.
     */
    public static final int SEND_INTERVAL_MS = 300;
    private float radius = 0;
    private float knobRadius = 0;

    private float lastAngle = 0;
    private float currentAngle = 270;
    private int volume = 50;
    private float indicatorAngle = 270;

    private int trackColor = Color.parseColor("#404040");
    private int progressColor = Color.parseColor("#357384");
    private float downX = 0;
    private float downY = 0;
    private boolean rotatable = true;
    private int maxVolume = 99;
    /**
     * Message 1 is the post-release restore: it shows the layout view again and, when
     * hideIndicator is set, hides the value text. ACTION_DOWN removes any pending copy, so a new
     * touch keeps the value visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (layoutView != null)
                    layoutView.setVisibility(VISIBLE);
                if (valueView != null && isHideIndicator())
                    valueView.setVisibility(INVISIBLE);
            }
        }
    };
    private boolean hideIndicator = true;
    private long lastSendTime = 0;
    private View layoutView;
    /**
     * True from touch-down or move until up or cancel; setVolume does nothing while it is set.
     */
    private boolean touching = false;
    private TextView valueView;

    public VolumeView(Context context) {
        super(context);
    }

    public View getLayout() {
        return layoutView;
    }

    public TextView getTextView() {
        return valueView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 标示绘图
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 画轨道
        Paint trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(DisplayUtils.dpToPx(AppContext.get(), 7f));

        Paint progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DisplayUtils.dpToPx(AppContext.get(), 7f));

        Bitmap knob = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
        // Integer half of the bitmap width, e.g. a 201 px knob gives 100.
        knobRadius = knob.getWidth() / 2;
        // Drawn before the translate, so the knob is centred in view coordinates.
        canvas.drawBitmap(knob, getWidth() / 2 - knobRadius, getHeight() / 2 - knobRadius, trackPaint);
        canvas.translate(getWidth() / 2, getHeight() / 2);
        // Arcs sit 18 dp outside the knob edge, the same radius that onMeasure uses.
        radius = knobRadius + DisplayUtils.dpToPx(AppContext.get(), 18f);
        indicatorAngle = volumeToAngle(volume);
        // Canvas angles start at 3 o'clock and grow clockwise, so the gauge runs from 135 (lower
        // left) to 405 (lower right). Progress covers 135..indicatorAngle and the track covers the
        // rest; at volume 0 the progress sweep is 0 and the track spans all 270 degrees.
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), 135f, indicatorAngle - 135f, false, progressPaint);
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), indicatorAngle, 405f - indicatorAngle, false, trackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(500, widthMeasureSpec);
        int height = measureSize(500, heightMeasureSpec);
        Bitmap knob = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
        knobRadius = knob.getWidth() / 2;
        radius = knobRadius + DisplayUtils.dpToPx(AppContext.get(), 18f);
        // The sizes from measureSize are overwritten, and the view becomes a square just wide
        // enough for the arc plus its 7 dp stroke: a 200 px knob at density 2 gives radius 100 +
        // 36 = 136 and side (int)(136 + 14) * 2 = 300 px.
        width = (int) (radius + DisplayUtils.dpToPx(AppContext.get(), 7f)) * 2;
        height = width;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent while the knob is disabled.
        if (!rotatable) {
            // 不可触摸
            return false;
        }
        // 处理滑动代码
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (layoutView != null)
                    layoutView.setVisibility(INVISIBLE);
                if (valueView != null)
                    valueView.setVisibility(VISIBLE);
                handler.removeMessages(1);
                // Seeds the step reference, so the first step needs a 40 degree turn away from the
                // touch-down point.
                lastAngle = angleAt(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                // 判断点击的位置距离圆心大于半径了认为是范围外了
                double distance = distanceFromCenter(downX, downY);
                // A touch beyond the knob edge is only reported; the gesture is still consumed,
                // and dragging from there still changes the volume.
                if (distance > knobRadius) {
                    DebugLog.logInfo("volumeview", "touch out");
                    if (moveListener != null)
                        moveListener.onTouchOutside();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                if (layoutView != null)
                    layoutView.setVisibility(INVISIBLE);
                if (valueView != null)
                    valueView.setVisibility(VISIBLE);
                currentAngle = angleAt(event.getX(), event.getY());
                // Compared against the angle at the last step rather than the touch-down angle, so
                // each 40 degree step restarts the count. Taken the short way round (-180..180), so
                // crossing the 0/360 boundary keeps the direction of the turn.
                float delta = (currentAngle - lastAngle + 540f) % 360f - 180f;
                // 触摸角度变化达到 40 度时音量加/减 1
                if (Math.abs(delta) >= 40f) {
                    DebugLog.logInfo("volumeview", "jia 1");
                    // Angles grow clockwise on screen (see angleBetween), so clockwise dragging
                    // raises the volume.
                    if (delta > 0) {
                        volume += 1;
                    } else {
                        volume -= 1;
                    }
                    if (volume < 0) {
                        volume = 0;
                    }
                    if (volume > maxVolume) {
                        volume = maxVolume;
                    }
                    if (valueView != null)
                        valueView.setText(volume + "");
                    // A step within 300 ms of the last send updates the text but not the listener;
                    // onVolumeReleased later delivers the final value.
                    if (moveListener != null && System.currentTimeMillis() - lastSendTime >= SEND_INTERVAL_MS) {
                        moveListener.onVolumeChanged(volume);
                        lastSendTime = System.currentTimeMillis();
                    }
                    // Moving the reference only when a step fires lets smaller turns add up, but
                    // one move event changes the volume by at most one unit, even after a jump of
                    // more than 40 degrees.
                    lastAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                if (moveListener != null)
                    moveListener.onVolumeReleased(volume);
                // Restores the layout view 800 ms later unless another touch-down removes the
                // message first.
                handler.sendEmptyMessageDelayed(1, 800);
                break;
        }
        // Redraws after every handled event, including events that did not change the volume.
        invalidate();
        return true;
    }

    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }

    public void setLayout(View layoutView) {
        this.layoutView = layoutView;
    }

    public void setMax(int max) {
        this.maxVolume = max;
    }

    private VolumeListener moveListener;

    public void setOnMoveListener(VolumeListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
        // A disabled knob is drawn at half opacity and ignores touches.
        if (this.rotatable) {
            setAlpha(1);
        } else {
            setAlpha(0.5f);
        }
    }

    public void setTextView(TextView valueView) {
        this.valueView = valueView;
    }

    public void setVolume(int volume) {
        // Drops outside updates during a drag so they do not fight the user's turn; the value is
        // not clamped to maxVolume here.
        if (touching)
            return;
        if (valueView != null)
            valueView.setText(volume + "");
        this.volume = volume;
        this.indicatorAngle = volumeToAngle(volume);
        DebugLog.logInfo("", "subwoofer receive data volume2 = " + volume);
        invalidate();
    }

    //点击的位置距离圆心的距离
    private double distanceFromCenter(float x, float y) {
        float px = getWidth() / 2;
        float py = getHeight() / 2;
        return Math.sqrt(Math.pow(x - px, 2) + Math.pow(y - py, 2));
    }

    public boolean isHideIndicator() {
        return hideIndicator;
    }

    private float angleAt(float x, float y) {
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        return (float) angleBetween(cx, cy, x, y);
    }

    /**
     * Returns degrees measured clockwise on screen from the positive x axis, in (0, 360]: a point
     * directly below the centre gives 90, one directly above gives 270, and one directly to the
     * right gives 360 rather than 0.
     */
    public double angleBetween(float cx, float cy, float px, float py) {
        double rad = Math.atan2(-(py - cy), px - cx);
        if (rad < 0) {
            rad = Math.abs(rad);
        } else {
            rad = (Math.PI * 2 - rad);
        }
        return Math.toDegrees(rad);
    }

    //音量转换成角度
    private float volumeToAngle(int volume) {
        float sweep = 270f;
        // Float division keeps the fraction, e.g. volume 50 of 99 gives 136.36 + 135 = 271.36
        // degrees; with maxVolume 0 the result is not a finite angle.
        float angle = sweep * volume / maxVolume;
        angle += 135;
        return angle;
    }

    public boolean isTouching() {
        return touching;
    }

    //角度转换成音量
    private int angleToVolume(float angle) {
        // Inverse of volumeToAngle, truncated toward zero: 270 degrees at max 99 gives (int) 49.5
        // = 49.
        return (int) ((angle - 135) * maxVolume / 270);
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED keeps the default, while AT_MOST and EXACTLY both take the spec size.
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * During a drag, onVolumeChanged fires at most once per SEND_INTERVAL_MS; onVolumeReleased
     * fires on each up or cancel, and onTouchOutside on a touch-down beyond the knob edge.
     */
    public interface VolumeListener {
        void onVolumeChanged(int vol);

        void onVolumeReleased(int vol);

        void onTouchOutside();
    }

}
