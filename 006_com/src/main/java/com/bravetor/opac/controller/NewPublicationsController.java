/*
 * Spring MVC controller for browsing new publications, reached by classification category, by
 * recent arrival, or by named new-book lists. The category pages work like the periodical ones,
 * but the tree page also trims library codes and book types according to system options. The count
 * endpoint runs one Solr count query per class number and reuses one set of filter queries built
 * from booktype, libcode, a day limit and a date range. newbookpub lists recent bibliographic
 * records through BookService. The list pages and their JSON twins read PageHelper PageInfo
 * results from CatalogNewService and BookNewService, copy the total into the Paginator, and choose
 * a mobile template when view=mobile.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageInfo;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.BookNew;
import com.bravetor.opac.domain.BookSciCategory;
import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.CatalogNew;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BookNewService;
import com.bravetor.opac.service.BookSciCategoryService;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.CatalogNewService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.annotation.OperateExceptionLog;
import com.selledor.utils.LanguageUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;

@Controller
public class NewPublicationsController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    public SolrSearchService solrSearchService;

    @Autowired
    public BooktypeService booktypeService;

    @Autowired
    public LibcodeService libcodeService;

    /**
     * Resolves the localized "no records" messages that the handlers add when a list comes back
     * empty.
     */
    @Autowired
    private MessageSourceAccessor messageSourceAccessor;

    @Autowired
    public BookStatCategoryService bookStatCategoryService;

    @Autowired
    public BookSciCategoryService bookSciCategoryService;

    @Autowired
    public BookService bookService;

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    private CatalogNewService catalogNewService;

    @Autowired
    private BookNewService bookNewService;

    /**
     *
     * @param category may cls(中图分类法) or sci(科技分类法)
     */
    @RequestMapping("/newpub/{category}")
    public ModelAndView browseCategory(@PathVariable String category){
        ModelAndView mav = new ModelAndView("newpub_browse_category");
        mav.addObject("category", CommonUtils.xssEncode(category));
        return mav;
    }

    /**
     *
     * @param category may cls(中图分类法) or sci(科技分类法)
     */
    @RequestMapping("/newpub/introduction/{category}")
    public ModelAndView browseIntroduction(@PathVariable String category){
        ModelAndView mav = new ModelAndView("newpub_browse_introduction");
        mav.addObject("category", CommonUtils.xssEncode(category));
        return mav;
    }

    @RequestMapping("/newpub/tree/{category}")
    public ModelAndView browseTreeCategory(@PathVariable String category){
        List<Booktype> booktypeList=booktypeService.getBooktypeList();
        List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
        // When the disableLibCodeInPage option is non-blank, its value is given to reduceLibCode
        // together with the list itself, and that same list is then placed in the model.
        if(StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))){
            ControllerUtil.reduceLibCode(libcodeList,systemOptionService.getOptionValue("disableLibCodeInPage"));
        }
        ModelAndView mav = new ModelAndView("newpub_tree_category");
        // Book types pass through ControllerUtil.filterBookType, which is given
        // systemOptionService, before they reach the view.
        mav.addObject("booktypeList", ControllerUtil.filterBookType(systemOptionService,booktypeList));
        mav.addObject("libcodeList", libcodeList);
        mav.addObject("category", CommonUtils.xssEncode(category));
        return mav;
    }

    @OperateExceptionLog(operateModul = "中图/科图分类浏览")
    @RequestMapping("/newpub/query")
    @ResponseBody
    public String getCategoryNodes(@RequestParam String category,
                                   @RequestParam Long id,
                                   HttpServletResponse response,HttpServletRequest request){
        category = StringUtils.trimToEmpty(category);
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
        if(category.equals("cls")){
            // Only the "cls" branch passes the request's language to its service; the "sci" branch
            // passes the node id alone.
            List<BookStatCategory> bookStatCategoryList = bookStatCategoryService.getBookStatCategoryList(id, LanguageUtil.getLanguage(request));
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<records>");
            for(BookStatCategory bookStatCategory:bookStatCategoryList){
                sb.append(bookStatCategory.toXML());
            }
            sb.append("</records>");
            result = sb.toString();
        }else if(category.equals("sci")){
            List<BookSciCategory> bookSciCategoryList = bookSciCategoryService.getBookSciCategoryList(id);
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<records>");
            for(BookSciCategory bookSciCategory:bookSciCategoryList){
                sb.append(bookSciCategory.toXML());
            }
            sb.append("</records>");
            result = sb.toString();
        }
        ServletUtils.writeXML(response, result);
        return null;
    }

    @RequestMapping("/newpub/count")
    @ResponseBody
    public String countCategoryNumber(HttpServletRequest request,
                                      HttpServletResponse response){
        // The session's reader, null when none is stored, is handed to every solrSearch call
        // below.
        Reader reader = (Reader)request.getSession().getAttribute("reader");
        String category = StringUtils.trimToEmpty(request.getParameter("category"));
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
        if(category.equals("cls")||category.equals("sci")){
            String classnosStr = StringUtils.trimToEmpty(request.getParameter("classnos"));
            String booktype = StringUtils.trimToEmpty(request.getParameter("booktype"));
            String libcode = StringUtils.trimToEmpty(request.getParameter("libcode"));
            String limitDaysStr = StringUtils.trimToEmpty(request.getParameter("limitDays"));
            String limitStartDate = StringUtils.trimToEmpty(request.getParameter("limitStartDate"));
            String limitEndDate = StringUtils.trimToEmpty(request.getParameter("limitEndDate"));
            Integer limitDays = null;
            // A non-numeric limitDays makes Integer.parseInt throw NumberFormatException, and this
            // method does not catch it.
            if(!limitDaysStr.equals("")){
                limitDays = Integer.parseInt(limitDaysStr);
            }
            // These filter queries are shared by every class-number query in the loop, and each
            // one narrows all the counts.
            List<String> filterList = new ArrayList<String>();
            if(!booktype.equals("")){
                // escapeQueryChars makes Solr syntax characters literal, e.g. booktype "A:B"
                // becomes the filter booktype:A\:B.
                filterList.add("booktype:"+ClientUtils.escapeQueryChars(booktype));
            }
            if(!libcode.equals("")){
                filterList.add("libcode:"+ClientUtils.escapeQueryChars(libcode));
            }
            if(limitDays!=null){
                filterList.add("indate:"+CommonUtils.getLimitDaysQuery(limitDays));
            }
            // This range filter is independent of the day limit, so both indate filters can be
            // present at the same time and both apply.
            if( !limitStartDate.equals("") || !limitEndDate.equals("")){
                filterList.add("indate:"+CommonUtils.getLimitDateQuery(limitStartDate, limitEndDate));
            }

            String[] filters = filterList.toArray(new String[0]);
            // Class numbers arrive joined by "]]", e.g. "A]]TP-3" splits to {"A","TP-3"}; an empty
            // parameter still yields one element "", so one query runs.
            String[] classnos = classnosStr.split("]]");
            StringBuffer sb = new StringBuffer();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            sb.append("<records>");
            int len = classnos.length;
            for(int i=0;i<len;i++){
                // Each class number is lower-cased, stripped of hyphens and then escaped, e.g.
                // "TP-3" becomes the query class:tp3.
                String queryStr = "class:"+ClientUtils.escapeQueryChars(classnos[i].toLowerCase().replaceAll("\\-", ""));
                String queryType = "search_count_newpublications";
                List<SortFieldPair> sortFieldPairList = null;
                FacetOption facetOption = new FacetOption(false);
                // Only numFound is read, so a single row is requested, with facets off, no sort
                // and no spell check.
                int start = 0, rows=1;
                SpellCheckOption spellCheckOption = null;
                QueryResponse queryResponse = solrSearchService.solrSearch(
                        queryType, queryStr, filters, sortFieldPairList, start, rows,
                        facetOption, spellCheckOption, reader);
                // A null response or missing results leaves the count at 0 instead of failing.
                long count = 0L;
                if(queryResponse!= null && queryResponse.getResults()!=null){
                    count = queryResponse.getResults().getNumFound();
                }
                // Tags are named by position, e.g. <record0>12</record0><record1>0</record1>, so
                // the caller matches counts to the order of classnos it sent.
                sb.append("<record"+i+">"+count+"</record"+i+">");
            }
            sb.append("</records>");
            result = sb.toString();
        }
        ServletUtils.writeXML(response, result);
        return null;
    }

    /**
     * Parses a Solr XML response and reads the numFound attribute of /response/result; a
     * DocumentException is logged and 0 is returned.
     */
    public int parseNumFoundNode(SAXReader saxReader, String resultXML){
        Document doc = null;
        int count = 0;
        try {
            doc = saxReader.read(new StringReader(resultXML));
            Node node = doc.selectSingleNode("/response/result");
            String numFound = node.valueOf("@numFound");
            count = Integer.parseInt(numFound);
        } catch (DocumentException e) {
            this.log.error("parse numFound from solr response for newpub error.",e);
        }
        return count;
    }

    @RequestMapping("/newbookpub")
    public ModelAndView newbookpub(@ModelAttribute Paginator paginator,@RequestParam(required = false, value = "limitDays")  String limitDays,
                                   @RequestParam(required = false, value = "type")  String type,@RequestParam(required = false, value = "libcode")  String libcode) {
        ModelAndView mav = new ModelAndView("newbookpub");
        List<Biblios> bibliosList=new ArrayList<Biblios>();
        // Only when GLOBAL_LIBRARY_CODE equals this one code and no limitDays was sent does the
        // day limit default to "90".
        if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P1AH0551031") && limitDays==null){
            limitDays = "90";
        }
        // The empty list created above is replaced by whatever the service returns for the bound
        // paginator and filters.
        bibliosList=bookService.getnewbookpub(true,paginator, limitDays,type,libcode);

        List<Booktype> booktypeList=booktypeService.getBooktypeList();
        List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
        mav.addObject("booktypeList", booktypeList);
        mav.addObject("libcodeList", libcodeList);
        mav.addObject("limitDays", CommonUtils.xssEncode(limitDays));
        mav.addObject("type", CommonUtils.xssEncode(type));
        mav.addObject("libcode", CommonUtils.xssEncode(libcode));
        // The view gets either the message or bibliosList, never both.
        if (bibliosList == null || bibliosList.size() <= 0) {
            mav.addObject("message", this.messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
        } else {
            mav.addObject("bibliosList", bibliosList);
        }
        return mav;
    }

    /**
     * 新图图书列表
     */
    @RequestMapping("/newpub/booklist/{cataname}")
    public ModelAndView booklist(HttpServletRequest request,@ModelAttribute Paginator paginator, @PathVariable String cataname) {
        ModelAndView mav = new ModelAndView("public_book_list");
        String view = StringUtils.trimToEmpty(request.getParameter("view"));
        // view=mobile switches to the m_ template; any other value keeps the desktop one.
        if("mobile".equals(view)){
            mav = new ModelAndView("m_public_book_list");
        }
        // The escaped name is only for display, and the unescaped cataname is what the service
        // looks up.
        String safeCataName = HtmlUtils.htmlEscape(cataname);
        mav.addObject("cataname",safeCataName);
        PageInfo pageInfo = bookNewService.getBookNewList(cataname,paginator);
        List<BookNew> bookNewList = pageInfo.getList();
        // The PageInfo total is a long, cast to int before the paginator computes its pages.
        paginator.init((int)pageInfo.getTotal());
        mav.addObject("bookList", bookNewList);
        if (bookNewList == null || bookNewList.size() == 0) {
            mav.addObject("message",this.messageSourceAccessor.getMessage("bookListController.listBookListById_message"));
        }
        return mav;
    }

    /**
     * 各书单下前5条记录
     */
    @RequestMapping("/newpub/newpublist")
    public  ModelAndView newpublist(HttpServletRequest request,@ModelAttribute Paginator paginator) {
        ModelAndView mav = new ModelAndView("public_new_list");
        String view = StringUtils.trimToEmpty(request.getParameter("view"));
        if("mobile".equals(view)){
            mav = new ModelAndView("m_public_new_list");
        }
        PageInfo pageInfo = catalogNewService.getCatalogNewList(paginator);
        List<CatalogNew> list = pageInfo.getList();
        paginator.init((int)pageInfo.getTotal());
        mav.addObject("catalogNewList",list);
        if(list!=null && list.size()>0){
            // Each catalog on the current page costs one more service call, and the map is keyed
            // by cataname, so a repeated name keeps only the last list.
            Map<String, List<BookNew>> bookNewMap = new HashMap<String,List<BookNew>>();
            for(CatalogNew catalogNew:list){
                String cataname = catalogNew.getCataname();
                List<BookNew> bookrecnoList = bookNewService.getBookNewList(cataname,new Paginator(1,5)).getList();
                bookNewMap.put(cataname,bookrecnoList);
            }
            mav.addObject("bookNewMap",bookNewMap);
        }
        if(list==null || list.size()==0){
            mav.addObject("message",this.messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
        }
        return  mav;
    }

    @RequestMapping(value="/newpub/getnewcatalog",produces="application/json;charset=utf-8")
    @ResponseBody
    public String getNewCatalog(Paginator paginator,@RequestParam(required = false, value = "doPage")  boolean doPage){
        Map<String,Object> map = new HashMap<String,Object>();
        try{
            // A missing doPage binds as false, so by default the service is called with a null
            // paginator.
            if(!doPage){
                paginator = null;
            }
            PageInfo pageInfo = catalogNewService.getCatalogNewList(paginator);
            List<CatalogNew> list = pageInfo.getList();
            map.put("code","0");
            map.put("list",list);
            // This is the same doPage test that kept paginator non-null, so init never runs on
            // null here.
            if(doPage==true){
                paginator.init((int)pageInfo.getTotal());
                map.put("paginator",paginator);
            }
        }catch(Exception e){
            map.put("code","1");
            map.put("msg","获取新书通报书单失败");
            log.info("获取新书通报书单失败");
            e.printStackTrace();
        }
        return JSON.toJSONString(map);
    }

    @RequestMapping(value="/newpub/getbooklist",produces="application/json;charset=utf-8")
    @ResponseBody
    public String getBookList(Paginator paginator,@RequestParam(required = false, value = "doPage")  boolean doPage,@RequestParam String cataname){
        Map<String,Object> map = new HashMap<String,Object>();
        try{
            // The same doPage rule as getNewCatalog applies, with cataname required to select the
            // list.
            if(!doPage){
                paginator = null;
            }
            PageInfo pageInfo = bookNewService.getBookNewList(cataname, paginator);
            List<BookNew> list = pageInfo.getList();
            map.put("code","0");
            map.put("list",list);
            // Paging details are added only when doPage is true, so unpaged callers get just code
            // and list.
            if(doPage==true){
                paginator.init((int)pageInfo.getTotal());
                map.put("paginator",paginator);
            }
        }catch(Exception e){
            // On failure the client sees code "1" and the message, and the stack trace goes to
            // standard error.
            map.put("code","1");
            map.put("msg","根据书单获取图书列表失败");
            log.info("根据书单获取图书列表失败");
            e.printStackTrace();
        }
        return JSON.toJSONString(map);
    }

}
