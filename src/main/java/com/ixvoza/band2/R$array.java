/*
 * Integer IDs of array resources. Their numeric order differs from the field order: lab_names has
 * the lowest value, 2131296256.
 */
package com.ixvoza.band2;

public final class R$array {
	public static final int clock_name = 2131296260;
	public static final int clock_title = 2131296257;
	public static final int lab_names = 2131296256;
	public static final int month = 2131296259;
	public static final int rest_name = 2131296261;
	public static final int weekday = 2131296262;
	public static final int weekdays = 2131296258;
}
