package com._3e.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com._3e.entity.ClassOwnHear;
import com._3e.entity.HearAnswer;
import com._3e.entity.Hearexam;
import com._3e.entity.Hearpaper;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * <p>Title: HearexamDao.java</p>
 * <p>Description: 听力考试DAO 接口</p>
 */
public interface HearexamDao {

	/**
	 * 获听力考试下一个ID
	 * @return
	 */
	public int getNextSeq();
	
	/**
	 * 获听力考试答案下一个ID
	 * @return
	 */
	public long getNextSeqHearAnswerId();
	
	
	/**
	 * 保存听力考试
	 */
	public boolean doSave(Hearexam hearexam)throws DataAccessException,SysException;
	
	/**
	 * 修改听力考试
	 */
	public boolean doSaveUpdate(Hearexam hearexam)throws DataAccessException,SysException;
	
	/**
	 * 保存听力答案
	 */
	public boolean doSaveHearAnswer(HearAnswer hearAnswer)throws DataAccessException,SysException;
	
	/**
	 * 查询听力考试信息
	 * @param hearexamid
	 * @return
	 * @throws SysException
	 */
	public Hearexam findHearexam(int hearexamid)throws SysException;
	
	/**
	 * 根据条件查询Mock听力考试信息
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<HearexamDto> findMockhearexam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据条件查询正式听力考试Dto信息(考试管理系统)
	 * @param params
	 * @return List<HearexamDto>
	 * @throws SysException
	 */
	public List<HearexamDto> findFormalhearexam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据条件查询PaperContent试题内容
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Hearpaper> findHearpaper(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据听力考试id和uid查询考试答题信息
	 */
	public List<HearAnswer> findHearAnswer(Map<String, Object> params)throws SysException;

	/**
	 * 获取班级布置的听力考试作业信息
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Hearexam> findAssignHearexam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据班级id听力考试班级训练次数最高分获取
	 * @param params
	 * @return
	 */
	public List<ExamScoreDto> findClassHearexamMaxScore(Map<String, Object> params);
	
	/**
	 * 根据班级id听力考试班级训练次数所有分获取
	 * @param params
	 * @return
	 */
	public List<ExamScoreDto> findClassHearexamAllScore(Map<String, Object> params);
	
	/**
	 * 根据PaperID查询听力考试paper信息
	 */
	public Hearpaper findHearexamPaperByID(int paperid)throws SysException;
	
	/**
	 * 根据PaperID查询听力考试paper信息V2
	 */
	public Hearpaper findHearexamPaperByIDV2(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据考试ID和班级ID查询考试布置到班级信息
	 */
	public boolean findIsExamToClass(Map<String, Object> params)throws DataAccessException, SysException;
	
	/**
	 * 听力考试布置到班级
	 */
	public boolean doExamToClasses(ClassOwnHear classOwnHear)throws DataAccessException,SysException;
	
	/**
	 * 根据筛选条件查询活动内或学校的可用的真实听力考试
	 * @return
	 * @throws SysException
	 */
	public List<Hearexam> findHearIsNetExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询全站可用的真实听力考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Hearexam> findHearExams(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询本校可用的真实听力考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Hearexam> findSchoolHearExam(Map<String, Object> params)throws SysException;

	//根据examid,lessonid,uid查询
	public Hearpaper findHearexamPaperByIDV3(Map<String, Object> params);
}
