/*
 * Implements the reader-facing reservation service: deciding whether a reader may reserve a copy,
 * creating and cancelling reservations, listing current and past reservations with optional
 * paging, and filtering the copies offered for reservation. addReservation runs a long series of
 * checks against DAOs, mappers and system options, adding each failure as a message to the
 * caller's list, and writes the reservation only when that list ends up empty.
 * isNotOverstepBorrowNum adds its failures to the same list. Paged queries start a PageHelper page
 * just before their mapper call and then copy the total into the caller's Paginator. One specific
 * GLOBAL_LIBRARY_CODE option value switches several paths, including the holding query, the
 * borrow-limit check and the remaining-time calculation.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.ReservationDAO;
import com.bravetor.opac.domain.ForbidReserveCurLocal;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.vo.ReservationVO;
import com.bravetor.opac.mapper.ForbidReserveCurLocalMapper;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.mapper.ReservationMapper;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ReservationServiceImpl implements ReservationService {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    public ReservationDAO reservationDao;
    @Autowired
    public ReaderDAO readerDao;
    @Autowired
    public LoanDAO loanDao;

    @Autowired
    public HoldingDAO holdingDao;

    @Autowired
    private ForbidReserveCurLocalMapper forbiddenLocalmapper;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @Autowired
    private SystemOptionService systemOptionService;
    
    /**
     * Source of the cached system-option map that addReservation reads as the
     * GLOBAL_SYSTEMOPTIONS_MAP attribute.
     */
    @Autowired
    private ServletContext servletContext;
    
    @Autowired
    private ReservationMapper reservationMapper;
    
    @Autowired
    private HoldingMapper holdingMapper;
    
    @Autowired
    private ReaderService readerService;

	/**
	 * Runs mapped statements by their statement id, for queries that have no typed mapper method
	 * in this class.
	 */
	@Autowired
	private SqlSession sqlSession;
    
    /**
     * 预约自动取消时间配置（小时）
     */
    private String getReservationAutoCanceledTime() {
        // Returns the raw option string, which may be blank; getReservationAutoCanceledHours turns
        // it into a number.
        String AutoCanceledTime = systemOptionService.getOptionValue("reservationAutoCanceledTime");
        return AutoCanceledTime;
    }

    /**
     * 预约自动取消时间（小时）：a blank option keeps the default of 24 hours; a non-blank non-numeric
     * value makes parseInt throw.
     */
    private int getReservationAutoCanceledHours() {
        String time = getReservationAutoCanceledTime();
        return StringUtils.isNotBlank(time) ? Integer.parseInt(time) : 24;
    }
    
    /**
     * Applies loan-count limits as reservation preconditions. The reader's library is compared
     * with the copy's owning library to choose a local or an inter-library limit, and a shared
     * overall limit is checked after either branch. A missing reader id or barcode adds a message
     * and returns early.
     */
    @Override
    public void isNotOverstepBorrowNum(Reader reader,Holding holding,List<String> messages) { 
    	if(reader==null ||StringUtils.isBlank(reader.getRdid())){
    		messages.add("读者未登录");
    		return ;
    	}
    	if(holding == null ||StringUtils.isBlank( holding.getBarcode())){
    		messages.add("没有查询到相应书籍信息");
    		return ;
    	}
    	
    	//本馆的读者
    	if(StringUtils.equals(reader.getRdLib(), holding.getOrglib())){
    		// A failed lookup of the local limit stops the check with its own message, but failed
    		// count lookups below keep their count at 0, so the comparison can still pass.
    		int localMaxLoanNum = 0;
    		int localCurrentLoanCountInLib = 0;
    		try{
    			localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
    		}catch(Exception e){
        		logger.error("", e);
        		messages.add("读者类型没有配置借书数量，无法进行预约操作");
        		return ;
        	}
    		
    		try{
    			localCurrentLoanCountInLib = loanDao.getLocalCurrentLoanCount(reader);
    		}catch(Exception e){
        		logger.error("", e);
        	}
    		
    		int localCurrentLoanCount = 0;
			try {
				// The same-library count is loans in this library plus books being ordered; with a
				// limit of 10, 7 loans and 3 ordered give 10, and 10 <= 10 rejects.
				localCurrentLoanCount = localCurrentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(), reader.getRdLib(), 1, false);
			} catch (Exception e) {
				logger.error("", e);
			}
    		if(localMaxLoanNum <= localCurrentLoanCount){
    			messages.add("您当前在本馆借阅了"+localCurrentLoanCount+"本图书,已经达到可外借总数"+localMaxLoanNum+"本,不允许再进行借阅了");
    			return ;
    		}
    	}else{
    		//如果别馆读者是本馆的全局读者可以进行下面的判断
    		if(!reader.isGlobal()){
    			messages.add("读者不是馆际读者，无法进行预约操作");
            	return;
    		}
    		
    		if(reader.getGlobalType()==null||"".equals(reader.getGlobalType())){
    			messages.add("读者馆际类型未开通，无法进行预约操作");
            	return;
    		}
    		
    		PRcType pRcType = readerService.getPRcType(reader.getRdType());
    		if(pRcType == null){
    			messages.add("查询读者馆际类型失败，无法进行预约操作");
            	return;
    		}
    		int totallyMaxLoanNum = 0;
    		int localCurrentLoanCountInLib = 0;
    		try{
    			totallyMaxLoanNum = pRcType.getBorrowNum();
    		}catch(Exception e){
        		logger.error("", e);
        		messages.add("读者类型没有配置馆际借书总数，无法进行预约操作");
        		return ;
        	}
    		
    		try{
    			localCurrentLoanCountInLib = loanDao.getLocalCurrentLoanCount(reader);
    		}catch(Exception e){
        		logger.error("", e);
        	}
    		
    		//reader通借通还统计的可外借总数应不包括本馆所借阅的
    		//总的外借-本馆的+收藏的
    		int globalCurrentLoanCount = 0;
			try {
				// Inter-library load is all current loans minus those held in the reader's own
				// library plus ordered books: 12 loans, 5 local and 2 ordered give 9, which a
				// borrow number of 10 still allows.
				globalCurrentLoanCount = loanDao.getCurrentLoanCount(reader.getRdid())
					- localCurrentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(), reader.getRdLib(), 1, true);
			} catch (Exception e) {
				logger.error("", e);
			}
    		if(totallyMaxLoanNum <= globalCurrentLoanCount){
    			messages.add("读者在馆际借阅了"+globalCurrentLoanCount+"本图书,已经达到可通借通还总数"+totallyMaxLoanNum+"本,不允许再进行借阅了");
    			return ;
    		}
    	}
    	
    	// These lookups sit outside any try block, so an exception here reaches the caller instead
    	// of leaving a count at 0.
    	int localCurrentLoanCount = loanDao.getLocalCurrentLoanCount(reader) ;
		int globalCurrentLoanCount = loanDao.getGlobalCurrentLoanCount(reader);
		int maxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
    	//最大借数为0时表示无限制
    	if(maxLoanNum <= (localCurrentLoanCount+globalCurrentLoanCount) && maxLoanNum != 0){
    		messages.add(messageSourceAccessor.getMessage("reservation.overstepBorrowNum", new Object[]{}));
    		return;
    	}
    }
    
    @Override
    public boolean addReservation(Reservation reser, Reader reader, List<String> messages) {
        String barcode = reser.getBarcode();
        String rdid = reader.getRdid();

        Holding holding = holdingDao.getHoldingByBarcode(barcode);
        if (holding == null) {
            messages.add("没有查询到相应书籍信息");
            return false;
        }

        // Under the matching global library code this on-loan check is skipped; otherwise a
        // message is added when no reader id is found for the barcode.
        if (!"EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")) && (loanDao.getRdidByBarcode(barcode) == null)) {
            messages.add(messageSourceAccessor.getMessage("reservation.noHolding.onloan"));
        }
        
        /*reserorglocalfilter*/
        String reserorglocalfilter = systemOptionService.getOptionValue("reserorglocalfilter");
        //是否是过滤馆藏地
        if(StringUtils.isNotBlank(reserorglocalfilter)) {
        	// The option is a comma-separated list of owning-location codes; the split does not
        	// trim, so codes with surrounding spaces do not match.
        	if (Arrays.asList(reserorglocalfilter.split(",")).contains(holding.getOrglocal())) {
        		messages.add(messageSourceAccessor.getMessage("reservation.noHolding.reserorglocalfilter"));
        	}
        }
        ////判断读者预约应归还书的数量是否超标
        int cancelResMax = 0;
        
        try {
        	// A failed lookup leaves the limit at 0, so a reader with even one unreturned reserved
        	// book (1 > 0) then fails this check.
        	cancelResMax = reservationDao.getCancelResNum(reader.getRdType());
		} catch (Exception e) {
			logger.info(e.getMessage());
		}
        
        int cancelResNum = 0;
        
        try {
        	cancelResNum = readerDao.notGetResBookNum(reader.getRdid());
		} catch (Exception e) {
			logger.info(e.getMessage());
		}
        
        if (cancelResNum > cancelResMax) {
        	/*
             * 当前该读者预约应归还本书VN1，规定可预约应归还本书VN2
             */
            messages.add(messageSourceAccessor.getMessage("reservation.reachCancelResNum",
                    new Object[]{Integer.valueOf(cancelResNum), Integer.valueOf(cancelResMax)}));
        }

       
        if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
            messages.add(messageSourceAccessor.getMessage("reservation.rdidNotAvailable"));
        }
        
        /*reserorglocalfilter*/
        //馆藏地过滤，被过滤馆藏地的图书不能预约
        String reserOrglocalfilter = systemOptionService.getOptionValue("reserorglocalfilter");
        if(StringUtils.isNotBlank(reserOrglocalfilter)){
        	List<String> filterlocal = Arrays.asList(reserOrglocalfilter.split(","));
        	if (filterlocal.contains(holding.getOrglocal())) {
                messages.add(messageSourceAccessor.getMessage("reservation.limitorglocal"));//该书籍馆藏地被限制预约
        	}
        }

        
        // A reader passes if the plain loan rule allows the copy, or, for global readers, if the
        // library-type rule allows it.
        if (!loanDao.isReaderCanLoanTheBook(holding,reader) && !(reader.isGlobal() && loanDao.isReaderCanLoanTheBookByRdLibtype(holding,reader))) {
            messages.add(messageSourceAccessor.getMessage("reservation.notAllowToLoan"));
        }

        // 逻辑判断： 读者理论借阅册数低于最大借阅册数
        if(!"EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
            isNotOverstepBorrowNum(reader, holding, messages);
        }
        
        
        //读者类型是否可以预约
        if (!reservationDao.isReaderCanReserve(reader.getRdType())) {
            messages.add(messageSourceAccessor.getMessage("reservation.rdtypeNotAllowToReserve"));
        }
        //书籍类型是否在可以进行预约的范围之内
        if (!reservationDao.isBookCanReserve(holding)) {
            messages.add(messageSourceAccessor.getMessage("reservation.bookTypeNotAllowToReserve"));
        }

        //读者是否拥有此书，拥有此书就不能预约此书了
        if (readerDao.isReaderLoanTheBook(rdid, barcode)) {
            messages.add(messageSourceAccessor.getMessage("reservation.haveLoan"));
        }
        
        // This map comes from the servlet context rather than systemOptionService, so it reflects
        // whatever was stored there at startup or later.
        Map<String, String> systemOptionMap = (Map<String, String>)servletContext.getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
        /*
		 * 根据是否开启了检查同书是否已经预约的判断来限制进行预约数量的验证。
		 */
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("rdid", rdid);
        paramMap.put("volinfo", StringUtils.trimToNull(holding.getVolInfo()));
        paramMap.put("packageno", StringUtils.trimToNull(holding.getPackageno()));
        
        // Only the value "0" matches existing reservations by bibliographic record number; any
        // other value, including a missing key, matches by barcode. Volume info and package number
        // are part of both lookups.
        if ("0".equals(systemOptionMap.get("isEnableBookrecnoJudgeReservation"))) {
        	// 判断当前这本书是否已经被这个读者预约了
			paramMap.put("bookrecno", holding.getBookrecno());
			
			if (reservationMapper.bookReservedCount(paramMap) > 0) {
	            messages.add(messageSourceAccessor.getMessage("reservation.haveReserve"));
	        }
        } else {
        	// 判断当前这本书是否已经被这个读者预约了
			paramMap.put("barcode", holding.getBarcode());
			
			if (reservationMapper.bookReservedCount(paramMap) > 0) {
	            messages.add(messageSourceAccessor.getMessage("reservation.haveReserve"));
	        }
        }
        
        
        
        
        //检查当前地方馆所有读者共计预约情况
        //本地读者
        paramMap.put("volinfo", null);
        paramMap.put("packageno", null);
        paramMap.put("bookrecno", null);
        paramMap.put("barcode", null);
        paramMap.put("libcode", reader.getRdLib());	        
        int localCurrentReservationCount = 0;
        
        try {
        	// On failure the count stays 0, while a failed limit lookup below leaves the limit at
        	// 0, and 0 >= 0 then always adds the reach-limit message.
        	localCurrentReservationCount = reservationMapper.bookReservedCount(paramMap);
		} catch (Exception e) {
			logger.info(e.getMessage());
		}
        
        int localMaxReservationNum = 0;
        
        try {
        	localMaxReservationNum = reservationDao.getLocalMaxReservationNum(reader.getRdType());
		} catch (Exception e) {
			logger.info(e.getMessage());
		}
        
        //馆际读者
        int globalMaxReservationNum = 0;
        if (reader.isGlobal() && reader.getGlobalType() != null && !"".equals(reader.getGlobalType())){
        	// Readers who are not global, or have no global type, keep a global limit of 0, but
        	// only global readers reach the check that uses it.
        	globalMaxReservationNum = reservationDao.getGlobalMaxReservationNum(reader.getGlobalType());
        }
        
        if (holding.getOrglib().equals(reader.getRdLib())) {
        	if (localCurrentReservationCount >= localMaxReservationNum) {
                //当前预约本数：AA，可预约总数：AB
                messages.add(messageSourceAccessor.getMessage("reservation.reachLocalMaxNum",
                        new Object[]{Integer.valueOf(localCurrentReservationCount), Integer.valueOf(localMaxReservationNum)}));
            }
		} else {
			if (reader.isGlobal()) {
				//检查当前馆际读者共计预约情况
				paramMap.put("libcode", holding.getOrglib());
				
				int globalCurrentReservationCount = 0;
				
				try {
					globalCurrentReservationCount = reservationMapper.bookReservedCount(paramMap);
				} catch (Exception e) {
					logger.info(e.getMessage());
				}
				
				if (globalCurrentReservationCount >= globalMaxReservationNum) {
					//当前预约本数：AA，可预约总数：AB
					messages.add(messageSourceAccessor.getMessage("reservation.reachGLobalMaxNum",
                        new Object[]{Integer.valueOf(globalCurrentReservationCount), Integer.valueOf(globalMaxReservationNum)}));
				}
			} else {
				messages.add(messageSourceAccessor.getMessage("reservation.notGlobalReader"));
			}
		}
        
        //未指定取书方式时默认为1
        if(reser.getPickuptype() == null){
        	// The default is applied before validation, so the pickup check below sees 1 and skips
        	// the self-pickup rule when none was given.
        	reser.setPickuptype(1);
        }
        
        //判断取书方式和取书地点是否合法
        List<Map<String, String>> pickupLocalList = reservationMapper.getPickLocalsByLibcode(holding.getCurlib()); //获得当前馆藏的取书地点（自取）
        // Self-pickup (type 0) requires a pickup location matching one of the copy's
        // current-library self-pickup points; if that library lists none, any location, even
        // blank, passes.
        if (reser.getPickuptype() != null
        		&& reser.getPickuptype() == 0   //自取
        		&& !pickupLocalList.isEmpty()    //有自取点
        		&& (StringUtils.isBlank(reser.getPickupLocal())
        				|| pickupLocalList.stream()
        				.noneMatch(m -> m.get("localcode").equals(reser.getPickupLocal())))) {
        	messages.add(messageSourceAccessor.getMessage("reservation_list.content_tip3"));
        }
        
        //开启resByCallnoloanAll时，检查是否可以按索书号预约
        String resByCallnoloanAll = reservationDao.getColumnValueFromPlibpara("resByCallnoloanAll", holding.getOrglib());
        // Only when the owning library's parameter is "1" must the record be reservable by call
        // number, ignoring locations listed in resAppointExcludeLocal.
        if ("1".equals(resByCallnoloanAll)) {
        	String resAppointExcludeLocal = 
        			reservationDao.getColumnValueFromPlibpara("resAppointExcludeLocal", holding.getOrglib());
        	boolean result = reservationDao.canResByCallnoloanAll(holding.getBookrecno(),
        			holding.getCallno(),
        			resAppointExcludeLocal);
        	if (!result) {
        		messages.add(messageSourceAccessor.getMessage("reservation.cantFindReservationList"));
        	}
        }
        
        /*
			禁止被预约的当前馆藏地
		*/
		try {
			// A row for the copy's current location forbids reservation; a failed lookup is logged
			// and treated as no restriction.
			ForbidReserveCurLocal forbidReserveCurLocal = forbiddenLocalmapper.getByLocalCode(holding.getCurlocal());
			//该书籍的当前馆藏地对应的过滤馆藏地有数据，则不允许预约
			if (forbidReserveCurLocal != null) {
				messages.add(messageSourceAccessor.getMessage("reservation.forbidReserveCurLocal"));
			}
		} catch (Exception e) {
			logger.info("No forbidden location found. Cause by:" + e.getMessage());
		}
		
        //判断是否馆际预约
        if	(!reader.getRdLib().equals(holding.getOrglib())) {
        	//判断读者是否允许馆际预约
        	if (!reservationDao.isReaderCanGlobalReserve(reader.getGlobalType())) {
        		messages.add(messageSourceAccessor.getMessage("reservation.readerNotAllowGlobalReserve"));
        	}
        	
        	//判断所在馆是否允许馆际预约,所得馆允许才能馆际预约
			if (!reservationDao.isLibCanGlobalReserve(holding.getOrglib())) {
				messages.add(messageSourceAccessor.getMessage("reservation.libNotAllowGlobalReserve"));
        	}
        }

       
        if (messages.size() > 0) {
            return false;
        }

        try {
            // The DAO decides the outcome; any exception it throws is logged and reported as false
            // instead of propagating.
            return reservationDao.addReservation(reser, reader, holding);
        } catch (Exception e) {
            logger.error("Rollback for reserving book, barcode=" + barcode, e);
            return false;
        }
    }

    @Override
    public boolean canReservation(Reader reader, List<Map<String, Object>> messages) {
        String rdid = reader.getRdid();
        // Unlike addReservation, these lookups have no try blocks, so a DAO exception propagates
        // to the caller.
        int cancelResNum, cancelResMax;
        Map<String, Object> msmap = new HashMap<String, Object>();
        ////判断读者预约应归还书的数量是否超标
        cancelResMax = reservationDao.getCancelResNum(reader.getRdType());
        cancelResNum = readerDao.notGetResBookNum(reader.getRdid());
        if (cancelResNum > cancelResMax) {
            msmap = new HashMap<String, Object>();
            msmap.put("status_code", 4001);
            msmap.put("status", messageSourceAccessor.getMessage("reservation.reachCancelResNum",
                    new Object[]{Integer.valueOf(cancelResNum), Integer.valueOf(cancelResMax)}));
            messages.add(msmap);
        }

       
        if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
            msmap = new HashMap<String, Object>();
            msmap.put("status_code", 4002);
            msmap.put("status", messageSourceAccessor.getMessage("reservation.rdidNotAvailable"));
            messages.add(msmap);
        }


        //读者类型是否可以预约
        if (!reservationDao.isReaderCanReserve(reader.getRdType())) {
        	 msmap = new HashMap<String, Object>();
        	 msmap.put("status_code", 4003);
             msmap.put("status", messageSourceAccessor.getMessage("reservation.rdtypeNotAllowToReserve"));
             messages.add(msmap);
        }
        
        // On success the map added is the first empty one created, since it is replaced only when
        // a failure is added; it gets status_code 0. A caller list that is not empty on entry
        // yields false.
        if(messages.size() == 0){
        	msmap.put("status_code", 0);
        	messages.add(msmap);
        	return true;
        }
        
        return false;
    }

    @Override
    public boolean cancelReservation(Reader reader, Long bookrecno) {
        // Cancels by record number with no row id, delegating to the three-argument overload.
        return cancelReservation(bookrecno, reader, null);
    }

    @Override
    public List<Reservation> getCurrentReservationList(String rdid, boolean doPage, Paginator page, String searchType,String searchValue) {
        Page myPage = null;

        if (doPage) {
            // PageHelper applies the page to the next query on this thread, so the mapper call
            // must come directly after it.
            myPage = PageHelper.startPage(page.getPage(), page.getRows());
        }
        List<Reservation> list = this.reservationMapper.getCurrentReservationList(rdid, StringUtils.trimToNull(searchType),StringUtils.trimToNull(searchValue));
        
		//全局参数对应的馆需要计算分配中预约的剩余保留时间
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Only under the matching global library code are remaining hold times computed for
		// allocated reservations.
		if("EGD0755036".equals(glc) && list!=null && !list.isEmpty()) {
			
			// 时限：小时--自动取消清理超时图书时间配置
			int toTime  = getReservationAutoCanceledHours();
			
			// Each reservation in state 2 gets its time-to-overdue set in place: due time plus the
			// configured hours, where 0 means 24. A due time of 10:00 with 48 hours gives a
			// deadline two days later at 10:00, and the difference is measured from now.
			list.stream().map(r->{
				int state = r.getState(); //预约状态
				if(2 == state) {
					Date d = r.getDuetime(); //保留到书时间
					
					Calendar c = Calendar.getInstance();
					c.setTime(d);
					c.add(Calendar.HOUR_OF_DAY, ((toTime==0)?24:toTime));
					Date d2 = c.getTime();
					
					Date d1 = new Date();
					String difStr = DateUtils.getDif2Time(d1, d2);
					
					r.setTimeToOverDue(difStr);
					
					return r;
				}
				return "";
			}).collect(Collectors.toList());
		}
        
        if (myPage != null) {
            // The total is the row count before paging, narrowed to int.
            page.init((int) myPage.getTotal());
        }
        return list;
    }

    @Override
    public List<Reservation> getHistoryReservationList(String rdid, boolean doPage, Paginator page, String searchType,String searchValue) {
    	Page myPage = null;
        if (doPage) {
            myPage = PageHelper.startPage(page.getPage(), page.getRows());
        }
        
        List<Reservation> list = this.reservationMapper.getHistoryReservationList(rdid, StringUtils.trimToNull(searchType),StringUtils.trimToNull(searchValue));
        if (myPage != null) {
            page.init((int) myPage.getTotal());
        }
        return list;
    }

    @Override
    public List<Holding> getCanOrderHoldingListByBookrecno(Long bookrecno, String libcode, boolean doPage, Paginator paginator) {
       // Passes no message map, so no error message is reported when all copies are filtered out.
       return  getCanOrderHoldingListByBookrecno( bookrecno,  libcode,  doPage,  paginator, null) ;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public List<Holding> getCanOrderHoldingListByBookrecno(Long bookrecno, String libcode, boolean doPage, Paginator paginator, Map<String, String> msgMap) {

    	// The option is read before the page starts: on a cache miss its option-list query would
    	// take the page meant for the holding query.
    	String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    	Page myPage = null;
        if (doPage) {
            myPage = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }

        List<Holding> holdList;
        
		// The matching global library code loads holdings through a named HoldingMapper statement
		// with a parameter map; other codes use the typed in-loan query.
		if ("EGD0755036".equals(glc)) {
			Map<String, Object> params = new HashMap();
			params.put("bookrecno", bookrecno);
			params.put("libcode", StringUtils.trimToNull(libcode));
			
			holdList = sqlSession.selectList("com.bravetor.opac.mapper.HoldingMapper." + "getHoldingList2ReservationHuawei", params);
		} else {
			holdList = this.holdingMapper.getHoldingListInLoan(bookrecno,StringUtils.trimToNull(libcode));
		}
		      
        if (myPage != null) {
            // The total is taken before the location filters below, so it can count copies that
            // are then removed from the page.
            paginator.init((int) myPage.getTotal());
        }

		/*
		 * Reservation_Forbidden_Local 取出完整列表后再过滤掉不可以预约的馆藏地。
		 */
		List<Holding> removeList = new ArrayList<Holding>();
		
		if (holdList != null && holdList.size() > 0) {
			List<String> localList = this.getForbidenLocals();
			
			//reserorglocalfilter
			String reserorglocalfilter = systemOptionService.getOptionValue("reserorglocalfilter");

			// A null option also enters this block, since null is not equal to "", and then gives
			// an empty filter list.
			if ((localList != null && localList.size() > 0) || !"".equals(reserorglocalfilter)) {
				List<String> filterlocal = reserorglocalfilter != null ? Arrays.asList(reserorglocalfilter.split(",")) : new ArrayList<String>();
				
				for (Holding holding : holdList) {
					// An owning location listed in the option is removed first; otherwise it is
					// removed if it appears in the forbidden-location list.
					if (filterlocal.contains(holding.getOrglocal())) {
						removeList.add(holding);	//把待删除馆藏地加入删除列表
					} else {
						if (localList != null && localList.size() > 0) {
							if (localList.contains(holding.getOrglocal())) {
								removeList.add(holding);	//把待删除馆藏地加入删除列表
							}
						}
					}
				}
				
				holdList.removeAll(removeList); //将特定馆藏地的预约过滤掉
			}
		}
     
		/*
		 * RESERVATION_FORBIDDEN_CURLOCAL，过滤掉当前馆藏地被禁止预约的书籍。
		 */
		if (holdList != null && holdList.size() > 0) {
			List<String> curLocalList = null;
			try {
				// A failed lookup leaves the list null and skips this filter.
				curLocalList = forbiddenLocalmapper.getCurLocalCodes();
			} catch (Exception e) {
				logger.info("No forbidden locations found. Cause by:" + e.getMessage());
			}
			
			if (curLocalList != null && curLocalList.size() > 0) {				
				for (Holding holding : holdList) {
					if (curLocalList.contains(holding.getCurlocal())) {
						// removeList still holds copies removed earlier, so removeAll also retries
						// them; they are already gone from holdList.
						removeList.add(holding); //把待删除馆藏地加入删除列表
					}
				}
				
				holdList.removeAll(removeList); //将特定馆藏地的预约过滤掉
			}
		}	
		
		if (msgMap != null && removeList.size() > 0) {
			// The restriction message is set only when filtering removed something and left no
			// copies at all.
			if (holdList == null || holdList.size() < 1) {
				msgMap.put("errorMsg", messageSourceAccessor.getMessage("reservation.limitorglocal"));//该书籍馆藏地被限制预约
			}
		}
        return holdList;
    }

    @Override
    public Date getCancelDate(String rdtype) {
        // Returns now plus the reader type's days, keeping the time of day; 3 days from 15:30
        // gives 15:30 three days later.
        int resReturnDays = reservationDao.getResReturnDays(rdtype);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, resReturnDays);
        return cal.getTime();
    }

    /**
     * 预约取书列表
     */
    @Override
    public List<Reservation> getReservationGetBookList(String rdid) {
        return this.reservationMapper.getReservationGetBookList(rdid);
    }
    
    @Override
    public int getCurrentReservationCount(String rdid) {
        return reservationDao.getCurrentReservationCount(rdid);
    }
    
    @Override
    public int getHistoryReservationCount(String rdid) {
        return reservationDao.getHistoryReservationCount(rdid);
    }
    
    @Override
    public boolean cancelReservation(Long bookrecno, Reader reader, String rowid) {
        try {
            // Any exception from the DAO is logged and turned into false.
            return reservationDao.cancelReservation(bookrecno, reader, rowid);
        } catch (Exception e) {
            logger.error("Rollback for reservation cancelling.", e);
            return false;
        }
    }
    @Override
    public boolean ensureReservationToLoan(Long bookrecno, Reader reader, String rowid) {
        try {
            // Any exception from the DAO is logged and turned into false.
            return reservationDao.ensureReservationToLoan(bookrecno, reader, rowid);
        } catch (Exception e) {
            logger.error("Rollback for reservation cancelling.", e);
            return false;
        }
    }

    @Override
    public boolean updateReservationExpressInfo(ReservationVO reservation) {
    	// True when at least one row was updated.
    	return this.reservationMapper.updateReservationExpressInfo(reservation) > 0 ? true : false;
    }
    
    @Override
    public Reservation getReservationInfoById(String id) {
    	return this.reservationMapper.getReservationInfoById(id);
    }
    
    /**
     * 整理按书目记录号统计的预约数量，未查到的记为0
     *
     * @param bookrecno
     * @param list
     * @return
     */
    private Map<String, Integer> check(String[] bookrecno, List<Map<String, Object>> list) {
        // Every requested record number is pre-filled with 0 under its upper-case form, so numbers
        // with no reservations still appear in the result.
        Map<String, Integer> reservationCounts = new HashMap<String, Integer>();
        for (String n : bookrecno) {
            n = StringUtils.upperCase(n);
            int count = 0;
            reservationCounts.put(n, count);
        }
        
        if (list != null && !list.isEmpty()) {
            for (Map<String, Object> m : list) {
                // Wrapping the row lets BOOKRECNO and COUNT match whatever case the database gives
                // the column names.
                m = new CaseInsensitiveMap(m);

                // Result keys are stored as returned, not upper-cased: input {"b1","B2"} with a
                // row (B1, 3) gives {B1=3, B2=0}, while a row (b1, 3) would leave B1 at 0 and add
                // b1=3.
                String n = m.get("BOOKRECNO").toString();
                int count = Integer.parseInt(m.get("COUNT").toString());
                reservationCounts.put(n, count);
            }
        }
        return reservationCounts;
    }

    @Override
    public Map<String, Integer> getReservationCountByBookrecno(String[] bookrecno, String volinfo, String libcode, int... state) {
    	Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("bookrecno", bookrecno);
		
		// Blank filters and an empty state array are left out of the map, so the query gets no key
		// for them at all.
		if (StringUtils.isNotBlank(volinfo)) {
			paramMap.put("volinfo", volinfo);
		}
		
		if (StringUtils.isNotBlank(libcode)) {
			paramMap.put("libcode", libcode);
		}
		
		if (state != null && state.length > 0) {
			paramMap.put("state", state);
		}
		
		List<Map<String, Object>> list = this.reservationMapper.getReservationCountByBookrecno(paramMap);
		return check(bookrecno, list);
    }
    
    @Override
    public Map<String, Integer> getReservationCountByBookrecno(String[] bookrecno, int... state) {

    	// Counts without volume or library filters.
    	return getReservationCountByBookrecno(bookrecno, null, null, state);
    }

    @Override
    public Map<String, String> getPickupLocals() {
        return reservationDao.getPickupLocals();
    }

    @Override
    public List<Map<String, String>> getPickupLocalsByLibcode(String libcode) {
        return this.reservationMapper.getPickLocalsByLibcode(libcode);
    }

    @Override
    public boolean isLibCanGlobalReserve(String libcode) {
        return reservationDao.isLibCanGlobalReserve(libcode);
    }

    @Override
    public List<String> getForbidenLocals() {
        return reservationDao.getForbidenLocals();
    }

    @Override
    public List<Reservation> getAllOverDueReservationsInDays(Integer days) {
        return reservationDao.getAllOverDueReservationsInDays(days);
    }

    @Override
    public List<Reservation> getDailyWaitedReservations() {
        return reservationDao.getDailyWaitedReservations();
    }

    @Override
    public boolean isOrdered(String barCode) {
        return reservationDao.isOrdered(barCode);
    }

    @Override
    public List<Reservation> getReservationListByMin(int n, boolean flag) {
        return reservationDao.getReservationListByMin(n, flag);
    }

    
    /**
     * 判断该条码是否已经被预约
     */
    @Override
    public boolean isReservation(String barcode){
    	// Returns false when no holding matches the barcode; otherwise the check uses the copy's
    	// record number, volume info and package number, not the barcode.
    	Holding holding = holdingDao.getHoldingByBarcode(barcode);
    	
    	boolean reservation = false;
    	
    	if (holding != null) {
    		reservation = reservationDao.isReservation(holding.getBookrecno(),holding.getVolInfo(), holding.getPackageno());
    	}
    	
    	return reservation;
    }

	/**
	 * The selection and the update run in one transaction, rolled back on any exception.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public List<Reservation> returnAutoCancelReservationInfoList() {
		// 时限：小时--清理超时图书时间配置, 超过该值未取消，系统自动取消此超时订单
		int toTime = getReservationAutoCanceledHours();
		
		// Both statements get the same hour limit, so the update is meant to cover the rows just
		// listed; the update runs only when the list is not empty.
		List<Reservation> listToCanceledReservationInfo = sqlSession.selectList("listToCanceledReservationInfo",toTime);
		if(null != listToCanceledReservationInfo && listToCanceledReservationInfo.size() > 0){
			logger.info("有[{}]个需要自动取消的预约分配信息",listToCanceledReservationInfo.size());
			Integer sucNum   =  sqlSession.update("updateCanceledReservationInfo",toTime);
			logger.info("更新成功[{}]个需要自动取消的预约分配信息",sucNum);
		}
		// The list is returned as read before the update, so it does not show the updated state.
		return  listToCanceledReservationInfo;
	}
	
	/**
	 * 判断当前馆是否允许全局预约或者预借
	 */
	@Override
	public boolean isLibCanGlobalPrelend(String libcode) {
		return reservationDao.isLibCanGlobalPrelend(libcode);
	}
	
	/**
	 * 判断是否允许馆际预约
	 */
	@Override
	public Libcode isLibCanGlobalReservePrelend(String libcode) {
		return reservationDao.isLibCanGlobalReservePrelend(libcode);
	}
}
