package com._3e.dao;

import com._3e.entity.FinishAssignStat;
import com._3e.http.myhome.dto.FinishAssignStatVO;
import com._3e.http.teachercenter.dto.achivement.LessonCountVO;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: FinishAssignStatDao.java</p>
 * <p>Description: 单元测试中作业完成情况的持久化接口</p>
 */
public interface FinishAssignStatDao {

	/**
	 * Returns one FinishAssignStat rather than a list, unlike the id lookups below. It declares
	 * SysException, so callers must catch or rethrow it.
	 */
	public FinishAssignStat findFinishAssignStatByUidAndAssignId(Map<String, Object> params)throws SysException;
	
	/**
	 * 获取用户完成的单词作业情况
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public FinishAssignStat getFinishAssignStatWordByUid(Map<String, Object> params)throws SysException;

	/**
	 * 获取用户完成的课文作业情况
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public FinishAssignStat getFinishAssignStatLessonByUid(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据作业的ID获取作业的单词皓的ID
	 * @param params
	 * @return
	 */
	public List<Integer> getAssignWordsIdByAssignmentId(Map<String, Object> params);
	
	/**
	 * 根据单词集,uid,bookid,模块名称,蓝色的wordsids获取掌握情况 [需要排序:优先bookid和模块名称]
	 * @param params
	 * @return
	 */
	public FinishAssignStat getFinishAssignStatByWordsIds(Map<String, Object> params);
	
	/**
	 * 插入FinishAssignStat信息
	 * @param finishassignstat
	 */
	public void insertFinishAssignStat(FinishAssignStat finishassignstat);
	
	/**
	 * 根据作业的ID获取作业的课文的ID
	 * @param params
	 * @return
	 */
	public List<Integer> getAssignLessonIdByAssignmentId(Map<String, Object> params);
	
	/**
	 * 根据lessonids和bookid和uid和模块名称和dueTime获取FinishAssignStat信息
	 * @param params
	 * @return
	 */
	public FinishAssignStat getFinishAssignStatByLessonIds(Map<String, Object> params);
	
	/**
	 * 根据lessonids和bookid和uid和模块名称和dueTime  FinishAssignStat信息的UUID
	 * @param params
	 * @return
	 */
	public String getFinishAssignStatsUUIDByLessonIds(Map<String, Object> params);
	
	/**
	 * 根据uid和模块名称和dueTime和copy_type获取FinishAssignStat完成数量
	 * @param params
	 * @return
	 */
	public FinishAssignStat getFinishAssignCompleteCount(Map<String, Object> params);

	/**
	 * 获取用户完成的课文作业情况
	 * @param params
	 * @return
	 */
	public FinishAssignStatVO getFinishAssignStatLessonByUidV2(Map<String, Object> params);
	
	/***************************************我的学习作业统计(页面使用)*************************************/
	/**
	 * 根据uid和assigntype和remark和completeTime和dueTime和assignmentid获取的分组中的课数和平均分
	 * @param objectMap
	 * @return
	 */
	public List<LessonCountVO> getFinishAssignStatLessonNumAndScore(Map<String, Object> objectMap);

	/**
	 * 获取用户完成的单词作业情况
	 * @param objectMap
	 * @return
	 */
	public FinishAssignStatVO getFinishAssignStatWordByUidV2(Map<String, Object> objectMap);

	/**
	 * 根据作业id和完成情况获取完成的总单元数
	 * @param objectMap
	 * @return
	 */
	public List<FinishAssignStatVO> getFinishAssignStatByAssignId(Map<String, Object> objectMap);
}
