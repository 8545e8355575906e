package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.BookListItem;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

/**
 * 书单项目List 服务类 opac_book_list_item
 *
 */
public interface BookListItemService extends IService<BookListItem> {

    /**
     * 添加书单项目list 到 opac_book_list_item
     * @param bookListItemList
     * @return boolean
     */
    boolean addBookListItemList(List<BookListItem> bookListItemList);

    /**
     * 添加单个书单项目到 opac_book_list_item
     * @param bookListItem
     * @return boolean
     */
    boolean updateBookListItem(BookListItem bookListItem);


    /**
     * 根据条件查询是否存在记录
     * @param bookrecno
     * @param listId
     * @param rdId
     * @return 存在返回true 否则 false
     */
    boolean existBookListItem(Long bookrecno, Integer listId, String rdId);

    /**
     * 查询某书单下面的项目集合List
     * @param listId
     * @param paginator
     * @return
     */
    List<BookListItem> getBookListItemListByBookListId(Integer listId, Paginator paginator);

    /**
     * 批量删除书单项目
     * @param ids
     * @return
     */
    boolean delBookItemsBatch(List<Long> ids);
}
