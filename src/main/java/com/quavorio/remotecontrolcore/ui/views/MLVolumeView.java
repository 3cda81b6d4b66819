/*
 * Turns a round knob into a volume control. It draws a knob bitmap in the center, with a
 * 270-degree arc around it that is in the active color from 135 degrees up to the current volume
 * and dim for the rest. Dragging a finger around the center changes the volume by one step for
 * each big enough turn and keeps it between 0 and max. Each new value goes to the optional value
 * TextView, and the listener hears it at most once per SEND_INTERVAL_MS; the final value is
 * reported on release. While a touch lasts, the optional layout view is hidden and the value view
 * is shown, and a handler message restores them 800 ms after the touch ends. setVolume does
 * nothing during a touch, so values pushed in from outside cannot override the finger.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.remote.AppContext;
import app.remote.R;
import app.util.DebugLog;
import app.util.DisplayUtils;

public class MLVolumeView extends View {
    /**
     * Smallest gap in milliseconds between two onVolumeMove calls. Steps that fall inside the gap
     * still change the volume and its text but are not reported until a later step or the release.
     */
    public final static int SEND_INTERVAL_MS  = 300;
    /**
     * Both radii are recomputed in onMeasure and again in each onDraw from the knob bitmap's
     * width. The touch code reads knobRadius as set by the last of those calls.
     */
    private float arcRadius                   = 0;
    private float knobRadius                  = 0;
    /**
     * Angle in degrees (0 to 360, clockwise from 3 o'clock) at which the last step was taken. It
     * only moves forward when a step is applied, so many small drags add up until their sum
     * reaches the threshold.
     */
    private float lastAngle                   = 0;
    private float currentAngle                = 270;
    /**
     * Kept as a float so half steps show, for example as "50.5". It stays within 0..max while
     * dragging, but setVolume stores whatever it is given.
     */
    private float volume                      = 50;
    private float indicatorAngle              = 270;
    private int dimColor                      = Color.parseColor("#404040");
    private int activeColor                   = Color.parseColor("#357384");
    private float downX                       = 0;
    private float downY                       = 0;
    private boolean rotatable                 = true;
    /**
     * Top of the range and the divisor in both angle and volume conversions, so it must not be 0.
     */
    private int max                           = 99;
    private float step                        = 0.5f;
    /**
     * Together with step, this sets the turn needed for one step: degreesPerUnit * step degrees.
     */
    private float degreesPerUnit              = 40;
    private View layout;
    private TextView valueView;
    /**
     * Message 1 is posted 800 ms after a touch ends; it shows layout again and hides valueView only when
     * hideIndicator is set.
     */
    private Handler handler                   = new Handler() {
                                                  public void handleMessage(android.os.Message msg) {
                                                      super.handleMessage(msg);
                                                      if (msg.what == 1) {
                                                          if (null != layout) {
                                                              layout.setVisibility(VISIBLE);
                                                          }
                                                          if (null != valueView
                                                                  && isHideIndicator()) {
                                                              valueView.setVisibility(INVISIBLE);
                                                          }
                                                      }
                                                  };
                                              };
    private boolean hideIndicator             = true;
    private VolumeMoveListener moveListener;
    private long lastSendTime                 = 0;
    /**
     * True from a down event until up or cancel. setVolume checks it and returns early.
     */
    private boolean touching                  = false;

    public MLVolumeView(Context context) {
        super(context);
    }

    public MLVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MLVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MLVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public View getLayout() {
        return layout;
    }

    public TextView getTextView() {
        return valueView;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint circlePaint = new Paint();
        circlePaint.setColor(dimColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(DisplayUtils.dpToPx(AppContext.getContext(), 7));
        Paint activePaint = new Paint();
        activePaint.setColor(activeColor);
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.STROKE);
        activePaint.setStrokeWidth(DisplayUtils.dpToPx(AppContext.getContext(), 7));
        // The knob is drawn with its top-left corner at the center minus knobRadius, which centers
        // it. The translate that follows moves the origin to the center, so the arc rectangles can
        // run from -arcRadius to +arcRadius.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
        knobRadius = bitmap.getWidth() / 2;
        canvas.drawBitmap(bitmap, getWidth() / 2 - knobRadius, getHeight() / 2 - knobRadius, circlePaint);
        canvas.translate(getWidth() / 2, getHeight() / 2);
        // The arc runs 18 dp outside the knob's edge. onMeasure leaves another 7 dp for this 7 dp
        // stroke.
        arcRadius = knobRadius + DisplayUtils.dpToPx(AppContext.getContext(), 18);
        // With max 99 and volume 50, indicatorAngle is 50 * 270 / 99 + 135, about 271.4 degrees.
        indicatorAngle = volumeToAngle(volume);
        // The active sweep covers 135 up to indicatorAngle; the dim sweep covers the rest up to 405,
        // which is 135 plus a full 270.
        canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), 135, indicatorAngle - 135, false, activePaint);
        canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), indicatorAngle, 405 - indicatorAngle, false, circlePaint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = measureSize(500, widthMeasureSpec);
        int heightSize = measureSize(500, heightMeasureSpec);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
        knobRadius = bitmap.getWidth() / 2;
        arcRadius = knobRadius + DisplayUtils.dpToPx(AppContext.getContext(), 18);
        // The measured size is always square and depends only on the knob bitmap and density, not
        // on the spec sizes. For example, a 100 px knob at density 2 gives knobRadius 50 and
        // arcRadius 50 + 36 = 86, then (86 + 14) * 2 = 200 px.
        int actualSize = (int) (arcRadius + DisplayUtils.dpToPx(AppContext.getContext(), 7)) * 2;
        setMeasuredDimension(actualSize, actualSize);
    }

    /**
     * AT_MOST and EXACTLY both take the spec size; UNSPECIFIED keeps defaultSize.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode != MeasureSpec.UNSPECIFIED) {
            if (specMode == MeasureSpec.EXACTLY) {
                result = specSize;
            }
        }
        return result;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // When the knob is not rotatable, it returns false, so the touch is not consumed and no
        // visibility changes happen.
        if (!rotatable) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touching = true;
            if (null != layout) {
                layout.setVisibility(INVISIBLE);
            }
            if (null != valueView) {
                valueView.setVisibility(VISIBLE);
            }
            // Cancels a restore still pending from an earlier release, so the layout stays hidden
            // during the new touch.
            handler.removeMessages(1);
            // Taking the first angle from the down point means the first move is measured from
            // where the finger landed, not from an earlier gesture.
            lastAngle = angleAt(event.getX(), event.getY());
            downX = event.getX();
            downY = event.getY();
            // A down event outside the knob bitmap only notifies the listener; the touch is still
            // consumed, and dragging from there still changes the volume.
            if (distanceFromCenter(downX, downY) > knobRadius) {
                DebugLog.logInfo("volumeview", "touch out");
                if (moveListener != null) {
                    moveListener.onTouchOut();
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            touching = true;
            if (null != layout) {
                layout.setVisibility(INVISIBLE);
            }
            if (null != valueView) {
                valueView.setVisibility(VISIBLE);
            }
            // Example of the delta below: lastAngle 350 and currentAngle 10 give (10 - 350 + 540)
            // % 360 - 180 = 20. That is a positive, clockwise turn, so the volume goes up. The
            // +540 keeps the left operand positive, because currentAngle - lastAngle always lies
            // between -360 and 360.
            currentAngle = angleAt(event.getX(), event.getY());
            // The turn since the last step, taken the short way round (-180..180), so crossing
            // 3 o'clock, where the angle jumps between about 359 and 0, keeps its direction.
            float delta = (currentAngle - lastAngle + 540) % 360 - 180;
            // One step needs an angular move of at least degreesPerUnit * step, 40 * 0.5 = 20 degrees
            // with the defaults; each crossing adds or removes only one step however far the
            // finger moved.
            if (Math.abs(delta) >= degreesPerUnit * step) {
                DebugLog.logInfo("volumeview", "jia 1");
                // In screen coordinates angles grow clockwise, so a clockwise drag raises the
                // volume and a counter-clockwise drag lowers it.
                if (delta > 0) {
                    volume += step;
                } else {
                    volume -= step;
                }
                if (volume < 0) {
                    volume = 0;
                }
                if (volume > max) {
                    volume = max;
                }
                if (valueView != null) {
                    valueView.setText(volume + "");
                }
                if (moveListener != null) {
                    // Throttle: a step is sent only if SEND_INTERVAL_MS has passed since the last
                    // send. The release callback always sends the final value, so a step swallowed
                    // here still reaches the listener.
                    if (System.currentTimeMillis() - lastSendTime >= SEND_INTERVAL_MS) {
                        moveListener.onVolumeMove(volume);
                        lastSendTime = System.currentTimeMillis();
                    }
                }
                // lastAngle moves only after a step, so a turn below the threshold keeps building
                // from the same base angle.
                lastAngle = currentAngle;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touching = false;
            if (null != moveListener) {
                moveListener.onVolumeRelease(volume);
            }
            // Message 1 runs the restore in the handler above after 800 ms, unless a new down
            // event removes it first.
            handler.sendEmptyMessageDelayed(1, 800);
            break;
        }
        invalidate();
        return true;
    }

    private double distanceFromCenter(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2.0D) + Math.pow(y - getHeight() / 2, 2.0D));
    }

    private float angleAt(float x, float y) {
        return (float) computeAngle(getWidth() / 2, getHeight() / 2, x, y);
    }

    // Angle of (x, y) around the center in degrees, clockwise from 3 o'clock as drawArc measures it
    public double computeAngle(float centerX, float centerY, float x, float y) {
        // Screen y grows downward, so y is negated before atan2, and the result is then folded
        // into a clockwise 0..2π. Example: a point straight below the center gives atan2(-d, 0) =
        // -π/2, which becomes π/2, or 90 degrees. A point straight above gives π/2, which becomes
        // 2π - π/2, or 270 degrees.
        double tempAngle = Math.atan2(-(y - centerY), x - centerX);
        tempAngle = tempAngle < 0 ? Math.abs(tempAngle) : 2 * Math.PI - tempAngle;
        return Math.toDegrees(tempAngle);
    }

    // The volume arc spans 270 degrees starting at 135
    private float angleToVolume(float angle) {
        return ((angle - 135) * max) / 270;
    }

    private float volumeToAngle(float volume) {
        // Volume 0 maps to 135 and volume max maps to 405, the end of the arc drawn in onDraw.
        return (volume * 270) / max + 135;
    }

    public void setVolume(float volume) {
        // While a finger is on the knob, the incoming value is dropped rather than queued, so the
        // knob keeps the dragged value.
        if (this.touching) {
            return;
        }
        if (valueView != null) {
            valueView.setText(volume + "");
        }
        this.volume = volume;
        indicatorAngle = volumeToAngle(volume);
        DebugLog.logInfo("", "subwoofer receive data volume2 = " + volume);
        invalidate();
    }

    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }

    public boolean isHideIndicator() {
        return hideIndicator;
    }

    /**
     * The current volume is not re-clamped or redrawn here. The new max takes effect on the next
     * draw or drag step.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setLayout(View layout) {
        this.layout = layout;
    }

    public void setTextView(TextView valueView) {
        this.valueView = valueView;
    }

    /**
     * A non-rotatable knob is drawn at half opacity, and onTouchEvent then ignores all touches.
     */
    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
        if (rotatable) {
            setAlpha(1f);
        } else {
            setAlpha(0.5f);
        }
    }

    public void setOnMoveListener(VolumeMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * onVolumeMove is called for throttled steps during a drag, onVolumeRelease on up or cancel,
     * and onTouchOut when a touch starts outside the knob bitmap.
     */
    public interface VolumeMoveListener {

        void onVolumeMove(float volume);

        void onVolumeRelease(float volume);

        void onTouchOut();

    }

    public boolean isTouching() {
        return touching;
    }

}
