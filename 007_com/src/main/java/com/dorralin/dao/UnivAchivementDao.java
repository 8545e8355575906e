package com.dorralin.dao;

import com._3e.dto.ClassGradeCurve;
import com._3e.dto.VUserGradeCurve;
import com._3e.dto._3ETimeDto;
import com._3e.entity.Goods;
import com._3e.http.myhome.dto._3EResRankingList;
import com._3e.http.myspace.dto._3EResClassGoodVoice;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivAchivement;
import com.dorralin.entity.UnivMaterial;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Data access for achievement records. Most queries take a Map<String,Object> of parameters, so
 * key names are not checked by the compiler and must match what the mapping reads.
 * findAlreadyLearnLessionNumByUnitId returns a boxed Integer and findAvgScoreByUnitidAndUid a
 * boxed Double. Unboxing either without a null check throws NullPointerException if null comes
 * back.
 */
public interface UnivAchivementDao {

	/**
	 * 查找成绩在S表的下一个ID
	 */
	int getNextSeq();
	/**
	 * Failure can show up as a false result or as an exception. DataAccessException is an
	 * unchecked Spring exception, so callers are not forced to catch it even though it is
	 * declared.
	 */
	boolean doSave(UnivAchivement record) throws DataAccessException, SysException;
	/**
	 * 修改播放量
	 * @param map
	 * @return
	 */
	int doUpdateVoiceKey(Map<String,Object> map);
	/**
	 * 查询班级优秀录音
	 * @param map
	 * @return
	 */
	List<_3EResClassGoodVoice> findClassGoodVoice(Map<String,Object> map);
	/**
	 * 查询老师课程-介绍课录音
	 * @param map
	 * @return
	 * @throws SysException
	 */
	List<UnivAchivement> findClassTeacherGoodVoice(Map<String,Object> map) throws SysException;
	/**
	 * 查询个人录音
	 * @param userid
	 * @return
	 * @throws SysException
	 */
	List<UnivAchivement> findMyAchGoodVoice(long userid) throws SysException;
	/**
	 * 查询荣誉榜(闺蜜榜、学校榜)
	 * @param pager
	 * @return
	 */
	List<_3EResRankingList> findAchivementByHsyb(Page pager) throws DataAccessException, SysException;
	/**
	 * 查询朋友圈(闺蜜榜)
	 * @param page
	 * @return
	 */
	List<_3EResRankingList> findUserByQxb(Page page);
	/**
	 * 查询老师给学生的录音
	 * @param map
	 * @return
	 */
	List<UnivAchivement> findMyAchiveGoodVoice(Map<String,Object> map);
	/**
	 * 查询当日所有成绩
	 * @param map
	 * @return
	 */
	List<UnivAchivement> findMyAllAchiveGrades(Map<String,Object> map);
	
	/**
	 * 班级成绩分布图
	 * @param map
	 * @return
	 */
	List<ClassGradeCurve> findClassGradeCurve(Map<String,Object> map);
	
	/**
	 * 个人成绩分布图
	 * @param map
	 * @return
	 */
	List<VUserGradeCurve> findVUserGradeCurve(Map<String,Object> map);
	/**
	 * 查询当日最高成绩
	 * @param map
	 * @return
	 * @throws SysException
	 */
	List<UnivAchivement> findMyMaxAchiveGrades(Map<String,Object> map) throws SysException;
	/**
	 * 根据课程id查询成绩信息
	 * @param map
	 * @return
	 */
	List<UnivAchivement> findMyAchiveGradesByLessionids(Map<String,Object> map);
	/**
	 * 根据unitid 统计已完成课程数量
	 * @param map
	 * @return
	 */
	Integer findAlreadyLearnLessionNumByUnitId(Map<String,Object> map);
	
	/**
	 * 根据用户ID，UNIT ID 查询成绩平均分
	 * @param map
	 * @return
	 */
	Double findAvgScoreByUnitidAndUid(Map<String,Object> map);
	
	
	
	/**
	 * 学生自传
	 * @param map
	 * @return
	 */
	List<UnivMaterial> findStudentSelfUploadCourse(Map<String,Object> map);
	/**
	 *  老师自传
	 * @param map
	 * @return
	 */
	List<UnivMaterial> findTeacherSelfUploadCourse(Map<String,Object> map);
	
	/**
	 * 查询运营人员推荐的课
	 * @param map
	 * @return
	 */
	List<Goods> findRecommendedCourse(Map<String,Object> map);
	/**
	 * 查询今日起止时间
	 * @param map
	 * @return
	 */
	List<_3ETimeDto> find_3ETimeDto(Map<String,Object> map);
	 
}
