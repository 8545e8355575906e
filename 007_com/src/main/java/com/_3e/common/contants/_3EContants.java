/*
 * Two groups of shared int codes: the four constants ending in JB run from 5 to 8, and the four
 * ending in JZ run from 1 to 4.
 */
package com._3e.common.contants;

public class _3EContants {

	public static final int NOJB = 5;
	public static final int TJB = 6;
	public static final int YJB = 7;
	public static final int JJB = 8;

	public static final int NOJZ = 1;
	public static final int TJZ = 2;
	public static final int YJZ = 3;
	public static final int JJZ = 4;

}
