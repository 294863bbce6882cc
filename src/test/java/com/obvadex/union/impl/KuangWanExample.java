/*
 * Robolectric run that drives EGameKuangWanSDKPlugin as a game would: it starts the verify server,
 * logs in, pays, reports entering the game and a level change, pauses and exits, and prints each
 * result. Game is the listener; it turns each callback into a result string and counts down a
 * latch, so await can wait for a result that may come from another thread and then run the work
 * queued on the main looper. KwSDK's static fields give login its account and record the last role
 * report.
 */
package com.obvadex.union.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kuangwan.sdk.*;
import com.obvadex.union.api.*;
import com.obvadex.union.server.VerifyServer;

import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The game's part: the README's start. */
@RunWith(RobolectricTestRunner.class)
public class KuangWanExample {

	@Test
	public void run() throws Exception {
		VerifyServer.start();
		Game game = new Game();
		System.out.println(game.login("token-42"));
		// The result is read with no wait because pay reports within the call; KwSDK.paid is left
		// false, so it prints pay failed: unpaid.
		game.plugin.pay(game.activity, new PayInfo("{Money:6,productName:gems,OrderId:o1,callbackInfo:c}"));
		System.out.println(game.result);
		RoleInfo role = new RoleInfo("r1", "hero", "1", "s1", "one");
		game.plugin.onEnterGame(role);
		// Prints GetIntoGame here and RoleUpgrade after the level change below, as the plugin test
		// expects.
		System.out.println(KwSDK.lastRole.dataType);
		game.plugin.onRoleInfoChange(new RoleInfo("r1", "hero", "2", "s1", "one"));
		System.out.println(KwSDK.lastRole.dataType);
		game.plugin.onPause(game.activity);
		game.plugin.exit(game.activity, role, () -> System.out.println("exit"));
	}

	/** The game: its plug-in and last result. */
	static class Game implements OnSdkListener {

		/**
		 * setup() takes the activity through create, start and resume.
		 */
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EGameKuangWanSDKPlugin plugin = new EGameKuangWanSDKPlugin(activity.getApplicationContext());
		String result;
		/**
		 * One count for each awaited result; await replaces it after each wait.
		 */
		private CountDownLatch mLatch = new CountDownLatch(1);
		private Thread mThread;

		Game() {
			// The listener is set first so that callbacks from onApplicationCreate or from a later
			// login find it; onResume makes the activity current.
			plugin.setSdkListener(this);
			plugin.onApplicationCreate(activity.getApplication());
			plugin.onResume(activity);
		}

		String login(String token) throws Exception {
			// KwSDK.login reads this account, so it must be set before plugin.login; the token
			// travels as the sessionId.
			KwSDK.account = new KwUserInfo();
			KwSDK.account.userId = 42;
			KwSDK.account.sessionId = token;
			plugin.login(activity);
			return await();
		}

		/** Waits for a result and its thread, runs the main looper, returns the result. */
		String await() throws Exception {
			// Blocks until report runs and waits forever if no callback comes.
			mLatch.await();
			mLatch = new CountDownLatch(1);
			// A callback made inside the call ran on this thread, and joining the current thread
			// would never return, so only another reporting thread is joined.
			if (mThread != Thread.currentThread()) {
				mThread.join();
			}
			// Runs work that was posted to the main looper, such as runOnUiThread calls, before
			// the result is read.
			shadowOf(Looper.getMainLooper()).idle();
			return result;
		}

		private void report(String what) {
			// result is written before countDown, and the latch makes that write visible to the
			// thread in await.
			result = what;
			mThread = Thread.currentThread();
			mLatch.countDown();
		}

		public void onLoginSuccess(UserInfo userInfo) { report("login " + userInfo.getUserId()); }

		public void onLoginFailed(String msg) { report("login failed: " + msg); }

		public void onPaySuccess() { report("paid"); }

		public void onPayFailed(String msg) { report("pay failed: " + msg); }
	}
}
