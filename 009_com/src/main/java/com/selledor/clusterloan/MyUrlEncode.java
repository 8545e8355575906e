/*
 * Builds a request URL from a base address and a list of name/value parameters. The base comes
 * from a plain string, a `URL`, or a cluster row whose protocol, address, port and root directory
 * are joined with a relative path. `addParameter` queues pairs in insertion order, `getQuery`
 * encodes them into a query string, and `getURL` attaches that query to the base. The cluster
 * fields stay empty unless the `RowHash` constructor filled them.
 */
package com.selledor.clusterloan;

import com.selledor.utils.RowHash;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Vector;

public class MyUrlEncode {
	/**
	 * Charset that `getQuery` falls back to when it is given null or an empty name.
	 */
	public   String DEFAULT_ENCODE_CHARSET = "ISO-8859-1";
	
	private String baseStr = "";
	/**
	 * Ordered list of `Properties`, each holding one pair under the keys "paraName" and
	 * "paraValue". It is filled by `addParameter` and read by `getQuery`.
	 */
	private java.util.Vector paraV = new Vector();
	
	
	public String  clustercode = "";
	public String  clustername = "";
	public String  protocol    = "";
	public String  ipaddress   = "";
	public String  port        = "";
	public String  rootdir     = "";

	
	/**
	 * 以URL方式构造对象
	 * @param baseUrlStr  基准URL
	 */
	public MyUrlEncode(String baseUrlStr){
		baseStr = baseUrlStr;
	}
	
	public MyUrlEncode(URL baseUrl){
		baseStr = baseUrl.toString();
	}
	
	
    public MyUrlEncode(RowHash clusterInfo,String relativeStr ) {
    	this.clustercode = (String)clusterInfo.get("clustercode");
    	this.clustername = (String)clusterInfo.get("clustername");
    	this.protocol    = (String)clusterInfo.get("protocol");
    	this.ipaddress   = (String)clusterInfo.get("ipaddress");
    	this.port        = (String)clusterInfo.get("port");
    	this.rootdir     = (String)clusterInfo.get("rootdir");
    	// A missing or empty port falls back to 80 so the joined URL always has a port number.
    	if(this.port==null||this.port.equals(""))this.port = "80";
    	this.baseStr     = this.protocol+"://"+this.ipaddress+":"+this.port+"/"+this.rootdir+relativeStr;
    	
	}
    public MyUrlEncode(){
    	
    }
    
    
    /**
     * Rebuilds the cluster prefix without the relative part, so it only makes sense after the
     * `RowHash` constructor.
     */
    public String getRootPath(){
    	return protocol+"://"+this.ipaddress+":"+this.port+"/"+this.rootdir;
    }

	
	/**
	 * 为URL添加参数
	 * @param paraName  参数名称
	 * @param ParaValue  参数值
	 */
    public void addParameter(String paraName,String ParaValue){
    	// A null value becomes an empty value, while a null or empty name drops the whole pair.
    	if(ParaValue==null)ParaValue="";
    	if(paraName==null)paraName="";
    	if(!paraName.equals("")){
    		Properties paraPro = new Properties();
    		paraPro.setProperty("paraName",paraName);
    		paraPro.setProperty("paraValue",ParaValue);
    		paraV.addElement(paraPro);
    	}
    }
    
    /**
	 * 获取编码后的url
	 * @param charset  编码字集名称
	 * @return String
	 */
	public String getURL(String charset){
		// The query ends with '&' after each pair, so one trailing character is cut when the query
		// is not empty. Example: "a=1&b=2&" becomes "a=1&b=2".
		String tmpStr = getQuery(charset);
		if(!tmpStr.equals("")){
			tmpStr = tmpStr.substring(0,tmpStr.length()-1);
		}
		// `baseStr` must not be empty, because its last character is read here. A base that
		// already ends in '?' takes the query directly, and otherwise '?' is added only when there
		// are parameters.
		if(baseStr.charAt(baseStr.length()-1)=='?'){
			tmpStr = baseStr+tmpStr;
		}else{
			if(!tmpStr.equals("")){
				tmpStr = baseStr+"?"+tmpStr;
			}else{
				tmpStr = baseStr;
			}
		}
		
		return tmpStr;
	}
	
	
	public String getQuery(){
		return getQuery(null);
	}
	
	/**
	 * 获取编码后的url查询字串
	 * @param charset  编码字集名称
	 * @return String
	 */
	public String getQuery(String charset){
		// `URLEncoder` encodes both the name and the value, for example a space becomes '+'. Every
		// pair, including the last, is followed by '&', and `getURL` relies on that.
		if((charset==null)||(charset.equals(""))){charset = DEFAULT_ENCODE_CHARSET;}
		StringBuffer urlBuffer = new StringBuffer();
		String paraVal   = "";
		String paraName  = "";
		Properties  paraPro = new Properties();
		try{
			for(int i=0;i<paraV.size();i++){
				paraPro = (Properties)paraV.get(i);
				paraName = (String)paraPro.get("paraName");
				paraVal  = (String)paraPro.get("paraValue");
				if(paraName!=null && !paraName.equals("")){
					urlBuffer.append(URLEncoder.encode(paraName,charset)+"="+URLEncoder.encode(paraVal,charset)+"&");
				}
			}
		}catch(UnsupportedEncodingException ue){
			System.out.println("url编译错误："+ue.toString());
		}
		
		return urlBuffer.toString();
	}
	
	

	public String getBaseUrl() {
		return baseStr;
	}
	
	public static void main(String[] args) {

	}

}
