/*
 * Resets a forgotten password in two steps. The phone step checks the number, sends a locally
 * generated six-digit code as request 1 with a 60-second resend countdown, and moves on once the
 * entered code matches. The password step checks the new password and sends it with the phone as
 * request 22 behind a progress dialog. The click handler validates the phoneNumber, enteredCode
 * and newPassword fields rather than reading the text boxes. The three text watchers made in
 * onCreate each receive this activity.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.ixvoza.band2.util.AppUtil;
import com.ixvoza.band2.util.AppConfig;

import java.security.SecureRandom;

public class BackPassActivity extends Activity implements View.OnClickListener {

	Context activityContext;
	ProgressDialog progressDialog;
	private ImageView backIcon;
	EditText codeInput, newPasswordInput, phoneInput;
	ImageView clearPhoneIcon, clearPasswordIcon;
	private NetworkTask requester;
	private RequestCallback callback = new BackPassCallback(this);

	/**
	 * Index 0 is the code-confirm button and index 1 the password-confirm button; they double as
	 * step tabs styled by setStepTabState.
	 */
	private TextView[] stepTabs = new TextView[2];
	TextView sendCodeView;
	ImageView clearCodeIcon;
	private ImageView codeHelpIcon;

	private RelativeLayout phoneStepLayout;
	LinearLayout passwordStepLayout, doneLayout;

	/**
	 * verifyCode starts null, so confirming before any send fails the match. The other strings
	 * start empty, and that is what the phone and password checks see until input arrives.
	 */
	String verifyCode = null, phoneNumber = "", newPassword = "",
			enteredCode = "";
	boolean codeSent = false;
	private BackPassCountdownTimer resendTimer;

	/**
	 * Package-private so classes in this package can style one tab as selected (blue, bold) or not
	 * (gray). stepNumber must be 0 or 1, the two slots of stepTabs.
	 */
	final void setStepTabState(int stepNumber, boolean selected) {
		if (selected) {
			stepTabs[stepNumber].setBackgroundResource(R.drawable.emptyline);
			stepTabs[stepNumber].setTextColor(getResources().getColor(
					R.color._BLUE_BOLD));
		} else {
			stepTabs[stepNumber].setBackgroundResource(R.drawable.emptyline_gray);
			stepTabs[stepNumber].setTextColor(getResources().getColor(
					R.color._NORMAL_LIGHT2));
		}
	}

	/**
	 * Cancels the resend countdown, if one was started, whichever path closes the screen through
	 * finish.
	 */
	@Override
	public void finish() {
		super.finish();
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.backpass_send_code:
			codeSent = false;
			// Gives a new code on each tap: 100000 plus 0 to 89998. It replaces verifyCode even
			// when the phone check below fails, so a code sent earlier stops matching.
			verifyCode = String.valueOf(100000 + new SecureRandom().nextInt(89999));
			String[] sendCodeParams = new String[2];
			if (AppUtil.isPhoneValid(phoneNumber)) {
				sendCodeParams[0] = phoneNumber;
				sendCodeParams[1] = verifyCode;
				requester.sendRequest(1, callback, sendCodeParams);
				resendTimer = new BackPassCountdownTimer(this, 60000L, 1000L);
				resendTimer.start();
			} else {
				Toast.makeText(activityContext, "\u8f93\u5165\u7684\u624b\u673a\u53f7\u6709\u8bef\uff01",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.backpass_help_icon:
			// The troubleshooting text shows only while codeSent is true; otherwise the user is
			// asked to send a code first.
			if (codeSent) {
				Toast.makeText(activityContext,
						"1.\u8bf7\u6838\u5b9e\u624b\u673a\u53f7\u7801\u8f93\u5165\u662f\u5426\u6b63\u786e\uff1b2.\u8bf7\u68c0\u67e5\u624b\u673a\u662f\u5426\u8bbe\u7f6e\u62e6\u622a\uff1b3.\u8bf7\u68c0\u67e5\u624b\u673a\u4fe1\u53f7\u662f\u5426\u6b63\u5e38\uff1b4.\u8bf7\u518d\u6b21\u5c1d\u8bd5\u70b9\u51fb\u83b7\u53d6\u9a8c\u8bc1\u7801!",
						Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(activityContext, "\u8bf7\u5148\u53d1\u9001\u9a8c\u8bc1\u7801\uff01",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.backpass_clear_password:
			newPasswordInput.setText("");
			break;
		case R.id.confirm_backpass_button:
			if (!AppUtil.isPasswordValid(newPassword)) {
				Toast.makeText(activityContext,
						"\u8bf7\u8f93\u51656~10\u4f4d\u4e0d\u5305\u542b\u7279\u6b8a\u5b57\u7b26\u7684\u5bc6\u7801\uff01",
						Toast.LENGTH_SHORT).show();
			} else {
				// The phone number from step one goes with the new password.
				String[] params = { phoneNumber, newPassword };
				requester.sendRequest(22, callback, params);
				// ProgressDialog.show both creates and shows the dialog the first time; later taps
				// reshow the same dialog.
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(activityContext, "",
							getString(R.string.submit_data));
				} else {
					progressDialog.show();
				}
			}
			break;
		case R.id.confirm_code_button:
			// Checks run in order, phone first and then code, so a bad number is reported even
			// when the code matches.
			if (!AppUtil.isPhoneValid(phoneNumber)) {
				Toast.makeText(activityContext, "\u8f93\u5165\u7684\u624b\u673a\u53f7\u6709\u8bef\uff01",
						Toast.LENGTH_SHORT).show();
			} else if (!enteredCode.equalsIgnoreCase(verifyCode)) {
				Toast.makeText(activityContext,"\u8f93\u5165\u7684\u9a8c\u8bc1\u7801\u6709\u8bef\uff01",Toast.LENGTH_SHORT).show();
			}else {
				// Passing both checks swaps the phone step for the password step in place; no new
				// activity is started.
				phoneStepLayout.setVisibility(View.GONE);
				passwordStepLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backpass);

		activityContext = this;
		backIcon = (ImageView) findViewById(R.id.back_icon);
		codeInput = (EditText) findViewById(R.id.backpass_code_input);
		sendCodeView = (TextView) findViewById(R.id.backpass_send_code);
		codeHelpIcon = (ImageView) findViewById(R.id.backpass_help_icon);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		clearPasswordIcon = (ImageView) findViewById(R.id.backpass_clear_password);
		clearPhoneIcon = (ImageView) findViewById(R.id.backpass_clear_phone);
		newPasswordInput = (EditText) findViewById(R.id.new_password_input);
		clearCodeIcon = (ImageView) findViewById(R.id.backpass_clear_code);

		stepTabs[0] = (TextView) findViewById(R.id.confirm_code_button);
		stepTabs[1] = (TextView) findViewById(R.id.confirm_backpass_button);

		phoneStepLayout = (RelativeLayout) findViewById(R.id.backpass_layout_a);
		passwordStepLayout = (LinearLayout) findViewById(R.id.backpass_layout_b);
		doneLayout = (LinearLayout) findViewById(R.id.backpass_layout_c);

		codeInput.setTypeface(AppConfig.typeface);
		sendCodeView.setTypeface(AppConfig.typeface);
		phoneInput.setTypeface(AppConfig.typeface);
		newPasswordInput.setTypeface(AppConfig.typeface);
		stepTabs[0].setTypeface(AppConfig.typeface);
		stepTabs[1].setTypeface(AppConfig.typeface);

		requester = new NetworkTask(activityContext);

		phoneInput.addTextChangedListener(new BackPassPhoneWatcher(this));
		codeInput.addTextChangedListener(new BackPassCodeWatcher(this));
		newPasswordInput.addTextChangedListener(new BackPassNewPasswordWatcher(
				this));
		backIcon.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		codeHelpIcon.setOnClickListener(this);
		clearPasswordIcon.setOnClickListener(this);
		stepTabs[0].setOnClickListener(this);
		stepTabs[1].setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
