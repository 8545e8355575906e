/*
 * String helpers for splitting text into an array (empty array for null or empty input) and for
 * literal, non-regex replacement of every occurrence of a substring.
 */
package com.selledor.utils;

public class StringUtil {
	public static String[] getStringArray(String source,String split){
		if(!"".equals(source) && source != null)
			return source.split(split);
		else
			return new String[]{};
	}
	
	
	   /**   
     * 替换字符串, 将字符串中出现的所有oStr字符串替换成nStr子字符串   
     * @param str   目标字符串   
     * @param oStr 原字符串   
     * @param nStr 新字符串   
     * @return 返回替换后的字符串   
     */    
    public static String replaceAll(String str,String oStr,String nStr)   
    {   
        // 如果目标字符串str为null或空串，则直接返回str   
        String tmpStr=str;   
        if(str==null||str.length()==0)   
        {   
            return tmpStr;   
        }   
          
        // 如果条件字符串oStr为null或空串   
        if(oStr==null||oStr.length()==0)   
        {   
            return tmpStr;   
        }   
           
        // The next search starts after the inserted text, so a replacement containing oStr is
        // never rescanned. For example, replacing "a" with "aa" in "aa" gives "aaa", then "aaaa",
        // and then stops.
        int nPos = tmpStr.indexOf(oStr);   
        int nLen = oStr.length();   
        // String.valueOf turns a null nStr into the text "null", which is then inserted.
        String rep = String.valueOf(nStr);   
          
        // continue searching after the inserted text
        while(nPos>=0)   
        {   
            tmpStr=tmpStr.substring(0,nPos)+rep+tmpStr.substring(nPos+nLen);   
            nPos = tmpStr.indexOf(oStr, nPos+rep.length());   
        }   
        return tmpStr;   
    }
}
