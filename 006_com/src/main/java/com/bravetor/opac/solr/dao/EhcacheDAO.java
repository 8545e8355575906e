/*
 * Asks the running OPAC web application to clear a named cache by sending an HTTP GET to its
 * solrEhcache endpoint. The base URL comes from the index properties on each call, and any failure
 * is only logged, never thrown to the caller.
 */
package com.bravetor.opac.solr.dao;

import com.bravetor.opac.common.CommonUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EhcacheDAO {
    private static final Logger log = LoggerFactory.getLogger(EhcacheDAO.class);

    public static void clearCache(String name) {
        sendMessageToOpac("clear", name);
    }

    private static void sendMessageToOpac(String command, String key) {
        HttpURLConnection conn = null;
        try {
            Properties indexProp = CommonUtils.loadParams("index");
            String param = "command=" + command + "&key=" + key;
            String opacUrl = indexProp.getProperty("GLOBAL_OPAC_BASEURL") + "/solrEhcache?" + param;
            URL url = new URL(opacUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Ten second limits, so an OPAC that does not answer cannot block the caller for long.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Opening the input stream is what sends the request. An HTTP error status makes it
            // throw, which the catch below logs.
            conn.getInputStream();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log.info("not succeed send message to opac clear solr cache.");
            }
        } catch (Exception e) {
            log.info("not succeed send message to opac clear solr cache.");
        } finally {
            // Runs even after a failure, so the connection is released on every path.
            if (Objects.nonNull(conn)) {
                conn.disconnect();
            }
        }
    }
}
