/*
 * Any thread may push to the concurrent queue, and Lua pops one string at a time in push order.
 */
package org.cocos2dx.lua;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Messages from Java to Lua, as "name|args" strings, kept in order until Lua takes them.
 */
public class LuaJavaBridge {
	private static Queue<String> platformFuncs = new ConcurrentLinkedQueue<String>();

	public static void pushPlatformFunc(String func) {
		platformFuncs.add(func);
	}

	/**
	 * Called by Lua each frame: the oldest message, or "" when there is none.
	 */
	public static String popPlatformFunc() {
		String func = platformFuncs.poll();
		// A pushed "" would look like an empty queue to loops that stop on "".
		return (func != null) ? func : "";
	}
}
