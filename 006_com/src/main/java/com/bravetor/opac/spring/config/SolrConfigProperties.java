package com.bravetor.opac.spring.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Solr address given in application.properties; when enabled it wins over the solrServerURL
 * option and index.properties (see ApplicationInitListener).
 */
@Data
@ConfigurationProperties(SolrConfigProperties.PREFIX)
public class SolrConfigProperties {

    public static final String PREFIX = "opac.solr.config";

    private boolean enabled   = false;
    private String  serverUri = "";
}
