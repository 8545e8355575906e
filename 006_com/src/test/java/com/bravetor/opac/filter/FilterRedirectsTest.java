/*
 * Calls reader filters and one token issuer directly on Spring mock requests and responses,
 * without a servlet container. Each test builds its filter and feeds it settings through an init
 * config, a mocked SystemOptionService or reflection. It then reads the redirect, the headers, the
 * chain or the session. The last test gives JsonDigitalUnionsController.getToken and
 * SpecialJwtFilter the same jwtSecret, so a token issued by one signs its reader in at the other.
 */
package com.bravetor.opac.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.controller.json.JsonDigitalUnionsController;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.filter.special.SpecialJwtFilter;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URLDecoder;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.util.UriComponentsBuilder;

/** Redirects and CORS headers of the reader filters, on mock requests. */
class FilterRedirectsTest {

    @Test
    void mobileLoginKeepsEveryParameterOfTheReturnUrl() throws Exception {
        // The expected returnUrl starts at the servlet path, without the /opac context path set
        // below.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/opac/m/loan/historyLoanList");
        request.setContextPath("/opac");
        request.setServletPath("/m/loan/historyLoanList");
        request.addParameter("page", "2");
        request.addParameter("rows", "10");
        MockHttpServletResponse response = new MockHttpServletResponse();
        new MobileReaderActionFilter().doFilter(request, response, new MockFilterChain());
        // returnUrl is read as one query parameter and then decoded; unless the filter encoded its
        // & and =, page and rows would split off as parameters of their own and the assertion
        // would fail.
        String returnUrl = UriComponentsBuilder.fromUriString(response.getRedirectedUrl()).build()
                .getQueryParams().getFirst("returnUrl");
        assertEquals("/m/loan/historyLoanList?page=2&rows=10", URLDecoder.decode(returnUrl, "UTF-8"));
    }

    @Test
    void corsAllowsEachListedOriginAndNoCookiesByDefault() throws Exception {
        MockFilterConfig config = new MockFilterConfig();
        // Two origins separated by a comma and a space; the second is requested, so the space
        // after the comma must be trimmed for it to match.
        config.addInitParameter("allowOrigin", "http://a.example, http://b.example");
        CorsFilter listed = new CorsFilter();
        listed.init(config);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/opac/loan/currentLoanList");
        request.addHeader("Origin", "http://b.example");
        MockHttpServletResponse response = new MockHttpServletResponse();
        listed.doFilter(request, response, new MockFilterChain());
        // The matching listed origin is echoed back in the header.
        assertEquals("http://b.example", response.getHeader("Access-Control-Allow-Origin"));

        CorsFilter unset = new CorsFilter();
        // A config without allowOrigin, on the same request, must still answer with credentials
        // set to false.
        unset.init(new MockFilterConfig());
        response = new MockHttpServletResponse();
        unset.doFilter(request, response, new MockFilterChain());
        assertEquals("false", response.getHeader("Access-Control-Allow-Credentials"));
    }

    @Test
    void hostListedAfterACommaAndSpaceIsServed() throws Exception {
        SystemOptionService options = mock(SystemOptionService.class);
        // The requested host is the second entry, after a comma and a space.
        when(options.getOptionValue("refererWhitelist")).thenReturn("opac.example.org, lib.example.org");
        HostFilter filter = new HostFilter();
        ReflectionTestUtils.setField(filter, "systemOptionService", options);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/opac/index");
        request.setServerName("lib.example.org");
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // MockFilterChain records the request only when the filter passes it on, so a non-null
        // request means the host was served.
        assertNotNull(chain.getRequest());
    }

    /** A token of /digitalUnions/getToken signs its account in at SpecialJwtFilter when both read property opacToken.jwtSecret */
    @Test
    void digitalUnionsTokenSignsInAtTheSpecialJwtFilter() throws Exception {
        SystemOptionService options = mock(SystemOptionService.class);
        // The whitelist is JSON mapping account R0001 to its password, which getToken is given
        // below.
        when(options.getOptionValue("whiteIpAccessAccount")).thenReturn("{\"R0001\":\"pw-0001\"}");
        JsonDigitalUnionsController issuer = new JsonDigitalUnionsController();
        issuer.systemOptionService = options;
        ReflectionTestUtils.setField(issuer, "jwtSecret", "opac-token-secret");
        // getToken's data is the token string; its second argument is left null.
        String token = (String) issuer.getToken(new MockHttpServletRequest(), null, "R0001", "pw-0001").getData();
        Reader reader = new Reader();
        ReaderService readers = mock(ReaderService.class);
        when(readers.getReaderByRdid("R0001")).thenReturn(reader);
        SpecialJwtFilter filter = new SpecialJwtFilter();
        filter.readerService = readers;
        ReflectionTestUtils.setField(filter, "jwtSecret", "opac-token-secret");
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/opac/index");
        // The filter reads the token from the OPAC-TOKEN header and, with the shared secret,
        // stores reader R0001 in the session under reader.
        request.addHeader("OPAC-TOKEN", token);
        filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
        assertEquals(reader, request.getSession().getAttribute("reader"));
    }
}
