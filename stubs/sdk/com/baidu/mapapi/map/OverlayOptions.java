// Stand-in for Baidu map SDK's OverlayOptions: what an overlay is made from by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
