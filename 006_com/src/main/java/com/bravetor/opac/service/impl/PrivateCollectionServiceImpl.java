/*
 * Manages a reader's private collection of bibliographic records, keyed by rdid and bookrecno:
 * listing, adding, deleting and existence checks. Single-record work goes through
 * PrivateCollectionDAO, while listing goes through PrivateCollectionMapper with optional
 * PageHelper paging. The full list then has its holdings attached from HoldingDAO. The shorter
 * getPrivateCollectionList overloads all delegate to the five-argument version, passing null for
 * the filters they lack.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.PrivateCollectionDAO;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.mapper.PrivateCollectionMapper;
import com.bravetor.opac.service.PrivateCollectionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;

@Service
public class PrivateCollectionServiceImpl implements PrivateCollectionService {

	@Autowired
	public PrivateCollectionDAO privateCollectionDao;

	@Autowired
	private PrivateCollectionMapper privateCollectionMapper;

	@Autowired
	private HoldingDAO holdingDAO;
	
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@Override
	public List<PrivateCollection> getPrivateCollectionList(String rdid,
			String libcode, boolean doPage, Paginator paginator) {
		return getPrivateCollectionList(rdid,libcode,doPage,paginator,null);
	}

	@Override
	public boolean deletePrivateCollectionByList(String rdid, List<Long> bookrecnoList) {
		return privateCollectionDao.deletePrivateCollectionByList(rdid,bookrecnoList);
	}

	@Override
	public boolean addPrivateCollection(String rdid, long bookrecno, List<String> messages) {

		if (!privateCollectionDao.checkIfExist(rdid,bookrecno)){
			return privateCollectionMapper.addPrivateCollection(rdid,bookrecno)>0;
		}else {
			messages.add(messageSourceAccessor.getMessage("privateCollection.haveAdded"));
			return false;
		}

	}

	@Override
	public boolean checkIfExist(String rdid, long bookrecno) {
		return privateCollectionDao.checkIfExist(rdid,bookrecno);
	}

	@Override
	public List<String> getLibcodeList(String rdid) {
		return privateCollectionDao.getLibcodeList(rdid);
	}

	@Override
	public List<PrivateCollection> getPrivateCollectionList(String rdid,
			String libcode, boolean doPage, Paginator paginator,
			String classno) {

		// trimToNull turns blank filters into null, e.g. "  " becomes null, so blank and missing
		// libcode or classno reach the mapper the same way.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rdid", rdid);
		map.put("libcode", StringUtils.trimToNull(libcode));
		map.put("classno", StringUtils.trimToNull(classno));

		Page page = null;
		// PageHelper pages only the next query run on the current thread, so startPage has to come
		// directly before the mapper call. paginator must be non-null whenever doPage is true.
		if (doPage == true) {
			page = PageHelper
					.startPage(paginator.getPage(), paginator.getRows());
		}
		List<PrivateCollection> list = privateCollectionMapper
				.getPrivateCollectionList(map);
		if (page != null) {
			// The total from the paged query is narrowed to int before the paginator computes its
			// page counts.
			paginator.init((int) page.getTotal());
		}

		setHoldings(list);

		return list;
	}

	/**
	 * For each record, this loads the holdings by bookrecno and stores the list, its size and a
	 * comma-joined call number string on the record. The DAO result must be a non-null mutable
	 * list, because a placeholder may be added to it.
	 */
	private void setHoldings(List<PrivateCollection> list) {
		if (list != null) {
			for (PrivateCollection privateCollection : list) {
				List<Holding> holdingList = holdingDAO
						.getHoldingListByBookrecno(privateCollection
								.getBookrecno());
				// When a record has no holdings, a placeholder Holding carrying only the record's
				// curlib is added, so holdingNums is then 1, not 0.
				if (holdingList.size() < 1) {
					Holding holding = new Holding();
					holding.setCurlib(privateCollection.getCurlib());
					holdingList.add(holding);
				}

				// Call numbers are joined with commas and no trailing separator, e.g. holdings
				// "A1" and "B2" give "A1,B2".
				StringBuilder callNoStr = new StringBuilder();
				for (int i = 0; i < holdingList.size(); i++) {
					Holding holding = holdingList.get(i);
					if (i >= 1) {
						callNoStr.append(",");
					}
					callNoStr.append(holding.getCallno());
				}
				privateCollection.setHoldingList(holdingList);
				privateCollection.setCallNoStr(callNoStr.toString());
				privateCollection.setHoldingNums(holdingList.size());
			}
		}
	}

	@Override
	public List<String> getClassnoList(String rdid, String libcode) {
		return privateCollectionMapper.getClassnoList(rdid,StringUtils.trimToNull(libcode));
	}

	@Override
	public Object getLibcodeList(String rdid, String classno) {
		return privateCollectionDao.getLibcodeList(rdid,classno);
	}

	@Override
	public List<PrivateCollection> getPrivateCollectionList(String rdid,
			boolean doPage, Paginator paginator) {
		return getPrivateCollectionList(rdid,null,doPage,paginator,null);
	}
	
	@Override
	public List<Long> checkExisting(String rdid,List<Long> bookrecnos){
		return privateCollectionDao.checkExisting(rdid,bookrecnos);
	}

	/**
	 * Same paging pattern as the full list, but the records are returned without holdings
	 * attached.
	 */
	@Override
	public List<PrivateCollection> getSimplePrivateCollectionList(String rdid, boolean doPage, Paginator paginator) {
		Map<String,Object> map = new HashMap<>();
		map.put("rdid",rdid);

		Page page = null;
		if (doPage) {
			page = PageHelper
					.startPage(paginator.getPage(), paginator.getRows());
		}
		List<PrivateCollection> list = privateCollectionMapper.getSimplePrivateCollectionList(map);
		if (page != null) {
			paginator.init((int) page.getTotal());
		}

		return list;
	}

}
