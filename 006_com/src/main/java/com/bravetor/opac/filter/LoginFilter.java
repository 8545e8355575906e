/*
 * When the enableOpenCirtypeCtr option equals "1", this filter requires a logged-in reader for
 * every path except admin, login, captcha-image and media paths. With any other value everything
 * passes. A reader counts as logged in when the session holds either "reader" or "mobileReader".
 * Anonymous requests to protected paths are redirected to the reader login page with the servlet
 * path as returnUrl.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

public class LoginFilter implements Filter{

    @Autowired
    private SystemOptionService systemOptionService;


    @Override
    public void destroy() {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain filterChain) throws IOException, ServletException {
        // Any value other than "1", including null, turns the login check off.
        String value = systemOptionService.getOptionValue("enableOpenCirtypeCtr");
        if("1".equals(value)){
            HttpServletRequest req = (HttpServletRequest) request;
            HttpServletResponse res = (HttpServletResponse) response;
            String requestURI = req.getRequestURI();
            // These are prefix matches, so with context "/opac" the paths "/opac/reader/loginHelp"
            // and "/opac/admin2" are also exempt.
            if(requestURI!=null&&(requestURI.startsWith(req.getContextPath()+"/admin")
                    ||requestURI.startsWith(req.getContextPath()+"/reader/login")
                    ||requestURI.startsWith(req.getContextPath()+"/reader/doLogin")
                    ||requestURI.startsWith(req.getContextPath()+"/validateCodeImage")
                    ||requestURI.startsWith(req.getContextPath()+"/m/reader/login")
                    ||requestURI.startsWith(req.getContextPath()+"/m/reader/doLogin")
                    ||requestURI.startsWith(req.getContextPath()+"/media"))){
                filterChain.doFilter(request, response);
            } else {
                // getSession() creates a session for anonymous requests before the attributes are
                // read.
                Object sessionReader = req.getSession().getAttribute("reader");
                if (sessionReader == null) {
                    sessionReader = req.getSession().getAttribute("mobileReader");
                }if (sessionReader == null) {
                    // Only the servlet path is passed back, without query string or encoding. A
                    // request for "/search?q=x" returns to "/search".
                    String returnUrl = req.getServletPath();
                    res.sendRedirect(req.getContextPath()+"/reader/login?returnUrl="+returnUrl);
                } else {
                    filterChain.doFilter(request, response);
                }
            }

        } else {
            filterChain.doFilter(request, response);
        }
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
    }
}
