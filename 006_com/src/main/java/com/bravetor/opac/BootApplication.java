/*
 * Boots the Spring application and builds its embedded Tomcat. servletContainer reads the "index"
 * and "application" property sets through CommonUtils.loadParams and keeps httpServerPort and the
 * SSL key-store path. It adds a plain HTTP connector only when both are set. A context customizer
 * then sets a CONFIDENTIAL transport constraint for the listed HTTP methods on every path and the
 * SameSite=Lax cookie policy. main sets JVM system properties before starting Spring, and
 * configure covers startup by an external servlet container.
 */
package com.bravetor.opac;

import com.bravetor.opac.common.CommonUtils;

import java.io.IOException;
import java.util.Properties;

import org.apache.catalina.connector.Connector;
import org.apache.commons.lang.StringUtils;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tomcat.util.http.Rfc6265CookieProcessor;
import org.apache.tomcat.util.http.SameSiteCookies;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.embedded.tomcat.TomcatContextCustomizer;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@MapperScan(value = { "com.bravetor.opac.mapper" })
//启用缓存
@EnableCaching
//启用定时任务支持
@EnableScheduling
//启用Servlet组件扫描
@ServletComponentScan
public class BootApplication extends SpringBootServletInitializer {

    @Value("${server.port}")
    private  String serverPort;

    // Trimmed value of server.ssl.key-store from the "application" properties, or "" when the key
    // is absent; left null if that file failed to load.
    private String keyStore;

    // Trimmed httpServerPort from the "index" properties, or "" when absent; left null if that
    // file failed to load.
    private String httpServerPort;

    @Bean
    public ServletWebServerFactory servletContainer() {
        // Both start as null so that a failed load skips the matching null check below. An
        // IOException is printed and startup continues without the extra connector.
        Properties indexProp = null;
        Properties applicationProp = null;
        try {
            indexProp = CommonUtils.loadParams("index");
            applicationProp = CommonUtils.loadParams("application");
        } catch (IOException e) {
            e.printStackTrace();
            try {
                throw new IOException(e);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (indexProp != null) {
            this.httpServerPort = StringUtils.trimToEmpty(indexProp.getProperty("httpServerPort"));
        }
        if (applicationProp != null) {
            this.keyStore = StringUtils.trimToEmpty(applicationProp.getProperty("server.ssl.key-store"));
        }

        TomcatServletWebServerFactory tomcat = new TomcatServletWebServerFactory();
       // 允许URL参数中出现这些特殊字符
        tomcat.addConnectorCustomizers(connector ->connector.setProperty("relaxedQueryChars", "|{}[]\\"));
        // Both values must be non-blank. For example, with a key-store set and httpServerPort
        // "8080", Tomcat also listens on plain HTTP port 8080 beside server.port. A non-numeric
        // port makes parseInt throw, which fails this bean's creation.
        if (StringUtils.isNotBlank(keyStore) && StringUtils.isNotBlank(httpServerPort)) {
            //如果配置了 httpServerPort，则监听http端口
            int port = Integer.parseInt(httpServerPort);
            tomcat.addAdditionalTomcatConnectors(createStandardConnector(port));
        }
        /*
         * 增加安全认证配置
         */
        TomcatContextCustomizer tm = context -> {
            // CONFIDENTIAL makes Tomcat require a secure transport for matching requests. Requests
            // arriving on a non-secure connector are redirected to its redirect port or refused.
            SecurityConstraint securityConstraint = new SecurityConstraint();
            securityConstraint.setUserConstraint("CONFIDENTIAL");
            SecurityCollection collection = new SecurityCollection();
            collection.addPattern("/*");
            // The collection applies only to the methods added here, on every path. GET and POST
            // are not listed, so they are not covered by this constraint.
            collection.addMethod("CONNECT");
            collection.addMethod("HEAD");
            collection.addMethod("TRACE");
            collection.addMethod("OPTIONS");
            collection.addMethod("PATCH");
            collection.addMethod("COPY");
            collection.addMethod("SEARCH");
            collection.addMethod("PROPFIND");
            securityConstraint.addCollection(collection);
            context.addConstraint(securityConstraint);

            // 添加Cookie SameSite属性配置
            Rfc6265CookieProcessor cookieProcessor = new Rfc6265CookieProcessor();
            // Cookies written by this context, the session cookie included, carry SameSite=Lax.
            cookieProcessor.setSameSiteCookies(SameSiteCookies.LAX.getValue());
            context.setCookieProcessor(cookieProcessor);
        };

        tomcat.addContextCustomizers(tm);

        return tomcat;
    }

    //普通HTTP连接器（只侦听指定的端口，不转发）
    private Connector createStandardConnector(int port) {
        // The NIO HTTP/1.1 protocol with no SSL settings, so this connector serves plain HTTP on
        // the given port.
        Connector connector = new Connector("org.apache.coyote.http11.Http11NioProtocol");
        connector.setPort(port);
        return connector;
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // Used when an external servlet container starts the application through
        // SpringBootServletInitializer rather than through main.
        return builder.sources(BootApplication.class);
    }

    public static void main(String[] args) {
        // 关闭JDK的文件路径缓存
        System.setProperty("sun.io.useCanonCaches", "false");
        // 反序列化过滤设置
        System.setProperty("jdk.serialFilter", "!org.apache.commons.collections.*;!javax.script.*;maxdepth=100;maxarray=10000");
        // These properties are set before SpringApplication.run so they apply from the start. The
        // serial filter rejects the two listed package patterns, object graphs deeper than 100 and
        // arrays longer than 10000.
        System.setProperty("java.awt.headless", "true");
        SpringApplication.run(BootApplication.class, args);
    }
}
