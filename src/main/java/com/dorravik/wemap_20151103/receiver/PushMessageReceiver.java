/*
 * Posts an empty MessageEvent on the default EventBus for each broadcast it receives. The intent's
 * contents are ignored, so subscribers must fetch any new data themselves.
 */
package com.dorravik.wemap_20151103.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorravik.wemap_20151103.event.MessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 极光推送的消息/通知到达 (手表的告警或语音), 通知打开的界面刷新 (MessageEvent)
 */
public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		EventBus.getDefault().post(new MessageEvent());
	}
}
