/*
 * Lets the signed-in user change their nickname. A click on the confirm button copies the field
 * text into newUserName, calls resetNickName and hides the keyboard. resetNickName loads the
 * stored account and sends the change through LoginUserService. On success it writes the new
 * nickname into that same User, stores it with UserManager, broadcasts it within the app package
 * and closes the screen; on failure it shows the server's description.
 */
package com.lannolia.sdk.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lannolia.sdk.R;
import com.lannolia.sdk.entity.ErrorObject;
import com.lannolia.sdk.entity.User;
import com.lannolia.sdk.net.LoginUserService;
import com.lannolia.sdk.rebuild.BaseThirdActivity;
import com.lannolia.sdk.rebuild.entity.UserManager;
import com.lannolia.sdk.rebuild.tools.ShowDialog;

public class ResetUName_Activity extends BaseThirdActivity implements
        View.OnClickListener {

    private Button btn_verify;
    private EditText edit_newUserName;
    /**
     * Holds the text captured at the click; the success callback reads it later to update the
     * user, so it must be set before resetNickName is called.
     */
    private String newUserName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrq_reset_username_activity_layout);


        initActionBar();
        initView();

    }

    private void initView() {
        edit_newUserName = (EditText) findViewById(R.id.reset_username_edit);
        btn_verify = (Button) findViewById(R.id.reset_username_verfy);
        btn_verify.setOnClickListener(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_username_verfy) {
            newUserName = edit_newUserName.getText().toString();
            resetNickName();
            // The keyboard is hidden right after the request is issued, without waiting for the
            // callback.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_newUserName.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void resetNickName() {
        // Final so the callbacks can update this same object on success.
        final User user = LoginUserService.loadAccount(this);
        LoginUserService.resetNickName(this, user, newUserName,
                new com.lannolia.sdk.net.Callback<String>() {

                    @Override
                    public void onStart() {
                        ShowDialog.closeInputMethod(
                                ResetUName_Activity.this, edit_newUserName);
                        showDialogLoading();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        hideProgressDialog();
                        // Only the nickname changes locally; the rest of the loaded account is
                        // stored as it was.
                        user.setNickName(newUserName);
                        UserManager.setUser(ResetUName_Activity.this, user);

                        // Same broadcast as after registration: restricted to this package, with
                        // the user under the key "User".
                        Intent intent = new Intent("android.intent.action.GET_USERMESSAGE");
                        intent.setPackage(getPackageName());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("User", user);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        // The loading dialog is closed and the description is shown; the screen
                        // stays open so the user can try again.
                        hideProgressDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ResetUName_Activity.this,
                                R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        builder.setMessage(error.getDescription())
                                .setTitle("更换失败")
                                .setPositiveButton("确定", null).show();

                    }

                });
    }

}
