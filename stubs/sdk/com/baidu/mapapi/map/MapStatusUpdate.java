// Stand-in for Baidu map SDK's MapStatusUpdate: a change of the map status, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final float zoomBy;

	MapStatusUpdate(MapStatus status, float zoomBy) {
		this.status = status;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null)
			return status.mergeInto(current);
		float zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, current.zoom + zoomBy));
		return new MapStatus(current.target, zoom, current.overlook);
	}
}
