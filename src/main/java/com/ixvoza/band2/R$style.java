/*
 * Integer IDs of style and theme resources, values that setTheme or a Dialog constructor taking a
 * theme ID accept.
 */
package com.ixvoza.band2;

public final class R$style {
	public static final int AnimBottom = 2131361811;
	public static final int AnimPop = 2131361812;
	/**
	 * IDs run from AppBaseTheme at 2131361792 (0x7f0a0000) to dialog at 2131361820 (0x7f0a001c).
	 * That makes 29 entries, numbered in an order unrelated to the field order.
	 */
	public static final int AppBaseTheme = 2131361792;
	public static final int AppTheme = 2131361793;
	public static final int BottomLogoLayout = 2131361798;
	public static final int PopupAnimation = 2131361819;
	public static final int RegisterBox = 2131361802;
	public static final int SettingListDivider = 2131361810;
	public static final int TitleBarBack = 2131361800;
	public static final int TitleBarLayout = 2131361795;
	public static final int TitleDivider = 2131361797;
	public static final int TitleText = 2131361796;
	public static final int Transparent = 2131361794;
	public static final int WelcomMainImage = 2131361801;
	public static final int WelcomNextButton = 2131361799;
	/**
	 * dialog, homeImage and the other lower-case names are referenced exactly as written. Style
	 * IDs are plain ints, so passing one where a layout ID is expected compiles without error.
	 */
	public static final int dialog = 2131361820;
	public static final int homeImage = 2131361813;
	public static final int homeListText = 2131361814;
	public static final int labIconImg = 2131361806;
	public static final int labIconLayout = 2131361805;
	public static final int selfNextStep = 2131361803;
	public static final int settingListArrow = 2131361809;
	public static final int settingListImg = 2131361807;
	public static final int settingListLayout = 2131361804;
	public static final int settingListText = 2131361808;
	public static final int shareBigText = 2131361816;
	public static final int shareImage = 2131361815;
	public static final int shareMediumText = 2131361817;
	public static final int shareSmallText = 2131361818;
}
