/*
 * Fetches recommendations from an external recommender with a signed HTTP GET and turns them into
 * book and action lists, next to simple paged and DAO-backed listings. getRecBookAndResource
 * builds the query URL and reads the request headers back into a map. It signs a canonical string
 * from buildCanonicalString and buildCanonicalResource with HMAC-SHA1 through sign, sends the
 * request, and hands the body to analyzeRec. That yields a map whose numeric "recBooks" ids feed
 * getRecBook and getAction, while non-numeric ids are kept as strings under "recResources". The
 * injected HttpClient is shared, and every recommendation call resets its connection manager
 * timeouts.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.common.HttpClientUtils;
import com.bravetor.opac.dao.ActionDAO;
import com.bravetor.opac.dao.RecommendedBookDAO;
import com.bravetor.opac.domain.Action;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.MssDateBean;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecommendedBook;
import com.bravetor.opac.mapper.RecommendedBookMapper;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.RecommendedBookService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 推荐书籍及资源service
 */
@Service
public class RecommendedBookServiceImpl implements RecommendedBookService {
    
    private static Logger log = LoggerFactory.getLogger(RecommendedBookServiceImpl.class);
 
    @Autowired
    public RecommendedBookDAO recommendedBookDAO;
    
    @Autowired
    public BookService bookService;
    
    @Autowired
    public HttpClient httpClient;
    
    @Autowired
    public ActionDAO actionDAO;
    
    @Autowired
    private RecommendedBookMapper recommendedBookMapper;
    
	@Override
	public List<RecommendedBook> getRecommendedBiblios(int rows) {
		// Passes rows straight to the DAO; any limiting happens there.
		return recommendedBookDAO.getRecommendedBiblios(rows);
		 
	}
	
	@Override
    public List<RecommendedBook> getRecommendedBookList(Paginator paginator) {
	    List<RecommendedBook> recommendedBookList=null;
	    //分页开始
	    Page page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
	    
	    // This must be the first mapper query after startPage, because PageHelper pages only the
	    // next query on the current thread. page.getTotal() then holds the full row count, which
	    // is narrowed to int for paginator.init.
	    recommendedBookList = recommendedBookMapper.ListRecommendedBooks();
	    if(page!=null) {
	        paginator.init((int)page.getTotal());
	    }
        return recommendedBookList;
    }
	
	/**
	 * 调用推荐系统，返回推荐数据
	 */
	@Override
	public Map<String, Object> getRecBookAndResource(String scene,String uid,String num,String iid,String context) {
		        // Used only inside the signature, so it has to match the path in the request URL
		        // below.
		        String URI_GET_USER = "/api/v1/rec";
			    // 1.构建请求地址
				StringBuffer url = new StringBuffer(
						"http://recsys.example:7890/api/v1/rec?tenant=YOUR_ACCESS_KEY"
						);
				// Values go into the query percent-encoded (a null one as "null"); params holds the
				// same values as given for signing, as the recommender reads them decoded.
				url.append("&scene=" + encode(scene)).append("&uid=" + encode(uid)).append("&num=" + encode(num))
						.append("&iid" + (iid != null ? "=" + encode(iid) : "")).append("&context=" + encode(context));
			    // 2.请求头
				SimpleDateFormat localDate = new SimpleDateFormat(
				        "EEE, d MMM yyyy HH:mm:ss",Locale.US);
			    GetMethod get = new GetMethod(url.toString());
			    
			    // Formatted in the JVM default time zone with no zone suffix, and with English day
			    // and month names from Locale.US.
			    get.addRequestHeader("Date", localDate.format(new Date()));
			    get.addRequestHeader("Content-Type", "application/json; charset=UTF-8");
			    // Headers are read back from the GetMethod, so the signed Date and Content-Type
			    // are exactly the strings sent; a header added after this loop is not signed.
			    Map<String,String> headers = new HashMap<String, String>();
			    for (Header header : get.getRequestHeaders()) {
			    	headers.put(header.getName(), header.getValue());
				}
			    String ak = "YOUR_ACCESS_KEY";
				// A null iid stays in the map with a null value, so the canonical resource shows a
				// bare "iid", matching the "&iid" written into the URL.
				Map<String, String> params = new HashMap<String, String>();
				params.put("tenant", ak);
				params.put("scene", scene);
				params.put("uid", uid);
				params.put("num", num);
				params.put("iid", iid);
				params.put("context", context);
			    
			    // 3.加密Authorization
			    
			    String sign = "";
			    
				String canonicalString = buildCanonicalString("GET",URI_GET_USER,headers,params);
				String sk="YOUR_SECRET_KEY";
				 try {
					 // UTF-8 is a charset every Java platform must support, so this catch exists
					 // only to satisfy the checked exception.
					 byte[] signData = sign(sk.getBytes("UTF-8"), canonicalString.getBytes("UTF-8"));
					 sign = new String(Base64.encodeBase64(signData));
				 } catch (UnsupportedEncodingException ex) {
					 throw new RuntimeException("Unsupported algorithm: UTF-8", ex);
				}
		        // The header takes the form "dtrecsys <access key>:<Base64 HMAC-SHA1 of the
		        // canonical string>".
		        get.addRequestHeader("Authorization", "dtrecsys " + ak + ":" + sign);
		      //设置请求超时
		    	httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
		        //设置响应超时
		    	httpClient.getHttpConnectionManager().getParams().setSoTimeout(5000);
			    // 4.发送请求
			    String recResult  = HttpClientUtils.getPageContent(httpClient,get,null);
			    Map<String, Object> recData = null;
			   // When the fetched content is null, the method returns null rather than an empty
			   // map.
			   if(recResult != null) {
				   recData=analyzeRec(recResult);
			   }
	    return recData;
    }
	
	/** 查询参数值的 UTF-8 百分号编码（空格为 %20），null 照旧 */
	private static String encode(String value) {
		// URLEncoder writes spaces as "+" but a literal "+" as "%2B", so the replace changes only
		// spaces: "a b+c" becomes "a%20b%2Bc". A null comes back as null, and the concatenation at
		// the call site then writes "null".
		return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * 解析推荐系统返回的结果，获取书籍及资源id集合
	 * @param recResult
	 * @return
	 */
	public Map<String, Object> analyzeRec(String recResult) {
		// Returns an empty map if the body parses to null; otherwise both keys are always present,
		// possibly with empty lists.
		Map recData = new HashMap();
		com.alibaba.fastjson.JSONObject messageObject = com.alibaba.fastjson.JSONObject.parseObject(recResult);
		if (null != messageObject) {
            String data = messageObject.getString("data");
            JSONObject dataObject =JSONObject.parseObject(data);
            String rec = dataObject == null ? null : dataObject.getString("rec");
            JSONArray jsonArray = (JSONArray) JSONArray.parse(rec);
            // The null checks let a missing "data" or "rec" fall through to an empty iteration.
            Iterator it = jsonArray == null ? new ArrayList().iterator() : jsonArray.iterator();
            List<Long> recBooks = new ArrayList<Long>();
            List<String> recResources = new ArrayList<String>();
            while(it.hasNext()){
                JSONObject strObject =JSONObject.parseObject(it.next().toString());
                String itemId=strObject.getString("itemId");
                if(itemId!=null && !itemId.isEmpty() ) {
                	  // 纯数字的id为书目记录号，其余为资源id
                	  Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
                	  // An optional sign followed by digits counts as a record number: "102345" is
                	  // stored as 102345L in recBooks, while "res_9a" goes unchanged to
                	  // recResources. Items with a null or empty itemId are dropped.
                	  boolean isRecordNo = pattern.matcher(itemId).matches();
                	  if(isRecordNo) {
                		  recBooks.add(Long.parseLong(itemId));
                	  }else {
                		  recResources.add(itemId);
                	  }
                }
            }
            recData.put("recBooks", recBooks);
            recData.put("recResources", recResources);
		}
		return recData;
	}

	/**
	 * 构造用于签名的规范字符串
	 * @param method
	 * @param resourcePath
	 * @param headers
	 * @param parameters
	 * @return
	 */
	public String buildCanonicalString(String method, String resourcePath, Map<String,String> headers, Map<String,String> parameters){
		// Lines are, in order: the method; the header values sorted by lowercase name
		// (content-md5, content-type, date), each ending in "\n"; then the canonical resource,
		// with no trailing newline.
		StringBuilder canonicalString = new StringBuilder();
		canonicalString.append(method + "\n");

		TreeMap<String, String> headersToSign = new TreeMap<String, String>();
		if (headers != null) {
			for(Map.Entry<String, String> header : headers.entrySet()){
				if (header.getKey() == null)continue;
				String lowerKey = header.getKey().toLowerCase();
				// Only these three headers are signed, matched case-insensitively, and their
				// values are trimmed.
				if (lowerKey.equals("Content-Type".toLowerCase()) 
						|| lowerKey.equals("Content-MD5".toLowerCase())
						|| lowerKey.equals("Date".toLowerCase())) {
					headersToSign.put(lowerKey, header.getValue().trim());
				}
			}
		}
		// Missing content-type and content-md5 become empty lines, but date has no default, so a
		// request without Date simply has one line fewer.
		if(!headersToSign.containsKey("Content-Type".toLowerCase()))headersToSign.put("Content-Type".toLowerCase(), "");
		if(!headersToSign.containsKey("Content-MD5".toLowerCase()))headersToSign.put("Content-MD5".toLowerCase(), "");
		for(String value : headersToSign.values()){
			canonicalString.append(value);
			canonicalString.append("\n");
		}
		canonicalString.append(buildCanonicalResource(resourcePath, parameters));
		return canonicalString.toString();
	}
	
	private String buildCanonicalResource(String resourcePath, Map<String, String> parameters) {
		StringBuilder builder = new StringBuilder();
		builder.append(resourcePath);
		if (parameters != null) {
			// Names sort in natural String order. The first is joined with '?' and the rest with
			// '&', and values are not escaped: {uid=7, iid=null, num=5} gives
			// "/api/v1/rec?iid&num=5&uid=7".
			String[] parameterNames = parameters.keySet().toArray(new String[parameters.size()]);
			Arrays.sort(parameterNames);
			char separator = '?';
			for (String paramName : parameterNames) {
				builder.append(separator);
				builder.append(paramName);
				String paramValue = parameters.get(paramName);
				if (paramValue != null) {
					builder.append("=").append(paramValue);
				}
				separator = '&';
			}
		}

		return builder.toString();
	}

	/**
	 * Computes the HMAC-SHA1 of data under key. It clones a Mac when it can and falls back to a
	 * fresh instance, and wraps both checked exceptions in RuntimeException.
	 */
	private byte[] sign(byte[] key, byte[] data) {
		Mac macInstance = null;
		Object LOCK = new Object();
		try {
			if (macInstance == null) {
				synchronized (LOCK) {
					if (macInstance == null) {
						macInstance = Mac.getInstance("HmacSHA1");
					}
				}
			}
			Mac mac;
			try {
				mac = (Mac) macInstance.clone();
			} catch (CloneNotSupportedException e) {
				mac = Mac.getInstance("HmacSHA1");
			}
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return mac.doFinal(data);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException("Unsupported algorithm: " + "HmacSHA1", ex);
		} catch (InvalidKeyException ex) {
			throw new RuntimeException("Invalid key", ex);
		}
	}
	
	/**
	 * 获取资源信息
	 * @param recResources
	 * @return
	 */
	@Override
	public List<MssDateBean>  getResource(List<String> recResources) {
		List<MssDateBean> parseResource=null;
		return parseResource;
	}
	
	/**
	 * Joins ids with commas and no trailing comma: ["a","b","c"] gives "a,b,c", and an empty list
	 * gives "".
	 */
	public String getStringByResources(List<String> recResources) {
		StringBuffer sb=new StringBuffer();
		for(int i=0; i<recResources.size(); i++) {
			if(i<recResources.size()-1) {
				sb.append(recResources.get(i)+",");
			}else {
				sb.append(recResources.get(i));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 解析mss返回的字符串，返回资源信息
	 * @param resource
	 * @return
	 */
	public List<MssDateBean> parseResource(String resource) {
		// When "data" is missing or empty the method returns null, not an empty list; otherwise
		// each array element is copied field by field into a new MssDateBean.
		JSONObject parseObject = com.alibaba.fastjson.JSONObject.parseObject(resource);
		String data=parseObject.getString("data");
		List<MssDateBean>  resourceList=null;
		if(data!=null&& !data.isEmpty()) {
			resourceList=new ArrayList<MssDateBean>();
			JSONArray parseArray = com.alibaba.fastjson.JSONArray.parseArray(data);
			Iterator<Object> iterator = parseArray.iterator();
			 while(iterator.hasNext()){
				
                JSONObject jsonObject=JSONObject.parseObject(iterator.next().toString());
                MssDateBean mssDateBean=new MssDateBean();
                String title=jsonObject.getString("title");
                mssDateBean.setTitle(title);
                mssDateBean.setAuth(jsonObject.getString("auth"));
                mssDateBean.setImgurl(jsonObject.getString("imgurl"));
                mssDateBean.setUrl(jsonObject.getString("url"));
                mssDateBean.setIsbn(jsonObject.getString("isbn"));
                mssDateBean.setPublisher(jsonObject.getString("publisher"));
                resourceList.add(mssDateBean);
			 }
		} 
		return resourceList;
	}
	
	/**
	 * 获取书籍 
	 */
	@Override
	public List<Book> getRecBook(Map<String, Object> rec){
		// Reads the ids produced by analyzeRec. A map without "recBooks" gives null; otherwise it
		// returns, in recommendation order, only the books whose getBiblios() is non-null.
		List<Long> recBooks=(List<Long>) rec.get("recBooks");
		List<Book> recBookList=null;
		if(recBooks !=null) {
			recBookList=new ArrayList<Book>();
			Book recBook=null;
			for(Long recBookrecno:recBooks) {
				recBook=bookService.getBookByBookrecno(recBookrecno);
				if(recBook.getBiblios() != null ) {
					recBookList.add(recBook);
				}
			}
		}
		return recBookList;
	}

	/**
	 * 获取活动
	 */
	@Override
	public List<Action> getAction(Map<String, Object> bookToActionMap) {
		// Reads the same "recBooks" key as getRecBook, so each numeric id from analyzeRec is
		// looked up as an action id. Ids with no action are skipped, and a missing key gives null.
		List<Long> actionId=(List<Long>) bookToActionMap.get("recBooks");
		List<Action> actionList=null;
        Action action=null;
        if(actionId!=null) {
        	actionList=new ArrayList<Action>();
        	for(Long id:actionId) {
        		action=actionDAO.getAction(id);
           		if(action!= null) {
           			actionList.add(action);
           		}
        		
            }
        }
        return actionList;
	}

}
