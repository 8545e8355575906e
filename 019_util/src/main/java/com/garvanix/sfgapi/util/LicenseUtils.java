/*
 * Builds the two values a client sends with its client key: a Base64 form of the joined service
 * parameters, and a signature. The signature is made by MD5-hashing key, parameters and secret,
 * writing the hash as lowercase hex, then Base64-encoding that hex text. getCalisSign rebuilds the
 * parameter string itself from the same inputs, so both values match when called with identical
 * arguments. Text becomes UTF-8 bytes before hashing or encoding, and Base64 is handled by
 * StringEnDeCoder.
 */
package com.garvanix.sfgapi.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

public class LicenseUtils {
	
	/**
	 * 程序入口main()
	 * @param args
	 */
	public static void main(String[] args) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        String servicecode = "calis.search.api";
		String calis_clientkey = "YOUR_CLIENT_KEY";
		String version = "calis_1_0";
		String dynamic_para = "dinosaur";
		String ts = "2012-01-16T15:22:00Z";
		String client_secret = "YOUR_CLIENT_SECRET";

		String calis_parameters = getCalisParameters( servicecode ,version ,dynamic_para ,client_secret ,ts );
		String calis_sign = getCalisSign( calis_clientkey, servicecode ,version ,dynamic_para ,client_secret ,ts );
		
		// Prints the three values as one query string in the form
		// calis_clientkey=...&calis_parameters=...&calis_sign=....
		System.out.println("安全访问参数:"+"calis_clientkey="+calis_clientkey+"&calis_parameters="+calis_parameters+"&calis_sign="+calis_sign);
	}
	
    
    /**
     * 
     * 获得参数:servicecode version dynamic_para ts 拼接后进行base64编码
     * @param servicecode
     * @param version
     * @param dynamic_para
     * @param client_secret
     * @param ts
     * @return
     */
    public static String getCalisParameters( String servicecode ,String version ,String dynamic_para ,String client_secret ,String ts ) {
		StringBuffer sb = new StringBuffer();
		// Field order and the "=" and "&" separators are fixed, so any change alters the encoded
		// text and therefore the signature too.
		sb.append("servicecode=").append(servicecode)
			.append("&").append("version=").append(version)
			.append("&").append("dynamic_para=").append(dynamic_para)
			.append("&").append("ts=").append(ts);

	    String calis_parameters = encodeToBase64(sb.toString());
		
		return calis_parameters;
    }
    
    	    
    /**
     * 获取签名串的方法: MD5(clientkey+calis_parameters+client_secret)之后的字符串进行base64编码运算
     * @param clientKey
     * @param servicecode
     * @param version
     * @param dynamic_para
     * @param client_secret
     * @param ts
     * @return
     */
 	public static String getCalisSign(String clientKey, String servicecode ,String version ,String dynamic_para ,String client_secret ,String ts ) {
		String calis_parameters = getCalisParameters( servicecode ,version ,dynamic_para ,client_secret ,ts );
		
		// Concatenation order is key, then encoded parameters, then secret. What gets
		// Base64-encoded is the 32-character hex text of the digest, not the raw 16 digest bytes.
		String calis_sign = encodeToBase64( getMD5( (clientKey + calis_parameters + client_secret).toString() ) );
		
		return calis_sign;
	}
    
    
    /**
     * MD5 哈希
     * @param srcString
     * @return
     */
    public static String getMD5(String srcString)   {
    	StringBuffer destString = new StringBuffer(); 
    	MessageDigest md = null;
    	try {
    		md = MessageDigest.getInstance("MD5");
    	} catch( NoSuchAlgorithmException e ) {
    		e.printStackTrace();
    	}

		try {
			md.update(srcString.getBytes("utf-8")); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        byte[] buf = md.digest();

        String tempString = null;
        for(int i=0;i<buf.length;i++) {
        	// Masking with 0xff turns the signed byte into 0 to 255, so byte -1 yields "ff" rather
        	// than "ffffffff".
        	tempString = Integer.toHexString(buf[i]&0xff);
        	// A value below 16, such as 0x0a, gives only "a" and is padded to "0a", so each of the
        	// 16 bytes adds exactly two characters.
        	if (tempString.length()==1) {
        		destString.append("0");
        	}
        	destString.append(tempString);
        }

    	return destString.toString();
    }
	
    private static String encodeToBase64( String srcString ) 
    {
    	try
    	{
			// Encode returns a StringBuilder, so toString gives the final text.
			return StringEnDeCoder.Encode(StringEnDeCoder.CT_BASE64,srcString.getBytes("utf-8")).toString();
		}
    	catch (IOException e)
		{
			e.printStackTrace();
		}
        return null;
  	}
    
}
