/*
 * MyBatis mapper that records reader activity by inserting a row per call into one of four
 * analysis stores: module use, search counts, recommendations and facet searches.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BookCommendAnalysis;
import com.bravetor.opac.domain.BookFacetSearchAnalysis;
import com.bravetor.opac.domain.BookSearchCountAnalysis;
import com.bravetor.opac.domain.ModuleAnalysis;

/**
 * Every method is void, so callers get no row count and see a failure only as a thrown exception.
 */
public interface ReaderActionAnalysisMapper {

    void addModuleAnalysis(ModuleAnalysis moduleAnalysis);

    void addBookSearchCountAnalysis(BookSearchCountAnalysis bookSearchCountAnalysis);

    void addBookCommendAnalysis(BookCommendAnalysis bookCommendAnalysis);

    void addBookFacetSearchAnalysis(BookFacetSearchAnalysis bookFacetSearchAnalysis);
}
