/*
 * Integer IDs of the app's animation resources, one constant per animation, for Android calls that
 * take an animation resource ID.
 */
package com.ixvoza.band2;

public final class R$anim {
	/**
	 * IDs run from 2130968576 (0x7f040000) to 2130968591 (0x7f04000f). The 0x7f byte is the app
	 * package, 0x04 is the type byte all these entries share, and the low 16 bits are the entry
	 * index.
	 */
	public static final int popup_enter = 2130968576;
	public static final int popup_exit = 2130968577;
	public static final int push_bottom_in = 2130968578;
	public static final int push_bottom_out = 2130968579;
	public static final int push_down_in = 2130968580;
	public static final int push_down_out = 2130968581;
	public static final int push_up_in = 2130968582;
	public static final int push_up_out = 2130968583;
	public static final int slide_in_from_bottom = 2130968584;
	public static final int slide_in_from_top = 2130968585;
	public static final int slide_in_left = 2130968586;
	public static final int slide_in_right = 2130968587;
	public static final int slide_out_left = 2130968588;
	public static final int slide_out_right = 2130968589;
	public static final int slide_out_to_bottom = 2130968590;
	public static final int slide_out_to_top = 2130968591;
}
