/*
 * MyBatis mapper that looks up Publisher rows by a name argument and lists all publisher names as
 * plain strings.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Publisher;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PublisherMapper {

    /**
     * 查询出版社
     * @param name
     * @return
     */
    List<Publisher> getByNameDim(@Param("name") String name);

    /**
     * 得名字的集合
     */
    List<String> getAllName();
}
