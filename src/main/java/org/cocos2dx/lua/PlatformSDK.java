/*
 * Connects a Cocos2d-x Lua game to the QuickSDK channel SDK on Android. The game calls these
 * static methods to check permissions and start the SDK, log in, log out or switch accounts,
 * report role data, pay and exit, and the host activity forwards its lifecycle events here.
 * Results go back to Lua as "event|payload" strings through LuaJavaBridge.pushPlatformFunc, such
 * as onInit, onLogin, onLogout and onAge. All state is static and shared. sdkInited,
 * sdkInitSuccess and needAutoLogin order SDK start-up and login; isLogin and userId gate role
 * reports and payment; _orientation steers the notch measurement.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.mj.mj.r.R;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
	private static String TAG = "xlegend-sdk";
	private static boolean mShowExit = false;
	private static Activity mainActivity;
	private static String appName = null;
	/**
	 * Filled by init from HhyUtil.getUUID and sent to Lua as the deviceId field of the onInit
	 * payload.
	 */
	private static String mDeviceId = null;
	private static boolean sdkInited = false;
	/**
	 * Set once the SDK reports init success; sdkInited is set when init is started.
	 */
	private static boolean sdkInitSuccess = false;
	/**
	 * Set by loginSDK when login is asked for before SDK init has succeeded. The init success
	 * callback clears it and replays the login.
	 */
	private static boolean needAutoLogin = false;
	/**
	 * Set to true by onLogin and to false by onLogout. It decides whether loginSDK re-reports the
	 * current session or calls the SDK login, and whether logoutSDK calls the SDK at all.
	 */
	private static boolean isLogin = false;
	/**
	 * An empty string means no account is logged in. commitUserInfo and payForVcoin do nothing
	 * while it is empty, and onLogout resets it to empty.
	 */
	private static String userId = "";
	private static String userToken;
	/**
	 * Filled only by the verifyRealName callback and sent in the onLogin payload. Until that
	 * callback arrives the values stay false and 0.
	 */
	private static boolean realName = false;
	private static int realAge = 0;
	/**
	 * Starts as "0" and is replaced with the SDK channel type after a login succeeds. The
	 * switch-account path leaves it unchanged.
	 */
	public static String channel = "0";
	private static String productKey = "";
	private static String productCode = "";
	/**
	 * The indices matter: onRequestPermissionsResult blanks entry 0, 1 or 2 to "" once that
	 * permission has been answered, so the next initSDK pass skips it.
	 */
	private static String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Stays 0 until statusBarOrientation reports a value. In getNotchHeight the value 90 selects
	 * the right-hand cutout inset; any other value selects the left.
	 */
	private static int _orientation = 0;

	public static void checkCanPermission(Activity sActivity,int requestCode) {
		// The sActivity argument is ignored; the check is delegated to the running AppActivity
		// instance.
		AppActivity.instance.checkCanPermission(requestCode);
	}

	public static void commitGiftCode(Activity sActivity, String code) {
	}
	/**
	 * 角色信息提交
	 */
	public static void commitUserInfo(Activity sActivity,final JSONObject jsonObject){
		// Role data is reported only after a login has stored an account id. Before that the call
		// is silently dropped.
		if (!"".equals(PlatformSDK.userId)) {
			// The JSON is parsed inside the UI-thread runnable, so a missing key only logs the
			// error and nothing is submitted.
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String subType = jsonObject.getString("subType");
						// Any other subType is ignored.
						if ("5".equals(subType)||"3".equals(subType)||"4".equals(subType)) {
							/**********************
							//创建游戏角色信息对象
							 **********************/
							GameRoleInfo roleInfo = new GameRoleInfo();
							roleInfo.setServerID(jsonObject.getString("zoneId")); //设置服务器id
							roleInfo.setServerName(jsonObject.getString("zoneName")); //设置服务器名称
							roleInfo.setGameRoleName(jsonObject.getString("roleName")); //设置游戏角色名称
							roleInfo.setGameRoleID(jsonObject.getString("roleId")); //设置游戏角色id
							roleInfo.setGameBalance(jsonObject.getString("balance")); //设置角色拥有货币
							roleInfo.setVipLevel(jsonObject.getString("vipLevel")); //vip等级
							roleInfo.setGameUserLevel(jsonObject.getString("roleLevel")); //设置角色游戏等级
							roleInfo.setPartyName(jsonObject.getString("guildName")); //设置角色所属帮派
							roleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));//角色创建时间
							roleInfo.setPartyId(jsonObject.getString("guildId"));//帮派id
							roleInfo.setGameRoleGender(jsonObject.getString("sex"));//角色性别
							roleInfo.setGameRolePower(jsonObject.getString("power"));//角色战力
							roleInfo.setPartyRoleId(jsonObject.getString("guildTitle"));//帮会职位(ID)
							roleInfo.setPartyRoleName(jsonObject.getString("guildTitleName"));//帮会职位名称
							roleInfo.setProfessionId(jsonObject.getString("job"));//职业id
							roleInfo.setProfession(jsonObject.getString("jobName")); //职业名称
							// A fixed friend-list value is sent whatever the input holds.
							roleInfo.setFriendlist("无");
							/**********************
							 //在不同时期提交游戏角色信息
							 **********************/
							if("3".equals(subType)){ //创建角色信息提交
								User.getInstance().setGameRoleInfo(sActivity, roleInfo, true);
							}else if("4".equals(subType)){ //升级角色信息提交
								// For example, roleLevel 20 gives 20 % 10 == 0 and is submitted,
								// while roleLevel 23 is skipped. If the key is missing, getInt
								// throws and the JSONException handler below runs.
								if(jsonObject.getInt("roleLevel") % 10 == 0){
									User.getInstance().setGameRoleInfo(sActivity, roleInfo, true);
								}

							}else{ //角色进入游戏信息提交
								// Only this enter-game case passes false as the third argument;
								// the create and level-up cases pass true.
								User.getInstance().setGameRoleInfo(sActivity, roleInfo, false);
							}
						}
					}catch (JSONException e){
						Log.e(TAG, "【-----原始数据错误-----】");
						e.printStackTrace();
						Log.e(TAG, "【-----end-----】");
					}
				}
			});
		}
	}

	public static void copyClipboard(Activity sActivity, String str){
		ClipboardManager clipboard = (ClipboardManager)sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("Label", str);
		// If the clipboard service is unavailable, nothing is copied.
		if (clipboard != null){
			clipboard.setPrimaryClip(clipData);
		}
	}

	public static void checkUpdate(Activity sActivity) {
	}
	
	public static void doExit(final Activity sActivity, boolean showExitUI) {
		Log.i(TAG, "使用游戏的退出UI已经确定了");
		// The notifier is registered before exit is called so the result callback is in place.
		// showExitUI is not read.
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() { //退出结果回调
			@Override
			public void onSuccess() {
				// 退出成功，关闭应用
				Log.i(TAG, "退出成功");
				sActivity.finish();
				// finish alone would leave the process running; System.exit(0) ends it after the
				// activity is closed.
				System.exit(0);
			}

			@Override
			public void onFailed(String code, String msg) {
				// 退出失败
				Log.i(TAG, "退出失败");
			}
		});
		Sdk.getInstance().exit(sActivity); //SDK退出接口
	}

	
	public static void enterWaitingScene() {
		LuaJavaBridge.pushPlatformFunc("onEnterWaiting|true");
	}

	/**
	 * Returns 0 whenever hasNotchInScreen reports no notch. Otherwise it picks a per-manufacturer
	 * source: the system status-bar height for Xiaomi, Huawei's vendor API for "huawei" or
	 * "honour", and fixed sizes for vivo, oppo and smartisan. Other devices read the API 28 cutout
	 * inset.
	 */
	public static int getNotchHeight(Activity activity) {
		int notchHeight = 0;
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		if (hasNotchInScreen(activity)) {
			if (manufacturer.equalsIgnoreCase("xiaomi")) {
				notchHeight = getSysStatusBarHeight(activity);
			}
			else if (manufacturer.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("honour")) {
				notchHeight = getNotchSizeAtHuawei(activity);
			}
			else {
				if (manufacturer.equalsIgnoreCase("vivo")) {
					// Same value as getNotchSizeAtVivo: 32dp converted with the screen density.
					notchHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f , activity.getResources().getDisplayMetrics());
				}
				else {
					if (manufacturer.equalsIgnoreCase("oppo")) {
						// These are raw pixel values and are not scaled by density.
						notchHeight = 80;
					}
					else if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")) {
						notchHeight = 82;
					}
					else if (activity != null && activity.getWindow() != null){
						View decorView = activity.getWindow().getDecorView();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
							if (rootWindowInsets != null) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
									DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
									if (displayCutout != null) {
										// The side used follows the orientation last reported
										// through statusBarOrientation.
										notchHeight = (_orientation == 90) ? displayCutout.getSafeInsetRight() : displayCutout.getSafeInsetLeft();
									}
								}
							}
						}
					}
				}
			}
		}
		return notchHeight;
	}

	public static int getNotchSizeAtHuawei(Context context) {
		int[] ret = new int[] { 0, 0 };
		try {
			ClassLoader cl = context.getClassLoader();
			// The vendor utility class is loaded by reflection, so on devices without it the catch
			// blocks leave ret at {0, 0} and the method returns 0.
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			// getNotchSize is static, so the receiver passed to invoke is ignored by reflection.
			// Index 1 of the returned array is the value this method returns.
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("NotchScreenUtil", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("NotchScreenUtil", "getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("NotchScreenUtil", "getNotchSize Exception");
		}
		return ret[1];
	}

	public static int getNotchSizeAtOppo() {
		return 80;
	}

	public static int getNotchSizeAtVivo(Context context) {
		return dp2px(context, 32);
	}

	/**
	 * Reads the named system property through the hidden SystemProperties.getInt, with a default
	 * of 0. On non-Xiaomi devices it returns 0 without any reflection.
	 */
	public static int getNotchSizeAtXiaoMi(Context context, String propertyName) {
		int result = 0;
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			try {
				ClassLoader cl = context.getClassLoader();
				Class SystemProperties = cl.loadClass("android.os.SystemProperties");
				Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
				result = (Integer) getInt.invoke(SystemProperties, propertyName, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int getSysStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the resource does not exist, and the height then stays 0.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		int status_bar_height = 0;
		if (resourceId > 0) {
			status_bar_height = res.getDimensionPixelSize(resourceId);
		}
		return status_bar_height;
	}

	private static boolean hasNotchHw(Activity activity) {
		boolean ret = false;
		try {
			ClassLoader cl = activity.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// Any reflection failure is swallowed, so devices without the vendor class report no
			// notch.
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean hasNotchInScreen(Activity activity) {
		boolean hasNotch = false;
		// On API 28 and above the answer comes only from the window's DisplayCutout. Below that,
		// vendor-specific probes are used, and a null or empty manufacturer means no notch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			hasNotch = displayCutout != null;
		}
		else {
			String manufacturer = Build.MANUFACTURER;
			if (manufacturer != null && !"".equals(manufacturer)) {
				hasNotch = manufacturer.equalsIgnoreCase("HUAWEI") ? hasNotchHw(activity) :
							manufacturer.equalsIgnoreCase("xiaomi") ? hasNotchXiaoMi(activity) : 
							manufacturer.equalsIgnoreCase("oppo") ? hasNotchOPPO(activity) : 
							manufacturer.equalsIgnoreCase("vivo") ? hasNotchVIVO(activity) : isOtherBrandHasNotch(activity);

			}
		}
		return hasNotch;
	}
	
	private static boolean hasNotchOPPO(Activity activity) {
		// Relies on a vendor system-feature flag; devices that don't declare it return false.
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	private static boolean hasNotchVIVO(Activity activity) {
		boolean ret = false;
		try {
			Class FtFeature = Class.forName("android.util.FtFeature");
			Method method = FtFeature.getMethod("isFeatureSupport", Integer.TYPE);
			// The vendor class is found through Class.forName; if it is missing, the exception is
			// printed and false is returned.
			ret = (boolean) method.invoke(FtFeature, 32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static boolean hasNotchXiaoMi(Activity activity) {
		boolean ret = false;
		try {
			Class SystemProperties = Class.forName("android.os.SystemProperties");
			Method method = SystemProperties.getMethod("getInt", String.class, int.class);
			// A missing property yields the default 0, so only the value 1 counts as a notch.
			if ((Integer) method.invoke(SystemProperties, "ro.miui.notch", 0) == 1) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static int dp2px(Context context, int dp) {
		// For example, 32dp at density 2.75 gives 88.0, and the cast truncates it to 88 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Prepares the game side, not the SDK. It gathers version and device data into the onInit
	 * payload for Lua, reads the product key and code, starts battery and network monitoring, and
	 * repeats the orientation if one is already known.
	 */
	public static void init(Activity sActivity) {

		mainActivity = sActivity;
		int versionCode = 0;
		String versionName = "";
		// If the package lookup fails, versionCode stays 0 and versionName stays "".
		try {
			PackageInfo pinfo = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
			versionName = pinfo.versionName;
			versionCode = pinfo.versionCode;
		} catch (Exception e) {
		}

		appName = sActivity.getString(R.id.act_myuser_ava);
		JSONObject paramsJsonObj = new JSONObject();
		// A JSONException stops the remaining puts, but onInit is still pushed with whatever
		// fields were already added.
		try {
			paramsJsonObj.put("parentPid", sActivity.getString(R.id.bg));
			paramsJsonObj.put("pid", sActivity.getString(R.id.bjkyzh_btn_Cancel));
			paramsJsonObj.put("channel", channel);
			paramsJsonObj.put("deviceOsVer", Build.VERSION.RELEASE);
			paramsJsonObj.put("deviceProduct", Build.MANUFACTURER);
			paramsJsonObj.put("deviceType", Build.MODEL);
			mDeviceId = HhyUtil.getUUID(AppActivity.instance);
			paramsJsonObj.put("deviceId", mDeviceId);
			// initSDK reads the same resource: the value "1" skips SDK initialisation entirely.
			paramsJsonObj.put("isDebug", sActivity.getString(R.id.act_myuser_top));
			paramsJsonObj.put("versionName", versionName);
			paramsJsonObj.put("versionCode", versionCode);
			// Measured at this moment, so the result depends on the window insets available when
			// init runs.
			paramsJsonObj.put("notchHeight", getNotchHeight(sActivity));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		LuaJavaBridge.pushPlatformFunc("onInit|" + paramsJsonObj.toString());
		productKey = sActivity.getString(R.id.bjkyzh_btn_register);
		productCode = sActivity.getString(R.id.bjkyzh_btn_login);
		Log.d(TAG,"init successful");
		AppActivity.instance.monitorBatteryState();
		AppActivity.instance.monitorNetworkState();
		// Orientation changes pushed before init are sent again here so Lua receives the current
		// value after onInit.
		if (_orientation != 0) {
			LuaJavaBridge.pushPlatformFunc("onStatusBarOrientation|" + _orientation);
		}
	}

	public static void initSDK(final Activity sActivity) {
		mainActivity = sActivity;
		// 调试版本不初始化sdk
		if (sActivity.getString(R.id.act_myuser_top).equals("1")) return;
		// sdkInited becomes true only when Sdk.init is actually called, so repeated calls after
		// that, such as from onRequestPermissionsResult, do not start the SDK again.
		if (sdkInited) return;

		// The notifier is registered before Sdk.init so the result is not missed. On success it
		// marks the SDK ready and replays any login that was requested early.
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() { //初始化结果回调
			@Override
			public void onSuccess() {
				// 初始化成功
				Log.i(TAG, "初始化成功");
				PlatformSDK.sdkInitSuccess = true;
				if (PlatformSDK.needAutoLogin) {
					PlatformSDK.needAutoLogin = false;
					loginSDK(sActivity);
				}
			}

			@Override
			public void onFailed(String code, String msg) {
				// 初始化失败
				Log.i(TAG, "初始化失败");
			}
		});

		try {
			List<String> permissionList = new ArrayList<>();

			for (String permission : PERMISSIONS) {
				// The != compares references. It still skips entries blanked by
				// onRequestPermissionsResult, because those entries hold the same interned ""
				// literal.
				if (permission != "" && ContextCompat.checkSelfPermission(sActivity, permission) != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(permission);
				}
			}

			// Missing permissions are requested with request code 1, and their number is stored in
			// needCheckCount. SDK init then waits until onRequestPermissionsResult calls initSDK
			// again.
			if (permissionList.size() > 0) {
				needCheckCount = permissionList.size();
				Log.i(TAG, "权限不够，继续获取权限" + needCheckCount);

				ActivityCompat.requestPermissions(sActivity, permissionList.toArray(new String[permissionList.size()]), 1);

			} else {
				// Set before Sdk.init so a re-entrant call returns at the guard above.
				sdkInited = true;

				productKey = sActivity.getString(R.id.bjkyzh_btn_register);
				productCode = sActivity.getString(R.id.bjkyzh_btn_login);
				Sdk.getInstance().init(sActivity, productCode, productKey);
			}
		} catch (Exception e) {
			// If the checks throw, only two of the three permissions are requested, and sdkInited
			// stays false.
			ActivityCompat.requestPermissions(sActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	@TargetApi(Build.VERSION_CODES.P)
	private static boolean isOtherBrandHasNotch(Activity activity) {
		if (activity != null && activity.getWindow() != null){
			View decorView = activity.getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
				if (rootWindowInsets != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
						if (displayCutout != null) {
							List<Rect> rects = displayCutout.getBoundingRects();
							if (rects != null && rects.size() > 0) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;

	}

	public static void loginSDK(final Activity sActivity) {
		if (sActivity == null) return;

		// A login before init succeeds only records the request; the init success callback calls
		// loginSDK again.
		if (sdkInitSuccess == false) {
			PlatformSDK.needAutoLogin = true;
			Log.i(TAG, "SDK未初始化完成，登录");
			return;
		}

		// Clears any pending deferred login so the init callback does not log in a second time.
		PlatformSDK.needAutoLogin = false;
		// With a session already active, no SDK call is made. The stored credentials are re-sent
		// to Lua and real-name status is queried again.
		if (PlatformSDK.isLogin) {
			verifyRealName(sActivity);
			onLogin();
		}
		else {
			// The login, logout and switch-account notifiers are registered again each time this
			// branch runs, always before User.login is called.
			QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() { //登录回调
				@Override
				public void onSuccess(UserInfo userInfo) {
					// 登录成功
					Log.i(TAG, "登录成功：" + userInfo.getUID() + "===========" + userInfo.getToken());
					PlatformSDK.userId = userInfo.getUID();
					PlatformSDK.userToken = userInfo.getToken();
					// The channel is taken from the SDK after login, so the onLogin payload
					// carries the real channel type instead of "0".
					PlatformSDK.channel = "" + Extend.getInstance().getChannelType();

					verifyRealName(sActivity);
					onLogin();
				}

				@Override
				public void onFailed(String code, String msg) {
					// 登录失败
					Log.i(TAG, "登录失败");
					// Failure and cancel both go through onLogout, which clears the session state
					// and tells Lua.
					onLogout();
				}

				@Override
				public void onCancel() {
					// 登录取消
					Log.i(TAG, "登录取消");
					onLogout();
				}
			});

			// 注销回调
			QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
				@Override
				public void onSuccess() {
					Log.i(TAG, "注销成功");
					onLogout();
				}

				@Override
				public void onFailed(String code, String msg) {
					Log.i(TAG, "注销失败");
				}
			});

			// 切换账号回调
			QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
				@Override
				public void onSuccess(UserInfo info) {
					// Lua receives onLogout for the old account before onLogin for the new one.
					if (PlatformSDK.isLogin) {
						onLogout();
					}

					Log.i(TAG, "切换账号成功：" + info.getUID() + "===========" + info.getToken());
					PlatformSDK.userId = info.getUID();
					PlatformSDK.userToken = info.getToken();

					verifyRealName(sActivity);
					onLogin();
				}

				@Override
				public void onFailed(String code, String msg) {
					Log.i(TAG, "切换账号失败");
				}

				@Override
				public void onCancel() {
					Log.i(TAG, "切换账号取消");
				}
			});


			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					User.getInstance().login(sActivity); //登录接口调用
				}
			});
		}
	}

	public static void logoutSDK(final Activity sActivity) {
		// When no one is logged in, nothing happens. The session is reset later by the logout
		// notifier registered in loginSDK, which calls onLogout.
		if (PlatformSDK.isLogin) {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					User.getInstance().logout(sActivity); //注销接口调用
				}
			});
		}
	}

	public static void onActivityResult(Activity sActivity, int requestCode,
			int resultCode, Intent data) {
		// Each lifecycle method from here on only forwards the activity event to the SDK.
		Sdk.getInstance().onActivityResult(sActivity,requestCode,resultCode,data); //SDK接口函数调用
	}

	public static void onConfigurationChanged(Activity sActivity,
			Configuration newConfig) {
	}

	public static void onDestroy(Activity sActivity) {
		Sdk.getInstance().onDestroy(sActivity);
	}

	public static void onLogin() {
		// Marks the session active before building the payload, so loginSDK can later take its
		// short path.
		PlatformSDK.isLogin = true;

		JSONObject paramsJsonObj = new JSONObject();
		try {
			paramsJsonObj.put("account", PlatformSDK.userId);
			paramsJsonObj.put("token", PlatformSDK.userToken);
			paramsJsonObj.put("channel", PlatformSDK.channel);
			// verifyRealName runs asynchronously, so these fields hold the result of an earlier
			// check (false/0 at first). The fresh result is sent separately as onAge.
			paramsJsonObj.put("isRealName", PlatformSDK.realName);
			paramsJsonObj.put("age", PlatformSDK.realAge);

			// showQuitUI is 0 when the SDK shows its own exit dialog and 1 when the game must show
			// one.
			if (QuickSDK.getInstance().isShowExitDialog() == true) {
				paramsJsonObj.put("showQuitUI", 0);
			} else {
				paramsJsonObj.put("showQuitUI", 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		LuaJavaBridge.pushPlatformFunc("onLogin|" + paramsJsonObj.toString());
	}

	public static void onLogout() {
		// Only isLogin and userId are reset; the token and the real-name fields keep their old
		// values.
		PlatformSDK.isLogin = false;
		PlatformSDK.userId = "";

		LuaJavaBridge.pushPlatformFunc("onLogout|");
	}

	public static void onNewIntent(Activity sActivity, Intent intent) {
		Sdk.getInstance().onNewIntent(intent);
	}
	
	public static void onPause(Activity sActivity) {
		Sdk.getInstance().onPause(sActivity);
	}

	/**
	 * Counts each of the three known permissions that was answered, whether granted or denied, and
	 * blanks its PERMISSIONS entry. When the count equals the number requested, it calls initSDK
	 * again, which then finds nothing to request and starts the SDK. requestCode is not checked.
	 */
	public static void onRequestPermissionsResult(Activity sActivity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		int agreeCount = 0;
		for(int i=0; i<permissions.length; i++) {
			if (Objects.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				PERMISSIONS[1] = "";
				if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					agreeCount += 1;
				}else{
					LuaJavaBridge.pushPlatformFunc("onRefuseWrite|1");
					Log.i(TAG, "You denied the permission");
					agreeCount += 1;
				}
			}else if (Objects.equals(permissions[i], Manifest.permission.READ_EXTERNAL_STORAGE)) {
				PERMISSIONS[2] = "";
				agreeCount += 1;
			}else if (Objects.equals(permissions[i], Manifest.permission.READ_PHONE_STATE)) {
				agreeCount += 1;
				PERMISSIONS[0] = "";
			}
		}

		// For example, if two permissions were requested, needCheckCount is 2, and answers to both
		// bring agreeCount to 2 and trigger initSDK. Permissions outside the list are not counted.
		// If needCheckCount is already 0, an empty result also triggers initSDK.
		if (sdkInited == false && agreeCount == needCheckCount){
			needCheckCount = 0;
			initSDK(sActivity);
			Log.i(TAG, "权限获取结束，调用sdk初始化, "+ agreeCount +" agree count ");
		}
	}

	/**
	 * The number of permissions requested by the last initSDK pass; it is reset to 0 once init is
	 * retried.
	 */
	private static int needCheckCount = 0;
	public static void onRestart(Activity sActivity) {
		Sdk.getInstance().onRestart(sActivity);
	}
	
	public static void onResume(Activity sActivity) {
		Sdk.getInstance().onResume(sActivity);
	}
	
	public static void onSaveInstanceState(Activity sActivity,
			Bundle outState) {
	}

	public static void onStart(Activity sActivity) {
		Sdk.getInstance().onStart(sActivity);
	}

	public static void onStop(Activity sActivity) {
		Sdk.getInstance().onStop(sActivity);
	}

	
	public static void payForVcoin(final Activity sActivity,final JSONObject jsonObject) {
		// Payment is attempted only while an account is logged in. The pay notifier below only
		// logs results, and nothing is sent back to Lua.
		if (!"".equals(PlatformSDK.userId)){
			// 支付回调
			QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
				@Override
				public void onSuccess(String productCode, String productName, String statusCode){
					Log.i(TAG, "支付成功：" + productCode + "===========" + productName + "===============" + statusCode);
				}
				@Override
				public void onFailed(String productCode, String productName, String statusCode){
					// 支付失败
					Log.i(TAG, "支付失败");
				}
				@Override
				public void onCancel(String productCode){
					// 支付取消
					Log.i(TAG, "支付取消");
				}
			});
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						// By default the goods ID comes from the "id" field.
						String id=jsonObject.getString("id");
						int channelType = Extend.getInstance().getChannelType();
						if (channelType == 43 || channelType == 29) {
							id = jsonObject.getString("productId"); //这两个渠道使用商品编号
						}
						GameRoleInfo roleInfo = new GameRoleInfo();
						roleInfo.setServerID(jsonObject.getString("zoneId")); //设置服务器id
						roleInfo.setServerName(jsonObject.getString("zoneName")); //设置服务器名称
						roleInfo.setGameRoleName(jsonObject.getString("roleName")); //设置游戏角色名称
						roleInfo.setGameRoleID(jsonObject.getString("roleId")); //设置游戏角色id
						roleInfo.setGameBalance(jsonObject.getString("balance")); //设置角色拥有货币
						roleInfo.setVipLevel(jsonObject.getString("vipLevel")); //vip等级
						roleInfo.setGameUserLevel(jsonObject.getString("roleLevel")); //设置角色游戏等级
						roleInfo.setPartyName(jsonObject.getString("guildName")); //设置角色所属帮派
						roleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setCpOrderID(jsonObject.getString("orderId")); //设置厂商定单号
						orderInfo.setGoodsName(jsonObject.getString("goodsName1")); //设置商品名称
						// A missing or mistyped key throws, which skips the pay call and only
						// prints the error.
						orderInfo.setCount(jsonObject.getInt("count")); // 设置购买数量
						// The total amount and the unit price are both read from the "price"
						// field.
						orderInfo.setAmount(jsonObject.getDouble("price")); //设置总金额
						orderInfo.setGoodsID(id);
						orderInfo.setGoodsDesc(jsonObject.getString("desc")); //设置商品描述
						orderInfo.setPrice(jsonObject.getDouble("price")); // 设置商品单价
						orderInfo.setExtrasParams(jsonObject.getString("extra")); // 设置扩展字段
						Log.i(TAG,"setGameRoleID:"+jsonObject.getString("roleId"));
						Log.i(TAG,"setGameRoleName:"+jsonObject.getString("roleName"));
						Log.i(TAG,"getGameRoleID:"+roleInfo.getGameRoleID());
						Log.i(TAG,"getGameRoleName:"+roleInfo.getGameRoleName());
						Payment.getInstance().pay(sActivity, orderInfo, roleInfo); //支付接口调用
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public static void reloginSDK(Activity sActivity) {
	}
	
	static void showExit(final Activity sActivity, boolean showExitUI) {
		// showExitUI is not read. The choice of dialog depends only on whether the SDK shows its
		// own exit dialog.
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() { //退出结果回调
			@Override
			public void onSuccess() {
				// 退出成功，关闭应用
				Log.i(TAG, "退出成功");
				sActivity.finish();
				System.exit(0);
			}

			@Override
			public void onFailed(String code, String msg) {
				// 退出失败
				Log.i(TAG, "退出失败");
			}
		});

		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(sActivity); //SDK退出接口
		} else {
			// The game's own confirmation dialog: only the positive button calls the SDK exit, and
			// the negative button just closes the dialog.
			new AlertDialog.Builder(sActivity).setTitle("退出") .setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//游戏内部退出UI
					Sdk.getInstance().exit(sActivity);
				}
			}).setNegativeButton("取消", null).show();
		}
	}

	public static void statusBarOrientation(int orientation) {
		// Pushes only when the value changes; for example, 90 followed by 90 sends one event. The
		// stored value also feeds getNotchHeight.
		if(_orientation != orientation)
		{
			_orientation = orientation;
			LuaJavaBridge.pushPlatformFunc("onStatusBarOrientation|" + orientation);
		}
	}

	public static void switchToolBar(Activity sActivity,boolean flag) 
	{
		
	}

	/**
	 * Runs on the UI thread and makes the query only when the SDK reports function 105 as
	 * supported. Otherwise nothing happens and the real-name fields keep their values.
	 */
	private static void verifyRealName(final Activity sActivity) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Log.d(TAG,"是否支持=========="+String.valueOf(Extend.getInstance().isFunctionSupported(105)));

				if (Extend.getInstance().isFunctionSupported(105)) {
					// 实名制回调
					Extend.getInstance().callFunctionWithParamsCallBack(sActivity, 105, new BaseCallBack() {
						@Override
						public void onSuccess(Object... params) {
							if (params != null && params.length > 0) {
								JSONObject object = (JSONObject) params[0];
								Log.d(TAG,"=========="+object.toString());
								try {
									// For example, realName true with age 20 stores both values
									// and pushes "onAge|20|1". A missing key throws before
									// anything is pushed.
									realName = object.getBoolean("realName");
									realAge = object.getInt("age");

									if (realName == true) {
										LuaJavaBridge.pushPlatformFunc("onAge|" + realAge + "|" + 1);
									} else {
										LuaJavaBridge.pushPlatformFunc("onAge|" + realAge + "|" + 0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailed(Object... params) {
							// A failed check ends the session on the game side through onLogout,
							// even when the SDK login has already succeeded.
							onLogout();
						}
					});
				}
			}
		});
	}
}
