/*
 * Thin wrappers that register, unregister and send broadcasts on a given Context, each keyed by a
 * single action string.
 */
package com.jalrovik.livetv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastReceiverUtil {

	public void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
		context.registerReceiver(receiver, new IntentFilter(action));
	}

	public void unRegisteBroadcastReceiver(Context context, BroadcastReceiver receiver) {
		// Android throws IllegalArgumentException here if the receiver is not registered on this
		// Context.
		context.unregisterReceiver(receiver);
	}

	public void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}
}
