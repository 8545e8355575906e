/*
 * MyBatis mapper for a reader's tags: list tags or the books in a tag by reader id and tag name,
 * fetch one by id, create a tag, and add a book through a map whose keys the SQL reads.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Tag;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface TagMapper {
    List<Tag> getTagList(@Param(value = "rdid") String rdid, @Param(value = "tagName") String tagName);
    Tag getById(@Param(value = "id") Integer id);
    List<Tag> getBookListInTag(@Param(value = "rdid") String rdid, @Param(value = "tagName") String tagName);
    int addTag(@Param(value = "rdid") String rdid, @Param(value = "tagName") String tagName);
    int addBookToTag(Map<String,Object> map);
}
