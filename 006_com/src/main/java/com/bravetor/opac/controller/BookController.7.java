package com.bravetor.opac.controller;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.MarcDefinitionDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.MarcIndexItem;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.selledor.utils.marcUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.w3c.dom.NodeList;

/**
 * 图书相关服务控制器
 */
@Controller
public class BookController {
	private final Logger      log = LoggerFactory.getLogger(getClass());

	@Autowired
	public BookService        bookService;

	@Autowired
	public CommonDataService  commonDataService;

	@Autowired
	public LocalService       localService;

	@Autowired
	public SystemOptionService systemOptionService;

	@Autowired
	private HoldingDAO        holdingDao;

	@Autowired
	private MarcDefinitionDAO marcDefinitionDAO;
	
	private StringBuffer getExportString(String displayType,Map<Long, Book> bookMap,StringBuffer printContent,Reader reader){
		if(displayType.equals("simple"))
        {
            List<Long> bookRecords = new ArrayList<Long>();
            for(Book book : bookMap.values())
                bookRecords.add(book.getBiblios().getBookrecno());
            Map<Long, List<String>> callNoMap = holdingDao.getCallnoList(bookRecords);
            int totalCount = bookMap.values().size();
            int index = 1;
            for(Book book : bookMap.values())
            {
                printContent.append("第").append(index++).append("条记录;共").append(totalCount).append("条记录");
                Biblios b = book.getBiblios();
                marcUtil marc = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
                Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
                String key = b.getMarcFormat() + "_" + b.getBooktype();
                MarcIndexItem marcIndexItem = marcDefMap.get(key);
                printContent.append("\n著者:\t").append(b.getAuthor());
                printContent.append(b.getMarcFormat().equals("CNMARC")?"\n题名责任说明:\t":"\nTITLE:\t");
                printContent.append(marc.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]));
                printContent.append(b.getMarcFormat().equals("CNMARC")?"\n出版发行等:\t":"\nPUB INFO:\t");
                String pubLocation = b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("210$a") : marc.getFieldValueOne("260$a");
                printContent.append(pubLocation);
                if(callNoMap.get(b.getBookrecno()) != null && !callNoMap.get(b.getBookrecno()).isEmpty())
                {
                    for(String callNo : callNoMap.get(b.getBookrecno()))
                        printContent.append(callNo).append(",");
                    printContent.deleteCharAt(printContent.lastIndexOf(","));
                }
                printContent.append("\n\n");
            }
        } else if(displayType.equals("full")){
            Map<String, MarcIndexItem> marcDefMap = marcDefinitionDAO.getMarcDefinition();
            Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();
            Map<String, String> localMap = localService.getLocalMapWithCache();
            int totalCount = bookMap.values().size();
            int index = 1;
            for(Book book : bookMap.values())
            {
                printContent.append("第").append(index++).append("条记录;共").append(totalCount).append("条记录");
                Biblios b = book.getBiblios();
                marcUtil marc = bookService.getMarcUtil(String.valueOf(b.getBookrecno()));
                String key = b.getMarcFormat() + "_" + b.getBooktype();
                MarcIndexItem marcIndexItem = marcDefMap.get(key);
                printContent.append("\n著者:\t").append(b.getAuthor());
                printContent.append(b.getMarcFormat().equals("CNMARC")? "\n题名责任说明:\t":"\nTITLE:\t");
                printContent.append(marc.getFieldValueOne(marcIndexItem.getTitidx().split(";")[0]));
                printContent.append(b.getMarcFormat().equals("CNMARC") ? "\n出版发行等:\t" : "\nPUB INFO:\t");
                String pubLocation = b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("210$a") : marc.getFieldValueOne("260$a");
                printContent.append(pubLocation);
                String pubName =  b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("210$c") : marc.getFieldValueOne("260$a");
                if(StringUtils.trimToNull(pubName)!=null){
                	printContent.append("  ").append(pubName);
                }
                String pubDate = b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("210$d") : marc.getFieldValueOne("260$c");
                if(StringUtils.trimToNull(pubDate)!=null){
                	printContent.append("  ").append(pubDate);
                }
                printContent.append(b.getMarcFormat().equals("CNMARC")?   "\n载体形态项:\t" : "\nDESCRIPT:\t");
                String totalPage = b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("215$a") : marc.getFieldValueOne("300$a");
                if(StringUtils.trimToNull(totalPage)!=null){
                	printContent.append(totalPage);
                }
                String chart = b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("215$c") : marc.getFieldValueOne("3000$b");
                if(!StringUtils.trimToEmpty(chart).equals("")){
                	printContent.append("  ").append(chart);
                }
                printContent.append(b.getMarcFormat().equals("CNMARC") ? "\n论题主题:\t":"\nSUBJECT:\t");
                List<String> subjectList = Arrays.asList(marcIndexItem.getSubidx().split(";"));
                if(b.getMarcFormat().equals("CNMARC")){
                	String subject1 = subjectList.contains("606$a") ? "606$a" : (!subjectList.isEmpty() ? subjectList.get(0) : "");
               	 	String subject1value = marc.getFieldValueOne(subject1);
               	 	if(!StringUtils.trimToEmpty(subject1value).equals(""))
               	 		printContent.append(subject1value);
               	 
               	 	String subject2 = subjectList.contains("606$x") ? "606$x" : (subjectList.size()>1 ? subjectList.get(1) : "");
               	 	String subject2value = marc.getFieldValueOne(subject2);
               	 	if(!StringUtils.trimToEmpty(subject2value).equals(""))
               	 		printContent.append(" -- ").append(subject2value);
               	 	
               	 	String subject3 = subjectList.contains("606$j") ? "606$j" : (subjectList.size()>2 ? subjectList.get(2) : "");
               	 	String subject3value = marc.getFieldValueOne(subject3);
               	 	if(!StringUtils.trimToEmpty(subject3value).equals(""))
               	 		printContent.append(" -- ").append(subject3value);
                } else{
                	String subject1 = subjectList.contains("650$a") ? "650$a" : (!subjectList.isEmpty() ? subjectList.get(0) : "");
               	 	String subject1value = marc.getFieldValueOne(subject1);
               	 	if(!StringUtils.trimToEmpty(subject1value).equals(""))
               	 		printContent.append(subject1value);
               	 	
               	 	String subject2 = subjectList.contains("650$v") ? "650$v" : (subjectList.size()>1 ? subjectList.get(1) : "");
               	 	String subject2value = marc.getFieldValueOne(subject2);
               	 	if(!StringUtils.trimToEmpty(subject2value).equals(""))
               	 		printContent.append(" -- ").append(subject2value);
               	 	
               	 	String subject3 = subjectList.contains("650$x") ? "650$x" : (subjectList.size()>2 ? subjectList.get(2) : "");
               	 	String subject3value = marc.getFieldValueOne(subject3);
               	 	if(!StringUtils.trimToEmpty(subject3value).equals(""))
               	 		printContent.append(" -- ").append(subject3value);
                }
                if(b.getMarcFormat().equals("CNMARC")){
               	 	String subject4value = marc.getFieldValueOne("200$d");
               	 	if(!StringUtils.trimToEmpty(subject4value).equals(""))
               	 		printContent.append("\n并列正题名:\t").append(subject4value);
                }
                String   CNY = null;
                String ISBN =                 b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("010$a") : marc.getFieldValueOne("020$a");
                CNY =               b.getMarcFormat().equals("CNMARC") ? marc.getFieldValueOne("010$d") : marc.getFieldValueOne("020$c");
                Long bookrecno = b.getBookrecno();
                printContent.append("\n索书号:\t").append(bookrecno);
                printContent.append(b.getMarcFormat().equals("CNMARC") ? "\nISBN:\t" : "\nSTANDRD NO:\t");
                printContent.append(ISBN).append("  ").append(CNY).append("\n");
                int holdingIndex = 1;
                List<Holding> holdings = holdingDao.getHoldingListByBookrecnoWithOrdered(b.getBookrecno(), reader);
                for(Holding h : holdings)
                    printContent.append(holdingIndex++).append("  >  ").append(localMap.get(h.getCurlocal())).append(" ").append(h.getCallno()).append("  ").append(holdStateMap.get(h.getState()).getStateName()).append("\n");
                printContent.append("\n");
            }
        }
		return printContent;
	}
	
	 @RequestMapping("/api/book/onlineBookListSendToEmail")
	    @ResponseBody
	    public String onlineBookListSendToEmail(HttpServletRequest request,
	                                HttpServletResponse response,
	                                @RequestParam("displayType") String displayType,
	                                @RequestParam("destination") String destination,
	                                @RequestParam("email") String email,
	                                @RequestParam("subject") String subject,
	                                @RequestParam("bookIdList") String printBookIdList)
	    {
	        Map<Long, Book> bookMap = null;
	        Reader reader = (Reader) request.getSession().getAttribute("reader");
	        if(printBookIdList != null && printBookIdList.length() > 1)
	        {
	            String[] bookIdArr = printBookIdList.split(",");
	            			List<Long> bookIdList = new ArrayList<Long>(bookIdArr.length);
	            			for(String recno : bookIdArr)
	                            bookIdList.add(Long.valueOf(Long.parseLong(recno)));
	                        bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
	 
	        }

	        StringBuffer printContent = null;
	       
	        if(bookMap != null)
	        {
	            printContent  = new StringBuffer();
	            printContent = getExportString(displayType, bookMap, printContent, reader);
	        }
	        
	      
	        if(!StringUtils.trimToEmpty(email).equals("") && destination.equals("email"))
	        {
	            if(StringUtils.trimToEmpty(subject).equals(""))
	                subject = "From the library catalog";
	          
	            try{
	            	boolean send_result = bookService.sendBooks(subject, printContent.toString(), email);
	           
		            if(send_result){
		            	return "1";
		            }else{
		            	return "0";
		            }
				} catch (Exception e) {
					log.info("邮件发送失败;"+e);
					return "0";
				}
	        }
			return "1";
	       
	    }
	 
	 @RequestMapping("/api/book/onlineBookList2otherSystem")
	 @ResponseBody
	 public String onlineBookList2otherSystem(HttpServletRequest request,
			 		@RequestParam("bookIdList") String printBookIdList){
		 	Object obj = request.getSession().getAttribute("reader");
		 	if(obj == null)
		 		return "{\"result\":\"100\",\"msg\":\"请先登录\"}";
		 	Reader reader  = (Reader) obj;
		 	String postUrl = systemOptionService.getOptionValue("printOnlineBook2OtherSystemUrl");
		 	if(postUrl.equals("")){
		 		log.info("没有找到第三方系统的接口地址; printOnlineBook2OtherSystemUrl" );
		 		return "{\"result\":\"101\",\"msg\":\"失败,没有找到第三方接口地址\"}";
		 	}
		 	 Map<Long, Book> bookMap = null;
		        if(printBookIdList != null && printBookIdList.length() > 1)
		        {
		            String[] bookIdArr = printBookIdList.split(",");
		            List<Long> bookIdList = new ArrayList<Long>(bookIdArr.length);
		            for(String recno : bookIdArr)
		                bookIdList.add(Long.valueOf(Long.parseLong(recno)));
		            bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
		            //call no map
		            Map<Long, List<String>> callNoList = holdingDao.getCallnoList(bookIdList);
		            
		            HttpClient  client = new HttpClient(new SimpleHttpConnectionManager(true));
		            PostMethod postMethod = new PostMethod(postUrl);
		            StringBuffer xmlData = new StringBuffer();
		            xmlData.append("<root>");
		         
		            for (Long bookRecNo : callNoList.keySet()) {
		            	Book book = bookMap.get(bookRecNo);
		            	xmlData.append("<book>");
		            	xmlData.append("<author><![CDATA[").append(book.getBiblios().getAuthor()).append("]]></author>");
		            	xmlData.append("<isbn><![CDATA[").append(book.getBiblios().getIsbn()).append("]]></isbn>");
		            	xmlData.append("<press><![CDATA[").append(book.getBiblios().getPublisher()).append("]]></press>");
		            	xmlData.append("<book_name><![CDATA[").append(book.getBiblios().getTitle()).append("]]></book_name>");
		            	xmlData.append("<cardNO><![CDATA[").append(reader.getRdid()).append("]]></cardNO>");
		            	StringBuffer callNoBuf = new StringBuffer();
		            	List<Holding> holdings = holdingDao.getHoldingListByBookrecno(bookRecNo);
		            	for (Holding ho : holdings) {
		            		callNoBuf.append(ho.getCallno()).append(",");
		            	}
		            	if(callNoBuf.indexOf(",") != -1){
		            		 callNoBuf.deleteCharAt(callNoBuf.lastIndexOf(","));
		            	}
		            	//填充lib_code
		            	xmlData.append("<lib_code>").append("1").append("</lib_code>");
		            	xmlData.append("<call_number><![CDATA[").append(callNoBuf.toString()).append("]]></call_number>");
		            	xmlData.append("</book>");	
		    		}
		            xmlData.append("</root>");
		            try{
		            	postMethod.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
		            	postMethod.getParams().setParameter("http.protocol.content-charset","utf-8");
		            	
		            	log.info("post xml stream:\n", xmlData.toString());
		            	
		            	postMethod.setRequestBody(IOUtils.toInputStream(xmlData.toString(), "utf-8"));
		            	int status = client.executeMethod(postMethod);
		            	if (status != 200) {
		                    return "{\"result\":\"102\", \"msg\":\"请求失败,请重试\"}";
		                }
		            	
		            	//解析返回数据
		            	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();   
                    	// 不解析外部实体
                    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    	dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    	dbf.setExpandEntityReferences(false);
                    	DocumentBuilder builder = dbf.newDocumentBuilder();   
                    	org.w3c.dom.Document document = builder.parse(postMethod.getResponseBodyAsStream());   

                    	NodeList respCodeNodeList = document.getElementsByTagName("respCode");   
		            	NodeList respDescNodeList = document.getElementsByTagName("respDesc");
		            	
		            	if(respCodeNodeList != null && respDescNodeList != null){
		            		String invokeResultCode = StringUtils.trimToEmpty(respCodeNodeList.item(0).getFirstChild().getNodeValue());
		            		int invokeResult = Integer.parseInt(invokeResultCode);
		            		
		            		log.info(String.format( "extract response xml , respCode is:[%s], respDesc is:[%s]", invokeResultCode, respDescNodeList.item(0).getFirstChild().getNodeValue()));
		            		if(invokeResult == 200)
		            			return  "{\"result\":\"106\" ,\"msg\":\"操作成功\"}";
		            	}
		            	return "{\"result\":\"103\", \"msg\":\"请求失败,请重试\"}";
		            	
		            }catch(HttpException e){
		            	log.error("104 httpException:" + e);
		            	return "{\"result\":\"104\", \"msg\":\"请求失败,请重试\"}";
		            }
		            catch(IOException e){
		            	log.error("105 IOException:" + e);
		            	return "{\"result\":\"105\", \"msg\":\"操作失败,请重试\"}";
		            }catch (Exception e) {
		            	log.error("error occured !!! >>>>>>>!!!!",e);
		            	return "{\"result\":\"205\", \"msg\":\"操作失败,请重试\"}";
					}finally{
		                postMethod.releaseConnection();
		            }
		     }
		        
 		return  "{\"result\":\"106\" ,\"msg\":\"操作成功\"}";
   	 
	 }
	 
	 /**
	     * 打印图书
	     *
	     * @param request       请求
	     * @param response      返回
	     * @param displayType   显示类型
	     * @param destination   转发目的地（邮件, 浏览）
	     * @param email         电子邮件地址
	     * @param subject       邮件标题
	     * @param printBookIdList 打印列表
	     * @return ModelAndView
	     */
	    @RequestMapping("/book/printBooks")
	    public ModelAndView printBooks(HttpServletRequest request,
	                                HttpServletResponse response,
	                                @RequestParam("displayType") String displayType,
	                                @RequestParam("destination") String destination,
	                                @RequestParam("email") String email,
	                                @RequestParam("subject") String subject,
	                                @RequestParam("bookIdList") String printBookIdList)
	    {
	        ModelAndView modelAndView = new ModelAndView("book/print/list");
	        Reader reader = (Reader) request.getSession().getAttribute("reader");
	        Map<Long, Book> bookMap = null;
	        if(printBookIdList != null && printBookIdList.length() > 1)
	        {
	            String[] bookIdArr = printBookIdList.split(",");
	            List<Long> bookIdList = new ArrayList<Long>(bookIdArr.length);
	            for(String recno : bookIdArr)
	                bookIdList.add(Long.valueOf(Long.parseLong(recno)));
	            bookMap = bookService.getBookSimpleInfoMapByBookrecnos(bookIdList);
	            modelAndView.addObject("simpleBooks", bookMap);
	        }

	        StringBuffer printContent = null;
	        if(bookMap != null)
	        {
	            printContent  = new StringBuffer();
	            printContent = getExportString(displayType, bookMap, printContent, reader);
	        }
	        
	        if(!StringUtils.trimToEmpty(email).equals("") && destination.equals("email"))
	        {
	            if(StringUtils.trimToEmpty(subject).equals(""))
	                subject = "From the library catalog";
	            bookService.sendBooks(subject, printContent.toString(), email);
	        }
	        return modelAndView;
	    }

	    /**
	     * 删除打印列表的图书
	     *
	     * @param session 会话
	     * @param books   图书列表
	     * @return 是否成功
	     */
	    @RequestMapping("/book/removePrintBook")
	    @ResponseBody
	    public int removePrintBook(HttpSession session, @RequestParam("book") String[] books)
	    {
	        if(books != null && books.length >= 0)
	        {
	            String sessionPrintBookIdStr = (String) session.getAttribute("saveBookIdList");
	            if(sessionPrintBookIdStr == null)
	            {
	                System.out.println("session value is null ");
	                return 0;
	            }
	            else
	            {
	                StringBuffer buffer = new StringBuffer();
	                List<String> sessionPrintBookIdList = new ArrayList<String>(Arrays.asList(sessionPrintBookIdStr.split(",")));
	                for(String id : books)
	                    if(sessionPrintBookIdList.contains(id))
	                    {
	                        sessionPrintBookIdList.remove(id);
	                    }
	                // 删除后仍有记录则写回会话，否则移除
	                if(sessionPrintBookIdList.size() != 0)
	                {
	                    for(String id : sessionPrintBookIdList)
	                        buffer.append(id).append(",");
	                    buffer.deleteCharAt(buffer.lastIndexOf(","));
	                    session.setAttribute("saveBookIdList", buffer.toString());
	                }
	                else
	                {
	                    session.removeAttribute("saveBookIdList");
	                }
	                return 1;
	            }
	        }
	        else
	        {
	            System.out.println("null args");
	            return 0;
	        }
	    }
	    
	    
	    /**
	     * 获取图书附件
	     *
	     * @param bookrecnos 图书ID
	     * @return 返回结果
	     */
	    @RequestMapping(value = "/book/getAttachments")
	    @ResponseBody
	    public List<String> getAttachments(@RequestParam String bookrecnos) {
	        List<String> recnos = new ArrayList<String>();
	        try {
	            if (!"".equals(StringUtils.trimToEmpty(bookrecnos))) {
	                Set<String> bookrecnoArray = Arrays.stream(bookrecnos.split(",")).map(Long::parseLong).map(String::valueOf).collect(Collectors.toSet());

	                for (String bookrecno : bookrecnoArray) {

	                    marcUtil marc = bookService.getMarcUtil(bookrecno);

	                    String field215e = StringUtils.trimToEmpty(marc.getMarcSubDat("215$e"));

	                    if (!field215e.equals("")) {
	                        if("P2HNX0731003".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))
	                        {
	                            if (field215e.indexOf("光盘") >= 0) {
	                                recnos.add(bookrecno);
	                            }
	                        }
	                        else
	                        {
	                            recnos.add(bookrecno);
	                        }
	                    }
	                }
	            }
	        } catch (Exception e) {
	            log.error(bookrecnos, e);
	        }

	        return recnos;
	    }
}
