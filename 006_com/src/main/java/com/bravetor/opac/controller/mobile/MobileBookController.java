/*
 * Serves the mobile book pages: the detail page for one bibliographic record, its review list, and
 * two endpoints that relay a loan-transfer request, or fetch its template, to a reader-home
 * service over HTTP. bookDetail picks one of three render paths from system options. The first
 * loads holdings from a remote circulation service. The second builds local holdings with prelend
 * and reserve eligibility lists. The third builds SimpleBookInfo rows plus MARC data. The private
 * helpers are called only from bookDetail. Session attributes such as "mobileReader", "reader" and
 * "wxReader" carry the logged-in reader across requests, and the injected HttpClient is shared by
 * every request.
 */
package com.bravetor.opac.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.HttpClientUtils;
import com.bravetor.opac.common.SHA1;
import com.bravetor.opac.common.WeixinService;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.domain.mobile.SimpleBookInfo;
import com.bravetor.opac.service.BookListService;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.PrivateCollectionService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.ResourceLinkService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.TagService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.selledor.utils.marcUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring MVC controller mapped under /m/book; every handler reads its configuration at call time
 * through SystemOptionService, so option changes apply without restart.
 */
@Controller
@RequestMapping("/m/book")
public class MobileBookController {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	public BookService bookService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	@Autowired
	public CommonDataService commonDataService;

	@Autowired
	public LibcodeService libcodeService;

	@Autowired
	public LocalService localService;

	@Autowired
	public BookListService bookListService;

	@Autowired
	private TagService tagService;

	@Autowired
	public ResourceLinkService resourceLinkService;
	
	@Autowired
	public LoanService loanService;
	
	@Autowired
	private WeixinReaderService weixinReaderService;

	@Autowired
	private ReaderService readerService;
	
	@Autowired
	private SystemOptionService systemOptionService;
	
	@Autowired
	public HttpClient httpclient;
	
	@Autowired
	private PrivateCollectionService privateCollectionService;
	
	@Autowired
	private BooktypeService booktypeService;
	
	@Autowired
	public PrelendService prelendService;
	
	@Autowired
	public ReservationService reservationService;
	
	/**
	 * Defaults to "on" when the property is absent; it reaches the view only on the default detail
	 * path.
	 */
	@Value("${opac.wechat.is_show_prelend_reserve:on}")
	private String isShowPrelendAndReserve;
	
	/**
	 * Defaults to "off"; like the prelend switch above, it is added to the model only on the
	 * default detail path.
	 */
	@Value("${opac.mobile.is_judge_useragent:off}")
	private String isJudgeUserAgent;//是否判断useragent的开关
	
	/**
	 * Builds the detail page for bookrecno. Parameters arg0 to arg4 carry a signature, timestamp,
	 * WeChat id, branch flag and account, which the default path uses for automatic login. Early
	 * returns on the themed path skip the timing log at the end.
	 */
	@RequestMapping("/{bookrecno}")
	public ModelAndView bookDetail(@PathVariable Long bookrecno,
			@RequestParam(value = "furl",required = false) String furl,
			@RequestParam(value = "arg0",required = false) String signature,
			@RequestParam(value = "arg1",required = false) String timestamp,
			@RequestParam(value = "arg2",required = false) String weixinId,
			@RequestParam(value = "arg3",required = false) boolean isbranch,
			@RequestParam(value = "arg4",required = false) String wxaccount,
			HttpServletRequest request, @ModelAttribute Biblios biblio, HttpSession session) {
		// Start and end bracket the whole method so the debug log shows the page build time.
		long start = 0;
		long end = 0;
		start = System.currentTimeMillis();
		ModelAndView mav = new ModelAndView("m/book/detail");
		// A view of "application" only changes the initial view name. The remote and themed paths
		// later overwrite it, so it takes effect only on the default path.
		String view = StringUtils.trimToEmpty(request.getParameter("view"));
		String globalCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if(view.equals("application")){
			mav = new ModelAndView("fz/bookdetail");
		}
		// Added on every path, as JSON, so page scripts can read the barcode location links.
		mav.addObject("barcodeLocationUrlJson", JSON.toJSONString(commonDataService.getBarcodeLocationUrlMap()));
		String curlibcode = StringUtils.trimToEmpty(request.getParameter("curlibcode"));
		mav.addObject("curlibcode", curlibcode);
		// Option "mp_weixin_qq" set to "1" selects the remote path: holdings come from an HTTP
		// interface instead of BookService, and the form-bound biblio is passed to the view as is.
		if("1".equals(systemOptionService.getOptionValue("mp_weixin_qq"))){
			//通过接口获取馆藏，当前馆的馆藏排在最前面；开通预借时判断是否显示预借按钮
			mav.setViewName("wm_book_detail_sz");
			mav.addObject("biblio", biblio);
			// The remote service reports a holding's owning library as a display name, not a code.
			// This chain maps curlibcode to that name for the reordering below. Any unlisted or
			// empty code keeps the first name.
			String libname="光明新区";
			if("044007".equals(curlibcode)){
				libname="宝安区";
			}else if("044006".equals(curlibcode)){
				libname="南山区";
			}else if("044008".equals(curlibcode)){
				libname="福田区";
			}else if("044009".equals(curlibcode)){
				libname="盐田区";
			}else if("044010".equals(curlibcode)){
				libname="罗湖区";
			}else if("044120".equals(curlibcode)){
				libname="龙岗区";
			}else if("044137".equals(curlibcode)){
				libname="龙华新区";
			}else if("044136".equals(curlibcode)){
				libname="坪山新区";
			}
			GetMethod method=null;
			try{
				// The record table defaults to "bibliosm" unless the bound biblio names another
				// one in its attachment.
				String tablename="bibliosm";
				if(biblio.getAttachment()!=null){
					tablename=biblio.getAttachment();
				}
				String getUrl = "";
				// The global library code chooses between a hosted API URL and a URL built from
				// the "circulation" host and the "readerManage" port options.
				if("P3GD0755007".equals(globalCode)){
					getUrl = "https://api.library.example/opacservice/getBookDetail?&metaId="+biblio.getBookrecno()+"&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&metaTable="+tablename;
				}else{
					getUrl = "http://"+systemOptionService.getOptionValue("circulation")+":"+
							systemOptionService.getOptionValue("readerManage")+"/SSBusiness/opac/getBookDetail?v_recno="+biblio.getBookrecno()+"&v_curtable="+tablename;
				}
				method=new GetMethod(getUrl);
				Credentials defaultcreds = new UsernamePasswordCredentials(systemOptionService.getOptionValue("basicAccount"), 
						systemOptionService.getOptionValue("basicPassword"));
				// Basic-auth credentials are scoped to the same host and port. If "readerManage"
				// is not numeric, parseInt throws; the catch below only logs it, and the page
				// renders without holdings.
				httpclient.getState().setCredentials(
						new AuthScope(systemOptionService.getOptionValue("circulation"), 
								Integer.parseInt(systemOptionService.getOptionValue("readerManage")), 
								AuthScope.ANY_REALM), defaultcreds);
				int state=httpclient.executeMethod(method);
				if(state==200){
					List<Holding> holdingList =WeixinService.getHoldingList(biblio, IOUtils.toString(method.getResponseBodyAsStream(),"utf-8"));//解析接口返回的馆藏
					if(holdingList!=null && holdingList.size()>0){
						// With a current library given, this is a stable partition: holdings whose
						// orglib equals libname come first, the rest after, each group in its
						// original order. For example, [A other, B local, C other] becomes [B, A,
						// C].
						if(!"".equals(curlibcode)){
							List<Holding> holdList = new ArrayList<Holding>();
							List<Holding> inlibHoldList = new ArrayList<Holding>();
							for(Holding holding : holdingList){
								if(libname.equals(holding.getOrglib())){
									inlibHoldList.add(holding);
								}else{
									holdList.add(holding);
								}
							}
							inlibHoldList.addAll(holdList);
							holdingList = inlibHoldList;
						}
						//指定馆要从第三方服务获取所有馆藏的架位号
						if("044006".equals(curlibcode)){
							holdingList = getSheftNo(holdingList);
						}
						mav.addObject("holdingList", holdingList);
					}
					// Abort runs only after a 200 response has been read. The finally block still
					// releases the connection on every outcome.
					method.abort();
				}
				// When prelend is enabled and a WeChat reader is in the session, enableprelend is
				// set to "0" only if no pick-up locations come back for that reader and record.
				// Otherwise the attribute is left unset.
				if("1".equals(systemOptionService.getOptionValue("isEnablePrelend"))){ //在微信端图书详情添加预借按钮
					 Object wxReader = request.getSession().getAttribute("wxReader");
					 if (wxReader != null) {
						 String readerno = ((WeixinReader) request.getSession().getAttribute("wxReader")).getData1();
						 //是否查询预借信息
						 if(weixinReaderService.getSZpickLocals(readerno, bookrecno+"") == null){
							 mav.addObject("enableprelend", "0");
						 }
					 }
				 }
			}catch(Exception e){
				log.error(e.getMessage());
			}finally{
				if(method!=null){
					method.releaseConnection();
				}
			}

		}else{
			// The themed and default paths both start from the local bibliographic record. Either
			// one stops early with a message when no record is found.
			Biblios biblios = bookService.getBibliosByBookrecno(bookrecno);
			// Option "wxpageTheme" set to "1" renders the WeChat-styled page even for plain mobile
			// visitors.
			if("1".equals(systemOptionService.getOptionValue("wxpageTheme"))){ //手机同步微信端页面
				mav.setViewName("wm_book_detail");
				
				// On this path a missing record keeps the wm_book_detail view and only adds the
				// message, unlike the default path, which switches to m/message.
				if (biblios == null) {
					mav.addObject("message", messageSourceAccessor.getMessage("bookController.bookDetail_message"));
					return mav;
				}
				 // The favourite flag is checked only for a logged-in mobile reader.
				 Object sessionReader = request.getSession().getAttribute("mobileReader");
				 if (sessionReader != null) {
						 String rdid = ((Reader) request.getSession().getAttribute("mobileReader")).getRdid();
						 mav.addObject("hasCollection", privateCollectionService.checkIfExist(rdid, bookrecno));
				 }
				 List<Holding> holdList = new ArrayList<Holding>();
				 List<Holding> inlibHoldList = new ArrayList<Holding>();
				 // sessionReader may be null here; the service receives it as is to order the
				 // holdings.
				 List<Holding> holdinglist = bookService.getHoldingListByBookrecnoWithOrdered(bookrecno,(Reader)sessionReader);
				 List<String> enablePrelendLids = new ArrayList<String>();//可使用预借功能的馆藏地
				 List<String> enableReserveLids = new ArrayList<String>();//可使用预约功能的馆藏地
				 // The reader used for eligibility is taken from "reader" first, then from
				 // "mobileReader". Its library code decides whether non-global libraries are
				 // allowed below.
				 Reader reader=(Reader)request.getSession().getAttribute("reader");
				 if(reader==null){
					 reader=(Reader)request.getSession().getAttribute("mobileReader");
				 }
				 String rdLibcode = "";
				 if(reader!=null){
					 rdLibcode=reader.getRdLib();
				 }
			     //遍历馆藏列表
				 for(Holding holding : holdinglist){
						Libcode libcode= reservationService.isLibCanGlobalReservePrelend(holding.getOrglib());
						if (curlibcode.equals(holding.getCurlib())) {
							inlibHoldList.add(holding);
						} else {
							holdList.add(holding);
						}
					    //预借  图书的原编地，包括全局就加在list里，在页面上遍历，确定是否有加预借按钮的选项 
						if("1".equals(libcode.getPrelendLocalSign().toString()) && holding.getOrglib()!= null 
								&& enablePrelendLids.contains(holding.getOrglib())==false){//可单独开启预借
							if(!"".equals(rdLibcode)){
								boolean libCanGlobalPrelend = reservationService.isLibCanGlobalPrelend(holding.getOrglib());
								if(rdLibcode.equals(holding.getOrglib()) || libCanGlobalPrelend){
									enablePrelendLids.add(holding.getOrglib());
								}
							}else{
								enablePrelendLids.add(holding.getOrglib());
							}
						}
						//预约
						if("1".equals(libcode.getReslocalservice().toString()) && 
								holding.getOrglib()!= null && enableReserveLids.contains(holding.getOrglib())==false){//可单独开启预约
							if(!"".equals(rdLibcode)){
								boolean libCanGlobalReserve = reservationService.isLibCanGlobalReserve(holding.getOrglib());
								if(rdLibcode.equals(holding.getOrglib()) || libCanGlobalReserve){
									enableReserveLids.add(holding.getOrglib());
								}
							}else{
								enableReserveLids.add(holding.getOrglib());
							}
						}
				 }
				 // Prelend locations are looked up only when some library qualifies, so the model
				 // carries no prelend data otherwise.
				 if(enablePrelendLids.size() > 0){//表示有馆藏地可以使用预借功能
					// 获取全局图书地点 可以用于预借的馆藏地
					List<String> localcodeList = prelendService.getSpecBookLocation();
					if (localcodeList != null && localcodeList.size() > 0) {
						List<Local> canPrelendLocalList = prelendService.getPrelendLocalList(localcodeList);
						if (canPrelendLocalList != null && canPrelendLocalList.size() > 0) {
							mav.addObject("canPrelendLocalList", canPrelendLocalList);// 可以用于预借的馆藏地
						}
					}
					mav.addObject("enablePrelendLids", enablePrelendLids);
				 }
				 // Pick-up locations are added only when the service returns a non-empty map.
				 if(enableReserveLids.size() > 0){//表示有馆藏地可以使用预约功能
						//获取开通需要取书的馆藏地
						Map<String,String>pickupLocalMap = reservationService.getPickupLocals();
						if(pickupLocalMap != null && pickupLocalMap.size() > 0){
							mav.addObject("pickupLocalMap", pickupLocalMap);
						}
						mav.addObject("enableReserveLids", enableReserveLids);
				 }
				 mav.addObject("biblios", biblios);
				 //获取馆代码名称映射
				 Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
				 // holdList is never null here. Inserting at index 0 puts the holdings at the
				 // current library ahead of the rest, keeping both orders.
				 if (holdList != null) {
					if (inlibHoldList != null && inlibHoldList.size() > 0) {
						holdList.addAll(0, inlibHoldList);
					}
					mav.addObject("holdingList", holdList);
				 }
				
				 Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();
				 Map<String, String> localMap = localService.getLocalMapWithCache();
				 
				 mav.addObject("holdStateMap", holdStateMap);
				 mav.addObject("localMap", localMap);
				 mav.addObject("libcodeMap", libcodeMap);
				 mav.addObject("booktypeMap", booktypeService.getBooktypeMapWithCache());
				 
				 //指定馆显示条码位置链接
					if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("ETJ022005")){
						Map<String,String>barcodeLocationUrlMap = commonDataService.getBarcodeLocationUrlMap();
						mav.addObject("barcodeLocationUrlMap", barcodeLocationUrlMap);
					}
					return mav;
			}
			
			
			// Default path. A missing record switches to the generic message view.
			if (biblios == null) {
				mav.addObject("message", messageSourceAccessor.getMessage("bookController.bookDetail_message"));
				mav.setViewName("m/message");
				return mav;
			}
			// The Book is built with only the record; the second argument is null.
			Book book = new Book(biblios, null);
			mav.addObject("source", request.getParameter("source"));
			mav.addObject("book", book);
			mav.addObject("libcodeSimpleInfoList", libcodeService.getLibcodeSimpleInfoWithHoldingList(bookrecno));
			
			// Lets the data service add the four named lookup maps to the model in one call.
			commonDataService.processWithModelAndView(mav, "libcodeMap", "localMap", "holdstateMap", "pbctypeMap");
			Map<String, PBCtype> pBCtypeMap = commonDataService.getPBCtypeMap();
			mav.addObject("pBCtypeMap", pBCtypeMap);
			
			List<SimpleBookInfo> simpleBookInfos = new ArrayList<SimpleBookInfo>();
			Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
			Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();
			Map<String, String> localMap = localService.getLocalMapWithCache();
			String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			
			// The reader is optional and only affects how the service orders the holdings.
			Object sessionReader = request.getSession().getAttribute("mobileReader");
			Reader r = null;
			if (null != sessionReader) {
				r = (Reader) request.getSession().getAttribute("mobileReader");
			}
			List<Holding> holdingList = bookService.getHoldingListByBookrecnoWithOrdered(bookrecno,r);
			
			// Cluster maps are the second lookup, used when a code is not in the local library or
			// location maps.
			Map<String, String> clusterLibMap = libcodeService.getClusterLibcodeMapWithCache();
			Map<String, String> clusterLocalMap = localService.getClusterLocalMapWithCache();
			
			Map<String, String> curlibMap = new HashMap<String, String>();
			// Each holding becomes one SimpleBookInfo. Library and location names resolve in this
			// order: the local map, then the cluster map, then the raw code. For example, orglib
			// "L1" missing from both maps is shown as "L1".
			for (Holding holding : holdingList) {
				SimpleBookInfo item = new SimpleBookInfo();
				item.setCurlibCode(holding.getCurlib());
				
				item.setOrglib(libcodeMap.get(holding.getOrglib()));
				if (item.getOrglib() == null) {
					String libname = clusterLibMap.get(holding.getOrglib());
					item.setOrglib(libname == null ? holding.getOrglib() : libname);
				}
				
				item.setCurlib(libcodeMap.get(holding.getCurlib()));
				if (item.getCurlib() == null) {
					String libname = clusterLibMap.get(holding.getCurlib());
					item.setCurlib(libname == null ? holding.getCurlib() : libname);
				}
				
				item.setState(holdStateMap.get(holding.getState()).getStateName());
				
				item.setTotalCount(holding.getVolnum());
				String cirtypename = holding.getCirtype();
				// If the circulation-type map has no entry, the resulting NullPointerException is
				// logged and the raw type code is shown instead.
				try {
					cirtypename = pBCtypeMap.get(holding.getCirtype()).getName();
				} catch (NullPointerException e) {
					log.error("空指针异常，获取不到流通类型名称，返回流通类型编号", e);
				}
				item.setCirtypename(cirtypename);
				item.setCallno(holding.getCallno());
				item.setCurLocal(localMap.get(holding.getCurlocal()));
				if (item.getCurLocal() == null) {
					String localname = clusterLocalMap.get(holding.getCurlocal());
					item.setCurLocal(localname == null ? holding.getCurlocal() : localname);
				}
				// Only this global library code shows volume info and converts shelf numbers to
				// readable Chinese; all others show the stored shelf number.
				if (globalLibraryCode.equals("P2GD020003")) {
					item.setVolInfo(holding.getVolInfo());
					item.setShelfNo(convertShelfnoForGzlib(holding.getShelfno()));
				} else {
					item.setShelfNo(holding.getShelfno());
				}
				item.setBarcode(holding.getBarcode());
				simpleBookInfos.add(item);
				// Maps display name to library code. Holdings at one library keep overwriting the
				// same entry. A code missing from libcodeMap is stored under a null key, which
				// HashMap allows.
				curlibMap.put(libcodeMap.get(holding.getCurlib()), holding.getCurlib());
			}	
			
			mav.addObject("simpleBookInfos", simpleBookInfos);
			// Adds the plain-text MARC, the filtered MARC XML and the 856 subfields to the model.
			mracXMLAndplainText(mav, bookrecno);
			mav.addObject("furl", furl);
			//签名校验通过后自动登录
			if(signature!=null&&timestamp!=null&&weixinId!=null&&wxaccount!=null){
				String temp="YOUR_SIGN_SALT"+timestamp;
				String signature_=SHA1.getDigestOfString(temp.getBytes());
				if(signature.equals(signature_)){
					WeixinReader wxReader=weixinReaderService.find(weixinId, isbranch, wxaccount);
					if(wxReader!=null){
						Reader r1=readerService.getReaderByRdid(wxReader.getRdid());
						session.setAttribute("mobileReader", r1);
					}
				}
			}
			
			String isEnableOAuth = systemOptionService.getOptionValue("isEnableOAuth");
			// The OAuth prompt appears only when OAuth is on, no mobile reader is logged in and
			// the session holds a "source" attribute. The state parameter carries bookrecno, and
			// the redirect target is the URL-encoded authorize path under the OPAC base URL.
			if("1".equals(isEnableOAuth) && session.getAttribute("mobileReader") == null && session.getAttribute("source") != null) {
				String redirect_uri = null;
				String weixinValidate = null;
				try{
					String global_opac_baseurl = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
					redirect_uri = URLEncoder.encode(global_opac_baseurl+"/weixin/account/service/authorize", "utf-8");
				}catch(Exception e){
					log.error(e.getMessage());
				}
				if(redirect_uri!=null){
					String appid = systemOptionService.getOptionValue("weixinAppid");
					weixinValidate = "https://open.weixin.qq.com/connect/oauth2/authorize?appid="+ appid +"&response_type=code&scope=snsapi_base&state="+ bookrecno +"&redirect_uri="+redirect_uri+"#wechat_redirect";
				}
				// Added even when encoding failed, in which case the value is null.
				mav.addObject("weixinValidate", weixinValidate);
			}
			
			
			// Only this library code receives the barcode location map and the name-to-code map
			// built in the loop.
			if("U2HNX0731094".equals(globalLibraryCode)) {
				Map<String, String> barcodeLocationUrlMap = commonDataService.getBarcodeLocationUrlMap();
				mav.addObject("barcodeLocationUrlMap", barcodeLocationUrlMap);
				mav.addObject("curlibMap", curlibMap);
			}
			mav.addObject("isShowPrelendAndReserve", isShowPrelendAndReserve);
			mav.addObject("isJudgeUserAgent", isJudgeUserAgent);
		}
		// Reached by the remote and default paths only.
		end = System.currentTimeMillis();
		log.debug("view book detail page cost: " + (end - start) + " ms.");

		return mav;
	}

	/**
	 * Reads the MARC XML and plain text for the record. Both stay null when the service returns no
	 * map. The XML is first stripped of characters invalid in XML, then of invalid MARC content,
	 * and is then optionally filtered. The 856 subfields u and z are read separately through
	 * marcUtil.
	 */
	private void mracXMLAndplainText(ModelAndView mav, Long bookrecno) {
		Map<String, String> marcXmlAndPlainTextMap = bookService.getMarcXmlAndPlainTextByBookrecno(bookrecno);
		String marcXML = null;
		String plainText = null;
		if (marcXmlAndPlainTextMap != null) {
			marcXML = marcXmlAndPlainTextMap.get("marcXML");
			plainText = marcXmlAndPlainTextMap.get("plainText");
		}
		mav.addObject("bookMarc", plainText);
		String bookDetailXML = CommonUtils.removeInvalidMarcXML(CommonUtils.stripNonValidXMLCharacters(marcXML));

		// trimToNull makes a blank option skip filtering. A value such as "856,999" is split on
		// commas into ["856", "999"].
		String filterString = StringUtils.trimToNull(systemOptionService.getOptionValue("marcFilterFields"));
		if (filterString != null) {
			bookDetailXML = CommonUtils.filterMarcFileds(bookDetailXML, Arrays.asList(filterString.split("\\,")));
		}
		mav.addObject("bookDetailXML", bookDetailXML);
		marcUtil marc=bookService.getMarcUtil(String.valueOf(bookrecno));
		String marc856u=marcUtil.getDAT(marc.getAllVAL("856"), "u");
		String marc856z=marcUtil.getDAT(marc.getAllVAL("856"), "z");
		mav.addObject("marc856u",marc856u);
		mav.addObject("marc856z", marc856z);
	}


	/**
	 * Replaces each holding's shelf number, in place, with the body fetched from shelfUrl plus its
	 * barcode. This means one request per holding, so an empty option leaves the list untouched.
	 * The same list object is returned.
	 */
	private List<Holding> getSheftNo(List<Holding> holdingList){
		String shelfUrl = systemOptionService.getOptionValue("shelfUrl");
		if(!"".equals(shelfUrl)){
			for(Holding holding : holdingList){
				String barcode=holding.getBarcode();
				Map<String,Object>reqMap = new HashMap<String,Object>();
				String shelfNo = CommonUtils.getResContentFromThirdService(shelfUrl+barcode,reqMap);
				holding.setShelfno(shelfNo);
			}
		}
		return holdingList;
	}
	
	/**
	 * Sends an askForUdls request to the reader-home service for holdings in state 3, addressing
	 * the reader who currently has each one on loan. Messages for every attempt are concatenated
	 * into one result.
	 */
	@RequestMapping("/applyUdls")
	public @ResponseBody String applyUdls(HttpServletRequest req,@RequestParam Long bookrecno,@RequestParam String fromNickname,
			@RequestParam String fromContactWay, @RequestParam String fromRemark, 
			@RequestParam String content,
            @RequestParam String barcode) throws UnsupportedEncodingException {
		// Without a mobile reader the method returns the plain marker "readerNotLogin", which,
		// unlike the normal result, is not URL-encoded.
		Reader reader = (Reader) req.getSession().getAttribute("mobileReader");
		if(reader == null){
			return "readerNotLogin";
		}
		// The reader is reloaded so the current stored password is used.
		reader = readerService.getReaderByRdid(reader.getRdid());
		String fromRdid = reader.getRdid();
		// When stored passwords are not encrypted, both parties' passwords are sent as MD5 hex;
		// otherwise they are sent as stored.
		boolean isEncreypted = readerService.isEncrypted();
		String fromPsd = reader.getRdPasswd();
		if (!isEncreypted) {
			fromPsd = DigestUtils.md5DigestAsHex(reader.getRdPasswd().getBytes());
		}
		String gLibcode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		Date date=new Date();
		//默认截止日期：一星期
		date=new Date(date.getTime()+(7*24*3600*1000));
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endDate=sdf.format(date);
		
		List<Holding> holdingList = bookService.getHoldingListByBookrecno(bookrecno);
		String result = "";
		String readerHomeUrl = systemOptionService.getOptionValue("readerHomeUrl");
		// A blank barcode means every holding in state 3 is processed. A holding on loan to the
		// requester adds a failure message and is skipped.
		if("".equals(barcode.trim())){
			for(Holding holding : holdingList){
				if(holding.getState() == 3){
					barcode = holding.getBarcode();
					Loan loan = loanService.getLoanByBarcode(barcode);
					String toRdid= loan.getRdid();
					if(toRdid.equals(fromRdid)){
						result = result + "申请转借条码号为" +barcode+ "的书籍失败,这是您自己的书;";
						continue;
					}
					Reader toReader = readerService.getReaderByRdid(toRdid);
					String toPsd = toReader.getRdPasswd();
					if (!isEncreypted) {
						toPsd = DigestUtils.md5DigestAsHex(toReader.getRdPasswd().getBytes());
					}
					// Free-text fields and the deadline are URL-encoded as UTF-8 before being
					// appended to the query.
					String url = "/interface/askForUdls.html?fromRdid=" + fromRdid
						+ "&toRdid=" + toRdid + "&fromPsd=" + fromPsd + "&toPsd=" + toPsd 
						+ "&gLibcode=" + gLibcode + "&barcode=" + barcode
						+ "&fromNickname=" + URLEncoder.encode(fromNickname, "utf-8")
						+ "&fromContactWay=" + URLEncoder.encode(fromContactWay, "utf-8") 
						+ "&fromRemark="
						+ URLEncoder.encode(fromRemark, "utf-8")
						+ "&fromAddress=&bookUrl=&endDate="+URLEncoder.encode(endDate, "utf-8")
						+ "&content=" + URLEncoder.encode(content, "utf-8");
					url = readerHomeUrl+url;
					GetMethod method = new GetMethod(url);
					try {
						// A non-200 status or an exception adds a per-barcode failure message; a
						// 200 adds the fixed success message.
						int state = httpclient.executeMethod(method);
						if(state!=200){
							log.info("申请转借条码号为" +barcode+ "的书籍失败");
							result = result + "申请转借条码号为" +barcode+ "的书籍失败;";
						}else{
							result = result+ "您的申请已发送，请等待回应（回应信息可进入图书转借菜单查看）";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = result + "申请转借条码号为" +barcode+ "的书籍失败;";
					}
					method.abort();
				}
			}
		}else{
			// With a barcode given, only the matching holding in state 3 is sent. A holding on
			// loan to the requester is skipped silently here, so the result can be empty.
			for(Holding holding : holdingList){
				if(holding.getState() == 3 && holding.getBarcode().equals(barcode.trim())){
					Loan loan = loanService.getLoanByBarcode(barcode);
					String toRdid= loan.getRdid();
					if(toRdid.equals(fromRdid)){
						continue;
					}
					Reader toReader = readerService.getReaderByRdid(toRdid);
					String toPsd = toReader.getRdPasswd();
					if (!isEncreypted) {
						toPsd = DigestUtils.md5DigestAsHex(toReader.getRdPasswd().getBytes());
					}
					String url = "/interface/askForUdls.html?fromRdid=" + fromRdid
						+ "&toRdid=" + toRdid + "&fromPsd=" + fromPsd + "&toPsd=" + toPsd 
						+ "&gLibcode=" + gLibcode + "&barcode=" + barcode
						+ "&fromNickname=" + URLEncoder.encode(fromNickname, "utf-8")
						+ "&fromContactWay=" + URLEncoder.encode(fromContactWay, "utf-8") 
						+ "&fromRemark="
						+ URLEncoder.encode(fromRemark, "utf-8")
						+ "&fromAddress=&bookUrl=&endDate="+URLEncoder.encode(endDate, "utf-8")
						+ "&content=" + URLEncoder.encode(content, "utf-8");
					url = readerHomeUrl+url;
					GetMethod method = new GetMethod(url);
					try {
						int state = httpclient.executeMethod(method);
						if(state!=200){
							log.info("申请转借条码号为" +barcode+ "的书籍失败");
							result =  result + "申请转借条码号为" +barcode+ "的书籍失败;";
						}else{
							result = result+ "您的申请已发送，请等待回应（回应信息可进入图书转借菜单查看）";
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = result + "申请转借条码号为" +barcode+ "的书籍失败;";
					}
					method.abort();
				}
			}
		}
		// The accumulated text is URL-encoded, so the client must decode it.
		return URLEncoder.encode(result, "utf-8");
	}
	/**
	 * Fetches the request template for the logged-in reader from the reader-home service. It uses
	 * the same login check and password handling as applyUdls and returns the body URL-encoded as
	 * UTF-8.
	 */
	@RequestMapping("/getInfoTemplate")
	public @ResponseBody String getInfoTemplate(HttpServletRequest req) throws UnsupportedEncodingException {
		
		Reader reader = (Reader) req.getSession().getAttribute("mobileReader");
		if(reader == null){
			return "readerNotLogin";
		}
		reader = readerService.getReaderByRdid(reader.getRdid());
		
		String psd = reader.getRdPasswd();
		if (!readerService.isEncrypted()) {
			psd = DigestUtils.md5DigestAsHex(reader.getRdPasswd().getBytes());
		}
		String readerHomeUrl = systemOptionService.getOptionValue("readerHomeUrl");
		String gLibcode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String url = "/interface/getAskUdlsTemplate.html?rdid=" + reader.getRdid()
				 + "&psd=" + psd + "&gLibcode=" + gLibcode;
		url = readerHomeUrl+url;
		String result = HttpClientUtils.getMethodResult(url,"utf-8");
		return URLEncoder.encode(result, "utf-8");
	}
	/**
	 * 书评列表
	 * @param paginator
	 * @param bookrecno
	 * @return
	 */
	@RequestMapping("/bookCommendList")
	public ModelAndView getBookCommendList(@ModelAttribute Paginator paginator,@RequestParam long bookrecno) {
		ModelAndView mav=new ModelAndView("m/book/book_commend_list");
		List<BookReview> bookReviewList=bookService.getBookCommendList(paginator, bookrecno);
		mav.addObject("bookReviewList", bookReviewList);
		mav.addObject("bookrecno", bookrecno);
		if(bookReviewList==null||bookReviewList.size()==0){
			mav.addObject("message", messageSourceAccessor.getMessage("bookController.getBookCommendList_message"));
		}
		return mav;
	}
	/**
	 * 将架位号转换成方位、楼层、列、面、架的中文形式，无法转换时返回空串
	 * @param shelfno
	 * @return
	 */
	private String convertShelfnoForGzlib(String shelfno) {
		if (shelfno == null) {
			return "";
		}
		// Uppercasing first lets the letter comparisons below use uppercase only.
		shelfno = shelfno.trim().toUpperCase();
		if(!Pattern.matches("^([EWSNU]{1})([0-9]{2})(.*{9})", shelfno)) {
			return "";//不匹配此模式，索书号无法转换，返回空
		}
		Pattern p = Pattern.compile("^([EWSNU]{1})([0-9]{2})(.*{9})", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(shelfno);
		StringBuffer sb = new StringBuffer();
		if (m.find()) {
			String locationX = m.group(1);
			if (locationX.equals("E")) {
				sb.append("东");
			} else if (locationX.equals("W")) {
				sb.append("西");
			} else if (locationX.equals("S")) {
				sb.append("南");
			}  else if (locationX.equals("N")) {
				sb.append("北");
			} else if (locationX.equals("U")) {
				sb.append("负");
			}
			// parseInt drops leading zeros, so floor digits "03" are written as 3.
			sb.append(Integer.parseInt(m.group(2))).append("楼");//拼接楼
			
			if (shelfno.length() >= 7) {//拼接列
				sb.append(shelfno.substring(3, 7)).append("列");
			}
			
			if (shelfno.length() >= 8) {//拼接面
				sb.append(shelfno.substring(7, 8)).append("面");
			}
			
			if (shelfno.length() >= 10) {//拼接架
				sb.append(shelfno.substring(8, 10)).append("架");
			}
		}
		return sb.toString();
	}
}
