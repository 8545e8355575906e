package com._3e.http.webVoice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.stubs.threee.WebToolsStub;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * Baidu text-to-speech: the service takes an access token from the OAuth stand-in (BAIDU_VOICE.AUTHHOST) and answers
 * the synthesis URL (BAIDU_VOICE.REQUEST_URL) with that token, the voice settings and the text; the URL plays.
 */
class WebVoiceServiceImplTest {

	@Test
	void wordVoiceUrl() throws Exception {
		try (WebToolsStub baidu = new WebToolsStub(8096)) {
			baidu.start();
			String url = new WebVoiceServiceImpl().getVoice("apple").getString("url");
			assertTrue(url.startsWith("http://127.0.0.1:8096/baidu/tts?") && url.matches(".*[?&]tok=[0-9a-f-]{36}(&.*|$)")
					&& url.contains("tex=apple") && url.contains("lan=zh"), url);
			assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		}
	}
}
