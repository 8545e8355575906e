package com._3e.dao;

import com._3e.entity.EssayAssignComm;

import java.util.List;
import java.util.Map;

/**
 * The method names match AssignCommDao, and ids are int, but doSave and doUpdate return void here.
 * A failed save shows only as an exception, never as a false result.
 */
public interface EssayAssignCommDao {

	/**
	 * 序列
	 * @return
	 */
	public int getNextSeq();

	/**
	 * 查询某个作文布置作业下面的所有点评
	 * @param params
	 * @return
	 */
	public List<EssayAssignComm> getEssayAssignCommByObjectId(Map<String, Object> params);

	/**
	 * 老师首次点评
	 * @param params
	 * @return
	 */
	public List<EssayAssignComm> getAssignCommsByClassesIdWithAssignmentId(Map<String, Object> params);

	/**
	 * 老师首次点评
	 * @param params
	 * @return
	 */
	public List<EssayAssignComm> getAssignCommsByObjectId(Map<String, Object> params);

	/**
	 * 保存点评
	 * @param essayAssignComm
	 */
	public void doSave(EssayAssignComm essayAssignComm);

	/**
	 * 根据id查询点评
	 * @param id
	 * @return
	 */
	public EssayAssignComm getAssignCommByPk(int id);

	/**
	 * 根据boject的id和老师id和当前任务ID 综合分和等级
	 * @param essayAssignComm
	 */
	public void doUpdate(EssayAssignComm essayAssignComm);

	/**
	 * 判断当前老师是否已经点评
	 * @param params
	 * @return
	 */
	public List<EssayAssignComm> getStudentCommInfo(Map<String, Object> params);
}
