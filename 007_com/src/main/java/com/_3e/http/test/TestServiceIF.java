/*
 * Declares the four operations the /test controller calls: a paid-order update returning JSON, a
 * fixed exam rank query, a cache lookup and a signed XML request builder.
 */
package com._3e.http.test;

import com._3e.http.exam.dto._3EResExamRank;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.dao.DataAccessException;

public interface TestServiceIF {
	public JSONObject test(Object obj)  throws IOException, JSONException;

	public List<_3EResExamRank> test() throws BizException, DataAccessException, SysException;

	public boolean testCache();

	public String testWinxinPEM();
	
}
