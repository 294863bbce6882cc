/* Stand-in: the KuangWan SDK. */
package com.kuangwan.sdk;

public interface KwMessageListener {

	void onSuccess();

	void onFail(String errMsg);
}
