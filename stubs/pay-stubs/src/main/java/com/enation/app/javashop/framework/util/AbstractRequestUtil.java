// Stand-in for the javashop framework's AbstractRequestUtil (host of 013_alipay): the full url of a request.
package com.enation.app.javashop.framework.util;

import javax.servlet.http.HttpServletRequest;

public class AbstractRequestUtil {

    public static String getWholeUrl(HttpServletRequest request) {
        StringBuffer url = request.getRequestURL();
        if (request.getQueryString() != null) {
            url.append('?').append(request.getQueryString());
        }
        return url.toString();
    }
}
