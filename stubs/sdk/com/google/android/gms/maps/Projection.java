// Stand-in for Google Maps' Projection: screen point -> coordinates by a plain rule. The camera's
// target sits at the centre of the MapView; each pixel spans 156543.03392 * cos(latitude) / 2^zoom
// metres (the web-mercator scale), north up.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private static final double METRES_PER_DEGREE = 6378137 * Math.PI / 180;
	private final GoogleMap map;

	Projection(GoogleMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		CameraPosition camera = map.getCameraPosition();
		double cos = Math.cos(Math.toRadians(camera.target.latitude));
		double metresPerPixel = 156543.03392 * cos / Math.pow(2, camera.zoom);
		double dx = point.x - map.view.getWidth() / 2.0;
		double dy = point.y - map.view.getHeight() / 2.0;
		return new LatLng(camera.target.latitude - dy * metresPerPixel / METRES_PER_DEGREE,
				camera.target.longitude + dx * metresPerPixel / (METRES_PER_DEGREE * cos));
	}
}
