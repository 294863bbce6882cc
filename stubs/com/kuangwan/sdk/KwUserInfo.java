/* Stand-in: the KuangWan SDK. */
package com.kuangwan.sdk;

public class KwUserInfo {

	public long userId;
	public String userName;
	public String sessionId;
}
