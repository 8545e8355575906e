/*
 * Spring Boot applies the returned customizer to the embedded server factory at startup. The
 * server then routes 404, 500 and 400 responses to the internal paths given here.
 */
package com.bravetor.opac.spring.config;

import org.springframework.boot.web.server.ConfigurableWebServerFactory;
import org.springframework.boot.web.server.ErrorPage;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;

@Configuration
public class ErrorPageConfig {
    @Bean
    public WebServerFactoryCustomizer<ConfigurableWebServerFactory> webServerFactoryCustomizer() {
        return factory -> {
            ErrorPage errorPage404 = new ErrorPage(HttpStatus.NOT_FOUND, "/page_not_found");
            ErrorPage errorPage500 = new ErrorPage(HttpStatus.INTERNAL_SERVER_ERROR, "/uncaught_error");
            ErrorPage errorPage400 = new ErrorPage(HttpStatus.BAD_REQUEST, "/bad_req_error");
            // Each page keys on a distinct status, so the order of these three calls has no
            // effect.
            factory.addErrorPages(errorPage404);
            factory.addErrorPages(errorPage500);
            factory.addErrorPages(errorPage400);
        };
    }
}
