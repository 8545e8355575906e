/*
 * Lazily builds a single HttpClient backed by a MultiThreadedHttpConnectionManager and returns
 * that same instance on every later call. The three setters must run before the first
 * getHttpClient call, because values set afterwards never reach the pool that was already built.
 */
package com.bravetor.opac.spring.httpclient;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Hands out one shared commons-httpclient client (Solr requests), pooled with the solr.* numbers
 * of index.properties.
 */
public class HttpClientFactory {

    private int connectionTimeout;
    private int defaultMaxConnectionsPerHost;
    private int maxTotalConnections;
    /**
     * volatile so that the double-checked lock publishes a fully built client to threads that skip
     * the synchronized block.
     */
    private volatile HttpClient httpClient;

    public HttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    HttpConnectionManagerParams params = new HttpConnectionManagerParams();
                    params.setConnectionTimeout(connectionTimeout);
                    // The single connectionTimeout value serves as both the connect timeout and
                    // the socket read timeout; left at its default of 0, commons-httpclient treats
                    // both as infinite.
                    params.setSoTimeout(connectionTimeout);
                    params.setDefaultMaxConnectionsPerHost(defaultMaxConnectionsPerHost);
                    params.setMaxTotalConnections(maxTotalConnections);
                    MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
                    manager.setParams(params);
                    httpClient = new HttpClient(manager);
                }
            }
        }
        return httpClient;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setDefaultMaxConnectionsPerHost(int defaultMaxConnectionsPerHost) {
        this.defaultMaxConnectionsPerHost = defaultMaxConnectionsPerHost;
    }

    public void setMaxTotalConnections(int maxTotalConnections) {
        this.maxTotalConnections = maxTotalConnections;
    }
}
