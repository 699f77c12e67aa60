/*
 * IDs of the two activity margin dimensions, 0x7f070000 and 0x7f070001.
 */
package com.ixvoza.band2;

public final class R$dimen {
	public static final int activity_horizontal_margin = 2131165184;
	public static final int activity_vertical_margin = 2131165185;
}
