/*
 * Declares a single operation that takes no arguments and returns nothing.
 */
package com.bravetor.opac.service;

public interface TrackService {
	/**
	 * 发送访问日志信息到服务器。
	 */
	void sendTrackInfoToServer();
}
