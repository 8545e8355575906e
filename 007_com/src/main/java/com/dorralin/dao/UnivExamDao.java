package com.dorralin.dao;

import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com._3e.entity.Exam;
import com._3e.entity.ExamPaper;
import com._3e.entity.Hearpaper;
import com._3e.http.exam.dto._3EResExamHistory;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivClassOwnExam;
import com.dorralin.entity.UnivExam;
import com.dorralin.entity.UnivExamAnswer;
import com.dorralin.entity.UnivHearAnswer;
import com.dorralin.entity.UnivHearExam;
import com.dorralin.entity.UnivTeacherOwnExam;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface UnivExamDao{
	/**
	 * 查找考试在S表的下一个ID
	 */
	int getNextSeq();
	/**
	 * 根据学校ID查找该校下所有的听力模考(支持是否网考)<br>
	 * isnet:0查所有考试;1查网考;2查非网考)
	 * 
	 * @param mapKey
	 * @return List<UnivExam>
	 * @throws SysException
	 */
	List<UnivExam> findHearIsNetExam(Map<String, Object> mapKey)
	throws SysException;

	/**
	 * 查看某个学校的所有听力模考
	 * @param
	 * @return <UnivExam>
	 * @throws SysException
	 */
	List<UnivExam> findHearExam(Map<String, Object> mapKey) throws SysException ;

	
	/**
	 * 查询老师学校听力模考
	 * @param mapKey :{isnet,statu,ismock,eId,beginTime,endTime,page,pagesize}
	 * @return List<UnivExam>
	 */
	List<UnivExam> findSchoolHearExam(Map<String, Object> mapKey) throws SysException ;
	
	/**
	 * 查询用户模考
	 * @param mapKey : {translate,isnet,statu,ismock,uId,beginTime,endTime,page,pagesize}
	 * @return List<UnivExam>
	 * @throws SysException
	 */
	List<UnivExam> findMockUserHearExam(Map<String, Object> mapKey)throws SysException;
	
	/**
	 * 通过学校ID来查找该校的所有笔试模考
	 * @param
	 * @return
	 */
	List<UnivExam> findMockIsNetExam(Map<String, Object> mapKey)throws SysException;
	
	/**
	 * 查询用户模考(读取模考)
	 * @param mapKey : {translate,isnet,statu,ismock,uId,beginTime,endTime,page,pagesize}
	 * @return List<UnivExam>
	 * @throws SysException
	 */
	List<UnivExam> findMockExam(Map<String, Object> mapKey)throws SysException;
	
	/**
	 * 查询用户模考(读取模考)
	 * @param mapKey : { ismock,schoolid, examtype, beginTime,endTime, page,pagesize}
	 * @return List<UnivExam>
	 * @throws SysException
	 */
	List<UnivExam> findMockSchoolExam(Map<String, Object> mapKey)throws SysException;
	
	/**
	 * 查询用户模考(读取模考)
	 * @param mapKey : { ismock, examtype, beginTime,endTime, page,pagesize, userid}
	 * @return List<UnivExam>
	 * @throws SysException
	 */
	List<UnivExam> findMockUserExam(Map<String, Object> mapKey)throws SysException;

	/**
	 * 通过试卷ID来获取模考试卷详情
	 * @param
	 * @return ExamPaper
	 * @throws SysException
	 */
	ExamPaper findExamPaper(int eId)throws SysException;
	/**
	 * @param examAnswer
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	boolean doSaveExamAnswer(UnivExamAnswer examAnswer) throws DataAccessException, SysException;

	/**
	 * @param record
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	boolean doUpdateById(UnivExamAnswer record) throws DataAccessException, SysException;
	/**
	 * @param map
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	UnivExamAnswer findExamAnswerByExaminfo(Map<String, Object> map)throws DataAccessException, SysException;

	/**
	 * 按答案Id查找考试答案
	 */
	UnivExamAnswer findExamAnswerById(int examAnswerId) throws DataAccessException, SysException;
	/**
	 *查看成绩排名
	 */
	List<_3EResExamRank> findExamRankList(Map<String, Object> map)throws DataAccessException, SysException;
	
	/**
	 * 查询指派过作业的考试
	 * @param mapKey
	 * @return List<UnivExam>
	 * @throws SysException
	 */
	List<UnivExam> findAssignExam(Map<String, Object> mapKey) throws SysException;
	/**
	 * 查询指派过作业的听力考试
	 */
	List<UnivExam> findAssignHearExam(Map<String, Object> mapKey) throws SysException;
	/**
	 * 查询我的听力模考历史
	 * @param map
	 * @return List<_3EResMyExamHistory>
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<_3EResMyExamHistory> findMyExamAnswerHistorV2(
			Map<String, Object> map)throws DataAccessException, SysException;
	/**
	 * 查询最高的听力模考历史
	 * @param map
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<_3EResMyExamHistory> findMyMAXExamAnswerHistorV2(
			Map<String, Object> map)throws DataAccessException, SysException;
	
	/**
	 * 查询我的笔试模考历史
	 * @param map
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<_3EResMyExamHistory> findMyExamAnswerHistor(
			Map<String, Object> map) throws DataAccessException, SysException;
	/**
	 * 查询最高的笔试模考历史记录
	 * @param map
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<_3EResMyExamHistory> findMyMAXExamAnswerHistor(
			Map<String, Object> map) throws DataAccessException, SysException;
	/**
	 * 查询模考历史记录 （笔试、听力）
	 */
	List<_3EResExamHistory> findExamAnswerHistorClassify(
			Map<String, Object> map) throws DataAccessException, SysException;
	/**
	 * 查询考试人数
	 * @param map
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	int findExamPersons(Map<String, Object> map)throws DataAccessException, SysException;
	/**
	 * 查询考试详情
	 * @param eid
	 * @return
	 * @throws SysException
	 */
	UnivExam findExam(int eid)throws SysException;
	/**
	 * 查询班级该考试最高成绩的一条记录
	 * @param map
	 * @return
	 */
	List<ExamScoreDto> findClassExamMaxScore(Map<String, Object> map);
	/**
	 * 添加考试
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	boolean doSave(UnivExam univExam) throws DataAccessException, SysException;
	/**
	 * 修改考试
	 * @param univExam
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	int doSaveUpdate(UnivExam univExam) throws DataAccessException, SysException;
	/**
	 * 指派考试给班级
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	boolean doExamToClasses(UnivClassOwnExam classExam)
			throws DataAccessException, SysException;

	/**
	 * 查询全部笔试模考或考试试卷列表
	 * @param mapKey
	 * @return
	 * @throws SysException
	 */
	List<ExamPaper> findExamPapers(Map<String, Object> mapKey)
			throws SysException;

	/**
	 * 查询考试的所有听力试卷
	 * 
	 * @param mapKey
	 * @return List<Hearpaper>
	 * @throws SysException
	 */
	List<Hearpaper> findHearPapersV2(Map<String, Object> mapKey)
			throws SysException;

	/**
	 * 查询关联到班级的考试 
	 * @param mapKey
	 * @return
	 * @throws SysException
	 */
	List<UnivExam> findExam_v1(Map<String, Object> mapKey)
			throws SysException;
	/**
	 * 查询指派的考试
	 * @param mapKey
	 * @return
	 * @throws SysException
	 */
	List<UnivExam> findExam_v2(Map<String, Object> mapKey)
			throws SysException;
	/**
	 * 添加听力模考回答记录
	 * @param record
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	boolean doSaveHearAnswer(UnivHearAnswer record)
			throws DataAccessException, SysException;
	/**
	 * 根据听力考试ID查询听力考试详情
	 * @param eid
	 * @return
	 * @throws SysException
	 */
	UnivHearExam findHearexam(int eid) throws SysException;
	/**
	 * 根据听力考试id查询听力考试
	 * @param map
	 * @return
	 * @throws SysException
	 */
	List<UnivHearExam> findHearexam_1(Map<String, Object> map) throws SysException;
	/**
	 *根据学校查询听力考试记录
	 */
	List<UnivHearExam> findHearexam_2(Map<String, Object> map) throws SysException;
	/**
	 * 查询听力考试
	 * @param map
	 * @return
	 * @throws SysException
	 */
	List<HearexamDto> findFormalhearexam(Map<String, Object> map) throws SysException;
	
	/**
	 * 通过听力考试ID与听力试卷ID查看听力回答记录
	 * @param mapKey
	 * @return List<UnivHearAnswer>
	 * @throws SysException
	 */
	List<UnivHearAnswer> findHearAnswer(Map<String, Object> mapKey)
			throws SysException;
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
	Hearpaper findHearexamPaperByID(int hearpaperid) throws SysException;
	/**
	 * 查询听力模考是否关联到班级
	 * @param map
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean findIsExamToClass(Map<String, Object> map)
			throws DataAccessException, SysException;
	
	/**
	 * 根据班级id查询模考、考试
	 * @param map
	 * @return
	 */
	List<Exam> findExamByClassid(Map<String, Object> map);
	/**
	 * 根据ID查询考试试卷名称
	 * @param pids
	 * @return
	 */
	List<_3EResPaper> findExamPaperNamesByPaperIds(List<Integer> pids)throws DataAccessException, SysException;
	
	/**
	 * 根据ID查询听力考试试卷名称
	 * @param pids
	 * @return
	 */
	List<_3EResPaper> findHearPaperNamesByPaperIds(List<Integer> pids)throws DataAccessException, SysException;	

	/**
	 * 添加直播和考试的关联表记录
	 */
	boolean doSaveUnivTeacherOwnExam(UnivTeacherOwnExam teacherOwnExam)throws DataAccessException, SysException;

}
