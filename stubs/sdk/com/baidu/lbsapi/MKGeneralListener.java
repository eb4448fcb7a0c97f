// Stand-in for Baidu panorama SDK's MKGeneralListener: told whether the key was accepted.
package com.baidu.lbsapi;

public interface MKGeneralListener {
	void onGetPermissionState(int error);
}
