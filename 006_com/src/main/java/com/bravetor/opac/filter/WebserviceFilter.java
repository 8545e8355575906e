/*
 * Guards requests under the web service path. The request body is read into the "_body" request
 * attribute, and then the request is either passed on in its wrapped form or ended with a bare
 * 404. A request with static=opac always passes straight through. A plain GET of the service root
 * is refused, and so is a GET that asks for a service description through a wsdl parameter.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.common.BodyReaderHttpServletRequestWrapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;

@Order(99)
@WebFilter(filterName = "webserviceFilter", urlPatterns = {"/webservice/**", "/webservice/*"})
public class WebserviceFilter implements Filter
{
    private static final Logger log = LoggerFactory.getLogger(WebserviceFilter.class);


    @Override
    public void doFilter(final ServletRequest req, final ServletResponse resp, final FilterChain filterChain) throws IOException, ServletException
    {
        // The wrapper, not the raw request, is what every pass-through path hands to the chain, so
        // downstream code reads from it.
        final BodyReaderHttpServletRequestWrapper wrapper = new BodyReaderHttpServletRequestWrapper((HttpServletRequest)req);
        // The body is read before any check, so it is stored even for requests that end in a 404.
        req.setAttribute("_body", IOUtils.toString(wrapper.getInputStream(), StandardCharsets.UTF_8.toString()));

        // static=opac 的请求直接放行
        if (StringUtils.equalsIgnoreCase("opac", wrapper.getParameter("static")))
        {
            // This bypass runs before both 404 checks, so static=opac in any letter case also
            // reaches the service root and wsdl GETs.
            filterChain.doFilter(wrapper, resp);
            return;
        }

        // 如果GET请求是接口主路径，那么返回404
        if (StringUtils.equalsIgnoreCase("GET", wrapper.getMethod())
                && (wrapper.getRequestURI().endsWith("/webservice/") || wrapper.getRequestURI().endsWith("/webservice")))
        {
            ((HttpServletResponse)resp).setStatus(HttpStatus.NOT_FOUND.value());
            // Only the status is set: no body is written and the chain is skipped.
            return;
        }

        // 如果是WSDL请求，那么返回404
        if (StringUtils.equalsIgnoreCase("GET", wrapper.getMethod())
                && wrapper.getRequestURI().endsWith("Webservice")
                && wrapper.getParameterMap().entrySet().stream()
                .anyMatch(item -> StringUtils.equalsIgnoreCase("wsdl", item.getKey()) ?
                        StringUtils.equals("", wrapper.getParameter(item.getKey())) : false))
        {
            ((HttpServletResponse)resp).setStatus(HttpStatus.NOT_FOUND.value());
            // Matches only when the URI ends in "Webservice" in exactly that case and some
            // parameter named wsdl in any case has an empty first value. For example, GET
            // /x/UserWebservice?WSDL= gets a 404, while ?wsdl=1 passes on.
            return;
        }

        filterChain.doFilter(wrapper, resp);
    }
}
