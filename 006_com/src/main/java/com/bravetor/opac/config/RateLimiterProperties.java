package com.bravetor.opac.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 限流配置: url is "*" for every path or a comma separated list of path parts.
 */
@Data
@org.springframework.stereotype.Component
@ConfigurationProperties(RateLimiterProperties.PREFIX)
public class RateLimiterProperties {

    public static final String PREFIX = "opac.rate-limiter";

    private boolean enable = false;
    private String  url;
    private double  qps    = 10;
}
