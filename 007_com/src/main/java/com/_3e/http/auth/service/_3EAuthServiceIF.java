/*
 * Declares the authorization service contract: several login variants that all return _3EResLogin,
 * updates to profile, password, avatar and welcome text, and operations for joining, leaving,
 * auditing and dissolving classes. It also covers suggestions, registration and phone unbinding,
 * and lookups keyed by school id or student id. Many methods take a RequestInfo together with a
 * _3EReqUserInfo that identifies the calling user. The checked exceptions each method declares set
 * what callers must handle. The interface itself imposes no order of calls.
 */
package com._3e.http.auth.service;

import com._3e.dto.ClassStudentDto;
import com._3e.entity.Parameter;
import com._3e.entity.Suggestion;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.dto.PhoneticCompare;
import com._3e.http.auth.dto.ResHomePage;
import com._3e.http.auth.dto.UserDateDto;
import com._3e.http.auth.dto._3EBindingPad;
import com._3e.http.auth.dto._3EGetLoginNo;
import com._3e.http.auth.dto._3EReqClassStatus;
import com._3e.http.auth.dto._3EReqLogin;
import com._3e.http.auth.dto._3EReqLogoutUser;
import com._3e.http.auth.dto._3EReqRegisterXinHua;
import com._3e.http.auth.dto._3EReqSuggestion;
import com._3e.http.auth.dto._3EReqUpdateAvatar;
import com._3e.http.auth.dto._3EResLogin;
import com._3e.http.auth.dto._3EResLogoutUser;
import com._3e.http.auth.dto._3EResUpdateAvatar;
import com._3e.http.auth.dto._3EUpdatePwd;
import com._3e.http.auth.dto._3EUpdatePwd_p;
import com._3e.http.auth.dto._3EUpdateUserInfo;
import com._3e.http.auth.dto._3EUpdateUserInfo_1;
import com._3e.http.auth.dto._3EUpdateWelcome;
import com._3e.http.myhome.dto._3EReqClassMessage;
import com._3e.http.myspace.dto._3EResClassMates;
import com._3e.http.myspace.dto._3EResSchoolClass;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 授权Service接口
 */
public interface _3EAuthServiceIF {
	
	/**
	 * Declares a bare throws Exception, as login_3 does, so callers must handle every checked
	 * exception. The result is the same _3EResLogin type returned by login_1, login_3 and
	 * get_3EReqLoginByToken, so callers can treat all login paths alike.
	 */
	public _3EResLogin login(RequestInfo requestInfo, _3EReqLogin reqInfo) throws Exception;

	/**
	 * Builds the login response from an already resolved _3EReqUserInfo, not from the
	 * credential-bearing _3EReqLogin used by login. Its throws list adds ParseException and
	 * IOException to the business, data-access and system exceptions, so callers must handle each
	 * of those.
	 */
	public _3EResLogin get_3EReqLoginByToken(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws BizException, DataAccessException, SysException, ParseException, IOException;
	
	//更新个人资料
	public void doUpdateUserinfo(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EUpdateUserInfo updateUserInfo) throws BizException,DataAccessException,SysException;
	
	//更新个人资料
	public void doUpdateUserinfo_1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EUpdateUserInfo_1 updateUserInfo) throws BizException,DataAccessException,SysException;

	//修改密码
	public void doUpdatePwd(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EUpdatePwd updatePwd) throws BizException, DataAccessException, SysException;
	
	//修改密码（通过密码更改）
	public void doUpdatePwd_p(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd) throws BizException, DataAccessException, SysException;
	
	//修改密码（通过smskey更改）
	public void doUpdatePwd_reset(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd) throws BizException, DataAccessException, SysException;
	
	//修改密码（通过学号更改密码）
	public void doUpdatePwd_reset_1(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd) throws BizException, DataAccessException, SysException;
	
	//修改密码（通过手机号更改密码）
	public String doUpdatePwd_reset_2(_3EUpdatePwd_p updatePwd) throws BizException, DataAccessException, SysException;
	
	//更新用户头像
	public _3EResUpdateAvatar doUpdateAvatar(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqUpdateAvatar reqUpdateAvatar) throws BizException, DataAccessException, SysException;
	
	//更新用户欢迎语
	public void doUpdateWelcome(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EUpdateWelcome updateWelcome) throws BizException, DataAccessException, SysException;
	
	//退出登陆
	public void loginOut(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws BizException, DataAccessException, SysException;
	
	/**************************************
	 * 通过毫秒值获取时间差
	 * @param c
	 * @return
	 */
	public int getRemainderday(long c) throws SysException, ParseException;
	
	/*******************************************************
	 * 登陆（因班级变更而注销原用户）
	 * @param requestInfo
	 * @param reqInfo
	 * @return
	 * @throws Exception
	 */
	public _3EResLogin login_1(RequestInfo requestInfo, _3EReqLogin reqInfo) throws BizException, DataAccessException, SysException, ParseException, IOException, Exception;

	/**************************************************
	 * 根据客户端序列号ID获得相应的学校设备序列号
	 * @param getLoginNo
	 * @return
	 */
	public String getloginno(_3EGetLoginNo getLoginNo) throws BizException, DataAccessException, SysException;

	/**************************************************
	 * 根据用户以及班级ID退出已加入班级的用户信息
	 * @param reqUserInfo
	 */
	public void logoutuser(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo) throws BizException, SysException;
	
	/**************************************************
	 * 根据用户以及班级ID退出已加入班级的用户信息
	 * @param reqUserInfo
	 * @return
	 */
	public _3EResLogoutUser logoutuser1(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo);
	
	/**************************************************
	 * 取消加入班级，手机号可以重新注册账号
	 * @param reqUserInfo
	 */
	public void doUpdateCancelV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqLogoutUser reqLogoutUser) throws BizException;
	
	/**************************************************
	 * 再次申请加入班级（审核状态），注销原来班级
	 * @param reqUserInfo
	 */
	public void doSaveSubmitV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws SysException;
	
	/**************************************************
	 * 查询是否存在加入班级待审状态
	 * @param reqUserInfo
	 * @return
	 */
	public String isPending(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws SysException;
	
	/**************************************************
	 * 修改注销学生：适用于加入班级（班级待审状态，或申请加入别的班级在班级首页点击取消按钮退出班级）
	 * @param reqUserInfo
	 */
	public void doUpdateLogoutStudent(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ClassStudentDto studentDto) throws BizException, SysException;
	
	/**************************************************
	 * 平台改善建议
	 * @param reqUserInfo
	 */
	public void doSaveSuggestionV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqSuggestion reqSuggestionDto);
	
	/**************************************************
	 * 获取平台改善建议历史
	 * @param reqUserInfo
	 * @return
	 */
	public List<Suggestion> getHistorySuggestionV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws SysException;
	
	/**************************************************************
	 * 更改绑定平板信息
	 */
	public void doUpdateSchoolUser(_3EBindingPad reqBindingPad) throws BizException;
	
	/**************************************************************
	 * 教师申请班级
	 */
	public List<_3EResClassMates> doSaveApplyClassByTeacher(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassStatus reqClassStatus) throws SysException;
	
	/**************************************************************
	 * 班级信息补充
	 */
	public _3EResSchoolClass getSchoolAndClass(RequestInfo requestInfo, _3EReqClassMessage reqClassMessage) throws BizException;
	
	/**************************************************************
	 * 审核加入班级
	 */
	public void doSaveAuditJoinClass(RequestInfo requestInfo, _3EReqClassMessage reqClassMessage) throws Exception;
	
	/**************************************************************
	 * 审核加入班级，包括学校班级信息
	 */
	public void doSaveJoinClassStatus(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassMessage reqClassMessage);
	
	/********************************************************************
	 * 获取个当前登录用户的个人信息
	 * @param requestInfo
	 * @param reqInfo
	 * @return
	 * @throws Exception
	 */
	public _3EResLogin login_3(RequestInfo requestInfo, _3EReqLogin reqInfo) throws Exception;
	
	/*********************************************************
	 *  新华注册：手机号注册，导入班级信息
	 * @param sReqRegisterXinHua
	 */
	public void doSaveXinHuaRegister(_3EReqRegisterXinHua sReqRegisterXinHua) throws BizException;
	
	/*********************************************************
	 *  获取登录用户对应班级学校信息
	 * @param schoolId
	 * @return
	 */
	public Map<String,Object> getEditionAndSchool(String schoolId) throws SysException, BizException;
	
	/*********************************************************
	 *  教师或者学生批量导入成非虚拟班级
	 * @param reqClassMessage
	 * @throws Exception
	 */
	public void doSaveVirtualClass(_3EReqClassMessage reqClassMessage) throws Exception;
	
	/*********************************************************
	 *  获取学习阶段
	 * @param schoolId
	 * @return
	 */
	public String getLearnStage(String schoolId) throws SysException, BizException;
	
	/*********************************************************
	 *  审核加入班级
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqClassMessage
	 */
	public void doSaveAuditJoinClass2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassMessage reqClassMessage);
	
	/*********************************************************
	 *  审核加入班级:包括学校班级信息
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqClassMessage
	 * @return
	 */
	public _3EResSchoolClass getSchoolAndClass2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassMessage reqClassMessage) throws BizException;
	
	/*********************************************************
	 *  审核加入班级
	 * @param requestInfo
	 * @param reqClassMessage
	 * @throws Exception
	 */
	public void doSaveAuditJoinClass2(RequestInfo requestInfo, _3EReqClassMessage reqClassMessage) throws Exception;
	
	/*********************************************************
	 *  重新审核申请班级
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqClassStatus
	 * @return
	 */
	public List<_3EResClassMates> doSaveApplyClassByTeacher2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassStatus reqClassStatus) throws SysException;
	
	/*********************************************************
	 *  老师申请自动解散班级
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqClassStatus
	 */
	public void doSavedissolutionClass(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassStatus reqClassStatus) throws SysException;
	
	/*********************************************************
	 *  确定解散班级
	 * @param requestInfo
	 * @param reqUserInfo
	 * @param reqClassStatus
	 */
	public void doSaveDetermineDissolutionClass(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqClassStatus reqClassStatus);
	
	/*********************************************************
	 *  游乐天地、读语音
	 * @param schoolId
	 * @return
	 */
	public ResHomePage getRaceAndDubVoice(String schoolId) throws SysException;
	
	/*********************************************************
	 *  获取学生学习阶段
	 */
	public String getStudentLearnStage(String studentid) throws SysException, BizException;
	
	/*********************************************************
	 *  验证护照号码是否正确
	 * @param sReqRegister
	 */
	public void verifyPassport(_3EReqRegisterXinHua sReqRegister) throws BizException;
	
	/**
	 * Returns the Boolean wrapper type, so the value may be null as well as true or false. Callers
	 * that unbox it to boolean must allow for null. The class context arrives in a
	 * _3EReqClassStatus, the same request type used by the apply and dissolve methods.
	 */
	public Boolean doResetStudentsPassword(RequestInfo requestInfo,_3EReqUserInfo reqUserInfo, _3EReqClassStatus reqClassStatus) throws BizException; // 教师后台批量重置密码
	
	/**
	 * Takes the same _3EReqRegisterXinHua request type as doSaveUnbindingPhone, verifyPassport and
	 * doSaveXinHuaRegister. The user found from it is returned as a VBaseUser.
	 */
	public VBaseUser getUnbindingUser(_3EReqRegisterXinHua reqRegister) throws BizException, SysException;
	
	/**
	 * Returns nothing, so failure reaches the caller only as a BizException or SysException.
	 */
	public void doSaveUnbindingPhone(_3EReqRegisterXinHua reqRegister) throws BizException, SysException; // 解绑手机号
	
	/**
	 * Takes no parameters and declares no checked exceptions, so it can be called without any
	 * request or user context.
	 */
	public List<PhoneticCompare> getPhoneticCompare(); // 语音评测
	
	/**
	 * This method and the two below each take a Parameter entity and return a String, and none of
	 * them declares a checked exception.
	 */
	public String getAndLog(Parameter parameter);
	
	public String doSaveAndLog(Parameter parameter);
	
	public String doDeleteAndLog(Parameter parameter);
	
	/**
	 * ParseException is the only checked exception declared here, so data-access and business
	 * failures can surface only as unchecked exceptions.
	 */
	public UserDateDto getUserDate(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo) throws ParseException; //获取个人资料
}
