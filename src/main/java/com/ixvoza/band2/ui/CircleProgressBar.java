/*
 * Draws a circular progress indicator whose colours, sizes, max, progress, style and start angle
 * are read from XML attributes when the view is built. onDraw paints a filled background disk, a
 * track ring, an optional percentage label and then an arc or wedge whose sweep is proportional to
 * progress over max. setProgress clamps its input and schedules a redraw with postInvalidate, so
 * it may be called off the UI thread, and the max and progress accessors share the view's lock.
 * The other setters only store values, which show on the next draw.
 */
package com.ixvoza.band2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixvoza.band2.R;

public class CircleProgressBar extends View{
	private Paint paint = new Paint();
	private int max;
	private float roundWidth;
	private int circleProgressColor;
	private int circleColor;
	private float progress;
	private float textSize;
	private int textColor;
	/**
	 * 绘图模式
	 * 0空心,1实心
	 */
	private int style;
	/**
	 * 是否显示进度百分比
	 */
	private boolean showText;
	/**
	 * 绘图方向
	 * 0使用设置的起始角度,1圆弧以顶部为中心
	 */
	private int centered;
	/**
	 * 圆弧起始角度
	 */
	private float startAngle;
	/**
	 * 圆弧跨度
	 */
	private float sweepAngle;
	private int backgroundColor;
	
	public CircleProgressBar(Context context) {
		this(context,null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}	
	
	public CircleProgressBar(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		backgroundColor = typedArray.getColor(R.styleable.CircleProgressBar_backgroundColor, Color.TRANSPARENT);
		circleColor = typedArray.getColor(R.styleable.CircleProgressBar_cricleColor, 0xFFFF0000);
		circleProgressColor = typedArray.getColor(R.styleable.CircleProgressBar_cricleProgressColor, 0xFF00FF00);
		textColor = typedArray.getColor(R.styleable.CircleProgressBar_textColor, 0xFF00FF00);
		textSize = typedArray.getDimension(R.styleable.CircleProgressBar_textSize, 15);
		roundWidth = typedArray.getDimension(R.styleable.CircleProgressBar_roundWidth, 5);
		max = typedArray.getInteger(R.styleable.CircleProgressBar_max, 100);
		showText = typedArray.getBoolean(R.styleable.CircleProgressBar_showBrocessText, true);
		style = typedArray.getInt(R.styleable.CircleProgressBar_style, 0);
		centered = typedArray.getInt(R.styleable.CircleProgressBar_centreStyle, 0);
		progress = typedArray.getFloat(R.styleable.CircleProgressBar_progress, 0);
		startAngle = typedArray.getFloat(R.styleable.CircleProgressBar_startAngle, 0);
		typedArray.recycle();
	}

	public int getCircleColor() {
		return circleColor;
	}

	public int getCircleProgressColor() {
		return circleProgressColor;
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized float getProgress() {
		return progress;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre comes from the width alone and is used for both x and y; getWidth()/2 is
		// integer division, so a width of 101 gives 50.
		float circleCenter = getWidth()/2;
		// Taking half the stroke off keeps the ring inside the view: width 200 and roundWidth 10
		// give centre 100 and radius 95, so the stroke's outer edge reaches 100.
		float radius = circleCenter - roundWidth/2;
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawCircle(circleCenter, circleCenter, radius, paint);
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(circleCenter, circleCenter, radius, paint);
		Log.e("log", ""+circleCenter);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Truncates toward zero, so progress 33.7 of max 100 gives 33.
		int percent = (int) (progress/max*100);
		float textWidth = paint.measureText(percent+"%");
		//当进度不为0时,且设置显示进度值时绘制进度值
		if (showText&&percent!=0&&style==0) {
			// The x offset of half the measured width centres the label horizontally, and a
			// baseline half the text size below centre roughly centres it vertically; the label is
			// drawn only in hollow style.
			canvas.drawText(percent+"%", circleCenter-textWidth/2f, circleCenter+textSize/2f, paint);
		}
		// Round caps give the progress arc rounded ends; the track ring above was drawn before
		// this was set.
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(circleProgressColor);
		RectF rectF = new RectF(circleCenter-radius, circleCenter-radius, circleCenter+radius, circleCenter+radius);
		// Progress 25 of max 100 gives a 90 degree sweep.
		sweepAngle = 360*progress/max;
		//如果设置成环绕模式,则重新设置圆弧的起始角度
		if(centered==1){
			// Android measures angles clockwise from three o'clock, so 270 is the top; a 90 degree
			// sweep starts at 225 and ends at 315, centred on the top. This overwrites the field,
			// so the XML start angle is no longer used.
			startAngle = 270-sweepAngle/2;
		}
		switch (style) {
		case 0:
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
			break;
		case 1:
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress!=0) {
				// With useCenter true the arc closes through the centre into a filled wedge;
				// nothing is drawn at zero progress.
				canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * These setters only store the value and do not invalidate.
	 */
	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setCircleProgressColor(int circleProgressColor) {
		this.circleProgressColor = circleProgressColor;
	}

	/**
	 * Only negatives are rejected; progress already above a new, smaller max is kept and nothing
	 * is redrawn.
	 */
	public synchronized void setMax(int max) {
		if (max<0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * Negatives throw; values above max are clamped, so 130 with max 100 stores 100, and
	 * postInvalidate then queues a redraw.
	 */
	public synchronized void setProgress(float progress) {
		if (progress<0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress>max) {
			progress = max;
		}
		if (progress<=max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
