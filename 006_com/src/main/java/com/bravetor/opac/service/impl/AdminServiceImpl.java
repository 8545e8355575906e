/*
 * Checks back-office logins and looks up admin accounts. Two login paths exist: adminLogin reads
 * the account through AdminDAO, and opacBossLoginCompet reads it through AdminMapper. Both accept
 * a password that matches the stored value either as typed or after SM3 hashing, so stored
 * passwords in either form are accepted. The remaining methods are plain lookups.
 */
package com.bravetor.opac.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.bravetor.opac.common.sm3.SM3Utils;
import com.bravetor.opac.dao.AdminDAO;
import com.bravetor.opac.domain.Admin;
import com.bravetor.opac.mapper.AdminMapper;
import com.bravetor.opac.service.AdminService;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 后台账号服务.
 */
@Service
public class AdminServiceImpl implements AdminService {
	private AdminDAO adminDao;
	@Autowired
	private AdminMapper adminMapper;
	private static final Logger log = LoggerFactory.getLogger(AdminServiceImpl.class);

	/**
	 * AdminDAO is injected through this setter, while AdminMapper is injected directly into its
	 * field.
	 */
	@Autowired
	public void setAdminDao(AdminDAO adminDao) {
		this.adminDao = adminDao;
	}

	@Override
	public boolean adminLogin(Admin admin) {
		// 查找用户帐号信息
		Admin operator = adminDao.getAdminById(admin.getLoginId());

		// 取输入的明文密码
		String password = admin.getPassword();
		log.info("operator is null ?"+(operator == null));
		// ObjectUtil.isEmpty treats null as empty, so an unknown login id fails here before the
		// password is checked.
		if (ObjectUtil.isEmpty(operator)) {
			return false;
		} else if (password == null || (!password.equals(operator.getPassword())
				&& !SM3Utils.SM3Encrypt(password).equals(operator.getPassword()))) {
			return false;
		}
		return true;
	}

	@Override
	public Admin getAdminById(String loginId) {
		return adminDao.getAdminById(loginId);
	}

	/**
	 * 适应竞品拦截器
	 */
	@Override
	public boolean opacBossLoginCompet(Admin admin) {

		String loginId = admin.getLoginId();
		String passwd_in = admin.getPassword()	;

		// A blank login id or password is rejected before any lookup. A matching account then
		// needs the plain or SM3-hashed password to equal the stored one.
		if (StringUtils.isBlank(loginId) || StringUtils.isBlank(passwd_in)) {
			return false;
		} else {
			// 查找用户帐号信息
			Admin operator = adminMapper.getAdminByLoginid(loginId);
			log.info("operator==null : " + (operator==null));
			if (operator != null && (passwd_in.equals(operator.getPassword())
					|| SM3Utils.SM3Encrypt(passwd_in).equals(operator.getPassword()))) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public Admin getAdminByIdCompet(String loginId) {
		return adminMapper.getAdminByLoginid(loginId);
	}

	@Override
	public String getUserLibByUserId(String userId) {
		return adminMapper.getUserLibByUserId(userId);
	}

}
