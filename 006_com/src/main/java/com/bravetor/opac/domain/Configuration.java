/*
 * Holds the OPAC's runtime settings in one process-wide object. A single instance is built when
 * the class loads, and every caller reaches it through getConfiguration, so a setter call anywhere
 * changes the value that every other reader sees. The class does no parsing or lookup itself:
 * other code fills each field through its setter and reads it back later. Most switches stay as
 * raw strings and are never converted here. Several filter settings exist twice, as a raw string
 * and as a list, and this class never keeps the two in step. Lists and the login-state set are
 * handed out and stored by reference, not copied.
 */
package com.bravetor.opac.domain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * 功能描述：主要从后台参数配置表中读取各项配置参数；
 */
public class Configuration {
	/**
	 * Created eagerly during class initialisation, before any caller can ask for it, so
	 * getConfiguration never returns null and building the instance needs no locking.
	 */
	private static Configuration configuration = new Configuration();
	
	//单例静态类
	private Configuration(){}
	
	/**
	 * Returns the same object on every call, because the static field is assigned once and never
	 * replaced; holding on to the result is the same as calling again.
	 */
	public static Configuration getConfiguration(){
		return configuration;
	}
	
	//索引文件保存目录
	private String index_dir = null;
	//solr home
	private String solr_home = null;
	//sqlite reader info db
	private String sqlite_dir = null;
	// 是否自动增量
	private String auto_increment = null;
	//自动增量小时
	private String increment_hour = null;
	// 是否检查当天已生成的流水号，不能重复生成。
	private String checkrecno = null;
	
	//资源检索A-limit
	private String resultsLimitA = null;
	//资源检索A-show
	private String resultsShowA = null;
	//资源检索B-limit
	private String resultsLimitB = null;
	//资源检索B-show
	private String resultsShowB = null;
	//自定义规则结果集过滤条件-state
	private String state = null;
	//自定义规则结果集过滤条件-curlocal
	private String curlocal = null;
	//自定义规则结果集过滤条件-cirtype
	private String cirtype = null;
	//自定义规则结果集过滤条件-state列表
	private List<String> stateList = new ArrayList<String>();
	//自定义规则结果集过滤条件-curlocal列表
	private List<String> curlocalList = new ArrayList<String>();
	//自定义规则结果集过滤条件-cirtype列表
	private List<String> cirtypeList = new ArrayList<String>();
	
	//自定义规则结果集过滤条件-stateall
	//馆藏地全过滤，显示所有馆藏地信息
	private String stateall = null;
	//自定义规则结果集过滤条件-curlocalall
	private String curlocalall = null;
	//自定义规则结果集过滤条件-cirtypeall
	private String cirtypeall = null;
	//自定义规则结果集过滤条件-stateall列表
	private List<String> stateallList = new ArrayList<String>();
	//自定义规则结果集过滤条件-curlocalall列表
	private List<String> curlocalallList = new ArrayList<String>();
	//自定义规则结果集过滤条件-cirtypeall列表
	private List<String> cirtypeallList = new ArrayList<String>();
		
	//自定义规则结果集过滤条件-state过滤
	private String statefilter = null;
	//自定义规则结果集过滤条件-curlocal过滤
	private String curlocalfilter = null;
	//自定义规则结果集过滤条件-cirtype过滤
	private String cirtypefilter = null;
	//自定义规则结果集过滤条件-state过滤列表
	private List<String> statefilterList = new ArrayList<String>();
	//自定义规则结果集过滤条件-curlocal过滤列表
	private List<String> curlocalfilterList = new ArrayList<String>();
	//自定义规则结果集过滤条件-cirtype过滤列表
	private List<String> cirtypefilterList = new ArrayList<String>();

	//不可预约的馆藏地过滤
	private String prelendcurlocalfilter = null;
	//不可预约的文献类型过滤
	private String prelendcirtypefilter = null;
	//不可预约的馆藏地过滤列表
	private List<String> prelendcurlocalfilterList = new ArrayList<String>();
	//不可预约的文献类型过滤列表
	private List<String> prelendcirtypefilterList = new ArrayList<String>();
	
	//不显示编目
	private String hidestate1 = null;
	
	//是否展现热门检索词：y/n
	private String hotsearch = null;
	
	//是否开启读者公共标签功能：y/n
	private String publictag = null;
	
	//是否开启读者私人标签分类：y/n
	private String privatetag = null;
	
	//现在google图书搜索功能：y/n
	private String googlebookview= null;
	//无结果检索设置
	private String noresultsearch = null;
	//现在豆瓣图书书评信息：y/n
	private String doubanreview= null;
	//现在豆瓣图书封面：y/n
	private String doubancover = null;
	//现在豆瓣图书推荐等级：y/n
	private String doubanrate= null;
	//豆瓣API密钥
	private String doubanapikey = null;
	
	//是否展现小语种资源：y/n
	private String isShowMinorityLang = null;
	//小语种资源的Marc类型：dm表示双Marc，show可视Marc
	private String minorityLangMarcType = null;
	
	//读者借阅接口秘钥
	private String readerInterfaceKey = null;

	//marc(field)  find callno characters  
	private String callnoInMarcField = null;
	
	//marc(field) find ancientBook characters 
	private String ancientBookInMarcField = null;

	//ancientBookValueField
	private String ancientBookValueField = null;
	//自定义判断是否古籍的值
	private String ancientBookFlag = null;
	

    //是否存在直接分配到排架位置recvlocalcode属性
	private boolean hasHoldingShelfno = false;
	/**
	 * 读者不允许登录的状态，如果存在当前状态的集合中，则不能用全国图书证登录，也获取全国馆藏中，图书证为某状态的读者ID显示；
	 */
	private HashSet<String> readerNotAllowLoginState = new HashSet<String>();
	
	//是否在检索结果列表，详细页面显示所处图书分组信息
	private boolean useLibnameSet = false;
	
	//在页面显示的图书分组列表
	private String showLibcode;
	
	//对应图书分组名称
	private String showLibname;
	
	//外借接口的通用登录秘钥
	private String commonReaderLoginStaticKey = null;
	
	/**
	 * Starts as an empty string rather than null, so callers can call string methods on it before
	 * any value is set. The same holds for isAllowExpiredReaderLogin, I18N_LANGUAGE and
	 * libraryNameOf999.
	 */
	private String GLOBAL_LIBRARY_CODE ="";
	
	/**
	 * Kept as text rather than boolean. The empty default is returned as-is until a setter
	 * replaces it, and this class never interprets the text.
	 */
	private String isAllowExpiredReaderLogin="";	//是否允许过期读者登录
	
	/**
	 * The plain booleans default to false, so until a setter runs, hasBookLocationField,
	 * hasHoldingShelfno and useLibnameSet all read as switched off.
	 */
	private boolean hasBookLocationField = false;
	
	/**
	 * Public as well as having a getter and setter, so direct assignment can change it without
	 * going through setI18N_LANGUAGE; both paths write the same field.
	 */
	public String I18N_LANGUAGE = "";    //支持国际化语言包
	
	/**
	 * The only string setting with a non-empty default: getDefaultI18NLanguage returns "zh" until
	 * something sets another value.
	 */
	private String defaultI18NLanguage = "zh";   //默认国家化语言
	
	private String libraryNameOf999="";
	
	
	// Solr Server 
	private String solrServerScheme;      //http or https
	private String solrServerHost;        //ip or domain name
	/**
	 * A boxed Integer that defaults to null, so unboxing the getter's result into an int before a
	 * port is set throws NullPointerException.
	 */
	private Integer solrServerPort;       //port
	private String solrServerPath;        //path
	/**
	 * Stored on its own. Setting scheme, host, port or path does not rebuild this URL, and setting
	 * the URL does not split it into those parts, so the two views can differ unless callers set
	 * both.
	 */
	private String solrServerURL;         //包含完整 scheme + host + port + path的URL
	

	public String getSolrServerScheme() {
		return solrServerScheme;
	}

	public void setSolrServerScheme(String solrServerScheme) {
		this.solrServerScheme = solrServerScheme;
	}

	public String getSolrServerHost() {
		return solrServerHost;
	}

	public void setSolrServerHost(String solrServerHost) {
		this.solrServerHost = solrServerHost;
	}

	public Integer getSolrServerPort() {
		return solrServerPort;
	}

	public void setSolrServerPort(Integer solrServerPort) {
		this.solrServerPort = solrServerPort;
	}

	public String getSolrServerPath() {
		return solrServerPath;
	}

	public void setSolrServerPath(String solrServerPath) {
		this.solrServerPath = solrServerPath;
	}

	public String getSolrServerURL() {
		return solrServerURL;
	}

	public void setSolrServerURL(String solrServerURL) {
		this.solrServerURL = solrServerURL;
	}

	public boolean isHasBookLocationField() {
		return hasBookLocationField;
	}

	public void setHasBookLocationField(boolean hasBookLocationField) {
		this.hasBookLocationField = hasBookLocationField;
	}

	public String getIsAllowExpiredReaderLogin() {
		return isAllowExpiredReaderLogin;
	}

	public void setIsAllowExpiredReaderLogin(String isAllowExpiredReaderLogin) {
		this.isAllowExpiredReaderLogin = isAllowExpiredReaderLogin;
	}

	public String getGLOBAL_LIBRARY_CODE() {
		return GLOBAL_LIBRARY_CODE;
	}

	/**
	 * The parameter name differs from the upper-case field name, so the assignment needs no
	 * this-qualifier and no shadowing occurs.
	 */
	public void setGLOBAL_LIBRARY_CODE(String global_library_code) {
		GLOBAL_LIBRARY_CODE = global_library_code;
	}

	public String getCommonReaderLoginStaticKey() {
		return commonReaderLoginStaticKey;
	}

	public void setCommonReaderLoginStaticKey(String commonReaderLoginStaticKey) {
		this.commonReaderLoginStaticKey = commonReaderLoginStaticKey;
	}

	public boolean isUseLibnameSet() {
		return useLibnameSet;
	}

	public void setUseLibnameSet(boolean useLibnameSet) {
		this.useLibnameSet = useLibnameSet;
	}

	public String getShowLibcode() {
		return showLibcode;
	}

	public void setShowLibcode(String showLibcode) {
		this.showLibcode = showLibcode;
	}

	public String getShowLibname() {
		return showLibname;
	}

	public void setShowLibname(String showLibname) {
		this.showLibname = showLibname;
	}

	/**
	 * Returns the live set, not a copy, so adding or removing states through the result changes
	 * what every other user of the singleton sees. The set starts empty rather than null.
	 */
	public HashSet<String> getReaderNotAllowLoginState() {
		return readerNotAllowLoginState;
	}

	/**
	 * Replaces the stored reference with the caller's set without copying it, so later changes the
	 * caller makes to that set show up here. Passing null makes the getter return null.
	 */
	public void setReaderNotAllowLoginState(HashSet<String> readerNotAllowLoginState) {
		this.readerNotAllowLoginState = readerNotAllowLoginState;
	}

	public boolean isHasHoldingShelfno() {
		return hasHoldingShelfno;
	}

	public void setHasHoldingShelfno(boolean hasHoldingShelfno) {
		this.hasHoldingShelfno = hasHoldingShelfno;
	}

	/**
	 * index_dir, solr_home and sqlite_dir start as null and are returned unchanged, so code that
	 * builds file paths from them gets null until a setter has run.
	 */
	public String getIndex_dir() {
		return index_dir;
	}

	public void setIndex_dir(String index_dir) {
		this.index_dir = index_dir;
	}

	public String getSolr_home() {
		return solr_home;
	}

	public void setSolr_home(String solr_home) {
		this.solr_home = solr_home;
	}

	public String getSqlite_dir() {
		return sqlite_dir;
	}

	public void setSqlite_dir(String sqlite_dir) {
		this.sqlite_dir = sqlite_dir;
	}

	public String getAuto_increment() {
		return auto_increment;
	}

	public void setAuto_increment(String auto_increment) {
		this.auto_increment = auto_increment;
	}

	public String getIncrement_hour() {
		return increment_hour;
	}

	/**
	 * The hour is kept as a string, so any numeric parse happens in the caller and fails there,
	 * not here, if the text is not a number.
	 */
	public void setIncrement_hour(String increment_hour) {
		this.increment_hour = increment_hour;
	}

	public String getCheckrecno() {
		return checkrecno;
	}

	public void setCheckrecno(String checkrecno) {
		this.checkrecno = checkrecno;
	}

	/**
	 * The A and B limit and show values are strings with no range check here, so an empty,
	 * negative or non-numeric value passes straight through to whoever parses it.
	 */
	public String getResultsLimitA() {
		return resultsLimitA;
	}

	public void setResultsLimitA(String resultsLimitA) {
		this.resultsLimitA = resultsLimitA;
	}

	public String getResultsShowA() {
		return resultsShowA;
	}

	public void setResultsShowA(String resultsShowA) {
		this.resultsShowA = resultsShowA;
	}

	public String getResultsLimitB() {
		return resultsLimitB;
	}

	public void setResultsLimitB(String resultsLimitB) {
		this.resultsLimitB = resultsLimitB;
	}

	public String getResultsShowB() {
		return resultsShowB;
	}

	public void setResultsShowB(String resultsShowB) {
		this.resultsShowB = resultsShowB;
	}

	public String getState() {
		return state;
	}

	/**
	 * Updates only the raw string. stateList is a separate field and is not rebuilt from this
	 * value, so list readers see a change only if the list is also set. The same split applies to
	 * curlocal, cirtype and their all, filter and prelend variants.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getCurlocal() {
		return curlocal;
	}

	public void setCurlocal(String curlocal) {
		this.curlocal = curlocal;
	}

	public String getCirtype() {
		return cirtype;
	}

	public void setCirtype(String cirtype) {
		this.cirtype = cirtype;
	}

	public String getStateall() {
		return stateall;
	}

	public void setStateall(String stateall) {
		this.stateall = stateall;
	}

	public String getCurlocalall() {
		return curlocalall;
	}

	public void setCurlocalall(String curlocalall) {
		this.curlocalall = curlocalall;
	}

	public String getCirtypeall() {
		return cirtypeall;
	}

	public void setCirtypeall(String cirtypeall) {
		this.cirtypeall = cirtypeall;
	}

	public String getStatefilter() {
		return statefilter;
	}

	public void setStatefilter(String statefilter) {
		this.statefilter = statefilter;
	}

	public String getCurlocalfilter() {
		return curlocalfilter;
	}

	public void setCurlocalfilter(String curlocalfilter) {
		this.curlocalfilter = curlocalfilter;
	}

	public String getCirtypefilter() {
		return cirtypefilter;
	}

	public void setCirtypefilter(String cirtypefilter) {
		this.cirtypefilter = cirtypefilter;
	}

	public String getPrelendcurlocalfilter() {
		return prelendcurlocalfilter;
	}

	public void setPrelendcurlocalfilter(String prelendcurlocalfilter) {
		this.prelendcurlocalfilter = prelendcurlocalfilter;
	}

	public String getPrelendcirtypefilter() {
		return prelendcirtypefilter;
	}

	public void setPrelendcirtypefilter(String prelendcirtypefilter) {
		this.prelendcirtypefilter = prelendcirtypefilter;
	}

	/**
	 * Defaults to null, like the other plain string switches, so calling equals on the getter's
	 * result before a value is set throws NullPointerException; comparing with the literal first
	 * avoids that.
	 */
	public String getHidestate1() {
		return hidestate1;
	}

	public void setHidestate1(String hidestate1) {
		this.hidestate1 = hidestate1;
	}

	/**
	 * For the y/n switches such as hotsearch, publictag and privatetag, the stored text is
	 * returned unchanged, so a stored Y or yes is not equal to y for a caller comparing with
	 * equals.
	 */
	public String getHotsearch() {
		return hotsearch;
	}

	public void setHotsearch(String hotsearch) {
		this.hotsearch = hotsearch;
	}


	public String getPublictag() {
		return publictag;
	}

	public void setPublictag(String publictag) {
		this.publictag = publictag;
	}

	public String getPrivatetag() {
		return privatetag;
	}

	public void setPrivatetag(String privatetag) {
		this.privatetag = privatetag;
	}

	public String getGooglebookview() {
		return googlebookview;
	}

	public void setGooglebookview(String googlebookview) {
		this.googlebookview = googlebookview;
	}

	public String getNoresultsearch() {
		return noresultsearch;
	}

	public void setNoresultsearch(String noresultsearch) {
		this.noresultsearch = noresultsearch;
	}

	public String getDoubanreview() {
		return doubanreview;
	}

	public void setDoubanreview(String doubanreview) {
		this.doubanreview = doubanreview;
	}

	public String getDoubancover() {
		return doubancover;
	}

	public void setDoubancover(String doubancover) {
		this.doubancover = doubancover;
	}

	public String getDoubanrate() {
		return doubanrate;
	}

	public void setDoubanrate(String doubanrate) {
		this.doubanrate = doubanrate;
	}

	public String getDoubanapikey() {
		return doubanapikey;
	}

	public void setDoubanapikey(String doubanapikey) {
		this.doubanapikey = doubanapikey;
	}

	public String getIsShowMinorityLang() {
		return isShowMinorityLang;
	}

	public void setIsShowMinorityLang(String isShowMinorityLang) {
		this.isShowMinorityLang = isShowMinorityLang;
	}

	public String getMinorityLangMarcType() {
		return minorityLangMarcType;
	}

	public void setMinorityLangMarcType(String minorityLangMarcType) {
		this.minorityLangMarcType = minorityLangMarcType;
	}

	public String getReaderInterfaceKey() {
		return readerInterfaceKey;
	}

	public void setReaderInterfaceKey(String readerInterfaceKey) {
		this.readerInterfaceKey = readerInterfaceKey;
	}

	public String getCallnoInMarcField() {
		return callnoInMarcField;
	}

	public void setCallnoInMarcField(String callnoInMarcField) {
		this.callnoInMarcField = callnoInMarcField;
	}

	public String getAncientBookInMarcField() {
		return ancientBookInMarcField;
	}

	public void setAncientBookInMarcField(String ancientBookInMarcField) {
		this.ancientBookInMarcField = ancientBookInMarcField;
	}

	public String getAncientBookValueField() {
		return ancientBookValueField;
	}

	public void setAncientBookValueField(String ancientBookValueField) {
		this.ancientBookValueField = ancientBookValueField;
	}

	public String getAncientBookFlag() {
		return ancientBookFlag;
	}

	public void setAncientBookFlag(String ancientBookFlag) {
		this.ancientBookFlag = ancientBookFlag;
	}

	public String getI18N_LANGUAGE() {
		return I18N_LANGUAGE;
	}

	/**
	 * Writes the same field as the public I18N_LANGUAGE, so after this call a direct read of the
	 * field and getI18N_LANGUAGE give the same value.
	 */
	public void setI18N_LANGUAGE(String i18n_language) {
		I18N_LANGUAGE = i18n_language;
	}

	public static void main(String[] args) {

	}

	/**
	 * @return the defaultI18NLanguage
	 */
	public String getDefaultI18NLanguage() {
		return defaultI18NLanguage;
	}

	/**
	 * @param defaultI18NLanguage the defaultI18NLanguage to set
	 */
	public void setDefaultI18NLanguage(String defaultI18NLanguage) {
		this.defaultI18NLanguage = defaultI18NLanguage;
	}

	/**
	 * @return the libraryNameOf999
	 */
	public String getLibraryNameOf999() {
		return libraryNameOf999;
	}

	/**
	 * @param libraryNameOf999 the libraryNameOf999 to set
	 */
	public void setLibraryNameOf999(String libraryNameOf999) {
		this.libraryNameOf999 = libraryNameOf999;
	}

	/**
	 * @return the stateList
	 */
	public List<String> getStateList() {
		// Returns the live list, not a copy. The list starts as an empty ArrayList, so it is never
		// null unless setStateList was given null, and adding to it changes the filter for every
		// caller.
		return stateList;
	}

	/**
	 * @param stateList the stateList to set
	 */
	public void setStateList(List<String> stateList) {
		// Stores the caller's list by reference, so the caller can still change it afterwards.
		// Nothing here brings the raw state string into line with the new list.
		this.stateList = stateList;
	}

	/**
	 * @return the curlocalList
	 */
	public List<String> getCurlocalList() {
		return curlocalList;
	}

	/**
	 * @param curlocalList the curlocalList to set
	 */
	public void setCurlocalList(List<String> curlocalList) {
		this.curlocalList = curlocalList;
	}

	/**
	 * @return the cirtypeList
	 */
	public List<String> getCirtypeList() {
		return cirtypeList;
	}

	/**
	 * @param cirtypeList the cirtypeList to set
	 */
	public void setCirtypeList(List<String> cirtypeList) {
		this.cirtypeList = cirtypeList;
	}

	/**
	 * @return the stateallList
	 */
	public List<String> getStateallList() {
		// Like the other list getters, returns the shared instance field. Each list starts empty,
		// so a list that was never set and one set to empty look the same to callers.
		return stateallList;
	}

	/**
	 * @param stateallList the stateallList to set
	 */
	public void setStateallList(List<String> stateallList) {
		this.stateallList = stateallList;
	}

	/**
	 * @return the curlocalallList
	 */
	public List<String> getCurlocalallList() {
		return curlocalallList;
	}

	/**
	 * @param curlocalallList the curlocalallList to set
	 */
	public void setCurlocalallList(List<String> curlocalallList) {
		this.curlocalallList = curlocalallList;
	}

	/**
	 * @return the cirtypeallList
	 */
	public List<String> getCirtypeallList() {
		return cirtypeallList;
	}

	/**
	 * @param cirtypeallList the cirtypeallList to set
	 */
	public void setCirtypeallList(List<String> cirtypeallList) {
		this.cirtypeallList = cirtypeallList;
	}

	/**
	 * @return the statefilterList
	 */
	public List<String> getStatefilterList() {
		// Returns the live filter list shared by all users of the singleton. A List, not a Set,
		// holds the values, so duplicates are kept.
		return statefilterList;
	}

	/**
	 * @param statefilterList the statefilterList to set
	 */
	public void setStatefilterList(List<String> statefilterList) {
		this.statefilterList = statefilterList;
	}

	/**
	 * @return the curlocalfilterList
	 */
	public List<String> getCurlocalfilterList() {
		return curlocalfilterList;
	}

	/**
	 * @param curlocalfilterList the curlocalfilterList to set
	 */
	public void setCurlocalfilterList(List<String> curlocalfilterList) {
		this.curlocalfilterList = curlocalfilterList;
	}

	/**
	 * @return the cirtypefilterList
	 */
	public List<String> getCirtypefilterList() {
		return cirtypefilterList;
	}

	/**
	 * @param cirtypefilterList the cirtypefilterList to set
	 */
	public void setCirtypefilterList(List<String> cirtypefilterList) {
		this.cirtypefilterList = cirtypefilterList;
	}

	/**
	 * @return the prelendcurlocalfilterList
	 */
	public List<String> getPrelendcurlocalfilterList() {
		// Returned by reference. The initial value is an empty list, so a contains check on it
		// finds nothing until a caller fills or replaces it.
		return prelendcurlocalfilterList;
	}

	/**
	 * @param prelendcurlocalfilterList the prelendcurlocalfilterList to set
	 */
	public void setPrelendcurlocalfilterList(List<String> prelendcurlocalfilterList) {
		this.prelendcurlocalfilterList = prelendcurlocalfilterList;
	}

	/**
	 * @return the prelendcirtypefilterList
	 */
	public List<String> getPrelendcirtypefilterList() {
		return prelendcirtypefilterList;
	}

	/**
	 * @param prelendcirtypefilterList the prelendcirtypefilterList to set
	 */
	public void setPrelendcirtypefilterList(List<String> prelendcirtypefilterList) {
		// Like every list setter here, it does no null check and no copy; the value given becomes
		// the shared value for every reader of the singleton.
		this.prelendcirtypefilterList = prelendcirtypefilterList;
	}
}
