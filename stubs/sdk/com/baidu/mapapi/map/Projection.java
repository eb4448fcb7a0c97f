// Stand-in for Baidu map SDK's Projection: screen point -> coordinates by a plain rule. The map's
// target sits at the centre of the MapView; each pixel spans 156543.03392 * cos(latitude) / 2^zoom
// metres (the web-mercator scale), north up.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private static final double METRES_PER_DEGREE = 6378137 * Math.PI / 180;
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double cos = Math.cos(Math.toRadians(status.target.latitude));
		double metresPerPixel = 156543.03392 * cos / Math.pow(2, status.zoom);
		double dx = point.x - map.view.getWidth() / 2.0;
		double dy = point.y - map.view.getHeight() / 2.0;
		return new LatLng(status.target.latitude - dy * metresPerPixel / METRES_PER_DEGREE,
				status.target.longitude + dx * metresPerPixel / (METRES_PER_DEGREE * cos));
	}
}
