/*
 * Draws a horizontal slider for a signed range that is symmetric about zero (±10, ±12 or ±20,
 * picked by the data_type attribute) and reports the value a drag lands on. getXFromValue and
 * getValueFromX map between pixels and tenths of a unit. The fields currentX (thumb position) and
 * currentValue are shared by onDraw, onTouchEvent, setProgress and onSizeChanged. A press near the
 * thumb starts a drag, each move snaps the value to half-unit steps and notifies the listener, and
 * release hides the value bubble through hideHandler. setProgress sets the value from outside but
 * is ignored while a touch gesture is in progress.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.remote.R;
import app.util.DebugLog;
import app.util.DisplayUtils;

public class HarmanSeekBar extends View {

    // 二分之一梯度
    private static final double HALF_STEP = 0.5;

    private static final double DEFAULT_MAX_VALUE = 10.0;

    // 滑动条的高度，底部遮罩的高度
    private int barHeight;
    // 滑块的高度
    private int thumbHeight;

    // 滑块线宽
    private int thumbStrokeWidth;

    // 轨道画笔的线宽
    private int lineWidth;

    /**
     * Value in display units (4.0, not 40), kept within minValue..maxValue. Drags store multiples
     * of 0.5, while setProgress stores the clamped value as given.
     */
    private double currentValue;

    // 灵敏度（--单击该View,该View响应事件的范围）
    private int touchRadius;

    // 下标文字的大小
    private static final int TEXT_SIZE_SP = 16;

    /**
     * Message code posted to hideHandler to clear the value bubble.
     */
    private static final int HIDE_WHAT = 2018;

    /**
     * Default data type: range ±10 and a "db" suffix on the shown value.
     */
    private static final int DATA_TYPE_DB = 0;

    // 滑杆箭头大小
    private int arrowSize;

    // 下标高亮的宽度
    private int highlightWidth;

    // 下标与滑杆的距离
    private int labelGap;

    /**
     * Range bounds in display units. initAttributes overwrites both from dataType, and every case
     * keeps them symmetric about zero; setProgress clamps negatives with -maxValue.
     */
    private double maxValue = 10;

    private double minValue = -10;

    /**
     * Track length in pixels (view width minus both insets). It is 0 until the view is laid out
     * and is recomputed in onDraw, onSizeChanged and setProgress.
     */
    private int trackWidth = 0;

    private int trackColor = Color.parseColor("#404040");

    private int activeColor = Color.parseColor("#357384");

    /**
     * Thumb x in pixels, relative to offsetX. This initializer runs while arrowSize is still 0, so
     * the thumb starts at 0.0 until onSizeChanged or setProgress places it.
     */
    private double currentX = arrowSize / 2.0;

    /**
     * Vertical inset added to every drawn and hit-tested y coordinate.
     */
    private int offsetY = 0;

    /**
     * Horizontal inset added to every drawn x coordinate and subtracted from the width to get
     * trackWidth.
     */
    private int offsetX = 0;

    /**
     * True only when the current gesture began within touchRadius of the thumb; ACTION_MOVE does
     * nothing otherwise.
     */
    private boolean pressedInArea = false;

    /**
     * Controls whether onDraw paints the highlight box, the value text and the arrow.
     */
    private boolean showValue = false;

    /**
     * Set on any ACTION_DOWN or ACTION_MOVE and cleared on UP, CANCEL or OUTSIDE; setProgress
     * checks it.
     */
    private boolean isMoving = false;

    /**
     * When false, draw greys the view and onTouchEvent ignores input.
     */
    private boolean isSeekable = true;

    private int dataType = DATA_TYPE_DB;

    private OnSeekListener seekListener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view. Clearing showValue here is what hides the bubble after a gesture ends.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE_WHAT) {
                showValue = false;
                invalidate();
            }
        }
    };

    public HarmanSeekBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public HarmanSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HarmanSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads the optional data_type attribute, picks the range from it and converts the fixed dp
     * sizes to pixels. Null attrs or a missing attribute leave DATA_TYPE_DB. Every constructor
     * runs this, so the sizes are ready before the first measure.
     */
    private void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HarmanSeekBar);
            boolean hasType = typedArray.hasValue(R.styleable.HarmanSeekBar_data_type);
            if (hasType) {
                dataType = typedArray.getInt(R.styleable.HarmanSeekBar_data_type, DATA_TYPE_DB);
                DebugLog.logInfo("HarmanSeekBar", "getDataType:" + dataType);
            }
            typedArray.recycle();
        }

        // Type 1 gives ±12 and type 2 gives ±20; any other value, including 0, gives ±10.
        switch (dataType) {
            case 1:
                maxValue = 12;
                minValue = -12;
                break;
            case 2:
                maxValue = 20;
                minValue = -20;
                break;
            default:
                maxValue = 10;
                minValue = -10;
                break;
        }

        lineWidth = DisplayUtils.dpToPx(context, 6);
        thumbStrokeWidth = DisplayUtils.dpToPx(context, 8);
        thumbHeight = DisplayUtils.dpToPx(context, 30);
        highlightWidth = DisplayUtils.dpToPx(context, 100);
        barHeight = DisplayUtils.dpToPx(context, 40);
        arrowSize = DisplayUtils.dpToPx(context, 20);
        labelGap = DisplayUtils.dpToPx(context, 25);
        touchRadius = DisplayUtils.dpToPx(context, 20);
    }

    // 获取Seekbar上每个db对应的X坐标
    private double getXFromValue(double progress) {
        // Takes the value in tenths and maps minValue*10..maxValue*10 linearly onto
        // arrowSize/2..trackWidth-arrowSize/2, leaving half an arrow at each end. Example with
        // ±10, trackWidth 500 and arrowSize 20: value 0 gives 100*480/200+10 = 250, and value 10
        // gives 490.
        return (progress - minValue * 10) * (trackWidth - arrowSize) / ((maxValue - minValue) * 10) + arrowSize / 2d;
    }


    // 通过currentX获取相应的db值
    private double getValueFromX(double currentX) {
        // Inverse of getXFromValue, returning tenths. With the same numbers, x 250 gives
        // 240*200/480-100 = 0.
        return (currentX - arrowSize / 2d) * ((maxValue - minValue) * 10) / (trackWidth - arrowSize) + minValue * 10;
    }

    // 获取滑杆箭头的Path
    private Path createArrowPath(double progress) {
        // Downward triangle, arrowSize wide, hanging from the bottom of the highlight box and
        // centred on the currentX field.
        Path path = new Path();
        path.moveTo((float) (offsetX + currentX - arrowSize / 2d), offsetY + barHeight);
        path.lineTo((float) (offsetX + currentX + arrowSize / 2d), offsetY + barHeight);
        path.lineTo((float) (offsetX + currentX), offsetY + barHeight + arrowSize);
        path.close();
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        // When seeking is disabled, the bar is drawn through a zero-saturation layer so it
        // appears grey.
        if (isSeekable) {
            super.draw(canvas);
            return;
        }
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every frame so the drawing follows the current width.
        trackWidth = getWidth() - 2 * offsetX;

        Paint trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(lineWidth);
        Paint activePaint = new Paint();
        activePaint.setColor(activeColor);
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setStrokeWidth(lineWidth);
        Paint thumbPaint = new Paint();
        thumbPaint.setColor(trackColor);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);
        Paint indicatorPaint = new Paint();
        indicatorPaint.setColor(activeColor);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        Paint textPaint = new Paint();
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), TEXT_SIZE_SP));
        textPaint.setColor(Color.WHITE);

        // The highlight box is highlightWidth wide and centred on the thumb, but pinned to the
        // track ends. With highlightWidth 100, a thumb at x 30 gives a box from 0 to 100 rather
        // than from -20 to 80.
        if (showValue) {
            Rect highlightRect = null;
            if (currentX <= highlightWidth / 2d) {
                highlightRect = new Rect(0 + offsetX, offsetY, highlightWidth + offsetX, barHeight + offsetY);
            } else if (currentX > highlightWidth / 2d && currentX < trackWidth - highlightWidth / 2d) {
                highlightRect = new Rect((int) (offsetX + currentX - highlightWidth / 2d), offsetY, (int) (offsetX + currentX + highlightWidth / 2d),  barHeight + offsetY);
            } else {
                highlightRect = new Rect(offsetX + trackWidth - highlightWidth, offsetY, offsetX + trackWidth, barHeight + offsetY);
            }
            canvas.drawRect(highlightRect, indicatorPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // Font top is negative and bottom is positive, so subtracting their average from the
            // box centre puts the middle of the text on that centre.
            int baseLineY = (int) (highlightRect.centerY() - top / 2 - bottom / 2);
            canvas.drawText(formatValue(), highlightRect.centerX(), baseLineY, textPaint);
            canvas.drawPath(createArrowPath(currentX), indicatorPaint);
        }
        // The track line sits below the box and arrow, at offsetY+barHeight+arrowSize+labelGap.
        // The part left of the thumb uses the active colour and the rest uses the track colour.
        canvas.drawLine(offsetX, offsetY + barHeight + arrowSize + labelGap,
                (float) (offsetX + currentX), offsetY + barHeight + arrowSize + labelGap, activePaint);
        canvas.drawLine((float) (offsetX + currentX),
                offsetY + barHeight + arrowSize + labelGap, offsetX + trackWidth,
                offsetY + barHeight + arrowSize + labelGap, trackPaint);
        // The thumb is a vertical stroke thumbHeight tall, centred on the track line.
        canvas.drawLine((float) (offsetX + currentX),
                (float) (offsetY + barHeight + arrowSize + labelGap - thumbHeight / 2d),
                (float) (offsetX + currentX),
                (float) (offsetY + barHeight + arrowSize + labelGap + thumbHeight / 2d),
                thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackWidth = w - 2 * offsetX;
        // Converts the stored value into a position once the width is known, so a value set before
        // layout ends up in place.
        currentX = getXFromValue(currentValue * 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width falls back to 500 px only for an UNSPECIFIED spec; see measureSize.
        int defaultWidth = 500;
        int width = measureSize(defaultWidth, widthMeasureSpec);
        // the height always follows the content, whatever the spec says
        int height = offsetY + barHeight + arrowSize + labelGap + thumbHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSeekable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Set on every press, even one that misses the thumb, so setProgress is
                    // blocked for the whole gesture.
                    isMoving = true;
                    float x = event.getX();
                    float y = event.getY();
                    double distance = distanceFromThumb(x, y);
                    // Only a press within touchRadius of the thumb centre on the track line starts
                    // a drag and shows the value.
                    if (distance > touchRadius) {
                        pressedInArea = false;
                        showValue = false;
                    } else {
                        pressedInArea = true;
                        showValue = true;
                        if (seekListener != null) {
                            seekListener.onSeekStart();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    isMoving = true;
                    if (pressedInArea) {
                        int currentX = (int) event.getX();
                        // Moves outside the usable span are dropped, leaving the thumb and the
                        // value where they were.
                        if (currentX < offsetX + arrowSize || currentX > offsetX + trackWidth) {
                            break;
                        }
                        // Converts the touch into a track-relative thumb position. Only the value
                        // below is snapped; the thumb follows the finger.
                        this.currentX = currentX - (offsetX + arrowSize / 2d);
                        double db = getValueFromX(this.currentX);
                        // Snaps away from zero in steps of 5 tenths (0.5 units), relying on Java's
                        // % keeping the sign of the dividend. db -37 gives remainder -2, so
                        // (-35-5)/10 = -4.0; db 37 gives (35+5)/10 = 4.0; anything from -2.5 to
                        // 2.5 gives 0. Results are then clamped to the range.
                        if (db < -2.5) {
                            double remainder = db % 5;
                            currentValue = (db - remainder - 5) / 10f;
                            if (currentValue < minValue) {
                                currentValue = minValue;
                            }
                        } else if (db > 2.5) {
                            double remainder = db % 5;
                            currentValue = (db - remainder + 5) / 10f;
                            if (currentValue > maxValue) {
                                currentValue = maxValue;
                            }
                        } else {
                            currentValue = 0;
                        }
                        DebugLog.logInfo("remote", "MotionEvent.ACTION_MOVE  currentX = " + this.currentX + " , db = " + db + " ， textValue = " + currentValue);
                        if (seekListener != null) {
                            seekListener.onSeekMoving(currentValue);
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isMoving = false;
                    // A zero delay still goes through the message queue, so the bubble disappears
                    // on a later handler pass.
                    hideHandler.sendEmptyMessageDelayed(HIDE_WHAT, 0);
                    // onSeekEnd fires on every release, including one whose press missed the
                    // thumb. The cancel branch below hides the bubble without notifying.
                    if (seekListener != null) {
                        seekListener.onSeekEnd(currentValue);
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    isMoving = false;
                    hideHandler.sendEmptyMessageDelayed(HIDE_WHAT, 0);
                    break;
            }
        }
        // Consumes every event, even when not seekable, so this view stays the target for the rest
        // of each gesture.
        return true;
    }

    /**
     * Builds text such as "+4.0db" or "-2.5db". Zero gets no sign, and the "db" suffix is added
     * only for DATA_TYPE_DB.
     */
    private String formatValue() {
        StringBuilder stringBuilder = new StringBuilder();
        if (currentValue > 0) {
            stringBuilder.append("+");
        }
        stringBuilder.append(currentValue);
        if (dataType == DATA_TYPE_DB) {
            stringBuilder.append("db");
        }
        return stringBuilder.toString();
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    public void setProgress(double value) {
        // Values beyond the range are clamped to ±maxValue, so 15 becomes 10 in the default range.
        // Values inside the range are kept unsnapped.
        if (Math.abs(value) > maxValue) {
            if (value > 0) {
                value = maxValue;
            } else {
                value = -maxValue;
            }
        }
        DebugLog.logInfo("remote", "setProgress subwoofer = " + value + " , isMoving = " + isMoving);
        // While a drag is under way external updates are dropped so they do not pull the thumb
        // from under the finger; isMoving is cleared on ACTION_UP and ACTION_CANCEL.
        if (isMoving) {
            return;
        }
        currentValue = value;
        // Recomputes the width here because setProgress can run before the first onDraw; if the
        // view is not laid out yet the width is 0 and onSizeChanged computes the x again.
        trackWidth = getWidth() - 2 * offsetX;
        currentX = getXFromValue(value * 10);
        DebugLog.logInfo("remote", "getXFromDBValue value = " + value + " , currentX = " + currentX);
        DebugLog.logInfo("remote", "getDBValueFromX currentX = " + currentX + " , DBValue = " + getValueFromX(currentX));
        invalidate();
    }

    /**
     * Prints the remainder of a negative float divided by 5, which keeps the sign of the dividend
     * just as the ACTION_MOVE snapping uses.
     */
    public static void main(String[] args) {
        float x = -97.1f;
        System.out.println(x % 5.0);
    }

    /**
     * Straight-line distance in pixels from the touch to the thumb centre on the track line.
     */
    private double distanceFromThumb(float x, float y) {
        float dx = Math.abs((float) (x - offsetX - currentX));
        float dy = Math.abs(y - (offsetY + barHeight + arrowSize + labelGap));
        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    /**
     * EXACTLY and AT_MOST both take the spec size, so wrap_content fills the available width. Only
     * UNSPECIFIED falls back to defaultSize.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) { // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    /**
     * onSeekStart fires on a press near the thumb. Values passed to onSeekMoving and onSeekEnd are
     * in display units, such as 4.0, and are snapped during drags.
     */
    public interface OnSeekListener {

        void onSeekStart();

        void onSeekMoving(double db);

        void onSeekEnd(double db);
    }

    /**
     * Redraws so that draw switches between normal and greyed rendering; onTouchEvent reads the
     * flag on each event.
     */
    public void setSeekable(boolean isSeekable) {
        this.isSeekable = isSeekable;
        invalidate();
    }
}
