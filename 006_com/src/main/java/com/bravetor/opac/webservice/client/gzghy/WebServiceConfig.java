package com.bravetor.opac.webservice.client.gzghy;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where the OA to-do service is reached and as whom: read once from the classpath file
 * {@code oa-webservice.properties}, keys {@code gzghy.address}, {@code gzghy.user} and
 * {@code gzghy.password}. The address defaults to a service on 127.0.0.1.
 */
public class WebServiceConfig {

    private static final WebServiceConfig INSTANCE = new WebServiceConfig();

    private final String address;
    private final String user;
    private final String password;

    private WebServiceConfig() {
        Properties props = new Properties();
        try (InputStream in = WebServiceConfig.class.getResourceAsStream("/oa-webservice.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("oa-webservice.properties cannot be read", e);
        }
        address = props.getProperty("gzghy.address", "http://127.0.0.1:88/sys/webservice/sysNotifyTodoWebService");
        user = props.getProperty("gzghy.user", "");
        password = props.getProperty("gzghy.password", "");
    }

    public static WebServiceConfig getInstance() {
        return INSTANCE;
    }

    public String getAddress() {
        return address;
    }

    public Class<ISysNotifyTodoWebService> getServiceClass() {
        return ISysNotifyTodoWebService.class;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
