/*
 * Spring MVC handlers under /prelend let a reader list the copies of a title that can be pre-lent,
 * submit and cancel pre-lend requests, and view current and past requests. Most handlers take the
 * Reader from the session attribute "reader" and ask PrelendService for eligible holdings or to
 * add or cancel a request. They then fill a ModelAndView with lookup maps from CommonDataService
 * and text from MessageSourceAccessor. Two baskets exist: a session list of barcodes,
 * "prelendBookList", used by trolley, updateTrolley and order, and stored Prelendbookshelf entries
 * submitted through addPrelendByBookrecno. Several branches turn on the GLOBAL_LIBRARY_CODE system
 * option matching a fixed code.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.PrelendDAO;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Prelendbookshelf;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.AddressService;
import com.bravetor.opac.service.BookSciCategoryService;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.PrelendbookshelfService;
import com.bravetor.opac.service.PromptMsgService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.TokenActionType;
import com.bravetor.opac.spring.annotation.ValidateToken;
import com.selledor.utils.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * The fields hold only injected collaborators, so all per-reader state travels through the HTTP
 * session and the request.
 */
@Controller
@RequestMapping("/prelend")
public class PrelendController {

	/**
	 * Used only to log whether the reader's phone or address update succeeded after a pre-lend.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrelendController.class);
	@Autowired
	public PrelendService prelendService;
	@Autowired
	public PrelendbookshelfService prelendbookshelfService;
	@Autowired
	private ReaderService readerService;
	@Autowired
	public CommonDataService commonDataService;
	/**
	 * Resolves the prelend.* message keys shown on the message and list views.
	 */
	@Autowired
    private MessageSourceAccessor messageSourceAccessor;

	/**
	 * Supplies every feature switch read here, such as GLOBAL_LIBRARY_CODE, isOpenConsigneeArea,
	 * shortcutReserveLoanCurlocal and collectionPrelendLocal.
	 */
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private BookService bookService;
	/**
	 * Used only by the trolley handler to turn session barcodes back into Holding records.
	 */
	@Autowired
	private HoldingDAO holdingDao;
	@Autowired
	private AddressService addressService;
	@Autowired
	public PromptMsgService promptMsgService;

	@Autowired
	BooktypeService booktypeService;
	@Autowired
	LibcodeService libcodeService;
	@Autowired
	LocalService localService;
	@Autowired
	BookStatCategoryService bookStatCategoryService;
	@Autowired
	BookSciCategoryService bookSciCategoryService;
	/**
	 * Together with prelendDao, gives the counts used for the per-reader local limit: maximum
	 * loans by reader type, current loans and current pre-lends.
	 */
	@Autowired
    public LoanDAO loanDao;
	@Autowired
    public PrelendDAO prelendDao;

	/**
	 * 获取某书(bookrecno)目前可以预借的复本列表
	 */
	@RequestMapping("/canPrelendList/{libcode}/{bookrecno}")
	public ModelAndView getCanPrelendList(@PathVariable Long bookrecno, @PathVariable String libcode,
			@ModelAttribute Paginator paginator, @RequestParam(required = false,value = "curlibcode") String curlibcode,HttpServletRequest request) {

		// The list is filtered in place further down with removeAll, so it must be a mutable list.
		List<Holding> holdingList = prelendService.getCanPrelendList(bookrecno, libcode, false, paginator);
		// Trimming to null makes a blank parameter switch the filter off. The value is encoded
		// because it is echoed back into furl.
		curlibcode = CommonUtils.xssEncode(StringUtils.trimToNull(curlibcode));
		// Only copies whose current library equals curlibcode are kept, compared case-sensitively.
		// For example, with curlibcode "A", copies with curlib "A", "B" and null keep only the "A"
		// copy. Removals are collected first so the list is not changed while it is being
		// iterated.
		if(curlibcode != null) {
			List<Holding> removeList = new ArrayList<>();
			for(Holding holding:holdingList) {
				if(holding.getCurlib() != null && holding.getCurlib().equals(curlibcode)) {
					continue;
				}
				removeList.add(holding);
			}
			holdingList.removeAll(removeList);
		}

		// 预约借阅时只保留配置的馆藏地的复本
		String view = request.getParameter("view");
		// For the reserveloan view, only copies at the configured location survive, compared
		// without regard to case. A blank option keeps every copy.
		if ("reserveloan".equals(view)) {
			String loanCurlocal = systemOptionService.getOptionValue("shortcutReserveLoanCurlocal");
			if(StringUtils.isNotBlank(loanCurlocal)){
				List<Holding> removeList = new ArrayList<>();
				for(Holding holding : holdingList){
					if(holding.getCurlocal() != null && holding.getCurlocal().equalsIgnoreCase(loanCurlocal)) {
						continue;
					}
					removeList.add(holding);
				}
				if(removeList.size() > 0){
					holdingList.removeAll(removeList);
				}
			}
		}

		ModelAndView mav = new ModelAndView("prelend_list");
		// simp=1 swaps in the simplified list view and leaves the model unchanged.
		String simp = request.getParameter("simp");
		if("1".equals(simp))
			mav.setViewName("prelend_list_simple");
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		// These three flags record which pickup methods are open. If all stay false, the page is
		// replaced by a "not open" message.
		boolean specBookLocation=false;
		boolean isGetBookFromLib=false;
        boolean isCanSendBook=false;
		String param = "";

		// Appending the filter keeps the return link (furl) on the same filtered list.
		if(curlibcode != null) {
			param = "?curlibcode=" + curlibcode;
		}
		mav.addObject("rdLib", reader.getRdLib());
		mav.addObject("furl",request.getRequestURI() + param);

		// 过滤掉读者不能预借的复本，并收集提示信息
		List<String> msgList=new ArrayList<>();
		// Only for this one configured library code is each copy checked against the reader.
		// Copies that isEnablePrelend rejects are dropped and their reasons are collected in
		// msgList. Other codes show every copy here.
		if("P1SXJ0351005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			holdingList = holdingList.stream()
					.filter(h->prelendService.isEnablePrelend(h.getBarcode(),reader,msgList))
					.collect(Collectors.toList());
		}
		List<String> messages=new ArrayList<>(msgList);

		// The lookup maps and pickup options are loaded only when at least one copy is left.
		if(holdingList.size() > 0) {
			commonDataService.processWithModelAndView(mav,"localMap", "libcodeMap", "pbctypeMap");
			//获取是否支持读者选地;true 支持；
          	List<String> localcodeList=prelendService.getSpecBookLocation();
			// A non-empty list from getSpecBookLocation means the reader may choose where to
			// collect the book. The same codes select the libraries and locations offered.
			if (localcodeList.size()!=0){
				List<Libcode>   canPrelendLibList= prelendService.getPrelendLibList(localcodeList);
				List<Local>   canPrelendLocalList= prelendService.getPrelendLocalList(localcodeList);
				mav.addObject("canPrelendLibList", canPrelendLibList);
				mav.addObject("canPrelendLocalList", canPrelendLocalList);
				mav.addObject("specBookLocation", true);
				specBookLocation = true;
			}
			//是否支持快递配送;
            if (prelendService.isCanSendBook(reader.getRdLib(),libcode)){
				mav.addObject("isCanSendBook",true);
				List<ExpressCost> expressCostList=prelendService.getExpressCostList(libcode);
				mav.addObject("expressCostList",expressCostList);
				isCanSendBook=true;
            }
            //是否支持预约领书;
            isGetBookFromLib=prelendService.isPrelendGetBook(libcode);
			mav.addObject("isPrelendGetBook",isGetBookFromLib);
			mav.addObject("holdingList", holdingList);
			// 没有可预约的方式时，提示：对方书库尚未开放预约功能
            if ((!specBookLocation&&!isCanSendBook&&!isGetBookFromLib)){
				mav.setViewName("message");
				mav.addObject("message",this.messageSourceAccessor.getMessage("prelend.notOpenPrelendWays"));
				mav.addObject("furl", request.getContextPath() + "/reader/space");
			}
		} else {
		    //消除重复提示
		    messages=messages.stream().distinct().collect(Collectors.toList());
		    mav.addObject("messages",messages);
			// One configured library code gets a different "no copies" message key than all
			// others.
			if (!"U1HNX0731074".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
				mav.addObject("message", this.messageSourceAccessor.getMessage("prelend.cantFindPrelendList"));
			} else {
				mav.addObject("message", this.messageSourceAccessor.getMessage("prelend.cantFindPrelendListGFKJ"));
			}
		}

		//对配送地址进行,处理;
		if ("1".equals(systemOptionService.getOptionValue("isOpenConsigneeArea"))){
			String rdid=((Reader) request.getSession().getAttribute("reader")).getRdid();
			List<Address> list = addressService.getAddressListByRdid(rdid);
			if (CollectionUtils.isNotEmpty(list)) {
				Address address = list.get(0);
				mav.addObject("address",address);
			}
		}

		// Loads the prompt text for the request's language under parent id 12.
		mav.addObject("promptMsg",promptMsgService.findConentByParentAndLang(12,LanguageUtil.getLanguage(request)));

		// 传递任务标识
		if ("EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			String taskuuid = request.getParameter("taskuuid");
			if (StringUtils.isNotBlank(taskuuid)) {
				mav.addObject("taskuuid", CommonUtils.xssEncode(taskuuid));
			}
		}

		return mav;

	}

	/**
	 * 预约处理
	 */
	@RequestMapping("/doPrelend/{barcode}")
	public ModelAndView addPrelend(@ModelAttribute Prelend prelend, HttpServletRequest request, HttpSession session, @RequestParam("furl") String furl) {
		// With no session reader, nothing is attempted and the browser is sent to the reader
		// space.
		Reader sessionReader = (Reader)session.getAttribute("reader");
		if(sessionReader == null) {
			return new ModelAndView("redirect:/reader/space");
		}
		// Reloading by rdid makes the service check against stored reader data rather than the
		// session copy.
		Reader reader=readerService.getReaderByRdid(sessionReader.getRdid());

		List<String> messages = new ArrayList<>();
		// On failure the service puts its reasons into messages, which the message view then
		// lists.
		boolean added = prelendService.addPrelend(prelend, reader, messages);

		ModelAndView mav = new ModelAndView("message");

		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if(added) {
			// 预约成功且选择快递时，同步更新读者的手机号和地址
			if ("EGD0755036".equals(glc) && 1 == prelend.getExpFlag() ) {
				if (prelend.getPhoneCode() != null && !prelend.getPhoneCode().equals(StringUtils.trimToEmpty(reader.getRdLoginId()))){
					// Only rdid and the changed field are set, so each update carries one field.
					// Reading the reader again afterwards keeps the session copy in step with the
					// database.
					Reader tReader=new Reader();
					tReader.setRdid(reader.getRdid());
					tReader.setRdLoginId(prelend.getPhoneCode());
					boolean isUpdateSuc = readerService.updateReader(tReader,new ArrayList<>());
					Reader newReader = readerService.getReader(reader);
					request.getSession().setAttribute("reader", newReader);
					log.info("更新读者手机号：{}", isUpdateSuc);
				}
				if (prelend.getSendSite() != null && !prelend.getSendSite().equals(StringUtils.trimToEmpty(reader.getRdAddress()))){
					Reader tReader=new Reader();
					tReader.setRdid(reader.getRdid());
					tReader.setRdAddress(prelend.getSendSite());
					boolean isUpdateSuc = readerService.updateReader(tReader,new ArrayList<>());
					Reader newReader = readerService.getReader(reader);
					request.getSession().setAttribute("reader", newReader);
					log.info("更新读者地址：{}", isUpdateSuc);
				}
			}

			// 预约成功，返回则(跳转)显示预约成功的列表
			furl = request.getContextPath()+"/prelend/historyPrelendList";
			// This library code shows a fixed registration text instead of the localized success
			// message.
			if ("U1HNX0731074".equals(glc)) {
				mav.addObject("message", "通借登记成功，待工作人员确认");
			} else {
				mav.addObject("message", this.messageSourceAccessor.getMessage("prelend.prelendSuccess"));
			}
		} else {
			mav.addObject("messages", messages);
		}
		// furl may come straight from the request, so it is encoded before being rendered.
		mav.addObject("furl",CommonUtils.xssEncode(furl));
		return mav;
	}

	@RequestMapping("/test")
	@ResponseBody
	public String test(String barcode, String localcode) {
		// Returns the service's text as the response body. Note that the service takes localcode
		// first and barcode second.
		return prelendService.test(localcode, barcode);
	}

	/**
	 * 取消预约
	 */
	@RequestMapping("/cancelPrelend/{barcode}")
	public ModelAndView cancelPrelend(@ModelAttribute Prelend prelend, HttpSession session,@RequestParam("furl") String furl) {
		// Without a session reader, the user is sent back to the current list instead of seeing an
		// error.
		Reader sessionReader = (Reader)session.getAttribute("reader");
		if(sessionReader == null) {
			return new ModelAndView("redirect:/prelend/currentPrelendList");
		}
		Reader reader=readerService.getReaderByRdid(sessionReader.getRdid());
		List<String> messages = new ArrayList<>();
		// The service reports only success or failure, and each outcome maps to one localized
		// message.
		boolean cancelled = prelendService.cancelPrelend(reader, prelend);
		ModelAndView mav = new ModelAndView("message");
		if(cancelled) {
			mav.addObject("message",this.messageSourceAccessor.getMessage("prelend.cancelPrelendSuccess"));
		}else {
			mav.addObject("messages", messages);
			mav.addObject("message",this.messageSourceAccessor.getMessage("prelend.cancelPrelendFail"));
		}
		mav.addObject("furl",CommonUtils.xssEncode(furl));

		return mav;
	}

	/**
	 * 获取读者当前预约列表
	 */
	@RequestMapping("/currentPrelendList")
	public ModelAndView currentPrelendList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpServletRequest request) {

		// The session reader is read without a check, so this page expects an active login.
		String rdid = ((Reader)request.getSession().getAttribute("reader")).getRdid();
		List<Prelend> prelendList = prelendService.getCurrentPrelendList(rdid, true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("current_prelend_list");
		// The lookup maps are loaded only when there are rows to label. Otherwise a "no record"
		// message is shown.
		if(prelendList.size() > 0) {
			commonDataService.processWithModelAndView(mav,"libcodeMap", "localMap");
			mav.addObject("prelendList", prelendList);
		}
		else {
			mav.addObject("message",this.messageSourceAccessor.getMessage("prelend.noRelevantRecord"));
		}

		// furl points back to this same list, so cancel actions return here.
		mav.addObject("furl",request.getRequestURI());
		// The search values are echoed into the page, so they are encoded first.
		mav.addObject("searchType",CommonUtils.xssEncode(searchType));
		mav.addObject("searchValue",CommonUtils.xssEncode(searchValue));

		// 获取这个读者的预约取书时间
		String rdType = ((Reader)request.getSession().getAttribute("reader")).getRdType();
		// The pickup date depends on the reader type. A null result is shown as "--".
		String prelendDate = prelendService.getPrelendTakeDate(rdType);

		mav.addObject("prelendDate", prelendDate == null ? "--" : prelendDate);
		return mav;

	}

	/**
	 * 获取读者历史预约列表
	 */
	@RequestMapping("/historyPrelendList")
	public ModelAndView historyPrelendList(@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpSession session) {

		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
		// Same flow as the current list, but the history view gets no furl.
		List<Prelend> prelendList = prelendService.getHistoryPrelendList(rdid, true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("history_prelend_list");
		if(prelendList.size() > 0) {
			commonDataService.processWithModelAndView(mav,"libcodeMap", "localMap");
			mav.addObject("prelendList", prelendList);
		}
		else {
			mav.addObject("message",this.messageSourceAccessor.getMessage("prelend.noRelevantRecord"));
		}
		mav.addObject("searchType",CommonUtils.xssEncode(searchType));
		mav.addObject("searchValue",CommonUtils.xssEncode(searchValue));

		return mav;

	}

	/**
	 * Finds the reader for the list and order endpoints. It takes "reader" or "mobileReader" from
	 * the session and copies whichever exists into the other, so a login on one view serves both.
	 * It also prefixes the view name with "m/" for view=mobile, so it must be called once, after
	 * the ModelAndView has its base name. Without a session reader, an rdid plus ticket can
	 * authenticate for that request alone. Otherwise it returns null with errorCode 000 and a
	 * forward to the login page.
	 */
	private Reader getLoginedReader(ModelAndView mav, HttpServletRequest request) {
		String rdid = request.getParameter("rdid");
		String ticket = request.getParameter("ticket");
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		Reader mobileReader = (Reader)request.getSession().getAttribute("mobileReader");
		if(reader == null && mobileReader != null) {
			reader = mobileReader;
			request.getSession().setAttribute("reader", reader);
		}
		else if(reader != null && mobileReader == null) {
			request.getSession().setAttribute("mobileReader", reader);
		}
		// The prefix is applied on every path, including the error paths, so the mobile error page
		// is used for mobile callers.
		String viewPre = "mobile".equals(request.getParameter("view")) ? "m/" : "";
		mav.setViewName(viewPre+mav.getViewName());
		if(reader != null) {
			return reader;
		}
		else if(StringUtils.isNotBlank(rdid)) {

			Reader r = new Reader();
			r.setRdid(rdid);
			Reader foundReader = readerService.getReader(r);
			ticket = StringUtils.trimToEmpty(ticket);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// The ticket must equal the MD5 of rdid, then today's date as yyyy-MM-dd in the
			// server's default time zone, then the stored password. A ticket is therefore valid
			// only for one calendar day. A reader found this way is returned but not stored in the
			// session.
			if( foundReader != null && ticket.equals(MD5Utils.encode(rdid + sdf.format(new Date()) + foundReader.getRdPasswd())) ) {
				return foundReader;
			}
			// errorCode 001 marks a bad ticket and keeps the current view rather than forwarding
			// to login.
			mav.addObject("errorCode", "001");
			mav.addObject("message", "Wrong ticket.");
			return null;

		} else {
			mav.addObject("errorCode", "000");
			mav.addObject("message", "Not login yet.");
			mav.setViewName("forward:/"+viewPre+"reader/login");
			return null;
		}
	}

	@RequestMapping("/list")
	public ModelAndView getPreLoanList(@RequestParam Long bookrecno, HttpServletRequest request, HttpSession session) {
		ModelAndView mav = new ModelAndView("pre_loan_list");
		Reader reader = getLoginedReader(mav, request);
		// The return URL is added so the login page can come back to this same title and view
		// after sign-in.
		if(reader == null) {
			String view = StringUtils.trimToEmpty(request.getParameter("view"));
			mav.addObject("returnUrl", "/prelend/list?bookrecno="+bookrecno+"&view="+view);
			return mav;
		}
		List<Holding> holdings = prelendService.getCanPrelendList(bookrecno, null, false, new Paginator());
		List<String[]> canLoanList = new ArrayList<>();
		// An empty option admits every location. Otherwise a location is admitted when it occurs
		// as a substring of the option, so "A01,B02" admits both "A01" and "B02".
		String locals = StringUtils.defaultString(systemOptionService.getOptionValue("collectionPrelendLocal"));
		if(holdings != null){
			Biblios biblios = bookService.getBibliosByBookrecno(bookrecno);
			mav.addObject("biblios", biblios);
			for(Holding item : holdings){
				if (locals.equals("") || (item.getCurlocal() != null && locals.contains(item.getCurlocal()))) {
					List<String> messages = new ArrayList<>();
					List<String> newList = new ArrayList<>();
					newList.add(item.getCallno());
					newList.add(item.getCurlib());
					newList.add(item.getCurlocal());
					newList.add(item.getBarcode());
					Loan loan = new Loan();
					loan.setRdid(reader.getRdid());
					loan.setHolding(item);
					loan.setBiblios(biblios);

					// The status column shows the first message. "OK" appears only when the check
					// passed without adding a message of its own. A rejection with no message
					// falls back to a fixed Chinese text.
					if (prelendService.isEnablePrelend(item.getBarcode(), reader, messages)) {
						messages.add("OK");
					}
					newList.add(messages.size() > 0 ? messages.get(0) : "该文献不能借阅");
					// The row has five entries, so toArray allocates a new array of length 5
					// rather than using the size-4 array passed in.
					canLoanList.add(newList.toArray(new String[4]));
				}
			}
		}
		mav.addObject("canLoanList", canLoanList);
		commonDataService.processWithModelAndView(mav,"localMap", "libcodeMap", "pbctypeMap");
		return mav;
	}

	/**
	 * 预订车
	 */
	@RequestMapping("/trolley")
	public ModelAndView prelendTrolley(HttpSession session, HttpServletRequest request,
			@RequestParam(required = false,value="barcode") String barcode,
			@RequestParam(required = false,value="barcodes") String barcodes) {

		String view = StringUtils.trimToEmpty(request.getParameter("view"));
		String isEdit = StringUtils.trimToEmpty(request.getParameter("isEdit"));
		String showViewPage = "prelend_wish_list";
		if(view.equals("mobile") && isEdit.equals("")) {
			showViewPage = "m/" + showViewPage;
		}
		ModelAndView mav = new ModelAndView(showViewPage);
		List<String> trolley = (List<String>) session.getAttribute("prelendBookList");
		List<Holding> holdings = new ArrayList<>();
		if(trolley == null) {
			trolley = new ArrayList<>();
		}
		// Duplicates are skipped, so each barcode appears once however often it is added.
		if(StringUtils.isNotBlank(barcode) && !trolley.contains(barcode)) {
			trolley.add(barcode);
		}
		if(StringUtils.isNotBlank(barcodes)) {
			// Empty pieces are skipped and the order is kept. For example, "B1,,B2,B1" adds B1 and
			// then B2. Pieces are not trimmed, so " B2" counts as a different barcode.
			for(String code : Arrays.asList(barcodes.split(","))) {
				if(!code.equals("") && !trolley.contains(code)) {
					trolley.add(code);
				}
			}
		}
		if(trolley != null) {
			for(String item : trolley) {
				// One lookup per barcode, so holdings follow the same order as the list.
				holdings.add(holdingDao.getHoldingByBarcode(item));
			}
		}
		mav.addObject("holdings", holdings);
		commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap");

		session.setAttribute("prelendBookList", trolley);

		return mav;

	}


	@RequestMapping(value="/updateTrolley")
	@ResponseBody
	public Map<String, String> updateTrolley(HttpSession session, @RequestParam String barcode, @RequestParam int flag) {

		Map<String, String> messages = new HashMap<>();
		List<String> trolley = (List<String>) session.getAttribute("prelendBookList");
		if(trolley == null) {
			messages.put("code", "000");
			messages.put("message", "请登录后重新选书！");
			return messages;
		}

		if(flag == -1) {
			trolley.remove(barcode);
			messages.put("code", "002");
			messages.put("message", "移除馆藏条码：" + barcode);
		}
		session.setAttribute("prelendBookList", trolley);

		return messages;
	}

	/**
	 * 处理预订车列表
	 */
	@RequestMapping("/order")
	public ModelAndView order(HttpServletRequest request, HttpSession session, @RequestParam(value = "prelendList", required = false) String barcodes) {
		ModelAndView mav = new ModelAndView("current_prelend_list");
		Reader reader = getLoginedReader(mav, request);
		if(reader == null) {
			return mav;
		}
		List<String> barcodeList = new ArrayList<>();
		if(barcodes != null && !barcodes.equals("")) {
			// split keeps empty middle entries, so "B1,,B2" also submits an empty barcode.
			// Trailing empty entries are dropped.
			String[] values = barcodes.split(",");
			for(String value : values) {
				barcodeList.add(value);
			}
		}
		if(barcodeList != null && barcodeList.size() > 0) {
			Map<String, String> msgMap = new HashMap<>();
			// 生成单号规则：读者所属馆 + 两个一位随机数 + 时间戳
			int r1 = (int)(Math.random()*10);
			int r2 = (int)(Math.random()*10);
			long now = System.currentTimeMillis();
			String orderno = reader.getRdLib() + String.valueOf(r1) + String.valueOf(r2) + String.valueOf(now);
			for(String barcode : barcodeList) {
				List<String> messages = new ArrayList<>();
				Prelend prelend = new Prelend();
				prelend.setBarcode(barcode);
				// Every trolley order is sent with location flag 0 and express flag 3, whatever
				// the reader picked elsewhere.
				prelend.setLocationFlag(0);
				prelend.setExpFlag(3);
				prelend.setOrderno(orderno);
				boolean added = prelendService.addPrelend(prelend, reader, messages);
				if(!added) {
					// This expects addPrelend to leave at least one message whenever it returns
					// false. Only the first message is kept for each barcode.
					msgMap.put(barcode, messages.get(0));
				}
			}
			mav.addObject("msgMap", msgMap);

		}else {
			mav.addObject("errorCode", "003");
			mav.addObject("message", "请重新添加预借书单");
		}

		// A fresh paginator loads the first page of current requests for both the success and the
		// "empty list" branches.
		Paginator paginator = new Paginator();
		List<Prelend> prelendList = prelendService.getCurrentPrelendList(reader.getRdid(), true, paginator, null, null);
		if(prelendList.size() > 0) {
			commonDataService.processWithModelAndView(mav,"libcodeMap", "localMap");
			mav.addObject("prelendList", prelendList);
			mav.addObject("paginator", paginator);
		}

		return mav;

	}

	/**
	 * 获取可预约复本及读者能否预借
	 */
	@ResponseBody
	@RequestMapping("/getCanPrelendListByBookrecno")
	public List<CanPrelend> getCanPrelends(String libcode,Long bookrecno){
		ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
		HttpServletRequest request = servletRequestAttributes.getRequest();
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		List<Holding> holdingList = prelendService.getCanPrelendList(bookrecno, libcode, false,null);
		List<CanPrelend> canPrelendsBook= new ArrayList<>();
		for (Holding holding : holdingList) {
			List<String> msgList = new ArrayList<>();
			boolean enablePrelend = prelendService.isEnablePrelend(holding.getBarcode(), reader, msgList);
			CanPrelend canPrelend = new CanPrelend(holding, enablePrelend, msgList);
			canPrelendsBook.add(canPrelend);
		}
		return canPrelendsBook;
	}

	/**
	 * 获取读者预订车中书目的预约页面
	 */
	@ValidateToken(TokenActionType.CREATE)
	@RequestMapping("/CanPrelendListByBookrecno")
	public ModelAndView getCanPrelendList(@RequestParam(required = false,value = "curlibcode") String curlibcode,HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("prelend_bookrecno_list");

		// Copies are later kept only when their current library equals this value. With no
		// parameter, only copies whose curlib is null match.
		String curlib = CommonUtils.xssEncode(StringUtils.trimToNull(curlibcode));
		mav.addObject("furl",request.getRequestURI() + (StringUtils.isNotBlank(curlib) ? "?curlibcode=" + curlib : ""));


		// 传递任务标识
		if ("EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
			String taskuuid = request.getParameter("taskuuid");
			if (StringUtils.isNotBlank(taskuuid)) {
				mav.addObject("taskuuid", CommonUtils.xssEncode(taskuuid));
			}
		}

		Reader reader = (Reader)request.getSession().getAttribute("reader");
		//获取预订车到书目records
		List<String> prelendbookshelfIds =null;
		// A null id list is passed, unlike addPrelendByBookrecno, which can narrow the entries by
		// id.
		List<Prelendbookshelf> canPrelendsBooks = prelendbookshelfService.getPrelendbookshelfByRdidAndIds(reader.getRdid(), prelendbookshelfIds);
		// An empty shelf, or entries whose titles cannot be resolved, ends the page early with the
		// "no copies" message and no lookup maps.
		if (CollectionUtils.isEmpty(canPrelendsBooks)){
			mav.addObject("message",messageSourceAccessor.getMessage("prelend.cantFindPrelendList"));
			return mav;
		}

		//获取预订车书籍信息集合
		Collection<Book> books = getPrelendInfoBookByBookrecnos(canPrelendsBooks);
		if (CollectionUtils.isEmpty(books)){
			mav.addObject("message",messageSourceAccessor.getMessage("prelend.cantFindPrelendList"));
			return mav;
		}
		mav.addObject("books",books);

		mav.addObject("booktypeMap",booktypeService.getBooktypeMapWithCache());
		mav.addObject("libcodeMap",libcodeService.getLibcodeMapWithCache());
		mav.addObject("localMaps",localService.getLocalMapWithCache());
		mav.addObject("bookStatName2DescMap", bookStatCategoryService.getName2CategorydescMap(LanguageUtil.getLanguage(request)));
		mav.addObject("bookSciName2DescMap", bookSciCategoryService.getName2CategorydescMap());


		List<Holding> holdingList=new ArrayList<>();

		//根据bookrecno,libcode;获取可预约复本;
		for (Prelendbookshelf item : canPrelendsBooks) {
			List<Holding> canPrelendList = prelendService.getCanPrelendList(item.getBookrecno(), item.getLibcode(), false, null);
			List<Holding> canPrelendList1 = canPrelendList.stream().filter(holding -> StringUtils.equals(curlib, holding.getCurlib())).collect(Collectors.toList());
			holdingList.addAll(canPrelendList1);
		}

		boolean specBookLocation=false;
		commonDataService.processWithModelAndView(mav,"localMap", "libcodeMap", "pbctypeMap");
		//获取是否支持读者选地;true 支持；
		List<String> localcodeList=prelendService.getSpecBookLocation();

		if (localcodeList.size()!=0){
			List<Libcode>   canPrelendLibList= prelendService.getPrelendLibList(localcodeList);
			List<Local>   canPrelendLocalList= prelendService.getPrelendLocalList(localcodeList);
			mav.addObject("canPrelendLibList", canPrelendLibList);
			mav.addObject("canPrelendLocalList", canPrelendLocalList);
			mav.addObject("specBookLocation", true);
			specBookLocation = true;
		}

		//对配送地址进行,处理;
		if ("1".equals(systemOptionService.getOptionValue("isOpenConsigneeArea"))){
			String rdid=((Reader) request.getSession().getAttribute("reader")).getRdid();
			List<Address> list = addressService.getAddressListByRdid(rdid);
			if (CollectionUtils.isNotEmpty(list)) {
				Address address = list.get(0);
				mav.addObject("address",address);
			}
		}

		//获取提示配置;
		mav.addObject("promptMsg",promptMsgService.findConentByParentAndLang(12,LanguageUtil.getLanguage(request)));

		//获取是否支持配送
		boolean isGetBookFromLib=true;
		boolean isCanSendBook=true;

		Set<String> libcodeSet = canPrelendsBooks.stream().map(x -> x.getLibcode()).collect(Collectors.toSet());
		//是否支持快递配送;
		List<ExpressCost> expressCostList=new ArrayList<>();
		for (String libcode:libcodeSet){
			boolean canSendBook = prelendService.isCanSendBook(reader.getRdLib(), libcode);
			if (canSendBook){
				expressCostList.addAll(prelendService.getExpressCostList(libcode));
			}else {
				isCanSendBook=false;
			}

		}
		mav.addObject("expressCostList",expressCostList);
		mav.addObject("isCanSendBook",isCanSendBook);

		//是否支持预约领书;
		List<Boolean> isPrelendGetBooks = canPrelendsBooks.stream().map(x -> x.getLibcode()).distinct().map(libcode -> {
			return 	prelendService.isPrelendGetBook(libcode);
		}).collect(Collectors.toList());

		isGetBookFromLib = !isPrelendGetBooks.contains(false);
		mav.addObject("isPrelendGetBook",isGetBookFromLib);

		if ((!specBookLocation&&!isCanSendBook&&!isGetBookFromLib)){
			mav.setViewName("message");
			mav.addObject("message",this.messageSourceAccessor.getMessage("prelend.notOpenPrelendWays"));
			mav.addObject("furl", request.getContextPath() + "/reader/space");
		}

		//获取可借，可预约数;
		int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
		int localCurrentPrelendCount = prelendDao.getLocalCurrentPrelendCount(reader);
		int localCurrentLoanCount = loanDao.getLocalCurrentLoanCount(reader);

		mav.addObject("canPrellendMaxNumber",localMaxLoanNum-localCurrentLoanCount-localCurrentPrelendCount);
		return mav;

	}

	/**
	 * 预约预订车中的书目
	 */
	@RequestMapping("/doPrelendByBookrecno")
	public ModelAndView addPrelendByBookrecno(@ModelAttribute Prelend prelend, HttpServletRequest request,HttpServletResponse response, HttpSession session, @RequestParam("furl") String furl) {

		ModelAndView mav = new ModelAndView("prelend_bookrecno_result");
		Reader sessionReader = (Reader)session.getAttribute("reader");
		Reader reader=readerService.getReaderByRdid(sessionReader.getRdid());
		// An empty contact name defaults to the reader's name. An empty phone defaults to the
		// login id, or to the stored phone when the login id is blank.
		if(StringUtils.isBlank(prelend.getLinkMan())){
			prelend.setLinkMan(reader.getRdName());
		}
		if (StringUtils.isBlank(prelend.getPhoneCode())){
			String phoneCode = StringUtils.isBlank(reader.getRdLoginId()) ? reader.getRdPhone() : reader.getRdLoginId();
			prelend.setPhoneCode(phoneCode);
		}

		List<String> prelendbookshelfIds =null;
		if (StringUtils.isNotBlank(request.getParameter("prelendbookshelfIds"))) {
			prelendbookshelfIds =Arrays.asList(request.getParameter("prelendbookshelfIds").split(","));
		}

		//获取预订车到书目records
		List<Prelendbookshelf> canPrelendsBooks = prelendbookshelfService.getPrelendbookshelfByRdidAndIds(reader.getRdid(),prelendbookshelfIds);

		int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
		int localCurrentPrelendCount = prelendDao.getLocalCurrentPrelendCount(reader);
		int localCurrentLoanCount = loanDao.getLocalCurrentLoanCount(reader);

		// The whole submission is refused if the selected entries would exceed the local limit.
		// For example, maximum 10 with 4 loans, 3 pre-lends and 4 selected gives 11 > 10, and the
		// message reports 3 remaining.
		if (localMaxLoanNum < (localCurrentLoanCount+localCurrentPrelendCount +canPrelendsBooks.size())) {
			String msg = String.format("您当前在本馆借阅了%s本图书,预借了%s本,已经达到可外借总数%s本,剩余可预借数量%s本，当前借阅数超出最多可借册数，请重新筛选图书进行下单", localCurrentLoanCount, localCurrentPrelendCount, localMaxLoanNum, localMaxLoanNum - localCurrentLoanCount - localCurrentPrelendCount);
			mav.addObject("message",msg);
			return mav;
		}

		List<PrelendRes> prelendResList = addPrelendByBookrencos(canPrelendsBooks, prelend, reader);
		mav.addObject("prelendResList",prelendResList);
		commonDataService.processWithModelAndView(mav,"libcodeMap", "localMap","booktypeMap");

		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// One successful entry is enough to run the reader update, the redirect change and the
		// shelf cleanup.
		boolean isExistPrelendSuc = prelendResList.stream().anyMatch(item -> {
			return item.getPrlendSuc();
		});
		if(isExistPrelendSuc){
			// 预约成功且选择快递时，按需同步更新读者的手机号和地址
			if ("EGD0755036".equals(glc) && 1 == prelend.getExpFlag() && StringUtils.equals("1",request.getParameter("isUpdateReaderInfo")) ) {
				if (prelend.getPhoneCode() != null && !prelend.getPhoneCode().equals(StringUtils.trimToEmpty(reader.getRdLoginId()))){
					Reader tReader=new Reader();
					tReader.setRdid(reader.getRdid());
					tReader.setRdLoginId(prelend.getPhoneCode());
					boolean isUpdateSuc = readerService.updateReader(tReader,new ArrayList<>());
					Reader newReader = readerService.getReader(reader);
					request.getSession().setAttribute("reader", newReader);
					log.info("更新读者手机号：{}", isUpdateSuc);
				}
				if (prelend.getSendSite() != null && !prelend.getSendSite().equals(StringUtils.trimToEmpty(reader.getRdAddress()))){
					Reader tReader=new Reader();
					tReader.setRdid(reader.getRdid());
					tReader.setRdAddress(prelend.getSendSite());
					boolean isUpdateSuc = readerService.updateReader(tReader,new ArrayList<>());
					Reader newReader = readerService.getReader(reader);
					request.getSession().setAttribute("reader", newReader);
					log.info("更新读者地址：{}", isUpdateSuc);
				}
			}

			// 预约成功，返回则(跳转)显示预约成功的列表
			furl = request.getContextPath()+"/prelend/historyPrelendList";

			//清除预约车的成功的记录
			List<Integer> succreePrelendbookshelfIds = prelendResList.stream().filter(item -> item.getPrlendSuc()).map(x -> x.getBook().getPrelendbookshelfId()).collect(Collectors.toList());
			prelendbookshelfService.removeByIds(succreePrelendbookshelfIds);
			// Clearing these local lists does not touch prelendResList, which is already in the
			// model.
			canPrelendsBooks.clear();
			succreePrelendbookshelfIds.clear();
		}
		mav.addObject("furl",CommonUtils.xssEncode(furl));
		return mav;
	}

	/**
	 * 获取预约书籍信息
	 */
	private Collection<Book> getPrelendInfoBookByBookrecnos(List<Prelendbookshelf> canPrelendsBooks){
		List<Book> books=new ArrayList<>();
		if (CollectionUtils.isEmpty(canPrelendsBooks)){
			return books;
		}
		//获取bookrecno对应的书籍信息
		Map<Long, Book> bookSimpleInfoMapByBookrecnos = bookService.getBookSimpleInfoMapByBookrecnos(canPrelendsBooks.stream().map(item -> item.getBookrecno()).distinct().collect(Collectors.toList()));
		List<Book> collect = canPrelendsBooks.stream().map(item -> {
			Book book=new Book();
			if (!bookSimpleInfoMapByBookrecnos.containsKey(item.getBookrecno())){
				return null;
			}
			BeanUtils.copyProperties(bookSimpleInfoMapByBookrecnos.get(item.getBookrecno()),book);
			Holding holding = new Holding();
			holding.setOrglib(item.getLibcode());
			List<Holding> holdings = new ArrayList<>();
			holdings.add(holding);
			book.setHoldings(holdings);
			book.setPrelendbookshelfId(item.getId());
			return book;
		}).filter(Objects::nonNull).collect(Collectors.toList());
		return collect;
	}

	/**
	 * 添加多本预约书目，每个书目预约第一本可预借的复本
	 */
	private List<PrelendRes> addPrelendByBookrencos(List<Prelendbookshelf> canPrelendsBooks, Prelend prelend, Reader reader) {
		List<PrelendRes> prelendResList = new ArrayList<>();
		for (Prelendbookshelf x : canPrelendsBooks) {
			PrelendRes prelendRes = new PrelendRes(x.getBookrecno().toString(), x.getLibcode(), false, null, null, null);
			prelendResList.add(prelendRes);

			List<String> messages = new ArrayList<>();
			List<CanPrelend> canPrelends = getCanPrelends(x.getLibcode(), x.getBookrecno());
			if (CollectionUtils.isEmpty(canPrelends)){
				messages.add("提交失败，当前书籍暂无馆藏可以借阅!");
			}

			canPrelends.stream().anyMatch(item -> {
				if (!item.canPrelend) {
					messages.addAll(item.msgList);
					return false;
				}
				// Each attempt copies the form into a new Prelend, so setting a barcode never
				// changes the shared template used for later entries.
				Prelend browse = new Prelend();
				BeanUtils.copyProperties(prelend, browse);
				browse.setBarcode(item.getHolding().getBarcode());
				if (prelendService.addPrelend(browse, reader, messages)) {
					prelendRes.setBarcode(browse.getBarcode());
					prelendRes.setPrlendSuc(true);
					return true;
				}
				return false;
			});
			if (!prelendRes.getPrlendSuc()) {
				prelendRes.setMsgList(messages.stream().distinct().collect(Collectors.toList()));
			}
		}
		// Results are joined to Books by the key "bookrecno_libcode", for example "42_A". The
		// result's bookrecno is the same number as text, so both keys match. On a duplicate key
		// the later Book wins, and a result with no match keeps a null book.
		Map<String, Book> bookSimpleInfo = getPrelendInfoBookByBookrecnos(canPrelendsBooks).stream().collect(Collectors.toMap(x -> x.getBiblios().getBookrecno() + "_" + x.getHoldings().get(0).getOrglib(), Function.identity(), (key1, key2) -> key2));
		prelendResList.forEach(item -> {
			item.setBook(bookSimpleInfo.get(item.getBookrecno() + "_" + item.getLibcode()));
		});
		bookSimpleInfo.clear();
		return prelendResList;
	}

	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	public static class CanPrelend{
		Holding holding;
		Boolean canPrelend;
		Collection<String> msgList;
	}

	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	public static class PrelendRes{
		 String bookrecno;
		 String libcode;
		 Boolean prlendSuc;
		 String barcode;
		 Collection<String> msgList;
		 Book  book;
	}

}
