/*
 * Change listener for the step-target wheel that does nothing, so the wheel position matters only
 * when it is read on confirm.
 */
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

	// 转动不改变目标：确定时才从滚轮读取所选步数，取消则不保存
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	}

}
