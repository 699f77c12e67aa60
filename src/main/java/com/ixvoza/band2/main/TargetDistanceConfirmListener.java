/*
 * Confirm handler of the step-target dialog: it saves the chosen wheel row as a step count string
 * in preferences, then has the activity reload the target.
 */
package com.ixvoza.band2.main;

import android.content.DialogInterface;

/**
 * 目标步数对话框的确定Listener
 */
class TargetDistanceConfirmListener implements DialogInterface.OnClickListener {

	final TargetSettingActivity activity;

	TargetDistanceConfirmListener(TargetSettingActivity activity) {
		this.activity = activity;
	}

	// 保存滚轮所选步数（选项i对应3000 + 1000*i步），刷新步数和卡路里
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefs.edit()
				.putString("distanceTarget", String.valueOf(3000 + 1000 * activity.distanceWheel.getCurrentItem()))
				.commit();
		activity.loadDistanceTarget();
	}

}
