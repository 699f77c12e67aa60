/*
 * Shows the outcome of a lab test in one of two panels, chosen from the launching Intent. A single
 * reading under "tds" is printed as a number, while a "tds1"/"tds2" pair is rated good or bad by
 * its difference. The share button captures the shareArea layout into a bitmap and hands it to a
 * lazily created ShareDialog. Responses from the share targets come back through onActivityResult
 * and onNewIntent to that dialog's Weibo or WeChat handler.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.share.ShareDialog;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.ViewCapture;

/**
 * 测验结果界面
 */
public class LabResultActivity extends Activity implements View.OnClickListener {

    // 上下文对象
    private Context context;
    // 偏好设置
    private SharedPreferences preferences;
    // 页面模块
    private ImageView backButton;
    private TextView titleText;
    /**
     * Index 0 is the good/bad analysis panel, index 1 the numeric panel; showResult makes exactly
     * one of them visible.
     */
    private LinearLayout[] resultPanels = new LinearLayout[2];
    // 图表结果
    private LinearLayout shareArea;
    private ImageView resultIcon;
    private ImageView resultBadge;
    private TextView resultText;
    // 数字结果
    private TextView valueText;
    // 分享按钮
    private ImageView shareButton;
    // 测量结果值
    private int tdsValue, firstTds, secondTds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lab_result);
        // 上下文对象
        context = this;
        // 创建本地偏好设置
        preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);

        // 绑定控件
        bindViews();

        // 设置字体
        resultText.setTypeface(AppConfig.typeface);
        valueText.setTypeface(AppConfig.typeface);

        initUI();

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /** 绑定页面控件 */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);

        /* 图表结果 */
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        resultBadge = (ImageView) findViewById(R.id.result_badge);
        resultText = (TextView) findViewById(R.id.text);

        shareArea = (LinearLayout) findViewById(R.id.shareArea);
        resultPanels[0] = (LinearLayout) findViewById(R.id.analysis);
        resultPanels[1] = (LinearLayout) findViewById(R.id.number_result);

        shareButton = (ImageView) findViewById(R.id.share);
        /* 数字结果 */
        valueText = (TextView) findViewById(R.id.value);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 初始化界面数据
     * <p/>
     * 有单次测量结果时显示数字结果，否则显示两次测量的对比结果
     */
    private void initUI() {
        // 获取Intent数据
        Intent intent = getIntent();

        // -1 serves as the "absent" marker, so a single reading equal to -1 would be routed to the
        // two-reading branch. Any other value, including 0, takes this branch.
        if (intent.getIntExtra("tds", -1) != -1) { // 获取单个测量结果

            tdsValue = intent.getIntExtra("tds", -1);
            // The single-result case uses a fixed title string and does not read the "title"
            // extra.
            titleText.setText(R.string.result);

            showResult(false);
        } else { // 获取测量分析结果
            // Missing extras default to -1 each, which gives a difference of 0 and therefore the
            // good result.
            firstTds = intent.getIntExtra("tds1", -1);
            secondTds = intent.getIntExtra("tds2", -1);
            titleText.setText(intent.getStringExtra("title"));

            showResult(true);
        }

    }

    // 分析数据分割值
    final static int THRESHOLD = 20;

    /**
     * 显示测试结果
     *
     * @param result true:分析结果
     */
    private void showResult(boolean result) {
        if (result) { // 分析结果
            resultPanels[0].setVisibility(View.VISIBLE);
            resultPanels[1].setVisibility(View.GONE);

            // Only a rise of more than THRESHOLD counts as bad. For example, first 100 and second
            // 125 gives 25, which is bad, while second 120 gives exactly 20, which is good. Any
            // drop is good.
            if (secondTds - firstTds > THRESHOLD) { // 不合格
                resultIcon.setImageResource(R.drawable.serve_ic_result_bad);
                resultBadge.setImageResource(R.drawable.serve_bge_result_bad);
                resultText.setText(R.string.labs_resultbad);
            } else {
                resultIcon.setImageResource(R.drawable.serve_ic_result_good);
                resultBadge.setImageResource(R.drawable.serve_bge_result_good);
                resultText.setText(R.string.labs_resultgood);
            }

        } else {
            resultPanels[0].setVisibility(View.GONE);
            resultPanels[1].setVisibility(View.VISIBLE);
            // Appending "" turns the int into its decimal text, so 37 becomes "37".
            valueText.setText(tdsValue + "");
        }
    }

    /** 处理页面控件事件 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.share:
                // Captures the share area at its current height and passes the bitmap straight to
                // the dialog.
                showShareDialog(ViewCapture.capture(shareArea, shareArea.getHeight()));
                break;
        }
    }

    // 分享处理对话框
    private ShareDialog shareDialog;

    /**
     * 调用分享处理对话框
     *
     * @param bitmap 要分享的截图
     */
    public void showShareDialog(Bitmap bitmap) {
        if (shareDialog == null) {
            // Created once and reused, so later activity results and new Intents reach the same
            // dialog's handlers.
            shareDialog = ShareDialog.create(this);
        }
        shareDialog.setShareContent("", bitmap, "", "", null, null, null);
        shareDialog.show();
    }

    /** 分享回调处理 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            // Forwards every activity result to the Weibo handler whenever a dialog exists; the
            // request code is not filtered here.
            shareDialog.getWeiboHandler().handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理微博或微信分享的响应信息
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && shareDialog != null) {
            // A non-null "_weibo_appKey" extra marks a Weibo response, and any other new Intent
            // goes to the WeChat handler. Nothing is forwarded before the dialog exists.
            if (intent.getExtras() != null && intent.getExtras().get("_weibo_appKey") != null) {
                shareDialog.getWeiboHandler().handleIntent(intent);
            } else {
                shareDialog.getWechatHandler().handleIntent(intent);
            }
        }
    }
}
