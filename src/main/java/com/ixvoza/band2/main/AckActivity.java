/*
 * Confirms a phone number with a six-digit code before finishing registration. onCreate takes the
 * phone and password from the starting intent. Tapping send makes a random code locally, sends it
 * with the phone as request 1 and starts a 60-second countdown. The verify button compares the
 * typed text with that stored code; on a match it switches to the result layout and sends request
 * 0 to register. From the result layout the user goes on to the bond or self-setting screen, and
 * this activity returns RESULT_OK and closes.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.NetworkTask;
import com.ixvoza.band2.util.RequestCallback;
import com.ixvoza.band2.util.AppConfig;

import java.security.SecureRandom;

public class AckActivity extends Activity implements View.OnClickListener {

	Context activityContext;
	ImageView backIcon;
	EditText codeInput;
	ImageView clearCodeIcon;
	TextView sendCodeView, verifyView;
	private ImageView codeHelpIcon;
	private ImageView bondButton;
	private ImageView selfSettingButton;
	RelativeLayout codeLayout;
	RelativeLayout resultLayout;
	LinearLayout extraLayout;

	/**
	 * Null until the first send. equals on a null argument returns false, so verifying before any
	 * send always shows the error toast.
	 */
	String verifyCode;
	String phoneNumber, password;
	/**
	 * Cleared on each send. The help toast shows the troubleshooting text only while it is true;
	 * otherwise it asks the user to send a code first.
	 */
	boolean sendFailed = false;

	private AckCountdownTimer sendTimer;
	private NetworkTask requester;
	private RequestCallback callback = new AckCallback(this);

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.ack_send_code:
			sendFailed = false;
			// nextInt(89999) yields 0 to 89998, so the code lies between 100000 and 189998. Each
			// tap replaces the code stored from the previous tap, so only the latest one matches.
			verifyCode = String.valueOf(100000 + new SecureRandom().nextInt(89999));
			String[] sendCodeParams = { phoneNumber, verifyCode };
			requester.sendRequest(1, callback, sendCodeParams);
			// Runs for 60000 ms with a tick every 1000 ms; the timer receives this activity so it
			// can reach its views and fields.
			sendTimer = new AckCountdownTimer(this, 60000L, 1000L);
			sendTimer.start();
			break;
		case R.id.ack_clear_code:
			codeInput.setText("");
			break;
		case R.id.ack_help_icon:
			if (sendFailed) {
				Toast.makeText(activityContext,
						"1.\u8bf7\u6838\u5b9e\u624b\u673a\u53f7\u7801\u8f93\u5165\u662f\u5426\u6b63\u786e\uff1b2.\u8bf7\u68c0\u67e5\u624b\u673a\u662f\u5426\u8bbe\u7f6e\u62e6\u622a\uff1b3.\u8bf7\u68c0\u67e5\u624b\u673a\u4fe1\u53f7\u662f\u5426\u6b63\u5e38\uff1b4.\u8bf7\u518d\u6b21\u5c1d\u8bd5\u70b9\u51fb\u83b7\u53d6\u9a8c\u8bc1\u7801!",
						Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(activityContext, "\u8bf7\u5148\u53d1\u9001\u9a8c\u8bc1\u7801\uff01",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ack_button:
			// The comparison is on the raw text, so leading or trailing spaces in the input make
			// it fail.
			if (!codeInput.getEditableText().toString().equals(verifyCode)) {
				Toast.makeText(activityContext,
						"\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u6216\u83b7\u53d6\uff01",
						Toast.LENGTH_SHORT).show();
			} else {
				// The account fields are the phone number with a fixed mail suffix, the password
				// from the intent, the phone number again and an empty string.
				String regParams[] = { phoneNumber + "@139.com",
						password, phoneNumber, "" };
				// The code layout and back icon are hidden before the request goes out, so the
				// user cannot go back or verify again while registration runs.
				codeLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
				backIcon.setVisibility(View.GONE);
				requester.sendRequest(0, callback, regParams);
			}
			break;
		case R.id.bond_button:
			startActivity(new Intent(AckActivity.this, BondActivity.class));
			// setResult comes before finish, so an activity waiting on this one's result receives
			// RESULT_OK even though another screen was started.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.self_setting_button:
			startActivity(new Intent(AckActivity.this,
					SelfSettingActivity.class));
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ack);

		activityContext = this;
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phone");
		password = intent.getStringExtra("password");

		backIcon = (ImageView) findViewById(R.id.back_icon);
		codeLayout = (RelativeLayout) findViewById(R.id.ack_layout_a);
		resultLayout = (RelativeLayout) findViewById(R.id.ack_layout_b);
		extraLayout = (LinearLayout) findViewById(R.id.bot_layout);
		codeInput = (EditText) findViewById(R.id.code_input);
		clearCodeIcon = (ImageView) findViewById(R.id.ack_clear_code);
		sendCodeView = (TextView) findViewById(R.id.ack_send_code);
		verifyView = (TextView) findViewById(R.id.ack_button);
		codeHelpIcon = (ImageView) findViewById(R.id.ack_help_icon);
		bondButton = (ImageView) findViewById(R.id.bond_button);
		selfSettingButton = (ImageView) findViewById(R.id.self_setting_button);

		sendCodeView.setTypeface(AppConfig.typeface);
		verifyView.setTypeface(AppConfig.typeface);
		codeInput.setTypeface(AppConfig.typeface);

		requester = new NetworkTask(activityContext);

		codeInput.addTextChangedListener(new AckCodeTextWatcher(this));
		clearCodeIcon.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		verifyView.setOnClickListener(this);
		codeHelpIcon.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		bondButton.setOnClickListener(this);
		selfSettingButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


}
