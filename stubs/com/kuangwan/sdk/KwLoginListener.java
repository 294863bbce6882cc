/* Stand-in: the KuangWan SDK. */
package com.kuangwan.sdk;

public interface KwLoginListener {

	void onLoginSuccess(KwUserInfo userInfo);

	void onFail(String errMsg);
}
