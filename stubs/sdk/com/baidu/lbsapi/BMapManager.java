// Stand-in for Baidu panorama SDK's BMapManager: the engine the panorama view needs; there is no key
// check to pass here, so init succeeds at once and the listener is not called.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
