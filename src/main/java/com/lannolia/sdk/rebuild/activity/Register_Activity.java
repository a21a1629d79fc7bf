/*
 * Drives a phone-number registration screen in two steps: requesting an SMS verification code,
 * then submitting the account. Clicks on the two buttons go through onClick, which checks the
 * phone, password, confirmation and code fields locally and only then calls LoginUserService. The
 * callbacks update dialogs, the small valid/invalid icons beside the fields, and a countdown timer
 * that keeps the code button disabled. The countdown state (mVerificationCodeRemainTime,
 * smsCountDownTimer) is inherited, so a countdown still running when the screen reopens resumes in
 * initView. A successful registration saves the user, broadcasts it inside the app package and
 * closes the screen.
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
import com.lannolia.sdk.net.LoginUserService;
import com.lannolia.sdk.rebuild.BaseThirdActivity;
import com.lannolia.sdk.rebuild.entity.UserManager;
import com.lannolia.sdk.rebuild.tools.IsPhoneNum;
import com.lannolia.sdk.rebuild.tools.SMSCountDownTimer;
import com.lannolia.sdk.rebuild.tools.ShowDialog;

/**
 * Listens for both button clicks and text changes; only the phone field has this watcher attached,
 * so the TextWatcher methods always see the phone number.
 */
public class Register_Activity extends BaseThirdActivity implements View.OnClickListener, TextWatcher {

    private EditText edit_phoneNum;
    private EditText edit_PW;
    private EditText edit_verfPW;

    private EditText edit_AuthCode;
    private Button btn_getAuthCode;
    private Button btn_reg;
    /**
     * Icons beside the phone, password and confirmation fields; each shows either the valid or the
     * invalid drawable, and all are hidden again whenever the phone number changes.
     */
    private ImageView iv_phone_true_false;
    private ImageView first_pw_iv;
    private ImageView verfy_pw_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mrq_register_activity_layout);

        initActionBar();

        initView();

    }

    private void initView() {
        iv_phone_true_false = (ImageView) findViewById(R.id.true_false_iv);
        first_pw_iv = (ImageView) findViewById(R.id.pw_first_iv);
        verfy_pw_iv = (ImageView) findViewById(R.id.verf_pw_iv);

        edit_phoneNum = (EditText) findViewById(R.id.reg_edit_phoneNum);
        edit_PW = (EditText) findViewById(R.id.reg_edit_pw);
        edit_verfPW = (EditText) findViewById(R.id.reg_edit_verfpw);
        edit_AuthCode = (EditText) findViewById(R.id.reg_edit_authcode);
        btn_getAuthCode = (Button) findViewById(R.id.reg_getauthcode_btn);
        btn_reg = (Button) findViewById(R.id.btn_verify);

        // Only the phone field is watched; editing the password or code fields leaves the icons as
        // they are.
        edit_phoneNum.addTextChangedListener(this);

        btn_reg.setOnClickListener(this);
        btn_getAuthCode.setOnClickListener(this);
        btn_getAuthCode.setText("获取验证码");
        // Remaining milliseconds of an earlier countdown, read from the base class; a positive
        // value means a code was requested recently, e.g. 42000 resumes a 42-tick countdown at one
        // tick per 1000 ms with the button disabled.
        mVerificationCodeRemainTime = getVerificationCodeRemainTime();
        if (mVerificationCodeRemainTime > 0) {
            smsCountDownTimer = new SMSCountDownTimer(
                    mVerificationCodeRemainTime, 1000L, btn_getAuthCode);
            btn_getAuthCode.setClickable(false);
            smsCountDownTimer.start();
        } else {
            // With no time left, a full 90000 ms timer is only prepared, not started; it starts
            // when a code request begins.
            smsCountDownTimer = new SMSCountDownTimer(
                    90000L, 1000L, btn_getAuthCode);
        }
    }

    @Override
    public void onClick(View v) {
        // Code request: the SMS is sent only when phone, password and confirmation are all
        // non-empty and the two passwords match. The checks after this block run in every case and
        // show why those conditions failed; a request that is sent triggers none of them.
        if (v.getId() == R.id.reg_getauthcode_btn) {
            if (!getEditString(edit_phoneNum).equals("")
                    && !getEditString(edit_PW).equals("")
                    && !getEditString(edit_verfPW).equals("")) {
                if (getEditString(edit_PW).equals(getEditString(edit_verfPW))) {
                    // The number is trimmed before it is sent, so stray spaces around it do not
                    // reach the request.
                    final String curPhone = edit_phoneNum.getText()
                            .toString().trim();
                    LoginUserService.registerSendSms(this, curPhone,
                            new com.lannolia.sdk.net.Callback<User>() {

                                @Override
                                public void onStart() {
                                    ShowDialog.closeInputMethod(
                                            Register_Activity.this,
                                            edit_AuthCode);
                                    // A positive remaining time means the current timer was built
                                    // for the leftover time in initView; it is replaced with a
                                    // fresh 90000 ms timer so a new request counts down the full
                                    // period.
                                    if (mVerificationCodeRemainTime > 0) {
                                        smsCountDownTimer = new SMSCountDownTimer(
                                                90000L,
                                                1000L, btn_getAuthCode);
                                    }
                                    // The button is disabled before the timer starts, and onError
                                    // makes it clickable again if the request fails. Reaching the
                                    // request means both passwords matched, so both password icons
                                    // are shown as valid.
                                    btn_getAuthCode.setClickable(false);
                                    smsCountDownTimer.start();

                                    first_pw_iv
                                            .setImageResource(R.drawable.mrq_phonenum_true);
                                    first_pw_iv.setVisibility(View.VISIBLE);
                                    verfy_pw_iv
                                            .setImageResource(R.drawable.mrq_phonenum_true);
                                    verfy_pw_iv.setVisibility(View.VISIBLE);
                                }

                                // Nothing happens on success; the disabled button and running
                                // countdown set up in onStart remain.
                                @Override
                                public void onSuccess(Object object) {
                                }

                                @Override
                                public void onError(ErrorObject error) {
                                    ShowDialog.initDialog(Register_Activity.this);
                                    ShowDialog.setDialTitle("获取验证码失败");
                                    ShowDialog.setDialContext(error
                                            .getDescription());

                                    // A failed request undoes onStart: the button becomes
                                    // clickable again, gets its original label back, and the
                                    // countdown is cancelled.
                                    btn_getAuthCode.setClickable(true);
                                    btn_getAuthCode.setText("获取验证码");
                                    smsCountDownTimer.cancel();

                                }

                            });
                }
            }
            // Each of these three checks is independent, so one click can show several dialogs;
            // e.g. a filled password with an empty confirmation matches both this check and the
            // mismatch check below.
            if (getEditString(edit_PW).equals("")
                    | getEditString(edit_phoneNum).equals("")
                    | getEditString(edit_verfPW).equals("")) {
                new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                .setMessage("手机号码或密码不能为空")
                        .setTitle("获取验证码失败")
                        .setPositiveButton("确定", null).show();
                ShowDialog.closeInputMethod(Register_Activity.this,
                        edit_AuthCode);
            }
            if (!getEditString(edit_PW).equals(getEditString(edit_verfPW))) {
                new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                .setMessage("两次密码不一致")
                        .setTitle("获取验证码失败")
                        .setPositiveButton("确定", null).show();
                ShowDialog.closeInputMethod(Register_Activity.this,
                        edit_AuthCode);
            }
            // When the phone is valid but the passwords differ, the password icon is marked valid
            // and the confirmation icon invalid, pointing at the mismatch.
            if (!getEditString(edit_PW).equals(
                    getEditString(edit_verfPW))
                    && IsPhoneNum.isPhoneNum(getEditString(edit_phoneNum))) {
                first_pw_iv.setImageResource(R.drawable.mrq_phonenum_true);
                first_pw_iv.setVisibility(View.VISIBLE);
                verfy_pw_iv.setImageResource(R.drawable.mrq_n_phonenum);
                verfy_pw_iv.setVisibility(View.VISIBLE);
            }

        } else if (v.getId() == R.id.btn_verify) {
            // Registration needs a valid phone number and all four fields filled; anything else
            // falls to the final else and its dialog.
            if (IsPhoneNum.isPhoneNum(getEditString(edit_phoneNum))
                    && !getEditString(edit_phoneNum).equals("")
                    && !getEditString(edit_PW).equals("")
                    && !getEditString(edit_verfPW).equals("")
                    && !getEditString(edit_AuthCode).equals("")) {
                // Inside the outer check, only the password comparison decides between sending the
                // registration here and marking the mismatch in the else-if below.
                if (IsPhoneNum.isPhoneNum(getEditString(edit_phoneNum))
                        && getEditString(edit_verfPW).equals(
                                getEditString(edit_PW))) {
                    // Both password icons are made visible with whatever drawable they last had.
                    first_pw_iv.setVisibility(View.VISIBLE);
                    verfy_pw_iv.setVisibility(View.VISIBLE);

                    // The raw field texts are sent as typed, including the confirmation password.
                    LoginUserService
                            .register(this, edit_phoneNum.getText().toString(),
                                    edit_PW.getText().toString(), edit_verfPW
                                            .getText().toString(), edit_AuthCode
                                            .getText().toString(),
                                    new com.lannolia.sdk.net.Callback<User>() {

                                        @Override
                                        public void onStart() {
                                            showDialogLoading();
                                            ShowDialog
                                                    .closeInputMethod(
                                                            Register_Activity.this,
                                                            edit_AuthCode);
                                        }

                                        @Override
                                        public void onSuccess(Object object) {
                                            hideProgressDialog();
                                            // The result is cast to User; its name and phone are
                                            // both set to the typed number before the user is
                                            // stored through UserManager.
                                            User user = (User) object;
                                            user.setName(edit_phoneNum
                                                    .getText().toString());
                                            user.setPhone(edit_phoneNum
                                                    .getText().toString());
                                            UserManager
                                                    .setUser(
                                                            Register_Activity.this,
                                                            user);
                                            // The broadcast is limited to this app's package with
                                            // setPackage and carries the user as a Serializable
                                            // under the key "User"; the screen closes afterwards.
                                            Intent intent = new Intent(
                                                    "android.intent.action.GET_USERMESSAGE");
                                            intent.setPackage(getPackageName());
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("User",
                                                    user);
                                            intent.putExtras(bundle);
                                            sendBroadcast(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onError(
                                                ErrorObject error) {
                                            // The progress dialog opened in onStart is closed
                                            // first, then the server's description is shown.
                                            hideProgressDialog();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(Register_Activity.this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                                            builder.setMessage(error.getDescription()).setTitle("验证失败").setPositiveButton("确定", null).show();
                                            ShowDialog.closeInputMethod(Register_Activity.this, edit_AuthCode);
                                        }

                                    });
                } else if (IsPhoneNum.isPhoneNum(getEditString(edit_phoneNum))
                        && !getEditString(edit_PW).equals(
                                getEditString(edit_verfPW))) {
                    first_pw_iv.setImageResource(R.drawable.mrq_phonenum_true);
                    first_pw_iv.setVisibility(View.VISIBLE);
                    verfy_pw_iv.setImageResource(R.drawable.mrq_n_phonenum);
                    verfy_pw_iv.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached when the phone number is invalid or any of the four fields is empty.
                new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog_Alert)
                .setMessage("请确认您的信息填写完整")
                        .setTitle("获取验证码失败")
                        .setPositiveButton("确定", null).show();
                ShowDialog.closeInputMethod(Register_Activity.this,
                        edit_AuthCode);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    /**
     * Each edit of the phone number hides all three icons, so no earlier result stays on screen
     * for a changed number.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        iv_phone_true_false.setVisibility(View.INVISIBLE);
        first_pw_iv.setVisibility(View.INVISIBLE);
        verfy_pw_iv.setVisibility(View.INVISIBLE);

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an 11-character entry is checked; at any other length the icon stays hidden after
        // onTextChanged. E.g. deleting one digit of a valid number hides the mark until 11
        // characters are present again.
        if (s.length() == 11) {
            if (IsPhoneNum.isPhoneNum(s.toString())) {
                iv_phone_true_false
                        .setImageResource(R.drawable.mrq_phonenum_true);
                iv_phone_true_false.setVisibility(View.VISIBLE);
            } else {
                iv_phone_true_false.setVisibility(View.VISIBLE);
                iv_phone_true_false.setImageResource(R.drawable.mrq_n_phonenum);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the current text of a field as a String; the click checks compare these values
     * against "" and against each other.
     */
    public String getEditString(EditText edit) {
        String str = null;
        if (edit.getText().toString() != null) {
            str = edit.getText().toString();
        }
        return str;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
