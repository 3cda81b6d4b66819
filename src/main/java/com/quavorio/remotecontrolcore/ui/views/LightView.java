/*
 * Draws a ring of fixed radius around the view centre with a small thumb circle on it. A press
 * moves the thumb to the point on the ring in the direction of the touch. onTouchEvent gets the
 * angle from computeAngle and converts it back into centre-relative thumbX and thumbY. onDraw
 * translates the canvas to the centre and draws both circles.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LightView extends View {

    /**
     * Text sizes in raw pixels for textPaint, chosen by useLargeText.
     */
    public static final int TEXT_SIZE_SMALL = 37;

    public static final int TEXT_SIZE_LARGE = 42;

    private Bitmap bitmap = null;

    private String label = null;

    private int radius = 300;

    private int dialRadius = 250;

    private int thumbRadius = 30;

    private boolean useLargeText = false;

    private Bitmap normalBitmap = null;

    private Bitmap pressedBitmap = null;

    private Paint circlePaint;

    private Paint textPaint;

    private int ringColor = Color.parseColor("#357384");

    // 拨动到的角度
    private int progressAngle = 0;

    private float thumbX = 0f;

    /**
     * Initialised after radius, so the thumb starts at -300: the top of the ring, since screen y
     * grows downward.
     */
    private float thumbY = -radius;

    public LightView(Context context) {
        super(context);
        initPaints();
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        circlePaint = new Paint();
        circlePaint.setColor(ringColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3f);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        // useLargeText is still false when the constructors call this, so the size is 37.
        textPaint.setTextSize(useLargeText ? TEXT_SIZE_LARGE : TEXT_SIZE_SMALL);
    }

    private double distanceFromCenter(float x, float y) {
        // getWidth()/2 is integer division done before the float subtraction, so a 601 px width
        // puts the centre at 300.
        float dx = x - getWidth()/2;
        float dy = y - getHeight()/2;
        return Math.sqrt(Math.pow(dx, 2)+Math.pow(dy, 2));
    }

    /**
     * Static and public, so it is shared by every instance and can be changed from outside.
     */
    public static int touchTolerance = 20;

    private boolean isNearRing(float x, float y) {
        double distance = distanceFromCenter(x, y);
        // True when the touch lies less than touchTolerance px from the ring on either side; for
        // example, 285 from the centre with radius 300 counts.
        if (Math.abs(distance-radius) < touchTolerance) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Later draws use centre-relative coordinates, matching thumbX and thumbY.
        canvas.translate(getWidth()/2,getHeight()/2);
        // draw highlight ring
        canvas.drawCircle(0, 0, radius, circlePaint);
        canvas.drawCircle(thumbX, thumbY, 20f, circlePaint);
        canvas.restore();
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only EXACTLY is honoured, so wrap_content gets 600 px in each direction.
        int width = measureSize(600, widthMeasureSpec);
        int height = measureSize(600, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int angleFromCenter(float x, float y) {
        return computeAngle(getWidth()/2, getHeight()/2, x, y);
    }

    /**
     * Angle of the point from the centre in degrees, from -180 to 180, truncated toward zero.
     * Because y grows downward, 90 is straight below the centre.
     */
    public int computeAngle(float centerX, float centerY, float x, float y) {
        // atan2 gives -180 to 180 degrees, so each side of the centre keeps its own angle.
        return (int) (Math.atan2(y - centerY, x - centerX) / Math.PI * 180);
    }

    private boolean isTouchValid(MotionEvent event) {
        // Accepts every event.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN moves the thumb; other actions are consumed and ignored.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchValid(event)) {
                    // A touch straight below the centre gives 90, so the thumb moves to (0, 300).
                    double angle = computeAngle(getWidth()/2, getHeight()/2,
                            event.getX(), event.getY());

                    thumbX = (float) (radius*Math.cos(angle*Math.PI/180));
                    thumbY = (float) (radius*Math.sin(angle*Math.PI/180));
                    System.out.println("angle = "+angle+ " , currentX = " + thumbX +", currentY = "+thumbY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Acute angle between the segment and the horizontal, from 0 to 90 degrees, because both
     * deltas are absolute. dx 0 gives dy/0 = infinity and so 90, while two equal points give NaN.
     */
    public double angleBetween(float x1, float y1, float x2, float y2) {
        float dx = Math.abs(x2 - x1);
        float dy = Math.abs(y2 - y1);
        return Math.atan(dy/dx)/Math.PI*180;
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) { // We were told how big to be
            result = specSize;
        }
        return result;
    }


}
