/*
 * Drives the account screens in Robolectric against StubServer: registering, renaming, rebinding
 * to a new phone, resetting the password, and the phone rule with its SMS countdown. Tests type
 * into fields and click buttons, then wait with RecordingCallback.idleUntil for a dialog, a
 * started activity or a finishing screen. Successful flows are checked through the user broadcast,
 * the account kept by LoginUserService and, where relevant, the server's own answer. Flows that
 * need a signed-in user first call registered, which creates the account on the server and puts it
 * in UserManager.
 */
package com.lannolia.sdk.rebuild.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lannolia.sdk.R;
import com.lannolia.sdk.entity.User;
import com.lannolia.sdk.net.LoginUserService;
import com.lannolia.sdk.net.RecordingCallback;
import com.lannolia.sdk.rebuild.entity.UserManager;
import com.lannolia.sdk.rebuild.tools.IsPhoneNum;
import com.lannolia.sdk.rebuild.tools.SMSCountDownTimer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * setText fires the screen's text watchers, which is how the phone check icon updates without
     * a click.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the resource id the view's drawable was created from, after checking that the icon
     * is visible.
     */
    private static int imageOf(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Message of the most recent AlertDialog; one must already have been shown.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** 等待页面收到回答并关闭，返回它发出的用户广播 */
    private User awaitUserBroadcast(Activity activity) {
        RecordingCallback.idleUntil(activity::isFinishing);
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.GET_USERMESSAGE", broadcast.getAction());
        // 加载框显示过，回答后隐藏
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        return (User) broadcast.getSerializableExtra("User");
    }

    /**
     * Waits until the stub server has issued a code for the number, which shows the send request
     * arrived.
     */
    private static void awaitCode(String mobile) {
        RecordingCallback.idleUntil(() -> StubServer.smsCode(mobile) != null);
    }

    /**
     * Registers through LoginUserService rather than through the screens, and stores the user in
     * UserManager so screens that act on the signed-in account have one.
     */
    private User registered(String mobile, String password) {
        LoginUserService.registerSendSms(app, mobile, new RecordingCallback<User>());
        awaitCode(mobile);
        RecordingCallback<User> register = new RecordingCallback<User>();
        LoginUserService.register(app, mobile, password, password, StubServer.smsCode(mobile), register);
        User user = (User) register.await().success;
        UserManager.setUser(app, user);
        return user;
    }

    @Test
    public void registerChecksInputSendsCodeAndKeepsTheNewUser() {
        Register_Activity activity = Robolectric.buildActivity(Register_Activity.class).setup().get();
        // 12345678901 fails the phone rule and shows the wrong-number icon.
        type(activity, R.id.reg_edit_phoneNum, "12345678901");
        assertEquals(R.drawable.mrq_n_phonenum, imageOf(activity, R.id.true_false_iv));
        click(activity, R.id.reg_getauthcode_btn);
        // With no password typed, the send is refused with the empty-input dialog.
        assertEquals("手机号码或密码不能为空", dialogMessage());

        String mobile = "13912345678";
        type(activity, R.id.reg_edit_phoneNum, mobile);
        assertEquals(R.drawable.mrq_phonenum_true, imageOf(activity, R.id.true_false_iv));
        type(activity, R.id.reg_edit_pw, "secret");
        type(activity, R.id.reg_edit_verfpw, "other");
        click(activity, R.id.reg_getauthcode_btn);
        assertEquals("两次密码不一致", dialogMessage());
        // Mismatched passwords stop the send, so the server holds no code for the number.
        assertNull(StubServer.smsCode(mobile));

        type(activity, R.id.reg_edit_verfpw, "secret");
        click(activity, R.id.reg_getauthcode_btn);
        awaitCode(mobile);
        Button getCode = activity.findViewById(R.id.reg_getauthcode_btn);
        assertFalse(getCode.isClickable());
        // Once the code is sent, the button is disabled and counts down from 89 seconds.
        assertEquals("89秒后重新获取", getCode.getText().toString());

        // Picks a code that surely differs from the real one: 000000, or 111111 if the server
        // happened to issue 000000.
        type(activity, R.id.reg_edit_authcode, "000000".equals(StubServer.smsCode(mobile)) ? "111111" : "000000");
        click(activity, R.id.btn_verify);
        // The wrong code comes back as a dialog whose title reports the verification failure.
        RecordingCallback.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "验证码错误".equals(dialogMessage()));
        assertEquals("验证失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        type(activity, R.id.reg_edit_authcode, StubServer.smsCode(mobile));
        click(activity, R.id.btn_verify);
        // The right code finishes the screen, and the new user's phone, UserManager's name and the
        // kept token all match.
        User user = awaitUserBroadcast(activity);
        assertEquals(mobile, user.getPhone());
        assertEquals(mobile, UserManager.getUser(app).getName());
        assertEquals(user.getToken(), LoginUserService.loadAccount(app).getToken());
    }

    @Test
    public void nicknameIsSavedOnTheServerAndInTheKeptAccount() {
        User user = registered("13700000001", "pw");
        ResetUName_Activity activity = Robolectric.buildActivity(ResetUName_Activity.class).setup().get();
        // Confirming with an empty nickname field shows the failure dialog.
        click(activity, R.id.reset_username_verfy);
        RecordingCallback.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("更换失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        type(activity, R.id.reset_username_edit, "小鬼");
        click(activity, R.id.reset_username_verfy);
        assertEquals("小鬼", awaitUserBroadcast(activity).getNickName());
        assertEquals("小鬼", LoginUserService.loadAccount(app).getNickName());
        RecordingCallback<User> info = new RecordingCallback<User>();
        LoginUserService.getUserMessage(app, user.getToken(), user.getUid(), info);
        // The server's user info must now contain the nickname too, which shows it was saved
        // remotely.
        assertTrue(info.await().success.toString().contains("小鬼"));
    }

    @Test
    public void rebindingVerifiesPasswordThenMovesTheAccountToTheNewPhone() {
        registered("13700000002", "pw");
        Reset_Accoun_One_Activity one = Robolectric.buildActivity(Reset_Accoun_One_Activity.class).setup().get();
        type(one, R.id.reset_accoun_one_edit_pw, "bad");
        click(one, R.id.reset_accoun_one_btn_next);
        RecordingCallback.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("密码错误", dialogMessage());
        // Remaining queued tasks run before the loading popup is checked as hidden.
        shadowOf(Looper.getMainLooper()).idle();
        // 验证失败后加载框隐藏
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        type(one, R.id.reset_accoun_one_edit_pw, "pw");
        click(one, R.id.reset_accoun_one_btn_next);
        // The correct password opens the second step for a result, and its intent is reused to
        // build that screen.
        RecordingCallback.idleUntil(() -> shadowOf(one).peekNextStartedActivityForResult() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        Intent next = shadowOf(one).getNextStartedActivityForResult().intent;

        String newPhone = "13700000003";
        Reset_accoun_Two_Activity two = Robolectric.buildActivity(Reset_accoun_Two_Activity.class, next).setup().get();
        type(two, R.id.reset_accou_edit_newPhoneNum, newPhone);
        click(two, R.id.reset_accou_t_getAuthCode);
        awaitCode(newPhone);
        type(two, R.id.reset_accou_t_authCode_edit, StubServer.smsCode(newPhone));
        click(two, R.id.reset_accou_t_verf_btns);
        assertEquals(newPhone, awaitUserBroadcast(two).getPhone());
        assertEquals(newPhone, LoginUserService.loadAccount(app).getPhone());
        // Rebinding succeeds with result code 21, and handing 21 back to the first step finishes
        // it as well.
        assertEquals(21, shadowOf(two).getResultCode());

        shadowOf(one).receiveResult(next, 21, null);
        assertTrue(one.isFinishing());
    }

    @Test
    public void aCodeThatFailsToSendCanBeAskedForAgain() {
        // With the server down, the send fails. The button must be clickable again with its
        // original label, so no countdown keeps running.
        StubServer.stop();
        Reset_accoun_Two_Activity two = Robolectric.buildActivity(Reset_accoun_Two_Activity.class).setup().get();
        type(two, R.id.reset_accou_edit_newPhoneNum, "13700000005");
        click(two, R.id.reset_accou_t_getAuthCode);
        RecordingCallback.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Button getCode = two.findViewById(R.id.reset_accou_t_getAuthCode);
        assertTrue(getCode.isClickable());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void resetPasswordChecksCodeThenSetsTheNewPassword() {
        String mobile = "13700000004";
        registered(mobile, "old");
        Reset_Pw_One_Activity one = Robolectric.buildActivity(Reset_Pw_One_Activity.class).setup().get();
        type(one, R.id.resetpa_one_edit_phonenum, mobile);
        // The code left over from registration is remembered, so the wait below ends only when the
        // server issues a fresh one.
        String registerCode = StubServer.smsCode(mobile);
        click(one, R.id.reset_pw_getauthcode_btn);
        RecordingCallback.idleUntil(() -> !registerCode.equals(StubServer.smsCode(mobile)));
        // The new code goes into the field with id reset_pw_edit_pw.
        type(one, R.id.reset_pw_edit_pw, StubServer.smsCode(mobile));
        click(one, R.id.reset_pw_one_next_btn);
        RecordingCallback.idleUntil(() -> shadowOf(one).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(one).getNextStartedActivityForResult().intent;
        // The second step receives TYPE set to RESET.
        assertEquals("RESET", next.getStringExtra("TYPE"));

        Reset_Pw_Two_Activity two = Robolectric.buildActivity(Reset_Pw_Two_Activity.class, next).setup().get();
        type(two, R.id.reset_pw_t_edit_npw, "new");
        type(two, R.id.reset_pw_t_verfpw_edit, "wen");
        // The latest popup is noted before the click, so assertSame below shows that mismatched
        // passwords open no new loading popup.
        PopupWindow verifyLoading = shadowOf(app).getLatestPopupWindow();
        click(two, R.id.reset_pw_t_verf_btn);
        shadowOf(Looper.getMainLooper()).idle();
        // The mismatch shows the wrong icon beside the confirm field instead.
        assertEquals(R.drawable.mrq_n_phonenum, imageOf(two, R.id.reset_pw_t_verfy_pw_iv));
        assertSame(verifyLoading, shadowOf(app).getLatestPopupWindow());

        type(two, R.id.reset_pw_t_verfpw_edit, "new");
        click(two, R.id.reset_pw_t_verf_btn);
        assertEquals(mobile, awaitUserBroadcast(two).getPhone());
        // A completed reset returns 289, which finishes the first step when passed back to it.
        assertEquals(289, shadowOf(two).getResultCode());
        shadowOf(one).receiveResult(next, 289, null);
        assertTrue(one.isFinishing());

        RecordingCallback<User> login = new RecordingCallback<User>();
        LoginUserService.login(app, mobile, "new", login);
        // Login with the new password now succeeds.
        assertTrue(login.await().success instanceof User);
    }

    @Test
    public void phoneRuleAndCountdownThatGoesOnWhenTheScreenReopens() {
        assertTrue(IsPhoneNum.isPhoneNum("13912345678"));
        // Examples of the rule: an 11-digit number starting 139 passes, while a 129 prefix, ten
        // digits or a letter all fail.
        assertFalse(IsPhoneNum.isPhoneNum("12912345678"));
        assertFalse(IsPhoneNum.isPhoneNum("1391234567"));
        assertFalse(IsPhoneNum.isPhoneNum("1391234567a"));

        Button button = new Button(app);
        // The timer is started on an unrelated button, so the reopened screen below can only see
        // it through state that SMSCountDownTimer itself keeps.
        new SMSCountDownTimer(90000, 1000, button).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Reset_Pw_One_Activity reopened = Robolectric.buildActivity(Reset_Pw_One_Activity.class).setup().get();
        Button getCode = reopened.findViewById(R.id.reset_pw_getauthcode_btn);
        assertFalse(getCode.isClickable());
        // Thirty seconds into the 90-second countdown, the button on a newly opened screen is
        // already disabled and reads 59 seconds.
        assertEquals("59秒后重新获取", getCode.getText().toString());

        // 61 more seconds take the total past 90, so the label resets, the button is clickable
        // again and the remaining time is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        assertEquals(0, SMSCountDownTimer.getRemainTime());
    }
}
