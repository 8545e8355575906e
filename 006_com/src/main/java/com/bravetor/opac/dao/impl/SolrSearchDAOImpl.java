/*
 * Builds and runs Solr catalogue searches. setCustomFilters adds filter queries to a caller's
 * SolrQuery, drawing on the servlet context's system-option map, the local and hold-state lists
 * and the reader's loanable circulation types. The query is then sent through SolrJ (solrSearch,
 * whose result is cached) or as a raw HTTP POST that returns the response text.
 * convertSearchResult and convertSearchResultBookrecno copy counts, timings, beans and facets from
 * a QueryResponse into result objects. search and searchNewPublications fetch this DAO by type
 * from WebApplicationManager instead of calling on this; easySolrSearch and bgSolrSearch skip the
 * custom filters.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.SolrSearchUtils;
import com.bravetor.opac.common.WebApplicationManager;
import com.bravetor.opac.dao.SolrSearchDAO;
import com.bravetor.opac.domain.Configuration;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.solr.BiblioSearchResultBookrecnoSolrDocument;
import com.bravetor.opac.domain.solr.BiblioSearchResultSolrDocument;
import com.bravetor.opac.domain.solr.FacetOption;
import com.bravetor.opac.domain.solr.SolrSearchResult;
import com.bravetor.opac.domain.solr.SolrSearchResultBookrecno;
import com.bravetor.opac.domain.solr.SortFieldPair;
import com.bravetor.opac.domain.solr.SpellCheckOption;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.request.QueryRequest;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.params.SolrParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class SolrSearchDAOImpl implements SolrSearchDAO {
	/**
	 * Filled once at class load by getCustomFilters; if index.properties cannot be loaded it is an
	 * empty array.
	 */
	private final static Logger log = LoggerFactory.getLogger(SolrSearchDAOImpl.class);
	private final static String[] customFilters;
	static {
		customFilters = getCustomFilters();
	}

	/**
	 * Injected collaborators: the SolrJ server for typed queries, option and reader services for
	 * circulation rules, and the servlet context that holds the global system-option map.
	 */
	@Autowired
    private SolrServer solrServer;
	@Autowired
    private SystemOptionService systemOptionService;
	@Autowired
    private ReaderService readerService;
	@Autowired
    private LocalService localService;
	@Autowired
    public CommonDataService commonDataService;
	/**
	 * Shared client for the raw POST search; credentials put on its state there stay for later
	 * calls on the same client.
	 */
	@Autowired
    public HttpClient httpClient;
	@Autowired
    private ServletContext servletContext;
	
	/**
	 * A null response gives a result object whose fields were never set. getBeans maps each
	 * returned document onto BiblioSearchResultSolrDocument, numFound is the total match count and
	 * start is the page offset.
	 */
	@Override
	public SolrSearchResult convertSearchResult(QueryResponse queryResponse) {
		SolrSearchResult solrSearchResult = new SolrSearchResult();
		if (queryResponse != null) {
			List<BiblioSearchResultSolrDocument> biblioSearchResultList = queryResponse.getBeans(BiblioSearchResultSolrDocument.class);
			SolrDocumentList solrDocumentList = queryResponse.getResults();

			solrSearchResult.setNumFound(solrDocumentList.getNumFound());
			solrSearchResult.setStart(solrDocumentList.getStart());
			solrSearchResult.setqTime(queryResponse.getQTime());
			solrSearchResult.setElapsedTime(queryResponse.getElapsedTime());
			solrSearchResult.setSearchResultList(biblioSearchResultList);
			solrSearchResult.setFacetFieldList(queryResponse.getFacetFields());
			solrSearchResult.setSpellCheckResponse(queryResponse.getSpellCheckResponse());
		}
		return solrSearchResult;
	}
	
	/**
	 * Same copying as convertSearchResult but binds documents to the bookrecno document type and
	 * leaves out the spell-check response.
	 */
	@Override
	public SolrSearchResultBookrecno convertSearchResultBookrecno(QueryResponse queryResponse) {
		SolrSearchResultBookrecno solrSearchResultBookrecno = new SolrSearchResultBookrecno();
		if (queryResponse != null) {
			List<BiblioSearchResultBookrecnoSolrDocument> biblioSearchResultList = queryResponse.getBeans(BiblioSearchResultBookrecnoSolrDocument.class);			
			SolrDocumentList solrDocumentList = queryResponse.getResults();

			solrSearchResultBookrecno.setNumFound(solrDocumentList.getNumFound());
			solrSearchResultBookrecno.setStart(solrDocumentList.getStart());
			solrSearchResultBookrecno.setqTime(queryResponse.getQTime());
			solrSearchResultBookrecno.setElapsedTime(queryResponse.getElapsedTime());
			solrSearchResultBookrecno.setSearchResultList(biblioSearchResultList);
			solrSearchResultBookrecno.setFacetFieldList(queryResponse.getFacetFields());
		}
		return solrSearchResultBookrecno;
	}
	
	/**
	 * Mutates the passed query in place: it may rewrite the query string and query type and
	 * appends filter queries. A query run through it twice gets the filters twice.
	 */
	private void setCustomFilters(SolrQuery solrQuery, Reader reader) {
        // A blank query becomes match-all, so the appended filters alone decide what is returned.
        if(StringUtils.trimToEmpty(solrQuery.getQuery()).equals("")){
        	solrQuery.setQuery("*:*");
        }
        
        // flag records the search kind: 0 plain, 1 new publications, 2 loanable, 3 loanable via
        // prelend. Flags 2 and 3 clear the query type, and search_count_newpublications is
        // rewritten to search_count but keeps flag 1.
        int flag = 0;
        if("search_newpublications".equals(solrQuery.getQueryType()) || "search_count_newpublications".equals(solrQuery.getQueryType()) ){
        	if("search_count_newpublications".equals(solrQuery.getQueryType()))
        		solrQuery.setQueryType("search_count");
        	flag = 1;
        }else if("search_loanable".equals(solrQuery.getQueryType())){
        	flag = 2;
        	solrQuery.setQueryType("");
        }else if("search_loanable_prelend".equals(solrQuery.getQueryType())){
        	flag = 3;
        	solrQuery.setQueryType("");
        }

        // The map must already be stored under GLOBAL_SYSTEMOPTIONS_MAP; if it is absent, the
        // first get below throws a NullPointerException.
        @SuppressWarnings("unchecked")
		Map<String, String> systemOptionMap = (Map<String, String>) servletContext.getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
		List<String> state = split2List(systemOptionMap.get("state"));//文献状态限制
		List<String> curlocal = split2List(systemOptionMap.get("curlocal"));//馆藏地点限制
		String cirtype = systemOptionMap.get("cirtype");//流通类型限制
		String stateall = systemOptionMap.get("stateall");//以全部馆文献状态等来限制检索
		String curlocalall = systemOptionMap.get("curlocalall");//以全部馆文献状态等来限制检索
		String cirtypeall = systemOptionMap.get("cirtypeall");//以全部馆文献状态等来限制检索
		List<String> orglocal = split2List(systemOptionMap.get("orglocal"));
		String orglocalall = systemOptionMap.get("orglocalall");
		
        String bibliosState = StringUtils.trimToNull(systemOptionMap.get("biblios_state"));
        
		List<Local> locallist = localService.getAllLocalList();
		List<HoldState> statelist = commonDataService.getHoldStateList();
		List<String> orglocalcodes = new ArrayList<String>();
		List<String> curlocalcodes = new ArrayList<String>();
		List<String> states = new ArrayList<String>();
		Set<String>  libcodeSet = new HashSet<String>();

		// Collects library codes from an existing curlibcode filter so curlocal is narrowed to
		// those libraries. For example, (curlibcode:A OR curlibcode:B) loses its parentheses,
		// splits on " OR" and yields {A, B}.
		if(curlocal.size()>0){
            String[] filters = solrQuery.getFilterQueries();
            if(filters != null){
                for(String filter : filters){
                    if(filter.contains("curlibcode:")){
                        String[] f = filter.replaceAll("\\(", "").replaceAll("\\)","").split(" OR");
                        for(String libfilter : f){
                        	String[] libstr = libfilter.split(":");
                        	if("curlibcode".equals(StringUtils.trimToEmpty(libstr[0])))
                        		libcodeSet.add(StringUtils.trimToEmpty(libstr[1]));
                        }
                    }
                }
            }
        }
		
		
		// Inverts the option lists: every local not named in the orglocal or curlocal option is
		// kept. With locals L1, L2, L3 and curlocal=L2, curlocalcodes becomes [L1, L3]; when
		// libcodeSet is non-empty only locals whose libcode is in it are kept.
		if(locallist!=null&&locallist.size()>0){
			for(Local local:locallist){
				if(orglocal.size()>0&&!orglocal.contains(local.getLocalcode())){
					orglocalcodes.add(local.getLocalcode());
				}
				if(curlocal.size()>0&&!curlocal.contains(local.getLocalcode())){
					if(libcodeSet.size()>0){
						if(libcodeSet.contains(local.getLibcode()))
							curlocalcodes.add(local.getLocalcode());
					}else
						curlocalcodes.add(local.getLocalcode());
				}
			}
		}
		// Hold states work the same way: with state=1 and states 0,1,2 defined, states becomes [0,
		// 2]. An empty option adds nothing.
		if(statelist!=null&&statelist.size()>0){
			for(HoldState holdState:statelist){
				if(state.size()>0&&!state.contains(holdState.getStateType().toString())){
					states.add(holdState.getStateType().toString());
				}
			}
		}
		
        String customFilterQuery = StringUtils.trimToEmpty(systemOptionMap.get("customFilterQuery"));
        String glc = systemOptionMap.get("GLOBAL_LIBRARY_CODE");

        List<String> filterList = new ArrayList<String>();
        // Each call adds one OR-joined filter, so the kept codes act as an allow list (state:0 OR
        // state:2).
        multiValuedQuery(filterList, "state", states,glc,flag);
        // For this library code the option lists are used as given, with negated clauses
        // (-curlocal:L2), instead of the inverted allow lists.
        if("P2SC028016".equals(glc)){
        	multiValuedQuery(filterList, "-curlocal", curlocal,glc,flag);
        	multiValuedQuery(filterList, "-orglocal", orglocal,glc,flag);
        }else{
        	multiValuedQuery(filterList, "curlocal", curlocalcodes,glc,flag);
        	multiValuedQuery(filterList, "orglocal", orglocalcodes,glc,flag);
        }
        
        // Each of these option values becomes its own NOT clause, so every listed value is
        // excluded.
        composeFilterQuery(filterList, "cirtype", split2List(cirtype));
        composeFilterQuery(filterList, "stateall", split2List(stateall));
        composeFilterQuery(filterList, "cirtypeall", split2List(cirtypeall));
        composeFilterQuery(filterList, "curlocalall", split2List(curlocalall));
        composeFilterQuery(filterList, "orglocalall", split2List(orglocalall));
        composeFilterQuery(filterList, "bib_state", split2List(bibliosState));
        
        // The custom filter query is added verbatim, without escaping.
        if(StringUtils.isNotBlank(customFilterQuery)) {
    		filterList.add(customFilterQuery);
        }
        
        if(flag==1) {
           String newpubcustomFilterQuery = StringUtils.trimToEmpty(systemOptionMap.get("newpubcustomFilterQuery"));
           if (StringUtils.isNotBlank(newpubcustomFilterQuery))
        	  filterList.add(newpubcustomFilterQuery);
        }else if((flag==2||flag==3)&&reader!=null){
           String locals =StringUtils.trimToNull(systemOptionMap.get("collectionLocalCode")); 
           if(flag==3)
        	   locals =StringUtils.trimToNull(systemOptionMap.get("shortcutReserveLoanCurlocal"));
           
           if(locals!=null){
        	   // A set of row maps drops identical rows that both reader types return for the same
        	   // local.
        	   Set<Map<String, Object>> cirtypeList = new HashSet<Map<String, Object>>();
        	   for(String local :locals.split(",")){
        		  List<Map<String, Object>> list = readerService.loanableCirtype(reader.getRdType(), local);
        		  if(list!=null){
        			  cirtypeList.addAll(list);
        		  }
        		  if(reader.isGlobal()){
        			  list = readerService.loanableCirtype(reader.getGlobalType(), local);
	        		  if(list!=null){
	        			  cirtypeList.addAll(list);
	        		  }
        		  }
        	   }
        	   if(cirtypeList.size()>0){
	        	   StringBuffer subFilter = new StringBuffer();
            	   for(Map<String, Object> ctype : cirtypeList) {
            		  String type = ClientUtils.escapeQueryChars((String)ctype.get("CIRTYPE"));
            		  if("P2GD020003".equals(systemOptionMap.get("GLOBAL_LIBRARY_CODE"))&&"029".equals(type))
         				continue;
            		  String localcode = ClientUtils.escapeQueryChars((String)ctype.get("LOCALCODE"));
            		  // Each rule is local#type, joined with OR; the trailing four characters " OR
            		  // " are cut below. Rows {L1, 01} and {L1, 02} give cirrule:L1#01 OR
            		  // cirrule:L1#02, in set order.
            		  subFilter.append("cirrule:"+localcode+"#"+type+" OR ");
            	   }
            	   // every loanable type may have been skipped above
            	   if(subFilter.length()>0){
            		   filterList.add(subFilter.substring(0, subFilter.length()-4));
            	   }else{
            		   filterList.add("cirtype:noresult");
            	   }
        	   }else{
        		   // With no loanable rows the restriction is still applied as cirtype:noresult
        		   // rather than left out, so an empty list never widens the search.
        		   filterList.add("cirtype:noresult");
        	   }
           }else{
        	   // With no locals configured, loanable types are looked up with a null local and
        	   // matched on cirtype alone.
        	   Set<String> cirtypeList = new HashSet<String>();
        	   List<Map<String, Object>> list = readerService.loanableCirtype(reader.getRdType(), null);
     		  if(list!=null){
     			 for(Map<String, Object> map:list){
     				String type = (String)map.get("CIRTYPE");
     				cirtypeList.add(type);
     			 }
     		  }
     		  if(reader.isGlobal()){
     			  list = readerService.loanableCirtype(reader.getGlobalType(), null);
	        		  if(list!=null){
	        			 for(Map<String, Object> map:list){
		      				String type = (String)map.get("CIRTYPE");
		      				cirtypeList.add(type);
		      		     }
	        		  }
     		  }
     		  if(cirtypeList.size()>0){
            	   StringBuffer subFilter = new StringBuffer();
            	   for(String ctype : cirtypeList) {
            		  subFilter.append("cirtype:"+ClientUtils.escapeQueryChars(ctype)+" OR ");
            	   }
            	   filterList.add(subFilter.substring(0, subFilter.length()-4));
            	   
    	       }else{
    		   filterList.add("cirtype:noresult");
    	       }
           }
        }

        
        // With the option at 1, results are limited to the rcTypes of the reader's type and global
        // type, comma-joined. For 01,02 and 03 this gives cirtype:01 OR cirtype:02 OR cirtype:03,
        // values unescaped.
        if("1".equals(systemOptionService.getOptionValue("enableOpenCirtypeCtr"))){
        	String rcTypes = null;
        	if(reader!=null){
        		PRcType pRcType = readerService.getPRcType(reader.getRdType());
        		if(pRcType != null && !"".equals(StringUtils.trimToEmpty(pRcType.getRcTypes())))
        			rcTypes = StringUtils.trimToEmpty(pRcType.getRcTypes());
        		if(reader.isGlobal()){
        			pRcType = readerService.getPRcType(reader.getGlobalType());
        			// This brace-less if governs the whole if/else below, so a blank global list
        			// leaves rcTypes unchanged.
        			if(pRcType != null && !"".equals(StringUtils.trimToEmpty(pRcType.getRcTypes())))
        				if(rcTypes==null) {
		      				rcTypes = StringUtils.trimToEmpty(pRcType.getRcTypes());
		      			} else {
		      				rcTypes += "," + StringUtils.trimToEmpty(pRcType.getRcTypes());
		      			}
        		}
        	}
        	// No reader, or no rcTypes on either type, adds the cirtype:noresult filter.
        	if(rcTypes ==null){
        		filterList.add("cirtype:noresult");
        	}else{
        		StringBuffer subFilter = new StringBuffer();
     		    for(String ctype : rcTypes.split(",")) {
     				  subFilter.append("cirtype:"+ctype+" OR ");
     		    }
     		    filterList.add(subFilter.substring(0, subFilter.length()-4));
        	}
        }

        // Each list entry is sent as a separate fq parameter, and Solr intersects separate filter
        // queries.
        String[] customFilters = filterList.toArray(new String[0]);
        
        // addFilterQuery appends to filters the caller already set; it does not replace them.
        if(customFilters.length>0){
        	solrQuery.addFilterQuery(customFilters);
        }
        
        // Limits Solr's search time to 60000 ms for every filtered query.
        solrQuery.setTimeAllowed(60000);
        
        log.info("solrQuery.toString(): " + solrQuery.toString());
	}
	
	/**
	 * Reads index.properties and turns six keys into NOT clauses through composeFilterQuery; a
	 * load failure is logged and gives an empty array.
	 */
	public static String[] getCustomFilters() {
		Properties indexProperties = null;
	    try {
	    	indexProperties = CommonUtils.loadParams("index");
	    } catch (IOException e) {
	    	log.error("load index.properties error.", e);
			return new String[0];
		} 
	    String state = indexProperties.getProperty("state");
	    String curlocal = indexProperties.getProperty("curlocal");
	    String cirtype = indexProperties.getProperty("cirtype");
	    String stateall = indexProperties.getProperty("stateall");
		String curlocalall = indexProperties.getProperty("curlocalall");
		String cirtypeall = indexProperties.getProperty("cirtypeall");
		
		List<String> filterList = new ArrayList<String>();
		composeFilterQuery(filterList, "state", split2List(state));
		composeFilterQuery(filterList, "cirtype", split2List(cirtype));
		composeFilterQuery(filterList, "curlocal", split2List(curlocal));
		composeFilterQuery(filterList, "stateall", split2List(stateall));
		composeFilterQuery(filterList, "cirtypeall", split2List(cirtypeall));
		composeFilterQuery(filterList, "curlocalall", split2List(curlocalall));

		String[] customFilters = filterList.toArray(new String[0]);
		log.info("loaded custom filters: " + Arrays.toString(customFilters));
		return customFilters;
	}
	
	/**
	 * Splits on commas, trims each part and drops empty ones: " a, ,b ," gives [a, b]. Null or
	 * blank input gives an empty list that can be added to.
	 */
	public static List<String> split2List(String s) {
		List<String> list = new ArrayList<String>();
		if (s == null) {
			return list;
		}
		s = StringUtils.trimToEmpty(s);
		if (s.equals("")) {
			return list;
		}

		String[] sArray = s.split(",");
		for (String _s : sArray) {
			_s = StringUtils.trimToEmpty(_s);
			if (!_s.equals("")) {
				list.add(_s);
			}
		}
		return list;
	}

	/**
	 * Adds one negated clause per value, with Solr special characters and whitespace
	 * backslash-escaped: values [0, x y] on state give NOT state:0 and NOT state:x\ y. A null list
	 * or empty values add nothing.
	 */
	public static void composeFilterQuery(List<String> filterList, String fieldName, List<String> filters) {
		if (filterList == null || filters == null) {
			return;
		}
		for (String filter : filters) {
			filterList.add("NOT " + fieldName + ":" + ClientUtils.escapeQueryChars(filter));
		}
	}
	
	/**
	 * Builds " OR f:a OR f:b" and strips the first " OR ", leaving f:a OR f:b as one filter. An
	 * empty list adds nothing, not even the booktype alternative.
	 */
	public static void multiValuedQuery(List<String> filterList, String fieldName, List<String> filters,String glc,int flag) {
		if (filterList == null || filters == null || filters.size() <= 0) {
			return;
		}
		StringBuffer subFilter = new StringBuffer();
		for (String filter : filters) {
			subFilter.append(" OR " + fieldName + ":" + ClientUtils.escapeQueryChars(filter));
		}
		// For this library code and plain searches (flag 0), booktype:6 documents also pass this
		// filter.
		if("P2GD020003".equals(glc) && flag==0)
			subFilter.append(" OR booktype:6");
		filterList.add(subFilter.toString().replaceFirst(" OR ", ""));
	}
	
	/**
	 * The cache key is evaluated before the method body runs. It therefore covers the query as the
	 * caller passed it, without the filters setCustomFilters adds, together with the reader's
	 * types.
	 */
	@Cacheable(value="solrQueryResponse", key="{#solrQuery.toString(), #reader?.rdType, #reader?.global, #reader?.globalType}", unless="#result == null")
	@Override
	public QueryResponse solrSearch(SolrQuery solrQuery, Reader reader){
		// Filters are added after the cache key is computed; unless keeps null responses from
		// failed queries out of the cache.
		setCustomFilters(solrQuery, reader);

		QueryResponse queryResponse = null;
		try{
			long s = System.currentTimeMillis();
		    // Sent as POST so a long list of filter queries goes in the request body.
		    queryResponse = solrServer.query(solrQuery, SolrRequest.METHOD.POST);
		    long e = System.currentTimeMillis();
			System.out.println("调用solr接口查询耗时" + (e - s) + "ms");
	    } catch(SolrServerException e){
	    	// Errors are logged and null is returned; the convert methods turn null into an empty
	    	// result.
	    	log.error("solr search error, solrQuery: " + solrQuery, e);
	    }
		return queryResponse;
	}
	
	/**
	 * Runs the filtered query over plain HTTP against the configured server's /select and returns
	 * the raw body. wt, when given, selects the response format. It returns "" on any non-200
	 * status or exception.
	 */
	@Override
	public String solrSearch(SolrQuery solrQuery, Reader reader, String wt) {
		setCustomFilters(solrQuery, reader);
		QueryRequest request = new QueryRequest(solrQuery);
		InputStream is = null;
		SolrParams params = request.getParams();
		String url = Configuration.getConfiguration().getSolrServerURL() + "/select";
		PostMethod post = new PostMethod(url);
		post.getParams().setContentCharset("UTF-8");
		String result = "";
		// Copies every value of every parameter, so multi-valued ones such as fq keep all their
		// entries.
		for (Iterator<String> iter = params.getParameterNamesIterator(); iter.hasNext();) {
			String contentType = iter.next();
			for (String v : params.getParams(contentType))
				post.addParameter(contentType, v);
		}
		if(wt!=null){
			post.addParameter("wt", wt);
		}
		try{
			// user:pass in the server URL becomes credentials on the shared client for any host,
			// port and realm; a user with no colon gets an empty password.
			URI uri = new URI(url);
			String userInfo = uri.getUserInfo();
			if (userInfo != null) {
				String[] credentials = userInfo.split(":", 2);
				String username = credentials[0];
				String password = credentials.length > 1 ? credentials[1] : "";
				Credentials defaultcreds = new UsernamePasswordCredentials(username, password);
				httpClient.getState().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthScope.ANY_SCHEME), defaultcreds);
			}
		}catch(URISyntaxException e){
			
		}
		try {
			int statusCode = httpClient.executeMethod(post);
			if(statusCode ==200){
				// The body is decoded with the charset the response declares.
				String charset = post.getResponseCharSet();
				is = post.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
				is.close();
			}
		} catch (Exception e) {
			log.error("Solr query error:" + e.getMessage());
		}finally{
			// Aborting and then releasing returns the connection to the client even when the body
			// was not read.
			post.abort();
			post.releaseConnection();
		}
		return result;
	}
	
	/**
	 * Runs a query without the custom filters, through the default request method, with no
	 * caching; a blank query still becomes match-all and the same 60000 ms limit applies.
	 */
	public QueryResponse easySolrSearch(SolrQuery solrQuery) {
        if(StringUtils.trimToEmpty(solrQuery.getQuery()).equals("")){
        	solrQuery.setQuery("*:*");
        }
        solrQuery.setTimeAllowed(60000);
        
        log.info("solrQuery.toString(): " + solrQuery.toString());

		QueryResponse queryResponse = null;
		try{
		    queryResponse = solrServer.query(solrQuery);
	    } catch(SolrServerException e){
	    	log.error("solr search error, solrQuery: " + solrQuery, e);
	    }
		return queryResponse;
	}
	/**
	 * Builds a query from parts and runs it through easySolrSearch, so none of the system-option
	 * filters apply. Sort pairs are added in list order, the first being the primary key.
	 */
	@Override
	public QueryResponse bgSolrSearch(
			String queryType,
			String queryStr, 
			String[] filters,
			List<SortFieldPair> sortFieldPairList,
			int start,
			int rows,
			FacetOption facetOption,
			SpellCheckOption spellCheckOption){
		SolrQuery solrQuery = new SolrQuery();
          solrQuery.setQueryType(queryType)
          .setQuery(queryStr)
          .setFilterQueries(filters)
          .setStart(start)
          .setRows(rows);
		if(sortFieldPairList != null){
		    for(SortFieldPair sortFieldPair : sortFieldPairList){
		        solrQuery.addSortField(sortFieldPair.getField(), sortFieldPair.getOrder());
		    }
		}
          
		SolrSearchUtils.setFacetOption(solrQuery, facetOption);
		SolrSearchUtils.setSpellCheckOption(solrQuery, spellCheckOption);
		return easySolrSearch(solrQuery);
	}

	/**
	 * Fetches the DAO bean by type rather than calling solrSearch on this, so that the cached bean
	 * method is the one invoked.
	 */
	@Override
	public SolrSearchResult search(SolrQuery solrQuery, Reader reader) {
		QueryResponse queryResponse = WebApplicationManager.getBean(SolrSearchDAO.class).solrSearch(solrQuery, reader);
		SolrSearchResult solrSearchResult = convertSearchResult(queryResponse);
		return solrSearchResult;
	}
	
	/**
	 * Calls solrSearch directly on this and converts the response to the bookrecno result form.
	 */
	@Override
	public SolrSearchResultBookrecno searchBrowseCount(SolrQuery solrQuery, Reader reader) {
		QueryResponse queryResponse = solrSearch(solrQuery, reader);
		SolrSearchResultBookrecno solrSearchResultBookrecno = convertSearchResultBookrecno(queryResponse);
		return solrSearchResultBookrecno;
	}

	/**
	 * Setting this query type makes setCustomFilters take flag 1 and add newpubcustomFilterQuery;
	 * it changes the caller's query object.
	 */
	@Override
	public SolrSearchResult searchNewPublications(SolrQuery solrQuery, Reader reader) {
		solrQuery.setQueryType("search_newpublications");
		return WebApplicationManager.getBean(SolrSearchDAO.class).search(solrQuery, reader);
	}

}
