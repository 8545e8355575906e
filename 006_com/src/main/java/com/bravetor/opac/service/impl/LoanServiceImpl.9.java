package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.common.HttpClientUtils;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.SimpleDateUtil;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;

import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 自助借还service实现.
 */
@Service
public class LoanServiceImpl implements LoanService{

	@Autowired
	public LoanDAO loanDao;

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	public OrderService orderService;
	

	@Autowired
	public WeixinReaderService weixinReaderService;
	
	@Autowired
	public WeixinAutoReplyRuleService weixinAutoReplyRuleService;
	
	@Autowired
	public LoanMapper loanMapper;
	
	@Autowired
	private HttpClient httpClient;

	private final Logger log = LoggerFactory.getLogger(this.getClass());



	@Override
	public List<String> getActiveFreeOrderidListWithRdid(String rdid, Integer expressType, List<String> orderidList, Map<String, Object> expressFreeConfig) {
		// The config values must be Timestamp instances or the cast fails.
		Timestamp event_start_time = (Timestamp) expressFreeConfig.get("event_start_time");
		Timestamp event_end_time = (Timestamp) expressFreeConfig.get("event_end_time");

		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("rdid", rdid);
		paramsMap.put("event_start_time", event_start_time);
		paramsMap.put("event_end_time", event_end_time);
		paramsMap.put("orderidList", orderidList);
		List<String> preActiveOrderids = loanDao.getReaderOrdersInOrderList(paramsMap);
		int remainFreeCount = 0;

		// expressType 1 selects the borrow count and 0 the return count. Any other value leaves 0
		// free uses. A null expressType throws on unboxing.
		if (expressType == 1) {
			Integer event_t_borrown_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_borrown_num"));
			remainFreeCount =  (event_t_borrown_num == null ? 0 : event_t_borrown_num);

		} else if (expressType  == 0) {
			Integer event_t_return_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_return_num"));
			remainFreeCount =  (event_t_return_num == null ? 0 : event_t_return_num);
		}

		// A negative configured count is clamped so that no order is selected.
		if (remainFreeCount < 0) {
			remainFreeCount = 0;
		}

		List<String> realFreeOrderidList = new ArrayList<>();
		if(preActiveOrderids != null && preActiveOrderids.size() > 0){
			for (int i = 0; i < preActiveOrderids.size(); i++) {
				// This keeps the first remainFreeCount ids in the order the DAO returned them.
				// With 2 free uses and 5 ids, only the first 2 are returned.
				if (i + 1 <= remainFreeCount) {
					realFreeOrderidList.add(preActiveOrderids.get(i));
				}
			}
		}

		return realFreeOrderidList;
	}

	@Override
	public int getActiveFreeOrderCountByRdid(String rdid, Integer expressType, Map<String, Object> expressFreeConfig) {

		Timestamp event_start_time = (Timestamp) expressFreeConfig.get("event_start_time");
		Timestamp event_end_time = (Timestamp) expressFreeConfig.get("event_end_time");
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("freeType", 1);
		paramsMap.put("rdid", rdid);
		paramsMap.put("event_start_time", event_start_time);
		paramsMap.put("event_end_time", event_end_time);
		paramsMap.put("expressType", expressType);
		//先判断轮次的免费订单数是否已经用完(已经实际占用的轮次免费订单)
		int takedFreeCount = loanDao.getActiveFreeCountByUsed(paramsMap);
		//再判断读者是否还有轮次免费次数
		// 如果是借书订单 计算剩余免费借书次数
		Integer event_t_borrown_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_borrown_num"));
		event_t_borrown_num = event_t_borrown_num == null ? 0 :  event_t_borrown_num;
		Integer event_t_return_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_return_num"));
		event_t_return_num = event_t_return_num== null ? 0 : event_t_return_num;
		int remainFreeCount = 0;
		if (expressType == 1) {
			
			// Free uses left equals the configured count minus the ones already taken, clamped at
			// 0. For example, 3 configured and 5 taken gives 0.
			remainFreeCount = event_t_borrown_num - takedFreeCount;

		} else if (expressType  == 0) {
			
			remainFreeCount =  event_t_return_num - takedFreeCount;
		}

		if (remainFreeCount < 0) {
			remainFreeCount = 0;
		}

		return remainFreeCount;

	}

	
	@Override
	public List<Order> doSystemFreeOrder(List<Order> list, Reader reader, Integer expressType, Map<String, Object> expressFreeConfig, Map<String, Object> returnMap) {
		//该快递服务的费用是否设置成0的快递费用，或者是否满足其他币种设置3选1中的某一个等于0，如果是则可以进行系统免费自动处理
		boolean canDoSystemFreeOrder = orderService.canDoSystemFreeOrder(expressFreeConfig);

		if (!canDoSystemFreeOrder) {//如果该快递服务的费用不是设置成0的快递费用，则不能获得系统免费次数
			return list;
		}

		//该订单的读者读者类型是否具备系统免费订单的资格
		boolean admitRdtype = orderService.judgeRdtypeCanGetSystemOrderFree(expressFreeConfig, reader.getOthercardno());
		if (!admitRdtype) {//如果该读者读者类型不具备获得系统免费次数的资格，则不能系统免费
			return list;
		}

		returnMap.put("isCanDoSystemFreeOrder", true);

		for (Order order : list) {
			// This marking must come before the counts below, because each count subtracts
			// list.size() on the assumption that these orders are already counted as type 2.
			orderService.updateFinanceorderdeailFreetypeByTranid(2, order.getId());
		}

		returnMap.put("hasSystemFreeOrder", false);
		//下面进行对系统免费次数的判断 最终确认符合条件的系统免费订单
		int canGetSystemFreeCount = 0;
		//进行系统总免费次数的判断
		{
			Integer systemOrderNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_order_num"));
			// When the total limit is null, canGetSystemFreeCount stays 0 and the check below
			// returns the whole list, so no order becomes system-free.
			if (systemOrderNum != null) {
				if (systemOrderNum == 0) {//设置为0 说明不能获得系统免费单
					return list;
				}

				//找出本年开始日期
				Calendar calendar = Calendar.getInstance();
				Date startYear = SimpleDateUtil.getStartYear(calendar).getTime();
				System.out.println("startYear:" + startYear.toString());
				//查询条件是本年开始日期至今 所有读者 免费类型为系统免费类型
				Integer countByYear = orderService.getOrderCountByMoreCondition(null, null, null, 2, startYear, null);

				// The current orders were already marked with free type 2 above, so the yearly
				// count includes them and they are subtracted back out. For example, a limit of 10
				// and a count of 7 that includes 3 current orders gives 10 - (7 - 3) = 6.
				canGetSystemFreeCount = systemOrderNum - (countByYear - list.size());

			}

			if (canGetSystemFreeCount <= 0) {
				return list;
			}
		}


		//进行系统年免费次数的判断
		{
			Integer systemYearNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_year_num"));
			if (systemYearNum != null) {
				if (systemYearNum == 0) {//设置为0 说明不能获得系统免费单
					return list;
				}

				//找出这个年开始日期
				Calendar calendar = Calendar.getInstance();
				Date startYear = SimpleDateUtil.getStartYear(calendar).getTime();
				System.out.println("startYear:" + startYear.toString());
				//查询条件是该读者开始日期至今 年类型为系统免费类型
				Integer countByYear = orderService.getOrderCountByMoreCondition(null, reader.getRdid(), null, 2, startYear, null);
				Integer tempCount = systemYearNum - (countByYear - list.size());
				// The yearly limit can only lower the allowance from the total-limit step, never
				// raise it.
				if (tempCount < canGetSystemFreeCount) {
					canGetSystemFreeCount = tempCount;
				}

			}

			if (canGetSystemFreeCount <= 0) {
				return list;
			}

		}


		//进行系统月免费次数的判断
		{
			int setCount = 0;
			if (expressType == 1) {
				Integer systemBorrownNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_borrown_num"));
				if (systemBorrownNum != null && systemBorrownNum > 0) {
					setCount = systemBorrownNum;
				}

			} else if (expressType  == 0) {

				Integer systemReturnNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_return_num"));
				if (systemReturnNum != null && systemReturnNum > 0) {
					setCount = systemReturnNum;
				}

			}

			// The monthly limit applies only when it is positive. Null, zero or negative means no
			// monthly cap here, whereas a zero total or yearly limit blocks system-free orders
			// entirely.
			if (setCount > 0) {

				//找出这个月的开始日期
				Calendar calendar = Calendar.getInstance();
				Date startMonth = SimpleDateUtil.getStartMonth(calendar).getTime();
				System.out.println("startMonth:" + startMonth.toString());
				//查询条件是该读者开始日期至今 月类型为系统免费类型
				Integer countByMonth = orderService.getOrderCountByMoreCondition(null, reader.getRdid(), expressType, 2, startMonth, null);

				// This works the same way as the yearly step but counts only this reader and this
				// express type since the start of the month. For example, a limit of 2 and a count
				// of 3 with 2 current orders gives 2 - (3 - 2) = 1.
				Integer tempCount = setCount - (countByMonth - list.size());

				if (tempCount < canGetSystemFreeCount) {
					canGetSystemFreeCount = tempCount;
				}
			}

			//上面处理完后 如果数值大于0 说明 本次可以获得系统免费
			if (canGetSystemFreeCount <= 0) {
				return list;
			}
		}


		List<Order> otherOrderList = new ArrayList<>();
		List<Order> systemFreeOrderList = new ArrayList<>();
		//前canGetSystemFreeCount个订单设为系统免费
		for (int i = 0; i < list.size(); i++) {
			// Orders become system-free in list order. With an allowance of 2 and 5 orders, the
			// first 2 are set to free type 2 and the other 3 are returned.
			if (i + 1 <= canGetSystemFreeCount) {
				list.get(i).setFreetype(2);
				systemFreeOrderList.add(list.get(i));
			} else {
				otherOrderList.add(list.get(i));//剩下的订单加入到后续的判断处理中
			}
		}

		returnMap.put("systemFreeCount", systemFreeOrderList.size());
		returnMap.put("systemFreeOrderList", systemFreeOrderList);
		returnMap.put("hasSystemFreeOrder", systemFreeOrderList.size() > 0);

		// Only orders that did not become system-free are returned, so the caller can check them
		// against other free rules.
		return otherOrderList;
	}


	/**
	 * 查询订单信息根据快递单号
	 * @param mailno
	 * @return
	 */
	@Override
	public Order getOrderByMailno(String mailno){
		return loanDao.getOrderByMailno(mailno);
	}

	@Override
	public List<String[]> getBarcodeAndTitleListByBarcodesInOrder(List<String> barcodes) {

		return loanDao.getBarcodeAndTitleListByBarcodesInOrder(barcodes);
	}

	/**
	 * 发送免费订单的微信模板消息
	 * @param order
	 * @return
	 */
	@Override
	public boolean sendGZFreeOrderTemplateMessageToWexin(Order order,Map<String,String> paramMap) {

		if(order == null){
			return false;
		}
		String libcode = "GT";
		String freeOrderTemplateId = "";
		boolean flag = false;
		try{
			//发送微信消息推送
			WxAccount account = weixinAutoReplyRuleService.getWxAccountBylibcode(libcode);
			if(account != null) {
				Map<String,Object> map = new HashMap<>();
				List<Map<String,Object>> dataList = new ArrayList<>();
				Map<String,Object> dataMap = new HashMap<>();
				//模板消息推送(成功归还图书提醒)
				Map<String,String> keyValArr = new HashMap<>();
				if(order.getOrderType() == 0){
					keyValArr.put("first", "成功归还图书提醒");
				}
				else{
					keyValArr.put("first", "成功借书提醒");
				}
				keyValArr.put("keyword1","");
				keyValArr.put("keyword2","");
				keyValArr.put("remark","");
				dataMap.put("rdid", order.getRdid());
				dataMap.put("keyValArr",keyValArr);
				if(order.getOrderType() ==1){//借书
					dataMap.put("url",account.getBorrowUrl());
				}else{
					dataMap.put("url",account.getBookUrl());
				}
				dataList.add(dataMap);
				map.put("datalist", dataList);
				map.put("template_id", freeOrderTemplateId);
				ObjectMapper mapper = new ObjectMapper();
				StringWriter sw = new StringWriter();
				JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
		        mapper.writeValue(gen, map);
		        gen.close();
		        String dataStr = sw.toString();
		        String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(), account.getToken(),
		        																							dataStr);
		        result = StringUtils.trimToEmpty(result);
		        Integer return_status = 0;
		        try {
		        		// If parsing fails or the data list is empty, the error is logged and
		        		// return_status stays 0, so only errcode can mark success.
		        		Map<String,Object> resultMap = mapper.readValue(result, Map.class);
		        		if (resultMap != null && resultMap.get("data") != null) {
		        			List<Map> datalist = (List<Map>) resultMap.get("data");
		        			return_status = (Integer) datalist.get(0).get("status");
		        		}
		        } catch (Exception e) {
		        		log.error("Could not parse response data:\n" + result);
		        }
		        // The send counts as successful if errcode is 0 (as a number or a string) or if
		        // data[0].status is 1.
		        if (!result.contains("\"errcode\":0") && !result.contains("\"errcode\":\"0\"") && !return_status.equals(1)) {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) could not be sent to reader["+order.getRdid()+"] with request:\n" + dataStr + " \nresponse:\n" + result);
		        } else {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) had been sent to reader with request:\n" + dataStr);
		        }
		        // This method returns true whenever an account was found and no exception was
		        // thrown, whatever the response said.
		        flag = true;
			}else{
				log.info("sendGZFreeOrderTemplateMessageToWexin(...) method,the Library["+ libcode +"]'s WeChat official account is not found.");
			}
		}catch(Exception e){
			log.error("sendGZFreeOrderTemplateMessageToWexin(...) error, msg : ",e);
		}
		return flag;
	}

	/**
	 * 发送订单借阅图书的微信模板消息
	 * @param order
	 * @return
	 */
	@Override
	public boolean sendGZFreeOrderLoanTemplateMessageToWexin(Order order) {

		if(order == null){
			return false;
		}
		String libcode = "GT";
		boolean flag = false;
		try{
			StringBuffer titleSF = new StringBuffer();
			StringBuffer returnDateSF = new StringBuffer();
			List<Loan> loanlist = order.getLoanlist();
			if(loanlist != null && loanlist.size()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				for(Loan loan : loanlist){
					// Each title is wrapped in 《》 and followed by "、". For example, two loans
					// build "《A》、《B》、", and the trailing separator is cut off below.
					titleSF.append("《"+loan.getBiblios().getTitle()+"》、");
					if(loan.getReturnDate() !=null){
						// Loans without a return date are skipped, so keyword2 can list fewer
						// dates than keyword1 lists titles.
						returnDateSF.append(sdf.format(loan.getReturnDate())+",");
					}
				}
			}
			//发送微信消息推送
			WxAccount account = weixinAutoReplyRuleService.getWxAccountBylibcode(libcode);
			if(account != null) {
				Map<String,Object> map = new HashMap<>();
				List<Map<String,Object>> dataList = new ArrayList<>();
				Map<String,Object> dataMap = new HashMap<>();
				//模板消息推送(成功归还图书提醒)
				Map<String,String> keyValArr = new HashMap<>();
				if(order.getOrderType() == 0){
					keyValArr.put("first", "成功归还图书提醒");
				}
				else{
					keyValArr.put("first", "成功借书提醒");
				}
				// An empty or null loan list leaves titleSF empty, so substring(0, -1) throws. The
				// outer catch then makes the method return false.
				keyValArr.put("keyword1",titleSF.substring(0,titleSF.length() - 1));
				keyValArr.put("keyword2",returnDateSF.length() > 0 ? returnDateSF.substring(0,returnDateSF.length() - 1) : "");
				keyValArr.put("remark", order.getRemark()==null?"":order.getRemark());
				dataMap.put("rdid", order.getRdid());
				dataMap.put("keyValArr",keyValArr);
				dataList.add(dataMap);
				map.put("datalist", dataList);
				map.put("template_id", account.getLoanTemplate());
				ObjectMapper mapper = new ObjectMapper();
				StringWriter sw = new StringWriter();
				JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
		        mapper.writeValue(gen, map);
		        gen.close();
		        String dataStr = sw.toString();
		        String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(), account.getToken(),
		        																							dataStr);
		        result = StringUtils.trimToEmpty(result);
		        Integer return_status = 0;
		        try {
		        		Map<String,Object> resultMap = mapper.readValue(result, Map.class);
		        		if (resultMap != null && resultMap.get("data") != null) {
		        			List<Map> datalist = (List<Map>) resultMap.get("data");
		        			return_status = (Integer) datalist.get(0).get("status");
		        		}
		        } catch (Exception e) {
		        		log.error("Could not parse response data:\n" + result);
		        }
		        if (!result.contains("\"errcode\":0") && !result.contains("\"errcode\":\"0\"") && !return_status.equals(1)) {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) could not be sent to reader["+order.getRdid()+"] with request:\n" + dataStr + " \nresponse:\n" + result);
		        } else {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) had been sent to reader with request:\n" + dataStr);
		        		// Unlike the free-order message, this one returns true only when the
		        		// response indicates success.
		        		flag = true;
		        }
			}else{
				log.info("sendGZFreeOrderTemplateMessageToWexin(...) method,the Library["+ libcode +"]'s WeChat official account is not found.");
			}
		}catch(Exception e){
			log.error("sendGZFreeOrderTemplateMessageToWexin(...) error, msg : ",e);
		}
		return flag;
	}


	@Override
	public Map<String, Object> getBigbookList(String pageSize, String pageNum) {
		// Returns null when bigDataHotBookAddress is not set or the request yields no content.
		Map<String,Object> resmap = null;
		String bigDataHotBookAddress  = systemOptionService.getOptionValue("bigDataHotBookAddress");
		if(StringUtils.isNotBlank(bigDataHotBookAddress)){
			String url = bigDataHotBookAddress +"/api/bestseller/expr";
			String netLibs = systemOptionService.getOptionValue("collectionLocalCode");
			PostMethod method = new PostMethod(url);
			method.addParameter("pageSize",pageSize);
			method.addParameter("pageNum",pageNum);
			method.addParameter("onlib","true");
			method.addParameter("netLibs",netLibs);
			log.info("getBigbookList res[{}] request netLibs:\n{}", url, netLibs);
			String result = HttpClientUtils.getPageContent(httpClient, method, "UTF-8");
			log.info("getBigbookList res[{}] Response:\n{}", url, result);
			if(result !=null){
				resmap = JsonUtil.parseObject(result, Map.class);
			}
		}
		return resmap;

	}

	@Override
	public Map<String, String> recordBigDataHotBookOnMonthList(String yearMonth) {

		// These defaults are returned unchanged when the address or yearMonth is blank, or when
		// the month already has data.
		Map<String,String> map = new HashMap<>();
		map.put("flag","0");
		map.put("message","本操作不进行保存");

		String bigDataHotBookAddress  = systemOptionService.getOptionValue("bigDataHotBookAddress");
		if(StringUtils.isNotBlank(bigDataHotBookAddress)
				&& StringUtils.isNotBlank(yearMonth)){
			//根据 单前年月判断是否有数据
			boolean hadData = loanDao.hadMonthDataInBigDataHotBook(yearMonth);
			if(!hadData){//如果没有数据则进行获取并存储
				String url = bigDataHotBookAddress +"/api/bestseller/" + yearMonth;
				PostMethod method = new PostMethod(url);
				log.info("getBigDataHotBookOnMonthList() >>> request netLibs:\n{}", url);
				String result = HttpClientUtils.getPageContent(httpClient, method, "UTF-8");
				log.info("getBigDataHotBookOnMonthList() >>> Response:\n{}", result);
				if(result !=null){
					Map<String,Object> resmap = JsonUtil.parseObject(result, Map.class);
					JSONArray data = (JSONArray) resmap.get("data");  //bigdate_regtime 由毫秒数转换成日期再存入
					int index = 0;
					if(data !=null && data.size() > 0){
						for(Object da : data){
							Map<String,Object> paramMap = (Map<String, Object>) da;
							String bigdate_regtime = (String) paramMap.get("bigdate_regtime");
							if(StringUtils.isNotBlank(bigdate_regtime)){
								// bigdate_regtime is expected to be a string of epoch
								// milliseconds. A non-numeric value throws NumberFormatException,
								// which is not caught here.
								paramMap.put("bigdate_regtime",new Date(Long.valueOf(bigdate_regtime)));
							}
							paramMap.put("yearmonth_tag",yearMonth);
							loanDao.addBigDataHotBook(paramMap);
							index++;
							// The method pauses for one second after every 51 inserts, that is,
							// after the 51st, 102nd and so on.
							if((index % 51) == 0){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// The flag is set to 1 only when the response had a non-empty data array.
						// Otherwise the defaults set above are returned.
						map.put("flag","1");
						map.put("message","保存完成！");

					}
				}

			}
		}

		return map;

	}

	@Override
	public Map<String, String> getWechatPayParams() {

		return loanDao.getWechatPayParams();
	}

	@Override
	public boolean judgeHadReturnBookByTranid(Order order) {
		int unReturnBookSizeByTranid = getUnReturnBookSizeByTranid(order.getId());
		// Returns true when the order has more loans than unreturned books, meaning at least one
		// book has been returned. For example, 3 loans with 2 unreturned gives true.
		if(order.getLoanlist().size() > unReturnBookSizeByTranid){
			return true;
		}
		return false;
	}

	@Override
	public int getUnReturnBookSizeByTranid(String tranid) {

		return loanDao.getUnReturnBookSizeByTranid(tranid);
	}

	@Override
	public List<String> getBarcodeFromLoanWorkByBookrecnos(Long[] bookrecnos) {

		List<Loan> loans = loanDao.getLoanFromLoanWorkByBookrecnos(bookrecnos);

		List<String> list = new ArrayList<>();
		// A null DAO result gives an empty list rather than null.
		if(loans != null){
			for(Loan loan : loans){
				list.add(loan.getBarcode());
			}
		}

		return list;
	}

	@Override
	public int overdueBookCount(String rdid,List<String> barcodes) {

		return loanMapper.overdueBookCount(rdid,barcodes);
	}

	@Override
	public boolean updateOrderwforAppendReMarkByid(String orderid, String appendMark) {

		// This is true only when at least one row was updated.
		return loanMapper.updateOrderwforAppendReMarkByid(orderid,appendMark) > 0;
	}

	@Override
	public Map<String, String> getReaderHistoryLoanGroupByMonth(String rdid, Date startTime, Date endTime) {
		Map<String,Object> map = new HashMap<>();
		map.put("rdid",rdid);
		map.put("logtype",new String[]{"30001"});
		map.put("startTime",startTime);
		map.put("endTime",endTime);
		List<Loan> results = loanMapper.getHistoryLoanList(map);
		// Loans are grouped by registration month as "yyyy-MM". These keys must match the strings
		// from DateUtils.getDateArrByMonth for the counts to line up.
		Map<String, List<Loan>> collect = results.stream().collect(Collectors.groupingBy(x -> DateFormatUtils.format(x.getRegTime(),  "yyyy-MM")));
		Map<String,String> result = new LinkedHashMap<>();
		// Every month in the range gets an entry, with "0" when no loans fall in it. The
		// LinkedHashMap keeps the months in the order the month list produced them.
		DateUtils.getDateArrByMonth(startTime,endTime).stream().forEach(x->{
			int size = 0;
			if(CollectionUtils.isNotEmpty(collect.get(x))){
				size =  collect.get(x).size();
			}
			result.put(x,String.valueOf(size));
		});
		return result;
	}

	@Override
	public List<Loan> getCurrentLoanListALLByDay(List<Integer> days) {
		return loanMapper.getCurrentLoanListALLByDueDay(days);
	}


}
