/*
 * Integer IDs of the app's custom view attributes, all of the form 0x7f01xxxx. R$styleable groups
 * these same IDs into arrays and names their positions with index constants, so a view reads each
 * attribute by index from the TypedArray it obtains.
 */
package com.ixvoza.band2;

public final class R$attr {
	/**
	 * abstractWheelViewStyle is 0x7f01000b. It falls between WheelHorizontalView's single entry
	 * 0x7f01000a and PullToRefresh's first entry 0x7f01000c, and no R$styleable array lists it.
	 */
	public static final int abstractWheelViewStyle = 2130771979;
	/**
	 * border_width (0x7f010013) and border_color (0x7f010014) are the two entries of
	 * R$styleable.CircleImageView, at indexes 0 and 1.
	 */
	public static final int border_color = 2130771988;
	public static final int border_width = 2130771987;
	public static final int circleCenterColor = 2130771989;
	public static final int circleColor = 2130771990;
	public static final int circleProgressColor = 2130771991;
	public static final int circleWidth = 2130771992;
	/**
	 * clockHour and clockMin (0x7f01002d, 0x7f01002e) are the two entries of
	 * R$styleable.ClockImage, at indexes 0 and 1.
	 */
	public static final int clockHour = 2130772013;
	public static final int clockMin = 2130772014;
	public static final int isAllVisible = 2130771969;
	public static final int isCyclic = 2130771976;
	public static final int itemOffsetPercent = 2130771970;
	public static final int itemsDimmedAlpha = 2130771975;
	public static final int itemsPadding = 2130771971;
	/**
	 * max is 0x7f01001b, the seventh entry of R$styleable.CircleProgressBar, which is why
	 * CircleProgressBar_max is 6.
	 */
	public static final int max = 2130771995;
	public static final int progress = 2130771996;
	public static final int ptrAdapterViewBackground = 2130771980;
	public static final int ptrDrawable = 2130771986;
	public static final int ptrHeaderBackground = 2130771981;
	public static final int ptrHeaderSubTextColor = 2130771983;
	public static final int ptrHeaderTextColor = 2130771982;
	public static final int ptrMode = 2130771984;
	public static final int ptrShowIndicator = 2130771985;
	public static final int selectionDivider = 2130771974;
	public static final int selectionDividerActiveAlpha = 2130771973;
	public static final int selectionDividerDimmedAlpha = 2130771972;
	public static final int selectionDividerHeight = 2130771977;
	public static final int selectionDividerWidth = 2130771978;
	public static final int startMode = 2130771997;
	public static final int startPoint = 2130771998;
	public static final int style = 2130772000;
	public static final int swipeActionLeft = 2130772009;
	public static final int swipeActionRight = 2130772010;
	public static final int swipeAnimationTime = 2130772002;
	public static final int swipeBackView = 2130772007;
	public static final int swipeCloseAllItemsWhenMoveList = 2130772005;
	public static final int swipeDrawableChecked = 2130772011;
	public static final int swipeDrawableUnchecked = 2130772012;
	public static final int swipeFrontView = 2130772006;
	public static final int swipeMode = 2130772008;
	public static final int swipeOffsetLeft = 2130772003;
	public static final int swipeOffsetRight = 2130772004;
	public static final int swipeOpenOnLongPress = 2130772001;
	public static final int textColor = 2130771993;
	public static final int textIsDisplayable = 2130771999;
	public static final int textSize = 2130771994;
	/**
	 * visibleItems holds the lowest ID, 2130771968 (0x7f010000). It is entry 0 of
	 * R$styleable.AbstractWheelView, which matches AbstractWheelView_visibleItems = 0.
	 */
	public static final int visibleItems = 2130771968;
}
