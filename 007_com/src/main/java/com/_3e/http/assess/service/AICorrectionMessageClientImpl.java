/*
 * A single Spring bean owns the queue, so every sender and poller in the context shares it;
 * messages are held only in memory and are gone when the process stops.
 */
package com._3e.http.assess.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * AI 批改消息的进程内传输：消息按发送顺序放入本进程的队列，批改方从队列取出
 */
@Service
public class AICorrectionMessageClientImpl implements AICorrectionMessageClient {

	/**
	 * Created without a capacity limit, so offer fails only at Integer.MAX_VALUE entries; the
	 * queue does its own locking, so sending and polling can run on different threads.
	 */
	private final BlockingQueue<JSONObject> queue = new LinkedBlockingQueue<JSONObject>();

	@Override
	public boolean sendMessage(JSONObject json) throws Exception {
		// Returns true once the message is queued; a null json makes offer throw
		// NullPointerException.
		return queue.offer(json);
	}

	/** 取出最早的一条消息，队列为空时返回 null */
	public JSONObject poll() {
		return queue.poll();
	}
}
