/*
 * Static helpers for a message endpoint. Incoming XML requests are flattened into a WeixinAccessor
 * and logged as a WXRdInvokeHistory. Replies are rendered from FreeMarker templates and written to
 * the servlet response. Encryption calls are wrapped so they never throw. JSON and XML replies
 * from other services are turned into Loan and Holding lists or display strings. Every helper
 * holds no state and most swallow errors, returning null or "" instead, so callers must check for
 * those values.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.weixin.WXRdInvokeHistory;
import com.bravetor.opac.domain.weixin.WeixinAccessor;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.xml.sax.SAXException;

/**
 * 微信接口服务 
 * 
 *
 */
public class WeixinService {
		
	private final static Logger logger = LoggerFactory.getLogger(WeixinService.class);
	public static final int MAX = 0x7FFFFFFF; // 2147483647
	public static final int MIN = 0x3FFFFFFF;//1073741823 	  
	
	
	/**
	 * Math.random() is in [0,1) and MAX - MIN is 1073741824, so the product stays below that and
	 * the sum below MAX; after truncation the result lies between 1073741823 and 2147483646, and
	 * the int arithmetic never overflows.
	 */
	public static int getRandomNo(){
		return (int)(WeixinService.MIN + Math.random() * (WeixinService.MAX - WeixinService.MIN));
	}
	
	// XML reader that rejects DOCTYPE declarations and external entities
	private static SAXReader createSaxReader() {
		// If the parser rejects one of these features, the warning is logged and the reader is
		// still returned without the remaining features set.
		SAXReader saxReader = new SAXReader();
		try {
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			logger.warn("$.createSaxReader error!", e);
		}
		return saxReader;
	}
	
	public static WeixinAccessor getWeixinAccessor(HttpServletRequest request) throws DocumentException, IOException{
	    WeixinAccessor accessor = new WeixinAccessor();
    	SAXReader saxReader = createSaxReader();
    	Document document =  saxReader.read(request.getInputStream());
    	List<Node> menuNodes = document.selectNodes("//*");
    	for (Node n : menuNodes) {
    		accessor.setProperties(n.getName(), n.getText());
		}
    	return accessor;
	}
	
	
	public static WXRdInvokeHistory createWxRdInvokeHistory(WeixinAccessor accessor) {
		WXRdInvokeHistory history = new WXRdInvokeHistory();
		history.setWeixinId((String)accessor.getProperties("FromUserName"));
		// A blank or missing Content becomes null rather than an empty command.
		history.setCommond((String)StringUtils.trimToNull((String)accessor.getProperties("Content")));
		history.setSearchBook(false);
		history.setSearchNews(false);
		history.setNews(false);
		history.setInvokeTime(new Date());
		return history;
	}
	
	/**
	 * Uses UTF-8 and logs any IOException instead of passing it on, so a failed write is invisible
	 * to the caller.
	 */
	public static void responseStreamToWeixin(String content,HttpServletResponse response){
		try {
			responseStreamToWeixin("utf-8", content, response);
		} catch (IOException e) {
			logger.error("$.responseStreamToWeixin error!",e);
		}		
	}
	
	
	private static void  responseStreamToWeixin(String charset,String content,HttpServletResponse response) throws IOException{
		// The encoding must be set before getWriter() is called, because the servlet API ignores
		// setCharacterEncoding once the writer exists; println also appends a line separator.
		response.setCharacterEncoding(charset);
	    response.getWriter().println(content);
	}
	
	/**
	 * Null gives ""; only newline, form feed, tab and carriage return are removed, not spaces, so
	 * "a b\t\n" becomes "a b".
	 */
	public static String trim(String text) {
		if(text == null) {
			return "";
		}
		return text.replaceAll("[\n\f\t\r]", "");
	}
	
	/**
	 * Returns "" on an IO or template error, so an empty reply cannot be told apart from a
	 * template that rendered nothing.
	 */
	public static String generateRespMsg(Template template,Object model) { 
		try {
			return FreeMarkerTemplateUtils.processTemplateIntoString(template, model);
		} catch (IOException e) {
			logger.error("$.generateRespMsg error!", e);
		} catch (TemplateException e) {
			logger.error("$.generateRespMsg error!", e);
		}
		
		return ""; 
	} 
	
	/**
	 * Each crypto exception is printed to stderr and "" is returned, so callers cannot tell a
	 * failure from an empty result.
	 */
	public static String encrypt(String skey,String str){
		try {
			return EncryptDecryptData.encrypt(skey, str);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Same contract as encrypt: any listed crypto exception yields "".
	 */
	public static String decrypt(String skey,String str){
		try {
			return EncryptDecryptData.decrypt(skey, str);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * Expects a JSON array of objects, each with a "meta" map. Null is returned for an empty array
	 * or any exception; entries without "meta" are skipped, so an empty list is possible. A
	 * non-string title, callno, local or volumeno causes a ClassCastException that ends in the
	 * outer catch, giving null for the whole list.
	 */
	public static List<Loan> getLoanList(String content){
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			List<Map<String,Object>> list = objectMapper.readValue(content, List.class);
			List<Loan> loanList = new ArrayList<Loan>();
			// These three are reused across iterations, but fresh objects are created on every
			// pass, so no loan shares its Biblios or Holding with another.
			Loan loan = null;
			Biblios b = null;
			Holding h = null;
			if(list == null || list.size()<=0) {
				return null;
			}	
			
			for(Map<String,Object> map : list){
				if(map.get("meta")==null){
					continue;
				}
				loan = new Loan();
				b = new Biblios();
				h = new Holding();				
				Map<String,Object> dataMap = (Map<String,Object>)map.get("meta");
				loan.setBarcode((String)dataMap.get("barcode"));
				h.setBarcode((String)dataMap.get("barcode"));
				if(dataMap.get("title")!=null){
					b.setTitle((String)dataMap.get("title"));
				}
				if(dataMap.get("callno")!=null){
					h.setCallno((String)dataMap.get("callno"));
				}
				if(dataMap.get("loandate")!=null){
					// Appending "" turns a numeric JSON date into its decimal text as well as
					// passing a string through.
					loan.setLoanDateInStr(dataMap.get("loandate")+"");
				}
				if(dataMap.get("returndate")!=null){
					loan.setReturnDateInStr(dataMap.get("returndate")+"");
				}
				if(dataMap.get("local")!=null){
					h.setCurlocal((String)dataMap.get("local"));
				}
				if(dataMap.get("price")!=null){
					try{
						// The price is cast to String, so a numeric JSON price throws a
						// ClassCastException here; the inner catch drops it and the price is left
						// unset.
						h.setSinglePrice(Double.parseDouble((String)dataMap.get("price")));
					}catch(Exception exe){
						
					}
				}
				if(dataMap.get("renew")!=null){
					try{
						// The +"" conversion accepts both {"renew":2} and {"renew":"2"}, giving a
						// loan count of 2; non-numeric text is silently ignored.
						loan.setLoanCount(Integer.parseInt(dataMap.get("renew")+""));
					}catch(Exception exe){
						
					}
				}
				if(dataMap.get("volumeno")!=null){
					h.setVolInfo((String)dataMap.get("volumeno"));
				}
					
					
				loan.setBiblios(b);
				loan.setHolding(h);
				loanList.add(loan);
			}
			
			return loanList;
		}catch(Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
		return null;
	}
	
	
	/**
	 * Fills the given Biblios in place with the title data and returns one Holding per copy
	 * record. A null biblio is replaced by a local one that the caller never sees. Null is
	 * returned for no copies or any error.
	 */
	public static List<Holding> getHoldingList(Biblios biblio,String result){
		try {
			System.out.println(result);
			if(biblio==null){
				biblio = new Biblios();
			}
			Map<String,String> libMap = new HashMap<String,String>();
			Map<String,Object> resultMap;
			ObjectMapper mapper = new ObjectMapper(); 
			resultMap = mapper.readValue(result, Map.class);
			if(resultMap == null) {
				return null;
			}
			
			if(resultMap.get("title")!=null){
				biblio.setTitle(resultMap.get("title").toString());
			}
			if(resultMap.get("author")!=null){
				biblio.setAuthor(resultMap.get("author").toString());
			}
			if(resultMap.get("price")!=null){
				biblio.setPrice(resultMap.get("price").toString());
			}
			if(resultMap.get("isbn")!=null){
				// Hyphens are removed only to measure the length. "978-7-111-12345-6" strips to 13
				// characters, so the original, hyphenated text is kept; "978-7-111-12345-6 (pbk)"
				// strips to 19, so "9787111123456" is stored.
				String isbn = resultMap.get("isbn").toString().replace("-", "");
				if(isbn.length()>13){
					biblio.setIsbn(isbn.substring(0, 13));
				}else{
					biblio.setIsbn(resultMap.get("isbn").toString());
				}
			}
			if(resultMap.get("publishyear")!=null){
				biblio.setPubdate(resultMap.get("publishyear").toString());
			}
			if(resultMap.get("publish")!=null){
				biblio.setPublisher(resultMap.get("publish").toString());
			}
			
			List<Map<String, Object>> districtList = (List<Map<String, Object>>) resultMap.get("districtList"); 
			if(districtList!=null && districtList.size()>0){
				for(Map<String, Object> map : districtList){
					// Notes are cut just after the first "区", so "东城区少儿分馆" becomes "东城区"; notes
					// without it are kept whole.
					String notes = StringUtils.trimToEmpty((String)map.get("notes"));
					//去掉分馆 
					if(notes.indexOf("区")>-1){
						notes = notes.substring(0, notes.indexOf("区")+1);
					}
					
					// libMap maps each service-address name to its district note; a name listed
					// under two districts keeps the later one.
					List<Map<String, Object>> serviceAddrList = (List<Map<String, Object>>) map.get("InsideServiceAddr"); 
					if(serviceAddrList!=null && serviceAddrList.size()>0){
						for(Map<String, Object> serviceAddrMap : serviceAddrList){
							libMap.put((String)serviceAddrMap.get("name"), notes);
						}
					}
				}
			}
			
			List<Holding> holdingList = new ArrayList<Holding>();
			List<Map<String,Object>> canLoanBookList = null;
			
			// The service may send CanLoanBook as a single object or as an array; a lone object is
			// wrapped so the loop below handles both shapes.
			if(resultMap.get("CanLoanBook")!= null && (resultMap.get("CanLoanBook") instanceof Map)){
				canLoanBookList = new ArrayList<Map<String,Object>>();
				canLoanBookList.add((Map<String,Object>)resultMap.get("CanLoanBook"));
			}else{
				canLoanBookList = (List<Map<String,Object>>)resultMap.get("CanLoanBook");
			}
			if(canLoanBookList != null && canLoanBookList.size()>0){
				for(Map<String,Object> map : canLoanBookList){
					String libname = "";
					if(map.get("serviceaddr")!=null){
						// libname stays "" when serviceaddr is absent but becomes null when the
						// address is not found in libMap.
						libname = libMap.get((String)map.get("serviceaddr"));
					}
					List<Map<String,Object>> recordList = (List<Map<String,Object>>)map.get("recordList");
					if(recordList!=null && recordList.size()>0){
						for(Map<String,Object> record:recordList){
							Holding holding = new Holding();
							holding.setBarcode((String)record.get("barcode"));
							holding.setCallno((String)record.get("callno"));
							holding.setCurlocal((String)record.get("local"));
							holding.setStateStr((String)record.get("status"));
							if(record.get("volume")!=null){
								holding.setVolInfo(record.get("volume").toString());
							}
							holding.setCirtype((String)record.get("cirtype"));

							// A shelf number of "0" is treated as absent.
							if(record.get("shelfno")!=null &&!record.get("shelfno").toString().equals("0")){
								holding.setShelfno(record.get("shelfno").toString());
							}
														
							holding.setOrglib(libname);
							holdingList.add(holding);
						}
					}
				}
			}
			
			List<Map<String,Object>> borrowedBookList = null;
			
			// BorrowedBook is normalised the same way as CanLoanBook.
			if(resultMap.get("BorrowedBook")!= null && (resultMap.get("BorrowedBook") instanceof Map)){
				borrowedBookList = new ArrayList<Map<String,Object>>();
				borrowedBookList.add((Map<String,Object>)resultMap.get("BorrowedBook"));
			}else{
				borrowedBookList = (List<Map<String,Object>>)resultMap.get("BorrowedBook");
			}
			
			if(borrowedBookList != null){
				for(Map<String,Object> map : borrowedBookList){
					List<Map<String,Object>> recordList = (List<Map<String,Object>>)map.get("recordList");
					if(recordList!=null && recordList.size()>0){
						for(Map<String,Object> record:recordList){
							Holding holding = new Holding();
							holding.setBarcode((String)record.get("barcode"));
							holding.setCallno((String)record.get("callno"));
							if(record.get("ReturnDate")!=null){
								// For borrowed copies, the location field carries the due date
								// with a prefix, and both state and library are the fixed text
								// "借出".
								holding.setCurlocal("应还日期："+(String)record.get("ReturnDate"));
							}
							holding.setStateStr("借出");
							holding.setOrglib("借出");
							if(record.get("volume")!=null){
								holding.setVolInfo(record.get("volume").toString());
							}
							holding.setCirtype((String)record.get("cirtype"));
							holdingList.add(holding);
						}
					}
				}
			}
			
			// Null, not an empty list, signals that no copy records were found.
			if(holdingList.size()<=0) {
				return null;
			}
			
			return holdingList;
		}catch(Exception e) {
			logger.error("WeixinService getHoldingList error,msg:"+e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Appends "docinfo,message" to the caller's list only when both keys exist, so
	 * {"docinfo":"X","message":"ok"} adds "X,ok". Otherwise, or on a parse error, the list is
	 * unchanged.
	 */
	public static void renewByReader(List<String> messages,String result) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			
			Map<String,Object> map = objectMapper.readValue(result, Map.class);
			if(map!=null && map.get("docinfo") != null && map.get("message") != null) {
				messages.add((String)map.get("docinfo")+","+(String)map.get("message"));
			}
             
		}catch(Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}
	
	/**
	 * Each rows element becomes one display string, and idsMap receives its id mapped to act_type.
	 * Null is returned when no rows exist or on any error.
	 */
	public static List<String> parseActionList(InputStream in,Map<String,String> idsMap) {
		try {
			SAXReader saxReader = createSaxReader();
			Document document =  saxReader.read(new InputStreamReader(in, "UTF-8"));
			List<Node> menuNodes = document.selectNodes("//rows");
			if(menuNodes == null ||menuNodes.size() <=0) {
				return null;
			}
			List<String> list = new ArrayList<String>();
			// key and value live outside the loop, so a row missing id or act_type reuses the
			// previous row's key or value when idsMap is filled.
			String key = "";
			String value = "";
			for (Node n : menuNodes) {
				StringBuffer sf = new StringBuffer();
				Node id = n.selectSingleNode("id");
				if(id!=null){
					// The id is followed by a dot, so id 12 and title T begin the text as "12.T".
					sf.append(id.getStringValue()+".");
                    key = id.getStringValue();
				}
				Node title = n.selectSingleNode("title");
				if(title!=null){
					sf.append(title.getStringValue());
				}
				Node library_name = n.selectSingleNode("library_name");
				if(library_name!=null){
					sf.append("\n分馆名称:");
					sf.append(library_name.getStringValue());
				}
				Node enter_for_limit_num = n.selectSingleNode("enter_for_limit_num");
				if(enter_for_limit_num!=null){
					sf.append("\n活动名额:");
					sf.append(enter_for_limit_num.getStringValue());
				}
				Node act_type = n.selectSingleNode("act_type");
				if(act_type!=null){
                    value = act_type.getStringValue();
                    // act_type "0" means no registration is needed; any other value shows the
                    // current sign-up count instead.
                    if("0".equals(value)) {
                    	sf.append("\t[不需报名，请直接参加]");                   	
                    }
                    else{
                    	Node enter_for_num = n.selectSingleNode("enter_for_num");
                    	if(enter_for_num!=null){
                    		sf.append("\t已报人数:"+enter_for_num.getStringValue());
                    	}                   	
                    }
				}  

				Node enter_for_start_time = n.selectSingleNode("enter_for_start_time");
				if(enter_for_start_time!=null){
					sf.append("\n报名时间:"+enter_for_start_time.getStringValue());
				}
				Node enter_for_end_time = n.selectSingleNode("enter_for_end_time");
				if(enter_for_end_time!=null){
					// Start and end times are joined with "~", so an end time without a start time
					// is appended with no label.
					sf.append("~"+enter_for_end_time.getStringValue());
				}
				Node sign_start_time = n.selectSingleNode("sign_start_time");
				if(sign_start_time!=null){
					sf.append("\n签到时间"+sign_start_time.getStringValue());
				}
				Node sign_end_time = n.selectSingleNode("sign_end_time");
				if(sign_end_time!=null){
					sf.append("~"+sign_end_time.getStringValue());
				}
				Node act_start_time = n.selectSingleNode("act_start_time");
				if(act_start_time!=null){
					sf.append("\n活动时间"+act_start_time.getStringValue());
				}
				Node act_end_time = n.selectSingleNode("act_end_time");
				if(act_end_time!=null){
					sf.append("~"+act_end_time.getStringValue());
				}			
				idsMap.put(key, value);
				list.add(sf.toString());
			}
			return list;
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		return null;
	}
	
}
