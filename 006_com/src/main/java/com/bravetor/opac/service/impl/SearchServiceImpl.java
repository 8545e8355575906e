/*
 * Answers catalogue search and book recommendation requests. Most methods hand their arguments
 * straight to a DAO or to BooktypeService and return the result unchanged. Recommendations come
 * from external HTTP services whose base URLs are read from system options: general and personal
 * ones are fetched with GET through the shared HttpClient, and reader ones are posted through
 * HttpUtils. Each JSON reply carries its records in a "data" array, which is turned into book
 * objects; these methods return null, not an empty list, when the call fails or yields no records.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.bravetor.opac.common.EncryptDecryptData;
import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.BookSearchDAO;
import com.bravetor.opac.dao.HotBookDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.RecommendedBookDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.HotBook;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.RecommendedBook;
import com.bravetor.opac.domain.vo.BibliosVO;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.SearchService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** @Name SearchServiceImpl 
 * @Description 搜索Service
 *
 */

@Service
public class SearchServiceImpl implements SearchService{
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Secret prefix of the string hashed into the general recommendation token; it is only hashed,
     * never put in the query itself.
     */
    private static final String KEY = "RECOMMEND_KEY_PLACEHOLDER";
    /**
     * Used both as the reqSource parameter and inside the hashed token string.
     */
    private static final String REQ_SOURCE = "TC_OPAC3";
	
    /**
     * Shared client for the GET-based recommendation calls; each call releases its connection in a
     * finally block.
     */
    @Autowired
    private HttpClient httpClient;
    @Autowired
    public SystemOptionService systemOptionService;
	@Autowired
	public BookSearchDAO bookSearchDAO;
	@Autowired
	public BooktypeService booktypeService;
	@Autowired
	public LibcodeDAO libcodeDAO;
	@Autowired
	public HotBookDAO hotBookDAO;
	@Autowired
	public RecommendedBookDAO recommendedBookDAO;
	
	

	@Override
	public List<Booktype> getBooktypeList() {
		return booktypeService.getBooktypeList();
	}

	@Override
	public List<Libcode> getLibcodeSimpleInfoList() {
		return libcodeDAO.getLibcodeSimpleInfoList();
	}

	@Override
	public List<HotBook> getHotBiblios(int rows) {
		return hotBookDAO.getHotBiblios(rows);
	}

	@Override
	public List<RecommendedBook> getRecommendedBiblios(int rows) {
		return recommendedBookDAO.getRecommendedBiblios(rows);
	}

	@Override
	public String getNewPublications(String q, int start, int rows) {
		return bookSearchDAO.searchNewPublications(q, start, rows);
	}

	@Override
	public String[] search(String queryType, String queryStr, String[] filters, String sortStr,
            boolean isFacet, int start, int rows, String extraQueryString) {
		return bookSearchDAO.search(queryType, queryStr, filters, sortStr, isFacet, start, rows, extraQueryString);
	}

	@Override
	public Map<Integer, String> getBooktypeMapWithCache() {
		return booktypeService.getBooktypeMapWithCache();
	}

	@Override
	public Map<String, String> getLibcodeMapWithCache() {
		return libcodeDAO.getLibcodeMapWithCache();
	}

    @Override
    public List<HotBook> getHotBibliosByDate(int rows, int year, int month) {
        return hotBookDAO.getHotBibliosByDate(rows, year, month);
    }

    @Override
    public String searchBrowseCount(String queryStr, String[] filters, String sortStr, int start, int rows) {
        return bookSearchDAO.searchBrowseCount(queryStr, filters, sortStr, start, rows);
    }

    @Override
    public String searchNewPublications(String queryStr, String[] filters, String[] facetFields, int facetLimit, String sortStr, boolean isFacet, int start,
            int rows) {
        return bookSearchDAO.searchNewPublications(queryStr, filters, facetFields, facetLimit, sortStr, isFacet, start, rows);
    }
	
    /**
     * Today's date as eight digits, year then month then day, for the token; a new formatter is
     * made per call because SimpleDateFormat is not thread-safe and this singleton bean is shared.
     */
    private String getDate(){
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }
    /**
     * Same request with no class-number filter.
     */
    @Override
    public List<Biblios> getBookRecommend(String globalCode, String cmd) {
    	return getBookRecommend(globalCode, cmd, null);
    }
    
    @Override
    public List<BibliosVO> listBookRecommend2Reader(String rdid, String size)throws Exception{
    	// Without a configured URL the feature counts as off and null is returned before the
    	// reader id is even checked; only then does a blank id throw.
    	String url = systemOptionService.getOptionValue("bookRecommend");
    	if(StringUtils.isBlank(url)) return null;
    	if(StringUtils.isBlank(rdid)) throw new RuntimeException("reader id can not be empty（读者证号不可为空）");
    	String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    	// Without a size the service is asked for 10 records; the value is passed on as text
    	// without checking that it is a number.
    	size = size == null ? "10" : size;
    	Map<String,String> reqMap = new HashMap<>();
    	reqMap.put("glc",glc);
    	reqMap.put("rdid",rdid);
    	reqMap.put("size",size);
    	// The reply is parsed with json-lib for the status, then its data array is parsed again
    	// with fastjson; a blank body, a non-zero retCode, or any parse error, including a missing
    	// retCode, all end in null.
    	String rsMapStr = HttpUtils.doPost(url,null,null,reqMap);
		if(StringUtils.isNotBlank(rsMapStr)){
			Map<String,Object> resmap = null;
			try {
				JSONObject jo = JSONObject.fromObject(rsMapStr);
				if (jo.getInt("retCode") == 0) {
					return processReaderRecommendData(com.alibaba.fastjson.JSONObject.parseArray(jo.getString("data")));
				}
			}catch (Exception e) {
				log.error("JsonUtil Parsing Error : " + resmap, e);
				return null;
			}
		}
		return null;
    }

    /**
     * Maps each element to a BibliosVO using lowercase keys; a missing bookrecno becomes 0 through
     * getLongValue. An empty array gives null rather than an empty list.
     */
    private List<BibliosVO> processReaderRecommendData(JSONArray jsonArray) {
		List<BibliosVO> bibliosVOList = new ArrayList<>();
		for (int i = 0; i < jsonArray.size(); i++) {
			com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(i);
			BibliosVO biblio = new BibliosVO();
			biblio.setBookrecno(obj.getLongValue("bookrecno"));
			biblio.setTitle(obj.getString("title"));
			biblio.setIsbn(obj.getString("isbn"));
			biblio.setPublisher(obj.getString("publisher"));
			biblio.setPubdate(obj.getString("pubdate"));
			biblio.setAuthor(obj.getString("author"));
			bibliosVOList.add(biblio);
		}
		if(bibliosVOList.size() > 0) {
			return bibliosVOList;
		}
		return null;
	}
    
	@Override
	public List<Biblios> getBookRecommend(String globalCode, String cmd, String classno) {
		// The token is the MD5 of KEY, globalCode, today's date, REQ_SOURCE and a random number
		// from 0 to 99, joined in that order. Example: globalCode "X1" and random 42 hash KEY +
		// "X1" + the eight-digit date + "TC_OPAC3" + "42"; 42 is also sent as randomNum, so every
		// input except KEY appears in the query.
		String date = getDate();
		int random =  new Random().nextInt(100);
		String value = KEY + globalCode  + date + REQ_SOURCE + random;
		String token = MD5Utils.encode(value);
		StringBuilder url = new StringBuilder(systemOptionService.getOptionValue("bookRecommend"));
		url.append("?glc=" + globalCode)
             .append("&token=" + token)
             .append("&cmd=" + cmd)
             .append("&reqSource=" + REQ_SOURCE)
             .append("&randomNum=" + random);
		// classno_1 is added only when classno has text after trimming, but the untrimmed value is
		// what gets appended.
		if (StringUtils.trimToNull(classno) != null){
			url.append("&classno_1=" + classno);
		}

        GetMethod method = new GetMethod(url.toString());// 创建GET方法的实例
        try {
            // Only status 200 is parsed; other statuses are logged and end in null, and any
            // exception, including a parse failure inside processResult, is logged and returns
            // null.
            int executeMethod = httpClient.executeMethod(method);
            if (executeMethod == 200) {
                String result = method.getResponseBodyAsString();// 读取内容
                return processResult(result, 2);  // 图书推荐返回结果的封装
            } else {
                log.error("executeMethod error:" + executeMethod);
            }
        } catch (Exception e) {
            log.error("Http request error", e);
            return null;
        } finally {
            // Runs on every path, including after the body has been read, so the connection is
            // always handed back.
            method.abort();
            method.releaseConnection();
        }
        return null;
	}
	
    /**
     * num picks the key style of the reply: 2 for general recommendations with uppercase keys, 1
     * for personal ones with lowercase keys; any other value, or an empty data array, gives null.
     */
    private List<Biblios> processResult(String result, Integer num) {
        JSONArray jsonArray = getData(result);
        if (jsonArray != null) {
        	if (num == 2){
        		return processData(jsonArray);   // 图书推荐
        	} else if (num == 1){
        		return processDatas(jsonArray);   // 个人推荐
        	}  
        }
        return null;
    }
    
    private JSONArray getData(String result) {
        // Reads the body's "data" field as a string and parses it again as an array; an empty
        // array becomes null so callers treat it as no result.
        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(result);
        JSONArray jsonArray = com.alibaba.fastjson.JSONObject.parseArray(jsonObj.getString("data"));
        if(jsonArray.size() > 0) {
            return jsonArray;
        }
        return null;
    }

    // 查询图书推荐结果的封装
    private List<Biblios> processData(JSONArray jsonArray) {
        List<Biblios> hotBiblio = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(i);
            Biblios biblio = new Biblios();
            // Uppercase keys match the general recommendation reply; only the cover URL key keeps
            // mixed case. A missing BOOKRECNO becomes 0.
            biblio.setBookrecno(obj.getLongValue("BOOKRECNO"));
            biblio.setTitle(obj.getString("TITLE"));
            biblio.setIsbn(obj.getString("ISBN"));
            biblio.setPublisher(obj.getString("PUBLISHER"));
            biblio.setPubdate(obj.getString("PUBDATE"));
            biblio.setAuthor(obj.getString("AUTHOR"));
            biblio.setSubject(obj.getString("SUBJECT"));
            String coverUrl = obj.getString("bookCoverURL");
            biblio.setCoverUrl(coverUrl);
            hotBiblio.add(biblio);
        }
        if(hotBiblio.size() > 0) {
            return hotBiblio;
        }
        return null;
    }
    
    // 查询个人推荐结果的封装
    private List<Biblios> processDatas(JSONArray jsonArray) {
        List<Biblios> hotBiblio = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(i);
            Biblios biblio = new Biblios();
            // Same mapping as processData but with the lowercase keys of the personal
            // recommendation reply.
            biblio.setBookrecno(obj.getLongValue("bookrecno"));
            biblio.setTitle(obj.getString("title"));
            biblio.setIsbn(obj.getString("isbn"));
            biblio.setPublisher(obj.getString("publisher"));
            biblio.setPubdate(obj.getString("pubdate"));
            biblio.setAuthor(obj.getString("author"));
            biblio.setSubject(obj.getString("subject"));
            String coverUrl = obj.getString("bookCoverURL");
            biblio.setCoverUrl(coverUrl);
            hotBiblio.add(biblio);
        }
        if(hotBiblio.size() > 0) {
            return hotBiblio;
        }
        return null;
    }


	@Override
	public List<Biblios> getPersonalRecommend(String globalCode, String rdid) {
		String result = null;
		try {
			// The library code is encrypted with a fixed key, while the reader id gets a key
			// derived from the library code.
			String encryptedGlobalCode = EncryptDecryptData.encrypt("PERSONAL_RECOMMEND_KEY_PLACEHOLDER", globalCode);
            // 读者证号的密钥由馆代码前8位重复两次组成
            String key = globalCode.substring(0,8) + globalCode.substring(0,8);
            // Example: globalCode "ABCDEFGHIJ" gives the key "ABCDEFGHABCDEFGH"; a code shorter
            // than eight characters makes substring throw, which the outer catch logs and turns
            // into null.
            String encryptedRdid = EncryptDecryptData.encrypt(key, rdid);
            // Both encrypted values go into the query as g and r, and the record count is fixed at
            // 10.
            String url = systemOptionService.getOptionValue("personalRecommend")
            		+ "?g=" + encryptedGlobalCode + "&r=" + encryptedRdid + "&size=10";
            GetMethod method = new GetMethod(url);
            try {
            int executeMethod = httpClient.executeMethod(method);
            // Non-200 replies abort the request and return null; the inner finally releases the
            // connection on every path, and the outer catch turns any failure into null.
            if (executeMethod == 200) {
            	result = method.getResponseBodyAsString();
            	return processResult(result, 1);
            } else {
            	log.error("executeMethod error:" + executeMethod);
            	method.abort();
            	return null;
            }
            } finally {
            	method.releaseConnection();
            }
		} catch (Exception e) {
            log.error("Http request error", e);
            return null;
        }
	}

}
