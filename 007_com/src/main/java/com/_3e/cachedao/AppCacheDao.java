package com._3e.cachedao;

/**
 * Returns the version settings of one app as a JSON string.
 */
public interface AppCacheDao {

	/**
	 * 获得 当前初态版本的配置信息
	 * @param appcodeNum // appcode数字化
	 * @return
	 */
	public  String 
		  getVersionByAppcodeNum(int appcodeNum,String appcode);
}
