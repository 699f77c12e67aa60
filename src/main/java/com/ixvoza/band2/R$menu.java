/*
 * Integer IDs of options menu resources for MenuInflater.inflate. Each is named after an activity_
 * entry in R$layout with the same suffix.
 */
package com.ixvoza.band2;

public final class R$menu {
	/**
	 * The 14 IDs run consecutively from 2131427328 (0x7f0b0000) to 2131427341 (0x7f0b000d).
	 */
	public static final int about = 2131427328;
	public static final int ack = 2131427329;
	public static final int back_pass = 2131427330;
	public static final int bond = 2131427331;
	public static final int clock_setting = 2131427332;
	public static final int device_list = 2131427333;
	public static final int lab = 2131427334;
	public static final int lab_result = 2131427335;
	public static final int main = 2131427336;
	public static final int main_setting = 2131427337;
	public static final int self_setting = 2131427338;
	public static final int share = 2131427339;
	public static final int target_setting = 2131427340;
	public static final int time_line = 2131427341;
}
