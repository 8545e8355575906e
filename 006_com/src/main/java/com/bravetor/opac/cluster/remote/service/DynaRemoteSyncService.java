/*
 * Contract pairing a script version code with a sync operation on an untyped target.
 */
package com.bravetor.opac.cluster.remote.service;

public interface DynaRemoteSyncService {

	public Integer getScriptVersionCode();
	public Object doSync(Object target);
}
