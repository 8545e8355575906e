/*
 * Serves the Dewey classification endpoints under /dw as JSON: it lists categories, resolves
 * ancestor ids for category names, and counts catalogue records per class number through Solr.
 * Category data comes from BookDwCategoryService, and counts come from SolrSearchService via
 * getItemCountByClassno, which reads only the hit total. The string-returning endpoints share one
 * envelope, built by resultMsg, errorMsg or an inline map: code "0" with a result, or code "1"
 * with a msg.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.domain.BookDwCategory;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.BookDwCategoryService;
import com.bravetor.opac.service.SolrSearchService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dw", produces = "application/json;charset=utf-8")
public class DwCatrgoryController {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	public BookDwCategoryService bookDwCategoryService;
	@Autowired
	public SolrSearchService solrSearchService;
	
	/**
	 * 获取杜威分类列表
	 * @param id
	 * @return
	 */
	@GetMapping("/query")
	public String queryCategory(@RequestParam Long id){
		try {
			List<BookDwCategory> list  = bookDwCategoryService.getBookDwCategoryList(id);
			// Passes false, so no paginator key is written and the envelope holds only code and
			// result.
			return resultMsg(list,false,null);
		}catch (Exception e){
			return errorMsg(e,"获取杜威分类列表失败");
		}
	}
	
	/**
	 * 根据分类获取图书数量
	 * @param request
	 * @return
	 */
	@GetMapping("/count")
	public String getCount(HttpServletRequest request) {
		Map resMap = new HashMap();  
		try {
			// A missing parameter becomes empty text rather than null, so the split below cannot
			// fail on it.
			String classnosStr = StringUtils.trimToEmpty(request.getParameter("classnos"));
			List<String> filterList = new ArrayList<String>();
			// filterList is never filled, so every Solr count runs with an empty filter array.
			String[] filters = filterList.toArray(new String[0]);
			String[] classnos = classnosStr.split(",");
			String[] array = new String[] { "000", "100", "200", "300", "400", "500", "600", "700", "800", "900" }; 
			
			Map<String,Long> map = new HashMap<String,Long>();
			for (int i = 0, len = classnos.length; i < len; i++) {
				// Normalises each code; for example "9-00" becomes "900", which then matches a
				// top-level class and is also the key in the result map.
				String cla = classnos[i].toLowerCase().replaceAll("\\-", "");
				String queryStr = "class:"+cla;
				// For the ten top-level hundreds classes, the query is widened with an OR for each
				// child category name under that parent. So "900" counts records filed under its
				// subclasses as well as under 900 itself.
				if (Arrays.asList(array).contains(cla)) {
					List<BookDwCategory> list = bookDwCategoryService.getBookDwCategoryListByParentName(cla);
					if (list != null && list.size() > 0) {
						for (BookDwCategory dwCategory : list) {
							queryStr += " OR class:" + dwCategory.getName();
						}
					}
				}
				long count = getItemCountByClassno(queryStr, filters);
				// A repeated code overwrites its earlier entry with the same count.
				map.put(cla, count);
			}
			resMap.put("code", "0");
			resMap.put("result", map);
		} catch (Exception e) {
			log.error("根据分类获取图书数量异常。", e.getMessage());
			resMap.put("code", "1");
			resMap.put("msg", "根据分类获取图书数量异常。");
		}
		return JSON.toJSONString(resMap);
	}
	
	
	@GetMapping("/getCategory")
	public List<BookDwCategory> getCategory() {
		return bookDwCategoryService.getAllDwCategory();
	}
	
	/**
	 * 获取父Id层级
	 * @param names
	 * @return
	 */
	@GetMapping("/getParentIds") 
	public List<Long> getParentIds(@RequestParam String names){
		// Climbs at most three levels: parents of the named categories, then their parents, then
		// theirs, appending each level in that order. Each step runs only when the previous one
		// found something, and duplicate ids are kept.
		if (StringUtils.isNotBlank(names)) {
			String[] nameArray = names.split(",");
			List<String> nameList = Arrays.asList(nameArray);
			List<Long> pIds = new ArrayList<Long>();
			List<Long> parentIds = bookDwCategoryService.getParentsByNames(nameList);
			if (parentIds != null && parentIds.size() > 0) {
				pIds.addAll(parentIds);
				List<Long> grandparentIds = bookDwCategoryService.getParentsByIds(parentIds);
				if (grandparentIds != null && grandparentIds.size() > 0) {
					pIds.addAll(grandparentIds);
					List<Long> greatGrandparentIds = bookDwCategoryService.getParentsByIds(grandparentIds);
					if (greatGrandparentIds != null && greatGrandparentIds.size() > 0) {
						pIds.addAll(greatGrandparentIds);
					}
				}
			}
			return pIds;
		}
		// Blank input returns null rather than an empty list.
		return null;
	}
	
	/**
	 * 分类统计
	 * @param queryStr
	 * @param filters
	 * @return
	 */
	private long getItemCountByClassno(String queryStr, String[] filters) {
		String queryType = "search_count";
		List<SortFieldPair> sortFieldPairList = null;
		FacetOption facetOption = new FacetOption(false);
		int start = 0;
		// Only the total hit count is needed, so a single row is fetched and no sort, facets or
		// spell check are requested.
		int rows = 1;
		SpellCheckOption spellCheckOption = null;
		QueryResponse queryResponse = solrSearchService.solrSearch(queryType, queryStr,filters, sortFieldPairList, start, rows, facetOption, spellCheckOption, null);
		long count = 0;
		// A null response or result list counts as zero.
		if(queryResponse != null && queryResponse.getResults() != null){
			count = queryResponse.getResults().getNumFound();
		}
		return count;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String resultMsg(List list,boolean doPage,Paginator paginator){
		Map map = new HashMap();
		map.put("code","0");
		map.put("result",list);
		if(doPage){
			map.put("paginator",paginator);
		}
		return JSON.toJSONString(map);
	}

	private String errorMsg(Exception e,String msg){
		JSONObject json = new JSONObject();
		// Prints the stack trace and logs, then answers with code "1" and the given message, so
		// callers return this string straight from their catch block.
		e.printStackTrace();
		log.error(msg, e.getMessage());
		json.put("code", "1");
		json.put("msg", msg);
		return json.toString();
	}
}
