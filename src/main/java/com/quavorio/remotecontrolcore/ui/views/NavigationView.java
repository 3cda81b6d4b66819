/*
 * Draws a round direction pad: four 90-degree wedges (down, left, up, right) around a central OK
 * disc, with diagonal divider lines and an arrow bitmap in each wedge. A down event inside the
 * outer circle picks a section from its distance and angle to the center, paints that section in
 * the pressed color, marks the indicator view as selected, and reports the section to the listener
 * once. Up or cancel clears the highlight. onMeasure sizes the view from the knob bitmap, and
 * onDraw then resets both radii from the actual width. The radii used by touch hit-testing are
 * whichever set was computed last.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.remote.AppContext;
import app.remote.R;
import app.util.DebugLog;
import app.util.DisplayUtils;

public class NavigationView extends View {
    /**
     * Section codes passed to onNavClick. SECTION_NONE is never reported, because a down event
     * outside the pad skips the listener.
     */
    public final static int SECTION_NONE   = -1;
    public final static int SECTION_DOWN   = 0;
    public final static int SECTION_LEFT   = 1;
    public final static int SECTION_UP     = 2;
    public final static int SECTION_RIGHT  = 3;
    public final static int SECTION_OK     = 4;
    /**
     * Replaced first in onMeasure (knob bitmap size) and then in each onDraw (width / 5).
     */
    private float centerRadius             = 150;
    private float outerRadius              = (float) (centerRadius * 2.5);
    private int sideColor                  = Color.parseColor("#77787a");
    private int pressedColor               = Color.parseColor("#555659");
    private int centerColor                = Color.parseColor("#595e60");
    private int lineColor                  = Color.parseColor("#202123");
    private int ringColor                  = Color.parseColor("#434446");
    /**
     * Padding values in pixels from dp, taken in every constructor so that onMeasure can use them.
     */
    private int edgePadding;
    private int extraPadding;
    private int pressedSection             = SECTION_NONE;
    private boolean available              = true;
    private NavClickListener onNavClickListener;
    private View indicatorView;

    public NavigationView(Context context) {
        super(context);
        initDimens(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDimens(context);
    }

    private void initDimens(Context context) {
        edgePadding = DisplayUtils.dpToPx(context, 18);
        extraPadding = DisplayUtils.dpToPx(context, 7);
    }

    private double distanceFromCenter(float x, float y) {
        return Math.sqrt(Math.pow(x - getWidth() / 2, 2.0D) + Math.pow(y - getHeight() / 2, 2.0D));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // With width 200, centerRadius is 40 and outerRadius is 100, half the width, so the wedges
        // fill the view edge to edge.
        centerRadius = getWidth() / 5;
        outerRadius = (float) (centerRadius * 2.5);
        Paint sidePaint = new Paint();
        sidePaint.setAntiAlias(true);
        sidePaint.setColor(sideColor);
        Paint pressPaint = new Paint();
        pressPaint.setAntiAlias(true);
        pressPaint.setColor(pressedColor);
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        //down
        if (pressedSection == SECTION_DOWN) {
            // Each wedge starts at 45, 135, 225 or 315 degrees and sweeps 90 degrees, with
            // useCenter true so it is filled as a pie slice. These are the same ranges
            // onTouchEvent uses to pick a section.
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 45, 90, true, pressPaint);
        } else {
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 45, 90, true, sidePaint);
        }
        //left
        if (pressedSection == SECTION_LEFT) {
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 135, 90, true, pressPaint);
        } else {
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 135, 90, true, sidePaint);
        }
        //up
        if (pressedSection == SECTION_UP) {
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 225, 90, true, pressPaint);
        } else {
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 225, 90, true, sidePaint);
        }
        //right
        if (pressedSection == SECTION_RIGHT) {
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 315, 90, true, pressPaint);
        } else {
            canvas.drawArc(new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius), 315, 90, true, sidePaint);
        }
        // Turning the canvas 45 degrees makes the two axis-aligned lines fall on the diagonal
        // borders between wedges. The next rotate undoes this before the disc and arrows are
        // drawn.
        canvas.rotate(45, 0, 0);
        Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(AppContext.getContext(), 2));
        //vertical line
        canvas.drawLine(0, outerRadius, 0, -outerRadius, linePaint);
        //horizontal line
        canvas.drawLine(-outerRadius, 0, outerRadius, 0, linePaint);
        Paint okPaint = new Paint();
        okPaint.setAntiAlias(true);
        okPaint.setColor(centerColor);
        canvas.rotate(-45, 0, 0);
        if (pressedSection == SECTION_OK) {
            canvas.drawCircle(0, 0, centerRadius, pressPaint);
        } else {
            canvas.drawCircle(0, 0, centerRadius, okPaint);
        }
        Paint ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(5);
        canvas.drawCircle(0, 0, centerRadius, ringPaint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up_arrow);
        // Distance from the center to the bitmap's top edge. Adding half the bitmap height places
        // the arrow's center at the middle of the ring between centerRadius and outerRadius.
        float arrowDistance = centerRadius + (outerRadius - centerRadius) / 2 + bitmap.getHeight() / 2;
        for (int i = 0; i < 4; i++) {
            // The canvas turns 90 degrees before each arrow, so the single up-pointing bitmap ends
            // up in all four wedges, each pointing outward. After four turns the canvas is back at
            // a full 360.
            canvas.rotate(90);
            canvas.drawBitmap(bitmap, 0 - bitmap.getWidth() / 2, 0 - arrowDistance, okPaint);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = measureSize(500, widthMeasureSpec);
        int heightSize = measureSize(500, heightMeasureSpec);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
        centerRadius = bitmap.getWidth() / 2;
        outerRadius = centerRadius + edgePadding;
        // The size is square and ignores the spec sizes. For example, a 100 px knob at density 2
        // gives centerRadius 50 and outerRadius 50 + 36 = 86, then (86 + 14) * 2 = 200 px.
        int actualSize = (int) (outerRadius + extraPadding) * 2;
        setMeasuredDimension(actualSize, actualSize);
    }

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
        // When the pad is not available, it returns false, so the touch is left unconsumed and
        // nothing is highlighted.
        if (!available) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            float downX = event.getX();
            float downY = event.getY();
            double distance = distanceFromCenter(downX, downY);
            // A down event on or beyond the outer circle selects nothing, leaves the indicator
            // alone and does not call the listener.
            if (distance >= outerRadius) {
                DebugLog.logInfo("", "click out");
                pressedSection = SECTION_NONE;
            } else {
                if (null != indicatorView) {
                    indicatorView.setSelected(true);
                }
                // A down event exactly on centerRadius counts as OK. Only points strictly outside
                // it are sorted into a direction wedge.
                if (distance > centerRadius) {
                    double angle = angleAt(downX, downY);
                    DebugLog.logInfo("", "angle = " + angle);
                    // Angles grow clockwise with y pointing down, so 45..135 lies below the
                    // center. For example, a touch straight below the center gives 90 and selects
                    // down. Angles from 315 up to 360 and from 0 up to 45 fall to the final else
                    // and select right.
                    if (angle >= 45 && angle < 135) {
                        DebugLog.logInfo("", "click down");
                        pressedSection = SECTION_DOWN;
                    } else if (angle >= 135 && angle < 225) {
                        DebugLog.logInfo("", "click left");
                        pressedSection = SECTION_LEFT;
                    } else if (angle >= 225 && angle < 315) {
                        DebugLog.logInfo("", "click up");
                        pressedSection = SECTION_UP;
                    } else {
                        DebugLog.logInfo("", "click right");
                        pressedSection = SECTION_RIGHT;
                    }

                } else {
                    DebugLog.logInfo("", "click ok");
                    pressedSection = SECTION_OK;
                }
                // The listener hears the section only on the down event, including OK. Moves and
                // the release only change the highlight.
                if (null != onNavClickListener) {
                    onNavClickListener.onNavClick(pressedSection);
                }
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (null != indicatorView) {
                indicatorView.setSelected(false);
            }
            pressedSection = SECTION_NONE;
            break;
        }
        invalidate();
        return true;
    }

    private double angleAt(float x, float y) {
        return angleBetween(getWidth() / 2, getHeight() / 2, x, y);
    }

    // Angle of (x2, y2) around (x1, y1) in whole degrees, clockwise from 3 o'clock in screen coordinates
    public static int angleBetween(float x1, float y1, float x2, float y2) {
        // When x2 equals x1, the division gives infinity, or NaN at the exact center. The equality
        // branches below overwrite degrees in those cases, so the center itself returns 0.
        double radians = Math.atan(Math.abs(y2 - y1) / Math.abs(x2 - x1));
        double degrees = radians / Math.PI * 180;

        // Example: a point 10 px right of and 10 px below the center gives atan(1) = 45 degrees
        // and stays 45, which is the first angle of the down wedge.
        if (x2 > x1 && y2 > y1) {
            degrees = 0 + degrees;
        } else if (x2 < x1 && y2 > y1) {
            degrees = 180 - degrees;
        } else if (x2 < x1 && y2 < y1) {
            degrees = 180 + degrees;
        } else if (x2 > x1 && y2 < y1) {
            degrees = 360 - degrees;
        } else if (x2 == x1 && y2 < y1) {
            degrees = 270;
        } else if (x2 == x1 && y2 > y1) {
            degrees = 90;
        } else if (x2 >= x1 && y2 == y1) {
            degrees = 0;
        } else if (x2 <= x1 && y2 == y1) {
            degrees = 180;
        }
        // The cast drops the fraction, so 89.9 becomes 89. Section borders are therefore checked
        // on whole degrees.
        return (int) degrees;
    }

    /**
     * An unavailable pad is drawn at half opacity and ignores touches.
     */
    public void setAvailable(boolean available) {
        this.available = available;
        if (available) {
            setAlpha(1f);
        } else {
            setAlpha(0.5f);
        }
    }

    public void setOnNavClickListener(NavClickListener onNavClickListener) {
        this.onNavClickListener = onNavClickListener;
    }

    public interface NavClickListener {

        void onNavClick(int section);

    }

    public void setIndicatorView(View indicatorView) {
        this.indicatorView = indicatorView;
    }

}
