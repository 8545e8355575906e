/*
 * Looks up wiki entries by keyword through the DAO. Both overloads first remove every double-quote
 * character from the keyword.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.WikiDAO;
import com.bravetor.opac.domain.Wiki;
import com.bravetor.opac.service.WikiService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WikiServiceImpl implements WikiService {

    @Autowired
    public WikiDAO wikiDAO;

    @Override
    public Wiki getWikiByKeyword(String keyword) {
        // A null keyword throws NullPointerException here, before the DAO is reached. A keyword
        // typed with surrounding quotes, "abc", becomes abc.
        keyword = keyword.replaceAll("\"", "");
        return wikiDAO.getWikiByKeyword(keyword);
    }

    @Override
    public Wiki getWikiByKeyword(String keyword, String locale) {
        keyword = keyword.replaceAll("\"", "");
        return wikiDAO.getWikiByKeyword(keyword, locale);
    }
}
