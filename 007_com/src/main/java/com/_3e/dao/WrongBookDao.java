/*
 * Declares wrong-book reads and writes, every one taking a Map<String, Object> of named
 * parameters: counts as WrongBookNum, WrongBook lists filtered by correctness, void status and
 * record writes, and exam names by uid and guid.
 */
package com._3e.dao;

import com._3e.http.wrongbook.dto.ExamNameDto;
import com._3e.http.wrongbook.dto.WrongBook;
import com._3e.http.wrongbook.dto.WrongBookNum;

import java.util.List;
import java.util.Map;

public interface WrongBookDao {
	public WrongBookNum findMyWrongBookNum(Map<String, Object> map);
	public List<WrongBookNum> findMyEveryWrongBookNum(Map<String, Object> map);
	public List<WrongBook> findMyOneTypeWrongByIscorrect(Map<String, Object> map);
	public List<WrongBook> findMyOneTypeWrongByIscorrect_1(Map<String, Object> map);
	/**
	 * Returns void, so the result does not tell the caller how many rows changed.
	 */
	public void doUpdateMyWrongBookStatus(Map<String, Object> map);
	public void doSaveMyWrongBookReco(Map<String, Object> map);
	public WrongBookNum findMyDaySumReviseWrong(Map<String, Object> map);
	public List<ExamNameDto> findExamByUidAndGuid(Map<String, Object> map);
	public List<WrongBookNum> findMyEveryWrongBookNumByqerstype(Map<String, Object> map);
	
	/**
	 * 查找该班级的口语作答情况
	 * @param map
	 * @return
	 */
	public List<WrongBook> findMyOneTypeWrongByIscorrect_2(Map<String, Object> map);
}
