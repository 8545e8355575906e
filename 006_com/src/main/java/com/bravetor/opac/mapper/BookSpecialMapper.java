package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BookSpecial;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;

/**
 * saveBookSpecial, updateBookSpecial and deleteBookSpecial clear every entry in thirtyMinutesCache.
 * getBookSpecialList is cached only when orderSign is 1, keyed by pid; pid 7 gives "bookspecial7".
 * Single lookups return null on no match.
 */
public interface BookSpecialMapper {

    /**
     * 新增专题
     * @param bookSpecial
     * @return
     */
    @CacheEvict(value = "thirtyMinutesCache", allEntries = true)
    int saveBookSpecial (BookSpecial bookSpecial);

    /**
     * 通过id查专题
     * @param recno
     * @return
     */
    BookSpecial getBookSpecial (@Param("recno") int recno);

    /**
     * 更新专题
     * @param bookSpecial
     * @return
     */
    @CacheEvict(value = "thirtyMinutesCache", allEntries = true)
    int updateBookSpecial (BookSpecial bookSpecial);

    /**
     * 删除专题通过id
     * @param recno
     * @return
     */
    @CacheEvict(value = "thirtyMinutesCache", allEntries = true)
    int deleteBookSpecial (@Param("recno") int recno);

    /**
     * 查询专题列表
     * @param pid
     * @param orderSign
     * @return
     */
    @Cacheable(value = "thirtyMinutesCache", condition = "#p1==1",key = "'bookspecial'+#p0")
    List<BookSpecial> getBookSpecialList (@Param("pid") Integer pid, @Param("orderSign") int orderSign);

    /**
     * 得到最近的专题信息
     * @param pid
     * @param orderType
     * @return
     */
    BookSpecial getBookSpecialLately (@Param("pid") Integer pid, @Param("orderType") String orderType);
    /**
     * 得到需要在列表中展示的专题
     * @return
     */
    List<BookSpecial> getBookSpecialListShow ();
}
