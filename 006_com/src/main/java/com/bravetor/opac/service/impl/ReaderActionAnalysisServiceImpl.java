/*
 * Records reader activity for analysis: module use, search counts, facet searches and book
 * recommendations are each written in one call, with no checks and no return value. Three kinds go
 * through ReaderActionAnalysisDao, while recommendation records go through
 * ReaderActionAnalysisMapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.ReaderActionAnalysisDao;
import com.bravetor.opac.domain.BookCommendAnalysis;
import com.bravetor.opac.domain.BookFacetSearchAnalysis;
import com.bravetor.opac.domain.BookSearchCountAnalysis;
import com.bravetor.opac.domain.ModuleAnalysis;
import com.bravetor.opac.mapper.ReaderActionAnalysisMapper;
import com.bravetor.opac.service.ReaderActionAnalysisService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReaderActionAnalysisServiceImpl implements ReaderActionAnalysisService {
	@Autowired
	public ReaderActionAnalysisDao readerActionAnalysisDao;

	@Autowired
	private ReaderActionAnalysisMapper readerActionAnalysisMapper;
	@Override
	public void addModuleAnalysis(ModuleAnalysis moduleAnalysis) {
		readerActionAnalysisDao.addModuleAnalysis(moduleAnalysis);
	}
	@Override
	public void addBookSearchCountAnalysis(BookSearchCountAnalysis bookSearchCountAnalysis) {
		readerActionAnalysisDao.addBookSearchCountAnalysis(bookSearchCountAnalysis);
	}
	@Override
	public void addBookFacetSearchAnalysis(BookFacetSearchAnalysis bookFacetSearchAnalysis) {
		readerActionAnalysisDao.addBookFacetSearchAnalysis(bookFacetSearchAnalysis);
	}
	@Override
	public void addBookCommendAnalysis(BookCommendAnalysis bookCommendAnalysis) {
		// Unlike the other three kinds, this record is written through the mapper instead of the
		// DAO.
		readerActionAnalysisMapper.addBookCommendAnalysis(bookCommendAnalysis);
	}
}
