/*
 * Spring singleton that holds scoring messages in one in-memory FIFO queue shared by every sender
 * and poller in the context; nothing is kept once the process ends.
 */
package com._3e.http.assess.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * 评分消息的进程内传输：消息按发送顺序放入本进程的队列，评分方从队列取出
 */
@Service
public class MessageClientImpl implements MessageClient {

	/**
	 * Has no capacity limit, so sendMessage returns false only at Integer.MAX_VALUE queued
	 * entries; the queue handles its own locking across threads.
	 */
	private final BlockingQueue<JSONObject> queue = new LinkedBlockingQueue<JSONObject>();

	@Override
	public boolean sendMessage(JSONObject jsonObject) throws Exception {
		// A null jsonObject makes offer throw NullPointerException rather than return false.
		return queue.offer(jsonObject);
	}

	/** 取出最早的一条消息，队列为空时返回 null */
	public JSONObject poll() {
		return queue.poll();
	}
}
