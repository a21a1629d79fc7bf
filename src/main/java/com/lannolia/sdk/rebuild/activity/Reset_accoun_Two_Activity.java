/*
 * Moves the account to a new phone number through three server calls chained by callbacks.
 * getAuthCode asks LoginUserService to send an SMS code to the number entered, and authCodeIsTrue
 * verifies that number and code. Only after verification succeeds does changeAccoun submit the
 * number, the saved account and the code through resetAccount. The code button uses the same
 * countdown-timer scheme as the password-reset screen, started from the base activity's remaining
 * time. On a successful rebind, the returned user gets the new phone, is saved through
 * UserManager, is broadcast within the app, and result 21 is returned.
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
import com.lannolia.sdk.rebuild.entity.UserManager;
import com.lannolia.sdk.rebuild.tools.IsPhoneNum;
import com.lannolia.sdk.rebuild.tools.SMSCountDownTimer;
import com.lannolia.sdk.rebuild.tools.ShowDialog;

public class Reset_accoun_Two_Activity extends BaseThirdActivity implements View.OnClickListener, TextWatcher {
	private ImageView isPhoneNum;
	private EditText edit_phoneNum;
	private EditText edit_authCode;
	private Button btn_verf;
	private Button btn_getAuthCode;
	/**
	 * 重置帐户返回的resultCode
	 */
	private int resulteCode = 21;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrq_reset_accoun_t_activity_layout);

		initActionBar();
		initView();
	}

	private void initView() {
		edit_authCode = (EditText) findViewById(R.id.reset_accou_t_authCode_edit);
		edit_phoneNum = (EditText) findViewById(R.id.reset_accou_edit_newPhoneNum);
		btn_getAuthCode = (Button) findViewById(R.id.reset_accou_t_getAuthCode);
		btn_verf = (Button) findViewById(R.id.reset_accou_t_verf_btns);
		isPhoneNum = (ImageView) findViewById(R.id.reset_accou_t_isPhoneNum);

		btn_verf.setOnClickListener(this);
		btn_getAuthCode.setOnClickListener(this);
		edit_phoneNum.addTextChangedListener(this);
		btn_getAuthCode.setText("获取验证码");

        // Resumes a pending countdown from the inherited remaining time with the button disabled;
        // for example, 45000 ms left gives a 45-second countdown.
        mVerificationCodeRemainTime = getVerificationCodeRemainTime();
        if(mVerificationCodeRemainTime>0){
            smsCountDownTimer = new SMSCountDownTimer(mVerificationCodeRemainTime, 1000, btn_getAuthCode);
            btn_getAuthCode.setClickable(false);
            smsCountDownTimer.start();
        }else{
            // Otherwise a 90-second timer is prepared, but it only starts when a code is
            // requested.
            smsCountDownTimer = new SMSCountDownTimer(1000 * 90, 1000, btn_getAuthCode);
        }
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reset_accou_t_getAuthCode) {
			// The number must pass IsPhoneNum and must not be empty before an SMS is requested.
			if (IsPhoneNum.isPhoneNum(edit_phoneNum.getText().toString()) && !(TextUtils.isEmpty(edit_phoneNum.getText().toString()))) {
				getAuthCode();
			} else {
				AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
				adb.setMessage("请输入手机号码").setTitle("获取失败").setPositiveButton("确定", null).show();
			}
		} else if (v.getId() == R.id.reset_accou_t_verf_btns) {
			// Verification needs a valid number and a non-empty code; the else-if below is the
			// exact negation of this test, so every other case gets the alert.
			if (IsPhoneNum.isPhoneNum(edit_phoneNum.getText().toString()) && !(TextUtils.isEmpty(edit_authCode.getText().toString()))) {
				authCodeIsTrue();
			} else if (!IsPhoneNum.isPhoneNum(edit_phoneNum.getText().toString()) || TextUtils.isEmpty(edit_authCode.getText().toString())) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
				adb.setMessage("手机号码或验证码错误").setTitle("验证失败").setPositiveButton("确定", null).show();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		isPhoneNum.setVisibility(View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The icon appears only at exactly 11 characters; onTextChanged hides it on every edit, so
		// any other length leaves it hidden.
		if (s.length() == 11) {
			if (IsPhoneNum.isPhoneNum(s.toString())) {
				isPhoneNum.setImageResource(R.drawable.mrq_phonenum_true);
				isPhoneNum.setVisibility(View.VISIBLE);
			} else {
				isPhoneNum.setImageResource(R.drawable.mrq_n_phonenum);
				isPhoneNum.setVisibility(View.VISIBLE);
			}

		}
	}


    /**
     * Verifies the code for the number in the field; success starts changeAccoun, so the rebind
     * request is only sent after the server accepts the code.
     */
    public  void authCodeIsTrue(){
        LoginUserService.resetVerifySms(this, edit_phoneNum.getText().toString().trim(),
                edit_authCode.getText().toString().trim(), new Callback<User>() {

                    @Override
                    public void onStart() {
                        ShowDialog.closeInputMethod(Reset_accoun_Two_Activity.this, edit_authCode);
                        showDialogLoading();

                    }

                    @Override
                    public void onSuccess(Object object) {
                        hideProgressDialog();
                        // The loading dialog is hidden here and shown again by changeAccoun's
                        // onStart.
                        changeAccoun();

                    }

                    @Override
                    public void onError(ErrorObject error) {
                        hideProgressDialog();
                        AlertDialog.Builder adb = new AlertDialog.Builder(Reset_accoun_Two_Activity.this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        adb.setMessage(error.getDescription()).setTitle("验证失败").setPositiveButton("确定", null).show();
                    }
                });
    }

    public  void getAuthCode(){
        LoginUserService.resetSendSms(this, edit_phoneNum.getText().toString().trim(),
                new Callback<User>(){

                    @Override
                    public void onStart() {
                        ShowDialog.closeInputMethod(Reset_accoun_Two_Activity.this, edit_authCode);
                        btn_getAuthCode.setClickable(false);
                        // A timer built from leftover remaining time is swapped for a full
                        // 90-second one before this send starts counting.
                        if(mVerificationCodeRemainTime>0){
                            smsCountDownTimer = new SMSCountDownTimer(1000 * 90, 1000, btn_getAuthCode);
                        }
                        smsCountDownTimer.start();
                    }

                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onError(ErrorObject error) {
                        // The same alert-and-reset path runs whether or not a loading dialog is
                        // showing.
                        hideProgressDialog();
                        AlertDialog.Builder adb = new AlertDialog.Builder(Reset_accoun_Two_Activity.this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        adb.setMessage(error.getDescription()).setTitle("验证失败").setPositiveButton("确定",	null).show();
                        // A failed send stops the countdown and runs its finish step at once,
                        // instead of waiting out the full span.
                        smsCountDownTimer.cancel();
                        smsCountDownTimer.onFinish();
                    }
                });
    }
	//换绑手机号码方法
    public  void changeAccoun(){
        // Read from the field at call time and captured for the success callback, which writes it
        // into the returned user.
        final String phone = edit_phoneNum.getText().toString().trim();
        // The saved account from LoginUserService.loadAccount goes to resetAccount together with
        // the new number and the code.
        final User user = LoginUserService.loadAccount(this);
        String authCode = edit_authCode.getText().toString();

        LoginUserService.resetAccount(this, phone, user,authCode,
                new Callback<String>(){

                    @Override
                    public void onStart() {
                        ShowDialog.closeInputMethod(Reset_accoun_Two_Activity.this,
                                edit_authCode);
                        showDialogLoading();

                    }

                    @Override
                    public void onSuccess(Object object) {
                        hideProgressDialog();
                        // The success object is cast to User and given the new number before
                        // UserManager saves it.
                        User u = (User) object;

                        u.setPhone(phone);

                        UserManager
                                .setUser(Reset_accoun_Two_Activity.this, u);

                        Intent intent = new Intent(
                                "android.intent.action.GET_USERMESSAGE");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("User", u);
                        intent.putExtras(bundle);
                        // Setting the package limits the broadcast to receivers in this app; the
                        // user travels as a Serializable extra under the key "User".
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        // Result 21 tells the calling screen that the rebind finished before this
                        // screen closes.
                        setResult(resulteCode);
                        finish();

                    }

                    @Override
                    public void onError(ErrorObject error) {
                        hideProgressDialog();
                        AlertDialog.Builder adb = new AlertDialog.Builder(
                                Reset_accoun_Two_Activity.this,
                                R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        adb.setMessage(error.getDescription())
                                .setTitle("验证失败").setPositiveButton("确定", null)
                                .show();

                    }

                });
    }
}
