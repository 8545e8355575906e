/*
 * MyBatis mapper for reader book lists and their items. It reads recommendation, wish and admin
 * lists, adds lists and items, and changes a state string on lists or items. Deleted lists and
 * items are read back per reader as RecycleBin rows. Parameters bind by their @Param names.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.BookListItem;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.RecycleBin;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BookListMapper {

    /**
     * 根据书ID查询推荐书单
     * @param bookrecno
     * @return
     */
    List<BookReview> getBookCommendList (long bookrecno);

    /**
     * 根据用户ID查询书单
     * @param rdid
     * @return
     */
    List<BookList> getBookWishList (@Param("rdid") String rdid, @Param("privacy")Integer privacy);

    /**
     * 根据书单ID查询书单偏细
     * @param bookListId
     * @return
     */
    List<BookListItem> getBookListItemByID (@Param("bookListId") Integer bookListId);

    /**
     * 新增书单
     * @return
     */
    int addBookList (BookList bookList);

    /**
     * 新增书单条目
     * @param bookListItem
     * @return
     */
    int addBookListItem (BookListItem bookListItem);

    /**
     * 批量删除书单条目
     * @param idList
     */
    boolean delBookItemBatch (@Param("idList") List<Long> idList);

    /**
     * Lists for the admin side, filtered only by the privacy value.
     */
    List<BookList> getAdminBookList(@Param("privacy") Integer privacy);

    /**
     * Sets the state string of one list chosen by id, and returns the affected row count.
     */
    int updateBookListState(@Param("id") Integer id, @Param("state") String state);

    /**
     * The id array is bound as ids, next to the state string, for the SQL to iterate.
     */
    int updateBooListStateByItemIds(@Param("ids") int[] ids, @Param("state") String state);

    int updateItemState(@Param("id") Integer id, @Param("state") String state);

    /**
     * The items are chosen by bookrecno, bookListId and rdid together, and the given state is
     * written to them.
     */
    int updateItemStateByBookrecno(@Param("bookrecno") Long bookrecno, @Param("bookListId") Integer bookListId, @Param("rdid") String rdid, @Param("state") String state);

    int updateItemStateByListId(@Param("listId") Integer listId, @Param("state") String state);

    /**
     * Both recycle-bin queries take only the reader id: this one returns deleted lists and the
     * next returns deleted items.
     */
    List<RecycleBin> getDeletedBookList(@Param("rdid") String rdid);

    List<RecycleBin> getDeletedItem(@Param("rdid") String rdid);
}
