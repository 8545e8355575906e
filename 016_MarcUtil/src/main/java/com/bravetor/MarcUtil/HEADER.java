package com.bravetor.MarcUtil;

//record header
public class HEADER {
	public int reclen; 				/* record total length */
	byte status;
	EXECODE execode = new EXECODE();
	/**
	 * After Gethead this holds the directory entry count, not the base address from bytes 12 to
	 * 16.
	 */
	int dires; 						/* directory address */
	APPDEF appdef = new APPDEF();
	byte resrv2;
	byte resrv3;
	byte idlen;
	byte submlen; 
}
