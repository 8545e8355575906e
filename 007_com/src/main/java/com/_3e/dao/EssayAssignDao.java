/*
 * Declares the data-access operations for essay assignments: saving and updating EssayAssign rows,
 * linking essays to classes through ClassOwnEssay records, and reading assignments, class links,
 * status DTOs and EssayBaseModel lists back by id or by a parameter map.
 */
package com._3e.dao;

import com._3e.entity.ClassOwnEssay;
import com._3e.entity.EssayAssign;
import com._3e.entity.EssayBaseModel;
import com._3e.http.essay.dto.ResClassEssayAssignStatus;
import com._3e.http.essay.dto.ResEssayAssign;

import java.util.List;
import java.util.Map;

public interface EssayAssignDao {

	public int getNextSeq();

	public void doSave(EssayAssign essayAssign);

	public void doSaveClassOwnEssay(ClassOwnEssay classOwnEssay);

	/**
	 * The filter travels as an untyped Map, so the key names the implementation reads are not
	 * checked when compiled; the ByClassIds variant takes the same map shape.
	 */
	public List<EssayAssign> findAllEssayAssignByClassId(
			Map<String, Object> params);

	public List<EssayAssign> findAllEssayAssignByClassIds(
			Map<String, Object> params);

	public EssayAssign findEssayAssign(int essayAssignId);

	public List<ResClassEssayAssignStatus> findEssayAssignTaskStatusV1(
			Map<String, Object> params);

	public void doSaveUpdate(EssayAssign essayAssign);

	public List<ClassOwnEssay> findClassOwnEssay(Map<String, Object> params);

	/**
	 * 更新作业发布状态
	 * @param essayAssign
	 */
	public void doUpdateEssayAssign(EssayAssign essayAssign);
	
	/**
	 * Unlike findEssayAssign, this returns the response DTO and takes a boxed Integer, so a null
	 * id can reach the implementation.
	 */
	public ResEssayAssign findEssayAssignById(Integer essayassginId);
	
	public List<EssayBaseModel> findEssayBaseModel(Integer essayBaseId);
	
	
    public List<ClassOwnEssay> findEssayAssignToClass(Map<String, Object> params);

	public EssayAssign findEssayAssignByUidAndClassesList(Map<String, Object> objectMap);

}
