/*
 * Gives out five configuration strings through one shared instance: a bucket name, two keys, a URL
 * and an upload URL. The values live in static fields, so every instance and every getter call
 * sees the same values across the process.
 */
package com._3e.http.auth.dto;

import com.mobile.common.utils.ServerConfig;

import java.io.Serializable;

public class _3ERes7nProp implements Serializable {

	private static final long serialVersionUID = 4976155524163452009L;

	private static _3ERes7nProp _3ERes7nProp = null;

	private static String bucketname;

	private static String accessKey;

	private static String secretKey;

	private static String url;
	
	private static String uploadUrl;
	
	static {
		// Runs once, when the class is first initialized, so configuration changed later is not
		// seen until the class is loaded again.
		bucketname = ServerConfig.getValue("QINIU.BUCKETNAME");
		accessKey = ServerConfig.getValue("QINIU.ACCESS_KEY");
		secretKey = ServerConfig.getValue("QINIU.SECRET_KEY");
		url = ServerConfig.getValue("QINIU.URL");
		uploadUrl = ServerConfig.getValue("QINIU.UPLOADURL");
	}

	private _3ERes7nProp() {

	}

	public static _3ERes7nProp getInstance() {
		// Creates the instance on first call, and later calls return that same object; it holds no
		// state of its own beyond the statics.
		if (_3ERes7nProp == null) {
			_3ERes7nProp = new _3ERes7nProp();
		}
		return _3ERes7nProp;
	}

	public String getBucketname() {
		return bucketname;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getUrl() {
		return url;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	

	
}
