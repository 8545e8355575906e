package com.dorralin.http.teachercenter.service;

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

import java.util.List;

/** 班级管理接口 */
public interface UnivManageClassServiceIF {
	/** * 小组成员列表 */
	List<_3EResClassMember> findTeammembers(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassMember reqClassMember)
			throws SysException, BizException;
	
	/** * 小组成员总数 */
	int findTeammembersCount(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassMember reqClassMember)
			throws SysException, BizException;
	
	/** * 获取作业成绩详情 */
	List<_3EResClassGradeCurve> findClassgGadeCurve(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassGradeCurve reqClassGradeCurve)
			throws SysException, BizException;
	
	/** * 获取学生作业成绩信息 */
	List<_3EResVUserTranscript> findClassmembertranscript(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqVUserTranscript reqVUserTranscript)
			throws SysException, BizException;
	
	/** * 在学习小组中删除成员 */
	boolean doDeleteClassmembers(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassMember reqClassMember)
			throws SysException, BizException;

}
