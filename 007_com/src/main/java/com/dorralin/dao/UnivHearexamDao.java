package com.dorralin.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivClassOwnHear;
import com.dorralin.entity.UnivHearAnswer;
import com.dorralin.entity.UnivHearExam;
import com.dorralin.entity.VUnivHearPaper;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Listening exam data access. Several methods share names with UnivExamDao, but
 * findHearexamPaperByID returns VUnivHearPaper here and Hearpaper there.
 */
public interface UnivHearexamDao{
	/**
	 * 查找听力考试S表的下一个ID
	 */
	int getNextSeq();
	/**
	 * Sequence for listening answer records, separate from getNextSeq, which serves listening
	 * exams.
	 */
	int getNextSeqHearAnswerId();
	
	/**
	 * Returns boolean, while doSaveUpdate below returns int.
	 */
	boolean doSave(UnivHearExam record) throws DataAccessException, SysException;
	
	/**
	 * @param univhearexam
	 * @return
	 */
	int doSaveUpdate(UnivHearExam univhearexam) throws DataAccessException, SysException;
	/**
	 * 添加听力模考回答记录
	 */
	boolean doSaveHearAnswer(UnivHearAnswer record)throws DataAccessException, SysException;
	
	
	/**
	 * Takes the listening exam id as int.
	 */
	UnivHearExam findHearexam(int hearExamID) throws SysException;
	/**
	 * 听力模考精听查询
	 */
	List<HearexamDto> findMockhearexam(Map<String, Object> mapKey)	throws SysException;
	/**
	 * 听力考试泛听查询
	 */
	List<HearexamDto> findFormalhearexam(Map<String, Object> mapKey) throws SysException;
	/**
	 * 听力试卷查询信息
	 * @param mapKey
	 * @return
	 * @throws SysException
	 */
	List<VUnivHearPaper> findHearpaper(Map<String, Object> mapKey)	throws SysException;
	/**
	 * 回答记录查询
	 * @param mapKey
	 * @return
	 * @throws SysException
	 */
	List<UnivHearAnswer> findHearAnswer(Map<String, Object> mapKey)	throws SysException;
	
	/**
	 * 老师管理查询作业或者考试
	 */
	List<UnivHearExam> findAssignHearexam(Map<String, Object> mapKey) throws SysException;
	
	/**
	 * 查询班级听力考试最高分记录
	 * @param map
	 * @return
	 */
	List<ExamScoreDto> findClassHearexamMaxScore(Map<String, Object> map);
	
	/**
	 * 查询班级听力考试所有记录
	 * @param map
	 * @return
	 */
	List<ExamScoreDto> findClassHearexamAllScore(Map<String, Object> map);
	/**
	 * 根据听力考试ID查询听力试卷信息
	 * @param hearpaperid
	 * @return
	 * @throws SysException
	 */
	VUnivHearPaper findHearexamPaperByID(int hearpaperid) throws SysException;
	/**
	 * 查询听力模考是否关联到班级
	 * @param map
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean findIsExamToClass(Map<String, Object> map) throws DataAccessException, SysException;
	/**
	 * 添加听力考试与班级的关联表记录
	 */
	boolean doExamToClasses(UnivClassOwnHear classHear) throws DataAccessException, SysException;
	
}
