/*
 * Parses one SIP message at construction into a map from two-letter field tags to values, then
 * answers lookups by tag. The BarcodeUtil is initialised with the given connection and
 * ACS_Server.LIBCODE before the map is filled. extract may translate AB (barcode) and AA (card
 * number) values when ACS_Server.isAnalysisBarcode is set; if translation throws, it logs the
 * error and keeps the raw value. extractOrg always returns the stored value as is.
 */
package com.bravetor.ACS;

import com.selledor.utils.BarcodeUtil;

import java.sql.Connection;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 在收到SIP消息后，解析消息的工具类
 */
public class extractor {

    private static final Logger logger = Logger.getLogger(extractor.class);
	private String src;
	private HashMap map;
	private BarcodeUtil barUtil;
	
	/**
	 * 构造方法
	 * @param in 需要解析的SIP消息字符串
	 * @param con 数据库连接
	 */
	public extractor(String in,Connection con) {
		this.src = in;
		map = new HashMap();
		barUtil = new BarcodeUtil();
		barUtil.init(con, ACS_Server.LIBCODE);
		fillMap(src);
	}

	/**
	 * 根据字段类型获取字段内容
	 * @param fieldid 字段类型
	 * @return 字段内容
	 */
	public String extract(String fieldid) {
		if (logger.isDebugEnabled()) {
		    logger.debug("extract(String) - start");
		}
		
		Object o = map.get(fieldid);

		// A missing tag yields an empty string rather than null, and skips barcode translation.
		if (o == null)
		return "";
		
		String returnString = (String)o;				

		if (logger.isDebugEnabled()) {
		    logger.debug("extract(String) - end");
		}
		if(ACS_Server.isAnalysisBarcode){
			//判断是否需要解析条码
			try{
				// Only these two tags are translated; every other tag is returned as stored.
				if(fieldid.equals("AB")){
					//如果是条码字段,进行二次解析
					returnString = barUtil.translateBookbar(returnString);
					logger.info("解析后的条码："+returnString);
				}else if(fieldid.equals("AA")){
					//如果是证号,进行二次解析
					returnString = barUtil.translateReaderbar(returnString);
					logger.info("解析后的证号："+returnString);
				}
			}catch(Exception e){
				logger.error("解析条码出错："+e.toString());
			}
		}
		return returnString;
	}
	
	public String extractOrg(String fieldid) {
		if (logger.isDebugEnabled()) {
		    logger.debug("extract(String) - start");
		}
		
		Object o = map.get(fieldid);

		if (o == null)
		return "";
		
		String returnString = (String)o;

		if (logger.isDebugEnabled()) {
		    logger.debug("extract(String) - end");
		}
		return returnString;
	}

	protected void fillMap(String src) {
		if (logger.isDebugEnabled()) {
		    logger.debug("fillMap(String) - start");
		}
		// Later segments overwrite earlier ones with the same key. In
		// "65YN...152942AO|AA100125|...", the header segment starts with '6', so it is first
		// stored under AA and then replaced by "100125". In the 09 sample, no AA field follows, so
		// AA keeps the header text.
		String[] ar = src.split("\\|");	
		for (int i = 0; i < ar.length; i++) {	
			String s = ar[i];	
			// Segments of zero or one character carry no tag and are dropped; a bare tag such as
			// "AO" is kept with an empty value.
			if (s.length() < 2) continue;	
			char first = s.charAt(0);
			if (first >= 'A' && first <= 'Z') {	
				String key = s.substring(0, 2);	
				String value = s.substring(2);	
				// The checksum pair shares one segment: "AY1AZF44D" gives AY="1" and AZ="F44D".
				if (key.equals("AY")) {	
					int n = value.indexOf("AZ");	
					if (n < 0) {	
						map.put(key, value);
					} else {
						map.put("AY", value.substring(0, n));
						map.put("AZ", value.substring(n + 2));
					}
				} else {
					map.put(key, value);
				}
			} else {		
				map.put("AA", s);					

			}
		}
		if (logger.isDebugEnabled()) {
		    logger.debug("fillMap(String) - end");
		}
	}
}
