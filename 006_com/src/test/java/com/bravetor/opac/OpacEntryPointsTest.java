/*
 * Starts the whole OPAC on a random port and checks its ways in besides pages and SOAP: a remote
 * HttpInvoker call against the local bean, the reader set the session listener keeps on the
 * servlet context, a single sign-on request without a session, and the registered filters with the
 * webservice filter's handling of WSDL requests. The tests reach the server through the injected
 * TestRestTemplate, which resolves relative paths against the random port, and read its state
 * through the injected ServletContext and ApplicationContext.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.cluster.remote.service.DynaRemoteSyncService;
import com.bravetor.opac.domain.Reader;

import java.util.Set;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/** The started OPAC's entry points beside its pages and SOAP services: HttpInvoker export, servlet, session listener, filters. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OpacEntryPointsTest {

    /**
     * Needed only by the HttpInvoker test, which builds an absolute URL itself.
     */
    @LocalServerPort
    private int port;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private ServletContext servletContext;

    @Autowired
    private ApplicationContext context;

    @Test
    void httpInvokerExportsDynaRemoteSyncService() {
        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        proxy.setServiceUrl("http://127.0.0.1:" + port + "/opac/remote/DynaRemoteSyncService");
        proxy.setServiceInterface(DynaRemoteSyncService.class);
        // The factory bean lives outside any container, so this call is made by hand; it creates
        // the proxy that getObject returns.
        proxy.afterPropertiesSet();
        DynaRemoteSyncService local = context.getBean("dynaRemoteSyncService", DynaRemoteSyncService.class);
        // Equal version codes from the HTTP call and from the in-process bean tie the remote
        // export to that bean.
        assertEquals(local.getScriptVersionCode(), ((DynaRemoteSyncService) proxy.getObject()).getScriptVersionCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    void userOnlineListenerListsReadersWhoLogIn() {
        // Only the login's side effect matters: the listener should add reader R0001 to the
        // readers attribute, and the body is ignored.
        rest.getForObject("/reader/doLogin?rdid=R0001&rdPasswd=123456", String.class);
        Set<Reader> online = (Set<Reader>) servletContext.getAttribute("readers");
        // Null entries are skipped, and the whole set becomes the failure message.
        assertTrue(online.stream().anyMatch(r -> r != null && "R0001".equals(r.getRdid())), String.valueOf(online));
    }

    /** Boot registers the servlet bean under its name; without a signed-in user it only asks for setup, which does nothing here. */
    @Test
    void singleSignOnServletAnswersWithoutSignIn() {
        assertEquals(200, rest.getForEntity("/singleSignOnServlet/", String.class).getStatusCodeValue());
    }

    @Test
    void webFiltersAreRegisteredAndTheWebserviceFilterHidesWsdl() {
        // One filter is registered under its fully qualified class name, and the rest under short
        // names.
        assertTrue(servletContext.getFilterRegistrations().keySet().containsAll(Set.of("frequentlyVisitValidateFilter",
                "captchaFilter", "ZJGDLoginFilter", "IgnoreLoggingFilter", "specialAdminFilter", "specialWxFilter",
                "pwdStrengthCheckedFilter", "refererFilter", "webserviceFilter", "com.bravetor.opac.filter.HostFilter",
                "readerActionAnalysisFilter", "LibEnquirieFilter")), servletContext.getFilterRegistrations().keySet().toString());
        // The same WSDL URL gives 404 without static=opac and 200 with it.
        assertEquals(404, rest.getForEntity("/webservice/loanWebservice?wsdl", String.class).getStatusCodeValue());
        assertEquals(200, rest.getForEntity("/webservice/loanWebservice?wsdl&static=opac", String.class).getStatusCodeValue());
    }
}
