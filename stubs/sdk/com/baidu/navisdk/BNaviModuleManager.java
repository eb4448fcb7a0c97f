// Stand-in for Baidu navi SDK's BNaviModuleManager. getActivity() gives the SDK's host activity, which
// the app only uses as a Context (Toasts, Picasso); the app never starts the navi engine, so here it
// gives the running application instead (android.app.ActivityThread.currentApplication, by reflection).
package com.baidu.navisdk;

import android.content.Context;

public class BNaviModuleManager {
	public static Context getActivity() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
