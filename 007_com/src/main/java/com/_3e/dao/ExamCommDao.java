package com._3e.dao;

import com._3e.entity.ExamComm;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: ExamCommDao.java</p>
 * <p>Description: 考试/作业评语信息DAO接口</p>
 */
public interface ExamCommDao {

	/**
	 * 获取得分名称表下一个ID
	 * @return
	 */
	public int getNextSeq();
	
	/**
	 * 保存考试/作业评语信息
	 */
	public void doSave(ExamComm examComm);
	
	/**
	 * 根据PK获取考试/作业评语信息
	 */
	public ExamComm getAssignCommByPk(int id);
	
	/**
	 * 更新考试/作业评语信息
	 */
	public void doUpdate(ExamComm examComm);
	
	/**
	 * 根据班级ID集合和考试/作业ID获取考试/作业评语信息
	 */
	public List<ExamComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> params);
	
	/**
	 * 根据objectID集合,objecttype获取考试/作业的评语
	 */
	public List<ExamComm> getAssignCommsByObjectId(Map<String, Object> params);
	
	/**
	 * 根据objectID,objecttype获取考试/作业的评语
	 */
	public List<ExamComm> getAssignCommByObjectId(Map<String, Object> params);
	
	/**
	 * 我的班级-->获取车学生信息中获取评语和评分
	 */
	public List<ExamComm> getStudentCommInfo(Map<String, Object> params);
	
}
