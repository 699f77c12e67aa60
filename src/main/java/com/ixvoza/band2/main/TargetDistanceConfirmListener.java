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

	// 保存所选步数，刷新步数和卡路里
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefs.edit().putString("distanceTarget", activity.distanceTarget).commit();
		activity.loadDistanceTarget();
	}

}
