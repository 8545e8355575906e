package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Faq;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * addFaq and updateFaq return affected row counts; findAll filters by the status given and returns
 * an empty list when none match.
 */
public interface FaqMapper {

    /**
     * 新增一个FAQ
     * @param title FAQ标题
     * @param content FAQ内容
     * @return 影响的行数
     */
    int addFaq(@Param("title") String title,@Param("content") String content);

    /**
     * 更新一个FAQ
     * @param faq
     * @return 影响的行数
     */
    int updateFaq(Faq faq);

    /**
     * 所有status 的FAQ列表
     * @param status
     * @return list
     */
    List<Faq> findAll(@Param("status") Integer status);

}
