/*
 * Contract for sending a batch of wrapped reader messages to a remote side.
 */
package com.bravetor.opac.cluster.remote.service;

import com.bravetor.opac.cluster.remote.domain.ReaderMessageWrapper;

import java.util.List;

public interface RemotePushReaderMessageService {

	public void pushMessages(List<ReaderMessageWrapper> messages);
}
