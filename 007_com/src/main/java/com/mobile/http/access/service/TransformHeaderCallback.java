/*
 * Hook that transformHeader calls after parsing, so it can amend the RequestInfo from the raw
 * request.
 */
package com.mobile.http.access.service;

import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;

public interface TransformHeaderCallback {
	public void callback(HttpServletRequest req, RequestInfo requestInfo) throws SysException;

}
