/*
 * Spring MVC controller for the mobile reservation pages, handling requests under /m/reservation.
 * Each handler first reloads the reader through ReaderService, using the rdid of the Reader stored
 * in the session under "mobileReader". It then delegates to the reservation, prelend or
 * toy-reservation services and returns either a view with model data or a JSON-style map. The
 * doReservationByBookreno handler chains two flows, trying a prelend before a reservation, and
 * both are gated by system options. The list pages use Paginator for paging and fill lookup maps
 * through CommonDataService or LocalService.
 */
package com.bravetor.opac.controller.mobile;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.propertyeditor.DatePropertyEditor;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.ReservationService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.ToysReservationService;
import com.bravetor.opac.service.impl.CommonDataService;

import java.util.ArrayList;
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

@Controller
@RequestMapping("/m/reservation")
public class MobileReservationController {

    @Autowired
    public ReservationService reservationService;
    @Autowired
    private ReaderService readerService;

    @Autowired
    public LoanService loanService;

    @Autowired
    public CommonDataService commonDataService;

    @Autowired
    private MessageSourceAccessor messageSourceAccessor;
    @Autowired
    private PrelendService prelendService;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private HoldingDAO holdingdao;

    @Autowired
    private LocalService localService;
	@Autowired
	private ToysReservationService toysReservationService;

    // 将String to Date的 propertyeditor注册到controller中
    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // Registers the Date editor so that request strings bound into Date fields of model
        // attributes, such as Reservation's cancel date, are parsed instead of failing to bind.
        binder.registerCustomEditor(Date.class, new DatePropertyEditor());
    }

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 根据题目记录号 获取可预约册
     *
     * @param paginator
     * @param bookrecno
     * @param libcode
     * @param request
     */
    @RequestMapping("/canReservationList/{libcode}/{bookrecno}")
    public ModelAndView reservationList(@ModelAttribute Paginator paginator, @PathVariable("bookrecno") Long bookrecno, @PathVariable("libcode") String libcode, HttpServletRequest request) {
        // The default template is the mobile list; a view parameter equal to "application"
        // switches to the fz template. trimToEmpty turns a missing parameter into "", so the
        // equals call is null-safe.
        ModelAndView mav = new ModelAndView("m/reservation/list");
        String view = StringUtils.trimToEmpty(request.getParameter("view"));
        if (view.equals("application")) {
            mav = new ModelAndView("fz/reservation/list");
        }
        // The session Reader is used only for its rdid, and the full reader record is reloaded so
        // that rdLib and rdType are current.
        Reader reader = readerService.getReaderByRdid(((Reader) request.getSession().getAttribute("mobileReader")).getRdid());
        // When the GLOBAL_LIBRARY_CODE option holds this specific value, only readers whose rdLib
        // is NS or YX may continue. All other readers get the notice message and an early return,
        // without any holding lookup.
        if (systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P2GD020003") &&
                !reader.getRdLib().equals("NS") && !reader.getRdLib().equals("YX")) {
            mav.addObject("message", "所属的分馆暂未开通预约服务");
            mav.addObject("furl", request.getRequestURI());
            return mav;
        }
        //查询可预约的实体
        Map<String, String> msgMap = new HashMap<String, String>();
        // msgMap is handed to the service so that it can report an "errorMsg" entry. That entry
        // replaces the generic "not found" text when the list comes back empty.
        List<Holding> holdings = reservationService.getCanOrderHoldingListByBookrecno(bookrecno, libcode, false, paginator,msgMap);
        String sortor = request.getParameter("sort");
        /*根据应还日期排序*/
        final String sortor_ = sortor;
        Comparator<Holding> comparator = new Comparator<Holding>() {
            @Override
            public int compare(Holding o1, Holding o2) {
                // Sorts by the return date of each holding's loan. Only the exact value "desc"
                // gives latest-first order; a null or any other value gives earliest-first. For
                // example, with return dates 5 and 9, "desc" yields 9, 5, and "asc" yields 5, 9.
                if("desc".equals(sortor_)){
                    return o2.getLoan().getReturnDate().compareTo(o1.getLoan().getReturnDate());
                }
                return o1.getLoan().getReturnDate().compareTo(o2.getLoan().getReturnDate());
            }
        };
        // The raw sort value is echoed back to the page XSS-encoded, because it comes straight
        // from the request.
        mav.addObject("order", CommonUtils.xssEncode(sortor));
        // Sorting happens in memory on the page the service returned, so the order applies within
        // that page only.
        Collections.sort(holdings, comparator);
        // 1 查询是否数据为0
        if (holdings.size() > 0) {
            // Pickup locations, lookup maps and the cancel date are loaded only when at least one
            // holding exists. The empty case adds just a message.
            Map<String, String> pickupLocalMap = reservationService.getPickupLocals();
            commonDataService.processWithModelAndView(mav, "localMap","pbctypeMap", "libcodeMap");
            // The cancel date depends on the reader type, and the page shows it as the reservation
            // deadline.
            Date cancelDate = reservationService.getCancelDate(reader.getRdType());
            mav.addObject("bookrecno", bookrecno);//藏书记录号
            mav.addObject("holdingList", holdings); //在馆册列表
            mav.addObject("cancelDate", cancelDate); //预约截止日期
            mav.addObject("paginator", paginator);
            mav.addObject("pickupLocalMap", pickupLocalMap); //取书馆 MAP
        } else {
            String msg = messageSourceAccessor.getMessage("reservation.cantFindReservationList");
            if(msgMap.get("errorMsg")!=null)
			{
				msg = msgMap.get("errorMsg");
			}
            mav.addObject("message", msg);
        }
        // furl is the current URI, so a follow-up action can redirect back to this list.
        mav.addObject("furl", request.getRequestURI());
        return mav;
    }

    /**
     * 预约/预借登记
     *
     * @param libcode
     * @param bookrecno
     * @return
     */
    @ResponseBody
    @RequestMapping("/doReservationByBookreno")
    public Map<String, String> doReservationByBookreno(
            @RequestParam("libcode") String libcode, @RequestParam("bookrecno") Long bookrecno, HttpServletRequest request,
            @RequestParam(value="picklocal",required=false)String pickloal,
            @RequestParam(value="prelendLoal",required=false)String prelendLoal,
            @RequestParam(value="cmdAct",required=false)String cmdAct) {
        // The response starts as a failure ("0") with a generic message. Only a successful prelend
        // or reservation overwrites it with flag "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", "0");
        map.put("msg", "申请失败！");
        Reader reader = readerService.getReaderByRdid(((Reader) request.getSession().getAttribute("mobileReader")).getRdid());
        List<String> messages = new ArrayList<String>();
        try {

            // msgList is shared by both eligibility checks. Index 0 therefore holds whichever
            // entry was added first, by either check.
            List<Map<String,Object>> msgList = new ArrayList<Map<String,Object>> ();
            boolean flag = false;
            /* 首先进行预借判断 */
            if("1".equals(systemOptionService.getOptionValue("isEnablePrelend")) && !"reservation".equals(cmdAct)){
                boolean canprelend = this.prelendService.canPrelend(reader, msgList);
                if (canprelend) {
                    // Only the first page of up to 8 prelendable holdings is tried.
                    List<Holding> canPrelendList = this.prelendService.getCanPrelendList(bookrecno, libcode, false, new Paginator(1, 8));
                    if(canPrelendList !=null && canPrelendList.size()>0){
                        for (Holding holding : canPrelendList) {
                            // 预借登记
                            Prelend prelend = new Prelend();
                            prelend.setBarcode(holding.getBarcode());
                            // A non-blank prelend location switches the prelend to location mode.
                            // Otherwise no location is set on it.
                            if(!"".equals(StringUtils.trimToEmpty(prelendLoal))){
                                prelend.setLocationFlag(1);
                                prelend.setLocationCode(prelendLoal);
                            }
                            // Each holding is attempted in turn. The first successful prelend
                            // returns right away, so the reservation branch is skipped.
                            boolean flagP = this.prelendService.addPrelend(prelend, reader, messages);
                            if(flagP){
                                map.put("flag", "1");
                                map.put("msg", "预借登记成功！");
                                return map;
                            }
                        }
                    }
                }else if(msgList.size()>0){
                    if(msgList.get(0).get("status")!=null){
                        messages.add((String)msgList.get(0).get("status"));
                    }
                }
            }

            // The reservation flow mirrors the prelend flow: it requires isEnableReserve "1" and
            // cmdAct not "prelend". So cmdAct "prelend" disables it and cmdAct "reservation"
            // disables the prelend branch.
            if("1".equals(systemOptionService.getOptionValue("isEnableReserve")) && !"prelend".equals(cmdAct)){
                boolean canReserve = reservationService.canReservation(reader, msgList);
                if (canReserve) {
                    // The same first page of up to 8 candidates is used. The loop stops at the
                    // first holding that the service accepts.
                    List<Holding> canReserveList = reservationService.getCanOrderHoldingListByBookrecno(bookrecno, libcode, false, new Paginator(1, 8));
                    if(canReserveList !=null && canReserveList.size()>0){
                        for (Holding holding : canReserveList) {
                            Reservation reservation = new Reservation();
                            reservation.setBarcode(holding.getBarcode());
                            // The cancel date is recomputed for each candidate from the reader
                            // type before each attempt.
                            Date cancelDate = reservationService.getCancelDate(reader.getRdType());
                            reservation.setCancelDate(cancelDate);
                            if(!"".equals(StringUtils.trimToEmpty(pickloal))){
                                reservation.setPickupLocal(pickloal);
                            }
                            flag = reservationService.addReservation(reservation, reader, messages);
                            if(flag){
                                break;
                            }
                        }
                    }
                }else if(msgList.size()>0){
                    if(msgList.get(0).get("status")!=null){
                        messages.add((String)msgList.get(0).get("status"));
                    }
                }
            }
            if (flag) {
                map.put("flag", "1");
                map.put("msg", "预约登记成功！");
                return map;
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. The caller then receives the default failure
            // map or the first collected message.
            logger.error("===================doReservationByBookreno error ==============",e);
        }
        // Only the first message is returned. For example, if the prelend check added a status and
        // a reservation attempt added a second message, the client sees the status.
        if(messages.size()>0){
            map.put("msg",messages.get(0));
        }
        return map;
    }

    /**
     * 根据bookrecno和barcode预约藏品
     *
     * @param reservation
     * @param session
     * @return
     */
    @RequestMapping("/doReservation")
    public ModelAndView addReservation(@ModelAttribute Reservation reservation, @RequestParam(required = false, value = "furl") String furl, HttpSession session) {
        Reader reader = readerService.getReaderByRdid(((Reader) session.getAttribute("mobileReader")).getRdid());
        // The referer is marked "wx" before the reservation call, so the service sees where the
        // request came from.
        reader.setReferer("wx");
        List<String> messages = new ArrayList<String>();
        ModelAndView mav = new ModelAndView("m/message");
        // No reservation is attempted when the binding produced no barcode. The view then carries
        // only furl and shows no message.
        if (reservation != null && reservation.getBarcode() != null) {
            boolean reserved = reservationService.addReservation(reservation, reader, messages);
            if (reserved) {
                mav.addObject("message", messageSourceAccessor.getMessage("reservation.reserveSuccess"));
            } else {
                // On failure the detailed service messages are shown together with the generic
                // failure text.
                mav.addObject("messages", messages);
                mav.addObject("message", messageSourceAccessor.getMessage("reservation.reserveFail"));
            }
        }
        mav.addObject("furl", furl);
        return mav;
    }

    /**
     * 取消预约
     *
     * @param bookrecno
     * @param rowid
     * @param session
     * @return
     */
    @RequestMapping("/cancelReservationByRowid")
    public ModelAndView cancelReservationByRowid(@RequestParam Long bookrecno, @RequestParam String rowid, HttpSession session, @RequestParam(required = false, value = "furl") String furl) {
        Reader reader = readerService.getReaderByRdid(((Reader) session.getAttribute("mobileReader")).getRdid());
        // A null reader is rejected with a RuntimeException rather than passed to the cancel call.
        if(Objects.isNull(reader)){
            throw new RuntimeException("非法操作，请联系管理员");
        }
        // The cancellation targets the specific row identified by rowid for this bookrecno and
        // reader.
        boolean flag = reservationService.cancelReservation(bookrecno, reader, rowid);
        ModelAndView mav = new ModelAndView("m/message");
        // The outcome is exposed both as a "1"/"0" flag and as a localized message, so the page
        // can branch on the flag.
        mav.addObject("flag", flag ? "1" : "0");
        if (flag) {
            mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveSuccess"));
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveFail"));
        }
        mav.addObject("furl", furl);
        return mav;
    }

    @RequestMapping("/cancelReservation/{bookrecno}")
    public ModelAndView cancelReservation(@PathVariable Long bookrecno, HttpSession session, @RequestParam("volinfo") String volinfo, @RequestParam(required = false, value = "furl") String furl) {
        Reader reader = readerService.getReaderByRdid(((Reader) session.getAttribute("mobileReader")).getRdid());
        // This variant cancels by reader and bookrecno only. The volinfo parameter is still
        // required to bind the request.
        boolean cancelled = reservationService.cancelReservation(reader, bookrecno);

        ModelAndView mav = new ModelAndView("m/message");
        if (cancelled) {
            mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveSuccess"));
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("reservation.cancelReserveFail"));
        }
        mav.addObject("furl", furl);
        return mav;
    }

    /**
     * 当前预约
     *
     * @param paginator
     * @param searchType  检索类型
     * @param searchValue 检索词
     * @param request
     * @return
     */
    @RequestMapping("/currentReservationList")
    public ModelAndView getCurrentReservationList(@ModelAttribute Paginator paginator,
                                                  @RequestParam(required = false, value = "searchType") String searchType,
                                                  @RequestParam(required = false, value = "searchValue") String searchValue,
                                                  HttpServletRequest request) {
        // The reader record is not reloaded here; the session Reader's rdid is passed straight to
        // the service.
        String rdid = ((Reader) request.getSession().getAttribute("mobileReader")).getRdid();
        List<Reservation> reservationList = reservationService.getCurrentReservationList(rdid, true, paginator, searchType, searchValue);

        ModelAndView mav = new ModelAndView("m/reservation/current_reservation_list");
        if (reservationList.size() > 0) {
            commonDataService.processWithModelAndView(mav, "libcodeMap");
            mav.addObject("reservationList", reservationList);
            Map<String, Holding> holdingMap = new HashMap<>();
            // Each reservation's barcode is looked up individually through HoldingDAO.
            // Reservations that share a barcode map to one holdingMap entry, because later puts
            // replace earlier ones with the same key.
            reservationList.stream().map(Reservation::getBarcode).forEach(barcode -> {
                Holding holding = holdingdao.getHoldingByBarcode(barcode);
                holdingMap.put(barcode,holding);
            });
            mav.addObject("holdingMap", holdingMap);
            // The location map comes from LocalService's cached lookup, so that holding locations
            // can be shown by name.
            Map<String, String> localMap = localService.getLocalMapWithCache();
            mav.addObject("localMap", localMap);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
        }
        mav.addObject("furl", request.getRequestURI());
        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        // formPostUrl reuses the request URI, so the search form posts back to this same handler.
        mav.addObject("formPostUrl", request.getRequestURI());
        return mav;
    }

    /**
     * 历史预约
     *
     * @param paginator
     * @param searchType  检索类型
     * @param searchValue 检索词
     * @param session
     * @return
     */
    @RequestMapping("/historyReservationList")
    public ModelAndView getHistoryReservationList(@ModelAttribute Paginator paginator,
                                                  @RequestParam(required = false, value = "searchType") String searchType,
                                                  @RequestParam(required = false, value = "searchValue") String searchValue,
                                                  HttpSession session) {
        String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
        List<Reservation> reservationList = reservationService.getHistoryReservationList(rdid, true, paginator, searchType, searchValue);

        ModelAndView mav = new ModelAndView("m/reservation/history_reservation_list");
        if (reservationList.size() > 0) {
            commonDataService.processWithModelAndView(mav, "libcodeMap");
            mav.addObject("reservationList", reservationList);
        } else {
            mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
        }
        mav.addObject("searchType", searchType);
        mav.addObject("searchValue", searchValue);
        // Unlike the current list, the form target here is a fixed path, and no furl is added.
        mav.addObject("formPostUrl", "/m/reservation/historyReservationList");

        return mav;
    }


    /**
     * 当前预约和预借列表
     * @param paginator
     * @param searchType
     * @param searchValue
     * @param session
     * @return
     */
    @RequestMapping("/reservationAndPrelend")
    public ModelAndView reservationAndPrelend(@ModelAttribute Paginator paginator,
            @RequestParam(required = false,value = "searchType")String searchType,
            @RequestParam(required = false,value = "searchValue")String searchValue,
            HttpSession session){
        String rdid = ((Reader) session.getAttribute("mobileReader")).getRdid();
        ModelAndView mav = new ModelAndView("mw_reservation_prelend");
        /*显示预约*/
        List<Reservation> reservationList = this.reservationService.getCurrentReservationList(rdid, true, paginator,searchType, searchValue);
        if(reservationList !=null && reservationList.size()>0){
            mav.addObject("reservationList", reservationList);
        }else{
            mav.addObject("message1",messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
        }
        // nextPage0 is read from the incoming paginator before the variable is reassigned to the
        // prelend paginator below.
        mav.addObject("nextPage0", paginator.getNextPage());
        /*显示预借*/
        paginator = new Paginator(1, 10);
        /* 将每页分页大小设置为10 */
        List<Prelend> prelendList = this.prelendService.getCurrentPrelendList(rdid, true, paginator,searchType, searchValue);
        if(prelendList !=null && prelendList.size() > 0){
            mav.addObject("prelendList", prelendList);
        }else{
            mav.addObject("message2",messageSourceAccessor.getMessage("prelend.noRelevantRecord"));
        }
        Map<String, String> pickupLocalMap = reservationService.getPickupLocals();
        mav.addObject("pickupLocalMap", pickupLocalMap);
        // 设置下一页
        mav.addObject("nextPage1", paginator.getNextPage());
        return mav;
    }

	/**
	 * 根据题目记录号 获取可预约的 玩具
	 * @param paginator
	 * @param bookrecno
	 * @param libcode
	 * @param request
	 * @return
	 */
	@RequestMapping("/canReservationToy/{libcode}/{bookrecno}")
	public ModelAndView reservationToy(@ModelAttribute Paginator paginator, @PathVariable("bookrecno") Long bookrecno, @PathVariable("libcode") String libcode, HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("m/reservation/toy");
		// The reader is reloaded from the session rdid, but the result is not kept.
		readerService.getReaderByRdid(((Reader) request.getSession().getAttribute("mobileReader")).getRdid());
		//查询可预约的实体
		List<Holding> holdings = this.prelendService.getCanPrelendList(bookrecno, libcode, false, paginator);
		// 1 查询是否有可预约的玩具
		if (holdings.size()>0) {
			List<String> message = new ArrayList<>();
			// The service returns appointment slots for the library keyed by string, and casts
			// them to LinkedHashMap so that insertion order is kept when rendering.
			LinkedHashMap<String, List<String>> appointmentTime = (LinkedHashMap<String, List<String>>) toysReservationService.getAppointmentByLibcode(libcode,message);
			// A null result means the library has no toy circulation rules. The page then shows
			// only the message and no holdings.
			if (appointmentTime==null){
				mav.addObject("message","图书馆未配置玩具流通规则，无法进行文件预约");
			}else {
				// The slots are added twice: as a JSON string for client-side script and as a map
				// for the template.
				mav.addObject("appointmentTime",JSON.toJSONString(appointmentTime));
				mav.addObject("appointmentTimeMap",appointmentTime);
				mav.addObject("holdingList", holdings); //在馆册列表
				mav.addObject("paginator",paginator);
			}
		} else {
			// The empty-candidate case adds a fixed message, and furl is still set below.
			mav.addObject("message", "无法获取到相关的玩具信息");
		}
		mav.addObject("furl", request.getRequestURI());
		return mav;
	}


}
