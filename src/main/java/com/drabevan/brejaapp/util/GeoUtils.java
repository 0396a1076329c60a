/*
 * Computes the distance between two coordinates with the haversine formula.
 */
package com.drabevan.brejaapp.util;

public class GeoUtils {
	
	// Great-circle distance in kilometres between two points given in degrees
	public static double haversineDistance(double latitude1, double longitude1, double latitude2, double longitude2) {

		double earthRadius = 6378.137;

		double dLat = (latitude2 - latitude1) * (Math.PI / 180);
		double dLon = (longitude2 - longitude1) * (Math.PI / 180);
		// a is sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2); for points one degree of latitude
		// apart on one meridian, a ≈ 7.6e-5.
		double a = Math.pow(Math.sin(dLon / 2), 2) * (Math.cos((Math.PI / 180) * latitude1) * Math.cos((Math.PI / 180) * latitude2)) + Math.pow(Math.sin(dLat / 2), 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		// c is the central angle in radians, so that example gives 0.017453 × 6378.137 ≈ 111.32
		// km.
		return c * earthRadius;
	}
}
