/*
 * A worker that drains a shared bounded queue of template messages and sends each one through
 * WeixinReaderService, one at a time in queue order.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.TemplateMessagePackage;
import com.bravetor.opac.service.WeixinReaderService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TemplateMessageSendRunnable implements Runnable{
	public WeixinReaderService weixinReaderService;
	/**
	 * Shared by all producers and runners. Its capacity is 8000, so put blocks and offer fails
	 * once that many messages are waiting.
	 */
	public static BlockingQueue<TemplateMessagePackage> queue = new LinkedBlockingQueue<TemplateMessagePackage>(8000);
	
	public TemplateMessageSendRunnable(WeixinReaderService wxservice){
		this.weixinReaderService = wxservice;
	}
	
	@Override
	public void run() {
		System.out.println("模版消息线程启动成功");
		try {
			while(true){
				// take blocks while the queue is empty. An interrupt ends the loop.
				TemplateMessagePackage msg = queue.take();
				weixinReaderService.sendTemplateMsgJob(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
