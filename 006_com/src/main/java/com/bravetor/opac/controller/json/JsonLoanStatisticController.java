/*
 * Serves loan statistics for a year or a month: top-20 book and reader rankings, loan counts per
 * reader type and per book category, and plain loan and reader-loan counts. Every handler follows
 * the same order: it may set a CORS header, passes a license check for its own interface code, and
 * turns year and month into a pair of dates with getBtDates. It then fills a where-map with the
 * date pair, a cache key and sometimes a SQL fragment, and passes it to the ranking or loan
 * service. Results are copied into the inner row classes, and every exception is caught and
 * reported as flag "0" with its message, while success gives flag "1".
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.RankingService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/loanStat")
public class JsonLoanStatisticController {

	/**
	 * Used only by the two count handlers; the ranking and distribution handlers go through
	 * rankingService.
	 */
	@Autowired
	public LoanService loanService;

	@Autowired
	public RankingService rankingService;

	/**
	 * 获取最多热门图书
	 * 
	 * @param year
	 *            格式：2009
	 * @param month
	 *            格式：10
	 */
	@RequestMapping(value = "/getBookLoanRankByYearMonth/json")
	public ModelAndView getBookLoanRankByYearMonth(
			@RequestParam(required = false) String year,
			@RequestParam(required = false) String month,
			@RequestParam(required = true, value = "return_fmt") String return_fmt,
			HttpServletResponse response) {

		// The header is added only for the json and jsonp formats; return_fmt is read nowhere
		// else, so the model is built the same way for any value.
		if (return_fmt != null
				&& (return_fmt.equals("json") || return_fmt.equals("jsonp")))
			response.setHeader("Access-Control-Allow-Origin", "*");

		ModelAndView mav = new ModelAndView();
		try {
			// Runs first inside the try, so a failed license check skips the query and is reported
			// as flag "0" with its message.
			ServiceLicenseUtil.validInterface("infcode046");

			// dates[0] is the first day of the period and dates[1] the first day of the one after
			// it, for example 2009-10-01 and 2009-11-01 for year 2009 and month 10.
			Date[] dates = this.getBtDates(year, month);

			Map<String, Object> whereMap = new HashMap<String, Object>();
			// 设置当前对象查询类别
			whereMap.put("date_bt_l.regtime", new Date[] { dates[0], dates[1] });
			// The key embeds both bounds in epoch milliseconds, so each distinct period gets its
			// own key, and the method-name prefix keeps it apart from the other handlers' keys.
			whereMap.put("cache_key", "getBookLoanRankByYearMonth:"
					+ dates[0].getTime() + ":" + dates[1].getTime());

			// Passed to the service as the number of ranked entries wanted.
			int count = 20;

			List<Ranking> bookLoanRank = rankingService.getBookLoanRank(
					whereMap, count);

			List<BookLoanMsg> list = new ArrayList<BookLoanMsg>();
			BookLoanMsg msg;
			// Copies the bibliographic fields and loan total of each ranking in the order the
			// service returned them; getBiblios() must be non-null for every entry, or the loop
			// throws and the whole response becomes flag "0".
			for (int i = 0; i < bookLoanRank.size(); i++) {
				msg = new BookLoanMsg();
				msg.setAuthor(bookLoanRank.get(i).getBiblios().getAuthor());
				msg.setLoanCount(bookLoanRank.get(i).getTotalNum());
				msg.setPubdateStr(bookLoanRank.get(i).getBiblios().getPubdate());
				msg.setPublisher(bookLoanRank.get(i).getBiblios()
						.getPublisher());
				msg.setTitle(bookLoanRank.get(i).getBiblios().getTitle());

				list.add(msg);
			}

			// On success msg is an empty string; the failure branch carries the exception message
			// instead and adds no list.
			mav.addObject("flag", "1");
			mav.addObject("msg", "");
			mav.addObject("list", list);
		} catch (Exception e1) {
			mav.addObject("flag", "0");
			mav.addObject("msg", e1.getMessage());
			e1.printStackTrace();
		}
		return mav;
	}

	/**
	 * 某年月最多借阅读者
	 * 
	 * @param year
	 * @param month
	 */

	@RequestMapping(value = "/getReaderLoanRankByYearMonth/json")
	public ModelAndView getReaderLoanRankByYearMonth(
			@RequestParam(required = false) String year,
			@RequestParam(required = false) String month,
			@RequestParam(required = true, value = "return_fmt") String return_fmt,
			HttpServletResponse response) {

		if (return_fmt != null
				&& (return_fmt.equals("json") || return_fmt.equals("jsonp")))
			response.setHeader("Access-Control-Allow-Origin", "*");
		ModelAndView mav = new ModelAndView();
		try {
			ServiceLicenseUtil.validInterface("infcode047");

			Date[] dates = this.getBtDates(year, month);

			Map<String, Object> whereMap = new HashMap<String, Object>();

			whereMap.put("date_bt_l.regtime", new Date[] { dates[0], dates[1] });
			whereMap.put("cache_key", "getReaderLoanRankByYearMonth:"
					+ dates[0].getTime() + ":" + dates[1].getTime());

			int count = 20;
			// Same 20-entry limit and date filter as the book ranking; only the service method and
			// the row type differ.
			List<Ranking> readerLoanRank = rankingService.getReaderLoanRank(
					whereMap, count);

			List<ReaderLoanMsg> list = new ArrayList<ReaderLoanMsg>();
			ReaderLoanMsg msg;

			// Fetched once before the loop, so each reader's type code is translated with one
			// lookup; a code missing from the map gives a null rdtype rather than an error.
			Map<String, String> readerTypeMap = rankingService.getReaderTypeMap();

			for (int i = 0; i < readerLoanRank.size(); i++) {
				msg = new ReaderLoanMsg();
				msg.setLoanCount(readerLoanRank.get(i).getTotalNum());
				msg.setRdid(readerLoanRank.get(i).getReader().getRdid());
				msg.setRdname(readerLoanRank.get(i).getReader().getRdName());
				msg.setRdtype(readerTypeMap.get(readerLoanRank.get(i).getReader().getRdType()));// 显示中文类别
				msg.setRdunit(readerLoanRank.get(i).getReader().getRdUnit());

				list.add(msg);
			}

			mav.addObject("flag", "1");
			mav.addObject("msg", "");
			mav.addObject("list", list);
		} catch (Exception e1) {
			mav.addObject("flag", "0");
			mav.addObject("msg", e1.getMessage());
			e1.printStackTrace();
		}
		return mav;
	}

	/**
	 * 某时间段读者类型分布
	 * 
	 * @param year
	 * @param month
	 */
	@RequestMapping(value = "/getReaderTypeLoanByYearMonth/json")
	public ModelAndView getReaderTypeLoanByYearMonth(
			@RequestParam(required = false) String year,
			@RequestParam(required = false) String month,
			@RequestParam(required = true, value = "return_fmt") String return_fmt,
			HttpServletResponse response) {

		if (return_fmt != null
				&& (return_fmt.equals("json") || return_fmt.equals("jsonp")))
			response.setHeader("Access-Control-Allow-Origin", "*");

		ModelAndView mav = new ModelAndView();
		try {
			ServiceLicenseUtil.validInterface("infcode048");

			Date[] dates = this.getBtDates(year, month);

			Map<String, Object> whereMap = new HashMap<String, Object>();
			// 设置当前对象查询类别
			whereMap.put("date_bt_l.regtime", new Date[] { dates[0], dates[1] });
			// A literal SQL condition on l.logtype, handed to the service together with the date
			// range; the book-category and reader-loan handlers pass the same two codes.
			whereMap.put("static_sql_logtype", " and l.logtype in('30001','30002') ");
			
			whereMap.put("cache_key", "getReaderTypeLoanByYearMonth:"
					+ dates[0].getTime() + ":" + dates[1].getTime());

			Map<String, Integer> resultMap = rankingService
					.getReaderRdTypeLoan(whereMap);

			
			Map<String, String> readerTypeMap = rankingService
					.getReaderTypeMap();

			List<GroupCount> list = new ArrayList<GroupCount>();
			// The result map holds per-type counts plus a "total" entry; the loop skips that
			// entry, so it is reported separately and never appears as a type in the list.
			for (Map.Entry<String, Integer> entry : resultMap.entrySet()) {
				if (entry.getKey().equals("total"))
					continue;
				GroupCount readerType = new GroupCount();
				String typeName = entry.getKey();
				readerType.setName(readerTypeMap.get(typeName));
				readerType.setCount(entry.getValue().intValue());
				list.add(readerType);
			}

			// Orders entries by type name through GroupCount.compareTo, not by count, so the list
			// order no longer follows the returned map's iteration order.
			Collections.sort(list);

			// The result map must contain "total"; otherwise get returns null, the unboxing throws
			// and the handler answers flag "0".
			int total = resultMap.get("total").intValue();

			mav.addObject("flag", "1");
			mav.addObject("msg", "");
			mav.addObject("list", list);
			mav.addObject("total", total);
		} catch (Exception e1) {
			mav.addObject("flag", "0");
			mav.addObject("msg", e1.getMessage());
			e1.printStackTrace();
		}

		return mav;
	}

	/**
	 * 某时间段图书类型分布
	 * 
	 * @param year
	 * @param month
	 */
	@RequestMapping(value = "/getBookTypeLoanByYearMonth/json")
	public ModelAndView getBookTypeLoanByYearMonth(
			@RequestParam(required = false) String year,
			@RequestParam(required = false) String month,
			@RequestParam(required = true, value = "return_fmt") String return_fmt,
			HttpServletResponse response) {

		if (return_fmt != null
				&& (return_fmt.equals("json") || return_fmt.equals("jsonp")))
			response.setHeader("Access-Control-Allow-Origin", "*");
		ModelAndView mav = new ModelAndView();
		try {
			ServiceLicenseUtil.validInterface("infcode049");

			Date[] dates = this.getBtDates(year, month);
			
			Map<String, Object> whereMap = new HashMap<String, Object>();
			// 设置当前对象查询类别
			whereMap.put("date_bt_l.regtime", new Date[] { dates[0], dates[1] });

			whereMap.put("static_sql_logtype", " and l.logtype in('30001','30002') ");
			whereMap.put("cache_key", "getBookTypeLoanByYearMonth:"
					+ dates[0].getTime() + ":" + dates[1].getTime());

			// Counts come keyed by category plus a "total" entry, handled the same way as in the
			// reader-type distribution.
			Map<String, Integer> resultMap = rankingService
					.getBookTypeLoan(whereMap);

			// Turns the category keys from getBookTypeLoan into the names used both for display
			// and for sorting.
			Map<String, String>  treeCategory = rankingService
					.getTreeCategoryOfBook();

			List<GroupCount> list = new ArrayList<GroupCount>();
			for (Map.Entry<String, Integer> entry : resultMap.entrySet()) {
				if (entry.getKey().equals("total"))
					continue;
				GroupCount readerType = new GroupCount();
				String typeName = entry.getKey();

				// 将分类转换为名称
				readerType.setName(treeCategory.get(typeName));
				readerType.setCount(entry.getValue().intValue());
				list.add(readerType);
			}
			Collections.sort(list);

			int total = resultMap.get("total").intValue();

			mav.addObject("flag", "1");
			mav.addObject("msg", "");
			mav.addObject("list", list);
			mav.addObject("total", total);
		} catch (Exception e1) {
			mav.addObject("flag", "0");
			mav.addObject("msg", e1.getMessage());
			e1.printStackTrace();
		}
		return mav;
	}

	@RequestMapping(value = "/getLoanCountByYearMonth/json")
	public ModelAndView getLoanCountByYearMonth(
			@RequestParam(required = false) String year,
			@RequestParam(required = false) String month,
			@RequestParam(required = false) String type,
			@RequestParam(required = true, value = "return_fmt") String return_fmt,
			HttpServletResponse response) {

		if (return_fmt != null
				&& (return_fmt.equals("json") || return_fmt.equals("jsonp")))
			response.setHeader("Access-Control-Allow-Origin", "*");

		ModelAndView mav = new ModelAndView();
		try {
			ServiceLicenseUtil.validInterface("infcode050");

			Date[] dates = this.getBtDates(year, month);

			// Type "1" and type "2" each choose one logtype code; any other value, including an
			// absent type, throws before the service is called and is reported as flag "0".
			String static_sql = "";
			if ("1".equals(type)) {
				static_sql = " and l.logtype ='30001' ";
			} else if ("2".equals(type)) {
				static_sql = " and l.logtype = '30002' ";
			} else {
				throw new RuntimeException("参数有误");
			}

			Map<String, Object> whereMap = new HashMap<String, Object>();
			whereMap.put("static_sql_logtype", static_sql);
			whereMap.put("date_bt_l.regtime", new Date[] { dates[0], dates[1] });
			// Unlike the other keys, this one includes the SQL fragment, so counts for type 1 and
			// type 2 over the same period are cached under different keys.
			whereMap.put("cache_key", "getLoanCountByYearMonth:" + static_sql
					+ ":" + dates[0].getTime() + ":" + dates[1].getTime());

			int count = loanService.getAllLoanCountByMap(whereMap);

			mav.addObject("flag", "1");
			mav.addObject("msg", "");
			mav.addObject("count", count);
		} catch (Exception e1) {
			mav.addObject("flag", "0");
			mav.addObject("msg", e1.getMessage());
			e1.printStackTrace();
		}
		return mav;
	}

	/**
	 * 某时间段读者借阅人次
	 * 
	 * @param year
	 *            2009
	 * @param month
	 *            1 ~ 12
	 */
	@RequestMapping(value = "/getAllLoanCountWithReaderByYear/json")
	public ModelAndView getAllLoanCountWithReaderByYear(
			@RequestParam(required = false) String year,
			@RequestParam(required = false) String month,
			@RequestParam(required = true, value = "return_fmt") String return_fmt,
			HttpServletResponse response) {

		if (return_fmt != null
				&& (return_fmt.equals("json") || return_fmt.equals("jsonp")))
			response.setHeader("Access-Control-Allow-Origin", "*");
		ModelAndView mav = new ModelAndView();
		try {
			ServiceLicenseUtil.validInterface("infcode051");

			Date[] dates = this.getBtDates(year, month);

			Map<String, Object> whereMap = new HashMap<String, Object>();
			whereMap.put("static_sql_logtype",
					" and l.logtype in ('30001','30002') ");
			whereMap.put("date_bt_l.regtime", new Date[] { dates[0], dates[1] });
			whereMap.put("cache_key",
					"getAllLoanCountWithReaderByYear:" + dates[0].getTime()
							+ ":" + dates[1].getTime());

			// Gives a single number for the whole period; no list or total is added to the model.
			int count = loanService.getAllReaderLoanByMap(whereMap);

			mav.addObject("flag", "1");
			mav.addObject("msg", "");
			mav.addObject("count", count);
		} catch (Exception e1) {
			mav.addObject("flag", "0");
			mav.addObject("msg", e1.getMessage());
			e1.printStackTrace();
		}

		return mav;
	}

	/**
	 * Turns optional year and month strings into the start of the requested period and the start
	 * of the next one. Without a month the period is a whole year, and without a year the current
	 * year is used. For example, year 2009 with no month gives 2009-01-01 and 2010-01-01, while
	 * year 2009 with month 12 gives 2009-12-01 and 2010-01-01.
	 */
	public Date[] getBtDates(String year, String month) throws Exception {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		// Current year in the default time zone, used whenever year is omitted.
		int calYear = calendar.get(Calendar.YEAR);

		// Both strings start from the same template with the day fixed at 01; each branch fills in
		// year and month with String.format, using either the raw strings or computed integers.
		String startDateStr = "%s-%s-01";
		String endDateStr = "%s-%s-01";

		// Checked before the branches, so every branch below may assume month is from 1 to 12. A
		// non-numeric year or month throws NumberFormatException, which the callers report as flag
		// "0".
		if (month != null && Integer.valueOf(month) > 12)
			throw new RuntimeException("月份过大：" + month);
		if (month != null && Integer.valueOf(month) < 1)
			throw new RuntimeException("月份有误：" + month);

		if (year == null && month == null) {
			startDateStr = String.format(startDateStr, calYear, "01");
			endDateStr = String.format(endDateStr, calYear + 1, "01");
		} else if (year != null && month == null) {
			startDateStr = String.format(startDateStr, year, "01");
			endDateStr = String.format(endDateStr, Integer.valueOf(year) + 1,
					"01");
		} else if (year == null && month != null) {
			startDateStr = String.format(startDateStr, calYear, month);
			// December rolls over to January of the next year; any other month is increased by
			// one, so month "03" gives an end string ending in -4-01.
			if (Integer.valueOf(month) == 12) {
				endDateStr = String.format(endDateStr, calYear + 1, "01");
			} else
				endDateStr = String.format(endDateStr, calYear,
						Integer.valueOf(month) + 1);
		} else if (year != null && month != null) {
			startDateStr = String.format(startDateStr, year, month);
			if (Integer.valueOf(month) == 12) {
				endDateStr = String.format(endDateStr,
						Integer.valueOf(year) + 1, "01");
			} else
				endDateStr = String.format(endDateStr, year,
						Integer.valueOf(month) + 1);
		}

		Date startDate = null;
		Date endDate = null;
		// SimpleDateFormat accepts single-digit months such as 2009-4-01 as well as 2009-04-01; a
		// year that is not a number fails either in Integer.valueOf above or in this parse, and
		// both exceptions reach the handlers' catch blocks.
		startDate = sf.parse(startDateStr);

		endDate = sf.parse(endDateStr);

		return new Date[] { startDate, endDate };
	}

	/**
	 * Name and count pair for the distribution lists; ordering uses the name alone, so two entries
	 * with equal names compare as equal whatever their counts.
	 */
	class GroupCount implements Comparable<GroupCount> {
		private String name;
		private int count;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public int compareTo(GroupCount groupCount) {
			return this.name.compareTo(groupCount.name);
		}
	}

	/**
	 * Row of the book ranking, filled from a Ranking's bibliographic record and its total.
	 */
	class BookLoanMsg {
		private String title;
		private String author;
		private String publisher;

		// 出版日期
		private String pubdateStr;

		// 某年某月借阅次数
		private int loanCount;

		public BookLoanMsg() {
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getPublisher() {
			return publisher;
		}

		public void setPublisher(String publisher) {
			this.publisher = publisher;
		}

		public String getPubdateStr() {
			return pubdateStr;
		}

		public void setPubdateStr(String pubdateStr) {
			this.pubdateStr = pubdateStr;
		}

		public int getLoanCount() {
			return loanCount;
		}

		public void setLoanCount(int loanCount) {
			this.loanCount = loanCount;
		}
	}

	/**
	 * Row of the reader ranking; rdtype holds the name looked up from the type map, not the raw
	 * type code.
	 */
	class ReaderLoanMsg {
		private String rdid;
		private String rdname;
		private String rdtype;
		private String rdunit;

		// 某年某月借阅次数
		private int loanCount;

		public ReaderLoanMsg() {
		}

		public String getRdid() {
			return rdid;
		}

		public void setRdid(String rdid) {
			this.rdid = rdid;
		}

		public String getRdname() {
			return rdname;
		}

		public void setRdname(String rdname) {
			this.rdname = rdname;
		}

		public String getRdtype() {
			return rdtype;
		}

		public void setRdtype(String rdtype) {
			this.rdtype = rdtype;
		}

		public String getRdunit() {
			return rdunit;
		}

		public void setRdunit(String rdunit) {
			this.rdunit = rdunit;
		}

		public int getLoanCount() {
			return loanCount;
		}

		public void setLoanCount(int loanCount) {
			this.loanCount = loanCount;
		}
	}

}
