package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.PCycle;
import com.bravetor.opac.domain.PSerType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.SerBind;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.domain.SerOrder;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SeriesService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.webservice.client.xm.BookCase;
import com.bravetor.opac.webservice.client.xm.BookCaseSoap;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Serves OPAC series (journal) pages, book recommendations, ISBN lookups and session-kept book
 * lists. Journal data is fetched from the service configured under the "journalUrl" option.
 */
@Controller
public class BookController {

	@Autowired
	public BookService bookService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@Autowired
	public CommonDataService commonDataService;

	@Autowired
	public SeriesService seriesService;

	@Autowired
	ReservationService reservationService;

	@Autowired
	public LibcodeService libcodeService;

	@Autowired
	public LocalService localService;

	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	private ReaderService readerService;


	@RequestMapping("/series/order/{bookrecno}")
	public ModelAndView seriesOrder(@PathVariable Long bookrecno) {
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		ModelAndView mav = new ModelAndView("series_order");
		// 判断是否有设置状态为不显示的在架类型
		int isExist = seriesService.judgeStatusIsExist();
		// Only the value 1 selects the full list; any other value selects the status-filtered
		// list.
		if (isExist == 1) {// 若有设置状态为不显示的在架类型
			List<SerOrder> serOrderList = seriesService.getSerOrderListByBookrecno(bookrecno);
			mav.addObject("serOrderList", serOrderList);
		} else {
			List<SerOrder> serOrderList = seriesService.getSerOrderListByBookrecnoAndStatusNotExist(bookrecno);
			mav.addObject("serOrderList", serOrderList);
		}
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	@RequestMapping("/series/order")
	public ModelAndView seriesOrder(@RequestParam("bookrecnos") Long[] bookrecnos, String[] libcodes) {
		ModelAndView mav = new ModelAndView("series_order");
		List<SerOrder> serOrderList = seriesService.getSeriesOrderList(bookrecnos, libcodes);
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		mav.addObject("serOrderList", serOrderList);
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	@RequestMapping("/series/currentissue/{bookrecno}")
	public ModelAndView seriesCurrentOrder(@PathVariable Long bookrecno, String libcodes, String view) {
		List<String> libcode = null;
		if (StringUtils.isNotBlank(libcodes)) {
			libcode = Arrays.asList(libcodes.split(","));
		}
		List<String> yearList = seriesService.getCurrentIssueYearListByBookrecno(bookrecno, libcode);
		String year = "";
		// The first year returned is the default selection; with no years, "" is passed on as the
		// year.
		if (yearList != null && yearList.size() > 0) {
			year = yearList.get(0);
		}

		ModelAndView mav = new ModelAndView("series_current");
		mav.addObject("yearList", yearList);
		mav.addObject("bookrecno", bookrecno);
		mav.addObject("selectedYear", year);
		handleSeriesCurrentOrder(mav, bookrecno, year, libcode);
		// A blank but non-null libcodes is still echoed to the view, though no library filter is
		// applied. It is XSS-encoded before it reaches the page.
		if (libcodes != null) {
			mav.addObject("libcodes", CommonUtils.xssEncode(libcodes));
		}
		if ("simple".equals(view)) {
			mav.addObject("view", "simple");
		}
		return mav;
	}

	@RequestMapping("/series/currentissue/{bookrecno}/{year}")
	public ModelAndView seriesCurrentOrderWithYear(@PathVariable Long bookrecno, @PathVariable String year, String libcodes, String view) {
		List<String> libcode = null;
		if (StringUtils.isNotBlank(libcodes)) {
			libcode = Arrays.asList(libcodes.split(","));
		}
		List<String> yearList = seriesService.getCurrentIssueYearListByBookrecno(bookrecno, libcode);
		ModelAndView mav = new ModelAndView("series_current");
		mav.addObject("yearList", yearList);
		mav.addObject("bookrecno", bookrecno);
		mav.addObject("selectedYear", year);

		if (libcodes != null) {
			mav.addObject("libcodes", CommonUtils.xssEncode(libcodes));
		}
		if ("simple".equals(view)) {
			mav.addObject("view", "simple");
		}
		handleSeriesCurrentOrder(mav, bookrecno, year, libcode);
		return mav;
	}

	/**
	 * Answers "1" when the journal service knows the issue of this check record, and "0" for every
	 * other case, including errors.
	 */
	@RequestMapping("/series/hasArticles/{checkRecno}")
	@ResponseBody
	public String hasArticels(@PathVariable Long checkRecno) {
		if (checkRecno == null) {
			return "0";
		}
		SerCheck sercheck = seriesService.getSeriesByCheckRecno(checkRecno);
		if (sercheck == null) {
			return "0";
		}
		Biblios biblios = bookService.getBibliosByBookrecno(sercheck.getBookrecno());
		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journal/existByYearAndIssue/" + biblios.getIssn() + "/" + sercheck.getYear() + "/" + sercheck.getSerNo()
						+ ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				String result = getMethod.getResponseBodyAsString();
				// A body with "errorCode" anywhere after its first character answers "0". Every
				// other body answers "1", including one read after a non-200 status.
				if (result.indexOf("errorCode") > 0) {
					return "0";
				} else {
					return "1";
				}
			} else {
				// This exception is caught below, so an unset journalUrl answers "0" like any
				// other failure.
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released in finally so the connection is freed on the return path as well as the
			// exception path.
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return "0";
	}

	@RequestMapping("/series/articles/{checkRecno}")
	public ModelAndView listArticels(@PathVariable Long checkRecno) {
		SerCheck sercheck = seriesService.getSeriesByCheckRecno(checkRecno);
		Biblios biblios = bookService.getBibliosByBookrecno(sercheck.getBookrecno());
		ModelAndView mav = new ModelAndView("series_articles");
		mav.addObject("sercheck", sercheck);
		mav.addObject("biblios", biblios);
		return mav;
	}

	@RequestMapping("/series/getArticles")
	@ResponseBody
	public byte[] getArticels(String issn, String year, String serno) {
		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journal/getSimpleArticles/" + encodePathSegment(issn) + "/" + encodePathSegment(year) + "/"
						+ encodePathSegment(serno) + ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				// Returns the raw response bytes whatever the status. Returns null when journalUrl
				// is blank or the call throws.
				return getMethod.getResponseBody();
			} else {
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return null;
	}

	@RequestMapping("/series/getSeriesInfo")
	@ResponseBody
	public byte[] getSeriesInfo(String issn, String year, String serno) {
		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journal/existByYearAndIssue/" + encodePathSegment(issn) + "/" + encodePathSegment(year) + "/"
						+ encodePathSegment(serno) + ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				// Same contract as getArticels: raw body bytes, or null on any failure.
				return getMethod.getResponseBody();
			} else {
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return null;
	}

	@RequestMapping("/series/cover/{title}")
	@ResponseBody
	public byte[] seriesCurrentOrderWithYear(@PathVariable String title) {

		GetMethod getMethod = null;
		try {
			String journalUrl = systemOptionService.getOptionValue("journalUrl");
			if (StringUtils.isNotBlank(journalUrl)) {
				// 请求
				String url = journalUrl + "/journalservice-api/api/journalInfo/getByName/" + URLEncoder.encode(title, "utf-8") + ".json";
				HttpClient client = new HttpClient();
				getMethod = new GetMethod(url);

				int statusCode = client.executeMethod(getMethod);
				// 检查返回值
				if (statusCode != HttpStatus.SC_OK) {
					System.err.println("Method failed: " + getMethod.getStatusLine());
				}
				return getMethod.getResponseBody();
			} else {
				throw new RuntimeException("杂志接口地址未配置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getMethod != null) {
				getMethod.releaseConnection();
			}
		}
		return null;
	}

	/**
	 * Encodes one URL path segment for the journal service. URLEncoder does form encoding, so "+"
	 * is turned back into "%20". Dots become "%2E", so a value cannot form a "." or ".." segment
	 * or run into the ".json" suffix. A null value becomes the text "null". Example: "2019 1.2"
	 * gives "2019%201%2E2".
	 */
	private static String encodePathSegment(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20").replace(".", "%2E");
	}

	/**
	 * Fills the current-issue view with the check records for one bookrecno and year. It also adds
	 * a per-allocation summary of location names and copy counts.
	 */
	public void handleSeriesCurrentOrder(ModelAndView mav, Long bookrecno, String year, List<String> libcode) {
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		List<SerCheck> serCheckList = seriesService.getSerCheckListByBookrecnoAndYear(bookrecno, year, libcode);

		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();

		Map<String, String> allocateMap = new HashMap<String, String>();

		// Each libLocal holds ";"-separated items of copies:libcode:location. Example:
		// "2:A:X;1:A:Y" yields "nameOfX(2);nameOfY(1);". The map is keyed by the trimmed raw
		// string, so checks with the same allocation share one entry. A blank libLocal gets no
		// entry at all.
		for (SerCheck serCheck : serCheckList) {
			String libLocal = StringUtils.trimToEmpty(serCheck.getLibLocal());
			if (libLocal.equals("")) {
				continue;
			}
			StringBuilder sb = new StringBuilder();
			// 分配项以";"分隔，每项格式为 册数:馆代码:馆藏地
			String[] allocateItems = libLocal.split(";");
			for (String allocateItem : allocateItems) {
				// split drops trailing empty parts, so an item like "2:A:" has two parts and is
				// skipped.
				String[] allocateLocals = allocateItem.split(":");
				if (allocateLocals.length != 3) {
					continue;
				}
				String copies = allocateLocals[0];
				if (copies == null || "".equals(copies.trim())) {
					continue;
				}

				String libcodeName = libcodeMap.get(allocateLocals[1]);
				String localName = localMap.get(allocateLocals[2]);
				// 如果分配没有本馆也不统计
				if (localName == null || "".equals(localName.trim())) {
					continue;
				}
				sb.append(localName + "(" + copies + ");");
			}
			// An allocation whose items are all skipped still gets an entry, holding an empty
			// string.
			allocateMap.put(libLocal, sb.toString());
		}
		mav.addObject("allocateMap", allocateMap);
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		mav.addObject("serCheckList", serCheckList);
		commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");
	}

	@RequestMapping("/series/bind/{bookrecno}")
	public ModelAndView seriesBind(@PathVariable Long bookrecno) {
		Map<String, PCycle> pCycleMap = seriesService.getPCycleMap();
		Map<String, PSerType> pSerTypeMap = seriesService.getPSerTypeMap();
		List<SerBind> serBindList = seriesService.getSerBindListByBookrecno(bookrecno);
		ModelAndView mav = new ModelAndView("series_bind");
		mav.addObject("pCycleMap", pCycleMap);
		mav.addObject("pSerTypeMap", pSerTypeMap);
		mav.addObject("serBindList", serBindList);
		commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "pbctypeMap");
		return mav;
	}

	/**
	 * 登陆用户发表推荐书
	 * 
	 * @param bookReview
	 * @param session
	 * @param response
	 */
	@RequestMapping("/book/addBookCommend")
	@ResponseBody
	public void addBookCommend(@ModelAttribute BookReview bookReview, HttpSession session, HttpServletResponse response) {
		Reader reader = (Reader) session.getAttribute("reader");
		// "forward" tells the client the reader is not logged in; nothing is saved.
		if (reader == null) {
			// 未登录
			ServletUtils.writeDirectResult(response, String.valueOf("forward"));
		} else {
			String rdid = ((Reader) session.getAttribute("reader")).getRdid();
			bookReview.setRdid(rdid);
			if (bookService.addBookCommend(bookReview)) {
				// 发表推荐书单后增加读者积分
				readerService.increaseScore(rdid);
				ServletUtils.writeDirectResult(response, String.valueOf(true));
			} else {
				ServletUtils.writeDirectResult(response, String.valueOf(false));
			}
		}
	}

	/**
	 * 取得某一本书被推荐的书单列表
	 * 
	 * @param paginator
	 * @param bookrecno
	 * @return
	 */
	@RequestMapping("/book/bookCommendList")
	public ModelAndView getBookCommendList(@ModelAttribute Paginator paginator, @RequestParam long bookrecno) {
		ModelAndView mav = new ModelAndView("book_commend_list");
		List<BookReview> bookReviewList = bookService.getBookCommendList(paginator, bookrecno);
		mav.addObject("bookReviewList", bookReviewList);
		mav.addObject("bookrecno", bookrecno);

		// Covers both a null and an empty result with the same message.
		if (bookReviewList == null || bookReviewList.size() == 0) {
			mav.addObject("message", messageSourceAccessor.getMessage("bookController.getBookCommendList_message"));
		}
		return mav;
	}

	/**
	 * 给第三方API的接口，返回图书信息
	 * 
	 * @param isbn
	 * @return
	 */
	@RequestMapping("/api/bookisbn/{isbn}")
	@ResponseBody
	public Book bookDetailAPI(@PathVariable String isbn) {
		// Hyphens are removed and letters upper-cased so formatted input matches stored ISBNs.
		// Example: "978-7-111-1234-x" gives "97871111234X".
		isbn = isbn.replaceAll("-", "").toUpperCase();
		Book book = bookService.getBookByIsbn(isbn);
		return book;
	}

	@RequestMapping("/getBookByIsbn/{isbn}")
	public ModelAndView getBookInfo(@PathVariable String isbn) {
		ModelAndView mav = new ModelAndView();
		isbn = isbn.replaceAll("-", "").toUpperCase();
		Book book = bookService.getBookByIsbn(isbn);
		mav.addObject("book", book);
		return mav;
	}

	/**
	 * 给第三方API的接口，返回图书信息
	 * 
	 * @param isbn
	 * @return
	 */
	@RequestMapping("/api/zhuanjiebookisbn/{isbn}")
	@ResponseBody
	public Book readHomeBookDetailAPI(@PathVariable String isbn) {
		isbn = isbn.replaceAll("-", "").toUpperCase();
		Book book = bookService.getReadHomeBookByIsbn(isbn);
		return book;
	}

	/**
	 * 判断OPAC中是否已存在该ISBN的图书
	 * 
	 * @param response
	 * @param request
	 * @throws IOException
	 */
	@RequestMapping("/jsonIsExistBook")
	public void isExistBook(HttpServletResponse response, HttpServletRequest request) throws IOException {
		String isbn = StringUtils.trimToEmpty(request.getParameter("isbn")).replaceAll("-", "");
		String callback = StringUtils.trimToEmpty(request.getParameter("callback"));
		Book book = bookService.getBookByIsbn(isbn);
		String data = "";
		if (book == null || book.getBiblios() == null) {
			data = "{'message':'0'}";
		} else {
			data = "{'message':'1'}";
		}
		// 回调名只允许标识符字符，防止脚本注入
		if (!"".equals(callback) && callback.matches("[\\w.$]+")) {
			data = callback + "(" + data + ")";
		}
		response.getWriter().write(data);

	}

	/**
	 * 获取书目的订购状态
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/book/orderStatus")
	public List<Long> getOrderStatus(HttpServletRequest request, HttpServletResponse response) {
		String bookrecnosStr = StringUtils.trimToEmpty(request.getParameter("bookrecnos"));
		// An empty or missing parameter gives a null body rather than an empty list.
		if (bookrecnosStr.equals("")) {
			return null;
		}
		String[] bookrecnoArray = bookrecnosStr.split(",");
		Long[] bookrecnos = CommonUtils.convert2LongArray(bookrecnoArray);
		List<Long> result = bookService.getBookOrderStatus(Arrays.asList(bookrecnos));
		return result;
	}

	/**
	 * 获取当前bookrecno的预约数
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/book/currentReservationCount")
	public Map getCurrentReservationCount(HttpServletRequest request, HttpServletResponse response) {
		String bookrecnosStr = StringUtils.trimToEmpty(request.getParameter("bookrecnos"));
		// An empty or missing parameter gives a null body.
		if (bookrecnosStr.equals("")) {
			return null;
		}
		String[] bookrecnoArray = bookrecnosStr.split(",");
		return reservationService.getReservationCountByBookrecno(bookrecnoArray, 1);
	}

	/**
	 * 厦门图书位置  - 返回xml数据
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/book/getCurLocalXiaMen", produces = "application/xml")
	@ResponseBody
	public String getCurLocalXiaMen(HttpServletRequest request) {
		BookCase bookCase = new BookCase();
		BookCaseSoap bookCaseSoap = bookCase.getBookCaseSoap();
		String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String splitTerm = "~m~";
		StringBuffer sb = new StringBuffer();
		String xmlResult = XML_HEADER + "<records></records>";

		String barcodesStr = StringUtils.trimToEmpty(request.getParameter("barcodes"));
		if (barcodesStr.equals("")) {
			return xmlResult;
		}
		// Barcodes are separated by "~m~". Example: "A1~m~~m~B2" splits into "A1", "", "B2", and
		// the empty entry produces no record.
		String[] barcodeArray = barcodesStr.split(splitTerm);
		if (barcodeArray != null) {
			int len = barcodeArray.length;
			String barcode = "";
			String location = "";
			for (int i = 0; i < len; i++) {
				barcode = StringUtils.trimToEmpty(barcodeArray[i]);
				location = "";
				if (!barcode.equals("")) {
					location = StringUtils.trimToEmpty(bookCaseSoap.getBookCaseLocation(barcode));
					// These location codes produce a record with an empty location. Any other
					// value is URL-encoded before it goes into the CDATA section.
					if (location.equals("0") || location.equals("-1") || location.equals("-2") || location.equals("-3")) {
						location = "";
					} else {
						try {
							location = URLEncoder.encode(location, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					sb.append("<record>" + "<barcode><![CDATA[" + barcode + "]]></barcode>" + "<location><![CDATA[" + location + "]]></location>" + "</record>");
				}
			}
		}
		// With no usable barcodes the result is an empty records element.
		xmlResult = XML_HEADER + "<records>" + sb + "</records>";
		return xmlResult;
	}

	@RequestMapping("/api/book/saveBookIdList")
	@ResponseBody
	public int apiSaveOnlineBookIdList(HttpServletRequest request, @RequestParam("bookRecno") String bookRecno) {
		HttpSession session = request.getSession();
		// The session attribute is a comma-joined list of bookRecno values. The first call stores
		// the parameter as given.
		String sessionPrintBookIdList = (String) session.getAttribute("saveBookIdList");
		if (sessionPrintBookIdList == null) {
			session.setAttribute("saveBookIdList", bookRecno);
			return 1;
		}
		List<String> sessionId2List = Arrays.asList(sessionPrintBookIdList.split(","));
		// Once 50 ids are held, 3 is returned before the duplicate check, so even an id already in
		// the list answers 3. Otherwise 1 means added and 2 means already present.
		if (sessionId2List.size() >= 50) {
			return 3;
		}
		if (!sessionId2List.contains(bookRecno)) {
			sessionPrintBookIdList += "," + bookRecno;
			session.setAttribute("saveBookIdList", sessionPrintBookIdList);
			return 1;
		}
		return 2;// 勾选记录，已保存过了
	}

}
