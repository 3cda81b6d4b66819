/*
 * Draws a round indicator: a filled disc with a stroked, shadowed rim, plus a radial glow while
 * the view is selected. onMeasure derives the radius from the larger measured side and builds the
 * glow gradient. setSelected records the state and asks for a redraw, and onDraw paints from those
 * values. The glow therefore needs a measure with a non-zero size before it can appear.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.remote.R;

public class LEDLightView extends View {

    private int viewWidth, viewHeight;

    /**
     * The glow stays the centre colour out to 60% of the radius, then fades to transparent at the
     * edge.
     */
    private float[] gradientStops = {0.6f, 1f};

    private int[] gradientColors;

    private int radius, borderWidth;

    private boolean selected;

    private Paint backgroundPaint, borderPaint, glowPaint;

    private RadialGradient gradient;

    public LEDLightView(Context context) {
        super(context);
        initPaints();
    }


    public LEDLightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LEDLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public LEDLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Resolves the colours from resources. The glow paint gets its shader later, in onMeasure.
     */
    private void initPaints() {
        gradientColors = new int[]{
                ContextCompat.getColor(getContext(), R.color.colorLedGradientColorCenter),
                ContextCompat.getColor(getContext(), R.color.colorTransparent)
        };
        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorLightGray));
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorGray));
        borderPaint.setShadowLayer(6f, 0, 6f, ContextCompat.getColor(getContext(), R.color.colorBlack));
        glowPaint = new Paint();
        glowPaint.setDither(true);
        glowPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 兼容软硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        // Every circle is centred at (radius, radius): the disc has half the radius, and the rim
        // sits a further borderWidth inward. For a 120×80 view: radius 60, borderWidth 10, disc
        // 30, rim 20, glow 60.
        canvas.drawCircle(radius, radius, radius - radius / 2, backgroundPaint);
        canvas.drawCircle(radius, radius, radius - radius / 2 - borderWidth, borderPaint);
        if (selected) {
            canvas.drawCircle(radius, radius, radius, glowPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the larger side, so on a non-square view the circle can extend past the shorter
        // side.
        radius = viewWidth > viewHeight ? (viewWidth / 2) : (viewHeight / 2);
        borderWidth = radius * 2 / 12;
        // RadialGradient rejects a radius that is not positive, so a zero-size measure keeps the
        // previous shader.
        if (radius > 0) {
            gradient = new RadialGradient(radius,
                    radius, radius, gradientColors, gradientStops, Shader.TileMode.CLAMP);
            glowPaint.setShader(gradient);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Kept alongside View's own selected state so that onDraw can read it.
        this.selected = selected;
        invalidate();
    }
}
