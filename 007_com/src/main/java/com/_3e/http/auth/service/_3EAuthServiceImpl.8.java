package com._3e.http.auth.service;

import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.SchoolUserDao;
import com._3e.dao.StudentDao;
import com._3e.dao.SuggestionDao;
import com._3e.dao.TeacherDao;
import com._3e.dto.ClassStudentDto;
import com._3e.entity.Parameter;
import com._3e.entity.Register;
import com._3e.entity.SchoolUser;
import com._3e.entity.Student;
import com._3e.entity.Suggestion;
import com._3e.entity.Teacher;
import com._3e.entity.VBaseUser;
import com._3e.http.auth.dto._3EBindingPad;
import com._3e.http.auth.dto._3EGetLoginNo;
import com._3e.http.auth.dto._3EReqSuggestion;
import com._3e.http.auth.dto._3EUpdatePwd_p;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class _3EAuthServiceImpl implements _3EAuthServiceIF {
	@Autowired
	private StudentDao studentDao;

	@Autowired
	private StudentCacheDao studentCacheDao;

	@Autowired
	private TeacherCacheDao teacherCacheDao;

	@Autowired
	private TeacherDao teacherDao;

	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao;

	@Autowired
	private SchoolUserDao schoolUserDao;
	
	@Autowired
	private ParameterDao parameterDao;
	
    @Autowired
	private SuggestionDao suggestionDao;

	@Override
	public void doUpdatePwd_reset_1(RequestInfo requestInfo, _3EUpdatePwd_p updatePwd) throws BizException,
			DataAccessException, SysException {
		if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
			throw new BizException("两次输入的新密码不一致");
		}
		MD5Util md5Util = new MD5Util();
		String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();
		/**
		 * 说明:先从缓存拿出v_base_user表信息,查表用的参数有
		 * 识别码和用户类型，再从此表判断该用户属于学生还是教师 recognizecode: VBaseUser recognizecode
		 * usertype: VBaseUser studentid: VBaseUser password：VBaseUser newpwd：WEB传入
		 * newpwd1：WEB传入
		 */
		String recognizecode = updatePwd.getLoginno();
		VBaseUser user = vBaseUserCacheDao.findByLoginno(recognizecode, updatePwd.getUsertype());

		if (user.getPassword().equals(newPwd)) {
			throw new BizException("新密码不能与原密码相同");
		}
		long studentid = user.getStudentid();
		if (_3EUtil.isStudent(studentid)) {
			/**
			 * 修改的是student
			 */
			Student student = studentCacheDao.findByRecognizecode(recognizecode.toUpperCase());
			student.setPassword(newPwd);
			student.setLastsignin(new Date());
			studentCacheDao.doSaveUpdate(student); // 从新更新cache
			String key = student.getRecognizecode() + "_student";
			CacheHelper.del(key);
		} else {
			/**
			 * 修改的是teacher
			 */
			Teacher teacher = teacherCacheDao.findByLoginno(recognizecode.toUpperCase());
			teacher.setPassword(newPwd);
			teacher.setLastsignin(new Date());
			teacherCacheDao.doSaveUpdate(teacher); // 从新更新cache
			String key = teacher.getLoginno() + "_teacher";
			CacheHelper.del(key);
		}
	}

	@Override
	public String doUpdatePwd_reset_2(_3EUpdatePwd_p updatePwd) throws BizException, DataAccessException, SysException {
		if (!updatePwd.getNewpwd1().equals(updatePwd.getNewpwd())) {
			throw new BizException("两次输入的新密码不一致");
		}
		/**
		 * 说明:usertype=0 是属于学生类型 newpwd和newpwd1判断新密码输入不一致 newpwd：编码用
		 */
		MD5Util md5Util = new MD5Util();
		String newPwd = md5Util.getMD5String(updatePwd.getNewpwd()).toUpperCase();
		Map<String, Object> map = new HashMap<>();
		map.put("userType", updatePwd.getUsertype());
		map.put("cellphone", updatePwd.getPhoneNum());
		if ("0".equals(updatePwd.getUsertype())) {
			Register register = studentDao.findRegister(updatePwd.getPhoneNum());
			if (register != null) {
				register.setPassword(newPwd);
				studentDao.doSaveUpdatePassword(register);
				if (register.getIsfirstlogin() == 0) {
					return updatePwd.getPhoneNum().toUpperCase();
				}
			}
		} else {
			Register register = teacherDao.findRegister(updatePwd.getPhoneNum());
			if (register != null) {
				register.setPassword(newPwd);
				teacherDao.doSaveUpdatePassword(register);
				if (register.getIsfirstlogin() == 0) {
					return updatePwd.getPhoneNum().toUpperCase();
				}
			}

		}

		List<VBaseUser> users = studentDao.findUsersByPhoneNum(map);
		if (users != null && users.size() != 0) {
			VBaseUser user = users.get(0);
			if (user.getPassword().equals(newPwd)) {
				throw new BizException("新密码不能与原密码相同");
			}
			String recognizecode = user.getRecognizecode();
			long studentid = user.getStudentid();
			if (_3EUtil.isStudent(studentid)) {
				/**
				 * 修改的是student
				 */
				Student student = studentCacheDao.findByRecognizecode(recognizecode.toUpperCase());
				student.setPassword(newPwd);
				student.setLastsignin(new Date());
				studentCacheDao.doSaveUpdate(student); // 从新更新cache
				String key = student.getRecognizecode() + "_student";
				CacheHelper.del(key);
			} else {
				/**
				 * 修改的是teacher
				 */
				Teacher teacher = teacherCacheDao.findByLoginno(recognizecode.toUpperCase());
				teacher.setPassword(newPwd);
				teacher.setLastsignin(new Date());
				teacherCacheDao.doSaveUpdate(teacher); // 从新更新cache
				String key = teacher.getLoginno() + "_teacher";
				CacheHelper.del(key);
			}

			return recognizecode.toUpperCase();
		} else {
			throw new BizException(
					"此手机号与账户非绑定状态,您可以联系客服400-000-0000重置密码。\n建议您登录后前往“设置”绑定手机,方便您日后重置密码。");
		}
	}

	@Override
	public String getloginno(_3EGetLoginNo getLoginNo) throws BizException, DataAccessException, SysException {
		Map<String, Object> map = new HashMap<>();
		map.put("userType", getLoginNo.getUsertype());
		map.put("cellphone", getLoginNo.getPhoneNum());
		List<VBaseUser> users = studentDao.findUsersByPhoneNum(map);
		if (users != null && users.size() != 0) {
			VBaseUser user = users.get(0);
			String recognizecode = user.getRecognizecode();
			return recognizecode.toUpperCase();
		} else {
			throw new BizException("此手机号与账户非绑定状态,请先绑定。");
		}
	}

	@Override
	public void logoutuser(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo) throws BizException, SysException {
		long uid = eReqUserInfo.getStudentid();
		String recognizecode = eReqUserInfo.getRecognizecode();

		if (_3EUtil.isStudent(uid)) {
			/**
			 * 修改的是student
			 */
			boolean flag1 = true;
			boolean flag2 = true;
			Student student = new Student();
			student.setRecognizecode(recognizecode + "_deleted_" + System.currentTimeMillis());
			student.setCellphone(eReqUserInfo.getCellphone() + "_deleted_" + System.currentTimeMillis());
			student.setStudentid(uid);
			student.setStatus(0);
			student.setAreaid(eReqUserInfo.getAreaid());

			flag1 = studentDao.doSaveUpdateStatus(student);
			flag2 = studentDao.doSaveUpdateStudentOwnClassStatus(student);
			if (!flag1 && !flag2) {
				throw new BizException("注销异常");
			}
			String key = recognizecode.toUpperCase() + "_student";
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		} else {
			/**
			 * 修改的是teacher
			 */
			Teacher teacher = new Teacher();
			teacher.setTeacherid(uid);
			teacher.setStatus(0);
			boolean flag1 = teacherDao.doSaveUpdateStatus(teacher);
			boolean flag2 = true;
			if (!flag1 && !flag2) {
				throw new BizException("注销异常");
			}
			String key = recognizecode.toUpperCase() + "_teacher";
			if (CacheHelper.hasKey(key)) {
				CacheHelper.del(key);
			}
		}

	}

	@Override
	public void doUpdateLogoutStudent(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			ClassStudentDto classStudentDto) throws BizException, SysException {
		long uid = classStudentDto.getStudentid();
		int status = classStudentDto.getStatus();
		Map<String, Object> map = new HashMap<>();
		map.put("paraType", 16);
		map.put("studentId", uid);
		map.put("teacherId", eReqUserInfo.getStudentid());
		if (status == 1) { // 注销
			Parameter parameter = parameterDao.getStudentById_1(map);
			if (parameter != null && parameter.getStatus() == 1) {
				/**
				 * student
				 */
				Student byStudentid = studentDao.findByStudentid(uid);
				String recognizecode = byStudentid.getRecognizecode();
				boolean flag1 = true;
				boolean flag2 = true;
				Student student = new Student();
				student.setRecognizecode(recognizecode + "_deleted_" + System.currentTimeMillis());
				student.setCellphone(byStudentid.getCellphone() + "_deleted_" + System.currentTimeMillis());
				student.setStudentid(uid);
				student.setStatus(0);
				student.setAreaid(eReqUserInfo.getAreaid());
				flag1 = studentDao.doSaveUpdateStatus(student);
				flag2 = studentDao.doSaveUpdateStudentOwnClassStatus(student);
				if (!flag1 && !flag2) {
					throw new BizException("注销异常");
				}
				String key = recognizecode.toUpperCase() + "_student";
				if (CacheHelper.hasKey(key)) {
					CacheHelper.del(key);
				}
			}

			map.put("paraInt", 3);
			map.put("status", 0);
			parameterDao.doUpdateParameterParaInt_1(map);
		} else {
			map.put("paraInt", 2);
			parameterDao.doUpdateParameterParaInt(map);
		}

	}

	@Override
	public void doSaveSuggestionV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqSuggestion eReqSuggestion) {
		Suggestion suggestion= new Suggestion();
		suggestion.setUid(eReqUserInfo.getStudentid());
		suggestion.setType(eReqSuggestion.getType());
		suggestion.setContent(eReqSuggestion.getContent());
		suggestion.setPicture(eReqSuggestion.getPicture());
		suggestion.setCellphone(eReqSuggestion.getCellphone());
		suggestion.setCreated(new Date());
		suggestion.setSuggestionId(suggestionDao.getSeqSuggestion());
		suggestionDao.doSaveSuggestion(suggestion);
		
	}

	@Override
	public List<Suggestion> getHistorySuggestionV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo)
			throws SysException {
		List<Suggestion> list= new ArrayList<>();
		list=suggestionDao.getAllSuggestionByUid(eReqUserInfo.getStudentid());
		if (list != null) {
			if (list.size() > 0) {
				for (Suggestion suggestion : list) {
					if(!"".equals(suggestion.getPicture())&&suggestion.getPicture()!=null) {
						suggestion.setPicture(_7NClient.genDownLoadUrl(suggestion.getPicture(),0L));
					}else {
						suggestion.setPicture("");
					}
					
				}
			}
		} 
		return list;
	}

	@Override
	public void doUpdateSchoolUser(_3EBindingPad bindingPad) throws BizException {
		String code = bindingPad.getCode();
		String padCode = bindingPad.getPadCode().replace("#", "");
		SchoolUser schoolUserByPadCode = schoolUserDao.getSchoolUserByPadCode(padCode);
		if (schoolUserByPadCode != null) {
			throw new BizException("机器已被绑定");
		}
		SchoolUser schoolUser = schoolUserDao.getSchoolUserByCode(code);
		if (schoolUser == null) {
			throw new BizException("大账户不正确");
		}
		if (schoolUser.getPadActivity()==1) {
			throw new BizException("code值已被绑定");
		}

		if (schoolUser.getType()==1) {
			throw new BizException("仅用于机房，类型错误");
		}
		schoolUser.setPadCode(padCode);
		schoolUser.setPadActivtime(new Date());
		schoolUser.setPadActivity(1);
		schoolUserDao.doUpdateSchoolUserPad(schoolUser);
	}
}
