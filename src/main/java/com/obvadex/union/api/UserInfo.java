/*
 * Immutable holder of a signed-in user's id, given to onLoginSuccess.
 */
package com.obvadex.union.api;

public class UserInfo {

	private String mUserId;

	public UserInfo(String userId) {
		mUserId = userId;
	}

	public String getUserId() { return mUserId; }
}
