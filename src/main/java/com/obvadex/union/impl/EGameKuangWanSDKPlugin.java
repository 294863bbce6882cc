/*
 * Bridges the KuangWan SDK to the AbsSdkPlugin contract. The first login initialises the SDK and
 * registers a logout receiver. A successful SDK login is then checked with the server on a worker
 * thread, and only then is the user stored, success reported and the float view shown. Payment
 * turns a server-built JSON string into a KwPayInfo. Role submissions are sent on entering the
 * game and on role changes, and the float view follows pause and resume.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.kuangwan.sdk.KwLoginListener;
import com.kuangwan.sdk.KwMessageListener;
import com.kuangwan.sdk.KwPayInfo;
import com.kuangwan.sdk.KwPayListener;
import com.kuangwan.sdk.KwRoleInfo;
import com.kuangwan.sdk.KwSDK;
import com.kuangwan.sdk.KwUserInfo;

import java.util.Hashtable;

import org.json.JSONObject;

public class EGameKuangWanSDKPlugin extends AbsSdkPlugin {

	public EGameKuangWanSDKPlugin(Context context) {
		super(context);
	}
	
	/**
	 * Set only in login, after the SDK is initialised and the receiver is registered; onPause
	 * checks it so hideFloatView is never called on an SDK that was not initialised.
	 */
	private boolean isInited;

    /**这些参数用于提交数据*/
    private String roleId;
    /**
     * Role and server values from the latest submission; each holds "" when the RoleInfo value is
     * null or empty.
     */
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    //进入游戏
    private boolean isEnterGame;
    /**
     * Non-null once registered; registerLoginOutReceiver checks it so repeated calls do not
     * register a second receiver.
     */
    private LogoutReceiver mLogoutReceiver;

	@Override
	public void onApplicationCreate(Application application) {
	}

	@Override
	public void login(Activity activity) {
		isEnterGame = false;
			// Init runs only on the first login; later logins reuse the initialised SDK.
			if (!isInited) {
				KwSDK.init(activity);
				registerLoginOutReceiver();
				isInited = true;
			}
		
		KwSDK.login(activity, new KwLoginListener() {
			@Override
            public void onLoginSuccess(KwUserInfo userinfo) {				
				final long userId = userinfo.userId;
                final String userName = userinfo.userName;
                final String sessionId = userinfo.sessionId;
                final long loginTime = System.currentTimeMillis();
                Log.i("egsdk", "登陆成功 : #userName=" + userName);
                // The SDK session id is sent to the server as the token, with the numeric user id
                // as the uin.
                tokenCheck(userId, sessionId, loginTime);
            }
 
            @Override
            public void onFail(String errMsg) {
            	Log.i("egsdk", "登陆失败 : " + errMsg);
                notifyLoginFailed(errMsg);
            }
		});
	
	}
	
	/**
	 * Reports exactly one outcome: failure for a null response or any exception, the server's
	 * message for a rejected check, and success only after the user is stored.
	 */
	private void tokenCheck(final long uid, final String token, final long ts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The uid becomes its decimal string before keying, e.g. 12345 gives "12345".
                    String userid = createUniqueKey(uid + "");
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("uin", uid);
                    params.put("token", token);
                    // Taken before the blocking check so the float view appears on the activity
                    // that was current when the check began.
                    final Activity activity = getCurrentActivity();
                    TokenVerifyResponse resp = tokenVerify(activity, userid, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            UserInfo ui = createUsdkUserInfo(resp);
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                            // Posted to the UI thread because this code runs on the worker thread
                            // started above.
                            runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									KwSDK.showFloatView(activity);
								}
							});
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败..");
                }
            }
        }).start();
    }
	@Override
	public void pay(Activity activity, PayInfo payParams) {
		  // Money, productName, OrderId and callbackInfo are required and callbackURL is optional
		  // (optString yields "" when absent). When data is empty, the method returns without
		  // reporting success or failure.
		  String data = payParams.getServerPayData();
	        if (!TextUtils.isEmpty(data)) {
	            try {
	                JSONObject json = new JSONObject(data);
	                // A missing or non-numeric value throws JSONException, which the catch below
	                // reports as a pay failure.
	                int money = json.getInt("Money");
	                String productName = json.getString("productName");
	                String orderId = json.getString("OrderId");
	                String callbackInfo = json.getString("callbackInfo");
	                String callBackUrl = json.optString("callbackURL");
	                
	                KwPayInfo kwPayInfo = new KwPayInfo(money, productName, orderId);
	                kwPayInfo.setCallbackUrl(callBackUrl);
	                kwPayInfo.setCallbackInfo(callbackInfo);
	                
					KwSDK.pay(activity, kwPayInfo, new KwPayListener() {
						
						@Override
						public void onPaySuccess(String orderNo) {
							Log.i("egsdk", "购买成功，订单号: " + orderNo);
							notifyPaySuccess();
						}
						
						@Override
						public void onPayFail(int errCode, String errMsg) {
							Log.i("egsdk", "购买失败，错误信息: " + errMsg);
							notifyPayFailed(errMsg);
						}
					});
	            } catch (Exception e) {
	                e.printStackTrace();
	                notifyPayFailed("支付失败.");
	            }
	        }
	}

	@Override
	public void onEnterGame(RoleInfo roleInfo) {
		onSubmitGameInfo(roleInfo,1);
	}

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
    	onSubmitGameInfo(roleInfo,2);
    }

    /**
     * Type 1 is sent as "GetIntoGame" and any other value as "RoleUpgrade". The SDK's reply is
     * only logged and not passed back to the caller.
     */
    public void onSubmitGameInfo(RoleInfo gameInfo,int type) {
    	roleId = TextUtils.isEmpty(gameInfo.getRoleId())?"":gameInfo.getRoleId();
    	roleName = TextUtils.isEmpty(gameInfo.getRoleName())?"":gameInfo.getRoleName();
    	roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel())?"":gameInfo.getRoleLevel();
    	
    	serverId= TextUtils.isEmpty(gameInfo.getServerId())?"":gameInfo.getServerId();
    	serverName= TextUtils.isEmpty(gameInfo.getServerName())?"":gameInfo.getServerName();
    	KwRoleInfo kwRoleInfo = null;
    	if (type == 1) {
    		kwRoleInfo = new KwRoleInfo(roleId, roleName, roleLevel, "", 0, serverId, serverName, "", "GetIntoGame");
		}else {
			kwRoleInfo = new KwRoleInfo(roleId, roleName, roleLevel, "", 0, serverId, serverName, "", 
					"RoleUpgrade");
		}
    	
    	KwSDK.submitRoleInfo(getCurrentActivity(), kwRoleInfo, new KwMessageListener() {
			
			@Override
			public void onSuccess() {
				Log.i("egsdk", "上传角色信息成功");
				
			}
			
			@Override
			public void onFail(String errMsg) {
				Log.i("egsdk", "上传角色信息失败");
			}
		});
		
	}

	@Override
	public void exit(Activity activity, RoleInfo roleInfo, final OnExitListener exitListener) {
		// On success the caller is told first, then every activity is finished and the process
		// killed. On failure nothing happens and the game keeps running.
		KwSDK.exit(activity,new KwMessageListener() {
			
			@Override
			public void onSuccess() {
				if (exitListener != null) {
					exitListener.onSdkExit();
				}
				finishAllActivitys();
				killProcess();
			}
			
			@Override
			public void onFail(String errMsg) {
			}
		});
	}
	
	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		if (isInited) {
			KwSDK.hideFloatView(activity);
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		 // Uses the SDK's own login state rather than isInited, so the float view is shown only
		 // for a logged-in user.
		 if (KwSDK.isLogin()) {
				KwSDK.showFloatView(activity);
			}
	}

    /**
	 * 切换账号广播接收器
	 */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("egsdk", "切换账号");
            // Switching accounts restarts the whole app rather than only clearing the stored user.
            restartApp(mContext);
        }
    }

    /**
	 * 注册切换账号广播接收器
	 */
	private void registerLoginOutReceiver() {
		// Registered with LocalBroadcastManager, so only broadcasts with this action sent inside
		// the same process reach the receiver.
		if (mLogoutReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.kwsdk.broadcast.logout");
			mLogoutReceiver = new LogoutReceiver();
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mLogoutReceiver, intentFilter);
		}
	}
}
