/*
 * Runs one login the way the game does: launch, init, grant what was asked, start the login, run
 * the main looper, answer as the player with the account and token properties, then print each
 * queued message.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The start: AppActivity comes up under Robolectric, as on Android; this plays the game's Lua
 * scripts and the player, and prints each message that reaches Lua.
 * mvn -q test -Dtest=Example -Daccount=ACCOUNT -Dtoken=TOKEN
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = AppActivity.instance;
		PlatformSDK.init(activity);
		PlatformSDK.initSDK(activity);
		// This is null when initSDK asked for nothing.
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity).grantPermissions(request.requestedPermissions);
		// A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission is
		// reported granted.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
		PlatformSDK.loginSDK(activity);
		// Runs the work posted to the main looper. The login notifier is set only after this.
		shadowOf(Looper.getMainLooper()).idle();
		QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo(System.getProperty("account", "player"), System.getProperty("token", "")));
		for (String func = LuaJavaBridge.popPlatformFunc(); !func.isEmpty(); func = LuaJavaBridge.popPlatformFunc()) {
			System.out.println(func);
		}
	}
}
