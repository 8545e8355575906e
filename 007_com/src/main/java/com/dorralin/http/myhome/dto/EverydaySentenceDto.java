/*
 * Holds a sentence's original text and its translation. getInstance fetches today's entry by
 * looking up AchivementDao through ApplicationEngine, so it works only once the Spring context is
 * running.
 */
package com.dorralin.http.myhome.dto;

import cn.hutool.core.date.DateUtil;
import com._3e.dao.AchivementDao;
import com._3e.http.achivement.dto.DailySentenceVO;
import com.mobile.common.listener.ApplicationEngine;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import lombok.Data;

@Data
public class EverydaySentenceDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String original;
	private String translation;

	/**
	 * 今天的每日一句：与 3E 的 DailySentenceVO 一样按月、日从 dailysentence 取；当天没有时两项为 null
	 */
	public static EverydaySentenceDto getInstance() {
		Map<String, Object> map = new HashMap<String, Object>();
		// thisMonth counts from 0, so in March it gives 2 and the query receives 3.
		map.put("month", DateUtil.thisMonth() + 1);
		map.put("day", DateUtil.thisDayOfMonth());
		DailySentenceVO sentence = ApplicationEngine.getBean(AchivementDao.class).getdailySentenceV1(map);
		EverydaySentenceDto daySent = new EverydaySentenceDto();
		if (sentence != null) {
			daySent.setOriginal(sentence.getOriginal());
			daySent.setTranslation(sentence.getTranslation());
		}
		return daySent;
	}
}
