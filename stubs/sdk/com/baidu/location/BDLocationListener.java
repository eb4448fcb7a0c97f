// Stand-in for Baidu location SDK's BDLocationListener: receives the phone's position.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
