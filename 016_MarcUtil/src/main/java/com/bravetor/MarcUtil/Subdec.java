/*
 * Holds a subfield id, offset, length and order as plain public fields.
 */
package com.bravetor.MarcUtil;

public class Subdec {
	public char subfld_id;
	public int offset;
	public int len;
	public int order;
}
