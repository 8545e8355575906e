/*
 * Lets outside callers list reservable copies, place, list and cancel reservations for a reader
 * who sends rdid and password with each request. Three endpoints load the Reader matching those
 * credentials through ReaderService and recheck the password before calling PrelendService;
 * currentPrelendList relies on validateLogin instead. Results and messages from
 * MessageSourceAccessor go into a ModelAndView with no view name, so Spring derives the view from
 * the request path. Placing a reservation also needs the infcode034 interface license unless the
 * global library code option equals one fixed code.
 */
package com.bravetor.opac.interfaces;

import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.HoldingInterfaceBean;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/api/interface/prelend")
public class PrelendInterface {
	@Autowired
	public PrelendService prelendService;
	@Autowired
	public ReaderService readerService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * 可预约列表
	 * 
	 * @param bookrecno 书目的bookrecno
	 * @param libcode 馆编码
	 * @param username 用户名
	 * @param password 密码
	 * @return 可预约列表
	 */
	@RequestMapping("/canPrelendList/{libcode}/{bookrecno}")
	public ModelAndView getCanPrelendList(@PathVariable Long bookrecno, @PathVariable String libcode, @RequestParam(required = true, value = "username") String username, @RequestParam(required = true, value = "password") String password) {
		ModelAndView mav = new ModelAndView();
		Reader reader = new Reader();
		
		reader.setRdid(username);
		reader.setRdPasswd(password);
		
		reader = readerService.getReader(reader);
		
		// 用户名及密码
		if (reader == null) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.loginFail"));
			return mav;
		}
		
		// The lookup alone is not accepted: the submitted password is passed through
		// IsRdInfoEncryptUtil.isPasswordEncrypted and must then equal the stored rdPasswd exactly;
		// either failure yields the same loginFail message.
		password = IsRdInfoEncryptUtil.isPasswordEncrypted(password);
		
		if (!reader.getRdPasswd().equals(password)) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.loginFail"));
			return mav;
		}		
		
		// 可预约列表
		List<HoldingInterfaceBean> holdingList = prelendService.getCanPrelendListInterface(bookrecno, libcode);
		// Each flag records whether one way of receiving a reserved copy is open: the locations
		// from getSpecBookLocation, sending the book, or pickup at the library.
		boolean specBookLocation = false;
		boolean isGetBookFromLib = false;
		boolean isCanSendBook = false;
		
		if (holdingList.size() > 0) {
			// 取出书库中所有做可借处理的馆藏地点的编号
			List<String> localcodeList = prelendService.getSpecBookLocation();
			
			// Only a non-empty location code list adds the branch and location choices; otherwise
			// specBookLocation stays false and neither list reaches the model.
			if (localcodeList.size() != 0) {
				List<Libcode> canPrelendLibList = prelendService.getPrelendLibList(localcodeList);
				List<Local> canPrelendLocalList = prelendService.getPrelendLocalList(localcodeList);

				mav.addObject("canPrelendLibList", canPrelendLibList);
				mav.addObject("canPrelendLocalList", canPrelendLocalList);
				mav.addObject("specBookLocation", true);

				specBookLocation = true;
			}
			
			// 能否送书
			if (prelendService.isCanSendBook(reader.getRdLib(), libcode)) {
				mav.addObject("isCanSendBook", true);
				List<ExpressCost> expressCostList = prelendService.getExpressCostList(libcode);
				mav.addObject("expressCostList", expressCostList);
				isCanSendBook = true;
			}
			
			// 能否取书
			isGetBookFromLib = prelendService.isPrelendGetBook(libcode);
			mav.addObject("isPrelendGetBook", isGetBookFromLib);
			
			mav.addObject("holdingList", holdingList);

			// The holding list is still returned, but with all three ways closed, for example no
			// location codes, sending refused and isPrelendGetBook false, notOpenPrelendWays is
			// added too.
			if (!specBookLocation && !isCanSendBook && !isGetBookFromLib) {
				mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.notOpenPrelendWays"));
			}
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.cantFindPrelendList"));
		}
		
		return mav;
	}

	/**
	 * 预约
	 * 
	 * @param prelend 预约信息
	 * @param username 用户名
	 * @param password 密码
	 * @return 预约结果
	 */
	@RequestMapping("/doPrelend/{barcode}")
	public ModelAndView addPrelend(@ModelAttribute Prelend prelend, @RequestParam(required = true, value = "username") String username, @RequestParam(required = true, value = "password") String password) {
		// {barcode} is not a method parameter; Spring's data binding can fill it into a matching
		// Prelend property taken from the path.
		ModelAndView mav = new ModelAndView();

		// Starts false so every early return below reports failure; only a successful addPrelend
		// sets it to true.
		mav.addObject("flag", false);
		
		// A glc equal to the literal below skips the license check; any other value must pass
		// validInterface for infcode034, whose RuntimeException message becomes the reply.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// 指定馆代码不校验接口授权
		if(!glc.equals("P1SXJ0351005")) {
			try {
				ServiceLicenseUtil.validInterface("infcode034");//预约接口
			} catch (RuntimeException e) {
				mav.addObject("message", e.getMessage());
				return mav;
			}
		}
		 
		Reader reader = new Reader();

		reader.setRdid(username);
		reader.setRdPasswd(password);

		reader = readerService.getReader(reader);

		// 用户名及密码
		if (reader == null) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.loginFail"));
			return mav;
		}

		password = IsRdInfoEncryptUtil.isPasswordEncrypted(password);

		if (!reader.getRdPasswd().equals(password)) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.loginFail"));
			return mav;
		}

		List<String> messages = new ArrayList<String>();

		// messages collects whatever reasons addPrelend appends; it is returned only on failure,
		// beside the generic prelendFail text.
		boolean added = prelendService.addPrelend(prelend, reader, messages);
		if (added) {
			mav.addObject("flag", true);
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.prelendSuccess"));
		} else {
			mav.addObject("messages", messages);
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.prelendFail"));
		}
		// Overwrites the request-bound prelend attribute with null so the submitted object is not
		// handed to the view; the early returns above skip this.
		mav.addObject("prelend", null);

		return mav;
	}

	/**
	 * 当前预约列表
	 * 
	 * @param username 用户名
	 * @param password 密码
	 * @return 当前预约列表
	 */
	@RequestMapping("/currentPrelendList")
	public ModelAndView currentPrelendList(@ModelAttribute Paginator paginator, @RequestParam(required = true, value = "username") String username, @RequestParam(required = true, value = "password") String password) {
		ModelAndView mav = new ModelAndView();

		boolean isTrue = readerService.validateLogin(username, password);
		
		if (!isTrue) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.loginFail"));
			// paginator is cleared on login failure and on an empty list, so the view gets paging
			// data only when prelendList is present.
			mav.addObject("paginator", null);
			return mav;
		}
		
		List<Prelend> prelendList = prelendService.getCurrentPrelendListInterface(username, true, paginator);

		if (prelendList.size() > 0) {
			mav.addObject("prelendList", prelendList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.noRelevantRecord"));
			mav.addObject("paginator", null);
		}

		return mav;
	}

	/**
	 * 取消预约
	 * 
	 * @return 取消结果
	 */
	@RequestMapping("/cancelPrelend/{barcode}")
	public ModelAndView cancelPrelend(@ModelAttribute Prelend prelend, @RequestParam(required = true, value = "username") String username, @RequestParam(required = true, value = "password") String password) {
		ModelAndView mav = new ModelAndView();
		
		Reader reader = new Reader();
		
		reader.setRdid(username);
		reader.setRdPasswd(password);
		
		reader = readerService.getReader(reader);
		
		// Cleared before the login checks, so unlike addPrelend every return path here drops the
		// bound prelend from the model.
		mav.addObject("prelend", null);
		
		// 用户名及密码
		if (reader == null) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.loginFail"));
			return mav;
		}
		
		password = IsRdInfoEncryptUtil.isPasswordEncrypted(password);
		
		if (!reader.getRdPasswd().equals(password)) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.loginFail"));
			return mav;
		}	
		
		boolean cancelled = prelendService.cancelPrelend(reader, prelend);
		
		if (cancelled) {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.cancelPrelendSuccess"));
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("prelendInterface.cancelPrelendFail"));
		}

		return mav;
	}
}
