/*
 * Answers WeChat server callbacks for the library catalogue and replies with XML rendered from
 * FreeMarker templates. A GET request is a signature handshake that echoes echostr. A POST request
 * is first checked against the same signature and a global on/off option. The body is then parsed
 * by WeixinService and dispatched on MsgType; text messages are further dispatched on their first
 * character, which covers book search, card binding and unbinding, loan links, renewal, library
 * news, help, keyword auto-replies, and 's'/'x' paging through jump. Each user's last command
 * lives in the "WeixinUserLastCommand" cache so a later 's' or 'x' can re-run it one page back or
 * forward. Branch URLs pass libcode and wxaccount with isbranch true; the centre URL passes empty
 * strings and false.
 */
package com.bravetor.opac.controller.weixin;

import com.bravetor.opac.common.Distances;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.SHA1;
import com.bravetor.opac.common.WeixinService;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.QueryParameter;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.WeixinAutoReplyRule;
import com.bravetor.opac.domain.WeixinCallLog;
import com.bravetor.opac.domain.WeixinReader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.weixin.WeixinAccessor;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinCallLogService;
import com.bravetor.opac.service.WeixinReaderService;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Spring MVC controller whose handler methods write the reply body straight to the
 * HttpServletResponse and return nothing. Its collaborators are injected, and its three reply
 * templates are loaded once in setFreemarkerConfiguration before any request is handled.
 */
@Controller
public class WXMessageResponseController {

	private final Logger log = LoggerFactory.getLogger(WXMessageResponseController.class);
	
	@Autowired
	private SolrSearchService solrSearchService;

	@Autowired
	private WeixinReaderService weixinReaderService;

	@Autowired
	private ReaderService readerService;
	
	@Autowired
	private LoanService loanService;

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private WeixinCallLogService weixinCallLogService;
	
	@Autowired
	private CacheManager cacheManager;

	/**
	 * Container-managed client used only for the library-news API calls in case '6'/'7' and in
	 * jump; getBookCoverUrl and responseForLocation each build their own HttpClient instead.
	 */
	@Autowired
	private HttpClient httpClient;

	// 文本消息的模版
	private Template weixinTextTemplate;

	// 文本图片混合消息的模版
	private Template weixinTextPicTemplate;

	// 文本图片混合消息的模版second
	private Template weixinTextPicSecondTemplate;

	/**
	 * Setter injection loads all three templates at bean creation, so a missing .ftl file raises
	 * IOException during startup rather than on the first message. Each template is shared by all
	 * requests and only ever read after this point.
	 */
	@Autowired
	public void setFreemarkerConfiguration(@Qualifier("freemarkerConfiguration") Configuration freemarkerConfiguration)
			throws IOException {
		// The plain template takes a "content" string. The first text-picture template takes a
		// list of item maps plus "articleCount". The second takes a pre-built "articles" XML
		// fragment plus "articleCount".
		weixinTextTemplate = freemarkerConfiguration.getTemplate("weixinTextTemplate.ftl");
		weixinTextPicTemplate = freemarkerConfiguration.getTemplate("weixinTextPicTemplate.ftl");
		weixinTextPicSecondTemplate = freemarkerConfiguration.getTemplate("weixinTextPicSecondTemplate.ftl");
	}

	@Autowired
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;
	
	/**
	 * Branch handshake; the path variables are accepted but not used, so the branch is verified
	 * with the same token as the centre endpoint.
	 */
	@RequestMapping(value = "/wx/newResponse/{wxaccount}/{libcode}", method = RequestMethod.GET)
	public void newResponseGet(HttpServletRequest request, HttpServletResponse response,
			@PathVariable String wxaccount, @PathVariable String libcode) {
		responseMessageGet(request, response);
	}

	/**
	 * Branch messages: libcode and wxaccount are passed in that order because responseMessagePost
	 * takes libcode before wxaccount. isbranch true makes lookups, bindings and the welcome text
	 * branch-specific.
	 */
	@RequestMapping(value = "/wx/newResponse/{wxaccount}/{libcode}", method = RequestMethod.POST)
	public void newResponsePost(HttpServletRequest request, HttpServletResponse response,
			@PathVariable String wxaccount, @PathVariable String libcode) {
		responseMessagePost(request, response, libcode, wxaccount, true);
	}

	/**
	 * WeChat URL verification: the echostr value is written back only when the locally computed
	 * signature matches; otherwise the response body is left empty.
	 */
	@RequestMapping(value = "/wx/response", method = RequestMethod.GET)
	public void responseMessageGet(HttpServletRequest request, HttpServletResponse response){
        String weixin_signature = request.getParameter("signature");
		String timestamp = request.getParameter("timestamp");
		String nonce = request.getParameter("nonce");
		String echostr = request.getParameter("echostr");
		
        // A missing timestamp or nonce is placed into the array as null before sorting, unlike the
        // POST path, which rejects null parameters first.
        String signature = computeSignature(timestamp, nonce);
        log.info("signature from weixin:" + weixin_signature + "; localhost signature:" + signature);
		try {
			// 我方生成的signature与微信传来的signature一致，则为合法请求，返回echostr
			if (signature.equals(weixin_signature)) {
				response.getWriter().print(echostr);
			}
			
		} catch (IOException e) {
			log.error("输出信息出错, {}", e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the WeChat signature: the token, timestamp and nonce are sorted as strings, joined,
	 * and hashed with SHA1. The built-in token is used only when the "weixinToken" option comes
	 * back as an empty string.
	 */
	private String computeSignature(String timestamp, String nonce) {
		String weixinToken = "WEIXIN_TOKEN_PLACEHOLDER";
		
        String optionToken = systemOptionService.getOptionValue("weixinToken");
        
        if(!"".equals(optionToken)){
        	weixinToken = optionToken;
        }
 
        // 字典序排序
        String[] paramArr = new String[] { weixinToken, timestamp, nonce};
        // String natural order compares UTF-16 code units, so digits sort before letters. For
        // example token "t", timestamp "1" and nonce "n" sort to "1", "n", "t" and are hashed as
        // "1nt".
        Arrays.sort(paramArr);
 
        // 拼接字符串
        StringBuffer sb = new StringBuffer();
        for (String str : paramArr){
            sb.append(str);
        }
 
        // SHA1加密,获得signature
        return SHA1.getDigestOfString(sb.toString().getBytes());
	}

	/**
	 * Centre account entry point: no libcode, no wxaccount, and isbranch false, so every lookup
	 * uses the non-branch variants.
	 */
	@RequestMapping(value = "/wx/response", method = RequestMethod.POST)
	public void responseMessagePostForCenter(HttpServletRequest request, HttpServletResponse response) {
		responseMessagePost(request, response, "", "", false);
	}

	/**
	 * Main message pipeline. The steps run in a fixed order: verify the signature, check the
	 * enable flag, parse the XML, prepare the shared template data, dispatch, and then send a
	 * single reply. Call logging and history caching happen only in the final block, after the
	 * reply is sent. Event messages and location messages write their own reply and return early,
	 * so they skip logging and history.
	 */
	public void responseMessagePost(HttpServletRequest request, HttpServletResponse response, String libcode, String wxaccount,
			boolean isbranch) {
		long entryTime = System.currentTimeMillis();	
		String requestSignature = request.getParameter("signature");
		String requestTimestamp = request.getParameter("timestamp");
		String requestNonce = request.getParameter("nonce");
		// Any missing query parameter or a signature mismatch stops processing silently, with
		// nothing written to the response.
		if (requestSignature == null || requestTimestamp == null || requestNonce == null
				|| !requestSignature.equals(computeSignature(requestTimestamp, requestNonce))) {
			log.error("微信消息签名校验失败,中断执行");
			return;
		}
		@SuppressWarnings("unchecked")
		Map<String, String> systemOptionMap = (Map<String, String>) request.getSession().getServletContext().getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
		if(systemOptionMap.get("isEnableWeixinResp").equals("0")) {
			log.info("没有开启微信回复模式");
			return;
		}
		boolean error = false;
		WeixinAccessor accessor = null;

		try {
			// Parses the request body into an accessor. Either checked exception sets error, and
			// the check below then abandons the request without replying.
			accessor = WeixinService.getWeixinAccessor(request);
		} catch (DocumentException e) {
			error = true;
			log.error("an error occured", e);
		} catch (IOException e) {
			error = true;
			log.error("an error occured", e);
		}

		if (accessor == null || error || accessor.getProperties("MsgType") == null) {
			log.error("发生一个错误,中断执行");
			return; // 如果发生错误时,中断执行
		}

		// These are filled by the dispatch below and consumed by the shared send block at the end.
		// responseText stays null when a branch produces no reply, for example on an unhandled
		// MsgType, an unknown event, or a failed search.
		String responseText = null;
		StringBuffer responseContent = null;
		String[] readerInfoArr;
		Cache historyCommondCache = null;
		Cache.ValueWrapper valueWrapper = null;
		WXRdInvokeHistory historyCommand = null;
		// Used to build the branch welcome-option key and the glcode parameter of the news API.
		String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");

		

		Map<String, Object> data = new HashMap<String, Object>();
		// To and from are swapped so the reply goes back to the sender and appears to come from
		// the official account.
		data.put("toUser", accessor.getProperties("FromUserName"));
		data.put("fromUser", accessor.getProperties("ToUserName"));
		data.put("ctime", String.valueOf(System.currentTimeMillis()));

		// Events reply or act, then return at once, so they bypass the call log and the command
		// history.
		if (accessor.getProperties("MsgType").equals("event")) {

			if (accessor.getProperties("Event").equals("subscribe")) {
				String welcomeSentence = null;
				if (isbranch) {
					// Branch welcome options are keyed by global code, libcode and suffix: global
					// "G1" and libcode "B2" look up "G1B2weixinWelcomeSentence".
					welcomeSentence = systemOptionService
						.getOptionValue(globalLibraryCode + libcode + "weixinWelcomeSentence");
				} else {
					welcomeSentence = systemOptionService.getOptionValue("weixinWelcomeSentence");
				}
				// A null or empty configured sentence falls back to the built-in command menu.
				if (welcomeSentence == null || welcomeSentence.length() == 0) {
					welcomeSentence = "发送如下指令给小助手获得帮助。\n" + "[1]关键字:检索图书\n" + "[2]读者证号#密码:绑定读者证\n"
							+ "[3]:解绑读者证\n" + "[4]:查询已借图书\n" + "[5]:续借图书\n" + "[6]:馆内信息\n" + "[7]关键字:检索馆内信息\n"
							+ "[8]:获得帮助\n[s]:跳转到上一页\n[x]:跳转到下一页\n[关键词列表]:获得关键词列表\n";
				}
				data.put("content", welcomeSentence);
				String respMsg = WeixinService.generateRespMsg(weixinTextTemplate, data);
				WeixinService.responseStreamToWeixin(respMsg, response);
				return;
			} else if (accessor.getProperties("Event").equals("unsubscribe")) {
				
				// Unsubscribing removes the sender's card binding by rdid, if one exists; WeChat
				// gets no reply body.
				String weixinId = String.valueOf(accessor.getProperties("FromUserName"));
				WeixinReader wxReader = weixinReaderService.find(weixinId, isbranch, wxaccount);
				if (wxReader != null) {
					log.info(String.format("weixin user [%s] unsubscrib event;", wxReader.getRdid()));
					weixinReaderService.delete(wxReader.getRdid());
				}
				return;
			}
			
		} else {
			// Location messages receive a fixed notice, trimmed like the other template output
			// before it is sent.
			if (accessor.getProperties("MsgType").equals("location")) {
				data.put("content", "暂时无法处理的消息类型.");
				String respMsg = WeixinService.generateRespMsg(weixinTextTemplate, data);
				respMsg = WeixinService.trim(respMsg);
				WeixinService.responseStreamToWeixin(respMsg, response);
				return;
			} else if (accessor.getProperties("MsgType").equals("text")) {
				String requestContent = StringUtils.trimToEmpty(accessor.getProperties("Content") + "");
				// An empty or whitespace-only text gets the help menu directly, because charAt(0)
				// below needs at least one character.
				if(requestContent.equals("")){
					data.put("content", "发送如下指令给小助手获得帮助。\n" + "[1]关键字:检索图书\n" + "[2]读者证号#密码:绑定读者证\n"
							+ "[3]:解绑读者证\n" + "[4]:查询已借图书\n" + "[5]:续借图书\n" + "[6]:馆内信息\n" + "[7]关键字:检索馆内信息\n"
							+ "[8]:获得帮助\n[s]:跳转到上一页\n[x]:跳转到下一页\n[关键词列表]:获得关键词列表\n");
					String resMsg = WeixinService.generateRespMsg(weixinTextTemplate, data);
					WeixinService.responseStreamToWeixin(resMsg, response);
					return ;
				}
				//通过判断字符串的第一个字符来决定如何操作。字符串的第一个字符是操作。
				final char operation = requestContent.charAt(0);
				// The first character is the command and the rest is its argument: "1java" gives
				// operation '1' with "java", and "2123#pw" gives '2' with "123#pw".
				requestContent = requestContent.substring(1);
				// Loads the sender's previous command, or a fresh one if none is cached. Each
				// command case overwrites its fields, and the object is stored back after the
				// reply is sent.
				historyCommondCache = cacheManager.getCache("WeixinUserLastCommand");
				valueWrapper = historyCommondCache.get(accessor.getProperties("FromUserName") + "");
				historyCommand = valueWrapper == null ? new WXRdInvokeHistory() : (WXRdInvokeHistory) valueWrapper.get();
				switch (operation) {
				// Book search. Page 1 with a page size of 5 is recorded so that a later 'x' can
				// continue the same query through jump.
				case '1':
					historyCommand.setWeixinId(accessor.getProperties("FromUserName") + ""); // weixinId
					historyCommand.setInvokeTime(new Date()); //时间
					historyCommand.setCommond(StringUtils.trimToEmpty(accessor.getProperties("Content") + "")); //用户命令
					historyCommand.setKeyWord(requestContent); //关键字
					historyCommand.setSearchBook(false); //是否是搜索图书
					historyCommand.setPageNo(1); //页码
					historyCommand.setPageSize(5); //页大小
					historyCommand.setNews(false); //是否是图文新闻
					historyCommand.setSearchNews(false); //是否图文搜索
					historyCommand.setOp(operation);
					//搜索图书
					String searchKey = requestContent;
					// With an empty keyword, searchBook stays false, so a following 'x' or 's'
					// reports that there is nothing to page.
					if (searchKey == "" || searchKey.length() == 0) {
						data.put("content", "检索图书,请加上检索的关键字。 查看帮助请回复:8");
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
						break;
					}
					
					historyCommand.setSearchBook(true); //是否是搜索图书
					QueryParameter queryParameter = new QueryParameter();
					queryParameter.setQueryStr(searchKey);
					queryParameter.setStart(0);
					queryParameter.setStartStr("0");
					queryParameter.setPage(1);
					queryParameter.setPageStr("1");

					Integer facetLimit = null;
					List<SortFieldPair> sortFieldPairList = new ArrayList<SortFieldPair>();
					
					// Fetches rows 0 to 4 without facets. Any exception in this block is logged
					// and leaves responseText null.
					try {
						FacetOption facetOption = new FacetOption(false);
						facetOption.setFacetLimit(facetLimit);

						//保留种子搜索
						QueryResponse queryResponse = solrSearchService.solrSearch(null, searchKey, null, sortFieldPairList,
								0, 5, facetOption, null, null);

						
						long totalCount = queryResponse.getResults().getNumFound(); //总数量
						int preBookNum = 5; //微信只显示前5个
						if(totalCount < 5){
							preBookNum = (int)totalCount;
						}
						// 没有搜索到图书
						if (totalCount == 0) {
							data.put("content", "没有检索到包含[" + searchKey + "]的图书");
							responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
							break;
						}
						
						
						// 搜索结果,本地化处理imageUrl; 图片地址
						List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
						String baseUrl = systemOptionMap.get("GLOBAL_OPAC_BASEURL");
						responseContent = new StringBuffer();
						
						Map<String, String> isbn2img = null;
						StringBuffer isbns = new StringBuffer();
						
						// Gathers covers-service ISBNs by removing hyphens and keeping digit-only
						// values: "978-7-111" becomes "9787111", while a value that still has a
						// letter, such as "7X", is logged and skipped.
						for (SolrDocument doc : queryResponse.getResults()) {
							String isbn = StringUtils.defaultString((String) doc.getFieldValue("isbn_meta")).replaceAll("-", "");
							if(Pattern.matches("\\d+", isbn)){
								isbns.append(isbn).append(",");
							} else {
								log.info("find an incorrect isbn_meta:[" + isbn + "] , id is:[" + doc.getFieldValue("id") 
									+ "].");
							}
						}
						// The trailing comma is removed, and one cover request is made for all
						// ISBNs together. If none qualified, isbn2img stays null and every item
						// uses the default image.
						if(!isbns.toString().equals("")){
							isbns.deleteCharAt(isbns.lastIndexOf(","));
							isbn2img = getBookCoverUrl(isbns.toString());
						}
						
						// A SHA1 digest of a fixed prefix plus the current millisecond is sent in
						// each book link as arg0, with the timestamp itself as arg1.
						long timestamp = System.currentTimeMillis();
						String temp = "SIGNATURE_SALT_PLACEHOLDER" + timestamp;
						
						String signature = SHA1.getDigestOfString(temp.getBytes());
						log.info("---signature is :" + signature +" ---");
						
						// One item is built per returned document, in Solr order. A document with
						// no ISBN, or one the cover map lacks, gets the fixed default image URL.
						for (SolrDocument doc : queryResponse.getResults()) {
							// isbn
							String docISBN = StringUtils.trimToNull(StringUtils.defaultString((String) doc.get("isbn_meta")).replaceAll("-", ""));

							// 封面地址,找不到时使用豆瓣的默认图像地址
							String imgUrl = null;
							if(docISBN != null && isbn2img != null){
								imgUrl = isbn2img.get(docISBN);
							}
							if(imgUrl == null){
								imgUrl = "http://img3.douban.com/pics/book-default-small.gif";
							}
							
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("replyTextPicTitle", doc.getFieldValue("title_meta")); // 标题
							item.put("replyTextPicContent", ""); // 描述
							item.put("replyTextPicCoverUrl", imgUrl); // 封面地址
							// Links from this path also carry isbranch and wxaccount as arg3 and
							// arg4; links built in jump stop at arg2.
							item.put("replyTextPicUrl", baseUrl + "/m/book/" + doc.getFieldValue("id") 
									+ "?furl=xxxx&arg0=" + signature + "&arg1=" 
									+ timestamp + "&arg2=" + accessor.getProperties("FromUserName") 
									+ "&arg3=" + isbranch + "&arg4=" + wxaccount);
							
							items.add(item);	
						}
						
						// At most five items are sent, because the search above asked for five
						// rows.
						data.put("articleCount", items.size()); // 微信前5本推荐 
						data.put("content", items);
						responseText = WeixinService.trim(WeixinService.generateRespMsg(weixinTextPicTemplate, data));
					} catch (Exception e) {
						log.error("<<<<<<<<<<<<<<<<an error occur , while weixin search book...>>>>>>>>\n", e);
					}
					break;
					// end '1'
				case '2':
					historyCommand.setWeixinId(accessor.getProperties("FromUserName") + ""); // weixinId
					historyCommand.setInvokeTime(new Date());
					historyCommand.setCommond(StringUtils.trimToEmpty(accessor.getProperties("Content") + ""));
					historyCommand.setKeyWord(requestContent);
					historyCommand.setSearchBook(false); //是否搜索图书
					historyCommand.setNews(false); //是否是图文新闻
					historyCommand.setSearchNews(false); //是否是图文新闻搜索
					historyCommand.setOp(operation);
					
					//绑定读者证
					//校验格式
					readerInfoArr = requestContent.split("#");
					if (readerInfoArr.length < 2) {
						data.put("content", "注册信息格式错误。正确的格式为:2读者证#你的密码");
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
						break;
					}
					//读者证和密码加密
					String pwd = MD5Utils.encode(readerInfoArr[1]);
					
					//检验读者证和密码是否正确
					
					List<String> openIds = weixinReaderService.getOpenIDsByRdid(readerInfoArr[0], isbranch, wxaccount);
					//此读者证已经被其它的微信帐号绑定
					if (openIds != null && openIds.size() > 0) {
						//是否被这个账号绑定
						if(openIds.contains(accessor.getProperties("FromUserName") + "")){
							data.put("content", "该微信号已经绑定了读者证号。解绑请回复：3");
							responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
							break;
						} else {
							data.put("content", "该读者证号已被其它微信号绑定,请联系管理员解绑读者证");
							responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
							break;
						}
					}

					//判断图书证是否存在
					if (!readerService.isExistReader(readerInfoArr[0])) {
						data.put("content", "不存在的读者证号。");
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
						break;
					}

					//检验密码是否正确
					if (!readerService.validateLogin(readerInfoArr[0], pwd)) {
						data.put("content", "读者账号的密码不正确");
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
						break;
					}
					

					// The binding records libcode and wxaccount so that branch lookups by sender,
					// isbranch and wxaccount can find it again; insert returning false changes the
					// reply to a retry message.
					WeixinReader weixinReader = new WeixinReader();
					weixinReader.setWeixinId(accessor.getProperties("FromUserName") + "");
					weixinReader.setRdid(readerInfoArr[0]);
					weixinReader.setRegTime(new Date());
					weixinReader.setLastModifyTime(new Date());
					weixinReader.setFlag(true);
					weixinReader.setLibcode(libcode);
					weixinReader.setWxAccount(wxaccount);

					responseContent = new StringBuffer("读者证绑定成功");
					if (!weixinReaderService.insert(weixinReader, isbranch)) {
						responseContent = new StringBuffer("读者证绑定失败,请重试.");
					}
					
					data.put("content", responseContent.toString());
					responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					break;
					// '3'
				case '3':
					historyCommand.setWeixinId(accessor.getProperties("FromUserName") + ""); // weixinId
					historyCommand.setInvokeTime(new Date());
					historyCommand.setCommond(StringUtils.trimToEmpty(accessor.getProperties("Content") + ""));
					historyCommand.setKeyWord(requestContent);
					historyCommand.setSearchBook(false); //是否搜索图书
					historyCommand.setNews(false); //是否是图文新闻
					historyCommand.setSearchNews(false); //是否是图文新闻搜索
					historyCommand.setOp(operation);
					//解绑读者证
					WeixinReader wReader = weixinReaderService.find(accessor.getProperties("FromUserName") + "",
							isbranch, wxaccount);
					if (wReader != null) {
						//删除
						weixinReaderService.delete(wReader.getRdid());
						responseContent = new StringBuffer("解除绑定成功。重新绑定请回复:2读者证#密码");
					} else {
						responseContent = new StringBuffer("尚未绑定读者证。绑定请回复:2读者证#密码");
					}
					
					data.put("content", responseContent.toString());
					responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					break;
					// '4'
				case '4':
					historyCommand.setWeixinId(accessor.getProperties("FromUserName") + ""); // weixinId
					historyCommand.setInvokeTime(new Date());
					historyCommand.setCommond(StringUtils.trimToEmpty(accessor.getProperties("Content") + ""));
					historyCommand.setKeyWord(requestContent);
					historyCommand.setSearchBook(false); //是否搜索图书
					historyCommand.setNews(false); //是否是图文新闻
					historyCommand.setSearchNews(false); //是否是图文新闻搜索
					historyCommand.setOp(operation);
					//查询已借图书
					boolean isBind = weixinReaderService.isExist(accessor.getProperties("FromUserName") + "", isbranch, wxaccount);
					if (!isBind) {
						responseContent = new StringBuffer("您尚未绑定读者证。绑定请回复:2读者证#密码");
					} else {
						// 查询已借图书并回复
						wReader = weixinReaderService.find(accessor.getProperties("FromUserName") + "", isbranch,
								wxaccount);

						String weixinId = String.valueOf(accessor.getProperties("FromUserName"));
						Cache cache = cacheManager.getCache("thirtyMinutesCache");
						// A missing cache gives an error text, and no token is issued.
						if (cache == null) {
							responseContent = new StringBuffer("不好意思，服务器出现一个异常。");
						} else {
							String token = MD5Utils.encode(weixinId + System.currentTimeMillis());
							// The token is MD5 of the WeChat ID plus the current millisecond. On a
							// collision it is recomputed until the cache has no entry for it,
							// which can spin until the clock moves on.
							while (true) {
								Cache.ValueWrapper wrapper = cache.get(token);
								if (wrapper == null) {
									break;
								} else {
									token = MD5Utils.encode(weixinId + System.currentTimeMillis());
								}
							}
							cache.put(token, weixinId);
							String baseUrl = systemOptionMap.get("GLOBAL_OPAC_BASEURL");
							String linkUrl = baseUrl + "/weixin/account/service/currentLoanList/" + token;
							responseContent = new StringBuffer("<a href='" + linkUrl + "'>点击查看借阅信息</a> \n30分钟内有效");
						}
					}
					
					data.put("content", responseContent.toString());
					responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					break;
					// '5'
				case '5':
					historyCommand.setWeixinId(accessor.getProperties("FromUserName") + ""); // weixinId
					historyCommand.setInvokeTime(new Date());
					historyCommand.setCommond(StringUtils.trimToEmpty(accessor.getProperties("Content") + ""));
					historyCommand.setKeyWord(requestContent);
					historyCommand.setSearchBook(false); //是否搜索图书
					historyCommand.setNews(false); //是否是图文新闻
					historyCommand.setSearchNews(false); //是否是图文新闻搜索
					historyCommand.setOp(operation);
					//续借图书
					boolean isBind5 = weixinReaderService.isExist(accessor.getProperties("FromUserName") + "", isbranch, wxaccount);
					if (!isBind5) {
						responseContent = new StringBuffer("您尚未绑定读者证。绑定请回复:2读者证#密码");
					} else {
						WeixinReader wxReader = weixinReaderService.find(
								accessor.getProperties("FromUserName") + "", isbranch, wxaccount);
						//获取当前读者的借阅信息列表
						List<Loan> listOfLoan = loanService.getCurrentLoanList(wxReader.getRdid(), false, new Paginator(), null, null);
						// A reader with no current loans gets a fixed text and no renewal call is
						// made.
						if(listOfLoan.size() >= 1){
							List<String> barcodes = new ArrayList<String>();
							List<String> messages = new ArrayList<String>();
							for(Loan loan : listOfLoan){
								barcodes.add(loan.getHolding().getBarcode());
							}
							Reader reader = readerService.getReaderByRdid(wxReader.getRdid());
							loanService.renewBookByBarcode(barcodes, reader, messages);
							responseContent = new StringBuffer();
							for(String msg : messages){
								responseContent.append(msg);
								responseContent.append("\n");
							}						
						}else{
							responseContent = new StringBuffer("暂时没有可以续借的图书");
						}
					}
					data.put("content", responseContent.toString());
					responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					break;
				// Cases '6' (latest news) and '7' (news search) share this code. Page size 8
				// matches the limit=8 in the API URL and the cap applied to the reply.
				case '7':
				case '6':
					historyCommand.setWeixinId(accessor.getProperties("FromUserName") + ""); // weixinId
					historyCommand.setInvokeTime(new Date());
					historyCommand.setCommond(StringUtils.trimToEmpty(accessor.getProperties("Content") + ""));
					historyCommand.setKeyWord(requestContent);
					historyCommand.setSearchBook(false); //是否搜索图书
					historyCommand.setNews(true); //是否是图文新闻
					historyCommand.setPageNo(1); //页码
					historyCommand.setPageSize(8); //页大小
					historyCommand.setSearchNews(false); //是否是图文新闻搜索
					historyCommand.setOp(operation);
					//馆内信息
					//调用接口获取文化动态的内容
					
					String postUrl = "http://api.library-service.example:8586/CommonService"
					+ "/admin/culture/contentItem/api/contentItemToOpac?limit=8&glcode=" + globalLibraryCode;
					// Branches append libcode to glcode. One specific library code uses the base
					// URL from its own option, but only on the centre endpoint.
					if(isbranch) {
						postUrl = "http://api.library-service.example:8586/CommonService"
								+ "/admin/culture/contentItem/api/contentItemToOpac?limit=8&glcode=" + globalLibraryCode + libcode;
					}
					
					//该馆使用独立的服务地址
					if(globalLibraryCode.equals("P2GD020003") && !isbranch){
						postUrl = systemOptionService.getOptionValue("commonServiceUrlP2GD020003")
								+ "/admin/culture/contentItem/api/contentItemToOpac?limit=8&glcode=" + globalLibraryCode;
					}
					
					
					PostMethod postMethod = new PostMethod(postUrl);
					// Only '7' sends a keyword, and only when it is non-empty. The form content
					// charset is set to UTF-8 so that non-ASCII keywords are encoded in UTF-8.
					if(operation == '7'){
						historyCommand.setNews(false); //是否是图文新闻
						historyCommand.setSearchNews(true); //是否是图文新闻搜索
						// 添加要搜索的关键字
						if(requestContent != null && requestContent.length() != 0){
							postMethod.getParams().setParameter("http.protocol.content-charset", "utf-8");
							postMethod.setParameter("keyWord", requestContent);
						}
					
					}
					try {
						// The HTTP status is logged but not checked, so any response body is
						// parsed below.
						int postStatus = httpClient.executeMethod(postMethod);
						log.info("get content info from api.library-service.example , status is :[" + postStatus + "]");
						String items = IOUtils.toString(postMethod.getResponseBodyAsStream(), "UTF-8");
						//得到“检索到的符合条件的供发布总数”
						String totalCountStr = items.substring(items.indexOf("<TotalCount>"), items.length());
						int totalCount = Integer.parseInt(totalCountStr.substring(totalCountStr.indexOf(">") + 1, totalCountStr.indexOf("</TotalCount>")));
						// With no results, page -1 and cleared flags make a later 's' or 'x' fall
						// through to the "no paging" reply in jump.
						if(totalCount == 0){
							//没有检索到内容
							historyCommand.setNews(false); //是否是图文新闻
							historyCommand.setPageNo(-1); //页码
							historyCommand.setPageSize(-1); //页大小
							historyCommand.setSearchNews(false); //是否是图文新闻搜索
							String msgTip = (operation == '7') ? "没有检索到包含该关键字[" + requestContent
								+ "]的信息" : "没有检索到该馆发布的馆动态信息";
							data.put("content", msgTip);
							responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
							break;
						}
						//微信暂时规定最多仅8个图文
						totalCount = (totalCount > 8) ? 8 : totalCount;
						// Everything before TotalCount is passed unchanged as the articles XML for
						// the second template.
						data.put("articles", items.substring(0, items.indexOf("<TotalCount>")));
						data.put("articleCount", totalCount+"");
						responseText = WeixinService.generateRespMsg(weixinTextPicSecondTemplate, data);
						break;
					} catch (HttpException e) {
						error = true;
						log.error("an HttpException occured while search news", e);
						break;
					} catch (IOException e) {
						error = true;
						log.error("an IOException occured while search news", e);
						break;
					}
				//获得帮助
				case '8':
					historyCommand.setWeixinId(accessor.getProperties("FromUserName") + ""); // weixinId
					historyCommand.setInvokeTime(new Date());
					historyCommand.setCommond(StringUtils.trimToEmpty(accessor.getProperties("Content") + ""));
					historyCommand.setKeyWord(requestContent);
					historyCommand.setSearchBook(false); //是否搜索图书
					historyCommand.setNews(false); //是否是图文新闻
					historyCommand.setSearchNews(false); //是否是图文新闻搜索
					historyCommand.setOp(operation);
					data.put("content", "发送如下指令给小助手获得帮助。\n" + "[1]关键字:检索图书\n" + "[2]读者证号#密码:绑定读者证\n"
							+ "[3]:解绑读者证\n" + "[4]:查询已借图书\n" + "[5]:续借图书\n" + "[6]:馆内信息\n" + "[7]关键字:检索馆内信息\n"
							+ "[8]:获得帮助\n[s]:跳转到上一页\n[x]:跳转到下一页\n[关键词列表]:获得关键词列表\n");
					responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					break;
					
					//查看上一页
				case 's':
					 //查询此用户上一次请求的信息
					historyCommondCache = cacheManager.getCache("WeixinUserLastCommand");
					valueWrapper = historyCommondCache.get(accessor.getProperties("FromUserName") + "");
					if(valueWrapper == null){
						data.put("content", "由于过去的时间太久，我已经不记得你上一条指令。回复：8获得帮助");
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
						break;
					}
					historyCommand = (WXRdInvokeHistory) valueWrapper.get();
					//跳转
					responseText = jump(accessor, systemOptionMap, historyCommand, true, data);
					break;
				//跳转到下一页
				case 'x':
					 //查询此用户上一次请求的信息
					historyCommondCache = cacheManager.getCache("WeixinUserLastCommand");
					valueWrapper = historyCommondCache.get(accessor.getProperties("FromUserName") + "");
					if(valueWrapper == null){
						data.put("content", "由于过去的时间太久，我已经不记得你上一条指令。回复：8获得帮助");
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
						break;
					}
					historyCommand = (WXRdInvokeHistory) valueWrapper.get();
					responseText = jump(accessor, systemOptionMap, historyCommand, false, data);
					break;
				//点击自动回复的关键字信息
				default:
					// Not a command, so the full trimmed text is used again: "hello" is matched as
					// "hello", not "ello". Rules come from queryAllRules for the given isbranch
					// and libcode.
					requestContent = StringUtils.trimToEmpty(accessor.getProperties("Content") + "");
					List<WeixinAutoReplyRule> allAutoReplyRules = weixinAutoReplyRuleService.queryAllRules(isbranch, libcode);
					if(!requestContent.equals("关键词列表")){
						for(WeixinAutoReplyRule rule : allAutoReplyRules){
							// A rule matches when its keyword equals or contains the text, so the
							// text "开馆" matches a rule keyword "开馆时间". The breaks below leave the
							// loop, so the first matching rule in list order wins.
							if(rule.getKeyWord().equals(requestContent) || rule.getKeyWord().contains(requestContent)){
								//判断是Text还是Pic
								if(rule.getMsgType() == 1){  //文本
									data.put("content", rule.getReplyText());
									responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
									break;
								}else{ //图片 
									List<Map<String,Object>> items = new ArrayList<Map<String, Object>>();
									Map<String, Object> item = new HashMap<String, Object>();
									item.put("replyTextPicContent", rule.getReplyTextPicContent());
									item.put("replyTextPicTitle", rule.getReplyTextPicTitle());
									item.put("replyTextPicCoverUrl", rule.getReplyTextPicCoverUrl());
									item.put("replyTextPicUrl", rule.getReplyTextPicUrl());
									
									items.add(item);
									data.put("content", items);
									data.put("articleCount", 1);
									responseText = WeixinService.generateRespMsg(weixinTextPicTemplate, data);
									break;
								}
							}
						}
					}else{
						// The "关键词列表" text lists every rule keyword joined by commas; with no
						// rules the reply content is an empty string.
						StringBuffer keyWordBuffer = new StringBuffer();
						for(WeixinAutoReplyRule rule : allAutoReplyRules){
							keyWordBuffer.append(rule.getKeyWord()).append(",");
						}
						if(keyWordBuffer.indexOf(",") != -1){
							keyWordBuffer.deleteCharAt(keyWordBuffer.lastIndexOf(","));
						}
						//构造返回包
						data.put("content", keyWordBuffer.toString());
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					}
					// Covers the case where the loop found no matching rule.
					if(responseText == null){
						data.put("content", "无匹配关键词,无自动回复,输入\"关键词列表\"获取已有的关键词信息。回复8获得其他命令帮助");
						responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					}
					break;
				}
			}
			//图片或链接不能处理
			else if (accessor.getProperties("MsgType").equals("image") 
					|| accessor.getProperties("MsgType").equals("link")) {
				data.put("content", "暂时不能处理图片或链接消息哦。回复:8获得帮助");
				responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
			}
		}
		// A single send point for text messages and image/link replies. The call log is written
		// next, and then the sender's command history. Any exception from these steps is only
		// logged.
		try {
			WeixinService.responseStreamToWeixin(responseText, response);
			long endTime = System.currentTimeMillis();
			log.info("+++++++++++spend time:(" + (endTime - entryTime) + "ms)++++++++++++++++");
			
			insertCallLog(accessor, isbranch ,wxaccount);
			historyCommondCache.put(accessor.getProperties("FromUserName"), historyCommand);
		} catch (Exception e) { 
			log.error("反馈信息出现异常,", e);
		}
	}

	/**
	 * 跳转到前一页/ 后一页
	 */
	private String jump(WeixinAccessor accessor, Map<String, String> systemOptionMap, 
			WXRdInvokeHistory history, boolean isPrePage, Map<String, Object> data) {
		String responseText;
		if(history.isSearchBook()){
			//上次搜索的是图书
			final int preBookNum = 5; // 微信前5本推荐
			String searchKey = history.getKeyWord();
			// Stored pageNo is the page the user is on. With pageNo 2 and size 5, next gives start
			// 10 and page 3, and previous gives start 0 and page 1. Previous from page 1 gives
			// start -5 clamped to 0 and page 0 clamped to 1.
			int start = isPrePage ? (history.getPageNo() - 2) * history.getPageSize() 
					: history.getPageNo() * history.getPageSize();
			if(start < 0) start = 0;
			int pageNo = isPrePage ? history.getPageNo() - 1 : history.getPageNo() + 1;
			if(pageNo   < 1) pageNo = 1;
			history.setPageNo(pageNo);
			history.setNews(false); //是否是图文新闻
			history.setSearchNews(false); //是否是图文新闻搜索
			
			QueryParameter queryParameter = new QueryParameter();
			queryParameter.setQueryStr(searchKey);
			queryParameter.setStart(start);
			queryParameter.setStartStr(String.valueOf(start));
			queryParameter.setPage(pageNo);
			queryParameter.setPageStr(String.valueOf(pageNo));

			Integer facetLimit = null;
			List<SortFieldPair> sortFieldPairList = new ArrayList<SortFieldPair>();
			FacetOption facetOption = new FacetOption(false);
			facetOption.setFacetLimit(facetLimit);
			
			// Rows stay fixed at five while start uses the stored page size, which case '1' sets
			// to 5. Paging past the last page still returns a positive numFound, so an empty item
			// list with articleCount 0 is rendered.
			QueryResponse queryResponse = solrSearchService.solrSearch(null, searchKey, null, sortFieldPairList,
					start, preBookNum, facetOption, null, null);
			long totalCount = queryResponse.getResults().getNumFound(); //总数量
			int prebooknum = 5; //微信只显示前5个
			if(totalCount < 5){
				prebooknum = (int)totalCount;
			}
			// 没有搜索到图书
			if (totalCount == 0) {
				data.put("content", "没有检索到包含关键字[" + history.getKeyWord() + "]的图书");
				responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
				return responseText;
			}
			
			String baseUrl = systemOptionMap.get("GLOBAL_OPAC_BASEURL");
			new StringBuffer();
			
			Map<String, String> isbn2img = null;
			StringBuffer isbns = new StringBuffer();
			
			// Filters and joins the ISBNs the same way as case '1': hyphens removed, digit-only
			// values kept, and one comma-separated request made to the covers service.
			for (SolrDocument doc : queryResponse.getResults()) {
				String isbn = StringUtils.defaultString((String) doc.getFieldValue("isbn_meta")).replaceAll("-", "");
				if(Pattern.matches("\\d+", isbn)){
					isbns.append(isbn).append(",");
				} else {
					log.info("find an incorrect isbn_meta:[" + isbn + "] , id is:[" + doc.getFieldValue("id") 
						+ "].");
				}
			}
			//去掉最后一个逗号
			if(!isbns.toString().equals("")){
				isbns.deleteCharAt(isbns.lastIndexOf(","));
				isbn2img = getBookCoverUrl(isbns.toString());
			}
			
			long timestamp = System.currentTimeMillis();
			String temp = "SIGNATURE_SALT_PLACEHOLDER" + timestamp;
			
			String signature = SHA1.getDigestOfString(temp.getBytes());
			log.info("---signature is :" + signature +" ---");
			
			// 搜索结果,本地化处理imageUrl
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (SolrDocument doc : queryResponse.getResults()) {
				// isbn
				String docISBN = StringUtils.trimToNull(StringUtils.defaultString((String) doc.get("isbn_meta")).replaceAll("-", ""));
				log.info("isbn2img is:" + isbn2img);
				// 封面地址,找不到时使用豆瓣的默认图像地址
				String imgUrl = null;
				if(docISBN != null && isbn2img != null){
					imgUrl = isbn2img.get(docISBN);
				}
				if(imgUrl == null){
					imgUrl = "http://img3.douban.com/pics/book-default-small.gif";
				}
				
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("replyTextPicTitle", doc.getFieldValue("title_meta")); // 标题
				item.put("replyTextPicContent", ""); // 描述
				item.put("replyTextPicCoverUrl", imgUrl); // 封面地址
				// Links built here carry the signature, the timestamp and the sender, but not
				// isbranch or wxaccount.
				item.put("replyTextPicUrl", baseUrl + "/m/book/" + doc.getFieldValue("id") 
						+ "?furl=xxxx&arg0=" + signature + "&arg1=" 
						+ timestamp + "&arg2=" + accessor.getProperties("FromUserName"));
				
				items.add(item);	
			}
			
			data.put("articleCount", items.size()); // 微信前5本推荐 
			data.put("content", items);
			responseText = WeixinService.trim(WeixinService.generateRespMsg(weixinTextPicTemplate, data));
			return responseText;
			
		} else if(history.isNews() || history.isSearchNews()){
			//上次搜索的是馆动态信息
			
			int pageNo = isPrePage ? history.getPageNo() - 1 : history.getPageNo() + 1;
			if(pageNo   < 1) pageNo = 1;
			history.setPageNo(pageNo);
			boolean searchNews = history.isSearchNews();
			history.setNews(true); //是否是图文新闻
			history.setSearchNews(false); //是否是图文新闻搜索
			//馆内信息
			//调用接口获取文化动态的内容
			String globalLibraryCode = systemOptionMap.get("GLOBAL_LIBRARY_CODE");
			String postUrl = "http://api.library-service.example:8586/CommonService"
					+ "/admin/culture/contentItem/api/contentItemToOpac?limit=8&glcode=" + globalLibraryCode;
			// Unlike case '6'/'7', no libcode is added here, and the separate service URL for this
			// library code applies whatever isbranch was.
			if(globalLibraryCode.equals("P2GD020003")){
				postUrl = systemOptionService.getOptionValue("commonServiceUrlP2GD020003")
						+ "/admin/culture/contentItem/api/contentItemToOpac?limit=8&glcode=" + globalLibraryCode;
			}
			PostMethod postMethod = new PostMethod(postUrl);
			postMethod.setParameter("pageNo", String.valueOf(pageNo));
			if(searchNews){
				history.setNews(false); //是否是图文新闻
				history.setSearchNews(true); //是否是图文新闻搜索
				// 添加要搜索的关键字
				postMethod.getParams().setParameter("http.protocol.content-charset", "utf-8");
				postMethod.setParameter("keyWord", history.getKeyWord());
			}
			try {
				int postStatus = httpClient.executeMethod(postMethod);
				log.info("get content info from api.library-service.example , status is :[" + postStatus + "]");
				String items = IOUtils.toString(postMethod.getResponseBodyAsStream(), "UTF-8");
				//得到“检索到的符合条件的供发布总数”
				String totalCountStr = items.substring(items.indexOf("<TotalCount>"), items.length());
				int totalCount = Integer.parseInt(totalCountStr.substring(totalCountStr.indexOf(">") + 1, totalCountStr.indexOf("</TotalCount>")));
				// No results clears the paging state so that further paging is refused, and the
				// reply text depends on whether this was a keyword search.
				if(totalCount == 0){
					//没有检索到内容
					history.setNews(false); //是否是图文新闻
					history.setPageNo(-1); //页码
					history.setPageSize(-1); //页大小
					history.setSearchNews(false); //是否是图文新闻搜索
					history.setNews(false); //是否是图文新闻
					history.setSearchNews(false); //是否是图文新闻搜索
					String msgTip = searchNews ? "没有检索到包含该关键字[" + history.getKeyWord()
						+ "]的信息" : "没有检索到该馆发布的馆动态信息";
					data.put("content", msgTip);
					responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
					return responseText;
				}
				//微信暂时规定最多仅8个图文
				totalCount = (totalCount > 8) ? 8 : totalCount;
				data.put("articles", items.substring(0, items.indexOf("<TotalCount>")));
				data.put("articleCount", totalCount+"");
				responseText = WeixinService.generateRespMsg(weixinTextPicSecondTemplate, data);
				return responseText;
			} catch (HttpException e) {
				// HTTP or I/O failures fall through to the generic "no paging" reply below instead
				// of reporting the network error.
				log.error("an HttpException occured while search news", e);
			} catch (IOException e) {
				log.error("an IOException occured while search news", e);
			}
		}
		// Reached when the last command was neither a book search nor a news query, for example
		// after binding or after a news query with no results.
		data.put("content", "你上一次发送的指令，没有翻页的功能哦。回复：8获得帮助");
		responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
		return responseText;
	}

	/**
	 * Records one call-log row per handled message. The row holds the sender, the MsgType, the
	 * text of text messages, and the bound rdid when a binding exists. A failed insert is logged
	 * and reported as false.
	 */
	private boolean insertCallLog(WeixinAccessor accessor, boolean isbranch, String wxaccount) {
		WeixinCallLog weixinCallLog = new WeixinCallLog();
		weixinCallLog.setWeixinId(accessor.getProperties("FromUserName") + "");
		weixinCallLog.setRequestType(accessor.getProperties("MsgType") + "");
		String content = StringUtils.trimToEmpty(accessor.getProperties("Content") + "");
		if (accessor.getProperties("MsgType").equals("text")) {

			weixinCallLog.setRequestContent(content);
			// News commands store their argument as the keyword: "7讲座" stores "讲座", while a bare
			// "7" stores none.
			if(content.startsWith("6") || content.startsWith("7")){
				if(content.length() > 1){
					weixinCallLog.setKeyWord(content.substring(1));
				}
			}
		}
		Date requestTime = new Date();
		weixinCallLog.setRequestTime(requestTime);

		WeixinReader wxReader = weixinReaderService.find(accessor.getProperties("FromUserName") + "", isbranch, wxaccount);
		if (wxReader != null) {
			weixinCallLog.setRdid(wxReader.getRdid());
		}

		try {
			// 写入日志
			weixinCallLogService.insert(weixinCallLog);
		} catch (Exception e) {
			log.error("微信调用日志记录出错", e);
			return false;
		}
		return true;
	}

	/**
	 * 调用图片服务来返回图片URL
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> getBookCoverUrl(String isbn) {
		Map<String, String> isbn2img = null;
		isbn = isbn.replaceAll("-", "");
		
		// The endpoint comes from the "bookcover" option, with the ISBN list passed as the isbns
		// parameter.
		String reqImgUrl = systemOptionService.getOptionValue("bookcover") 
			+ "?cmdACT=getImages&type=0&isbns=" + isbn + "&callback=showCovers&jsoncallback=?";
		if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2GD020003")){
			// One specific library code uses a fixed cover endpoint instead of the option.
			reqImgUrl = "http://203.0.113.20/opac/websearch/metares?cmdACT=getImages&type=0&isbns=" + isbn
					+ "&callback=showCovers&jsoncallback=?";
		}
		HttpClient client = new HttpClient();
		
		PostMethod post = new PostMethod(reqImgUrl);
		try {
			log.info("get bookcover url is:" + reqImgUrl);
			log.info("isbn is:" + isbn);
			int reqStatus = client.executeMethod(post);
			if(reqStatus != HttpStatus.SC_OK){
				return null; 
			} else {
				String result = IOUtils.toString(post.getResponseBodyAsStream());
				// The reply is JSONP, so the text from the first '{' up to the last ')' is kept:
				// showCovers({"result":[...]}) becomes {"result":[...]}.
				String imgContainer = result.substring(result.indexOf("{"), result.lastIndexOf(")"));
				ObjectMapper objectMapper = new ObjectMapper();
				Map<String, Object> resultMap = null;
				List<Map<String, Object>> itemList = null;
				resultMap = objectMapper.readValue(imgContainer, new TypeReference<Map<String, Object>>() { });
				itemList = (List<Map<String, Object>>) resultMap.get("result");
				isbn2img = new HashMap<String, String>(8);
				// Each result entry adds its "isbn" and "coverlink"; later entries with the same
				// ISBN overwrite earlier ones.
				for(Map<String, Object> item : itemList){
					isbn2img.put((String)item.get("isbn"), (String)item.get("coverlink"));
				}
			}
		} catch (HttpException e) {
			log.error("an HttpException occured while get book cover imgage;", e);
		} catch (IOException ioe){
			log.error("an IOException occured while get book cover imgage;", ioe);
		}
		return isbn2img;
	}
	
	/**
	 * 根据地理位置返回最近馆信息(文化馆/E管家)
	 */
	@SuppressWarnings("unchecked")
	private String responseForLocation(String latitude, String longitude, 
			String fromUserName, Map<String, String> systemOptionMap, Map<String, Object> data){

		String responseText;
		String postUrl = "http://api.library-service.example:8586/CommonService/admin/locationBean/api/findNearestLocsNew";
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(postUrl);
		String globalLibraryCode = systemOptionMap.get("GLOBAL_LIBRARY_CODE");
		postMethod.addParameter("globalLibraryCode", globalLibraryCode);
		postMethod.addParameter("latitude", latitude);
		postMethod.addParameter("longitude", longitude);
		postMethod.addParameter("unitType", "-1");
		postMethod.addParameter("status", "-1");
		postMethod.addParameter("pageSize", "5");
		try {
			int status = client.executeMethod(postMethod);
			log.info("post status : " + status);
			// A non-200 status returns an empty string rather than a rendered message.
			if(status != HttpStatus.SC_OK){
				log.info("请求地理信息失败;");
				return "";
			}
			String content = IOUtils.toString(postMethod.getResponseBodyAsStream(), "utf-8");
			ObjectMapper objectMapper = new ObjectMapper();
			Map<String, Object> resultMap = null;
			List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
			resultMap = objectMapper.readValue(content, new TypeReference<Map<String, Object>>() {	});
			Integer totalCount = (Integer) resultMap.get("totalCount");
			// totalCount must be present in the JSON; zero gives a "nothing nearby" reply.
			if(totalCount == 0){
				data.put("content", "没有在这附近找到文化场馆");
				return WeixinService.generateRespMsg(weixinTextTemplate, data);
			}
			itemList = (List<Map<String, Object>>) resultMap.get("list");
			int index = 0;
			Double latitudeObj;
			Double longitudeObj;
			StringBuffer infoBuf = new StringBuffer();
			double[] myPoint = {Double.parseDouble(latitude), Double.parseDouble(longitude)};
			double[] destinationPoint;
			for(Map<String, Object> item : itemList){
				latitudeObj = (Double) item.get("latitude");
				longitudeObj = (Double) item.get("longitude");
				destinationPoint = new double[]{latitudeObj, longitudeObj};
				//计算距离
				float distance = (float) (Distances.computeDistanceAndBearing(myPoint, destinationPoint) * 1.609344);
				index ++;
				// A missing unitType counts as "2". Only "1" is labelled 图书馆, and every other
				// value becomes E管家.
				String unitType = item.get("unitType") == null ? "2" : (String) item.get("unitType");
				unitType = unitType.equals("1") ? "图书馆" : "E管家";
				// A missing status counts as 0, which is labelled closed; any non-zero status is
				// labelled open.
				Integer libStatus = item.get("status") == null ? 0 : (Integer) item.get("status");
				String libStrStatus = libStatus.equals(0) ? "闭馆状态" : "开馆状态";
				// Each line looks like "1:图书馆[name];距离:...米;开馆状态", with the index counting from 1
				// in list order.
				infoBuf.append(index).append(":").append(unitType);
				infoBuf.append("[").append(item.get("libraryName")).append("]");
				infoBuf.append(";").append("距离:").append(distance).append("米;");
				infoBuf.append(libStrStatus);
				infoBuf.append("\n");
			}
			//构造返回包
			data.put("content", infoBuf.toString());
			responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
			return responseText;
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an HTTP or I/O exception, whose stack trace has already been printed.
		data.put("content", "服务器出现一个错误,请重试");
		responseText = WeixinService.generateRespMsg(weixinTextTemplate, data);
		return responseText;
	}
}
