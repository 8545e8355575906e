/*
 * Drives the running server over HTTP with reader R0002's session cookie, reading ids out of the
 * XML and JSON answers with regular expressions.
 */
package com.bravetor.opac.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** A reader's book list takes two books; a deleted one shows in the recycle bin and is recovered from it. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BookListRecycleBinTest {

	@Autowired
	private TestRestTemplate rest;

	@Test
	void twoBooksGoIntoAListAndADeletedOneComesBackFromTheBin() {
		HttpHeaders session = new HttpHeaders();
		// Only the name=value part before the first semicolon of Set-Cookie is sent back as the
		// Cookie header.
		session.add(HttpHeaders.COOKIE, rest.postForEntity("/reader/doLogin?rdid=R0002&rdPasswd=123456", null, String.class)
				.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
		String saved = post("/booklist/save?listName=L25&description=d&privacy=1", session);
		// The pattern has no DOTALL flag, so the answer must be on one line for listId to become
		// the bare number.
		String listId = saved.replaceAll(".*<bookListId>(\\d+)</bookListId>.*", "$1");
		// Records 1 and 3 go in with one call, and state 1 in the XML answer marks success.
		assertTrue(post("/booklistitem/save?bookListId=" + listId + "&bookListItems=1,3", session).contains("<state>1</state>"));
		String items = get("/booklist/id/" + listId + "?return_fmt=json", session);
		// Splitting on the list's id and subtracting one counts the items that carry it: two
		// markers give three pieces.
		assertEquals(2, items.split("\"bookListId\":" + listId).length - 1, items);

		// The greedy prefix picks the last id that is followed, within the same object, by
		// bookrecno 3, so each item must list id before bookrecno.
		String itemId = items.replaceAll(".*\"id\":(\\d+),[^}]*\"bookrecno\":3,.*", "$1");
		assertTrue(get("/booklistitem/delete/" + itemId, session).contains("<state>1</state>"));
		String bin = get("/recycleBin/list?return_fmt=json", session);
		// The deleted item must appear with type item and the title of record 3.
		assertTrue(bin.contains("{\"id\":" + itemId + ",\"type\":\"item\",\"name\":\"三国演义\""), bin);
		assertEquals("true", post("/recycleBin/doRecovery?itemIds=" + itemId, session));
		// After recovery the list holds both items again and the bin is empty.
		assertEquals(2, get("/booklist/id/" + listId + "?return_fmt=json", session).split("\"bookListId\":" + listId).length - 1);
		assertEquals("{\"recycleList\":[]}", get("/recycleBin/list?return_fmt=json", session));
		// the list of the recovered item, now in state '2', is still listed
		assertTrue(get("/booklist/list?return_fmt=json", session).contains("\"listName\":\"L25\""));
	}

	/**
	 * Sends a GET with the session headers and returns only the body, whatever the status.
	 */
	private String get(String url, HttpHeaders session) {
		return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(session), String.class).getBody();
	}

	/**
	 * Sends a POST with the session headers and returns only the body, whatever the status.
	 */
	private String post(String url, HttpHeaders session) {
		return rest.exchange(url, HttpMethod.POST, new HttpEntity<>(session), String.class).getBody();
	}
}
