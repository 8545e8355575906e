package com.bravetor.opac.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 本服务监听的端口（server.port）。
 */
@Component
public class IpConfiguration {

	@Value("${server.port}")
	private int port;

	public int getPort() {
		return port;
	}
}
