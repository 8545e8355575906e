/*
 * A response bean pairing a dubbing count with a list of ExplainDto entries; the list starts null
 * and the count 0 until their setters run.
 */
package com.zaldenex.dto;

import java.io.Serializable;
import java.util.List;

public class ResDubCount implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ExplainDto>  explainDtos;
	private int dubCount;
	
	public List<ExplainDto> getExplainDtos() {
		return explainDtos;
	}

	public void setExplainDtos(List<ExplainDto> explainDtos) {
		this.explainDtos = explainDtos;
	}

	public int getDubCount() {
		return dubCount;
	}

	public void setDubCount(int dubCount) {
		this.dubCount = dubCount;
	}

}
