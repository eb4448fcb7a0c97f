// Stand-in for Baidu map SDK's CoordinateConverter: converts a point from another coordinate system
// (GPS, COMMON) to Baidu's. Here the systems are taken as one, so convert() passes the point through.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	private CoordType from;
	private LatLng coord;

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public LatLng convert() {
		return coord == null ? null : new LatLng(coord.latitude, coord.longitude);
	}

	public enum CoordType {
		GPS, COMMON
	}
}
