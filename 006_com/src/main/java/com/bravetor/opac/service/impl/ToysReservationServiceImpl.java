/*
 * Manages toy circulation for a library: it works out bookable sessions, takes reservations,
 * cancels them, lends toys during the current session, and takes returns. Sessions come from every
 * opening-time record for a library code plus the first row of that library's loan rules.
 * getAppointmentTime expands these into a map from "yyyy-MM-dd" to an insertion-ordered set of
 * "HH:mm-HH:mm" sessions. reserveToy and addToysReservation1 check requests against
 * getAppointmentByLibcode, which also drops sessions that have already started today. borrowToy
 * builds the same map itself so that it can find the running session. borrowToy sets holding state
 * 3 and writes a loan-work row, and backToy deletes that row and sets state 2. Errors collect in a
 * list supplied by the caller, and the transactional methods throw RuntimeException when a write
 * does not report success, so Spring rolls back the whole operation.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LogDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.ReservationDAO;
import com.bravetor.opac.dao.ToysOpeningTimeDao;
import com.bravetor.opac.dao.ToysReservationDao;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysOpeningTime;
import com.bravetor.opac.domain.ToysReservation;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ToysReservationService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ToysReservationServiceImpl implements ToysReservationService {

	private final Logger log = LoggerFactory.getLogger(ToysReservationServiceImpl.class);

	@Autowired
	private ToysOpeningTimeDao toysOpeningTimeDao;

	@Autowired
	private ToysReservationDao toysReservationDao;

	@Autowired
	private ReaderDAO readerDao;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@Autowired
	public ReservationDAO reservationDao;

	@Autowired
	public LoanDAO loanDao;

	@Autowired
	public LogDAO logDao;

	@Autowired
	public HoldingDAO holdingDao;

	@Autowired
	public ReaderService readerService;

	
	/**
	 * @tes 可根据开放时间类型获取对应的可预约开放时间
	 * 
	 * @param appointmentTime 已收集的可预约时间
	 * @param toysOpeningTime 开放时间配置
	 * @param advanceResDays
	 *            可提前预约的天数
	 * @return 开放场次时间段
	 */
	private static LinkedHashMap<String, LinkedHashSet<String>> getAppointmentTime(
			LinkedHashMap<String, LinkedHashSet<String>> appointmentTime,
			ToysOpeningTime toysOpeningTime, int advanceResDays) {

		// This key format must match the lookups in getAppointmentByLibcode and borrowToy, which
		// also format dates as yyyy-MM-dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Starts at the current moment; the loop moves it forward one day per pass.
		Calendar cd = Calendar.getInstance();
		cd.setTime(new Date()); // 当天
		

		// The loop includes today, so advanceResDays = 2 yields today, tomorrow and the day after.
		// A negative value yields no dates.
		for (int i = 0; i <= advanceResDays; i++) {
			
			    //    开放时间场次
				String timeContent = toysOpeningTime.getTimeContent();
				// Session strings are later split on "-" and ":", so "09:00-10:00;14:00-15:00"
				// gives two sessions.
				String timeContentArray[] = timeContent.split(";");

				// Type 0 adds the sessions to every date in the window.
				if (toysOpeningTime.getType() == 0) {  //   每天开放
					
					addAppointmentTime(appointmentTime, sdf.format(cd.getTime()), Arrays.asList(timeContentArray));
					
				} else if (toysOpeningTime.getType() == 1) { // 指定日期
					
					// This is a substring test on typeContent, so a date counts as open when its
					// yyyy-MM-dd text appears anywhere in that string.
					if (toysOpeningTime.getTypeContent().contains(sdf.format(cd.getTime()))) {
						addAppointmentTime(appointmentTime, sdf.format(cd.getTime()),
								Arrays.asList(timeContentArray));
					}

				} else if (toysOpeningTime.getType() == 2) { // 每周
					// 获得当前星期数的数值
					int today = getMondayPlus(cd.getTime());
					// The weekday digit (Monday 1 to Sunday 7) is matched as a substring of
					// typeContent; a Wednesday matches when typeContent contains "3". Type 3 and
					// any other type add nothing.
					if (toysOpeningTime.getTypeContent().contains(String.valueOf(today))) {
						addAppointmentTime(appointmentTime, sdf.format(cd.getTime()),
								Arrays.asList(timeContentArray));
					}

				} else if (toysOpeningTime.getType() == 3) {

				}

				// The day is advanced after every branch, whatever the type, so each pass handles
				// the next calendar day.
				cd.add(Calendar.DATE, 1);  //  加一天
			

		}

		// Returns the same map it was given, now extended, so the caller can merge several configs
		// into one map.
		return appointmentTime;
	}


	/**
	 * @deprecated 已不再使用
	 * 
	 * @param toysReservation 玩具预约对象
	 * @param reader 预约读者对象
	 * @param messages 错误信息返回
	 * @return 是否执行成功
	 */
	@Override
	@Deprecated
	public boolean addToysReservation1(ToysReservation toysReservation, Reader reader, List<String> messages) {
		// 先对参数进行整理
		String barcode = toysReservation.getBarcode();
		// rdid is the reader the reservation limits are counted against further down.
		String rdid = reader.getRdid();
		
		// 先根据条码获取Reslib
		Holding holding = holdingDao.getHoldingByBarcode(barcode);
		// A missing holding ends the method at once, because the reserving library comes from the
		// holding.
		if (holding == null) {
			messages.add("根据馆藏标识条码号获取相关信息失败");
			return false;
		}else{
			// The holding's orglib becomes the reserving library, and the rules and sessions below
			// are looked up with it.
			toysReservation.setReslib(holding.getOrglib());
		}

		// Card problems only add a message; the method still rejects them at the message-count
		// check near the end.
		if (!(readerDao.isReaderCardValid(rdid) && readerDao.isReaderCardInUsablePeriod(rdid)))
			messages.add(messageSourceAccessor.getMessage("reservation.rdidNotAvailable"));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("libcode", toysReservation.getReslib());
		List<Map<String, Object>> toysLoanList = toysReservationDao.getToysLoan(params);
		if (toysLoanList == null || toysLoanList.size() == 0) {
			messages.add("无相应的玩具规则,无法预约!");
			return false;
		} else {
			// Only the first rule row is used.
			Map<String, Object> toysLoanMap = toysLoanList.get(0);
			//---判断是否允许玩具预约功能---start---
			int isCanReservations=Integer.parseInt(String.valueOf(toysLoanMap.get("isCanReservations")));
			if (isCanReservations==0) {
				messages.add(String.format("玩具预约功能未开放,无法预约!"));
			}
			//---判断是否允许玩具预约功能---end---
			int isLibCanLoan=Integer.parseInt(String.valueOf(toysLoanMap.get("isLibCanLoan")));
			// Readers from another library are refused only when isLibCanLoan is 0.
			if (isLibCanLoan==0&&!toysReservation.getReslib().equals(reader.getRdLib())) {
				messages.add(String.format("分馆读者外借通道开放,无法预约!"));
			}
			
			//---验证预约场次是否合法---start---
			Map<String, LinkedHashSet<String>> appointmentByLibcode = this.getAppointmentByLibcode(toysReservation.getReslib(), messages);  //   获取可预约场次
			boolean legal = false ;
			if (appointmentByLibcode != null && appointmentByLibcode.get(toysReservation.getResday())!=null) {
				LinkedHashSet<String> restime = appointmentByLibcode.get(toysReservation.getResday());
				// The requested session must equal one of the day's session strings exactly, e.g.
				// "09:00-10:00".
				for (String tim : restime) {
					if (toysReservation.getResTime().equals(tim)) {
						legal=true;
					}
				}
			}
			if (!legal) {
				messages.add(String.format("预约场次不合法"));
			}
			//---验证预约场次是否合法---end---
			
			//---预约次数判断 ---start---
			int reservationsTimes=Integer.parseInt(String.valueOf(toysLoanMap.get("reservationsTimes")));
			Integer.parseInt(String.valueOf(toysLoanMap.get("dailyLendTimes")));
			Integer.parseInt(String.valueOf(toysLoanMap.get("eachLendNum")));
			int eachEnterNum=Integer.parseInt(String.valueOf(toysLoanMap.get("eachEnterNum")));
			
			//  当前的预约次数是否超过最大次数
			ToysReservation tmp=new ToysReservation();
			tmp.setRdid(rdid);
			tmp.setState(1);
			List<Map<String, String>> reservationSituation = toysReservationDao.getReservationSituation(tmp);
			
			if (reservationSituation==null) {      
				messages.add(String.format("获取相应读者的预约信息失败"));
			}else{
				// If the limit is 3 and 3 rows are found, the method stops at once without running
				// the remaining checks.
				if (reservationSituation.size()>=reservationsTimes) {
					messages.add(String.format("玩具预约场次超过最大限定次数【%d】,无法继续预约!", reservationsTimes));
					return false ;
				}
			}
			
			// 当前场次的预约人数是否已达到最大进入人数
			tmp.setResday(toysReservation.getResday());
			tmp.setResTime(toysReservation.getResTime());
			List<Map<String, String>> eachEnterNumSituation = toysReservationDao.getReservationPersonByPeriod(tmp);
			
			if (eachEnterNumSituation==null) {      
				messages.add(String.format("获取相应读者的预约信息失败"));
			}else{
				// The head-count check returns at once when the session is already at
				// eachEnterNum.
				if (eachEnterNumSituation.size()>=eachEnterNum) {
					messages.add(String.format("玩具预约场次超过最大允许进入人数,无法继续预约!", reservationsTimes));
					return false ;
				}
			}
			//---预约次数判断 ---end---
			
			
			//   该玩具在该场次是否已被预约
			tmp.setReslib(toysReservation.getReslib());
			tmp.setBookrecno(toysReservation.getBookrecno());
			tmp.setBarcode(toysReservation.getBarcode());
			tmp.setRdid(null);

			List<ToysReservation> reservation = toysReservationDao.getReservation(tmp);
			if (reservation.size() > 0) {
				messages.add(String.format("条码为：【%s】,场次为：【%s %s】玩具,已经被人预约了。",
						toysReservation.getBarcode(), toysReservation.getResday(), toysReservation.getResTime()));
			}
			// Every message added so far fails the request, including messages the caller put in
			// the list before the call.
			if (messages.size() > 0) {
				return false;
			}

			Calendar cd = Calendar.getInstance();
			cd.setTime(new Date());
			// resdate records when the reservation was made.
			toysReservation.setResdate(cd.getTime());
			
			// canceldate defaults to the day after resday. If resday does not parse, cd still
			// holds the current time, so canceldate becomes now.
			if (toysReservation.getCanceldate() == null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date parse = null;
				try {
					parse = sdf.parse(toysReservation.getResday());
					cd.setTime(parse);
					cd.add(Calendar.DATE, 1);
				} catch (ParseException e) {
					log.error("parse Time error", e);
				}
				toysReservation.setCanceldate(cd.getTime());
			}

			toysReservation.setNotifynum(0);
			
			// State 1 is the active state that the limit queries above and cancelPredetermineToy
			// look for.
			toysReservation.setState(1);
			return toysReservationDao.addToysReservation(toysReservation, reader);
		}

	}

	/**
	 * @tes 获取可预约的场次
	 * 
	 * @param libcode 馆代码
	 * @return 按日期分组的可预约场次，配置缺失时为null
	 */
	@Override
	public Map getAppointmentByLibcode(String libcode, List<String> message) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("libcode", libcode);

		// Both lists are read with size() directly, so the DAO calls are expected to return
		// non-null lists.
		List<ToysOpeningTime> toysOpeningTimeList = toysOpeningTimeDao.getToysOpeningTimeByParams(params);
		if (toysOpeningTimeList.size() == 0) {
			message.add("没有配置玩具流通开放时间，获取玩具开放时间失败");
		}

		List<Map<String, Object>> toysLoanList = toysReservationDao.getToysLoan(params);
		if (toysLoanList.size() == 0) {
			message.add("没有配置玩具流通规则参数，获取玩具开放时间失败");
		}

		// Messages already in the caller's list also lead to a null result here, not only the two
		// added above.
		if (message.size() > 0) {
			return null;
		}

		// The window length comes from the first rule row only.
		int advanceResDays = Integer.parseInt(String.valueOf(toysLoanList.get(0).get("advanceResDays")));
		
		LinkedHashMap<String, LinkedHashSet<String>> appointmentTime = new LinkedHashMap<>();

		// Every opening-time config for the library is merged into one date-keyed map.
		for (ToysOpeningTime toysOpeningTime : toysOpeningTimeList) {
			appointmentTime = getAppointmentTime(appointmentTime, toysOpeningTime, advanceResDays);  
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cd = Calendar.getInstance();
		cd.setTime(new Date()); // 当天
		// This is the set held inside the map, so removeAll below changes the map that is
		// returned.
		Set<String> timeConArray = appointmentTime.get(sdf.format(cd.getTime()));   //    当天的场次
		if (timeConArray != null) {
			Set<String> removeSet = new HashSet<String>();   // 移除已开始的场次
			for (String timeCon : timeConArray) {
				// For "09:30-11:00" the start hour is "09" and the start minute is "30".
				String hourOfDayStart = timeCon.split("-")[0].split(":")[0];  //   开始小时
				String minute = timeCon.split("-")[0].split(":")[1];			//    开始分钟
				Calendar calendar = new GregorianCalendar(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE),
						Integer.valueOf(hourOfDayStart), Integer.valueOf(minute), 0);
				// A session is dropped once the current time is at or past its start. At exactly
				// 09:30 the 09:30 session is gone, so a running session cannot be reserved. Only
				// today's entry is filtered.
				if (cd.getTime().before(calendar.getTime()) == false) {   //   当前时间不早于场次开始时间
					removeSet.add(timeCon);
				}
			}
			timeConArray.removeAll(removeSet);
		}
		// The result can hold an empty set for today when all of today's sessions have started.
		return appointmentTime;
	}

	/**
	 * @tes 往LinkedHashMap中增加预约时间
	 * 
	 * @param appointmentTime    记录的时间
	 * @param key    日期
	 * @param addValue    开放的场次
	 */
	private static void addAppointmentTime(LinkedHashMap<String, LinkedHashSet<String>> appointmentTime, String key,
			List addValue) {

		// The first config for a date creates a LinkedHashSet in that config's session order.
		if (null == appointmentTime.get(key)) {
			appointmentTime.put(key, new LinkedHashSet(addValue));
		} else {
			Set<String> set = appointmentTime.get(key);
			// Later configs append only sessions that are new, so an identical session string from
			// two configs appears once. Order is insertion order, not sorted by time.
			set.addAll(addValue);
		}

	}

	/**
	 * @tes 获得当前星期数的数值（周一为1，周日为7）
	 */
	private static int getMondayPlus(Date date) {
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1 and Saturday as 7. Subtracting one gives Monday 1 to
		// Saturday 6, and Sunday's 0 is mapped to 7.
		return dayOfWeek - 1 == 0 ? 7 : dayOfWeek - 1;
	}

	/**
	 * @tes 放弃预约
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean cancelPredetermineToy(ToysReservation toysReservation, Reader reader, List<String> message) {

		// 判断参数是否齐全
		if (StringUtils.isEmpty(toysReservation.getBarcode()) || StringUtils.isEmpty(toysReservation.getResday())
				|| StringUtils.isEmpty(toysReservation.getResTime()) || StringUtils.isEmpty(toysReservation.getRdid())) {
			// All four keys are needed to pick out one reservation of one toy, day and session by
			// one reader.
			message.add("参数缺失");
			return false;
		}

		// The state is set on the caller's object, so the lookup matches only active reservations.
		toysReservation.setState(1);

		// 判断是否存在可以取消的预约记录
		List<ToysReservation> reservationlist = toysReservationDao.getReservation(toysReservation);
		// Only the first returned record is checked; state 0 on it counts as already cancelled.
		if (reservationlist.size() <= 0 || 0 == reservationlist.get(0).getState()) { // 判定无预约记录或者已经取消
			message.add("查无玩具相应预约记录或该预约已经取消");
			return false;
		} else {// 在数据库中取消该玩具的预约
			// State 0 is passed to the DAO as the new state of the matched reservation.
			toysReservation.setState(0);
			boolean cancelled = toysReservationDao.cancelPredetermineToy(toysReservation);  // 取消
			
			// A failed update returns false with a message and throws nothing, so there is no
			// rollback on that path.
			if (!cancelled) {
				message.add("取消玩具预约失败");
			}else{
				/**************************日志信息***************************/
				LogVendor logVendor = new LogVendor();
				logVendor.setLogType("40f04");
				logVendor.setLibcode(reservationlist.get(0).getReslib());
				logVendor.setTableName("toys_reservation");
				logVendor.setIpAddr(reader.getRdHostIp());
				// bookrecno goes through String to Long. A null value would throw, and rollbackFor
				// = Exception would then undo the cancellation.
				logVendor.setData1(Long.parseLong(String.valueOf(reservationlist.get(0).getBookrecno())));
				logVendor.setData2(reader.getRdid());
				logVendor.setData3(reservationlist.get(0).getBarcode());
				logVendor.setData4(reservationlist.get(0).getResTime());	
				// A logging failure is caught so that the cancellation itself is kept.
				try {
					// The reservation's own rdid is passed as the second log argument.
					logDao.createLogCir(logVendor, reservationlist.get(0).getRdid());
				} catch (Exception logExc) {
					log.error("日志增加失败", logExc);
				}	
				/**************************日志信息***************************/
			}
			return cancelled;
		}
	}

	/**
	 * 检查是否有玩具专项服务
	 */
	private boolean isOpenToyService(String rdid, String libcode, List<String> message) {
		 
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sprdtype", "4");
		params.put("libcode", libcode);
		// With no service row for this type and library, the toy service counts as not offered and
		// the method stops.
		List<Map<String, Object>> pserloan = toysReservationDao.getPserloanByParams(params); // 查询是否有玩具服务
		if (pserloan.size() == 0) {
			message.add("本馆没有开通玩具流通服务，拒绝借出！");
			return false;
		}
		
		// The price filters are added to the same params map, so this query narrows the first one.
		params.put("spdeposit", "0");
		params.put("price", "0");
		List<Map<String, Object>> pserloanFree = toysReservationDao.getPserloanByParams(params); // 是否为免费服务
		
		if (pserloanFree.size() > 0) {   //   免费服务无需检查读者开通情况
			// Free service skips the per-reader checks, but messages already in the list still
			// make the result false.
			return message.size() <= 0; 
		}
		
		List<String> spRuleList = new ArrayList<String>();
		List<String> spRuleDateList = new ArrayList<String>();
		// The reader's services come back as one string, "rule:date;rule:date".
		String sprule = toysReservationDao.getSpruleByRdid(rdid); //  根据读者ID获取开通的专项服务
		
		if (StringUtils.isBlank(sprule)) {
			message.add("该读者没有开通本馆玩具专项服务，拒绝借出！");
		}else{
			// 格式: 规则号:日期;规则号:日期
			for (String spruleStr : sprule.split(";")) {
				// "A:x;B:y" yields rules [A, B] and dates [x, y]. An entry without ":" throws
				// ArrayIndexOutOfBoundsException at index 1.
				spRuleList.add(spruleStr.split(":")[0]);  // 规则值
				spRuleDateList.add(spruleStr.split(":")[1]);  // 规则日期
			}
			
			String rdRule = "";
			String rdRuleDate = "";
			
			for (Map<String, Object> pserloanMap : pserloan) {
				for (int i = 0; i < spRuleList.size(); i++) {
					// equals compares the String with the map value, so a ruleno that is not a
					// String never matches.
					if(spRuleList.get(i).equals(pserloanMap.get("ruleno"))){
						// 有对应专项服务
						rdRule = spRuleList.get(i);
						rdRuleDate = spRuleDateList.get(i);
						// break leaves only the inner loop, so when several service rows match,
						// the last one wins.
						break;
					}
				}
			}
			
			if (StringUtils.isBlank(rdRule)) {
				message.add("该读者没有开通本馆玩具专项服务，拒绝借出！");
			}else{
				// 判断专项服务是否超期
				Integer dateOverNum = toysReservationDao.getDateOverNum(rdRule,rdRuleDate); 
				// A positive count is the number of days the reader's service is overdue; any
				// value above 0 refuses the loan.
				if (dateOverNum>0) {
					message.add("该读者开通的本馆玩具专项服务已经超期【" + dateOverNum + "】天，拒绝借出！");
				}
			}
		}
		
		// Success depends on the whole list, including messages added before this call.
		return message.size() <= 0;
	}

	
	/**
	 * @tes 借阅玩具
	 * 
	 * @param params  借阅参数（libcode、barcode、operator）
	 * @param reader  借阅读者
	 * @param message  错误信息返回
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean borrowToy(Map<String, Object> params, Reader reader, List<String> message) {

		// 判断参数是否齐全
		String libcode = params.get("libcode") == null ? "" : params.get("libcode").toString();
		String barcode = params.get("barcode") == null ? "" : params.get("barcode").toString();
		if (StringUtils.isBlank(libcode) || StringUtils.isBlank(barcode)) { // 判定参数
			message.add("玩具借阅参数不齐全，拒绝借出！");
			return false;
		}

		String operator = params.get("operator") == null ? "" : params.get("operator").toString();
		if (StringUtils.isBlank(operator)) {
			message.add("玩具借阅缺少操作人员，拒绝借出！");
			return false;
		}

		// 先检查是否有玩具服务
		if (!isOpenToyService(reader.getRdid(), libcode, message))
			return false;

		Map<String, Object> getToysLoanParams = new HashMap<String, Object>();
		getToysLoanParams.put("libcode", libcode);
		List<Map<String, Object>> toysLoanList = toysReservationDao.getToysLoan(getToysLoanParams);   //   获取本馆玩具流通规则
		if (toysLoanList.size() <= 0) {
			message.add("本馆玩具流通服务规则尚未配置完成，拒绝借出！");  
			return false;
		}else {
			// The test matches only when isLibCanLoan is stored as the string "0". It adds a
			// message but does not return; the request fails at the message check further down.
			if (!reader.getRdLib().equals(libcode)&&"0".equals(toysLoanList.get(0).get("isLibCanLoan"))) {
				message.add("本馆不允许其他馆读者借用玩具，拒绝借出！");
			}
		}
		// "1" allows lending outside sessions, and most of the session logic below is skipped in
		// that case.
		String isTimeOutCanlend = toysLoanList.get(0).get("isTimeoutCanLend") == null ? "" : toysLoanList.get(0).get("isTimeoutCanLend").toString();    // 非开放时间外借(0不允许,1允许)
		log.info("是否允许非开放时间外借玩具:"+isTimeOutCanlend);
		//  玩具预约天数限制----start-----
		int advanceResDays=Integer.parseInt(String.valueOf(toysLoanList.get(0).get("advanceResDays")));
		log.info("获取最大提前预约天数:"+advanceResDays);
		Map<String, Object> toysOpeningTimeParams = new HashMap<String, Object>();
		toysOpeningTimeParams.put("libcode", libcode);
		List<ToysOpeningTime> toysOpeningTimeList = toysOpeningTimeDao.getToysOpeningTimeByParams(toysOpeningTimeParams);   //   获取玩具开放时间
			// The map is built directly and not through getAppointmentByLibcode. Sessions that
			// have already started stay in it, so the running session can still be found.
			LinkedHashMap<String, LinkedHashSet<String>> appointmentTime = new LinkedHashMap<>();
			for (ToysOpeningTime toysOpeningTime : toysOpeningTimeList) {
				appointmentTime = getAppointmentTime(appointmentTime, toysOpeningTime, advanceResDays);
			}
		//  玩具预约天数限制----end-----	
		log.info("获取所有的可预约场次信息:"+JSON.toJSON(appointmentTime));
		//获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		// In "yyyy-MM-dd HH:mm" the date is characters 0 to 10 and the time is characters 11 to
		// 16.
		String  datetimestr = sdf.format(c.getTime());
        String  dateStr =   datetimestr.substring(0,10); //   日期
        String ctimeStr =  datetimestr.substring(11, 16);   //   时:分
        // 在当天的场次里查找当前时间对应的场次
        log.info("dateStr:"+dateStr);
        log.info("ctimeStr:"+ctimeStr);
        String ctimes="";
        if (appointmentTime.get(dateStr) != null) {
			LinkedHashSet<String> toySessionTodaySet =  appointmentTime.get(dateStr);  // 当天的所有场次
			// The array follows the set's insertion order, and the search below relies on
			// neighbouring indexes.
			String[] toySessionTodayArray = toySessionTodaySet.toArray(new String[toySessionTodaySet.size()]);
				try { 
					
					 // The current time is cut to the minute so it compares like the session
					 // bounds.
					 Date ctimeStr2 = DateUtils.parseDate(dateStr+" "+ ctimeStr, new String[]{"yyyy-MM-dd HH:mm"});  // 当前时间
					 
					for (int i = 0; i < toySessionTodayArray.length; i++) {
						log.info("遍历当天开放时间,解析场次时间段:"+toySessionTodayArray[i]);
						String startTime = toySessionTodayArray[i].split("-")[0]; //     场次开始时间
						String endTime = toySessionTodayArray[i].split("-")[1];   //     场次结束时间
						
						Date startTime2 = DateUtils.parseDate(dateStr+" "+startTime, new String[]{"yyyy-MM-dd HH:mm"});;
						Date endTime2 = DateUtils.parseDate(dateStr+" "+endTime, new String[]{"yyyy-MM-dd HH:mm"});;  
						log.info("startTime:"+startTime);
						log.info("endTime:"+endTime);
						log.info("ctimeStr.compareTo(startTime)"+ctimeStr.compareTo(startTime));
						log.info("ctimeStr.compareTo(endTime):"+ctimeStr.compareTo(endTime));
						// A session is current when start <= now < end; 10:15 falls in
						// "10:00-11:00".
						if (ctimeStr2.compareTo(startTime2) >= 0 && ctimeStr2.compareTo(endTime2) < 0) { //   当前时间在该场次内
							 ctimes = toySessionTodayArray[i];
							 break;
						}else if(i == 0 && ctimeStr2.compareTo(startTime2) < 0) {  //   当前时间在第一场开始之前
									ctimes = toySessionTodayArray[i];
									break;
						}else{
							log.info(""+(i+1<toySessionTodayArray.length));
							// Between sessions the next one is chosen: with 09:00-10:00 and
							// 14:00-15:00, 12:00 picks the second. After the last session ends,
							// ctimes stays "".
							if (i+1<toySessionTodayArray.length) {
								startTime = toySessionTodayArray[i+1].split("-")[0];//     下一场次的开始时间
								 Date nextStartTime2 = DateUtils.parseDate(dateStr+" "+startTime, new String[]{"yyyy-MM-dd HH:mm"});
								 if (ctimeStr2.compareTo(endTime2) >= 0 && ctimeStr2.compareTo(nextStartTime2) < 0) {
									ctimes = toySessionTodayArray[i+1];
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					log.error("", e);
				}
		}
        log.info("dateStr:"+dateStr);
        log.info("ctimes:"+ctimes);
		// && binds tighter than ||, so this reads (today has sessions and one was found) or
		// timeout lending is allowed.
		if (appointmentTime.get(dateStr) != null&&!"".equals(ctimes)||"1".equals(isTimeOutCanlend)) {      //   存在开放场次，或者允许非开放时间借阅
			String  curTimes = ctimes;
				log.info("curTimes"+curTimes);
				// With timeout lending allowed, every session and limit check is skipped, and
				// curTimes may be "".
				if (!"1".equals(isTimeOutCanlend)) {
					String startTime2 = curTimes.split("-")[0]; //     场次开始时间
					String endTime2 = curTimes.split("-")[1];   //     场次结束时间
						// strToDate returns null for a bad bound, which the next check turns into
						// a refusal.
						Date startDate = strToDate(dateStr + " " + startTime2);
						Date endDate = strToDate(dateStr + " " + endTime2);
						log.info("startDate"+startDate);
						log.info("endDate"+endDate);
						log.info("c"+c.getTime());
						
						if (startDate == null || endDate == null) {
							message.add("开放时间场次时间段参数非法，拒绝借出！！");
							return false;
						}else if(c.getTime().before(startDate) || c.getTime().after(endDate)){  // 当前时间不在场次之内
							if (!"1".equals(isTimeOutCanlend)) {
								message.add("本馆没有开通非开放时间外借玩具，拒绝借出！");
							}
						}else{   //   当前时间在场次之内
							//场次开始后超过限定时间不允许外借(默认30分钟)
							String timesLendLimit = toysLoanList.get(0).get("timesLendLimit") == null ? "" : toysLoanList.get(0).get("timesLendLimit").toString();   
							log.info("提取场次开始后不允许外借的时间:"+timesLendLimit);
							// The limit defaults to 30 minutes, stays 30 when the value does not
							// parse, and a negative value is made positive.
							int timeLendL = 30;  
								try {
									timeLendL = Integer.parseInt(timesLendLimit);
									if (timeLendL < 0) {  // 负数取绝对值
										timeLendL = - timeLendL;
									}
								} catch (Exception e) {

								}
							    // c is moved back by the limit. With start 10:00 and limit 30, at
							    // 10:31 c becomes 10:01, which is after the start, so the loan is
							    // refused. At 10:30 c becomes 10:00 and the loan is allowed.
							    c.add(Calendar.MINUTE, -timeLendL);
							   if(c.getTime().after(startDate)){   
							     message.add("本场次开场超过了" + timeLendL + "分钟，拒绝借出！");
							     return false;
							   }else{//允许外借
							     //判断是否符合最大允许"进入人数"
								 int manNum = toysReservationDao.getAppointPersonNum(dateStr, curTimes, libcode,null);//该场次预约人和已外借人之和
								 log.info("外借表，和预约表:当前场次的总人数:"+manNum);
								 int manButRdidNum = toysReservationDao.getAppointPersonNum(dateStr, curTimes, libcode, reader.getRdid());// 本人在该场次的人数
								 log.info("manButRdidNum:"+manButRdidNum);
								 String maxEnterManStr = toysLoanList.get(0).get("eachEnterNum") == null ? "" : toysLoanList.get(0).get("eachEnterNum").toString();  //     每场最大进入人数
								log.info("manButRdidNum:"+maxEnterManStr);
								// A missing eachEnterNum becomes "" and throws
								// NumberFormatException.
								int maxEnterMan = Integer.parseInt(maxEnterManStr);
							     // Only a reader not yet in the session is turned away. With a
							     // maximum of 20 and 20 present, a newcomer is refused but someone
							     // already there is not.
							     if (manNum - manButRdidNum == 0 && manNum >= maxEnterMan) {
							   	  message.add("当前场次达到最大允许进入人数，拒绝借出！");
							   	 return false;
							     }
							   }
						}	
				
					int dailyLendTimes = Integer.parseInt(toysLoanList.get(0).get("dailyLendTimes") == null ? "0" : toysLoanList.get(0).get("dailyLendTimes").toString());  //     每天最多可借场次
					log.info("每天可借次数:"+dailyLendTimes);                                                          
					int eachLendNum = Integer.parseInt(toysLoanList.get(0).get("eachLendNum") == null ? "0" : toysLoanList.get(0).get("eachLendNum").toString());  //       每场最多可借玩具数量
					log.info("每次可借数量:"+eachLendNum);
					String isCanChange = toysLoanList.get(0).get("isCanChange") == null ? "" : toysLoanList.get(0).get("isCanChange").toString();  //       借期内是否允许更换玩具
					log.info("借期内是否允许更换玩具:"+toysLoanList.get(0).get("isCanChange"));	
					// A null session counts sessions borrowed today; passing curTimes counts toys
					// in the current session.
					int haveLoanNumTimes = toysReservationDao.haveLoanNumTimes(reader.getRdid(),libcode,null);  //     今天已经借的场次
					int haveLoanNumCurrenTimes = toysReservationDao.haveLoanNumTimes(reader.getRdid(),libcode,curTimes);  // 当前场次内已经借出的数量
					// The daily limit applies only when starting a new session. With a limit of 2,
					// a reader who already has 2 sessions may still borrow within the current one.
					if (haveLoanNumTimes >= dailyLendTimes&&haveLoanNumCurrenTimes==0) {
						message.add("该读者今天已经借了" + haveLoanNumTimes + "场，达到本馆每天最大可借场次:" + dailyLendTimes + "场,拒绝借出！");
						return false;
					}
					
					//当前场次
					if (haveLoanNumCurrenTimes >= eachLendNum) {
						message.add("该读者本场次已经借了" + haveLoanNumCurrenTimes + "个玩具，达到本馆每场最多可借玩具数量:" + eachLendNum + "个,拒绝借出！");
						return false;
					}
					
				}
				// 检查该条码对应的用品是否存在
				Holding holding = holdingDao.getHoldingByBarcode(barcode);
				if (holding == null) {
					message.add("条码号为：" + barcode + "的玩具没有找到，拒绝处理！");
					return false;
				}
				
				// 检查该条码对应的用品是否已经上架
				Map<String, Object> getUpLoanToyParams = new HashMap<String, Object>();
				getUpLoanToyParams.put("barcode", barcode);
				getUpLoanToyParams.put("libcode", libcode);

				List<Map<String, Object>> upLoanToy = toysReservationDao.getUpLoanToy(getUpLoanToyParams);
				if (upLoanToy.size() <= 0) {
					message.add("条码号为：" + barcode + "的玩具没有上架，拒绝处理！");
					return false;
				}

				// A null holding state passes this check; any state other than 2 is refused.
				if (null != holding.getState() && 2 != holding.getState()) {  // 状态2为在馆
					message.add("条码号为：" + barcode + "的玩具状态为：不在馆，拒绝处理！");
					return false;
				}

				// 检查该条码对应的用品，是否未完成归还
				Map<String, Object> gerToysLoanworkParams = new HashMap<String, Object>();
				gerToysLoanworkParams.put("libcode", libcode);
				gerToysLoanworkParams.put("barcode", barcode);
				// An open loan-work row for the barcode adds a message; the rejection happens at
				// the message check below.
				List<Map<String, Object>> toysLoanwork = toysReservationDao.getToysLoanwork(gerToysLoanworkParams);
				
				if (toysLoanwork.size() > 0) {
					message.add("条码号为：" + barcode + "的玩具已经借出，拒绝处理！");
				}
				// 检查该用品在该场次是否被其他读者预约
				Map<String, Object> isOtherReservationParams = new HashMap<String, Object>();
				isOtherReservationParams.put("resday", dateStr);
				isOtherReservationParams.put("barcode", barcode);
				isOtherReservationParams.put("res_time", curTimes);
				isOtherReservationParams.put("reslib", libcode);
				isOtherReservationParams.put("noRdid", reader.getRdid());
				
				// Together with noRdid, this asks for active reservations of the toy in this
				// session by other readers.
				isOtherReservationParams.put("stateNormal", "stateNormal");
				List<Map<String, Object>> isOtherReservation = toysReservationDao.toysIsOtherReservation(isOtherReservationParams);
				// Timeout lending ignores other readers' reservations.
				if (isOtherReservation.size() > 0&&!isTimeOutCanlend.equals("1")) {
					message.add("条码号为：" + barcode + "的玩具已经被读者" + isOtherReservation.get(0).get("rdid")+"预约，拒绝处理！");
				}
				// All non-returning checks above are enforced here, before anything is written.
				if (message.size() > 0) {
					return false;
				}
				/**************************日志信息***************************/
				LogVendor logVendor = new LogVendor();
				logVendor.setLogType("40g01");
				logVendor.setLibcode(reader.getRdLib());
				logVendor.setTableName("toys_loanwork");
				logVendor.setIpAddr(reader.getRdHostIp()); // ip地址
				logVendor.setData1(holding.getBookrecno());
				logVendor.setData2(reader.getRdid());
				logVendor.setData3(barcode);	
				
				/**************************日志信息***************************/
				/**************************借阅工作表***************************/
				//保存借阅工作表
				Map<String, Object> ToysLoanWorkParams = new HashMap<String, Object>();
				ToysLoanWorkParams.put("bookrecno", holding.getBookrecno());
				ToysLoanWorkParams.put("rdid", reader.getRdid());
				ToysLoanWorkParams.put("loanDateStr", dateStr);
				ToysLoanWorkParams.put("dueTime", "SYSDATE");
				ToysLoanWorkParams.put("libcode", libcode);
				ToysLoanWorkParams.put("barcode", barcode);
				
				// In session mode the loan is tied to the session. The reader's own reservation
				// moves to state 3, and the reader's loan total is incremented.
				if (!isTimeOutCanlend.equals("1")) {
					// 读者本人在该场次的预约改为已借出
					Map<String, Object> getreservationParams = new HashMap<String, Object>();
					getreservationParams.put("resday", dateStr);
					getreservationParams.put("barcode", barcode);
					getreservationParams.put("res_time", curTimes);
					getreservationParams.put("reslib", libcode);
					getreservationParams.put("rdid", reader.getRdid());
					getreservationParams.put("state", "1");
					
					List<Map<String, Object>>  reservationParams = toysReservationDao.toysIsOtherReservation(getreservationParams);
					if (reservationParams.size() > 0) {
						Map<String, Object> reservation = reservationParams.get(0);  
						ToysReservation toysReservationupdate=new ToysReservation();
						toysReservationupdate.setState(3);
						toysReservationupdate.setBarcode(barcode);
						toysReservationupdate.setRdid(reader.getRdid());
						toysReservationupdate.setResday(dateStr);
						toysReservationupdate.setResTime(curTimes);
						// State 3 is written through the same DAO update that cancellation uses
						// with state 0.
						boolean cancelled =toysReservationDao.cancelPredetermineToy(toysReservationupdate);
						if(!cancelled){
							// Throwing rolls back the whole transaction, so no loan is recorded
							// without the reservation update.
							throw new RuntimeException();
						}
					}
					
					//  记录场次和预约号
					ToysLoanWorkParams.put("toys_times",curTimes);
					// timesno holds the matched reservation's id, or "" when the reader had none.
					ToysLoanWorkParams.put("timesno",reservationParams!=null&&reservationParams.size()>0?reservationParams.get(0).get("id"):"");
					// 更改读者借阅统计
					Integer updateReaderTotalloannum = toysReservationDao.updateReaderTotalloannum(reader.getRdid());
					// The update must change exactly one reader row; anything else rolls back.
					if(updateReaderTotalloannum.intValue()!=1){
						throw new RuntimeException();
					}
					logVendor.setData4(curTimes);
					// On success the date and session are added to message. The caller cannot
					// treat a non-empty list as failure on this path.
					message.add(dateStr);
					message.add(curTimes);
				}
				
				/**************************借阅工作表***************************/
				//更新Holding表里的状态为3
				Integer updateHoldingState= toysReservationDao.updateHoldingStateTotalloannum(barcode,"3");
				Integer addToysLoanState = toysReservationDao.addToysLoanWork(ToysLoanWorkParams);
				try {
					logDao.createLogCir(logVendor, operator);
				} catch (Exception logExc) {
					log.error("日志增加失败",logExc);
				}	
				/************添加日志**************/
				if (updateHoldingState==1&&addToysLoanState==1) {
					return true;
				}else{
					throw new RuntimeException();
				}
		}
		// This line is reached only when no current session was found today and timeout lending is
		// not allowed.
		message.add("今天本馆玩具没有开放的场次或开放的场次都已经结束了");
		return false;
	}

	/*** 
	 * 
	 * @tes 玩具归还
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean backToy(Map<String, Object> params, Reader reader, List<String> message) {

		// 判断参数是否齐全
		String barcode = params.get("barcode") == null ? "" : params.get("barcode").toString();
		// Only the barcode is needed, because the loan record identifies the borrower and library.
		if (StringUtils.isBlank(barcode)) {
			message.add("玩具归还参数不齐全，拒绝归还！");
			return false;
		}
		String operator = params.get("operator") == null ? "" : params.get("operator").toString();
		if (StringUtils.isBlank(operator)) {
			message.add("玩具归还缺少操作人员，拒绝归还！");
			return false;
		}
		// 归还时，先检查，是否存在该用品
		Holding holding = holdingDao.getHoldingByBarcode(barcode);
		if (holding == null) {
			message.add("条码号为：" + barcode + "的玩具没有找到，拒绝处理！");
			return false;
		}
		Long bookrecno = holding.getBookrecno();  // 用于日志
		// 再根据该用品，判断该用品是否有对应的借阅记录
		Map<String, Object> toysLoanworkParams = new HashMap<String, Object>();
		toysLoanworkParams.put("barcode", barcode);

		// The loan is found by barcode alone, with no library filter.
		List<Map<String, Object>> toysLoanwork = toysReservationDao.getToysLoanwork(toysLoanworkParams);
		if (toysLoanwork.size() <= 0) {
			message.add("条码号为：" + barcode + "的玩具没有对应外借记录，拒绝处理！");
			return false;
		}

		// 最后获取对应的读者
		String rdid = toysLoanwork.get(0).get("rdid") == null ? "" : toysLoanwork.get(0).get("rdid").toString();
		if (StringUtils.isNotBlank(rdid)) {
			reader = readerService.getReaderByRdid(rdid);
			reader.setRdHostIp((String)params.get("ip"));
		}
		// 执行删除和更新

		Date dateStr = (Date) toysLoanwork.get(0).get("loanDate");
		String timeStr = toysLoanwork.get(0).get("toysTimes") == null ? "" : toysLoanwork.get(0).get("toysTimes").toString();
		boolean deleteToysLoanwork = toysReservationDao.deleteToysLoanwork(toysLoanworkParams); //删除借阅工作表记录
		// State 2 puts the toy back in the library, so it passes the state checks in borrowToy and
		// reserveToy again.
		boolean updateHoldingState = holdingDao.updateHoldingState(barcode, 2, false);  //更新馆藏状态为2
		// If either write fails, the exception rolls back both.
		if (deleteToysLoanwork && updateHoldingState) {
			/**************************日志信息***************************/
			LogVendor logVendor = new LogVendor();
			logVendor.setLogType("40g02");
			logVendor.setLibcode(toysLoanwork.get(0).get("libcode") == null ? "" : toysLoanwork.get(0).get("libcode").toString());
			logVendor.setTableName("toys_loanwork");
			logVendor.setIpAddr(reader.getRdHostIp());
			logVendor.setData1(bookrecno);
			logVendor.setData2(reader.getRdid());
			logVendor.setData3(barcode);
			logVendor.setData4(timeStr);	
			try {
				logDao.createLogCir(logVendor, operator);
			} catch (Exception logExc) {
				log.error("日志增加失败",logExc);
			}	
			/**************************日志信息***************************/
			if (StringUtils.isNotBlank(timeStr)) {
				message.add(new SimpleDateFormat("yyyy-MM-dd").format(dateStr));
				message.add(timeStr);
			}
			return true;
		} else {
			throw new RuntimeException();
		}

	}

	/**
	 * @tes 玩具预约
	 * 
	 * @param params 预约参数（libcode、barcode、bookrecno、resDay、resTime）
	 * @param reader 预约读者
	 * @param message 错误信息返回
	 * @return boolean 返回成功与否
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean reserveToy(Map<String, Object> params, Reader reader, List<String> message) {

		// 判断参数是否齐全
		String libcode = params.get("libcode") == null ? "" : params.get("libcode").toString();   
		String barcode = params.get("barcode") == null ? "" : params.get("barcode").toString();
		String bookrecno = params.get("bookrecno") == null ? "" : params.get("bookrecno").toString();
		String resDay = params.get("resDay") == null ? "" : params.get("resDay").toString();          //   预约日期
		String resTime = params.get("resTime") == null ? "" : params.get("resTime").toString();        //   预约场次
		// All five values are required, and a missing one stops the request before any lookup.
		if (StringUtils.isBlank(libcode) || StringUtils.isBlank(barcode) || StringUtils.isBlank(bookrecno)
				|| StringUtils.isBlank(resDay) || StringUtils.isBlank(resTime)) {
			message.add("玩具借阅参数不齐全，拒绝借出！");
			return false;
		}
		// 先检查是否有玩具服务
		if (!isOpenToyService(reader.getRdid(), libcode, message))
			return false;

		Map<String, Object> getToysLoanParams = new HashMap<String, Object>();
		getToysLoanParams.put("libcode", libcode);
		List<Map<String, Object>> toysLoanList = toysReservationDao.getToysLoan(getToysLoanParams);
		if (toysLoanList.size() <= 0) {   //   暂未设置服务规则
			message.add("本馆玩具流通服务规则尚未配置完成，拒绝预约！");
			return false;
		}
		String isCanReservations = toysLoanList.get(0).get("isCanReservations") == null ? "" : toysLoanList.get(0).get("isCanReservations").toString();  // 是否允许预约
		// Reservations need isCanReservations to be exactly "1"; null or any other value refuses.
		if (!"1".equals(isCanReservations)) {
			message.add("本馆没有开通玩具预约服务，拒绝预约！");
			return false;
		}else {
			// The cross-library rule applies only to readers registered at another library.
			if (!reader.getRdLib().equals(libcode)) {				
			String isLibCanLoan = toysLoanList.get(0).get("isLibCanLoan") == null ? "" : toysLoanList.get(0).get("isLibCanLoan").toString();
				if ("0".equals(isLibCanLoan)) {
					message.add("本馆不允许其他馆读者借用玩具，拒绝预约！");
					return false;
				}
			}
		}
		// 验证预约日期和场次是否合法
		Map<String, LinkedHashSet<String>> appointmentByLibcode = getAppointmentByLibcode(libcode, message);
		boolean legal = false;
		if (appointmentByLibcode != null && appointmentByLibcode.get(resDay) != null) {
			LinkedHashSet<String> restimeList = appointmentByLibcode.get(resDay);
			for (String restime : restimeList) {
				if (resTime.equals(restime)) {
					legal = true;
				}
			}
		}
		if (!legal) {
			message.add("预约场次不在可预约时间段内，拒绝预约!");
			return false;
		}
		// 检查该条码对应的用品是否存在
		Holding holding = holdingDao.getHoldingByBarcode(barcode);
		if (holding == null) {
			message.add("条码号为：" + barcode + "的玩具没有找到，拒绝处理！");
			return false;
		}

		// 检查该条码对应的用品是否已经上架
		Map<String, Object> getUpLoanToyParams = new HashMap<String, Object>();
		getUpLoanToyParams.put("barcode", barcode);
		getUpLoanToyParams.put("libcode", libcode);
		List<Map<String, Object>> upLoanToy = toysReservationDao.getUpLoanToy(getUpLoanToyParams);
		if (upLoanToy.size() <= 0) {
			message.add("条码号为：" + barcode + "的玩具没有上架，拒绝处理！");
			return false;
		}

		// Same in-library rule as borrowToy: a null state passes, any state other than 2 is
		// refused.
		if (null != holding.getState() && 2 != holding.getState()) {  //  状态2为在馆
			message.add("条码号为：" + barcode + "的玩具状态为：不在馆，拒绝处理！");
			return false;
		}
		
		// 玩具预约次数限制----start-----
		int reservationsTimes=Integer.parseInt(String.valueOf(toysLoanList.get(0).get("reservationsTimes")));    //  玩具预约次数限制
		Integer.parseInt(String.valueOf(toysLoanList.get(0).get("dailyLendTimes")));
		Integer.parseInt(String.valueOf(toysLoanList.get(0).get("eachLendNum")));
		Integer.parseInt(String.valueOf(toysLoanList.get(0).get("eachEnterNum")));
		
		//  当前的预约次数是否超过最大次数
		Integer reservationNum = toysReservationDao.getReservationNumByRdid(reader.getRdid());
		// With a limit of 2, a reader who already has 2 reservations is refused.
		if (reservationNum>=reservationsTimes) {
			message.add("读者已经预约过["+reservationNum+"] 册，已达到读者玩具可预约限额["+reservationsTimes+"]个，系统拒绝预约。");
			return false;
		}
		
		int manNum = toysReservationDao.getAppointPersonNum(resDay, resTime, libcode, null);     //   该场次的总人数
		int manButRdidNum = toysReservationDao.getAppointPersonNum(resDay, resTime, libcode, reader.getRdid()); // 本人在该场次的人数
		//判断是否符合最大"进入人数"
		String maxEnterManStr = toysLoanList.get(0).get("eachEnterNum") == null ? "" : toysLoanList.get(0).get("eachEnterNum").toString();  //     每场最大进入人数
		int maxEnterMan = Integer.parseInt(maxEnterManStr);
		
		// Uses the same head-count rule as borrowToy: only readers not already counted in the
		// session are refused at capacity.
		if (manNum - manButRdidNum == 0 && manNum >= maxEnterMan) {
			message.add("当前场次达到最大允许进入人数，拒绝借出！");
			return false;
		}
		// 玩具预约次数限制----end-----
		synchronized (this) {
			Map<String, Object> isOtherReservationParams = new HashMap<String, Object>();  
			isOtherReservationParams.put("resday", resDay);
			isOtherReservationParams.put("res_time", resTime);
			isOtherReservationParams.put("barcode", barcode);
			// Only active reservations (state 1) block a new one.
			isOtherReservationParams.put("state", "1");
			// 该用品在该场次已有预约则不允许操作
			List<Map<String, Object>> isOtherReservation = toysReservationDao.toysIsOtherReservation(isOtherReservationParams);
			if (isOtherReservation.size() > 0) {
				// A repeat request by the same reader returns true, with an explanatory message in
				// the list.
				if (reader.getRdid().equals(isOtherReservation.get(0).get("rdid"))) {
					message.add(String.format("玩具条码为：【%s】,场次为：【%s %s】，已经预约成功，请勿重读预约", isOtherReservation.get(0).get("barcode"),
							isOtherReservation.get(0).get("resday"), isOtherReservation.get(0).get("res_time")));
					return true;
				} else {
					message.add(String.format("玩具条码为：【%s】,场次为：【%s %s】，已经被他人预约，预约失败",
							isOtherReservation.get(0).get("barcode"), isOtherReservation.get(0).get("resday"),
							isOtherReservation.get(0).get("res_time")));
					return false;
				}
			}
			// 获取预约时间
			Calendar cd = Calendar.getInstance();
			cd.setTime(new Date());
			// 规整预约的参数
			ToysReservation toysReservation = new ToysReservation();

			// A non-numeric bookrecno throws here, and the transaction rolls back.
			toysReservation.setBookrecno(Integer.parseInt(bookrecno));
			toysReservation.setNotifynum(0);
			toysReservation.setResdate(cd.getTime());
			// The reserving library comes from the holding's current library, not from the libcode
			// parameter.
			toysReservation.setReslib(holding.getCurlib());
			toysReservation.setState(1);
			toysReservation.setResday(resDay);
			toysReservation.setResTime(resTime);
			toysReservation.setBarcode(holding.getBarcode());

			// canceldate defaults to the day after resDay. If resDay does not parse, cd still
			// holds now, so canceldate becomes now.
			if (toysReservation.getCanceldate() == null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date parse = null;
				try {
					parse = sdf.parse(toysReservation.getResday());
					cd.setTime(parse);
					cd.add(Calendar.DATE, 1);
				} catch (ParseException e) {
					log.error("parse Time error", e);
				}
				toysReservation.setCanceldate(cd.getTime());
			}
			return toysReservationDao.addToysReservation(toysReservation, reader);
		}
	}

	/**
	 * 将字符串转成日期
	 * @param str yyyy-MM-dd
	 * @return 解析失败时为null
	 */
	public Date getUtilDate(String str) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// Parsing starts at the beginning of the string and ignores trailing text; a failure
			// leaves date null.
			date = df.parse(str);
		} catch (ParseException e) {
			
		}
		return date;

	}
	/** 
	 * 将字符串转成日期
	 * @param str yyyy-MM-dd HH:mm
	 * @return 解析失败时为null
	 */
	public Date strToDate(String str) {
		// A new formatter is made on each call, and the pattern matches the session strings built
		// by borrowToy.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = df.parse(str);
		} catch (ParseException e) {
			// The failure is printed rather than logged, and the method returns null, which
			// borrowToy checks for.
			e.printStackTrace();
		}
		return date;
	}

}
