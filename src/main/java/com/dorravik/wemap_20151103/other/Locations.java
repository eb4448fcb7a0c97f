package com.dorravik.wemap_20151103.other;

/**
 * 导航的一个端点 (百度 bd09ll 坐标); tag "s" 为起点(手机), "e" 为终点(手表)
 */
public class Locations {
	public double lat;
	public double lng;
	public String tag;

	public Locations(double lat, double lng, String tag) {
		this.lat = lat;
		this.lng = lng;
		this.tag = tag;
	}
}
