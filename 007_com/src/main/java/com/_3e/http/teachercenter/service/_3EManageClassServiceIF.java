/*
 * Declares the teacher-side class management operations: listing a learning group's members with
 * or without the group description, counting them, two variants of a class grade curve, one
 * member's transcript and removing group members. Every method takes the request info and the
 * caller's user info alongside a request DTO, and reports failure through SysException or
 * BizException. The transcript method also declares ParseException. _3EManageClassServiceImpl in
 * this package implements it as a Spring service.
 */
package com._3e.http.teachercenter.service;

import com._3e.http.teachercenter.dto.manageclass._3EReqClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EReqVUserTranscript;
import com._3e.http.teachercenter.dto.manageclass._3EResClassGradeCurve;
import com._3e.http.teachercenter.dto.manageclass._3EResClassMember;
import com._3e.http.teachercenter.dto.manageclass._3EResVUserTranscript;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface _3EManageClassServiceIF {
	
	/**
	 * 查看学习小组成员
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqClassMember
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public List<_3EResClassMember> findTeammembers(
			RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMember _3eReqClassMember)
			throws SysException, BizException;

	/**
	 * 查看学习小组成员（包含班级描述）
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqClassMember
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public Map<String, Object> findTeammembersV2(
			RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMember _3eReqClassMember)
					throws SysException, BizException;

	/**
	 * 查看学习小组成员总个数
	 * @param requestInfo
	 * @param _3eReqUserInfo
	 * @param _3eReqClassMember
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public int findTeammembersCount(
			RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMember _3eReqClassMember)
			throws SysException, BizException;
	
	/**
	 * Returns class score points between the request's start and end dates. The implementation
	 * picks one of three queries by where the range falls against the first day of the current
	 * month. It drops points whose average is exactly "0".
	 */
	public List<_3EResClassGradeCurve> findClassgGadeCurve(
			RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassGradeCurve _3eReqClassGradeCurve)
			throws SysException, BizException;
	
	/**
	 * Same inputs and output as findClassgGadeCurve. The implementation instead picks a daily
	 * query for short ranges and keeps zero-average points.
	 */
	public List<_3EResClassGradeCurve> findClassgGadeCurve2(
			RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassGradeCurve _3eReqClassGradeCurve)
			throws SysException, BizException;
	
	/**
	 * Lists one page of a student's achievements; ParseException can come from the remaining-time
	 * check made for each row.
	 */
	public List<_3EResVUserTranscript> findClassmembertranscript(
			RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqVUserTranscript _3eReqVUserTranscript)
			throws SysException, BizException,ParseException;
	
	/**
	 * Returns the DAO's delete result. A class with classtype 1 or an empty student list raises
	 * BizException instead.
	 */
	public boolean doDeleteClassmembers(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo,
			_3EReqClassMember _3eReqClassMember)
			throws SysException, BizException;
	
	
}
