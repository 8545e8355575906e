/*
 * Shows and restores a reader's deleted book lists and list items. list merges both kinds of
 * RecycleBin entries from BookListService and sorts them newest first. doRecovery checks that
 * every requested list and item belongs to the session reader before it changes any state, so a
 * rejected request changes nothing.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.RecycleBin;
import com.bravetor.opac.service.BookListItemService;
import com.bravetor.opac.service.BookListService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 回收站
 *
 */
@Controller
@RequestMapping("/recycleBin")
public class RecycleBinController {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	@Autowired
	private BookListService bookListService;
	@Autowired
	private BookListItemService bookListItemService;

	@RequestMapping("/list")
	public ModelAndView list(HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		// Without a logged-in reader, the request is forwarded to the login page instead of
		// rendering the list.
		if (reader == null) {
			return new ModelAndView("forward:/reader/login");
		}

		ModelAndView mav = new ModelAndView("recycle_list");

		List<RecycleBin> recycleBookLists = bookListService.getDeletedBookList(reader.getRdid());
		List<RecycleBin> recycleItems = bookListService.getDeletedItem(reader.getRdid());
		List<RecycleBin> list = new ArrayList<RecycleBin>();
		list.addAll(recycleBookLists);
		list.addAll(recycleItems);
		if (list.size() > 0) {
			Collections.sort(list, new Comparator<RecycleBin>() {
				@Override
				public int compare(RecycleBin o1, RecycleBin o2) {
					// Sorts by time, newest first: an entry at 200 ms comes before one at 100 ms.
					// Equal times compare as 0 and keep their merged order, because
					// Collections.sort is stable.
					if (o1.getTime().getTime() > o2.getTime().getTime()) {
						return -1;
					} else if (o1.getTime().getTime() < o2.getTime().getTime()) {
						return 1;
					} else {
						return 0;
					}
				}
			});
		}
		mav.addObject("recycleList", list);

		return mav;
	}

	@RequestMapping("/doRecovery")
	@ResponseBody
	public boolean doRecovery(int[] listIds, int[] itemIds, HttpSession session) {
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader == null) {
			return false;
		}

		// Since && binds tighter than ||, this rejects the request when any given list has another
		// owner, or when any given item is missing, has no list, or sits in a list with another
		// owner; a null array skips its half of the check.
		if (listIds != null && Arrays.stream(listIds).mapToObj(bookListService::getBookListById).anyMatch(l -> !reader.getRdid().equals(l.getReaderRdid()))
				|| itemIds != null && Arrays.stream(itemIds).mapToObj(bookListItemService::getById).anyMatch(i -> i == null || i.getBookListId() == null
						|| !reader.getRdid().equals(bookListService.getBookListById(i.getBookListId()).getReaderRdid()))) {
			return false;
		}

		if (listIds != null && listIds.length > 0) {
			for (int listId : listIds) {
				// Each restored list gets state "0", and so do all of its items.
				bookListService.updateBookListState(listId, "0");
				bookListService.updateItemStateByListId(listId, "0");
			}
		}

		if (itemIds != null && itemIds.length > 0) {
			for (int itemId : itemIds) {
				bookListService.updateItemState(itemId, "0");
			}
			// After the item states are reset, the lists holding those items are set to state "2"
			// in one call.
			bookListService.updateBooListStateByItemIds(itemIds, "2");
		}

		return true;
	}

}
