/* Stand-in: the KuangWan SDK. */
package com.kuangwan.sdk;

public interface KwPayListener {

	void onPaySuccess(String orderNo);

	void onPayFail(int errCode, String errMsg);
}
