/*
 * Declares read-only queries over essay topics and grades, with no save or update method. Topic
 * searches filter by grade and version, by theme, or by year, each together with a title, and
 * receive their criteria as a parameter map. Other methods fetch one topic's detail, a user's
 * grades or answer history, and the list of available years. The _1 and _2 variants keep the same
 * signatures as the base searches, so the caller chooses one by method name rather than by
 * argument.
 */
package com._3e.dao;

import com._3e.entity.EssayBase;
import com._3e.http.essay.dto.LevelWordDto;
import com._3e.http.essay.dto.ResEssayBase;
import com._3e.http.essay.dto.ResEssayBase_1;
import com._3e.http.essay.dto.ResMyEssayGrade;
import com._3e.http.essay.dto.ResPara;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: EssayDao.java</p>
 * <p>Description: 作文的持久化接口</p>
 */
public interface EssayDao {

	/**
	 * 获取作文可用的年份
	 * @return
	 */
	public List<ResPara> getEssayYear();

	/**
	 * 根据年级和版本以及主题搜索作文标准题目
	 * @param params
	 * @return
	 */
	public List<ResEssayBase> getEssayBaseByGradeIdAndVersionIdAndTitle(Map<String, Object> params);

	/**
	 * 根据主题以及主题搜索作文标准题目
	 * @param params
	 * @return
	 */
	public List<ResEssayBase> getEssayBaseByThemeIdAndTitle(Map<String, Object> params);

	/**
	 * 根据年份以及主题搜索作文标准题目
	 * @param params
	 * @return
	 */
	public List<ResEssayBase> getEssayBaseByYearAndTitle(Map<String, Object> params);

	/**
	 * 根据作文题目id获取作文详情
	 * @param params base_id 作文题目id, uid 用户id
	 * @return
	 */
	public ResEssayBase_1 getEssayBaseById(Map<String, Object> params);

	/**
	 * 根据uid获取某个用户所有作文的评分
	 * @param params uid
	 * @return
	 */
	public List<ResMyEssayGrade> getMyEssayGrades(Map<String, Object> params);
	
	//作文新增获得作文题目的方法
	public List<ResEssayBase> getEssayBaseByGradeIdAndVersionIdAndTitle_1(Map<String, Object> params);

	//作文新增获得作文题目的方法
	public List<ResEssayBase> getEssayBaseByThemeIdAndTitle_1(Map<String, Object> params);

	//作文新增获得作文题目的方法
	public List<ResEssayBase> getEssayBaseByYearAndTitle_1(Map<String, Object> params);
	//新增体系获得作文题目的方法
		public List<ResEssayBase> getEssayBaseByGradeIdAndVersionIdAndTitle_2(Map<String, Object> params);

		//新增体系获得作文题目的方法
		public List<ResEssayBase> getEssayBaseByThemeIdAndTitle_2(Map<String, Object> params);

		//新增体系获得作文题目的方法
		public List<ResEssayBase> getEssayBaseByYearAndTitle_2(Map<String, Object> params);
		
	/**
	 * Takes no filter, unlike the other queries here, and returns a list of LevelWordDto.
	 */
	public List<LevelWordDto> getAllLevelWordsV1();
	
	/**
	 * 根据作文id和uid获取作文详情
	 * @param params
	 * @return
	 */
	public ResEssayBase_1 getEssayBaseByIdAndUid(Map<String, Object> params);
	
	//查询我的最高本次作文得分记录
	public List<ResMyEssayGrade> findMyMAXEssayAnswerHistoryV1(Map<String, Object> params);	
	//作文中心-->我的作文得分历史记录获取 
	public List<ResMyEssayGrade> findMyEssayAnswerHistoryV1(Map<String, Object> params);
	
	/**
	 * Returns the EssayBase entity rather than a response DTO, and takes a boxed Integer, so a
	 * null id can reach the implementation.
	 */
	public EssayBase getEssayBaseByEssayBaseId(Integer essayBaseId);

}
