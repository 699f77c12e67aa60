/*
 * Presents the settings menu. Each of five rows opens its own settings screen with the extra
 * fromMain set to true, the back button finishes, and the logout button shows a confirmation
 * dialog. The dialog is built on the first logout click from the main_setting_dialog layout and
 * reused afterwards. Its close, cancel and confirm views get MainSettingDismissListener,
 * MainSettingCancelListener and LogoutClickListener, each constructed with this Activity.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.AppConfig;

public class MainSettingActivity extends Activity implements View.OnClickListener {

    // 上下文对象
    Context context;
    // 偏好设置
    SharedPreferences preferences;
    // 返回按钮
    private ImageView backButton;
    // 对话框
    Dialog dialog;
    // 设置菜单项
    private LinearLayout[] menuItems = new LinearLayout[5];
    // 弹出对话框的按钮
    private TextView logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_setting);

        context = this;
        preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);

        backButton = (ImageView) findViewById(R.id.back);
        // Slots 0–4 hold the device, user, target, alarm and about rows, in that order; the loop
        // below attaches this Activity to each.
        menuItems[0] = (LinearLayout) findViewById(R.id.device);
        menuItems[1] = (LinearLayout) findViewById(R.id.user);
        menuItems[2] = (LinearLayout) findViewById(R.id.target);
        menuItems[3] = (LinearLayout) findViewById(R.id.alertup);
        menuItems[4] = (LinearLayout) findViewById(R.id.about);
        logoutButton = (TextView) findViewById(R.id.logout);

        backButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // All five rows share one listener; onClick tells them apart by view id.
        for (int i = 0; i < menuItems.length; i++) {
            this.menuItems[i].setOnClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {

        // A fresh Intent is built on each click; only the five navigation cases use it.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.device:
                intent.setClass(context, BondActivity.class);
                // Every settings screen opened from this menu receives fromMain = true.
                intent.putExtra("fromMain", true);
                startActivity(intent);
                break;
            case R.id.user:
                intent.setClass(context, SelfSettingActivity.class);
                intent.putExtra("fromMain", true);
                startActivity(intent);
                break;
            case R.id.target:
                intent.setClass(context, TargetSettingActivity.class);
                intent.putExtra("fromMain", true);
                startActivity(intent);
                break;
            case R.id.alertup:
                intent.setClass(context, ClockSettingActivity.class);
                intent.putExtra("fromMain", true);
                startActivity(intent);
                break;
            case R.id.about:
                intent.setClass(context, AboutActivity.class);
                intent.putExtra("fromMain", true);
                startActivity(intent);
                break;
            case R.id.logout:
                // Built only on the first logout click; later clicks reshow the same dialog with
                // the same listeners.
                if (dialog == null) {

                    dialog = new Dialog(context, R.style.SampleTheme_Light);
                    View dialogView = View.inflate(context, R.layout.main_setting_dialog, null);

                    ImageView delete = (ImageView) dialogView.findViewById(R.id.dialog_close);
                    TextView cancel = (TextView) dialogView.findViewById(R.id.cancle);
                    TextView yes = (TextView) dialogView.findViewById(R.id.ok);
                    // Close, cancel and confirm each get their own listener object, constructed
                    // with this Activity.
                    delete.setOnClickListener(new MainSettingDismissListener(this));
                    cancel.setOnClickListener(new MainSettingCancelListener(this));
                    yes.setOnClickListener(new LogoutClickListener(this));
                    dialog.setContentView(dialogView);
                }
                dialog.show();
                break;

            default:
                break;
        }

    }

}
