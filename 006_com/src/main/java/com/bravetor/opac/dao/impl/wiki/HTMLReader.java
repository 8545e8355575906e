/*
 * Fetches web pages over a shared commons-httpclient HttpClient and pulls short text out of them.
 * getContent fetches one page, takes the first quoted address after the text fullurl, and hands it
 * to getDetailContent for a second fetch. getComment cuts the first paragraph that opens with a
 * bold tag out of such HTML and strips its tags, while baiduWiki reads the description meta tag of
 * a Baidu Baike item page. Every fetch releases its connection in a finally block, and failures
 * are logged and become null or an empty string instead of being thrown.
 */
package com.bravetor.opac.dao.impl.wiki;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HTMLReader {

	@Autowired
	private HttpClient httpClient;

	private static Logger log = LoggerFactory.getLogger(HTMLReader.class);

	public String getContent(String urlPath) {
		String finalResult = null;
		StringBuffer result = new StringBuffer();
		GetMethod method = new GetMethod(urlPath);
		try {
			httpClient.executeMethod(method);
			BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "utf-8"));
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Lines are joined without their line breaks, so the indexes below count over one
				// unbroken string.
				result.append(line);
			}
			int fullurlIndex = result.indexOf("fullurl");
			int urlStartIndex = result.indexOf("\"", fullurlIndex);
			int urlEndIndex = result.indexOf("\"", urlStartIndex + 3);

			String urlDetail = result.substring(urlStartIndex + 3, urlEndIndex);

			// Any exception on the way, including an out-of-range substring when the marker is
			// absent, leaves finalResult null.
			finalResult = getDetailContent(urlDetail);

		} catch (Exception e) {
			log.error(e.getMessage());
		} finally {
			// Runs on success and on failure, so the connection goes back to the client even after
			// an exception.
			method.abort();
			method.releaseConnection();
		}

		return finalResult;
	}

	public String getDetailContent(String urlDetailPath) {
		StringBuffer result = new StringBuffer();

		GetMethod method = new GetMethod(urlDetailPath);

		try {
			httpClient.executeMethod(method);

			BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "utf-8"));
			String line = "";
			while ((line = reader.readLine()) != null) {

				result.append(line);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			// A failed fetch gives an empty string here, whereas getContent gives null.
			return "";
		} finally {
			method.abort();
			method.releaseConnection();
		}

		return result.toString();
	}

	public static String getComment(String content) {
		// Null and empty input both give an empty string.
		if (content == null || (content != null && content.equals(""))) {
			return "";
		}
		int startIndex = content.indexOf("<p><b>");
		// A missing marker makes an index -1, so the substring call throws and the catch returns
		// an empty string. The cut starts at the <p><b> tag itself, and the regex then removes
		// that tag.
		int endIndex = content.indexOf("</p>", startIndex);
		try {
			content = content.substring(startIndex, endIndex);
			// Deletes every run from < to the next >, so only the text between tags is left.
			Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
			content = pattern.matcher(content).replaceAll("");
			return content;
		} catch (Exception e) {
			return "";
		}
	}

	public String baiduWiki(String keyword) {
		GetMethod get = new GetMethod("https://baike.baidu.com/item/" + keyword);
		String wiki = "";
		try {
			httpClient.executeMethod(get);
			InputStream is = get.getResponseBodyAsStream();
			String result = IOUtils.toString(is, "UTF-8");
			is.close();
			// Captures the content attribute of the description meta tag. The lazy group stops at
			// the first quote that is followed by >.
			String rgex = "<meta\\sname=\"description\"\\scontent=\"(.*?)\">";
			Pattern pattern = Pattern.compile(rgex);
			Matcher m = pattern.matcher(result);
			// With no match, the result stays an empty string.
			if (m.find()) {
				wiki = m.group(1);
			}
		} catch (Exception e) {
			log.error("Getting baidu wiki error:" + e.getMessage());
			e.printStackTrace();
		} finally {
			get.abort();
			get.releaseConnection();
		}
		return wiki;
	}
}
