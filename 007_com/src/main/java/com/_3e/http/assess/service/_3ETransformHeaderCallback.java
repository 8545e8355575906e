/*
 * Spring service registered under the bean name transformHeaderCallback that implements the
 * header-transform callback. Its callback only writes an info log entry and leaves both the
 * servlet request and the RequestInfo unchanged.
 */
package com._3e.http.assess.service;

import com._3e.dao.VBaseUserDao;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.access.service.TransformHeaderCallback;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 3E解析请求头 回调实现
 */
@Service("transformHeaderCallback")
public class _3ETransformHeaderCallback implements TransformHeaderCallback {
	private static Logger log = Logger.getLogger(_3ETransformHeaderCallback.class);

	/**
	 * Injected by Spring when the bean is created.
	 */
	@Autowired
	private VBaseUserDao vBaseUserDao;

	@Override
	public void callback(HttpServletRequest req, RequestInfo requestInfo) throws SysException {
		log.info("3E解析头信息回调......");
	}
}
