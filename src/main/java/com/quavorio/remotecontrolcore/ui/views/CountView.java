/*
 * A counter control drawn as a rounded box split into a minus half on the left and a plus half on
 * the right. Touching a half starts a Timer that steps the value by one at once, then every 600
 * ms, and after four ticks every 150 ms. Stepping continues until the finger lifts, leaves both
 * halves or the gesture is cancelled. Each step is posted to the handler, which keeps the value
 * within 0 to 99, reports it to the listener and dims the minus or plus sign at either end.
 * setValue sets the value from outside without notifying the listener.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.DebugLog;
import app.util.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountView extends View {

    private Paint linePaint;
    private Paint fillPaint;
    private Paint dimFillPaint;
    private Paint outlinePaint;

    /**
     * Static, so every instance shares these sizes; initPaints replaces them with dp-based sizes
     * on each construction, so the literals here are only initial values.
     */
    private static int barLength = 80;
    private static int gapSize = 30;
    private static int padding = 20;
    private static int cornerRadius = 8;

    public interface ValueChangedListener {
        void onValueChanged(int value);
    }

    /**
     * Milliseconds between the first repeats; repeatInterval is the period used after the fourth
     * tick.
     */
    private static final int longPressDelay = 600;
    private static final int repeatInterval = 150;
    /**
     * Width of the dead band on each side of the centre line; touches inside it hit neither half.
     */
    private static int touchSlop = 50;

    private int lineColor = Color.parseColor("#357384");
    /**
     * The line colour with partial alpha, used for pressed halves and dimmed signs.
     */
    private int fillColor = Color.parseColor("#77357384");

    private ValueChangedListener valueListener = null;

    private boolean plusEnabled = true;
    /**
     * Match the starting value 0: minus starts dimmed and plus starts lit.
     */
    private boolean minusEnabled = false;

    private boolean plusPressed = false;
    private boolean minusPressed = false;

    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Ticks since the current timer started; reaching 4 switches to the faster period.
     */
    private int repeatCount = 0;

    private static final int maxValue = 99;
    private static final int minValue = 0;

    private int value = 0;
    private int pressOffset = 0;

    /**
     * Bound to the thread that constructs the view, normally the main thread, so value changes and
     * listener calls run there instead of on the timer thread.
     */
    Handler handler = new Handler();

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public CountView(Context context) {
        super(context);
        initPaints();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Drawing is centred on the view. With the dp sizes, the box spans 66 dp either side
        // horizontally (22 + 2 × 22) and 18 dp either side vertically (22 / 2 + 7).
        canvas.translate(getWidth()/2, getHeight()/2);

        canvas.drawRoundRect(new RectF(-(barLength + gapSize * 2), -(barLength / 2 + padding),
                barLength + gapSize * 2, barLength / 2 + padding), cornerRadius, cornerRadius, linePaint);

        canvas.drawLine(0, -(barLength/2 + padding), 0, barLength/2 + padding, linePaint);

        // A pressed half is filled with the translucent colour; otherwise it is only outlined.
        if(minusPressed) {
            canvas.drawRect(-(barLength + gapSize * 2)+pressOffset, -(barLength / 2 + padding) +pressOffset,
                0-pressOffset, barLength / 2 + padding-pressOffset, fillPaint);
        } else {
            canvas.drawRect(-(barLength + gapSize * 2)+pressOffset, -(barLength / 2 + padding) +pressOffset,
                0 - pressOffset, barLength / 2 + padding - pressOffset, outlinePaint);
        }

        if(plusPressed) {
            canvas.drawRect(0+pressOffset, -(barLength / 2 + padding) +pressOffset,
                barLength + gapSize * 2-pressOffset, barLength / 2 + padding-pressOffset, fillPaint);
        } else {
            canvas.drawRect(0+pressOffset, -(barLength / 2 + padding) +pressOffset,
                barLength + gapSize * 2-pressOffset, barLength / 2 + padding-pressOffset, outlinePaint);
        }

        if(minusEnabled) {
            // The minus bar runs from -44 to -22 dp, centred in the left half; a disabled sign is
            // drawn with the translucent paint.
            canvas.drawLine(-(barLength+gapSize), 0, -gapSize,  0, linePaint);
        } else {
            canvas.drawLine(-(barLength+gapSize), 0, -gapSize,  0, dimFillPaint);
        }

        if(plusEnabled) {
            // The plus sign's bars cross 33 dp right of centre, the middle of the right half.
            canvas.drawLine(gapSize, 0, gapSize+barLength, 0, linePaint);
            canvas.drawLine(gapSize+barLength/2, -barLength/2, gapSize+barLength/2, barLength/2, linePaint);
        } else {
            canvas.drawLine(gapSize, 0, gapSize+barLength, 0, dimFillPaint);
            canvas.drawLine(gapSize+barLength/2, -barLength/2, gapSize+barLength/2, barLength/2, dimFillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Falls back to 600 px for either side whose spec is UNSPECIFIED.
        setMeasuredDimension(measureWidth(600, widthMeasureSpec), measureHeight(600, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // Returns true for every event, so the view keeps the whole gesture even when the touch
        // starts outside both halves.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.logInfo("count","ACTION_DOWN value = " + value);

                // A down in the dead band or outside the box starts nothing.
                if(isPlusArea(x,y)) {
                    plusPressed = true;
                    invalidate();
                    startRepeating(longPressDelay, true);
                } else if(isMinusArea(x,y)) {
                    minusPressed = true;
                    invalidate();
                    startRepeating(longPressDelay, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                DebugLog.logInfo("count","ACTION_UP value = " + value);

                plusPressed = false;
                minusPressed = false;
                invalidate();
                // Stops the repeat; the value keeps whatever the last step set.
                restartTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                DebugLog.logInfo("count","ACTION_MOVE value = " + value);
                // Leaving both halves ends the repeat, but sliding from one half into the other
                // keeps stepping in the original direction.
                if(isMinusArea(x,y) == false && isPlusArea(x,y) == false){
                    plusPressed = false;
                    minusPressed = false;
                    invalidate();
                    restartTimer();
                }

                break;
            case MotionEvent.ACTION_OUTSIDE:
                DebugLog.logInfo("count","ACTION_OUTSIDE value = " + value);
                break;
            default:
                break;
        }
        return true;
    }

    public void setValue(int value) {
        // Sets the value and the sign states without clamping, invalidating or calling the
        // listener. For example, 99 dims plus and lights minus, and 0 does the reverse.
        this.value = value;
        if (value == minValue) {
            minusEnabled = false;
        } else {
            minusEnabled = true;
        }
        if (value == maxValue) {
            plusEnabled = false;
        } else {
            plusEnabled = true;
        }
    }

    public ValueChangedListener getValueChangedListener() {
        return valueListener;
    }

    public void setValueChangedListener(ValueChangedListener valueListener) {
        this.valueListener = valueListener;
    }

    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST: // wrap_content
                // With the dp sizes, wrap_content gives 2 × 22 + 4 × 22 = 132 dp, exactly the
                // drawn box, whatever limit the parent gives.
                result = barLength*2+gapSize*4;
                break;

            case MeasureSpec.UNSPECIFIED: // ignored
                break;

            case MeasureSpec.EXACTLY: //match_parent
                result = specSize;
                break;
        }

        return result;
    }

    private void hidePlus() {
        plusEnabled = false;
        invalidate();
    }

    private void showMinus() {
        minusEnabled = true;
        invalidate();
    }

    private void showPlus() {
        plusEnabled = true;
        invalidate();
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);

        outlinePaint = new Paint();
        outlinePaint.setColor(lineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(0);

        dimFillPaint = new Paint();
        dimFillPaint.setColor(fillColor);
        dimFillPaint.setStyle(Paint.Style.FILL);
        dimFillPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));


        // Overwrites the shared static sizes, so all CountViews use the values from the most
        // recent one built.
        barLength = DisplayUtils.dpToPx(getContext(), 22);
        gapSize = DisplayUtils.dpToPx(getContext(), 22);
        padding = DisplayUtils.dpToPx(getContext(), 7);
        cornerRadius = DisplayUtils.dpToPx(getContext(), 5);
        touchSlop = DisplayUtils.dpToPx(getContext(), 20);

    }

    private void hideMinus() {
        minusEnabled = false;
        invalidate();
    }

    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST: // wrap_content
                // wrap_content height is 22 + 2 × 7 = 36 dp, the drawn box height.
                result = barLength + padding * 2;
                break;

            case MeasureSpec.UNSPECIFIED: // ignored
                break;

            case MeasureSpec.EXACTLY: //match_parent
                result = specSize;
                break;
        }

        return result;
    }

    private boolean isPlusArea(final float x, final float y) {
        // Touch coordinates are relative to the view, so the centre is half the width. The plus
        // area runs from touchSlop past the centre to the box's right edge and covers the box
        // height.
        final int left = (getWidth()/2);
        final int right = getWidth()/2+gapSize*2+barLength;
        final int top = getHeight()/2-barLength/2-padding;
        final int bottom = getHeight()/2+barLength/2+padding;
        return (x >= left + touchSlop && x < right && y >= top && y <= bottom);
    }

    private boolean isMinusArea(final float x, final float y) {
        final int left = getWidth()/2-gapSize*2-barLength;
        final int right = (getWidth()/2);
        final int top = getHeight()/2-barLength/2-padding;
        final int bottom = getHeight()/2+barLength/2+padding;
        return (x >= left && x <= right - touchSlop && y >= top && y <= bottom);
    }

    /**
     * Cancels any running task and timer and leaves a new idle Timer, so stepping stops until the
     * next press.
     */
    private void restartTimer() {
        if(timerTask != null) {
            timerTask.cancel();
        }
        if(timer!= null) {
            timer.cancel();
        }
        timer = new Timer();
    }

    private void startRepeating(final int interval, final boolean increase) {
        // A cancelled Timer cannot schedule again, so a new one is built each time.
        repeatCount = 0;
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread. Without a listener nothing steps and repeatCount never
                // advances, so the period never changes.
                if(valueListener != null) {
                    if(increase) {
                        // Range is checked on the timer thread before posting, and again in the
                        // post, which increments.
                        if(value < maxValue) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Rechecked here because several posts may queue before the
                                    // first one runs.
                                    if(value >= maxValue) {
                                        return;
                                    }
                                    value += 1;
                                    valueListener.onValueChanged(value);
                                    // Stepping up from 0 to 1 relights minus; reaching 99 dims
                                    // plus.
                                    if(value == 1) {
                                        showMinus();
                                    }
                                    if(value == maxValue) {
                                        hidePlus();
                                    }
                                }
                            });
                        }
                    } else {
                        if(value > minValue) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(value <= minValue) {
                                        return;
                                    }
                                    value -= 1;
                                    valueListener.onValueChanged(value);
                                    // Stepping down from 99 to 98 relights plus; reaching 0 dims
                                    // minus.
                                    if(value == maxValue - 1) {
                                        showPlus();
                                    }
                                    if(value == minValue) {
                                        hideMinus();
                                    }
                                }
                            });
                        }
                    }

                    // after four steps, keep repeating at the faster interval
                    repeatCount++;
                    // Counted on every tick, including ticks at a bound that post nothing. For
                    // example, a press ticks at 0, 600, 1200 and 1800 ms, and the fourth tick
                    // rebuilds the timer at 150 ms, whose first tick is immediate.
                    if(repeatCount == 4) {
                        // Cancelling the timer from inside its own task lets this run finish and
                        // stops further runs. startRepeating then resets repeatCount to 0, so a
                        // rebuild follows every fourth 150 ms tick.
                        restartTimer();
                        startRepeating(repeatInterval, increase);
                    }
                }
            }
        };
        // Delay 0 makes the first step happen as soon as the finger goes down.
        timer.schedule(timerTask, 0, interval);

    }
}
