/*
 * Adjusts Boot's auto-configured ObjectMapper: after the builder finishes, default typing is
 * switched off, so JSON is read and written without embedded type information.
 */
package com.bravetor.opac.spring.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class JacksonConfig {

    @Bean
    public Jackson2ObjectMapperBuilderCustomizer jacksonCustomizer() {
        return builder -> {
            builder.postConfigurer(ObjectMapper::deactivateDefaultTyping);
        };
    }
}
