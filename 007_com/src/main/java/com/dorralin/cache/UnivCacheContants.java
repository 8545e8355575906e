/*
 * Holds the string prefixes that the cache DAOs join with ids, page values or query parameters to
 * build CacheHelper keys. Most DAOs put the prefix first and append "_" plus the variable parts.
 * The two VUNIVBASEUSER prefixes for uid and login number go after the id instead, as in
 * "42_PAD_VUNIVBASEUSER_UNIVUID".
 */
package com.dorralin.cache;

/**
 * 缓存key前缀
 */
public class UnivCacheContants {
	
	//根据uid获取用户缓存
	public static final String CACHE_PREFIX_VUNIVBASEUSER_UID = "PAD_VUNIVBASEUSER_UNIVUID";
	
	//根据loginNo获取用户缓存
	public static final String CACHE_PREFIX_VUNIVBASEUSER_LOGINNO = "PAD_VUNIVBASEUSER_UNIVLOGINNO";
	
	//用户所在学校缓存
	public static final String CACHE_PREFIX_VUNIVBASEUSER_SCHOOL = "PAD_VUNIVBASEUSER_UNIVSCHOOL";
	
	//根据学校id获取学校的缓存
	public static final String CACHE_PREFIX_UNIVSCHOOL = "PAD_UNIVERSITY_SCHOOID";
	
	//根据学生id获取班级校园消息
	public static final String CACHE_PREFIX_UNIVCLASSMESSBYSTUDENTID = "PAD_UNIVCLASSMESSBYSTUDENTID";
	
	//获取全部班级校园消息
	public static final String CACHE_PREFIX_UNIVALLCLASSMESSBYSTUDENTID = "PAD_UNIVALLCLASSMESSBYSTUDENTID";
	
	//根据学生id获取校园消息
	public static final String CACHE_PREFIX_UNIVCLASSMESSBYSTUDENTIDDTO = "PAD_UNIVCLASSMESSBYSTUDENTIDDTO";
	
	//获取成就榜
	public static final String CACHE_PREFIX_UNIVQWQXB = "PAD_UNIVQWQXB";
	
	//获取和善英榜
	public static final String CACHE_PREFIX_UNIVQWHSYB = "PAD_UNIVQWHSYB";
	
	//获取班级同学
	public static final String CACHE_PREFIX_UNIVCLASSMATESBYCLASSID = "PAD_UNIVCLASSMATESBYCLASSID";
	
	//获取班级消息
	public static final String CACHE_PREFIX_UNIVCLASSMESS = "PAD_UNIVCLASSMESS";
	
	//获取班级优秀歌手
	public static final String CACHE_PREFIX_UNIVCLASSGOODVOICE = "PAD_UNIVCLASSGOODVOICE";
	
	//获取热点图书
	public static final String CACHE_PREFIX_UNIVHOTBOOKES = "PAD_UNIVHOTBOOKES";
	
	//获取公文数量
	public static final String CACHE_PREFIX_UNIVGWBS = "PAD_UNIVGWBS";
	
	//作业
	public static final String CACHE_PREFIX_UNIVASSIGNMENT = "PAD_UNIVASSIGNMENT";
	/**
	 * Prefix for the detail list of one assignment: UnivAssignCacheDaoImpl appends "_" and the
	 * assignment id and keeps a non-empty list for 30 days.
	 */
	public static final String CACHE_PREFIX_UNIVASSIGNMENTDETAIL = "PAD_UNIVASSIGNMENTDETAIL";
}
