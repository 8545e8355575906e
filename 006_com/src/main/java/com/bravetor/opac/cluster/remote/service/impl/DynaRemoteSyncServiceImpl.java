package com.bravetor.opac.cluster.remote.service.impl;

import com.bravetor.opac.cluster.remote.service.DynaRemoteSyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The local DynaRemoteSyncService that HttpInvokerConfig exports while no sync script is stored in
 * the database. DynamicDeployBean replaces this bean with the scripted one once the script loads.
 */
@Service("dynaRemoteSyncService")
public class DynaRemoteSyncServiceImpl implements DynaRemoteSyncService {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Integer getScriptVersionCode() {
		// no script in use
		return 0;
	}

	@Override
	public Object doSync(Object target) {
		log.info("no sync script deployed, nothing synced");
		return null;
	}
}
