/*
 * Turns connectivity broadcasts into an EventBus NetConnectEvent, but only when NetUtils reports
 * neither mobile nor Wi-Fi as connected. Regaining a connection posts nothing, so subscribers hear
 * only about loss.
 */
package com.dorravik.wemap_20151103.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorravik.wemap_20151103.event.NetConnectEvent;
import com.dorravik.wemap_20151103.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * 网络状态变化: 网络不可用时发出 NetConnectEvent
 */
public class NetConnectReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetUtils.isNetworkAvailable(context)) {
			EventBus.getDefault().post(new NetConnectEvent());
		}
	}
}
