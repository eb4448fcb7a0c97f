// Stand-in for Baidu map SDK's Circle: a circle on the map, as added.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Fields are final with no setters in this stub, whereas the SDK's Circle can be changed after it
 * is added.
 */
public final class Circle extends Overlay {
	private final LatLng center;
	private final int radius;
	private final int fillColor;
	private final Stroke stroke;
	private final int zIndex;

	Circle(LatLng center, int radius, int fillColor, Stroke stroke, int zIndex) {
		this.center = center;
		this.radius = radius;
		this.fillColor = fillColor;
		this.stroke = stroke;
		this.zIndex = zIndex;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}

	public int getFillColor() {
		return fillColor;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public int getZIndex() {
		return zIndex;
	}
}
