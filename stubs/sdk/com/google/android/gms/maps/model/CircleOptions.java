// Stand-in for Google Maps' CircleOptions: a circle's centre, radius (metres), outline, fill and z-index.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;
	/**
	 * Stroke width and colour default to 0 here; Google Maps uses 10 and black.
	 */
	float strokeWidth;
	int strokeColor;
	int fillColor;
	float zIndex;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public CircleOptions strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}
}
