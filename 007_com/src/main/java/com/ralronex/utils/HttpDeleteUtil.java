/*
 * DELETE request for Apache HttpClient that can carry a request body, because it extends the
 * entity-enclosing base that HttpClient's own HttpDelete does not.
 */
package com.ralronex.utils;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;


public class HttpDeleteUtil extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "DELETE";

    public String getMethod() {
        return METHOD_NAME;
    }

    public HttpDeleteUtil(final String uri) {
        super();
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        setURI(URI.create(uri));
    }

    public HttpDeleteUtil(final URI uri) {
        super();
        setURI(uri);
    }


    /**
     * No URI is set here, so call setURI before the request is executed.
     */
    public HttpDeleteUtil() {
        super();
    }

}
