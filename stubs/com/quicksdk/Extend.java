/*
 * Stand-in for the channel SDK (QuickSDK), whose sign-in, payment and channel services are not
 * rebuilt here: it keeps what the game hands it, for the player or the channel's server to answer.
 */
package com.quicksdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Extend {
	private static Extend instance = new Extend();
	private int channelType = 0;
	private Set<Integer> supportedFunctions = new HashSet<Integer>();
	private BaseCallBack functionCallBack;

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public boolean isFunctionSupported(int functionId) {
		return supportedFunctions.contains(functionId);
	}

	public void setSupportedFunctions(Integer... functionIds) {
		supportedFunctions = new HashSet<Integer>(Arrays.asList(functionIds));
	}

	/**
	 * The answer (the real-name check, say) needs the player or the channel's server, who
	 * answers through the kept callback.
	 */
	public void callFunctionWithParamsCallBack(Activity activity, int functionId, BaseCallBack callBack) {
		functionCallBack = callBack;
	}

	public BaseCallBack getFunctionCallBack() {
		return functionCallBack;
	}
}
