package com._3e.dao;

import com._3e.dto.AssignmentMaxScore;
import com._3e.dto.AssignmentProgressDto;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.http.teachercenter.dto.achivement.AssigndetailDto;
import com._3e.http.teachercenter.dto.management._3EResTeacherReport;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface AssignmentDao {
	
	/**
	 * 获取新的ID
	 * @return
	 */
	public int getNextSeq();

	
	/**
	 * 保存作业布置
	 * @param assignment Assignment
	 * @return boolean
	 * @throws DataAccessException | SysException
	 */
	public boolean doSave(Assignment assignment)throws DataAccessException,SysException;
	
	/**
	 * 保存作业布置更新
	 * @param assignment Assignment
	 * @return boolean
	 * @throws DataAccessException | SysException
	 */
	public boolean doSaveUpdate(Assignment assignment)throws DataAccessException,SysException;
	
	/**
	 * 是否推送成功
	 * @param params Map<String,Object>
	 * @return boolean
	 * @throws DataAccessException | SysException
	 */
	public boolean findIsAssignToClass(Map<String,Object> params)throws DataAccessException,SysException;
	
	/**
	 * 保存作业布置到班级
	 * @param assigntoclass Assigntoclass
	 * @return boolean
	 * @throws DataAccessException | SysException
	 */
	public boolean doSaveAssignToClasses(Assigntoclass assigntoclass)throws DataAccessException,SysException;
	
	/**
	 * 保存作业布置的详细
	 * @param assigndetail Assigndetail
	 * @return boolean
	 * @throws DataAccessException | SysException
	 */
	public boolean doSetAssignDetail(Assigndetail assigndetail)throws DataAccessException,SysException;
		
	
	/**查询某个work列表的学生对某个作业的进展。(已作废)
	 * 
	 * @param param
	 */
	public List<AssignmentProgressDto> findStuAssignmentProgress(Map<String, Object> param)throws DataAccessException,SysException;
	
	/**
	 * 查询某个work列表的学生对某个单词作业的进展去。（已作废）
	 * @param param
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public List<AssignmentProgressDto> findStuAssignmentProgressOfWord(Map<String, Object> param)throws DataAccessException,SysException;
	
	/**
	 * 查询高校某个work列表的学生对某个作业的进展。
	 * @param param
	 * @return
	 */
	public List<AssignmentProgressDto> findUnivStuAssignmentProgress(Map<String, Object> param) throws DataAccessException,SysException;
	
	/**
	 * 查询高校某个work列表的学生对某个单词作业的进展。
	 * @param param
	 * @return
	 */
	public List<AssignmentProgressDto> findUnivStuAssignmentProgressOfWord(Map<String, Object> param) throws DataAccessException,SysException;
	
	
	/**
	 * 作业的进展(全部课程作业)
	 * @param param
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public List<AssignmentProgressDto> findTeaAssignmentProgress(Map<String, Object> param)
			throws DataAccessException, SysException;
	

	/**
	 * 单词作业的进展 (全部单词作业)
	 * @param param
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public List<AssignmentProgressDto> findTeaAssignmentProgressOfWord(Map<String, Object> param)
			throws DataAccessException, SysException;

	/**
	 * 高校作业的进展 (全部课程作业)
	 * @param param
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public List<AssignmentProgressDto> findUnivTeaAssignmentProgress(Map<String, Object> param)
			throws DataAccessException, SysException;
	
	/**
	 * 高校单词作业的进展 (全部课程作业)
	 * @param param
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public List<AssignmentProgressDto> findUnivTeaAssignmentProgressOfWord(Map<String, Object> param)
			throws DataAccessException, SysException;

	
	/**
	 * 查询课程作业的最高分数。
	 * @param param
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public List<AssignmentMaxScore> findAssignmentMaxScore(Map<String, Object> param) throws DataAccessException,
			SysException ;
	
	/**
	 * 查询高校课程作业的最高分数。
	 * @param param
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	public List<AssignmentMaxScore> findUnivAssignmentMaxScore(Map<String, Object> param) throws DataAccessException,
	SysException ;
	
	/**
	 * 查询老师的课程总数开放的课程总数
	 * @param params
	 * @return
	 */
	public _3EResTeacherReport findLessionNumAndWordNumByTeacherid(Map<String, Object> params);
	
	/**
	 * 通过学生ID、班级ID、取得作业（结束日期在当前日之后）
	 * @param params
	 * @return
	 */
	public int findAssignmentNum(Map<String, Object> params);
	
	/**
	 * 查询某个work列表的学生对某个课程作业和单词作业的进展。
	 * @param param
	 * @return
	 */
	public List<AssignmentProgressDto> findStuAssignment(Map<String, Object> param);
	
	/**
	 * 查询课程作业的最高分数。
	 * @param param
	 * @return
	 */
	public List<AssignmentMaxScore> findAssignmentMaxScoreV2(Map<String, Object> param);
	
	/**
	 * 自创作业：作业布置到老师多个班级，保存到作业布置的Assigndetail（自布置作业中有用）
	 * @param assigndetailDto
	 */
	public void doSetCustomizeAssignDetail(AssigndetailDto assigndetailDto);
	
	/**
	 * 根据老师ID查询最新一条自创作业布置
	 * @param params
	 * @return
	 */
	public Assignment findLastAssignByTeacherId(Map<String, Object> params);
	
	/**自创作业：保存作业与答案的数量关系，便于获取答案数量
	 * @param assigndetail
	 */
	public void doSetAssignDetailNum(Assigndetail assigndetail);
	
}
