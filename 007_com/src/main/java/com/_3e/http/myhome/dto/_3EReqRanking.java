/*
 * Request carrying the system ranking type to query.
 */
package com._3e.http.myhome.dto;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqRanking implements Serializable
{
	private static final long serialVersionUID = -8328217200969998914L;
	
	/**
	 * The annotations mark ranktype as mandatory and list A, B and C as its only accepted values.
	 */
	@Required
	@ValueContain(valueMark="系统排行榜类型[勤学榜(A)、好声音榜(B)、金牌榜(C)]",values={"A","B","C"})
	private String ranktype; 
	
	public String getRanktype()
	{
		return ranktype;
	}
	public void setRanktype(String ranktype)
	{
		this.ranktype = ranktype;
	}
}
