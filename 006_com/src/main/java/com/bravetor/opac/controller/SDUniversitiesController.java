/*
 * Exposes the university-library endpoints under /SD, and every handler hands its inputs straight
 * to the injected SDSearchService. The JSON endpoints return whatever the service produces. The
 * search endpoint wraps its result in a 200 response, and listTransaction places the service
 * result into the book_list_SD view. Handlers that take the HttpServletRequest pass the whole
 * request, so the service reads session data or parameters itself.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.dto.SDSearchDTO;
import com.bravetor.opac.service.SDSearchService;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/SD")
public class SDUniversitiesController {
	/**
	 * The only collaborator; no handler here holds state of its own, so each request is
	 * independent.
	 */
	@Autowired
	SDSearchService  sDsearchService;
	
		/**
		 * 高校馆的检索
		 * @param request
		 * @return
		 */
	    @PostMapping("/listByQuery")
	    @ResponseBody
	    public Object listByQuery(@Valid @RequestBody SDSearchDTO request) {
	    	// The request body is bound from JSON into SDSearchDTO and validated before this line
	    	// runs; the result is sent back as an HTTP 200 entity.
	    	Object result  = sDsearchService.search(request);	    	
	        return ResponseEntity.ok(result);
	    }
	    
		/**
		 * 获取资源位置
		 * @param id
		 * @param tenantCode
		 * @return
		 */
	    @GetMapping("/getLocation")
	    @ResponseBody
	    public Object getLocation(@Valid @RequestParam("id") String id,@RequestParam("tenantCode") String tenantCode) {
	    	// Both id and tenantCode are required request parameters, so Spring rejects the
	    	// request before this call if either is absent.
	    	return sDsearchService.getLocation(id,tenantCode);	    			   
	    }
	    
	    
	    @GetMapping("/getAllLocation")
	    @ResponseBody
	    public Object getAllLocation() {
	    	// Takes no input; the service alone decides which locations are returned.
	    	return sDsearchService.getAllLocation();	    			   
	    }
	    
	    /**
	     * 获取图书的可预约取件地点
	     * @param req
	     * @return
	     */
	    @GetMapping("/getBookPickupPlace")
	    @ResponseBody
	    public Object getBookPickupPlace(HttpServletRequest req) {
	    	// The servlet request is passed whole because the pickup places are derived inside the
	    	// service, not from bound parameters.
	    	return sDsearchService.getBookPickupPlace( req);	    			   
	    } 
	    
	    /**
	     * 下单
	     * @param request
	     * @param req
	     * @return
	     */
	    @PostMapping("/placeOrder")
	    @ResponseBody
	    public Object placeOrder(HttpServletRequest request,@RequestParam("req") String req) {
	    	// The order arrives as the single required parameter req in raw string form, and the
	    	// service parses it alongside the servlet request.
	    	return sDsearchService.placeOrder(request, req);	    			   
	    } 
	    
	    @GetMapping("/listTransaction")
		public ModelAndView listTransaction(HttpServletRequest request,@ModelAttribute Paginator paginator) {	
	    	// Only the servlet request reaches the service; the bound Paginator is not forwarded.
	    	Object transactions  = sDsearchService.listTransaction(request); 
			
			ModelAndView mav = new ModelAndView(
					"book_list_SD");
			
			// The view reads the result under the model key listTransaction.
			mav.addObject("listTransaction", transactions);
			return mav;
		
		}
	    
	    @GetMapping("/getTransDetail")
	    @ResponseBody
		public Object getTransDetail(@RequestParam("transCode") String transCode,HttpServletRequest request) {	    		    		    	
	    	// transCode is required, and the servlet request goes along so the service can work
	    	// out whose transaction it is.
	    	return sDsearchService.getTransDetail(transCode, request);	    			   
		}
	    
	    @GetMapping("/cancelTrans")
	    @ResponseBody
		public Object cancelTrans(@RequestParam("transCode") String transCode,HttpServletRequest request) {	    		    		    	
	    	// Same inputs as getTransDetail, but the service cancels the transaction instead of
	    	// describing it.
	    	return sDsearchService.cancelTrans(transCode, request);	    			   
		}

}
