/*
 * Declares lookups of recommended books: a fixed-count list, a paged list and a combined query
 * returning a Map. Book and action lookups each take a Map of criteria, and resources are fetched
 * by a list of query strings.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Action;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.MssDateBean;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecommendedBook;

import java.util.List;
import java.util.Map;

public interface RecommendedBookService {
	 List<RecommendedBook> getRecommendedBiblios(int count);
	 
	 List<RecommendedBook> getRecommendedBookList(Paginator paginator);
	 
	 Map<String,Object> getRecBookAndResource(String name,String account,
			String searchString,String order,String recommendNum);
	 
	 
	 List<Book> getRecBook(Map<String,Object> map);
	 
	 List<MssDateBean> getResource(List<String> queryList);
	 
	 List<Action> getAction(Map<String,Object> map);
}
