// Stand-in for Baidu map SDK's UiSettings: the map's gesture and compass switches; with no renderer
// there is nothing to switch.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setCompassEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
