/*
 * A splash plugin with no behavior of its own; it only hands its context to AbsSplashPlugin.
 */
package com.obvadex.union.impl;

import android.content.Context;

import com.obvadex.union.link.AbsSplashPlugin;

public class EGameKuangWanSplashPlugin extends AbsSplashPlugin {

	 public EGameKuangWanSplashPlugin(Context context) {
		 super(context);
	 }

}
