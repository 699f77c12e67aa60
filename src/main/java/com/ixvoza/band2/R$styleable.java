/*
 * Attribute ID arrays and index constants for the app's custom views. A view passes one array,
 * such as CircleProgressBar, to obtainStyledAttributes, and the returned TypedArray has one slot
 * per array entry in the same order; the matching Name_attr constants pick out those slots. Each
 * array lists R$attr IDs in ascending order, so an index constant equals that attribute's position
 * in its array and has nothing to do with the field list order.
 */
package com.ixvoza.band2;

public final class R$styleable {
	/**
	 * Holds R$attr IDs 0x7f010000 to 0x7f010008. AbstractWheelView_isCyclic = 8 points at
	 * 0x7f010008, which is R$attr.isCyclic (2130771976).
	 */
	public static final int[] AbstractWheelView = { 0x7f010000, 0x7f010001,
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008 };
	/**
	 * The index constants are listed alphabetically, but their values follow the array position;
	 * visibleItems, for example, is 0 although it appears last.
	 */
	public static final int AbstractWheelView_isAllVisible = 1;
	public static final int AbstractWheelView_isCyclic = 8;
	public static final int AbstractWheelView_itemOffsetPercent = 2;
	public static final int AbstractWheelView_itemsDimmedAlpha = 7;
	public static final int AbstractWheelView_itemsPadding = 3;
	public static final int AbstractWheelView_selectionDivider = 6;
	public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
	public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
	public static final int AbstractWheelView_visibleItems = 0;
	public static final int[] CircleImageView = { 0x7f010013, 0x7f010014 };
	public static final int CircleImageView_border_color = 1;
	public static final int CircleImageView_border_width = 0;
	/**
	 * Twelve IDs, 0x7f010015 to 0x7f010020. circleCenterColor at index 0 is
	 * R$attr.circleCenterColor (2130771989, 0x7f010015).
	 */
	public static final int[] CircleProgressBar = { 0x7f010015, 0x7f010016,
			0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020 };
	public static final int CircleProgressBar_circleCenterColor = 0;
	public static final int CircleProgressBar_circleColor = 1;
	public static final int CircleProgressBar_circleProgressColor = 2;
	public static final int CircleProgressBar_circleWidth = 3;
	public static final int CircleProgressBar_max = 6;
	public static final int CircleProgressBar_progress = 7;
	public static final int CircleProgressBar_startMode = 8;
	public static final int CircleProgressBar_startPoint = 9;
	/**
	 * style = 11 is the last slot, 0x7f010020, which is R$attr.style (2130772000).
	 */
	public static final int CircleProgressBar_style = 11;
	public static final int CircleProgressBar_textColor = 4;
	public static final int CircleProgressBar_textIsDisplayable = 10;
	public static final int CircleProgressBar_textSize = 5;
	/**
	 * ClockImage has two slots: clockHour at 0 (0x7f01002d) and clockMin at 1 (0x7f01002e).
	 */
	public static final int[] ClockImage = { 0x7f01002d, 0x7f01002e };
	public static final int ClockImage_clockHour = 0;
	public static final int ClockImage_clockMin = 1;
	/**
	 * Seven IDs, 0x7f01000c to 0x7f010012. ptrDrawable = 6 reaches the last of them,
	 * R$attr.ptrDrawable (2130771986).
	 */
	public static final int[] PullToRefresh = { 0x7f01000c, 0x7f01000d,
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
	public static final int PullToRefresh_ptrAdapterViewBackground = 0;
	public static final int PullToRefresh_ptrDrawable = 6;
	public static final int PullToRefresh_ptrHeaderBackground = 1;
	public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
	public static final int PullToRefresh_ptrHeaderTextColor = 2;
	public static final int PullToRefresh_ptrMode = 4;
	public static final int PullToRefresh_ptrShowIndicator = 5;
	/**
	 * Twelve IDs, 0x7f010021 to 0x7f01002c. swipeOpenOnLongPress at 0 is
	 * R$attr.swipeOpenOnLongPress (2130772001), and swipeDrawableUnchecked at 11 is the last,
	 * 0x7f01002c.
	 */
	public static final int[] SwipeListView = { 0x7f010021, 0x7f010022,
			0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
			0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c };
	public static final int SwipeListView_swipeActionLeft = 8;
	public static final int SwipeListView_swipeActionRight = 9;
	public static final int SwipeListView_swipeAnimationTime = 1;
	public static final int SwipeListView_swipeBackView = 6;
	public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
	public static final int SwipeListView_swipeDrawableChecked = 10;
	public static final int SwipeListView_swipeDrawableUnchecked = 11;
	public static final int SwipeListView_swipeFrontView = 5;
	public static final int SwipeListView_swipeMode = 7;
	public static final int SwipeListView_swipeOffsetLeft = 2;
	public static final int SwipeListView_swipeOffsetRight = 3;
	public static final int SwipeListView_swipeOpenOnLongPress = 0;
	/**
	 * These are one-entry arrays: WheelHorizontalView holds only selectionDividerWidth
	 * (0x7f01000a) and WheelVerticalView only selectionDividerHeight (0x7f010009), so each index
	 * constant is 0.
	 */
	public static final int[] WheelHorizontalView = { 0x7f01000a };
	public static final int WheelHorizontalView_selectionDividerWidth = 0;
	public static final int[] WheelVerticalView = { 0x7f010009 };
	public static final int WheelVerticalView_selectionDividerHeight = 0;
}
