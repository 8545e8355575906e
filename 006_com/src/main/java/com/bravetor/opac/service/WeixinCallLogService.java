/*
 * Declares a single insert of a WeixinCallLog that reports success as a boolean.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.WeixinCallLog;

public interface WeixinCallLogService {
	boolean insert(final WeixinCallLog log);
}
