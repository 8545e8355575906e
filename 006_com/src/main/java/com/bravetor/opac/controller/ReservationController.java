/*
 * Spring MVC controller under /reservation for a reader's book reservations: it lists the holdings
 * of a bibliographic record that can be reserved, places, cancels, confirms and edits
 * reservations, and shows current and history lists. Most handlers take the "reader" session
 * attribute, reload that reader by rdid through ReaderService and pass the work to
 * ReservationService. They then fill a ModelAndView with message-source text, often for the shared
 * "message" view, plus an encoded return URL "furl". System options from SystemOptionService,
 * mostly GLOBAL_LIBRARY_CODE, switch message variants and extra steps for particular library
 * codes. A few endpoints return plain values as JSON through @ResponseBody.
 */
package com.bravetor.opac.controller;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.controller.admin.AdminController;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.model.OpacDicItem;
import com.bravetor.opac.domain.vo.ReservationVO;
import com.bravetor.opac.propertyeditor.DatePropertyEditor;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.OpacDicItemService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.PromptMsgService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.ToysReservationService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.selledor.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Title: ReservationController
 * Description: 预约控制层
 */
@Controller
@RequestMapping(value = "/reservation")
public class ReservationController {

	/**
	 * Used only by doEditReservation and getDicItemsByPidAndDicTypeId.
	 */
	private static final Logger log = LoggerFactory.getLogger(ReservationController.class);
	@Autowired
	public PrelendService 		prelendService;
	@Autowired
	public ReservationService 	reservationService;
	@Autowired
	private ReaderService       readerService;
	@Autowired
	public LoanService 			loanService;
	@Autowired
	public CommonDataService 	commonDataService;
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private ToysReservationService toysReservationService;
	@Autowired
	private AdminController adminController;
	@Autowired
	public PromptMsgService promptMsgService;
	@Autowired
	private OpacDicItemService opacDicItemService;


	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// Every Date property bound from request parameters in this controller goes through
		// DatePropertyEditor, for example a cancelDate on the Reservation model attribute.
		binder.registerCustomEditor(Date.class, new DatePropertyEditor());
	}

	/**
	 * 获取可预约册列表
	 * @param paginator
	 * @param bookrecno
	 * @param libcode
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/canReservationList/{libcode}/{bookrecno}")
	public ModelAndView reservationList(@ModelAttribute Paginator paginator,
			@PathVariable(value = "bookrecno") final Long bookrecno, @PathVariable(value = "libcode") final String libcode,
			HttpServletRequest request) {
		// Builds the page of reservable holdings for one bookrecno in one libcode, unless the
		// reader lacks a contact detail that the reservationLimits option requires.
		ModelAndView mav = new ModelAndView("reservation_list");
		// With no session reader the request goes to the reader space page, because every step
		// below needs sessionReader.getRdid().
		Reader sessionReader = (Reader) request.getSession().getAttribute("reader");
		if (sessionReader == null) {
			return new ModelAndView("redirect:/reader/space");
		}
		// simp=1 only swaps the template; the model built below is the same for both views.
		String simp = request.getParameter("simp");
		if("1".equals(simp)) {
			mav.setViewName("reservation_list_simple");
		}
					
		// Contact checks use this freshly loaded copy, not the reader object held in the session.
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		// Stays true whenever a contact rule blocks the list and becomes false only in the final
		// else; the view receives it as "flag".
		boolean missingContact = true;
		//用户预留手机，邮箱
		String rdLoginid = StringUtils.trimToEmpty(reader.getRdLoginId());
		String rdEmail = StringUtils.trimToEmpty(reader.getRdEmail());
		// Compared as a string, so any value other than "1", "2" or "3" skips every contact check,
		// and no holdings are loaded when a check fails.
		String reservationLimit = systemOptionService.getOptionValue("reservationLimits");
		
		//"3"：须预留邮箱
		if ("".equals(rdEmail) && "3".equals(reservationLimit)) {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.limitEmail"));
		
		//"2"：须预留手机
		} else if ("".equals(rdLoginid) && "2".equals(reservationLimit)) {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.limitTel"));
		
		//"1"：手机和邮箱都须预留
		} else if ("1".equals(reservationLimit) && ("".equals(rdEmail) || "".equals(rdLoginid))) {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.limitTelAndEmail"));
		
		} else {
			missingContact = false;
			Map<String, String> msgMap = new HashMap<String, String>();
			// msgMap is an output map; its "errorMsg" entry is read below when the returned list
			// is empty.
			List<Holding> holdings = reservationService.getCanOrderHoldingListByBookrecno(bookrecno, libcode, false, 
					paginator, msgMap);
			final String sortor = request.getParameter("sort");
			// Orders holdings by their loan's return date, ascending unless sort=desc. Under
			// library code EGD0755036 it returns 0 for every pair, and since Collections.sort is
			// stable the service's order is kept.
			Comparator<Holding> comparator = new Comparator<Holding>() {
				@Override
				public int compare(Holding o1, Holding o2) {
					// The option is read again on every comparison, not once per request.
					if (!"EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
						return "desc".equals(sortor) ? o2.getLoan().getReturnDate().compareTo(o1.getLoan().getReturnDate())
								: o1.getLoan().getReturnDate().compareTo(o2.getLoan().getReturnDate());
					} 
					return 0;
				}
			};
			// The sort parameter is sent back to the page only after CommonUtils.xssEncode.
			mav.addObject("order", CommonUtils.xssEncode(sortor));
			Collections.sort(holdings, comparator);

			if (holdings.size() > 0) {
				// Lookup maps named localMap, pbctypeMap and libcodeMap are added only when there
				// is at least one holding to label.
				commonDataService.processWithModelAndView(mav, "localMap", "pbctypeMap", "libcodeMap");
				// The cancel date shown depends on the reader's type.
				Date cancelDate = reservationService.getCancelDate(reader.getRdType());
				List<Map<String, String>> pickupLocalMap = reservationService.getPickupLocalsByLibcode(libcode);
				List<String> localList = reservationService.getForbidenLocals();
				mav.addObject("holdingList", holdings);
				mav.addObject("cancelDate", cancelDate);
				mav.addObject("paginator", paginator);
				mav.addObject("pickupLocalMap", pickupLocalMap);
				mav.addObject("localList", localList);
				String showReserveNum = systemOptionService.getOptionValue("showReserveNum");
				// The count service takes arrays of record numbers and returns a map keyed by the
				// same string form of bookrecno, so the lookup uses String.valueOf(bookrecno)
				// again.
				if (showReserveNum.equals("1")) {
					int reserveNum = reservationService.getReservationCountByBookrecno
							(new String[] { String.valueOf(bookrecno) }, null, libcode, 
							new int[] { 1, 2 }).get(String.valueOf(bookrecno));
					mav.addObject("reserveNum", reserveNum);
				}
			} else {
				// Generic not-found text unless the service put an "errorMsg" entry into msgMap.
				String msg = messageSourceAccessor.getMessage("reservation.cantFindReservationList");
				if (msgMap.get("errorMsg") != null) {
					msg = msgMap.get("errorMsg");
				}
				mav.addObject("message", msg);
			}
		}
		//提示语
		mav.addObject("promptMsg", promptMsgService.findConentByParentAndLang(11, LanguageUtil.getLanguage(request)));
		mav.addObject("promptMsg_reservation", promptMsgService.findConentByParentAndLang(13, LanguageUtil.getLanguage(request)));
		mav.addObject("flag", missingContact);
		mav.addObject("bookrecno", bookrecno);
		// The page's own full URL; the reservation and cancel handlers take a required "furl"
		// parameter and echo it back encoded.
		mav.addObject("furl", request.getRequestURL().toString());
		
		return mav;
	}

	/**
	 * 新增预约
	 * @param reservation
	 * @param furl
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/doReservation")
	public ModelAndView addReservation(@ModelAttribute Reservation reservation, 
			@RequestParam(value = "furl") String furl,HttpServletRequest request) {
		// Places one reservation from the bound form and renders the shared message view.
		Reader sessionReader = (Reader) request.getSession().getAttribute("reader");
		if (sessionReader == null) {
			return new ModelAndView("redirect:/reader/space");
		}
		ModelAndView mav = new ModelAndView("message");
		// Starts false and becomes true only after the service reports success.
		mav.addObject("isReservationSuc", false);
		String libraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// For EGD0755036 any bound cancel date is replaced by the current time plus two calendar
		// months; Calendar.add clamps the day, so the 31st of a month whose target month has 30
		// days gives the 30th.
		if ("EGD0755036".equals(libraryCode)){
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, 2);
			Date date = c.getTime();
			reservation.setCancelDate(date);
		}
		
		List<String> messages = new ArrayList<String>();
		
		//预约未填写收件人信息
		if (reservation.getPickuptype() != null && reservation.getPickuptype() == 1) {
			String linkman = reservation.getLinkman();
			String phonecode = reservation.getPhonecode();
			String sendsite = reservation.getSendsite();
			if (StringUtils.isBlank(linkman) || StringUtils.isBlank(phonecode) || StringUtils.isBlank(sendsite)) {
				mav.addObject("message", "预约失败，你选择送书上门服务，但存在收件人姓名或者联系电话或者地址未填。");
				return mav;
			}
		}
		
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		// messages collects the service's reasons and is shown only on failure.
		boolean reserved = reservationService.addReservation(reservation, reader, messages);
		if (reserved) {
			String msg = "";
			// Two library codes get the reserveSuccess2 wording instead of reserveSuccess.
			if ("P2FJ0592021".equals(libraryCode) || "P1HNQ0898005".equals(libraryCode)) {
				msg = messageSourceAccessor.getMessage("reservation.reserveSuccess2");
			} else {
				msg = messageSourceAccessor.getMessage("reservation.reserveSuccess");
			}
            // An SMS reminder is appended only when all four conditions hold:
            // pushReservationjobSms is not "0", specialruleno is non-blank, the SMS platform check
            // returns status 1, and the library is not P2FJ0592021. The suffix then depends on
            // whether the reader accepts notifications and has a login id or phone.
            if (!StringUtils.equals("0", systemOptionService.getOptionValue("pushReservationjobSms"))
                    && !StringUtils.isBlank(systemOptionService.getOptionValue("specialruleno"))
                    && adminController.isDockingSmsPlatform().getStatus() == 1
                    && !"P2FJ0592021".equals(libraryCode)) {
            	if (!readerService.checkedReceiveMessageNotifies(reader)) {
            		msg += "</br>" + messageSourceAccessor.getMessage("reservation.reserveremind_sms");
            	} else if (StringUtils.equals("", StringUtils.trimToEmpty(reader.getRdLoginId())) 
            			&& StringUtils.equals("", StringUtils.trimToEmpty(reader.getRdPhone()))){
            		msg += messageSourceAccessor.getMessage("reservation.reserveremind");
            	} else {
            		msg += "</br>" + messageSourceAccessor.getMessage("reservation.reserveremind_tip");
            	}
            }
			mav.addObject("isReservationSuc", true);
			mav.addObject("message", msg);
		} else {
			mav.addObject("messages", messages);
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.reserveFail"));
		}
		// furl is returned encoded so the message view can link back.
		mav.addObject("furl", CommonUtils.xssEncode(furl));
		return mav;
	}
	
	/**
	 * 取消预约
	 * @param bookrecno
	 * @param rowid
	 * @param request
	 * @param furl
	 * @return
	 */
	@RequestMapping(value = "/cancelReservationByRowid")
	public ModelAndView cancelReservationByRowid(@RequestParam Long bookrecno, @RequestParam String rowid, 
			HttpServletRequest request, @RequestParam(value = "furl") String furl) {
		// Without a session reader this redirects to the current reservation list instead of
		// cancelling.
		Reader sessionReader = (Reader) request.getSession().getAttribute("reader");
		if (sessionReader == null) {
			return new ModelAndView("redirect:/reservation/currentReservationList");
		}
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		// An rdid that no longer resolves to a reader aborts the request with a RuntimeException
		// before any cancel attempt.
		if (Objects.isNull(reader)) {
			throw new RuntimeException("非法操作，请联系管理员");
		}
		
		// The reservation is identified by bookrecno plus rowid for this reader; the boolean
		// result picks the message.
		boolean cancelled = reservationService.cancelReservation(bookrecno, reader, rowid);
		ModelAndView mav = new ModelAndView("message");
		if (cancelled) {
			String libraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			// P2FJ0592021 gets the cancelReserveSuccess2 wording.
			if ("P2FJ0592021".equals(libraryCode)) {
				mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveSuccess2"));
			} else {
				mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveSuccess"));
			}
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveFail"));
		}
		mav.addObject("furl", CommonUtils.xssEncode(furl));
		return mav;
	}

	/**
	 * 取书确认预约，生成新的借书记录
	 * @param bookrecno
	 * @param rowid
	 * @param request
	 * @param furl
	 * @return
	 */
	@RequestMapping(value = "/ensureReservationByRowid")
	public ModelAndView ensureReservationByRowid(@RequestParam Long bookrecno, @RequestParam String rowid, 
			HttpServletRequest request, @RequestParam(value = "furl") String furl) {
		Reader sessionReader = (Reader) request.getSession().getAttribute("reader");
		if (sessionReader == null) {
			return new ModelAndView("redirect:/reservation/currentReservationList");
		}
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		// Turns the reservation identified by bookrecno and rowid into a loan; only the boolean
		// result reaches the page.
		boolean ensured = reservationService.ensureReservationToLoan(bookrecno, reader, rowid);
		ModelAndView mav = new ModelAndView("message");
		if (ensured) {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.ensureReserveSuccess"));
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.ensureReserveFail"));
		}
		mav.addObject("furl", CommonUtils.xssEncode(furl));
		return mav;
	}
	
	/**
	 * 根据预约表ID，获取需更改的预约信息
	 * @param id
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "info/express/edit")
	public ModelAndView editReservation(@RequestParam String id, HttpServletRequest  request) {
		ModelAndView mav = new ModelAndView("reservation_info_edit");
		Reader sessionReader = (Reader) request.getSession().getAttribute("reader");
		if (sessionReader == null) {
			return new ModelAndView("redirect:/reservation/currentReservationList");
		}
		// A record that belongs to another rdid is replaced by null, so the view gets the same
		// result as for an unknown id.
		Reservation reservation = reservationService.getReservationInfoById(id);
		if (reservation != null && !sessionReader.getRdid().equals(reservation.getRdid())) {
			reservation = null;
		}
		mav.addObject("reservation", reservation);
		return mav;
	}
	
	/**
	 * 更新预约表中的快递信息
	 * @param reservationVO
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "info/express/doEdit")
	@ResponseBody
	public Object doEditReservation(ReservationVO reservationVO, HttpServletRequest  request) {
		// "code" starts at 1 and is set to 0 with a "msg" on each early return. A failed update
		// still returns code 1, and the result is reported separately as "isUpdateSuc".
		Map<String, Object> rMap = new HashMap<>();
		rMap.put("code", 1);
		if (request.getSession().getAttribute("reader") == null) {
			rMap.put("code", 0);
			rMap.put("msg", "请先登录");
			return rMap;
		}
		if (StringUtils.isBlank(reservationVO.getId())) {
			rMap.put("code", 0);
			rMap.put("msg", "id参数不可为空");
			return rMap;
		}
		Reservation reservation = reservationService.getReservationInfoById(reservationVO.getId());
		// A missing record and another reader's record get the same reply, so ownership is checked
		// before any update.
		if (reservation == null || !((Reader) request.getSession().getAttribute("reader")).getRdid().equals(reservation.getRdid())) {
			rMap.put("code", 0);
			rMap.put("msg", "预约记录不存在");
			return rMap;
		}
		boolean isUpdateSuc = reservationService.updateReservationExpressInfo(reservationVO);
		String libraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Only for EGD0755036, after a successful update with pickup type 1 and isSavePersonalInfo
		// "1", the submitted phone code and address are copied to the reader's login id and
		// address when they differ from the trimmed stored values.
		if (isUpdateSuc && "EGD0755036".equals(libraryCode)) {
			if (1 == reservationVO.getPickuptype()) {
				Reader reader = (Reader) request.getSession().getAttribute("reader");
				String isSavePersonalInfo = reservationVO.getIsSavePersonalInfo();
				if ("1".equals(StringUtils.trimToEmpty(isSavePersonalInfo))) {
					if (reservationVO.getPhonecode() != null) {
						if (!reservationVO.getPhonecode().equals(StringUtils.trimToEmpty(reader.getRdLoginId()))) {
							// Only rdid and the one changed field are set on this Reader before it
							// is passed to updateReader; the session attribute is then replaced
							// with the reloaded reader so later requests see the new value.
							Reader tReader = new Reader();
							tReader.setRdid(reader.getRdid());
							tReader.setRdLoginId(reservationVO.getPhonecode());
							readerService.updateReader(tReader, new ArrayList<>());
							Reader newReader = readerService.getReader(reader);
							request.getSession().setAttribute("reader", newReader);
							// Logs the update flag, not the phone number itself.
							log.info("更新读者手机号：{}", isUpdateSuc);
						}
					}
					// Compared against the session reader captured above, so a phone change made
					// just before does not affect this check.
					if (reservationVO.getSendsite() != null) {
						if (!reservationVO.getSendsite().equals(StringUtils.trimToEmpty(reader.getRdAddress()))) {
							Reader tReader = new Reader();
							tReader.setRdid(reader.getRdid());
							tReader.setRdAddress(reservationVO.getSendsite());
							readerService.updateReader(tReader, new ArrayList<>());
							Reader newReader = readerService.getReader(reader);
							request.getSession().setAttribute("reader", newReader);
							log.info("更新读者地址：{}", isUpdateSuc);
						}
					}
				}
			}
		}
		rMap.put("isUpdateSuc", isUpdateSuc);
		return rMap;
	}

	/**
	 * 取消预约
	 * @param bookrecno
	 * @param session
	 * @param volinfo
	 * @param furl
	 * @return
	 */
	@RequestMapping(value = "/cancelReservation/{bookrecno}")
	public ModelAndView cancelReservation(@PathVariable Long bookrecno, 
			HttpSession session, @RequestParam(value = "volinfo") final String volinfo,
			@RequestParam(value = "furl") String furl) {
		// Cancels by bookrecno alone for this reader; unlike cancelReservationByRowid, no rowid
		// narrows the choice.
		Reader sessionReader = (Reader) session.getAttribute("reader");
		if (sessionReader == null) {
			return new ModelAndView("redirect:/reservation/currentReservationList");
		}
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		boolean cancelled = reservationService.cancelReservation(reader, bookrecno);
		ModelAndView mav = new ModelAndView("message");
		if (cancelled) {
			String libraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			if ("P2FJ0592021".equals(libraryCode)) {
				mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveSuccess2"));
			} else {
				mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveSuccess"));
			}
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveFail"));
		}
		mav.addObject("furl", CommonUtils.xssEncode(furl));
		return mav;
	}
	
	/**
	 * 跳转到当前预约信息列表
	 * @param paginator
	 * @param searchType
	 * @param searchValue
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/currentReservationList")
	public ModelAndView getCurrentReservationList(@ModelAttribute Paginator paginator, 
			@RequestParam(required = false, value = "searchType") String searchType, 
			@RequestParam(required = false, value = "searchValue") String searchValue, HttpServletRequest request) {
		// Requires a reader in the session; its rdid scopes the list, and the optional searchType
		// and searchValue reach the service as given, possibly null.
		String rdid = ((Reader) request.getSession().getAttribute("reader")).getRdid();
		
		List<Reservation> reservationList = reservationService.getCurrentReservationList(rdid, true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("current_reservation_list");
		if (reservationList.size() > 0) {
			commonDataService.processWithModelAndView(mav, "libcodeMap");
			// Unlike the per-libcode pickup list on the reservable-holdings page, this map comes
			// from getPickupLocals with no library filter.
			Map<String, String> pickupLocalMap = reservationService.getPickupLocals();
			mav.addObject("pickupLocalMap", pickupLocalMap);
			mav.addObject("reservationList", reservationList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
		}
		// furl here is the request URI (path only), while reservationList uses the full request
		// URL.
		mav.addObject("furl", request.getRequestURI());
		mav.addObject("searchType", CommonUtils.xssEncode(searchType));
		mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
		// The state dictionary map is added whether or not records were found, so the view can
		// always label states.
		mav.addObject("reservationStateMap", prelendService.getDicStateMap(161));
		return mav;
	}
	
	/**
	 * 获取读者的历史预约记录
	 * @param paginator
	 * @param searchType
	 * @param searchValue
	 * @param session
	 * @return
	 */
	@RequestMapping(value = "/historyReservationList")
	public ModelAndView getHistoryReservationList(@ModelAttribute Paginator paginator,
	        @RequestParam(required = false, value = "searchType") String searchType, 
	        @RequestParam(required = false, value = "searchValue") String searchValue,
	        HttpSession session) {
		// Same precondition as the current list: a reader must be in the session.
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		
		List<Reservation> reservationList = reservationService.getHistoryReservationList(rdid, true, paginator, searchType, searchValue);
		ModelAndView mav = new ModelAndView("history_reservation_list");
		if (reservationList.size() > 0) {
			commonDataService.processWithModelAndView(mav, "libcodeMap");
			mav.addObject("reservationList", reservationList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
		}
		mav.addObject("searchType", CommonUtils.xssEncode(searchType));
		mav.addObject("searchValue", CommonUtils.xssEncode(searchValue));
		mav.addObject("reservationStateMap", prelendService.getDicStateMap(161));
		// History rows also get the cancel-type dictionary labels, which the current list does not
		// use.
		mav.addObject("cancelTypeMap", prelendService.getDicStateMap(302));
		
		return mav;
	}
	
	/**
	 * 是否可以全局预约
	 * @param libcode
	 * @return
	 */
	@RequestMapping(value = "/isLibCanGlobalReserve/{libcode}")
	@ResponseBody
	public boolean isLibCanGlobalReserve(@PathVariable String libcode) {
		// The boolean is written straight to the response body.
		return reservationService.isLibCanGlobalReserve(libcode);
	}
	
	/**
	 * 图书预约请求
	 * @param reservation
	 * @param furl
	 * @param session
	 * @param rdid
	 * @param password
	 * @return
	 */
	@RequestMapping(value = "/reserve")
	public ModelAndView reserver(@ModelAttribute Reservation reservation, 
			@RequestParam(required=false,value="furl") String furl,
			HttpSession session,
			@RequestParam(required=false,value="rdid") String rdid,
			@RequestParam(required=false,value="password") String password) {
		// "flag" stays 0 unless one holding is reserved. The reader comes from the session first,
		// else from rdid and password, else the bare message view returns with no message.
		ModelAndView mav = new ModelAndView("message");
		mav.addObject("flag", 0);
		Reader reader = (Reader) session.getAttribute("reader");
		if (reader != null) {
			reader = readerService.getReaderByRdid(reader.getRdid());
		} else if (StringUtils.isNotBlank(rdid)) {
			try {
				// The rdid and password login is allowed only when the infcode033 interface
				// license check passes; its exception message is shown.
				ServiceLicenseUtil.validInterface("infcode033");
			} catch (RuntimeException e) {
				mav.addObject("message", e.getMessage());
				return mav;
			}
			Reader tmpReader = readerService.getReaderByRdid(rdid);
			password = StringUtils.trimToEmpty(password);
			// The trimmed password goes through IsRdInfoEncryptUtil.isPasswordEncrypted, and that
			// result must equal the stored rdPasswd.
			password = IsRdInfoEncryptUtil.isPasswordEncrypted(password);
			// An unknown rdid and a wrong password give the same reply.
			if (tmpReader != null && password.equals(tmpReader.getRdPasswd())) {
				reader = tmpReader;
			} else {
				mav.addObject("message", "Wrong password.");
				return mav;
			}
		} else {
			return mav;
		}
		// Any bound reslib is overridden by the reader's own library, which also filters the
		// holdings looked up next.
		reservation.setReslib(reader.getRdLib());
		
		//根据书目记录号查找可预约册
		Map<String, String> msgMap = new HashMap<String, String>();
		// A fresh Paginator is used, so the request's paging settings do not limit the candidates.
		List<Holding> holdings = reservationService.getCanOrderHoldingListByBookrecno(reservation.getBookrecno()
				,reservation.getReslib(), false, new Paginator(), msgMap);
		
		//逐册尝试预约，成功一册即停止
		List<String> messages = new ArrayList<String>();
		boolean isSucc = false;
		if (holdings != null && holdings.size() > 0) {
			// Tries holdings in order and stops at the first success, e.g. with three holdings
			// where the first fails and the second succeeds, flag becomes 1 and the third is never
			// tried. messages is cleared each time, so only the last attempt's reasons remain.
			for (Holding holding : holdings) {
				messages.clear();
				reservation.setBarcode(holding.getBarcode());
				isSucc = reservationService.addReservation(reservation, reader, messages);
				if (isSucc) {
					mav.addObject("flag", 1);
					break;
				}
			}
		} else {
			String msg = messageSourceAccessor.getMessage("reservation.cantFindReservationList");
			if (msgMap.get("errorMsg") != null) {
				msg = msgMap.get("errorMsg");
			}
			mav.addObject("message", msg);
		}
		// The reserveremind text replaces the success text when the reader has neither a login id
		// nor a phone on record.
		if (isSucc) {
			if ("".equals(StringUtils.trimToEmpty(reader.getRdLoginId())) 
					&& "".equals(StringUtils.trimToEmpty(reader.getRdPhone()))) {
				mav.addObject("message", messageSourceAccessor.getMessage("reservation.reserveremind"));
			} else {
				mav.addObject("message", messageSourceAccessor.getMessage("reservation.reserveSuccess"));
			}
		} else {
			// This branch also runs when no holdings were found, so the not-found text set above
			// is replaced by reserveFail and messages is empty.
			mav.addObject("messages", messages);
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.reserveFail"));
		}
		mav.addObject("furl", CommonUtils.xssEncode(furl));
		return mav;
	}
	
	
	/**
	 * 玩具类文件预约请求
	 * @param paginator
	 * @param bookrecno
	 * @param libcode
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/canReservationToy/{libcode}/{bookrecno}")
	public ModelAndView reservationToy(@ModelAttribute Paginator paginator,
			@PathVariable(value = "bookrecno") final Long bookrecno, @PathVariable(value = "libcode") final String libcode,
			HttpServletRequest request) {
		// Builds the toy reservation page: prelendable holdings plus the appointment times
		// configured for the library.
		ModelAndView mav = new ModelAndView("reservation_toy");
		Reader sessionReader = (Reader) request.getSession().getAttribute("reader");
		if (sessionReader == null) {
			return new ModelAndView("redirect:/reader/space");
		}
		Reader reader = readerService.getReaderByRdid(sessionReader.getRdid());
		StringUtils.trimToEmpty(reader.getRdLoginId());
		StringUtils.trimToEmpty(reader.getRdEmail());
		
		// Holdings come from PrelendService rather than ReservationService, with a fresh
		// Paginator.
		List<Holding> holdings = prelendService.getCanPrelendList(bookrecno, libcode, false, new Paginator());
		mav.addObject("holdingList", holdings);
		
		List<String> message = new ArrayList<String> ();
		// The result is cast to LinkedHashMap, and its insertion order is kept both in the JSON
		// string and in the map given to the view.
		LinkedHashMap<String, List<String>> map = (LinkedHashMap<String, List<String>>) toysReservationService.getAppointmentByLibcode(libcode, message);
		// A null map means no appointment times are available, so only the error text is added.
		if(map == null) {
			mav.addObject("message", "图书馆未配置玩具流通规则，无法进行文件预约");
		}else {
			mav.addObject("appointmentTime", JSON.toJSONString(map));
			
			mav.addObject("appointmentTimeMap", map);
		}
		
		mav.addObject("paginator", paginator);
		// Full request URL, the same as on the reservable-holdings page.
		mav.addObject("furl", request.getRequestURL().toString()); //获取该页面的网址
		
		return mav;
	}
	

	
	/**
	 * Returns dictionary items for a parent id and dictionary type as a JSON body, after logging
	 * the whole list as JSON.
	 */
	@RequestMapping(value = "/dicItem/list/{pid}/{dicTypeId}")
	@ResponseBody
	public Object getDicItemsByPidAndDicTypeId(@PathVariable Long pid, @PathVariable Long dicTypeId) {
		List<OpacDicItem> itemList = opacDicItemService.listItemsByPidAndDicTypeId(pid, dicTypeId);
		log.info("get item list : {}", JSON.toJSONString(itemList));
		return itemList;
	}
	
	@RequestMapping(value = "/privacy/statement")
	public ModelAndView getPrivacyProtectProtocol(HttpServletRequest request) {
		// The privacy statement page shows prompt text for parent 15 in the request language.
		ModelAndView mav = new ModelAndView("reservation/privacy/protocol");
		mav.addObject("promptMsgPrivacyStatement", promptMsgService.findConentByParentAndLang(15, LanguageUtil.getLanguage(request)));
		return mav;
	}
	
}
