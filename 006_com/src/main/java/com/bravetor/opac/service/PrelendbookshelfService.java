/*
 * Service for Prelendbookshelf records. Because it extends MyBatis-Plus IService, the generic CRUD
 * methods are inherited next to the custom ones declared here. Records are looked up in three
 * ways: by int id, by page with a keyword, or by reader id together with a set of string ids.
 * Writes come in two forms, the custom insert, save, update and delete methods returning int, and
 * the inherited IService methods.
 */
package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.Prelendbookshelf;

import java.util.Collection;
import java.util.List;

public interface PrelendbookshelfService extends IService<Prelendbookshelf> {
    /***
     * 分页查询所有存在预约图书记录，返回列表
     */
    Page<Prelendbookshelf> listPrelendbookshelfsByPage( int pageNo, int pageSize, String keyword);

    /**
     * 根据Book_Id查询预约图书
     * @param  id
     * @return Prelendbookshelf
     */
    Prelendbookshelf getPrelendbookshelfById(int id);
    /**
     * Takes the ids as strings in a Collection, while the single lookup takes an int id. Callers
     * must convert the ids before calling.
     */
    List<Prelendbookshelf> getPrelendbookshelfByRdidAndIds(String rdid, Collection<String> ids);
    /**
     * Returns a boxed Integer count for one reader, not a primitive int.
     */
    Integer getPrelendbookshelfCountByRdid(String rdid);
    /**
     * 新增一本预约图书
     * @param  prelendbookshelf
     * @return int
     */
    int insertPrelendbookshelf(Prelendbookshelf prelendbookshelf);

    /**
     * Has the same parameter and int result as insertPrelendbookshelf. It is a separate method
     * from the IService save(entity), which returns boolean.
     */
    int savePrelendbookshelf(Prelendbookshelf prelendbookshelf);

    /**
     * 根据Book_Id删除一本预约图书
     * @param  id
     * @return int
     */
    int deletePrelendbookshelfById(int id);

    /**
     * 根据Book_Id修改删除标志
     * @param  prelendbookshelf
     * @return int
     */
    int updatePrelendbookshelf(Prelendbookshelf prelendbookshelf);
}
