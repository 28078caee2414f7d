/*
 * Before each test, the @Before method resets PlatformSDK's static fields by reflection, puts in
 * new SDK singletons, drains the bridge queue and launches a new activity. Each test then calls
 * PlatformSDK the way the scripts do and answers for the player or the channel through the
 * notifiers and callbacks kept by the SDK singletons. It runs the main looper wherever work is
 * posted, then compares the strings drained from LuaJavaBridge. login gives a signed-in start, and
 * role and order build the JSON payloads the game sends.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job from its start: AppActivity launched, PlatformSDK called with AppActivity.instance as
 * the game's scripts do, and what reaches Lua read through LuaJavaBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
	/**
	 * The permissions initSDK is expected to ask for, in this order. A copy is also written into
	 * PlatformSDK's own field.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
	private static final int DENIED = PackageManager.PERMISSION_DENIED;
	private AppActivity activity;

	/** The process starts anew: PlatformSDK, the bridge and the channel SDK hold nothing. */
	@Before
	public void start() {
		// Static fields keep their values between test methods, so each one is set back here by
		// name. A renamed field in PlatformSDK makes setStaticField throw. The clone means a
		// change PlatformSDK makes to its array never reaches the test's copy.
		Object[][] fields = {{"sdkInited", false}, {"sdkInitSuccess", false}, {"needAutoLogin", false}, {"isLogin", false}, {"userId", ""},
				{"userToken", null}, {"realName", false}, {"realAge", 0}, {"channel", "0"},
				{"PERMISSIONS", PERMISSIONS.clone()}, {"_orientation", 0}, {"needCheckCount", 0}};
		for (Object[] field : fields) {
			ReflectionHelpers.setStaticField(PlatformSDK.class, (String) field[0], field[1]);
		}
		// A new instance from each private constructor drops the notifiers, orders, role info and
		// flags left by an earlier test.
		for (Class<?> sdk : new Class<?>[]{QuickSDK.class, Sdk.class, User.class, Payment.class, Extend.class}) {
			ReflectionHelpers.setStaticField(sdk, "instance", ReflectionHelpers.callConstructor(sdk));
		}
		// The bridge queue is static and not in the list above, so old messages are drained here
		// and thrown away.
		sent();
		// setup runs create, start and resume, so instance is set and PlatformSDK has seen the
		// start callbacks.
		Robolectric.buildActivity(AppActivity.class).setup();
		activity = AppActivity.instance;
	}

	/**
	 * Pops until "", so messages come back in push order, and the next call sees only messages
	 * pushed after this one.
	 */
	private static List<String> sent() {
		List<String> funcs = new ArrayList<String>();
		for (String func = LuaJavaBridge.popPlatformFunc(); !func.isEmpty(); func = LuaJavaBridge.popPlatformFunc()) {
			funcs.add(func);
		}
		return funcs;
	}

	/**
	 * Granting the permissions first means initSDK does not wait for a permission answer. Running
	 * the looper lets the posted init answer set the login notifier, and the final drain leaves
	 * the queue empty for the caller.
	 */
	private void login(String account) throws Exception {
		shadowOf(activity).grantPermissions(PERMISSIONS);
		PlatformSDK.initSDK(activity);
		PlatformSDK.loginSDK(activity);
		shadowOf(Looper.getMainLooper()).idle();
		QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo(account, "token-" + account));
		sent();
	}

	/**
	 * org.json accepts these unquoted keys and values. roleId is "r" plus the level, so level 20
	 * gives r20, which lets tests tell submissions apart.
	 */
	private static JSONObject role(String subType, int level) throws Exception {
		return new JSONObject("{subType:" + subType + ",roleLevel:" + level + ",roleId:r" + level + ",zoneId:z1,zoneName:Zone,"
				+ "roleName:hero,balance:10,vipLevel:1,guildName:g,roleCreateTime:1,guildId:g1,sex:1,power:99,guildTitle:2,"
				+ "guildTitleName:elder,job:3,jobName:mage}");
	}

	/**
	 * The id x gives productId product-x and orderId o-x, so each expected goods or order id
	 * traces back to one call.
	 */
	private static JSONObject order(String id) throws Exception {
		return new JSONObject("{id:" + id + ",productId:product-" + id + ",orderId:o-" + id + ",zoneId:z1,zoneName:Zone,"
				+ "roleName:hero,roleId:r1,balance:10,vipLevel:1,roleLevel:20,guildName:g,roleCreateTime:1,goodsName1:gems,"
				+ "count:1,price:6.0,desc:gems,extra:x}");
	}

	@Test
	public void initSendsDeviceInfoAndStartsTheMonitors() throws Exception {
		PlatformSDK.init(activity);
		List<String> funcs = sent();
		assertEquals(1, funcs.size());
		// Removing the prefix turns "onInit|{...}" into the bare JSON object.
		JSONObject info = new JSONObject(funcs.get(0).substring("onInit|".length()));
		for (String key : new String[]{"parentPid", "pid", "channel", "deviceOsVer", "deviceProduct", "deviceType", "deviceId", "notchHeight"}) {
			assertTrue(key, info.has(key));
		}
		assertEquals("0", info.getString("isDebug"));
		assertEquals("1.0", info.getString("versionName"));
		assertEquals(1, info.getInt("versionCode"));

		// Level 37 of scale 100 is expected as 37. Receiving it shows that init started both
		// monitors.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network type is read from the default active network, so the expected string matches
		// whatever network that is.
		int type = connectivity.getActiveNetworkInfo().getType();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so each send needs an idle before its
		// message is queued.
		shadowOf(Looper.getMainLooper()).idle();
		// Without an active network the receiver is expected to send -1.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onBatteryState|37", "onNetworkState|" + type, "onNetworkState|-1"), sent());
	}

	@Test
	public void deviceIdStaysAndOrientationIsResentAfterOnInit() throws Exception {
		PlatformSDK.init(activity);
		String deviceId = new JSONObject(sent().get(0).substring("onInit|".length())).getString("deviceId");
		// A second activity and init must give the same deviceId.
		Robolectric.buildActivity(AppActivity.class).setup();
		PlatformSDK.statusBarOrientation(90);
		PlatformSDK.init(AppActivity.instance);
		List<String> funcs = sent();
		assertEquals(deviceId, new JSONObject(funcs.get(1).substring("onInit|".length())).getString("deviceId"));
		// The expected order is: the orientation pushed at once, then onInit, then the current
		// orientation sent again by init.
		assertEquals("onStatusBarOrientation|90", funcs.get(0));
		assertEquals("onStatusBarOrientation|90", funcs.get(2));
	}

	@Test
	public void initSDKWaitsForEveryPermissionAnswerThenLogsIn() {
		// loginSDK comes before initSDK here, and the login is expected to wait until every
		// permission is answered.
		PlatformSDK.loginSDK(activity);
		PlatformSDK.initSDK(activity);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
		// This answer covers only two of the three permissions. The write denial gives
		// onRefuseWrite|1, and the login has not started.
		activity.onRequestPermissionsResult(1, new String[]{PERMISSIONS[0], PERMISSIONS[1]}, new int[]{GRANTED, DENIED});
		assertEquals(Arrays.asList("onRefuseWrite|1"), sent());
		assertNull(QuickSDK.getInstance().getLoginNotifier());

		// Once all three are answered, even with write denied, no new request is made, and the
		// login starts after the posted init runs.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{GRANTED, DENIED, GRANTED});
		assertSame(request, shadowOf(activity).getLastRequestedPermission());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(QuickSDK.getInstance().getLoginNotifier() != null);
	}

	@Test
	public void loginSendsOnLoginThenTheRealNameAnswer() throws Exception {
		// Channel type 43 and function 105 are set before login, so they show up in onLogin as
		// channel "43" and showQuitUI 1.
		Extend.getInstance().setChannelType(43);
		Extend.getInstance().setSupportedFunctions(105);
		login("alice");
		PlatformSDK.loginSDK(activity);
		// login() already drained its own onLogin, so index 0 is the one sent again by the second
		// loginSDK call.
		JSONObject login = new JSONObject(sent().get(0).substring("onLogin|".length()));
		assertEquals("alice", login.getString("account"));
		assertEquals("token-alice", login.getString("token"));
		assertEquals("43", login.getString("channel"));
		assertEquals(1, login.getInt("showQuitUI"));

		Extend.getInstance().getFunctionCallBack().onSuccess(new JSONObject().put("realName", true).put("age", 18));
		Extend.getInstance().getFunctionCallBack().onSuccess(new JSONObject().put("realName", false).put("age", 12));
		Extend.getInstance().getFunctionCallBack().onFailed();
		// realName true and age 18 give onAge|18|1. false and 12 give onAge|12|0. A failed check
		// logs the player out.
		assertEquals(Arrays.asList("onAge|18|1", "onAge|12|0", "onLogout|"), sent());
	}

	@Test
	public void loggedInAlreadyResendsOnLoginWithNoSdkLogin() throws Exception {
		login("alice");
		// Clearing the notifier first lets the null check below show that no new login was
		// started.
		QuickSDK.getInstance().setLoginNotifier(null);
		PlatformSDK.loginSDK(activity);
		assertTrue(sent().get(0).contains("\"account\":\"alice\""));
		assertNull(QuickSDK.getInstance().getLoginNotifier());
	}

	@Test
	public void failedOrCancelledLoginSendsOnLogout() {
		shadowOf(activity).grantPermissions(PERMISSIONS);
		PlatformSDK.initSDK(activity);
		PlatformSDK.loginSDK(activity);
		// The notifier is set only when the posted init answer runs, not by loginSDK itself.
		assertNull(QuickSDK.getInstance().getLoginNotifier());
		shadowOf(Looper.getMainLooper()).idle();
		QuickSDK.getInstance().getLoginNotifier().onFailed("1", "refused");
		QuickSDK.getInstance().getLoginNotifier().onCancel();
		// A failed login and a cancelled one each send onLogout|.
		assertEquals(Arrays.asList("onLogout|", "onLogout|"), sent());
	}

	@Test
	public void switchAccountLogsOutThenIn() throws Exception {
		login("alice");
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("bob", "token-bob"));
		List<String> funcs = sent();
		// A switch is expected as a logout first, then a login for the new account.
		assertEquals("onLogout|", funcs.get(0));
		assertTrue(funcs.get(1).startsWith("onLogin|") && funcs.get(1).contains("\"account\":\"bob\""));
	}

	@Test
	public void logoutSDKSendsOnLogoutOnlyWhenLoggedIn() throws Exception {
		login("alice");
		PlatformSDK.logoutSDK(activity);
		// Once logged out, a second call sends nothing.
		PlatformSDK.logoutSDK(activity);
		assertEquals(Arrays.asList("onLogout|"), sent());
	}

	@Test
	public void commitUserInfoSubmitsCreateLevelUpAndEnter() throws Exception {
		// Before login, nothing is submitted.
		PlatformSDK.commitUserInfo(activity, role("3", 1));
		assertNull(User.getInstance().getGameRoleInfo());
		login("alice");
		PlatformSDK.commitUserInfo(activity, role("3", 1));
		// Subtypes 3 and 4 submit with the create flag set, and 5 submits without it.
		assertEquals("r1", User.getInstance().getGameRoleInfo().getGameRoleID());
		assertTrue(User.getInstance().isCreateRole());
		PlatformSDK.commitUserInfo(activity, role("4", 20));
		assertEquals("r20", User.getInstance().getGameRoleInfo().getGameRoleID());
		assertTrue(User.getInstance().isCreateRole());
		PlatformSDK.commitUserInfo(activity, role("5", 30));
		assertEquals("r30", User.getInstance().getGameRoleInfo().getGameRoleID());
		assertFalse(User.getInstance().isCreateRole());
		PlatformSDK.commitUserInfo(activity, role("4", 21));
		PlatformSDK.commitUserInfo(activity, role("2", 40));
		JSONObject missing = role("5", 50);
		missing.remove("power");
		PlatformSDK.commitUserInfo(activity, missing);
		// After that, level 21 with subtype 4, subtype 2, and a payload missing power all leave
		// r30 as the last submission.
		assertEquals("r30", User.getInstance().getGameRoleInfo().getGameRoleID());
	}

	@Test
	public void payForVcoinSendsTheOrderWithTheChannelsGoodsId() throws Exception {
		// Paying before login places no order.
		PlatformSDK.payForVcoin(activity, order("a"));
		assertNull(Payment.getInstance().getOrderInfo());
		login("alice");
		PlatformSDK.payForVcoin(activity, order("b"));
		// By default the goods id is the order's id, here b. With channel type 29 it becomes the
		// productId.
		assertEquals("b", Payment.getInstance().getOrderInfo().getGoodsID());
		Extend.getInstance().setChannelType(29);
		PlatformSDK.payForVcoin(activity, order("c"));
		assertEquals("product-c", Payment.getInstance().getOrderInfo().getGoodsID());
		JSONObject missing = order("d");
		missing.remove("price");
		PlatformSDK.payForVcoin(activity, missing);
		// An order missing price is not placed, so o-c stays the last one.
		assertEquals("o-c", Payment.getInstance().getOrderInfo().getCpOrderID());
	}

	@Test
	public void backKeyShowsTheGamesDialogWhoseCancelKeepsTheGame() {
		// The key goes through onKeyDown, which calls showExit. The SDK shows no exit dialog by
		// default, so the game's own dialog is expected.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel closes the dialog without asking the SDK to exit or finishing the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(Sdk.getInstance().isExitAsked());
		assertFalse(activity.isFinishing());

		PlatformSDK.showExit(activity, true);
		// The positive button is expected to hand the exit to the SDK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Sdk.getInstance().isExitAsked());
	}

	@Test
	public void exitGoesToTheSdkWhichMayRefuse() {
		// When the SDK shows its own exit dialog, the game shows none and asks the SDK directly.
		QuickSDK.getInstance().setShowExitDialog(true);
		PlatformSDK.showExit(activity, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Sdk.getInstance().isExitAsked());

		QuickSDK.getInstance().setShowExitDialog(false);
		// A new Sdk clears exitAsked, so the next check shows that doExit itself asked.
		ReflectionHelpers.setStaticField(Sdk.class, "instance", new Sdk());
		PlatformSDK.doExit(activity, true);
		assertTrue(Sdk.getInstance().isExitAsked());
		// When the exit notifier reports failure, the activity keeps running.
		QuickSDK.getInstance().getExitNotifier().onFailed("1", "stay");
		assertFalse(activity.isFinishing());
	}

	@Test
	public void copyClipboardPutsTheText() {
		PlatformSDK.copyClipboard(activity, "invite-42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void notchSizesByMaker() {
		assertFalse(PlatformSDK.hasNotchInScreen(activity));
		assertEquals(0, PlatformSDK.getNotchHeight(activity));
		assertEquals(96, PlatformSDK.getNotchSizeAtVivo(activity));
		assertEquals(0, PlatformSDK.getNotchSizeAtHuawei(activity));
		assertEquals(0, PlatformSDK.getNotchSizeAtXiaoMi(activity, "ro.miui.notch2_height"));
		Resources system = Resources.getSystem();
		// The status bar height is expected to equal the system's status_bar_height dimension.
		assertEquals(system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android")),
				PlatformSDK.getSysStatusBarHeight(activity));
	}

	@Test
	public void statusBarOrientationSendsOnlyOnAChange() {
		PlatformSDK.statusBarOrientation(90);
		// Repeating 90 sends nothing. Only a change is sent.
		PlatformSDK.statusBarOrientation(90);
		PlatformSDK.statusBarOrientation(270);
		assertEquals(Arrays.asList("onStatusBarOrientation|90", "onStatusBarOrientation|270"), sent());
	}

	@Test
	public void enterWaitingSceneTellsLua() {
		PlatformSDK.enterWaitingScene();
		assertEquals(Arrays.asList("onEnterWaiting|true"), sent());
	}

	@Test
	public void checkCanPermissionAsksForWriteAndReportsARefusal() {
		// The request code is passed through unchanged as 7, and only the write permission is
		// asked for.
		PlatformSDK.checkCanPermission(activity, 7);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(7, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
		// A denial under a code other than 1 is still reported as onRefuseWrite|1.
		activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[]{DENIED});
		assertEquals(Arrays.asList("onRefuseWrite|1"), sent());
	}
}
