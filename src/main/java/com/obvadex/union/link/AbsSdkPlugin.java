/*
 * Provides the shared base for channel plug-ins: subclasses implement the login, pay, role and
 * exit hooks and report outcomes through the notify methods to the listener given to
 * setSdkListener, which must be set before any notify call. onResume records each resumed activity
 * so that finishAllActivitys, used by restartApp before the process ends, can close them all. The
 * channel and verify.url keys of the "union" resource bundle feed createUniqueKey and tokenVerify.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.obvadex.union.api.*;

import java.net.*;
import java.util.*;

import org.json.JSONObject;

/** The union SDK's base of a channel plug-in. */
public abstract class AbsSdkPlugin {

	/**
	 * Loaded once when the class initializes; getBundle throws MissingResourceException if no
	 * "union" bundle is found.
	 */
	private static final ResourceBundle SETTINGS = ResourceBundle.getBundle("union");

	protected Context mContext;
	private OnSdkListener mListener;
	private Activity mCurrentActivity;
	/**
	 * Only onResume adds to it and only finishAllActivitys empties it; onPause removes nothing.
	 */
	private List<Activity> mActivities = new ArrayList<>();
	private UserInfo mCurrentUser;

	public AbsSdkPlugin(Context context) {
		mContext = context;
	}

	public abstract void onApplicationCreate(Application application);

	public abstract void login(Activity activity);

	public abstract void pay(Activity activity, PayInfo payInfo);

	public abstract void onEnterGame(RoleInfo roleInfo);

	public abstract void onRoleInfoChange(RoleInfo roleInfo);

	public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener);

	/** Keeps the activity as the current one and among those shown. */
	public void onResume(Activity activity) {
		mCurrentActivity = activity;
		// The contains check keeps an activity that resumes again from being listed twice.
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public void onPause(Activity activity) {
	}

	public void setSdkListener(OnSdkListener listener) {
		mListener = listener;
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentUser(UserInfo user) {
		mCurrentUser = user;
	}

	protected void notifyLoginSuccess(UserInfo user) {
		mListener.onLoginSuccess(user);
	}

	protected void notifyLoginFailed(String msg) {
		mListener.onLoginFailed(msg);
	}

	protected void notifyPaySuccess() {
		mListener.onPaySuccess();
	}

	protected void notifyPayFailed(String msg) {
		mListener.onPayFailed(msg);
	}

	/** The channel's uid made unique among the union's channels: channel name, "_", uid. */
	protected String createUniqueKey(String uid) {
		// For example, channel "abc" and uid "42" give "abc_42".
		return SETTINGS.getString("channel") + "_" + uid;
	}

	/** Asks the union's verify server; null when it does not answer HTTP 200. */
	protected TokenVerifyResponse tokenVerify(Activity activity, String userid, Hashtable<String, Object> params) throws Exception {
		// userid always comes first; each extra value is URL-encoded but keys are not, so params
		// {token: "a b"} append "&token=a+b".
		String url = SETTINGS.getString("verify.url") + "?userid=" + URLEncoder.encode(userid, "UTF-8");
		for (Map.Entry<String, Object> param : params.entrySet()) {
			url += "&" + param.getKey() + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any non-200 status yields null, while connection errors still propagate as exceptions.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		// The "\\A" delimiter makes next() return the whole body as one token, which is then
		// parsed as JSON.
		return new TokenVerifyResponse(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	protected UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
		return new UserInfo(resp.getUserId());
	}

	protected void runOnUiThread(Runnable runnable) {
		// Posting to the main looper means the runnable runs later even when called from the main
		// thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	protected void finishAllActivitys() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		// Clearing after the loop avoids changing the list while the for-each iterates over it.
		mActivities.clear();
	}

	protected void killProcess() {
		Process.killProcess(Process.myPid());
	}

	/** Starts the app's launch activity in a new task, then ends this process. */
	protected void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// CLEAR_TASK together with NEW_TASK drops the existing task so the launch activity starts
		// fresh.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		finishAllActivitys();
		killProcess();
	}

	/** The verify server's JSON answer. */
	public static class TokenVerifyResponse extends JSONObject {

		TokenVerifyResponse(String json) throws Exception {
			super(json);
		}

		public boolean isSuccess() {
			// The opt getters give false or an empty string for a missing key instead of throwing.
			return optBoolean("success");
		}

		public String getRespMsg() {
			return optString("msg");
		}

		public String getUserId() {
			return optString("userId");
		}
	}
}
