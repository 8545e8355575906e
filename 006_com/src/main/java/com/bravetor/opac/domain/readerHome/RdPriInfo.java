/*
 * Holds a reader's privilege information by pairing a PRcType value with a RdidDetail record, both
 * plain fields that stay null until their setters are called.
 */
package com.bravetor.opac.domain.readerHome;

import com.bravetor.opac.domain.PRcType;

/**
 * @purpose 读者权限信息
 * 
 */
public class RdPriInfo {
	private PRcType prcType;
	private RdidDetail rdidDetail;
	
	public PRcType getPrcType() {
		return prcType;
	}
	public void setPrcType(PRcType prcType) {
		this.prcType = prcType;
	}
	public RdidDetail getRdidDetail() {
		return rdidDetail;
	}
	public void setRdidDetail(RdidDetail rdidDetail) {
		this.rdidDetail = rdidDetail;
	}
	
}
