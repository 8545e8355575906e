// Stand-in for the javashop framework's ThreadContextHolder (host of 013_alipay): the current request per thread.
package com.enation.app.javashop.framework.context;

import javax.servlet.http.HttpServletRequest;

public class ThreadContextHolder {

    private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();

    public static void setHttpRequest(HttpServletRequest request) {
        REQUEST.set(request);
    }

    public static HttpServletRequest getHttpRequest() {
        return REQUEST.get();
    }

    public static void remove() {
        REQUEST.remove();
    }
}
