/*
 * Serves the library's order pages: one loan order with its unreturned books flagged, overdue
 * delivery orders across libraries, Alipay registration exceptions, a paginated statement of paid
 * orders and that same statement as an .xls download. Apart from queryOrder, each handler first
 * compares a ticket from the request with MD5Utils.encode of the GLOBAL_LIBRARY_CODE system option
 * and goes no further when they differ. Data comes from LoanService and MonitorDAO, and
 * CommonDataService adds library names to the view. queryOrder and overtimeOrder clear phone
 * numbers and send address on each order before the view gets it.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.MonitorDAO;
import com.bravetor.opac.domain.AlipayRegisterOrder;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class OrderController {
	private static final Logger log = LoggerFactory.getLogger(OrderController.class);
	
	/** 访问业务类 */
    @Autowired
    public LoanService loanService;
    
    @Autowired 	 
    public CommonDataService commonDataService;
    @Autowired 	 
    private SystemOptionService systemOptionService;
    
    /**
     * Source of the Alipay exception records, the statement rows and totals, and the
     * exception-state update.
     */
    @Autowired 	 
    public MonitorDAO monitorDAO;
    
    /**
     * 订单查询
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/queryOrder/{id}")
    public ModelAndView queryOrder(@PathVariable String id) {
        // The order is looked up by id and changed only when found; a missing order still reaches
        // the view as null.
        ModelAndView mav = new ModelAndView("query_order");        
        Order order = this.loanService.getOrderById(id);
        if(order != null){
        	// The barcodes still out for this order decide both the per-loan marking below and
        	// whether the order is forced to state 3.
        	List<String> barcodeList = this.loanService.getUnreturnBarcodesByOrderId(id);
            this.commonDataService.processWithModelAndView(mav, "libcodeMap");
            //存在未归还的条码
            if(barcodeList != null && barcodeList.size() > 0){
            	if(order != null && order.getLoanlist() != null){
            		// A loan whose barcode is still out gets log type 30001 and keeps its stored
            		// regTime. Every other loan has regTime replaced by the latest time found for
            		// that barcode and the order's reader.
            		for(Loan loan :order.getLoanlist()){
            			//标记未归还的图书
            			if(barcodeList.contains(loan.getHolding().getBarcode())){
            				loan.setLogType("30001");
            				continue;
            			}
            			//设置借出时间
            			loan.setRegTime(this.loanService.getLatestByBarcodeAndRdid(loan.getHolding().getBarcode(),order.getRdid()));
            		}
            	}
            }else{
            	// A null or empty barcode list sets state 3 and leaves the loans untouched.
            	order.setState(3);
            }
        	// The contact fields are cleared only after all lookups, so the page never gets them.
        	order.setMobliephone(null);
        	order.setPhone(null);
        	order.setSend_address(null);
        }
        mav.addObject("order", order);
        return mav;
    }
	/* 超时未还订单列表
	 * @param request
	 * @return
	 */
	@RequestMapping("/overtimeOrder")
	public ModelAndView overtimeOrder(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("overtimeOrder");
		// Both parameters are trimmed to empty, so a missing libcode fails the check below in the
		// same way as a blank one.
		String libcode = StringUtils.trimToEmpty(request.getParameter("libcode"));
		String ticket = StringUtils.trimToEmpty(request.getParameter("ticket"));
		//简单校验
		if(!libcode.equals("") && ticket.equals(MD5Utils.encode(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))){
            // Return-book settings keyed by library code. Only libraries whose
            // is_allow_expressbooks is "1" are listed and queried.
            Map<String,Map<String,Object>> mapConfig  = this.loanService.getReturnBookConfig();
            //标记图书馆名称
            this.commonDataService.processWithModelAndView(mav, "libcodeMap");
            List<String> libcodeList = new ArrayList<String>();
            List<Order> orderList = new ArrayList<Order>();
			Object expressbooks_enabletimeObj  =  null;
            if(mapConfig!=null&&mapConfig.size() > 0) {
                 //找到已经配置的图书馆
            	for(String key: mapConfig.keySet()){
            		Object is_allow_expressbooks  = mapConfig.get(key).get("is_allow_expressbooks");
                    if(is_allow_expressbooks != null && "1".equals(is_allow_expressbooks.toString())) {
                    	libcodeList.add(key);
            			// The enable time is read per library. A null or non-numeric value throws
            			// inside the try and the default of 4 is kept; for example "7" gives
            			// getOverDueOrderList(7, key), while "abc" logs the error and uses 4.
            			expressbooks_enabletimeObj = mapConfig.get(key).get("expressbooks_enabletime");
            			int expressbooks_enabletime = 4; //默认值
            			try {
                   			expressbooks_enabletime = Integer.valueOf(expressbooks_enabletimeObj.toString());
            			}catch (Exception e) {
            				log.error("overtimeOrder Integer.valueOf() error , msg:"+e.getMessage());
						}
            			// The overdue query runs for every enabled library, even when its results
            			// are then dropped because libcode names another library.
            			List<Order> tmpOrderList = this.loanService.getOverDueOrderList(expressbooks_enabletime,key);
                    	// Orders are kept for the library whose code equals libcode, or for every
                    	// enabled library when libcode is "all". Example: with A and B enabled and
                    	// libcode "A", only A's orders are kept, yet libcodeList holds both.
                    	if(libcode.equals(key)){
                    		if(tmpOrderList != null && tmpOrderList.size() > 0){
                                orderList.addAll(tmpOrderList);
                            }
                    	}else if(libcode.equals("all") && tmpOrderList != null && tmpOrderList.size() > 0){
                    		orderList.addAll(tmpOrderList);
                    	}
                    }
            	}
            }
        	// libcode and the enabled libraries go to the view whether or not any orders were
        	// found.
        	mav.addObject("libcode",libcode);
            mav.addObject("libcodeList",libcodeList);
            if(orderList != null &&orderList.size()>0) {
            	for(Order order : orderList) {
            		order.setSend_address(null);
            		order.setMobliephone(null);
            		order.setPhone(null);
            	}
                mav.addObject("orderList",orderList);
            } else {
                mav.addObject("message", "当前暂无超期订单记录。");
            }
		}else{
			mav.addObject("message", "参数错误！");
		}
		return mav;
	}
    /* 支付宝异常记录
	 * @param request
	 * @return
	 */
	@RequestMapping("/alipayExceptOrder")
	public ModelAndView alipayExceptOrder(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("alipayExceptOrder");
		String libcode = StringUtils.trimToEmpty(request.getParameter("libcode"));
		String ticket = StringUtils.trimToEmpty(request.getParameter("ticket"));
		//简单校验
		if(!libcode.equals("") && ticket.equals(MD5Utils.encode(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))){
            // Unlike overtimeOrder, libcode here only has to be non-blank; its value does not
            // filter the exception records.
            List<AlipayRegisterOrder> orderList = monitorDAO.getExcptRegisterOrders();
			if(orderList != null &&orderList.size()>0) {
            	mav.addObject("orderList",orderList);
            } else {
                mav.addObject("message", "当前无异常办证记录。");
            }
		}else{
			mav.addObject("message", "参数错误！");
		}
		return mav;
	}
	 /**
	 * 对帐单列表展示
	 * @param request
	 * @param ticket
	 * @param paginator
	 * @param starttime
	 * @param endtime
	 * @param type
	 * @return
	 */
	@RequestMapping("/orderList/{ticket}")	     
	public ModelAndView orderList(
			HttpServletRequest request,
			@PathVariable String ticket,
			@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "starttime") String starttime,
			@RequestParam(required = false, value = "endtime") String endtime,
			@RequestParam(required = false, value = "type") String type
			)
	{
			// The ticket comes from the path and is compared without trimming.
			ModelAndView mav = new ModelAndView("orderList");
			//简单校验
			if(ticket.equals(MD5Utils.encode(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))){
		        List<DebtOrder> orderList = monitorDAO.getOrderList(starttime, endtime, paginator,type);
		        // The total takes the same time range and type as the list but no paginator.
		        Double totalfee=monitorDAO.getTotalFee(starttime, endtime,type);
		        if (totalfee!=null) {
		        	// new BigDecimal(double) keeps the exact binary value, and HALF_UP to two
		        	// places then gives the shown total; for example 3.14159 becomes 3.14. A null
		        	// total is shown as the string "0.00".
		        	BigDecimal b1=new BigDecimal(totalfee);
		        	totalfee=b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		        	mav.addObject("totalfee", totalfee);
				}else {
					mav.addObject("totalfee", "0.00");
				}
				if(orderList != null &&orderList.size()>0) {
	            	mav.addObject("orderList",orderList);
	            } else {
	                mav.addObject("message", "查询不到相关记录。");
	            }
			}else{
				mav.addObject("message", "参数错误！");
			}
			// The query inputs go back to the view whether or not the ticket matched, so the form
			// keeps its values.
			mav.addObject("ticket",ticket);
			mav.addObject("starttime",starttime);
			mav.addObject("endtime",endtime);
			// type falls back to "1" only for the view; the DAO calls above got it untrimmed and
			// possibly null.
			type = StringUtils.trimToEmpty(type);
			if("".equals(type)){
				type = "1";
			}
			mav.addObject("type",type);
		return mav;
	}
	 
	 /**
	 * 对帐单下载
	 * @param request
	 * @param ticket
	 * @param paginator
	 * @param starttime
	 * @param endtime
	 * @param type
	 * @param response
	 */
	@RequestMapping("/orderListDownload/{ticket}")	     
	public void orderListDownload(
			HttpServletRequest request,
			@PathVariable String ticket,
			@ModelAttribute Paginator paginator,
			@RequestParam(required = false, value = "starttime") String starttime,
			@RequestParam(required = false, value = "endtime") String endtime,
			@RequestParam(required = false, value = "type") String type,HttpServletResponse response
			)
	{
			ModelAndView mav = new ModelAndView("orderList");
			//简单校验
			if(ticket.equals(MD5Utils.encode(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))){
				// rows is raised to the largest int before the query, so the export is not held to
				// the row count that came with the request.
				paginator.setRows(Integer.MAX_VALUE);
		        List<DebtOrder> orderList = monitorDAO.getOrderList(starttime, endtime, paginator,type);
		        Double totalfee=monitorDAO.getTotalFee(starttime, endtime,type);
				// With no matching orders nothing is written to the response.
				if(orderList != null &&orderList.size()>0) {	  
					//创建文件
					 SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
					 // The download name carries a yyyyMMddHHmmss timestamp. The file on disk gets
					 // a random UUID name under the webapp's /tmp directory, which is created when
					 // it is missing.
					 String fileName = "对帐单"+sdf.format(new Date())+".xls"; 
					 String dirPath = request.getSession().getServletContext().getRealPath("/tmp");
					 File tmpDir = new File(dirPath);
					 if(!tmpDir.exists()){
						  tmpDir.mkdir();
					 }
					 File exportfile = new File(dirPath +File.separator+ UUID.randomUUID().toString()+".xls");
					 WritableWorkbook wbook = null;
					 FileInputStream in = null;
					 try {
						 //创建excel
						 wbook = Workbook.createWorkbook(exportfile);
						 WritableFont fontTitle =new WritableFont(WritableFont.TIMES, 9,
								 WritableFont.NO_BOLD);
						 WritableCellFormat formatTitle =new WritableCellFormat(fontTitle);
						 WritableCellFormat wct = new WritableCellFormat(fontTitle);
						 formatTitle.setAlignment(Alignment.CENTRE);
						 formatTitle.setVerticalAlignment(VerticalAlignment.CENTRE);
						 formatTitle.setWrap(true);
						 //字段说明加背景色
						 WritableCellFormat formatTitleSpecail =new WritableCellFormat(fontTitle);
						 formatTitleSpecail.setAlignment(Alignment.CENTRE);
						 formatTitleSpecail.setVerticalAlignment(VerticalAlignment.CENTRE);
						 formatTitleSpecail.setWrap(true);
						 formatTitleSpecail.setBackground(Colour.YELLOW);
						 wct.setWrap(true);//文字自动换行
						 WritableSheet sheet =wbook.createSheet("图书馆对账单", 0);
						 // Row 0 holds five headers: reader id, order id, creation time, payment
						 // time and amount. Every cell uses formatTitle.
						 sheet.addCell(new Label(0, 0, "证号",formatTitle)); //根据列，行填充数据
						 sheet.addCell(new Label(1, 0, "单号",formatTitle));
						 sheet.addCell(new Label(2, 0, "创建时间",formatTitle));
						 sheet.addCell(new Label(3, 0, "支付时间",formatTitle));
						 sheet.addCell(new Label(4, 0, "金额",formatTitle));
						 sheet.setColumnView(0, 20);//列宽设置
					     sheet.setColumnView(1, 40);	
					     sheet.setColumnView(2, 20);	
						 sheet.setColumnView(3, 20);	
						 sheet.setColumnView(4, 20);	
						 // Data rows start at 1 and the total row follows the last one. Example:
						 // three orders fill rows 1 to 3 and the total goes in row 4.
						 int index = 1;
				         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						 for(DebtOrder order:orderList) {
							 sheet.addCell(new Label(0, index, order.getRdid(),formatTitle));
							 sheet.addCell(new Label(1, index, order.getId(),formatTitle)); 
							 sheet.addCell(new Label(2, index,  dateFormat.format(order.getCreatedate()),formatTitle)); 
							 // A payment time that cannot be formatted, such as a null duetime,
							 // leaves its cell empty and does not end the export.
							 String duetime = "";
							 try {
								 duetime = dateFormat.format(order.getDuetime());
							 }catch(Exception ex) {
								 
							 }
							 sheet.addCell(new Label(3, index,  duetime,formatTitle)); 
							 sheet.addCell(new Label(4, index,  order.getFee()+"" ,formatTitle)); 
							 index++;
						 }
						 sheet.addCell(new Label(0, index,  "合计" ,formatTitle));
						 sheet.addCell(new Label(1, index,  "" ,formatTitle));
						 sheet.addCell(new Label(2, index,  "" ,formatTitle));
						 sheet.addCell(new Label(3, index,  "" ,formatTitle));
						 // The total is rounded as in orderList: exact BigDecimal of the double,
						 // then HALF_UP to two places.
						 if (totalfee!=null) {
				        	 BigDecimal b1 = new BigDecimal(totalfee);
					         totalfee = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			        		 sheet.addCell(new Label(4, index,  totalfee +"" ,formatTitle)); 
						}else {
							sheet.addCell(new Label(4, index,  "0.00"+"" ,formatTitle)); 
						}
						//写入
						wbook.write();
						// The workbook has to be written and closed before the file is read back.
						// Setting it to null stops the finally block from closing it a second
						// time.
						wbook.close();
						wbook = null;
						//下载
						in =new FileInputStream(exportfile); 
						response.setContentType("application/x-msdownload"); 
						// The name's GB2312 bytes are reread as ISO-8859-1 so that the header
						// carries those bytes unchanged.
						response.setHeader("Content-Disposition", "attachment; filename=" + new String(fileName.getBytes("gb2312"), "iso8859-1")+"");
						ServletOutputStream out = response.getOutputStream();
						// The file is sized with available() and sent as one byte array.
						if (in !=null){
							//获取文件字节数
							int fileSize = in.available();
							//创建字节数组
							byte b[] = new byte[fileSize];
							//读取文件内容
							in.read(b);
							//输出到浏览器
							out.write(b);
						}
						in.close();
						out.close();
						//删除excel
						if(exportfile.exists()){
							// The temp file is removed after sending, and the finally block
							// deletes it again when an error skipped this step.
							exportfile.delete();
						}
					 } catch (Exception e) {
						 log.error("orderListDownload write to file error,",e);
					 } finally {
						 // On every path, a workbook left open by an error, the input stream and
						 // the temp file are released. Each close logs its own failure.
						 if(wbook != null){
							 try { wbook.close(); } catch (Exception ex) { log.error("orderListDownload close workbook error,",ex); }
						 }
						 if(in != null){
							 try { in.close(); } catch (Exception ex) { log.error("orderListDownload close stream error,",ex); }
						 }
						 if(exportfile.exists()){
							 exportfile.delete();
						 }
					 }
	            } 
			}else{
				mav.addObject("message", "参数错误！");
			}
	}
	@RequestMapping("/updateAlipayExceptOrderState")	     
	@ResponseBody
	     public String updateAlipayExceptOrderState(
	    		HttpServletRequest request
	){
		// Returns "0" and changes nothing when the trimmed ticket does not match; otherwise runs
		// the DAO update and returns "1" as the response body.
		String ticket = StringUtils.trimToEmpty(request.getParameter("ticket"));
		if(!ticket.equals(MD5Utils.encode(this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE")))){
			return "0";
		}
		monitorDAO.updateAlipayExceptOrderState();
		return "1";    
	}
}
