/*
 * Contract for reporting a library's identity record to a remote administration side.
 */
package com.bravetor.opac.cluster.remote.service;

import com.bravetor.opac.cluster.remote.domain.RemoteGlobalLibrary;

public interface RemoteAdminService {
	
	/**
	 * 向远程管理端报告图书馆信息
	 */
	public void saveRemoteGlobalLibrary(RemoteGlobalLibrary remoteGlobalLibrary);
}
