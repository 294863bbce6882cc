/*
 * Robolectric tests of EGameKuangWanSDKPlugin, driven through KuangWanExample.Game: login and its
 * failures, pay, role reports, the float view, a restart on account switch, and exit. Each test
 * instance starts a verify server in a field initializer and stops it in tearDown. The constructor
 * resets KwSDK's static fields, which otherwise keep their values from one test to the next. The
 * assertions read Game's result string, KwSDK's flags, and Robolectric's records of logs, started
 * activities and killed processes.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.kuangwan.sdk.*;
import com.obvadex.union.api.*;
import com.obvadex.union.server.VerifyServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class KuangWanPluginTest {

	/**
	 * Field initializers run before the constructor body, so the KwSDK reset below comes after
	 * Game's onApplicationCreate and onResume.
	 */
	private HttpServer mServer = VerifyServer.start();
	private KuangWanExample.Game mGame = new KuangWanExample.Game();
	private Activity mActivity = mGame.activity;
	private EGameKuangWanSDKPlugin mPlugin = mGame.plugin;

	public KuangWanPluginTest() throws Exception {
		KwSDK.account = null;
		KwSDK.lastRole = null;
		KwSDK.paid = KwSDK.loggedIn = KwSDK.floatShown = false;
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void login() throws Exception {
		assertEquals("login kuangwan_42", mGame.login("t42"));
		assertTrue(KwSDK.floatShown);
		// The token must not appear in the egsdk log.
		assertFalse(ShadowLog.getLogsForTag("egsdk").toString().contains("t42"));
	}

	@Test
	public void loginFailures() throws Exception {
		// login() is not used here because the account must stay null; await collects the failure
		// that KwSDK reports.
		mPlugin.login(mActivity);
		assertEquals("login failed: no account signed in", mGame.await());
		// An empty token gives token is empty, the text the verify server returns when the query
		// has no non-empty token.
		assertEquals("login failed: token is empty", mGame.login(""));
		// With the server stopped, the verify request fails and the plugin reports its own failure
		// message.
		mServer.stop(0);
		assertEquals("login failed: 登录失败..", mGame.login("t42"));
	}

	@Test
	public void pay() {
		PayInfo data = new PayInfo("{Money:6,productName:gems,OrderId:o1,callbackInfo:c}");
		KwSDK.paid = true;
		mPlugin.pay(mActivity, data);
		assertEquals("paid", mGame.result);
		KwSDK.paid = false;
		mPlugin.pay(mActivity, data);
		assertEquals("pay failed: unpaid", mGame.result);
		// Pay data without OrderId fails with the plugin's own message, not KwSDK's unpaid.
		mPlugin.pay(mActivity, new PayInfo("{Money:6,productName:gems,callbackInfo:c}"));
		assertEquals("pay failed: 支付失败.", mGame.result);
		// result is cleared so that any callback would show; empty pay data must report nothing.
		mGame.result = null;
		mPlugin.pay(mActivity, new PayInfo(""));
		assertNull(mGame.result);
	}

	@Test
	public void roleReports() {
		mPlugin.onEnterGame(new RoleInfo("r1", "hero", "1", "s1", "one"));
		KwRoleInfo r = KwSDK.lastRole;
		assertEquals("GetIntoGame r1 hero 1 s1 one", String.join(" ", r.dataType, r.roleId, r.roleName, r.roleLevel, r.serverId, r.serverName));
		// A null role name must reach KwSDK as an empty string: String.join would print null, so
		// the double space in the expected text means "".
		mPlugin.onRoleInfoChange(new RoleInfo("r1", null, "2", "s1", "one"));
		r = KwSDK.lastRole;
		assertEquals("RoleUpgrade  2", String.join(" ", r.dataType, r.roleName, r.roleLevel));
	}

	@Test
	public void floatView() throws Exception {
		KwSDK.floatShown = true;
		// Before any login, pausing leaves the float view flag set.
		mPlugin.onPause(mActivity);
		assertTrue(KwSDK.floatShown);
		mGame.login("t42");
		mPlugin.onPause(mActivity);
		assertFalse(KwSDK.floatShown);
		mPlugin.onResume(mActivity);
		assertTrue(KwSDK.floatShown);
	}

	@Test
	public void accountSwitch() throws Exception {
		// A launcher activity is registered so that restartApp's getLaunchIntentForPackage does
		// not return null.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = mActivity.getPackageName();
		launcher.activityInfo.name = "Main";
		shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(launcher.activityInfo.packageName), launcher);
		mGame.login("t42");
		// sendBroadcastSync delivers the logout broadcast within this call, so the restart has
		// already happened when the next line runs.
		LocalBroadcastManager.getInstance(mActivity).sendBroadcastSync(new Intent("com.kwsdk.broadcast.logout"));
		Intent started = shadowOf(mActivity.getApplication()).getNextStartedActivity();
		assertEquals("Main", started.getComponent().getClassName());
		assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// ShadowProcess records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exit() {
		// Exit with a null role must call the exit listener within the call, finish the activity
		// and kill the process.
		mPlugin.exit(mActivity, null, () -> mGame.result = "exit");
		assertEquals("exit", mGame.result);
		assertTrue(mActivity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
