/*
 * Serves the catalogue's category browsing. Page handlers render views for a category scheme
 * picked by the CategoryEnum path value. AJAX handlers return the child nodes of a category tree
 * as an XML document that ServletUtils.writeXML writes to the response, and the handler itself
 * returns null. Node lists come from one service per scheme. Item counts come from Solr
 * "search_count" queries on the class field, asked for one row so that only numFound is used. The
 * tree page also collects book types, library codes and locations from services and system
 * options.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.BookDwCategory;
import com.bravetor.opac.domain.BookSciCategory;
import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.domain.BookXuekeCategory;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BookDwCategoryService;
import com.bravetor.opac.service.BookSciCategoryService;
import com.bravetor.opac.service.BookStatCategoryService;
import com.bravetor.opac.service.BookXuekeCategoryService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.selledor.utils.LanguageUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.xml.sax.SAXException;

@Controller
public class BrowseController {
	
	@Autowired
	public SolrSearchService solrSearchService;
	
	@Autowired
	public BooktypeService booktypeService;
	
	@Autowired
	public LibcodeService libcodeService;
	
	@Autowired
	public BookStatCategoryService bookStatCategoryService;

	@Autowired
	public BookSciCategoryService bookSciCategoryService;
	
	@Autowired
	public BookXuekeCategoryService bookXuekeCategoryService;
	
	@Autowired
	public BookDwCategoryService bookDwCategoryService;
	
	@Autowired
	public LocalService localService;
	

	@Autowired
	public SystemOptionService systemOptionService;

	private static final Logger logger = LoggerFactory.getLogger(BrowseController.class);
	
	/**
	 * Path values bind to these constants by name, so only sci, cls, local and dw reach the
	 * handlers. Any other value fails conversion before the method runs.
	 */
	public enum CategoryEnum {
		sci("科图分类"), cls("中图分类") , local("自定义分类") , dw("自定义分类");
		
		private String desc;
		
		private CategoryEnum(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
		
	}
	
	/**
	 * Only the constant's name goes to the view; desc is not read here.
	 */
	@RequestMapping(value={"/browse/{category}"})
	public ModelAndView browseCategory(@PathVariable CategoryEnum category) {
		ModelAndView mav = new ModelAndView("browse_category");
		mav.addObject("category", category.name());
		return mav;
	}
	
	
	@RequestMapping(value={"/browse/introduction/{category}"})
	public ModelAndView browseIntroduction(@PathVariable CategoryEnum category) {
		ModelAndView mav = new ModelAndView("browse_introduction");
		mav.addObject("category", category.name());
		return mav;
	}
	
	
	
	/**
	 * Builds the tree page's filter choices. These are book types, library codes and locations,
	 * each possibly narrowed by a system option before being put in the model.
	 */
	@RequestMapping(value={"/browse/tree/{category}"})
	public ModelAndView browseTreeCategory(@PathVariable CategoryEnum category) {
		List<Booktype> booktypeList = booktypeService.getBooktypeList();
		List<Libcode> libcodeList = libcodeService.getLibcodeSimpleInfoList();

		// When disableLibCodeInPage is non-blank, ControllerUtil.reduceLibCode gets the list and
		// the option value before the list is added to the model.
		if (StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))) {
			ControllerUtil.reduceLibCode(libcodeList,systemOptionService.getOptionValue("disableLibCodeInPage"));
		}
		
		Map<String, String> localMap = localService.getLocalMapWithCache();
		ModelAndView mav = new ModelAndView("tree_category");
		// specialloacal is a comma-separated list of location codes. When it is set, only those
		// codes go to the view, each mapped to its name from the cached map. For example, "A,B"
		// gives {A: name of A, B: name of B}, and a code absent from the cache maps to null.
		if(!systemOptionService.getOptionValue("specialloacal").equals("")){
			Map<String, String> curlocalMap = new HashMap<String, String>();
			String[] curlocals=systemOptionService.getOptionValue("specialloacal").split(",");
			for(String curlocal : curlocals){
				curlocalMap.put(curlocal, localMap.get(curlocal));
			}
			mav.addObject("localMap",curlocalMap);
		}else{
			mav.addObject("localMap",localMap);
		}

		mav.addObject("defaultloacal", systemOptionService.getOptionValue("defaultloacal"));
		mav.addObject("booktypeList", ControllerUtil.filterBookType(systemOptionService,booktypeList));
		mav.addObject("libcodeList", libcodeList);
		mav.addObject("category", category.name());
		return mav;
	}
	
	
	@RequestMapping(value={"/browse/xuekeTree"})
	public ModelAndView xuekeTreeCategory() {
		return new ModelAndView("xueke_tree_category");
	}
	
	@RequestMapping(value={"/browse/seriesXueke"})
	public ModelAndView showSeriesXueke() {
		return new ModelAndView("xueke_series_category");
	}
	
	@RequestMapping(value={"/browse/xueke/all"})
	public ModelAndView getXuekeNodes() {
		ModelAndView mav = new ModelAndView("xueke_category");
		mav.addObject("xuekeCategoryList", bookXuekeCategoryService.queryAll());
		return mav;
	}
	
	@RequestMapping(value="/browse/xueke/query")
	public ModelAndView showXuekeShow(String name) {
		// The name is echoed back into the page, so it is XSS-encoded before it enters the model.
		name = CommonUtils.xssEncode(name);
		ModelAndView mav = new ModelAndView("xueke_search");
		mav.addObject("name", name);
		return mav;
	}
	
	
	@RequestMapping(value={"/browse/xuekeQuery"})
	@ResponseBody
	public String getXuekeCategoryNodes(@RequestParam Long parentId,HttpServletResponse response,HttpServletRequest request) {
		// Children of one subject node. Each child costs one Solr count query, so response time
		// grows with the number of children.
		List<BookXuekeCategory> xuekeCategoryList = bookXuekeCategoryService.queryBookXuekeCategoryByParentId(parentId);
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
		// The session reader may be null for anonymous users; it is passed to solrSearch as it is.
		Reader reader = (Reader)request.getSession().getAttribute("reader");
		if (xuekeCategoryList != null && xuekeCategoryList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<records>");
			
			for (BookXuekeCategory bxc: xuekeCategoryList) {
				QueryResponse queryResponse = solrSearchService.solrSearch("search_count", 
						"class:"+ClientUtils.escapeQueryChars(bxc.getName()), null, null, 0, 1, new FacetOption(false), null,reader);
				if(queryResponse != null && queryResponse.getResults() != null){
					// The hit count is stored as the child count, but zero hits or a missing
					// response are stored as 1. For example, numFound 0 gives 1, and numFound 25
					// gives 25.
					bxc.setChildrenCount(queryResponse.getResults().getNumFound() == 0 ?1L :queryResponse.getResults().getNumFound());
					}else{
					bxc.setChildrenCount(1L);
				}
				sb.append(bxc.toXML());
			}
			sb.append("</records>");
			result = sb.toString();
		}
		
		ServletUtils.writeXML(response, result);
		return null;
	}
	
	
	@RequestMapping(value={"/browse/query"})
	@ResponseBody
	public String getCategoryNodes(@RequestParam String category, @RequestParam Long id,HttpServletResponse response,HttpServletRequest request) {
		// A blank or unknown category leaves result as the empty records document.
		category = StringUtils.trimToEmpty(category);
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
		
		if (category.equals("cls")) {
			List<BookStatCategory> bookStatCategoryList = bookStatCategoryService.getBookStatCategoryList(id,LanguageUtil.getLanguage(request));
			// Orders nodes by ascending id: the comparator returns 1 when o1's id is larger and -1
			// otherwise.
			bookStatCategoryList.sort((o1,o2)->{
				if(o1.getId()-o2.getId()>0){
					return 1;
				}else{
					return -1;
				}
			});
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<records>");
			
			for (BookStatCategory bookStatCategory: bookStatCategoryList) {
				sb.append(bookStatCategory.toXML());
			}
			sb.append("</records>");
			result = sb.toString();
		} else if (category.equals("sci")){
			List<BookSciCategory> bookSciCategoryList = bookSciCategoryService.getBookSciCategoryList(id);
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<records>");
			for (BookSciCategory bookSciCategory: bookSciCategoryList) {
				sb.append(bookSciCategory.toXML());
			}
			sb.append("</records>");
			result = sb.toString();
		}else if (category.equals("dw")){
			List<BookDwCategory> bookDwCategoryList = bookDwCategoryService.getBookDwCategoryList(id);
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<records>");
			for (BookDwCategory bookDwCategory: bookDwCategoryList) {
				sb.append(bookDwCategory.toXML());
			}
			sb.append("</records>");
			result = sb.toString();
		}
		ServletUtils.writeXML(response, result);
		return null;
	}
	
	/**
	 * Like /browse/query, but it handles only cls and sci. The timestamp path segment is not
	 * bound. For cls, each node's item count is fetched and nodes with no items are left out. Any
	 * exception is logged and answered with status 500 and no body.
	 */
	@RequestMapping(value={"/browse/query/{timestamp}"})
	@ResponseBody
	public String getCategoryNodesPlus(@RequestParam String category, @RequestParam Long id,HttpServletResponse response,HttpServletRequest request) {
		try{
			category = StringUtils.trimToEmpty(category);
			logger.info("接收到的分类参数: {}", category);
			
			String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
			
			if (category.equals("cls")) {
				logger.info("开始处理 'cls' 分类...");
				List<BookStatCategory> bookStatCategoryList = bookStatCategoryService.getBookStatCategoryList(id,LanguageUtil.getLanguage(request));
				logger.info("bookStatCategoryList 列表: {}", bookStatCategoryList);
				
				StringBuffer sb = new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				sb.append("<records>");
				
				// The list stays empty, so the counts below are not narrowed by book type, library
				// or location.
				List<String> filterList = new ArrayList<String>();
				String[] filters = filterList.toArray(new String[0]);
				logger.info("过滤条件 filters: {}", Arrays.toString(filters));
				
				for (BookStatCategory bookStatCategory: bookStatCategoryList) {
					// The class number is trimmed, lowercased and stripped of hyphens before the
					// query. For example, "TP-31" becomes "tp31".
					String queryStr = StringUtils.trimToEmpty(bookStatCategory.getName()).toLowerCase().replaceAll("\\-", "");
					logger.info("查询分类号: {}", queryStr);
					
					long count = getItemCountByClassno(queryStr, filters);
					logger.info("分类号 '{}' 对应的条目数: {}", queryStr, count);
					
					if(count>0){
						// append the item count inside the record element
						String count_str = "<bookcount>"+count+ "</bookcount></record>";
						// Puts the count before the closing tag. For example,
						// "<record>...</record>" with count 12 becomes
						// "<record>...<bookcount>12</bookcount></record>".
						sb.append(bookStatCategory.toXML().replaceAll("</record>", count_str));
					}
				}
				sb.append("</records>");
				result = sb.toString();
			} else if (category.equals("sci")){
				logger.info("开始处理 'sci' 分类...");
				List<BookSciCategory> bookSciCategoryList = bookSciCategoryService.getBookSciCategoryList(id);
				logger.info("bookSciCategoryList 列表大小: {}", bookSciCategoryList.size());
				
				StringBuffer sb = new StringBuffer();
				sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				sb.append("<records>");
				for (BookSciCategory bookSciCategory: bookSciCategoryList) {
					sb.append(bookSciCategory.toXML());
				}
				sb.append("</records>");
				result = sb.toString();
			}
			logger.info("最终返回的结果: {}", result);
			ServletUtils.writeXML(response, result);
			return null;
		}catch(Exception e){
			logger.error(e.getMessage(),e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return null;
		}
	}
	
	/**
	 * Counts items for several class numbers in one call. It can narrow the counts by booktype,
	 * libcode and curlocal, each escaped for Solr and added as a filter only when non-empty.
	 */
	@RequestMapping(value={"/browse/count"})
	@ResponseBody
	public String countCategoryNumber(HttpServletRequest request,HttpServletResponse response) {
		String category = StringUtils.trimToEmpty(request.getParameter("category"));
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records></records>";
		if (category.equals("cls") || category.equals("sci")) {
			String classnosStr = StringUtils.trimToEmpty(request.getParameter("classnos"));
			String booktype = StringUtils.trimToEmpty(request.getParameter("booktype"));
			String libcode = StringUtils.trimToEmpty(request.getParameter("libcode"));
			String curlocal = StringUtils.trimToEmpty(request.getParameter("curlocal"));
			List<String> filterList = new ArrayList<String>();
			if (!booktype.equals("")) {
				filterList.add("booktype:"+ClientUtils.escapeQueryChars(booktype));
			}
			if (!libcode.equals("")) {
				filterList.add("libcode:"+ClientUtils.escapeQueryChars(libcode));
			}
			if (!curlocal.equals("")) {
				filterList.add("curlocal:"+ClientUtils.escapeQueryChars(curlocal));
			}
			String[] filters = filterList.toArray(new String[0]);
			
			// class numbers are separated by "]]"
			String[] classnos = classnosStr.split("]]");
			
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			sb.append("<records>");
			
			int len = classnos.length;
			for (int i = 0; i < len; i ++) {
				// Class numbers are normalised the same way as in getCategoryNodesPlus:
				// lowercased, with hyphens removed.
				String queryStr = classnos[i].toLowerCase().replaceAll("\\-", "");
				long count = getItemCountByClassno(queryStr, filters);
				// Elements are named record0, record1 and so on, in input order, so the client
				// matches counts to class numbers by index. For example, "A]]B-1" queries "a" and
				// "b1" and returns <record0>n</record0><record1>m</record1>. An empty classnos
				// still produces record0, counted for an empty class number.
				sb.append("<record" + i + ">" + count + "</record" + i + ">");
			}
			sb.append("</records>");
			result = sb.toString();
		}
		ServletUtils.writeXML(response, result);
		return null;
	}
	
	/**
	 * Builds an escaped class-field query and runs a one-row search with facets off, no sort, no
	 * spell check and no reader. It returns numFound, or 0 when the response or its results are
	 * null.
	 */
	private long getItemCountByClassno(String classno, String[] filters) {
		String queryStr = "class:"+ClientUtils.escapeQueryChars(classno);
		long count = 0;
		String queryType = "search_count";
		List<SortFieldPair> sortFieldPairList = null;
		FacetOption facetOption = new FacetOption(false);
		int start = 0;
		int rows = 1;
		
		logger.info("查询参数: {}", queryStr);
		logger.info("过滤参数: {}", Arrays.toString(filters));
		
		SpellCheckOption spellCheckOption = null;
		QueryResponse queryResponse = solrSearchService.solrSearch(queryType, queryStr, filters, sortFieldPairList, start, rows, facetOption, spellCheckOption, null);
		
		if (queryResponse != null && queryResponse.getResults() != null) {
			count = queryResponse.getResults().getNumFound();
		}
		return count;
	}
	
	/**
	 * Reads the numFound attribute of /response/result from a raw Solr XML string. A parse error
	 * is printed and 0 is returned. The DOCTYPE setting stays on the caller's SAXReader after this
	 * call.
	 */
	public int parseNumFoundNode(SAXReader saxReader, String resultXML) {
		int count = 0;
		try {
			// a Solr response needs no DTD or external entities
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			Document doc = saxReader.read(new StringReader(resultXML));
			Node node = doc.selectSingleNode("/response/result");
			String numFound = node.valueOf("@numFound");
			count = Integer.parseInt(numFound);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	
}
