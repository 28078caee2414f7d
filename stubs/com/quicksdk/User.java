/*
 * Stand-in for the channel SDK (QuickSDK), whose sign-in, payment and channel services are not
 * rebuilt here: it keeps what the game hands it, for the player or the channel's server to answer.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {
	private static User instance = new User();
	private GameRoleInfo gameRoleInfo;
	private boolean createRole;

	public static User getInstance() {
		return instance;
	}

	/**
	 * The sign-in needs the player, who answers through the login notifier.
	 */
	public void login(Activity activity) {
	}

	public void logout(Activity activity) {
		QuickSDK.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		gameRoleInfo = roleInfo;
		createRole = isCreateRole;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public boolean isCreateRole() {
		return createRole;
	}
}
