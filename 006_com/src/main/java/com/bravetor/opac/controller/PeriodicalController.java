/*
 * Handles online periodical subscription: listing subscription batches with a short title preview
 * per batch, paging the titles of one batch, and letting a logged-in reader book a title, list
 * their bookings by state and cancel one. Reader handlers take the Reader from the "reader"
 * session attribute and redirect to /reader/login when it is absent. Listing handlers pass the
 * service's PageInfo total to the bound Paginator through init so the view can page. New bookings
 * get numbers from a static synchronized counter, and a cancel goes through only for orders whose
 * rdid matches the session reader.
 */
package com.bravetor.opac.controller;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.domain.PSerBatch;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.SerReaderOrder;
import com.bravetor.opac.domain.SerVendor;
import com.bravetor.opac.service.PSerBatchService;
import com.bravetor.opac.service.SerReaderOrderService;
import com.bravetor.opac.service.SerVendorService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 网上订期刊
 *
 */
@Controller
@RequestMapping("/periodical")
public class PeriodicalController {
	
	private static final Logger log = LoggerFactory.getLogger(PeriodicalController.class);
	
	/** 消息资源 */
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	/** 业务类 */
	@Autowired
	private PSerBatchService pSerBatchService;
	/** 业务类 */
	@Autowired
	private SerVendorService serVendorService;
	/** 业务类 */
	@Autowired
	private SerReaderOrderService serReaderOrderService;
	
	/**
	 * 期刊征订列表
	 *
	 * @param paginator
	 * @return
	 */
	@RequestMapping("/pserbatch")
	public ModelAndView getBatch(@ModelAttribute Paginator paginator) {
		ModelAndView mav = new ModelAndView("pserbatch_list");
		// The Paginator is bound from the request and gets its total only after the query; the
		// long total is cast to int.
		PageInfo pageInfo = this.pSerBatchService.getAll(paginator);
		List<PSerBatch> list = pageInfo.getList();
		paginator.init((int) pageInfo.getTotal());
		mav.addObject("pBatchList", list);
		if (list != null && list.size() > 0) {
			Map<String, List<SerVendor>> map = new HashMap<String, List<SerVendor>>();
			for(PSerBatch pBatch : list) {
				String batchno = pBatch.getBatchno();
				// Each batch on the page gets a separate vendor query with a fixed Paginator(1,
				// 5). The map is keyed by batchno, so a repeated batchno keeps only the last list.
				List<SerVendor> vendorBookList = this.serVendorService.getByBatchno(batchno, new Paginator(1, 5)).getList();
				map.put(batchno, vendorBookList);
			}
			mav.addObject("bookMap", map);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
		}
		return mav;
	}
	
	/**
	 * 征订图书列表
	 *
	 * @param paginator
	 * @param batchno
	 * @return
	 */
	@RequestMapping("/list/{batchno}")
	public ModelAndView getSerVendors(@ModelAttribute Paginator paginator, @PathVariable String batchno) {
		ModelAndView mav = new ModelAndView("servendor_list");
		PageInfo pageInfo = this.serVendorService.getByBatchno(batchno, paginator);
		List<SerVendor> list = pageInfo.getList();
		paginator.init((int) pageInfo.getTotal());
		mav.addObject("bookList", list);
		// An empty page still renders, with the not-found text from the message source.
		if (list == null || list.size() == 0) {
			mav.addObject("message", messageSourceAccessor.getMessage("bookListController.listBookListById_message"));
		}
		return mav;
	}
	
	/**
	 * 期刊预订
	 *
	 * @param recno
	 * @param request
	 * @return
	 */
	@RequestMapping("/booking/{recno}")
	public ModelAndView booking(@PathVariable String recno, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("servendor_booking");
		Object sessionReader = request.getSession().getAttribute("reader"); // 判断是否登录
		if (sessionReader == null) {
			 // Unlike doBook, this redirect passes the current request URI as returnUrl.
			 mav.setViewName("redirect:/reader/login?returnUrl=" + request.getRequestURI());
			 return mav;
		}
		SerVendor serVendor = serVendorService.getByRecno(recno);
		mav.addObject("serVendor", serVendor);
		return mav;
	}
	
	/**
	 * 期刊预定结果
	 *
	 * @param readerOrder
	 * @param request
	 * @return
	 */
	@RequestMapping("/dobook")
	public ModelAndView doBook(SerReaderOrder readerOrder, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("servendor_bookresult"); // 预订结果显示页面
		try {
			Object sessionReader = request.getSession().getAttribute("reader"); // 判断是否登录
			if (sessionReader == null) {
				mav.setViewName("redirect:/reader/login");
				return mav;
			}
			
			// The cast sits inside the try, so a session attribute of another type ends in the
			// general failure message.
			Reader reader = (Reader) sessionReader;
			// A blank phone stops the booking before an order number is taken.
			if(StringUtils.isBlank(reader.getRdPhone())) {
				mav.addObject("message", "期刊预订失败，读者未绑定手机号！");
				return mav;
			}
			// Order number and reader fields are set on the server, over any values bound from the
			// request into readerOrder.
			readerOrder.setOrderno(nextOrderNo());
			readerOrder.setRdid(reader.getRdid());
			readerOrder.setRdname(reader.getRdName());
			readerOrder.setRdphone(reader.getRdPhone());
			readerOrder.setCreateman(reader.getRdid());
			this.serReaderOrderService.insert(readerOrder); // 保存预订信息
			mav.addObject("message", "恭喜您，预订成功！");
		} catch (Exception e) {
			log.info("期刊预订失败");
			e.printStackTrace();
			mav.addObject("message", "对不起，期刊预订失败，请稍后再试！");
		}
		return mav;
	}
	
	/**
	 * 读者的预定记录列表
	 *
	 * @param paginator
	 * @param request
	 * @return
	 */
	@RequestMapping("/mybook")
	public ModelAndView myBook(@ModelAttribute Paginator paginator, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("servendor_mybook");
		Object sessionReader = request.getSession().getAttribute("reader"); // 判断是否登录
		if (sessionReader == null) {
			 mav.setViewName("redirect:/reader/login?returnUrl=" + request.getRequestURI());
			 return mav;
		}
		
		// A blank or missing state means all. Any value other than all, canceled or finished keeps
		// the empty PageInfo made here.
		String state = request.getParameter("state");
		if(StringUtils.isBlank(state)) {
			state = "all";
		}
		Reader reader = (Reader) sessionReader;
		PageInfo pageInfo = new PageInfo();
		if(state.equals("all")) { // 全部显示
			pageInfo = this.serReaderOrderService.getAll(reader.getRdid(), paginator);
		} else if(state.equals("canceled")) { // 已取消显示
			pageInfo = this.serReaderOrderService.getCanceled(reader.getRdid(), paginator);
		} else if(state.equals("finished")) { // 已完成显示
			pageInfo = this.serReaderOrderService.getFinished(reader.getRdid(), paginator);
		}
		
		List<SerReaderOrder> list = pageInfo.getList();
		paginator.init((int) pageInfo.getTotal());
		mav.addObject("orderList", list);
		mav.addObject("state", state);
		return mav;
	}
	
	/**
	 * 取消预订
	 *
	 * @param paginator
	 * @param orderno
	 * @param request
	 * @return
	 */
	@RequestMapping("/cancel/{orderno}")
	public ModelAndView cancel(@ModelAttribute Paginator paginator, @PathVariable String orderno, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("servendor_mybook");
		Object sessionReader = request.getSession().getAttribute("reader"); // 判断是否登录
		if (sessionReader == null) {
			mav.setViewName("redirect:/reader/login?returnUrl=/periodical/mybook");
			return mav;
		}
		
		Reader reader = (Reader) sessionReader;
		// The cancel is skipped without notice when the order is missing or belongs to another
		// reader; the canceled list is shown in both cases.
		if (ownsOrder(reader, orderno)) {
			this.serReaderOrderService.cancel(orderno);
		}
		
		// 返回取消预订后的已取消预订记录列表
		PageInfo pageInfo = this.serReaderOrderService.getCanceled(reader.getRdid(), paginator);
		List<SerReaderOrder> list = pageInfo.getList();
		paginator.init((int) pageInfo.getTotal());
		mav.addObject("orderList", list);
		mav.addObject("state", "canceled");
		return mav;
	}
	
	/**
	 * The last number handed out, shared by all instances and guarded by the class lock of
	 * nextOrderNo.
	 */
	private static long lastOrderNo;
	
	/**
	 * Uses the current millisecond time unless it is not later than the last number, in which case
	 * it uses the last number plus one, so numbers strictly increase. Example: two calls in
	 * millisecond 1000 give 1000 and 1001, and a third call at 1001 gives 1002.
	 */
	private static synchronized String nextOrderNo() {
		long now = System.currentTimeMillis();
		lastOrderNo = now > lastOrderNo ? now : lastOrderNo + 1;
		return String.valueOf(lastOrderNo);
	}
	
	private boolean ownsOrder(Reader reader, String orderno) {
		// A missing order gives false; otherwise the order's rdid must equal the reader's rdid.
		SerReaderOrder order = this.serReaderOrderService.getByOrderno(orderno);
		return order != null && reader.getRdid().equals(order.getRdid());
	}
}
