/*
 * Static helpers for random numbers, MD5 hex, config lookup, picture URLs, file copying, mail,
 * quote stripping, event folders, expiring in-memory caches and object serialization. Config
 * values come from a properties file that getProperties reloads at most once a minute, and most
 * other helpers read their settings through it. The feed, user and list caches share one expiry
 * start in cacheTime, while checkTimeOut keeps a separate timestamp per key in cacheTimes. The
 * general cache map is read from a serialized classpath file on first use and written back by
 * getCache itself.
 */
package com._3e.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Tool{

	private static List cacheFeed ;

	private static List cacheUser ;
	
	/**
	 * Lazily filled by getCache from the serialized cache file and written back to that file by
	 * getCache.
	 */
	private static HashMap cache;
	/**
	 * Maps a caller-chosen key to the millisecond time of its last refresh; created on first use
	 * by either getCacheTime overload.
	 */
	private static HashMap<String, Long> cacheTimes;
	
	private static Properties properties = null;  
	
	/**
	 * Millisecond time of the last successful properties load; starting at 0 makes the first
	 * getProperties(key) call load the file.
	 */
	private static long times = 0;
	/**
	 * Start of the current expiry window, reset by whichever of the feed, user or list getters
	 * finds it expired.
	 */
	private static long cacheTime = 0;
	private static long saveTime = 0;
	
	/**
	 * Relative path, so FileInputStream resolves it against the process working directory, not the
	 * classpath.
	 */
	private static String configFile="api.env.properties";

	private static List cacheList;

	public static int random(){
		Random ran = new Random();
		return ran.nextInt();
	}
	/**
	 * Result lies in 0..i-1; a new Random is built on every call.
	 */
	public static int random(int i){
		Random ran = new Random();
		return ran.nextInt(i);
	}
	/**
	 * Each digest byte becomes two uppercase hex digits, so the result is always 32 characters;
	 * byte -1 formats as "FF".
	 */
	public static String md5(String text) throws Exception{
		MessageDigest alg = MessageDigest.getInstance("MD5");
		StringBuilder s = new StringBuilder();
		for(byte b:alg.digest(text.getBytes("utf-8"))){
			s.append(String.format("%02X", b));
		}
		return s.toString();
	}

	/**
	 * A null reload counts as false. If loading throws, times is not updated, so the next
	 * one-argument call tries again. A key that is absent returns null.
	 */
	public static synchronized String getProperties(String key,Boolean reload){
		//如果需要重新加载
		if(null == properties || (null != reload && reload )){
			try {
				
				//加载配置文件
				properties = new Properties();
				FileInputStream configIn = new FileInputStream(configFile);
				try{
					properties.load(configIn);
				}finally{
					configIn.close();
				}
				times = new Date().getTime();
			}
			catch (Exception e) {
				System.out.println("properties load fail");
				e.printStackTrace();
			}
		
		}
		if(properties.containsKey(key)){
			return properties.getProperty(key);
		}
		else{
			return null;
		}
	}
	
	/**
	 * Example: last load at 0 ms and a call at 61000 ms gives 61000 > 60000, so the file is
	 * reloaded; a call at exactly 60000 ms uses the loaded values.
	 */
	public static String getProperties(String key){
		//如果距离上次加载时间超过一分钟，那么重新加载
		if((new Date().getTime() - times) > 1000*60){
			return getProperties(key,true);
		}
		else{
			return getProperties(key,false);
		}
		  
	}
	
	/**
	 * The type is trimmed and compared without case. Only place, tag and the event-* types put id
	 * into the path, and unknown types get the same trailing slash as place-icon. Example: "
	 * Event-Logo " with id "7" gives base + "/event/7/logo/".
	 */
	public static String getPic(String type, String id) {
		
		String url="";
		
		try{
			url = getProperties("picURL");
			if(url == null){
				url = "images.host.example";
			}
		}catch(Exception e){
			url = "images.host.example";
		}
		
		if(type.toLowerCase().trim().equals("place-icon")){
			
			url = url+"/";
		
		}else if(type.toLowerCase().trim().equals("place")){
			
			url = url+"/placeImg/"+id+"/";
		
		}else if(type.toLowerCase().trim().equals("user")){
			
			url = url+"/img/uhead/";
		
		}else if(type.toLowerCase().trim().equals("badge-small")){
			
			url = url+"/img/badge/thumb/";
		
		}else if(type.toLowerCase().trim().equals("badge-middle")){
			
			url = url+"/img/badge/middle/";
		
		}else if(type.toLowerCase().trim().equals("tag")){
			
			url = url+"/tag/"+id+"/";
		
		}else if(type.toLowerCase().trim().equals("event-logo")){
			
			url = url+"/event/"+id+"/logo/";
		
		}else if(type.toLowerCase().trim().equals("event-banner")){
			
			url = url+"/event/"+id+"/banner/";
		
		}else if(type.toLowerCase().trim().equals("event-thumb")){
			
			url = url+"/event/"+id+"/thumb/";
		
		}else if(type.toLowerCase().trim().equals("event-photo")){
			
			url = url+"/event/"+id+"/photo/";
		
		}else{
			url = url+"/";
		}
		
		return url;
		
	}
	
	/**
	 * When b does not exist, mkdirs creates b and its parents as directories and delete removes
	 * only b, leaving the parents so createNewFile can succeed. An existing b is truncated by
	 * FileOutputStream.
	 */
	public static void copyFile(File a,File b) throws Exception{
		//判读是否存在这个多级目录
		if(!b.exists()){
			b.mkdirs();
			b.delete();
			//创建文件
			b.createNewFile();
		}
		
		
		//复制文件
		int byteread = 0; 
		byte[] tempbytes = new byte[100]; 
		
		InputStream in=new FileInputStream(a);
		try{
			OutputStream out=new FileOutputStream(b);
			try{
				// Copies through a 100-byte buffer, writing only the byteread bytes actually
				// filled on each pass.
				while((byteread=in.read(tempbytes))!=-1){
					out.write(tempbytes,0,byteread);
				}
				//关闭流
				
				out.flush();
			}finally{
				out.close();
			}
		}finally{
			in.close();
		}
		
	}
	
	/**
	 * Sends over SMTP with SSL on port 465, using the host, sender address and password from
	 * config. The settings go into the JVM-wide System properties.
	 */
	public static void sendMail(String toAddress,String txthead,String txtmain) throws Exception{
		final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory"; 
		 
		Properties props = System.getProperties();

		props.setProperty("mail.smtp.host", getProperties("hostSmtp"));

		props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);

		props.setProperty("mail.smtp.socketFactory.fallback", "false");

		props.setProperty("mail.smtp.port", "465");

		props.setProperty("mail.smtp.socketFactory.port", "465");
		

		props.put("mail.smtp.auth", "true");  

		Authenticator ah = new Authenticator() {

		    protected PasswordAuthentication getPasswordAuthentication() {
		    	
		         try {
					return new PasswordAuthentication(getProperties("hostAddress"), getProperties("hostPwd"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
		         
		    }
		}; 

		// getDefaultInstance returns the shared default session once it exists, so properties and
		// authenticator given on later calls may not take effect.
		Session session = Session.getDefaultInstance(props, ah);

		Message msg = new MimeMessage(session);

		msg.setFrom(new InternetAddress(getProperties("hostAddress")));

		// Non-strict parsing accepts a comma-separated list of recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress, false));

		msg.setSubject(txthead);

		msg.setText(txtmain);

		msg.setSentDate(new Date());

		Transport.send(msg);  
		
	}

	/**
	 * Only fields declared on the object's own class are checked, and only those whose generic
	 * type is String. Each needs public get/set methods named from upFrist(name). Any changed
	 * value is written back through the setter.
	 */
	public static boolean checkBean(Object obj) throws Exception{
		
		Boolean hasAttr=false;
		
		Field [] field = obj.getClass().getDeclaredFields();
		for(int j=0;j<field.length;j++){
			String name = field[j].getName();
			String type = field[j].getGenericType().toString();
			
			if(type.equals("class java.lang.String")){
				Method m = obj.getClass().getMethod("get"+StringTool.upFrist(name));
				String uName = StringTool.upFrist(name);
				StringBuffer value=new StringBuffer((String) m.invoke(obj));
				
				if(checkString(value)){
					hasAttr=true;
					uName = StringTool.upFrist(name);
					m = obj.getClass().getMethod("set"+uName, String.class);
					m.invoke(obj, value.toString());
				}
			}
		}
		return hasAttr;
	}

	/**
	 * Handles String values and String[] values. Arrays are cleaned in place. Re-putting an
	 * existing key during keySet iteration does not change the map's structure, so the loop
	 * continues.
	 */
	@SuppressWarnings("unchecked")
	public static boolean checkMap(Map map){
		
		boolean hasattr=false;
		Iterator iterator=map.keySet().iterator();
		while(iterator.hasNext()){
			Object key=iterator.next();
			Object value = map.get(key);
			
			if(value.getClass().getName().equals("java.lang.String")){
				StringBuffer sb=new StringBuffer((String)value);
				if(checkString(sb)){
					hasattr=true;
					map.put(key, sb.toString());
				}
			}else if(value.getClass().getName().equals("[Ljava.lang.String;")){
				String [] strs = (String[])value;
				for (int i = 0; i < strs.length; i++) {
					StringBuffer sb=new StringBuffer(strs[i]);
					if(checkString(sb)){
						hasattr=true;
						strs[i]=sb.toString();
					}
				}
				if(hasattr){
					map.put(key, strs);
				}
			}
		}
		
		return hasattr;
	}
	
	/**
	 * Removes every single quote, double quote and backslash, then replaces the buffer's contents
	 * with the result. Returns true only if something was removed; for example a'b"c becomes abc
	 * and returns true.
	 */
	public static boolean checkString(StringBuffer sb){
		String text=sb.toString();
		if(text!=null&&(text.indexOf("'")!=-1||text.indexOf("\"")!=-1||text.indexOf("\\")!=-1)){
			text=text.replace("'","");
			text=text.replace("\"","");
			text=text.replace("\\","");
			sb.delete(0,sb.length());
			sb.append(text);
			return true;
		}
		return false;
	}
	
	/**
	 * Opposite sense to the buffer overload: true only for non-null text containing none of the
	 * three characters.
	 */
	public static boolean checkString(String text){
		if(text!=null&&text.indexOf("'")==-1&&text.indexOf("\"")==-1&&text.indexOf("\\")==-1){
			return true;
		}
		return false;
	}

	/**
	 * Climbs two levels above the classpath root, so a root of /app/WEB-INF/classes/ leads to
	 * /app/e/<id>. An id that resolves outside e, for example through "..", returns false.
	 */
	public static boolean hasFirstEvent(String id) throws Exception {
		URL url = Tool.class.getResource("/");
		
		File file = new File(url.toURI());
		file = file.getParentFile();
		file = file.getParentFile();
		File base = new File(file.getPath()+"/e");
		file = new File(file.getPath()+"/e/"+id);
		if(!isInside(base, file)){
			return false;
		}
		return file.exists();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Appending the separator keeps /app/e2 from
	 * matching /app/e, and the base itself counts as inside.
	 */
	private static boolean isInside(File base, File file) throws Exception {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
	}

	/**
	 * Returns "/e/<id>/<name>/", where name is the first entry returned by listFiles, whose order
	 * File does not define. The id must name an existing, non-empty directory.
	 */
	public static String getFirstEvent(String id)  throws Exception {
		String path="/e/"+id;
		URL url = Tool.class.getResource("/");
		
		File file = new File(url.toURI());
		file = file.getParentFile();
		file = file.getParentFile();
		File base = new File(file.getPath()+"/e");
		file = new File(file.getPath()+"/e/"+id);
		if(!isInside(base, file)){
			throw new IllegalArgumentException("invalid event id: "+id);
		}
		File [] files = file.listFiles();
		path=path+"/"+files[0].getName()+"/";
		return path;
	}

	/**
	 * Feed, user and list caches share one cacheTime, so an expiry here restarts the
	 * clock for all of them. A null return means the caller must rebuild and call the setter.
	 */
	public static List getCacheFeed() throws Exception{
		
		// Example: with rankCacheTime=60 and cacheTime at 0, a call at 61000 ms clears the feed
		// and restarts the window at 61000.
		if(checkTime("rankCacheTime")){
			cacheFeed=null;
			cacheTime=new Date().getTime();
			return null;
		}
		
		return Tool.cacheFeed;
	}

	public static void setCacheFeed(List cacheFeed) {
		Tool.cacheFeed = cacheFeed;
	}

	public static List getCacheUser() throws Exception {
		
		if(checkTime("rankCacheTime")){
			cacheUser=null;
			cacheTime=new Date().getTime();
			return null;
		}
		
		return cacheUser;
	}

	public static void setCacheUser(List cacheUser) {
		Tool.cacheUser = cacheUser;
	}
	
	/**
	 * 缓存时间由config里的cacheTime控制
	 */
	public static List getCacheList() throws Exception {
		
		// Uses the cacheTime config key, in seconds. A missing or non-numeric value throws
		// NumberFormatException.
		Integer t = Integer.parseInt(getProperties("cacheTime"));
		if((new Date().getTime()-cacheTime) >t*1000){
			cacheList=null;
			cacheTime=new Date().getTime();
			return null;
		}
		
		return cacheList;
	}

	public static void setCacheList(List cacheList) {
		Tool.cacheList = cacheList;
	}
	
	/**
	 * Loaded once from the classpath file; any load failure starts an empty map. Afterwards, a
	 * call arriving more than 5 seconds after the last save rewrites the whole map to that file.
	 */
	public static Map getCache( ){
		
		// If the resource is absent, getResource yields null. The resulting exception is swallowed
		// and an empty map is started.
		if(Tool.cache==null){
			URL url = Tool.class.getResource("/config/website.cache.data");
			try {
				cache=(HashMap)loadObject(new File(url.toURI()));
			} catch (Exception e) {
				
			}
			if(null == cache){
				cache = new HashMap();
			}
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+cache.size());
			saveTime=new Date().getTime();
		}
		
		//定时存盘器
		//默认存盘时间为5秒
		if((new Date().getTime()-saveTime) >5000){
			saveTime=new Date().getTime();
			URL url = Tool.class.getResource("/config/website.cache.data");
			try{
				
				//如果有就删掉
				File cacheFile = new File(url.toURI());
				if(cacheFile.exists()){
					cacheFile.delete();
				}
				//产生一个存储文件
				cacheFile.mkdirs();
				cacheFile.delete();
				cacheFile.createNewFile();
				
				saveObject(cacheFile, cache);
			}
			catch(Exception e){
				System.out.println(cache);
				System.out.println("save cache File fail"+e.getMessage());
			}
		}
		
		return Tool.cache;
	}

	/**
	 * Returns -1 for an unknown key, which checkTimeOut treats as long expired.
	 */
	public static Long getCacheTime(String key) {
		if(cacheTimes==null){
			cacheTimes = new HashMap<String, Long>();
			return -1l;
		}
		if(cacheTimes.containsKey(key)){
			return cacheTimes.get(key);
		}
		return -1l;
	}
	
	
	public static  Map getCacheTime( ) {
		if(cacheTimes==null){
			cacheTimes = new HashMap<String, Long>();
		}
		return cacheTimes;
	}
	
	/**
	 * Expired once the time since cacheTime exceeds the rankCacheTime setting in seconds.
	 */
	public static boolean checkTime(String propertyKey) throws Exception{
		
		Integer t = Integer.parseInt(getProperties("rankCacheTime"));
		if((new Date().getTime()-cacheTime) >t*1000){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Integer division picks hours above 3600 s, minutes above 60 s and seconds otherwise, each
	 * followed by a fixed suffix. Example: 7300 s gives 2, and exactly 3600 s falls to the minutes
	 * branch as 60.
	 */
	public static String getTime(Timestamp time) {
		
		Long timeDiff = new Date().getTime()-time.getTime();
		timeDiff=timeDiff/1000;
		if(timeDiff>3600){
			return (timeDiff/60/60)+"\u0421\u02b1\u01f0";
		}else if(timeDiff>60){
			return (timeDiff/60)+"\ufffd\ufffd\ufffd\ufffd\u01f0";
		}
		return timeDiff+"\ufffd\ufffd\u01f0";
	}
	
	/**
	 * 判断对象是否为null
	 */
	public static boolean isNull(Object obj) {
		
		if(null == obj){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Any exception gives false. The file stream is closed again in finally after the object
	 * stream has closed it.
	 */
	public static boolean saveObject(File file,Serializable obj){
 
		try{
			FileOutputStream fileOut = new FileOutputStream(file);
			try{
				ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
				objectOut.writeObject(obj);
				objectOut.flush();
				objectOut.close();
			}finally{
				fileOut.close();
			}
			
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Returns null on any failure, including a missing file or a class that cannot be found.
	 */
	public static Object loadObject(File file){
		try{
			//读取对象
			FileInputStream fileIn = new FileInputStream(file);
			try{
				ObjectInputStream objectIn = new ObjectInputStream(fileIn);
				Object o = objectIn.readObject();
				objectIn.close();
				
				return o;
			}finally{
				fileIn.close();
			}
		}
		catch(Exception e){
			return null;
		}	
	}
	
	/**
	 * A setting below 1 becomes 5 seconds. An unknown key reads -1, so its first check is always
	 * true and records the current time. Example: cacheTime=10, last at 1000 ms, now 11500 ms
	 * gives 10500 > 10000, so true.
	 */
	public static boolean checkTimeOut(String cacheTimeKey){
		
		int sec = Integer.parseInt(getProperties("cacheTime"));
		if(sec<1) sec=5;
		if((new Date().getTime()-getCacheTime(cacheTimeKey)) > sec*1000){
			getCacheTime().put(cacheTimeKey, new Date().getTime());
			return true;
		}
		return false;
	}
	/**
	 * Entries are not trimmed, so "1, 2" throws NumberFormatException. split drops trailing empty
	 * strings, so "1,2," gives [1,2].
	 */
	public static Integer[] stringToArrays(String text){
		String [] strs = text.split(",");
		Integer [] ints = new Integer[strs.length];
		for (int i = 0; i < strs.length; i++) {
			ints[i]=Integer.valueOf(strs[i]);
		}
		return ints;
	}
}
