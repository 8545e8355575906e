/*
 * Puts single sign-on in front of the /special/toOpac path by registering servlet filters and a
 * sign-on servlet, choosing the client classes at startup from the casDockingWay system option.
 * Each filter bean reads its settings through getOption, which caches values from
 * SystemOptionService in optionsMap. It then compares casDockingWay with CasDockingWayEnum
 * constants to pick a filter class, loads that class by reflection and fills its init parameters.
 * The four CAS registrations carry orders 1 to 4, and any stage a docking way does not use is
 * registered disabled with the shared no-op filter. A class that cannot be loaded or created is
 * logged rather than rethrown, and the bean is still returned.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.enums.CasDockingWayEnum;
import com.bravetor.opac.filter.special.SingleSignOnServlet;
import com.bravetor.opac.filter.special.SpecialFilter;
import com.bravetor.opac.service.SystemOptionService;
import com.kingstar.sso.client.util.AssertionThreadLocalFilter;

import edu.yale.its.tp.cas.client.filter.CASFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter;
import org.jasig.cas.client.validation.Cas30ProxyReceivingTicketValidationFilter;
import org.ly.uap.client.authentication.AuthenticationFilter;
import org.ly.uap.client.util.HttpServletRequestWrapperFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CasFileterConfig {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private SystemOptionService systemOptionService;

    @Bean
    public Filter specialFilter() {
        return new SpecialFilter();
    }

    /** The single sign-on servlet bean on a path of its own; left to Boot it would share "/" with the DispatcherServlet and get no mapping. */
    @Bean
    public ServletRegistrationBean<SingleSignOnServlet> singleSignOnServletRegistration(SingleSignOnServlet servlet) {
        return new ServletRegistrationBean<>(servlet, "/singleSignOnServlet/*");
    }

    /**
     * Cache of trimmed option values keyed by option name, shared by every bean method here. A key
     * mapped to null counts as uncached, so a missing or blank option is fetched from the service
     * again on every call.
     */
    Map<String, String> optionsMap = new HashMap();

    /**
     * Returns the option value trimmed, or null when the row is missing or its value is blank. The
     * first call for a key queries SystemOptionService and later calls read optionsMap. Example: a
     * stored value of " abc " comes back as "abc", so the equals checks against CasDockingWayEnum
     * values are not thrown off by stray spaces.
     */
    private String getOption(String key) {
        if (optionsMap.get(key) == null) {
            SystemOption option = systemOptionService.getByOptionName(key);
            if (option != null) {
                // trimToNull turns a whitespace-only value into null, so a blank setting behaves
                // like an absent one and falls into the final else branch of each bean.
                optionsMap.put(key, StringUtils.trimToNull(option.getOptionValue()));
            }
        }
        return optionsMap.get(key);
    }

    // No-op placeholder used when a registration is disabled
    public static Filter filter = new Filter() {
        // Neither does any work nor calls filterChain.doFilter, so a request would stop here if
        // the filter ever ran. Every use pairs it with setEnabled(false), so Boot never installs
        // it, and it only gives a disabled registration a filter object.
        @Override
        public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        }
    };

    private boolean glcFlag(String glc) {
        return "P2GD020003".equals(glc) || "U1GZQ0851003".equals(glc)
                || "U1GX0771014".equals(glc);
    }

    /**
     * SpecialFilter
     */
    @Bean
    public FilterRegistrationBean specialFilterRegistration() {
        // No order is set, so Boot's default lowest precedence applies and SpecialFilter runs
        // after the four ordered CAS filters on the same path.
        FilterRegistrationBean registration = new FilterRegistrationBean();
        // Because @Configuration methods are proxied, this call returns the singleton
        // specialFilter bean rather than a new SpecialFilter.
        registration.setFilter(specialFilter());
        registration.addUrlPatterns("/special/toOpac");
        registration.setName("SpecialFilter");
        return registration;
    }

    /**
     * Ticket validation filter, chosen by casDockingWay
     */
    @Bean
    public FilterRegistrationBean casValidationFilterRegistrationBean() {
        // initParameters is filled only by a branch that loads a filter; the disabled branches
        // leave it empty.
        FilterRegistrationBean authenticationFilter = new FilterRegistrationBean();
        Map<String, String> initParameters = new HashMap<String, String>();
        String casServer = getOption("casServerUrl");
        String serverName = getOption("casServerName");
        String glc = getOption("GLOBAL_LIBRARY_CODE");


        // casDockingWay is read again in each else-if, and the cache makes the repeats cheap once
        // the value is non-null. Way 1 has no separate validation stage because its CASFilter, set
        // up in authenticationFilterRegistrationBean, is given its own validateUrl.
        if (CasDockingWayEnum.CAS_DOCKING_WAY_1.getVal().equals(getOption("casDockingWay"))) {
            authenticationFilter.setEnabled(false);
            authenticationFilter.setFilter(this.filter);
        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_2.getVal().equals(getOption("casDockingWay"))) {
            try {
                // If the class cannot be found or instantiated, the exception lands in the catch,
                // the error is logged and this registration keeps no filter.
                Class clazz = Class.forName("org.jasig.cas.client.validation.Cas30ProxyReceivingTicketValidationFilter");
                Cas30ProxyReceivingTicketValidationFilter o = (Cas30ProxyReceivingTicketValidationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                // The jasig validation filters read these names: casServerUrlPrefix is the CAS
                // server base used to build validation requests, and serverName is this
                // application's host used to build the service URL.
                initParameters.put("casServerUrlPrefix", casServer);
                initParameters.put("serverName", getOption("casServerName"));
                initParameters.put("encoding", "UTF-8");
            } catch (Exception e) {
                // Names the client jar to check and gives the SQL that sets casDockingWay to 0.
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_7.getVal().equals(getOption("casDockingWay"))) {
            try {
                // Way 7 matches way 2 but uses the CAS 2.0 protocol validator from the same jasig
                // client, with the same three parameters.
                Class clazz = Class.forName("org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter");
                Cas20ProxyReceivingTicketValidationFilter o = (Cas20ProxyReceivingTicketValidationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                initParameters.put("casServerUrlPrefix", casServer);
                initParameters.put("serverName", getOption("casServerName"));
                initParameters.put("encoding", "UTF-8");
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_5.getVal().equals(getOption("casDockingWay"))) {
            try {
                // Way 5 loads a validator of the same simple name from another client package and
                // passes the same three parameters.
                Class clazz = Class.forName("com.kingstar.sso.client.validation.Cas20ProxyReceivingTicketValidationFilter");
                com.kingstar.sso.client.validation.Cas20ProxyReceivingTicketValidationFilter o = (com.kingstar.sso.client.validation.Cas20ProxyReceivingTicketValidationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                initParameters.put("casServerUrlPrefix", casServer);
                initParameters.put("serverName", getOption("casServerName"));
                initParameters.put("encoding", "UTF-8");
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_3.getVal().equals(getOption("casDockingWay"))) {
            try {
                // Ways 3 and 4 follow the same pattern with validators from their own packages;
                // only the class and the jar named in the log message differ.
                Class clazz = Class.forName("org.ly.uap.client.validation.Cas20ProxyReceivingTicketValidationFilter");
                org.ly.uap.client.validation.Cas20ProxyReceivingTicketValidationFilter o = (org.ly.uap.client.validation.Cas20ProxyReceivingTicketValidationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                initParameters.put("casServerUrlPrefix", casServer);
                initParameters.put("serverName", getOption("casServerName"));
                initParameters.put("encoding", "UTF-8");
            } catch (Exception e) {
                log.error("请检查ly-uap.3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_4.getVal().equals(getOption("casDockingWay"))) {
            try {
                Class clazz = Class.forName("com.neusoft.cas.Cas20ProxyReceivingTicketValidationFilter");
                com.neusoft.cas.Cas20ProxyReceivingTicketValidationFilter o = (com.neusoft.cas.Cas20ProxyReceivingTicketValidationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                initParameters.put("casServerUrlPrefix", casServer);
                initParameters.put("serverName", getOption("casServerName"));
                initParameters.put("encoding", "UTF-8");
            } catch (Exception e) {
                log.error("请检查neusoftcas-client-4.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }


        } else {
            // Any other value, including null from a missing or blank option, leaves the
            // validation stage off.
            authenticationFilter.setEnabled(false);
            authenticationFilter.setFilter(this.filter);
        }
        authenticationFilter.setInitParameters(initParameters);
        // Lower orders run first, so on /special/toOpac the CAS chain runs in this order:
        // validation (1), authentication (2), request wrapper (3), assertion thread-local (4).
        authenticationFilter.setOrder(1);
        List<String> urlPatterns = new ArrayList<String>();
        // This single path is the only one covered; the other three CAS registrations and
        // SpecialFilter use the same pattern.
        urlPatterns.add("/special/toOpac");
        authenticationFilter.setUrlPatterns(urlPatterns);
        return authenticationFilter;
    }

    /**
     * Authentication filter, chosen by casDockingWay
     */
    @Bean
    public FilterRegistrationBean authenticationFilterRegistrationBean() {
        // Same shape as the validation bean. Ways 2 and 7 share one branch here because both use
        // the jasig AuthenticationFilter, which needs only the login URL and serverName.
        FilterRegistrationBean authenticationFilter = new FilterRegistrationBean();
        Map<String, String> initParameters = new HashMap<String, String>();
        String casServer = getOption("casServerUrl");
        String serverName = getOption("casServerName");
        String glc = getOption("GLOBAL_LIBRARY_CODE");


        if (CasDockingWayEnum.CAS_DOCKING_WAY_1.getVal().equals(getOption("casDockingWay"))) {
            try {

                // For way 1 this one Yale client filter handles both the login redirect and ticket
                // validation, configured through its fully qualified parameter names.
                Class clazz = Class.forName("edu.yale.its.tp.cas.client.filter.CASFilter");
                CASFilter o = (CASFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                // URLs are built by appending to casServerUrl: a value of X gives X/login here and
                // X/serviceValidate on the next line.
                initParameters.put("edu.yale.its.tp.cas.client.filter.loginUrl", casServer + "/login");
                initParameters.put("edu.yale.its.tp.cas.client.filter.validateUrl", casServer + "/serviceValidate");
                initParameters.put("edu.yale.its.tp.cas.client.filter.serverName", serverName);
                // Has the Yale client wrap the request so the signed-in user is exposed through
                // it, which is why the separate wrapper stage is disabled for way 1.
                initParameters.put("edu.yale.its.tp.cas.client.filter.wrapRequest", "true");
                // Only the library code P2GD020003 gets the extra initContextClass, which names a
                // class in this application's filter package.
                if ("P2GD020003".equals(glc)) {
                    initParameters.put("edu.yale.its.tp.cas.client.filter.initContextClass", "com.bravetor.opac.filter.GzLibLoginFilter");
                }
            } catch (Exception e) {
                log.error("请检查sso-client-java-7.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }


        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_2.getVal().equals(getOption("casDockingWay"))
                || CasDockingWayEnum.CAS_DOCKING_WAY_7.getVal().equals(getOption("casDockingWay"))) {
            try {
                Class clazz = Class.forName("org.jasig.cas.client.authentication.AuthenticationFilter");
                org.jasig.cas.client.authentication.AuthenticationFilter o = (org.jasig.cas.client.authentication.AuthenticationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                // casServerLoginUrl is where the jasig filter redirects a request that has neither
                // a session assertion nor a ticket.
                initParameters.put("casServerLoginUrl", casServer + "/login");
                initParameters.put("serverName", serverName);
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }


        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_3.getVal().equals(getOption("casDockingWay"))) {
            try {
                Class clazz = Class.forName("org.ly.uap.client.authentication.AuthenticationFilter");
                AuthenticationFilter o = (AuthenticationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                initParameters.put("casServerLoginUrl", casServer + "/login");
                initParameters.put("serverName", serverName);
            } catch (Exception e) {
                log.error("请检查ly-uap.3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_4.getVal().equals(getOption("casDockingWay"))) {
            try {
                // Way 4 adds no init parameters, so the map applied below stays empty for it.
                Class clazz = Class.forName("com.neusoft.cas.AuthenticationFilter");
                com.neusoft.cas.AuthenticationFilter o = (com.neusoft.cas.AuthenticationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
            } catch (Exception e) {
                log.error("请检查neusoftcas-client-4.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_5.getVal().equals(getOption("casDockingWay"))) {
            try {
                // Way 5 uses the authentication filter from its own client package with the same
                // login URL and serverName parameters as ways 2 and 7.
                Class clazz = Class.forName("com.kingstar.sso.client.authentication.AuthenticationFilter");
                com.kingstar.sso.client.authentication.AuthenticationFilter o = (com.kingstar.sso.client.authentication.AuthenticationFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
                initParameters.put("casServerLoginUrl", casServer + "/login");
                initParameters.put("serverName", serverName);
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else {
            // Unknown or missing docking ways leave authentication off, so /special/toOpac is
            // reached without a login.
            authenticationFilter.setEnabled(false);
            authenticationFilter.setFilter(this.filter);
        }
        authenticationFilter.setInitParameters(initParameters);
        // Order 2 places authentication right after ticket validation and before the request
        // wrapper.
        authenticationFilter.setOrder(2);
        List<String> urlPatterns = new ArrayList<String>();
        urlPatterns.add("/special/toOpac");
        authenticationFilter.setUrlPatterns(urlPatterns);
        return authenticationFilter;
    }


    /**
     * casHttpServletRequestWrapperFilter
     */
    @Bean
    public FilterRegistrationBean casHttpServletRequestWrapperFilter() {
        // The wrapper stage is off for way 1, whose CASFilter already wraps the request. Way 4
        // reuses the jasig wrapper rather than a class from its own package. This bean sets no
        // init parameters.
        FilterRegistrationBean authenticationFilter = new FilterRegistrationBean();
        if (CasDockingWayEnum.CAS_DOCKING_WAY_1.getVal().equals(getOption("casDockingWay"))) {
            authenticationFilter.setEnabled(false);
            authenticationFilter.setFilter(this.filter);
        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_2.getVal().equals(getOption("casDockingWay"))
                || CasDockingWayEnum.CAS_DOCKING_WAY_4.getVal().equals(getOption("casDockingWay"))
                || CasDockingWayEnum.CAS_DOCKING_WAY_7.getVal().equals(getOption("casDockingWay"))) {
            try {
                // The jasig wrapper exposes the validated principal through getRemoteUser and
                // getUserPrincipal to code further down the chain.
                Class clazz = Class.forName("org.jasig.cas.client.util.HttpServletRequestWrapperFilter");
                org.jasig.cas.client.util.HttpServletRequestWrapperFilter o = (org.jasig.cas.client.util.HttpServletRequestWrapperFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_3.getVal().equals(getOption("casDockingWay"))) {
            try {
                // Way 3 uses the wrapper class from its own client package, imported at the top
                // under its short name.
                Class clazz = Class.forName("org.ly.uap.client.util.HttpServletRequestWrapperFilter");
                HttpServletRequestWrapperFilter o = (HttpServletRequestWrapperFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
            } catch (Exception e) {
                log.error("请检查ly-uap.3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_5.getVal().equals(getOption("casDockingWay"))) {
            try {
                // Way 5 uses the wrapper from its own client package, loaded the same way.
                Class clazz = Class.forName("com.kingstar.sso.client.util.HttpServletRequestWrapperFilter");
                com.kingstar.sso.client.util.HttpServletRequestWrapperFilter o = (com.kingstar.sso.client.util.HttpServletRequestWrapperFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else {
            // Any other value leaves the wrapper stage disabled.
            authenticationFilter.setEnabled(false);
            authenticationFilter.setFilter(this.filter);
        }
        // Order 3 runs the wrapper after authentication, so it only sees requests that passed the
        // earlier CAS filters.
        authenticationFilter.setOrder(3);
        List<String> urlPatterns = new ArrayList<String>();
        urlPatterns.add("/special/toOpac");
        authenticationFilter.setUrlPatterns(urlPatterns);
        return authenticationFilter;
    }

    /**
     * AssertionThreadLocalFilter
     */
    @Bean
    public FilterRegistrationBean casAssertionThreadLocalFilter() {
        // The assertion thread-local stage is on only for ways 2, 7 and 5. Ways 1, 3 and 4, and
        // any unknown value, leave it disabled.
        FilterRegistrationBean authenticationFilter = new FilterRegistrationBean();
        if (CasDockingWayEnum.CAS_DOCKING_WAY_1.getVal().equals(getOption("casDockingWay"))
                || CasDockingWayEnum.CAS_DOCKING_WAY_3.getVal().equals(getOption("casDockingWay"))
                || CasDockingWayEnum.CAS_DOCKING_WAY_4.getVal().equals(getOption("casDockingWay"))) {
            authenticationFilter.setEnabled(false);
            authenticationFilter.setFilter(this.filter);

        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_2.getVal().equals(getOption("casDockingWay"))
                || CasDockingWayEnum.CAS_DOCKING_WAY_7.getVal().equals(getOption("casDockingWay"))) {
            try {
                // The jasig AssertionThreadLocalFilter makes the session's CAS assertion available
                // through a thread-local for the rest of the request.
                Class clazz = Class.forName("org.jasig.cas.client.util.AssertionThreadLocalFilter");
                org.jasig.cas.client.util.AssertionThreadLocalFilter o = (org.jasig.cas.client.util.AssertionThreadLocalFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }


        } else if (CasDockingWayEnum.CAS_DOCKING_WAY_5.getVal().equals(getOption("casDockingWay"))) {
            try {
                Class clazz = Class.forName("com.kingstar.sso.client.util.AssertionThreadLocalFilter");
                // Way 5 loads the imported class of the same simple name from its own client
                // package.
                AssertionThreadLocalFilter o = (AssertionThreadLocalFilter) clazz.newInstance();
                authenticationFilter.setFilter(o);
            } catch (Exception e) {
                log.error("请检查cas-client-core-3.*.jar是否存在，找不到对接的cas jar包，如果不对接cas，请修改opac配置，" +
                        "update opac_system_options set option_value=0 where option_name='casDockingWay'", e);
            }

        } else {
            // Any other value leaves this stage disabled.
            authenticationFilter.setEnabled(false);
            authenticationFilter.setFilter(this.filter);
        }

        List<String> urlPatterns = new ArrayList<String>();
        urlPatterns.add("/special/toOpac");
        // Order 4 makes this the last CAS filter on the path, after the request wrapper.
        authenticationFilter.setOrder(4);
        authenticationFilter.setUrlPatterns(urlPatterns);
        return authenticationFilter;
    }

}
