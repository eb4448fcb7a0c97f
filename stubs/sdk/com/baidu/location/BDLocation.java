// Stand-in for Baidu location SDK's BDLocation: one position report of the phone.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final int locType;
	private final String time;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(int locType, String time, double latitude, double longitude, float radius, String addrStr) {
		this.locType = locType;
		this.time = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Speed, satellite count, direction and operator are fixed at 0 in this stub, whereas the SDK
	 * reports them from the actual fix.
	 */
	public float getSpeed() {
		return 0;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public int getOperators() {
		return 0;
	}
}
