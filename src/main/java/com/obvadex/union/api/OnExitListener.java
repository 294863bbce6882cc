package com.obvadex.union.api;

public interface OnExitListener {

	/** The channel SDK has exited. */
	void onSdkExit();
}
