/*
 * Lets every request through except direct .jsp URLs, which are refused; rules are checked in
 * order, so the deny must come before anyRequest().permitAll(). Responses carry X-Frame-Options
 * SAMEORIGIN, and no CSRF token is required.
 */
package com.bravetor.opac.spring.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

@Configuration
@EnableWebSecurity
public class SecurityConfig extends WebSecurityConfigurerAdapter {
    @Override
    protected void configure(HttpSecurity http) throws Exception {
        http.headers().frameOptions().sameOrigin();
        http.authorizeRequests()
                .antMatchers("/**/*.jsp").denyAll()
                .anyRequest().permitAll()
                .and()
                .csrf()
                .disable();
    }
}
