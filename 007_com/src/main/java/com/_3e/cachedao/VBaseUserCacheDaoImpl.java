/*
 * Resolves a login identity to a VBaseUser. findById and findByLoginno_1 cache rows from
 * VBaseUserDao under the keys that TeacherCacheDaoImpl deletes on writes. findByLoginno builds the
 * record from a cached student or teacher and throws BizException for deregistered accounts.
 * findByCellphone picks one of the accounts bound to a phone number, using the eighth digit of the
 * account id to tell students ("1") from teachers ("2").
 */
package com._3e.cachedao;

import com._3e.dao.StudentDao;
import com._3e.dao.VBaseUserDao;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.VBaseUser;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VBaseUserCacheDaoImpl implements VBaseUserCacheDao {

	@Autowired
	private VBaseUserDao vBaseUserDao;
	@Autowired
	private TeacherCacheDao teacherCacheDao;
	@Autowired
	private StudentCacheDao studentCacheDao;
	@Autowired
	private StudentDao studentDao;

	@Override
	public VBaseUser findById(long uid) throws SysException {
		String key = uid + "_PAD_VBASEUSER_UID";
		VBaseUser vBaseUser = null;
		if (CacheHelper.hasKey(key)) {
			vBaseUser = (VBaseUser) CacheHelper.get(key);
		}else{
			vBaseUser = vBaseUserDao.findById(uid);
			if (vBaseUser != null) {
				CacheHelper.put(key, vBaseUser, 30*24*3600);
			}
		}
		return vBaseUser;
	}
	
	/**
	 * 用户登录时缓存用户基础信息
	 * @param loginno
	 * @return VBaseUser
	 * @throws SysException
	 * @throws BizException 
	 */
	@Override
	public VBaseUser findByLoginno(String loginno,String usertype) throws SysException, BizException {
		// The login number is passed on upper-cased; a usertype other than "0" or "1" matches
		// neither branch and returns null.
		loginno = loginno.toUpperCase();
		VBaseUser vBaseUser = null;
		if(usertype.equals("0")){
			//登录者为学生
			Student student = studentCacheDao.findByRecognizecode(loginno);
			if (student == null){
				// When no student is found, a record stored under the login number plus "_delete"
				// marks the account as deregistered, and that is reported instead of returning
				// null.
				List<Student> loginOut = studentDao.findLoginOutStudent(loginno+"_delete%");
				if(loginOut != null && loginOut.size() > 0){
					throw new BizException("该用户已注销");
				}
			}
			if(student != null && student.getStatus() == 0){
				throw new BizException("该用户已注销");
			}
			if (student != null) {
		
				vBaseUser = new VBaseUser();
				ClassHelper.copyProperties(student, vBaseUser);	
			} 
		}else if (usertype.equals("1")){
			Teacher teacher = teacherCacheDao.findByLoginno(loginno);
			if(teacher != null && teacher.getStatus() == 0){
				throw new BizException("该用户已注销");
			}
			if (teacher != null) {
				vBaseUser = new VBaseUser();
				ClassHelper.copyProperties(teacher, vBaseUser);
				// Teacher id and login number are copied into the student-shaped fields so callers
				// read one layout for both user types.
				vBaseUser.setStudentid(teacher.getTeacherid());
				vBaseUser.setRecognizecode(teacher.getLoginno());
			}
		}
		return vBaseUser;
	}

	@Override
	public VBaseUser findByCellphone(String cellphone, String usertype) throws BizException {
		VBaseUser vBaseUser = null;
		List<VBaseUser> vBaseUsers = vBaseUserDao.findByCellphone(cellphone);
		if(vBaseUsers == null || vBaseUsers.size() == 0){
			throw new BizException("此手机号与账户非绑定状态；建议您先用账号密码登录，然后前往“设置”绑定手机，方便您以后使用手机号登录");
		}
		if(vBaseUsers.size() > 1){
			List<VBaseUser> vBaseUsers_t = new ArrayList<>();
			List<VBaseUser> vBaseUsers_s = new ArrayList<>();
			//按账号区分学生和老师
			for (VBaseUser baseUser: vBaseUsers) {
				// Type digit example: id 1234567100 has "1" at index 7 and counts as a student.
				// Ids need at least eight digits, or substring throws.
				String substring = String.valueOf(baseUser.getStudentid()).substring(7, 8);
				if("1".equals(substring)){
					vBaseUsers_s.add(baseUser);
				}else if ("2".equals(substring)){
					vBaseUsers_t.add(baseUser);
				}
			}
			// 同一类型绑定了多个账户时不允许登录
			if (vBaseUsers_t.size() > 1 || vBaseUsers_s.size() > 1){
				throw new BizException("此手机号与多个账户绑定；请联系客服");
			}
			//0是学生
			if("0".equals(usertype)){
				vBaseUser = vBaseUsers_s.get(0);
			} else if ("1".equals(usertype)){
				vBaseUser = vBaseUsers_t.get(0);
			}
		}else {
			vBaseUser = vBaseUsers.get(0);
		}
		//判断是否注销
		if(vBaseUser != null && "0".equals(vBaseUser.getStatus())) {
			String substring = String.valueOf(vBaseUser.getStudentid()).substring(7, 8);
			if(("0".equals(usertype) && "1".equals(substring)) || ("1".equals(usertype) && "2".equals(substring))){
				throw new BizException("该用户已注销");
			}
		}
		if(vBaseUser != null) {
			String substring = String.valueOf(vBaseUser.getStudentid()).substring(7, 8);
			// A single bound account of the other type is reported as not bound, e.g. usertype "0"
			// with an id whose eighth digit is "2".
			if(("0".equals(usertype) && "2".equals(substring)) || ("1".equals(usertype) && "1".equals(substring))){
				throw new BizException("此手机号与账户非绑定状态；建议您先用账号密码登录，然后前往“设置”绑定手机，方便您以后使用手机号登录");
			}
		}
		return vBaseUser;
	}

	@Override
	public VBaseUser findByLoginno_1(String loginno) throws SysException {
		loginno = loginno.toUpperCase();
		String key = loginno + "_PAD_VBASEUSER_LOGINNO";
		VBaseUser vBaseUser = null;
		// The key uses the upper-cased login number so TeacherCacheDaoImpl can delete it with its
		// own upper-cased login number.
		if (CacheHelper.hasKey(key)) {
			vBaseUser = (VBaseUser) CacheHelper.get(key);
		}else{
			vBaseUser = vBaseUserDao.findByLoginno(loginno);
			if (vBaseUser != null) {
				CacheHelper.put(key, vBaseUser, 30*24*3600);
			}
		}
		return vBaseUser;
	}

}
