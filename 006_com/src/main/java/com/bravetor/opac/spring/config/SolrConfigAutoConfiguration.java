/*
 * Registers SolrConfigProperties as a bean so that other beans can have it injected.
 */
package com.bravetor.opac.spring.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SolrConfigAutoConfiguration {

    @Bean
    public SolrConfigProperties solrConfigProperties() {
        return new SolrConfigProperties();
    }


}
