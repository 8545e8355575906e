/*
 * Carries one catalogue search request: keyword and search field, multi-row keyword searches, sort
 * settings, paging, holding and location filters, date limits and facet selections. Most
 * multi-valued criteria are String arrays, so several values per field can arrive in one request.
 * It is a plain serializable bean with no logic; every accessor only reads or writes its field, so
 * the code that fills and reads it does all parsing, validation and combining of these values.
 * Paging is held twice, as ints and as raw strings, and nothing here keeps the two in step.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class QueryParameter implements Serializable
{
	/**
	 * The fixed serialVersionUID keeps instances serialized earlier readable after compatible
	 * changes such as added fields, as long as this value stays the same.
	 */
	private static final long serialVersionUID = -6774792962449176023L;

	/**
	 * No default is set, so queryType stays null until a caller picks a mode.
	 */
	private String queryType;	//查询模式。basic基本查询，advanced高级查询

	private String q; // 关键词

	private String searchWay; // 题名，主题词，著者，全文检索，年代，排序号，ISBN/ISSN
	private String[] booktypes;
	private String[] marcformats;
	private String sortWay; // 题, 著, 出版社, 主题, 期刊名, 丛书名, 索书号
	private String sortOrder; // 升序, 降序

	/**
	 * rows, start and page are primitives, so an unset value reads as 0, not null; from these
	 * fields alone a reader cannot tell "not given" from an explicit zero.
	 */
	private int rows; // 每页显示条数
	private int start; // 开始
	private int page; // 第几页
	
	/**
	 * These are String counterparts of page, rows and start. Setting one does not touch its int
	 * partner, so any code that uses both must convert between them itself.
	 */
	private String pageStr;
	private String rowsStr;
	private String startStr;

	/**
	 * Any string is accepted here; nothing limits the value to 0 or 1.
	 */
	private String hasHolding; // 是否有馆藏记录, 0无, 1有

	private String[] libcodes; // 地区
	private String[] curLibcodes; // 典藏馆
	private String[] curLocals; // 典藏地
	private String[] states; // 借书情况，可借阅
	private String[] cirtypes;

	/**
	 * Facets are on unless a caller turns them off. The accessors are isFacet()/setFacet(), so
	 * bean binders and JSON mappers see a property named "facet", not "isFacet".
	 */
	private boolean isFacet = true;
	/**
	 * Both of these start as "standard", so a request that never sets them still carries that
	 * value rather than null.
	 */
	private String view = "standard";
	private String searchType = "standard"; //检索方式，高级检索redis查询处理标记
	/**
	 * These four limits are public and also have accessors, so code can change them without going
	 * through the setters. limitDays is an Integer and can be null, unlike the int paging fields.
	 * Nothing in this class enforces the exclusion with limitMonth.
	 */
	public Integer limitDays; //限定多少天，注意与month互斥
	public String limitMonth; //限定某月新书情况
	public String limitStartDate; //限定起始时间
	public String limitEndDate; //限定结束时间
	/**
	 * queryStr and sortStr are stored apart from q, sortWay and sortOrder; neither set is derived
	 * from the other here.
	 */
	private String queryStr; //完整检索表达式
	private String sortStr; //完整排序表达式
	/**
	 * Filter values are kept exactly as sent; this class does no splitting or decoding of them.
	 */
	private String[] filters; // 前端组织过来m_filter的值组合
	private String[] facetFields; // 切面参数
	private String[] facetCurlibcodes;
	private String[] facetSubjects;
	private String[] facetLevels;
	private String[] facetObjects;
	private String[] isDcSource;
	
	private String[] facetAuthors;
	private String[] facetPubdates;
	private String[] facetBooktypes;
	private String[] facetLangs;
	private String[] facetClass1s;
	private String[] facetClass2s;
	private String[] facetClass3s;
	private String[] facetClass4s;
	private String[] facetClass5s;
	private String[] facetClass6s;
	private String[] facetClass7s;
	private String[] facetClass8s;
	private String[] facetClass;
	
	/**
	 * searchWays, searchKeywords and searchLogicals are three independent arrays. This class
	 * checks neither their lengths nor that their entries line up index by index.
	 */
	private String[] searchWays; // 题, 著, 出版社, 主题, 期刊名, 丛书名, 索书号 金字塔算法检索方式value数组。
	private String[] searchKeywords; // 金字塔算法检索词value数组。
	private String[] searchLogicals;// 前三项的逻辑关系组，AND OR
	
	private String[] customFqs;
	private String[] pubdates;
	/**
	 * Both publication-date bounds stay plain strings; this class does no date parsing or range
	 * check.
	 */
	private String startPubdate;//出版日期区间开始
	private String endPubdate;//出版日期区间结束
	private String[] edit;
	private String[] facetCurlocals;
	private String ipLimit;
	
	private String scWay;
	
	public String getScWay() {
		return scWay;
	}
	public void setScWay(String scWay) {
		this.scWay = scWay;
	}
	public String getStartPubdate()
	{
		return startPubdate;
	}
	public void setStartPubdate( String startPubdate )
	{
		this.startPubdate = startPubdate;
	}
	public String getEndPubdate()
	{
		return endPubdate;
	}
	public void setEndPubdate( String endPubdate )
	{
		this.endPubdate = endPubdate;
	}
	/**
	 * Array getters and setters pass the same array reference in and out, so changing an element
	 * of a returned array changes this object's state.
	 */
	public String[] getPubdates()
	{
		return pubdates;
	}
	public void setPubdates( String[] pubdates )
	{
		this.pubdates = pubdates;
	}
	public String[] getCustomFqs() {
		return customFqs;
	}
	public void setCustomFqs( String[] customFqs ) {
		this.customFqs = customFqs;
	}
	
	public String getQueryType()
	{
		return queryType;
	}
	public void setQueryType( String queryType )
	{
		this.queryType = queryType;
	}
	public String getSearchType()
	{
		return searchType;
	}
	public void setSearchType( String searchType )
	{
		this.searchType = searchType;
	}
	public Integer getLimitDays() {
		return limitDays;
	}
	public void setLimitDays(Integer limitDays) {
		this.limitDays = limitDays;
	}
	public String getLimitMonth() {
		return limitMonth;
	}
	public void setLimitMonth(String limitMonth) {
		this.limitMonth = limitMonth;
	}
	public String getLimitStartDate() {
		return limitStartDate;
	}
	public void setLimitStartDate(String limitStartDate) {
		this.limitStartDate = limitStartDate;
	}
	public String getLimitEndDate() {
		return limitEndDate;
	}
	public void setLimitEndDate(String limitEndDate) {
		this.limitEndDate = limitEndDate;
	}
	public boolean isFacet() {
		return isFacet;
	}
	public void setFacet(boolean isFacet) {
		this.isFacet = isFacet;
	}
	public String getView() {
		return view;
	}
	public void setView(String view) {
		this.view = view;
	}
	public String getQ() {
		return q;
	}
	public void setQ(String q) {
		this.q = q;
	}
	public String getSearchWay() {
		return searchWay;
	}
	public void setSearchWay(String searchWay) {
		this.searchWay = searchWay;
	}
	public String getSortWay() {
		return sortWay;
	}
	public void setSortWay(String sortWay) {
		this.sortWay = sortWay;
	}
	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	public int getRows() {
		return rows;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String[] getBooktypes() {
		return booktypes;
	}
	public void setBooktypes(String[] booktypes) {
		this.booktypes = booktypes;
	}
	public String[] getMarcformats() {
		return marcformats;
	}
	public void setMarcformats(String[] marcformats) {
		this.marcformats = marcformats;
	}
	public String[] getLibcodes() {
		return libcodes;
	}
	public void setLibcodes(String[] libcodes) {
		this.libcodes = libcodes;
	}
	public String[] getCurLibcodes() {
		return curLibcodes;
	}
	public void setCurLibcodes(String[] curLibcodes) {
		this.curLibcodes = curLibcodes;
	}
	public String[] getCurLocals() {
		return curLocals;
	}
	public void setCurLocals(String[] curLocals) {
		this.curLocals = curLocals;
	}
	public String[] getStates() {
		return states;
	}
	public void setStates(String[] states) {
		this.states = states;
	}
	public String getRowsStr() {
		return rowsStr;
	}
	public void setRowsStr(String rowsStr) {
		this.rowsStr = rowsStr;
	}
	public String getStartStr() {
		return startStr;
	}
	public void setStartStr(String startStr) {
		this.startStr = startStr;
	}
	public String getPageStr() {
		return pageStr;
	}
	public void setPageStr(String pageStr) {
		this.pageStr = pageStr;
	}
	public String getHasHolding() {
		return hasHolding;
	}
	public void setHasHolding(String hasHolding) {
		this.hasHolding = hasHolding;
	}
	public String getQueryStr() {
		return queryStr;
	}
	public void setQueryStr(String queryStr) {
		this.queryStr = queryStr;
	}
	public String getSortStr() {
		return sortStr;
	}
	public void setSortStr(String sortStr) {
		this.sortStr = sortStr;
	}
	public String[] getFilters() {
		return filters;
	}
	public void setFilters(String[] filters) {
		this.filters = filters;
	}
	public String[] getFacetFields() {
		return facetFields;
	}
	public void setFacetFields(String[] facetFields) {
		this.facetFields = facetFields;
	}
	public String[] getFacetCurlibcodes() {
		return facetCurlibcodes;
	}
	public void setFacetCurlibcodes(String[] facetCurlibcodes) {
		this.facetCurlibcodes = facetCurlibcodes;
	}
	public String[] getFacetSubjects() {
		return facetSubjects;
	}
	public void setFacetSubjects(String[] facetSubjects) {
		this.facetSubjects = facetSubjects;
	}
	public String[] getFacetLevels() {
		return facetLevels;
	}
	public void setFacetLevels(String[] facetLevels) {
		this.facetLevels = facetLevels;
	}
	public String[] getFacetObjects() {
		return facetObjects;
	}
	public void setFacetObjects(String[] facetObjects) {
		this.facetObjects = facetObjects;
	}
	public String[] getFacetAuthors() {
		return facetAuthors;
	}
	public void setFacetAuthors(String[] facetAuthors) {
		this.facetAuthors = facetAuthors;
	}
	public String[] getFacetPubdates() {
		return facetPubdates;
	}
	public void setFacetPubdates(String[] facetPubdates) {
		this.facetPubdates = facetPubdates;
	}
	public String[] getFacetBooktypes() {
		return facetBooktypes;
	}
	public void setFacetBooktypes(String[] facetBooktypes) {
		this.facetBooktypes = facetBooktypes;
	}
	public String[] getFacetLangs() {
		return facetLangs;
	}
	public void setFacetLangs(String[] facetLangs) {
		this.facetLangs = facetLangs;
	}
	public String[] getFacetClass1s() {
		return facetClass1s;
	}
	public void setFacetClass1s(String[] facetClass1s) {
		this.facetClass1s = facetClass1s;
	}
	public String[] getFacetClass2s() {
		return facetClass2s;
	}
	public void setFacetClass2s(String[] facetClass2s) {
		this.facetClass2s = facetClass2s;
	}
	public String[] getFacetClass3s() {
		return facetClass3s;
	}
	public void setFacetClass3s(String[] facetClass3s) {
		this.facetClass3s = facetClass3s;
	}
	public String[] getFacetClass4s() {
		return facetClass4s;
	}
	public void setFacetClass4s(String[] facetClass4s) {
		this.facetClass4s = facetClass4s;
	}
	public String[] getFacetClass5s() {
		return facetClass5s;
	}
	public void setFacetClass5s(String[] facetClass5s) {
		this.facetClass5s = facetClass5s;
	}
	public String[] getFacetClass6s() {
		return facetClass6s;
	}
	public void setFacetClass6s(String[] facetClass6s) {
		this.facetClass6s = facetClass6s;
	}
	public String[] getFacetClass7s() {
		return facetClass7s;
	}
	public void setFacetClass7s(String[] facetClass7s) {
		this.facetClass7s = facetClass7s;
	}
	public String[] getFacetClass8s() {
		return facetClass8s;
	}
	public void setFacetClass8s(String[] facetClass8s) {
		this.facetClass8s = facetClass8s;
	}
	/**
	 * facetClass is a separate array from facetClass1s through facetClass8s; no accessor here
	 * merges or compares them.
	 */
	public String[] getFacetClass() {
		return facetClass;
	}
	public void setFacetClass(String[] facetClass) {
		this.facetClass = facetClass;
	}
	public String[] getSearchWays() {
		return searchWays;
	}
	public void setSearchWays(String[] searchWays) {
		this.searchWays = searchWays;
	}
	public String[] getSearchKeywords() {
		return searchKeywords;
	}
	public void setSearchKeywords(String[] searchKeywords) {
		this.searchKeywords = searchKeywords;
	}
	public String[] getSearchLogicals() {
		return searchLogicals;
	}
	public void setSearchLogicals(String[] searchLogicals) {
		this.searchLogicals = searchLogicals;
	}
	public String[] getEdit() {
		return edit;
	}
	public void setEdit(String[] edit) {
		this.edit = edit;
	}
	public String[] getFacetCurlocals() {
		return facetCurlocals;
	}
	public void setFacetCurlocals(String[] facetCurlocals) {
		this.facetCurlocals = facetCurlocals;
	}
	public String getIpLimit() {
		return ipLimit;
	}
	public void setIpLimit(String ipLimit) {
		this.ipLimit = ipLimit;
	}
	public String[] getCirtypes() {
		return cirtypes;
	}
	public void setCirtypes(String[] cirtypes) {
		this.cirtypes = cirtypes;
	}

	/**
	 * Because this field is a String array rather than a boolean, its accessors keep the full
	 * name, and the bean property is "isDcSource"; by contrast, the boolean isFacet drops the "is"
	 * prefix.
	 */
	public String[] getIsDcSource() {
		return isDcSource;
	}
	public void setIsDcSource(String[] isDcSource) {
		this.isDcSource = isDcSource;
	}

}
