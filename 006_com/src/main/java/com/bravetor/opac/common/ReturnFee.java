/*
 * Works out the fee owed when a loaned item is returned, identified by its barcode. Spring injects
 * the data-access objects through instance setters into static fields, so the static methods can
 * use them once the bean exists. getReturnFee loads the loan, the reader and the holding, picks
 * the reader type that selects a circulation rule, and hands that rule to calcReturnFee.
 * calcReturnFee branches on the rule state: 1 for overdue fines, 2 for rentals, 3 for timed loans.
 * The class-level fields vMsg, countDay and webReNewBook_libcode are shared between calls, and
 * getReturnFee is synchronized on the class so one return at a time resets and fills them.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.CirRule;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.LoanMapper;
import com.selledor.utils.Arith;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReturnFee {

	private static final Logger log = LoggerFactory.getLogger(ReturnFee.class);

	/** 过期天数. */
	public static Integer countDay;

	/** 借阅规则数据. */
	static circRule cRule = new circRule();
	/** 读者所属馆代码. */
	static String webReNewBook_libcode = "";

	/**
	 * These stay null until Spring calls the setters below, so any static method that touches them
	 * needs the bean to be created first.
	 */
	static LoanDAO loanDAO;
	static LoanMapper loanMapper;
	static ReaderDAO readerDAO;
	static HoldingDAO holdingDAO;
	static PBCtypeDAO pBCtypeDAO;

	/** 消息列表. */
	static Vector vMsg;

	/**注入loanDAO.
	 *
	 * @param loanDAO loanDAO
	 */
	@Autowired
	public void setLoanDAO(final LoanDAO loanDAO) {
		// Copies the injected bean into a static field so that static code with no instance can
		// reach it; the other setters work the same way.
		ReturnFee.loanDAO = loanDAO;
	}

	/**注入loanMapper.
	 *
	 * @param loanMapper loanMapper
	 */
	@Autowired
	public void setLoanMapper(final LoanMapper loanMapper) {
		ReturnFee.loanMapper = loanMapper;
	}

	/**注入readerDAO.
	 *
	 * @param readerDAO readerDAO
	 */
	@Autowired
	public void setReaderDAO(final ReaderDAO readerDAO) {
		ReturnFee.readerDAO = readerDAO;
	}

	/**注入holdingDAO.
	 *
	 * @param holdingDAO holdingDAO
	 */
	@Autowired
	public void setHoldingDAO(final HoldingDAO holdingDAO) {
		ReturnFee.holdingDAO = holdingDAO;
	}

	/**注入pBCtypeDAO.
	 *
	 * @param pBCtypeDAO pBCtypeDAO
	 */
	@Autowired
	public void setpBCtypeDAO(final PBCtypeDAO pBCtypeDAO) {
		ReturnFee.pBCtypeDAO = pBCtypeDAO;
	}

	/**
	 * 根据条码号获取还书费用.
	 *
	 * @param barcode 条码
	 * @return the return fee
	 */
	public static synchronized double getReturnFee(String barcode) {
		// A new list on every call, so messages from an earlier return are dropped; addMsg and
		// calcReturnFee append to this list, and it must exist before they run.
		vMsg = new Vector();
		// 计算归还时费用
		double money = 0.0;
		String rdid = "";
		String rdtype = "";
		String rdlib = "";
		String rdlibtype = "";
		String cirtype = "";
		String orglib = "";
		String orglocal = "";
		Timestamp returndate = null;
		Timestamp loandate = null;
		String temp_rdtype = "";

		// Goes false when the reader or the holding is missing; a 401 message is added and the
		// rule lookup is skipped, so the fee stays 0.
		boolean ret = true;
		Map<String, Object> loan = loanMapper.getReturnDate(barcode);
		if (null != loan) {
			// Lets the lookups below match column keys whatever their letter case in the returned
			// row.
			loan = new CaseInsensitiveMap(loan);
			rdid = (String) loan.get("rdid");
			returndate = (Timestamp) loan.get("returndate");
			// With no due date stored, the current moment is used, so the overdue span is measured
			// from now to now.
			if (returndate == null) {
				returndate = new Timestamp(System.currentTimeMillis());
			}
			loandate = (Timestamp) loan.get("loandate");
			if (loandate == null) {
				loandate = new Timestamp(System.currentTimeMillis());
			}
			Reader reader = readerDAO.getReaderByRdid(rdid);
			if (null != reader) {
				rdtype = reader.getRdType();
				rdlib = reader.getRdLib();
				rdlibtype = reader.getGlobalType();
				// Kept in a static field so that handleFee can later apply this library's rounding
				// parameters.
				webReNewBook_libcode = rdlib;
			} else {
				addMsg("401", "读者证号[" + rdid + "]没有找到!");
				ret = false;
			}
			Holding holding = holdingDAO.getHoldingByBarcode(barcode);
			if (null != holding) {
				cirtype = holding.getCirtype();
				orglib = holding.getOrglib();
				orglocal = holding.getOrglocal();
			} else {
				addMsg("401", "图书条码号[" + barcode + "]没有找到!");
				ret = false;
			}

			if (ret) {
				// The reader's global type is the default; the reader's own type is used only when
				// the item's owning library is the reader's library. For example, a reader of
				// library A returning a book owned by library B is matched by global type.
				temp_rdtype = rdlibtype;
				if (orglib.equals(rdlib)) {
					temp_rdtype = rdtype;
				}

				// When no rule matches, no fee is computed and 0 is returned with no message.
				CirRule tempItem = loanDAO.getCircRule(temp_rdtype, cirtype, orglib, orglocal);
				if (tempItem != null) {
					money = calcReturnFee(tempItem, loandate, returndate, rdid);
				}
			}

		} else {
			addMsg("401", "图书条码号[" + barcode + "]的外借记录没有找到!");
		}
		// Returns 0 whenever a record is missing; the reason is left only in vMsg.
		return money;
	}

	/** 计算还书费用.
	 * @param cRI 借阅规则
	 * @param loandate 借书时间
	 * @param returndate 还书时间
	 * @param rdid 读者号
	 * @return money 费用
	 * */
	static double calcReturnFee(CirRule cRI, Timestamp loandate, Timestamp returndate, String rdid) {
		double money = 0.0;
		// nowDate is the end of the charge period: the current time, unless the free-overdue start
		// date below replaces it.
		GregorianCalendar gc = new GregorianCalendar();
		Date nowDate = gc.getTime();
		// 系统约定的免收逾期费开始日期
		String startDateOfFreeOverdue = loanDAO.getStartDateOfFreeOverdue();
		// When a free-overdue start date is configured, a due date on or after it costs nothing,
		// and an earlier due date is charged only up to that start date. A date that fails to
		// parse is logged, and charging runs to now.
		if (StringUtils.trimToNull(startDateOfFreeOverdue) != null) {
			SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date freeOverdueStart = null;
			try {
				freeOverdueStart = _sdf.parse(startDateOfFreeOverdue);
				if (returndate.getTime() >= freeOverdueStart.getTime()) {
					return money;
				} else {
					nowDate = freeOverdueStart;
				}
			} catch (ParseException e) {
				log.error("Date time formatting : " + startDateOfFreeOverdue, e);
			}
		}
		// Overdue rule: the due date first moves past any run of closure days right after it, then
		// whole calendar days from there to nowDate are counted.
		if (cRI.getLoanRule().getRuleState() == 1) {
			// 逾期规则
			// 应还日期挪后
			returndate = delayDate(cRI.getLibcode(), returndate);
			// 算到结束日期
			int overdate = getDaysInRange(returndate, nowDate);
			// 应减掉的假日
			int freeDateNum = 0;
			// Closure days from the moved due date onward are subtracted. If the lookup fails, 0
			// is used, so the full span is still charged.
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = format.format(returndate);
				freeDateNum = loanMapper.getDelayCount(cRI.getLibcode(),
						dateStr, null);
			} catch (Exception e) {
				freeDateNum = 0;
				log.error("获取延期日数异常", e);
			}
			// The net count can reach 0 or go negative. It is then charged nothing as long as it
			// does not exceed the free days.
			overdate -= freeDateNum;
			// Exposes the net overdue days through a static field that outlives this call.
			countDay = overdate;
			// The free days work as a grace period only. Once they are exceeded, every overdue day
			// is charged. Example: overFree 3, overFee 0.5, 5 days overdue gives 5 × 1 × 0.5 =
			// 2.5.
			if (overdate > cRI.getLoanRule().getOverFree()) {
				// 如果超过免费天.
				int rate = 1;
				// overRate is a day threshold, and 0 turns doubling off. With doublePayType 1,
				// only the days beyond the threshold are doubled: threshold 10, fee 0.5, 14 days
				// gives 10 × 0.5 + 4 × 0.5 × 2 = 9.0.
				if ((overdate > cRI.getLoanRule().getOverRate()) && (cRI.getLoanRule().getOverRate() > 0)) {
					// 如果超过了倍率
					if (cRI.getLoanRule().getDoublePayType() == 1) {
						// 超出倍率天数的部分按双倍计费
						money = ((cRI.getLoanRule().getOverRate() * rate) * cRI.getLoanRule().getOverFee())
								+ ((overdate - cRI.getLoanRule().getOverRate()) * cRI.getLoanRule().getOverFee() * 2);

					} else {
						// 双倍计费
						rate = 2;
						// Any other doublePayType doubles the whole span: with the same numbers,
						// 14 × 2 × 0.5 = 14.0.
						money = overdate * rate * cRI.getLoanRule().getOverFee();
					}
				} else {
					money = overdate * rate * cRI.getLoanRule().getOverFee();
				}

			}

			// 判断最高交款额
			if ((money > cRI.getLoanRule().getMaxFee()) && (cRI.getLoanRule().getMaxFee() > 0)) {
				// maxFee caps the fine, and a value of 0 or less means no cap.
				money = cRI.getLoanRule().getMaxFee();
			}

			// 读者还书当天过期罚款最高金额限制
			if ((money > 0) && (cRI.getLoanRule().getMaxPayFeePreday() > 0)) {
				double havecost = 0;
				// Adds the overdue fees already charged for this reader at this library, with null
				// read as 0, to enforce the daily cap.
				Double overfee = loanMapper.getOverdueFee(rdid, cRI.getLoanRule().getLibcode());
				if (overfee != null) {
					havecost = overfee;
				}
				// The fine is cut to whatever room is left under the daily cap, never below 0.
				// Example: cap 10, already 7, fine 5 gives 3. With nothing charged yet, the fine
				// is simply set to the cap.
				if ((money + havecost) > cRI.getLoanRule().getMaxPayFeePreday()) {
					double tmpmoney = money;
					if (havecost == 0) {
						money = cRI.getLoanRule().getMaxPayFeePreday();
					} else {
						money = cRI.getLoanRule().getMaxPayFeePreday() - havecost;
						if (money < 0) {
							money = 0;
						}
					}
					// Records both the original fine and the reduced one so the cut can be
					// explained.
					addMsg("FIN",
							"本应产生滞纳金【" + tmpmoney + "】元，"
									+ "由于馆【"
									+ cRI.getLoanRule().getLibcode()
									+ "】借阅规则" + cRI.getLoanRule().getRuleNo()
									+ "】设置了读者还书当天过期罚款最高金额："
									+ cRI.getLoanRule().getMaxPayFeePreday()
									+ "元,今天读者所借馆【"
									+ cRI.getLoanRule().getLibcode()
									+ "】图书已产生滞纳金【" + havecost + "】元,"
									+ "此次应收滞纳金【" + money + "】元");
				}
			}

			if (money > 0) {
				// Library-specific rounding runs after both caps, so the final amount can sit just
				// above or below a cap.
				money = handleFee(money);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				addMsg("FIN",
						"过期" + overdate + "天(借还日期: " + sdf.format(loandate) + "-"
								+ sdf.format(returndate) + ")，"
								+ "罚款" + Arith.round(money, 2) + "元");
			}
		} else if (cRI.getLoanRule().getRuleState() == 2) {
			// 出租规则
			if (cRI.getLoanRule().getRentType() == 1) {
				// Daily rental from the loan date, counted in calendar days. Unlike the overdue
				// branch, no daily cap or library rounding is applied here.
				int overdate = getDaysInRange(loandate, nowDate);
				// Type 9 counts one extra day, so an item loaned and returned on the same day is
				// charged 1 × rentFee instead of 0.
				if (cRI.getLoanRule().getRentFeeType() == 9) {
					// 收费类型为9时多计一天
					overdate = overdate + 1;
				}
				money = overdate * cRI.getLoanRule().getRentFee();

				// 判断最高计费额
				if ((money > cRI.getLoanRule().getMaxFee()) && (cRI.getLoanRule().getMaxFee() > 0)) {
					money = cRI.getLoanRule().getMaxFee();
				}

				// 发布动作消息
				if (money > 0) {
					addMsg("FIN", "租书" + overdate + "天，费用" + Arith.round(money, 2) + "元");
				}
			} else {
				// Hourly rental: partial hours are dropped, so 90 minutes counts as 1 hour.
				int overhours = getHoursInRange(loandate, nowDate);
				money = overhours * cRI.getLoanRule().getRentFee();

				if ((money > cRI.getLoanRule().getMaxFee()) && (cRI.getLoanRule().getMaxFee() > 0)) {
					money = cRI.getLoanRule().getMaxFee();
				}

				// 发布动作消息
				if (money > 0) {
					addMsg("FIN", "租书" + overhours + "小时，费用" + Arith.round(money, 2) + "元");
				}
			}
		} else if (cRI.getLoanRule().getRuleState() == 3) {
			// 外借按时段计费
			if ((cRI.getLoanRule().getEndTime() != null) && (cRI.getLoanRule().getStartTime() != null)) {
				// With start and end times set, the charge is per whole hour past the due time.
				// With only start and end dates set, the next branch charges per day.
				int overhours = getHoursInRange(returndate, nowDate);
				money = overhours * cRI.getLoanRule().getOverFee();
				if ((money > cRI.getLoanRule().getMaxFee()) && (cRI.getLoanRule().getMaxFee() > 0)) {
					money = cRI.getLoanRule().getMaxFee();
				}
				// 发布动作消息
				if (money > 0) {
					addMsg("FIN", "过期" + overhours + "小时，罚款" + Arith.round(money, 2) + "元");
				}
			} else if ((cRI.getLoanRule().getEndDate() != null) && (cRI.getLoanRule().getStartDate() != null)) {
				// Same due-date shift and closure-day subtraction as the overdue rule, but with no
				// free days and no doubling.
				returndate = delayDate(cRI.getLibcode(), returndate);
				// 算到结束日期
				int overdate = getDaysInRange(returndate, nowDate);
				// 应减掉的假日
				int freeDateNum = 0;
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String dateStr = format.format(returndate);
					freeDateNum = loanMapper.getDelayCount(cRI.getLibcode(),
							dateStr, null);
				} catch (Exception e) {
					freeDateNum = 0;
					log.error("获取延期日数异常", e);
				}
				overdate -= freeDateNum;
				money = overdate * cRI.getLoanRule().getOverFee();
				if ((money > cRI.getLoanRule().getMaxFee()) && (cRI.getLoanRule().getMaxFee() > 0)) {
					money = cRI.getLoanRule().getMaxFee();
				}
				// 发布动作消息
				if (money > 0) {
					addMsg("FIN", "过期" + overdate + "天，罚款" + Arith.round(money, 2) + "元");
				}
			}
		}
		return money;
	}

	/** 按指定归还日期计算还书费用.
	 * @param cRI 借阅规则
	 * @param loandate 借书时间
	 * @param returndate 还书时间
	 * @param rdate 归还时间
	 * @param rdid 读者号
	 * @return money 费用
	 * */
	double calcReturnFee(CirRule cRI, Timestamp loandate, Timestamp returndate, String rdate, String rdid) {
		// Measures up to the given rdate instead of now. It skips the free-overdue start check,
		// countDay and library rounding, and applies the caps once after all branches, rental
		// branches included.
		double money = 0.0;
		GregorianCalendar gc = new GregorianCalendar();
		// Only year, month and day change, so the time of day stays the current clock time. A
		// malformed rdate leaves the calendar at now.
		setTime2GC(rdate, gc);

		if (cRI.getLoanRule().getRuleState() == 1) {
			// 逾期规则
			// 应还日期挪后
			returndate = delayDate(cRI.getLibcode(), returndate);
			// 算到结束日期
			int overdate = getDaysInRange(returndate, gc.getTime());
			// 应减掉的假日
			int freeDateNum = 0;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = format.format(returndate);
			// Passes rdate as the end of the closure-day count. No try block here, so a failure
			// reaches the caller.
			freeDateNum = loanMapper.getDelayCount(cRI.getLibcode(),
					dateStr, rdate);
			overdate -= freeDateNum;

			if (overdate > cRI.getLoanRule().getOverFree()) {
				// 如果超过免费天.
				int rate = 1;
				if ((overdate > cRI.getLoanRule().getOverRate()) && (cRI.getLoanRule().getOverRate() > 0)) {
					// 如果超过了倍率
					if (cRI.getLoanRule().getDoublePayType() == 1) {
						// 超出倍率天数的部分按双倍计费
						money = ((cRI.getLoanRule().getOverRate() * rate) * cRI.getLoanRule().getOverFee())
								+ ((overdate - cRI.getLoanRule().getOverRate()) * cRI.getLoanRule().getOverFee() * 2);

					} else {
						// 双倍计费
						rate = 2;
						money = overdate * rate * cRI.getLoanRule().getOverFee();
					}
				} else {
					money = overdate * rate * cRI.getLoanRule().getOverFee();
				}

			}
		} else if (cRI.getLoanRule().getRuleState() == 2) {
			// 出租规则
			if (cRI.getLoanRule().getRentType() == 1) {
				int overdate = getDaysInRange(loandate, gc.getTime());
				if (cRI.getLoanRule().getRentFeeType() == 9) {
					// 收费类型为9时多计一天
					overdate = overdate + 1;
				}
				money = overdate * cRI.getLoanRule().getRentFee();
			} else {
				int overhours = getHoursInRange(loandate, gc.getTime());
				money = overhours * cRI.getLoanRule().getRentFee();
			}
		} else if (cRI.getLoanRule().getRuleState() == 3) {
			// 外借按时段计费
			if ((cRI.getLoanRule().getEndTime() != null) && (cRI.getLoanRule().getStartTime() != null)) {
				int overhours = getHoursInRange(returndate, gc.getTime());
				money = overhours * cRI.getLoanRule().getOverFee();
			} else if ((cRI.getLoanRule().getEndDate() != null) && (cRI.getLoanRule().getStartDate() != null)) {
				returndate = delayDate(cRI.getLibcode(), returndate);
				int overdate = getDaysInRange(returndate, gc.getTime());
				// 应减掉的假日
				int freeDateNum = 0;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = format.format(returndate);
				freeDateNum = loanMapper.getDelayCount(cRI.getLibcode(),
						dateStr, rdate);
				overdate -= freeDateNum;

				money = overdate * cRI.getLoanRule().getOverFee();
			}
		}

		// 判断最高交款额
		if ((money > cRI.getLoanRule().getMaxFee()) && (cRI.getLoanRule().getMaxFee() > 0)) {
			// Unlike the static variant, this cap also covers rental and hourly charges.
			money = cRI.getLoanRule().getMaxFee();
		}

		// 读者还书当天过期罚款最高金额限制
		if ((money > 0) && (cRI.getLoanRule().getMaxPayFeePreday() > 0)) {
			double havecost = 0;
			// Reads the amount already charged through loanDAO rather than loanMapper.
			havecost = loanDAO.getOverdueFee(rdid, cRI.getLoanRule().getLibcode());
			if ((money + havecost) > cRI.getLoanRule().getMaxPayFeePreday()) {
				double tmpmoney = money;
				if (havecost == 0) {
					money = cRI.getLoanRule().getMaxPayFeePreday();
				} else {
					money = cRI.getLoanRule().getMaxPayFeePreday() - havecost;
					if (money < 0) {
						money = 0;
					}
				}
				addMsg("FIN",
						"本应产生滞纳金【" + tmpmoney + "】，由于馆【"
								+ cRI.getLoanRule().getLibcode()
								+ "】借阅规则【" + cRI.getLoanRule().getRuleNo()
								+ "】设置了读者还书当天过期罚款最高金额："
								+ cRI.getLoanRule().getMaxPayFeePreday()
								+ ",今天读者所借馆【" + cRI.getLoanRule().getLibcode()
								+ "】图书已产生滞纳金【" + havecost + "】,"
								+ "此次应收滞纳金【" + money + "】元");
			}
		}
		return money;
	}

	/** 将yyyy-MM-dd格式的日期设置到日历中.
	 *
	 * @param rdate the rdate
	 * @param gc the gc
	 */
	public void setTime2GC(String rdate, GregorianCalendar gc) {
		// Needs at least two '-' separators and a non-empty year part. Anything else returns
		// without touching the calendar.
		int pos1 = rdate.indexOf("-");
		int pos2 = rdate.lastIndexOf("-");
		if ((pos1 > 0) && (pos1 != pos2)) {
			String sy = rdate.substring(0, pos1);
			String sm = rdate.substring(pos1 + 1, pos2);
			String sd = rdate.substring(pos2 + 1);
			// Each part must be numeric, or Integer.valueOf throws NumberFormatException.
			int year = Integer.valueOf(sy);
			int month = Integer.valueOf(sm);
			int day = Integer.valueOf(sd);
			// The month drops by one because Calendar months start at 0.
			gc.set(year, month - 1, day);
		}
		else {
			return;
		}
	}

	/**
	 * 按馆参数处理费用的小数位.
	 *
	 * @param money the money
	 * @return the double
	 */
	static double handleFee(double money) {
		// With no library code recorded, or with blank penalty or penaltytype parameters, the
		// amount comes back unchanged.
		if (webReNewBook_libcode.equals("")) {
			return money;

		} else {
			Map<String, Object> paraMap = loanDAO.getLibParam(webReNewBook_libcode);
			if ((paraMap == null) || (paraMap.size() < 1)) {
				return money;
			}

			Object penalty = paraMap.get("penalty");
			Object penaltytype = paraMap.get("penaltytype");
			if ((penalty == null) || penalty.toString().trim().equals("")) {
				return money;
			}
			if ((penaltytype == null) || penaltytype.toString().trim().equals("")) {
				return money;
			}

			// penalty supplies the number of decimal places and penaltytype the rounding mode.
			// Either value must parse as an integer, or parseInt throws.
			return calculate(money,
					Integer.parseInt(penalty.toString().trim()),
					Integer.parseInt(penaltytype.toString().trim()));
		}
	}

	/**费用规则中取舍的算法.
	 *
	 * @param douVal 需要进行处理的金额
	 * @param decimalDigits 保留小数位数
	 * @param calculateMode 进位规则
	 * @return the double
	 */
	public static double calculate(double douVal, int decimalDigits, int calculateMode) {
		// Scales by 10 to the power of decimalDigits so rounding works on whole units, then scales
		// back.
		double tempVal = Math.pow(10, decimalDigits);
		douVal = douVal * tempVal;

		// -1 rounds down and 1 rounds up. Any other mode uses Math.round, which rounds halves up.
		// Example: 2.345 with 2 digits gives 234.5, so the result is 2.34 down, 2.35 up, or 2.35
		// by Math.round.
		if (calculateMode == -1) {
			douVal = Math.floor(douVal);
		} else if (calculateMode == 1) {
			douVal = Math.ceil(douVal);
		} else {
			douVal = Math.round(douVal);
		}

		// With 0 digits the scale factor is 1, so the rounded value is already the amount.
		if (decimalDigits > 0) {
			return douVal / tempVal;
		} else {
			return douVal;
		}
	}

	/** 和下一天比较.
	 *
	 * @param day1 输入时间1
	 * @param day2 输入时间2
	 * @return boolean
	 */
	static boolean isTomorrow(Timestamp day1, Timestamp day2) {
		GregorianCalendar gc1 = new GregorianCalendar();
		GregorianCalendar gc2 = new GregorianCalendar();
		gc1.setTime(day1);
		gc2.setTime(day2);
		// Adding one day through the calendar handles month and year roll-over. The check then
		// compares dates only, ignoring time of day.
		gc1.add(Calendar.DAY_OF_MONTH, 1);
		if ((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR))
				&& (gc1.get(Calendar.MONTH) == gc2.get(Calendar.MONTH))
				&& (gc1.get(Calendar.DAY_OF_MONTH) == gc2.get(Calendar.DAY_OF_MONTH))) {
			return true;
		}
		return false;
	}

	/** 比较两个时间.
	 *
	 * @param day1 输入时间1
	 * @param day2 输入时间2
	 * @return 0,1或-1
	 */
	static int compareDay(Timestamp day1, Timestamp day2) {
		GregorianCalendar gc1 = new GregorianCalendar();
		GregorianCalendar gc2 = new GregorianCalendar();
		gc1.setTime(day1);
		gc2.setTime(day2);
		// Timestamps on the same calendar date compare as 0 whatever their times. Otherwise the
		// full instants decide, which agrees with date order.
		if ((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR))
				&& (gc1.get(Calendar.MONTH) == gc2.get(Calendar.MONTH))
				&& (gc1.get(Calendar.DAY_OF_MONTH) == gc2.get(Calendar.DAY_OF_MONTH))) {
			return 0;
		}
		if (gc1.after(gc2)) {
			return 1;
		}
		return -1;

	}

	/** 比较两个时间.
	 *
	 * @param day1 输入时间1
	 * @param day2 输入时间2
	 * @return 0,1或-1
	 */
	int compareDay(Date day1, Date day2) {
		GregorianCalendar gc1 = new GregorianCalendar();
		GregorianCalendar gc2 = new GregorianCalendar();
		gc1.setTime(day1);
		gc2.setTime(day2);
		// normalCalendar clears the time fields in place before the comparison.
		gc1 = normalCalendar(gc1);
		gc2 = normalCalendar(gc2);
		if ((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR))
				&& (gc1.get(Calendar.MONTH) == gc2.get(Calendar.MONTH))
				&& (gc1.get(Calendar.DAY_OF_MONTH) == gc2.get(Calendar.DAY_OF_MONTH))) {
			return 0;
		}
		if (gc1.after(gc2)) {
			return 1;
		}
		return -1;
	}

	/** 算上下限毫秒数之间相差的天数.
	 *
	 * @param lowerTime 下限时间
	 * @param upperTime 上限时间
	 * @return 相差的天数
	 */
	static int getDaysInRange(long lowerTime, long upperTime) {
		// Integer division truncates toward zero, and the result is negative when upperTime comes
		// first.
		Long result = new Long((upperTime - lowerTime) / (24 * 60 * 60 * 1000));
		return result.intValue();

	}

	/** 算两个日期相差的天数，时分秒不计.
	 *
	 * @param lwDate 下限时间
	 * @param upDate 上限时间
	 * @return int
	 */
	static int getDaysInRange(Date lwDate, Date upDate) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upDate);
		lwGc.setTime(lwDate);
		// Times are cleared first, so the result counts calendar days: loaned in the evening and
		// returned next morning gives 1.
		return (getDaysInRange(lwGc, upGc));
	}

	/**
	 * Gets the days in range.
	 *
	 * @param lwTs the lw ts
	 * @param upTs the up ts
	 * @return the days in range
	 */
	int getDaysInRange(Timestamp lwTs, Timestamp upTs) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upTs);
		lwGc.setTime(lwTs);
		int result = getDaysInRange(lwGc, upGc);
		return result;
	}

	/**
	 * Gets the days in range.
	 *
	 * @param lwGc the lw gc
	 * @param upGc the up gc
	 * @return the days in range
	 */
	static int getDaysInRange(GregorianCalendar lwGc, GregorianCalendar upGc) {
		normalCalendar(lwGc);
		normalCalendar(upGc);
		// normalCalendar changes both calendars that are passed in, and callers here build fresh
		// ones each time.
		return getDaysInRange(lwGc.getTimeInMillis(), upGc.getTimeInMillis());
	}

	/** 算小时.
	 *
	 * @param lowerTime 下限长整型时间
	 * @param upperTime 上限长整型时间
	 * @return int
	 */
	int getHoursInRange(long lowerTime, long upperTime) {
		// Partial hours are dropped; the result is negative when upperTime comes first.
		Long result = new Long((upperTime - lowerTime) / (60 * 60 * 1000));
		return result.intValue();
	}

	/** 算两个日期相差的小时数.
	 *
	 * @param lwDate 下限Date类型时间
	 * @param upDate 上限Date类型时间
	 * @return int
	 */
	static int getHoursInRange(Date lwDate, Date upDate) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upDate);
		lwGc.setTime(lwDate);
		return (getHoursInRange(lwGc, upGc));
	}

	/** 算两个日期相差的小时数.
	 *
	 * @param lwTs 下限Timestamp类型时间
	 * @param upTs 上限Timestamp类型时间
	 * @return int
	 */
	int getHoursInRange(Timestamp lwTs, Timestamp upTs) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upTs);
		lwGc.setTime(lwTs);
		int result = getHoursInRange(lwGc, upGc);
		return result;
	}

	/** 获取时间的间隔(小时).
	 *
	 * @param lwGc 下限GregorianCalendar类型时间
	 * @param upGc 上限GregorianCalendar类型时间
	 * @return int
	 */
	static int getHoursInRange(GregorianCalendar lwGc, GregorianCalendar upGc) {
		// No time clearing here, so the time of day counts toward the hours.
		return (int) ((upGc.getTimeInMillis() - lwGc.getTimeInMillis()) / (60 * 60 * 1000));
	}

	/** 时分秒，毫秒归零.
	 * @param gc GregorianCalendar类型时间
	 * @return  GregorianCalendar类型时间
	 */
	static GregorianCalendar normalCalendar(GregorianCalendar gc) {
		// Changes the given calendar itself and returns that same object.
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		return gc;
	}

	/** 延期处理 求延期后的日期.
	 *
	 * @param libcode 馆id
	 * @param d 输入日期
	 * @return  Timestamp
	 */
	static Timestamp delayDate(String libcode, Timestamp d) {
		Timestamp singledate = null;
		Timestamp ret = d;
		GregorianCalendar gc = new GregorianCalendar();
		// The query key is built as year-month-day without zero padding, and the month gets +1
		// because Calendar months start at 0.
		gc.setTime(ret);

		// 依次查出从起始日期开始的后一天延期的日期，一次一天，并遵循延期排列原则。
		String sDate = gc.get(Calendar.YEAR) + "-" + (gc.get(Calendar.MONTH) + 1) + "-"
				+ gc.get(Calendar.DAY_OF_MONTH);
		// The loop relies on this list being in ascending date order.
		List<Timestamp> delayDateList = loanMapper.getDelayDate(libcode, sDate);
		for (int i = 0; i < delayDateList.size(); i++) {
			singledate = delayDateList.get(i);
			// 规则：
			// ① 延期的日期肯定要往后延
			// 所以应还日期可以是延期日期的次日或之前（如果延期日期已经往后多个日期了）
			// ②如果应还日期与某一个延期日期相同且恰恰是书应归还的最后一天(往后不能移了)，
			// 算该应还日期延期到了延期日的次日。
			// 不管应还日期和该延期日期的关系如何，都要把应还日期顺延。
			// 则用此应还日期和下一个延期日期比较。
			boolean bt = isTomorrow(ret, singledate);
			// Stops at the first closure date more than a day after the current due date. A
			// closure on the due date itself, or before it, is passed over.
			if ((compareDay(ret, singledate) < 0) && (bt == false)) {
				break;
			}
			if (bt) {
				// Each closure on the day after the current due date becomes the new due date.
				// Example: due date D with closures D+1, D+2, D+5 gives D+2, and the loop stops at
				// D+5. The closure's own time of day replaces the original one.
				ret = singledate;
			}
		}
		return ret;
	}

	/** 延期处理 求延期后的日期.
	 *
	 * @param libcode 馆id
	 * @return  Timestamp
	 */
	Timestamp delayDate(String libcode) {
		Date today = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(today);
		Timestamp d = new Timestamp(gc.getTimeInMillis());
		// Applies the same shift starting from the current moment.
		d = delayDate(libcode, d);
		return d;
	}

	/** 消息类.
	 * */
	static class MSG {
		String code;
		String message;

		@Override
		public String toString() {
			// Wraps the code and the text in CODE and MESSAGE tags.
			return ("<CODE>" + code + "</CODE>" + "<MESSAGE>" + message + "</MESSAGE>");
		}
	}

	/** 发布消息.
	 *
	 * @param code 错误码
	 * @param message 输出信息
	 */
	static void addMsg(String code, String message) {
		MSG msg = new MSG();
		msg.code = code;
		msg.message = message;
		// vMsg must already exist, which getReturnFee ensures before any message is added.
		vMsg.add(msg);
	}

	/**
	 * Adds the msg.
	 *
	 * @param position the position
	 * @param code the code
	 * @param message the message
	 */
	void addMsg(int position, String code, String message) {
		MSG msg = new MSG();
		msg.code = code;
		msg.message = message;
		// Inserts at the given index; Vector throws if the index is past the end.
		vMsg.add(position, msg);
	}

	/**
	 * 用循环扫描的方法寻找对应的规则<br>
	 * 顺序为:<br>
	 * for (读者类型 == rdtype) for (实体类型 == cirtype) for (部门 == org)<br>
	 * 返回第一个找到的记录, 如果没有找到就返回 null<br>
	 * <p>
	 *
	 * @param rdtype :读者类型
	 * @param cirtype :借阅类型
	 * @param orglib :部门
	 * @param orglocal :部门
	 * @return :符合条件的规则
	 */
	static CirRule getCircRuleItem(String rdtype, String cirtype, String
			orglib, String
			orglocal) {
		//对应的规则
		CirRule ret = null;
		Vector tempV;

		//_vlocalRules中存放所有的规则
		tempV = cRule._vlocalRules;

		// A linear scan that returns the first rule matching all four fields exactly, or null when
		// the list is empty. The arguments must be non-null because equals is called on them.
		for (int i = 0; i < tempV.size(); i++) {

			CirRule cri = (CirRule) tempV.get(i);

			if ((rdtype.equals(cri.getReaderType()))
					&& (cirtype.equals(cri.getCirType()))
					&& (orglib.equals(cri.getLibcode()))
					&& (orglocal.equals(cri.getLocalcode()))) {
				ret = cri;
				break;
			}
		}

		return ret;
	}

	/**借阅规则数据.
	 * */
	static class circRule {
		/**借阅定义表数据.*/
		Vector _vlocalRules;

		/**全局借阅规则数据.*/
		Vector _vglobalRules;

		/**是否读取成功.*/
		boolean bLoadSuccess = false;

		/**规则数.*/
		int nRules = 0;

		/**构造器.*/
		public circRule() {
			// Each list starts with room for 10 rules and grows by 5 when full.
			_vlocalRules = new Vector(10, 5);
			_vglobalRules = new Vector(10, 5);
		}
	}

}
