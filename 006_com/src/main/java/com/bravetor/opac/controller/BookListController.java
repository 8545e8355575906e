/*
 * Serves a library reader's book lists over Spring MVC: page views for browsing one's own lists,
 * public lists and a single list's items, plus XML or short text endpoints that create, rename,
 * re-scope, soft-delete and fill lists. Each handler takes the current reader from the HTTP
 * session, loads the target list through BookListService, and compares its owner rdid with the
 * reader's before any change. Item pages collect bookrecnos from BookListItemService and resolve
 * them to Book summaries through BookService or BibliosDAO, attaching call numbers as Holding
 * entries. Write endpoints build an XML string by hand, write it to the response with
 * ServletUtils.writeXML and return null, so the response body comes from that call.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.BookListItem;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookListItemService;
import com.bravetor.opac.service.BookListService;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler except getPublicBookList and the two detail views requires a Reader under the
 * "reader" session key; deleteBookList by path also accepts "mobileReader". XML replies use
 * isLogin 1 for a known reader and state 0 failure, 1 success, 2 name already taken.
 */
@Controller
public class BookListController {

    @Autowired
    public BookListService bookListService;

    @Autowired
    public BookListItemService bookListItemService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    /**
     * Resolves bookrecnos to Book summaries and call numbers for the item views.
     */
    @Autowired
    public BookService bookService ;

    /**
     * Used next to bookService for a second bookrecno-to-Book map; the list page preview and the
     * detail views read from it directly.
     */
    @Autowired
    public BibliosDAO bibliosDAO;

    /**
     * Read on each list request to pick the "pro2018" page layout, which adds item previews.
     */
    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * Lists the logged-in reader's own book lists, optionally filtered by a numeric searchType,
     * with per-list item counts.
     */
    @RequestMapping(value = "/booklist/list")
    public ModelAndView list(HttpServletRequest request, HttpSession session, @ModelAttribute Paginator paginator) {
        // No reader in the session forwards to the login page rather than redirecting, so the
        // original URL stays in the browser.
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            return new ModelAndView("forward:/reader/login");
        }
        ModelAndView mav = new ModelAndView("book_list_list");
        String searchType = request.getParameter("searchType");
        String rdid = reader.getRdid();
        List<BookList> bookListList = null;
        if (searchType != null && !searchType.equals("")) {
            // searchType must parse as an integer; a value such as "abc" throws
            // NumberFormatException from Integer.valueOf before any lookup runs.
            bookListList = bookListService.getBookList(rdid, Integer.valueOf(searchType), paginator);
            mav.addObject("searchType", searchType);
        } else {
            bookListList = bookListService.getBookListListByRdid(rdid, paginator);
        }

        // Counts cover all of the reader's lists keyed by list id, not only the current page, so
        // the view looks counts up per list.
        Map<Integer, Integer> bookListCountMap = bookListService.queryCountForBookListsByRdid(rdid);
        // Only the "pro2018" layout gets cover previews; other layouts skip these extra queries
        // entirely.
        if ("pro2018".equals(systemOptionService.getOptionValue("pageView"))) {
            Map<Integer, Map<Long, Book>> itemBookList = new HashMap<>();
            for (int i = 0; i < bookListList.size(); i++) {
                Integer bookListId = bookListList.get(i).getId();
                // The request paginator is reused for every list's item query, so each preview is
                // limited by the same page settings as the outer list.
                List<BookListItem> itemList = bookListItemService.getBookListItemListByBookListId(bookListId, paginator);
                List<Long> items = new ArrayList<>();
                // The bound j <= 5 takes up to six items: a list with ten items contributes
                // indices 0 through 5, and a list with three contributes all three.
                for (int j = 0; j < itemList.size() && j <= 5; j++) {
                    items.add(itemList.get(j).getBookrecno());
                }
                // Lists with no items get no entry in itemBookList, so the view must handle a
                // missing key for them.
                if (items.size() > 0) {
                    Map<Long, Book> simpleBookList = bibliosDAO.getBookSimpleInfoMapByBookrecnos(items);
                    itemBookList.put(bookListId, simpleBookList);
                }
            }
            mav.addObject("itemBookList", itemBookList);
        }

        mav.addObject("bookListList", bookListList);
        mav.addObject("bookListCountMap", bookListCountMap);

        // An empty page adds a localized message instead of an empty table.
        if (bookListList.size() == 0)
            mav.addObject("message", this.messageSourceAccessor.getMessage("bookListController.list_message"));

        return mav;
    }


    /**
     * 读者书单展示接口
     */
    @RequestMapping("/readerBooklist/list")
    public ModelAndView readerBooklist(HttpServletRequest request, HttpSession session, @ModelAttribute Paginator paginator) {
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            return new ModelAndView("forward:/reader/login");
        }
        ModelAndView mav = new ModelAndView("reader_book_list");
        // Always true here, because a null reader already returned above.
        if (reader != null) {
            List<BookList> readerBookLists = bookListService.getBookListListByRdid(reader.getRdid(), paginator);
            if (!readerBookLists.isEmpty()) {
                // Maps each list id to the bookrecnos of its items in the order the service
                // returns them; Collectors.toMap throws if two lists share an id.
                Map<Integer, List<Long>> readerBookItemMap = readerBookLists.stream().collect(Collectors.toMap(BookList::getId, bookList ->
                        bookListItemService.getBookListItemListByBookListId(bookList.getId(), paginator).stream().map(BookListItem::getBookrecno).collect(Collectors.toList())
                ));
                // Flattens all lists' bookrecnos into one batch so summaries load in a single
                // service call; a book in two lists appears twice in the batch.
                List<Long> readerBookrecnoList = readerBookItemMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
                Map<Long, Book> readerBookSimpleInfoMap = bookService.getBookSimpleInfoMapByBookrecnos(readerBookrecnoList);
                mav.addObject("readerBookMap", readerBookSimpleInfoMap);
                mav.addObject("readerItemMap", readerBookItemMap);
                mav.addObject("readerBookLists", readerBookLists);
            }
        }
        return mav;
    }


    /**
     * 读者书单详情展示接口
     */
    @RequestMapping("/readerBooklist/id/{id}")
    public ModelAndView readerBooklist(@PathVariable Integer id, @ModelAttribute Paginator paginator, HttpServletRequest request, HttpSession session) {
        Reader reader = (Reader) session.getAttribute("reader");
        // Anonymous visitors get a null rdid, which can match only an owner rdid that is also
        // null.
        String rdid = reader == null ? null : reader.getRdid();
        ModelAndView mav = null;
        String isPublic = request.getParameter("isPublic");
        // isPublic=true selects the public template; any other value, or none, selects the owner's
        // item template.
        if (isPublic != null && "true".equals(isPublic)) {
            mav = new ModelAndView("book_list_item_public");
        } else {
            mav = new ModelAndView("book_list_item_list");
        }
        BookList bookList = bookListService.getBookListById(id);
        // A list with privacy other than 1 is shown only to its owner; for example privacy 0
        // viewed by another reader returns only the no-permission message.
        if (bookList.getPrivacy() != 1 && !StringUtils.equals(bookList.getReaderRdid(), rdid)) {
            mav.addObject("message", this.messageSourceAccessor.getMessage("bookListController.listBookListById_noPermission"));
            return mav;
        }
        mav.addObject("bookList", bookList);

        List<BookListItem> bookListItemList = bookListItemService.getBookListItemListByBookListId(id, paginator);
        mav.addObject("bookListItemList", bookListItemList);

        // An empty list returns early with a message, so the book lookups below never receive an
        // empty bookrecno batch.
        if (bookListItemList == null || bookListItemList.size() == 0) {
            mav.addObject("message", this.messageSourceAccessor.getMessage("bookListController.listBookListById_message"));
            return mav;
        }

        // Items without a bookrecno are dropped before the lookups.
        List<Long> bookrecnoList = bookListItemList.stream().map(BookListItem::getBookrecno).filter(Objects::nonNull).collect(Collectors.toList());

        Map<Long, Book> bookSimpleInfoMap = bookService.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
        if (bookSimpleInfoMap.size() > 0) {
            // Call numbers are fetched only when at least one summary was found, and only for
            // books present in the summary map.
            Map<Long, List<String>> callnoList = bookService.getCallnoList(bookrecnoList);
            for (Long bookrecno : bookSimpleInfoMap.keySet()) {
                List<String> list = callnoList.get(bookrecno);
                if (list != null && list.size() > 0) {
                    // Only the first call number is kept, wrapped in a single Holding, replacing
                    // whatever holdings the summary carried.
                    ArrayList<Holding> holdings = new ArrayList<>();
                    Holding holding = new Holding();
                    holding.setCallno(list.get(0));
                    holdings.add(holding);
                    bookSimpleInfoMap.get(bookrecno).setHoldings(holdings);
                }

            }
        }
        mav.addObject("bookSimpleInfoMap", bookSimpleInfoMap);

        // A second map for the same bookrecnos comes straight from the DAO; the view receives both
        // under different names.
        Map<Long, Book> bookMap = bibliosDAO.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
        mav.addObject("bookMap", bookMap);

        return mav;
    }

    @RequestMapping(value = "/booklist/list/public")
    public ModelAndView getPublicBookList(@ModelAttribute Paginator paginator) {
        ModelAndView mav = new ModelAndView("book_list_public");

        List<BookList> bookListList = bookListService.getPublicBookList(paginator);

        if (bookListList != null && bookListList.size() > 0) {
            // Collects ids of the current page only, so counts are queried for exactly the lists
            // shown.
            List<Integer> bookIds = new ArrayList<>();
            for (BookList bookList : bookListList) {
                bookIds.add(bookList.getId());
            }

            // Without lists, bookListCountMap is never added and the view sees no counts
            // attribute.
            Map<Integer, Integer> bookListCountMap = bookListService.queryCountForBookList(bookIds);

            mav.addObject("bookListCountMap", bookListCountMap);
        }
        mav.addObject("bookListList", bookListList);

        if (bookListList.size() == 0)
            mav.addObject("message", this.messageSourceAccessor.getMessage("bookListController.getPublicBookList_message"));

        return mav;
    }


    @RequestMapping(value = "/booklist/save")
    @ResponseBody
    public String saveSearchResultList(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        String rdid = reader.getRdid();

        String listName = request.getParameter("listName");
        String description = request.getParameter("description");
        // privacy becomes 1 only for the exact trimmed value "1"; anything else, including
        // absence, stores 0.
        String privacyStr = StringUtils.trimToEmpty(request.getParameter("privacy"));
        int privacy = 0;
        if (privacyStr.equals("1")) {
            privacy = 1;
        }
        BookList bookList = new BookList();
        bookList.setCreateTime(new Date());
        // Description and name are stored encoded by CommonUtils.xssEncode, while the
        // duplicate-name checks below use the raw listName.
        bookList.setDescription(CommonUtils.xssEncode(description));
        bookList.setListName(CommonUtils.xssEncode(listName));
        bookList.setPrivacy(privacy);
        bookList.setReaderRdid(rdid);

        // A positive id means the reader already has a list of this name; the reply gives state 2
        // and that existing id so the client can reuse it.
        Long id = bookListService.existBookListName(listName, rdid);
        if (id != null && id > 0) { //书单已存在，不允许读者重复创建
            result += "<records><isLogin>1</isLogin>"
                    + "<state>2</state><bookListId>" + id + "</bookListId></records>";
        } else {
            boolean state = bookListService.addBookList(bookList);
            // The insert result does not carry the new id, so it is looked up again by name after
            // adding.
            id = bookListService.existBookListName(listName, rdid);
            if (state) {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>1</state><bookListId>" + id + "</bookListId></records>";
            } else {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>0</state><bookListId>0</bookListId></records>";
            }
        }
        ServletUtils.writeXML(response, result);

        return null;
    }

    @RequestMapping(value = "/booklist/update")
    @ResponseBody
    public String updateBookList(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        String rdid = reader.getRdid();
        String idStr = request.getParameter("id");
        Integer id = null;
        // An empty id is rejected below; a non-numeric id throws NumberFormatException from
        // parseInt.
        if (!idStr.equals(""))
            id = Integer.parseInt(idStr);
        if (id == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        BookList bean = bookListService.getBookListById(id);
        // A list owned by someone else gets the same isLogin 0 reply as a missing login, so the
        // client cannot tell the cases apart.
        if (!reader.getRdid().equals(bean.getReaderRdid())) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        String originalListName = request.getParameter("originalListName");

        String listName = request.getParameter("listName");
        String description = request.getParameter("description");

        String privacyStr = StringUtils.trimToEmpty(request.getParameter("privacy"));
        int privacy = 0;
        if (privacyStr.equals("1")) {
            privacy = 1;
        }
        BookList bookList = new BookList();
        bookList.setId(id);
        bookList.setDescription(CommonUtils.xssEncode(description));
        bookList.setListName(CommonUtils.xssEncode(listName));
        bookList.setModifiedTime(new Date());
        bookList.setPrivacy(privacy);
        bookList.setReaderRdid(rdid);
        // 如果修改后的标题存在则提示错误
        Long bookId = bookListService.existBookListName(listName, rdid);
        // Only a changed name can collide: renaming "A" to an existing "B" gives state 2, while
        // keeping "A" updates even though "A" exists.
        if (bookId != null && bookId > 0 && !originalListName.equals(listName)) {
            result += "<records><isLogin>1</isLogin>"
                    + "<state>2</state></records>";
        } else {
            // The bean carries only the edited fields, id, modified time and owner, so the update
            // works from those values.
            boolean state = bookListService.updateBookList(bookList);
            if (state) {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>1</state></records>";
            } else {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>0</state></records>";
            }
        }
        ServletUtils.writeXML(response, result);
        return null;
    }


    @RequestMapping(value = "/booklist/delete/{id}")
    @ResponseBody
    public String deleteBookList(@PathVariable Integer id, HttpSession session, HttpServletRequest request, HttpServletResponse response) {
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            // Falls back to the "mobileReader" session key, so mobile sessions can delete lists
            // too.
            reader = (Reader) session.getAttribute("mobileReader");
        }
        if (reader == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        BookList bean = bookListService.getBookListById(id);
        if (!reader.getRdid().equals(bean.getReaderRdid())) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        boolean state = false;
        // The list gets state "1" and its items state "2"; success is judged from the list update
        // count alone, so item updates do not affect the reply.
        int i = this.bookListService.updateBookListState(id, "1");
        this.bookListService.updateItemStateByListId(id, "2");
        state = i > 0;
        if (state) {
            result += "<records><isLogin>1</isLogin>"
                    + "<state>1</state></records>";
        } else {
            result += "<records><isLogin>1</isLogin>"
                    + "<state>0</state></records>";
        }
        ServletUtils.writeXML(response, result);
        return null;
    }


    @RequestMapping(value = "/booklist/modifyPrivay")
    @ResponseBody
    public String deleteBookList(HttpServletRequest request, Integer id, Integer privacy) {
        // Reads the session from the request bound to the current thread by RequestContextHolder
        // instead of the request argument.
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder
                .getRequestAttributes()).getRequest();
        Reader reader = (Reader) req.getSession().getAttribute("reader");
        // The list is loaded before id is checked, so the lookup runs even for a null id.
        BookList bean = bookListService.getBookListById(id);
        boolean result = false;
        // A null id skips the update and returns result 0.
        if (id != null) {
            if (reader == null || !reader.getRdid().equals(bean.getReaderRdid())) {
                // Unauthorized callers get an XML fragment without declaration, whereas the other
                // outcomes return a JSON-like text.
                return "<records><isLogin>0</isLogin>"
                        + "<state>0</state></records>";
            }
            // The whole loaded bean is written back with the new privacy, so its other stored
            // fields are sent to the update unchanged.
            bean.setPrivacy(privacy);
            result = bookListService.updateBookList(bean);
        }
        return result ? "{result:\"1\"}" : "{result:\"0\"}";
    }

    @RequestMapping(value = "/booklist/modifyName")
    @ResponseBody
    public String modifyName(HttpServletRequest request, Integer id, String listName) {
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder
                .getRequestAttributes()).getRequest();
        Reader reader = (Reader) req.getSession().getAttribute("reader");
        BookList bean = bookListService.getBookListById(id);
        boolean result = false;
        if (id != null) {
            if (reader == null || !reader.getRdid().equals(bean.getReaderRdid())) {
                return "<records><isLogin>0</isLogin>"
                        + "<state>0</state></records>";
            }
            Long existingId = bookListService.existBookListName(listName, reader.getRdid());
            // A name found on this same list is no clash, so saving a list under its current name
            // still succeeds.
            if (existingId != null && existingId > 0 && existingId.longValue() != id.longValue()) {
                return "{result:\"0\"}";
            }
            // The new name is stored encoded, matching how saveSearchResultList stores names.
            bean.setListName(CommonUtils.xssEncode(listName));
            result = bookListService.updateBookList(bean);
        }

        return result ? "{result:\"1\"}" : "{result:\"0\"}";
    }

    @RequestMapping(value = "/booklistitem/save")
    @ResponseBody
    public String saveBookListItem(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        String rdid = reader.getRdid();

        String bookListIdStr = StringUtils.trimToEmpty(request.getParameter("bookListId"));
        String bookListItemsStr = StringUtils.trimToEmpty(request.getParameter("bookListItems"));

        Integer bookListId = null;
        // An empty or non-numeric bookListId throws NumberFormatException here, since trimToEmpty
        // turns a missing value into "".
        bookListId = Integer.parseInt(bookListIdStr);

        BookList bookList = bookListService.getBookListById(bookListId);
        // The non-owner reply carries a message but no isLogin element, unlike the other XML
        // replies.
        if (!StringUtils.equals(bookList.getReaderRdid(), rdid)) {
            result += "<records><message>没有修改权限</message>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        // Entries are trimmed and empty ones skipped: "101, 102,,103" yields bookrecnos 101, 102
        // and 103.
        String[] bookListIdArray = bookListItemsStr.split(",");
        Date createDate = new Date();
        List<BookListItem> bookListItemList = new ArrayList<BookListItem>();
        BookListItem bookListItemBean = null;
        for (String bookListItem : bookListIdArray) {
            bookListItem = StringUtils.trimToEmpty(bookListItem);
            if (!StringUtils.isEmpty(bookListItem)) {
                Long bookrecno = Long.parseLong(bookListItem);
                // An item already recorded for this book, list and reader is set to state "0" in
                // place instead of being inserted again.
                if (bookListItemService.existBookListItem(bookrecno, bookListId, rdid))
                    bookListService.updateItemState(bookrecno, bookListId, rdid, "0");
                else {
                    bookListItemBean = new BookListItem();
                    bookListItemBean.setBookListId(bookListId);
                    bookListItemBean.setBookrecno(bookrecno);
                    bookListItemBean.setCreateTime(createDate);
                    bookListItemBean.setReaderRdid(rdid);

                    bookListItemList.add(bookListItemBean);
                }
            }
        }

        // The reported state comes only from this batch insert, including when every book already
        // existed and the batch is empty.
        boolean state = bookListItemService.addBookListItemList(bookListItemList);
        if (state) {
            result += "<records><isLogin>1</isLogin>"
                    + "<state>1</state></records>";
        } else {
            result += "<records><isLogin>1</isLogin>"
                    + "<state>0</state></records>";
        }
        ServletUtils.writeXML(response, result);

        return null;
    }

    @RequestMapping(value = "/booklist/id/{id}")
    public ModelAndView listBookListById(@PathVariable Integer id, @ModelAttribute Paginator paginator, HttpServletRequest request, HttpSession session) {
        Reader reader = (Reader) session.getAttribute("reader");
        String rdid = reader == null ? null : reader.getRdid();
        ModelAndView mav = null;
        String isPublic = request.getParameter("isPublic");
        if (isPublic != null && "true".equals(isPublic)) {
            mav = new ModelAndView("book_list_item_public");
        } else {
            mav = new ModelAndView("book_list_item_list");
        }
        BookList bookList = bookListService.getBookListById(id);
        // Lists whose privacy is not 1 are visible only to their owner; other callers get the
        // no-permission message and no bookList.
        if (bookList.getPrivacy() != 1 && !StringUtils.equals(bookList.getReaderRdid(), rdid)) {
            mav.addObject("message", this.messageSourceAccessor.getMessage("bookListController.listBookListById_noPermission"));
            return mav;
        }
        mav.addObject("bookList", bookList);

        List<BookListItem> bookListItemList = bookListItemService.getBookListItemListByBookListId(id, paginator);
        mav.addObject("bookListItemList", bookListItemList);

        // An empty list stops here with a message so no book lookups run.
        if (bookListItemList == null || bookListItemList.size() == 0) {
            mav.addObject("message", this.messageSourceAccessor.getMessage("bookListController.listBookListById_message"));
            return mav;
        }

        List<Long> bookrecnoList = bookListItemList.stream().map(BookListItem::getBookrecno).filter(Objects::nonNull).collect(Collectors.toList());

        Map<Long, Book> bookSimpleInfoMap = bookService.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
        if (bookSimpleInfoMap.size() > 0) {
            Map<Long, List<String>> callnoList = bookService.getCallnoList(bookrecnoList);
            // Each found book gets at most one Holding built from its first call number; books
            // without call numbers keep their summary's holdings.
            for (Long bookrecno : bookSimpleInfoMap.keySet()) {
                List<String> list = callnoList.get(bookrecno);
                if (list != null && list.size() > 0) {
                    ArrayList<Holding> holdings = new ArrayList<>();
                    Holding holding = new Holding();
                    holding.setCallno(list.get(0));
                    holdings.add(holding);
                    bookSimpleInfoMap.get(bookrecno).setHoldings(holdings);
                }

            }
        }
        mav.addObject("bookSimpleInfoMap", bookSimpleInfoMap);

        // The DAO map is added as bookMap in addition to bookSimpleInfoMap for the same
        // bookrecnos.
        Map<Long, Book> bookMap = bibliosDAO.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
        mav.addObject("bookMap", bookMap);

        return mav;
    }

    @RequestMapping(value = "/booklistitem/delete/{id}")
    @ResponseBody
    public String deleteBookListItem(@PathVariable Integer id, HttpSession session, HttpServletRequest request, HttpServletResponse response) {
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        BookListItem bookListItemServiceById = this.bookListItemService.getById(id);
        // Optional.ofNullable(...).isPresent() is only a null check on the item's list id; items
        // without one fall through to the not-found reply.
        if (null != bookListItemServiceById && Optional.ofNullable(bookListItemServiceById.getBookListId()).isPresent()) {
            BookList bookListById = bookListService.getBookListById(bookListItemServiceById.getBookListId());
            if (!StringUtils.equals(bookListById.getReaderRdid(), reader.getRdid())) {
                result += "<records><message>没有修改权限</message>"
                        + "<state>0</state></records>";
                ServletUtils.writeXML(response, result);
                return null;
            }
            boolean state = false;
            // Success means at least one row changed; zero changed rows reports state 0.
            int i = bookListService.updateItemState(id, "1");
            state = i > 0;
            if (state) {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>1</state></records>";
            } else {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>0</state></records>";
            }
            ServletUtils.writeXML(response, result);
            return null;
        }

        // Reached when the item id matches nothing or the item has no list id.
        result += "<records><message>找不到相应信息</message>"
                + "<state>0</state></records>";
        ServletUtils.writeXML(response, result);
        return null;

    }

    @RequestMapping(value = "/booklistitem/update")
    @ResponseBody
    public String updateBookListItem(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        Reader reader = (Reader) session.getAttribute("reader");
        if (reader == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        String rdid = reader.getRdid();
        String idStr = request.getParameter("id");
        Integer id = null;
        // An empty id falls to the rejection below; a non-numeric id throws NumberFormatException.
        if (!idStr.equals(""))
            id = Integer.parseInt(idStr);
        if (id == null) {
            result += "<records><isLogin>0</isLogin>"
                    + "<state>0</state></records>";
            ServletUtils.writeXML(response, result);
            return null;
        }
        BookListItem bookListItemServiceById = this.bookListItemService.getById(id);
        if (null != bookListItemServiceById && Optional.ofNullable(bookListItemServiceById.getBookListId()).isPresent()) {
            BookList bookListById = bookListService.getBookListById(bookListItemServiceById.getBookListId());
            if (!StringUtils.equals(bookListById.getReaderRdid(), rdid)) {
                result += "<records><message>没有修改权限</message>"
                        + "<state>0</state></records>";
                ServletUtils.writeXML(response, result);
                return null;
            }
            String description = request.getParameter("description");
            // A fresh bean holds just id, description and reader, so the update works from those
            // three fields only.
            BookListItem bookListItem = new BookListItem();
            bookListItem.setId(id.longValue());
            bookListItem.setDescription(CommonUtils.xssEncode(description));
            bookListItem.setReaderRdid(rdid);

            boolean state = bookListItemService.updateBookListItem(bookListItem);
            if (state) {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>1</state></records>";
            } else {
                result += "<records><isLogin>1</isLogin>"
                        + "<state>0</state></records>";
            }
            ServletUtils.writeXML(response, result);
            return null;
        }

        // Reached when the item is unknown or has no list id, replying with a message and state 0.
        result += "<records><message>找不到相应信息</message>"
                + "<state>0</state></records>";
        ServletUtils.writeXML(response, result);
        return null;

    }

}
