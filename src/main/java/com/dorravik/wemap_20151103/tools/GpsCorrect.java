/*
 * Shifts a latitude/longitude pair by a position-dependent offset, and separately converts a
 * second coordinate form, all as static helpers working on {latitude, longitude} double arrays.
 * transform and transform4Iphone first test the point against circles using getDistance and return
 * it unchanged outside them. Otherwise they add offsets from transformLat and transformLon,
 * converted to degrees with radii built from semiMajorAxis and eccentricitySquared. bd2gcj does
 * not use the circle tests and rewrites its argument in place.
 */
package com.dorravik.wemap_20151103.tools;

public class GpsCorrect {
	static final double semiMajorAxis = 6378245.0;
	static final double eccentricitySquared = 0.00669342162296594323;
	static final double pi = 3.14159265358979324;
	static final double x_pi = 52.35987755982988;
	
	/**
	 * Sample run: converts one fixed point with the iOS variant and prints "lat,lon"; inChina and
	 * inHkMacTw also print their booleans along the way.
	 */
	public static void main(String[] args) {
		double wgLat = 24.968922;
		double wgLon = 121.515528;
		double[] latlng = transform4Iphone(wgLat, wgLon);
		System.out.println(latlng[0] + "," + latlng[1]);
	}

    /**
     * Returns a new two-element array {lat, lon}, so the caller's values are not altered.
     */
    public static double[] transform(double wgLat, double wgLon)
    {
    	double[] latlng = new double[] { wgLat, wgLon };
        if (!inChina(wgLat, wgLon)) {
            return latlng;
        } else {
			// Both offset functions take the point relative to longitude 105 and latitude 35, with
			// longitude as x and latitude as y.
			double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
			double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
			double radLat = wgLat / 180.0 * pi;
			double magic = Math.sin(radLat);
			// magic becomes 1 − e²·sin²(lat), and magic·sqrtMagic is its 3/2 power. So
			// a(1−e²)/magic^1.5 is the meridian radius and a/sqrtMagic·cos(lat) the parallel
			// radius, and each offset is divided by the length of one degree along that direction.
			magic = 1 - eccentricitySquared * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
			dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
			
			latlng[0] = wgLat + dLat;
			latlng[1] = wgLon + dLon;
			
	        return latlng;
		}
	}
    
    //针对ios
    public static double[] transform4Iphone(double wgLat, double wgLon)
    {
    	double[] latlng = new double[] { wgLat, wgLon };
        // Unlike transform, this also returns the point unchanged when it falls in either
        // inHkMacTw circle, even if an inChina circle contains it too.
        if (!inChina(wgLat, wgLon) || inHkMacTw(wgLat, wgLon)) {
            return latlng;
        } else {
			double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
			double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
			double radLat = wgLat / 180.0 * pi;
			double magic = Math.sin(radLat);
			magic = 1 - eccentricitySquared * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
			dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
			
			latlng[0] = wgLat + dLat;
			latlng[1] = wgLon + dLon;
			
	        return latlng;
		}
	}
	
	private static boolean inChina(double lat, double lon) {
		boolean isChina = false;
		// Each row is {centre latitude, centre longitude, radius}; the radius is compared with
		// getDistance output, so it is in metres. The point passes if it lies within any one
		// circle, and the loop stops at the first hit.
		double[][] circles = new double[][] { { 38.468307, 88.293024, 1300751 }, { 30.810375, 109.742373, 1481929 }, { 46.349496, 122.793492, 870529 } };
		for (double[] circle : circles) {
			int distance = getDistance(lat, lon, circle[0], circle[1]);
			if (distance <= circle[2]) {
				isChina = true;
				break;
			}
		}
		System.out.println(isChina);
		return isChina;
	}
	public static boolean inHkMacTw(double lat, double lon){
		boolean isHkMacTw = false;
		// Same {lat, lon, radius in metres} rows and first-hit loop as inChina, with two circles.
		double[][] circles = new double[][] { { 22.21134, 114.132371, 32573 },{ 22.168259, 113.580958, 5370 }};
		for (double[] circle : circles) {
			int distance = getDistance(lat, lon, circle[0], circle[1]);
			if (distance <= circle[2]) {
				isHkMacTw = true;
				break;
			}
		}
		System.out.println(isHkMacTw);
		return isHkMacTw;
	}
	public static int getDistance(double lat1, double lon1, double lat2, double lon2) {
		double R = 6371; // km
		double dLat = (lat2 - lat1) * pi / 180;
		double dLon = (lon2 - lon1) * pi / 180;
		// Haversine formula: a is the squared half-chord and c the central angle in radians, so
		// R·c is the great-circle distance in kilometres.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(pi * lat1 / 180) * Math.cos(pi * lat2 / 180) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		
		double distance = R * c;
		// Rounded up to whole metres, so identical points give 0 and 0.0004 km gives 1; even the
		// longest surface distance, about 20 million metres, fits in an int.
		return (int) Math.ceil(distance * 1000); // m
	}

    private static double transformLat(double x, double y) {
		// Polynomial terms in x and y plus three sine sums, each sum scaled by 2/3; the last two
		// sums depend on y alone.
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		// Same shape as transformLat with different coefficients, but the last two sine sums
		// depend on x alone.
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}
	
	public static double[] bd2gcj(double[] locs)  
    {  
        // Changes and returns the same array, reading locs[0] as latitude and locs[1] as
        // longitude. It subtracts fixed offsets, treats the result as polar (radius z, angle
        // theta) with small sine and cosine corrections, then converts back to Cartesian.
        double x = locs[1] - 0.0065, y = locs[0] - 0.006;  
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);  
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);  
        double gg_lng = z * Math.cos(theta);  
        double gg_lat = z * Math.sin(theta);  
        locs[1] = gg_lng;  
        locs[0] = gg_lat;  
        return locs;  
    } 
	
}
