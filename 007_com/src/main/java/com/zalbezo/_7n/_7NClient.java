/*
 * Reads the bucket, keys and URLs from ServerConfig once, when the class is first used, and builds
 * a single Qiniu Auth from the keys; all methods read these shared statics. genDownLoadUrl picks a
 * provider from the YUNTYPE setting, either signing a private Qiniu link or delegating to
 * AliOssClient. The getUpToken variants each ask Auth for a bucket upload token, the later ones
 * adding a key, a lifetime, a policy map and a strict flag.
 */
package com.zalbezo._7n;

import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.SysException;
import com.qiniu.util.Auth;
import com.qiniu.util.StringMap;
import com.zalbezo.alioss.AliOssClient;

import org.apache.commons.lang3.StringUtils;

/**
 * @fun 七牛的基础参数加载
 */
public abstract class _7NClient {

    private static String BUCKETNAME = "";

    private static String ACCESS_KEY = "";

    private static String SECRET_KEY = "";

    private static String QINIU_URL = "";

    private static String UPLOADURL = "";


    private static Auth auth = null;

    // 静态代码块
    static {

    	// These values are read once during class initialization, so later config changes are not
    	// seen.
    	BUCKETNAME = ServerConfig.getValue( "QINIU.BUCKETNAME");

    	ACCESS_KEY = ServerConfig.getValue("QINIU.ACCESS_KEY");

    	SECRET_KEY = ServerConfig.getValue("QINIU.SECRET_KEY");

    	QINIU_URL = ServerConfig.getValue("QINIU.URL");

    	UPLOADURL = ServerConfig.getValue("QINIU.UPLOADURL");

        auth = Auth.create(ACCESS_KEY, SECRET_KEY);
    }

    private _7NClient(){}

    /**
     * @fun 生成文件下载路径
     *
     * @param _7NKey
     * @param time  下载链接的有效时间，单位：秒，为0时使用默认值
     */
    public static String  genDownLoadUrl (String _7NKey ,long time) throws SysException{

    	String  yunType =ServerConfig.getValue("YUNTYPE");

    	// YUNTYPE is read on every call, so switching provider needs no reload; a value other than
    	// QINIU or ALIOSS throws SysException.
    	if("QINIU".equals(yunType)){

    		if(StringUtils.isBlank(_7NKey)){
            	return "";
            }
            String url = QINIU_URL + "/" + _7NKey;

            String urlSigned = "";

            // A time of 0 lets the SDK use its default lifetime; any other value is passed as the
            // lifetime in seconds.
            if(time==0){

            	// 使用默认有效时间
                urlSigned = auth.privateDownloadUrl(url);

            }else{

            	urlSigned = auth.privateDownloadUrl(url,time);

            }

            return urlSigned;
    	}else if("ALIOSS".equals(yunType)){

    		return AliOssClient.genDownLoadUrl(_7NKey);
    	}else{
    		throw new   SysException("暂不支持的方式");
    	}

    }

    public static String getUpToken0(){

    	return auth.uploadToken(BUCKETNAME);
    }

    public static String  getUpToken1(String key){

    	return auth.uploadToken(BUCKETNAME, key);
    }

    public static String  getUpToken2(String key,long expires,StringMap stringMap){

    	// A blank key becomes null, so the token is not tied to one key; an expires of 0 becomes
    	// 3600 seconds, one hour.
    	if(StringUtils.isBlank(key)){

    		key = null;
    	}

    	if(expires==0){
    		 expires = 3600;
    	}
    	return auth.uploadToken(BUCKETNAME,key,expires,stringMap);
    }

    public static String  getUpToken3(String key,long expires,StringMap stringMap,boolean strict){

    	if(StringUtils.isBlank(key)){

    		key = null;
    	}

    	if(expires==0){

    		expires = 3600;
    	}

    	return  auth.uploadToken(BUCKETNAME,key,expires,stringMap,strict);
    }

    public static void main(String[] args) {

    	String token = getUpToken1("/test/test/xxx.zip");
    	System.out.println(token);

	}

	public static String getUPLOADURL() {

		return UPLOADURL;
	}

}
