package com.bravetor.opac.service.impl;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.common.BookHandle;
import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LogDAO;
import com.bravetor.opac.dao.ReservationDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BibliosMapping;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class LoanServiceImpl implements LoanService{
	
	@Autowired
	public LoanDAO loanDao;
	
	@Autowired
	@Lazy
	public HoldingDAO holdingDao;
	
	@Autowired
	private ReservationDAO reservationDao;
	
	@Autowired
	private SystemOptionService systemOptionService;
	
	@Autowired
	private LogDAO logDao;
	
	@Autowired
	private BibliosDAO bibliosDAO;
	
	@Autowired
	public OrderService orderService;
	
	@Autowired
	public LoanMapper loanMapper;
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * 取消快递借书订单，失败时把错误提示写入读者的referer
	 *
	 * @param payno
	 * @param expressNo
	 * @param reader
	 */
	@Override
	public boolean cancelExpressLoanOrder(String payno, String expressNo, Reader reader){
		try {
			return loanDao.cancelExpressLoanOrder(payno,expressNo,reader);
		} catch (Exception e) {
			// When the DAO has left a "code:text" hint in the referer, that hint is turned into
			// the user message. For example, "8060:不在可申请退款时间内" becomes "不在可申请退款时间内，申请退款失败". Only
			// the part between the first and second colon is kept.
			if(!(reader.getReferer() ==null ) && reader.getReferer().contains(":")){
				//包含8060的提示，例如8060:不在可申请退款时间内，则取冒号后面的内容加上申请退款失败，其他则返回  申请退款失败
				if(reader.getReferer().contains("8060")){
					String[] splitMsg = reader.getReferer().split(":");
					reader.setReferer(splitMsg[1] +"，"+"申请退款失败");
				}else {
					reader.setReferer("申请退款失败");
				}
			}else {
				reader.setReferer(e.getMessage());
			}
			// This always rethrows, so callers see the failure while the referer carries the
			// user-facing text.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	@Override
	public List<Map<String, String>> searchSfExpressOrderRouteInfo(String orderId,Map<String, String> msgMap) throws Exception{
		return loanDao.searchSfExpressOrderRouteInfo(orderId,msgMap);
	}

	@Override
	public Map<String, Map<String, Object>> getExpressBookConfig(){
		return loanDao.getExpressBookConfig();
	}

	/**
	 * 分页查询历史借阅记录
	 */	
	@Override
	public List<Loan> getLoanHistory(String rdid, String startTime, String endTime, String logType, boolean doPage, Paginator paginator, String searchType, String searchValue){
		// Both bounds are set to 00:00:00 of the given yyyy-MM-dd day. A malformed day returns
		// null rather than an empty list.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		Date endDate = null;
		try {
			if(StringUtils.isNotBlank(startTime)) {
			date = sdf.parse(startTime+" 00:00:00");
			}
			if(StringUtils.isNotBlank(endTime)) {
			endDate = sdf.parse(endTime+" 00:00:00");
			}
		} catch (ParseException e) {
			log.error("Getting loan history with wrong datetime formatting.",e);
			return null;
		}
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("rdid", rdid);
		if(date!=null) {
			map.put("startTime", new Timestamp(date.getTime()));
		}
		if(endDate!=null) {
			map.put("endTime", new Timestamp(endDate.getTime()));
		}
		if(StringUtils.isBlank(logType)) {
			
			// With no logType given, the query covers both log types 30001 and 30002.
			map.put("logtype", new String[]{"30001","30002"});
		}else {
			map.put("logtype", new String[]{logType});
		}
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		
		Page page = null;
		if(doPage){
		  // PageHelper.startPage applies to the next query run on this thread, so the mapper call
		  // must follow it directly. The total count can only be read from the Page after that
		  // query.
		  page = PageHelper.startPage(paginator.getPage(),paginator.getRows());
		}
		List<Loan> results = loanMapper.getHistoryLoanList(map);
		if(page!=null){
			paginator.init((int)page.getTotal());
		}
		return results;
	}
	
	/**
	 * 分页查询历史借阅记录
	 */	
	@Override
	public List<Loan> getCurrentLoanHistory(String duetime, boolean doPage, Paginator paginator,String searchType, String searchValue){
		// duetime is used as the start bound, and no rdid is set, so loans from all readers are
		// covered.
		return getLoanHistory(null, duetime, null, null, doPage, paginator, searchType, searchValue);
	}

	/**
	 * 根据订单号删除订单
	 * @param mailNo
	 * @param reader
	 */
	@Override
	public boolean deleteOrder(String mailNo, Reader reader){
	    boolean b = false;
		try{
		    b = loanDao.deleteOrder(mailNo,reader);
		}catch(Exception e){
			e.printStackTrace();
			log.error("loanService.deleteOrder error,msg:"+e.getMessage());
		}
		return b;
	}
	
	@Override
	public List<Loan> getCurLoanByCertify(String certify, boolean doPage, Paginator paginator){
		return loanDao.getCurLoanByCertify(certify,doPage,paginator);
	}

	@Override
	public List<Loan> getSMcardLoanHistory(String cardid, String begin, String end,
			Paginator paginator, String searchType, String searchValue) {
		// cardid, begin and end must not be null. Single quotes are removed from each value before
		// it reaches the DAO.
		if (!cardid.equals("")) {
			cardid = cardid.replaceAll("'", "");
		}
		if (!begin.equals("")) {
			begin = begin.replaceAll("'", "");
		}
		if (!end.equals("")) {
			end = end.replaceAll("'", "");
		}
		return loanDao.getSMcardLoanHistory(cardid, begin, end, paginator,formFilter(StringUtils.trimToEmpty(searchType),StringUtils.trimToEmpty(searchValue)));
	}
	
	@Override
	public List<Loan> getHistoryLoanListByMin(int min) {
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("minutes", min);
		map.put("logtype", new String[]{"30001","30002"});
		long StartTime=System.currentTimeMillis();
		List<Loan> results = loanMapper.getHistoryByMin(map);
		if (results != null) {
			for (Loan loan : results) {
				// Each loan costs two lookups, and a holding must exist for every barcode because
				// its bookrecno is read without a null check.
				Holding holding = holdingDao.getHoldingByBarcode(loan.getBarcode());
				loan.setHolding(holding);
				Biblios biblios = bibliosDAO.getBibliosByBookrecno(holding.getBookrecno());
				loan.setBiblios(biblios);
			}
		}
		long EndTime=System.currentTimeMillis();
		log.info("获取读者借还数据所用时间总和:{}",(EndTime-StartTime));
		return results;
	}
	
	@Override
	public List<Order> getOrderListByPayno(String payno,String rdid){
		List<Order> orderList = loanDao.getOrderListByPayno(payno);
		for(Order order:orderList){
			order.setLoanlist(loanDao.getLoanListByOrderID(order.getId(),rdid));
		}
		return orderList;
	}
	
	@Override
	public List<Order> getOrderListInSamePaynoByOrderid(String orderid){
		return loanDao.getOrderListInSamePaynoByOrderid(orderid);
	}
	@Override
	public boolean cancelOrder(String payno, Reader reader) {
		boolean b =loanDao.cancelOrder(payno, reader);
		return b;
	}
	
	@Override
	public boolean autoCancel(Order order) {
		// An orderType of 1 looks up express config type 2, and every other orderType uses type 1.
		int odtype=1;
		if(order.getOrderType().equals(1)){
			odtype=2;
		}
		int days = 0;
		Map<String,Object> param = getExpressInfoByLibcodeAndExpressId(order.getLibcode(), odtype, Integer.valueOf(order.getExpress_id()));
		if(param != null) {
			// This wrapper lets "nopayday" match whatever key case the config map uses.
			param= new CaseInsensitiveMap(param);
			// An unparseable or missing nopayday leaves days at 0, so the order is never
			// auto-cancelled.
			if(param.get("nopayday") != null) {
		   	 try {
		   		 days =  Integer.valueOf(param.get("nopayday").toString());
		   	 }catch(NumberFormatException e) {
		   		 log.info("autoCancel() format nopayday error >>> :"+e.getMessage());
		   	 }
			}
		}
		// The deadline is duetime plus nopayday. With duetime 10:00 and nopayday 3, this gives
		// 10:03 when GLOBAL_LIBRARY_CODE matches the code below, and 10:00 three days later
		// otherwise. The order is cancelled only once the current time is past the deadline.
		if(days > 0) {
			 Calendar  cal = Calendar.getInstance();   
		     cal.setTime(order.getDuetime());
		     // 国图按分钟处理，其他馆按天数处理
		     
		     //	国图代码标识
		     String global_library_code = "P2FJ0592021";
		     if (global_library_code.equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
		    	 cal.add(Calendar.MINUTE, days);
		     } else {
		    	 cal.add(Calendar.DATE, days);
		     }
		     if(new Date().after(cal.getTime())) {
			   log.info("autoCancel() auto cancel order>>> orderid:"+order.getId()+"   nopayday:"+days); 
			   return	loanDao.updateOrderState(order.getId(), 5);//处理成已取消
		     }else {
		    	 return false;
		     }
		}  
	return false;
	}
	@Override
	public boolean receiveBook(String orderid){
		Order order = getOrderById(orderid);
		if (order == null) {
			this.log.warn("ReceiveBook warning:\nNo order found for orderid:"+orderid);
			return false;
		}
		boolean flag = true;
				// The reader's current loans are fetched once before the loop. Barcodes are
				// compared trimmed, and books the reader already holds count as done.
				List<Loan> loanList = getCurrentLoanList(order.getRdid(), false, new Paginator(), null, null);
				for(Loan loan:order.getLoanlist()){
					String barcode=loan.getHolding().getBarcode();
					boolean ownBook = false;
					for(Loan l : loanList){
						if(l.getHolding().getBarcode().trim().equals(barcode.trim())){
							ownBook = true;
						}
					}
					//该用户已经拥有本图书
					if(ownBook){
						continue;
					}
					String message=null;
					String toRdid= order.getRdid();
					// A null fromRdid means nobody currently holds the barcode, so the return step
					// is skipped and the book is only borrowed.
					String fromRdid=loanDao.getRdidByBarcode(barcode);
					this.log.info("转借开始，barcode:"+barcode+",fromRdid:"+(fromRdid)+",toRdid："+toRdid);
			try {
				String underleaser=systemOptionService.getOptionValue("underleaser");
				if (StringUtils.isBlank(underleaser)){
				    underleaser ="admin";
				}
				if(reservationDao.isOrdered(barcode)){
					message="条码"+barcode+"已经被预约\n";
					flag=false;
				}else{
					//执行转借
					BookHandle handler = null;
					// The local BookHandle is created only when acsIp is the empty string. Every
					// later step repeats the same test to choose between the handler overloads and
					// the ACS overloads.
					if("".equals(systemOptionService.getOptionValue("acsIp"))){
						handler = new BookHandle();
					}
					if("".equals(systemOptionService.getOptionValue("acsIp"))){
					  message = validateBorrowRule(toRdid, barcode, handler,underleaser);
					}else{
					  message = validateBorrowRule(toRdid, barcode);
					}
					
					if(message==null){
						if(fromRdid!=null){
							if("".equals(systemOptionService.getOptionValue("acsIp"))){
							  message = returnBook(barcode,handler,underleaser);
							}else{
							  message = returnBook(null, barcode);
							}
						}
						if(message==null){
							if("".equals(systemOptionService.getOptionValue("acsIp"))){
							  message = borrowBook(toRdid, barcode, handler,underleaser);
							}else{
							  message = borrowBook(toRdid, barcode);	
							}
							// A return has already succeeded here, so a failed borrow is followed
							// by a re-borrow to fromRdid to give the book back to its previous
							// reader. The re-borrow result is only logged, and the order is still
							// reported as failed.
							if(fromRdid!=null){
								if(message!=null){
									flag = false;
									this.log.error(fromRdid+"转借给"+toRdid+"的操作，还书成功了，借书失败了");
									String msg="";
									if("".equals(systemOptionService.getOptionValue("acsIp"))){
										msg=borrowBook(fromRdid, barcode, handler,underleaser);
									}else{
										msg=borrowBook(fromRdid, barcode);	
									}
									this.log.info(msg);
								}
							}
						}else{
							//其他错误，生成日志
							flag = false;
						}
					}else{
						//其他错误，生成日志
						flag = false;
					}
				}
			} catch (Exception e) {
				// An exception fails only this barcode. The loop goes on and the outcome is still
				// logged below.
				flag = false;
				this.log.error("快递借书，转借出错",e);
			}
			
			// Failure logs record the order id in data3 and the message in data4. Success logs
			// record the barcode in data3 and the order id in data4.
			if(message!=null){
				LogVendor log = new LogVendor();
				log.setLogType("40i14");
				log.setLibcode(order.getLibcode());
				log.setData2(toRdid);
				log.setData3(order.getId());
				log.setData4("快递借书条码["+barcode+"]:"+message);
				logDao.createLogCir(log, toRdid);
			}else{
				LogVendor log = new LogVendor();
				log.setLogType("40i15");
				log.setLibcode(order.getLibcode());
				log.setData2(toRdid);
				log.setData3(barcode);
				log.setData4(order.getId());
				logDao.createLogCir(log, toRdid);
			}
		}
		// This is true only when every barcode was either already held or transferred without
		// error.
		return flag;
	}

	@Override
	public boolean doExpressReturnOrder(List<Order> list) {
		try {
			return loanDao.doExpressReturnOrder(list);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Cacheable(value="totalVisitedCount",key="#curLocal+#paginator.page+#paginator.rows+#orderField+#orderSort")
	@Override
	public List<BibliosMapping> getBibliosMappingWithOnline(String curLocal, Paginator paginator, String orderField, String orderSort) {
		List<Long> bookrecnoList = holdingDao.getDistinctBookrecnosInBookrecnosWithOnline(curLocal,paginator,orderField,orderSort);
		Map<Long,Book> booksMap= bibliosDAO.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
		List<BibliosMapping> list = new ArrayList<BibliosMapping>();
		// The result follows the iteration order of booksMap, not the order of bookrecnoList.
		for(Map.Entry<Long, Book> entry : booksMap.entrySet()){
			Biblios biblios = entry.getValue().getBiblios();
			BibliosMapping bibliosMapping = new BibliosMapping();
			BeanUtils.copyProperties(biblios, bibliosMapping);
			list.add(bibliosMapping);
		}
		return list;
	}
	@Cacheable(value="totalVisitedCount",key="'getSimpleBibliosInfoWithOnline'+#paginator.page+#paginator.rows")
	@Override
	public List<BibliosMapping> getSimpleBibliosInfoWithOnline(String curlocal,Paginator paginator,int minBookrecnosSize) {
		System.out.println("进入查询.....");
		return holdingDao.getSimpleBibliosInfoWithOnline(curlocal, paginator, minBookrecnosSize);
	}

	@Override
	public List<Order> doFreeOrderProcess(List<Order> list, Reader reader,Integer expressType, Map<String,Object> resultMap) {
		try {
			// The list must not be empty. The express id of the first order selects the free
			// configuration for all orders.
			Integer express_id = Integer.valueOf(list.get(0).getExpress_id());
			Map<String,Object> expressFreeConfig =  orderService.getExpressFreeConfig(express_id);
			// Active free rules run first. System free rules see only the orders that active rules
			// left unfree.
			List<Order> unfreeOrders = doActiveFreeOrder(list, reader, expressType, expressFreeConfig, resultMap);
			if(unfreeOrders.size() > 0){
				unfreeOrders = doSystemFreeOrder(unfreeOrders, reader, expressType, expressFreeConfig, resultMap);
			}
			List<Order> freeOrders = new ArrayList<Order>();
			// freeOrders is the input list minus the unfree orders, matched by id.
			if(unfreeOrders.size() == 0) {
				freeOrders = list;
			}else {
				for (Order order : list) {
					boolean isUnFreeOrder = false;
					for (Order unfreeOrder : unfreeOrders) {
						if(order.getId().equals(unfreeOrder.getId())) {
							isUnFreeOrder = true;
						}
					}
					if(!isUnFreeOrder) {
						freeOrders.add(order);
					}
				}
			}
			double afterDiscountTotalFee = 0.0;//进行免费处理后单据的应缴快递费用总和
			//未免费订单的免费类型重置为0
			if(resultMap.get("isCanDoActiveFreeOrder") != null || resultMap.get("isCanDoSystemFreeOrder") != null ) {
				for (Order order : unfreeOrders) {
					orderService.updateFinanceorderdeailFreetypeByTranid(0, order.getId());
					afterDiscountTotalFee = afterDiscountTotalFee + order.getFee();
				}
				resultMap.put("afterDiscountTotalFee", afterDiscountTotalFee);
			}
			
			boolean hasFreeOrder = false;//没有免费预约
			double reduceTotalFee = 0.0;
			double activeItemFee = 0.0;
			if(freeOrders.size() > 0) {
				for (Order order : freeOrders) {
					// State 10 is set only when every order became free and expressType is 1.
					if(unfreeOrders.size() == 0 && expressType == 1) {
						updateOrderState(order.getId(), 10);
					}
					//累加减小费用（待取金额）
					reduceTotalFee = DaoUtil.doubleSum(reduceTotalFee,DaoUtil.doubleSub(order.getFee(), activeItemFee));
				}
				//重新更新免费订单的财务数据
				orderService.updateExpressFinanceByTranids(freeOrders,null,activeItemFee,reduceTotalFee);
				// When every return order (expressType 0) is free, the orders are reloaded in full
				// and the express return runs at once.
				if(unfreeOrders.size() == 0 && expressType == 0) {
					List<Order> doExpressFreeOrders = new ArrayList<Order>();
					//重新读取订单的完整信息
					for (Order freeOrder : freeOrders) {
						doExpressFreeOrders.add(getOrderById(freeOrder.getId()));
					}
					doExpressReturnOrder(doExpressFreeOrders);
				}
				hasFreeOrder = true;
				log.info("doFreeOrderProcess(...) has "+freeOrders.size()+" freeOrders,the one of tranid:"+list.get(0).getId()+" and the order_type:"+expressType);
			}
			resultMap.put("hasFreeOrder", hasFreeOrder);
			resultMap.put("activeItemFee", activeItemFee);
			resultMap.put("reduceTotalFee", reduceTotalFee);
			resultMap.put("freeCount", freeOrders.size());
			resultMap.put("freeOrderList", freeOrders);
			resultMap.put("unfreeCount", unfreeOrders.size());
			resultMap.put("unfreeOrderList", unfreeOrders);
			
			return unfreeOrders;
		} catch (Exception e) {
			//当前业务处理失败，恢复之前处理过程
			//更新订单免费类型
			orderService.updateOrderFreetypeByTranid(list.get(0).getId(), null, 0);
			//恢复财务账单数据
			double totalFee = 0.0;
 			for (int i = 0; i < list.size(); i++) {
				totalFee = DaoUtil.doubleSum(totalFee,list.get(i).getFee());
			}
			orderService.updateExpressFinanceByTranids(list,0,list.get(0).getFee(),totalFee);
			resultMap.clear();
			resultMap.put("hasFreeOrderError", e.getMessage());
			log.error("doFreeOrderProcess(...) has exception,program has restore freetype data, the one of tranid:"
					+list.get(0).getId()+"  and the exception:"+e.getMessage()
			);
			return list;
		}
	}

	@Override
	public List<Order> doActiveFreeOrder(List<Order> list, Reader reader,Integer expressType, Map<String,Object> expressFreeConfig,Map<String, Object> returnMap) {
		//判断是否主动免费订单
		boolean canDoActiveFreeOrder = orderService.canDoActiveFreeOrder(expressFreeConfig);
		// When active free is disabled, the list is returned as is and no keys are written to
		// returnMap.
		if(!canDoActiveFreeOrder) return list;
		returnMap.put("isCanDoActiveFreeOrder", true);
		List<Order> otherOrderList = new ArrayList<Order>();
		List<Order> freeOrderList = new ArrayList<Order>();
		boolean hasAcitveFreeOrder = false;//有主动免费订单
		returnMap.put("hasAcitveFreeOrder", hasAcitveFreeOrder);
		
		// Once active free is enabled, the config must hold event_start_time and event_end_time as
		// Timestamps, and event_limit_type must be present.
		Timestamp startTimestamp = (Timestamp) expressFreeConfig.get("event_start_time");
		Timestamp endTimestamp = (Timestamp) expressFreeConfig.get("event_end_time");
		Date startDate = new Date(startTimestamp.getTime());
		Date endDate = new Date(endTimestamp.getTime());
		Date currentDate = new Date();//当前日期
		List<String> freeOrderids = null;
		ArrayList<String> currentOrderids = new ArrayList<String>();
		for (Order order : list) {
			currentOrderids.add(order.getId());
		}
		Integer eventLimitType = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_limit_type"));
		//某活动期内，E+订单前n条免费
		if(eventLimitType == 1) {
			Integer eventOrderNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_order_num"));
			// A configured count below 1 leaves every order unfree, even though
			// isCanDoActiveFreeOrder is already set.
			if(eventOrderNum == null || eventOrderNum < 1) return list;
			freeOrderids = orderService.getIdListInFreeOrder(reader.getRdid(), null, 1, startDate, endDate, eventOrderNum);
		}
		//某限定日期内，日借书和日还书前n条免费
		else if(eventLimitType == 2){
			if(expressType == 1){
				Integer eventBorrownFree = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_borrown_free"));
				//开启日借书免费
				if(eventBorrownFree != null && eventBorrownFree == 1) {
					Integer eventBorrownNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_borrown_num"));
					if(eventBorrownNum == null || eventBorrownNum < 1) return list;
					freeOrderids = orderService.getIdListInFreeOrder(reader.getRdid(), expressType, 1, startDate, endDate, eventBorrownNum);
				}
			}else if(expressType == 0){
				Integer eventReturnFree = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_return_free"));
				//开启日还书免费
				if(eventReturnFree != null && eventReturnFree == 1){
					Integer eventReturnNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_return_num"));
					if(eventReturnNum == null || eventReturnNum < 1 )return list;
					freeOrderids = orderService.getIdListInFreeOrder(reader.getRdid(), expressType, 1, startDate, endDate, eventReturnNum);
				}
			}
		}
		// The candidate ids are capped by the remaining free count. For example, 5 candidates with
		// 2 remaining gives the first 2, and 1 candidate with 3 remaining gives that 1. A
		// remaining count of 0 or below frees nothing.
		if(freeOrderids != null && freeOrderids.size() != 0 ) {
			int remainFreeCount = 0;//剩余免费条数
			if(expressType == 1) {
				Integer event_t_borrown_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_borrown_num"));
				remainFreeCount = event_t_borrown_num == null ? 0 : event_t_borrown_num;
			}else if(expressType == 0) {
				Integer event_t_return_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_return_num"));
				remainFreeCount = event_t_return_num == null ? 0 : event_t_return_num;
			}
			if(remainFreeCount< 0 ) remainFreeCount = 0;
			List<String> realFreeOrderidList = new ArrayList<String>();
			if(freeOrderids.size() >= remainFreeCount) {
			     for (int i = 0; i < remainFreeCount; i++) {
			    	 realFreeOrderidList.add(freeOrderids.get(i));
				}
			}else {
				realFreeOrderidList = freeOrderids;
			}
			for (Order order : list) {
				if(realFreeOrderidList.contains(order.getId())){
					order.setFreetype(1);
					freeOrderList.add(order);
					hasAcitveFreeOrder = true;
				}else {
					otherOrderList.add(order);
				}
			}
		}else {
			// With no candidate ids, every order passes on to the next free rule.
			otherOrderList = list;
		}
		returnMap.put("activeFreeCount", freeOrderList.size());
		returnMap.put("activeFreeOrderList", freeOrderList);
		returnMap.put("hasAcitveFreeOrder", hasAcitveFreeOrder);
		return otherOrderList;
	}
	
	
}
