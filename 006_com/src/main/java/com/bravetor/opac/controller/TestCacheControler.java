/*
 * Exercises the TimeExpiredPoolCache singleton at "cacheTest". The first call stores the current
 * epoch milliseconds under "timeStrCache", and calls within the next 120000 ms get that same value
 * back.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.TimeExpiredPoolCache;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TestCacheControler {
	@RequestMapping("cacheTest")
	@ResponseBody
	public String test(){
		try{
			String time =(String) TimeExpiredPoolCache.getInstance().get("timeStrCache");
			if(StringUtils.isNotBlank(time)){
				return time;
			}
			String timeStr =String.valueOf(System.currentTimeMillis());
			// 120000L is two minutes in milliseconds.
			TimeExpiredPoolCache.getInstance().put("timeStrCache", timeStr, 120000L);
			return timeStr;
		}catch(Exception e){
			return e.getMessage();
		}
	}
}
