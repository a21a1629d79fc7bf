/*
 * Wraps the player-account endpoints of a remote HTTP API as static methods, and keeps one
 * signed-in User in local storage. Every request method follows the same sequence: it calls
 * callback.onStart, creates a new VolleyRequestImpl for the given context, puts the access token
 * from AccessTokenUtils into a parameter map, adds its own fields, and sends a GET, POST or PUT.
 * The JSON result or the error comes back through the callback. Login, registration, password
 * reset and account reset turn the response's "player" object into a User with
 * UserUtils.parse2User before reporting success, while the other calls pass the raw JSON on.
 * saveAccount, loadAccount and deleteAccout share one Java-serialized file in the app's private
 * files directory.
 */
package com.lannolia.sdk.net;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.lannolia.sdk.entity.User;
import com.lannolia.sdk.entity.util.AccessTokenUtils;
import com.lannolia.sdk.entity.util.UserUtils;
import com.lannolia.sdk.entity.util.VolleyErrorHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册，密码找回相关请求所对应的API
 */
public class LoginUserService {
	/**
	 * This file name is used both to build the File checked for existence and in
	 * openFileOutput/openFileInput, so all three account methods work on the same file under
	 * getFilesDir().
	 */
	private static final String ACCOUNT = "ACCOUNT";

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param token
	 * @param uid
	 * @param callback
	 */
	public static void getUserMessage(final Context context, String token,
			String uid, final Callback<User> callback) {
		// onStart fires synchronously before the token is read or the request is built, so the
		// caller has already seen it even if a later step in this method throws.
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		// The access token is fetched through AccessTokenUtils on every call rather than kept in a
		// field, so each request uses whatever token is current at that moment.
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("token", token);

		// For GET, the parameter map goes to getJsonRequest as it is, while the POST and PUT calls
		// below wrap it in a JSONObject. The uid is concatenated into the path without encoding,
		// so uid "42" gives ".../player/42".
		request.getJsonRequest("https://api.gamehub.example/player/" + uid, params,
				new VolleyListener() {
					public void onComplete(JSONObject json) {
						// The response is handed to onSuccess unparsed; interpreting it is left to
						// the caller.
						callback.onSuccess(json);
					}

					public void onError(VolleyError error) {
						// Volley errors are turned into the callback's error object by
						// VolleyErrorHandler, the same error path that every request method here
						// uses.
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}
				});
	}

	/**
	 * 验证密码
	 * 
	 * @param context
	 * @param password
	 * @param token
	 * @param uid
	 * @param callback
	 */
	public static void verifyPassword(final Context context, String password,
			String token, String uid, final Callback<String> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("token", token);
		params.put("password", password);
		// The map, password included, is sent as a JSON body built by new JSONObject(params), so
		// these fields do not appear in the URL.
		request.postJsonRequest("https://api.gamehub.example/player/" + uid + "/verify-password", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						callback.onSuccess(json);
					}

				});
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 * @param password
	 * @param password_confirmation
	 * @param verify_code
	 * @param callback
	 */
	public static void register(final Context context, String mobile,
			String password, String password_confirmation, String verify_code,
			final Callback<User> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("password_confirmation", password_confirmation);
		params.put("verify_code", verify_code);
		request.postJsonRequest("https://api.gamehub.example/player/register", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						// Only the nested "player" object is parsed. A response without that key
						// throws JSONException, which is wrapped in a Volley ParseError and
						// reported through onError, so the caller gets either a parsed User or an
						// error.
						try {
							callback.onSuccess(UserUtils.parse2User(context,
									json.getJSONObject("player")));
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError(VolleyErrorHandler
									.wrap2ErrorObject(new ParseError(e)));
						}
					}

				});
	}

	/**
	 * 签到
	 * 
	 * @param token
	 * @param uid
	 * @param callback
	 */
	public static void checkIn(final Context context, String token, String uid,
			final Callback<String> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("token", token);
		// checkIn is the only method here that sends a PUT; the body carries just the access token
		// and the user token.
		request.putJsonRequest("https://api.gamehub.example/player/" + uid + "/checkin", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						callback.onSuccess(json);
					}

				});
	}

	/**
	 * 重置帐号
	 * 
	 * @param mobile
	 * @param user
	 * @param verify_code
	 * @param callback
	 */
	public static void resetAccount(final Context context, String mobile,
			User user, String verify_code, final Callback<String> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		// user must be non-null, since its token goes in the body and its uid in the path. A null
		// user throws NullPointerException here, after onStart has already been called.
		params.put("token", user.getToken());
		params.put("mobile", mobile);
		params.put("verify_code", verify_code);
		request.postJsonRequest("https://api.gamehub.example/player/" + user.getUid() + "/reset-account", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						try {
							// Parsed the same way as in register: a missing "player" key ends in
							// onError with a ParseError instead of onSuccess.
							callback.onSuccess(UserUtils.parse2User(context,
									json.getJSONObject("player")));
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError(VolleyErrorHandler
									.wrap2ErrorObject(new ParseError(e)));
						}
					}

				});
	}

	/**
	 * 重置昵称
	 * 
	 * @param user
	 * @param nickname
	 * @param callback
	 */
	public static void resetNickName(final Context context, User user,
			String nickname, final Callback<String> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("token", user.getToken());
		params.put("nickname", nickname);
		// The nickname update posts to the player resource itself with no sub-path, so uid "42"
		// gives ".../player/42".
		request.postJsonRequest("https://api.gamehub.example/player/" + user.getUid(),
				null, new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						callback.onSuccess(json);
					}
				});
	}

	/**
	 * 重置密码
	 * 
	 * @param mobile
	 * @param password
	 * @param confirmation
	 * @param verify
	 * @param callback
	 */
	public static void resetPassword(final Context context, String mobile,
			String password, String confirmation, String verify,
			final Callback<User> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		// The account is identified by mobile and verify code with no user token in the body, so
		// this call works without a signed-in User.
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("password_confirmation", confirmation);
		params.put("verify_code", verify);
		request.postJsonRequest("https://api.gamehub.example/player/reset-password", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						try {
							callback.onSuccess(UserUtils.parse2User(context,
									json.getJSONObject("player")));
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError(VolleyErrorHandler
									.wrap2ErrorObject(new ParseError(e)));
						}
					}

				});
	}

	/**
	 * 忘记密码中校验验证码
	 * 
	 * @param mobile
	 * @param verify
	 * @param callback
	 */
	public static void resetVerifySms(final Context context, String mobile,
			String verify, final Callback<User> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("mobile", mobile);
		params.put("verify_code", verify);
		// Sends only the mobile number and code, and the raw JSON reply goes to onSuccess, so the
		// caller decides from the body whether the code was accepted.
		request.postJsonRequest("https://api.gamehub.example/player/reset-verify-sms", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						callback.onSuccess(json);
					}

				});
	}

	/**
	 * 忘记密码中发送验证码
	 * 
	 * @param mobile
	 * @param callback
	 */
	public static void resetSendSms(final Context context, String mobile,
			final Callback<User> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("mobile", mobile);
		// Same shape as resetVerifySms but with only the mobile number; the reply is passed
		// through unparsed.
		request.postJsonRequest("https://api.gamehub.example/player/reset-send-sms", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						callback.onSuccess(json);
					}

				});
	}

	/**
	 * 注册中发送验证码
	 * 
	 * @param mobile
	 * @param callback
	 */
	public static void registerSendSms(final Context context, String mobile,
			final Callback<User> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("mobile", mobile);
		// Same request as resetSendSms, but posted to the registration SMS path.
		request.postJsonRequest("https://api.gamehub.example/player/register-send-sms", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						callback.onSuccess(json);
					}

				});
	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 * @param password
	 * @param callback
	 */
	public static void login(final Context context, String mobile,
			String password, final Callback<User> callback) {
		callback.onStart();
		VolleyRequestImpl request = new VolleyRequestImpl(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put(
				"access_token",
				AccessTokenUtils.readAccessToken(context).getAccessToken());
		params.put("mobile", mobile);
		params.put("password", password);
		request.postJsonRequest("https://api.gamehub.example/player/login", null,
				new JSONObject(params), new VolleyListener() {

					public void onError(VolleyError error) {
						callback.onError(VolleyErrorHandler
								.wrap2ErrorObject(error));
					}

					@Override
					public void onComplete(JSONObject json) {
						try {
							// On success the caller receives a User built by UserUtils.parse2User
							// from the "player" object; storing it with saveAccount is a separate
							// call.
							callback.onSuccess(UserUtils.parse2User(context,
									json.getJSONObject("player")));
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onError(VolleyErrorHandler
									.wrap2ErrorObject(new ParseError(e)));
						}
					}

				});
	}

	/**
	 * 保存用户账号到本地（覆盖已有的文件）
	 * 
	 * @param context
	 * @param user
	 */
	public static void saveAccount(Context context, User user) {
		// Any existing file is deleted before writing, and the file is then opened with
		// MODE_PRIVATE, so only the new User remains. An IOException, including
		// NotSerializableException when User or one of its fields is not Serializable, is printed
		// and swallowed, so the caller gets no signal that saving failed.
		File file = new File(context.getFilesDir(), ACCOUNT);
		if (file.exists()) {
			file.delete();
		}
		try {
			ObjectOutputStream objStream = new ObjectOutputStream(
					context.openFileOutput(ACCOUNT, Context.MODE_PRIVATE));
			objStream.writeObject(user);
			objStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除本地保存的用户账号
	 * 
	 * @param context
	 */
	public static void deleteAccout(Context context) {
		// Does nothing when no file exists, and the boolean result of delete is ignored, so a
		// failed delete goes unreported.
		File file = new File(context.getFilesDir(), ACCOUNT);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 获取本地保存的用户信息
	 * 
	 * @param context
	 * @return 本地保存的用户；文件不存在或读取失败时为null
	 */
	public static User loadAccount(Context context) {
		User user = null;
		File file = new File(context.getFilesDir(), ACCOUNT);
		// A missing file returns null without opening anything. The try-with-resources closes both
		// streams, and any exception, such as a corrupt file, ClassNotFoundException or
		// ClassCastException, is printed and also yields null, so callers must handle null.
		if (file.exists()) {
			try (FileInputStream in = context.openFileInput(ACCOUNT);
					ObjectInputStream objStream = new ObjectInputStream(in)) {
				user = (User) objStream.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

}
