/*
 * Spring service that returns registration confirmation records by handing findConfirm straight to
 * the DAO, with no filtering or mapping of its own.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.RegisterConfirmDAO;
import com.bravetor.opac.domain.RegisterConfirm;
import com.bravetor.opac.service.RegisterConfirmService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisterConfirmServiceImpl implements RegisterConfirmService{

	@Autowired
	private RegisterConfirmDAO registerConfirmDAO;

	@Override
	public List<RegisterConfirm> findConfirm() {
		return registerConfirmDAO.findConfirm();
	}


}
