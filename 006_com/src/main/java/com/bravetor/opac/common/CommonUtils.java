/*
 * Static helpers for building range query strings from epoch milliseconds, escaping query syntax,
 * masking phone and ID numbers, reading birth date and sex from ID numbers, cleaning and
 * reordering MARC XML with dom4j, file-based Java serialization and posting form data to an HTTP
 * service. The methods are independent and share no mutable state; the logger is the only static
 * field. Many of them catch their own exceptions, log or print them, and return a fallback (the
 * input, null, an empty string or the current date) instead of throwing.
 */
package com.bravetor.opac.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonUtils {
	private static final Logger log = LoggerFactory.getLogger(CommonUtils.class); 

	/**
	 * Uses form URL encoding, so a space becomes '+' and '&' becomes "%26", e.g. "a b&c" gives
	 * "a+b%26c". Null gives null, and a failed encoding is logged and returns the input unchanged.
	 */
	public static String encode2UTF8(String str) {
		if(str == null) return null;
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			log.error("encode to UTF-8 error, source String: " + str, e);
			return str;
		}
	}


	/**
	 * 获取时间限制
	 * @param limitDays
	 * @return
	 */
	public static String getLimitDaysQuery(Integer limitDays) {
		// Formatting now as yyyy-MM-dd and parsing it back truncates the calendar to local
		// midnight today; if the parse fails the empty catch leaves the current time of day in
		// place.
		Calendar date = Calendar.getInstance();
		try {
			date.setTime(org.apache.commons.lang3.time.DateUtils.parseDate(DateFormatUtils.ISO_DATE_FORMAT.format(new Date()), new String[]{"yyyy-MM-dd"}));
		}
		catch(ParseException e) { }
		
		// The end bound is taken before the calendar is moved back, so it is midnight at the start
		// of today.
		String endTime = date.getTimeInMillis() + "";
		// With limitDays 7, begin is midnight seven days before today. A negative value puts begin
		// after end, and a null Integer throws on unboxing.
		date.add(Calendar.DATE, -limitDays);
		Date d = date.getTime();
		String beginTime = d.getTime() +"";
		
		log.debug("time limit: beginTime: " + beginTime + ",endTime: " + endTime);
	    // Square brackets make both bounds inclusive, in contrast to the braces used by
	    // getLimitMonthQuery.
	    return "[" + beginTime + " TO " + endTime + "]";
	}


	/**
	 * Expects a yyyyMM string; the begin bound is local midnight on the first day of that month.
	 */
	public static String getLimitMonthQuery(String limitMonth) {
		Calendar date = Calendar.getInstance();
		Date d = null;
		try {
			// 转换成时间格式
			d = new SimpleDateFormat("yyyyMM").parse(limitMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String beginTime = d.getTime() + "";
		
		// 结束时间为开始时间的下一个月
		date.setTime(d);
		// Calendar.add rolls a December value into January of the following year.
		date.add(Calendar.MONTH, 1);
		
		String endTime = date.getTimeInMillis() + "";

		log.debug("time limit: beginTime: " + beginTime + ",endTime: " + endTime);
		// Braces make both bounds exclusive, unlike the square brackets used by the other two
		// range builders.
		return "{" + beginTime + " TO " + endTime + "}";
	}


	/**
	 * Both arguments must be non-null, because equals is called on them; an empty string makes
	 * that bound open.
	 */
	public static String getLimitDateQuery(String limitStartDate,String limitEndDate) {
		
		Date startDate = null;
		Date endDate = null;
		
		
		// Dashes are stripped before parsing, so "yyyy-MM-dd" and "yyyyMMdd" are both accepted;
		// unparseable text prints a trace and leaves the date null.
		if(!limitStartDate.equals("")){
			try {
				// 转换成时间格式
				startDate = new SimpleDateFormat("yyyyMMdd").parse(limitStartDate.replaceAll("-", ""));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(!limitEndDate.equals("")){
			try {
				// 转换成时间格式
				endDate = new SimpleDateFormat("yyyyMMdd").parse(limitEndDate.replaceAll("-", ""));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		
		
		
		// A null date becomes "*", e.g. an empty start with a valid end gives "[* TO <end ms>]";
		// each bound is local midnight of its day.
		String beginTime = startDate == null ? "*" : startDate.getTime() + "";// 开始时间
		
		String endTime = endDate == null ? "*" : endDate.getTime()+"";// 结束时间
		
		log.debug("time limit: beginTime: " + beginTime + ",endTime: " + endTime);
		return "[" + beginTime + " TO " + endTime + "]";
		
		
	}
	
	
	/**
	 * 查询语法转义
	 * 圆括号、方括号、引号转义
	 *
	 * @param str
	 * @return String
	 */
	public static String escape(String str) {
		// Prefixes each query-syntax special character with a backslash, e.g. "C++ (x)" gives
		// "c\+\+ \(x\)". '&' and '|' are escaped one at a time. A null argument throws.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' || c == '+' || c == '-' || c == '!' || c == '('
					|| c == ')' || c == ':' || c == '^' || c == '['
					|| c == ']' || c == '\"' || c == '{' || c == '}' || c == '~'
					|| c == '*' || c == '?' || c=='|' || c=='&') {
				sb.append("\\");
			}
			sb.append(c);
		}
		// Lowercasing runs after escaping and applies to the whole result; this is the only
		// difference from escapeForLibcode.
		return sb.toString().toLowerCase();
	}
	
	/**
	 * 查询语法转义
	 * 圆括号、方括号、引号转义
	 *
	 * @param str 带转义的字符串
	 * @return String
	 */
	public static String escapeForLibcode(String str) {
		// Same escape set as escape, but the original letter case is kept.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' || c == '+' || c == '-' || c == '!' || c == '('
					|| c == ')' || c == ':' || c == '^' || c == '['
					|| c == ']' || c == '\"' || c == '{' || c == '}' || c == '~'
					|| c == '*' || c == '?' || c=='|' || c=='&') {
				sb.append("\\");
			}
			sb.append(c);
		}
		return sb.toString();
	}

	
	/**
	 * 将String[]转换成Long[]
	 * @param strArray
	 * @return
	 */
	public static Long[] convert2LongArray(String[] strArray) {
		// The result has the same length as the input and keeps positions, e.g. {"12","x"} gives
		// {12, null}.
		if(strArray == null) return null;
		Long[] longArray = new Long[strArray.length]; 
		
		for(int i = 0, len = strArray.length; i < len; i ++) {			
			try {
				longArray[i] = Long.parseLong(strArray[i]);
			} catch (NumberFormatException e) {
				longArray[i] = null;
			}
		}		
		return longArray;		
	}
	
	
	

	/**
	 * 
	* 移除非法marcxml
	* @param @param xml
	* @param @return
	* @return String 返回类型
	* @throws
	 */
	public static String removeInvalidMarcXML(String xml) {
		// Null passes through; otherwise every "sub(>" becomes "sub>", in both opening and closing
		// tags.
		if(xml == null) {
			return null;
		}
		
		//数据中存在错误数据：<sub(>h</sub>需要替换成<sub>
		if(xml.indexOf("sub(>") >= 0) {
			// The parenthesis is backslash-escaped because replaceAll reads its first argument as
			// a regular expression.
			return xml.replaceAll("sub\\(>", "sub>");
		} else {
			return xml;
		}
	}
    
    
	/**
	 * 
	* 移除非法XML的字符
	* @param @param in
	* @param @return
	* @return String 返回类型
	* @throws
	 */
	public static String stripNonValidXMLCharacters(String in) {  
        StringBuffer out = new StringBuffer();  
        char current;  
        // Null or empty input gives an empty string, not null.
        if (in == null || ("".equals(in))) return ""; 
        for (int i = 0; i < in.length(); i++) {  
            current = in.charAt(i);  
            // Keeps tab, line feed, carriage return and the character ranges XML 1.0 allows; other
            // control characters and U+FFFE/U+FFFF are dropped.
            if ((current == 0x9) ||  
                (current == 0xA) ||  
                (current == 0xD) ||  
                ((current >= 0x20) && (current <= 0xD7FF)) ||  
                ((current >= 0xE000) && (current <= 0xFFFD)) ||  
                ((current >= 0x10000) && (current <= 0x10FFFF)))  
                    out.append(current);  
        }  
        return out.toString();  
    }  
	
	/**
	 * 
	* 移除最后一位字符
	* @param @param sb
	* @param @param s
	* @return void    返回类型
	* @throws
	 */
	public static void removeEndChar(StringBuffer sb,String s){
		// Deletes only one character, the first character of the last occurrence of s, e.g. "a,b,"
		// with "," gives "a,b"; if s is absent the buffer is unchanged.
		int lastChar = sb.lastIndexOf(s);
		if(lastChar >= 0) {
			sb.deleteCharAt(lastChar);
		} 
	}
	
	
	/**
	 * 移除String数组中相同的字符串，相同字符串只保留一个
	 * @param srcArr
	 * @return
	 */
	public static String[] removeRepeatedItems(String[] srcArr) {
		// Null or empty arrays are returned as they are. Because a HashSet collects the items, the
		// result does not keep the input order, and a null element appears once.
		if(srcArr == null|| srcArr.length == 0) return srcArr;
		
		Set<String> set = new HashSet<String>();
		for(String src: srcArr) {
			set.add(src);
		}
		
		return set.toArray(new String[0]);
	}
	
	/**
	* @Title: loadParams 
	* @Description: 加载properties配置文件参数
	* @param @param propertiesName
	* @param @return
	* @param @throws IOException
	* @return Properties    返回类型 
	* @throws
	 */
	public static Properties loadParams(String propertiesName) throws IOException {
		// ResourceBundle resolves the base name on the class path for the default locale. A
		// missing bundle raises the unchecked MissingResourceException, not IOException.
		Properties properties = new Properties();

		ResourceBundle rb = ResourceBundle.getBundle(propertiesName);
		Enumeration<String> keys = rb.getKeys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			properties.put(key, rb.getObject(key));
		}

		return properties;
	}
	
	/**
	 * 序列化数据
	 * @param filePath 路径
	 * @param obj 对象
	 */
	public static void serialize(String filePath,Object obj){
		// obj must be Serializable, otherwise the NotSerializableException is logged like every
		// other failure and nothing is thrown.
		FileOutputStream fos = null;
        ObjectOutput  oo = null;
		try {
			 fos = new FileOutputStream(filePath);           
			 oo = new ObjectOutputStream(fos);
	         oo.writeObject(obj);
	         oo.flush();
		} catch (FileNotFoundException e) {
			log.error("serialize error.", e);
		} catch (IOException e) {
			log.error("serialize error.", e);
		}finally{
			try {
				// Closing the ObjectOutputStream also closes fos, so the second close has nothing
				// left to release.
				if (oo != null) oo.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				log.error("serialize error.", e);
			}
		}	
	}
	
	/**
	 * 反序列化
	 * @param filePath 路径
	 * @return 反序列化的对象
	 */
	public static Object deserialize(String filePath) {
		// Returns null on any failure, including a missing file or an unknown class; callers must
		// cast the result themselves.
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object deserialized = null;
		try {
			fis = new FileInputStream(filePath);
			ois = new ObjectInputStream(fis);
			deserialized = ois.readObject();
		} catch (FileNotFoundException e) {
			log.error("deserialize error.", e);
		} catch (IOException e) {
			log.error("deserialize error.", e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				if (ois != null) ois.close();
				if (fis != null) fis.close();
			} catch (IOException e) {
				log.error("deserialize error.", e);
			}
		}
		return deserialized;
	}
	
	/**
	 * 将数组转换成字符串
	* @param @param arr    
	* @return String    返回类型
	* @throws
	 */
	public static String array2String(Object[] arr) {
		// Joins elements with commas and no spaces, e.g. {1,"a"} gives "1,a" and an empty array
		// gives "". A null array or a null element throws.
		StringBuilder sb = new StringBuilder();

		int count = 0;
		for (Object element : arr) {
			if (++count > 1) {
				sb.append("," + element.toString());
			} else
				sb.append(element.toString());
		}
		return sb.toString();
	}
	
	/**
	 * 
	* 将其他类型的list转换成Object类型的list
	* @param @param otherList
	* @param @return
	* @return List<Object> 返回类型
	* @throws
	 */
	public static List<Object> wrapOtherList2ObjectList(List<? extends Object> otherList) {
		// Copies the elements into a new list so the element type widens to Object; later changes
		// to either list do not affect the other.
		List<Object> objList = new ArrayList<Object>();

		for (Object element : otherList) {
			objList.add(element);

		}
		return objList;
	}
	
	
	/**
	* @Title: sortMapByKey 
	* @Description: 按照key进行排序
	* @param @param oriMap
	* @param @return
	* @return Map<String,String>    返回类型 
	* @throws
	 */
	public static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
		// Null or empty input gives null, not an empty map.
		if (oriMap == null || oriMap.isEmpty()) {
			return null;
		}
		// Keys are ordered by their leading number, so "2" sorts before "10", unlike string order.
		// Keys with equal leading numbers, or with no leading digits (which count as 0), compare
		// equal, and the TreeMap keeps one entry for each of them.
		Map<String, String> sortedMap = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String key1, String key2) {
						int intKey1 = 0, intKey2 = 0;
						try {
							intKey1 = getInt(key1);
							intKey2 = getInt(key2);
						} catch (Exception e) {
							intKey1 = 0;
							intKey2 = 0;
						}
						// getInt returns values from 0 to Integer.MAX_VALUE, so subtracting two of
						// them cannot overflow.
						return intKey1 - intKey2;
					}
				});
		sortedMap.putAll(oriMap);
		return sortedMap;
	}
	
	/**
	* @Title: getInt 
	* @Description: 获取字符串中数字
	* @param @param str
	* @param @return
	* @return int    返回类型 
	* @throws
	 */
	private static int getInt(String str){
         // Reads only digits at the very start, e.g. "12abc" gives 12 and "abc12" gives 0. A digit
         // run beyond the int range throws NumberFormatException, which is printed, and the result
         // stays 0.
         int i = 0;
         try {
                  Pattern p = Pattern.compile("^\\d+");
              Matcher m = p.matcher(str);
               if(m.find()) {
                        i = Integer.valueOf(m.group());
                  }
           } catch (NumberFormatException e) {
                  e.printStackTrace ();
           }
           return i;
   }
	
	
	/**
	 * 只允许站内地址作为跳转目标
	 */
	public static boolean isLocalUrl(String url){
		return StringUtils.isNotBlank(url) && url.startsWith("/") && !url.startsWith("//") && !url.contains("\\");
	}

	/**
	* @Title: xssEncode 
	* @Description: xss过滤 转码 防止javascript脚本执行
	* @param @param xssStr
	* @param @return
	* @return String    返回类型 
	* @throws
	 */
	public static String xssEncode(String xssStr){
		// Null, empty and whitespace-only input is returned unchanged; otherwise <, >, double
		// quote and single quote become entities.
		if(!StringUtils.trimToEmpty(xssStr).equals(""))
		{
			return xssStr.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
	        		.replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
		}
		return xssStr;
	}
	
	
	/**
	* @Title: getBirthDayFromIDCard 
	* @Description: 根据身份证获取生日
	* @param @param IDCard
	* @param @return
	* @return Date    返回类型 
	* @throws
	 */
	public static Date getBirthDayFromIDCard (String IDCard){
		try
        {  
            // Blank input returns the current date, as does any failure below.
            if ("".equals(StringUtils.trimToEmpty(IDCard))) return new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");  
            String birthdayStr = "";  
            // A 15-character number holds six digits at index 6 to 11 and gets "19" prefixed. An
            // 18-character number holds eight digits at index 6 to 13. Any other length leaves the
            // string empty, so parsing throws.
            if (IDCard.length() == 15)
            {  
                birthdayStr = "19" + IDCard.substring(6, 12);  
            }
            else
            {  
                if (IDCard.length() == 18){  
                	birthdayStr = IDCard.substring(6, 14); 
                }   
            }  
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls into
            // the following period instead of failing.
            return sdf.parse(birthdayStr);  
        }  
        catch (Exception e)  
        {  
           e.printStackTrace(); 
           return new Date();
        }
	}
	
	
	/**
	* @Title: getSexFromIDCard 
	* @Description: 根据身份证获取性别
	* @param @param IDCard
	* @param @return
	* @return String    返回类型 
	* @throws
	 */
	public static String getSexFromIDCard(String IDCard){
		//证件号段
        try
        {  
            // "1" is the default for null input, for lengths other than 15 or 18, and for a
            // non-digit character, which makes parseInt throw.
            String sCardNum = "1";  
            if(null == IDCard)
            {  
                return "1";  
            } 
            /***
             * 18位身证的第17位(倒数第二位)为性别位,奇数表示男性,偶数表示女性,
             * 15位身证的第15位为性别位,奇数表示男性,偶数表示女性.
             */
            
            if (IDCard.length() == 15)
            {  
                sCardNum = IDCard.substring(14, 15);  
            }
            else
            {  
            	if(IDCard.length() == 18)
            	{  
            		sCardNum = IDCard.substring(16, 17);  
            	}  
            }  
            // Reads the digit at index 14 for 15 characters or index 16 for 18; odd gives "1" and
            // even gives "2".
            if (Integer.parseInt (sCardNum) % 2 != 0)  
            {  
                //1:男
                return "1";  
            }  
            else  
            {  
                return "2";  
            }  
        }  
        catch(Exception e)  
        {  
           e.printStackTrace(); 
           return "1";
        }  
	}
	
	/**
	* @Title: filter 
	* @Description: 对内容进行过滤
	* @param @param content
	* @param @param type
	* @param @return
	* @return String    返回类型 
	* @throws
	 */
	public static String filter(String content,String type){

        content = StringUtils.trimToEmpty(content);

        // Blank input gives null, while an unknown type gives an empty string.
        if("".equals(content)) return null;

        
        StringBuffer sf = new StringBuffer();
        try{
	        if("mobile".equals(type)) {
	        	//手机
	        	for(int i=0 ; i < content.length() ; i++){
	        		// Keeps the first three and last four characters, e.g. 11 characters mask
	        		// indices 3 to 6. At seven characters or fewer nothing is masked.
	        		if(i >= 3 && i <= content.length() - 5){
	        			sf.append("*");
	        		}else{
	        			sf.append(content.charAt(i));
	        		}
	        	}
	        } else if ("certify".equals(type)) {
	        	//证件号
	        	for(int i=0 ; i < content.length() ; i++){
	        		// Keeps only the first and last characters, so a single character stays
	        		// visible.
	        		if(i == 0 || i == content.length() - 1){
	        			sf.append(content.charAt(i));
	        		}else{
	        			sf.append("*");
	        		}
	        	}
			}
        }catch(Exception e){
        }

        return sf.toString();
    }
	
	
	
	/**
	 * 
	* @Title: minDate 
	* @Description: 获取当前时间加上指定分钟数后的时间字符串
	* @param @param sxMin
	* @param @return
	* @return String    返回类型 
	* @throws
	 */
	public static String minDate(int sxMin) {

		String dayStr = "";
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		try {
		    Calendar c = Calendar.getInstance();

		    // Adds sxMin minutes to now; a negative value moves back, and hour or day carries are
		    // handled by Calendar.
		    c.add(Calendar.MINUTE, sxMin);
		    Date temp_date = c.getTime();
		    dayStr = format.format(temp_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dayStr;  
	}
	
	/**
	 * Masks the middle of value with '*', keeping start leading and end trailing characters, e.g.
	 * "abcdef" with start 2 and end 1 gives "ab***f".
	 */
	public static String escapeStr(String value,int start,int end,String indexChar) {
		
		if(value == null || "".equals(value)){
	        return value;
	    }
		
		try{
			
			StringBuffer sf = new StringBuffer();
		    
			//防止数组下标越界
			if(indexChar != null && value.indexOf(indexChar) > -1){
	        	// When indexChar occurs, the kept tail runs from its first occurrence to the end,
	        	// e.g. "abcd#xyz" with start 1 and "#" gives end 4 and "a***#xyz".
	        	end = value.length() - value.indexOf(indexChar);
	        }
			
			// If the kept head and tail would meet or overlap, the tail is dropped so at least one
			// character is masked.
			if(start + end >= value.length()){
				end = 0;
			}
			
			if(start >= value.length()){
				start = 1;
			}
			
	   
			 for (int i = 0; i < value.length(); i++) {
				 if(i < start){
					 sf.append(value.charAt(i));
				 }else{
					 if(i > value.length()-1 - end){
	        			 sf.append(value.charAt(i));
	        		 }else{
	        			 sf.append("*");
	        		 }
				 }
			 }
			
			return sf.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return value;
	}


	protected static boolean sqlValidate(String str) {
		// Returns true when the lowercased text contains any listed fragment as a plain substring,
		// so "or" also hits "word" and "cr" hits "across". A null argument throws.
		str = str.toLowerCase();//统一转为小写
		String badStr = "'|select|update|and|or|delete|insert|truncate|char|into|substr|declare|exec|master|drop|execute|union|;|--|+|,|like|//|/|%|#|*|$|@|\"|http|cr|lf|<|>|(|)";
		// The '|' is escaped because split takes a regex; as a result '|' itself is a separator
		// and not one of the fragments.
		String[] badStrs = badStr.split("\\|");
		for (int i = 0; i < badStrs.length; i++) {
			if (str.indexOf(badStrs[i]) >= 0) {	
				return true;
			}
		}
		return false;
	}

	/**
	 * Null becomes "". Single quotes are doubled first, e.g. "it's" gives "it''s".
	 */
	public static String changeForSafeSql(String content) {
		String upperContent = "";
		if (content == null)
			content = "";
		// 单引号转义
		content = content.replaceAll("'", "''");

		// Every check below tests this uppercase copy, taken once after quote doubling, so an
		// earlier replacement cannot switch a later check on or off.
		upperContent = content.toUpperCase();
		// "or" and "and" are replaced only as whole words, while delete, update, select and drop
		// are replaced inside longer words too, e.g. "selection" becomes " ion".
		if((upperContent.indexOf("OR ")!=-1)||(upperContent.indexOf(" OR")!=-1))
			content = content.replaceAll("(?i)\\bor\\b"," ");

		if(upperContent.indexOf("DELETE ")!=-1)
			content = content.replaceAll("(?i)delete"," ");

		if(upperContent.indexOf("UPDATE ")!=-1)
			content = content.replaceAll("(?i)update"," ");

		if((upperContent.indexOf("AND ")!=-1)||(upperContent.indexOf(" AND")!=-1))
			content = content.replaceAll("(?i)\\band\\b"," ");

		if(upperContent.indexOf("SELECT")!=-1)
			content = content.replaceAll("(?i)select"," ");

		if(upperContent.indexOf("DROP")!=-1)
			content = content.replaceAll("(?i)drop"," ");

		if(upperContent.indexOf("--")!=-1)
			content = content.replaceAll("--"," ");
		// This replacement is case-sensitive, so only the uppercase spelling is removed.
		if(upperContent.indexOf("DBMS_PIPE.RECEIVE_MESSAGE")!=-1)
			content = content.replaceAll("DBMS_PIPE.RECEIVE_MESSAGE"," ");
		return content;
	}


	/** 
	 * @Description: 从连接中获得格式化后的URL串 
	 * @param returnUrl
	 * @return
	 */
	public static String substringHttpUrlToProjectUrl(String returnUrl,String projectName) {
		
		if(projectName == null){
			projectName = "";
		}
		
		if(returnUrl != null && returnUrl.contains(":/")){
			returnUrl = returnUrl.substring(returnUrl.indexOf(":/") + 3);
			if(returnUrl.contains("/")){
				returnUrl = returnUrl.substring(returnUrl.indexOf("/"));
				// With projectName "/p" the result is "/page". An empty projectName is always
				// contained at index 0, so the path stays unchanged; a null returnUrl is returned
				// as null.
				if(returnUrl.contains(projectName)){
					returnUrl = returnUrl.substring(returnUrl.indexOf(projectName) + projectName.length());
				}
			}
		}
		
		return returnUrl;
	}
	
	
	

	public static boolean getRegexNumberMatch(String regex,String number) {
		Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(number);

	    // matches requires the whole string to fit the pattern, not just part of it, and the
	    // pattern is compiled again on every call.
	    return m.matches();
	}
	
	
	
	/**
	* @Title: filterMarcFileds 
	* @Description: 过滤指定字段,并排个序
	* @param @param xml
	* @param @param filterMarcFieldList
	* @param @return
	* @return String    返回类型 
	* @throws
	 */
	public static String filterMarcFileds(String xml, List<String> filterMarcFieldList) {
		Document doc=null;
		
		try{
			doc= DocumentHelper.parseText(xml);
			Element root=doc.getRootElement();
			// Removes each root FLD child whose FLDNAME text is in the filter list; a null list
			// skips this step.
			if(filterMarcFieldList != null){
				List list = doc.selectNodes("/MARC/FLD");
			
				Iterator it=list.iterator();
			
				while(it.hasNext()){
					Element FLDElem=(Element)it.next();
					Iterator iterator = FLDElem.elementIterator("FLDNAME");
				     while (iterator.hasNext()) {
				    	 Element fldnameElement = (Element) iterator.next();
				    	  if(filterMarcFieldList.contains(fldnameElement.getText())){
				    		  root.remove(FLDElem);
				    	  }
				     }
				}
			}
			
			List<Node> elist = doc.selectNodes("/MARC/FLD");
			
			// All remaining FLD elements are detached and then appended again in sorted order, so
			// they end up after any other children of the root.
			elist.stream().forEach(l -> root.remove(l));//移除
			
			
			
			List<String> fldList = Arrays.asList("200","010","101","215","225","210","330","606",
					"690","517","701","702","208","616","696","335","336","338");
			
			// The key is list size minus position for listed tags ("200" gets 18, "338" gets 1)
			// and -1 for others. Reversed, listed fields follow fldList order and the rest keep
			// their original order at the end, since the sort is stable.
			List<Node> sortedList = elist.stream().sorted(Comparator.comparing(
					(Node e) -> fldList.contains(e.selectSingleNode("FLDNAME").getText()) ? 
							(fldList.size() - fldList.indexOf(e.selectSingleNode("FLDNAME").getText())) : -1).reversed()
					).collect(Collectors.toList());
			
			sortedList.stream().forEach(l -> root.add(l));//追加到最新
			
		}catch(Exception e){
			 // Invalid XML, or an FLD without FLDNAME, lands here and the original xml is returned
			 // unchanged.
			 e.printStackTrace(); 
			 return xml;
		}
		return doc.asXML();
	}
	
	/**
	* @Title: getCirfinTranID 
	* @Description: 获取发送方的交易流水号  CIRFIN_TRAN_ID
	* @param @return
	* @return String    返回类型 
	* @throws
	 */
	public static  String getCirfinTranID(){
		// 17 timestamp digits down to milliseconds plus 4 random digits give 21 characters. Two
		// calls in the same millisecond match only if their random parts match, one chance in
		// 10000.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + RandomStringUtils.randomNumeric(4);
	}
	
	
	/**
	 * @description://获取第三方返回数据 
	 * @param url 请求url
	 * @param jsonParam 封装传递参数的集合
	 * @return
	 */
	public static String getResContentFromThirdService(String url,Map<String, Object> jsonParam)
	{
		// Both the connect and the socket timeout are 5 seconds.
		int socketTimeout = 5000;
		int connectTimeout = 5000;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
        Iterator<Map.Entry<String, Object>> it = jsonParam.entrySet().iterator();  
		while(it.hasNext())
		{
			 Map.Entry<String, Object> entry = it.next();
			 // Every map value must be a String. Any other type throws ClassCastException here,
			 // outside the try, so it reaches the caller.
			 nameValuePairs.add(new BasicNameValuePair(entry.getKey(),(String)entry.getValue()));
		}
		CloseableHttpClient httpClient = HttpClients.createDefault();//创建客户端对象
		HttpPost httpPost = new HttpPost(url);
		RequestConfig requestConfig = RequestConfig.custom()
				.setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout).build();// 设置请求和传输超时时间
		httpPost.setConfig(requestConfig);

		String entityStr = "";
		CloseableHttpResponse res = null;
		try
		{
			HttpEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");//以表单格式发送请求数据
			httpPost.setEntity(reqEntity);
			res = httpClient.execute(httpPost);
			try
			{
				int statusCode = res.getStatusLine().getStatusCode();
				// A 301, 302, 303 or 307 is followed once: the Location is resolved against the
				// original URI, an empty one becomes "/", and the same form body is POSTed again.
				if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY
						|| statusCode == HttpStatus.SC_MOVED_PERMANENTLY
						|| statusCode == HttpStatus.SC_SEE_OTHER
						|| statusCode == HttpStatus.SC_TEMPORARY_REDIRECT)
				{
					Header header = res.getLastHeader("location");
					if (header != null)
					{
						String newuri = header.getValue();
						if ((newuri == null) || (newuri.equals("")))
								newuri = "/";
						httpPost = new HttpPost(httpPost.getURI().resolve(newuri));
						httpPost.setEntity(reqEntity);
						res = httpClient.execute(httpPost);
						HttpEntity entity = res.getEntity();
						// The redirected response body is read whatever its status code.
						entityStr = EntityUtils.toString(entity,"UTF-8");
					}
				}
				else if(statusCode == HttpStatus.SC_OK)
				{
					HttpEntity entity = res.getEntity();
					entityStr = EntityUtils.toString(entity,"UTF-8");
				}else{
					// Any other status is only logged, and the method returns an empty string, as
					// it also does after an exception.
					log.info("调用接口出错: statusCode="+statusCode);
				}
			}
			catch (Exception e)
			{
				log.error(e.getMessage());
			}
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
		}
		finally
		{
			// Only the last response assigned to res is closed here, and then the client.
			if(res != null)
				try
				{
					res.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			if(httpClient != null)
				try
				{
					httpClient.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
		}
		return entityStr;
	}
}
