/*
 * Paints a rounded panel behind the view's own drawing. It first fills it with a radial gradient
 * that runs from the light color at the top center to the dark color at its radius, and then
 * outlines it with a thin gray stroke. Both paints are built in onMeasure from the spec sizes, so
 * draw relies on a measure pass having run before the first frame. The corner radius is a fixed 25
 * px.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.remote.R;

public class TextureWindowLayout extends View {
    private int gradientLight, gradientDarkStart, gradientDarkEnd;
    /**
     * A raw pixel value, not converted from dp, so the corners look smaller on denser screens.
     */
    private int cornerRadius = 25;
    private Paint gradientPaint;
    private Paint borderPaint;

    public TextureWindowLayout(Context context) {
        this(context, null);
        initColors(context);
    }

    public TextureWindowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public TextureWindowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    public TextureWindowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initColors(context);
    }

    private void initColors(Context context) {
        gradientDarkStart = ContextCompat.getColor(context, R.color.colorWindowGradientDark);
        gradientLight = ContextCompat.getColor(context, R.color.colorWindowGradientLight);
        gradientDarkEnd = ContextCompat.getColor(context, R.color.colorWindowGradientDark);
    }

    @Override
    public void draw(Canvas c) {
        // The rectangle covers the canvas from its origin, and both the fill and the outline use
        // the same rounded corners.
        RectF rect = new RectF(0, 0, c.getWidth(), c.getHeight());
        c.drawRoundRect(rect, cornerRadius, cornerRadius, gradientPaint);
        c.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        // The panel is painted before View.draw, so the view's background and onDraw output appear
        // on top of it.
        super.draw(c);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // New paints are created on every measure pass, so the gradient always matches the latest
        // spec sizes.
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setDither(true);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorGray));

        // The radius is the smaller of half the width and the full height. For example, w 600 and
        // h 200 give 200, while w 300 and h 400 give 150. The gradient is centered at the top
        // middle, so it fades out across that distance.
        int radius = w / 2 > h ? h : w / 2;
        // With a zero radius (an unmeasured or empty size), no shader is set, and the fill uses
        // the Paint's default color.
        if (radius > 0) {
            Shader shader = new RadialGradient(w / 2, 0, radius, new int[]{
                    gradientLight, gradientDarkEnd
            }, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
            gradientPaint.setDither(true);
            gradientPaint.setShader(shader);
        }
    }
}
