package com.dorralin.dao;

import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhb;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivErsity;
import com.dorralin.entity.UnivRace;
import com.dorralin.entity.UnivRaceMaxScore;
import com.dorralin.entity.UnivRaceScore;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Race data access. findRaceRank, findMyFrontJoinRacePhbByRaceID and getJoinRaceCountByRaceID
 * return primitive ints, while findMyRaceAvgScore returns a boxed Double. Unboxing that Double
 * unchecked throws NullPointerException if null comes back. doSaveAvgScore returns void, so its
 * failure can only surface as an unchecked exception. Per its comment it writes the average into
 * the max-score table, so readers of that table may see an average rather than a single best
 * score. Inserting and updating a max-score row are separate calls, doSaveMaxScore and
 * doUpdateMaxScore. findRaceMaxScore lets a caller choose between them, because the interface does
 * not choose. findOngoingRaceList takes an int id and findMyOngoingRace a long id, so the two are
 * not interchangeable.
 */
public interface UnivRaceDao {

	/**
	 * 查找比赛在S表的下一个ID
	 */
	int getNextSeq();

	/**记录用户收听比赛录音的时间*/
	boolean doRecordRaceVoice(Map<String, Object> map) throws SysException;
	/**
	 * 
	 * @param record
	 * @return
	 * @throws SysException
	 */
	boolean doSaveRaceScore(UnivRaceScore record) throws SysException;
	/**
	 * 
	 * @param record
	 * @return
	 * @throws SysException
	 */
	boolean doSaveMaxScore(UnivRaceMaxScore record) throws SysException;
	/**
	 * 
	 * @param record
	 * @return
	 * @throws SysException
	 */
	boolean doUpdateMaxScore(UnivRaceMaxScore record) throws SysException;
	/**
	 * 获取我所有的成绩比赛记录
	 * @throws SysException 
	 */
	List<UnivRaceScore> findMyAllRacescore(Map<String, Object> map) throws SysException;
	/**
	 * 查找比赛
	 * @param raceid
	 * @return
	 * @throws SysException
	 */
	UnivRace findRaceByRaceid(int raceid)throws SysException;
	/**
	 * 查询 我的班级---班级学生 录音
	 * @param classId
	 * @return
	 * @throws SysException
	 */
	List<UnivRaceScore> findStudentClassRaceGoodVoice(long classId)throws SysException;
	/**
	 * 查询老师名下所有班级所有学生 录音
	 * @param teacherId
	 * @return
	 * @throws SysException
	 */
	List<UnivRaceScore> findTeacherClassRaceGoodVoice(long teacherId)throws SysException;
	/**
	 * 查询我的个人录音 比赛
	 * @param map
	 * @return
	 * @throws SysException
	 */
	List<UnivRaceScore> findMyRaceGoodVoice(Map<String, Object> map)throws SysException;
	/**
	 * 查询成绩排行
	 * @param map
	 * @return
	 */
	int findRaceRank(Map<String, Object> map)throws SysException;
	/**
	 * 查询过比赛的学校
	 * @param raceId
	 * @return
	 */
	List<UnivErsity> findRaceSchool(int raceId)throws BizException,DataAccessException, SysException;
	/**
	 * 查找我所在有针对学校比赛中 进行中的比赛
	 * @param id
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws BizException
	 */
	List<UnivRace> findMyOngoingRace(long id)throws BizException,DataAccessException, SysException;
	/**
	 * 查找某一个学校已经结束的比赛
	 * @param page
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws BizException
	 */
	List<_3EResRaceOver> findOverRace(Page page)throws BizException,DataAccessException, SysException;
	/**
	 * 查找我学校中 进行中的比赛
	 * @param id
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws BizException
	 */
	List<UnivRace> findOngoingRaceList(int id)throws BizException,DataAccessException, SysException;
	/**
	 * 根据比赛ID查询比赛参加人的学习记录
	 * 
	 * @param mapKey
	 * @return List<Object>
	 * @throws SysException
	 * @throws DataAccessException
	 * @throws BizException
	 */
	List<Object> findJoinRacePhbByRaceID(Map<String, Object> mapKey)
			throws BizException,DataAccessException, SysException;

	/**
	 * 根据比赛ID与用户ID(大于)获取到对应的名次
	 * 
	 * @param mapKey
	 * @return int
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	int findMyFrontJoinRacePhbByRaceID(Map<String, Object> mapKey)
			throws BizException,DataAccessException, SysException;

	/**
	 * 根据比赛ID与用户ID获取到对应的名次
	 * 
	 * @param mapKey
	 * @return _3EResRacePhb
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	_3EResRacePhb findMyJoinRacePhbByRaceID(Map<String, Object> mapKey)
			throws BizException,DataAccessException, SysException;
	
	/**
	 * 根据比赛ID获取参加比赛的总人数
	 * @param rId
	 * @return
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	int getJoinRaceCountByRaceID(int rId)
			throws BizException,DataAccessException, SysException;

	/**
	 * 查找某一个比赛 查找到参加比赛用户的成绩
	 * @param map
	 * @return
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	UnivRaceMaxScore findRaceMaxScore(Map<String, Object> map)throws BizException,DataAccessException, SysException;
	
	/**
	 * 获得自己参加比赛的平均成绩(比赛专用)
	 */
	Double findMyRaceAvgScore(Map<String,Object> map);
	/**
	 * 将自己的平均成绩更新到最高成绩表
	 */
	void doSaveAvgScore(Map<String,Object> map);
	
	/**
	 * 查询我的最高分
	 * @param map
	 * @return
	 */
	_3EResIsPromotion findMyJoinMaxScore(Map<String,Object> map);
	
	/**
	 * 查询我的记录数
	 * @param map
	 * @return
	 */
	_3EResIsPromotion findMyJoinJoinNum(Map<String,Object> map);
	/**
	 * 查询两场比赛成绩
	 * @param map
	 * @return
	 */
	List<_3EResIsPromotion> findTwoRaceScore(Map<String,Object> map);
	/**
	 * 查询学校记录数
	 * @param map
	 * @return
	 */
	List<_3EResIsPromotion> findSchoolJoinNum(Map<String,Object> map);
}
