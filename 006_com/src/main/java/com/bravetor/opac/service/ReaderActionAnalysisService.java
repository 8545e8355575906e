/*
 * Declares four write-only calls, each adding one analysis record: module visits, search counts,
 * facet searches and recommendations. All four return void, so callers get no result back.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.BookCommendAnalysis;
import com.bravetor.opac.domain.BookFacetSearchAnalysis;
import com.bravetor.opac.domain.BookSearchCountAnalysis;
import com.bravetor.opac.domain.ModuleAnalysis;

public interface ReaderActionAnalysisService {

    /**
     * 添加功能模块访问次数统计
     * @param ma
     */
	void addModuleAnalysis(ModuleAnalysis ma);
	
	/**
     * 添加检索数统计实体记录
     * @param bsca
     */
	void addBookSearchCountAnalysis(BookSearchCountAnalysis bsca);
	
	/**
     * 添加检索分面统计实体记录
     * @param bfsa
     */
	void addBookFacetSearchAnalysis(BookFacetSearchAnalysis bfsa);
	/**
     * 添加新荐购统计实体记录
     * @param bca
     */
	void addBookCommendAnalysis(BookCommendAnalysis bca);



}
