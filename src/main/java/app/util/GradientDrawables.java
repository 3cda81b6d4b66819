/*
 * Builds a rectangle drawable that fades a single colour along a linear gradient. The gradient
 * runs from fully transparent to the colour's own alpha at the edge chosen by the gravity
 * argument.
 */
package app.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * class for dynamically create gradient drawables
 */
public class GradientDrawables {
	private GradientDrawables() {

	}

	public static Drawable createGradientDrawable(final int color,
			final int steps, final int direction) {
		// At least two stops are used, so realSteps - 1 below is never zero.
		final int realSteps = Math.max(steps, 2);

		final PaintDrawable result = new PaintDrawable();
		result.setShape(new RectShape());

		final int[] colors = new int[realSteps];

		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int a = Color.alpha(color);

		for (int i = 0; i < realSteps; i++) {
			// The alpha factor is k cubed, with k running from 0 to 1; three steps over alpha 255
			// give 0, 31 and 255, so the fade is steep near the opaque edge.
			float k = i * 1.0f / (realSteps - 1);
			float alpha = clamp(0.0f, 1.0f, (float) Math.pow(k, 3));
			colors[i] = Color.argb((int) (a * alpha), r, g, b);
		}

		float startX = 0;
		float startY = 0;
		float endX = 0;
		float endY = 0;

		// The gravity sets the opaque edge. LEFT puts the transparent stop at the right edge and
		// ends opaque at the left; RIGHT does the reverse, and TOP and BOTTOM do the same
		// vertically.
		switch (direction & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			startX = 1;
			endX = 0;
			break;
		case Gravity.RIGHT:
			startX = 0;
			endX = 1;
			break;
		case Gravity.NO_GRAVITY:
			// nop
			break;
		}

		switch (direction & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			startY = 1;
			endY = 0;
			break;
		case Gravity.BOTTOM:
			startY = 0;
			endY = 1;
			break;
		case Gravity.NO_GRAVITY:
			// nop
			break;
		}

		final float finalStartX = startX;
		final float finalStartY = startY;
		final float finalEndX = endX;
		final float finalEndY = endY;

		// The factory is called on each resize, so the 0..1 fractions are scaled to the current
		// pixel size; CLAMP repeats the end colours beyond the gradient line.
		result.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {

				return new LinearGradient(finalStartX * width, finalStartY
						* height, finalEndX * width, finalEndY * height, colors,
						null, Shader.TileMode.CLAMP);
			}
		});

		return result;
	}

	private static float clamp(float min, float max, float value) {
		return Math.max(min, Math.min(max, value));
	}
}
