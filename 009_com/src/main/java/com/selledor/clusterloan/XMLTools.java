/*
 * Static helpers for pulling tag text out of XML strings, escaping text for HTML, turning strings
 * into numbers with defaults, formatting and shifting dates, and copying servlet request
 * parameters into a `BulkTable`. The methods share no state, and several fall back to defaults
 * instead of failing on empty input.
 */
package com.selledor.clusterloan;

import com.selledor.utils.BulkTable;
import com.selledor.utils.RowHash;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpServletRequest;

public class XMLTools {
	
	
	/**
	 * 从一段XML中取第一个<subXMl>与</subXMl>之间的数据
	 * @param allXml
	 * @param subXMl
	 * @return
	 */
	public static String getValueFromXMLString(String allXml,String subXMl){
		// A self-closing tag counts as empty even when an open/close pair also appears. Otherwise
		// the text runs from the first open tag to the first close tag. Example: "<A>x</A>" with
		// "A" gives "x", and a close tag that comes before the open tag gives "".
		if(allXml.indexOf("<"+subXMl+"/>")!=-1){ //判断该XML时为 <XXX/>的格式
			return "";
		}
		if(allXml.indexOf("<"+subXMl+">")!=-1&&allXml.indexOf("</"+subXMl+">")>allXml.indexOf("<"+subXMl+">")){ //判断该XML
			return allXml.substring(allXml.indexOf("<"+subXMl+">")+("<"+subXMl+">").length(),allXml.indexOf("</"+subXMl+">"));
		}else{
			return "";
		}
	}
	
	/**
	 * 
	 * @param String allXml
	 * @param String quertStr
	 * @return String
	 */
	public static String mergRdidPhoto(String allXml,String quertStr){
		String signStr = "<PHOTO>ShowPhoto";
		String newStr  = "<PHOTO>"+quertStr+"ShowPhoto";
		// `replaceAll` treats `quertStr` as a replacement string, where '$' and '\' have special
		// meaning. Every occurrence is changed, not only the first. Example: "abc" turns
		// "<PHOTO>ShowPhoto" into "<PHOTO>abcShowPhoto".
		if(allXml.indexOf(signStr)!=-1){
			allXml  = allXml.replaceAll(signStr,newStr);
		}
		return allXml;
	} 
	
	
	/**
	 * 作用:将字符串中的特殊符号转换成html字符 以适合在html页面上作为内容进行显示  
	   特殊符号及意义有```&:html转义字; "<":左尖下括号; ">":右尖下括号; """:双引号; 
	 */
	public static String htmlString(String orgstr){
		if(((orgstr==null)||(orgstr.equals("")))) return "";
		String retStr = orgstr;
		// "&" must be replaced first; otherwise the "&" of "&lt;" and the others would be escaped
		// again.
		retStr = retStr.replaceAll("&","&amp;");
		retStr = retStr.replaceAll("<","&lt;");
		retStr = retStr.replaceAll(">","&gt;");
		retStr = retStr.replaceAll("\"","&quot;");
		return retStr;
	}

	
	public static String trimString(String in){
		if(in==null)return "";
		return in;
	}
	/**
	 * Null and empty input both give the default. The one-argument form above keeps "" unchanged.
	 */
	public static String trimString(String in,String defValue){
		if(in==null)return defValue;
		if(in.equals(""))return defValue;
		return in;
	}
	
	/**
	 * Only null or empty input takes the default. Other text, or a default that is not numeric,
	 * makes `parseDouble` throw `NumberFormatException`.
	 */
	public static double getDouble(String in,String defaultValue){
		
		if(trimString(in).equals("")){
			in=defaultValue;
		}
		return Double.parseDouble(in);
	}
	
	public static double getDouble(String in){
		if(trimString(in).equals(""))in="0";
		
		return Double.parseDouble(in);
	}
	
	
	
	/**
	 * 转成int型 ,会自动取点后面的处理
	 * @param in
	 * @return
	 */
	public static int getInt(String in,String defaultValue){
		// `in` must not be null, because it is read before any null check. Everything from the
		// first '.' is dropped, so "12.7" gives 12 and "-3.9" gives -3, while ".5" becomes "" and
		// then takes the default.
		if(in.indexOf(".")!=-1)in = in.substring(0,in.indexOf(".")) ;
		
		if(trimString(in).equals("")){
			in=defaultValue;
		}
		if(trimString(in).equals("0.0")){
			in="0";
		}
		return Integer.parseInt(in);
	}
	
	/**
	 * 转成int型 ,会自动取点后面的处理
	 * @param in
	 * @return
	 */
	public static int getInt(String in){	
		// Same truncation as above with 0 as the default, so "7.99" gives 7 and "" gives 0.
		if(in.indexOf(".")!=-1)in = in.substring(0,in.indexOf(".")) ;
		if(trimString(in).equals(""))in="0";
		if(trimString(in).equals("0.0"))in="0";
		return Integer.parseInt(in);
	}
	
	

	/**
	 * 获取当前时间
	 * @param format 日期格式
	 * @return 当前时间
	 */
	public static String getCurrentTime(String format){
		java.util.Date date = new java.util.Date();
		if((format==null)||(format.equals(""))){format = "yyyy-MM-dd";}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
		
	}
	
	public static String getStringTime(java.util.Date date,String format){
		if((format==null)||(format.equals(""))){format = "yyyy-MM-dd";}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	public static Timestamp getTimestamp(String yyyymmddStr){
		
		// Expects a yyyy-mm-dd string and adds midnight. Other input makes `Timestamp.valueOf`
		// throw `IllegalArgumentException`.
		yyyymmddStr =yyyymmddStr+" 00:00:00.0"; 
		return Timestamp.valueOf(yyyymmddStr);
	}

	/**
	 * 获取Date格式对象
	 * @param dateStr 日期字符串
	 * @param format 日期格式
	 * @return Date日期对象
	 */
	public static Date getDate(String dateStr,String format){
		// Starts at the current time, so a string that cannot be parsed quietly yields "now"
		// instead of an error.
		java.util.Date date =new java.util.Date();;
		if((format==null)||(format.equals(""))){format = "yyyy-MM-dd";}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try{
			date = sdf.parse(dateStr);
	    }catch(ParseException e){
		}
		return date;
		
	}
	
	/**
	 * Parses and formats with the default yyyy-MM-dd pattern. Adding to DAY_OF_YEAR rolls over
	 * month and year ends, and negative days go back. Unparsable input counts from today.
	 */
	public static String addDay(String dateStr,int days){
	    java.util.Date ss = getDate(dateStr ,"");
	    GregorianCalendar gc= new GregorianCalendar();   //当前日期
	    gc.setTime(ss);
	    gc.add(GregorianCalendar.DAY_OF_YEAR,days);
	    
	    return getStringTime(gc.getTime(),"");
	}
	
	
	public static java.util.Date getDate(java.sql.Timestamp time){
		return new java.util.Date(time.getTime());
	}
	
	

	public static String getStandardFormatDate(java.sql.Timestamp time,String format){
		return getStringTime(getDate(time),format);
	}
	
	
	/**
	 * Makes one row per parameter name with "key" and "value" columns. `getParameter` keeps only
	 * the first value of a parameter that has several.
	 */
	public static  BulkTable getRequestParaBt(HttpServletRequest req){
		
		Enumeration reqEnum = req.getParameterNames();//各参数列表
		BulkTable requestParaBt = new BulkTable();//将所有参数都统一放进去.方面调用;
		
		String tmpKey = "";
		String tmpValue ="";
		
		RowHash tmpRow = new RowHash();
		
		while (reqEnum.hasMoreElements()) {
			tmpKey = (String) reqEnum.nextElement();
		    tmpValue =req.getParameter(tmpKey);
		    
		    tmpRow = new RowHash();
		    tmpRow.put("key", tmpKey);
		    tmpRow.put("value",tmpValue);
		    requestParaBt.putValueByRow(tmpRow);
		}
		return requestParaBt;
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
	}
	
	
}
