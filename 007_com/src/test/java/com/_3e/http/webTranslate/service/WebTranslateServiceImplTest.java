package com._3e.http.webTranslate.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.threee.WebToolsStub;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Word translation against the dictionary and Baidu TTS stand-in (127.0.0.1:8096): a known word
 * gets its meanings, phonetics and a speech url signed with the token the TTS service handed out;
 * an unknown word gets no meanings.
 */
class WebTranslateServiceImplTest {

	@Test
	@SuppressWarnings("unchecked")
	void translateWord() throws Exception {
		try (WebToolsStub tools = new WebToolsStub(8096)) {
			tools.start();
			Map<String, Object> result = new WebTranslateServiceImpl().getTranslate("apple!");
			assertEquals("apple", result.get("query"));
			Map<String, Object> basic = (Map<String, Object>) result.get("basic");
			assertEquals("n.苹果", ((List<Object>) basic.get("explains")).get(0));
			assertEquals("ˈæpl", basic.get("us-phonetic"));
			String speak = (String) result.get("speakUrl");
			assertTrue(speak.startsWith("http://127.0.0.1:8096/baidu/tts?") && speak.contains("tex=apple%21") && speak.matches(".*tok=[0-9a-f-]{36}.*"), speak);

			Map<String, Object> none = new WebTranslateServiceImpl().getTranslate("zzzq");
			assertTrue(((Map<String, Object>) none.get("basic")).isEmpty());
		}
	}
}
