/*
 * Declares payment helpers. They build an auth code or a pay page from rdid, payee, date, amount
 * and body text, store an auth code, read a credit score and check ecards.
 */
package com.bravetor.opac.dao;

public interface FzAuthCodeDAO {
	
	public String getBsAuthcode(String rdid, String payTo, String ydate, String amount, String body);
	
	public String getBsPayPage(String rdid, String payTo, String ydate, String amount, String body, String url);
	
	public boolean addAuthCode(String rdid, String payTo, String authCode, String ydate);
	
	
	/**********PT*********/
	
	public String getCreditScore(String actionType, String rdid);
	
	public String getPtBsPayPage(String payTo, String ydate, String amount, String body, String url, String libcode, String rdid);
	
	public boolean getEcards(String rdid);
	
}
