/*
 * Second step of a password reset: the user types a new password twice, and when both match, the
 * phone number and SMS code from the first step are sent with them to
 * LoginUserService.resetPassword. Check and cross icons beside the two fields report the match,
 * and they are hidden again whenever the new-password field changes. On success, the returned user
 * is stored through UserManager. The TYPE extra then decides which result code goes back to the
 * caller before the screen finishes.
 */
package com.lannolia.sdk.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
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
import com.lannolia.sdk.rebuild.tools.ShowDialog;
import com.lannolia.sdk.rebuild.tools.ShowTipsPopupWindow;

public class Reset_Pw_Two_Activity extends BaseThirdActivity implements View.OnClickListener, TextWatcher {
	private Button btn_verfy;
	private EditText edit_NewPW;
	private EditText edit_verfyNewPw;
	private ImageView iv_newPW;
	private ImageView verfy_newPW;
	/**
	 * Filled from the launching Intent in initView and used by resetPassWord and its success
	 * callback; type must not be null there, because equals is called on it.
	 */
	private String type = null;
	private String phoneNum = null;
	private String authCode = null;
	private static final String TAG = "Reset_Pw_Two_Activity";
	/**
	 * 重置密码返回的resultCode
	 */
	private int resulteCode2Find = 289;
	/**
	 * 下面的是找回密码
	 */
	private int resulteCodeReset =23;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mrq_reset_pw_t_activity_layout);
		initActionBar();
		initView();

	}

	private void initView() {
		edit_verfyNewPw = (EditText) findViewById(R.id.reset_pw_t_verfpw_edit);
		edit_NewPW = (EditText) findViewById(R.id.reset_pw_t_edit_npw);
		btn_verfy = (Button) findViewById(R.id.reset_pw_t_verf_btn);
		iv_newPW = (ImageView) findViewById(R.id.new_pw_iv);
		verfy_newPW = (ImageView) findViewById(R.id.reset_pw_t_verfy_pw_iv);
		edit_NewPW.addTextChangedListener(this);
		// Extras written by Reset_Pw_One_Activity: TYPE, the verified phone number and the SMS
		// code.
		Intent intent = getIntent();
		type = intent.getStringExtra("TYPE");
		phoneNum = intent.getStringExtra("phoneNum");
		authCode = intent.getStringExtra("authCode");
		btn_verfy.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reset_pw_t_verf_btn) {
			// If either field is empty, the click does nothing.
			if ((edit_NewPW.getText().toString().equals("") || edit_verfyNewPw.getText().toString().equals(""))) {

			} else {
				if (isTheSame(edit_NewPW, edit_verfyNewPw)) {
					iv_newPW.setImageResource(R.drawable.mrq_phonenum_true);
					iv_newPW.setVisibility(View.VISIBLE);
					verfy_newPW.setImageResource(R.drawable.mrq_phonenum_true);
					verfy_newPW.setVisibility(View.VISIBLE);
					ShowTipsPopupWindow.init(this);
					ShowTipsPopupWindow.closeInputMethod(edit_verfyNewPw);
					resetPassWord();
				} else {
					// On a mismatch, the new-password field is marked correct and the confirmation
					// field wrong, and no request is sent.
					iv_newPW.setImageResource(R.drawable.mrq_phonenum_true);
					iv_newPW.setVisibility(View.VISIBLE);
					verfy_newPW.setImageResource(R.drawable.mrq_n_phonenum);
					verfy_newPW.setVisibility(View.VISIBLE);
					ShowTipsPopupWindow.init(this);
					ShowTipsPopupWindow.closeInputMethod(edit_verfyNewPw);
				}
			}
		}
	}

	/**
	 * Plain string equality of the two fields' untrimmed text; two empty fields would match, but
	 * onClick screens those out first.
	 */
	public boolean isTheSame(EditText newPw, EditText verfPw) {
		if (newPw.getText().toString().equals(verfPw.getText().toString())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only edit_NewPW has this watcher, so typing in the confirmation field leaves the icons
		// as they are.
		iv_newPW.setVisibility(View.INVISIBLE);
		verfy_newPW.setVisibility(View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void resetPassWord() {

		LoginUserService.resetPassword(this,phoneNum,edit_NewPW.getText().toString().trim(), edit_verfyNewPw.getText().toString().trim(),authCode,
                new Callback<User>() {
                    @Override
                    public void onStart() {
                        ShowDialog.closeInputMethod(Reset_Pw_Two_Activity.this, edit_verfyNewPw);
                        showDialogLoading();

                    }

                    @Override
                    public void onSuccess(Object object) {

                        hideProgressDialog();

                        // The result object is cast to User, and the phone number from the first
                        // step becomes both its phone and its name before it is saved.
                        User user = (User) object;
                        user.setPhone(phoneNum);
                        user.setName(phoneNum);
                        UserManager.setUser(Reset_Pw_Two_Activity.this,user);

                        if (type.equals("RESET")) {
                            Intent intent = new Intent(
                                    "android.intent.action.GET_USERMESSAGE");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("User", user);
                            intent.putExtras(bundle);
                            // Setting the package limits the broadcast to receivers in this app;
                            // the user travels as a Serializable extra under "User".
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            // Reset_Pw_One_Activity finishes as well when it sees 289.
                            setResult(resulteCode2Find);
                        }
                        else if (type.equals("findpw")) {
                            setResult(resulteCodeReset);
                        }
                        // Runs for every TYPE; with neither "RESET" nor "findpw", no result code
                        // is set before finishing.
                        finish();
                    }

                    @Override
                    public void onError(ErrorObject error) {

                        hideProgressDialog();

                        AlertDialog.Builder adb = new AlertDialog.Builder(
                                Reset_Pw_Two_Activity.this,
                                R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        adb.setMessage(error.getDescription()).setTitle("修改失败")
                                .setPositiveButton("确定", null).show();
                    }

                });
	}
}
