/*
 * Holds one reader-type row. The no-arg constructor leaves strings and the date null. The int
 * constructor ignores its argument, sets strings to "" and numbers to zero, and sets startdate to
 * the current time.
 */
package com.selledor.clusterloan;

import java.util.Date;

class circReaderTypeItem {
	String readertype;
	String libcode;
	String descripe;
	int sign;
	int libsign;
	int valdate;
	Date startdate;
	int score;
	double deposity;
	int rate;
	double checkfee;
	double servicefee;
	double idfee;
	double maxduty;
	int borrownum;
	int maxresnum;
	int resdatenum;
	int maxlibres;
	int Peccancynum;
	int overdateborrow;
	int ressign;
	int ratesign;
	
	public circReaderTypeItem() {}
	public circReaderTypeItem(int either) {
		readertype = "";
		libcode = "";
		descripe = "";
		sign  = 0;
		libsign = 0;
		valdate  = 0;
		startdate = new Date();
		score = 0;
		deposity = 0.0;
		rate = 0;
		checkfee  = 0.0;
		servicefee  = 0.0;
		idfee = 0.0;
		maxduty = 0.0;
		borrownum = 0;
		maxresnum  = 0;
		resdatenum  = 0;
		maxlibres = 0;
		Peccancynum = 0;
		overdateborrow = 0;
		ressign = 0;
		ratesign = 0;
	}
}
