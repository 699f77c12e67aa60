/*
 * Draws a view into a new RGB_565 bitmap that has the view's width and the given height.
 */
package com.ixvoza.band2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewCapture {

	public static Bitmap capture(View src, int height) {
		Bitmap b = Bitmap.createBitmap(src.getWidth(), height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		src.draw(canvas);
		return b;
	}
}
