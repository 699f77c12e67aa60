/*
 * Runs at process start. It stores itself in AppConfig, starts AlarmService when
 * AppConfig.alarmService is still null, and loads the app.ttf typeface that screens read from
 * AppConfig.typeface. It also pins the resources' font scale to 1.
 */
package com.ixvoza.band2.main;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.ixvoza.band2.util.AppConfig;

/**
 * 全局应用Application
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 保存Application实例
        AppConfig.application = this;

        // 启动AlarmService
        if (AppConfig.alarmService == null) {
            startService(new Intent(this, AlarmService.class));
        }

        // 获取字体
        AppConfig.typeface = Typeface.createFromAsset(this
                .getAssets(), "fonts/app.ttf");

        Resources res = getResources();
        Configuration config = new Configuration();
        // A fontScale of 1 makes scaled text sizes ignore the system font-size setting.
        config.fontScale = 1; // 1 设置正常字体大小的倍数
        res.updateConfiguration(config, res.getDisplayMetrics());

    }

}
