package com._3e.dao;

import com._3e.entity.EssayAnswer;

import java.util.List;
import java.util.Map;

/**
 * Essay answer ids are int. getSeqEssayAnswer returns an int, but getEssayAnswerById takes a boxed
 * Integer, so its signature accepts null. The count methods return a primitive int, so a count is
 * never null.
 */
public interface EssayAnswerDao {

	/**
	 * 查询作文答案ID
	 * @return
	 */
	public int getSeqEssayAnswer();

	/**
	 * 保存作文答案
	 * @param essayAnswer
	 * @return
	 */
	public boolean doSaveEssayAnswer(EssayAnswer essayAnswer);

	/**
	 * 更新作文评分和人工评分
	 * @param essayAnswer
	 */
	public void doUpdateEssayAnswerScoreAndHumanScore(EssayAnswer essayAnswer);

	/**
	 * 根据任务ID查询作文答案
	 * @param map
	 * @return
	 */
	public EssayAnswer getEssayAnswerByUidAndAssignmentId(
			Map<String, Object> map);

	/**
	 * 根据答案ID查询答案
	 * @param id
	 * @return
	 */
	public EssayAnswer getEssayAnswerById(Integer id);

	/**
	 * 查询日志表看是否当前用户今日自由对练超过限制
	 * @param map
	 * @return
	 */
	public int getUserAnswerDayCount(Map<String, Object> map);

	/**
	 * 更新作文答案
	 * @param essayAnswer
	 */
	public void doUpdateEssayAnswer(EssayAnswer essayAnswer);

	/**
	 * 根据赛马ID和用户ID查询该用户回答数量
	 * @param param
	 * @return
	 */
	public int getEssayAnswerCountByUidAndRaceId(Map<String, Object> param);
	
	/**
	 * 根据赛马ID和时间
	 * @param param
	 * @return
	 */
	public int getAllCountByRaceId(Map<String, Object> param);
	
	/**
	 * 序号，年级，班级查询学生作文作业列表
	 * @param param
	 * @return
	 */
	public List<EssayAnswer> findEssayAnswerClassAssign(Map<String, Object> param);

}
