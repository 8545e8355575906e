/*
 * Gives read access to periodical data, each method passing its arguments to one of five DAOs and
 * returning the result unchanged: orders, check-in records and bindings looked up by bibliographic
 * record number, plus maps of PCycle and PSerType records keyed by string. The service holds no
 * state of its own, so any filtering, caching or ordering comes from the DAOs.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.PCycleDAO;
import com.bravetor.opac.dao.PSerTypeDAO;
import com.bravetor.opac.dao.SerBindDAO;
import com.bravetor.opac.dao.SerCheckDAO;
import com.bravetor.opac.dao.SerOrderDAO;
import com.bravetor.opac.domain.PCycle;
import com.bravetor.opac.domain.PSerType;
import com.bravetor.opac.domain.SerBind;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.domain.SerOrder;
import com.bravetor.opac.service.SeriesService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Name SeriesServiceImpl
 * @Description 期刊信息Service
 *
 */

@Service
public class SeriesServiceImpl implements SeriesService {

    @Autowired
    public PCycleDAO pCycleDAO;
    @Autowired
    public PSerTypeDAO pSerTypeDAO;
    @Autowired
    public SerOrderDAO serOrderDAO;
    @Autowired
	public SerCheckDAO serCheckDAO;
    @Autowired
    public SerBindDAO serBindDAO;

	@Override
	public List<SerOrder> getSerOrderListByBookrecno(Long bookrecno) {
		return serOrderDAO.getSerOrderListByBookrecno(bookrecno);
	}

	@Override
	@Deprecated
	public String getSerOrderListXMLByBookrecno(Long bookrecno) {
		getSerOrderListByBookrecno(bookrecno);
		return null;
	}

	@Override
	public Map<String, PCycle> getPCycleMap() {
		return pCycleDAO.getPCycleMap();
	}

	@Override
	public Map<String, PSerType> getPSerTypeMap() {
		return pSerTypeDAO.getPSerTypeMap();
	}

	@Override
	public List<String> getCurrentIssueYearListByBookrecno(Long bookrecno, List<String> libcode) {
		return serCheckDAO.getCurrentIssueYearListByBookrecno(bookrecno, libcode);
	}

	@Override
	public List<SerCheck> getSerCheckListByBookrecnoAndYear(Long bookrecno, String year, List<String> libcode) {
		return serCheckDAO.getSerCheckListByBookrecnoAndYear(bookrecno, year, libcode);
	}

	@Override
	public List<SerBind> getSerBindListByBookrecno(Long bookrecno) {
		return serBindDAO.getSerBindListByBookrecno(bookrecno);
	}

	@Override
	public SerCheck getSeriesByCheckRecno(Long checkRecno) {
		return serCheckDAO.getSeriesByCheckRecno(checkRecno);
	}

	@Override
	public int judgeStatusIsExist() {
		return serOrderDAO.judgeStatusIsExist();
	}

	@Override
	public List<SerOrder> getSerOrderListByBookrecnoAndStatusNotExist(Long bookrecno) {
		return serOrderDAO.getSerOrderListByBookrecnoAndStatusNotExist(bookrecno);
	}

	@Override
	public List<SerOrder> getSeriesOrderList(Long[] bookrecnos, String[] libcodes) {
		return serOrderDAO.getSeriesOrderList(bookrecnos,libcodes);
	}
}
