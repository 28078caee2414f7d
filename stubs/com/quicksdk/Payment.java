/*
 * Stand-in for the channel SDK (QuickSDK), whose sign-in, payment and channel services are not
 * rebuilt here: it keeps what the game hands it, for the player or the channel's server to answer.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static Payment instance = new Payment();
	private OrderInfo orderInfo;
	private boolean paid = false;

	public static Payment getInstance() {
		return instance;
	}

	/**
	 * Keeps the order and answers unpaid, unless a test has set it paid.
	 */
	public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
		orderInfo = order;
		if (paid) {
			QuickSDK.getInstance().payNotifier.onSuccess(order.getCpOrderID(), order.getGoodsName(), "0");
		} else {
			QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), order.getGoodsName(), "unpaid");
		}
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}
}
