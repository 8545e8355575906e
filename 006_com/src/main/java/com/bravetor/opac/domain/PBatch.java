/*
 * Holds one batch-number string through a plain getter and setter; the value is null until it is
 * set.
 */
package com.bravetor.opac.domain;

public class PBatch {

	private String batchno;

	public String getBatchno() {
		return batchno;
	}

	public void setBatchno(String batchno) {
		this.batchno = batchno;
	}
}
