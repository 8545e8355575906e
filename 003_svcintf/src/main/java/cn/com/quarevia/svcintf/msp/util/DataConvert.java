package cn.com.quarevia.svcintf.msp.util;

public class DataConvert {

	/**
	 * 对象转换（类型转换）工具类
	 * @param v
	 * @param defaultvalue
	 * @return int
	 */
	public static int getIntValue(String v,int defaultvalue){
		// Null, blank, non-numeric or out-of-range text all return defaultvalue instead of
		// throwing.
		try{
			return Integer.valueOf(v);
		}catch(Exception ex){
			return defaultvalue;
		}
	}
	
	/**
	 * 对象转换（类型转换）工具类
	 * @param v
	 * @param defaultvalue
	 * @return Long
	 */
	public static Long getLongValue(String v,Long defaultvalue){
		try{
			return Long.valueOf(v);
		}catch(Exception ex){
			return defaultvalue;
		}
	}
}
