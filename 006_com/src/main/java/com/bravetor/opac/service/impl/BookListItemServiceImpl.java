/*
 * Manages items inside book lists. Adds and updates go through the DAO, while reads and batch
 * deletes go through the list mapper. Paged reads use PageHelper's thread-bound paging and then
 * write the total back into the caller's Paginator.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.dao.BookListItemDAO;
import com.bravetor.opac.domain.BookListItem;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.BookListItemMapper;
import com.bravetor.opac.mapper.BookListMapper;
import com.bravetor.opac.service.BookListItemService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookListItemServiceImpl extends ServiceImpl<BookListItemMapper, BookListItem> implements BookListItemService {

	private Logger logger= LoggerFactory.getLogger(this.getClass());

	@Autowired
	public BookListItemDAO bookListItemDAO;
	@Autowired
	private BookListMapper bookListMapper;

	@Override
	public boolean addBookListItemList(List<BookListItem> bookListItemList) {
		// Any exception from the batch add is logged and reported as false, so callers see a
		// failure as a return value and never as a thrown error.
		try {
			return bookListItemDAO.addBookListItemList(bookListItemList);
		} catch (Exception e) {
			logger.error("Rollback for adding book list item." , e);
			return false;
		}
	}

	@Override
	public boolean updateBookListItem(BookListItem bookListItem) {
		return bookListItemDAO.updateBookListItem(bookListItem);
	}

	@Override
	public boolean existBookListItem(Long bookrecno,Integer bookListId, String rdid) {
		return bookListItemDAO.existBookListItem(bookrecno,bookListId,rdid);
	}

	@Override
	public List<BookListItem> getBookListItemListByBookListId(Integer bookListId,
			Paginator paginator) {
		Page page = null;
		// PageHelper.startPage applies to the next query on the same thread, so the mapper call
		// must come straight after it. For example, page 2 with 10 rows returns items 11 to 20,
		// and the paginator is then set up with the full total. Without a paginator, every item is
		// returned and nothing is paged.
		if (paginator != null) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<BookListItem> itemList= bookListMapper.getBookListItemByID(bookListId);
		if (page != null) {
			paginator.init((int) page.getTotal());
		}
		return itemList;
	}

	@Override
    public boolean delBookItemsBatch(List<Long> idList){
        // Deletes all ids in the list with one mapper call.
        return bookListMapper.delBookItemBatch(idList);
    }
}
