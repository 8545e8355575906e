/*
 * Spring MVC controller for browsing newly arrived periodicals by category. Three page handlers
 * only choose a view and pass on the path's category after CommonUtils.xssEncode; the tree page
 * also loads the book type and library code lists. search hands its optional filters and the bound
 * Paginator to NewPeriodicalService and puts the page of records into the result view. The query
 * and count endpoints build XML, write it straight to the response with ServletUtils.writeXML, and
 * return null. On both endpoints the category value "cls" or "sci" picks the data source, and any
 * other value gives an empty records document.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.BookSciCategory;
import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.NewPeriodical;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.BookSciCategoryService;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.NewPeriodicalService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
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

@Controller
public class NewPeriodicalController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    public BooktypeService booktypeService;

    @Autowired
    public LibcodeService libcodeService;

    @Autowired
    public BookStatCategoryService bookStatCategoryService;

    @Autowired
    public BookSciCategoryService bookSciCategoryService;

    @Autowired
    public NewPeriodicalService newPeriodicalService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;


    /**
     *
     * @param category may cls(中图分类法) or sci(科技分类法)
     */
    @RequestMapping("/newperiodical/{category}")
    public ModelAndView browseCategory(@PathVariable String category){
        ModelAndView mav = new ModelAndView("newperiodical_browse_category");
        // The path segment goes back into the page, so it is encoded with CommonUtils.xssEncode
        // before it reaches the template.
        mav.addObject("category", CommonUtils.xssEncode(category));
        return mav;
    }

    /**
     *
     * @param category may cls(中图分类法) or sci(科技分类法)
     */
    @RequestMapping("/newperiodical/introduction/{category}")
    public ModelAndView browseIntroduction(@PathVariable String category){
        ModelAndView mav = new ModelAndView("newperiodical_browse_introduction");
        mav.addObject("category", CommonUtils.xssEncode(category));
        return mav;
    }

    @RequestMapping("/newperiodical/tree/{category}")
    public ModelAndView browseTreeCategory(@PathVariable String category){
        // The tree page needs the full book type list and the simple library code list to fill its
        // filters, as well as the encoded category.
        List<Booktype> booktypeList=booktypeService.getBooktypeList();
        List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();
        ModelAndView mav = new ModelAndView("newperiodical_tree_category");
        mav.addObject("booktypeList", booktypeList);
        mav.addObject("libcodeList", libcodeList);
        mav.addObject("category", CommonUtils.xssEncode(category));
        return mav;
    }


    /**
     * 返回新期刊的展示分页结果。
     * @param paginator 分页器
     * @return ModelAndView
     */
    @RequestMapping("/newperiodical/search")
	public ModelAndView search(@ModelAttribute Paginator paginator,
							   @RequestParam(required = false, value = "libcode") String libcode,
							   @RequestParam(required = false, value = "classno") String classno,
							   @RequestParam(required = false, value = "limitDays") String limitDays) {
		ModelAndView mav = new ModelAndView("newperiodical_result");
		// A cached map keyed by String, put into the model unchanged next to the result list.
		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		// Each of libcode, classno and limitDays is optional and may arrive as null; the raw
		// values go to the service, and only the view copies below are encoded.
		List<NewPeriodical> pList = newPeriodicalService.getNewPeriodicals(libcode, classno, paginator, limitDays);
		// A null list and an empty list both add the message, and the list itself is still added
		// below, even when it is null.
		if ((pList == null) || (pList.size() < 1)) {
			mav.addObject("message", this.messageSourceAccessor.getMessage("loanController.currentLoanList_message"));
		}
		mav.addObject("newperiodicalList", pList);
		mav.addObject("classno", CommonUtils.xssEncode(classno));
		mav.addObject("libcode", CommonUtils.xssEncode(libcode));
		mav.addObject("limitDays", CommonUtils.xssEncode(limitDays));
		mav.addObject("libcodeMap", libcodeMap);
		return mav;
	}


    @RequestMapping("/newperiodical/query")
    @ResponseBody
    public String getCategoryNodes(@RequestParam String category,
                                   @RequestParam Long id,
                                   HttpServletResponse response){
        // trimToEmpty turns padding such as " cls " into "cls", so it matches the comparisons
        // below.
        category = StringUtils.trimToEmpty(category);
        // Unless category is "cls" or "sci", this empty records document is what gets written.
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
        if(category.equals("cls")){
            // id selects the node whose entries are listed, and each entry serializes itself with
            // toXML inside one records root, e.g. two entries give <?xml
            // ...?><records>AB</records>.
            List<BookStatCategory> bookStatCategoryList = bookStatCategoryService.getBookStatCategoryList(id);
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
        // The body is written here, so the null return leaves the @ResponseBody value empty.
        ServletUtils.writeXML(response, result);
        return null;
    }

    @RequestMapping("/newperiodical/count")
    @ResponseBody
    public String countCategoryNumber(HttpServletRequest request,
                                      HttpServletResponse response){
        // Parameters are read by hand from the request, and each becomes "" when absent.
        String category = StringUtils.trimToEmpty(request.getParameter("category"));
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
        // category only gates the call; it is not passed on, so "cls" and "sci" lead to the same
        // getCounts call.
        if(category.equals("cls")||category.equals("sci")){
            String classnosStr = StringUtils.trimToEmpty(request.getParameter("classnos"));
            String libcode = StringUtils.trimToEmpty(request.getParameter("libcode"));
            String litmitDay = StringUtils.trimToEmpty(request.getParameter("limitDays"));

            // classnos and limitDays go through as trimmed strings without parsing, and the
            // service returns the finished XML.
            result = newPeriodicalService.getCounts(libcode, classnosStr, litmitDay);
        }
        ServletUtils.writeXML(response, result);
        return null;
    }

}
