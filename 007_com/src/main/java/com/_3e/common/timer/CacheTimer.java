/*
 * Walks every class row from classesDao.findAllClass and deletes ten related cache keys per class
 * through CacheHelper.
 */
package com._3e.common.timer;

import com._3e.dao.AchivementDao;
import com._3e.dao.ClassesDao;
import com.mobile.cache.CacheHelper;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class CacheTimer {
	private static Logger log = Logger.getLogger(CacheTimer.class);

	@Autowired
	private AchivementDao achivementDao;

	@Autowired
	private ClassesDao classesDao;

	public void process() {
		List<Map<String, Object>> listMap = classesDao.findAllClass();
		for (Map<String, Object> map : listMap) {
			// 获取所有班级id
			long classesId = (Long) map.get("classesId");
			// 清除对应班级缓存信号
			for (int i = 0; i < 10; i++) {
				// For class 42 and i = 3 the key is "PAD_CLASSGOODVOICE_42" + "10" + "30" =
				// "PAD_CLASSGOODVOICE_421030". The suffixes run 0, 10, …, 90.
				CacheHelper.del("PAD_CLASSGOODVOICE_" + classesId+"10"+10*i);
			}
		}
	}

}
