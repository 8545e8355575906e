package com.bravetor.opac.service;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecycleBin;

import java.util.List;
import java.util.Map;

/**
 * 书单表
 */
public interface BookListService {
    BookList getBookListById(Integer id);

    /**
     * Unlike getBookList, this takes no sight filter.
     */
    List<BookList> getBookListListByRdid(String rdid,Paginator paginator);

    /**
     * 获取我的书单列表,sight参数可指定只查看私密书单,
     * 通常sight应该传null(同时传入公开、私密).
     * @param rdid 用户ID
     * @param sight 可见度
     * @param paginator 分页参数
     * @return 查询结果
     */
    List<BookList> getBookList(String rdid, Integer sight, Paginator paginator);

    /**
     * 获取所有公开书单列表
     * @param paginator 分页参数
     * @return 查询结果
     */
    List<BookList> getPublicBookList(Paginator paginator);

    /**
     * saveBookList chooses between this and updateBookList after its existence check.
     */
    boolean addBookList(BookList bookList);

    boolean updateBookList(BookList bookList);

    /**
     * 判断listId,name,xxx,是否存在.存在则updateBookList,否则addBookList
     * @param bookList bookList
     * @return 添加/修改成功返回true
     */
    boolean saveBookList(BookList bookList);

    /**
     * 根据id删除opac_book_list表记录
     * @param id
     * @return
     */
    boolean deleteBookListById(Integer id);

    /**
     * 判断用户的书单名称是否存在重复,返回根据rdid,name查询到的所有记录数
     * @param rdid
     * @param name
     * @return id
     */
    Long existBookListName(String rdid, String name);

    /**
     * Both count methods return Integer-to-Integer maps. The keys are Integers, like the book list
     * ids passed in.
     */
    Map<Integer, Integer> queryCountForBookListsByRdid(String rdid);

    /**
     * An empty id list gives nothing to count.
     */
    Map<Integer, Integer> queryCountForBookList(List<Integer> bookListIds);

    // 根据书单状态获取书单列表，包括公开书单和私密书单
    PageInfo getAdminBookList(Integer state, Paginator paginator);

    // 修改书单状态
    int updateBookListState(Integer id, String state);

    // 批量修改书单状态
    int updateBooListStateByItemIds(int[] itemsId, String state);

    // 删除书单中的所有书籍
    int updateItemState(Integer id, String state);

    // 批量删除已屏蔽书单中的书
    int updateItemStateByListId(Integer bookListId, String state);

    // 删除书单中的某一本书
    int updateItemState(Long bookrecno, Integer listId,String rdId, String state);

    /**
     * Both return RecycleBin entries for one reader: deleted lists here and deleted items below.
     */
    List<RecycleBin> getDeletedBookList(String rdid);

    List<RecycleBin> getDeletedItem(String rdid);
}
