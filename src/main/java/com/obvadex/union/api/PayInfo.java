package com.obvadex.union.api;

/** The union server's pay data, a JSON string. */
public class PayInfo {

	private String mServerPayData;

	public PayInfo(String serverPayData) {
		mServerPayData = serverPayData;
	}

	public String getServerPayData() { return mServerPayData; }
}
