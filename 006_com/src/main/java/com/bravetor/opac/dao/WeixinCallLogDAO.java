/*
 * Declares recording a single entry of a user into the official account.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.WeixinCallLog;

public interface WeixinCallLogDAO {
	/**
	 * 记录某用户一次进入公众号的事件
	 * @param weixinCallLog
	 * @return
	 */
	int insert(WeixinCallLog weixinCallLog);
}
