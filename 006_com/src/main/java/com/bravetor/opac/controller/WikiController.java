/*
 * Serves the wiki entry for a keyword and the visitor's locale as XML, writing an empty-content
 * entry for the keyword when none is found.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Wiki;
import com.bravetor.opac.service.WikiService;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WikiController {

	@Autowired
	WikiService wikiService;

	@RequestMapping("/wiki/get/{keyword}")
	@ResponseBody
	public Wiki getWiki(@PathVariable String keyword,
			@CookieValue(value = "org.springframework.web.servlet.i18n.CookieLocaleResolver.LOCALE", defaultValue = "zh") String locale,
			HttpServletResponse response) {
		// The locale comes from Spring's locale-resolver cookie and is "zh" when that cookie is
		// absent.
		Wiki wiki = wikiService.getWikiByKeyword(keyword, locale);

		if (wiki == null) {
			wiki = new Wiki();
			wiki.setKeyword(keyword);
			wiki.setContent("");
		}

		// The text is written straight to the response, so null is returned and Spring has no body
		// to convert.
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ wiki.toXML();
		ServletUtils.writeXML(response, result);
		return null;
	}
}
