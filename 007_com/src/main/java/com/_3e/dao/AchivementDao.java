/*
 * Declares the data-access contract for achievement records. getNextSeq and the save methods write
 * scores, voice keys and extra AchivementMore data. The finders read that data back as grade
 * lists, class and personal grade curves, good-voice lists, ranking lists, course lists and
 * practice dates. Most finders take an untyped Map whose expected keys are fixed by the
 * implementation, not by this interface, so callers must supply matching keys. The three ranking
 * finders take a Page instead. Declared exceptions vary: some methods list SysException and
 * Spring's DataAccessException, while many later ones declare none.
 */
package com._3e.dao;

import com._3e.dto.ClassGradeCurve;
import com._3e.dto.UserOwnLessonDto;
import com._3e.dto.VUserGradeCurve;
import com._3e.dto._3ETimeDto;
import com._3e.entity.Achivement;
import com._3e.entity.AchivementMore;
import com._3e.entity.Goods;
import com._3e.entity.VUserOwnMaterial;
import com._3e.http.achivement.dto.AchivementDto;
import com._3e.http.achivement.dto.DailySentenceVO;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com._3e.http.myspace.dto._3EResMyAchiveGoodVoice;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * doSave and doUpdateVoiceKey report their outcome as a boolean, but doSave_1 and doSaveMore
 * return void. getNextSeq returns a long, the same type taken by the lookups keyed on an
 * achievement id.
 */
public interface AchivementDao {

	/**
	 * 取得新的成绩序列
	 */
	public long getNextSeq();
	
	/**
	 * 保存成绩
	 * @param ach 成绩信息
	 * @return res 0 | 1
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public boolean doSave(Achivement ach) throws DataAccessException, SysException;
	
	/**
	 * 更新成绩中voicekey
	 * @param params 参数
	 * @return res 0 | 1
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public boolean doUpdateVoiceKey(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 查询班级好声音列表
	 * @param map 参数
	 * @throws SysException
	 */
	public List<_3EResClassGoodVoice> findClassGoodVoice(Map<String, Object> map) throws SysException;
	
	/**
	 * 我的成绩中好声音列表
	 */
	public List<Achivement> findMyAchGoodVoice(long uid) throws SysException;
	
	/**
	 * 我的成绩中好声音列表
	 */
	public List<Achivement> findMyAchiveGoodVoice(Map<String, Object> params) throws SysException;
	
	
	/**
	 * 个人空间的好声音列表
	 */
	public List<_3EResMyAchiveGoodVoice> findMyGoodVoice(Map<String, Object> params) throws SysException;
	
	/**
	 * 欢迎页M榜 7天后屏蔽掉不读区域榜、全国榜，将M榜作为金牌榜放在全国区域榜位置。
	 */
	public List<_3EResRankingList> findAchivementByHsyb(Page page)throws DataAccessException, SysException;
	
	/**
	 * 全国区域榜
	 */
	public List<_3EResRankingList> findUserByQxb(Page page)throws DataAccessException, SysException;
	
	/**
	 * 欢迎页M榜 7天后屏蔽掉“不读区域榜”、“全国榜”，将M榜作为 “金牌榜” 放在全国榜位置。
	 */
	public List<_3EResRankingList> findAchivementByGoldMedalChart(Page page)throws DataAccessException, SysException;
	/**
	 * 查询我的成绩
	 */
	public List<Achivement> findMyAllAchiveGrades(Map<String, Object> params) throws SysException;
	/**
	 * 查询班级曲线图（均值）
	 */
	public List<ClassGradeCurve> findClassGradeCurve(Map<String, Object> params) throws SysException;
	
	/**
	 * 查询个人曲线图
	 */
	public List<VUserGradeCurve> findVUserGradeCurve(Map<String, Object> params) throws SysException;
	/**
	 * 查询最大成绩
	 */
	public List<Achivement> findMyMaxAchiveGrades(Map<String, Object> params) throws SysException;

	/**
	 * Has the same signature and exceptions as findMyMaxAchiveGrades, so the two differ only in
	 * the query each one's implementation runs.
	 */
	public List<Achivement> findMyMaxAchiveGrades_1(Map<String, Object> params) throws SysException;
	/**
	 * 根据lessionids查询我的所有成绩
	 */
	public List<Achivement> findMyAchiveGradesByLessionids(Map<String, Object> params) throws SysException;
	/**
	 * 根据unitid,userid,classesid查询已学单元数(学段和资源)
	 */
	public Integer findAlreayLearnLessionNumByUnitId(Map<String, Object> params) throws SysException;
	/**
	 * 根据unitid,userid去平均成绩(学段和资源)
	 */
	public Double findAvgScoreByUnitidAndUid(Map<String, Object> params) throws SysException;
	
	/**
	 * 查询用户自建的但未结束（公开、未被共享、未删除）的课程
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	public List<VUserOwnMaterial> findStudentSelfUploadCourse(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * Shares its parameter, return type and declared exceptions with findStudentSelfUploadCourse,
	 * so switching between them changes only the query behind the call.
	 */
	public List<VUserOwnMaterial> findStudentSelfUploadCourse_1(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 查询用户自建的但未结束（公开、未被共享、未删除）的课程
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	public List<VUserOwnMaterial> findTeacherSelfUploadCourse(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 查询用户自建的但未结束（公开、未被共享、未删除）的课程
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	public List<VUserOwnMaterial> findTeacherSelfUploadCourse_1(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 查询用户自建的但未结束（公开、未被共享、未删除）的课程
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	public List<VUserOwnMaterial> find3eSelfUploadCourse(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 查询推荐课程
	 */
	public List<Goods> findRecommendedCourse(Map<String, Object> params);
	
	/**
	 * 根据课程ID查询某时间段内，近段的学习人数
	 */
	public List<_3ETimeDto> find_3ETimeDto(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 查询河南精品课程
	 */
	public List<Goods> findCourseBelongHeNan(Map<String, Object> params);
	
	/**
	 * 根据省市id查询该地区新华书店课程列表
	 */
	public List<Goods> findCourseOfAreaByAreaId(int areaId);
	/**
	 * 根据userId查询我的课程列表
	 */
	public List<UserOwnLessonDto> findMyCourse(long userId);
	/**
	 * 个人空间的好声音列表
	 */
	public List<_3EResMyAchiveGoodVoice> findMySelfGoodvoice(Map<String, Object> map);
	
	
	/**
	 * 根据单元或者课时ID和用户id查询用户本年度的练习日期列表
	 */
	public List<Date> findAchivementDayNum(Map<String, Object> map);
	/**
	 * 班级是否好成绩（均值）
	 */
	public List<ClassGradeCurve> findClassGradeCurve_1(Map<String, Object> map);
	/**
	 * 成绩页：取个人（某单元的）最新成绩V2
	 */
	public List<VUserGradeCurve> findVUserGradeCurve_1(Map<String, Object> map);
	/**
	 * 描述：标签列表of1.0版本、广益校本课
	 */
	public List<ClassGradeCurve> findClassGradeCurve_2(Map<String, Object> map);

	/**
	 * 查询我的成绩
	 */
	public List<Achivement> findMyAllAchiveGrades_2(Map<String, Object> params);
	/**
	 * 查询我的最优成绩2.1.1  最优成绩：确保每个开放课时都有成绩
	 */
	public List<Achivement> findMyMaxAchiveGrades_2_1(Map<String, Object> params);
	/**
	 * 名称：个人空间的好声音列表 4.0
	 */
	public _3EResMyAchiveGoodVoice findMySelfGoodvoiceName(Map<String, Object> map);
	
	/**
	 * Returns a boxed Integer rather than int, so the result can be null and should be checked
	 * before unboxing.
	 */
	public Integer findStuLessonProgress(Map<String, Object> params);
	
	/**
	 * Takes the same Map-style parameters as findStuLessonProgress but returns Achivement rows
	 * instead of a single Integer.
	 */
	public List<Achivement> findStuLessonProgressAll(Map<String, Object> params);
	
	/**
	 * 注释：通过省市查看到该代理商的课程列表。
	 */
	public List<Goods> findCourseOfAreaByAreaId_xinhua(Map<String, Object> params);
	/**
	 * 描述： 查询个人曲线图 接口描述   根据oid，天，查询24小时成绩。 如果为空，则显示请多练习。
	 */
	public List<VUserGradeCurve> findVUserGradeCurve_day(Map<String, Object> params);
	/**
	 * 描述： 查询个人曲线图 接口描述   根据classesid，天，查询24小时成绩平均值。 如果为空，则显示请多练习。
	 */
	public List<ClassGradeCurve> findClassGradeCurve_day(Map<String, Object> params);
	
	/**
	 * Returns a list of Achivement records, not a number, and declares no checked exceptions.
	 */
	public List<Achivement> findAchivementCountByContent(Map<String, Object> params);
	
	/**
	 * Returns one DailySentenceVO built from the parameter map rather than a list.
	 */
	public DailySentenceVO getdailySentenceV1(Map<String, Object> params);
	
	/**
	 * Follows the same Map-in, List-out shape as findMyAllAchiveGrades and
	 * findMyAllAchiveGrades_2.
	 */
	public List<Achivement> findMyAllAchiveGradesType11(Map<String, Object> params);
	
	/**
	 * Takes the HTTP-layer AchivementDto instead of the Achivement entity used by doSave and
	 * returns nothing, so a failed write can surface only as an exception.
	 */
	void doSave_1(AchivementDto achivementDto);
	
	/**
	 * Looks up by a single long achievement id and returns a plain String rather than an entity.
	 */
	String getMaxScoreJcontentByAchivementId(long achivementId);
	
	/**
	 * Writes one AchivementMore record; findAchivementMoreById reads such a record back by its
	 * long id.
	 */
	void doSaveMore(AchivementMore achivementMore);
	
	/**
	 * Returns a single AchivementMore rather than a list, keyed by a long id.
	 */
	AchivementMore findAchivementMoreById(long id);
}
