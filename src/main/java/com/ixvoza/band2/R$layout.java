/*
 * Integer IDs of layout resources, each a value that setContentView or LayoutInflater.inflate
 * accepts to build a view tree from the matching layout.
 */
package com.ixvoza.band2;

public final class R$layout {
	/**
	 * IDs run without gaps from activity_about at 2130903040 (0x7f030000) to xlistview_header at
	 * 2130903084 (0x7f03002c). That makes 45 entries, numbered in the same order as the fields.
	 */
	public static final int activity_about = 2130903040;
	public static final int activity_ack = 2130903041;
	public static final int activity_back_pass = 2130903042;
	public static final int activity_bond = 2130903043;
	public static final int activity_boot = 2130903044;
	public static final int activity_break_setting = 2130903045;
	public static final int activity_clock_setting = 2130903046;
	public static final int activity_device_list = 2130903047;
	public static final int activity_lab = 2130903048;
	public static final int activity_lab_result = 2130903049;
	public static final int activity_login = 2130903050;
	public static final int activity_main = 2130903051;
	public static final int activity_main_setting = 2130903052;
	public static final int activity_register = 2130903053;
	public static final int activity_self_setting = 2130903054;
	public static final int activity_share = 2130903055;
	public static final int activity_target_setting = 2130903056;
	public static final int activity_time_line = 2130903057;
	public static final int activity_wxentry = 2130903058;
	/**
	 * From device_item on, the entries carry no activity_ prefix, but their IDs continue the same
	 * run: device_item is 0x7f030013, right after activity_wxentry at 0x7f030012.
	 */
	public static final int device_item = 2130903059;
	public static final int dialog_contact = 2130903060;
	public static final int dialog_function_cancel = 2130903061;
	public static final int dialog_protocol = 2130903062;
	public static final int dialog_target = 2130903063;
	public static final int fragment_event = 2130903064;
	public static final int fragment_lab = 2130903065;
	public static final int item_break = 2130903066;
	public static final int item_clock = 2130903067;
	public static final int item_time = 2130903068;
	public static final int item_time_cup = 2130903069;
	public static final int item_time_cut = 2130903070;
	public static final int item_time_middle = 2130903071;
	public static final int item_time_sport = 2130903072;
	public static final int share_dialog = 2130903073;
	public static final int share_dialog_item = 2130903074;
	public static final int share_popup = 2130903075;
	public static final int share_popup_item = 2130903076;
	/**
	 * step_picker, time_picker, time_morning and time_evening each have their own ID. All are
	 * plain ints, so swapping one constant for another compiles without complaint but inflates a
	 * different layout.
	 */
	public static final int step_picker = 2130903077;
	public static final int time_evening = 2130903078;
	public static final int time_morning = 2130903079;
	public static final int time_picker = 2130903080;
	/**
	 * wheel_text_item and wheel_text_item1 are distinct layouts with adjacent IDs, 2130903081 and
	 * 2130903082; a reference to one never resolves to the other.
	 */
	public static final int wheel_text_item = 2130903081;
	public static final int wheel_text_item1 = 2130903082;
	public static final int xlistview_footer = 2130903083;
	public static final int xlistview_header = 2130903084;
}
