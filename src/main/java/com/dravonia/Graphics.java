package com.dravonia;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The canvas and paint PromoPage draws with. A new one starts with a canvas, since the draw loop
 * only locks the surface's canvas once canvas is non-null.
 */
public class Graphics {
	public Canvas canvas = new Canvas();
	public Paint paint = new Paint();

	public void setColor(int color) {
		paint.setColor(color);
	}
}
