/*
 * Answers JSON lookups for hot-label data. Two endpoints pass a parent id or a label id straight
 * to HotLabelService and return its list. The count endpoint turns each group of class numbers
 * into a Solr query and reports how many records match each group. It builds the book-type and
 * library-code filters once, reuses them for every group, and passes the session's reader to
 * SolrSearchService. Results are keyed by position ("count0", "count1", ...), so the caller must
 * match the keys to the order of the groups it sent.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.domain.HotLabelCategory;
import com.bravetor.opac.domain.HotLabelName;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.HotLabelService;
import com.bravetor.opac.service.SolrSearchService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/jsonHotLabel")
public class JsonHotLabelController {

    @Autowired
    public HotLabelService hotLabelService;
    @Autowired
    public SolrSearchService solrSearchService;

    @RequestMapping(value = "/hotLabelList/json")
    @ResponseBody
    public List<HotLabelName> getHotLabelNameListByParentId(@RequestParam Integer parentId) {

        return hotLabelService.getHotLabelNameListByParentId(parentId);
    }

    @RequestMapping(value = "/hotLabelCategory/json")
    @ResponseBody
    public List<HotLabelCategory> getHotLabelCategoryListByHotLabelId(@RequestParam Integer hotLabelId) {

        return hotLabelService.getHotLabelCategoryListByHotLabelId(hotLabelId);
    }

    /**
     * classnos holds groups separated by "]]", and each group holds class numbers separated by
     * "&&". For example, "A1&&B-2]]*:*" gives count0 from the query class:(a1 OR b2) and gives
     * count1 a fixed 0.
     */
    @RequestMapping(value = "/hotLabelBook/count/json")
    @ResponseBody
    public Map<String, Long> countCategoryNumber(@RequestParam String classnos,
            @RequestParam String libcode, @RequestParam String booktype,HttpServletRequest request) {
        Map<String, Long> numMap = new HashMap<String, Long>();
        // Holds null when the session has no "reader" attribute; the value is passed to the search
        // unchanged.
        Reader reader = (Reader) request.getSession().getAttribute("reader");
        List<String> filterList=new ArrayList<String>();
        // An empty booktype or libcode means no filter. Non-empty values are escaped with
        // ClientUtils so that Solr special characters in them match literally.
        if(!booktype.equals("")){
        	filterList.add("booktype:"+ClientUtils.escapeQueryChars(booktype));
        }
        if(!libcode.equals("")){
        	filterList.add("libcode:"+ClientUtils.escapeQueryChars(libcode));
        }
        // The same filter array is shared by every group's query below.
        String[] filters=filterList.toArray(new String[0]);
        
        String[] classnosArray = classnos.split("]]");
        for (int i = 0, len = classnosArray.length; i < len; i++) {
            String[] classnosStr = classnosArray[i].split("&&");
            String queryStr = "";
            // A group that is exactly "*:*" is never searched; its count is reported as 0.
            if ("*:*".equals(classnosArray[i])) {
                numMap.put("count" + i, 0L);
            } else {
                queryStr = "class:";
                StringBuffer sb = new StringBuffer();
                sb.append("class:(");
                for (int j = 0, len2 = classnosStr.length; j < len2; j++) {
                    // Each class number is lower-cased and its hyphens are removed before it is
                    // joined with " OR ".
                    sb.append(classnosStr[j].toLowerCase().replaceAll("\\-", "") + " OR ");
                }
                // Cutting at the last "OR" drops the trailing separator. For example, "class:(a1
                // OR b2 OR " becomes "class:(a1 OR b2" and then gets its closing ")".
                queryStr = sb.toString().substring(0,
                        sb.toString().lastIndexOf("OR")).trim() + ")";
                String queryType = "search_count";
                List<SortFieldPair> sortFieldPairList = null;
                FacetOption facetOption = new FacetOption(false);
                int start = 0;
                // Only numFound is read, so one row is enough; the returned document itself is
                // ignored.
                int rows=1;
                SpellCheckOption spellCheckOption = null;
                QueryResponse queryResponse = solrSearchService.solrSearch(queryType, queryStr, filters, sortFieldPairList, start, rows, facetOption, spellCheckOption, reader);
                long count = queryResponse.getResults().getNumFound();
                numMap.put("count" + i, count);
            }
        }
        return numMap;
    }
}
