/*
 * Stores each reader's portal layout as a JSON string keyed by rdid through LayoutConfigDAO, and
 * adds portlets to it. Saves call checkIfExist first, so an existing row is updated and a missing
 * one is inserted. subscribe parses the saved layout, or a built-in three-column default, into
 * nested maps with Jackson. It then appends a portlet entry to the first column, using an id
 * derived from CurrentContentDAO's maximum id, and writes the serialized map back.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.CurrentContentDAO;
import com.bravetor.opac.dao.LayoutConfigDAO;
import com.bravetor.opac.service.LayoutConfigService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LayoutConfigServiceImpl implements LayoutConfigService {
	
	/** 默认模块数目 */
	private static final int DEFAULT_SIZE = 3;
	
	@Autowired
	private CurrentContentDAO currentContentDAO;
	
	@Autowired
	private LayoutConfigDAO layoutConfigDao;
	
	@Override
	public String getLayoutConfig(String rdid) {
		List<String> layoutConfigList = new ArrayList<String>();
		if (layoutConfigDao.checkIfExist(rdid)) {
			layoutConfigDao.getLayoutConfig(rdid, layoutConfigList);
			return layoutConfigList.get(0);
		}
		return null;
	}

	@Override
	public boolean deleteLayoutConfig(String rdid) {
		return layoutConfigDao.deleteLayoutConfig(rdid);
	}
	
	@Override
	public boolean updateLayoutConfig(String rdid, String layoutConfigStr) {
		boolean saved = false;
		if (layoutConfigDao.checkIfExist(rdid)) {
			saved = layoutConfigDao.updateLayoutConfig(rdid, layoutConfigStr);
		} else {
			saved = layoutConfigDao.addLayoutConfig(rdid, layoutConfigStr);
		}
		return saved;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean subscribe(String rdid, String requestUrl, String channelTitle) {
		// Used only when the reader has no saved row. Each portlet value is a [title, url, size]
		// array, the same shape subscribe appends.
		String layoutConfigStr = "{\"content_holder1\":{\"column1\":{\"portlet2\":[\"历史借阅列表\",\"/loan/historyLoanList/json\",\"3\"]},"
			+ "\"column2\":{\"portlet3\":[\"财经历史列表\",\"/finance/financeList/json\",\"3\"],\"portlet4\":[\"当前借阅列表\",\"/loan/currentLoanList/json\",\"3\"]},"
			+ "\"column3\":{\"portlet5\":[\"预约到馆\",\"/publicNotice/reservationInLib/json\",\"3\"],\"portlet6\":[\"当前预借列表\",\"/prelend/currentPrelendList/json\",\"3\"]}}}";
		
		if (layoutConfigDao.checkIfExist(rdid)) { // 是否已存在数据
			List<String> layoutConfigList = new ArrayList<String>();
			layoutConfigDao.getLayoutConfig(rdid, layoutConfigList);
			layoutConfigStr = layoutConfigList.get(0);
		}
		
		ObjectMapper om = new ObjectMapper();
		Map m = null;
		boolean saved = false;
		try {
			m = om.readValue(layoutConfigStr, Map.class);
			// Example: a maximum id of 12 gives 13, which the check below raises to 5013; a
			// maximum of 5200 gives 5201, which is left as is.
			int portletId = currentContentDAO.getCurrentContentMaxId() + 1;
			
			// The layout must contain content_holder1 with a column1 map; the new portlet always
			// lands in that column.
			Map mColumn = (Map)(((Map)m.get("content_holder1")).get("column1")); // 默认添加到第一列

			if (portletId < 5000) portletId += 5000;
			
			List listPortlet = new ArrayList();
			// A null or empty channelTitle falls back to a generated title built from the portlet
			// id.
			if (channelTitle==null || "".equals(channelTitle)) {
				listPortlet.add("自定义模块" + portletId);
			} else {
				listPortlet.add(channelTitle);
			}
			listPortlet.add(requestUrl);
			listPortlet.add(String.valueOf(DEFAULT_SIZE));
			// Skips ids already used in column1; for example, if portlet5013 exists, the entry
			// becomes portlet5014.
			while (mColumn.get("portlet" + portletId) != null) {
				portletId++;
			}
			mColumn.put("portlet" + portletId, listPortlet);
			((Map)m.get("content_holder1")).put("column1", mColumn);
			
			// Saved with the same update-or-insert rule as updateLayoutConfig. A Jackson or IO
			// failure is only printed and leaves saved false.
			layoutConfigStr = om.writeValueAsString(m);
			if (layoutConfigDao.checkIfExist(rdid)) {
				saved = layoutConfigDao.updateLayoutConfig(rdid, layoutConfigStr);
			} else {
				saved = layoutConfigDao.addLayoutConfig(rdid, layoutConfigStr);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return saved;
	}
}
