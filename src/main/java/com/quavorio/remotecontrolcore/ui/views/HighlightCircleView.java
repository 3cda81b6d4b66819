/*
 * Draws a blurred glow ring while the view is pressed and nothing otherwise. It consumes every
 * touch event so the press stays with it. Touch handlers set the highlight flag and redraw;
 * setHighLight changes the flag without redrawing, so callers invalidate themselves.
 */
package com.quavorio.remotecontrolcore.ui.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HighlightCircleView extends View {
	private Paint textPaint ;
	private Paint glowPaint ;
	/**
	 * This value is the blur width and also the circle's center coordinates and radius, so the
	 * ring is centered at (75, 75).
	 */
	private int glowRadius = 75 ;
	private boolean highlighted = false;
	private int glowColor = Color.parseColor("#357384");
	
	public HighlightCircleView(Context context) {
		super(context);
		initPaints();
	}

	public HighlightCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public HighlightCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
	    
	    // Software rendering is used so the blur mask filter is applied when drawing.
	    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		glowPaint = new Paint();
		glowPaint.setColor(glowColor);
		// OUTER blur paints only the halo outside the circle's edge, leaving the interior empty.
		glowPaint.setMaskFilter( new BlurMaskFilter(glowRadius,BlurMaskFilter.Blur.OUTER));
		
		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			highlighted = true;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			highlighted = false;
			invalidate();
			break;
		}

		// Returning true for every action keeps the following MOVE and UP events coming to this
		// view.
		return true;
	}

	public void setHighLight(boolean highlighted) {
		this.highlighted = highlighted ;
	}

	public boolean isHighlighted() {
		return highlighted ;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (highlighted) {
			canvas.drawCircle(glowRadius, glowRadius, glowRadius, glowPaint);
		}
	}
}
