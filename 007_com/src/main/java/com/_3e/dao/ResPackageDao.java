/*
 * Queries around ResPackage entities and VUserBook views. It covers package and book lists by
 * condition maps, single books by book id, goods resources by an int goods id, common course
 * lists, MyLessionDto lists and a grade-book catalogue. The first nine methods declare
 * DataAccessException and SysException, and the rest declare none.
 */
package com._3e.dao;

import com._3e.entity.ResPackage;
import com._3e.entity.VUserBook;
import com._3e.http.achivement.dto.MyLessionDto;
import com._3e.http.practice.dto.ResXKWGradeBook;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface ResPackageDao {

	public List<ResPackage> findResPackageByUID(Map<String,Object> conditions)
			throws DataAccessException, SysException;

	public List<VUserBook> findMyBooks(Map<String,Object> conditions)
			throws DataAccessException, SysException;
	
	public List<VUserBook> findMyBooks_1(Map<String,Object> conditions)
			throws DataAccessException, SysException;
	
	public VUserBook findMyBookByBookID(Map<String,Object> conditions)
			throws DataAccessException, SysException;
	
	public VUserBook findUniversityBookByBookID(Map<String,Object> conditions)
			throws DataAccessException, SysException;
	
	public ResPackage findResPackageByBookID(Map<String,Object> conditions)
			throws DataAccessException, SysException;
	
	public List<ResPackage> findGoodsRes(int goodsid)
			throws DataAccessException, SysException;
	
	public List<VUserBook> getCommonCourse(Map<String,Object> conditions)
			throws DataAccessException, SysException;
	
	public List<VUserBook> getUnivCommonCourse(Map<String,Object> conditions)
			throws DataAccessException, SysException;
	
	/**
	 * getLlessonid and getWlessonid share one signature, so the method name alone selects which
	 * query runs.
	 */
	public List<MyLessionDto> getLlessonid(Map<String,Object> conditions);
	
	public List<MyLessionDto> getWlessonid(Map<String,Object> conditions);
	
	public VUserBook getCommonCourse_1(Map<String,Object> conditions);
	
	/**
	 * Same ResXKWGradeBook result type as PracticeDao.getGradeAndBooksV1, but this one takes a
	 * long id where the practice version takes no argument.
	 */
	public List<ResXKWGradeBook> getGradeAndBooksV1(long id);
	
	public VUserBook findLastAssignBookByTeacherId(Map<String,Object> paramMap);
	
	public VUserBook findLastAssignBookByTeacherIdAndClasses(Map<String,Object> paramMap);

}
