/*
 * Base of a splash plug-in; it holds only its Context.
 */
package com.obvadex.union.link;

import android.content.Context;

public abstract class AbsSplashPlugin {

	protected Context mContext;

	public AbsSplashPlugin(Context context) {
		mContext = context;
	}
}
