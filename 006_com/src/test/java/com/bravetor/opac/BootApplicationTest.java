package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

/** The OPAC starts on H2 and answers its pages, as JSP and as JSON. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BootApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void answersPagesAndJson() {
        ResponseEntity<String> page = rest.getForEntity("/index", String.class);
        assertEquals(200, page.getStatusCodeValue());
        assertTrue(page.getBody().contains("<form"), page.getBody());

        String json = rest.getForObject("/index?return_fmt=json", String.class);
        assertTrue(json.contains("\"booktypes\""), json);
    }

    @Test
    void wrongPasswordGetsItsOwnMessage() {
        String body = rest.getForObject("/reader/doLogin?rdid=nobody&rdPasswd=wrong", String.class);
        assertTrue(body.contains("读者证号或密码"), body);
    }
}
