package com.bravetor.opac.controller;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ServletUtils;
import com.bravetor.opac.domain.BookOrder;
import com.bravetor.opac.domain.HoldState;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.LocalService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.CommonDataService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BookController {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	@Autowired
	public BookService bookService;
	@Autowired
	public CommonDataService commonDataService;
	@Autowired
	public LoanService loanService;
	@Autowired
	public LibcodeService libcodeService;
	@Autowired
	public LocalService localService;
	@Autowired
	public SystemOptionService systemOptionService;

	/**
	 * Sorts in place and returns the same list. State 2 comes first. Among state 2 holdings, the
	 * first location in sxPriorityCollectionlocation that tells the two apart decides the order.
	 * Collections.sort is stable, so all other ties keep the order from the service.
	 */
	private List<Holding> getSXCustomHolding(List<Holding> holdingList) {

		String cul = systemOptionService.getOptionValue("sxPriorityCollectionlocation");
		Collections.sort(holdingList, new Comparator<Holding>() {
			@Override
			public int compare(Holding o1, Holding o2) {
				if (o1.getState() == 2 && o2.getState() != 2) {
					return -1;
				}
				if (o1.getState() != 2 && o2.getState() == 2) {
					return 1;
				}
				if (o1.getState() == 2 && o2.getState() == 2) {
					if (StringUtils.isNotBlank(cul)) {
						String[] curlocal = cul.split(",");

						for(String s : curlocal) {
							if(s.equals(o1.getCurlocal()) && !s.equals(o2.getCurlocal())) {
								return -1;
							} else if(!s.equals(o1.getCurlocal()) && s.equals(o2.getCurlocal())) {
								return 1;
							}
						}

					}
				}
				return 0;
			}
		});

		return holdingList;
	}

	/**
	 * Applies only when there are BHL holdings and at least one tier is configured. Matching BHL
	 * holdings come first, then every non-BHL holding. BHL holdings at no tier location are left
	 * out.
	 */
	private List<Holding> getCustomHolding(List<Holding> holdingList) {
		String firstClass = systemOptionService.getOptionValue("firstClassCollectionLocation").trim();
		String secondar = systemOptionService.getOptionValue("secondarCollectionLocation").trim();
		String tertiary = systemOptionService.getOptionValue("tertiaryCollectionLocation").trim();

		List<Holding> holdingListNew = new ArrayList<>();
		List<Holding> list2 = new ArrayList<>();
		List<Holding> list3 = new ArrayList<>();

		list2 = holdingList.stream().filter(lib -> "BHL".equals(lib.getCurlib())).collect(Collectors.toList());
		if(list2.size() > 0 && (StringUtils.isNotBlank(firstClass) || StringUtils.isNotBlank(secondar) || StringUtils.isNotBlank(tertiary))) {
			if(StringUtils.isNotBlank(firstClass)) {
				String[] split = firstClass.split(",");
				for(String s: split) {
					list3.addAll(list2.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
				}
			}
			// Tiers add up. The secondary tier is added only if the tiers so far hold no state 2
			// holding, and the tertiary tier likewise. For example, with firstClass "A" and every
			// copy at A in state 4, the secondary locations are appended after A.
			if(list3.size() <= 0 || list3.stream().filter(holding -> holding.getState() == 2).count() <= 0) {
				if(StringUtils.isNotBlank(secondar)) {
					String[] split = secondar.split(",");
					for(String s: split) {
						list3.addAll(list2.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
					}
				}
			}
			if(list3.size() <= 0 || list3.stream().filter(holding -> holding.getState() == 2).count() <= 0) {
				if(StringUtils.isNotBlank(tertiary)) {
					String[] split = tertiary.split(",");
					for(String s: split) {
						list3.addAll(list2.stream().filter(holding -> s.equals(holding.getCurlocal())).collect(Collectors.toList()));
					}
				}
			}
			holdingListNew.addAll(list3);
			holdingListNew.addAll(holdingList.stream().filter(lib -> !"BHL".equals(lib.getCurlib())).collect(Collectors.toList()));
		} else {
			holdingListNew.addAll(holdingList);
		}
		// Sets a fixed memo for each location group. The first group containing the location wins.
		holdingListNew = holdingListNew.stream().map(holding -> {
			String curs1 = "BH_QZ,BH_shushan,BH_N2,BH_DF,BH_CK,BH_SHJZ,BH_XW2,BH_ZHTS,BH_YYTSG,BH_RGZN,BH_GYXX";
			String curs2 = "BH_ETSK,BH_HBSK,BH_SKSK,BH_ZKSK";
			String curs3 = "BH_ET2,BH_SK2,BH_ZK2";
			for(String s1 : curs1.split(",")) {
				if(s1.equals(holding.getCurlocal())) {
					holding.setMemoinfo("该图书仅提供在馆阅读服务");
					return holding;
				}
			}
			for(String s1 : curs2.split(",")) {
				if(s1.equals(holding.getCurlocal())) {
					holding.setMemoinfo("该图书仅提供闭架借阅服务，如需借阅，请到服务台登记");
					return holding;
				}
			}
			for(String s1 : curs3.split(",")) {
				if(s1.equals(holding.getCurlocal())) {
					holding.setMemoinfo("借阅该图书需提前三日预约，如需预约，请到服务台登记");
					return holding;
				}
			}
			return holding;
		}).collect(Collectors.toList());
		return holdingListNew;
	}

	@RequestMapping("/api/holding/getHoldingsBybookrecnos")
	@ResponseBody
	public Map<String, Object> getHoldingsBybookrecnos(String bookrecnos, HttpServletRequest request) {
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		Long[] tranBookrecnos = null;
		if (bookrecnos != null) {
			try {
				// On a bad number the loop stops, and later slots stay null. For example,
				// "12,x,34" gives [12, null, null]. A null bookrecnos passes a null array to the
				// services.
				String[] splitBookrecnos = bookrecnos.split(",");
				tranBookrecnos = new Long[splitBookrecnos.length];
				for (int i = 0; i < splitBookrecnos.length; i++) {
					if (splitBookrecnos[i] != null)
						tranBookrecnos[i] = Long.valueOf(splitBookrecnos[i]);
				}
			} catch (NumberFormatException e) {
				log.error("getHoldingsBybookrecnos(...) parse bookrecnos has error:" + e.getMessage());
			}
		}

		Map<Long, List<Holding>> holdingListMap = bookService.getHoldingListByBookrecnoWithOrdered(tranBookrecnos, reader);
		List<String> loanWorkList = loanService.getBarcodeFromLoanWorkByBookrecnos(tranBookrecnos);

		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		Map<String, Integer> libcodeDeferDateMap = libcodeService.getLibcodeDeferDateMap(0);
		Map<String, Integer> regDeferDateMap = libcodeService.getLibcodeDeferDateMap(1);
		String stateFilter = systemOptionService.getOptionValue("statefilter");
		List<String> stateList = Arrays.asList((stateFilter.split(",")));

		for (Map.Entry<Long, List<Holding>> entry : holdingListMap.entrySet()) {
			Long bookrecno = entry.getKey();
			List<Holding> holdingList = entry.getValue();

			//hours after return during which a holding is shown with state 0
			String circulationShelfTimeStr = systemOptionService.getOptionValue("circulationShelfTime");
			if (StringUtils.isBlank(circulationShelfTimeStr))
				circulationShelfTimeStr = "0";
			Integer circulationShelfTime = 0;
			try {
				circulationShelfTime = Integer.parseInt(circulationShelfTimeStr);
			} catch (NumberFormatException e) {
				log.error("parse circulationShelfTime error, circulationShelfTime: " + circulationShelfTimeStr);
			}
			Map<String, Calendar> timeMap = null;
			if (0 != circulationShelfTime) {
				//get the book barcodes not in loanwork list
				List<String> barcodeList = new ArrayList<String>();
				for (Holding holding : holdingList) {
					if (loanWorkList.contains(holding.getBarcode())) {
						continue;
					} else {
						barcodeList.add(holding.getBarcode());
					}
				}

				timeMap = loanService.getLoanWorkReturnDate(barcodeList, circulationShelfTime);
			}

			List<Holding> removeList = new ArrayList<Holding>();
			for (Holding holding : holdingList) {
				//fill in missing library and location names
				if (libcodeMap.get(holding.getCurlib()) == null) {
					String libname = (String) libcodeService.getClusterLibcodeMapWithCache().get(holding.getCurlib());
					libcodeMap.put(holding.getCurlib(), libname == null ? holding.getCurlib() : libname);
				}
				if (localMap.get(holding.getCurlocal()) == null) {
					String localname = (String) localService.getClusterLocalMapWithCache().get(holding.getCurlocal());
					localMap.put(holding.getCurlocal(), localname == null ? holding.getCurlocal() : localname);
				}

				// The delay applies only to state 2, or to state 16 when GLOBAL_LIBRARY_CODE is
				// "P1ZJ0571017". The base date is register_time with the regDeferDateMap days if
				// set, otherwise regdate with the libcode defer days. With neither date, the delay
				// is forced to 0 and nothing changes.
				Integer curlibDeferDays = (Integer) libcodeDeferDateMap.get(holding.getCurlib());
				if (holding.getState().equals(2) || (holding.getState().equals(16) && "P1ZJ0571017".equals(glc))) {
					Calendar calendar = Calendar.getInstance();
					if (holding.getRegister_time() == null && holding.getRegdate() != null) {
						calendar.setTime(holding.getRegdate());
					} else if (holding.getRegister_time() != null) {
						calendar.setTime(holding.getRegister_time());
						curlibDeferDays = (Integer) regDeferDateMap.get(holding.getCurlib());
					} else {
						curlibDeferDays = Integer.valueOf(0);
					}

					// Truncating to midnight counts the delay in whole days. For example, regdate
					// 1 March 10:30 with 3 defer days gives 4 March 00:00, and until then the
					// holding is hidden if statefilter lists "1", otherwise shown as state 1.
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					if ((null != curlibDeferDays) && (curlibDeferDays.intValue() > 0)) {
						calendar.add(Calendar.DATE, curlibDeferDays.intValue());
						if (calendar.after(Calendar.getInstance())) {
							if (stateList.contains("1")) {
								removeList.add(holding);
							} else {
								holding.setState(1);
							}
						}
					}
				}
				// This runs after the delay step, so a holding set to state 1 above can be
				// overwritten to 0 here. Holdings still in the loan work list are skipped.
				if ((0 != circulationShelfTime) && (!holding.getState().equals(4))) {
					//only holdings not in loanwork whose state is not 4 (loan)
					if (loanWorkList.contains(holding.getBarcode())) {
						continue;
					} else {
						// timeMap is non-null here because it is filled under the same
						// circulationShelfTime != 0 condition. add() changes the Calendar stored
						// in the map.
						Calendar calendar = timeMap.get(holding.getBarcode());
						if (null != calendar) {
							// For example, a return time of 14:00 with circulationShelfTime 24
							// shows state 0 until 14:00 the next day.
							calendar.add(Calendar.HOUR, circulationShelfTime);
							if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
								holding.setState(0);
							}
						}
					}
				}
			}
			// Removal is deferred until after the loop because removing while iterating
			// holdingList would throw ConcurrentModificationException.
			holdingList.removeAll(removeList);
		}

		Map<String, Object> result = new HashMap<>();
		result.put("holdingListMap", holdingListMap);
		result.put("localMap", localMap);
		result.put("libcodeDeferDateMap", libcodeDeferDateMap);
		result.put("libcodeMap", libcodeMap);
		return result;
	}

	@RequestMapping("/book/callnos")
	@ResponseBody
	public String getCallnos(HttpServletRequest request, HttpServletResponse response) {
		// A blank parameter or no parsable number both give an empty records document. The XML is
		// written straight to the response, and the null return adds no body.
		String bookrecnosStr = StringUtils.trimToEmpty(request.getParameter("bookrecnos"));
		if (bookrecnosStr.equals("")) {
			ServletUtils.writeXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records />");
			return null;
		}
		String[] bookrecnoArray = bookrecnosStr.split(",");
		Long[] bookrecnos = CommonUtils.convert2LongArray(bookrecnoArray);
		List<Long> bookrecnoList = new ArrayList<Long>();
		for (Long bookrecno : Arrays.asList(bookrecnos)) {
			if (bookrecno != null) {
				bookrecnoList.add(bookrecno);
			}
		}
		// The non-empty reply starts at <records> with no XML declaration. It has one record per
		// key of the service result.
		if (bookrecnoList != null && bookrecnoList.size() != 0) {
			Map<Long, List<String>> result = bookService.getCallnoList(bookrecnoList);
			StringBuffer sb = new StringBuffer();
			sb.append("<records>");
			for (Long bookrecno : result.keySet()) {
				sb.append("<record><bookrecno>" + bookrecno + "</bookrecno>");

				List<String> callnos = result.get(bookrecno);
				for (String callno : callnos) {
					sb.append("<callno><![CDATA[" + callno + "]]></callno>");
				}
				sb.append("</record>");
			}
			sb.append("</records>");
			String xml = sb.toString();
			ServletUtils.writeXML(response, xml);
			return null;
		}
		ServletUtils.writeXML(response, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><records />");
		return null;
	}

	@RequestMapping({ "/book/holdingpreview/{bookrecno}" })
	@ResponseBody
	public String getSimpleHoldingInfo(@PathVariable Long bookrecno, HttpServletResponse response, HttpServletRequest request) {
		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String curLibcodes = StringUtils.trimToEmpty(request.getParameter("curLibcodes"));
		List<String> curLibcodeList = new ArrayList<>();
		// Filtering by curLibcodes applies only when holdinglimitCurlib is "1". An empty list
		// means every library is shown.
		if (!curLibcodes.equals("") && "1".equals(systemOptionService.getOptionValue("holdinglimitCurlib"))) {
			curLibcodeList = Arrays.asList(curLibcodes.split(","));
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<records>");

		request.getSession().getServletContext().getRealPath("/media/js/custominfo/libcodeURL.js");

		// Under this library code the full holdings are listed in getSXCustomHolding order with a
		// state name. Other codes use the grouped preview rows.
		if("P1SXJ0351005".equals(glc)) {
			List<Holding> holdingList = null;
			holdingList = bookService.getHoldingListByBookrecnoWithOrdered(bookrecno, reader);
			Map<Integer, HoldState> holdStateMap = commonDataService.getHoldStateMap();

			systemOptionService.getOptionValue("sxPriorityCollectionlocation");
			holdingList = getSXCustomHolding(holdingList);

			for (Holding holding : holdingList) {
				if ((curLibcodeList != null) && (curLibcodeList.size() > 0) && (!curLibcodeList.contains(holding.getCurlib())))
					continue;
				String curlibname = libcodeMap.get(holding.getCurlib());
				String curlocalName = localMap.get(holding.getCurlocal());
				if (curlibname == null) {
					String libname = (String) libcodeService.getClusterLibcodeMapWithCache().get(holding.getCurlib());
					curlibname = StringUtils.trimToEmpty(libname == null ? holding.getCurlib() : libname);
				}
				if (curlocalName == null) {
					String localname = (String) localService.getClusterLocalMapWithCache().get(holding.getCurlocal());
					curlocalName = StringUtils.trimToEmpty(localname == null ? holding.getCurlocal() : localname);
				}
				sb.append("<record>");
				sb.append("<callno><![CDATA[" + holding.getCallno() + "]]></callno>");
				sb.append("<curlib><![CDATA[" + holding.getCurlib() + "]]></curlib>");
				sb.append("<curlibName><![CDATA[" + curlibname + "]]></curlibName>");
				sb.append("<curlocal><![CDATA[" + holding.getCurlocal() + "]]></curlocal>");
				sb.append("<curlocalName><![CDATA[" + curlocalName + "]]></curlocalName>");
				sb.append("<barcode><![CDATA[" + holding.getBarcode() + "]]></barcode>");
				// Every state value must be in holdStateMap, or getStateName() throws.
				sb.append("<state><![CDATA[" + ((HoldState) holdStateMap.get(holding.getState())).getStateName() + "]]></state>");
				sb.append("</record>");
			}
			sb.append("</records>");
			String result = sb.toString();
			ServletUtils.writeXML(response, result);
		} else {
			// Each row holds callno, curlib, curlocal and copycount at indexes 0 to 3. Index 4,
			// shelfno, is read only under library code P3JS0519059.
			List<String[]> holdingInfoList = bookService.getHoldingPreviewList(bookrecno, reader);
			for (String[] holdingArray : holdingInfoList) {
				if ((curLibcodeList != null) && (curLibcodeList.size() > 0)
						&& (!curLibcodeList.contains(holdingArray[1]))) {
					continue;
				}
				String curlibname = libcodeMap.get(holdingArray[1]);
				String curlocalName = localMap.get(holdingArray[2]);
				if (curlibname == null) {
					String libname = (String) libcodeService.getClusterLibcodeMapWithCache().get(holdingArray[1]);
					curlibname = StringUtils.trimToEmpty(libname == null ? holdingArray[1] : libname);
				}
				if (curlocalName == null) {
					String localname = (String) localService.getClusterLocalMapWithCache().get(holdingArray[2]);
					curlocalName = StringUtils.trimToEmpty(localname == null ? holdingArray[2] : localname);
				}

				sb.append("<record>");
				sb.append("<callno><![CDATA[" + holdingArray[0] + "]]></callno>");
				sb.append("<curlib><![CDATA[" + holdingArray[1] + "]]></curlib>");
				sb.append("<curlibName><![CDATA[" + curlibname + "]]></curlibName>");
				sb.append("<curlocal><![CDATA[" + holdingArray[2] + "]]></curlocal>");
				sb.append("<curlocalName><![CDATA[" + curlocalName + "]]></curlocalName>");
				sb.append("<copycount><![CDATA[" + holdingArray[3] + "]]></copycount>");
				if(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE").equals("P3JS0519059")) {
					sb.append("<shelfno><![CDATA[" + holdingArray[4] + "]]></shelfno>");
				}
				sb.append("</record>");
			}
			sb.append("</records>");
			String result = sb.toString();
			ServletUtils.writeXML(response, result);
		}
		return null;
	}

	@RequestMapping(value = { "/book/holdingpreviews/{bookrecnos}" })
	@ResponseBody
	public String getSimpleHoldingInfo(@PathVariable String bookrecnos, HttpServletResponse response, HttpServletRequest request) {
		String[] recnos = bookrecnos.split(",");
		Map<String, String> libcodeMap = libcodeService.getLibcodeMapWithCache();
		Map<String, String> localMap = localService.getLocalMapWithCache();
		String curLibcodes = StringUtils.trimToEmpty(request.getParameter("curLibcodes"));
		List<String> curLibcodeList = new ArrayList<>();
		if (!curLibcodes.equals("") && "1".equals(systemOptionService.getOptionValue("holdinglimitCurlib"))) {
			curLibcodeList = Arrays.asList(curLibcodes.split(","));
		}
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		List<String> curLocalList = new ArrayList<String>();
		String collectionLocalCodes = systemOptionService.getOptionValue("collectionLocalCode");
		// The location filter is active only when isEnableExpressLoan is "1" and
		// collectionLocalCode is non-empty. A holding must pass both filters.
		if((systemOptionService.getOptionValue("isEnableExpressLoan").equals("1")) && !(collectionLocalCodes.equals(""))) {
			curLocalList = Arrays.asList(collectionLocalCodes.split(","));
		}

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<return>");

		for (String recno : recnos) {
			// Blank entries such as those in "1,,2" are skipped. A non-numeric entry throws
			// NumberFormatException.
			if (!StringUtils.trimToEmpty(recno).equals("")) {
				Long bookrecno = Long.valueOf(recno.trim());
				List<String[]> holdingInfoList = bookService.getHoldingPreviewList(bookrecno, reader);
				sb.append("<records>");
				sb.append("<bookrecno>" + bookrecno + "</bookrecno>");
				for (String[] holdingArray : holdingInfoList) {
					if (((curLibcodeList != null) && (curLibcodeList.size() > 0)
							&& (!curLibcodeList.contains(holdingArray[1])))
							|| ((curLocalList != null) && (curLocalList.size() > 0)
									&& (!curLocalList.contains(holdingArray[2]))))
						continue;
					// Unlike the single-record preview, names are not filled in from the cluster
					// maps here.
					String curlibname = libcodeMap.get(holdingArray[1]);
					String curlocalName = localMap.get(holdingArray[2]);
					sb.append("<record>");
					sb.append("<callno><![CDATA[" + holdingArray[0] + "]]></callno>");
					sb.append("<curlib><![CDATA[" + holdingArray[1] + "]]></curlib>");
					sb.append("<curlibName><![CDATA[" + curlibname + "]]></curlibName>");
					sb.append("<curlocal><![CDATA[" + holdingArray[2] + "]]></curlocal>");
					sb.append("<curlocalName><![CDATA[" + curlocalName + "]]></curlocalName>");
					sb.append("<copycount><![CDATA[" + holdingArray[3] + "]]></copycount>");
					sb.append("</record>");
				}
				sb.append("</records>");
			}
		}
		sb.append("</return>");
		String result = sb.toString();
		ServletUtils.writeXML(response, result);

		return null;
	}

	@RequestMapping("/book/order/{bookrecno}")
	public ModelAndView bookOrder(@PathVariable Long bookrecno) {
		List<BookOrder> bookOrderList = bookService.getBookOrderListByBookrecno(bookrecno);
		ModelAndView mav = new ModelAndView("book_order");
		mav.addObject("bookOrderList", bookOrderList);
		// Adds libcodeMap to the model for the book_order view.
		this.commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}
}
