/*
 * Draws a round button from a bitmap, with an optional centered icon and title, plus a blurred
 * glow ring while pressed. Everything is offset by glowRadius pixels from the top and left so the
 * glow has room to spread. Touch down or move marks the view highlighted and touch up clears it,
 * each followed by a redraw. setIcon, setTitle and setHighLight only store their values and leave
 * redrawing to a later invalidate.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.remote.core.R;

public class IconButtonView extends View {
    /**
     * Title text sizes in pixels, for the pressed and normal states.
     */
    public static final int TEXT_SIZE_LARGE = 42;
    public static final int TEXT_SIZE_SMALL = 37;
    private Paint textPaint;
    private Paint glowPaint;
    private Bitmap icon = null;
    private String title = null;
    /**
     * Offset of the button bitmap from the view's top-left, and the blur width of the glow.
     */
    private int glowRadius = 75 ;
    private boolean highlighted = false;
    private Bitmap normalBitmap = null;
    private Bitmap highlightBitmap = null;
    private int glowColor = Color.parseColor("#357384");
    /**
     * Computed once in initView, with the small text size active, and reused for both sizes.
     */
    private int textBaseline = 0;
    public IconButtonView(Context context) {
        super(context);
        initView();
    }

    public IconButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IconButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Software rendering is used so the glow's blur mask filter is applied.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        glowPaint = new Paint();
        glowPaint.setColor(glowColor);
        glowPaint.setMaskFilter(new BlurMaskFilter(glowRadius,BlurMaskFilter.Blur.OUTER));

        // Both states decode the same resource, so only the glow and the text size tell them
        // apart.
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.button_selected);
        highlightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.button_selected);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(highlighted ? TEXT_SIZE_LARGE : TEXT_SIZE_SMALL);
        // With a 120px bitmap, fm.top of -30 and fm.bottom of 8, the baseline is 75 + 60 + 15 - 4
        // = 146. This puts the glyphs' vertical midpoint at the bitmap's center.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Baseline that centers the text vertically on the button bitmap
        textBaseline = (int) (glowRadius + highlightBitmap.getHeight() / 2 - fm.top / 2 - fm.bottom / 2);
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighLight(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring shares the bitmap's center and uses half its width as radius, so the outer blur
        // spreads beyond the button edge.
        if(highlighted)
            canvas.drawCircle(highlightBitmap.getWidth() / 2 + glowRadius,
                    highlightBitmap.getHeight() / 2 + glowRadius,
                    highlightBitmap.getWidth() / 2, glowPaint);

        if(highlighted) {
            // The text paint is reused for bitmaps, and its colour does not tint them.
            canvas.drawBitmap(highlightBitmap, glowRadius, glowRadius, textPaint);
        } else {
            canvas.drawBitmap(normalBitmap, glowRadius, glowRadius, textPaint);
        }

        if (icon != null) {
            if (highlighted) {
                // The icon is centered on the button: a 120px bitmap and a 48px icon give x = 60 -
                // 24 + 75 = 111.
                canvas.drawBitmap(icon,
                        highlightBitmap.getWidth() / 2 - icon.getWidth() / 2 + glowRadius,
                        highlightBitmap.getHeight() / 2 - icon.getHeight() / 2 + glowRadius,
                        textPaint);
            } else {
                canvas.drawBitmap(icon,
                        normalBitmap.getWidth() / 2 - icon.getWidth() / 2 + glowRadius,
                        normalBitmap.getHeight() / 2 - icon.getHeight() / 2 + glowRadius,
                        textPaint);
            }
        }
        if(title != null) {
            if (highlighted) {
                // The size is set on every draw because the shared paint keeps whichever size was
                // last used. The baseline stays the one computed for the small size.
                textPaint.setTextSize(TEXT_SIZE_LARGE);
                canvas.drawText(title, highlightBitmap.getWidth() / 2 + glowRadius, textBaseline, textPaint);
            } else {
                textPaint.setTextSize(TEXT_SIZE_SMALL);
                canvas.drawText(title, highlightBitmap.getWidth() / 2 + glowRadius, textBaseline, textPaint);
            }
        }

    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                highlighted = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                highlighted = false;
                invalidate();
                break;
        }
        // Returning true for every event keeps later MOVE and UP events coming here.
        return true;
    }

    public void setIcon(int resId) {
        // The icon is decoded at resource size and drawn without scaling.
        icon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setTitle(int resId) {
        title = getResources().getString(resId);
    }
}
