/* Stand-in for the KuangWan channel SDK: sign-in, billing, float view. */
package com.kuangwan.sdk;

import android.app.Activity;
import android.content.Context;

public class KwSDK {

	/** The account at the login screen, or null. */
	public static KwUserInfo account;
	/** Set by a test's own call only: paid. */
	public static boolean paid;
	public static boolean loggedIn, floatShown;
	public static KwRoleInfo lastRole;

	public static void init(Context context) {
	}

	public static void login(Activity activity, KwLoginListener listener) {
		if (account == null) {
			listener.onFail("no account signed in");
			return;
		}
		loggedIn = true;
		listener.onLoginSuccess(account);
	}

	public static boolean isLogin() {
		return loggedIn;
	}

	public static void pay(Activity activity, KwPayInfo payInfo, KwPayListener listener) {
		if (paid) {
			listener.onPaySuccess(payInfo.orderId);
		} else {
			listener.onPayFail(-1, "unpaid");
		}
	}

	public static void submitRoleInfo(Activity activity, KwRoleInfo roleInfo, KwMessageListener listener) {
		lastRole = roleInfo;
		listener.onSuccess();
	}

	public static void showFloatView(Activity activity) {
		floatShown = true;
	}

	public static void hideFloatView(Activity activity) {
		floatShown = false;
	}

	public static void exit(Activity activity, KwMessageListener listener) {
		listener.onSuccess();
	}
}
