/*
 * Holds one circUtil per instance and passes circulation rules to it through setCircRules.
 */
package com.selledor.utils;

/**
 * 馆际远程请求所用的流通处理：内含按存储的流通参数设置好的 circUtil。
 */
public class circUtilRemote {
	private final circUtil cUtil = new circUtil();

	public void setCircRules(circRules rules) {
		cUtil.setCircRules(rules);
	}
}
