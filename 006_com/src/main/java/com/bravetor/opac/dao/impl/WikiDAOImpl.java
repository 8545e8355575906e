/*
 * Looks up a descriptive text for a keyword. For locales other than "en" it first asks Baidu
 * through HTMLReader, and it falls back to the English Wikipedia API when that yields empty text
 * or the locale is "en". The two-argument result is cached in wikiCache.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.WikiDAO;
import com.bravetor.opac.dao.impl.wiki.HTMLReader;
import com.bravetor.opac.domain.Wiki;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class WikiDAOImpl implements WikiDAO {

	@Autowired
	private HTMLReader hTMLReader;

	@Override
	public Wiki getWikiByKeyword(String keyword) {
		// Defaults the locale to "zh".
		return getWikiByKeyword(keyword, "zh");
	}

	@Override
	@Cacheable(value = "wikiCache")
	public Wiki getWikiByKeyword(String keyword , String locale) {
		keyword = StringUtils.trimToEmpty(keyword);
		if (keyword.equals("")){
			return null;
		}
		String encodedKeyword="";
		// "%2E" is turned back into "." before encoding. URLEncoder writes spaces as "+", which
		// becomes "%20", so "a b" is sent as "a%20b".
		encodedKeyword = keyword.replace("%2E", ".");
		try {
			encodedKeyword = URLEncoder.encode(encodedKeyword, "UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String content="";
		if(!"en".equals(locale)){
			content =hTMLReader.baiduWiki(encodedKeyword);
		}
		// An empty result from the Baidu lookup falls through to Wikipedia.
		if(content.equals("")||"en".equals(locale)){
			String reply = hTMLReader.getContent("http://en.wikipedia.org/w/api.php?action=query&titles=" + encodedKeyword+ "&prop=info&inprop=url&format=json");
			content = HTMLReader.getComment(reply);
		}
		Wiki wiki = new Wiki();
		wiki.setKeyword(keyword);
		wiki.setLocale(locale);
		wiki.setContent(content);
		return wiki;
	}
}
