package com.bravetor.opac.common;

/**
 * 两个经纬度点之间的大圆距离（英里）。
 */
public class Distances {

	private static final double EARTH_RADIUS_MILES = 3958.7613;

	/**
	 * @param from {纬度, 经度}
	 * @param to {纬度, 经度}
	 * @return 距离，单位英里
	 */
	public static double computeDistanceAndBearing(double[] from, double[] to) {
		double lat1 = Math.toRadians(from[0]);
		double lat2 = Math.toRadians(to[0]);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(to[1] - from[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
