/*
 * Serves two reader-space recommendation pages and one JSON ranking endpoint. recommend4Me reads
 * the logged-in reader from the session. For one specific library code it loads recommended books
 * and resources through RecommendedBookService. For any other code it stores encrypted reader,
 * library and time tokens in the session for the bookRecommend4me view. recommendLike builds a
 * Solr class-number query from the reader's recent loans and shows up to 20 shuffled matches.
 * getBookMap returns the service's raw recommendation map.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.EncryptDecryptData;
import com.bravetor.opac.common.SolrSearchUtils;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.MssDateBean;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BibliosMapping;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.RecommendedBookService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BookRecommendController {

    private static Logger log = LoggerFactory.getLogger(BookRecommendController.class);

    @Autowired
    private SystemOptionService systemOptionService;

    @Autowired
    private RecommendedBookService recommendedBookService;

    @Autowired
    public LoanService loanService;

    @Autowired
    public SolrSearchService solrSearchService;

    /**
     * Without a "reader" session attribute the request is forwarded to the login page before any
     * service is called.
     */
    @RequestMapping("/reader/space/book/recommend4me")
    public ModelAndView recommend4Me(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();

        HttpSession session = request.getSession();
        Object sessionReader = session.getAttribute("reader");
        if (sessionReader == null) {
            mav.setViewName("forward:/reader/login_new");
            return mav;
        }
        Reader reader = (Reader) sessionReader;
        String rdid = reader.getRdid();
        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        //指定站点调用自己的推荐接口 查询资源和图书
        if ("P1ZJ0571017".equals(globalLibraryCode)) {
            mav.setViewName("bookAndResourceRecommend4me");
            String scnCode = "personal_rec";
            String iid = "1";
            String recNum = "10";
            String context = "";

            // Fixed arguments are passed here: the scene "personal_rec", "1" and up to "10"
            // results, with an empty context. The same returned map supplies both the book list
            // and the raw "recResources" list.
            Map<String, Object> rec = recommendedBookService.getRecBookAndResource(scnCode, rdid, recNum, iid, context);
            List<Book> recBookList = recommendedBookService.getRecBook(rec);
            mav.addObject("recBookList",recBookList);

            List<String> recResources = (List<String>) rec.get("recResources");
            List<MssDateBean> resourceList = null;
            // resourceList stays null in the model when the map has no "recResources" entry.
            if(recResources != null){
                resourceList = recommendedBookService.getResource(recResources);
            }
            mav.addObject("resourceList",resourceList);
        }else {
            mav.setViewName("bookRecommend4me");
            // This branch requires a non-null library code of at least eight characters. The key
            // is its first eight characters written twice, so "ABCDEFGH123" gives
            // "ABCDEFGHABCDEFGH", which is 16 characters.
            String gkey = globalLibraryCode.substring(0, 8) + globalLibraryCode.substring(0, 8);
            DateFormat DF_YYYYMMDD = new SimpleDateFormat("yyyyMMddHHmm");
            //以馆代码前八位重复两次作为密钥加密读者证号，连同加密后的馆代码和时间放在session中
            try {
                String secRdid = EncryptDecryptData.encrypt(gkey, rdid);
                String secGlc = EncryptDecryptData.encrypt("YOUR_16CHAR_KEY_", globalLibraryCode);
                // The timestamp is encrypted with minute precision, for example 202001021530.
                String secTime = EncryptDecryptData.encrypt("YOUR_16CHAR_KEY_", DF_YYYYMMDD.format(new Date()));
                session.setAttribute("secRdid", secRdid);
                session.setAttribute("secGlc", secGlc);
                session.setAttribute("secTime", secTime);
            } catch (Exception e){
                log.error("error",e);
            }
        }
        return mav;
    }

    @RequestMapping("/reader/space/book/recommendLike")
    public ModelAndView recommendLike() {
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        ModelAndView mav = new ModelAndView("bookRecommendLike");
        Reader reader = (Reader)req.getSession().getAttribute("reader");

        // Only the first page of 20 loan-history entries is used as the basis for recommendations.
        List<Loan> loanList = loanService.getLoanHistory(reader.getRdid(), null, null,
                null, true, new Paginator(1, 20), null, null);
        if (loanList.size() == 0) {
            mav.addObject("message", "暂无推荐图书");
            return mav;
        }


        List<SortFieldPair> sortFieldPairList = new ArrayList<SortFieldPair>();
        sortFieldPairList.add(new SortFieldPair("score", SolrQuery.ORDER.desc));

        SpellCheckOption spellCheckOption = new SpellCheckOption();
        spellCheckOption.setSpellCheckOn(false);
        // Class numbers from those loans are lower-cased, deduplicated and joined with OR. For
        // example, loans of classes I247, I247 and K20 give "class:(i247 OR k20)". Up to 200 hits
        // are fetched, sorted by score in descending order, with facets and spell check turned
        // off.
        QueryResponse queryResponse = solrSearchService.solrSearch(null, String.format("class:(%s)", loanList.stream().map(loan -> loan.getBiblios().getClassNo()).map(String::toLowerCase).distinct().collect(Collectors.joining(" OR "))), null, sortFieldPairList, 1, 200, new FacetOption(false), spellCheckOption, reader);
        if (queryResponse.getResults().size() > 0) {
            List<BibliosMapping> bibliosMappingList = SolrSearchUtils.getBibliosMappingListFromQueryResponse(queryResponse);
            // Shuffling makes the 20 books shown vary between visits instead of always being the
            // top 20 by score.
            Collections.shuffle(bibliosMappingList);
            mav.addObject("bookList", bibliosMappingList.size() <= 20 ? bibliosMappingList : bibliosMappingList.subList(0, 20));
        } else {
            mav.addObject("message", "暂无推荐图书");
        }

        return mav;
    }

    /**
     * 获取推荐图书排行（前10条）
     */
    @ResponseBody
    @RequestMapping(value = "/api/book/rankings")
    public Map<String,Object> getBookMap(){
        // Returns the service map with fixed arguments: the scene "book_rec", "1", "10", "1" and
        // an empty context.
        return recommendedBookService.getRecBookAndResource("book_rec", "1", "10", "1", "");
    }
}
