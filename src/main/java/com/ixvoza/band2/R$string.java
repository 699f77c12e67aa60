/*
 * Integer IDs of string resources, passed to getString, setText or other calls that take a
 * resource ID, and resolved to text for the current locale by Resources. Related messages such as
 * login, registration, sync and sharing results each get their own ID, so wording is chosen by
 * constant rather than built in code.
 */
package com.ixvoza.band2;

/**
 * IDs start at 2131230720 (0x7f080000) and end at 2131230867 (title_activity_share). The numeric
 * order groups related messages, unlike the alphabetical field order.
 */
public final class R$string {
	public static final int action_settings = 2131230741;
	/**
	 * morning (2131230827) and afternoon (2131230828) are adjacent and sit just before set_time at
	 * 2131230829.
	 */
	public static final int afternoon = 2131230828;
	public static final int already_new_version = 2131230790;
	public static final int app_name = 2131230739;
	public static final int back_pass_fail = 2131230762;
	public static final int back_pass_loading = 2131230763;
	public static final int back_pass_title = 2131230761;
	public static final int band_bond_title = 2131230772;
	public static final int band_select_title = 2131230771;
	/**
	 * ble_not_supported (2131230837) and error_bluetooth_not_supported (2131230846) are separate
	 * resources, so their texts can differ and the code must pick the one it means.
	 */
	public static final int ble_not_supported = 2131230837;
	public static final int bond_connect = 2131230812;
	public static final int bond_connecting = 2131230811;
	public static final int call = 2131230746;
	/**
	 * cancel (2131230745) and dialog_cancel (2131230743) are distinct entries, as are
	 * dialog_confirm and the others; editing the text of one leaves the other unchanged.
	 */
	public static final int cancel = 2131230745;
	public static final int clock_setting = 2131230825;
	public static final int clock_setting_title = 2131230777;
	public static final int code_again = 2131230767;
	public static final int connected = 2131230842;
	public static final int current_version = 2131230792;
	public static final int data_crc_error = 2131230836;
	public static final int device_select_title = 2131230773;
	public static final int dialog_cancel = 2131230743;
	public static final int dialog_confirm = 2131230742;
	public static final int disconnected = 2131230843;
	public static final int drink = 2131230798;
	public static final int error_bluetooth_not_supported = 2131230846;
	public static final int everyday = 2131230830;
	public static final int go_self_setting = 2131230774;
	public static final int hello_world = 2131230740;
	/**
	 * home_step, home_calorie and home_cup (2131230800, 2131230801, 2131230803) each have a _title
	 * entry (2131230805, 2131230806, 2131230807). share_mi and share_hour take 2131230802 and
	 * 2131230804 in between.
	 */
	public static final int home_calorie = 2131230801;
	public static final int home_calorie_title = 2131230806;
	public static final int home_cup = 2131230803;
	public static final int home_cup_title = 2131230807;
	public static final int home_step = 2131230800;
	public static final int home_step_title = 2131230805;
	/**
	 * jiance_result is referenced by exactly this field name. Its ID, 2131230820, falls in the
	 * same numeric run as lab_result_ok, lab_result_fail and lab_result_data (2131230814 to
	 * 2131230816).
	 */
	public static final int jiance_result = 2131230820;
	public static final int lab = 2131230794;
	public static final int lab_result_data = 2131230816;
	public static final int lab_result_fail = 2131230815;
	public static final int lab_result_ok = 2131230814;
	public static final int label_data = 2131230838;
	public static final int label_device_address = 2131230839;
	public static final int label_state = 2131230840;
	public static final int login = 2131230752;
	public static final int login_fail = 2131230755;
	public static final int login_password_hint = 2131230760;
	public static final int login_phone_hint = 2131230759;
	public static final int login_title = 2131230756;
	public static final int login_wait = 2131230754;
	public static final int logout = 2131230753;
	public static final int main_setting = 2131230784;
	public static final int man = 2131230778;
	public static final int morning = 2131230827;
	public static final int music = 2131230835;
	public static final int need_update = 2131230791;
	public static final int network_fail = 2131230744;
	public static final int new_version = 2131230793;
	public static final int next_step = 2131230764;
	public static final int no_data = 2131230841;
	public static final int no_device = 2131230844;
	public static final int notify_full_notice = 2131230821;
	public static final int notify_setting = 2131230826;
	public static final int notify_title = 2131230834;
	public static final int official_phone = 2131230770;
	public static final int rate_title = 2131230818;
	public static final int refresh = 2131230747;
	public static final int register = 2131230748;
	public static final int register_ack_hint = 2131230768;
	public static final int register_code = 2131230766;
	public static final int register_fail_repeat = 2131230751;
	public static final int register_loading = 2131230769;
	public static final int register_password_hint = 2131230758;
	public static final int register_phone_hint = 2131230757;
	public static final int register_suc = 2131230750;
	public static final int register_title = 2131230749;
	public static final int repeat = 2131230832;
	public static final int select_date = 2131230819;
	public static final int select_refresh_time = 2131230823;
	public static final int self_height_unit = 2131230781;
	public static final int self_notice = 2131230780;
	public static final int self_setting_title = 2131230775;
	public static final int self_weight_unit = 2131230782;
	public static final int set_step = 2131230810;
	public static final int set_time = 2131230829;
	/**
	 * setting1 to setting5 hold five consecutive IDs, 2131230785 to 2131230789. Adding an offset
	 * of 0 to 4 to setting1 lands on them only while they stay adjacent.
	 */
	public static final int setting1 = 2131230785;
	public static final int setting2 = 2131230786;
	public static final int setting3 = 2131230787;
	public static final int setting4 = 2131230788;
	public static final int setting5 = 2131230789;
	public static final int setting_notify = 2131230831;
	public static final int setting_refresh_time = 2131230822;
	public static final int share_hour = 2131230804;
	public static final int share_isempty = 2131230733;
	public static final int share_mi = 2131230802;
	/**
	 * This field and its neighbours from 2131230734 to 2131230738 form the five share-target
	 * labels, and the field is referenced by exactly this spelling.
	 */
	public static final int share_to_qq_frined = 2131230737;
	public static final int share_to_qq_zone = 2131230738;
	public static final int share_to_sina = 2131230736;
	public static final int share_to_wechat_friend = 2131230734;
	public static final int share_to_wechat_moment = 2131230735;
	public static final int sleep = 2131230796;
	public static final int sport = 2131230797;
	public static final int synchronous_fail = 2131230813;
	public static final int synchronous_notify = 2131230824;
	public static final int synchronous_suc = 2131230799;
	public static final int target_calorie = 2131230783;
	public static final int target_setting_title = 2131230776;
	public static final int time_cut_data = 2131230817;
	/**
	 * The title_activity_ IDs occupy the top of the range, 2131230854 to 2131230867: 14 entries,
	 * one per activity title.
	 */
	public static final int title_activity_about = 2131230862;
	public static final int title_activity_ack = 2131230854;
	public static final int title_activity_back_pass = 2131230855;
	public static final int title_activity_bond = 2131230858;
	public static final int title_activity_break = 2131230863;
	public static final int title_activity_clock_setting = 2131230860;
	public static final int title_activity_device_list = 2131230857;
	public static final int title_activity_lab = 2131230864;
	public static final int title_activity_lab_result = 2131230866;
	public static final int title_activity_main_setting = 2131230861;
	public static final int title_activity_self_setting = 2131230856;
	public static final int title_activity_share = 2131230867;
	public static final int title_activity_target_setting = 2131230859;
	public static final int title_activity_time_line = 2131230865;
	public static final int title_devices = 2131230845;
	public static final int today_event = 2131230795;
	public static final int unknown_device = 2131230847;
	public static final int update = 2131230765;
	public static final int update_fail = 2131230808;
	public static final int update_suc = 2131230809;
	public static final int voice = 2131230833;
	/**
	 * These four errcode messages sit at 2131230729 to 2131230732. Success comes first, then
	 * cancel, deny and unknown, in the same order as their IDs.
	 */
	public static final int wechat_errcode_cancel = 2131230730;
	public static final int wechat_errcode_deny = 2131230731;
	public static final int wechat_errcode_success = 2131230729;
	public static final int wechat_errcode_unknown = 2131230732;
	public static final int weibo_auth_cancle = 2131230722;
	public static final int weibo_auth_fail = 2131230721;
	public static final int weibo_auth_suc = 2131230720;
	public static final int weibo_share_canceled = 2131230728;
	public static final int weibo_share_failed = 2131230727;
	public static final int weibo_share_success = 2131230726;
	public static final int weibo_token_has_existed = 2131230725;
	/**
	 * The two token_to_string_format entries (2131230723 and 2131230724) are separate resources.
	 * If their text holds format specifiers, getString(id, args) fills them in, while plain
	 * getString(id) returns the specifiers unfilled.
	 */
	public static final int weibo_token_to_string_format = 2131230723;
	public static final int weibo_token_to_string_format_1 = 2131230724;
	public static final int woman = 2131230779;
	/**
	 * The six xlistview_ strings take IDs 2131230848 to 2131230853: the three header hints first,
	 * then last_time, then the two footer hints.
	 */
	public static final int xlistview_footer_hint_normal = 2131230852;
	public static final int xlistview_footer_hint_ready = 2131230853;
	public static final int xlistview_header_hint_loading = 2131230850;
	public static final int xlistview_header_hint_normal = 2131230848;
	public static final int xlistview_header_hint_ready = 2131230849;
	public static final int xlistview_header_last_time = 2131230851;
}
