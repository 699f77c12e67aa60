/*
 * Integer IDs of color resources, with type byte 0x06 under package 0x7f, for Android calls that
 * resolve a color from its resource ID.
 */
package com.ixvoza.band2;

public final class R$color {
	public static final int alphablack = 2131099650;
	public static final int black = 2131099649;
	public static final int circle_progress = 2131099657;
	public static final int device_list_divider = 2131099659;
	/**
	 * dialog_red and register_hint_gray hold the two highest color IDs, 2131099677 and 2131099678.
	 */
	public static final int dialog_red = 2131099677;
	public static final int lab_icon_bg = 2131099660;
	public static final int loading_text = 2131099658;
	public static final int main_background = 2131099651;
	public static final int main_text_color = 2131099652;
	/**
	 * The progress1, progress2 and progress3 groups each take three consecutive IDs in bg, main,
	 * text order; progress1, for example, runs from 2131099661 to 2131099663.
	 */
	public static final int progress1_bg = 2131099661;
	public static final int progress1_main = 2131099662;
	public static final int progress1_text = 2131099663;
	public static final int progress2_bg = 2131099664;
	public static final int progress2_main = 2131099665;
	public static final int progress2_text = 2131099666;
	public static final int progress3_bg = 2131099667;
	public static final int progress3_main = 2131099668;
	public static final int progress3_text = 2131099669;
	public static final int register_ack_text_light = 2131099656;
	public static final int register_box = 2131099655;
	public static final int register_hint_gray = 2131099678;
	public static final int text_gray = 2131099653;
	public static final int time_cup_drink = 2131099671;
	public static final int time_cup_no_drink = 2131099672;
	public static final int time_deep_sleep = 2131099674;
	public static final int time_line_title = 2131099670;
	public static final int time_shallow_sleep = 2131099675;
	public static final int time_sleep_bg = 2131099676;
	public static final int time_sport = 2131099673;
	public static final int titlebar_divider = 2131099654;
	/**
	 * white holds entry 0 (2131099648, 0x7f060000) and black holds entry 1, so the numeric order
	 * here differs from the field order.
	 */
	public static final int white = 2131099648;
}
