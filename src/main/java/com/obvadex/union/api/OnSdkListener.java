package com.obvadex.union.api;

/** The game's listener for the results of login and pay. */
public interface OnSdkListener {

	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed(String msg);

	void onPaySuccess();

	void onPayFailed(String msg);
}
