/*
 * Tracks, for the current reader, whether a loan, renewal or return check has already happened.
 * Each get...State method returns 1 on its first call and 0 after that. setRdid clears all three
 * marks only when the reader changes.
 */
package com.selledor.utils;

/**
 * 一个流通标记类，用于隔离查询，续借，还书初次查询
 */
public final class CircSign{
	
	private String rdid;
	private boolean isFirstLoaned;
	private boolean isFirstRenewed;
	private boolean isFirstReturned;
	
	private void initReader(String rdid){
		this.rdid = rdid;
		this.isFirstLoaned = false;
		this.isFirstRenewed = false;
		this.isFirstReturned = false;
	}
	
	public String getRdid(){
		return rdid;
	}
	
	public void setRdid(String rdid){
		if(this.rdid==null || (rdid!=null && !this.rdid.equals(rdid))) initReader(rdid);
	}
	
	public byte getLoanState(){
		if(isFirstLoaned) return 0;
		else{
			isFirstLoaned = true;
			return 1;
		}
	}
	
	public byte getRenewState(){
		if(isFirstRenewed) return 0;
		else{
			isFirstRenewed = true;
			return 1;
		}
	}
	
	public byte getReturnState(){
		if(isFirstReturned) return 0;
		else{
			isFirstReturned = true;
			return 1;
		}
	}
}
