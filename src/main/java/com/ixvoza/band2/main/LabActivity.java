/*
 * Drives one lab test screen. The test index from the launching Intent picks the title, icon and
 * badges. A five-value state (0–4), set through setState, decides which panels, dots and buttons
 * are visible. Bluetooth adapter on/off changes reach the screen through a registered broadcast
 * receiver, and each resume hands this screen's BLE callback to the shared BleManager. Basic tests
 * open LabResultActivity with one reading from state 2. The advanced test (index 1) moves through
 * state 3 and opens it with two readings from state 4.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;

/**
 * 实验室界面Activity，显示所选项目的测试及结果入口。
 * <p/>
 * 根据蓝牙开关及连接状态切换界面显示。
 */
public class LabActivity extends Activity implements View.OnClickListener {

    // 上下文对象
    private Context context;
    // 偏好设置
    SharedPreferences preferences;

    // 蓝牙管理器
    BluetoothManager bluetoothManager = null;
    // 蓝牙状态广播接收者
    private LabBleStateReceiver stateReceiver;
    // 当前界面状态
    int state;
    // 标题
    private String[] titles;
    // 图标集合
    private int[] icons = new int[]{
            R.drawable.serve_lab_menu_item_favor,
            R.drawable.serve_lab_menu_item_plus,
            R.drawable.serve_lab_menu_item_sodium,
            R.drawable.serve_lab_menu_item_chlorine,
            R.drawable.serve_lab_menu_item_nitril,
            R.drawable.serve_lab_menu_item_lipid,
            R.drawable.serve_lab_menu_item_tnb,
            R.drawable.serve_lab_menu_item_dnb,
            R.drawable.serve_lab_menu_item_dnb_bg
    };
    // 所选项目序号
    private int which;
    // 测量结果值
    int tds;
    // 第二次测量结果
    int tds2;
    // 是否高级模式
    private boolean advancedMode = false;
    // 界面模块
    private ImageView backButton;
    private TextView title;
    private ImageView icon;
    private TextView bluetoothButton;

    /**
     * Index 0 is the first panel (R.id.panel), faded in states 3 and 4; index 1 is the second
     * panel (R.id.content), visible only in those two states.
     */
    private LinearLayout[] panels = new LinearLayout[2];
    private ImageView[] dots = new ImageView[2];
    /**
     * Index 0 is the start ("react now") button, index 1 the view-results button; onClick checks
     * the current state before acting on either.
     */
    private ImageView[] resultButtons = new ImageView[2];
    /**
     * Both are set to GONE at the top of every setState call, whatever the new state.
     */
    private ImageView[] hiddenIcons = new ImageView[2];
    /**
     * Index 0 shows for basic tests, indexes 1 and 2 only for the advanced test (which == 1); see
     * initUI.
     */
    private ImageView[] badges = new ImageView[3];

    /**
     * 设置界面状态
     * <p/>
     * 0：蓝牙关闭；
     * <p/>
     * 1：蓝牙开启，清空测量结果；
     * <p/>
     * 2：显示“立即反应”按钮；
     * <p/>
     * 3：淡化界面1并显示界面2；
     * <p/>
     * 4：在状态3基础上显示“查看结果”按钮；
     *
     * @param state 新的界面状态
     */
    final void setState(int state) {

        // Recorded before the switch, so onClick's checks see the new value. A value outside 0–4
        // matches no case and only hides the connection icons.
        this.state = state; // 记录状态

        // 隐藏连接标志
        hiddenIcons[0].setVisibility(View.GONE);
        hiddenIcons[1].setVisibility(View.GONE);

        switch (state) {
            case 0: // 蓝牙关闭
                // States 0 and 1 both reset the two readings to 0, so no earlier reading is
                // carried into a new round.
                tds = 0;
                tds2 = 0;

                panels[0].setVisibility(View.VISIBLE); // 界面1显示，界面2隐藏
                panels[0].setAlpha(1.0f); // 界面1不透明
                panels[1].setVisibility(View.GONE);

                resultButtons[0].setVisibility(View.GONE); // “立即反应”隐藏
                resultButtons[1].setVisibility(View.GONE); // “查看结果”隐藏

                // Only state 0 shows the first dots image; every other state hides both.
                dots[0].setVisibility(View.VISIBLE); // 显示点点
                dots[1].setVisibility(View.GONE);

                break;
            case 1: // 蓝牙开启

                tds = 0; // 清空测量结果
                tds2 = 0;

                panels[0].setVisibility(View.VISIBLE); // 界面1显示，界面2隐藏
                panels[0].setAlpha(1.0f); // 界面1不透明
                panels[1].setVisibility(View.GONE);

                resultButtons[0].setVisibility(View.GONE); // “立即反应”隐藏
                resultButtons[1].setVisibility(View.GONE); // “查看结果”隐藏

                dots[0].setVisibility(View.GONE); // 隐藏点点
                dots[1].setVisibility(View.GONE); // 隐藏点点

                break;
            case 2:

                panels[0].setVisibility(View.VISIBLE); // 界面1显示，界面2隐藏
                panels[0].setAlpha(1.0f); // 界面1不透明
                panels[1].setVisibility(View.GONE);

                resultButtons[0].setVisibility(View.VISIBLE); // “立即反应”显示
                resultButtons[1].setVisibility(View.GONE); // “查看结果”隐藏

                dots[0].setVisibility(View.GONE); // 隐藏点点
                dots[1].setVisibility(View.GONE); // 隐藏点点

                break;
            case 3:
                panels[0].setVisibility(View.VISIBLE); // 界面1、界面2均显示
                // Alpha 0.3 keeps the first panel on screen but faded behind the second.
                panels[0].setAlpha(0.3f); // 淡化界面1
                panels[1].setVisibility(View.VISIBLE);

                resultButtons[0].setVisibility(View.VISIBLE); // “立即反应”显示
                resultButtons[1].setVisibility(View.GONE); // “查看结果”隐藏

                dots[0].setVisibility(View.GONE); // 隐藏点点
                dots[1].setVisibility(View.GONE); // 隐藏点点

                break;
            case 4:

                // Same layout as state 3 plus the results button; state 4 is the only state in
                // which a results click is acted on.
                panels[0].setVisibility(View.VISIBLE); // 界面1、界面2均显示
                panels[0].setAlpha(0.3f); // 淡化界面1
                panels[1].setVisibility(View.VISIBLE);

                resultButtons[0].setVisibility(View.VISIBLE); // “立即反应”显示
                resultButtons[1].setVisibility(View.VISIBLE); // “查看结果”显示

                dots[0].setVisibility(View.GONE); // 隐藏点点
                dots[1].setVisibility(View.GONE); // 隐藏点点

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lab);

        context = this;
        preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);

        // Views must be bound first, because initUI and setState both dereference them.
        bindViews();

        initUI();

        // Must run before initFilter, which registers the receiver created here. It also creates
        // bleListener, which onResume later passes to BleManager.
        initReceiver();
        initFilter();
        // 初始界面状态
        setState(1);
        /** 添加监听 */
        resultButtons[0].setOnClickListener(this);
        resultButtons[1].setOnClickListener(this);
        backButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
    }

    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);

        icon = (ImageView) findViewById(R.id.icon);
        bluetoothButton = (TextView) findViewById(R.id.bluetooth);

        panels[0] = (LinearLayout) findViewById(R.id.panel);
        panels[1] = (LinearLayout) findViewById(R.id.content);

        badges[0] = (ImageView) findViewById(R.id.badge);
        badges[1] = (ImageView) findViewById(R.id.dnb);
        badges[2] = (ImageView) findViewById(R.id.nitril);

        dots[0] = (ImageView) findViewById(R.id.dots);
        dots[1] = (ImageView) findViewById(R.id.dots2);

        resultButtons[0] = (ImageView) findViewById(R.id.start);
        resultButtons[1] = (ImageView) findViewById(R.id.result);

        hiddenIcons[0] = (ImageView) findViewById(R.id.hiden_icon);
        hiddenIcons[1] = (ImageView) findViewById(R.id.hiden_icon2);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }

    /**
     * 获取数据
     */
    private void initUI() {
        // 获取Intent数据
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. The value indexes both the titles array and the
        // nine-entry icons array, so it must be valid for both.
        which = intent.getIntExtra("which", 0);

        // 获取页面标题
        titles = getResources().getStringArray(R.array.serve_labs);
        title.setText(titles[which]);

        // 根据获取标题设置页面内容
        icon.setImageResource(icons[which]);
        // 设置字体
        bluetoothButton.setTypeface(AppConfig.typeface);
        // 根据项目设置标记显示
        if (which == 1) {
            // Index 1 is the only two-reading test; every other index runs in basic mode with a
            // single reading.
            advancedMode = true;
            badges[0].setVisibility(View.GONE);
            badges[1].setVisibility(View.VISIBLE);
            badges[2].setVisibility(View.VISIBLE);
        } else {
            advancedMode = false;
            badges[0].setVisibility(View.VISIBLE);
            badges[1].setVisibility(View.GONE);
            badges[2].setVisibility(View.GONE);
        }
    }

    /**
     * 初始化广播接收者及蓝牙回调
     */
    private void initReceiver() {
        // 初始化广播接收者
        stateReceiver = new LabBleStateReceiver(this);
        // 初始化蓝牙连接回调

        bleListener = new LabBleListener(this);
    }

    /**
     * 注册广播接收者
     */
    private void initFilter() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        // Only the adapter state-change action is subscribed, so the receiver hears Bluetooth
        // being switched on or off.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered once per Activity instance here and released in onDestroy.
        context.registerReceiver(stateReceiver, filter);

    }

    /** 处理页面控件事件 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.back:
                finish();
                break;
            // 根据蓝牙开关刷新状态
            case R.id.bluetooth:
                // bluetoothManager is assigned in onResume, which runs before the screen can take
                // clicks. An enabled adapter resets to state 1, which also clears the readings.
                if (bluetoothManager.getAdapter().isEnabled()) {
                    setState(1);
                } else {
                    setState(0);
                }

                break;
            // 基础模式，立即反应按钮
            case R.id.start:

                // Ignored in every state but 2, so a press in state 3 or 4 does nothing even
                // though the button is still visible there.
                if (state == 2) {
                    if (!advancedMode) {

                        // Basic mode hands over one reading under "tds". LabResultActivity treats
                        // any value other than -1 under that key as the single-result case.
                        startActivity(new Intent(context, LabResultActivity.class)
                                .putExtra("tds", tds).putExtra("title", titles[which]));
                    } else {

                        // Advanced mode stays on this screen, fading the first panel and showing
                        // the second. The results button appears only once state 4 is set.
                        setState(3);
                    }
                }
                break;

            // 高级模式，测试结果按钮
            case R.id.result:
                if (state == 4) {
                    // Passes both readings as tds1 and tds2; the result screen rates them by the
                    // second minus the first.
                    startActivity(new Intent(context, LabResultActivity.class)
                            .putExtra("tds1", tds).putExtra("tds2", tds2)
                            .putExtra("title", titles[which]));
                }
                break;

            default:
                break;
        }
    }

    // 蓝牙连接管理
    com.ixvoza.band2.ble.BleManager bleManager;

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched on the first resume and reused on later ones.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(BLUETOOTH_SERVICE);
        }

        if (bluetoothManager.getAdapter().isEnabled()) {

            if (bleManager == null) {
                // Obtained lazily on the first resume that finds the adapter enabled.
                bleManager = com.ixvoza.band2.ble.BleManager.getInstance(getApplicationContext());
                bleManager.setCallback(bleListener);
            } else {
                // Re-set on every resume, so the manager's callback points at this screen's
                // listener again after returning here.
                bleManager.setCallback(bleListener);
            }
        } else {
            // A disabled adapter forces state 0, replacing the state 1 that onCreate set.
            setState(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (stateReceiver != null) {
            // Releases the receiver registered in initFilter.
            context.unregisterReceiver(stateReceiver);
        }

    }

    /**
     * Created in initReceiver and passed to BleManager.setCallback on each resume with Bluetooth
     * enabled.
     */
    com.ixvoza.band2.ble.BleCallback bleListener;
}
