package com.bravetor.opac.mapper;

/**
 * Namespace of MyNoteMapper.xml (reading notes), whose statements MyNoteServiceImpl calls by id through SqlSession;
 * the mapper scan loads the XML beside this interface.
 */
public interface MyNoteMapper {
}
