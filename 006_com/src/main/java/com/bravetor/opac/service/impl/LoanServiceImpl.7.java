package com.bravetor.opac.service.impl;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LogDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.solr.utils.NumUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;

@Service
public class LoanServiceImpl implements LoanService {
	@Autowired
	public LoanDAO loanDao;
	
	@Autowired
	public ReaderDAO readerDao;
	
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	
	@Autowired
	private SystemOptionService systemOptionService;
	
	@Autowired
	private LogDAO logDao;
	
	@Autowired
	public OrderService orderService;

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public boolean isEnableExpressBook(Loan loan, List<String> packageBarcodes, Map<String, Map<String, Object>> mapConfig, Reader reader, List<String> messages) {
		String orglib = loan.getHolding().getOrglib();
		//特定图书馆按馆藏地限制配送
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if ("P1ZJ0571017".equals(glc)) {
			String curlocal = loan.getHolding().getCurlocal();
			String classno = loan.getBiblios().getClassNo();
			String pubdate = loan.getBiblios().getPubdate();
			// A missing or unknown publication year becomes "1900", so such books count as older
			// than 2007 and are refused from the closed stacks.
			if (pubdate == null) {
				pubdate = "1900";
			} else {
				pubdate = NumUtil.formYear(pubdate);
			}
			if ("不详".equals(pubdate)) {
				pubdate = "1900";
			}
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			int year = c.get(Calendar.YEAR) - 4;
			if ("zacw".equals(curlocal)) {
				//在中文文学图书借阅室，I247.57-I247.59分类的书不支持配送
				if (classno.startsWith("I247.59") || (classno.compareTo("I247.57") >= 0 && classno.compareTo("I247.59") <= 0)) {
					messages.add("在中文文学图书借阅室，I247.57-I247.59分类的书不支持配送");
					return false;
				}
			} else if ("zacs".equals(curlocal)) {
				//在中文社科图书借阅室，K800-K900和J212-J292分类的书不支持配送
				if (classno.startsWith("K900") || classno.startsWith("J292") || (classno.compareTo("K800") >= 0 && classno.compareTo("K900") <= 0) || (classno.compareTo("J212") >= 0 && classno.compareTo("J292") <= 0)) {
					messages.add("在中文社科图书借阅室，K800-K900和J212-J292分类的书不支持配送");
					return false;
				}
			} else if ("zacz".equals(curlocal) || "zawt".equals(curlocal)) {
				//这两个馆藏地不做分类号限制
			} else if ("zazt".equals(curlocal)) {
				//在闭架图书外借库，2007年以前的书不支持配送
				if (pubdate.compareTo("2007") < 0) {
					messages.add("在闭架图书外借库，2007年之前的书不支持配送");
					return false;
				}
			} else {
				messages.add("该馆藏地不支持配送");
				return false;
			}
		}
		// For this library code, a debt of up to 10 yuan is tolerated (8.5 passes, 10.01 is
		// refused). Every other library refuses any positive debt.
		if(reader.getRdDebt() > 0.0 && (!"P1ZJ0571017".equals(glc) || reader.getRdDebt() > 10)) {
			messages.add("您目前存在欠款" + reader.getRdDebt() + "元");
			return false;
		}
		
		//判断图书是否已回上架中
		String circulationShelfTimeStr = systemOptionService.getOptionValue("circulationShelfTime");
		// A blank option becomes 0, and 0 turns the reshelving check off.
		if(StringUtils.isBlank(circulationShelfTimeStr)) {
			circulationShelfTimeStr = "0";
		}
		
		Integer circulationShelfTime = 0;
		try {
			// A non-numeric option is only logged. The value stays 0, so the check is skipped.
			circulationShelfTime = Integer.parseInt(circulationShelfTimeStr);
		} catch(NumberFormatException e) {
			log.error("parse circulationShelfTime error, circulationShelfTime: " + circulationShelfTimeStr);
		}
		
		//查询还入时间
		Map<String, Calendar> timeMap = null;
		if(circulationShelfTime != 0) {
			List<String> barcodeList = new ArrayList<String>();
			barcodeList.add(loan.getHolding().getBarcode());
			timeMap = loanDao.getLoanWorkReturnDate(barcodeList, circulationShelfTime);
		}
			
		if(timeMap != null && timeMap.size() > 0) {
			if(circulationShelfTime != 0) {
				Calendar calendar = timeMap.get(loan.getHolding().getBarcode());
				if(calendar != null) {
					// The book counts as still being reshelved until its return time plus the
					// configured hours. For example, returned at 09:00 with 3 hours set, it is
					// refused until 12:00.
					calendar.add(Calendar.HOUR, circulationShelfTime);
					if(calendar.getTimeInMillis() > System.currentTimeMillis()) {
						messages.add("图书还回上架中");
						return false;
					}
				}
			}
		}
		
		if(orglib != null){
			// 是否允许快递送书
			
			if(mapConfig.get(orglib) != null){
				if(readerDao.isReaderCardValid(reader.getRdid())&& readerDao.isReaderCardInUsablePeriod(reader.getRdid())){
					// A reader qualifies either by their own reader type or, if global, by the
					// library-type rule.
					if (loanDao.isReaderCanLoanTheBook(loan.getHolding(), reader) || (reader.isGlobal() && loanDao.isReaderCanLoanTheBookByRdLibtype(loan.getHolding(), reader) )) {	
						// Overdue books block the request unless isOverduePrelend allows it.
						if(loanDao.isReaderHaveOverdueBook(reader.getRdid()) && !loanDao.isOverduePrelend(reader.getRdid())){
							messages.add(messageSourceAccessor.getMessage("prelend.overdueBorrow"));
							return false;
						}
						if(readerDao.isReaderLoanTheBook(reader.getRdid(), loan.getHolding().getBarcode())) {
							messages.add(messageSourceAccessor.getMessage("expressLoan.haveLoan"));
							return false;
						}
						
					} else {
						messages.add(messageSourceAccessor.getMessage("prelend.notAllowToLoan"));
						return false;
					}
					
					Object is_allow_expressbooks = mapConfig.get(orglib).get("is_allow_expressloan");
					Object expressbooks_defaultnum = mapConfig.get(orglib).get("expressloan_defaultnum");
					Object expressbooks_rdtypeObj = null;
					// The reader-type restriction comes from the reader's own library config. All
					// other limits come from the holding's library config.
					if(mapConfig.get(reader.getRdLib()) != null){
						expressbooks_rdtypeObj = mapConfig.get(reader.getRdLib()).get("expressloan_rdtype");
					}
					Object expressbooks_bctypeObj = mapConfig.get(orglib).get("expressloan_bctype");
					Object expressbooks_localObj = mapConfig.get(orglib).get("expressloan_local");
					
					// Only the exact value "1" enables express delivery.
					if(is_allow_expressbooks != null && "1".equals(is_allow_expressbooks.toString())){
						//具有盒子包装号的馆藏不能快递送书
						if (!StringUtils.isEmpty(getPackageNoByBarcode(loan.getHolding().getBarcode()))) {
							messages.add("具有盒子包装号的馆藏不能快递送书!");
							return false ;
						}
						//读者类型是否限制快递
						if(expressbooks_rdtypeObj != null){
							// Config lists split on commas without trimming, so "A, B" yields "
							// B", which never matches "B".
							List<String> expressbooks_rdtypeList = Arrays.asList(expressbooks_rdtypeObj.toString().split(","));
							if(expressbooks_rdtypeList.contains(reader.getRdType())){
								messages.add("您的读者类型被限制不允许快递送书!");
								return false;
							}
						}
						//文献类型是否限制快递
						if(expressbooks_bctypeObj != null ){
							List<String> expressbooks_bctypeList = Arrays.asList(expressbooks_bctypeObj.toString().split(","));
							if(loan.getHolding().getCirtype() != null){
								if(expressbooks_bctypeList.contains(loan.getHolding().getCirtype())){
									messages.add("该馆藏的文献类型被限制不能快递送书!");
									return false;
								}
							}					
						}
						//文献地点是否限制快递
						if(expressbooks_localObj != null ){
							List<String> expressbooks_localList = Arrays.asList(expressbooks_localObj.toString().split(","));
							if( loan.getHolding().getOrglocal() != null){
								if(expressbooks_localList.contains(loan.getHolding().getOrglocal())){
									messages.add("该馆藏的所属馆藏地点被限制不能快递送书!");
									return false;
								}
							}
						}
						//读者的违规次数超过定义的次数不允许送书
						if(expressbooks_defaultnum != null){
							// The request is refused once violations reach the limit: with a limit
							// of 3, three violations are refused. A non-numeric limit throws
							// NumberFormatException.
							if(reader.getRdViolation() >= Integer.valueOf(expressbooks_defaultnum.toString())){
								messages.add("您的违规次数达到"+expressbooks_defaultnum.toString()+"次，不能快递送书!");
								return false;
							}
						}
						
						if (packageBarcodes!=null && packageBarcodes.contains(loan.getHolding().getBarcode())) {
							messages.add("该条码已被打包到送书单!");
							return false ;
						}
						
						int totallyMaxLoanNum = loanDao.getGlobalMaxLoanNum(reader.getRdType());			//系统设置的读者最大借书数量
						int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());				//单个馆设置的最大借书数量
						int currentLoanCountInLib 	= loanDao.getLocalCurrentLoanCount(reader);					//读者本馆已借馆藏总数
						// Pending requests count against the quota, so orders still in flight
						// cannot push the reader past the maximum.
						int localCurrentLoanCount	= currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,false);			// 实时库内为借出数+在途待受理请求实时库内数
						if(reader.isGlobal()){			//全局读者
							int globalMaxLoanNum = 0;																								//全局借书最大数
							int globalCurrentLoanCount =0;																					//全局已借馆藏总数
							if(reader.getGlobalType() != null && !"".equals(reader.getGlobalType())){
								globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
							}
							// In-library loans are subtracted here because localCurrentLoanCount
							// already counts them once.
							globalCurrentLoanCount = loanDao.getCurrentLoanCount(reader.getRdid()) - currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,true);			// 全部库内为借出数+在途待受理请求全部库内数
							
							int loanableLeft;
							// The remaining total quota must be positive. With a total of 10, 4
							// global and 6 local, 0 is left and the request is refused.
							if((loanableLeft = totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount) <=0){
								messages.add(messageSourceAccessor.getMessage("expressLoan.exceedGlobalMaxLoanNum",new Object[]{(globalCurrentLoanCount+localCurrentLoanCount),totallyMaxLoanNum}));
								return false;
							}else{
								//该送馆为本馆
								if(orglib.equals(reader.getRdLib())){
									if(localMaxLoanNum <= localCurrentLoanCount){
										messages.add(messageSourceAccessor.getMessage("expressLoan.exceedLocalMaxLoanNum",new Object[]{localCurrentLoanCount,localMaxLoanNum}));
										return false;
									}	
								}else if(globalMaxLoanNum <= globalCurrentLoanCount){
									messages.add(messageSourceAccessor.getMessage("expressLoan.exceedGlobalMaxLoanNum",new Object[]{globalCurrentLoanCount,globalMaxLoanNum}));
									return false;
								}
							}
						}else{
							//不是全局读者，只能借本馆
							if(orglib.equals(reader.getRdLib())){
								if(localMaxLoanNum > localCurrentLoanCount){
									return true;
								}else{
									messages.add(messageSourceAccessor.getMessage("expressLoan.exceedLocalMaxLoanNum",new Object[]{localCurrentLoanCount,localMaxLoanNum}));
									return false;
								}
							}else{
								messages.add(messageSourceAccessor.getMessage("expressLoan.notGlobalReader"));
								return false;
							}
							
						}
						return true;
					}else{
						// There is no return here; control falls through to the final return
						// false.
						messages.add("文献所属馆未开通送书上门！");
					}
				} else {
					messages.add(messageSourceAccessor.getMessage("expressLoan.rdidNotAvailable"));
					return false;
				}
			}else{
				messages.add("文献所属馆未开通送书上门！");
			}
		}else{
			messages.add("该馆藏没有所属馆，不能借阅！");
		}
		return false;
	}
	
	/**
	 * Returns the smaller of the remaining total quota and the home-library quota (or the
	 * global-type quota for other libraries). The result can be zero or negative. Example: total
	 * 10, global 3, local 4, local max 5 gives min(3, 1) = 1.
	 */
	private int getMaxLoanCount(Reader reader, String orglib) {
		log.info("Culculate loanable number by reader[" + reader.getRdid() + "]"
								+ " rdtype[" + reader.getRdType() + "]"
								+ " globaltype[" + reader.getGlobalType() + "]"
								+ " rdlib[" + reader.getRdLib() + "]"
								+ " holding-orglib[" + orglib + "]");
		int totallyMaxLoanNum = loanDao.getGlobalMaxLoanNum(reader.getRdType());				//系统设置的读者最大借书数量
		int currentLoanCountInLib 	= loanDao.getLocalCurrentLoanCount(reader);						//读者本馆已借馆藏总数
		int localCurrentLoanCount	= currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,false);	// 本馆库内为借出数+在途待受理请求本馆库内请求数
		int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());					//单个馆设置的最大借书数量
		
		if(reader.isGlobal()){			//全局读者
			int globalMaxLoanNum = 0;																								//全局借书最大数
			int globalCurrentLoanCount =0;																					//全局已借馆藏总数
			if(reader.getGlobalType() != null && !"".equals(reader.getGlobalType())){
				globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
			}
			
			globalCurrentLoanCount = loanDao.getCurrentLoanCount(reader.getRdid()) - currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,true);			// 全部库内为借出数+在途待受理请求全部库内数
			int loanableLeft;
			if(orglib.equals(reader.getRdLib())) {			//该送馆为本馆
				if(totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount <= localMaxLoanNum - localCurrentLoanCount){
					loanableLeft = totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount;
					log.info("Global reader inner-loan with totallyMaxLoanNum[" + totallyMaxLoanNum + "]"
									+ " globalCurrentLoanCount[" + globalCurrentLoanCount + "]"
									+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				} else {
					loanableLeft = localMaxLoanNum - localCurrentLoanCount;
					log.info("Global reader with localMaxLoanNum[" + localMaxLoanNum + "]"
									+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				}	
			} else {
				if(totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount <= globalMaxLoanNum - globalCurrentLoanCount){
					loanableLeft = totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount;
					log.info("Global reader outer-loan with totallyMaxLoanNum[" + totallyMaxLoanNum + "]"
									+ " globalCurrentLoanCount[" + globalCurrentLoanCount + "]"
									+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				} else {
					loanableLeft = globalMaxLoanNum - globalCurrentLoanCount;
					log.info("Global reader with globalMaxLoanNum[" + globalMaxLoanNum + "]"
									+ " globalCurrentLoanCount[" + globalCurrentLoanCount + "]");
				}
			}
			return loanableLeft;
			
		} else {
			//不是全局读者，只能送本馆
			if(orglib.equals(reader.getRdLib())){
				log.info("Reader with localMaxLoanNum[" + localMaxLoanNum + "]"
								+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				return localMaxLoanNum - localCurrentLoanCount;
			} else {
				log.info("Reader isn't global reader");
				return 0;
			}
		}
	}
	

	/**
	 * 请求记录
	 * @param list	求书信息
	 */
	@Override
	public boolean addOrder(List<Order> list) {
		boolean flag = loanDao.addOrder(list);
		if(!flag){
			if(list.size()>0){
				// Only the first order's reader and id are logged when saving the batch fails.
				Order order = list.get(0);
				LogVendor log = new LogVendor ();
				log.setLogType("40i12");
				log.setLibcode(order.getLibcode());
				log.setData2(order.getRdid());
				log.setData3(order.getId());
				logDao.createLogCir(log,order.getRdid());
			}
		}
		return flag;
	}
	
/**
 * 快递预借
 */
	@Override
	public boolean doExpressLoanOrder(List<Order> list) {
		boolean result = false;
		try {
			result = loanDao.doExpressLoanOrder(list);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return result;
	}

	@Override
	public boolean doExpressLoanOrderFreeByGZ(List<Order> freeList) {
		boolean result = false;
		try {
			result = loanDao.doExpressLoanOrderFreeByGZ(freeList);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return result;
	}
	
	@Override
	public String getRdidByBarcode(String barcode) {
		return loanDao.getRdidByBarcode(barcode);
	}
	
	/**
	 * 支付成功调用快递订单
	 */
	@Override
	public Map<String, String> orderById(List<String> orderIds) {

		Map<String, String> msgMap = new HashMap<String, String>();
		List<Order> orders = new ArrayList<Order>();
		// 查询订单
		int usedPayType = 1;
		for (String orderid : orderIds) {
			Order order = getOrderById(orderid);
			
			if (order != null) {
				usedPayType = order.getUsedPayType();
				Reader reader = readerDao.getReaderByRdid(order.getRdid());
				Map<String, Object> expressConfig = getExpressInfoByLibcodeAndExpressId(order.getLibcode(), 2, Integer.valueOf(order.getExpress_id()));
				// The delivery fee defaults to 5 when the library has no delivery_fee configured
				// for this express.
				double delivery_fee = 5;
				if( expressConfig != null && expressConfig.get("delivery_fee") != null) {
					delivery_fee = Double.valueOf(expressConfig.get("delivery_fee").toString());
				} 
				order.setRdname(reader.getRdName());
				order.setFee(delivery_fee);
				orders.add(order);
			}
		}
		if (orders.size() < 1) {
			msgMap.put("1003", "找不到对应订单");
			return msgMap;
		}
		
		//顺丰订单
		if(usedPayType == 2) {
			// Payment is confirmed using only the first order's id and state.
			boolean payedResult = orderService.orderQueryByWechatPayForJudgeSuccess(orders.get(0).getId(), orders.get(0).getState());
			if(payedResult) {
				boolean allSucess = true;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < orders.size(); i++) {
					Order order = orders.get(i);
					// Orders that already hold a stored courier response are not sent again. The
					// stored response is returned instead, so a retry does not create a second
					// shipment.
					if(StringUtils.isBlank(order.getSf_response())) {
						Map<String, String> messageMap = new HashMap<String, String>();
						boolean orderResult = loanDao.doSfExpressOrder(order, messageMap);
						if (orderResult) {
							log.info("doExpressLoanOrder success!The one of id:" + orders.get(i).getId());
						} else {
							allSucess = false;
							sb.append("UNSUCCESS orderid：" + orders.get(i).getId() + "; ");
							log.error("doExpressLoanOrder fatal!The one of id:" + orders.get(i).getId());
						}
						if(messageMap.get("resultXml") != null) {
							msgMap.put(order.getId(), messageMap.get("resultXml").toString());
							// A failure to store the response is only logged. The order's success
							// still depends on orderResult alone.
							try {
								loanDao.addSfResponse(order.getId(), messageMap.get("resultXml"));
							} catch (Exception e) {
								log.info("保存顺丰返回的信息出错：" + e.getMessage());
								e.printStackTrace();
							}
						}
					} else {
						msgMap.put(order.getId(), order.getSf_response());
					}
				}
				// "1000" is set only when every order was sent. Otherwise "1003" lists the failed
				// order ids.
				if(allSucess) {
					msgMap.put("1000", "SUCCESS");
				} else {
					msgMap.put("1003", sb.toString());
				}
			} else {
				msgMap.put("1003", "找不到已微信支付成功信息");
				return msgMap;
			}
			
		} else {
			// 拆分成两个list - 其中有正常ORDER 还有优惠券对应的ORDER
			List<Order> standardOrders = new ArrayList<Order>();// 需要实时和GZ交互的ORDER
			List<Order> freeOrders = new ArrayList<Order>(); // 全免的ORDER

			// Fills standardOrders and freeOrders from orders.
			orderService.splitOrdersToStandardOrFree(orders, standardOrders, freeOrders);

			// 先处理正常办理的ORDER
			if (standardOrders.size() > 0) {
				try {
					if (doExpressLoanOrder(orders)) {
						msgMap.put("1000", "SUCCESS");
						log.info(
								"doExpressLoanOrder success!The one of id:" + orders.get(0).getId());
					} else {
						msgMap.put("1003", "UNSUCCESS");
						log.error(
								"doExpressLoanOrder fatal!The one of id:" + orders.get(0).getId());
					}
				} catch (Exception e) {
					log.error("doExpressLoanOrder fatal!The one of id:" + orders.get(0).getId()
							+ "  throw:" + e.getMessage());
					msgMap.put("1004", e.getMessage());
				}
			}

			// 然后再处理使用优惠券的全免订单
			if (freeOrders.size() > 0) {
				for (Order order : freeOrders) {
					//order中fee修改为0
					order.setFee(0.0);
				}
				
				try {
					// The result keys are shared with the standard-order step, so this step's
					// "1000"/"1003" overwrites any earlier one, and both codes can be present
					// together.
					if (doExpressLoanOrderFreeByGZ(freeOrders)) {
						msgMap.put("1000", "SUCCESS");
						log.info("doExpressLoanOrderFreeByGZ success!The one of id:"
								+ freeOrders.get(0).getId());
					} else {
						msgMap.put("1003", "UNSUCCESS");
						log.error("doExpressLoanOrderFreeByGZ fatal!The one of id:"
								+ freeOrders.get(0).getId());
					}
				} catch (Exception e) {
					log.error("doExpressLoanOrderFreeByGZ fatal!The one of id:"
							+ freeOrders.get(0).getId() + "  throw:" + e.getMessage());
					msgMap.put("1004", e.getMessage());
				}
			}

			// 若两者长度均为0 则报错
			if (orders.size() == 0 && freeOrders.size() == 0) {
				msgMap.put("1002", "无效订单");
			}
		}

		return msgMap;
	}
	
	@Override
	public boolean cancelSfExpressOrderAndRefundPaid(String payno, String expressNo) {
		return loanDao.cancelSfExpressOrderAndRefundPaid(payno, expressNo);
	}

}
