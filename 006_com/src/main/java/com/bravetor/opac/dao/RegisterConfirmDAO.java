/*
 * Fetches the full list of reader identity-confirmation records, with no filter argument.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.RegisterConfirm;

import java.util.List;

public interface RegisterConfirmDAO {
	/**
	 * 查询读者身份验证信息
	 * @return 读者身份验证列表
	 */
	public List<RegisterConfirm> findConfirm();
}
