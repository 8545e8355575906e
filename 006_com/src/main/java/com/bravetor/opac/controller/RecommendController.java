/*
 * Serves the library catalogue's reader book-recommendation pages through Spring MVC. It lists
 * vendor batches and catalogue items that readers can recommend, accepts free-form custom
 * recommendations, and shows a reader's current and past recommendations. It also moves
 * recommendation budget between readers and assembles a "guess you like" page. Each handler builds
 * a ModelAndView, pulls its data from RecommendService and related services, and usually adds
 * either the result list or a localized "no records" message. Behaviour is switched per library by
 * the GLOBAL_LIBRARY_CODE system option and other options read on each request. The reader is
 * taken from the "reader" session attribute, and the static checkSame query is shared with
 * addCommend to find held copies of a recommended title.
 */
package com.bravetor.opac.controller;

import com.github.pagehelper.PageInfo;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.ControllerUtil;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.RecommendDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.BookListItem;
import com.bravetor.opac.domain.BookNew;
import com.bravetor.opac.domain.BookVendor;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.CatalogNew;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.LibRecommendConfig;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.PBatch;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderRecommendConfig;
import com.bravetor.opac.domain.Recommend;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.domain.VendorBook;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.domain.vo.CommendVO;
import com.bravetor.opac.service.BookListItemService;
import com.bravetor.opac.service.BookListService;
import com.bravetor.opac.service.BookNewService;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.CatalogNewService;
import com.bravetor.opac.service.LibcodeService;
import com.bravetor.opac.service.PBatchService;
import com.bravetor.opac.service.PrelendService;
import com.bravetor.opac.service.PromptMsgService;
import com.bravetor.opac.service.RankingService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RecommendService;
import com.bravetor.opac.service.SearchService;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.VendorBookService;
import com.bravetor.opac.service.impl.CommonDataService;
import com.selledor.utils.LanguageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 荐购控制类
 */
@Controller
@RequestMapping("/recommend")
public class RecommendController {
	/**
	 * Main data source for nearly every handler: listing, adding and cancelling recommendations,
	 * history queries and the recommendation budget figures.
	 */
	@Autowired public RecommendService recommendService;

	@Autowired public LibcodeService libcodeService;

	@Autowired public BooktypeService booktypeService;

	@Autowired public CommonDataService commonDataService;
	/**
	 * Resolves the message keys behind most user-facing prompts; a few prompts in this class are
	 * hard-coded Chinese strings instead.
	 */
	@Autowired private MessageSourceAccessor messageSourceAccessor;
	@Autowired private ReaderService readerService;
	@Autowired private BookService bookService;
	@Autowired private SystemOptionService systemOptionService;
	/**
	 * Passed into the static checkSame method by addCommend, which is why checkSame takes the
	 * service as a parameter rather than reading this field.
	 */
	@Autowired public SolrSearchService solrSearchService;
	/**
	 * Used only by addCommend, to count existing holdings of an ISBN against the
	 * recommendIsbnLimit option.
	 */
	@Autowired private HoldingDAO holdingDao;
	@Autowired private SearchService searchService;
	@Autowired private BookListService bookListService;
	@Autowired private BookListItemService bookListItemService;
	@Autowired public RankingService rankingService;
	@Autowired private CatalogNewService catalogNewService;
	@Autowired private BookNewService bookNewService;
	@Autowired private PBatchService pBatchService;
	@Autowired private VendorBookService vendorBookService;
	/**
	 * Used directly, bypassing the service, for the per-reader tag lookup in getVendorBook and the
	 * repeat-recommendation check in addCommend.
	 */
	@Autowired public RecommendDAO recommendDao;
	/**
	 * Supplies the dictionary with id 168 that labels recommendation states on the current book
	 * list page.
	 */
	@Autowired public PrelendService prelendService;
	@Autowired
	public PromptMsgService promptMsgService;

	private static final Logger log = LoggerFactory.getLogger(RecommendController.class);

	/**
	 * 荐购书单（批量书单列表页）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return the recommend list
	 */
	@RequestMapping("/batchBookList")
	public ModelAndView getRecommendList(@ModelAttribute("paginator") Paginator paginator,
			ModelMap modelMap, @ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch) {
		// The paginator model attribute is passed to the service, so the view renders page links
		// from the same object; the literal true is forwarded unchanged.
		ModelAndView mav = new ModelAndView("recommend_book_batch_list");
		List<Recommend> recommendList = recommendService.getRecommendList(combinationSearch, true, paginator);
		// Exactly one of "recommendList" or "message" is added, so the view can branch on which
		// key is present.
		if (recommendList != null && recommendList.size() > 0) {
			mav.addObject("recommendList", recommendList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.batchBookList_message"));
		}

		return mav;
	}

	/**
	 * 荐购期刊（批量期刊列表页）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return the recommend list
	 */
	@RequestMapping("/batchJournalList")
	public ModelAndView getRecommendJournal(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch) {
		// Journal counterpart of the batch book list, with the same list-or-message rule under its
		// own keys.
		ModelAndView mav = new ModelAndView("recommend_journal_batch_list");
		List<Recommend> recommendJournalList = recommendService.getRecommendJournalList(combinationSearch, true, paginator);
		if (recommendJournalList != null && recommendJournalList.size() > 0) {
			mav.addObject("recommendJournalList", recommendJournalList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.batchJournalList_message"));
		}

		return mav;
	}
	/**
	 * 荐购自定义[递]:get.
	 *
	 * @return the libcode and book type
	 */
	@RequestMapping("/custom")
	public ModelAndView getLibcodeAndBookType(HttpServletRequest request, HttpSession session, String originalQ) {
		// Builds the custom-recommendation form: book types, branch list, an optional prompt, and
		// for one library a preview of recent vendor batches.
		ModelAndView mav = new ModelAndView("recommend_custom");
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Only for library P3TJ022006, a visitor without a reader in the session is sent to login.
		// On a redirect view, Spring turns simple model attributes into query parameters, so
		// returnUrl brings the reader back to this form. Other libraries render the form without a
		// login.
		if (glc.equals("P3TJ022006") && session.getAttribute("reader") == null) {
			mav.setViewName("redirect:/reader/login");
			mav.addObject("returnUrl", "/recommend/custom");
			return mav;
		}
		// Added here as "booktypeList" and again further down as "bookTypeList", so templates
		// using either spelling find the list.
		List<Booktype> booktypeList = booktypeService.getBooktypeList();
		mav.addObject("booktypeList", booktypeList);
		// Library EJS0519071 also previews the first page of five batches, each with its first
		// five vendor books keyed by batch number. That costs one query per batch on top of the
		// batch query.
		if (glc.equals("EJS0519071")) {//上架信息
			List<PBatch> pBatchList = pBatchService.getAll(new Paginator(1, 5)).getList();
			if (pBatchList != null && pBatchList.size() > 0) {
				Map<String, List<VendorBook>> map = new HashMap<String, List<VendorBook>>();
				for (PBatch pBatch : pBatchList) {
					String batchno = pBatch.getBatchno();
					List<VendorBook> vendorBookList = vendorBookService.getByBatchno(batchno, new Paginator(1, 5)).getList();
					map.put(batchno, vendorBookList);
				}
				mav.addObject("bookMap", map);
			}
			mav.addObject("pBatchList", pBatchList);
		}
		mav.addObject("originalQ", originalQ);
		List<Libcode> libcodeSimpleInfoList = libcodeService.getLibcodeSimpleInfoList();
		//过滤掉系统选项 branch_library_filter 中列出的分馆
		String branch_library_filter = systemOptionService.getOptionValue("branch_library_filter");
		List<Libcode> libcodeList = new ArrayList<>();
		if (StringUtils.isNotEmpty(branch_library_filter)) {
			String[] split = branch_library_filter.split(",");
			libcodeSimpleInfoList.forEach(lsf -> {
				// The flag starts true for each branch and turns false once any filter entry
				// equals that branch's code. The loop keeps scanning after a match, which does not
				// change the outcome.
				AtomicBoolean flag = new AtomicBoolean(true);
				for (int i = 0; i < split.length; i++) {
					if (lsf.getLibcode().equals(split[i])) {
						flag.set(false);
					}
				}
				if (flag.get()) libcodeList.add(lsf);
			});
			mav.addObject("libcodeList", libcodeList);
		} else {
			mav.addObject("libcodeList", libcodeSimpleInfoList);
		}
		mav.addObject("bookTypeList", booktypeService.getBooktypeList());
		if ("EGD0755036".equals(glc)) {
			// Only EGD0755036 gets a prompt text, taken from parent entry 14 in the language
			// resolved from the request.
			mav.addObject("promptMsg", promptMsgService.findConentByParentAndLang(14, LanguageUtil.getLanguage(request)));
		}
		// The view is swapped last, so library P1SC028206's template receives the same model as
		// the default one.
		if (glc.equals("P1SC028206")) {
			mav.setViewName("recommend_custom_sc");
		}
		return mav;
	}

	/**
	 * 图书推荐批单列表:get.
	 *
	 * @return the batch
	 */
	@RequestMapping("/pbatch")
	public ModelAndView getBatch(@ModelAttribute Paginator paginator) {
		// Paged list of vendor batches; each batch carries a five-book preview for the view.
		ModelAndView mav = new ModelAndView("recommend_pbatch");
		PageInfo pageInfo = pBatchService.getAll(paginator);
		List<PBatch> list = pageInfo.getList();
		// init takes the total row count so the paginator can compute page links. The long total
		// is narrowed to int.
		paginator.init((int) pageInfo.getTotal());
		mav.addObject("pBatchList", list);
		if (list != null && list.size() > 0) {
			// One vendor-book query per batch on the page, each limited to the first five books
			// and keyed by batch number.
			Map<String, List<VendorBook>> map = new HashMap<String, List<VendorBook>>();
			for (PBatch pBatch : list) {
				String batchno = pBatch.getBatchno();
				List<VendorBook> vendorBookList = vendorBookService.getByBatchno(batchno, new Paginator(1, 5)).getList();
				map.put(batchno, vendorBookList);
			}
			mav.addObject("bookMap", map);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
		}
		return mav;
	}

	/**
	 * 图书推荐批单书籍列表:get.
	 *
	 * @return the batch
	 */
	@RequestMapping("/vendorbook/{batchno}")
	public ModelAndView getVendorBook(@ModelAttribute Paginator paginator, @PathVariable String batchno,
	        HttpServletRequest request) {
		// Lists one batch's vendor books with per-book recommendation counts and, for a logged-in
		// reader, that reader's own recommendation tags.
		ModelAndView mav = new ModelAndView("recommend_vendorbook");
		PageInfo pageInfo = vendorBookService.getByBatchno(batchno, paginator);
		List<VendorBook> list = pageInfo.getList();
		paginator.init((int) pageInfo.getTotal());
		List<VendorBook> bookList = new ArrayList<VendorBook>();
		for (VendorBook book : list) {
			// Hyphens are removed in place on the same VendorBook objects, so bookList and list
			// hold identical objects; "978-7-111-12345-6" becomes "9787111123456".
			String strIsbn = book.getIsbn().replaceAll("-", "");
			book.setIsbn(strIsbn);
			bookList.add(book);
		}
		mav.addObject("bookList", bookList);
		// Two parallel id lists are built because the count lookup takes string ids while the
		// per-reader tag lookup in the DAO takes Longs.
		List<String> bvrecnos = new ArrayList<String>();
		List<Long> bvrecnoList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			bvrecnos.add(list.get(i).getRecno() + "");
			bvrecnoList.add(Long.valueOf(list.get(i).getRecno()));
		}
		// comnumMap maps each vendor book record number, as a string, to how many recommendations
		// it has, as reported by the service.
		Map<String, String> comnumMap = recommendService.getBookcommendNumberByBvrecnos(bvrecnos);
		mav.addObject("comnumMap", comnumMap);
		Object oriReader = request.getSession().getAttribute("reader");
		// Tags are looked up only when a reader is logged in; anonymous visitors get no "bbMap"
		// and the view must allow for its absence.
		if (oriReader != null) {
			Map<String, String> bbMap = recommendDao
			        .getRecommendTagByBvrecnos(((Reader) oriReader).getRdid(), bvrecnoList);
			mav.addObject("bbMap", bbMap);
		}

		// Unlike the other list pages, the book list is always added and the message is only added
		// alongside it when the page is empty.
		if (list == null || list.size() == 0) {
			mav.addObject("message", messageSourceAccessor.getMessage("bookListController.listBookListById_message"));
		}
		return mav;
	}

	/**
	 * 荐购新加功能.
	 * @return recommend_custom_result
	 */
	@RequestMapping("/addCommend")
	public ModelAndView addCommend(@ModelAttribute Commend commend, HttpSession session, HttpServletRequest request) {
		// Checks run in a fixed order before anything is stored: monthly cap, daily cap, held-copy
		// search, card state, ISBN holding limit, required fields, repeat recommendation, then the
		// insert. Any failing check returns the result view with a message and stores nothing.
		ModelAndView mav = new ModelAndView("recommend_custom_result");

		// 读者荐购功能的选项"每天允许推荐的数量"值取得
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		String rdid = null;
		// Library U1HBE027093 files every custom recommendation under the fixed reader id
		// "opacreader". No login is needed there, and the daily and monthly caps count all
		// submissions together. Other libraries take the id from the session reader.
		if (Objects.equals(glc, "U1HBE027093")) {
			rdid = "opacreader";
		} else {
			rdid = ((Reader) session.getAttribute("reader")).getRdid();
		}
		commend.setRdid(rdid);
		// The daily limit is read here but only checked after the monthly cap.
		String dayCountLimit = systemOptionService.getOptionValue("commendKinds");

		// 每月可荐购数限制
		String monthCountLimit = systemOptionService.getOptionValue("monthCommendKinds");
		// A blank option disables the monthly cap. Example: with "10" and ten recommendations
		// already this month, 10 >= 10 refuses the eleventh. The value is parsed without a catch,
		// unlike recommendIsbnLimit below.
		if (StringUtils.isNotBlank(monthCountLimit)) {
			int monthCount = recommendService.getCountByMonth(rdid);
			if (monthCount >= Integer.parseInt(monthCountLimit)) {
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.monthCountLimit"));
				return mav;
			}
		}

		// 如果存在限制条件（荐购-每天允许推荐的数量）的时候
		if (StringUtils.isNotBlank(dayCountLimit)) {
			// 取得当前用户当天自定义荐购的数量取得
			int dayCount = recommendService.getCountByDay(rdid);
			// 自定义荐购的数量大于或等于限制条件：每日荐购数的时候
			if (dayCount >= Integer.parseInt(dayCountLimit)) {
				// 荐购数已达到当天荐购上限
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.dayCountLimit"));
				return mav;
			}
		}

		// 检查馆藏中是否已有同名图书：系统选项为"0"时不检查，读者已确认（isCheck=1）时跳过
		String checkSameCommend = systemOptionService.getOptionValue("checkSameCommend");
		// The form sends isCheck=1 after the reader has seen the held-copy matches and chosen to
		// recommend anyway; this skips the search on the second submit.
		String checkValue = StringUtils.trimToEmpty(request.getParameter("isCheck"));
		boolean hasRep = false;
		// The search runs for library U1HBE027001 whatever the option says, and for everyone else
		// whenever checkSameCommend is anything but "0", including blank. Either way it is skipped
		// once isCheck is "1".
		if (("U1HBE027001".equals(glc) || !"0".equals(checkSameCommend))
		        && (!"1".equals(checkValue))) {
			QueryResponse queryResponse = checkSame(commend, systemOptionService, solrSearchService);
			if (queryResponse != null && queryResponse.getResults() != null && queryResponse.getResults().size() > 0) {
				// EGD0755036 never stops on a match. With option "2" it only sets hasRep, so the
				// success message can say the library already holds the book; other option values
				// ignore the match.
				if ("EGD0755036".equals(glc)) {
					if ("2".equals(checkSameCommend)) {
						hasRep = true;
					}
				} else {
					// Other libraries return the matches and the submitted form data. Option "2"
					// or library U1HBE027001 gets a final "book exists" message; otherwise
					// isCheck=1 is put in the model, so the form can resubmit past this step.
					mav.addObject("queryResponse", queryResponse);
					mav.addObject("commend", commend);
					if ("2".equals(checkSameCommend) || "U1HBE027001".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
						mav.addObject("message", messageSourceAccessor.getMessage("recommend.existbook"));
					} else {
						mav.addObject("isCheck", "1");
					}
					return mav;
				}
			}
		}
		//判断读者证状态
		if("U1TJ022008".equals(glc)){
			// For U1TJ022008 only, a card whose state is not 1 cannot recommend; the prompt is
			// hard-coded rather than localized.
			String rdcfstate = ((Reader) session.getAttribute("reader")).getRdcfstate().toString();
			if(!"1".equals(rdcfstate)){
				mav.addObject("message","当前读者证处于非有效状态，不能参与图书荐购");
				return mav;
			}
		}
		// 荐购时, 可荐ISBN数
		String isbnLimit = systemOptionService.getOptionValue("recommendIsbnLimit");
		// Normalizes the ISBN: trims, strips hyphens and uppercases, so " 7-5063-x " becomes
		// "75063X" and a lowercase check digit matches stored data.
		String isbn = StringUtils.trimToEmpty(commend.getIsbn()).replaceAll("-", "").toUpperCase();
		// A non-empty recommendIsbnLimit makes the ISBN mandatory and caps how many copies the
		// library may already hold.
		if (!isbnLimit.equals("")) {
			if (isbn.equals("")) {
				log.error("Recommend ISBN can not be null.");
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_message_fail"));
				return mav;
			}
			// Holdings are counted for the bibliographic record found by ISBN. With no record, or
			// no entry in the count map, the count stays 0.
			Biblios bibios = bookService.getBookByIsbn(isbn).getBiblios();
			int holdingCount = 0;
			if (bibios != null) {
				List<Long> recnos = new ArrayList<Long>();
				recnos.add(bibios.getBookrecno());
				Map<Long, Integer> holdingCountMap = holdingDao.getHoldingCountMap(recnos);
				Integer count = holdingCountMap.get(bibios.getBookrecno());
				if (count != null)
					holdingCount = count;
			}
			// Example: with limit "3", a title held in 3 copies is refused and one held in 2
			// passes. If the option is not a number, limitCount stays 0, so 0 >= 0 refuses every
			// recommendation with the "enough" message.
			int limitCount = 0;
			try {
				limitCount = Integer.parseInt(isbnLimit);
			} catch (Exception e) {
				log.error("System option:'recommendIsbnLimit' parsing error." + e.getMessage());
			}
			if (holdingCount >= limitCount) {
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_enough"));
				return mav;
			}
		}

		// EGD0755036 requires only a title. Other libraries also require an author when
		// recommendAuthorIsMust is "1"; a blank option leaves the author optional.
		if ("EGD0755036".equals(glc)) {
			if (StringUtils.isEmpty(commend.getTitle())) {
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_message_fail"));
				return mav;
			}
		} else {
			//当系统选项中"荐购作者是否必填"无值时，则认为不必填
			String recommendAuthorIsMust=systemOptionService.getOptionValue("recommendAuthorIsMust");
			if(StringUtils.isEmpty(commend.getTitle()) || ("1".equals(recommendAuthorIsMust) && StringUtils.isEmpty(commend.getAuthor()))) {
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_message_fail"));
				return mav;
			}
		}
		//查询读者与该书目信息并与荐购表进行匹配，若存在则不能荐购
		boolean hasRecommended = recommendDao.hasRecommendBook(commend);
		if(hasRecommended){
			mav.addObject("flag", false);
			mav.addObject("message", "您已经荐购过该书，无需重复荐购");
			return mav;
		}
		// "flag" tells the result view whether the insert succeeded; hasRep only changes the
		// wording of the success text.
		boolean isTrue = recommendService.addRecommend(commend);
		if (isTrue) {
			mav.addObject("flag", true);
			if (hasRep) {
				mav.addObject("message", "荐购成功，馆藏已有这本书");
			} else {
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_message_success"));
			}
		} else {
			mav.addObject("flag", false);
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.addCommend_message_fail"));
		}
		return mav;
	}

    /**
     * Builds and runs a Solr query for held records matching a recommendation. The title is
     * stripped of punctuation by SearchController.cleanForTitle, escaped, and quoted for a phrase
     * match on title200aKeyword. A non-empty ISBN is lowercased, has spaces, hyphens and colons
     * removed, and is ANDed in. Example: a cleaned title T with ISBN "978-7-111" gives
     * title200aKeyword:"T" AND isbn:9787111. When checkLibcodeLimit is "1", the whole expression
     * is grouped and also restricted to the submitted libcode. Results are filtered to
     * hasholding:y and capped at 8 rows, which addCommend shows as the list of matches.
     */
    public static QueryResponse checkSame(Commend commend, SystemOptionService systemOptionService,
			SolrSearchService solrSearchService) {
		String isbn = StringUtils.trimToEmpty(commend.getIsbn());
		String title = StringUtils.trimToEmpty(commend.getTitle());
		String libcode = StringUtils.trimToEmpty(commend.getLibcode());

		//根据标题进行精确检索(去除标点符号）
		title = SearchController.cleanForTitle(title);
		title = CommonUtils.escape(title);
		title = "\"" + title + "\"";
		isbn = isbn.toLowerCase().replaceAll(" ", "").replaceAll("-", "").replaceAll(":", "");
		String queryStr = "title200aKeyword:" + title;
		if (!"".equals(isbn))
			queryStr += " AND isbn:" + ClientUtils.escapeQueryChars(isbn);
		// 按馆代码限制检查的开关.
		String checkLibcodeLimit = systemOptionService.getOptionValue("checkLibcodeLimit");
		if ("1".equals(checkLibcodeLimit)) {
			queryStr = "( " + queryStr + " ) AND libcode:" + ClientUtils.escapeQueryChars(libcode);
		}
		log.info(queryStr + "<--queryStr");
		SolrQuery solrQuery = new SolrQuery();
		solrQuery.setQueryType("").
				setQuery(queryStr).
				setFilterQueries("hasholding:y").
				setStart(0).
				setRows(8);
		return solrSearchService.solrSearch(solrQuery, null);
	}

	// ======== 以下为个人中心的个人荐购历史记录模块 ========
	// ========Begin========
	/**
	 * 读者荐购: getHistoryRecommendList.
	 * @return recomend/historyRecommendList
	 */
	@RequestMapping("/getHistoryRdRecommendList")
	public ModelAndView getHistoryRecommendList(
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			@ModelAttribute("paginator") Paginator paginator,
			HttpSession session) {
		// The reader's own recommendations, returned as CommendExtend rows for the personal
		// centre.
		ModelAndView mav = new ModelAndView("recomend/historyRecommendList");
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<CommendExtend> list = recommendService.getCustomerRecomendList(combinationSearch, true, paginator, rdid);

		if (list != null && list.size() > 0) {
			mav.addObject("readerRecommendList", list);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyList_message"));
		}
		return mav;
	}
	/**
	 * 读者荐购: getAllHistoryRecommendList.
	 * @return recomend/allhistoryRecommendList
	 */
	@RequestMapping("/getAllHistoryRecommendList")
	public ModelAndView getAllHistoryRecommendList(
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			@ModelAttribute("paginator") Paginator paginator) {
		// The book type is XSS-encoded before the query, so the service receives the encoded text.
		// This page lists all readers' recommendations and reads nothing from the session.
		combinationSearch.setBooktype(CommonUtils.xssEncode(combinationSearch.getBooktype()));
		ModelAndView mav = new ModelAndView("recomend/allhistoryRecommendList") ;
		List<CommendExtend> list = recommendService.getAllCustomerRecomendList(combinationSearch, true, paginator);
		if (list != null && list.size() > 0) {
			mav.addObject("readerRecommendList", list);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyList_message"));
		}
		mav.addObject("searchType", combinationSearch.getSearchType());
		mav.addObject("searchValue", combinationSearch.getSearchValue());
		// A null state is echoed as "" so the view's filter field renders empty rather than
		// "null".
		mav.addObject("state", combinationSearch.getState() == null ? "" : combinationSearch.getState());
		return mav;
	}
	/**
	 * 读者荐购: getHistoryRecommendList.
	 * @return recommend_history_list_old
	 */
	@RequestMapping("/getAllHistoryRecommendList/old")
	public ModelAndView getAllHistoryRecommendListOld(
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			@ModelAttribute("paginator") Paginator paginator,HttpSession session) {
		// Legacy history view with the same search echo as the page above.
		ModelAndView mav = new ModelAndView("recommend_history_list_old");
		List<CommendExtend> list = new ArrayList<>();
		String global_library_code = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// For P1SC028206 the rows come from the current custom-recommendation query instead. Each
		// Commend is copied field by field into a CommendExtend tagged with table name "commend",
		// so the view gets the same row type as the other branch.
		if("P1SC028206".equals(global_library_code)){
			String rdid = ((Reader) session.getAttribute("reader")).getRdid();
			List<Commend> recommendList = recommendService.getRecommendCurrentCustomList(combinationSearch, true, paginator, rdid);
			for(Commend item : recommendList){
				CommendExtend commendExtend = new CommendExtend();
				commendExtend.setIsbn(item.getIsbn());
				commendExtend.setTitle(item.getTitle());
				commendExtend.setAuthor(item.getAuthor());
				commendExtend.setClassNo(item.getClassNo());
				commendExtend.setPublisher(item.getPublisher());
				commendExtend.setPubDate(item.getPubDate());
				commendExtend.setSubject(item.getSubject());
				commendExtend.setState(item.getState());
				commendExtend.setPrice(item.getPrice());
				commendExtend.setLibcode(item.getLibcode());
				commendExtend.setBookType(item.getBookType());
				commendExtend.setReply(item.getReply());
				commendExtend.setTableName("commend");
				list.add(commendExtend);
			}
		}else{
			String rdid = ((Reader) session.getAttribute("reader")).getRdid();
			list = recommendService.getCustomerRecomendList(combinationSearch, true, paginator, rdid);
		}
		if (list != null && list.size() > 0) {
			mav.addObject("readerRecommendList", list);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyList_message"));
		}
		mav.addObject("searchType", combinationSearch.getSearchType());
		mav.addObject("searchValue", combinationSearch.getSearchValue());
		mav.addObject("state", combinationSearch.getState() == null ? "" : combinationSearch.getState());
		return mav;
	}

	/**
	 * 图书荐购记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/historyList")
	public ModelAndView getHistoryList(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			HttpSession session) {
		// Catalogue-book recommendation history for the logged-in reader, echoing the search
		// fields back to the form.
		ModelAndView mav = new ModelAndView("recommendHistory_list");
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<RecommendHistory> historyList = recommendService.getHistoryList(combinationSearch, true, paginator, rdid);
		if (historyList != null && historyList.size() > 0) {
			mav.addObject("recommendHistoryList", historyList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyList_message"));
		}
		mav.addObject("searchValue", combinationSearch.getSearchValue());
		mav.addObject("searchType", combinationSearch.getSearchType());
		return mav;
	}

	/**
	 * 自定义荐购记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/historyCustomList")
	public ModelAndView getHistoryCustomList(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			HttpSession session) {
		// Custom-recommendation history for the logged-in reader; same list-or-message pattern
		// with its own message key.
		ModelAndView mav = new ModelAndView("recommendHistory_custom_list");
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<Commend> historyCustomList = recommendService.getHistoryCustomList(combinationSearch, true, paginator, rdid);
		if (historyCustomList != null && historyCustomList.size() > 0) {
			mav.addObject("historyCustomList", historyCustomList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyCustomList_message"));
		}

		mav.addObject("searchValue", combinationSearch.getSearchValue());
		mav.addObject("searchType", combinationSearch.getSearchType());
		return mav;
	}

	/**
	 * 书商书目荐购记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/historyVenderBookList")
	public ModelAndView getHistoryVenderBookList(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			HttpSession session) {
		// History of recommendations made from vendor batch lists, for the logged-in reader.
		ModelAndView mav = new ModelAndView("recommendHistory_venderBookList_list");
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<RecommendHistory> historyList = recommendService.getHistoryVenderBookList(combinationSearch, true, paginator,
		        rdid);
		if (historyList != null && historyList.size() > 0) {
			mav.addObject("recommendHistoryList", historyList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyVenderBookList_message"));
		}
		mav.addObject("searchValue", combinationSearch.getSearchValue());
		mav.addObject("searchType", combinationSearch.getSearchType());
		return mav;
	}

	/**
	 * 期刊荐购记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/historyJournalList")
	public ModelAndView getHistoryJournalList(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			HttpSession session) {
		// Journal recommendation history; only searchValue is echoed, not searchType.
		ModelAndView mav = new ModelAndView("recommendHistory_journal_list");
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		List<RecommendHistory> historyList = recommendService.getHistoryJournalList(combinationSearch, true, paginator, rdid);
		if (historyList != null && historyList.size() > 0) {
			mav.addObject("recommendHistoryList", historyList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.historyJournalList_message"));
		}
		mav.addObject("searchValue", combinationSearch.getSearchValue());
		return mav;
	}
	
	/**
	 * 当前书目荐购记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/recommendCurrentBookList")
	public ModelAndView getRecommendCurrentBookList(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,HttpSession session) {

		ModelAndView mav = new ModelAndView("recommendCurrent_book_list");
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();

		// A non-empty searchValue is treated as a cancel request for that recommendation. The
		// deletion runs before the list query, so the reloaded list no longer shows the cancelled
		// item.
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())) {
			boolean isSuccess = recommendService.deleteRecomendCurrentBook(combinationSearch, rdid);
			if (isSuccess) {
				mav.addObject("cancelMessage",
				        messageSourceAccessor.getMessage("recommend.recommendCurrentBookList_cancelSuccessMessage"));
			} else {
				mav.addObject("cancelMessage",
				        messageSourceAccessor.getMessage("recommend.recommendCurrentBookList_cancelFailMessage"));
			}
		}

		List<Commend> recommendCurrentBookList = recommendService.getRecommendCurrentBookList(combinationSearch, true, paginator,
		        rdid);
		// Logs the whole list at info level on every request.
		log.info("当前推荐书单{}", recommendCurrentBookList);
		if (recommendCurrentBookList != null && recommendCurrentBookList.size() > 0) {
			mav.addObject("recommendCurrentBookList", recommendCurrentBookList);
		} else {
			mav.addObject("message",
			        messageSourceAccessor.getMessage("recommend.recommendCurrentBookList_message"));
		}

		// State labels come from dictionary 168, so the view can show a name for each numeric
		// state.
		mav.addObject("commendStateMap", prelendService.getDicStateMap(168));
		
		// combinationSearch is the model object the view renders. Clearing searchValue after the
		// query keeps the page's form from carrying the cancelled value into the next submit and
		// cancelling again.
		combinationSearch.setSearchValue(null);
		return mav;
	}

	/**
	 * 自定义荐购当前记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/recommendCurrentCustomList")
	public ModelAndView getRecommendCurrentCustomList(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,HttpSession session) {
		ModelAndView mav = new ModelAndView("recommendCurrent_custom_list");
		String rdid = ((Reader) session.getAttribute("reader")).getRdid();
		// Same cancel-then-reload pattern as the current book list, using the
		// custom-recommendation delete.
		if (combinationSearch.getSearchValue() != null && !"".equals(combinationSearch.getSearchValue())) {
			boolean isSuccess = recommendService.deleteRecommendCurrentCustom(combinationSearch, rdid);
			if (isSuccess) {
				mav.addObject("cancelMessage",
				        messageSourceAccessor.getMessage("recommend.recommendCurrentCustomList_cancelSuccessMessage"));
			} else {
				mav.addObject("cancelMessage",
				        messageSourceAccessor.getMessage("recommend.recommendCurrentCustomList_cancelFailMessage"));
			}
		}

		List<Commend> recommendCurrentCustomList = recommendService.getRecommendCurrentCustomList(combinationSearch, true,
		        paginator, rdid);
		if (recommendCurrentCustomList != null && recommendCurrentCustomList.size() > 0) {
			mav.addObject("recommendCurrentCustomList", recommendCurrentCustomList);
			// The book-type map is only added when there are rows to label.
			commonDataService.processWithModelAndView(mav, "booktypeMap");
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.recommendCurrentCustomList_message"));
		}
		combinationSearch.setSearchValue(null);
		return mav;
	}

	/**
	 * 当前书目荐购记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/recommendCurrentBookList/old")
	public ModelAndView getRecommendCurrentBookListOld(
			@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			HttpSession session) {
		log.info("请求参数{}",combinationSearch);
		// Reuses the current-list handler, so any cancel and the searchValue reset happen there
		// first. The list is then read back out of its model.
		ModelAndView mav = this.getRecommendCurrentBookList(paginator,combinationSearch,session);
		log.info("查询结构{}",mav);
		Map<String, Object> model = mav.getModel();
		// Unchecked cast: it relies on the other handler storing a List<Commend> under this key.
		List<Commend> recommendCurrentBookList = (List<Commend>) model.get("recommendCurrentBookList");
		if (recommendCurrentBookList != null && recommendCurrentBookList.size() > 0) {
			List<String> bvrecnos = new ArrayList<String>();
			for (int i = 0; i < recommendCurrentBookList.size(); i++) {
				bvrecnos.add(recommendCurrentBookList.get(i).getBvrecno());
			}
			// Adds per-book recommendation counts, keyed by each row's bvrecno string.
			Map<String, String> comnumMap = recommendService.getBookcommendNumberByBvrecnos(bvrecnos);
			mav.addObject("comnumMap", comnumMap);
		} else {
			String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			// EGD0755036 overwrites the empty-list message with a hard-coded text; the view name
			// is switched last, after the model is complete.
			if ("EGD0755036".equals(glc)) {
				mav.addObject("message", "没有找到精选书单！");
			} else {
				mav.addObject("message", messageSourceAccessor.getMessage("recommend.recommendCurrentBookList_message"));
			}

		}
		mav.setViewName("recommendCurrent_book_list_old");
		return mav;
	}

	/**
	 * 自定义荐购当前记录（个人中心）功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend History List
	 */
	@RequestMapping("/recommendCurrentCustomList/old")
	public ModelAndView getRecommendCurrentCustomListOld(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,HttpSession session) {
		// Same model as the current custom list, rendered with the legacy template.
		ModelAndView mav = this.getRecommendCurrentCustomList(paginator,combinationSearch,session);
		mav.setViewName("recommendCurrent_custom_list_old");
		return mav;
	}
	
	// ======== 个人中心模块结束 ========
	// ========End========

	public enum SearchTypeEnum {
		/**
		 * Bound from the searchType request parameter of getRecommendBookList. Spring converts the
		 * text to a constant by name, so a value not listed here fails conversion before the
		 * handler runs; the handler itself reads the raw string from combinationSearch.
		 */
		title, isbn, author, subject, classno, controlNo, orderno, publisher, unionNo
	}
	/**
	 * 荐购书单功能:get.
	 * @param combinationSearch the combination search
	 * @return recommend book list
	 */
	@RequestMapping("/recommendBookList/{listOrTree}")
	public ModelAndView getRecommendBookList(@ModelAttribute("paginator") Paginator paginator,
			@PathVariable String listOrTree,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
			@RequestParam(value = "searchType", required = false) SearchTypeEnum searchTypeEnum,
			HttpServletRequest request) {
		// The book type is XSS-encoded before it reaches the vendor-book query.
		combinationSearch.setBooktype(CommonUtils.xssEncode(combinationSearch.getBooktype()));
		ModelAndView mav = new ModelAndView();
		// Any listOrTree other than "list" or "tree" leaves the view name unset.
		if ("list".equals(listOrTree)) {
			mav.setViewName("recommend_book_list_list");
		}
		if ("tree".equals(listOrTree)) {
			mav.setViewName("recommend_book_list_tree");
		}
		// libcode is captured before the service call and written back afterwards, so the view
		// always sees the value the request sent.
		String libcode = combinationSearch.getLibcode();
		List<BookVendor> bookList = recommendService.getRecommendVenderBookList(combinationSearch,paginator, true);
		if (bookList != null && bookList.size() > 0) {
			mav.addObject("bookList", bookList);
			List<String> bvrecnos = new ArrayList<String>();
			// Record numbers become strings for the count lookup, which takes string ids.
			for (int i = 0; i < bookList.size(); i++) {
				bvrecnos.add(bookList.get(i).getRecno() + "");
			}
			Map<String, String> comnumMap = recommendService.getBookcommendNumberByBvrecnos(bvrecnos);
			mav.addObject("comnumMap", comnumMap);
			Object oriReader = request.getSession().getAttribute("reader");
			if (oriReader != null) {
				// Unlike getVendorBook, tags are fetched through the service and from the book
				// objects rather than from raw ids.
				Map<String, String> bbMap = recommendService
				        .getRecommendTagByBvrecnos(((Reader) oriReader).getRdid(), bookList);
				mav.addObject("bbMap", bbMap);
			}
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.recommendBookList_message"));
		}
		combinationSearch.setLibcode(libcode);
		// Search values are XSS-encoded before being echoed into the page; a null language is
		// echoed as "".
		mav.addObject("searchType", CommonUtils.xssEncode(combinationSearch.getSearchType()));
		mav.addObject("searchValue", CommonUtils.xssEncode(combinationSearch.getSearchValue()));
		mav.addObject("language", (combinationSearch.getLanguage() == null) ? "" : CommonUtils.xssEncode(combinationSearch.getLanguage()));
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	/**
	 * 智能图书馆：荐购书目列表
	 * @param paginator
	 * @param combinationSearch
	 * @return
	 */
	@RequestMapping("/huawei/reader/recommendBook")
	public ModelAndView getRecommendBookListHuaWei(@ModelAttribute("paginator") Paginator paginator,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch) {
		// Smart-library variant: a list of CommendVO rows open to all readers, with no empty-list
		// message.
		ModelAndView mav = new ModelAndView();
		mav.setViewName("recommend_book_list_list");
		List<CommendVO> commendVOList = recommendService.listCommend2AllReader(combinationSearch,paginator, true);
		mav.addObject("commendVOList",commendVOList);
		return mav;
	}

	/**
	 * 荐购书刊功能:get.
	 *
	 * @param combinationSearch the combination search
	 * @return recommend journal list
	 */
	@RequestMapping("/recommendJournalList/{listOrTree}")
	public ModelAndView getRecommendJournalList(@ModelAttribute("paginator") Paginator paginator,
			@PathVariable String listOrTree,
			@ModelAttribute("combinationSearch") RecommendDynamicCombinationSearch combinationSearch) {
		// Defaults to recommend_journal_list when listOrTree is neither "list" nor "tree".
		ModelAndView mav = new ModelAndView("recommend_journal_list");
		if ("list".equals(listOrTree)) {
			mav.setViewName("recommend_journal_list_list");
		}
		if ("tree".equals(listOrTree)) {
			mav.setViewName("recommend_journal_list_tree");
		}
		String libcode = combinationSearch.getLibcode();
		List<BookVendor> bookList = recommendService.getRecommendVenderJournalList(combinationSearch,paginator, true);
		if (bookList != null && bookList.size() > 0) {
			mav.addObject("bookList", bookList);
		} else {
			mav.addObject("message", messageSourceAccessor.getMessage("recommend.recommendJournalList_message"));
		}
		combinationSearch.setLibcode(libcode);
		mav.addObject("searchType", combinationSearch.getSearchType());
		mav.addObject("searchValue", combinationSearch.getSearchValue());
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	/**
	 * 荐购书刊: New Recommend Book TreeView.
	 *
	 * @return recommend_book_tree.jsp
	 */
	@RequestMapping("/recommendBookTree")
	public ModelAndView getLibcodeList() {

		// Tree page shell; the only model data is the libcode map from the shared data service.
		ModelAndView mav = new ModelAndView("recommend_book_tree");
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	/**
	 * 荐购期刊: New Recommend Journal TreeView.
	 *
	 * @return recommend_journal_tree.jsp
	 */
	@RequestMapping("/recommendJournalTree")
	public ModelAndView getLibcodeAndToPage() {

		// Journal tree shell with the same libcode map.
		ModelAndView mav = new ModelAndView("recommend_journal_tree");
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}
	/**
	 * 荐购书刊: New Recommend Book TreeView.
	 *
	 * @return recommend_book_tree_old.jsp.
	 */
	@RequestMapping("/recommendBookTree/old")
	public ModelAndView jumpBookTreePage(@RequestParam String libcode, @RequestParam String batchno) {
		// Both parameters are required, so a request missing either is rejected before the handler
		// runs; they are echoed for the legacy tree page.
		ModelAndView mav = new ModelAndView("recommend_book_tree_old");
		mav.addObject("libcode", libcode);
		mav.addObject("batchno", batchno);
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}

	/**
	 * 荐购期刊: New Recommend Journal TreeView.
	 *
	 * @return recommend_journal_tree_old.jsp
	 */
	@RequestMapping("/recommendJournalTree/old")
	public ModelAndView jumpJournalTreePage(@RequestParam String libcode, @RequestParam String batchno) {
		// Legacy journal tree page; same echo of libcode and batchno as the book variant.
		ModelAndView mav = new ModelAndView("recommend_journal_tree_old");
		mav.addObject("libcode", libcode);
		mav.addObject("batchno", batchno);
		commonDataService.processWithModelAndView(mav, "libcodeMap");
		return mav;
	}


	/**
	 * 新荐购书刊.
	 *
	 * @return recommend result list
	 */
	@RequestMapping("/addRecommendBook/{listOrTree}")
	public ModelAndView addRecommendBook(@RequestParam String[] values, @RequestParam int isPrelend,
	         @RequestParam String libcode, @PathVariable String listOrTree, HttpSession session) {
		// values holds the selected vendor-book ids. The reader's branch code is passed along with
		// the chosen libcode, and isPrelend is forwarded unchanged.
		ModelAndView mav = new ModelAndView("recommend_result_list");
		if ("list".equals(listOrTree)) {
			mav.setViewName("recommend_result_list_list");
		}
		if ("tree".equals(listOrTree)) {
			mav.setViewName("recommend_result_list_tree");
		}
		Reader reader = (Reader) session.getAttribute("reader");
		List<String> messages = new ArrayList<String>();
		// The service appends any user messages to the list passed in, so it must be created
		// before the call.
		List<List<BookVendor>> lists = recommendService.addRecommendBook(reader.getRdid(), libcode, reader.getRdLib(), values, messages, isPrelend);
		// The service returns failures at index 0 and successes at index 1; a null result leaves
		// both lists out of the model.
		if (lists != null) {
			mav.addObject("failLists", lists.get(0));
			mav.addObject("successLists", lists.get(1));
		}
		mav.addObject("messages", messages);
		return mav;
	}

	/**
	 * 智能图书馆：荐购
	 * @param commendId
	 * @param request
	 * @return
	 */
	@RequestMapping("/huawei/addRecommendBook")
	public Object addRecommendBookHuaWei(@RequestParam long commendId, HttpServletRequest request) {
		// Result codes: 0 means no reader is logged in, 2 means this reader already recommended
		// the item, and 1 means an insert was attempted, with isSuc giving its outcome.
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code",0);
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		if(reader == null) {
			rsMap.put("msg","读者未登入");
			return rsMap;
		}
		//判断是否荐购过
		boolean isRecommend = recommendService.isRecommend(reader.getRdid(),commendId);
		if(isRecommend) {
			rsMap.put("isSuc",false);
			rsMap.put("code",2);
		}else {
			boolean isAddSuc = recommendService.addRecommendBookHuaWei(reader.getRdid(),commendId);
			rsMap.put("isSuc",isAddSuc);
			rsMap.put("code",1);
		}
		return rsMap;
	}
	/**
	 * 智能图书馆：删除荐购信息
	 * @param commendId
	 * @param request
	 * @return
	 */
	@RequestMapping("/huawei/deleteRecommendBook")
	public Object deleteRecommendBookHuaWei(@RequestParam long commendId, HttpServletRequest request) {
		// Code 1 means the delete was attempted and isSuc holds its result; code 0 means no reader
		// is logged in.
		Map<String, Object> rsMap = new HashMap<>();
		rsMap.put("code",1);
		Reader reader = (Reader) request.getSession().getAttribute("reader");
		if(reader == null) {
			rsMap.put("code",0);
			rsMap.put("msg","读者未登入");
			return rsMap;
		}
		boolean isSuc = recommendService.deleteRecommend(reader.getRdid(),commendId);
		rsMap.put("isSuc",isSuc);
		return rsMap;
	}
	
	//删除推荐
	@RequestMapping("/deleteRecommendBook")
	@ResponseBody
	public String deleteRecommendBook(String[] values, HttpServletRequest request,HttpSession session){
		// Returns a hand-built JSON string. result stays false when no reader is in the session or
		// the reader id is blank, so nothing is deleted in those cases.
		boolean result = false;
		if(session.getAttribute("reader") != null){
			String rdid = ((Reader) session.getAttribute("reader")).getRdid();
			if(StringUtils.isNotBlank(rdid)){
				result = recommendService.deleteBookCommendByRdidAndBookrecno(rdid,values);
			}
		}
		return "{\"result\":" + result + "}";
	}

	/**
	 * 新荐购书刊.
	 *
	 * @return recommend result list
	 */
	@RequestMapping("/addRecommendJournal/{listOrTree}")
	public ModelAndView addRecommendJournal(@RequestParam String[] values, @RequestParam int isPrelend,
	        @RequestParam String libcode, @PathVariable String listOrTree, HttpSession session) {
		// Journal counterpart of addRecommendBook. It passes neither the reader's branch nor a
		// message list, and has no default view name.
		ModelAndView mav = new ModelAndView();
		if ("list".equals(listOrTree)) {
			mav.setViewName("recommend_result_list_list");
		}
		if ("tree".equals(listOrTree)) {
			mav.setViewName("recommend_result_list_tree");
		}
		String rdid = ((Reader)session.getAttribute("reader")).getRdid();
		List<List<BookVendor>> lists = recommendService.addRecommendJournal(rdid, libcode, values, isPrelend);
		if (lists != null) {
			mav.addObject("failLists", lists.get(0));
			mav.addObject("successLists", lists.get(1));
		}
		return mav;
	}

	/**
	 * 用户推荐：点击问号进入说明界面.
	 *
	 * @return recommendTree tip
	 */
	@RequestMapping("/recommendTree/tip")
	public ModelAndView toRecommendTip() {
		// Static help page for the recommendation tree.
		return new ModelAndView("recommend_tree_tip");
	}

	/**
	 * 转账金额合并列表页
	 * @param session
	 * @return
	 */
	@RequestMapping("/transferAmounts")
	public ModelAndView transferAmounts(HttpSession session) {
		// Shows the reader's recommendation budget. The balance is the card total minus the price
		// of books already recommended, floored at zero. Example: total 200 with 150.5 spent shows
		// 49.50; with 250 spent it shows 0.00.
		Reader reader = (Reader)session.getAttribute("reader");
		LibRecommendConfig libRecommendConfig = recommendService.getLibRecommendConfigByLibcode(reader.getRdLib());
		Double totalAmount = 0.0;//读者证总额度
		Double recommendAccountBalance = 0.0;
		Double recommendedPrice = 0.0;
		ReaderRecommendConfig readerRecommendConfig = recommendService.getReaderRecommendConfigByRdid(reader.getRdid());
		if(readerRecommendConfig != null) {
			totalAmount = readerRecommendConfig.getAmount();
		}
		// Without a library config, the spent amount stays 0 and the whole card total is shown as
		// available.
		if(reader != null && libRecommendConfig != null) {
			recommendedPrice = recommendService.getRecommendedBookPriceByRdid(libRecommendConfig,reader.getRdid());//读者已荐购的书的金额
		}
		//可用额度 = 读者证总额度-读者已荐购的书的金额
		recommendAccountBalance = totalAmount - recommendedPrice;
		recommendAccountBalance = recommendAccountBalance <= 0 ? 0 : recommendAccountBalance;
		List<Map<String,Object>> transferHistory = recommendService.getTransferHistory(reader.getRdid());
		ModelAndView mav = new ModelAndView();
		mav.setViewName("recommend_transfer");
		// Both figures are formatted to two decimals for display only; the stored values are not
		// rounded.
		mav.addObject("totalAmount", String.format("%.2f", totalAmount));
		mav.addObject("recommendAccountBalance", String.format("%.2f", recommendAccountBalance));
		mav.addObject("transferHistory", transferHistory);
		return mav;
	}
	
	/**
	 * 转账金额合并
	 * @param rdidIn
	 * @param name
	 * @param doAmount
	 * @param request
	 * @param session
	 * @return
	 */
	@RequestMapping("doTransferAmounts")
	public ModelAndView doTransferAmounts(@RequestParam String rdidIn, 
								@RequestParam String name,
								@RequestParam Double doAmount,
								HttpServletRequest request,
								HttpSession session) {
		// Moves part of the logged-in reader's budget to another reader and re-renders the
		// transfer page with fresh figures and a message.
		String message = "";
		Reader reader = (Reader)session.getAttribute("reader");
		double readerAmount = 0;//读者证总额度
		Double recommendAccountBalance = 0.0;
		ReaderRecommendConfig readerRecommendConfig = recommendService.getReaderRecommendConfigByRdid(reader.getRdid());
		if(readerRecommendConfig != null) {
			readerAmount = readerRecommendConfig.getAmount();
		}
		LibRecommendConfig libRecommendConfig = recommendService.getLibRecommendConfigByLibcode(reader.getRdLib());
		Double recommendedPrice = 0.0;
		if(reader != null && libRecommendConfig != null) {
			recommendedPrice = recommendService.getRecommendedBookPriceByRdid(libRecommendConfig,reader.getRdid());
		}
		//可用额度 = 读者证总额度-读者已荐购的书的金额
		recommendAccountBalance = readerAmount - recommendedPrice;
		// The available balance is computed the same way as on the transfer page: card total minus
		// spent, floored at zero.
		recommendAccountBalance = recommendAccountBalance <= 0 ? 0 : recommendAccountBalance;
		//传参是转入用户的信息对比判断
		Reader readerIn = readerService.getReaderByRdid(rdidIn);
		// The target must exist, its name must equal the submitted name exactly, and its card
		// state must be 1; otherwise the account-error message is shown.
		if(null != readerIn && readerIn.getRdName().equals(name) && readerIn.getRdcfstate().intValue() == 1) {
			if(reader.getRdid().equals(rdidIn)) {//若是本人则拒绝
				message = messageSourceAccessor.getMessage("recommend.transfer.theSameRdid");
			}else {
				//两位小数,保留精确地
				doAmount = new BigDecimal(doAmount).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				// The amount may exceed neither the card total nor the available balance. Example:
				// total 100 with 70 spent allows at most 30.
				if(readerAmount < doAmount ||recommendAccountBalance < doAmount) {//当填入转账的额度超过现在拥有的可用额度时返回
					message = messageSourceAccessor.getMessage("recommend.transfer.noMoreAmount");
				}else {
					// Zero and negative amounts pass the limit check above and are rejected only
					// here.
					if(doAmount <= 0) {//转入金额小于0
						message = messageSourceAccessor.getMessage("recommend.transfer.lessThanZero");
					}else {//开始转入
						// The sender's current card total goes to the service along with the
						// amount, so it can write the sender's new total.
						boolean isSuccess = recommendService.transferAmount(reader,rdidIn,doAmount,readerAmount);
						if(isSuccess) {
							//成功则重置钱
							recommendAccountBalance = recommendAccountBalance - doAmount;
							//主要为了精确防止数据不准确
							recommendAccountBalance = (Math.round(recommendAccountBalance*100)/100.0);
							readerAmount = readerAmount - doAmount;
							message = messageSourceAccessor.getMessage("recommend.transfer.transferSuccessully",new Object[] {doAmount,rdidIn,name});
						}else {
							message = messageSourceAccessor.getMessage("recommend.transfer.transferFailed");
						}
					}
				}
			}
		}else {
			message = messageSourceAccessor.getMessage("recommend.transfer.accountError");
		}

		// History is loaded after the transfer so a successful transfer appears in the list right
		// away.
		List<Map<String,Object>> transferHistory = recommendService.getTransferHistory(reader.getRdid());
		ModelAndView mav = new ModelAndView();
		mav.setViewName("recommend_transfer");
		mav.addObject("totalAmount", String.format("%.2f", readerAmount));
		mav.addObject("recommendAccountBalance", String.format("%.2f", recommendAccountBalance));
		mav.addObject("transferHistory", transferHistory);
		mav.addObject("message", message);
		return mav;
	}

	/**
	 * 猜你喜欢
	 * @param request
	 * @param session
	 * @return
	 */
	@RequestMapping("/guessYouLike")
	public ModelAndView guessYouLike(HttpServletRequest request,HttpSession session) {
		// Builds the "guess you like" page: recommended or hot books, new-arrival catalogs, staff
		// book lists and, for a logged-in reader, that reader's own lists.
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		ModelAndView mav = new ModelAndView("recommend_guess_you_like");
		List<Biblios> newBook = new ArrayList<>();
		// A non-empty bookRecommend option enables the recommendation query for this library with
		// the argument "001".
		if (!systemOptionService.getOptionValue("bookRecommend").equals("")) {
			newBook = searchService.getBookRecommend(glc, "001");
			mav.addObject("newBook",newBook);
		}
		List<Ranking> rankingList = new ArrayList<>();
		// If no recommendations come back, or the option is empty, the page falls back to the top
		// 30 hot-ranked titles. The same model key is reused, so the view needs no branch.
		if (newBook == null || newBook.size() <= 0) {
			newBook = new ArrayList<>();
			rankingList = rankingService.getBookHotRank(null, null, 30, false);
			for (int i=0; i<rankingList.size(); i++) {
				newBook.add(rankingList.get(i).getBiblios());
			}
			mav.addObject("newBook",newBook);
		}
		// The first five new-arrival catalogs are shown, each with its first five books keyed by
		// catalog name.
		List<CatalogNew> catalogNewList = catalogNewService.getCatalogNewList(new Paginator(1, 5)).getList();
		if (catalogNewList != null && catalogNewList.size() > 0) {
			Map<String, List<BookNew>> bookNewMap = new HashMap<String, List<BookNew>>();
			for (CatalogNew catalogNew : catalogNewList) {
				String cataname = catalogNew.getCataname();
				List<BookNew> bookrecnoList = bookNewService.getBookNewList(cataname, new Paginator(1, 5)).getList();
				bookNewMap.put(cataname, bookrecnoList);
			}
			mav.addObject("bookNewMap",bookNewMap);
		}
		mav.addObject("catalogNewList",catalogNewList);
		// Takes the first five staff book lists and up to five item record numbers from each. All
		// numbers are gathered into one list, so book details come from a single batch lookup.
		List<BookList> bookListList = bookListService.getAdminBookList(1, new Paginator(1, 5)).getList();
		if (bookListList != null && bookListList.size() > 0) {
			Map<Integer, List<Long>> bookItemMap = new HashMap<Integer, List<Long>>();
			List<Long> bookrecnoList = new ArrayList<Long>();
			for (BookList bookList : bookListList) {
				int id = bookList.getId();
				List<Long> bookrecnos = new ArrayList<Long>();
				List<BookListItem> bookListItemList = bookListItemService.getBookListItemListByBookListId(id, new Paginator(1, 5));
				if (bookListItemList != null && bookListItemList.size() > 0) {
					for (BookListItem bookListItem : bookListItemList) {
						Long bookrecnoL = bookListItem.getBookrecno();
						bookrecnos.add(bookrecnoL);
						bookrecnoList.add(bookrecnoL);
					}
				}
				// Lists with no items still get an empty entry, so the view finds a key for every
				// list id.
				bookItemMap.put(id, bookrecnos);
			}
			Map<Long, Book> bookSimpleInfoMap = bookService.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
			mav.addObject("bookMap",bookSimpleInfoMap);
			mav.addObject("itemMap",bookItemMap);
		}
		Reader reader = (Reader)session.getAttribute("reader");
		if(reader != null) {
			List<BookList> readerBookLists = bookListService.getBookListListByRdid(reader.getRdid(), new Paginator(1, 5));
			if(!readerBookLists.isEmpty()) {
				// The same lookup for the reader's own first five lists, done with streams: list
				// id to item record numbers, then one flattened batch lookup for book details.
				Map<Integer,List<Long>> readerBookItemMap = readerBookLists.stream().collect(Collectors.toMap(BookList::getId,bookList -> bookListItemService.getBookListItemListByBookListId(bookList.getId(),new Paginator(1,5)).stream().map(BookListItem::getBookrecno).collect(Collectors.toList())));
				List<Long> readerBookrecnoList = readerBookItemMap.values().stream().flatMap(bookRecnos -> bookRecnos.stream()).collect(Collectors.toList());
				Map<Long,Book> readerBookSimpleInfoMap = bookService.getBookSimpleInfoMapByBookrecnos(readerBookrecnoList);
				mav.addObject("readerBookMap",readerBookSimpleInfoMap);
				mav.addObject("readerItemMap",readerBookItemMap);
				mav.addObject("readerBookLists",readerBookLists);
			}
		}
		List<Booktype> booktypes = booktypeService.getBooktypeList();
		List<Libcode> libcodes = libcodeService.getLibcodeSimpleInfoList();
		// The list is passed in and used again afterwards, so reduceLibCode must remove the
		// disabled branches in place; the option value is read a second time for the call.
		if(StringUtils.isNotBlank(systemOptionService.getOptionValue("disableLibCodeInPage"))) {
			ControllerUtil.reduceLibCode(libcodes,systemOptionService.getOptionValue("disableLibCodeInPage"));
		}
		mav.addObject("booktypes",booktypes);
		mav.addObject("libcodes",libcodes);
		mav.addObject("bookListList",bookListList);
		return mav;
	}
	
	/**
	 * 书单
	 * @param request
	 * @param paginator
	 * @return
	 */
	@RequestMapping("/booklist")
	public ModelAndView booklist(HttpServletRequest request, @ModelAttribute Paginator paginator) {
		// Paged staff book lists, each with up to five item record numbers and one shared batch
		// lookup for book details.
		ModelAndView mav = new ModelAndView("admin_book_list");
		PageInfo pageInfo = bookListService.getAdminBookList(1, paginator);
		List<BookList> bookLists = pageInfo.getList();
		// Uses the query's total count so the paginator can render page links across all lists,
		// not just this page.
		paginator.init((int) pageInfo.getTotal());
		mav.addObject("bookListList", bookLists);
		if (bookLists != null && bookLists.size() > 0) {
			Map<Integer, List<Long>> bookItemMap = new HashMap<Integer, List<Long>>();
			List<Long> bookrecnoList = new ArrayList<Long>();
			for (BookList bookList : bookLists) {
				int id = bookList.getId();
				List<Long> bookrecnos = new ArrayList<Long>();
				List<BookListItem> bookListItemList = bookListItemService.getBookListItemListByBookListId(id, new Paginator(1, 5));
				if (bookListItemList != null && bookListItemList.size() > 0) {
					for (BookListItem bookListItem : bookListItemList) {
						Long bookrecnoL = bookListItem.getBookrecno();
						bookrecnos.add(bookrecnoL);
						bookrecnoList.add(bookrecnoL);
					}
				}
				bookItemMap.put(id, bookrecnos);
			}
			Map<Long, Book> bookSimpleInfoMap = bookService.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
			mav.addObject("bookMap", bookSimpleInfoMap);
			mav.addObject("itemMap", bookItemMap);
		}
		// The "no records" message is added only when the page of lists is empty; the list key
		// itself is always set.
		if (bookLists == null || bookLists.size() == 0) {
			mav.addObject("message", messageSourceAccessor.getMessage("reservation.noRelevantRecord"));
		}
		return mav;
	}
}
