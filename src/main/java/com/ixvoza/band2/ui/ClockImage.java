/*
 * Draws an analog clock from three bitmaps, a dial, an hour hand and a minute hand, decoded from
 * resources when the view is built. setLayoutParams sizes the view, sets the centre point and
 * wraps the bitmaps in BitmapDrawables, scaling them to a fixed width when one is given; onDraw
 * uses those drawables and that centre, so the layout params must be set before the first draw.
 * onDraw centres the dial, then rotates the canvas about the centre for each hand. setHour and
 * setMin store the time and request a redraw through postInvalidate.
 */
package com.ixvoza.band2.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoza.band2.R;

public class ClockImage extends View {
	private Bitmap dialBitmap;
	private Bitmap hourHandBitmap;
	private Bitmap minuteHandBitmap;
	private BitmapDrawable dialDrawable;
	private BitmapDrawable hourHandDrawable;
	private BitmapDrawable minuteHandDrawable;
	private int centerX;
	private int centerY;
	private int hour = 0;
	private int minute = 0;
	
	public ClockImage(Context context) {
		super(context);
		loadBitmaps(context);
	}

	public ClockImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		loadBitmaps(context);
	}

	public ClockImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClockImage);
		hour = typedArray.getInteger(R.styleable.ClockImage_clock_hour, 0);
		minute = typedArray.getInteger(R.styleable.ClockImage_clock_min, 0);
		typedArray.recycle();
		loadBitmaps(context);	
	}
	
	private void loadBitmaps(Context context){
		Resources res = context.getResources();
		dialBitmap = BitmapFactory.decodeResource(res, R.drawable.table);
		hourHandBitmap = BitmapFactory.decodeResource(res, R.drawable.hours);
		minuteHandBitmap = BitmapFactory.decodeResource(res, R.drawable.min);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Hour 30 degrees each plus half a degree per minute: 3:30 gives 90 + 15 = 105. The minute
		// hand moves 6 degrees per minute, so 15 gives 90.
		float hourHandRotation = hour * 30.0f + minute / 60.0f * 30.0f;
		float minuteHandRotation = minute * 6.0f;
		
		int iWidth = dialBitmap.getWidth();
		int iHeight = dialBitmap.getHeight();
		dialDrawable.setBounds(centerX- iWidth/2, centerY- iHeight/2, centerX+ iWidth/2, 
			centerY+ iHeight/2);
		dialDrawable.draw(canvas);
		
		iWidth = hourHandBitmap.getWidth();
		iHeight = hourHandBitmap.getHeight();
		// Saving and restoring keeps each rotation to its own hand.
		canvas.save();
		canvas.rotate(hourHandRotation, centerX, centerY);
		// 指针绕靠近尾部的轴心旋转
		int t = (int) (iHeight*31.0f/34.0f);
		int b = (int) (iHeight * 3.0f / 34.0f);
		
		hourHandDrawable.setBounds(centerX - iWidth / 2, centerY - t, centerX + iWidth / 2, centerY + b);
		hourHandDrawable.draw(canvas);
		canvas.restore();
		
		iWidth = minuteHandBitmap.getWidth();
		iHeight = minuteHandBitmap.getHeight();
		
		canvas.save();
		canvas.rotate(minuteHandRotation, centerX, centerY);
		// Same split for the minute hand in 37ths: a height of 74 gives 68 above and 6 below.
		t = (int) (iHeight*34.0f/37.0f);
		b = (int) (iHeight * 3.0f / 37.0f);
		minuteHandDrawable.setBounds(centerX - iWidth / 2, centerY - t, centerX + iWidth / 2, centerY + b);
		
		minuteHandDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * No range check; any int is turned into an angle.
	 */
	public synchronized void setHour(int hour) {
		this.hour = hour;
		postInvalidate();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// For a wrap or match width the view takes the dial's own size plus 2 pixels, with no
		// scaling; a 200x200 dial gives 202x202 and centre 101. The params object is changed in
		// place after it is passed to super.
		if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT
				|| params.width == ViewGroup.LayoutParams.MATCH_PARENT
				|| params.width == ViewGroup.LayoutParams.FILL_PARENT) {
			params.height = dialBitmap.getHeight() + 2;
			params.width = dialBitmap.getWidth() + 2;
			centerX = params.width / 2;
			centerY = params.height / 2;

			dialDrawable = new BitmapDrawable(dialBitmap);
			hourHandDrawable = new BitmapDrawable(hourHandBitmap);
			minuteHandDrawable = new BitmapDrawable(minuteHandBitmap);
		} else {
			// Each call scales the bitmaps as loaded, not those an earlier call scaled.
			loadBitmaps(getContext());
			// A wrap or match height takes the dial's shape at the fixed width.
			if (params.height < 0) {
				// Integer arithmetic: width 300 with a 200x100 dial gives height 150.
				params.height = params.width * dialBitmap.getHeight() / dialBitmap.getWidth();
			}
			centerX = params.width / 2;
			centerY = params.height / 2;

			// All three bitmaps share one factor fitted to the smaller side, which keeps the hands
			// proportional to the dial. For example, 300x400 params with a 200x200 dial give scale
			// 1.5.
			float scale;
			if (params.width > params.height) {
				scale = params.height * 1.0f
						/ dialBitmap.getHeight();
			} else {
				scale = params.width * 1.0f
						/ dialBitmap.getWidth();
			}
			// Scaled sizes are truncated to whole pixels.
			dialBitmap = Bitmap.createScaledBitmap(dialBitmap,
					(int) (dialBitmap.getWidth() * scale),
					(int) (dialBitmap.getHeight() * scale), true);
			hourHandBitmap = Bitmap
					.createScaledBitmap(hourHandBitmap,
							(int) (hourHandBitmap.getWidth() * scale),
							(int) (hourHandBitmap.getHeight() * scale),
							true);
			minuteHandBitmap = Bitmap.createScaledBitmap(
					minuteHandBitmap,
					(int) (minuteHandBitmap.getWidth() * scale),
					(int) (minuteHandBitmap.getHeight() * scale),
					true);

			dialDrawable = new BitmapDrawable(dialBitmap);
			hourHandDrawable = new BitmapDrawable(hourHandBitmap);
			minuteHandDrawable = new BitmapDrawable(minuteHandBitmap);
		}

	}

	/**
	 * Stores the minute unchecked and queues a redraw, so it may be called from a background
	 * thread.
	 */
	public synchronized void setMin(int min) {
		this.minute = min;
		postInvalidate();
	}

}
