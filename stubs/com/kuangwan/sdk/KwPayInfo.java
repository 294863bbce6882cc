/* Stand-in: the KuangWan SDK. */
package com.kuangwan.sdk;

public class KwPayInfo {

	public int money;
	public String productName, orderId, callbackUrl, callbackInfo;

	public KwPayInfo(int money, String productName, String orderId) {
		this.money = money;
		this.productName = productName;
		this.orderId = orderId;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}
}
