/*
 * Checks whether a reader may prelend a holding, records and cancels prelends, and lists candidate
 * holdings and a reader's current and past prelends. Both isEnablePrelend overloads run every rule
 * and add one localized message per failed rule to a caller-supplied list. They return true only
 * when that list ends up empty, the owning library allows the kind of prelend (local or global)
 * and isReaderInDebt finds no excess debt. addPrelend runs this check before handing the record to
 * PrelendDAO. The list queries page with PageHelper, whose startPage binds to the next query only,
 * and then initialise the Paginator from the page total.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.dao.CommonDataDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.dao.PrelendDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingInterfaceBean;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.model.SystemDicItem;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.mapper.PrelendMapper;
import com.bravetor.opac.mapper.SystemOptionMapper;
import com.bravetor.opac.service.LocalGroupService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.stereotype.Service;

@Service
public class PrelendServiceImpl implements PrelendService {
	@Autowired
	public PrelendDAO prelendDao;
	@Autowired
	public HoldingDAO holdingDao;
	@Autowired
	public ReaderDAO readerDao;
	@Autowired
	public LoanDAO loanDao;
	@Autowired
	public LibcodeDAO libcodeDao;
	@Autowired
	public LocalDAO localDao;
	@Autowired
	public CommonDataDAO commonDataDAO;
	@Autowired
	public PBCtypeDAO pBCtypeDAO;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private HoldingMapper holdingMapper;
	@Autowired
	private PrelendMapper prelendMapper;
	@Autowired
	private LoanMapper loanMapper;
	@Autowired
	private LocalGroupService localGroupService;
	@Autowired
	private LocalService localService;
	@Autowired
	private SystemOptionMapper systemOptionMapper;

	/**
	 * The logger category comes from the PrelendService interface, not from this implementation
	 * class.
	 */
	private static Logger log = LoggerFactory.getLogger(PrelendService.class);
	
	/**
	 * Runs every prelend rule for the holding with the prelend's barcode, collecting a message per
	 * failure instead of stopping early. The result is decided by messages.size(), so the caller
	 * must pass an empty list; any entry already present makes the answer false. This overload
	 * also runs the location-group check driven by the prelend's locationFlag and locationCode,
	 * and the combined loan-count check.
	 */
	public boolean isEnablePrelend(Prelend prelend, Reader reader, List<String> messages) {
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String barcode = prelend.getBarcode();
		Holding holding = holdingDao.getHoldingByBarcode(barcode);
		// Returns at once because every later rule reads fields of the holding.
		if(holding == null) {
			messages.add(messageSourceAccessor.getMessage("prelend.cantFindPrelendList"));
			return false;
		}
		String rdid = reader.getRdid();
		// Both filter options are comma-separated location codes. Any exception here, such as a
		// null option value, is only logged, so the remaining rules still run.
		try {
			String prelendcurlocalfilter = systemOptionService.getOptionValue("prelendcurlocalfilter");
			if (!"".equals(prelendcurlocalfilter)) {
				// For example, with option "A,B" and a holding whose curlocal is "B", one message
				// is added, and break keeps it to one message per filter.
				String[] curlocalFilter = prelendcurlocalfilter.split(",");
				for (String curlocal : curlocalFilter) {
					if (holding.getCurlocal().equals(curlocal)) {
						messages.add(messageSourceAccessor.getMessage("prelend.curlocalNotAllowPrelend"));
						break;
					}
				}
			}
			String prelendorglocalfilter = systemOptionService.getOptionValue("prelendorglocalfilter");
			if (!"".equals(prelendorglocalfilter)) {
				String[] orglocalFilter = prelendorglocalfilter.split(",");
				for (String orglocal : orglocalFilter) {
					if (holding.getOrglocal().equals(orglocal)) {
						messages.add(messageSourceAccessor.getMessage("prelend.orglocalNotAllowPrelend"));
						break;
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		
		if(!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)){
			messages.add(messageSourceAccessor.getMessage("prelend.rdidNotAvailable"));
		}
		// A copy refused under the reader's normal loan rules is still accepted for a global
		// reader when the rule by reader library type allows it.
		if(!loanDao.isReaderCanLoanTheBook(holding, reader)){
			if(!reader.isGlobal() || !loanDao.isReaderCanLoanTheBookByRdLibtype(holding, reader)) {
				messages.add(messageSourceAccessor.getMessage("prelend.notAllowToLoan"));
			}
		}
		if(!prelendDao.isReaderAllowPrelend(reader.getRdType())){
			messages.add(messageSourceAccessor.getMessage("prelend.rdtypeNotAllowToPrelend"));
		}
		if(!prelendDao.isBookAllowPrelend(holding)){
			messages.add(messageSourceAccessor.getMessage("prelend.bookTypeNotAllowToPrelend"));
		}
		// Overdue loans block the prelend only when isOverduePrelend does not permit prelending
		// while overdue.
		if(loanDao.isReaderHaveOverdueBook(rdid)){
			if(!loanDao.isOverduePrelend(rdid)){
				messages.add(messageSourceAccessor.getMessage("prelend.overdueBorrow"));
			}
		}
		
		// Read now and compared near the end. totalBarcodePrice is what the reader already holds,
		// and canLoanTotalPrice is the ceiling for the reader's type.
		double canLoanTotalPrice = readerDao.getCanLoanTotalPrice(reader.getRdid(), reader.getRdType());
		double totalBarcodePrice = readerDao.getReaderTotalBarcodePrice(reader.getRdid());
		
		if(readerDao.isReaderLoanTheBook(reader.getRdid(), holding.getBarcode())){
			messages.add(messageSourceAccessor.getMessage("prelend.haveLoan"));
		}
		if(prelendDao.isReaderPrelendTheBook(reader, holding)){
			messages.add(messageSourceAccessor.getMessage("prelend.havePrelend"));
		}
		
		int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
		// Stays 0 for a non-global reader or a global reader with no globalType. A global reader
		// without globalType who asks for another library's copy therefore always gets the global
		// limit message, since 0 <= any count.
		int globalMaxLoanNum = 0;
		if(reader.isGlobal() && reader.getGlobalType()!=null && !"".equals(reader.getGlobalType())){	
			globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
		}
		
		int localCurrentLoanCount = loanDao.getLocalCurrentLoanCount(reader);
		int globalCurrentLoanCount = loanDao.getGlobalCurrentLoanCount(reader);
		int localCurrentPrelendCount = prelendDao.getLocalCurrentPrelendCount(reader);
		int globalCurrentPrelendCount = prelendDao.getGlobalCurrentPrelendCount(reader);
		
		// if the book to be prelend is a local book
		if(holding.getOrglib().equals(reader.getRdLib())){
			if(localMaxLoanNum <= (localCurrentLoanCount+localCurrentPrelendCount)) {
				messages.add(messageSourceAccessor.getMessage("prelend.exceedLocalMaxLoanNum", new Object[]{localCurrentLoanCount, localCurrentPrelendCount, localMaxLoanNum}));
			}
        }
        // if the book to be prelend belongs to other library other than the local library
        else {         
        	// A reader who is not global cannot prelend a copy owned by another library at all.
        	if (reader.isGlobal()) {
        		if(globalMaxLoanNum <= (globalCurrentLoanCount+globalCurrentPrelendCount)) {
        			messages.add(messageSourceAccessor.getMessage("prelend.exceedGlobalMaxLoanNum", new Object[]{globalCurrentLoanCount, globalCurrentPrelendCount, globalMaxLoanNum}));
        		}
        	} else {
        		messages.add(messageSourceAccessor.getMessage("prelend.notGlobalReader"));
        	}	
        }

		// if local borrow number added global borrow number exceeds local max loan number
		int maxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
		// This second check adds local and global loans, but not prelends, against the reader-type
		// maximum. For example, with max 5, 3 local loans and 2 global loans, 5 <= 5 and the
		// message is added.
		if (maxLoanNum <= (localCurrentLoanCount + globalCurrentLoanCount)) {
			// 如果最大借閱為0，代表不限制
			if(maxLoanNum != 0) {
				messages.add(messageSourceAccessor.getMessage("reservation.overstepBorrowNum", new Object[0]));
			}
		}
		
		// For example, with a ceiling of 200, 180 already held and a copy priced 30, 210 exceeds
		// 200 and the message is added. Unlike the barcode-only overload, this check runs whatever
		// the reader's deposit.
		if(canLoanTotalPrice < totalBarcodePrice + holding.getSinglePrice()){
			messages.add(messageSourceAccessor.getMessage("prelend.exceedMoney", new Object[]{barcode, totalBarcodePrice + holding.getSinglePrice(), canLoanTotalPrice}));
		}
		

		// The location-group rule applies only when the prelend's locationFlag is 1 and the owning
		// library enables it. It reports the locations in the pickup location's group that already
		// have a matching copy. Any failure is logged and the rule is skipped, so it never blocks
		// by exception.
		try {
			boolean isLocalGroupNotPrelend = isLocalGroupNotPrelend(holding.getOrglib());
			log.info(holding.getOrglib()+" isLocalGroupNotPrelend:"+isLocalGroupNotPrelend);
			if(prelend.getLocationFlag()==1 && isLocalGroupNotPrelend) {
				//判断是否存在同组分馆
				List<String> localCodes = localGroupService.getWorkSite(prelend.getLocationCode());
				// localCodes is dereferenced here before its null test below, so a null group list
				// ends the rule through the catch.
				log.info("localgroup:"+localCodes.toString());
				if (localCodes != null && localCodes.size() > 0) {
					// 判断所有副本中，是否可以馆际互借和状态
					List<Holding> holdings = holdingDao.getHoldingListByBookrecno(holding.getBookrecno());
					// The set keeps each location once, so two matching copies in one location
					// produce a single name in the message.
					Set<String> curlocalSet = new HashSet<String>();
					for (Holding tempHolding : holdings) {
						String curlocal = tempHolding.getCurlocal();
						// 在排除范围内的索引号
						if (localCodes.contains(curlocal) && tempHolding.getState() == 2) {
							if(holding.getCallno().equals(tempHolding.getCallno())){
								curlocalSet.add(curlocal);
							}
						}
					}
					if (curlocalSet.size() > 0) {				
						String localNames = "";
						for (String curlocal : curlocalSet) {
							String localName = localService.getLocalName(curlocal);
							if (localNames == "") {
								localNames = localName;
							} else {
								localNames += ("," + localName);
							}
						}
						// The message key differs only when GLOBAL_LIBRARY_CODE equals this
						// specific code. Both keys receive the comma-joined location names.
						if ("U1HNX0731074".equals(glc)) {
							messages.add(messageSourceAccessor.getMessage("prelend.localGroupExist2",
									new Object[] { localNames }));
						} else {
							messages.add(messageSourceAccessor.getMessage("prelend.localGroupExist",
									new Object[] { localNames }));
						}
					}
				}
			}
		} catch (Exception e) {
			log.info("预借，馆藏地点组判断出错:" + e.getMessage());
			e.printStackTrace();
		}
		
		if(!prelendDao.isReaderCanPrelend(reader.getRdid())){
			messages.add(messageSourceAccessor.getMessage("prelend.overCountPrelend"));
		}
		
		// The final gate compares the holding's orglib with the reader's library to pick the local
		// or global library flag. If the flag allows and there is no excess debt, the result is
		// whether any message was collected.
		String libcode = holding.getOrglib();
		if(reader.getRdLib().equals(libcode)){
			if(prelendDao.isLibLocalPrelend(libcode)){
				
				if(!isReaderInDebt(reader, holding, messages)){
					if(messages.size()>0){
						return false;
					}else{
						return true;
					}
				}
			}else{
				messages.add(messageSourceAccessor.getMessage("prelend.libNotAllowPrelend"));
			}
		}else{
			if(prelendDao.isLibGlobalPrelend(libcode)){
				if(!isReaderInDebt(reader, holding, messages)){
					if(messages.size()>0){
						return false;
					}else{
						return true;
					}
				}
			}else{
				messages.add(messageSourceAccessor.getMessage("prelend.libNotAllowGlobalPrelend"));
			}
		}

		// Reached when the library flag refuses the prelend (message added) or isReaderInDebt
		// found excess debt (its message added).
		return false;
	}
	
	/**
	 * 是否可以预借，只传入一个条码号
	 */
	@Override
	public boolean isEnablePrelend(String barcode, Reader reader, List<String> messages) {
		Holding holding = holdingDao.getHoldingByBarcode(barcode);
		if(holding == null)
			return false;
		String rdid = reader.getRdid();
		try {
			String prelendcurlocalfilter = systemOptionService.getOptionValue("prelendcurlocalfilter");
			if (!"".equals(prelendcurlocalfilter)) {
				String[] curlocalFilter = prelendcurlocalfilter.split(",");
				for (String curlocal : curlocalFilter) {
					// As in the other overload, a match adds one message per filter and any
					// exception is logged without ending the check.
					if (holding.getCurlocal().equals(curlocal)) {
						messages.add(messageSourceAccessor.getMessage("prelend.curlocalNotAllowPrelend"));
						break;
					}
				}
			}
			String prelendorglocalfilter = systemOptionService.getOptionValue("prelendorglocalfilter");
			if (!"".equals(prelendorglocalfilter)) {
				String[] orglocalFilter = prelendorglocalfilter.split(",");
				for (String orglocal : orglocalFilter) {
					if (holding.getOrglocal().equals(orglocal)) {
						messages.add(messageSourceAccessor.getMessage("prelend.orglocalNotAllowPrelend"));
						break;
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		
		if(!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)){
			messages.add(messageSourceAccessor.getMessage("prelend.rdidNotAvailable"));
		}
		if(!loanDao.isReaderCanLoanTheBook(holding, reader)){
			if(!reader.isGlobal() || !loanDao.isReaderCanLoanTheBookByRdLibtype(holding, reader)) {
				messages.add(messageSourceAccessor.getMessage("prelend.notAllowToLoan"));
			}
		}
		if(!prelendDao.isReaderAllowPrelend(reader.getRdType())){
			messages.add(messageSourceAccessor.getMessage("prelend.rdtypeNotAllowToPrelend"));
		}
		if(!prelendDao.isBookAllowPrelend(holding)){
			messages.add(messageSourceAccessor.getMessage("prelend.bookTypeNotAllowToPrelend"));
		}
		if(loanDao.isReaderHaveOverdueBook(rdid)){
			if(!loanDao.isOverduePrelend(rdid)){
				messages.add(messageSourceAccessor.getMessage("prelend.overdueBorrow"));
			}
		}
		
		double canLoanTotalPrice = readerDao.getCanLoanTotalPrice(reader.getRdid(), reader.getRdType());
		double totalBarcodePrice = readerDao.getReaderTotalBarcodePrice(reader.getRdid());
		
		if(readerDao.isReaderLoanTheBook(reader.getRdid(), holding.getBarcode())){
			messages.add(messageSourceAccessor.getMessage("prelend.haveLoan"));
		}
		if(prelendDao.isReaderPrelendTheBook(reader, holding)){
			messages.add(messageSourceAccessor.getMessage("prelend.havePrelend"));
		}
		
		int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
		int globalMaxLoanNum = 0;
		if(reader.isGlobal() && reader.getGlobalType()!=null && !"".equals(reader.getGlobalType())){	
			globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
		}
		
		int localCurrentLoanCount = loanDao.getLocalCurrentLoanCount(reader);
		int globalCurrentLoanCount = loanDao.getGlobalCurrentLoanCount(reader);
		int localCurrentPrelendCount = prelendDao.getLocalCurrentPrelendCount(reader);
		int globalCurrentPrelendCount = prelendDao.getGlobalCurrentPrelendCount(reader);

		// if the book to be prelend is a local book
		if(holding.getOrglib().equals(reader.getRdLib())){
			if(localMaxLoanNum <= (localCurrentLoanCount+localCurrentPrelendCount)) {
				messages.add(messageSourceAccessor.getMessage("prelend.exceedLocalMaxLoanNum", new Object[]{localCurrentLoanCount, localCurrentPrelendCount, localMaxLoanNum}));
			}
        }
        else {         
        	if (reader.isGlobal()) {
        		if(globalMaxLoanNum <= (globalCurrentLoanCount+globalCurrentPrelendCount)) {
        			messages.add(messageSourceAccessor.getMessage("prelend.exceedGlobalMaxLoanNum", 
        					new Object[]{globalCurrentLoanCount, globalCurrentPrelendCount, globalMaxLoanNum}));
        		}
        	} else {
        		messages.add(messageSourceAccessor.getMessage("prelend.notGlobalReader"));
        	}	
        }
		
		// A reader with a deposit of 0 skips the price ceiling entirely.
		if(reader.getRdDeposit() !=0 ) {
			if(canLoanTotalPrice < totalBarcodePrice + holding.getSinglePrice()){
				messages.add(messageSourceAccessor.getMessage("prelend.exceedMoney",
						new Object[]{barcode, totalBarcodePrice + holding.getSinglePrice(), canLoanTotalPrice}));
			}
		}	
		if(!prelendDao.isReaderCanPrelend(reader.getRdid())){
			messages.add(messageSourceAccessor.getMessage("prelend.overCountPrelend"));
		}
		
		// Same final gate as the other overload: the library flag and the debt check decide, and
		// an empty message list then means true.
		String libcode = holding.getOrglib();
		if(reader.getRdLib().equals(libcode)){
			if(prelendDao.isLibLocalPrelend(libcode)){
				
				if(!isReaderInDebt(reader, holding, messages)){
					if(messages.size()>0){
						return false;
					}else{
						return true;
					}
				}
			}else{
				messages.add(messageSourceAccessor.getMessage("prelend.libNotAllowPrelend"));
			}
		}else{
			if(prelendDao.isLibGlobalPrelend(libcode)){
				if(!isReaderInDebt(reader, holding, messages)){
					if(messages.size()>0){
						return false;
					}else{
						return true;
					}
				}
			}else{
				messages.add(messageSourceAccessor.getMessage("prelend.libNotAllowGlobalPrelend"));
			}
		}

		return false;
	}
	
	@Override
	public String test(String localcode, String barcode) {
		Holding holding = holdingDao.getHoldingByBarcode(barcode);
    	List<String> localCodes = localGroupService.getWorkSite(localcode);
		if (localCodes != null && localCodes.size() > 0) {
			// 判断所有副本中，是否可以馆际互借和状态
			List<Holding> holdings = holdingDao.getHoldingListByBookrecno(holding.getBookrecno());
			Set<String> curlocalSet = new HashSet<String>();
			for (Holding tempHolding : holdings) {
				String curlocal = tempHolding.getCurlocal();
				if (localCodes.contains(curlocal) && tempHolding.getState() == 2) {
					curlocalSet.add(curlocal);
				}
			}
			if (curlocalSet.size() > 0) {				
				String localNames = "";
				for (String curlocal : curlocalSet) {
					String localName = localService.getLocalName(curlocal);
					if (localNames == "") {
						localNames = localName;
					} else {
						localNames += ("," + localName);
					}
				}
				String result = messageSourceAccessor.getMessage("prelend.localGroupExist",new Object[] { localNames });
				return result;
			}
		}
    	return null;
    }

	/**
	 * Writes the prelend only after isEnablePrelend passes, so the messages list must also start
	 * empty here. The holding is fetched again because the check does not return it. On failure
	 * the DAO is never called, and messages explains why.
	 */
	@Override
	public boolean addPrelend(Prelend prelend, Reader reader, List<String> messages) {
		if (isEnablePrelend(prelend, reader, messages)) { //是否符合预借
			Holding holding = holdingDao.getHoldingByBarcode(prelend.getBarcode());
			//执行预借逻辑
			return prelendDao.addPrelend(prelend, reader, holding);
		}
		return false;
	}

	
	/**
	 * Reader-level checks only, without a holding. Each failure adds its own map with a numeric
	 * status_code from 4001 to 4004 and a localized status. On success, the initially created map,
	 * still empty, gets status_code 0 and is added. Because the result depends on messages.size(),
	 * a non-empty input list yields false and no success entry.
	 */
	@Override
	public boolean canPrelend(Reader reader, List<Map<String, Object>> messages) {
		String rdid = reader.getRdid();
		Map<String, Object> msmap = new HashMap<String, Object>();
		if(!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)){
			msmap = new HashMap<String, Object>();
			msmap.put("status_code", 4001);
			msmap.put("status", messageSourceAccessor.getMessage("prelend.rdidNotAvailable"));
			messages.add(msmap);
		}
		if(!prelendDao.isReaderAllowPrelend(reader.getRdType())){
			msmap = new HashMap<String, Object>();
			msmap.put("status_code", 4002);
			msmap.put("status", messageSourceAccessor.getMessage("prelend.rdtypeNotAllowToPrelend"));
			messages.add(msmap);
		}
		if(loanDao.isReaderHaveOverdueBook(rdid)){
			if(!loanDao.isOverduePrelend(rdid)){
				msmap = new HashMap<String, Object>();
				msmap.put("status_code", 4003);
				msmap.put("status", messageSourceAccessor.getMessage("prelend.overdueBorrow"));
				messages.add(msmap);
			}
		}
		if(!prelendDao.isReaderCanPrelend(reader.getRdid())){
			msmap = new HashMap<String, Object>();
			msmap.put("status_code", 4004);
			msmap.put("status", messageSourceAccessor.getMessage("prelend.overCountPrelend"));
			messages.add(msmap);
		}
		if (messages.size()==0) {
			msmap.put("status_code", 0);
			messages.add(msmap);
			return true;
		}
		return false;
	}
	
	/**
	 * 通过读者的欠款，判断该读者是否能够预借该书
	 * @param reader
	 * @param holding
	 * @param messages
	 * @return
	 */
	private boolean isReaderInDebt(Reader reader, Holding holding, List<String> messages){
		
		String rdid = reader.getRdid();
		double money = 0;
		Double moneyTemp = loanMapper.getReaderDebt(rdid);
		if(moneyTemp != null)
			money = (double)moneyTemp;
		double maxDuty = 0;
		double libMaxDuty = 0;
		Double duty = loanMapper.getMaxDuty(rdid);
		if(duty != null)
			maxDuty = (double)duty;
		duty = loanMapper.getLibMaxduty(rdid);
		if(duty != null)
			libMaxDuty = (double)duty;
		
		if(reader.getRdLib().equals(holding.getCurlib())){
			if(maxDuty >= 0 && money > maxDuty){
				messages.add(messageSourceAccessor.getMessage("prelend.libDutyExceed", new Object[]{money, maxDuty}));
				return true;
			}
		}else{
			if(libMaxDuty >= 0 && money > libMaxDuty){
				messages.add(messageSourceAccessor.getMessage("prelend.globalLibDutyExceed", new Object[]{money, libMaxDuty}));
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean cancelPrelend(Reader reader, Prelend prelend) {
		
		// An unknown barcode returns false without calling the DAO. The reader's host IP is passed
		// through to the DAO.
		Holding holding = holdingDao.getHoldingByBarcode(prelend.getBarcode());
		if(holding == null)
			return false;

		return prelendDao.cancelPrelend(reader, holding, reader.getRdHostIp());
	}

	/**
	 *  获取可预借的书列表
	 */
	@Override
	public List<Holding> getCanPrelendList(Long bookrecno, String libcode, boolean doPage, Paginator paginator) {
		
		// Option设置里面设置了按分类号排除的馆藏 (read before the page starts: on a cache miss its
		// option-list query would take the page meant for the holding query)
		String callFilter = systemOptionService.getOptionValue("blockCollectionsByCategoryNumber");
		// 没开启分页，则设置为null
		Page page = null;
		
		// doPage设置为true，那么就需要开启分页
		if(doPage) {
			// startPage affects only the next query, so the holding query must follow with no
			// other query in between.
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		
		// 获取可预借的书列表
		List<Holding> holdings = new ArrayList<Holding>();
		// A non-empty category option is split on commas and passed as a list. A blank libcode
		// becomes null through trimToNull, and both queries ask only for state 2.
		if(!"".equals(callFilter)){
			List<String> calls = Arrays.asList(callFilter.split(","));
			holdings = holdingMapper.getHoldingListByStateAndCallNo(bookrecno, StringUtils.trimToNull(libcode), 2, calls);
		}
		else{
			// 没有按分类号过滤的话，直接从holding表中获取符合条件的数据
			holdings = holdingMapper.getHoldingListByState(bookrecno, StringUtils.trimToNull(libcode), 2);
		}
		
		//分页设置结束
		if(page != null) {
			// The total is taken from the page query, so it reflects the rows before the location
			// filters below remove entries.
			paginator.init((int)page.getTotal());
		}
		
		// 通过Option设置筛选出不能预借的馆藏和排除可预借的馆藏地点的书刊
		try {
			// Removes holdings whose current or original location appears in the comma-separated
			// filter options. Any exception is logged and the list is returned as filtered so far.
			String prelendcurlocalfilter = systemOptionService.getOptionValue("prelendcurlocalfilter");
			if (!"".equals(prelendcurlocalfilter)  && holdings!=null && holdings.size()>0) {
				String[] curlocalFilter = prelendcurlocalfilter.split(",");
				List<String> filterList = Arrays.asList(curlocalFilter);
				List<Holding> removeList = new ArrayList<>();
				for(Holding holding:holdings){
					if(filterList.contains(holding.getCurlocal())){
						removeList.add(holding);
					}
				}
				holdings.removeAll(removeList);
			}
			String prelendorglocalfilter = systemOptionService.getOptionValue("prelendorglocalfilter");
			if (!"".equals(prelendorglocalfilter)  && holdings!=null && holdings.size()>0) {
				String[] orglocalFilter = prelendorglocalfilter.split(",");
				List<String> filterList = Arrays.asList(orglocalFilter);
				List<Holding> removeList = new ArrayList<>();
				for(Holding holding:holdings){
					if(filterList.contains(holding.getOrglocal())){
						removeList.add(holding);
					}
				}
				holdings.removeAll(removeList);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		
		
		return holdings;
	}

	@Override
	public List<Prelend> getCurrentPrelendList(String rdid, boolean doPage, Paginator paginator, String searchType, String searchValue) {
		// A blank search type or blank value means no search, and the overload is then called with
		// searching false and a null filter.
		if(searchType==null || "".equals(searchType) || searchValue==null || "".equals(searchValue)) {
			return getCurrentPrelendList(rdid, doPage, paginator, false, null, null);
		}else {
			return getCurrentPrelendList(rdid, doPage, paginator, true, formFilter(searchType, searchValue), searchValue);
		}
		
	}
	
	/**
	 * 获取当前预借列表
	 * @param rdid
	 * @param doPage
	 * @param paginator
	 * @param searching
	 * @param searchFilter
	 * @param searchValue 查询值（searchFilter 中的 #{searchValue}）
	 * @return
	 */
	private List<Prelend> getCurrentPrelendList(String rdid, boolean doPage, 
			Paginator paginator, boolean searching, String searchFilter, String searchValue){
		// state is a literal SQL IN-list handed to the mapper. When GLOBAL_LIBRARY_CODE equals
		// this specific code, states 5 and 6 are added and a separate mapper query is used.
		String state = "(1, 2)";
		if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("U1TJ022008")) {
			state = "(1, 2, 5, 6)";
		}
		// An empty filter string means the mapper query adds no extra condition.
		if(!searching || searchFilter==null) {
			searchFilter = "";
		}

			// doPage设置为true，那么就需要开启分页
			Page page = null;
			if(doPage) {
				// The page is bound here and consumed by the mapper query chosen below.
				page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
			}
			List<Prelend> prelendList;
			// 特定馆使用单独的查询
			if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("U1TJ022008")) {
				prelendList = prelendMapper.listCurrentPrelend2(rdid, state, searchFilter, searchValue);
			}else {
				prelendList = prelendMapper.listCurrentPrelend(rdid, state, searchFilter, searchValue);
			}
			
			//分页设置结束
			if(page != null) {
				paginator.init((int)page.getTotal());
			}
			return prelendList;
		
		
	}

	@Override
	public List<Prelend> getHistoryPrelendList(String rdid, boolean doPage, Paginator paginator, String searchType, String searchValue) {
		// History covers state 1, plus state 6 for the same specific library code used by
		// getCurrentPrelendList.
		String state = "(1)";
		// 特定馆的历史预借查询同时包含状态6的记录
		if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("U1TJ022008")) {
			state = "(1, 6)";
		}
		// searching is always true here. A blank type together with a blank value yields an empty
		// filter from formFilter, so no condition is added.
		return getHistoryPrelendList(rdid, doPage, paginator, true, formFilter(searchType, searchValue), searchValue, state);
	}
	
	@Override
	public List<Prelend> getHistoryPrelendList(String rdid, boolean doPage, 
			Paginator paginator, boolean searching, String searchFilter, String searchValue, String state){
		
		// Same rule as in the current list: without searching or a filter, the condition string is
		// empty.
		if(!searching || searchFilter==null) {
			searchFilter = "";
		}

			// doPage设置为true，那么就需要开启分页
			Page page = null;
			if(doPage) {
				page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
			}
		
		
		// The page started above must be consumed by this call, which is why nothing else is
		// queried in between.
		List<Prelend> prelendList = prelendMapper.listHistoryPrelend(rdid, state, searchFilter, searchValue);
		
		//分页设置结束
		if(page != null) {
			paginator.init((int)page.getTotal());
		}
		
		return prelendList;
		
	}
	
	/**
	 * Returns an SQL fragment that refers to the bound #{searchValue} parameter rather than
	 * embedding the value. "barcode" and "title" match substrings of p.barcode and p.bookname. Any
	 * other type gives an empty fragment, and so does a blank type together with a blank value.
	 */
	private String formFilter(String searchType, String value) {
		String filter = "";
		
		if(StringUtils.isBlank(searchType) && StringUtils.isBlank(value)) {
			return filter;
		}
		
		// the value itself is bound: the filter holds #{searchValue}
		if("barcode".equals(searchType)) {
			filter = " and p.barcode like '%' || #{searchValue} || '%'";  
		} else if("title".equals(searchType)){
			filter = " and p.bookname like '%' || #{searchValue} || '%'";
		}
		
		return filter;
	}

	@Override
	public List<Libcode> getPrelendLibList(List<String> localcodeList) {
		return prelendDao.getPrelendLibList(localcodeList);
	}

	@Override
	public List<Local> getPrelendLocalList(List<String> localcodeList) {
		return prelendDao.getPrelendLocalList(localcodeList);
	}

	/**
	 * The option is a semicolon-separated list of locations. Any query failure is printed and an
	 * empty list is returned.
	 */
	@Override
	public List<String> getSpecBookLocation() {
		String prelendLocal = "";
		try {
			prelendLocal = prelendMapper.getSpecBookLocation();
		} catch (IncorrectResultSizeDataAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> specGetBookLocation = new ArrayList<String>();
		if (prelendLocal!=null && !"".equals(prelendLocal)) {
			String[] locals = prelendLocal.split(";");
			for (String local : locals) {
				specGetBookLocation.add(local);
			}
		}
		return specGetBookLocation;
	}

	/**
	 * 根据条码所在馆是否可以送书
	 */
	@Override
	public boolean isCanSendBook(String rdlib, String libcode) {
		// Same own-library versus other-library split as the prelend gate: own library uses the
		// library send-book flag, any other library the global one.
		if (rdlib.equals(libcode)) {
			return prelendDao.isCanLibSendBook(libcode);
		} else {
			return prelendDao.isCanGlobalSendBook(libcode);
		}
	}

	@Override
	public List<ExpressCost> getExpressCostList(String libcode) {
		return prelendDao.getExpressCostList(libcode);
	}

	@Override
	public boolean isPrelendGetBook(String libcode) {
		return prelendDao.isPrelendGetBook(libcode);
	}

	@Override
	public boolean isLocalGroupNotPrelend(String libcode) {
		return prelendDao.isLocalGroupNotPrelend(libcode);
	}

	@Override
	public List<String> getGroupIDList(String localcode) {
		return prelendDao.getGroupIDList(localcode);
	}
	
	@Override
	public int getCurrentPrelendCount(String rdid){
		return prelendDao.getCurrentPrelendCount(rdid);
	}
	
	@Override
	public int getHistoryPrelendCount(String rdid){
		return prelendDao.getHistoryPrelendCount(rdid);
	}

	/**
	 * Converts the same-state holdings of a bibliographic record into interface beans, replacing
	 * codes with display names from cached maps. Library and location codes missing from their
	 * maps become null. Each cirtype and state must exist in its map, since getName and
	 * getStateName are called on the map result.
	 */
	@Override
	public List<HoldingInterfaceBean> getCanPrelendListInterface(Long bookrecno, String libcode) {
		
		//馆藏转换返回数据
		List<HoldingInterfaceBean> holdingInterfaceBeanList=new ArrayList<HoldingInterfaceBean>();
		Map<String, String> libcodeMap = libcodeDao.getLibcodeMapWithCache();
		Map<String, String> localMap = localDao.getLocalMapWithCache();
		Map<Integer, HoldState> holdStateMap=commonDataDAO.getHoldStateMap();
		Map<String, PBCtype> pBCtypeMap=pBCtypeDAO.getPBCtypeMap();
		
		//通过书目记录号和分馆代码查询书目馆藏信息
		List<Holding> holdingList=holdingDao.getHoldingListByState(bookrecno, libcode, 2, false, new Paginator());
		HoldingInterfaceBean holdingInterfaceBean=null;
		

		for (Holding holding:holdingList) {
			holdingInterfaceBean=new HoldingInterfaceBean();
			holdingInterfaceBean.setBarcode(holding.getBarcode());
			holdingInterfaceBean.setBookrecno(holding.getBookrecno());
			holdingInterfaceBean.setCallno(holding.getCallno());
			holdingInterfaceBean.setCirtype(pBCtypeMap.get(holding.getCirtype()).getName());
			holdingInterfaceBean.setCurlib(libcodeMap.get(holding.getCurlib()));
			holdingInterfaceBean.setCurlocal(localMap.get(holding.getCurlocal()));
			holdingInterfaceBean.setIndate(holding.getIndate());
			holdingInterfaceBean.setOrglib(libcodeMap.get(holding.getOrglib()));
			holdingInterfaceBean.setOrglocal(localMap.get(holding.getOrglocal()));
			holdingInterfaceBean.setRecno(holding.getRecno());
			holdingInterfaceBean.setRegdate(holding.getRegdate());
			holdingInterfaceBean.setSinglePrice(holding.getSinglePrice());
			holdingInterfaceBean.setState(holdStateMap.get(holding.getState()).getStateName());
			holdingInterfaceBean.setTotalLibNum(holding.getTotalLibNum());
			holdingInterfaceBean.setTotalLoanNum(holding.getTotalLoanNum());
			holdingInterfaceBean.setTotalPrice(holding.getTotalPrice());
			holdingInterfaceBean.setTotalRenewNum(holding.getTotalRenewNum());
			holdingInterfaceBean.setTotalResNum(holding.getTotalResNum());
			holdingInterfaceBean.setVolInfo(holding.getVolInfo());
			holdingInterfaceBean.setVolnum(holding.getVolnum());
			holdingInterfaceBean.setBiblios(holding.getBiblios());
			
			holdingInterfaceBeanList.add(holdingInterfaceBean);
		}
	
		return holdingInterfaceBeanList;
	}
	
	
	//预借转换返回数据
	@Override
	public List<Prelend> getCurrentPrelendListInterface(String rdid, boolean doPage, Paginator paginator){
		
		
		// The Prelend objects returned by the DAO are changed in place: library and location codes
		// become display names. The register date string becomes the first ten characters of the
		// date's toString.
		Map<String, String> libcodeMap = libcodeDao.getLibcodeMapWithCache();
		Map<String, String> localMap = localDao.getLocalMapWithCache();
		
		List<Prelend> prelendList = prelendDao.getCurrentPrelendList(rdid, doPage, paginator,false,null);
		Prelend prelend=null;
		for (int i=0;i<prelendList.size();i++) {
			prelend=prelendList.get(i);
			prelend.setLibcode((libcodeMap.get(prelend.getLibcode())));
			prelend.setLocationCode((localMap.get(prelend.getLocationCode())));
			prelend.setRegLocal((localMap.get(prelend.getRegLocal())));
			prelend.setRegisterDateInStr(prelend.getRegisterDate().toString().substring(0, 10));
		}
		
		return prelendList;
	}

	@Override
	public List<Prelend> getAllOverDuePrelendsInDays(Integer days) {
		return prelendDao.getAllOverDuePrelendsInDays(days);
	}
	
	@Override
	public List<Map<String, Object>> getCurrentPredetermination(Map<String, Object> params, boolean doPage, Paginator paginator){
		
		return prelendDao.getCurrentPredetermination(params, doPage, paginator);
	}

	@Override
	public String getPrelendTakeDate(String rdType) {
		return prelendMapper.getPrelendTakeDate(rdType);
	}

	@Override
	public List<Prelend> getPrelendListByMin(int intervalMinutes, Collection states) {
		return prelendMapper.getPrelendListByMin(intervalMinutes,states);
	}

	/**
	 * Each dictionary item's string key is parsed to an int. A non-numeric key throws
	 * NumberFormatException, and two items with the same key make Collectors.toMap throw
	 * IllegalStateException.
	 */
	@Override
	public Map<Integer, String> getDicStateMap(Integer pid) {
		List<SystemDicItem> dicItemList = systemOptionMapper.getSysDicItemsByPid(pid);
		Map<Integer, String> dicStateMap = dicItemList.stream()
				.map(t -> {
					t.setLKey(Integer.parseInt(t.getKey()));
					return t;
				})
				.collect(Collectors.toMap(SystemDicItem::getLKey, SystemDicItem::getValue));
		return dicStateMap;
	}

	@Override
	public List<Map<String, Object>> getHoldingBookInfoByBookrecnos(List<String> bookrecnos) {
		// The two trailing nulls are passed as the mapper's remaining arguments. The size is
		// logged before the raw row maps are returned.
		List<Map<String,Object>> holdings = holdingMapper.getHoldingListByBookrecnos(bookrecnos, null, null);
		log.info("getHoldingBookInfoByBookrecnos size : "+holdings.size());
		return holdings;
	}

}
