/*
 * MyBatis mapper that lists stored search results for a keyword and inserts a new result.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.SearchResultList;

import java.util.List;

public interface SearchResultMapper {

    List<SearchResultList> getSearchResultList(String keyWord);

    int saveSearchResult(SearchResultList searchResultList);
}
