/*
 * Wires Spring HTTP invoker remoting in both directions: it exports the local
 * DynaRemoteSyncService over HTTP, and builds a client proxy that forwards
 * RemotePushReaderMessageService calls to a configured URL. The exporter is created only after the
 * dynamic deploy bean, which is built from the application context and the script service.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.cluster.remote.service.DynaRemoteSyncService;
import com.bravetor.opac.cluster.remote.service.RemotePushReaderMessageService;
import com.bravetor.opac.service.DynamicScriptService;
import com.bravetor.opac.spring.scripting.support.DynamicDeployBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

@Configuration
public class HttpInvokerConfig {
    @Bean
    public DynamicDeployBean dynamicDeployBean(@Autowired ApplicationContext applicationContext, @Autowired DynamicScriptService dynamicScriptService) {
        return new DynamicDeployBean(applicationContext, dynamicScriptService);
    }

    /** The bean name is the path DispatcherServlet's bean-name mapping serves the exporter at (/opac/remote/DynaRemoteSyncService). */
    @Bean("/remote/DynaRemoteSyncService")
    @DependsOn({"dynamicDeployBean"})
    public HttpInvokerServiceExporter httpInvokerServiceExporter(@Autowired @Lazy DynaRemoteSyncService dynaRemoteSyncService) {
        // @DependsOn forces dynamicDeployBean to be created first, and @Lazy injects a proxy that
        // looks up DynaRemoteSyncService on its first call, so the exporter can be built before
        // that service exists.
        HttpInvokerServiceExporter httpInvokerServiceExporter = new HttpInvokerServiceExporter();
        httpInvokerServiceExporter.setService(dynaRemoteSyncService);
        // Only methods of this interface can be invoked remotely; each incoming request is
        // deserialized and run against the service.
        httpInvokerServiceExporter.setServiceInterface(DynaRemoteSyncService.class);
        return httpInvokerServiceExporter;
    }

    /**
     * Must be defined in the environment; with no such property the placeholder cannot be resolved
     * and startup fails.
     */
    @Value("${opac.remote.pushReaderMessageService.url}")
    private String remotePushReaderMessageServiceUrl;

    @Bean
    public HttpInvokerProxyFactoryBean remotePushReaderMessageService() {
        HttpInvokerProxyFactoryBean httpInvokerProxyFactoryBean = new HttpInvokerProxyFactoryBean();
        // Calls go out through Apache HttpClient instead of the JDK's HttpURLConnection default;
        // each method call is serialized and POSTed to the service URL.
        httpInvokerProxyFactoryBean.setHttpInvokerRequestExecutor(new HttpComponentsHttpInvokerRequestExecutor());
        httpInvokerProxyFactoryBean.setServiceUrl(remotePushReaderMessageServiceUrl);
        httpInvokerProxyFactoryBean.setServiceInterface(RemotePushReaderMessageService.class);
        return httpInvokerProxyFactoryBean;
    }
}
