/*
 * Guards mobile pages using the "mobileReader" session attribute. It rebuilds the requested path
 * and parameters as returnUrl. Anonymous requests pass only for /m/loan/fz and /m/loan/pt.
 * Otherwise they are redirected to the action login for /m/reader/action paths, to registration
 * when wst is "1", or else to the mobile login, carrying returnUrl where the target uses it. A
 * logged-in reader whose role is "action" may reach only /m/reader/action paths, and other readers
 * pass.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.domain.Reader;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class MobileReaderActionFilter implements Filter{

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req  = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse)response;

        // getSession() creates a session when none exists, so anonymous requests also get one.
        Object sessionReader = req.getSession().getAttribute("mobileReader");
        String returnUrl = getRequestUrl(req);
        String wst = request.getParameter("wst");

        if(sessionReader == null){
            // The loan paths are open to anonymous requests and are checked first, so they pass
            // even when wst is "1".
            if(returnUrl != null && (returnUrl.startsWith("/m/loan/fz") || returnUrl.startsWith("/m/loan/pt"))){
                chain.doFilter(req, res);
                return;
            }else if(returnUrl != null && (returnUrl.startsWith("/m/reader/action"))){
                // Encoding keeps the embedded "?" and "&" of returnUrl inside a single query
                // parameter.
                res.sendRedirect(req.getContextPath()+"/m/reader/login?view=action&returnUrl="+URLEncoder.encode(returnUrl, "UTF-8"));
                return;
            }else if(StringUtils.isNotBlank(wst) && wst.equals("1")){
                res.sendRedirect(req.getContextPath()+"/reader/register?view=mobile&confirmed=1&wst=1");
                return;
            } else {
                res.sendRedirect(req.getContextPath()+"/m/reader/login?returnUrl="+URLEncoder.encode(returnUrl, "UTF-8"));
                return;
            }
        }

        Reader reader = (Reader) sessionReader;

        //action角色的读者只允许访问 /m/reader/action 下的地址
        if("action".equals(reader.getRole()) && returnUrl != null && !returnUrl.startsWith("/m/reader/action")){
            res.sendRedirect(req.getContextPath()+"/m/reader/login?returnUrl="+URLEncoder.encode(returnUrl, "UTF-8"));
        } else {
            chain.doFilter(req, res);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Servlet path "/m/reader/action" with parameters a=1 and b=2 gives
     * "/m/reader/action?a=1&b=2", in getParameterNames order. Values are not encoded, and
     * getParameter keeps only the first value of a repeated name.
     */
    private String getRequestUrl(HttpServletRequest req){
        String url = req.getServletPath() + "?";
        Enumeration<String> parameterNames = req.getParameterNames();
        while(parameterNames.hasMoreElements()){
            String name = parameterNames.nextElement();
            String parameter = req.getParameter(name);

            url += (name + "=" + parameter + "&");
        }
        // Drops the trailing "&", or the lone "?" when there are no parameters, leaving just the
        // servlet path.
        url = url.substring(0, url.length()-1);
        return url;
    }
}
