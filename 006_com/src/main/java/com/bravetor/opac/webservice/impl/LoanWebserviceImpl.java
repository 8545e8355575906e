/*
 * Exposes reader loan lists, renewals, loan counts and loan statistics as a SOAP service. Each
 * method first passes a guard and then delegates to the injected services. Reader methods call
 * WebserviceAuthUtils.loginCheck on the card number and password. Bulk and partner methods instead
 * compare a key against MD5Utils.encode of the commonReaderLoginStaticKey option, or check an
 * interface code with ServiceLicenseUtil. Paging arguments are copied into a Paginator that goes
 * to LoanService and, in the 4MySpace methods, is read back into a PagerList after the query.
 * Renewal methods look the reader up by card number and return an empty list on success, otherwise
 * the messages LoanService collected.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanCount;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.RankingService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.LoanWebservice;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.type.HashMapAdapter;
import com.selledor.utils.marcUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.LoanWebservice", targetNamespace = "http://webservice.opac.bravetor.com/")
public class LoanWebserviceImpl implements LoanWebservice {

	@Autowired
	public BookService bookService;

	@Autowired
	public LoanService loanService;

	@Autowired
	public ReaderService readerService;

	@Autowired
	public LibcodeService libcodeService;

	@Autowired
	public RankingService rankingService;

	@Autowired
	private SystemOptionService systemOptionService;

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * 查询当前借出列表
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param doPage
	 *            是否分页
	 * @param toPage
	 *            当前页码
	 * @param pageSize
	 *            每页回显示记录数
	 * @return 当前借阅列表
	 */
	@Override
	public List<Loan> getCurrentLoanList(String rdid, String password,
			boolean doPage, int toPage, int pageSize) {
		// A blank card number returns null, not an empty list, before any login check. Only doPage
		// and pageSize are logged.
		if (StringUtils.isBlank(rdid)) {
			log.error("[CURRENT-LOAN] with wrong paramaters: doPage=" + doPage
					+ ",pageSize=" + pageSize);
			return null;
		}
		// The query below runs only after loginCheck returns normally for this card number and
		// password.
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		// toPage and pageSize are copied as given, with no range check; the service call's last
		// two arguments are passed as null.
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return loanService.getCurrentLoanList(rdid, doPage, paginator, null,
				null);
	}

	/**
	 * 查询历史借出列表
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param doPage
	 *            是否分页
	 * @param toPage
	 *            当前页码
	 * @param pageSize
	 *            每页回显示记录数
	 * @return 历史借阅列表
	 */
	@Override
	public List<Loan> getHistoryLoanList(String rdid, String password,
			boolean doPage, int toPage, int pageSize) {
		// Same guard as the current list: a blank card number logs the paging arguments and
		// returns null.
		if (StringUtils.isBlank(rdid)) {
			log.error("[LOAN-HISTORY] with wrong paramaters: doPage=" + doPage
					+ ",pageSize=" + pageSize);
			return null;
		}
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return loanService.getHistoryLoanList(rdid, doPage, paginator, null,
				null);
	}

	/**
	 * 查询当前特藏借出列表
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param doPage
	 *            是否分页
	 * @param toPage
	 *            当前页码
	 * @param pageSize
	 *            每页回显示记录数
	 * @return 当前特藏借阅列表
	 */
	@Override
	public List<Loan> getCurrentSpecLoanList(String rdid, String password,
			boolean doPage, int toPage, int pageSize) {
		// The special-collection variants go straight to the login check, with no separate
		// blank-rdid test.
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return loanService.getCurrentSpecLoanList(rdid, doPage, paginator,
				null, null);
	}

	/**
	 * 查询历史特藏借出列表
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param doPage
	 *            是否分页
	 * @param toPage
	 *            当前页码
	 * @param pageSize
	 *            每页回显示记录数
	 * @return 历史特藏借阅列表
	 */
	@Override
	public List<Loan> getHistorySpecLoanList(String rdid, String password,
			boolean doPage, int toPage, int pageSize) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return loanService.getHistorySpecLoanList(rdid, doPage, paginator,
				null, null);
	}

	/**
	 * 续借图书
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param barcodeList
	 *            图书条码list
	 * @return
	 */
	@Override
	public List<String> renew(String rdid, String password,
			List<String> barcodeList) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		List<String> messages = new ArrayList<String>();
		// getReader takes a Reader used as a template that carries only the card number.
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);
		// renewBookByBarcode fills messages as it works. On success those messages are dropped and
		// a new empty list is returned, so callers must read an empty result as success and a
		// non-empty one as the failure messages.
		boolean status = loanService.renewBookByBarcode(barcodeList, reader,
				messages);
		if (status) {
			return new ArrayList<String>();// 续借成功,返回一个空数组
		} else {
			return messages;
		}
	}

	/**
	 * 获取当前借出图书数量
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @return 当前借出图书数
	 */
	@Override
	public int getCurrentLoanCount(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		return loanService.getCurrentLoanCount(rdid);
	}

	/**
	 * 获取历史借出图书数量
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @return 历史借出图书数
	 */
	@Override
	public int getHistoryLoanCount(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		return loanService.getHistoryLoanCount(rdid);
	}

	/**
	 * 获取当前借出特藏图书数量
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @return 当前借出特藏图书数量
	 */
	@Override
	public int getCurrentSpecLoanCount(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		return loanService.getCurrentSpecLoanCount(rdid);
	}

	/**
	 * 获取历史借出特藏图书数量
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @return 历史借出特藏图书数量
	 */
	@Override
	public int getHistorySpecLoanCount(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		return loanService.getHistorySpecLoanCount(rdid);
	}

	/**
	 * 获取用户超期图书
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @return 超期借出图书list
	 */
	@Override
	public List<Loan> getOverdueLoanList(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		return loanService.getOverdueLoanList(rdid);
	}

	/**
	 * 获取一周内超期图书
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @return 一周内超期图书list
	 */
	@Override
	public List<Loan> getOverdueInAWeekLoanList(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		return loanService.getOverdueInAWeekLoanList(rdid);
	}

	/**
	 * 获取馆别列表
	 * 
	 * @return Libcode libcode list
	 */
	@Override
	public List<Libcode> getLibcodeList() {
		List<Libcode> codeList = libcodeService.getLibcodeSimpleInfoList();
		// The simple name is cleared on every library code returned, so clients receive codes
		// without short names.
		for (Libcode libcode : codeList) {
			// 默认把libcode的简称设为null
			libcode.setSimpleName(null);
		}
		// When the disableLibCodeInPage option is not blank, ControllerUtil.reduceLibCode removes
		// the codes it lists from codeList. The option is read once for the test and again for the
		// removal.
		if (StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))) {
			ControllerUtil.reduceLibCode(codeList, systemOptionService.getOptionValue("disableLibCodeInPage"));
		}
		return codeList;
	}

	/**
	 * 返回读者超期借出图书数量
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param rdcertify
	 *            读者身份证号
	 * @return 超期图书数量
	 */
	@Override
	public int getOverdueLoanCount(String rdid, String password, String rdcertify) {
		if(rdcertify != null && !rdcertify.equals("")){
			Reader reader = readerService.getReaderByColumnName("rdcertify", rdcertify);
			if(reader != null){
				return loanService.getOverdueLoanCount(reader.getRdid());
			}
		}
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		return loanService.getOverdueLoanCount(rdid);
	}

	/**
	 * 查询图书借阅排行榜
	 * 
	 * @return 图书借阅排行榜
	 */
	@Override
	public List<Ranking> getBookLoanRank() {
		return rankingService.getBookLoanRank(false);
	}

	@Override
	public LoanRule getLoanRule(@WebParam(name = "ruleNo") String ruleNo) {
		return readerService.getLoanRule(ruleNo);
	}

	/**
	 * 查询当前借出列表 用于我的空间
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param doPage
	 *            是否分页
	 * @param paginator
	 *            分页实体类
	 * @return 当前借阅列表
	 */
	@Override
	public PagerList<Loan> getCurrentLoans4MySpace(String rdid, String password,
			boolean doPage, Paginator paginator) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		// A null paginator is replaced with a default one, so the service call and setPager always
		// have a paginator to work with.
		if (paginator == null)
			paginator = new Paginator();
		List<Loan> loans = loanService.getCurrentLoanList(rdid, doPage,
				paginator, null, null);
		Biblios biblios = null;
		// Each loan's Biblios receives the MARC 330$a text as marcContent. This costs one
		// getMarcUtil lookup per loan on the page, using the record number as a string.
		for (Loan loan : loans) {
			biblios = loan.getBiblios();
			biblios.setMarcContent(setMarc(biblios.getBookrecno().toString()));
			loan.setBiblios(biblios);
		}
		// setPager reads the paginator after the service has used it, so the reported total is
		// whatever the paginator holds once the query has run.
		return setPager(paginator, loans);
	}

	/**
	 * 查询借阅历史列表 用于我的空间
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param doPage
	 *            是否分页
	 * @param paginator
	 *            分页实体类
	 * @return 借阅历史列表
	 */
	@Override
	public PagerList<Loan> getHistoryLoans4MySpace(String rdid, String password,
			boolean doPage, Paginator paginator) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		// Same flow as getCurrentLoans4MySpace, applied to the history list.
		if (paginator == null)
			paginator = new Paginator();
		List<Loan> loans = loanService.getHistoryLoanList(rdid, doPage,
				paginator, null, null);
		Biblios biblios = null;
		// Each history loan's Biblios receives the same MARC 330$a text.
		for (Loan loan : loans) {
			biblios = loan.getBiblios();
			biblios.setMarcContent(setMarc(biblios.getBookrecno().toString()));
			loan.setBiblios(biblios);
		}
		return setPager(paginator, loans);
	}

	/**
	 * 查询当前借出特藏列表 用于我的空间
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param doPage
	 *            是否分页
	 * @param paginator
	 *            分页实体类
	 * @return 当前借阅列表
	 */
	@Override
	public PagerList<Loan> getCurrentSpecLoans4MySpace(String rdid,
			String password, boolean doPage, Paginator paginator) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		// Same flow as getCurrentLoans4MySpace, applied to the current special-collection list.
		if (paginator == null)
			paginator = new Paginator();
		List<Loan> loans = loanService.getCurrentSpecLoanList(rdid, doPage,
				paginator, null, null);
		Biblios biblios = null;
		for (Loan loan : loans) {
			biblios = loan.getBiblios();
			biblios.setMarcContent(setMarc(biblios.getBookrecno().toString()));
			loan.setBiblios(biblios);
		}
		return setPager(paginator, loans);
	}

	/**
	 * 特藏历史借书
	 * 
	 * @param rdid
	 * @param password
	 * @param doPage
	 * @param paginator
	 * @return
	 */
	@Override
	public PagerList<Loan> getHistorySpecLoans4MySpace(String rdid,
			String password, boolean doPage, Paginator paginator) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);// 读者登录校验
		// Same flow as getCurrentLoans4MySpace, applied to the special-collection history list.
		if (paginator == null)
			paginator = new Paginator();
		List<Loan> loans = loanService.getHistorySpecLoanList(rdid, doPage,
				paginator, null, null);
		Biblios biblios = null;
		for (Loan loan : loans) {
			biblios = loan.getBiblios();
			biblios.setMarcContent(setMarc(biblios.getBookrecno().toString()));
			loan.setBiblios(biblios);
		}
		return setPager(paginator, loans);
	}

	/**
	 * Loads the record's MARC data and returns subfield 330$a. trimToEmpty turns a null value into
	 * an empty string and strips surrounding whitespace.
	 */
	private String setMarc(String bookrecno) {
		marcUtil marc = bookService.getMarcUtil(bookrecno);
		return StringUtils.trimToEmpty(marc.getMarcSubDat("330$a"));

	}

	/**
	 * 用于实现我的空间 列表分页的 封装类
	 * 
	 * @param <T>
	 * @param paginator
	 * 
	 * @return
	 */
	private <T> PagerList<T> setPager(Paginator paginator, List<T> list) {
		// Copies page number, page size and total row count from the paginator and attaches the
		// given list unchanged.
		PagerList<T> pager = new PagerList<T>();
		pager.setPageNumber(paginator.getPage());
		pager.setPageSize(paginator.getRows());
		pager.setTotalCount(paginator.getTotalRows());
		pager.setList(list);

		pager.setTotalCount(paginator.getTotalRows());
		return pager;
	}

	/**
	 * 查询超期列表 用于我的空间
	 * 
	 * @param days
	 *            查询天数
	 * @return 当前超期列表
	 */
	@Override
	@WebMethod
	public List<Loan> getAllOverDueReservationsInDays4MySpace(
			@WebParam(name = "days") Integer days) {
		// days is passed to the service as given, null included. No login or key check guards this
		// method.
		return loanService.getAllOverDueLoansInDays(days);
	}

	/**
	 * 续借图书
	 * 
	 * @param rdid
	 *            读者证号
	 * @param password
	 *            读者密码
	 * @param referer
	 *            续借来源标识
	 * @param barcodeList
	 *            图书条码list
	 * @return
	 */
	@Override
	public List<String> renewForApp(String rdid, String password,
			List<String> barcodeList,
			String referer) {
		// Unlike renew, this method checks the password with readerService.check against the
		// reader's stored rdPasswd, not with WebserviceAuthUtils.loginCheck. A failed check
		// returns the one-element list ["0"].
		List<String> messages = new ArrayList<String>();
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);
		if (!readerService.check(rdid, password, reader.getRdPasswd())) {
			messages.add("0");
			return messages;
		} else {
			// The caller's referer is set on the reader before renewal, so the renewal service
			// receives it with the reader.
			reader.setReferer(referer);
			boolean status = loanService.renewBookByBarcode(barcodeList,
					reader, messages);
			if (status) {
				return new ArrayList<String>();// 续借成功,返回一个空数组
			} else {
				return messages;
			}
		}

	}

	@Override
	public PagerList<Loan> getAllCurrentLoans(String key,
			boolean doPage, int toPage, int pageSize) {
		// list stays null when the key does not match, so the PagerList still carries the paging
		// values, but with a null list.
		List<Loan> list = null;
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		String staticKey = StringUtils.trimToEmpty(systemOptionService
				.getOptionValue("commonReaderLoginStaticKey"));
		// The key must equal MD5Utils.encode of the trimmed commonReaderLoginStaticKey option.
		// When that option is blank, no key can match.
		if (!staticKey.equals("") && key != null
				&& key.equals(MD5Utils.encode(staticKey)))
			 list = loanService.getCurrentLoanList(doPage, paginator, null, null);
		return setPagerList(paginator, list);
	}

	private <T> PagerList<T> setPagerList(Paginator paginator, List<T> list) {
		PagerList<T> pager = new PagerList<T>();
		pager.setPageNumber(paginator.getPage());
		pager.setPageSize(paginator.getRows());
		pager.setTotalCount(paginator.getTotalRows());
		pager.setList(list);
		return pager;
	}

	/**
	 * 获取指定日期内馆际快递借阅次数
	 * 
	 * @param days
	 * @return List<LoanCount>
	 */
	@Override
	public List<LoanCount> getCollegeLoanCount(int days) {
		try {
			// A RuntimeException from the license check for infcode014 is printed and gives a null
			// result. The count for days runs only when that check passes.
			ServiceLicenseUtil.validInterface("infcode014");
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
		return loanService.getCollegeLoanCount(days);
	}

	/**
	 * 获取指定日期内全馆借阅次数
	 * 
	 * @param days
	 * @return List<LoanCount>
	 */
	@Override
	public List<LoanCount> getAllLoanCount(int days) {
		try {
			// Same license guard as getCollegeLoanCount, here for infcode015.
			ServiceLicenseUtil.validInterface("infcode015");
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
		return loanService.getAllLoanCount(days);
	}

	/**
	 * 根据日期查询借阅
	 * 
	 * @param key
	 * @param doPage
	 * @param toPage
	 * @param pageSize
	 * @param startTime
	 * @param endTime
	 * @return List<Loan>
	 */
	@Override
	public List<Loan> getCurrentLoanByReturnTime(String key,
			boolean doPage, int toPage, int pageSize, String startTime,
			String endTime) {
		List<Loan> list = null;
		// Here the Paginator comes from its two-argument constructor, not from the setters used by
		// the other methods.
		Paginator paginator = new Paginator(toPage, pageSize);
		String staticKey = systemOptionService
				.getOptionValue("commonReaderLoginStaticKey");
		// The expected key is MD5Utils.encode of the untrimmed static key joined directly to
		// startTime. For example, static key K and startTime T require encode("KT"), so each
		// startTime needs its own key. A mismatch returns null.
		if (StringUtils.isNotBlank(staticKey) && MD5Utils.encode(
				staticKey + startTime).equals(key)) {
			list = loanService.getCurrentLoanByReturnTime(startTime, endTime,
					doPage, paginator);
		}
		return list;

	}

	/**
	 * 馆际快递传入订单结果
	 * 
	 * @param orderList
	 * @param key
	 * @return 结果代码及信息
	 */
	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> doExpressLoanOrder(List<Order> orderList,
			String key) {
		// The result is a one-entry map from code to message: 1000 when the service returns true,
		// 1003 when it returns false, 1002 with the exception text when it throws, and 1001 on a
		// key mismatch.
		HashMap<String, String> msmap = new HashMap<String, String>();
		String staticKey = StringUtils.trimToEmpty(systemOptionService
				.getOptionValue("commonReaderLoginStaticKey"));
		// Same key rule as getAllCurrentLoans: a non-blank trimmed static key, with key equal to
		// its encoded form.
		if (!staticKey.equals("") && key != null && key.equals(MD5Utils.encode(staticKey))) {
			try {
				if (loanService.doExpressLoanOrder(orderList)) {
					msmap.put("1000", "SUCCESS");
				} else {
					msmap.put("1003", "UNSUCCESS");
				}
			} catch (Exception e) {
				msmap.put("1002", "订单出错了：" + e.getMessage());
			}
		} else {
			msmap.put("1001", "密钥验证错误");
		}
		return msmap;
	}

	/**
	 * 当前借阅图书 getCurrentLoanBooks
	 * 
	 * @param rdid
	 * @param doPage
	 * @param toPage
	 * @param pageSize
	 * @return List<Loan>
	 */
	@Override
	public List<Loan> getCurrentLoanBooks(String rdid, boolean doPage,
			int toPage, int pageSize) {
		try {
			// Any exception from the license check for infcode005 returns null, with nothing
			// logged.
			ServiceLicenseUtil.validInterface("infcode005");
		} catch (Exception e) {
			return null;
		}
		// Past the license check, the same blank-rdid guard as getCurrentLoanList applies.
		if (StringUtils.isBlank(rdid)) {
			log.error("[CURRENT-LOAN] with wrong paramaters: doPage=" + doPage
					+ ",pageSize=" + pageSize);
			return null;
		}
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return loanService.getCurrentLoanList(rdid, doPage, paginator, null,
				null);
	}

	/**
	 * 续借函数 renewBooks
	 * 
	 * @param rdid
	 * @param password
	 * @param barcodeList
	 * @return List<String>
	 */
	@Override
	public List<String> renewBooks(String rdid, String password,
			List<String> barcodeList) {
		List<String> messages = new ArrayList<String>();
		// License and login failures both come back as a single "ERROR:" message instead of being
		// thrown. Only RuntimeException is caught.
		try {
			ServiceLicenseUtil.validInterface("infcode006");
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (RuntimeException e) {
			messages.add("ERROR:" + e.getMessage());
			return messages;
		}
		Reader tempReader = new Reader();
		tempReader.setRdid(rdid);
		Reader reader = readerService.getReader(tempReader);
		// When GLOBAL_LIBRARY_CODE equals one fixed code, the reader's referer is set to
		// gtinterface before renewal.
		if (systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals(
				"P2GD020003"))
			reader.setReferer("gtinterface");
		boolean status = loanService.renewBookByBarcode(barcodeList, reader,
				messages);
		if (status) {
			return new ArrayList<String>();// 续借成功,返回一个空数组
		} else {
			return messages;
		}
	}

	/**
	 * 当前借书 getCurrentLoansByCertify
	 * 
	 * @param certify
	 * @param key
	 * @param doPage
	 * @param toPage
	 * @param pageSize
	 * @return List<Loan>
	 */
	@Override
	public List<Loan> getCurrentLoansByCertify(String certify, String key,
			boolean doPage, int toPage, int pageSize) {
		try {
			// A failed license check for infcode031 is logged and returns null.
			ServiceLicenseUtil.validInterface("infcode031");
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
		String staticKey = StringUtils.trimToEmpty(systemOptionService
				.getOptionValue("commonReaderLoginStaticKey"));
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		// The supplied key is lowercased before it is compared with MD5Utils.encode of the trimmed
		// static key. A mismatch is logged and returns null.
		if (!staticKey.equals("") && key != null
				&& key.toLowerCase().equals(MD5Utils.encode(staticKey)))
			return loanService.getCurLoanByCertify(certify, doPage, paginator);
		else {
			log.error("Getting current loan with Wrong key:" + key);
			return null;
		}
	}
}
