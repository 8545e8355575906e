/*
 * Declares grouped statistics queries that all take a library code as their first argument and
 * return a Map from String keys to Object values, so callers read results by key rather than
 * through typed fields.
 */
package com.bravetor.opac.service;

import java.util.Map;

public interface JsonAnalyticsService {
    public Map<String, Object> listCirculateByCurlocal(String libcode, String curlocal, String date);

    public Map<String, Object> getCountCirculateGroup(String libcode, String type, String typeValue, String orderBy);

    public Map<String, Object> getBookGroup(String libcode, String data_field, String checkQueryDateType,
                                            String orderBy, String col_type);

    /**
     * Unlike the book, reader and biblio groupings, this takes a holding field, a type and a book
     * type code instead of an orderBy and a column type.
     */
    public Map<String, Object> getHoldingGroup(String libcode, String holdingfield, String checkQueryDateType,
                                               String type, String bookTypeCode);

    public Map<String, Object> getReaderGroup(String libcode, String data_field, String checkQueryDateType,
                                              String orderBy, String col_type);

    public Map<String, Object> getBibliosAndHoldingGroup(String libcode, String data_field, String checkQueryDateType,
                                                         String orderBy, String bookTypeCode);
}
