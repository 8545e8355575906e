/*
 * Serves the mobile book-list pages for the reader stored in the session attribute "mobileReader".
 * The controller lists that reader's book lists with their counts and shows one list's items with
 * book summaries when privacy allows. It also deletes items in batch, returning JSON, but only
 * after every item is confirmed to belong to one of the reader's lists. Only the list page
 * redirects to login; the delete handler reports code 302 instead.
 */
package com.bravetor.opac.controller.mobile;

import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.BookListItem;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookListItemService;
import com.bravetor.opac.service.BookListService;
import com.bravetor.opac.service.BookService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 书单-list
 */
@Controller
@RequestMapping("m")
public class MobileBookListController {

    @Autowired
    private BookListService bookListService;

    @Autowired
    private BookListItemService bookListItemService;

    @Autowired
    private BookService bookService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @RequestMapping("/booklist/list")
    public ModelAndView list(HttpServletRequest request,@ModelAttribute Paginator paginator) {
        // A missing session attribute means no mobile reader is logged in.
        Object sessionReader = request.getSession().getAttribute("mobileReader");
        ModelAndView mav = new ModelAndView("m/booklist");
        if(sessionReader != null){
            Reader reader = (Reader)sessionReader;
            String rdid = reader.getRdid();
            List<BookList> bookListList = bookListService.getBookListListByRdid(rdid,paginator);
            // The count map comes from the service and goes to the view unchanged, beside the page
            // of lists.
            Map<Integer,Integer> bookListCountMap = bookListService.queryCountForBookListsByRdid(rdid);

            mav.addObject("bookListList",bookListList);
            mav.addObject("bookListCountMap",bookListCountMap);
        }
        else{
            // Sends anonymous visitors to login, with returnUrl pointing back to this page.
            mav.setViewName("redirect:/m/reader/login?returnUrl=/m/booklist/list");
        }
        return mav;
    }

    @RequestMapping("/booklist/id/{id}")
    public ModelAndView listBookListById(@PathVariable Integer id,@ModelAttribute Paginator paginator,HttpServletRequest request) {
        ModelAndView mav = new ModelAndView("m/bookListItem");
        Reader reader = (Reader)request.getSession().getAttribute("mobileReader");
        BookList bookList = bookListService.getBookListById(id);
        // A list with privacy 1 is shown to anyone. For any other value, the session reader's rdid
        // must equal the list owner's; with no session reader, the owner is compared with null.
        if (bookList.getPrivacy() != 1 && !StringUtils.equals(bookList.getReaderRdid(), reader == null ? null : reader.getRdid())) {
            mav.addObject("message", this.messageSourceAccessor.getMessage("bookListController.listBookListById_noPermission"));
            // On denial the view gets only the message, with no items or book data.
            return mav;
        }

        List<BookListItem> bookListItemList = bookListItemService.getBookListItemListByBookListId(id,paginator);
        // Stays null when the page has no items, so the view must handle a null map.
        Map<Long,Book> bookSimpleInfoMap = null;
        // 获取书目简要信息
        if (bookListItemList != null && bookListItemList.size() > 0) {
            // Gathers the page's book record numbers for a single batched summary lookup instead
            // of one query per item.
            List<Long> bookrecnoList = bookListItemList.stream().map(BookListItem::getBookrecno).collect(Collectors.toList());
            bookSimpleInfoMap = bookService.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
        }

        mav.addObject("bookListItemList",bookListItemList);
        mav.addObject("bookSimpleInfoMap",bookSimpleInfoMap);
        return mav;
    }

    @RequestMapping("/bookItems/delete")
    @ResponseBody
    public Object delBookItems(@RequestParam String idStr,HttpServletRequest request, HttpServletResponse response){
        Map<String,Object> map = new HashMap<>();
        // The default "-1" marks failure; "302" means not logged in and "1" means success.
        map.put("code","-1");
        Reader reader = (Reader)request.getSession().getAttribute("mobileReader");
        if(reader == null){
            map.put("code","302");
            return map;
        }
        if(StringUtils.isEmpty(idStr)){
            map.put("msg","参数idStr为空");
            return map;
        }
        String[] idStrList = idStr.split(",");
        // For example "3,5" becomes [3, 5]; a non-numeric part makes parseLong throw
        // NumberFormatException, which is not caught here.
        List<Long> idList = Arrays.stream(idStrList).map(Long::parseLong).collect(Collectors.toList());
        // allMatch stops at the first id that is missing, lacks a list id, or belongs to another
        // reader's list. Because of &&, the batch delete runs only when every check passes. Input
        // like "," splits to no ids, so allMatch is true on the empty stream and the delete is
        // called with an empty list.
        boolean state = idList.stream().map(bookListItemService::getById).allMatch(item -> item != null && item.getBookListId() != null
                && StringUtils.equals(bookListService.getBookListById(item.getBookListId()).getReaderRdid(), reader.getRdid()))
                && bookListItemService.delBookItemsBatch(idList);
        if(state){
            map.put("code","1");
        }else{
            // An ownership failure and a failed delete give the same message.
            map.put("msg","批量删除失败");
        }
        return map;
    }
}
