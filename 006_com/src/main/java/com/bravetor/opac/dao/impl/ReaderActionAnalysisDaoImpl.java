/*
 * Records reader-activity analytics. Module, search-count and facet-search records are passed
 * straight to a mapper, while book recommendation records are inserted through JdbcTemplate.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ReaderActionAnalysisDao;
import com.bravetor.opac.domain.BookCommendAnalysis;
import com.bravetor.opac.domain.BookFacetSearchAnalysis;
import com.bravetor.opac.domain.BookSearchCountAnalysis;
import com.bravetor.opac.domain.ModuleAnalysis;
import com.bravetor.opac.mapper.ReaderActionAnalysisMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ReaderActionAnalysisDaoImpl implements ReaderActionAnalysisDao{

	@Autowired
	public JdbcTemplate jdbcTemplate;
	@Autowired
	private ReaderActionAnalysisMapper readerActionAnalysisMapper;

	/**
	 * Each add method writes one record and returns nothing, so any exception from the mapper or
	 * the template reaches the caller.
	 */
	@Override
	public void addModuleAnalysis(ModuleAnalysis moduleAnalysis) {
		readerActionAnalysisMapper.addModuleAnalysis(moduleAnalysis);
	}
	@Override
	public void addBookSearchCountAnalysis(BookSearchCountAnalysis bookSearchCountAnalysis) {
		readerActionAnalysisMapper.addBookSearchCountAnalysis(bookSearchCountAnalysis);
	}
	
	@Override
	public void addBookFacetSearchAnalysis(BookFacetSearchAnalysis bookFacetSearchAnalysis) {
		readerActionAnalysisMapper.addBookFacetSearchAnalysis(bookFacetSearchAnalysis);
	}

	@Override
	public void addBookCommendAnalysis(BookCommendAnalysis bookCommendAnalysis) {
		// Without a column list, the values follow table order: a sequence id, commend type, the
		// database time, then rdid, source, ip, browser type and browser version.
		String sql="insert into book_commend_analysis values(book_commend_analysis_seq.nextval,?,sysdate,?,?,?,?,?)";
		this.jdbcTemplate.update(sql, bookCommendAnalysis.getCommendType(),bookCommendAnalysis.getRdid(),bookCommendAnalysis.getSource(),bookCommendAnalysis.getIp(),bookCommendAnalysis.getBrowserType(),bookCommendAnalysis.getBrowserVersion());
	}

}
