/*
 * Pairs a ranking type label with its ranked entries; rankList starts as an empty ArrayList, and
 * the getter returns that same list so callers can fill it in place.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class _3EResRanking  implements Serializable {
	
	private static final long serialVersionUID = 4154397851689560591L;
	private String rankType;
	private List<_3EResRankingList> rankList=new ArrayList<_3EResRankingList>();
	public String getRankType() {
		return rankType;
	}
	public void setRankType(String rankType) {
		this.rankType = rankType;
	}
	public List<_3EResRankingList> getRankList() {
		return rankList;
	}
	public void setRankList(List<_3EResRankingList> rankList) {
		this.rankList = rankList;
	}

}
