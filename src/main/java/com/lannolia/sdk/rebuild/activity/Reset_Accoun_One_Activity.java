/*
 * First step of changing the account: the user re-enters the current password, and the server
 * checks it together with the stored user's token and uid. Success opens the second step for a
 * result. This screen closes when that step reports result code 21, so finishing the flow closes
 * both screens. Failure shows the server's description and keeps this screen open.
 */
package com.lannolia.sdk.rebuild.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannolia.sdk.R;
import com.lannolia.sdk.entity.ErrorObject;
import com.lannolia.sdk.net.LoginUserService;
import com.lannolia.sdk.rebuild.BaseThirdActivity;
import com.lannolia.sdk.rebuild.entity.UserManager;
import com.lannolia.sdk.rebuild.tools.ShowDialog;

public class Reset_Accoun_One_Activity extends BaseThirdActivity implements
        View.OnClickListener {

    private EditText edit_verfPW;

    private Button btn_next;

    /**
     * Request code passed when starting the second step and received back in onActivityResult.
     */
    private int requestCode = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrq_reset_accoun_one_layout);

        initActionBar();
        initView();
    }

    private void initView() {
        edit_verfPW = (EditText) findViewById(R.id.reset_accoun_one_edit_pw);
        btn_next = (Button) findViewById(R.id.reset_accoun_one_btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_accoun_one_btn_next) {
            testingPW();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCode) {
            // Result 21 from the second step closes this screen too; any other result, such as
            // backing out, leaves it open for another try.
            if (resultCode == 21) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void testingPW() {
        // The token and uid come from UserManager.getUser and are read directly from its result,
        // so a signed-in user must be stored before this runs.
        LoginUserService.verifyPassword(this, edit_verfPW.getText().toString(),
                UserManager.getUser(this).getToken(), UserManager
                        .getUser(Reset_Accoun_One_Activity.this).getUid(),
                new com.lannolia.sdk.net.Callback<String>() {

                    @Override
                    public void onStart() {
                        showDialogLoading();
                        ShowDialog.closeInputMethod(
                                Reset_Accoun_One_Activity.this, edit_verfPW);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        hideProgressDialog();
                        Intent intent = new Intent(Reset_Accoun_One_Activity.this,
                                Reset_accoun_Two_Activity.class);
                        // The second step is started for a result so that its completion code
                        // reaches onActivityResult.
                        startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onError(ErrorObject error) {
                        hideProgressDialog();
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Reset_Accoun_One_Activity.this,
                                R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
                        builder.setMessage(error.getDescription())
                                .setTitle("验证失败")
                                .setPositiveButton("确定", null).show();

                    }

                });
    }
}
