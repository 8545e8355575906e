/*
 * Serves JSON endpoints through which library readers submit book recommendations, check their
 * recommendation quota and balance, and list their current and past recommendations. Most
 * endpoints first check the caller's credentials. This is done with ReaderService.validateLogin,
 * with WebserviceAuthUtils.loginCheck, or, for QR submissions, by comparing an MD5 signature. Each
 * endpoint then checks its request fields, calls RecommendService (one calls RecommendDAO
 * directly) and wraps the outcome in either a RecommendResult or a map keyed by "success", "rows",
 * "total", "page" or "paginator". The controller holds no request state of its own; everything
 * shared lives behind the injected services.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.controller.json.domain.RecommendFailed;
import com.bravetor.opac.controller.json.domain.RecommendResult;
import com.bravetor.opac.controller.json.domain.RecommendSuccess;
import com.bravetor.opac.dao.RecommendDAO;
import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.domain.BookVendor;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.LibRecommendConfig;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderRecommendConfig;
import com.bravetor.opac.domain.Recommend;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RecommendService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.annotation.AuthcodeValidation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class JsonRecommendController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Spring injects these services by field, so nothing here works when the class is built with
	 * new outside the container.
	 */
	@Autowired
	public RecommendService recommendService;

	@Autowired
	public ReaderService readerService;
	
	@Autowired
	public RecommendDAO recommendDAO;
	
	/**
	 * Supplies the static key that is mixed into the signature checked by the QR recommendation
	 * endpoint.
	 */
	@Autowired
	private SystemOptionService systemOptionService;
	

	/**
	 * 获取批次号列表
	 * 
	 * @return
	 */
	@RequestMapping("/jsonRecommend/book/tree/json")
	@ResponseBody
	public List<BookStatCategory> getBookBatchNoList(@RequestParam String libcode, @RequestParam Long parentId) {
		// Returns the child categories of parentId within the given library; the journal tree
		// endpoint below makes the same call, so the two trees differ only in the parentId the
		// client sends.
		return recommendService.getBookStatCategoryListByParentId(parentId, libcode);
	}

	/**
	 * 获取期刊批次号列表
	 * 
	 * @return
	 */
	@RequestMapping("/jsonRecommend/journal/tree/json")
	@ResponseBody
	public List<BookStatCategory> getJournalBatchNoList(@RequestParam String libcode, @RequestParam Long parentId) {
		return recommendService.getBookStatCategoryListByParentId(parentId, libcode);

	}

	/**
	 * 增加一条书目信息到荐购库
	 * 
	 * @param commend
	 * @return
	 */
	@RequestMapping(value = "/jsonRecommend/api/addCommend")
	@ResponseBody
	public boolean addCommend(@ModelAttribute Commend commend, @RequestParam String password) {

		// 参数验证
		if (commend.getRdid() == null) {
			// Each missing field gives a bare false, so the caller cannot tell which one failed.
			// Rdid, libcode and title are compared to "" without trimming, so whitespace-only
			// values pass, while a whitespace-only password is rejected.
			return false;
		} else if (commend.getRdid().equals("")) {
			return false;
		} else if (commend.getLibcode() == null) {
			return false;
		} else if (commend.getLibcode().equals("")) {
			return false;
		} else if (commend.getTitle() == null) {
			return false;
		} else if (commend.getTitle().equals("")) {
			return false;
		} else if (password == null) {
			return false;
		} else if (password.trim().equals("")) {
			return false;
		}

		// 用户权限判断
		try {
			// loginCheck signals a failed login by throwing; any exception here ends the request
			// with false before the service is reached.
			WebserviceAuthUtils.loginCheck(commend.getRdid(), password, true);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Whatever addRecommend reports is sent back as the response body.
		return recommendService.addRecommend(commend);
	}

	/**
	 * qr码荐购
	 * 
	 * @param commend
	 * @return
	 */
	@RequestMapping("/jsonRecommend/api/qrRecommendNew")
	@ResponseBody
	public RecommendResult recommend(@ModelAttribute Commend commend, @RequestParam String rdid, 
			@RequestParam String sn, @RequestParam String time) {
		
		// The rdid check comes before the signature check; its error code 40001 is the same as a
		// signature failure, so clients cannot tell the two apart by code.
		if (rdid == null || rdid.trim().equals("")) {
			RecommendFailed result = new RecommendFailed();
			result.setError("rdid is null");
			result.setErrorCode(40001);
			return result;
		}
		else if (!StringUtils.isEmpty(sn) && !StringUtils.isEmpty(time)) {
			String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
			// The signed text concatenates rdid, the static key and time in that order. The client
			// must produce exactly the MD5Encode output, since String.equals is case-sensitive.
			String signText = rdid + staticKey + time;
			String md5Sign = MD5Utils.MD5Encode(signText, "");
			// Only the first ten characters of time go to isTimeRight; for example, time
			// "12345678901234" is checked as "1234567890". The full string is still part of the
			// signed text.
			if (!md5Sign.equals(sn) || !JsonCommonReaderLogin.isTimeRight(StringUtils.left(time, 10))) {
				RecommendFailed result = new RecommendFailed();
				result.setError("认证失败");
				result.setErrorCode(40001);
				return result;
			}
			// The verified rdid overwrites any rdid bound into commend from the request, so the
			// recommendation is stored under the signed reader.
			commend.setRdid(rdid);
		  
			// Field checks follow authentication here, so an unsigned request never learns which
			// fields were missing; codes run 40003 (libcode), 40004 (title), 40005 (ISBN).
			if(commend.getLibcode() == null || commend.getLibcode().trim().equals("")){
				RecommendFailed result = new RecommendFailed();
				result.setError("libCode is null");
				result.setErrorCode(40003);
				return result;
			}
			if(commend.getTitle() == null || commend.getTitle().trim().equals("")){
				RecommendFailed result = new RecommendFailed();
				result.setError("title is null");
				result.setErrorCode(40004);
				return result;
			}
			if(commend.getIsbn() == null || commend.getIsbn().trim().equals("")){
				RecommendFailed result = new RecommendFailed();
				result.setError("ISBN is null");
				result.setErrorCode(40005);
				return result;
			}
		
			
			// When the ISBN matches a vendor record, its vendor number is copied into commend.
			// Apart from that, both branches add the recommendation and answer identically with
			// commendType 0.
			BookVendor bookVendor = recommendService.getBookVendorByIsbn(commend.getIsbn());  //查询荐购库中是否存在这个书目信息
			if(bookVendor != null){
				commend.setVendorCode(bookVendor.getVendorNo());
				RecommendSuccess result = new RecommendSuccess();
				boolean status =  recommendService.addRecommend(commend);
				result.setStatus(status);
				result.setCommendType(0); //0：图书荐购 1：期刊荐购
				return result;
			}
			else{
				RecommendSuccess result = new RecommendSuccess();
				boolean status =  recommendService.addRecommend(commend);
				result.setStatus(status);
				result.setCommendType(0); //0：图书荐购 1：期刊荐购
				return result;
			}
			
		}else {
			RecommendFailed result = new RecommendFailed();
			result.setError("sn 或者 time 不能为空");
			result.setErrorCode(40002);
			return result;
		} 
		
	} 
	
	

	/**
	 * 检测读者可荐购册数及可荐购金额
	 * 
	 * @return
	 */
	@RequestMapping(value = "/jsonRecommend/searchRecommendMoneyOrCount/json")
	@ResponseBody
	public Map<String, Object> getRecommendMoneyOrCount(HttpSession session) {
		// The reader comes from the session attribute "reader"; with no logged-in reader, both
		// configs stay null and every returned figure is zero.
		Reader reader = (Reader) session.getAttribute("reader");
		// The library's recommendation config is selected by the reader's own library code.
		LibRecommendConfig libRecommendConfig = reader == null ? null : recommendService.getLibRecommendConfigByLibcode(reader.getRdLib());
		Map<String, Object> recommendMap = new HashMap<String, Object>();

		// 可荐购册数
		Integer canRecommendCount = 0;
		// 可荐购余额
		Double canRecommendBalance = 0.0;
		// 荐购账户余额
		Double recommendAccountBalance =0.0 ;
		// Total price of books the reader has already recommended, subtracted from the allowance
		// below.
		Double recommendBookPrice = 0.0;
		// The per-reader config holds the reader's monetary allowance; without one, the allowance
		// stays 0.0.
		ReaderRecommendConfig readerRecommendConfig = reader == null ? null : recommendService.getReaderRecommendConfigByRdid(reader.getRdid());

		if (readerRecommendConfig != null) {
			canRecommendBalance = readerRecommendConfig.getAmount();
		}

		if (reader != null && libRecommendConfig != null) {
			// Remaining count is the library limit minus both kinds of existing recommendations;
			// for example, limit 10, 3 and 2 existing gives 5. The result is not clamped at zero,
			// unlike the balance.
			canRecommendCount = libRecommendConfig.getRecommendNum().intValue()
					- recommendService.getBookCommendCountByRdid(libRecommendConfig, reader.getRdid()).intValue()
					- recommendService.getCommendCountByRdid(libRecommendConfig, reader.getRdid()).intValue();
			
			recommendBookPrice = recommendService.getRecommendedBookPriceByRdid(libRecommendConfig, reader.getRdid());
		}

		// For example, an allowance of 100.0 with 37.5 already spent gives 62.50; spending 120.0
		// gives a negative value that the next line turns into 0.
		recommendAccountBalance = canRecommendBalance - recommendBookPrice;

		recommendAccountBalance = recommendAccountBalance <= 0 ? 0 : recommendAccountBalance;

		recommendMap.put("canRecommendCount", canRecommendCount);
		// Both money values are sent as strings with two decimals, while the count is sent as a
		// number.
		recommendMap.put("canRecommendBalance", String.format("%.2f", canRecommendBalance));
		recommendMap.put("recommendAccountBalance", String.format("%.2f", recommendAccountBalance));

		return recommendMap;
	}

	/**
	 * 获取荐购列表
	 * 
	 * @return
	 */
	@RequestMapping(value = "/service/getCommendBatch")
	@ResponseBody
	public Map<String, Object> getRecommendList(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch, @RequestParam(value = "doPage", required = false) boolean doPage,
			@RequestParam(value = "loginid", required = true) String loginid, @RequestParam(value = "password", required = true) String password) {

		// Every outcome returns the same four keys, so clients can read total, page, success and
		// rows without checking for their presence.
		Map<String, Object> map = new HashMap<String, Object>();

		// A failed login is reported as success false with page 1 and an empty row list.
		boolean validLogin = readerService.validateLogin(loginid, password, true);
		if (!validLogin) {
			map.put("total", 0);
			map.put("page", 1);
			map.put("success", false);
			map.put("rows", Collections.EMPTY_LIST);
			return map;
		}
		// A doPage parameter left out of the request binds as false, and then the unpaged list is
		// requested.
		List<Recommend> recommendList = recommendService.getRecommendList(combinationSearch, doPage, paginator);
		// A null list still counts as success, which separates "nothing found" from a failed
		// login.
		if (recommendList == null) {
			map.put("total", 0);
			map.put("page", 1);
			map.put("success", true);
			map.put("rows", Collections.EMPTY_LIST);
			return map;
		}
		// With paging, the total is read from the paginator after the call, because the same
		// Paginator object was handed to the service; without paging, the list size is the total.
		if (doPage) {
			map.put("total", paginator.getTotalRows());
		} else {
			map.put("total", recommendList.size());
		}
		map.put("page", paginator.getPage());
		map.put("success", true);
		map.put("rows", recommendList);
		return map;
	}

	/**
	 * 获取《参考事实书目列表》
	 * 
	 **/
	@RequestMapping(value = "/service/getBatchBook")
	@ResponseBody
	public Map<String, Object> getBatchBook(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch, @RequestParam(value = "doPage", required = false) boolean doPage,
			@RequestParam(value = "loginid", required = true) String loginid, @RequestParam(value = "password", required = true) String password) {

		Map<String, Object> map = new HashMap<String, Object>();

		boolean validLogin = readerService.validateLogin(loginid, password, true);
		if (!validLogin) {
			map.put("total", 0);
			map.put("page", 1);
			map.put("success", false);
			map.put("rows", Collections.EMPTY_LIST);
			return map;
		}
		// Same response shape as getRecommendList, but lists vendor books; note this service call
		// takes the paginator before doPage.
		List<BookVendor> bookList = recommendService.getRecommendVenderBookList(combinationSearch, paginator, doPage);
		if (bookList == null) {
			map.put("total", 0);
			map.put("page", 1);
			map.put("success", true);
			map.put("rows", Collections.EMPTY_LIST);
			return map;
		}
		if (doPage) {
			map.put("total", paginator.getTotalRows());
		} else {
			map.put("total", bookList.size());
		}
		map.put("page", paginator.getPage());
		map.put("success", true);
		map.put("rows", bookList);
		return map;
	}

	/**
	 * 增加一条《参考事实书目》
	 * 
	 **/
	@RequestMapping("/service/saveCommend")
	@ResponseBody
	public Map<String, Object> addRecommendBook(@RequestParam String bvrecno, @RequestParam(value = "isPrelend", required = false) Integer isPrelend,
			@RequestParam(value = "loginid", required = true) String loginid, @RequestParam(value = "password", required = true) String password) {

		boolean loginflag = readerService.validateLogin(loginid, password, true);
		Map<String, Object> map = new HashMap<String, Object>();
		if (!loginflag) {
			map.put("success", false);
			map.put("title", "");
			map.put("message", "登录验证失败");
			return map;
		}
		// The reader is loaded by loginid only after the credentials pass, and supplies the rdid
		// and library passed to the service.
		Reader reader = readerService.getReaderByRdid(loginid);
		BookVendor bookVendor = recommendDAO.getBookInfoByRecno(bvrecno);
		if (bookVendor != null) {
			List<String> messages = new ArrayList<String>();
			// An absent isPrelend is treated as 0.
			isPrelend = isPrelend == null ? 0 : isPrelend;
			String brecno = "";
			// brecno stays empty when the bibliographic record number is null or 0. For example,
			// bookrecno 42 with bvrecno "B7" sends "42|B7", and no record number sends "|B7".
			Long bookrecno = bookVendor.getBiblios().getBookrecno();
			if (bookrecno != null && bookrecno != 0) {
				brecno = bookrecno + "";
			}
			// The book's own library code and the reader's library are passed separately, so a
			// reader may recommend a title held by another library.
			List<List<BookVendor>> lists = recommendService.addRecommendBook(reader.getRdid(), bookVendor.getLibcode(), reader.getRdLib(), new String[] { brecno + "|" + bvrecno },
					messages, isPrelend);
			// Success is judged only by the second list in the returned pair being non-empty; an
			// empty or null second list reports failure with the book title.
			if (lists != null && lists.get(1) != null && lists.get(1).size() > 0) {
				map.put("success", true);
				map.put("title", bookVendor.getBiblios().getTitle());
				map.put("message", "荐购成功");
			} else {
				map.put("success", false);
				map.put("title", bookVendor.getBiblios().getTitle());
				map.put("message", "荐购失败");
			}
			return map;
		} else {
			// An unknown bvrecno is reported as a parameter error with an empty title.
			map.put("success", false);
			map.put("title", "");
			map.put("message", "参数错误");
			return map;
		}
	}

	/**
	 * 查询当前读者《书目》荐购信息
	 * 
	 * @param loginid
	 * @param password
	 * @return
	 */
	@RequestMapping(value = "/service/getCommendBook")
	@ResponseBody
	public Map<String, Object> getRecommendCurrentBookList(@RequestParam(value = "loginid", required = true) String loginid,
			@RequestParam(value = "password", required = true) String password, @ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch, @RequestParam(value = "doPage", required = false) boolean doPage) {
		// Defaults are written first, so a failed login and an empty result produce the same
		// success false response.
		boolean loginflag = readerService.validateLogin(loginid, password, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", false);
		map.put("rows", Collections.EMPTY_LIST);
		if (!loginflag) {
			return map;
		}
		List<Commend> recommendCurrentBookList = recommendService.getRecommendCurrentBookList(combinationSearch, doPage, paginator, loginid);
		if (recommendCurrentBookList != null && recommendCurrentBookList.size() > 0) {
			map.put("success", true);
			map.put("rows", recommendCurrentBookList);
		}
		return map;
	}

	/**
	 * 查询单个荐购详情
	 * 
	 * @param loginid
	 * @param password
	 * @return
	 */
	@RequestMapping("/service/getCommendDetail")
	@ResponseBody
	public Map<String, Object> getCommendDetail(@RequestParam(value = "loginid", required = true) String loginid,
			@RequestParam(value = "password", required = true) String password, @ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch, @RequestParam(value = "bvrecno", required = true) String bvrecno) {
		boolean loginflag = readerService.validateLogin(loginid, password, true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", false);
		map.put("rows", Collections.EMPTY_LIST);
		if (!loginflag) {
			return map;
		}
		// The full unpaged list is loaded and scanned for the matching bvrecno, so the
		// combinationSearch filters still apply and only the first match is returned.
		List<Commend> recommendCurrentBookList = recommendService.getRecommendCurrentBookList(combinationSearch, false, paginator, loginid);
		if (recommendCurrentBookList != null && recommendCurrentBookList.size() > 0) {
			for (Commend commend : recommendCurrentBookList) {
				// trimToEmpty turns surrounding spaces or null into a comparable value;
				// re-applying it each iteration gives the same string.
				bvrecno = StringUtils.trimToEmpty(bvrecno);
				if (bvrecno.equals(commend.getBvrecno())) {
					map.put("success", true);
					// Here "rows" holds a single Commend, not a list.
					map.put("rows", commend);
					break;
				}
			}
		}
		return map;
	}

	/**
	 * 查询当前读者荐购信息总数
	 * 
	 */
	@RequestMapping("/service/getCommendBookCount")
	@ResponseBody
	public Map<String, Object> getCommendBookCount(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch, @RequestParam(value = "loginid", required = true) String loginid,
			@RequestParam(value = "password", required = true) String password) {
		// The count comes from fetching the whole unpaged list and taking its size, so its cost
		// grows with the reader's number of recommendations.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", false);
		map.put("total", 0);
		boolean loginflag = readerService.validateLogin(loginid, password, true);
		if (!loginflag) {
			return map;
		}
		List<Commend> recommendCurrentBookList = recommendService.getRecommendCurrentBookList(combinationSearch, false, paginator, loginid);
		if (recommendCurrentBookList != null) {
			map.put("total", recommendCurrentBookList.size());
			map.put("success", true);
		}
		return map;
	}

	/**
	 * 查询《参考事实书目列表》符合条件总数
	 * 
	 */
	@RequestMapping("/service/getBatchBookCount")
	@ResponseBody
	public Map<String, Object> getBatchBookCount(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch) {
		// Takes no credentials; success is always true, and total stays 0 when the list is null.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		map.put("total", 0);
		List<BookVendor> bookList = recommendService.getRecommendVenderBookList(combinationSearch, paginator, false);
		if (bookList != null) {
			map.put("total", bookList.size());
		}
		return map;
	}

	/**
	 * 增加一条书目信息到荐购库
	 * 
	 * @param commend
	 * @return
	 */
	@RequestMapping(value = "/jsonRecommend/api/recommendBook")
	@AuthcodeValidation("infcode009")
	@ResponseBody
	public RecommendResult recommendBook(@ModelAttribute Commend commend, String rdid, String password) {

		// 参数验证
		if (rdid == null || rdid.trim().equals("")) {
			// All five field checks run before authentication, in the order rdid 40001, password
			// 40002, libcode 40003, title 40004, ISBN 40005. Only the first failing field is
			// reported.
			RecommendFailed result = new RecommendFailed();
			result.setError("rdid is null");
			result.setErrorCode(40001);
			return result;
		} else if (password == null || password.trim().equals("")) {
			RecommendFailed result = new RecommendFailed();
			result.setError("password is null");
			result.setErrorCode(40002);
			return result;
		} else if (commend.getLibcode() == null || commend.getLibcode().trim().equals("")) {
			RecommendFailed result = new RecommendFailed();
			result.setError("libCode is null");
			result.setErrorCode(40003);
			return result;
		} else if (commend.getTitle() == null || commend.getTitle().trim().equals("")) {
			RecommendFailed result = new RecommendFailed();
			result.setError("title is null");
			result.setErrorCode(40004);
			return result;
		} else if(commend.getIsbn() == null || commend.getIsbn().trim().equals("")) {
			RecommendFailed result = new RecommendFailed();
			result.setError("ISBN is null");
			result.setErrorCode(40005);
			return result;
		}

		// 用户权限判断
		try {
			// Any exception from loginCheck becomes error code 1000, so a failed login is
			// distinguishable from a missing field.
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		} catch (Exception e) {
			e.printStackTrace();
			RecommendFailed result = new RecommendFailed();
			result.setError("login authentication failed");
			result.setErrorCode(1000);
			return result;
		}
		
		// rdid is copied into commend only after authentication succeeds.
		commend.setRdid(rdid);
		// A vendor match by ISBN only fills vendorCode; the recommendation is added whether or not
		// a match exists.
		BookVendor bookVendor = recommendService.getBookVendorByIsbn(commend.getIsbn());  //查询荐购库中是否存在这个书目信息
		if(bookVendor != null){
			commend.setVendorCode(bookVendor.getVendorNo());
		}
		
		boolean status = recommendService.addRecommend(commend);

		RecommendSuccess result = new RecommendSuccess();
		result.setStatus(status);
		result.setCommendType(0); //0：图书荐购 1：期刊荐购
		
		return result;		
	}

	/**
	 * 查询当前读者《书目》荐购信息
	 * 
	 * @param loginid
	 * @param password
	 * @return
	 */
	@RequestMapping(value = "/jsonRecommend/getCommendBook")
	@AuthcodeValidation("infcode025")
	@ResponseBody
	public Map<String, Object> getRecommendBookList(@RequestParam("loginid") String loginid, @RequestParam("password") String password,
			@ModelAttribute("paginator") Paginator paginator, @ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch, 
			@RequestParam(value = "doPage", required = false) boolean doPage) {
		Map<String, Object> map = new HashMap<String, Object>();
		boolean loginflag = readerService.validateLogin(loginid, password, true);
		map.put("success", false);
		map.put("rows", Collections.EMPTY_LIST);
		if (!loginflag) {
			return map;
		}
		// The custom list is always requested with paging on, whatever doPage says, and the
		// paginator is returned alongside so the client can read the page state.
		List<Commend> recommendCurrentCustomList = recommendService.getRecommendCurrentCustomList(combinationSearch, true, paginator, loginid);
		if (recommendCurrentCustomList != null && recommendCurrentCustomList.size() > 0) {
			map.put("success", true);
			map.put("rows", recommendCurrentCustomList);
			map.put("paginator", paginator);
		}
		return map;
	}

	/**
	 * 查询当前读者《书目》荐购历史信息
	 * 
	 * @param loginid
	 * @param password
	 * @return
	 */
	@RequestMapping(value = "/jsonRecommend/getCommendHistoryBook")
	@ResponseBody
	public Map<String, Object> getRecommendHistoryBookList(@RequestParam("loginid") String loginid, @RequestParam("password") String password,
			@ModelAttribute("paginator") Paginator paginator, @ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch) {
		Map<String, Object> map = new HashMap<String, Object>();
		boolean loginflag = readerService.validateLogin(loginid, password, true);
		map.put("success", false);
		map.put("rows", Collections.EMPTY_LIST);
		if (!loginflag) {
			return map;
		}
		// History is always paged here; the paginator is added to the response only when rows were
		// found.
		List<Commend> recommendHistoryCustomList = recommendService.getHistoryCustomList(combinationSearch, true, paginator, loginid);
		if (recommendHistoryCustomList != null && recommendHistoryCustomList.size() > 0) {
			map.put("success", true);
			map.put("rows", recommendHistoryCustomList);
			map.put("paginator", paginator);
		}
		return map;
	}

	/**
	 * 查询当前荐购信息
	 * 
	 * @param rdid
	 * @param password
	 * @return
	 */
	@RequestMapping("/jsonRecommend/getCurrentRecommend")
	@AuthcodeValidation("infcode025")
	@ResponseBody
	public Map<String, Object> getRecommendCurrentBook(@RequestParam(value = "rdid", required = true) String rdid, @RequestParam(value = "password", required = true) String password,
			@ModelAttribute("paginator") Paginator paginator, @ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			@RequestParam(value = "doPage", required = false) boolean doPage, @RequestParam(value = "recommendType", required = false) String recommendType) {
		Map<String, Object> map = new HashMap<String, Object>();
		boolean loginflag = readerService.validateLogin(rdid, password, true);
		map.put("success", false);
		map.put("rows", Collections.EMPTY_LIST);
		if (!loginflag) {
			return map;
		}
		List<Commend> recommendCurrentBookList = null;
		// A recommendType of "custom" (trimmed; null counts as empty) selects the paged custom
		// list; any other value uses the current book list with the caller's doPage.
		if (StringUtils.trimToEmpty(recommendType).equals("custom")) {
			recommendCurrentBookList = recommendService.getRecommendCurrentCustomList(combinationSearch, true, paginator, rdid);
		} else {
			recommendCurrentBookList = recommendService.getRecommendCurrentBookList(combinationSearch, doPage, paginator, rdid);
		}
		if (recommendCurrentBookList != null && recommendCurrentBookList.size() > 0) {
			map.put("success", true);
			map.put("rows", recommendCurrentBookList);
			map.put("paginator", paginator);
		}
		return map;
	}

	/**
	 * 查询荐购历史信息
	 * 
	 * @param rdid
	 * @param password
	 * @return
	 */
	@RequestMapping("/jsonRecommend/getHistory")
	@AuthcodeValidation("infcode025")
	@ResponseBody
	public Map<String, Object> getHistory(@RequestParam(value = "rdid", required = true) String rdid, @RequestParam(value = "password", required = true) String password,
			@ModelAttribute("paginator") Paginator paginator, @ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			@RequestParam(value = "doPage", required = false) boolean doPage, @RequestParam(value = "recommendType", required = false) String recommendType) {
		Map<String, Object> map = new HashMap<String, Object>();
		boolean loginflag = readerService.validateLogin(rdid, password, true);
		map.put("success", false);
		map.put("rows", Collections.EMPTY_LIST);
		if (!loginflag) {
			return map;
		}
		List<RecommendHistory> recommendHistory = null;
		List<Commend> commendHistory = null;
		// Unknown or missing types leave both lists null, so the response reports success false
		// with empty rows but still carries the paginator.
		recommendType = StringUtils.trimToEmpty(recommendType);
		if (recommendType.equals("biblio")) {
			recommendHistory = recommendService.getHistoryList(combinationSearch, doPage, paginator, rdid);
		} else if (recommendType.equals("vender")) {
			recommendHistory = recommendService.getHistoryVenderBookList(combinationSearch, doPage, paginator, rdid);
		} else if (recommendType.equals("journal")) {
			recommendHistory = recommendService.getHistoryJournalList(combinationSearch, doPage, paginator, rdid);
		} else if (recommendType.equals("custom")) {
			// The custom branch fills the map itself because it yields Commend rows rather than
			// RecommendHistory; recommendHistory stays null, so the check below does not overwrite
			// it.
			commendHistory = recommendService.getHistoryCustomList(combinationSearch, doPage, paginator, rdid);
			if (commendHistory != null && commendHistory.size() > 0) {
				map.put("success", true);
				map.put("rows", commendHistory);
			}
		}
		if (recommendHistory != null && recommendHistory.size() > 0) {
			map.put("success", true);
			map.put("rows", recommendHistory);
		}
		// The paginator is included in every authenticated response here, unlike
		// getRecommendCurrentBook, which adds it only when rows exist.
		map.put("paginator", paginator);
		return map;
	}
}
