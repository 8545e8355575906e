package com._3e.dao;

import com._3e.entity.Lesson;
import com._3e.entity.LessonPart;
import com._3e.entity.LessonRole;
import com._3e.entity.ResPackage;
import com._3e.entity.Sentence;
import com._3e.entity.Words;
import com._3e.http.achivement.dto._3EResUnitUrl;
import com._3e.http.achivement.dto._3EResUnitUrlV2;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * <p>Title: LessonDao.java</p>
 * <p>Description: 教材信息数据库访问接口</p>
 */
public interface LessonDao {

	/**
	 * 根据用户等级获得的教材及课程
	 * 
	 * @param grade
	 * @return 教材列表
	 */
	public List<Lesson> findGoodBooks(int grade);

	/**
	 * 根据书本ID获得教材
	 * 
	 * @param bookID
	 * @return
	 */
	public Lesson findBookByID(int bookID);

	/**
	 * 根据书本ID获得单元
	 * 
	 * @param bookID
	 * @return
	 */
	public List<Lesson> findUnitsByBookID(int bookID);

	/**
	 * 根据书本ID获得课程
	 * 
	 * @param bookID
	 * @return
	 */
	public List<Lesson> findBookLessonsByBookID(int bookID);

	/**
	 * 根据单元ID获得课程
	 * 
	 * @param unitID
	 * @return
	 */
	public List<Lesson> findUnitLessonsByUnitID(int unitID);

	/**
	 * 根据课程ID获得课程
	 * 
	 * @param lessonID
	 * @return
	 */
	public Lesson findLessonByLessonID(int lessonID);

	/**
	 * 根据课程IDS获得课程
	 * 
	 * @param lessonIDS
	 * @return
	 */
	public List<Lesson> findLessonByLessonIDS(List<Integer> lessonIDS);

	/**
	 * 根据单元获得单词
	 * 
	 * @param unitID
	 * @return
	 */
	public List<Words> findUnitWordsByUnitID(int unitID);

	/**
	 * 根据课文id获取课文相关信息
	 */
	public Map<Integer, List<Lesson>> findUnitLessByLessonID(int lessonID)
			throws DataAccessException, SysException;

	/**
	 * Groups roles into a Map keyed by Integer, in the same shape as findUnitLessByLessonID.
	 * Map.get returns null for a key with no entry, so callers must handle that case.
	 */
	public Map<Integer, List<LessonRole>> findRolesByLessonID(int lessonID)
			throws DataAccessException, SysException;

	/**
	 * Groups parts into a Map keyed by Integer. A key with no entry yields null from Map.get, not
	 * an empty list.
	 */
	public Map<Integer, List<LessonPart>> findPartsByLessonID(int lessonID)
			throws DataAccessException, SysException;

	/**
	 * Groups sentences into a Map keyed by Integer. As with the roles and parts maps, a missing
	 * key yields null, so check it before iterating.
	 */
	public Map<Integer, List<Sentence>> findSentencesByLessonID(int lessonID)
			throws DataAccessException, SysException;

	/**
	 * 获取最新版所有课文
	 */
	public List<ResPackage> findAllLessonPack() throws DataAccessException,
			SysException;
	
	/**
	 * 根据lessonids获取包含的books信息
	 */
	public List<Object> findBookByLessonIDS(List<Integer> lessonIDS)
			throws DataAccessException, SysException;
	
	/**
	 * 根据课程ID获得课程,lessonID,bookid,并拼接成bookids
	 * 
	 * @param lessonID
	 * @return
	 */
	public Lesson findBookIdByLessonID(int lessonID);
	
	/**
	 * 根据lessonid查找对应的unit名称和url(课文音频和课文单词音频)
	 * @param lessonID
	 * @return
	 */
	public List<_3EResUnitUrl> findUnitUrlByLessonId(int lessonID);
	
	/**
	 * 根据lessonid查找对应的unit名称和url(单词音频)
	 * @param lessonID
	 * @return
	 */
	public List<_3EResUnitUrl> findUnitWordUrlByLessonId(int lessonID);
	
	/**
	 * 根据lessonid查找对应的unit名称和url(课文音频和课文单词和知识点)
	 * @param lessonID
	 * @return
	 */
	public List<_3EResUnitUrlV2> findUnitUrlByLessonIdV2(int lessonID);
}
