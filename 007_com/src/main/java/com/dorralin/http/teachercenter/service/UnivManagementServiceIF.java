package com.dorralin.http.teachercenter.service;

import com._3e.http.teachercenter.dto.manageclass._3EReqClassMember;
import com._3e.http.teachercenter.dto.management._3EReqAssignDelegate;
import com._3e.http.teachercenter.dto.management._3EReqAuditinteam;
import com._3e.http.teachercenter.dto.management._3EReqClassAchivement;
import com._3e.http.teachercenter.dto.management._3EReqClassInfo;
import com._3e.http.teachercenter.dto.management._3EReqCreateTeam;
import com._3e.http.teachercenter.dto.management._3EReqDelNotice;
import com._3e.http.teachercenter.dto.management._3EReqModifyTeam;
import com._3e.http.teachercenter.dto.management._3EReqPublishNotice;
import com._3e.http.teachercenter.dto.management._3EResApplyinteam;
import com._3e.http.teachercenter.dto.management._3EResClassAchivement;
import com._3e.http.teachercenter.dto.management._3EResClassStudent;
import com._3e.http.teachercenter.dto.management._3EResHistoryMessage;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;

/** 管理接口 */
public interface UnivManagementServiceIF {

	/** * 发布通知 */
	void doPublishNotice(_3EReqUserInfo reqUserInfo, _3EReqPublishNotice reqPublishNotice) throws SysException, BizException;

	/** * 历史提问、回复、评论 */
	List<_3EResHistoryMessage> findHistoryMessage(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws SysException;

	/** * 删除通知 */
	void doDelMessage(_3EReqUserInfo reqUserInfo, _3EReqDelNotice reqDelNotice) throws SysException;

	/** * 查询班级下的学生 */
	List<_3EResClassStudent> findClassStudent(RequestInfo requestInfo, _3EReqClassInfo reqClassInfo) throws SysException;

	/** * 代理提交申请 */
	void doAssignDelegate(_3EReqUserInfo reqUserInfo, _3EReqAssignDelegate reqAssignDelegate) throws SysException, BizException;

	/** * 创建、编辑班级 */
	void doCreateTeam(_3EReqUserInfo reqUserInfo, _3EReqCreateTeam reqCreateTeam) throws SysException, BizException;

	/** *	山东版班级编辑 */
	void doModifyTeam(_3EReqUserInfo reqUserInfo, _3EReqModifyTeam reqModifyTeam) throws SysException, BizException;

	/** * 申请加入的学习小组 */
	List<_3EResApplyinteam> findApplyinteam(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws SysException;

	/** * 同意、拒绝申请 */
	void doAuditinTeam(_3EReqUserInfo reqUserInfo, _3EReqAuditinteam reqAuditinteam) throws SysException, BizException;

	/** * 解散班级 */
	void doDissolutionTeam(_3EReqUserInfo reqUserInfo, _3EReqClassInfo reqClassInfo) throws SysException, BizException;

	/** * 开始或关闭成绩统计 */
	List<_3EResClassAchivement> findClassAchivement(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassAchivement reqClassAchivement) throws SysException, BizException;

	/** *  教师在学习小组中添加成员 */
	void doaddstudentinteamV1(_3EReqUserInfo reqUserInfo, _3EReqClassMember reqClassMember) throws SysException, BizException;
}
