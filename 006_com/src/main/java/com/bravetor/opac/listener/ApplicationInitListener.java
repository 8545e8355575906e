/*
 * Prepares shared application state once, when Spring initializes this bean: it starts a
 * background template-message thread, fills the Configuration instance from the system option
 * table and index properties, points the injected Solr client at a resolved base URL, and
 * publishes the navigator, menus, prompt messages, config properties and system option map as
 * servlet context attributes. Spring calls the ServletContextAware callback before
 * afterPropertiesSet, so ctx is already set when the publishing steps write through it.
 * Application properties can override the library name, page view, library code and theme, but
 * only in the published option map.
 */
package com.bravetor.opac.listener;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.Constants;
import com.bravetor.opac.common.TemplateMessageSendRunnable;
import com.bravetor.opac.domain.Configuration;
import com.bravetor.opac.domain.navigator.Menu;
import com.bravetor.opac.domain.navigator.Navigator;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.CustomNoticeService;
import com.bravetor.opac.service.OpacNavigatorService;
import com.bravetor.opac.service.PromptMsgService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinReaderService;
import com.bravetor.opac.spring.config.CommonConfigProperties;
import com.bravetor.opac.spring.config.SolrConfigProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

@Component
public class ApplicationInitListener implements ServletContextAware,InitializingBean{

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Shared Solr client whose base URL setConfiguration replaces, so other code that uses this
	 * bean sends requests to the resolved URL.
	 */
	@Autowired
	private HttpSolrServer solrServer;
	
	@Autowired
	@Qualifier("configProperties")
	private Properties configProp;
	
	@Autowired
	public OpacNavigatorService opacNavigatorService;
	
	@Autowired
	public BooktypeService booktypeService;
	@Autowired
	public CustomNoticeService customNoticeService;
	
	@Autowired
	private SystemOptionService systemOptionService;
	
	@Autowired
	public WeixinReaderService weixinReaderService;
	
	@Autowired
	public PromptMsgService promptMsgService;
	
	/**
	 * Set by Spring before afterPropertiesSet runs; every global attribute below is written here.
	 */
	private ServletContext ctx;
	/**
	 * Holds the instance returned by the static Configuration.getConfiguration(); setConfiguration
	 * fills it and appends to the lists it holds.
	 */
	private Configuration configuration = null;
	
	/**
	 * Set only after every step in afterPropertiesSet has finished, so if a step throws it stays
	 * false; a repeat call on the same instance then does nothing, and no second thread starts.
	 */
	private boolean hasLoaded = false;
	
	@Autowired
	private SolrConfigProperties solrConfigProperties;
	
	@Autowired
	private CommonConfigProperties commonConfigProperties;
	
	@Override
	public void setServletContext(ServletContext servletContext) {
		this.ctx = servletContext;
		
	}

	/**
	 * Order matters: configuration and the Solr URL are set before the navigator and menus are
	 * built, and the option map is published only after the overrides and defaults are applied.
	 */
	public void afterPropertiesSet() {
		
		if(!hasLoaded){
			
			// 启动模板消息发送线程
			TemplateMessageSendRunnable tmsr = new TemplateMessageSendRunnable(weixinReaderService);
			// Started before anything else is loaded, so it runs without waiting for the
			// configuration and attributes set below.
			new Thread(tmsr).start();
			
			
			
			//　从系统参数表中读取startupIndex
			Integer startupIndex = systemOptionService.getStartupIndex();
			
			// Views read the value under this name; it is stored as returned, even if null.
			ctx.setAttribute("GLOBAL_STARTUP_INDEX",startupIndex);
			log.info("Setted GLOBAL_STARTUP_INDEX into servletContext: "+startupIndex);
			
			
			log.info("start set configure.");
			// Exceptions inside setConfiguration are caught and logged there, so startup continues
			// even when it stops partway.
			setConfiguration();
			log.info("end set configure.");
			
			Navigator navigator=opacNavigatorService.createNavigator();
			ctx.setAttribute("GLOBAL_NAVIGATOR", navigator);  
			
			List<Menu> menulist = opacNavigatorService.getAllChildrenMuneByParentId(-99);
			ctx.setAttribute("GLOBAL_MENULIST_OPAC3", menulist);
			ctx.setAttribute("promptMsgsMap", promptMsgService.findPromptMsgsByParentId(1));
			ctx.setAttribute("helperMsgsMap", promptMsgService.findPromptMsgsByParentId(7));
			// 公告分类（子菜单）
			customNoticeService.setSubMenu(ctx);

			//程序配置文件
			ctx.setAttribute("configProperties", configProp);
			
			// The overrides below write into the map returned by this call. setConfiguration has
			// already read its values, so Configuration keeps the table's GLOBAL_LIBRARY_CODE
			// while the published map shows the overridden one.
			Map<String, String> optionNameValueMap = systemOptionService.getOptionNameValueMap();
			
			
			//从配置文件中装载部分图书馆信息，并覆盖systemoptions数据表中已配置的系统参数
			if(commonConfigProperties.isEnabled()){
				log.info("GLOBAL_LIBRARY_NAME、pageView、GLOBAL_LIBRARY_CODE Load from application properties file");
				
				// The getters' values are put as they are; a null or blank pageView from here is
				// replaced by the default just below.
				optionNameValueMap.put("GLOBAL_LIBRARY_NAME", commonConfigProperties.getGlcName());
				optionNameValueMap.put("pageView", commonConfigProperties.getPageView());
				optionNameValueMap.put("GLOBAL_LIBRARY_CODE", commonConfigProperties.getGlc());
				optionNameValueMap.put("pageTheme", commonConfigProperties.getPageTheme());
				
			}
			
			//模板界面展现方式，未配置时默认jsp_tiles
			if(StringUtils.isBlank(optionNameValueMap.get("pageView"))){
				// Blank covers null, empty and whitespace-only, so both a missing key and "  "
				// become "jsp_tiles".
				optionNameValueMap.put("pageView", "jsp_tiles");
			}
			
			log.info("图书馆全局馆代码为: {}",optionNameValueMap.get("GLOBAL_LIBRARY_CODE"));
			
			ctx.setAttribute("GLOBAL_SYSTEMOPTIONS_MAP", optionNameValueMap);
			
			// 记录应用上下文路径及所在目录
			Constants.baseWebappOpacContextName = ctx.getContextPath();
			// getRealPath returns null when the container cannot map the path to a directory on
			// disk, for example when the webapp runs unexpanded.
			Constants.baseWebappOpacDir = ctx.getRealPath(""); 
			
			// Marked last, so the guard only blocks a repeat after a complete run.
			hasLoaded = true;
		}
	}

	
	/**
	 * Copies system options into Configuration, mostly raw, so a missing key gives null.
	 * Comma-separated options are also split by split2List and appended to their lists. It then
	 * resolves the Solr URL and applies it to the shared client. The whole body is in one try, so
	 * an exception such as a non-numeric solrServerPort stops at that point: the later setters and
	 * setBaseURL are skipped, and the error is only logged.
	 */
	public void setConfiguration(){
		
		configuration = Configuration.getConfiguration();
		
		try{
			//读取索引配置文件数据资源
			Properties indexProperties = CommonUtils.loadParams("index");
			
			// The values below are read once here; trimming is applied only where trimToEmpty is
			// called.
			Map<String, String> systemOptionMap = systemOptionService.getOptionNameValueMap();
			
			//索引目录
			String index_dir  = systemOptionMap.get("index_dir");
			
			//solr服务器所在的目录
			String solr_home = systemOptionMap.get("solr_home");
			
			//数据库文件所在的目录
			String sqlite_dir = systemOptionMap.get("sqlite_dir");

			//自动偏移索引
			String auto_increment = systemOptionMap.get("auto_increment");
			
			//自动起动增量时间(24小时)                   
			String increment_hour = systemOptionMap.get("increment_hour");
			
			//自动校准新增量大小
			String checkrecno = systemOptionMap.get("checkrecno");
			
			//条码馆结果显示总条数
			String resultsLimitA = systemOptionMap.get("resultsLimitA");
			//条码馆结果每页显示数
			String resultsShowA = systemOptionMap.get("resultsShowA");
			
			//超星馆
			String resultsLimitB = systemOptionMap.get("resultsLimitB");
			String resultsShowB = systemOptionMap.get("resultsShowB");
			
			//状态(可借，但排除各种特殊情况状态)
			//可借=在架
			String state = systemOptionMap.get("state");
			//馆藏地
			String curlocal = systemOptionMap.get("curlocal");
			//流通类型
			String cirtype = systemOptionMap.get("cirtype");
			
			//状态(可借，但可以包括各种特殊情况状态)
			//可借=在架+回库
			String stateall = systemOptionMap.get("stateall");
			//馆藏地
			String curlocalall = systemOptionMap.get("curlocalall");
			//流通类型
			String cirtypeall = systemOptionMap.get("cirtypeall");
			
			//状态(选项过滤条件, 选项可以只包括特殊情况状态、不包括可借状态)
			String statefilter = systemOptionMap.get("statefilter");
			//馆藏地
			String curlocalfilter = systemOptionMap.get("curlocalfilter");
			//流通类型
			String cirtypefilter = systemOptionMap.get("cirtypefilter");
			
			//预借:馆藏地
			String prelendcurlocalfilter = systemOptionMap.get("prelendcurlocalfilter");
			//预借:流通类型
			String prelendcirtypefilter = systemOptionMap.get("prelendcirtypefilter");
			
			//隐藏不可借状态
			String hidestate1 = systemOptionMap.get("hidestate1");
			
			//热门词检索
			String hotsearch = systemOptionMap.get("hotsearch");
			
			//书评显示
			String review = systemOptionMap.get("review");

			//公共标签
			String publictag = systemOptionMap.get("publictag");
			//个人标签
			String privatetag = systemOptionMap.get("privatetag");
			
			//Google预览图书封面
			String googlebookview = systemOptionMap.get("googlebookview");
			
			//无结果智能检索
			String noresultsearch = systemOptionMap.get("noresultsearch");
			
			//豆瓣图书书评
			String doubanreview = systemOptionMap.get("doubanreview");
			
			//豆瓣图书封面
			String doubancover = systemOptionMap.get("doubancover");
			
			//豆瓣图书评分
			String doubanrate = systemOptionMap.get("doubanrate");
			
			//豆瓣图书APIkey
			String doubanapikey = systemOptionMap.get("doubanapikey");
			
			//是否使用其它语种服务
			String isShowMinorityLang = systemOptionMap.get("isShowMinorityLang");
			
			//少数民族语种MARC类型
			String minorityLangMarcType = systemOptionMap.get("minorityLangMarcType");
			
			//是否使用公有资源缓存
			String isUseCommonDataCache = systemOptionMap.get("isUseCommonDataCache");
			
			//读者接口约定KEY
			String readerInterfaceKey = systemOptionMap.get("readerInterfaceKey");
			
			//缓存存活时间（单位是小时）
			String cacheToLiveHours=systemOptionMap.get("cacheToLiveHours");
			
			//是否显示阅读器按钮
			String isShowProLink=systemOptionMap.get("isShowProLink");
			
			//索引号所在MARC字段
			String callnoInMarcField=systemOptionMap.get("callnoInMarcField");
			
			//线装书所在MARC字段
			String ancientBookInMarcField=systemOptionMap.get("ancientBookInMarcField");
			
			String ancientBookValueField=systemOptionMap.get("ancientBookValueField");
			
			String ancientBookFlag=systemOptionMap.get("ancientBookFlag");
			// 图书馆馆代码
			String GLOBAL_LIBRARY_CODE = StringUtils.trimToEmpty(systemOptionMap.get("GLOBAL_LIBRARY_CODE"));
			
			// 读者统一登录静态密钥
			String commonReaderLoginStaticKey=systemOptionMap.get("commonReaderLoginStaticKey");
			// trimToEmpty turns a missing key into "" rather than null.
			configuration.setCommonReaderLoginStaticKey(StringUtils.trimToEmpty(commonReaderLoginStaticKey));
			
			configuration.setIndex_dir(index_dir);
			configuration.setSolr_home(solr_home);
			configuration.setSqlite_dir(sqlite_dir);
			
			configuration.setAuto_increment(auto_increment);
			configuration.setIncrement_hour(increment_hour);
			configuration.setCheckrecno(checkrecno);
			
			configuration.setResultsLimitA(resultsLimitA);
			configuration.setResultsShowA(resultsShowA);
			
			configuration.setResultsLimitB(resultsLimitB);
			configuration.setResultsShowB(resultsShowB);
			
			//可借
			configuration.setState(state);
			// addAll appends to lists that Configuration already holds, so running this twice
			// would duplicate every entry; the hasLoaded guard in afterPropertiesSet keeps it to
			// one run.
			configuration.getStateList().addAll(split2List(state));
			configuration.setCurlocal(curlocal);
			configuration.getCurlocalList().addAll(split2List(curlocal));
			configuration.setCirtype(cirtype);
			configuration.getCirtypeList().addAll(split2List(cirtype));
			
			//可借(+回库)
			configuration.setStateall(stateall);
			configuration.getStateallList().addAll(split2List(stateall));
			configuration.setCurlocalall(curlocalall);
			configuration.getCurlocalallList().addAll(split2List(curlocalall));
			configuration.setCirtypeall(cirtypeall);
			configuration.getCirtypeallList().addAll(split2List(cirtypeall));
			
			//过滤状态
			configuration.setStatefilter(statefilter);
			configuration.getStatefilterList().addAll(split2List(statefilter));
			configuration.setCurlocalfilter(curlocalfilter);
			configuration.getCurlocalfilterList().addAll(split2List(curlocalfilter));
			configuration.setCirtypefilter(cirtypefilter);
			configuration.getCirtypefilterList().addAll(split2List(cirtypefilter));
			
			//预借(馆藏地)
			configuration.setPrelendcurlocalfilter(prelendcurlocalfilter);
			configuration.getPrelendcurlocalfilterList().addAll(split2List(prelendcurlocalfilter));
			//预借(流通类型)
			configuration.setPrelendcirtypefilter(prelendcirtypefilter);
			configuration.getPrelendcirtypefilterList().addAll(split2List(prelendcirtypefilter));
			
			configuration.setHidestate1(hidestate1);
			
			configuration.setHotsearch(hotsearch);
			
			configuration.setPublictag(publictag);  //公共标签
			configuration.setPrivatetag(privatetag);  //私人标签
			
			configuration.setGooglebookview(googlebookview);
			
			configuration.setNoresultsearch(noresultsearch);
			
			configuration.setDoubanreview(doubanreview);
			
			configuration.setDoubancover(doubancover);
			
			configuration.setDoubanrate(doubanrate);
			
			configuration.setDoubanapikey(doubanapikey);
			
			configuration.setIsShowMinorityLang(isShowMinorityLang);
			configuration.setMinorityLangMarcType(minorityLangMarcType);
			
			configuration.setReaderInterfaceKey(readerInterfaceKey);
			
			configuration.setCallnoInMarcField(callnoInMarcField);
			
			configuration.setAncientBookInMarcField(ancientBookInMarcField);
			
			configuration.setAncientBookValueField(ancientBookValueField);
			
			configuration.setAncientBookFlag(ancientBookFlag);
			
			configuration.setGLOBAL_LIBRARY_CODE(GLOBAL_LIBRARY_CODE);
			
			// 不允许登录的读者状态
			String reader_notallow_login_state = StringUtils.trimToEmpty(systemOptionMap.get("reader_notallow_login_state"));
			// Parsed like split2List but into a set, so duplicates collapse: " A, ,A,B " gives {A,
			// B}.
			HashSet<String> readerNotAllowLoginState = new HashSet<String>();
			if(!reader_notallow_login_state.equals("")){
				String temp[] = reader_notallow_login_state.split(",");
				for(String loginState : temp){
					loginState = StringUtils.trimToEmpty(loginState);
					if(!loginState.equals("")){
						readerNotAllowLoginState.add(loginState);
					}
				}
			}
			configuration.setReaderNotAllowLoginState(readerNotAllowLoginState);
			
			//账号过期是否允许登录
			configuration.setIsAllowExpiredReaderLogin( StringUtils.trimToEmpty(systemOptionMap.get("isAllowExpiredReaderLogin")) );
			
			String defaultI18NLanguage = StringUtils.trimToEmpty(systemOptionMap.get("defaultI18NLanguage"));
			// A missing or blank option falls back to "zh".
			if(defaultI18NLanguage.equals("")){
				defaultI18NLanguage = "zh";
			}
			configuration.setDefaultI18NLanguage(defaultI18NLanguage);
			
			//默认为空
			configuration.setLibraryNameOf999("");
			
			String solrServerScheme = StringUtils.trimToEmpty(systemOptionMap.get("solrServerScheme"));
			String solrServerHost = StringUtils.trimToEmpty(systemOptionMap.get("solrServerHost"));
			String solrServerPortStr = StringUtils.trimToEmpty(systemOptionMap.get("solrServerPort"));
			Integer solrServerPort = null;
			if(!solrServerPortStr.equals("")){
				// parseInt throws on input like "80a"; the outer catch logs it, and the Solr URL
				// is then never set.
				solrServerPort = Integer.parseInt(solrServerPortStr);
			}
			String solrServerPath = StringUtils.trimToEmpty(systemOptionMap.get("solrServerPath"));
			
			//指定使用本地服务器
			String isForceUseLocalSolrSetting = StringUtils.trimToEmpty(indexProperties.getProperty("isForceUseLocalSolrSetting"));
			String solrServerURL = null;
			// Precedence: application properties when enabled; otherwise the index file when
			// isForceUseLocalSolrSetting is exactly "1"; otherwise the option table. If the chosen
			// source is blank, the index file is tried, and then the URL is built from its parts.
			if(solrConfigProperties.isEnabled()){
				solrServerURL = StringUtils.trimToEmpty(solrConfigProperties.getServerUri());
			}else if("1".equals(isForceUseLocalSolrSetting)){
				solrServerURL = StringUtils.trimToEmpty(indexProperties.getProperty("solrServerURL"));
			}else{
				solrServerURL = StringUtils.trimToEmpty(systemOptionMap.get("solrServerURL"));
			}
			if("".equals(solrServerURL)){
				solrServerURL = StringUtils.trimToEmpty(indexProperties.getProperty("solrServerURL"));
			}
			if("".equals(solrServerURL)){
				solrServerURL = solrServerScheme + "://" + solrServerHost +(solrServerPort==null?"":(":"+solrServerPort)) + "/" + solrServerPath ;
			}
			
			// Changes the URL used by the injected client bean; setBaseURL is called once per
			// setConfiguration run, with whichever URL the chain above produced.
			solrServer.setBaseURL(solrServerURL);
			
			configuration.setSolrServerScheme(solrServerScheme);
			configuration.setSolrServerHost(solrServerHost);
			configuration.setSolrServerPort(solrServerPort);
			configuration.setSolrServerPath(solrServerPath);
			configuration.setSolrServerURL(solrServerURL);
			log.info("set solr server: "+configuration.getSolrServerURL());
			
		}catch(Exception e){
			log.error("set Configuration error.",e);
		}
	}
	
	/**
	 * Splits on commas, trims each piece and drops empty ones, keeping order and duplicates: " a,
	 * ,b,a " gives [a, b, a]. Null or blank input gives an empty, modifiable list.
	 */
	public List<String> split2List(String s){
		List<String> list = new ArrayList<String>();
		s = StringUtils.trimToEmpty(s);
		if(!s.equals("")){
			String sArray[] = s.split(",");
			for(String str : sArray){
				str = StringUtils.trimToEmpty(str);
				if(!str.equals("")){
					list.add(str);
				}
			}
		}
		return list;
	}
}
