/*
 * Serves mobile pages under /m/mzt that link a user of an external portal to a library reader
 * card, then show that card's profile, loans, renewals and password pages. The space handler posts
 * the portal's USER_TOKEN and USER_ID to a user-info service and stores the returned ID card
 * number, phone and name in the session. It then picks or repairs the reader id bound to that ID
 * card. The other handlers read session attributes such as "bindingCount" (the bound reader id,
 * empty string once cleared), "mobileReader", "rdCertify" and "rdName", so space must run earlier
 * in the same session. Binding goes getCard then doGetCard, unbinding goes freeCard, doFreeCard,
 * freeSuc, and resetPwd's CREATE token annotation pairs with doResetPwd's VALIDATE one.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.HttpUtils;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.bravetor.opac.spring.annotation.TokenActionType;
import com.bravetor.opac.spring.annotation.ValidateToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/m/mzt")
public class MztAppController {
	private static Logger log = LoggerFactory.getLogger(MztAppController.class);

	@Autowired
	public LoanService loanService;
	
	@Autowired
	private ReaderService readerService;
	
	@Autowired
	public LibcodeDAO libcodeDao;
	
	@Autowired
	public CommonDataService commonDataService;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	
	@RequestMapping(value="/space")
	public ModelAndView space(HttpServletRequest request){
		ModelAndView mav = new ModelAndView("mzt/space");
        HttpSession session = request.getSession();
        String userToken = request.getParameter("USER_TOKEN");
        String userId = request.getParameter("USER_ID");
        log.info("获取到token:{},id:{}",userToken,userId);
        Reader reader = (Reader) session.getAttribute("mobileReader");
        String rdCertify = "";
        String rdPhone = "";
        String rdName = "";
        // getParameter gives null for an absent parameter, and null is not equal to "", so only
        // parameters sent explicitly empty skip the portal lookup.
        if(!"".equals(userId)&&!"".equals(userToken)){
        	Map<String,String> paramMap = new HashMap<String,String>();
        	paramMap.put("USER_TOKEN", userToken);
        	paramMap.put("USER_ID", userId);
        	try {
        		// The parameters go out as a form post; the reply is read as JSON whose "data"
        		// field holds a nested JSON object with the user's details.
        		String userInfoReply =HttpUtils.doPost("https://portal.example/userinfo.aspx", null, null, paramMap);
        		JSONObject jsonObject = JSONObject.parseObject(userInfoReply);
        		String data = jsonObject.getString("data");
        		// An empty "data" string means the portal knows no such user; the method returns
        		// at once and leaves every session attribute as it was.
        		if("".equals(data)){
        			mav.addObject("nordid", "获取用户信息失败，请确认是否有该用户");
        			return mav;
        		}
        		rdCertify = JSONObject.parseObject(data).getString("USER_IDCARD");
        		rdPhone =JSONObject.parseObject(data).getString("USER_MOBILE");
        		rdName = JSONObject.parseObject(data).getString("USER_NAME");
			} catch (Exception e) {
				 e.printStackTrace();
			}
        	session.setAttribute("rdCertify", rdCertify);
        	session.setAttribute("rdPhone", rdPhone);
        	session.setAttribute("rdName", rdName);
        	log.info("获取到相关信息rdCertify：{}、rdPhone：{}、rdName：{}",rdCertify,rdPhone,rdName);
        	List<String> list = new ArrayList<String>();
        	// All reader ids registered under this ID card; the first one is the fallback when the
        	// stored binding points to a missing card.
        	list = readerService.getRdidByCertify(rdCertify);
        	if(list!=null && list.size()>0){
        		// The reader id currently bound to the ID card, or null when nothing is bound.
        		String bindingCount = readerService.getRDBindingCount(rdCertify);
        		if(bindingCount==null){
        			mav.addObject("nordid", "未找到您绑定的读者证，请您到绑定读者证页面进行绑定");
        		} else {
        			// A binding can outlive its reader card, so the card is checked before it is
        			// trusted and loaded into the session.
        			boolean isExitReader = readerService.isExistReader(bindingCount);
        			if(isExitReader){
        				//将读者证信息放入session
        				session.setAttribute("bindingCount", bindingCount);
						reader = readerService.getReaderByRdid(bindingCount);
						session.setAttribute("mobileReader", reader);
        			} else {
        				//绑定的读者证已不存在，删除绑定后改绑第一个读者证
        			     boolean isDeleteCount = readerService.deleteRDBindingCount(bindingCount);
         			    if(isDeleteCount){
            				// Safe index, since this branch runs only when the list has at least
            				// one entry.
            				String waitingRdid = list.get(0);
            				boolean isAddCount = readerService.addRDBindingCount(waitingRdid, rdCertify);
            				if(isAddCount){
            					  //更新信息
    							session.setAttribute("bindingCount", waitingRdid);
    							reader = readerService.getReaderByRdid(waitingRdid);
								session.setAttribute("mobileReader", reader);
            				} else {
            					mav.addObject("bindingFail", "读者证绑定失败，请您到绑定读者证页面进行绑定");
            				}
            				
            			} else {
            				mav.addObject("message", "您之前绑定的读者证已被删除，系统删除绑定失败，请退出重试");
            			}
        			}
        			
        		}
        	}else {
        		log.info("找不到相关的读者信息，请先到馆办理读者证");
				// Clearing to "" rather than removing the attribute makes getCard, personCenter
				// and renewList treat the user as unbound.
				session.setAttribute("bindingCount", "");
				session.setAttribute("mobileReader", null);
        		mav.addObject("nordid", "找不到相关的读者信息，请先到馆办理读者证");
        	}
        }else{
        	// Without portal parameters the session is only reset when no reader is cached, so
        	// reloading the page keeps an existing login.
        	if(reader==null){
    			//清空之前的信息
    			session.setAttribute("bindingCount", "");
    			session.setAttribute("mobileReader", null);
    			mav.addObject("nordid", "获取不到用户相关信息，请尝试重新登录");
    		}
        }
		
		return mav;
	}
	@RequestMapping(value = "/getCard")
	public ModelAndView getCard(HttpServletRequest req){
		ModelAndView m = new ModelAndView("mzt/getCard");
		HttpSession session = req.getSession(false);
		//判断是否有绑定证信息,有，那提示改证已绑，要解绑先解绑
		String bindingCount = (String)session.getAttribute("bindingCount");
		Reader reader = (Reader) session.getAttribute("mobileReader");
		// Both an empty string (set on unbinding) and a missing attribute count as unbound.
		if("".equals(bindingCount)||bindingCount==null){
			String rdCertify= (String)session.getAttribute("rdCertify");
				String rdName = (String)session.getAttribute("rdName");
			System.out.println((String)session.getAttribute("rdSex"));
			String rdSex = (String)session.getAttribute("rdSex");
			String avatar = "";
			// "1" selects head.png, "0" selects head_man.png, and any other value leaves the
			// avatar empty.
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";
			}
			List<String> list = new ArrayList<String>();
			list = readerService.getRdidByCertifyAndName(rdCertify, rdName);
			if(list.size()>0){
				String returnUrl = req.getParameter("returnUrl");
				String wrong = req.getParameter("wrong");
				// The wrong and fail flags come from the redirects doGetCard issues after a
				// rejected password or a failed bind.
				if("true".equals(wrong)){
					m.addObject("message", "账号或者密码错误");
				}
				String fail = req.getParameter("fail");
				if("true".equals(fail)){
					m.addObject("message", "绑定出错，请稍后重试");
				}
				// returnUrl is passed on to the form so doGetCard can send the user back to the
				// page that required a card.
				if(returnUrl!=null){
					m.addObject("returnUrl", returnUrl);
				}
				m.addObject("certNoFilter", CommonUtils.filter(rdCertify,"certify"));
				m.addObject("rdList",list);
				m.addObject("rdCertify",rdCertify);
				m.addObject("rdName", rdName);
				m.addObject("avatar", avatar);
			}else {
				//没有读者证
				return m;
			}
		}else {
			//已绑定读者证
			m.addObject("nordid", "找不到相关的读者信息，请先到馆办理读者证");
			m.setViewName("redirect:/m/mzt/space");
			
		}
		return m;
	}
	@RequestMapping(value = "/changepd")	
	public ModelAndView changepd(HttpServletRequest req){
		ModelAndView m = new ModelAndView("mzt/changepd");
		HttpSession session = req.getSession(false);
		String bindingCount = (String)session.getAttribute("bindingCount");
		String rdSex = (String)session.getAttribute("rdSex");
		String rdName = (String)session.getAttribute("rdName");
		String avatar = "";
		if("1".equals(rdSex)){
			avatar = "/media/fz_app/images/head.png";
		}else if("0".equals(rdSex)){
			avatar = "/media/fz_app/images/head_man.png";
		}
		m.addObject("rdName", rdName);
		m.addObject("rdid", bindingCount);
		m.addObject("avatar", avatar);
		return m;
	}
	
	@RequestMapping(value = "/dochangepd")
	public ModelAndView doChangepd(HttpServletRequest req){
		ModelAndView m =new ModelAndView("mzt/changepd");
		HttpSession session = req.getSession(false);
		String bindingCount = (String)session.getAttribute("bindingCount");
		String oldPasswd = req.getParameter("oldPasswd");
		String newPasswd = req.getParameter("newPasswd");
		boolean isOldTrue = readerService.validateLogin(bindingCount, oldPasswd, false);
		if(isOldTrue){
			boolean beUpdate = readerService.updatePassword(bindingCount,newPasswd);
			if(beUpdate){
				m.addObject("message", "修改成功");
				m.addObject("code", "1");
			}else{
				m.addObject("message", "密码修改失败，请退出重试！");
				m.addObject("code", "0");
			}
		}else {
			m.addObject("message", "您输入的旧密码不正确,请重试!");
			m.addObject("code", "0");
		}
		return m;
		
	}
	@RequestMapping(value = "/personCenter")
	public ModelAndView personcenter(@ModelAttribute Reader reader , HttpServletRequest req){
		ModelAndView m = new ModelAndView("mzt/personCenter");
		HttpSession session = req.getSession(false);
		String bindingCount = (String)session.getAttribute("bindingCount");
		
		// Only the cleared value "" triggers the redirect; returnUrl brings the user back here
		// after binding.
		if(!"".equals(bindingCount)){
			String rdSex = (String)session.getAttribute("rdSex");
			String avatar="";
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";
			}
			reader = readerService.getReaderByRdid(bindingCount);
			String rdType = reader.getRdType();
			String rdName = reader.getRdName();
			m.addObject("rdName", rdName);
			m.addObject("rdid", bindingCount);
			m.addObject("rdType", rdType);
			m.addObject("avatar", avatar);
		}else {
			m.setViewName("redirect:/m/mzt/getCard?returnUrl=/m/mzt/personCenter");
		}
		return m;
	}

	@ValidateToken(TokenActionType.CREATE)
	@RequestMapping(value = "/resetPwd")
	public ModelAndView resetPwd(HttpServletRequest request){
		ModelAndView m = new ModelAndView("mzt/resetPwd");
		HttpSession session = request.getSession(false);
    	String rdCertify= (String)session.getAttribute("rdCertify");
		String rdName = (String)session.getAttribute("rdName");
		String rdSex = (String)session.getAttribute("rdSex");
       	List<String> rdidList = readerService.getRdidByCertifyAndName(rdCertify, rdName);
		if(rdidList!=null&&rdidList.size()>0){
		    String rdEmail = "";
		    String avatar = "";
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";
			}
			m.addObject("rdName",rdName);
			m.addObject("rdidList",rdidList);
			m.addObject("avatar", avatar);						
			// rdEmail is always sent as an empty string here, so the form starts with no e-mail
			// filled in.
			m.addObject("rdEmail",rdEmail);
			// trimToEmpty turns a null result from CommonUtils.filter into "", so the view never
			// receives null for this field.
			m.addObject("certNoFilter", StringUtils.trimToEmpty(CommonUtils.filter(rdCertify,"certify")));
		}else {
			//没有读者证信息,重定向获取读者证页
			m.setViewName("redirect:/m/mzt/getCard?returnUrl=/m/mzt/resetPwd");
		}
		return m;
	}
	@RequestMapping(value = "/renewList")
	public ModelAndView renewList(@ModelAttribute Paginator paginator,@ModelAttribute Reader reader,
			@RequestParam(required = false, value = "searchType") String searchType,
			@RequestParam(required = false, value = "searchValue") String searchValue,
			HttpServletRequest req){
		ModelAndView m = new ModelAndView("mzt/renewList");
		HttpSession session = req.getSession(false);
		String bindingCount = (String)session.getAttribute("bindingCount");
		if(!"".equals(bindingCount)){
			String rdSex = (String)session.getAttribute("rdSex");
			String avatar = "";
			if("1".equals(rdSex)){
				avatar = "/media/fz_app/images/head.png";
			}else if("0".equals(rdSex)){
				avatar = "/media/fz_app/images/head_man.png";
			}
			reader = readerService.getReaderByRdid(bindingCount);
			String rdName = reader.getRdName();
			String rdType = reader.getRdType();
			m.addObject("rdid",bindingCount);
			m.addObject("rdName", rdName);
			m.addObject("rdType", rdType);
			m.addObject("avatar", avatar);
			// The loan service receives the bound reader id, the paginator and both search values;
			// an empty list selects the message branch below.
			List<Loan> loanList = loanService.getCurrentLoanList(bindingCount, true, paginator, searchType, searchValue);
			ModelAndView mav = new ModelAndView("m/loan/renew_list");
			if (loanList.size() > 0) {
				commonDataService.processWithModelAndView(mav, "pbctypeMap", "localMap");
				m.addObject("loanList", loanList);
			} else {
				// 没有借阅记录信息
				m.addObject("message", messageSourceAccessor.getMessage("loanController.renewList_message"));
			}

			String furl = req.getRequestURI();
			System.out.println("11111"+furl);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// remindDate is the current moment plus three calendar days, for example day 10 at
			// 14:00 gives day 13 at 14:00.
			calendar.add(Calendar.DATE, 3);
			mav.addObject("remindDate", calendar.getTime());
			mav.addObject("nowDate", new Date());
			mav.addObject("furl", furl);
			mav.addObject("searchType", searchType);
			mav.addObject("searchValue", searchValue);
			mav.addObject("formPostUrl", "/m/mzt/renewList");
		}else {
			m.setViewName("redirect:/m/mzt/getCard?returnUrl=/m/mzt/renewList");
		}
		return m;
	}
	@RequestMapping(value = "/dorenew")
	public ModelAndView doRenew(@ModelAttribute Loan loan, @ModelAttribute Reader reader,HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		String bindingCount = (String)session.getAttribute("bindingCount");
		// The reader is always looked up from the session binding, so a reader posted with the
		// form is not used.
		reader = readerService.getReaderByRdid(bindingCount);
		List<String> barcodeList = null;

		barcodeList = loan.getBarcodeList();
        List<String> messages = new ArrayList<String>();
		boolean renewed = false;
		reader.setReferer("wx");
		if (barcodeList != null && barcodeList.size() > 0) {
			// renewBookByBarcode appends its own notes to messages, which decides which branch
			// below runs.
			renewed = loanService.renewBookByBarcode(barcodeList, reader, messages);
			System.out.println(renewed);
		}

		ModelAndView m = new ModelAndView("m/message");
		// Service messages win; the default success text is added only when barcodes were sent and
		// the service added nothing, and with no barcodes the view gets neither attribute.
		if (messages.size() != 0) {
			m.addObject("messages", messages);
		} else if ((barcodeList != null && barcodeList.size() > 0)) {
			messages.add(messageSourceAccessor.getMessage("loanController.doRenew_message"));
			m.addObject("message", messages);
		}
		return m;
	}
	@RequestMapping(value = "/doGetCard")
    public ModelAndView doGetCard(@ModelAttribute Reader reader ,HttpServletRequest req,HttpServletResponse res){
    	ModelAndView m = new ModelAndView("mzt/getCard");
    	HttpSession session = req.getSession(false);
    	String rdCertify= (String)session.getAttribute("rdCertify");
    	String rdid = req.getParameter("rdid");
    	String pwd = req.getParameter("pwd");
    	reader.setRdid(rdid);
    	reader.setRdPasswd(pwd);
    	List<String> message = new ArrayList<String>();
       	boolean isGet = readerService.login(reader, message,false);
       	String returnUrl = req.getParameter("returnUrl");
    	if(isGet){
    		// The binding is stored first; the session attributes are updated only after it
    		// succeeds, so a failed bind leaves the previous state intact.
    		boolean isAddCount = readerService.addRDBindingCount(rdid,rdCertify);
    		if(isAddCount){
    			//更新信息	
    			session.setAttribute("bindingCount", rdid);
    			reader = readerService.getReaderByRdid(rdid);
				session.setAttribute("mobileReader", reader);
				// returnUrl is followed only when CommonUtils.isLocalUrl accepts it; otherwise the
				// user lands on freeCard.
				if(!CommonUtils.isLocalUrl(returnUrl)){
					m.setViewName("redirect:/m/mzt/freeCard");
				}else {
					m.setViewName("redirect:"+returnUrl);
				}
    		}else{
    			//给予提示信息
    			m.setViewName("redirect:/m/mzt/getCard?fail=true"+"&returnUrl="+returnUrl);
    		}
    	}else{
    		// The wrong=true flag makes getCard show the bad account or password message;
    		// returnUrl is kept for the retry.
    		m.setViewName("redirect:/m/mzt/getCard?wrong=true"+"&returnUrl="+returnUrl);
    	}
		return m;
    }
	@RequestMapping(value = "/freeCard")
    public ModelAndView freeCard(HttpServletRequest req ){
    	ModelAndView m = new ModelAndView("mzt/freeCard");
    	HttpSession session = req.getSession(false);
    	String bindingCount = (String)session.getAttribute("bindingCount");
    	String fail = req.getParameter("fail");
    	if("true".equals(fail)){
    		m.addObject("message", "解绑出错，请稍后重试");
    	}
    	m.addObject("rdid", bindingCount);
		return m;
    	
    }
	@RequestMapping(value = "/doFreeCard")
    public ModelAndView doFreeCard(HttpServletRequest req,HttpServletResponse res){
		ModelAndView m = new ModelAndView("mzt/freeCard");
		HttpSession session = req.getSession(false);
		String bindingCount = (String)session.getAttribute("bindingCount");
		boolean isDeleteCount = readerService.deleteRDBindingCount(bindingCount);
		System.out.println(isDeleteCount);
		if(isDeleteCount){
			//清空读者信息
			session.setAttribute("bindingCount", "");
			session.setAttribute("mobileReader", null); 
			m.setViewName("redirect:/m/mzt/freeSuc");
		}else {
			//添加错误提示信息
			m.setViewName("redirect:/m/mzt/freeCard?fail=true");
		}
    	return m;
    }
	@RequestMapping(value = "/freeSuc")
	public ModelAndView freeSuc(HttpServletRequest req,HttpServletResponse res){
		return new ModelAndView("mzt/freeSuc");
    	
    }
	@ValidateToken(TokenActionType.VALIDATE)
	@ResponseBody
	@RequestMapping(value = "/doResetPwd")
	public Object doResetPwd(@RequestParam String rdid,@RequestParam String retrieveWay,@RequestParam String email){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("code","0");
		log.info("retrieveWay={},rdid={}.",retrieveWay,rdid);
		if("email".equals(retrieveWay)){
			List<String> messages = new ArrayList<String>();
			Reader reader = readerService.getReaderByRdid(rdid);
			String rdEmail = reader.getRdEmail();
			// A stored e-mail must equal the entered one exactly; a reader without one gets the
			// entered address set on the loaded object before retrievePassword runs.
			if(StringUtils.isNotBlank(rdEmail)){
				if(!rdEmail.equals(email)){
					messages.add("您输入的邮箱与读者邮箱不同.");
					map.put("messages",messages);
					return map;
				}
			}else{
				reader.setRdEmail(email);
			}
			
			boolean retrieved = readerService.retrievePassword(reader, messages);
			if(retrieved){
				// The success text comes from the message source key reader.sendMailSuccess, while
				// failures return the service's messages list.
				map.put("message",messageSourceAccessor.getMessage("reader.sendMailSuccess"));
				map.put("code","1");
			}else{
				map.put("messages",messages);
			}
		}
		return map;
	}
}
