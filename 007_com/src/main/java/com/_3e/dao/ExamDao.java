package com._3e.dao;

import com._3e.dto.ExamContentDto;
import com._3e.dto.ExamScoreDto;
import com._3e.dto.HearexamDto;
import com._3e.entity.ClassOwnExam;
import com._3e.entity.Exam;
import com._3e.entity.ExamAnswer;
import com._3e.entity.ExamPaper;
import com._3e.entity.HearAnswer;
import com._3e.entity.Hearexam;
import com._3e.entity.Hearpaper;
import com._3e.http.exam.dto.ExamAnswerDto;
import com._3e.http.exam.dto._3EResExamHistory;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.http.exam.dto._3EResMyExamHistory;
import com._3e.http.myspace.dto._3EResExamTag;
import com._3e.http.teachercenter.dto.manageexam.ClassExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EExamAnsweranaly;
import com._3e.http.teachercenter.dto.manageexam._3EResPaper;
import com._3e.http.wcjtest.dto.ExamPaperContentDto;
import com._3e.http.wrongbook.dto.WrongBook;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * <p>Title: ExamDao.java</p>
 * <p>Description: DAO 接口</p>
 */
public interface ExamDao {

	/**
	 * 获取考试下一个ID
	 * @return
	 */
	public int getNextSeq();
	
	/**
	 * 根据筛选条件查询活动内或学校的可用的真实听力考试
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findHearIsNetExam(Map<String, Object> params)throws SysException;

	/**
	 * 根据筛选条件查询全站可用的真实听力考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findHearExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询本校可用的真实听力考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findSchoolHearExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据用户ID和筛选条件查询你自己上传的可用的听力考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findMockUserHearExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询活动内或学校可用的模拟考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findMockIsNetExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询全站可用的模拟考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findMockExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询本校可用的模拟考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findMockSchoolExam(Map<String, Object> params)throws SysException;
	
	/**
	 *根据用户ID和筛选条件查询你自己上传的可用的笔试考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findMockUserExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据试卷id查询试卷信息
	 * @param examPaperid
	 * @return
	 * @throws SysException
	 */
	public ExamPaper findExamPaper(int examPaperid)throws SysException;
	
	/**
	 * 保存考试答案信息
	 * @param examAnswer 考试答案
	 * @return
	 * @throws DataAccessException 
	 * @throws SysException
	 */
	public boolean doSaveExamAnswer(ExamAnswer examAnswer)throws DataAccessException,SysException;
	
	/**
	 * 根据ID更新考试答案信息
	 * @param examAnswer 考试答案
	 * @return
	 * @throws SysException
	 */
	public boolean doUpdateById(ExamAnswer examAnswer)throws DataAccessException,SysException;
	
	/**
	 * 根据考试ID和用户ID查询考试答案信息
	 * @param params
	 * @return
	 * @throws SysException 
	 * @throws DataAccessException 
	 */
	public ExamAnswer findExamAnswerByExaminfo(Map<String, Object> params)throws DataAccessException, SysException;
	
	
	/**
	 * 获取我的个人答题历史记录
	 * @param params
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 */
	public List<_3EResMyExamHistory> findMyExamAnswerHistor(Map<String, Object> params)throws DataAccessException, SysException;

	/**
	 * 获取我的个人答题历史记录V2
	 * @param params
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 */
	public List<_3EResMyExamHistory> findMyExamAnswerHistorV2(Map<String, Object> params)throws DataAccessException, SysException;
	
	  /**
     * 获取我的个人考试答题历史记录(只获每次考试最高分的)
     * @param params
     * @return
     * @throws DataAccessException
     * @throws SysException
     */
    public List<_3EResMyExamHistory> findMyMAXExamAnswerHistor(Map<String,Object> params) throws DataAccessException,SysException;

    /**
     * V2 counterpart of findMyMAXExamAnswerHistor, with the same map parameter and result type.
     * Callers moving between the two must supply whatever keys the V2 query reads.
     */
    public List<_3EResMyExamHistory> findMyMAXExamAnswerHistorV2(Map<String,Object> params) throws DataAccessException,SysException;
    
	/**
	 * 获取考试的详细历史答题记录
	 * @param params
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 */
	public List<_3EResExamHistory> findExamAnswerHistorClassify(Map<String, Object> params)throws DataAccessException, SysException;
	
	/**
	 * 获取考试的人数
	 * @param params
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 */
	public int findExamPersons(Map<String, Object> params)throws DataAccessException, SysException;
	
	
	/**
	 * 获取考试排行榜列表
	 * @param params
	 * @return
	 * @throws SysException
	 * @throws DataAccessException
	 */
	public List<_3EResExamRank> findExamRankList(Map<String, Object> params)throws DataAccessException, SysException;
	
	
	/**
	 * 获取班级布置的作业考试信息
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findAssignExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 获取班级布置的听力考试作业信息
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findAssignHearExam(Map<String, Object> params)throws SysException;
	
	/**
	 * 获取考试实体信息
	 * @param examid
	 * @return
	 * @throws SysException
	 */
	public Exam findExam(int examid)throws SysException;
	
	
	/**
	 * 根据班级id班级成员最高分获取
	 * @param params
	 * @return
	 */
	public List<ExamScoreDto> findClassExamMaxScore(Map<String, Object> params);
	
	/**
	 * 新增考试信息
	 */
	public boolean doSave(Exam exam)throws DataAccessException,SysException;
	
	/**
	 * 修改考试信息
	 */
	public int doSaveUpdate(Exam exam)throws DataAccessException,SysException;
	
	/**
	 * 笔试/听力考试布置到班级
	 */
	public boolean doExamToClasses(ClassOwnExam classOwnExam)throws DataAccessException,SysException;
	
	/**
	 * 根据筛选条件查询笔试本校试卷信息
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<ExamPaper> findExamPapers(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询听力本校试卷信息
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Hearpaper> findHearPapersV2(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询试卷信息可用的考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findExam_v1(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据筛选条件查询可用的听力考试
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Exam> findExam_v2(Map<String, Object> params)throws SysException;
	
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
	 * 根据条件查询听力考试信息(考试答题系统)
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Hearexam> findHearexam_1(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据条件查询听力考试信息(考试管理系统)
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<Hearexam> findHearexam_2(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据条件查询正式听力考试Dto信息(考试管理系统)
	 * @param params
	 * @return
	 * @throws SysException
	 */
	public List<HearexamDto> findFormalhearexam(Map<String, Object> params)throws SysException;
	
	/**
	 * 根据听力考试id和uid查询考试答题信息
	 */
	public List<HearAnswer> findHearAnswer(Map<String, Object> params)throws SysException;
	
	
	/**
	 * 
	 * 根据班级id听力考试最高分获取
	 * @param params
	 * @return
	 */
	public List<ExamScoreDto> findClassHearexamMaxScore(Map<String, Object> params);
	
	/**
	 * 根据班级id听力考试班级全部成员分
	 * @param params
	 * @return
	 */
	public List<ExamScoreDto> findClassHearexamAllScore(Map<String, Object> params);
	
	/**
	 * 根据PaperID查询听力考试paper信息(考试答题系统)
	 */
	public Hearpaper findHearexamPaperByID(int paperid)throws SysException;
	
	/**
	 * 根据考试ID和班级ID查询考试布置到班级信息
	 */
	public boolean findIsExamToClass(Map<String, Object> params)throws DataAccessException, SysException;
	
	/**
	 * 根据班级获取笔试考试信息列表
	 */
	public List<Exam> findExamByClassid(Map<String, Object> params);
	
	/**
	 * 根据考试试卷Paperid查询试卷名称
	 */
	public List<_3EResPaper> findExamPaperNamesByPaperIds(List<Integer> paperids)throws DataAccessException, SysException;
	
	/**
	 * 根据听力考试试卷Paperid查询试卷名称
	 */
	public List<_3EResPaper> findHearPaperNamesByPaperIds(List<Integer> paperids)throws DataAccessException, SysException;

	/**
	 * 根据班级id和作业id查询每个学生的作答记录
	 * @param objectMap
	 * @return
	 */
	public List<ExamAnswer> findMyAllExamAnswer(Map<String, Object> objectMap);

	/**
	 * 收藏成错题集
	 * @param wrongBook
	 */
	public Boolean doSaveWrongBook(WrongBook wrongBook);

	/**
	 * 获取主键ID
	 * @return
	 */
	public int getSeqExamAnser();
	
	/**
	 * 根据用户Uid和考试Examid找出考试答案Dto
	 * @param objectMap
	 * @return
	 */
	public ExamAnswerDto findExamAnswerByUidAndExamid(Map<String, Object> objectMap);

	/**
	 * 获取考试答案内容 
	 * @param objectMap
	 * @return
	 */
	public List<ExamContentDto> findContentOfAnswer(Map<String, Object> objectMap);
	
	/**
	 * 老师布置的考试(非作业)次数
	 * @param objectMap
	 * @return
	 */
	public int findExamNumByteacherid(Map<String, Object> objectMap);
	
	/**
	 * 学生在这个班级考试答题次数
	 * @param objectMap
	 * @return
	 */
	public int findClassStudentExamNum(Map<String, Object> objectMap);
	
	/**
	 * 根据guid分析(听力)考试分析
	 * @param objectMap
	 * @return
	 */
	public List<_3EExamAnsweranaly> findExamAnsweranalyAccordingToGuid(Map<String, Object> objectMap);
	
	/**
	 * 同步更新听力新增试卷的paperContent
	 * @return
	 */
	public List<ExamPaperContentDto> findAllExamPaperContent();
	
	/**
	 * 我的/校内/校外升学/级别/出国/易错
	 * @param params，isfeatured,schoolrange,gradeids
	 * @return
	 */
	public List<ExamPaper> findExamPapersAdimission(Map<String, Object> params);
	
	/**
	 * 试卷(全部)
	 * @param params schoolrange,schoolids
	 * @return
	 */
	public List<Exam> findExam_v3(Map<String, Object> params);
	
	/**
	 * 真题(全部)
	 * @param params schoolrange,schoolids
	 * @return
	 */
	public List<Hearexam> findHearexam_3(Map<String, Object> params);
	
	/**
	 * 试卷(我的/校内/升学)
	 * @param params schoolrange,guid
	 * @return
	 */
	public List<Exam> findExam_v4(Map<String, Object> params);
	
	/**
	 * 真题(我的/校内/升学)
	 * @param params schoolrange,guid
	 * @return
	 */
	public List<Hearexam> findHearexam_4(Map<String, Object> params);
	
	/**
	 * 试卷(易错/级别)
	 * @param params subtype
	 * @return
	 */
	public List<Exam> findExam_v6(Map<String, Object> params);
	
	/**
	 * 真题(易错/级别)
	 * @param params subtype
	 * @return
	 */
	public List<Hearexam> findHearexam_6(Map<String, Object> params);
	
	/**
	 * 根据考试id查询考试布置到班级信息
	 */
	public List<ClassOwnExam> findClassOwnExamByExamid(int examid);

	/**
	 * 根据guid和answerid查询考试答案
	 * @param params
	 * @return
	 */
    public ExamAnswer findExamAnswerByUidAndAnswerId(Map<String, Object> params);

	/**
	 * 老师布置的考试， 这里的考试是老师（不包含管理员）的布置的考试/作业
	 * @param objectMap
	 * @return 
	 */
	public List<ClassExamPaper> findExampaperByteacherId(Map<String, Object> objectMap);

	/**
	 * Returns tag rows as _3EResExamTag. Unlike most lookups in this interface, it declares no
	 * checked exceptions.
	 */
	public List<_3EResExamTag> findExamPaperTag(Map<String, Object> objectMap);
	
	
	/**
	 * Returns ExamPaper rows, not Exam rows, so results cannot be mixed with the findExam_v* lists
	 * without conversion.
	 */
	public List<ExamPaper> findExamPapersByExamlevel(Map<String, Object> params);//校内校外升学
	
	public List<ExamPaper> findExamPapersAdimissionBylevel(Map<String, Object> params);//试卷级别
	
	/**
	 * 我的/校内/校外升学/级别/出国/易错
	 * @param params，isfeatured,schoolrange,gradeids
	 * @return
	 */
	public List<ExamPaper> findExamPapersByAllCondition(Map<String, Object> params);
	
	/**
	 * 升学
	 * @param params
	 * @return
	 */
	public List<ExamPaper> findExamPapersByDefaultAllCondition(Map<String, Object> params);//默认
	
	/**
	 * 级别
	 * @param params
	 * @return
	 */
	public List<ExamPaper> findExamPapersByAllCondition_2(Map<String, Object> params);//级别

    /**
     * Declares no throws clause, unlike findExamAnswerByExaminfo, so implementations cannot raise
     * checked exceptions from here.
     */
    public List<ExamAnswer> findExamanswerClassAssign(Map<String, Object> objectMap);
}
