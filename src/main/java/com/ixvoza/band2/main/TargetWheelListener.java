package com.ixvoza.band2.main;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * 目标步数滚轮的变化Listener
 */
class TargetWheelListener implements OnWheelChangedListener {

	final TargetSettingActivity activity;

	TargetWheelListener(TargetSettingActivity activity) {
		this.activity = activity;
	}

	// 选项i对应3000 + 1000*i步，确定后才保存
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		activity.distanceTarget = String.valueOf(3000 + 1000 * newValue);
	}

}
