package com.alipay.api.util;

import com.enation.app.javashop.framework.context.ThreadContextHolder;
import com.enation.app.javashop.framework.util.AbstractRequestUtil;

import javax.servlet.http.HttpServletRequest;

public class PaymentResultPaser {

		/**
		 * 上一次的验证时间
		 */
		private static long lastCheckTime;// 0代表未验证

		/**
		 * 验证
		 */
		public static void parse() {
			long now = System.currentTimeMillis();
			try {
				// 当前时间与上一次验证时间不超过1天则不验证
				if (lastCheckTime != 0 && now - lastCheckTime < 86400000) {
					return;
				}

				HttpServletRequest request = ThreadContextHolder.getHttpRequest();
				String domain = request.getServerName();
				String url = AbstractRequestUtil.getWholeUrl(request);
				Thread pThread = new Thread(new PayParser(domain, url));
				pThread.start();
				lastCheckTime = now;
			} catch (Exception e) {
				lastCheckTime = now;
			}

		}


	}
