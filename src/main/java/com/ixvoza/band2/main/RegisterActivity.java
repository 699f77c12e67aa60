/*
 * Collects a phone number and password for registration, checking each field as the user types and
 * enabling the next button only when both pass. Each EditText's TextWatcher calls validateField,
 * which caches the text in phone or password, updates that field's status icon and recomputes the
 * next button from both cached values. Tapping a status icon clears its field, and the watcher
 * then runs validation again. Next checks both values once more, then hands them to AckActivity
 * under request code 1000; an OK result from there is passed back to this activity's caller and
 * closes it.
 */
package com.ixvoza.band2.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.ui.CallDialog;
import com.ixvoza.band2.ui.ImageChoiceDialog;
import com.ixvoza.band2.util.AppConfig;
import com.ixvoza.band2.util.AppUtil;

public class RegisterActivity extends Activity implements View.OnClickListener{

	private Context context;
	private ImageView backButton, agreementButton, policyButton;
	/**
	 * Index 0 is the phone status icon and index 1 the password icon, matching the type codes used
	 * by validateField and isFieldValid.
	 */
	private ImageView[] statusIcons = new ImageView[2];
	private EditText passwordEdit, phoneEdit;
	private TextView nextButton;
	private CallDialog policyDialog;
	private ImageChoiceDialog agreementDialog;
	/**
	 * Cached copies of the field text, refreshed only by validateField; they start empty, so
	 * neither field counts as valid before typing.
	 */
	private String password = "", phone = "";
	
	/**
	 * Background, text colour and enabled state are changed together, so a disabled button always
	 * looks grey.
	 */
	private void setNextButtonState(boolean activated) {
		if (activated)
		{
			nextButton.setBackgroundResource(R.drawable.wordbutton_robinblue);
			nextButton.setTextColor(getResources().getColor(R.color.panelwhite));
		}
		else {
			nextButton.setBackgroundResource(R.drawable.wordbutton_grey);
			nextButton.setTextColor(getResources().getColor(R.color.panelgrey));
		}
		nextButton.setEnabled(activated);
	}
	
	/**
	 * Checks the cached value rather than the EditText, so it reflects the text as of that field's
	 * last watcher call. Type 0 checks the phone; any other value checks the password.
	 */
	private boolean isFieldValid(int type) {
		if (type == 0) //phone
		return AppUtil.isPhoneValid(phone);
		else return AppUtil.isPasswordValid(password);
	}
	
	final void validateField(int type) {
		if (type == 0) //phone
		{
			phone = phoneEdit.getEditableText().toString();
			//verify phone
			if (AppUtil.isPhoneValid(phone)) {
				//set icon
				statusIcons[0].setImageResource(R.drawable.check);
				statusIcons[0].setVisibility(View.VISIBLE);
				// A valid field enables next only if the other cached field also passes; otherwise
				// the button keeps whatever state it already had.
				if(isFieldValid(1))
					setNextButtonState(true);
			}
			else {
				// Empty input hides the icon instead of showing a cross, so a cleared field shows
				// no error.
				if (phone.length() > 0) {
					statusIcons[0].setVisibility(View.VISIBLE);
					statusIcons[0].setImageResource(R.drawable.cross);
				}
					else statusIcons[0].setVisibility(View.INVISIBLE);
				setNextButtonState(false);
			}
		}
		else if (type == 1)
		{
			password = passwordEdit.getEditableText().toString();
			//verify password
			if (AppUtil.isPasswordValid(password)) {
				//set icon
				statusIcons[1].setImageResource(R.drawable.check);
				statusIcons[1].setVisibility(View.VISIBLE);
				if(isFieldValid(0))
					setNextButtonState(true);
			}
			else {
				if (password.length() > 0) {
					statusIcons[1].setVisibility(View.VISIBLE);
					statusIcons[1].setImageResource(R.drawable.cross);
				}
					else statusIcons[1].setVisibility(View.INVISIBLE);
				setNextButtonState(false);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used when starting AckActivity; only an OK result from it ends
		// registration, and that OK is relayed to whoever started this activity.
		if (requestCode == 1000 && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		backButton = (ImageView) findViewById(R.id.buttonBack);
		passwordEdit = (EditText) findViewById(R.id.editTextPassword);
		phoneEdit = (EditText) findViewById(R.id.editTextPhone);
		nextButton = (TextView) findViewById(R.id.buttonNext);
		agreementButton = (ImageView) findViewById(R.id.buttonAgreement);
		policyButton = (ImageView) findViewById(R.id.buttonPolicy);
		statusIcons[0] = (ImageView) findViewById(R.id.statusLogo0);
		statusIcons[1] = (ImageView) findViewById(R.id.statusLogo1);
		
		nextButton.setTypeface(AppConfig.typeface);
		passwordEdit.setTypeface(AppConfig.typeface);
		phoneEdit.setTypeface(AppConfig.typeface);
		
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				validateField(0);
				
			}
		});
		
		passwordEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				validateField(1);
				
			}
		});
		
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		agreementButton.setOnClickListener(this);
		policyButton.setOnClickListener(this);
		statusIcons[0].setOnClickListener(this);
		statusIcons[1].setOnClickListener(this);
		
		// Next starts disabled until both fields validate; only the enabled flag is set here, not
		// the grey styling.
		nextButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			finish();
			break;
			
		case R.id.buttonAgreement:
			if (agreementDialog == null) agreementDialog = new ImageChoiceDialog(this, 0);
			agreementDialog.show();
			break;
			
		case R.id.buttonPolicy:
			if (policyDialog == null)
				policyDialog = new CallDialog(context);
			policyDialog.show();
			break;
			
		case R.id.buttonNext:
			// Checks both cached values in order and reports only the first failing field by
			// toast, so at most one message shows per tap.
			if (!isFieldValid(0)) Toast.makeText(context, "非法的手机号！", Toast.LENGTH_SHORT).show();
			else if (!isFieldValid(1)) Toast.makeText(context, "请输入6~10位密码，不要包含特殊字符！", Toast.LENGTH_SHORT).show();
			else {
				Intent intent = new Intent(context, AckActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("password", password);
				startActivityForResult(intent, 1000);
			}
			break;
			
		case R.id.statusLogo0:
			// Clearing the text fires the phone watcher, which hides the icon and disables next.
			phoneEdit.setText("");
			break;
			
		case R.id.statusLogo1:
			passwordEdit.setText("");
			break;
		}
		
	}

}
