/*
 * Boots the whole application on a random port and checks it end to end. It covers the HTML and
 * JSON forms of the index page, batch links, the reader login message, error pages, a Chrome agent
 * on the book page, tenant library lists, and two admin login paths. Most tests use
 * TestRestTemplate over real HTTP. The admin login tests use MockMvc on the same context so they
 * can keep and read a session. The tenant test writes a row through JdbcTemplate and deletes it
 * again.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** The OPAC starts on H2 and answers its pages, as JSP and as JSON. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BootApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void answersPagesAndJson() {
        ResponseEntity<String> page = rest.getForEntity("/index", String.class);
        assertEquals(200, page.getStatusCodeValue());
        assertTrue(page.getBody().contains("<form"), page.getBody());

        // The same URL with return_fmt=json switches to JSON, detected by the presence of a
        // booktypes key.
        String json = rest.getForObject("/index?return_fmt=json", String.class);
        assertTrue(json.contains("\"booktypes\""), json);
    }

    @Test
    void batchLinksTakeTheRecordNumbers() {
        // The record numbers go as one comma-separated parameter, and the body must carry the code
        // 200 as a string.
        String links = rest.postForObject("/book-meta/getLinkBatch?bookrecnos=1,2", null, String.class);
        assertTrue(links.contains("\"code\":\"200\""), links);
    }

    @Test
    void wrongPasswordGetsItsOwnMessage() {
        String body = rest.getForObject("/reader/doLogin?rdid=nobody&rdPasswd=wrong", String.class);
        assertTrue(body.contains("读者证号或密码"), body);
    }

    @Test
    void errorPagesShowTheStatusAndThePath() {
        ResponseEntity<String> page = rest.getForEntity("/no/such/page", String.class);
        assertEquals(404, page.getStatusCodeValue());
        // The error page prints the status and the full request path, which includes the /opac
        // context path the test URL left out.
        assertTrue(page.getBody().contains("<p>404 /opac/no/such/page</p>"), page.getBody());
        // A mapped URL called this way must produce the 500 page in the same format.
        assertTrue(rest.getForObject("/book/getLibcodeSimpleInfoList", String.class).contains("<p>500 /opac/book/getLibcodeSimpleInfoList</p>"));
    }

    @Test
    void bookDetailAnswersAChromeAgentEndingInItsVersion() {
        HttpHeaders headers = new HttpHeaders();
        // The agent string ends right after the version number, with nothing following it.
        headers.set("User-Agent", "Mozilla/5.0 Chrome/120.0");
        assertEquals(200, rest.exchange("/book/1", HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCodeValue());
    }

    /** A tenant's library codes may be separated by the full-width comma; the index page keeps those libraries. */
    @Test
    void tenantIndexListsLibrariesSeparatedByTheFullWidthComma() {
        // The libcode value joins two codes with the full-width comma, and the tenant cookie below
        // selects this row.
        jdbc.update("insert into lib_enquirie (libcode, tenant, enquirie, with_child_library) values (?, ?, ?, ?)", "0001，0002", "T1", 1, "0");
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.set("Cookie", "tenant=T1");
            String json = rest.exchange("/index?return_fmt=json", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
            assertTrue(json.contains("\"libcode\":\"0001\""), json);
        } finally {
            // Deleting the row in finally restores the table even when the assertion fails.
            jdbc.update("delete from lib_enquirie where tenant = ?", "T1");
        }
    }

    /** After three wrong passwords the right one is refused without the code, then taken with the code of the image. */
    @Test
    void adminLogsInWithTheImageCodeAfterThreeWrongPasswords() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        MockHttpSession session = new MockHttpSession();
        // Every attempt, the last with the right password included, forwards back to the login
        // page. The session returned by each request is passed into the next, so the failure count
        // accumulates.
        for (String password : new String[] {"wrong", "wrong", "wrong", "123456"}) {
            session = (MockHttpSession) mvc.perform(post("/admin/doLogin").session(session).param("loginId", "admin").param("password", password))
                    .andExpect(forwardedUrl("/admin/login")).andReturn().getRequest().getSession();
        }
        // Requesting the image stores its code in the session under adminLoginCode, which the test
        // reads back instead of reading the image.
        mvc.perform(get("/validateCodeImage").param("type", "adminLoginCode").session(session)).andExpect(content().contentType("image/png"));
        mvc.perform(post("/admin/doLogin").session(session).param("loginId", "admin").param("password", "123456")
                .param("loginValidateCode", (String) session.getAttribute("adminLoginCode"))).andExpect(redirectedUrl("/admin/"));
    }

    /** A client encrypts the password with the key of /certificate/pem; the console decrypts it with the shipped pri.key. */
    @Test
    void adminLogsInWithThePasswordEncryptedByTheServedKey() throws Exception {
        // The check code is the current time in milliseconds followed by a fixed suffix. The body
        // served is a Base64 X.509 public key.
        String pem = rest.getForObject("/certificate/pem?checkCode=" + System.currentTimeMillis() + "opac", String.class);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem))));
        // The password is encrypted with RSA and PKCS#1 padding, then Base64-encoded, which is the
        // form the login accepts.
        String password = Base64.getEncoder().encodeToString(cipher.doFinal("123456".getBytes()));
        MockMvcBuilders.webAppContextSetup(context).build().perform(post("/admin/doLogin").param("loginId", "admin").param("password", password))
                .andExpect(redirectedUrl("/admin/"));
    }

    /** A check code older than five minutes gets no key. */
    @Test
    void staleCheckCodeGetsNoKey() {
        // A timestamp ten minutes old is past the five-minute limit, so the endpoint answers with
        // no body.
        assertNull(rest.getForObject("/certificate/pem?checkCode=" + (System.currentTimeMillis() - 10 * 60 * 1000) + "opac", String.class));
    }
}
