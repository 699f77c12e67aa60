/*
 * Hosts a ViewPager whose adapter receives a list of two fragments, EventFragment at index 0 and
 * LabMenuFragment at index 1. When started with fromBoot, it switches AppConfig.prefsName to the
 * per-user file named with AppConfig.userId. It then resends login request 2 with the saved
 * username and password, handled by MainSyncCallback. Otherwise it keeps whatever preference name
 * is already set. getUserFields gathers the stored profile in a fixed order.
 */
package com.ixvoza.band2.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.ixvoza.band2.R;
import com.ixvoza.band2.adapter.MainPagerAdapter;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;

import java.util.ArrayList;

/**
 * 主界面Activity，由EventFragment和LabMenuFragment页面组成。
 * <p/>
 * 如果来自启动界面，则使用保存的账号重新发起登录请求。
 */
public class MainActivity extends FragmentActivity {

    // 上下文对象
    Context context;
    // 偏好设置
    SharedPreferences preferences;

    // 页面模块
    private ViewPager viewPager;
    // 页面切换过渡器
    private MainPagerAdapter pagerAdapter;
    // 存放fragment对象
    private ArrayList fragments;
    // 实验室列表信息
    private LabMenuFragment labMenuFragment;
    // 事件列表信息
    private EventFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // 获取上下文对象
        context = this;
        // 获取Intent
        Intent intent = getIntent();
        // 初始化请求
        this.networkTask = new NetworkTask(context);
        // 来自启动页面
        if (intent.getBooleanExtra("fromBoot", false)) {
            // 设置偏好设置地址
            AppConfig.prefsName = "sharedperference_ixvoza" + AppConfig.userId;
            // 设置偏好设置
            preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
            // 获取登录请求数据
            final String[] requests = new String[]{
                    preferences.getString("username", ""),
                    preferences.getString("password", "")
            };
            // 发起登录请求
            networkTask.sendRequest(2, callback, requests);
        } else {
            // Uses the current AppConfig.prefsName, for example the base name LoginActivity sets.
            preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        }
        // 加载布局
        viewPager = (ViewPager) findViewById(R.id.pager);

        fragments = new ArrayList();

        labMenuFragment = LabMenuFragment.newInstance(context, null);

        homeFragment = EventFragment.newInstance(context, null);

        // Insertion order sets the list order: index 0 is events, index 1 the lab menu.
        fragments.add(homeFragment);
        fragments.add(labMenuFragment);

        pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * 获取用户信息字段
     * @return 按固定顺序排列的用户信息
     */
    final String[] getUserFields() {
        // Returns 17 values in a fixed order. Indexes 0–2 are username, phone and password, and
        // index 3 is AppConfig.userId, taken directly rather than from preferences. Then come
        // height, weight, sex, age, mood, the distance, sleep and calorie targets, nickname, and
        // the wrist and cup ids and MAC addresses. Missing keys fall back to the defaults shown,
        // such as "165" for height.
        return new String[]{
                preferences.getString("username", ""),
                preferences.getString("phone", ""),
                preferences.getString("password", ""),
                AppConfig.userId,
                preferences.getString("height", "165"),
                preferences.getString("weight", "60"),
                preferences.getString("sex", "女"),
                preferences.getString("age", "22"),
                preferences.getString("mood", "未填写"),
                preferences.getString("distanceTarget", "20"),
                preferences.getString("sleepTarget", "20;8"),
                preferences.getString("calorieTarget", "800"),
                preferences.getString("nickname", ""),
                preferences.getString("wristID", ""),
                preferences.getString("wristMAC", ""),
                preferences.getString("cupID", ""),
                preferences.getString("cupMAC", ""),
        };
    }

    // 网络任务执行类
    NetworkTask networkTask;
    // 网络任务执行回调处理类
    RequestCallback callback = new MainSyncCallback(this);


}
