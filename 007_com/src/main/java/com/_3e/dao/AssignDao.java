package com._3e.dao;

import com._3e.dto.AssignmentTaskStatus;
import com._3e.dto.MaxScoreJContent;
import com._3e.entity.AssignAnswer;
import com._3e.entity.Assigndetail;
import com._3e.entity.Assignment;
import com._3e.entity.Assigntoclass;
import com._3e.entity.Classes;
import com._3e.http.myhome.dto.ResAssignAnswer;
import com._3e.http.myhome.dto._3EResAssignment;
import com._3e.http.myhome.dto._3EResAssignment_1;
import com._3e.http.myhome.dto._3EResClassUserVoices;
import com._3e.http.teachercenter.dto.achivement.AssignDetailBookVO;
import com.zaldenex.dto.DubAssignDto;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface AssignDao {

	/**
	 * 根据作业id查询布置作业
	 * @param assignmentid 自布置作业id
	 * @return
	 */
	public Assignment findAssignment(int assignmentid);
	
	/**
	 * 返回带获取自布置作业后去学习日志中总的评分
	 * @param assignmentid 自布置作业id
	 * @return
	 */
	public List<Assigndetail> findAssignDetailByAssignmentid(int assignmentid) throws SysException;
	
	
	/**
	 * 查询所有班级中总体好声音列表
	 */
	public List<_3EResClassUserVoices> findUserVoice(Map<String,Object> params) throws DataAccessException, SysException;
	
	/**
	 * 更新作业布置
	 * @param assign Assignment
	 * @return boolean
	 */
	public boolean doUpdateAssignment(Assignment assign);
	
	/**
	 * 根绝班级查询作业布置
	 * @param classes List<Classes>
	 * @return List<Object> 返回作业总对象
	 */
	public List<Object> findAssignByClassids(List<Classes> classes) throws SysException;
	
	/**
	 * 3.0的业务：登录人下所有的没有截止时间或截止时间在当前日的作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment>
	 */
	public List<_3EResAssignment> findAssignByClassid(Map<String,Object> params) throws SysException;

	/**
	 * 1.0的业务：登录人下所有的没有截止时间或截止时间在当前日的作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment>
	 */
	public List<_3EResAssignment> findAssignByClassid_1(Map<String,Object> params) throws SysException;
	
	/**
	 * 2.0的业务：登录人下所有的没有截止时间或截止时间在当前日的作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment>
	 */
	public List<_3EResAssignment> findAssignByClassid_2(Map<String,Object> params) throws SysException;
	
	/**
	 * 业务：所有班级所有作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment>
	 */
	public List<_3EResAssignment> findAllAssignByAllClass(Map<String,Object> params) throws SysException;
	
	
	/**
	 * 3.0的业务：登录人逾期作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment_1>
	 */
	public List<_3EResAssignment_1> findOverdueAssignment_1(Map<String,Object> params) throws SysException;
	
	/**
	 * 1.0的业务：登录人逾期作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment_1>
	 */
	public List<_3EResAssignment_1> findOverdueAssignment(Map<String,Object> params) throws SysException;
	
	/**
	 * 2.0的业务：登录人逾期作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment_1>
	 */
	public List<_3EResAssignment_1> findOverdueEAssignment(Map<String,Object> params)throws SysException;
	
	/**
	 * 根据班级id查询所有布置作业
	 * @param params
	 * @return List<Assignment>
	 */
	public List<Assignment> findAllAssignByClassid(Map<String,Object> params) throws SysException;
	
	/**
	 * 查询已布置的作业
	 * @param params
	 * @return List<Assignment>
	 */
	public List<Assignment> findAssigned(Map<String,Object> params) throws SysException;

	/**
	 * 1.0的业务：获取作业详情的点评等信息
	 * @param params Map<String,Object>
	 * @return List<AssignmentTaskStatus>
	 */	
	public List<AssignmentTaskStatus> findAssignmentTaskStatus(Map<String,Object> params) throws SysException;
	
	/**
	 * 业务：获取作业详情的好声音
	 * @param params Map<String,Object>
	 * @return List<AssignmentTaskStatus>
	 */	
	public List<AssignmentTaskStatus> findAssignmentGoodVoice(Map<String,Object> params) throws SysException;
	
	/**
	 * 3.0的业务：获取作业详情的点评等信息
	 * @param params Map<String,Object>
	 * @return List<AssignmentTaskStatus>
	 */	
	public List<AssignmentTaskStatus> findAssignmentTaskStatusOfWord(Map<String,Object> params) throws SysException;
	
	/**
	 * 查询作业的单词数量
	 * @param assignmentid
	 * @return
	 */
	public int findAssignWordsCount(int assignmentid) throws SysException;
	
	/**
	 * 查询作业：获取作业详情的点评等信息
	 * @param params Map<String,Object>
	 * @return List<AssignmentTaskStatus>
	 */	
	public List<AssignmentTaskStatus> findAssignmentTaskStatusOfWordV2(Map<String,Object> params) throws SysException;
	
	/**
	 * 业务：获取作业详情的点评等信息
	 * @param params
	 * @return List<AssignmentTaskStatus>
	 */	
	public List<AssignmentTaskStatus> findAssignmentTaskStatusV2(Map<String,Object> params) throws SysException;
	/**
	 * 布置作业的总共好声音
	 * @param params
	 * @return int
	 */	
	public int findDubvoiceNum(Map<String,Object> params);
	/**
	 * 根据布置作业，班级和老师查询布置作业到班级的信息
	 */
	public List<Assigntoclass> findAssigntoclass(Map<String,Object> params);
	/**
	 * 查询所有班级中总体好声音列表1.0
	 */
	public List<_3EResClassUserVoices> findUserVoice_1(Map<String,Object> params);
	/**
	 * 好声音的总数1.0
	 */
	public int findDubvoiceNum_1(Map<String,Object> params);

	/**
	 * 2.5的业务：登录人下所有的没有截止时间或截止时间在当前日的作业列表
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment>
	 */
	public List<_3EResAssignment> findAssignByClassid_3(Map<String,Object> params);
	/**
	 * 2.5的  返回带获取自布置作业后去学习日志中总的评分
	 * @param assignmentid 自布置作业id
	 * @return
	 */
	public List<Assigndetail> findAssignDetailByAssignmentid_L(int assignmentid);
	/**
	 * 查询配音视频-班级
	 * @param params
	 * @return
	 */
	public List<DubAssignDto> findDubVideoClassesByTeacherId(Map<String, Object> params);
	/**
	 * 3.0的业务：登录人逾期作业列表（new）
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment_1>
	 */
	public List<_3EResAssignment_1> findOverdueAssignment_L(Map<String,Object> params);
	
	/**
	 * 2.0的业务：登录人逾期作业列表（new）
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment_1>
	 */
	public List<_3EResAssignment_1> findOverdueAssignment_E(Map<String,Object> params);
	
	/**
	 * 4.0的业务：登录人逾期作业列表（new）
	 * @param params Map<String,Object>
	 * @return List<_3EResAssignment_1>
	 */
	public List<_3EResAssignment_1> findOverdueAssignment_AI(Map<String,Object> params);
	/**
	 * 通知的统计视频1.0
	 */
	public List<_3EResClassUserVoices> findUserVoice1(Map<String,Object> params);
	
	/**
	 * 根据作业id查询自创作业视频材料列表
	 * @param assignmentid
	 * @return
	 */
	public String findCustomizeAssignMediasByAssignmentId(int assignmentid);
	
	/**
	 * 根据作业id和用户id查询自创作业回答
	 * @param params
	 * @return ResAssignAnswer
	 */
	public ResAssignAnswer findCustomizeAssignAnswer(Map<String,Object> params);
	
	/**
	 * 查询自创作业：获取作业详情的点评等信息
	 * @param params
	 * @return List<AssignmentTaskStatus>
	 */
	public List<AssignmentTaskStatus> findCustomizeAssignmentTaskStatus(Map<String,Object> params);
	
	/**
	 * 更新自创作业完成情况
	 * @param record
	 * @return
	 */
	public boolean doUpdateCustomizeAssignAnswer(AssignAnswer record);
	
	/**
	 * 保存自创作业完成情况
	 * @param record
	 * @return
	 */
	public boolean doSaveCustomizeAssignAnswer(AssignAnswer record);
	
	/**
	 * 根据班级id查询所有自创作业
	 * @param params
	 * @return List<Assignment>
	 */
	public List<Assignment> findAllCustomizeAssignByClassid(Map<String,Object> params);
	
	/**
	 * 根据作业id和学生编码查询句子最优分数
	 * @param params
	 * @return
	 */
	public List<MaxScoreJContent> findMaxScoreJcontent(Map<String,Object> params);
	
	/**
	 * 根据作业id获取单元练习的答案列表
	 * @param assignmentid
	 * @return
	 */
	public List<AssignDetailBookVO> findAssignDetailByAssignmentidV2(int assignmentid);
	
	/**
	 * 根据作业id查询作业详情数量
	 * @param assignmentId
	 * @return
	 */
	public int findAssgindetailNum(int assignmentId);
	
	/**
	 * 查询自创作业回答列表
	 * @param params
	 * @return
	 */
	public List<ResAssignAnswer> findCustomizeAssignAnswerList(Map<String,Object> params);
	
}
