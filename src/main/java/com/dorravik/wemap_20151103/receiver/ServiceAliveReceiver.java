/*
 * Receiver for ACTION, registered at runtime, that only logs what it receives. register remembers
 * its context so unRegister can detach from the same one. unRegister then clears that context, so
 * a second call, or a call without register, does nothing.
 */
package com.dorravik.wemap_20151103.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 界面存在期间接收 ACTION 广播, 由 register/unRegister 动态注册
 */
public class ServiceAliveReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.dorravik.wemap_20151103.SERVICE_ALIVE";
	private Context context;

	public void register(Context context) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(ACTION));
	}

	public void unRegister() {
		if (context != null) {
			context.unregisterReceiver(this);
			context = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ServiceAliveReceiver", "received " + intent.getAction());
	}
}
