/*
 * Answers whether a reader may borrow a copy, returning the plain text "200" when the borrowing
 * rules raise no objection and the rule message otherwise. The acsIp system option picks which
 * LoanService validation runs.
 */
package com.bravetor.opac.interfaces;

import com.bravetor.opac.common.BookHandle;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.SystemOptionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/interface/readerHome")
public class CheckInterface 
{
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private LoanService loanService;
	
	@RequestMapping(value = "/checkCanBorrow", produces = {"application/json; charset=utf-8"})
	@ResponseBody
	public String checkCanBorrow(@RequestParam String barcode, @RequestParam String rdid,String underleaser) throws Exception 
	{
		String message = null;
		
		// 未配置 acsIp 时使用本地借阅规则校验
    	String acsIp = systemOptionService.getOptionValue("acsIp");
    	// An empty acsIp selects the local variant, which also gets a fresh BookHandle and the
    	// underleaser value; underleaser has no @RequestParam, so Spring binds it as an optional
    	// request parameter and it may be null.
    	if("".equals(acsIp)) {
    		BookHandle handler=new BookHandle();
    		message = loanService.validateBorrowRule(rdid, barcode, handler,underleaser);
		} else {
			message = loanService.validateBorrowRule(rdid, barcode);
		}

		// A null message means every rule passed; any text is passed back unchanged as the refusal
		// reason.
		if (message == null) {
			return "200";
		} else {
			return message;
		}
	}
}
