/*
 * First step of a password reset: the user enters a phone number, asks for an SMS code, then
 * submits the code for server verification through LoginUserService. A countdown timer on the code
 * button keeps it disabled while a code is pending, and its start time comes from a remaining time
 * held by the base activity. An icon beside the phone field shows whether an 11-character entry
 * passes IsPhoneNum. After verification succeeds, the phone and code go to Reset_Pw_Two_Activity
 * for a result, and this screen closes itself when that screen reports result 289.
 */
package com.lannolia.sdk.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannolia.sdk.R;
import com.lannolia.sdk.entity.ErrorObject;
import com.lannolia.sdk.entity.User;
import com.lannolia.sdk.net.Callback;
import com.lannolia.sdk.net.LoginUserService;
import com.lannolia.sdk.rebuild.BaseThirdActivity;
import com.lannolia.sdk.rebuild.tools.IsPhoneNum;
import com.lannolia.sdk.rebuild.tools.SMSCountDownTimer;
import com.lannolia.sdk.rebuild.tools.ShowDialog;

public class Reset_Pw_One_Activity extends BaseThirdActivity implements View.OnClickListener, TextWatcher {
	private Button btn_GetAuthCode;
	private Button btn_verf;
	private EditText edit_AuthCode;
	private EditText edit_phoneNum;
	private ImageView isPhoneNum;
	/**
	 * Request code used to start Reset_Pw_Two_Activity; onActivityResult only acts on results that
	 * carry it.
	 */
	private int resquestCode = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrq_reset_pw_activity_layout);
		initActionBar();
		initView();
	}

	private void initView() {
		edit_AuthCode = (EditText) findViewById(R.id.reset_pw_edit_pw);
		edit_phoneNum = (EditText) findViewById(R.id.resetpa_one_edit_phonenum);
		btn_GetAuthCode = (Button) findViewById(R.id.reset_pw_getauthcode_btn);
		btn_verf = (Button) findViewById(R.id.reset_pw_one_next_btn);
		isPhoneNum = (ImageView) findViewById(R.id.reset_pw_isphonenum_iv);

		btn_GetAuthCode.setOnClickListener(this);
		btn_verf.setOnClickListener(this);
		edit_phoneNum.addTextChangedListener(this);
		isPhoneNum.setOnClickListener(this);
		btn_GetAuthCode.setText("获取验证码");

        // mVerificationCodeRemainTime and smsCountDownTimer are inherited from BaseThirdActivity.
        // A positive remaining time means an earlier code request is still counting down, so the
        // button starts disabled and counts down only what is left; for example, 30000 ms left
        // gives a 30-second countdown with a tick each second.
        mVerificationCodeRemainTime = getVerificationCodeRemainTime();
        if(mVerificationCodeRemainTime>0){
            smsCountDownTimer = new SMSCountDownTimer(mVerificationCodeRemainTime, 1000, btn_GetAuthCode);
            btn_GetAuthCode.setClickable(false);
            smsCountDownTimer.start();
        }else{
            // With no pending countdown, the timer is built for a full 90 seconds (1000 * 90 ms,
            // 1-second ticks), but it only starts when a code is requested.
            smsCountDownTimer = new SMSCountDownTimer(1000 * 90, 1000, btn_GetAuthCode);
        }
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reset_pw_getauthcode_btn) {
			// A code is requested only for a non-empty number that IsPhoneNum accepts; otherwise
			// an alert is shown and the keyboard is closed.
			if (!(edit_phoneNum.getText().toString().equals("")) && IsPhoneNum.isPhoneNum(edit_phoneNum.getText().toString())) {
				getAuchCode();
			} else {
				// Makes the status icon clickable, so a click on it can clear the phone field in
				// the check below.
				isPhoneNum.setClickable(true);
				AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
				adb.setMessage("请确认手机号码填写正确").setTitle("验证失败").setPositiveButton("确定", null).show();
				ShowDialog.closeInputMethod(Reset_Pw_One_Activity.this, edit_AuthCode);
			}
		} else if (v.getId() == R.id.reset_pw_one_next_btn) {
			if (!(TextUtils.isEmpty(edit_AuthCode.getText().toString()))) {
				authCodeIsTrue();
			}else{
				// An empty code field makes the click do nothing; the return also skips the icon
				// check below, which cannot match this view anyway.
				return;
			}
		}
		// This check stands apart from the chain above; clearing the text fires the TextWatcher,
		// whose onTextChanged hides the icon.
		if (v.getId() == R.id.reset_pw_isphonenum_iv) {
			edit_phoneNum.setText("");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset_Pw_Two_Activity sets 289 on success when its TYPE extra is "RESET", which this
		// screen always sends, so a finished reset also closes this first step.
		if (requestCode == resquestCode && resultCode == 289) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit hides the icon, and afterTextChanged only shows it again at exactly 11
		// characters, so a 10- or 12-character entry leaves it hidden.
		isPhoneNum.setVisibility(View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The number is only judged at 11 characters: a pass shows the check image and a fail
		// shows the cross image.
		if (s.length() == 11) {
			if (IsPhoneNum.isPhoneNum(edit_phoneNum.getText().toString())) {
				isPhoneNum.setImageResource(R.drawable.mrq_phonenum_true);
				isPhoneNum.setVisibility(View.VISIBLE);
			} else {
				isPhoneNum.setImageResource(R.drawable.mrq_n_phonenum);
				isPhoneNum.setVisibility(View.VISIBLE);
			}
		}
	}


    public  void getAuchCode(){
        LoginUserService.resetSendSms(this, edit_phoneNum.getText().toString().trim(),
                new Callback<User>(){
                    @Override
                    public void onStart() {
                        ShowDialog.closeInputMethod(Reset_Pw_One_Activity.this, edit_AuthCode);
                        btn_GetAuthCode.setClickable(false);
                        // If the screen opened in the middle of a countdown, the existing timer
                        // only covers the leftover time, so a new request gets a fresh 90-second
                        // timer. The remaining-time field is not reset here, so later requests
                        // also build a fresh timer.
                        if(mVerificationCodeRemainTime>0){
                            smsCountDownTimer = new SMSCountDownTimer(1000 * 90, 1000, btn_GetAuthCode);
                        }
                        smsCountDownTimer.start();

                    }

                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onError(ErrorObject error) {
                        AlertDialog.Builder adb = new AlertDialog.Builder(Reset_Pw_One_Activity.this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        adb.setMessage(error.getDescription()).setTitle("获取验证码失败").setPositiveButton("确定", null).show();
                        // A failed send stops the countdown and runs its finish step at once,
                        // rather than waiting out the 90 seconds.
                        smsCountDownTimer.cancel();
                        smsCountDownTimer.onFinish();
                    }
                });
    }

    public  void authCodeIsTrue(){
        // Phone and code are trimmed once and captured, so the values passed to the next screen
        // are the ones that were sent for verification.
        final String phone=edit_phoneNum.getText().toString().trim();
        final String authcode=edit_AuthCode.getText().toString().trim();
        LoginUserService.resetVerifySms(this, phone, authcode,
                new Callback<User>() {
                    @Override
                    public void onStart() {
                        ShowDialog.closeInputMethod(Reset_Pw_One_Activity.this, edit_AuthCode);
                        showDialogLoading();

                    }

                    @Override
                    public void onSuccess(Object object) {
                        hideProgressDialog();
                        Intent intent = new Intent(Reset_Pw_One_Activity.this, Reset_Pw_Two_Activity.class);
                        // TYPE "RESET" makes Reset_Pw_Two_Activity broadcast the updated user and
                        // answer with result 289.
                        intent.putExtra("TYPE", "RESET");
                        intent.putExtra("phoneNum", phone);
                        intent.putExtra("authCode", authcode);
                        startActivityForResult(intent, resquestCode);
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        hideProgressDialog();
                        AlertDialog.Builder adb = new AlertDialog.Builder(Reset_Pw_One_Activity.this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        adb.setMessage(error.getDescription()).setTitle("验证失败").setPositiveButton("确定", null).show();
                    }
                });
    }

}
