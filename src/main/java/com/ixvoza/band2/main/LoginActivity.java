/*
 * Collects a phone number and password, checks them, saves them to preferences, and sends login
 * request 2 through NetworkTask with LoginResponseHandler as the callback. The phone and password
 * fields hold the last text read by isFieldEmpty. Each isFieldEmpty call therefore both tests a
 * field and refreshes the value that setIconState and the login click later use. onResume refills
 * both inputs from preferences, and onCreate resets the preference file name to the base name
 * before reading any preference.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.ui.CallDialog;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.AppUtil;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;

/**
 * 登录界面Activity
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    // 上下文
    Context context;
    // 偏好设置
    SharedPreferences preferences;
    // 界面模块
    private ImageView backButton;
    private EditText phoneInput;
    private EditText passwordInput;
    /**
     * Index 0 clears the phone input, index 1 the password input; setIconState hides each one
     * while its field is empty.
     */
    private ImageView[] clearButtons = new ImageView[2];
    private ImageView forgotPasswordButton;
    private TextView loginButton;
    private ImageView helpButton;
    // 进度对话框
    ProgressDialog progressDialog;
    // 帮助对话框
    private CallDialog helpDialog;
    // 信息存储变量
    String phone = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        context = this;

        // 初始化ui控件
        initViews();

        // 加载字体
        loginButton.setTypeface(AppConfig.typeface);
        phoneInput.setTypeface(AppConfig.typeface);
        passwordInput.setTypeface(AppConfig.typeface);

        // 初始化偏好设置
        AppConfig.prefsName = "sharedperference_ixvoza";
        // The name is set before reading, so this screen uses the base file with no user id
        // suffix. MainActivity, when started with fromBoot, appends AppConfig.userId instead.
        preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);

        // 监听事件
        phoneInput.addTextChangedListener(new LoginPhoneWatcher(this));
        passwordInput.addTextChangedListener(new LoginPasswordWatcher(this));

        // 初始化清除按钮状态
        setIconState(0, isFieldEmpty(0));
        // The argument isFieldEmpty(i) is evaluated before setIconState's body runs, so the cached
        // phone or password is current when setIconState validates it.
        setIconState(1, isFieldEmpty(1));

        // 给界面添加控件监听器
        clearButtons[0].setOnClickListener(this);
        clearButtons[1].setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /** 加载界面UI */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        clearButtons[0] = (ImageView) findViewById(R.id.clear);
        clearButtons[1] = (ImageView) findViewById(R.id.clearPassword);
        forgotPasswordButton = (ImageView) findViewById(R.id.forgotpassword);
        loginButton = (TextView) findViewById(R.id.login);
        helpButton = (ImageView) findViewById(R.id.help);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /** 控件监听器事件方法 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 回退按钮
            case R.id.back:
                // Opens BootActivity first unless this screen was started with fromBoot set, then
                // finishes either way.
                if (!getIntent().getBooleanExtra("fromBoot", false)) {
                    startActivity(new Intent(this, BootActivity.class));
                }
                finish();
                break;
            // 清除电话号码
            case R.id.clear:
                phoneInput.setText("");
                break;
            // 清除密码
            case R.id.clearPassword:
                passwordInput.setText("");
                break;
            // 忘记密码
            case R.id.forgotpassword:
                // Request code 102 gets no specific handling: onActivityResult below only calls
                // super.
                startActivityForResult(new Intent(context, BackPassActivity.class),
                        102);
                break;
            // 登陆
            case R.id.login:
                // Uses the cached phone and password fields, not the live input text, so they are
                // only as fresh as the last isFieldEmpty call.
                String[] requests = new String[]{phone, password};

                // Comparing against "" with equalsIgnoreCase is true only for an empty string, so
                // whitespace-only input passes this check and reaches the phone validation.
                if (requests[0].equalsIgnoreCase("") || requests[1].equalsIgnoreCase("")) {
                    Toast.makeText(context, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!AppUtil.isPhoneValid(phone)) {
                    Toast.makeText(context, "非法的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 持久化信息
                preferences.edit().putString("phone", requests[0]).commit();
                // Both values are committed synchronously before the request is sent, so onResume
                // refills them whatever the login outcome.
                preferences.edit().putString("password", requests[1]).commit();
                // Kept in a package-private field, so other classes in this package can reach the
                // dialog.
                progressDialog = ProgressDialog.show(context, "", getResources().getString(
                        R.string.isadoing), false);
                // Request type 2 is the same one MainActivity sends with saved credentials; the
                // response goes to callback.
                new NetworkTask(context).sendRequest(2, callback, requests);
                break;
            // 帮助
            case R.id.help:
                // Built on first use and reused afterwards.
                if (helpDialog == null) {
                    helpDialog = new CallDialog(context);
                }
                helpDialog.show();

                break;

            default:
                break;
        }

    }

    /**
     * 判断文本域是否空
     *
     * @param which 0：手机号，其他：密码
     * @return 文本为空时返回true
     */
    boolean isFieldEmpty(int which) {
        if (which == 0) {
            // As a side effect, stores the current text in phone, so later icon checks and the
            // login click use it.
            phone = phoneInput.getEditableText().toString();
            return (phone.length() <= 0);
        } else {
            password = passwordInput
                    .getEditableText().toString();
            return (password.length() <= 0);
        }
    }

    /** 设置登录按钮的背景、文字颜色及可点击性 */
    void setLoginEnabled(final boolean enabled) {

        // Enabled uses the get_code background with white text. Disabled uses the get_code_enabled
        // drawable with grey text, and setEnabled(false) stops clicks.
        if (enabled) {

            loginButton.setBackgroundResource(R.drawable.serve_bge_get_code);
            loginButton.setTextColor(getResources().getColor(R.color.white));

        } else {

            loginButton.setBackgroundResource(R.drawable.serve_bge_get_code_enabled);
            loginButton.setTextColor(getResources().getColor(R.color.grey));

        }

        loginButton.setEnabled(enabled);
    }

    /** 设置清除按钮的显示及图标 */
    final void setIconState(int which, boolean empty) {
        // An empty field hides its clear button. Otherwise the button shows, and its icon reflects
        // whether the cached value passes AppUtil's phone or password check.
        if (empty) {
            clearButtons[which]
                    .setVisibility(View.GONE);
        } else {
            clearButtons[which]
                    .setVisibility(View.VISIBLE);
            if (which == 0) {
                if (AppUtil.isPhoneValid(phone)) {
                    this.clearButtons[0]
                            .setImageResource(R.drawable.serve_bt_clear);
                } else {
                    this.clearButtons[0]
                            .setImageResource(R.drawable.serve_bt_clear_enabled);
                }
            } else if (which == 1) {
                if (AppUtil.isPasswordValid(password)) {
                    this.clearButtons[1]
                            .setImageResource(R.drawable.serve_bt_clear);
                } else {
                    this.clearButtons[1]
                            .setImageResource(R.drawable.serve_bt_clear_enabled);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 网络回调处理类
    private RequestCallback callback = new LoginResponseHandler(this);

    /** 每次恢复 */
    @Override
    protected void onResume() {
        super.onResume();
        // 设置文本域初始内容及控件状态
        phoneInput.setText(preferences.getString("phone", ""));
        passwordInput.setText(preferences.getString("password", ""));
        // The setText calls above replace the field text, so both caches are reread and both clear
        // buttons updated after every return to this screen.
        setIconState(0, isFieldEmpty(0));
        setIconState(1, isFieldEmpty(1));
    }

}
