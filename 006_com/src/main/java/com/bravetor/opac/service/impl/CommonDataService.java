/*
 * Reads dictionary tables through the DAOs and services it holds. processWithModelAndView maps
 * each requested name to one of those lookups. It then stores the result in the view model under
 * that same name. The injected fields are public, so other beans can reach the DAOs directly.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.CommonDataDAO;
import com.bravetor.opac.dao.FinanceDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

/**
 * 公用数据（馆代码、馆藏地、馆藏状态、流通类型等字典）的读取，
 * 以及把这些字典按名称放进视图模型的公用处理方法。
 */
@Service
public class CommonDataService {

	/**
	 * Backs the hold-state, cirtype and rdtype lookups below.
	 */
	@Autowired
	public CommonDataDAO commonDataDAO;

	@Autowired
	public PBCtypeDAO pBCtypeDAO;

	@Autowired
	public FinanceDAO financeDAO;

	@Autowired
	public LibcodeService libcodeService;

	@Autowired
	public LocalService localService;

	@Autowired
	public BooktypeService booktypeService;

	public List<HoldState> getHoldStateList() {
		return commonDataDAO.getHoldStateList();
	}

	public Map<Integer, HoldState> getHoldStateMap() {
		return commonDataDAO.getHoldStateMap();
	}

	public Map<String, PBCtype> getPBCtypeMap() {
		return pBCtypeDAO.getPBCtypeMap();
	}

	public Map<String, String> getBarcodeLocationUrlMap() {
		return commonDataDAO.getBarcodeLocationUrlMap();
	}

	/**
	 * 公用的处理方法：按给出的名称把对应字典加入视图模型，模型中的名称与给出的名称相同。
	 * 可用名称：libcodeMap 馆代码、localMap 馆藏地、holdstateMap 馆藏状态、pbctypeMap 流通类型、
	 * cirtypeMap 流通日志类型、booktypeMap 文献类型、finInfoMap 财经类型、rdtypeMap 读者类型。
	 */
	public ModelAndView processWithModelAndView(ModelAndView mav, String... names) {
		// Names are handled in the order given. A repeated name calls its lookup again and
		// replaces the earlier model entry.
		for (String name : names) {
			Object value;
			switch (name) {
			case "libcodeMap":
				value = libcodeService.getLibcodeMapWithCache();
				break;
			case "localMap":
				value = localService.getLocalMapWithCache();
				break;
			case "holdstateMap":
				value = getHoldStateMap();
				break;
			case "pbctypeMap":
				value = getPBCtypeMap();
				break;
			case "cirtypeMap":
				value = commonDataDAO.getCirTypeMap();
				break;
			case "booktypeMap":
				value = booktypeService.getBooktypeMapWithCache();
				break;
			case "finInfoMap":
				value = financeDAO.getFinanceInfoWithCache();
				break;
			case "rdtypeMap":
				value = commonDataDAO.getReaderTypeMap();
				break;
			// The exception stops the loop, but entries added for earlier names stay in mav. A
			// null name fails earlier, at the switch, with a NullPointerException.
			default:
				throw new IllegalArgumentException("unknown common data: " + name);
			}
			// The model key is the requested name itself. For example, "localMap" is stored as
			// "localMap".
			mav.addObject(name, value);
		}
		return mav;
	}
}
