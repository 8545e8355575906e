/*
 * Implements the loan service behind self-service borrowing and returning. Loan lists come from
 * LoanMapper queries, optionally paged with PageHelper, and renewals go through a cluster center
 * when that is enabled and through the local DAO otherwise. Express orders for returning and
 * lending books are grouped into packages by library or shelf location and priced from a fee
 * table. Transfers between readers send SIP2-style text messages to an ACS server set in system
 * options, or go through a BookHandle that falls back to that server. Free-order rules then mark
 * orders active-free (type 1) or system-free (type 2) before finance records are updated.
 */
package com.bravetor.opac.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.dao.LogDAO;
import com.bravetor.opac.dao.PBCtypeDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.ReservationDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.PIntegral;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.model.LoanAndReservationDTO;
import com.bravetor.opac.mapper.AddressMapper;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.mapper.OrderMapper;
import com.bravetor.opac.mapper.PIntegralMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.mapper.ReservationMapper;
import com.bravetor.opac.service.BookService;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;
import com.bravetor.opac.service.WeixinReaderService;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DateUtil;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import com.bravetor.opac.common.ReturnFee;
import com.bravetor.opac.domain.RssItemContent;
import java.text.SimpleDateFormat;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import com.bravetor.opac.domain.CirRule;
import com.bravetor.opac.domain.LoanInterfaceBean;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.PBCtype;
import com.bravetor.opac.domain.UnderLeaseHistory;
import java.util.Random;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.Complain;
import com.bravetor.opac.domain.LoanCount;
import com.bravetor.opac.domain.LogCir;
import java.util.Collections;
import java.util.Optional;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.bravetor.opac.common.BookHandle;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.solr.utils.NumUtil;
import com.github.pagehelper.Page;
import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.solr.BibliosMapping;
import java.sql.Timestamp;
import java.text.ParseException;
import org.springframework.beans.BeanUtils;
import org.springframework.cache.annotation.Cacheable;
import com.alibaba.fastjson.JSONArray;
import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.common.HttpClientUtils;
import com.bravetor.opac.common.JsonUtil;
import com.bravetor.opac.common.SimpleDateUtil;
import com.bravetor.opac.domain.WxAccount;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;


/**
 * Loan queries, special-loan renewal, underlease bookkeeping and checks for returning books by
 * express.
 *
 * 自助借还service实现.
 */
@Service
public class LoanServiceImpl implements LoanService {
	//region	-	 Field
	@Autowired
	public LoanDAO loanDao;
	
	@Autowired
	@Lazy
	public HoldingDAO holdingDao;
	
	@Autowired
	private ReservationDAO reservationDao;

	@Autowired
	public ReaderDAO readerDao;
	
	@Autowired
	public BooktypeService booktypeService;
	
	@Autowired
	public PBCtypeDAO pBCtypeDAO;

	/**
	 * Used only to borrow a raw JDBC Connection for ClusterLoanClientUtil in both
	 * renewBookByBarcode overloads; that connection is closed by hand in their finally blocks.
	 */
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	@Autowired
	public LocalDAO localDao;
	
	@Autowired
	private MessageSourceAccessor messageSourceAccessor;
	
	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private BookService bookService;

	@Autowired
	private ReaderService readerService;
	
	@Autowired
	private LogDAO logDao;
	
	@Autowired
	private BibliosDAO bibliosDAO;
	
	@Autowired
	public OrderService orderService;
	
	@Autowired
	public WeixinReaderService weixinReaderService;
	
	@Autowired
	public WeixinAutoReplyRuleService weixinAutoReplyRuleService;
	
	@Autowired
	public LoanMapper loanMapper;
	
	@Autowired
	public ReaderMapper readerMapper;
	
	@Autowired
	public ReservationMapper reservationMapper;
	
	@Autowired
	private AddressMapper addressMapper;
	
	@Autowired
	private OrderMapper orderMapper;
	
	@Autowired
	private LogMapper logMapper;
	
	@Autowired
	private HttpClient httpClient;
	
	/**
	 * Runs the two named statements in the five-argument getCurrentLoanList, which have no method
	 * on an injected mapper interface here.
	 */
	@Autowired
	private SqlSession sqlSession;
	
	/**
	 * Source of the per-library unfreeze settings read during renewal.
	 */
	@Autowired
	private PIntegralMapper integralMapper;
	
	
	/**
	 * In addOrder and receiveBook a local LogVendor variable also named log hides this field
	 * inside its block, which is why receiveBook writes this.log for logging.
	 */
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	//endregion
	
	@Override
	public List<Loan> getCurrentLoanList(String rdid, boolean doPage, Paginator paginator, String searchType, String searchValue) {
		// The base list, with paging, comes from the six-argument overload with no sort order; the
		// block below only decorates it.
		List<Loan> loanList=getCurrentLoanList(rdid, doPage, paginator, searchType, searchValue,null);
		// For this one configured library code each loan gets a two-character loanType. The first
		// character is 1 when the barcode appears in a reservation-then-loan or prelend-then-loan
		// row for the reader, and the second is 1 when such a row also has pickuptype 1. So a
		// barcode in a row with pickuptype 1 gives "11", with another pickuptype "10", and a
		// barcode in neither list "00".
		if("EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			// The statements are addressed by their full mapper names through SqlSession; both
			// receive only the reader id.
			List<LoanAndReservationDTO> sucDealReservationList = sqlSession.selectList("com.bravetor.opac.mapper.ReservationMapper.reservationThenLoan", rdid);
			List<LoanAndReservationDTO> sucDealPrelendList = sqlSession.selectList("com.bravetor.opac.mapper.PrelendMapper.prelendThenLoan", rdid);
			// Prelend rows are appended to the reservation list so that either source marks a loan
			// as online.
			sucDealReservationList.addAll(sucDealPrelendList);
			loanList=loanList.stream().map(loan ->{
				StringBuilder sb=new StringBuilder();
				String barcode = loan.getBarcode();
				// Each loan scans the whole merged list, and the second scan repeats it with the
				// pickuptype test added, so cost grows with loans times rows.
				boolean isOnline=sucDealReservationList.stream().anyMatch(r->r.getBarcode().equals(barcode));
				if(isOnline){
					sb.append("1");
					boolean isExp=sucDealReservationList.stream().anyMatch(r->r.getBarcode().equals(barcode)&&1==r.getPickuptype());
					if(isExp){
						sb.append("1");
					}else{
						sb.append("0");
					}
				}else{
					sb.append("00");
				}
				// setLoanType changes the loan in place; map and collect rebuild the list from the
				// same Loan objects.
				loan.setLoanType(sb.toString());
				return loan;
			}).collect(Collectors.toList());
		}
		return loanList;
	}

	@Override
	public List<Loan> getCurrentLoanList(String rdid, boolean doPage, Paginator paginator,
			String searchType, String searchValue, String sortor) {
		// Parameter map for loanMapper.getCurrentLoanList. Every key is put even when its value is
		// null, so the mapper always finds the same key set.
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		// trimToNull makes blank and whitespace-only search input reach the query as null.
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		// The sort key is lower-cased so callers may pass it in any case; a null sortor is stored
		// as null rather than left out.
		if(sortor == null)
			map.put("sortor", null);
		else
			map.put("sortor", sortor.toLowerCase());
		// The raw option value goes to the query as-is, so the same query can react to whether
		// group renewal is on.
		map.put("isEnableGroupRenew", systemOptionService.getOptionValue("isEnableGroupRenew"));
		com.github.pagehelper.Page page = null;
		// PageHelper.startPage binds paging to the next MyBatis query on this thread, so it must
		// sit right before the mapper call with no other query between them. Without doPage the
		// paginator is never read, so it may be null only in that case.
		if(doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Loan> results = loanMapper.getCurrentLoanList(map);
		// The Page returned by startPage holds the full row count after the query runs;
		// paginator.init receives it cast to int.
		if(page != null) {
			paginator.init((int)page.getTotal());
		}
		return results;
	}
	
	@Override
	public List<Loan> getCurrentLoanListByBarcode(String[] barcodes, String rdid, boolean doPage, Paginator paginator, String searchType,
			String searchValue, String sortor) {
		// Same query as getCurrentLoanList, narrowed by an optional barcode list.
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		// A null or empty array leaves barcodeList out of the map entirely, so the query runs
		// without a barcode restriction.
		if(barcodes != null && barcodes.length > 0) {
			List<String> barcodeList = Arrays.asList(barcodes);
			map.put("barcodeList", barcodeList);
		}
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		if(sortor == null)
			map.put("sortor", null);
		else
			map.put("sortor", sortor.toLowerCase());
		// Paging, sorting and the group-renew flag are handled exactly as in getCurrentLoanList.
		map.put("isEnableGroupRenew", systemOptionService.getOptionValue("isEnableGroupRenew"));
		com.github.pagehelper.Page page = null;
		if(doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Loan> results = loanMapper.getCurrentLoanList(map);
		if(page != null) {
			paginator.init((int)page.getTotal());
		}
		return results;
	}
	

	

	@Override
	public List<Loan> getHistoryLoanList(String rdid, boolean doPage, Paginator paginator, String searchType, String searchValue)
	{
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		// History rows of both log types 30001 and 30002 are requested; the same mapper call
		// serves the other history methods with different log types.
		map.put("logtype", new String[]{"30001", "30002"});
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		
		com.github.pagehelper.Page page = null;
		if(doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Loan> results = loanMapper.getHistoryLoanList(map);
		if(page != null) {
			paginator.init((int)page.getTotal());
		}
		
		return results;
	}
	
	
	@Override
	public List<Loan> getHistoryBorrowedList(String rdid, boolean doPage, Paginator paginator,
			String searchType, String searchValue,String flag) {
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		// The single caller-given log type replaces the fixed pair; a null flag becomes a
		// one-element array holding null.
		map.put("logtype",new String[]{flag});
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));

		com.github.pagehelper.Page page = null;
		if(doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Loan> results = loanMapper.getHistoryLoanList(map);
		if(page != null) {
			paginator.init((int)page.getTotal());
		}
		return results;
	}
	
	@Override
	public List<Loan> getCurrentSpecLoanList(String rdid, boolean doPage, Paginator paginator, String searchType,
			String searchValue) {
		
		// Current special loans use their own mapper query but the same search keys and paging
		// pattern as ordinary loans.
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		
		com.github.pagehelper.Page page = null;
		if(doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Loan> results = loanMapper.getCurrentSpecLoanList(map);
		if(page != null) {
			paginator.init((int)page.getTotal());
		}
		
		return results;
	}

	@Override
	public List<Loan> getHistorySpecLoanList(String rdid, boolean doPage, Paginator paginator, String searchType,
			String searchValue) {
		
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		// Special-loan history covers the five log types 40a01 to 40a05.
		map.put("logtype", new String[]{"40a01", "40a02", "40a03","40a04","40a05"});
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		
		com.github.pagehelper.Page page = null;
		if(doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Loan> results = loanMapper.getHistorySpecLoanList(map);
		if(page != null) {
			paginator.init((int)page.getTotal());
		}
		
		return results;
	}
	
	@Override
	public boolean getLoanStateForReturnBook(Loan loan,Reader reader){
		// Express return settings keyed by library code, each entry a map of option names to
		// values.
		Map<String, Map<String,Object>> mapConfig=getReturnBookConfig();
		// Express type 0 asks for the barcodes already packed into return packages;
		// expressOrderByBarcodes asks with 1 for its lending packages.
		List<String> packageBarcodes=getPackgeBarcodeList(reader.getRdid(),0);
		boolean flag=false;
		// Records the express-return verdict as a code in loan.state: 2 already packed, 6 has a
		// package number, 9 reader type excluded, 7 circulation type excluded, 8 location
		// excluded, 4 past the allowed window, 5 too many violations, 3 library without config or
		// not enabled, 1 allowed. The checks run in that order and stop at the first failure. Only
		// state 1 makes the method return true. With empty config or a null holding library the
		// state is left unchanged and false is returned.
		if(mapConfig!=null&&mapConfig.size()>0){
			String orglib=loan.getHolding().getOrglib();
			System.out.println(orglib+":"+(mapConfig.get(orglib)==null));
			// A null holding library skips every check, and the loan's state is not touched.
			if(orglib!=null){
				if(mapConfig.get(orglib)!=null){
					Object is_allow_expressbooks=mapConfig.get(orglib).get("is_allow_expressbooks");
					Object expressbooks_enabletime=mapConfig.get(orglib).get("expressbooks_enabletime");
					Object expressbooks_defaultnum=mapConfig.get(orglib).get("expressbooks_defaultnum");
					Object expressbooks_rdtypeObj=null;
					// Reader-type exclusions are read from the reader's own library entry, not the
					// holding's. If the reader's library has no entry, no reader-type check is
					// made.
					if(mapConfig.get(reader.getRdLib())!=null){
						expressbooks_rdtypeObj=mapConfig.get(reader.getRdLib()).get("expressbooks_rdtype");
					}
					Object expressbooks_bctypeObj=mapConfig.get(orglib).get("expressbooks_bctype");
					Object expressbooks_localObj=mapConfig.get(orglib).get("expressbooks_local");
					String returnbook_address=(String)mapConfig.get(orglib).get("returnbook_address");
					// Express return needs both the flag "1" and a non-empty return address;
					// missing either sets state 3.
					if(is_allow_expressbooks!=null&&"1".equals(is_allow_expressbooks.toString())&&!StringUtils.isEmpty(returnbook_address)){
						// Being in a return package is checked before anything else, so a packed
						// loan reports 2 even when later rules would also fail.
						if(packageBarcodes!=null&&packageBarcodes.contains(loan.getHolding().getBarcode())){
							loan.setState("2");
							return false;
						}
						// Any non-empty package number for the barcode blocks express return with
						// state 6.
						if(!StringUtils.isEmpty(getPackageNoByBarcode(loan.getHolding().getBarcode()))){
							loan.setState("6");
							return false;
						}
						if(expressbooks_rdtypeObj!=null){
							// The comma-separated lists are split without trimming, so a config
							// value of "A, B" holds " B", which does not equal B.
							List<String> expressbooks_rdtypeList =Arrays.asList(expressbooks_rdtypeObj.toString().split(","));
							if(expressbooks_rdtypeList.contains(reader.getRdType())){
								loan.setState("9");
								return false;
							}
						}
						if(expressbooks_bctypeObj!=null){
							List<String> expressbooks_bctypeList=Arrays.asList(expressbooks_bctypeObj.toString().split(","));
							// A holding with a null circulation type is never excluded by this
							// rule.
							if(loan.getHolding().getCirtype()!=null&&expressbooks_bctypeList.contains(loan.getHolding().getCirtype())){
								loan.setState("7");
								return false;
							}
						}
						if(expressbooks_localObj!=null){
							List<String> expressbooks_localList=Arrays.asList(expressbooks_localObj.toString().split(","));
							if(loan.getHolding().getOrglocal()!=null&&expressbooks_localList.contains(loan.getHolding().getOrglocal())){
								loan.setState("8");
								return false;
							}
						}
						// A null enabletime skips the date window entirely.
						if(expressbooks_enabletime!=null){
							Calendar calendar=Calendar.getInstance();
							calendar.setTime(loan.getReturnDate());//还书日期
							// The due date is set to midnight so the window is counted in whole
							// days, whatever time the loan was due.
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							
							// Moves the due date back by enabletime - 1 days. For example, due on
							// the 20th with enabletime 3 gives 20 + (1 - 3) = the 18th at 00:00;
							// once that moment has passed, state 4 is set, so express return is
							// possible only through the 17th. A non-numeric enabletime throws
							// NumberFormatException.
							calendar.add(Calendar.DATE,1-Integer.valueOf(expressbooks_enabletime.toString()));
							if(calendar.before(Calendar.getInstance())){
								loan.setState("4");
								return false;
							}
						}
						// The limit is inclusive: with defaultnum 3, a reader with 3 violations
						// already gets state 5.
						if(expressbooks_defaultnum!=null&&reader.getRdViolation()>=Integer.valueOf(expressbooks_defaultnum.toString())){
							loan.setState("5");
							return false;
						}
						// State 1 is written only when the loan arrived with no state; a loan that
						// already had a state keeps it, and false is returned.
						if(StringUtils.isEmpty(loan.getState())){
							loan.setState("1");
							flag=true;
						}
					}else{
						// Express return not enabled, or no return address, for the holding's
						// library.
						loan.setState("3");
					}
				}else{
					loan.setState("3");
				}
			}
		}
		return flag;
	}

	/**
	 * Turns a search type into an SQL fragment for the DAO to append. Text fields get a contains
	 * match built with || concatenation, code fields an equality test, and an unknown type gives
	 * "". The aliases h, b, l and r must match the table aliases in the DAO query that appends the
	 * fragment. getSMcardLoanHistory is the only caller here.
	 */
	private String formFilter(String searchType, String searchValue) {
		String filter = "";
		// The filter has one ? for searchValue, which the DAO binds; an unknown searchType yields
		// an empty filter.
		if("barcode".equals(searchType)) {
			// With searchValue bound to the ?, "abc" matches any barcode containing abc.
			filter = " and h.barcode like '%'||?||'%'";
		}else if("title".equals(searchType)) {
			filter = " and b.title like '%'||?||'%'";
		}else if("author".equals(searchType)) {
			filter = " and b.author like '%'||?||'%'";
		}else if("callNo".equals(searchType)) {
			filter = " and h.callno like '%'||?||'%'";
		}else if("reglib".equals(searchType)) { //登录图书馆
			// Library-code filters compare exactly rather than by substring.
			filter = " and l.libcode = ?";
		}else if("rdlib".equals(searchType)) { // 借阅人馆别
			filter = " and r.rdlib = ?";
		}else if("orglib".equals(searchType)) { //归属图书馆
			filter = " and h.orglib = ?";
		}
		
		return filter;
	}
	
	@Override
	public Map<String, Loan> getLoanMapByBookrecno(Long bookrecno) {
		// Map of loans for one bibliographic record, passed straight through from the DAO.
		return loanDao.getLoanMapByBookrecno(bookrecno);
	}

	/**
	 * 续借操作业务逻辑：启用集群续借时先通过集群中心续借，其余条码再验证读者卡是否有效、
	 * 是否有过期未还图书以及读者冻结状态，最后进行本地续借.
	 * @param barcodeList 条码列表
	 * @param reader      读者对象
	 * @param messages    续借结果提示信息
	 */
	@Override
	public boolean renewBookByBarcode(List<String> barcodeList, Reader reader, List<String> messages) {
		String rdid = reader.getRdid();
		boolean clusterRenewed=false;
		// Cluster renewal is tried only when the option is "1" and the parameters loaded below
		// also switch cluster loan on; otherwise every barcode goes to the local checks.
		if ("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew") )) {
			Connection con = null;
			try {
				List<String> centerList = new ArrayList<String>();
				// The connection comes straight from the DataSource rather than through
				// JdbcTemplate, so it is closed by hand in the finally block.
				con = jdbcTemplate.getDataSource().getConnection();
				// loadParaments fills the static ClusterLoanClientUtil.isClusterLoan flag that the
				// next line reads, so it must run first.
				ClusterLoanClientUtil.loadParaments(con);
				if (ClusterLoanClientUtil.isClusterLoan) {
					for(String barcode: barcodeList) {
						// A barcode that is both in the center and in the local loan table is left
						// for local renewal. Every other barcode is sent to the center and added
						// to centerList, whatever the outcome.
						if(ClusterLoanClientUtil.isBookInCenter(con,barcode) && ClusterLoanClientUtil.isBookInLoanWork(con,barcode)) continue;
						centerList.add(barcode);
						ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
						//联盟续借通过web访问接口
						String recieveMsg = clcu.webRenewFromCenter(barcode,reader.getRdHostIp());
						// The center reply counts as success only if it contains the literal
						// <SUCCESS>0</SUCCESS>; a null reply is a failure.
						if (recieveMsg != null && recieveMsg.indexOf("<SUCCESS>0</SUCCESS>") != -1) {
							// The holding and title lookups only choose the wording of the
							// message. A missing holding, record or title falls back to the
							// barcode message.
							Holding holdingByBarcode = holdingDao.getHoldingByBarcode(barcode);
							if( holdingByBarcode != null && holdingByBarcode.getBarcode() != null ) {
								Biblios bibliosByBookrecno = bibliosDAO.getBibliosByBookrecno( holdingByBarcode.getBookrecno() );
								if( bibliosByBookrecno != null && bibliosByBookrecno.getTitle() != null ){
									messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_bookName", new Object[] {bibliosByBookrecno.getTitle()} ));
								}else {
									messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_barcode", new Object[] {barcode} ));
								}
								
							}else {
								messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_barcode", new Object[] {barcode} ));
							}
							
							// Becomes true once any center renewal succeeds; it is the return
							// value when no barcodes are left for local renewal.
							clusterRenewed=true;
						} else {
							log.error("集群续借图书失败，错误信息是："+recieveMsg);
							// A failed center renewal is reported but not retried locally, because
							// the barcode is already in centerList.
							messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_barcode", new Object[] {barcode} ));
						}
					}
					//已通过集群处理的条码不再在本地续借
					barcodeList.removeAll(centerList);
					// When every barcode went through the center, the local card, overdue and
					// freeze checks are skipped and the center result is returned.
					if(barcodeList==null||barcodeList.size()<1){
						return clusterRenewed;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("Something wrong with cluster-loan processing error:" + e.getMessage());
			}finally {
				// Closes the borrowed connection whether or not the cluster step threw.
				if(con != null ) {
					try {
						con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
			}
		}	
		//判断读者卡是否有效，是否在有效使用日期之内
		if(readerDao.isReaderCardValid(rdid)
				&& readerDao.isReaderCardInUsablePeriod(rdid)) {
			// 判断当前续借书籍是否有到期未还或者过期借用
			if((!loanDao.isCurrentBookOverdue(rdid,barcodeList) //判断续借书是否有过期未还
					&& !loanDao.isReaderHaveOverdueBook(rdid)) //判断是否有过期借用
					|| loanDao.isOverdueBorrow(rdid)) { //判断过期借用配置，允许过期借用时仍可续借
				// Reads the unfreeze settings of the reader's library. eq("rownum",1) adds rownum
				// = 1 to the WHERE clause so at most one row returns, which selectOne requires.
				PIntegral integral = integralMapper.selectOne(new QueryWrapper<PIntegral>().eq("libcode",reader.getRdLib()).eq("rownum",1));
				// Without a row, or with null columns, unlockScores defaults to 1 and unfreezeType
				// to 0, which means score-based unfreezing.
				Long unlockScores=integral==null||integral.getUnlockScores()==null?1L:integral.getUnlockScores();
				// unfreezeType 1 lifts the freeze only when its end date passes; any other value
				// also lets enough score lift it.
				Integer unfreezeType=integral==null||integral.getUnfreezeType()==null?0:integral.getUnfreezeType();
				//获取读者冻结时间
				Date freeszeTime = readerService.getReaderFreeszeTime(reader.getRdid());
				//获取解冻配置,1:时间恢复，其他:积分解冻
				if(1==unfreezeType) {//时间恢复
					// A reader with no freeze end date is not frozen, so renewal proceeds.
					if (freeszeTime != null){
						// Both dates are formatted first, so the comparison works on whole days. A
						// result of zero or below refuses renewal and reports the freeze end date.
						int isOverDate = DateUtil.comparisonDateStr(DateUtil.formatDate(new Date()), DateUtil.formatDate(freeszeTime));
						if (isOverDate <= 0) {
							messages.add("抱歉，您目前处于冻结状态，冻结终止日期：" + DateUtil.formatDate(freeszeTime));
							return false;
						}
					}
				}else {//积分解冻
					// Under score unfreezing the freeze date is checked only when the score is
					// null or below unlockScores. With unlockScores 1, a score of 0 still checks
					// the date, while a score of 5 skips the check.
					if((reader.getRdScore()==null||reader.getRdScore()< unlockScores)&&freeszeTime!=null){
						int isOverDate = DateUtil.comparisonDateStr(DateUtil.formatDate(new Date()), DateUtil.formatDate(freeszeTime));
						if (isOverDate <= 0) {
							messages.add("抱歉，您的读者积分：" + reader.getRdScore()+", 处于冻结状态，冻结终止日期：" + DateUtil.formatDate(freeszeTime));
							return false;
						}
					}
				}
				// All gates passed: handleRenew reads the reader's debt and runs the per-barcode
				// renewal.
				return handleRenew(barcodeList, messages, reader);
			}
			// Reached when the requested books or other loans are overdue and overdue borrowing is
			// not allowed.
			messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isCurrentBookOverdue"));
			return false;
		}
		// Either an invalid card or a card outside its usable period ends here with the same
		// message.
		messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
		return false;
	}
  
  @Override
  public boolean renewBookByBarcode(List<String> titleList,List<String> barcodeList, Reader reader, List<String> messages) {
    // Same flow as the three-argument overload. Here titleList, when non-null, must line up with
    // barcodeList by index, because messages take titleList.get(i) for barcodeList.get(i).
    String rdid = reader.getRdid();
    // Set only by a successful center renewal and returned when nothing is left for local renewal.
    boolean clusterRenewed = false;
    
    //集群要处理的
    if("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew"))) {
    	// Closed in the finally block, because it is taken directly from the DataSource.
    	Connection con = null;
        try{
        	List<String> centerList = new ArrayList<String>();
    	  Biblios bibliosByBookrecno = null;
	   	  con = jdbcTemplate.getDataSource().getConnection();
	   	  ClusterLoanClientUtil.loadParaments(con);
	   	  //未启用不需要处理了
	   	  if(ClusterLoanClientUtil.isClusterLoan){
		   	  // Indexes into barcodeList, not an iterator, so titleList.get(i) can pick the
		   	  // matching title. The list is not changed until after this loop.
		   	  for(int i=0;i<barcodeList.size();i++){
		   		  String barcode = barcodeList.get(i);
		   		  //判断条形码是否应启用中心服务？
		   		  //判断是否在业务系统中？
		   		  if((!ClusterLoanClientUtil.isBookInCenter(con,barcode))
		   				  ||(!ClusterLoanClientUtil.isBookInLoanWork(con,barcode))){
			   		  
			   		  // !center || !loanWork equals !(center && loanWork), so the same barcodes as
			   		  // in the other overload go to the center.
			   		  centerList.add(barcode);
			   		ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
		   	        // The reader's host IP is passed along with the barcode for the center
		   	        // request.
		   	        String recieveMsg = clcu.webRenewFromCenter(barcode, reader.getRdHostIp());
	  		    	  // Same success test as the other overload: the reply must contain
	  		    	  // <SUCCESS>0</SUCCESS>.
	  		    	  if(recieveMsg != null && recieveMsg.indexOf("<SUCCESS>0</SUCCESS>") != -1){
	  		    		// A null titleList names the barcode in messages; otherwise the title at
	  		    		// the same index is used.
	  		    		if(titleList==null){
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_barcode", new Object[]{barcode}));
	  		    		}else{
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_bookName", new Object[]{titleList.get(i)}));
	  		    		}
	  		    		clusterRenewed = true;
	  		    	  }else{
	  		    		  log.error("集群续借图书失败，错误信息是："+recieveMsg);
	  		    		if(titleList==null){
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_barcode", new Object[]{barcode}));
		  		    		}else{
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_bookName", new Object[]{titleList.get(i)}));
		  		    		}
	  		    	  }
		   		  }
		   	  }
		   	  // The center-handled barcodes leave the caller's list, which must be modifiable.
		   	  barcodeList.removeAll(centerList);
		   	  
		  	  // Nothing left for local renewal, so the center outcome is the result.
		  	  if(barcodeList==null||barcodeList.size()<1){
		   		return clusterRenewed;
		   	  }
	   	  }
	   	}catch(Exception e){
	   		// Cluster errors are logged, and local renewal continues with the remaining list.
	   		e.printStackTrace();
	   		log.error("Something wrong with cluster-loan processing error:"+e.getMessage());
	   	}finally {
	   		if(con != null) {
	   			try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
	   		}
	   	}
    }
    
    // Card validity and usable period are tested separately, but both failures report the same
    // message.
    if(readerDao.isReaderCardValid(rdid)){
      // A valid card outside its usable period is refused with the same text as an invalid card.
      if(readerDao.isReaderCardInUsablePeriod(rdid)){
        // 续借的图书同其他未还的图书中是否有已经超期的图书
        if(!loanDao.isCurrentBookOverdue(rdid,barcodeList) && !loanDao.isReaderHaveOverdueBook(rdid) ||
           loanDao.isOverdueBorrow(rdid)){//支持超期续借
         	// Unlike the other overload, freezes here ignore score: any freeze end date that has
         	// not yet begun refuses renewal.
         	Date freeszeTime = readerService.getReaderFreeszeTime(reader.getRdid());//获取读者被冻结的时间查询；
         	// A reader without a freeze date skips straight to renewal.
         	if(freeszeTime != null ){
               Calendar freeszeCalendat = Calendar.getInstance();//获取当前时间
               // The freeze date is moved to midnight, so renewal is refused until that day
               // starts. Frozen until the 10th means refused through the 9th and allowed from the
               // 10th at 00:00.
               freeszeCalendat.setTime(freeszeTime);
               freeszeCalendat.set(Calendar.HOUR_OF_DAY, 0);
               freeszeCalendat.set(Calendar.MINUTE, 0);
               freeszeCalendat.set(Calendar.SECOND, 0);
               freeszeCalendat.set(Calendar.MILLISECOND, 0);
              Calendar now = Calendar.getInstance();
              // Compared against the current moment, not against midnight, so the whole freeze end
              // date counts as free.
              if(now.before(freeszeCalendat)){
				  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          		  // Unpaid overdue fees switch to the message variant that shows the amount; null
          		  // or 0 uses the plain variant.
          		  Double overduefee = loanMapper.getOverduefeeWithRdid(rdid);
          		  if(overduefee!=null&&overduefee!=0d){
                      messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_freeszeCalendat_new", new Object[]{sdf.format(freeszeTime),overduefee}));
          		  }else{
                      messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_freeszeCalendat", new Object[]{sdf.format(freeszeTime)}));     			  
          		  }
                // A frozen reader renews nothing, so no barcode reaches handleRenew.
                return false;
              }
         	}
        	// Passed all reader-level checks; the per-book rules run in processRenew.
        	return handleRenew(barcodeList,messages,reader);

        }else { //如果本册图书已经超期
          messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isCurrentBookOverdue"));
          return false;
        }
      }else{ // 读者证不在有效期之内
        messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
        return false;
      }
    }else{ // 该证不是有效状态
      messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
      return false;
    }
  }


  @Override
  public boolean isMaxRenew(Reader reader,Holding holding,String rdid) {
	  // The rule row for this reader and holding, or null when none applies.
	  Map<String, Object> renewMap = loanMapper.getRenewInfo(reader, holding);
	      int renewNum = 0;
	      if(renewMap!=null){
	    	  // Wrapping in CaseInsensitiveMap lets RENEWNUM match the column label in whatever
	    	  // case the driver returns it.
	    	  renewMap = new CaseInsensitiveMap(renewMap);
	          renewNum = Integer.valueOf(renewMap.get("RENEWNUM").toString());
	      }
	      int currentRenewNum = 0;
	      // A failed count lookup is treated as zero renewals so far rather than as an error.
	      try {
	    	  currentRenewNum = loanDao.getLoanCount(holding.getBarcode(),rdid);
		  }catch (Exception e) {
			currentRenewNum = 0;
		  }
	      //如果已经到达最大的续借次数则不能续借
	      if((currentRenewNum+1)<=renewNum){
	    	  // Returns true when one more renewal would exceed RENEWNUM. With RENEWNUM 2 and 2
	    	  // renewals done, 3 > 2 gives true. Without a rule row renewNum stays 0, so the
	    	  // result is true.
	    	  return false;
	      }else {//最大续借次数
	    	  return true;
	      }
  }
  
private boolean handleRenew(List<String> barcodeList,List<String> messages,Reader reader){
	 String rdid = reader.getRdid();
	 // Total outstanding debt of the reader; null means nothing was found.
	 Double debt = loanMapper.getReaderDebt(rdid);
	 boolean renewRet = true;
	 // Any non-null, non-zero debt, negative included, passes true; otherwise false. Either way
	 // processRenew does the renewal.
	 if(debt!=null && debt!=0){
	    //续借处理
	    renewRet = processRenew(barcodeList,reader,messages,true);
	 }else{
	    renewRet = processRenew(barcodeList,reader,messages,false);
	 }
	 return renewRet;
}

//根据图书获取maxduty  ，读者提供续借类型Map<String, Object> paramsMap
private boolean processRenew(List<String> barcodeList,Reader reader,List<String> messages,boolean debt){	 
   // Renews each barcode in turn, adding a message for every outcome. It returns true only when
   // the count of successful renewals reaches barcodeList.size(); otherwise it returns false after
   // the loop. The reader's renew total grows by the number that succeeded in both cases.
   String rdid = reader.getRdid();
   // [题目] : 增加最大允许欠费金额的限制
   // [描述] : 调用getMaxDuty方法获取最大允许欠费金额,并和读者欠费金额比较。
   Double duty = loanMapper.getMaxDuty(rdid);
   // A missing own-library limit becomes 0.0, so any positive debt blocks own-library renewals. A
   // negative configured limit switches the test off, since both debt tests require a limit of at
   // least 0.
   double maxDuty = 0.0;
   if(duty != null){
     maxDuty = duty;
   }
   double libMaxDuty = 0.0;
   // The cross-library limit is looked up only for global readers. For others it stays 0.0, so any
   // debt blocks renewing books that belong to other libraries.
   if(reader.isGlobal()){
      duty = loanMapper.getLibMaxduty(rdid);
      if(duty != null){
        libMaxDuty = duty;
      }
   }
   // 是否禁止超期续借
   boolean isForbidOverdateRenew = loanDao.isForbidOverdateRenew(rdid);
   // 循环续借
   int i = 0;  
   // i counts successful renewals only. It is passed to renewByBarcode and later to
   // updateTotalRenewNum, and i reaching the list size means every barcode succeeded.
   for(String barcode:barcodeList){
     try {
         // The lost-book check takes a one-element list so it looks at this barcode alone. If the
         // check itself throws, the error is logged and renewal goes on.
         ArrayList<String> barcodes = new ArrayList<String>();
         barcodes.add(barcode);
         //判断是否有遗失图书
         if(loanMapper.isReaderHaveLostBook(rdid,barcodes) > 0 ){
		   // A lost book is skipped with a message and does not add to the success count.
		   messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderHaveLost", new Object[]{barcode}));
		   continue;
         }
	   } catch (Exception e) {
		  log.info("loanMapper.isReaderHaveLostBook(rdid) error:"+e.getMessage());
     }
     // 从Holding表中取出图书实例
     Holding holding = holdingDao.getHoldingByBarcode(barcode);
     // 图书的还期
     Map<String,Calendar> loanAndReturnMap = loanDao.getLoanAndReturnMap(barcode);
     // The map must hold returnDate, since returnCal is read below without a null check. returnCal
     // is also the object moved forward and saved as the new due date.
     Calendar returnCal = loanAndReturnMap.get("returnDate"); // 归还日期
     // Holds the loan date from the same map.
     Calendar loanCal = loanAndReturnMap.get("loanDate");
     //  当前日期
     Calendar now = Calendar.getInstance(); 
     // now is set to midnight so the overdue test counts whole days: a book due today is not
     // overdue, one due yesterday is.
     now.set(Calendar.HOUR_OF_DAY,0); 
     now.set(Calendar.MINUTE,0); 
     now.set(Calendar.SECOND,0); 
     now.set(Calendar.MILLISECOND, 0);
     // 如果当前时间超过还期
     Calendar returnDate = Calendar.getInstance();
     // Rebuilt from the due date's year, month and day alone, with time and milliseconds zeroed,
     // to match now.
     returnDate.set(returnCal.get(Calendar.YEAR), returnCal.get(Calendar.MONTH), returnCal.get(Calendar.DATE), 0, 0, 0);
     returnDate.set(Calendar.MILLISECOND, 0);
     // With the forbid option on, an overdue book gets a message. The else branch is then skipped,
     // so the loop moves on without renewing it.
     if(isForbidOverdateRenew&&(now.after(returnDate))){
    	 messages.add(messageSourceAccessor.getMessage("loanService.processRenew_notAllow_three", new Object[]{barcode}));
     }else{
    	 // Counts active reservations on the same bibliographic record: state 1 with a cancel date
    	 // not yet past. The conditional eq adds reslib = the holding's library only when
    	 // cross-library allotment is not allowed; its boolean first argument turns that clause on
    	 // or off.
    	 boolean reservationCount =  reservationMapper.selectCount(new QueryWrapper<Reservation>().eq("bookrecno", holding.getBookrecno())
           .ge("canceldate", new Date())
           .eq(!loanDao.isAllowLibresallot().booleanValue(),"reslib",holding.getOrglib())
           .eq("state","1")
         ) > 0;
        
         // Renewal normally goes ahead when nobody holds an active reservation.
         if(reservationCount){
          // A reserved book may still be renewed if the holding's library or the reader's library
          // allows renewing reserved books. Failing that, it may be renewed only when the library
          // allows local renewal and the barcode has a local entry.
          if((!loanDao.isRenewReservationBook(holding.getOrglib()))
          && !loanDao.isRenewReservationBook(reader.getRdLib())){
            // Local renewal of reserved books is enabled for the holding's library.
            if(loanDao.isBookLocalCanRenew(holding.getOrglib())){
              // With that option on, only barcodes that have a local entry may still be renewed.
              if(!loanDao.isBookHasLocal(holding.getOrglib(),barcode)){
                messages.add(messageSourceAccessor.getMessage("loanService.canNotRenewRes", new Object[]{barcode}));
                continue;
              }
            }else{
              messages.add(messageSourceAccessor.getMessage("loanService.canNotRenewRes", new Object[]{barcode}));
              continue;
            }
          }
         }

	    Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Own-library books use the reader's own type; books from other libraries use the global
		// type.
		paramsMap.put("rdtype", reader.getRdLib().equals(holding.getOrglib())?reader.getRdType():reader.getGlobalType()); //读者类型
		paramsMap.put("orglib", holding.getOrglib()); //图书镜像库
		paramsMap.put("cirtype", holding.getCirtype()); //文献类型
		paramsMap.put("orglocal", holding.getOrglocal()); //书刊代号
	    // 续借类型
	    Integer loantype = loanMapper.getRenewType(paramsMap);
	    // 续借类型默认为1
	    if(loantype == null) loantype = 1;
	    
	    // renewType 1 counts the new due date from today, and 2 extends the current due date. Any
	    // other value leaves the due date as it is, and the renewal still runs.
	    int   renewType = loantype; 
	
	    // -----读者图书馆欠费和全局欠费欠费-------------
	    //捕获全局库和镜像库的欠费合计
	    Double d = null;
	    // money holds the debt compared with the limits below and later subtracted from
	    // prepayment.
	    double money = 0;
	    
	    // Debt is read again for every barcode instead of reusing the value from handleRenew.
	    d = loanMapper.getReaderDebt(rdid);
	    if(d!=null){
	     money = d;
	    }
	    // Books of the reader's own library are checked against maxDuty, others against
	    // libMaxDuty. With maxDuty 10, a debt of 12.5 blocks and a debt of exactly 10 does not.
	    if (reader.getRdLib().equals(holding.getOrglib())) {
	      // 读者注册图书馆超过最大欠费,不能借
	      if( maxDuty>=0 && (money>maxDuty) ){
	        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_debt_maxDuty", new Object[]{barcode,money,maxDuty}));
	        continue;
	      } 
	    } else {
	      // 读者全局欠费超过最大欠费,不能借
	      if (libMaxDuty >= 0 && money > libMaxDuty) {
	        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_debt_libMaxDuty", new Object[]{barcode,money,libMaxDuty}));
	        continue;
	      }
	    }
	    // -----读者所属图书馆和全局欠费欠费处理结束-------------
	
	    	Map<String, Object> renewMap = loanMapper.getRenewInfo(reader, holding);
		    // RENEWDATE is the number of days a renewal adds and RENEWNUM the number of renewals
		    // allowed. Without a rule row both stay 0, which leads to the not-allowed branch
		    // below.
		    int renewDate = 0;
		    int renewNum = 0;
		    if(renewMap!=null){
		    	 renewMap = new CaseInsensitiveMap(renewMap);
		         // The keys are looked up case-insensitively because of the wrapper above; a
		         // non-numeric value throws.
		         renewDate = Integer.valueOf(renewMap.get("RENEWDATE").toString());
		         renewNum = Integer.valueOf(renewMap.get("RENEWNUM").toString());
		    }
		    // Number of renewals already made on this loan by this reader.
		    int currentRenewNum = loanDao.getLoanCount(barcode, rdid);
		    // The holding is looked up again here only to reach the record whose title goes into
		    // the messages.
		    Holding holdingByBarcode = holdingDao.getHoldingByBarcode(barcode);
		    Biblios bibliosByBookrecno = bibliosDAO.getBibliosByBookrecno(holdingByBarcode.getBookrecno());

		    // With renewNum 2, the first and second renewals pass (counts 0 and 1); a third
		    // attempt after 2 goes to the not-allowed branch.
		    if((currentRenewNum+1)<=renewNum){
		       // The day of the last renewal plus canNotRenewDay is the first day a new renewal is
		       // allowed. Last renewed on the 1st with 3 days gives the 4th at 00:00, so renewal
		       // is refused until then.
		       Calendar latestRenewCal  = loanDao.getLatestRenewDate(rdid,barcode);
		       latestRenewCal.set(Calendar.HOUR_OF_DAY, 0);
		       latestRenewCal.set(Calendar.MINUTE, 0);
		       latestRenewCal.set(Calendar.SECOND, 0);
		       latestRenewCal.set(Calendar.MILLISECOND, 0);
		       // Minimum number of days required between renewals for this reader and holding.
		       int canNotRenewDay = loanDao.getCanNotRenewDay(reader,holding);
		       latestRenewCal.add(Calendar.DATE, canNotRenewDay);
		       
		       // Closed days of the holding's library; delayDate pushes a new due date past them.
		       List<Calendar> delayDateList = loanDao.getDelayDate(holding.getOrglib());
		       String delayDateStr = "";
		       String currentDateStr = "";
		       // Formats dates as yyyy-MM-dd for both the messages and the closed-day matching.
		       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		       // The check uses the current moment, so renewal becomes possible from midnight of
		       // the first allowed day.
		       if(latestRenewCal.after(Calendar.getInstance())){
		       	   // The offset is taken off again so that the message shows the date of the last
		       	   // renewal.
		       	   latestRenewCal.add(Calendar.DATE,-canNotRenewDay);
		       		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_two_renewFail", new Object[]{canNotRenewDay,sdf.format(latestRenewCal.getTime())}));
		       	   continue;
		       }else{
						// From-today renewal.
						if(renewType == 1){
							// renewType 1: the new due date is now + renewDate, moved past closed
							// days. If the current due date is still later, renewing would gain
							// nothing, so the book is skipped with a message. For example, due in
							// 20 days with renewDate 14 is refused.
							Calendar currentDate = Calendar.getInstance();
			               currentDate.add(Calendar.DATE, renewDate);
			               delayDate(delayDateList, sdf, currentDate);
			               // Compares with the current due date; only a due date later than the
			               // candidate refuses.
			               if(returnCal.after(currentDate)){
			                 messages.add(messageSourceAccessor.getMessage("loanService.isNeedToRenew", new Object[]{barcode}));
			                 continue;
			               }else{
			            	   returnCal.setTime(currentDate.getTime());
			               } 
			           }else if(renewType == 2){
			               // renewType 2 extends the current due date by renewDate days, moved
			               // past closed days.
			               returnCal.add(Calendar.DATE, renewDate);
			               delayDate(delayDateList, sdf, returnCal);
			               // If the extended date is still in the past, the count restarts from
			               // today. For example, a loan 30 days overdue with renewDate 14 would
			               // land 16 days ago, so it becomes today + 14 instead.
			               if(returnCal.before(Calendar.getInstance())){
			                 Calendar currentDate = Calendar.getInstance();
			                 currentDate.add(Calendar.DATE, renewDate);
			                 delayDate(delayDateList, sdf, currentDate);
			                 returnCal.setTime(currentDate.getTime());
			               }
			           }
		       }
		
		       // fee is the overdue charge for this barcode; count is the number of days it
		       // covers, for the message.
		       double fee;
		       int count = 0;
		       // ReturnFee keeps part of its result in the static countDay field. Computing the
		       // fee and reading countDay under one class lock keeps the two values paired when
		       // threads overlap.
		       synchronized (ReturnFee.class) {
		    	   fee = ReturnFee.getReturnFee(holding.getBarcode());
		    	   if(ReturnFee.countDay!=null&&ReturnFee.countDay>0){
		    		   count = ReturnFee.countDay;
		    	   }
		       }
		       boolean renewed = false;
		       try{
		    	   // A renewal that throws is logged and treated as a failed renewal instead of
		    	   // ending the loop.
		    	   renewed = loanDao.renewByBarcode(holding,reader,returnCal.getTime(), fee,i);
					}catch (Exception e) {
					  	log.error("Rollback for renewing barcode:"+barcode,e);
					}
		       // Success adds reader score, then messages with the title, the new due date and any
		       // fee charged.
		       if(renewed!=false){
		    	   // Renewing earns score for the reader; unfreezing by score reads that score.
		    	   readerService.increaseScoreForRenewBook(holding,reader);
		           messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_bookName", new Object[]{bibliosByBookrecno.getTitle()}));
		           messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_date", new Object[]{sdf.format(returnCal.getTime())}));
		          if(fee > 0){
		            messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_fee", new Object[]{count,fee}));
		          }
		          // With rdPrepayPrompt "1", the shown balance is prepayment minus the debt read
		          // above minus this fee. Prepay 50, debt 5 and fee 1.2 give 43.8. A negative
		          // result shows the debt message instead, and for one configured library code a
		          // non-negative balance is not shown.
		          if("1".equals(systemOptionService.getOptionValue("rdPrepayPrompt"))){
		        	 // The prepayment is read from the Reader object the caller passed in.
		        	 double prepay = reader.getRdPrepay();
		        	 prepay = prepay - money - fee;
		        	 if(prepay >= 0){
		        		 // Only the positive-balance message is held back for this library code;
		        		 // the debt message still shows.
		        		 if(!"P2FJ0592021".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
		        			 messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_prepay", new Object[]{prepay})); 
		        			 
		        		 }
		        	 }else{
		        		 messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_debat", new Object[]{prepay}));
		        	 }
		          }
		          // The success count goes up only after a confirmed renewal.
		          i++;
		          // When the count reaches the list size, every barcode has renewed: the reader's
		          // total goes up by i and true is returned at once.
		          if(i==barcodeList.size()){
		        	  try {
		        		  // A failure to update the total is logged and does not change the
		        		  // result.
		        		  readerMapper.updateTotalRenewNum(rdid, i);
					} catch (Exception e) {
						log.info("更新读者续借次数失败");
						e.printStackTrace();
					}
		        	  return true;
		          }
		       }else{
		           messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_bookName", new Object[]{bibliosByBookrecno.getTitle()}));
		       }          
		    }else{
		      // renewNum 0 means this rule allows no renewal at all; otherwise the message states
		      // the limit that has been reached.
		      if(renewNum == 0 ){
		        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_notAllow_bookname_one", new Object[]{bibliosByBookrecno.getTitle()}));
		      }else{
		        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_notAllow_bookname_two", new Object[]{bibliosByBookrecno.getTitle(),renewNum}));
		      }
		    }
	     }
    }
    // Reached when at least one barcode failed; the renewals that did succeed are still added to
    // the reader's total.
    try {
    	readerMapper.updateTotalRenewNum(rdid, i);
	} catch (Exception e) {
		log.info("更新读者续借次数失败");
		e.printStackTrace();
	}
    return false;

  }
/**
 * Moves returnCal forward one day for each closed day that equals its current day, comparing
 * yyyy-MM-dd strings. The list is walked once in its stored order, so a run of closed days is
 * skipped completely only when listed in ascending order. With the 1st and 2nd in that order a
 * date on the 1st ends on the 3rd; listed as 2nd then 1st, it ends on the 2nd.
 */
public void delayDate(List<Calendar> delayDateList , SimpleDateFormat sdf , Calendar returnCal){
	for(Calendar delayDate : delayDateList){
		   String delayDateStr = sdf.format(delayDate.getTime());
	       String currentDateStr = sdf.format(returnCal.getTime());
	       if(delayDateStr.equals(currentDateStr)){
	    	   returnCal.add(Calendar.DATE, 1);
	       }
	}
}

@Override
	public List<Loan> getOverdueLoanList(String rdid) {
		// Overdue current loans of the reader, straight from the mapper.
		return loanMapper.getOverdueLoanList(rdid);
	}

@Override
  public List<Loan> getOverdueInAWeekLoanList(String rdid) {
	// Loans falling due within the next 7 days, per the mapper's days parameter.
	return loanMapper.getOverdueInDays(rdid, 7);
  }

  @Override
  public Map<Integer,Map<Integer,Integer>> getLoanStatistic(String rdid){
    // Nested map of loan statistics from the DAO, keyed by two integer levels.
    return loanDao.getLoanStatistic(rdid);
  }

	@Override
	public int getCountByLogType(String rdid, String logType) {
		// Count of the reader's log rows of one log type.
		return loanMapper.getCountByLogType(rdid, logType);
	}
	

  @Override
  public Map<Integer,Map<Integer,Integer>> getSpecLoanStatistic(String rdid){
    return loanDao.getSpecLoanStatistic(rdid);
  }

  @Override
  public int getCurrentLoanCount(String rdid){
    // Passes the group-renew option so the count follows the same setting as the current loan list
    // query.
    return loanMapper.getCurrentLoanCount(rdid,systemOptionService.getOptionValue("isEnableGroupRenew"));
  }
  
  @Override
  public int getCurrentLoanCount(String rdid,String libcode){
    // Count limited to one library code, computed by the DAO rather than the mapper.
    return loanDao.getCurrentLoanCount(rdid,libcode);
  }
  
  @Override
  public int getHistoryLoanCount(String rdid){
    // History count from the DAO.
    return loanDao.getHistoryLoanCount(rdid);
  }

  @Override
  public int getCurrentSpecLoanCount(String rdid){
    return loanDao.getCurrentSpecLoanCount(rdid);
  }
  
  @Override
  public int getHistorySpecLoanCount(String rdid){
    return loanDao.getHistorySpecLoanCount(rdid);
  }
  
  @Override
  public List<RssItemContent> getLoanListRssItemContent(List<Loan> loanList) {
    // Converts loans into feed items. Every loan must carry its Biblios and Holding, or a
    // NullPointerException ends the loop.
    List<RssItemContent> rssItemContentList = new ArrayList<RssItemContent>();
    for (Loan loan : loanList) {
      RssItemContent rssItemContent = new RssItemContent();
      // The title line joins localized labels with the book's title and author.
      rssItemContent.setTitle(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_bookName")
                            + loan.getBiblios().getTitle() 
                            +messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_author")
                            + loan.getBiblios().getAuthor());
      rssItemContent.setCreateDate(loan.getLoanDate()); // 该条订阅信息的创建日期
      StringBuffer sb = new StringBuffer();
      
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_loanDateInStr")+loan.getLoanDateInStr());
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_ReturnDateInStr")+loan.getReturnDateInStr());
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_rdid")+loan.getRdid());
      // Book type and location names come from cached lookup maps; an unknown code is printed as
      // the text null.
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_booktype")+booktypeService.getBooktypeMapWithCache().get(loan.getBiblios().getBooktype()));
      // The location is looked up by the holding's current library code.
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_localMap") + localDao.getLocalMapWithCache().get(loan.getHolding().getCurlib()));
      rssItemContent.setSummary(sb.toString());
      rssItemContentList.add(rssItemContent);
    }
    return rssItemContentList;
  }
    @Override
    public List<LoanInterfaceBean> getCurrentLoanListInterface(String rdid, boolean doPage, Paginator paginator) {
        // Both lookup maps are read once before the loop and reused for every loan.
        Map<String, String> localMap = localDao.getLocalMapWithCache();
        Map<String, PBCtype> pBCtypeMap = pBCtypeDAO.getPBCtypeMap();
        // Unsorted current loans, paged when doPage is set.
        List<Loan> loanList = getCurrentLoanList(rdid, doPage, paginator, null, null, null);
        List<LoanInterfaceBean> loanInterfaceBeanList = new ArrayList<>();
        LoanInterfaceBean loanInterfaceBean = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (Loan loan : loanList) {
            // Dates are formatted as yyyy-MM-dd here, which overwrites any date strings the loan
            // already had.
            if (loan.getReturnDate() != null) {
                loan.setReturnDateInStr(sdf.format(loan.getReturnDate()));
            }
            if (loan.getLoanDate() != null) {
                loan.setLoanDateInStr(sdf.format(loan.getLoanDate()));
            }
            loanInterfaceBean = new LoanInterfaceBean();
            loanInterfaceBean.setAuthor(loan.getBiblios().getAuthor());
            loanInterfaceBean.setTitle(loan.getBiblios().getTitle());
            loanInterfaceBean.setBookType(loan.getBiblios().getBooktype());
            loanInterfaceBean.setCallNo(loan.getHolding().getCallno());
            // A circulation type missing from pBCtypeMap throws inside this try and is logged.
            // curLocal is then also left unset for that loan, because both setters share the try.
            try {
                loanInterfaceBean.setCirType(pBCtypeMap.get(loan.getHolding().getCirtype()).getName());
                loanInterfaceBean.setCurLocal(localMap.get(loan.getHolding().getCurlocal()));
            } catch (Exception e) {
                log.error("error:", e);
            }
            // Renew total, volume number and barcode are copied from the holding without lookups.
            loanInterfaceBean.setTotalRenewNum(loan.getHolding().getTotalRenewNum());
            loanInterfaceBean.setVolNum(loan.getHolding().getVolnum());
            loanInterfaceBean.setBarcode(loan.getHolding().getBarcode());
            loanInterfaceBean.setRdid(loan.getRdid());
            loanInterfaceBean.setLoanCount(loan.getLoanCount());
            loanInterfaceBean.setLoanDateStr(loan.getLoanDateInStr());
            loanInterfaceBean.setReturnDateStr(loan.getReturnDateInStr());
            loanInterfaceBean.setIsbn(loan.getBiblios().getIsbn());
            loanInterfaceBeanList.add(loanInterfaceBean);
        }
        return loanInterfaceBeanList;
    }

    @Override
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList) {
        // Return times for the given barcodes, keyed by barcode.
        return loanDao.getLoanWorkReturnDate(barcodeList);
    }

    @Override
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList, Integer circulationShelfTimeInHour) {
        return loanDao.getLoanWorkReturnDate(barcodeList, circulationShelfTimeInHour);
    }

    /**
     * 根据读者类型与馆藏流通规则获取超期计费所用的条码号
     */
    @Override
    public String getOverDueBardcode(String rdid, String barcode) {
        // Returns another barcode from the mapper only when the holding's count way is 1 and the
        // matching circulation rule's overdue-fee count type is 1; otherwise it returns the
        // barcode it was given. A missing reader or holding leaves the rule keys as empty strings.
        int countType = 0;
        int sign = 0;
        Reader reader = readerMapper.getReaderByRdid(rdid);
        String rdtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        if (reader != null) {
            rdtype = reader.getRdType();

        }
        // Circulation type, library and location of the holding pick the circulation rule below.
        Holding holding = holdingDao.getHoldingByBarcode(barcode);
        if (null != holding) {
            cirtype = holding.getCirtype();
            orglib = holding.getOrglib();
            orglocal = holding.getOrglocal();
        }

        // No matching rule leaves countType at 0, which always returns the original barcode.
        CirRule cirRule = loanDao.getCircRule(rdtype, cirtype, orglib, orglocal);
        if (cirRule != null) {
            countType = cirRule.getLoanRule().getOverFeeCountType();
        }
        // The count way is read for the given barcode on its own.
        sign = pBCtypeDAO.getCountWay(barcode);
        // Both conditions must hold; a count way of 1 under any other count type keeps the
        // barcode.
        if (sign == 1 && countType == 1) {
            return loanMapper.getOverDueBardcode(rdid, barcode);
        } else {
            return barcode;
        }
    }

    /**
     * 统计超期册数 参数: rdid:读者ID
     */
    @Override
    public int getOverdueLoanCount(String rdid) {

        // Number of the reader's overdue loans, from the DAO.
        return loanDao.getOverdueLoanCount(rdid);
    }

    @Override
    public List<Loan> getAllOverDueLoansInDays(Integer days) {
        // Overdue loans of all readers within the given number of days.
        return loanDao.getAllOverDueLoansInDays(days);
    }

    /**
     * 按记录号续借特殊借阅
     */
    @Override
    public boolean renewSpecLoanByRowid(List<String> rowidList, Reader reader, List<String> messages) {
        // Renews special loans identified by record numbers. It returns true only when every
        // record in rowidList renews and false otherwise, with a message for each failure.
        String rdid = reader.getRdid();
        // A card that is invalid or outside its usable period refuses the whole request with the
        // same message.
        if (readerDao.isReaderCardValid(rdid) && readerDao.isReaderCardInUsablePeriod(rdid)) {
            // Any overdue special loan blocks all renewals, unless overdue borrowing is allowed
            // for the reader.
            if (!loanDao.isOverdueBorrow(rdid) && loanMapper.overdueSerCount(rdid, null) > 0) {
                messages.add(messageSourceAccessor.getMessage("loanService.renewSpeloanByRowid_isCurrentOverdue"));
                return false;
            }

            // Special loans are refused for any positive debt, unlike processRenew, which compares
            // debt with a limit.
            Double debt = loanMapper.getReaderDebt(rdid);
            // Zero or negative debt passes.
            if (debt != null && debt > 0) {
                messages.add(messageSourceAccessor.getMessage("loanService.speloanfailfordebt", new Object[]{debt}));
                return false;
            }
            // Counts successful renewals; reaching rowidList.size() returns true.
            int i = 0;
            for (String rowid : rowidList) {
                Loan loan = null;
                try {
                    // A non-numeric rowid throws here and is logged, leaving loan null.
                    loan = loanMapper.getSpecLoanByRecno(Integer.parseInt(rowid));
                } catch (Exception e) {
                    log.error("Get spec-loan by recno:" + rowid, e);
                }
                // When the record cannot be loaded, the reader's current special loans are
                // searched only to find a title for the failure message. doPage is true with a new
                // Paginator, so only that paginator's default page is searched.
                if (loan == null) {
                    List<Loan> loanList = getCurrentSpecLoanList(rdid, true, new Paginator(), "", "");
                    for (Loan loan1 : loanList) {
                        if (loan1.getRowid().equals(rowid)) {
                            messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewFail_barcode", new Object[]{loan1.getBiblios().getTitle()}));
                        }
                    }
                    continue;
                }
                // Copies of the loan's dates; returnCal later becomes the new due date.
                Calendar returnCal = Calendar.getInstance();
                Calendar loanCal = Calendar.getInstance();
                returnCal.setTime(loan.getReturnDate());
                loanCal.setTime(loan.getLoanDate());
                Calendar now = Calendar.getInstance();
                // Midnight-based now and returnDate mirror processRenew.
                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                // The due date reduced to its day at 00:00.
                Calendar returnDate = Calendar.getInstance();
                returnDate.set(returnCal.get(Calendar.YEAR), returnCal.get(Calendar.MONTH),
                        returnCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                returnDate.set(Calendar.MILLISECOND, 0);
                // Special-loan rules use renew_type 0 for counting from today and 1 for extending
                // the due date, unlike the 1 and 2 of processRenew. Without a rule row, renewType
                // and renewNum stay 0 and the loan gets the not-allowed message.
                int renewType = 0;
                // Rules are found by the reader's library and the loan's rule number. The map is
                // not wrapped case-insensitively, so the lower-case key names must match exactly.
                Map<String, Object> renewMap = loanDao.getSerRenewInfo(reader.getRdLib(), loan.getRuleno());
                int renewDate = 0;// 可续借天数
                int renewNum = 0;// 可续借的次数
                // A non-numeric or missing value in a present rule row throws.
                if (renewMap != null) {
                    renewType = Integer.valueOf(renewMap.get("renew_type").toString());
                    renewDate = Integer.valueOf(renewMap.get("borrowdate").toString());
                    renewNum = Integer.valueOf(renewMap.get("renewnum").toString());
                }
                // Renewals already made on this special loan.
                int currentRenewNum = loan.getLoanCount();// 当前续借次数，与可续借次数比较，判断是否可以续借
                // With renewNum 3, renewals are possible while fewer than 3 have been made.
                if (currentRenewNum + 1 <= renewNum) {
                    // Closed days here come from the reader's library, not the holding's.
                    List<Calendar> delayDateList = loanDao.getDelayDate(reader.getRdLib());
                    String delayDateStr = "";
                    String currentDateStr = "";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // From today: new due date = now + renewDate, moved past closed days; refused
                    // when the current due date is still later.
                    if (renewType == 0) {
                        //按照系统当前时间
                        Calendar currentDate = Calendar.getInstance();
                        // With renewDate 14 and a loan due in 20 days, the candidate is 14 days
                        // out, so the renewal is refused.
                        currentDate.add(Calendar.DATE, renewDate);
                        delayDate(delayDateList, sdf, currentDate);
                        // Skips loans whose current due date already lies beyond the candidate.
                        if (returnCal.after(currentDate)) {
                            messages.add(messageSourceAccessor.getMessage("loanService.isNeedToSerRenew", new Object[]{loan.getBiblios().getTitle()}));
                            continue;
                        } else {
                            //应还时间不晚于续借后时间，则按照系统时间延迟应还时间
                            returnCal.setTime(currentDate.getTime());
                        }
                    } else if (renewType == 1) {
                        //按照应还时间
                        returnCal.add(Calendar.DATE, renewDate);
                        // From the due date: extended, moved past closed days, and restarted from
                        // today if it would still be in the past.
                        delayDate(delayDateList, sdf, returnCal);
                        // With a due date 30 days ago and renewDate 14, the candidate is 16 days
                        // ago, so today + 14 is used.
                        if (returnCal.before(Calendar.getInstance())) {
                            //续借后应还时间仍早于当前时间，则按照系统时间计算
                            Calendar currentDate = Calendar.getInstance();
                            currentDate.add(Calendar.DATE, renewDate);
                            delayDate(delayDateList, sdf, currentDate);
                            returnCal.setTime(currentDate.getTime());
                        }

                    }
                    boolean renewed = false;
                    try {
                        // An exception is logged and counted as a failed renewal; the loop
                        // continues with the next record.
                        renewed = loanDao.renewByRowid(loan, reader, returnCal.getTime());
                    } catch (Exception e) {
                        log.error("Rollback for ser-renew, barcode:" + loan.getBarcode(), e);
                    }

                    // Success sends a title message and a new-date message.
                    if (renewed) {
                        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewSuccess_barcode", new Object[]{loan.getBiblios().getTitle()}));
                        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewSuccess_date", new Object[]{sdf.format(returnCal.getTime())}));
                        i++;
                        // Reaching the list size means every record renewed, so true is returned
                        // at once.
                        if (i == rowidList.size()) {
                            return true;
                        }
                    } else {
                        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_serRenewFail_barcode", new Object[]{loan.getBiblios().getTitle()}));
                    }
                } else {
                    // renewNum 0 means no renewals are allowed; otherwise the message names the
                    // limit.
                    if (renewNum == 0) {
                        messages.add(messageSourceAccessor.getMessage("loanService.processSerRenew_notAllow_one", new Object[]{loan.getBiblios().getTitle()}));
                    } else {
                        messages.add(messageSourceAccessor.getMessage("loanService.processSerRenew_notAllow_two", new Object[]{loan.getBiblios().getTitle(), renewNum}));
                    }
                }
            }

            return false;
        } else {
            messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
            return false;
        }

    }

    @Override
    public void addUnderLeaseHistory(Reader hostReader, Reader desReader, String barCode) {
        // Last stored underlease number for the barcode. It must not be null, since ++lastNum
        // unboxes it.
        Long lastNum = loanDao.getLastUnderleaseNum(barCode);
        UnderLeaseHistory history = new UnderLeaseHistory();
        // The barcode must resolve to a holding, or this dereference throws.
        Long bookeRecno = holdingDao.getHoldingByBarcode(barCode).getBookrecno();
        history.setBookrecno(bookeRecno);
        history.setBarcode(barCode);
        history.setFromRdid(hostReader.getRdid());
        history.setToRdid(desReader.getRdid());
        history.setFromRdtype(hostReader.getRdType());
        history.setToRdtype(desReader.getRdType());
        // The new record's number is one more than the last stored number.
        history.setNum(++lastNum);
        history.setDuetime(new Date());
        // A failed insert is only logged; nothing signals it to the caller.
        Boolean result = loanDao.addUnderLeaseHistory(history);
        if (!result) {
            log.error("增加转借历史失败");
        }
    }

    private String getToday() {
        // Builds yyyyMMdd, four spaces, HHmmss: 18 characters in all, the date-time layout written
        // into the outgoing messages.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd    HHmmss");
        String today = sdf.format(new Date());
        return today;
    }

    private String visitAcs(String sendMsg, Client client) {
        // Sends one message and returns the raw reply. Connecting is tried up to three times. If
        // every attempt fails, or the send throws, the result is a built text of the form
        // AF...|AG, so callers can cut out the reason with the same split they use on real
        // replies. The client is closed in every case.
        log.info("acsRequest:" + sendMsg);
        String resMsg = null;
        String acsIp = systemOptionService.getOptionValue("acsIp");
        String acsPort = systemOptionService.getOptionValue("acsPort");
        try {
            int i = 0;
            boolean error = true;
            // A non-numeric port throws inside this loop and uses up all three attempts.
            while (error && i < 3) {
                try {
                    i++;
                    // Host and port come from the acsIp and acsPort options read above.
                    client.startup(acsIp, Integer.parseInt(acsPort));
                    error = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("建立连接异常", e);
                    // Overwritten on each failed attempt; it remains the result only if all three
                    // fail.
                    resMsg = "AF访问acs_Server_zhuanjie建立连接异常，请联系管理员|AG";
                    error = true;
                }
            }
            // Sending happens only after a successful connect.
            if (!error) {
                try {
                    // The reply is returned without any parsing; callers read its fields.
                    resMsg = client.send(sendMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("发送转借指令异常", e);
                    resMsg = "AF访问acs_Server_zhuanjie接口发送转借指令异常，请联系管理员|AG";
                }
                log.info("acsResponse:" + resMsg);
            }
        } catch (Exception e) {
            log.error("访问acs接口异常", e);
            resMsg = "AF访问acs_Server_zhuanjie接口异常，请联系管理员|AG";
        } finally {
            try {
                // Closed even when the connect never succeeded.
                client.close();
            } catch (Exception e) {
                log.error("关闭socket连接异常", e);
            }
        }
        return resMsg;
    }

    /**
     * 添加转借相关信息
     */
    @Override
    public List<Loan> getUnderleaseLoanList(List<Loan> loanList) {
        // Marks a loan as underleasable when its due date is not earlier than now +
        // underleaseDays. With 3 days, a loan due in 5 days gives true and one due in 2 days gives
        // false. underleaseDays must be numeric and every loan needs a due date.
        String underleaseDays = systemOptionService.getOptionValue("underleaseDays");
        Calendar cal = Calendar.getInstance();
        // The cutoff includes the current time of day, not only the date.
        cal.add(Calendar.DAY_OF_YEAR, Integer.parseInt(underleaseDays));
        for (int i = 0; i < loanList.size(); i++) {
            Date returnDate = loanList.get(i).getReturnDate();
            Calendar returnCal = Calendar.getInstance();
            returnCal.setTime(returnDate);
            // cal after the due date means the loan falls due too soon to be underleased.
            if (cal.after(returnCal)) {
                loanList.get(i).setUnderlease(false);
            } else {
                loanList.get(i).setUnderlease(true);
            }
        }
        return loanList;
    }

    @Override
    public boolean violateUnderleaseHistory(String fromRdid, String toRdid, String barcode) {
        return loanDao.violateUnderleaseHistory(fromRdid, toRdid, barcode);
    }

    @Override
    public String getRdPhoneByRdid(String rdid) {
        // Returns the reader's login id as the phone value, or null when the reader or its login
        // id is missing.
        Reader reader = readerDao.getReaderByRdid(rdid);
        if (reader == null) {
            return null;
        }
        // Returned as stored, without any check on its format.
        if (reader.getRdLoginId() != null) {
            return reader.getRdLoginId();
        } else {
            return null;
        }

    }

    @Override
    public List<Loan> getCurrentLoanList(boolean doPage, Paginator paginator, String searchType, String searchValue) {
        // Unsorted current loans with no reader id in the query parameters.
        return getCurrentLoanList(null, doPage, paginator, searchType, searchValue, null);
    }

    /**
     * 获取可代还配置
     */
    @Override
    public Map<String, Map<String, Object>> getReturnBookConfig() {
        // Express return and lending settings, keyed by library code.
        return loanDao.getExpressBookConfig();
    }

    @Override
    public List<String> getPackgeBarcodeList(String rdid, int express_type) {
        // Barcodes already packed for the reader in express orders of the given type.
        return loanDao.getPackgeBarcodeList(rdid, express_type);
    }

    /**
     * 根据条码号查询读者借阅信息
     */
    @Override
    public List<Loan> getCurrentLoanListByBarcodes(List<String> barcodeList, String rdid) {


        // Unpaged query limited to the given barcodes; every search, sort and group-renew key is
        // put explicitly as null.
        Map<String, Object> map = new HashMap<>();
        map.put("rdid", rdid);
        map.put("barcodeList", barcodeList);
        map.put("searchType", null);
        map.put("searchValue", null);
        map.put("sortor", null);
        // Leaves out the group-renew option that getCurrentLoanList passes to the same query.
        map.put("isEnableGroupRenew", null);
        return loanMapper.getCurrentLoanList(map);
    }

    /**
     * 根据传入条码号生成订单，条码分批查询借阅信息
     */
    @Override
    public List<Order> orderByBarcode(Order order, List<String> list, Reader reader, Map<String, String> msgMap) {
        // Builds return packages for the given barcodes: loans are queried in chunks and then
        // handed to orderByLoan.
        List<Loan> loanList = new ArrayList<>();
        // Each query receives at most 800 barcodes. 1700 barcodes give ceil(2.125) = 3 queries
        // covering 0 to 800, 800 to 1600 and 1600 to 1700.
        int step = 800;
        for (int i = 0; i < Math.ceil(list.size() / (double) step); i++) {
            // 截取要检索的条码的list,每次检索step个
            int fromIndex = i * step;
            // The last chunk ends at the list size, so it may be shorter than step.
            int toIndex = fromIndex + step > list.size() ? list.size() : fromIndex + step;
            List<Loan> subList = getCurrentLoanListByBarcodes(list.subList(fromIndex, toIndex), reader.getRdid());
            if (subList != null) {
                loanList.addAll(subList);
            }
        }
        // Barcodes that are not current loans of this reader simply produce no Loan and are not
        // reported.
        return orderByLoan(order, loanList, reader, msgMap);
    }

    /**
     * 生成订单号：指定馆代码由数据库生成，其余按日期、时间和随机数拼接
     */
    public String getOrderNo(int orderType) {
        // For one configured library code the database supplies the number. Otherwise it is GTSS,
        // the date as yyMMdd, the epoch-millisecond digits after the eighth, and three random
        // digits. A 13-digit millisecond value keeps its last 5 digits, giving 4 + 6 + 5 + 3 = 18
        // characters; numbers made in the same millisecond differ only in the random digits.
        if ("P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
            return loanDao.getOrderNo(orderType);
        } else {
            StringBuffer sf = new StringBuffer("GTSS");
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            sf.append(sdf.format(new Date()));
            String time = System.currentTimeMillis() + "";
            if (time != null && time.length() > 8) {
                time = time.substring(8);
            }
            sf.append(time);
            Random random = new Random();
            for (int i = 0; i < 3; i++) {
                sf.append(random.nextInt(10));
            }
            if (sf.length() > 20) {
                sf.substring(0, 20);
            }
            return sf.toString();
        }
    }

    /**
     * 判断借阅是否可代还，可代还返回"OK"，否则返回原因
     */
    public String isEnableReturnBook(Loan loan, List<String> packageBarcodes, Map<String, Map<String, Object>> mapConfig, Reader reader) {
        // Same rules as getLoanStateForReturnBook, but it returns a reason text, "OK" when
        // allowed, and checks the package list last instead of first. mapConfig must not be null.
        String orglib = loan.getHolding().getOrglib();
        System.out.println(orglib + ":" + loan.getHolding().getBarcode() + ":" + mapConfig.get(orglib));
        // A null holding library or a library without config is reported as restricted.
        if (orglib == null || mapConfig.get(orglib) == null) {
            return "受限";
        }
        Object is_allow_expressbooks = mapConfig.get(orglib).get("is_allow_expressbooks");
        Object expressbooks_enabletime = mapConfig.get(orglib).get("expressbooks_enabletime");
        Object expressbooks_defaultnum = mapConfig.get(orglib).get("expressbooks_defaultnum");
        // The cast requires the return address to be stored as a String.
        String returnbook_address = (String) mapConfig.get(orglib).get("returnbook_address");
        Object expressbooks_rdtypeObj = null;
        // Reader-type exclusions come from the reader's library entry, not the holding's.
        if (mapConfig.get(reader.getRdLib()) != null) {
            expressbooks_rdtypeObj = mapConfig.get(reader.getRdLib()).get("expressbooks_rdtype");
        }
        Object expressbooks_bctypeObj = mapConfig.get(orglib).get("expressbooks_bctype");
        Object expressbooks_localObj = mapConfig.get(orglib).get("expressbooks_local");
        // The allow flag must be "1" and a return address must be present.
        if (is_allow_expressbooks == null || !"1".equals(is_allow_expressbooks.toString()) || StringUtils.isEmpty(returnbook_address)) {
            return "受限";
        }

        // Holdings with a package number cannot be returned this way.
        if (!StringUtils.isEmpty(getPackageNoByBarcode(loan.getHolding().getBarcode()))) {
            return "盒子包装号中的馆藏不能代还";
        }
        //读者类型判断
        if (expressbooks_rdtypeObj != null) {
            // Split without trimming, so the list entries must match the reader type exactly.
            List<String> expressbooks_rdtypeList = Arrays.asList(expressbooks_rdtypeObj.toString().split(","));
            if (expressbooks_rdtypeList.contains(reader.getRdType())) {
                return "限制使用的读者类型";
            }
        }
        //文献流通类型判断
        if (expressbooks_bctypeObj != null) {
            // A null circulation type is never excluded.
            List<String> expressbooks_bctypeList = Arrays.asList(expressbooks_bctypeObj.toString().split(","));
            if (loan.getHolding().getCirtype() != null && expressbooks_bctypeList.contains(loan.getHolding().getCirtype())) {
                return "限制使用的文献流通类型";
            }
        }
        //馆藏地点判断
        if (expressbooks_localObj != null) {
            // Excluded shelf locations are matched on the holding's original location.
            List<String> expressbooks_localList = Arrays.asList(expressbooks_localObj.toString().split(","));
            if (loan.getHolding().getOrglocal() != null && expressbooks_localList.contains(loan.getHolding().getOrglocal())) {
                return "限制使用的馆藏地点";
            }
        }
        //可代还日期判断
        if (expressbooks_enabletime != null) {
            // Same window as getLoanStateForReturnBook: due on the 20th with enabletime 3 stops
            // express return from the 18th at 00:00, and that date appears in the reason.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(loan.getReturnDate());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A non-numeric enabletime throws NumberFormatException.
            calendar.add(Calendar.DATE, 1 - Integer.valueOf(expressbooks_enabletime.toString()));
            if (calendar.before(Calendar.getInstance())) {
                return "已超过可代还日期" + new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            }
        }
        //读者违规次数判断
        if (expressbooks_defaultnum != null && reader.getRdViolation() >= Integer.valueOf(expressbooks_defaultnum.toString())) {
            // The limit is inclusive: defaultnum 3 already refuses a reader with 3 violations.
            return "违规次数达到上限" + expressbooks_defaultnum + "次";
        }
        // Because this check comes last, a packed loan that also breaks an earlier rule reports
        // that rule instead.
        if (packageBarcodes != null && packageBarcodes.contains(loan.getHolding().getBarcode())) {
            return "馆藏已被打包";
        }
        return "OK";
    }
    /**
     * 根据图书馆和 邮寄方式 获取对应 的配送费规则
     */
    @Override
    public Map<String, Object> getExpressInfoByLibcode(String libcode, Integer type) {
        // Fee rules for a library and delivery type; a null result is returned as-is.
        Map<String, Object> param = orderMapper.getExpressInfo(libcode, type);
        if (param != null) {
            // 返回key不区分大小写的对象
            param = new CaseInsensitiveMap(param);
        }
        return param;
    }


    /**
     * 根据 图书馆 邮寄方式 快递公司 获取 对应配送费规则
     */
    @Override
    public Map<String, Object> getExpressInfoByLibcodeAndExpressId(String libcode, Integer type, Integer expressId) {
        Map<String, Object> param = null;
        // The new-style query is tried first. Any exception from it falls back to the old query,
        // whose own exceptions propagate to the caller.
        try {
            //新方式查询
            param = orderMapper.getExpressInfoByExpressIdOnNewWay(libcode, type, expressId);
        } catch (Exception e) {
            //如出异常，则走老方式查询
            param = orderMapper.getExpressInfoByExpressId(libcode, type, expressId);
        }

        // Keys become case-insensitive, so books_count, delivery_fee and nopayday match whatever
        // case the query returns.
        if (param != null) {
            // 返回key不区分大小写的对象
            param = new CaseInsensitiveMap(param);
        }
        return param;
    }

    /**
     * Returns the holding library of the first loan in the first non-empty group under localcode,
     * or "" when every group is empty. HashMap order decides which group comes first.
     */
    private String getLibcode(String localcode, Map<String, Map<String, List<Loan>>> loanMap) {
        String libcodekey = "";
        for (String key : loanMap.get(localcode).keySet()) {
            List<Loan> loans = loanMap.get(localcode).get(key);
            if (loans.size() > 0) {
                libcodekey = loans.get(0).getHolding().getOrglib();
                break;
            }
        }
        return libcodekey;
    }



    public List<Order> orderByLoan(Order expressOrder, List<Loan> loanList, Reader reader, Map<String, String> msgMap) {
        // Builds return packages. Loans that pass isEnableReturnBook are grouped by holding
        // library and then by count way, and rejected barcodes get their reason in msgMap. Per
        // library, the bookrecno groups are packed first and the volume loans after them, and a
        // package closes every books_count units. Loans in the "none" group travel with a loan of
        // the same record. Returns an empty list when nothing qualifies.
        Map<String, Map<String, Object>> mapConfig = this.getReturnBookConfig();
        // 已在归还包裹中的条码
        List<String> packageBarcodes = this.getPackgeBarcodeList(reader.getRdid(), 0);
        // Without any express config nothing can qualify, so the empty list is returned and msgMap
        // stays unchanged.
        if (mapConfig != null && mapConfig.size() > 0) {
            Map<String, Map<String, List<Loan>>> loanMap = new HashMap<>();
            for (Loan loan : loanList) {
                String restr = this.isEnableReturnBook(loan, packageBarcodes, mapConfig, reader);
                if ("OK".equals(restr)) {
                    String orglib = loan.getHolding().getOrglib();
                    // 根据 图书-->分馆Map
                    Map<String, List<Loan>> libLoanMap = loanMap.get(orglib);
                    // A library seen for the first time gets its own group map.
                    if (libLoanMap == null) {
                        libLoanMap = new HashMap<>();
                        loanMap.put(loan.getHolding().getOrglib(), libLoanMap);
                    }

                    // 数量 计算方式
                    int sign = pBCtypeDAO.getCountWay(loan.getHolding().getBarcode());

                    // The count way is stored on the loan as text for later use.
                    loan.setLoannumsign(sign + "");

                    // 按计算方式分组
                    List<Loan> typeLoanList = null;
                    // Count way 0 goes to "volume", 2 to "none", and any other value to a group
                    // keyed by the record number, so copies of one record share a group.
                    if (sign == 0) {
                        // 按册
                        typeLoanList = libLoanMap.get("volume");
                        // Groups are created the first time a key is met.
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<>();
                            libLoanMap.put("volume", typeLoanList);
                        }
                    } else if (sign == 2) {
                        typeLoanList = libLoanMap.get("none");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<>();
                            libLoanMap.put("none", typeLoanList);
                        }
                    } else {
                        typeLoanList = libLoanMap.get(loan.getBiblios().getBookrecno() + "");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<>();
                            libLoanMap.put(loan.getBiblios().getBookrecno() + "", typeLoanList);
                        }
                    }
                    typeLoanList.add(loan);
                } else {
                    msgMap.put(loan.getHolding().getBarcode(), restr);
                }
            }
            List<Order> packageList = new ArrayList<>();
            // The defaults delivery_fee 5 and books_count 5 apply when a library's express config
            // lacks those keys.
            double delivery_fee = 5;
            // 通过loanMap，得出包裹列表
            if (loanMap != null && loanMap.size() > 0) {
                // Fee rules are fetched once per library before packing, using type 1 as the
                // return flows do.
                Map<String, Map<String, Object>> expressMap = new HashMap<>();
                for (String libcodekey : loanMap.keySet()) {
                    expressMap.put(libcodekey, this.getExpressInfoByLibcodeAndExpressId(libcodekey, 1, Integer.valueOf(expressOrder.getExpress_id())));
                }
                for (String libcodekey : loanMap.keySet()) {
                    Map<String, Object> expressConfig = expressMap.get(libcodekey);
                    // 按册
                    List<Loan> volumeList = null;
                    // 组合中剩余的套数
                    List<Loan> noneList = null;
                    // 已经装箱的
                    List<Loan> nonePackagedList = new ArrayList<>();
                    // The per-library defaults are reset for each library, so one library's
                    // settings do not carry over to the next.
                    int books_count = 5;
                    delivery_fee = 5;
                    int count = 0;
                    // The package goes to this library's return address.
                    String returnbook_address = (String) mapConfig.get(libcodekey).get("returnbook_address");
                    // Marks where this library's packages start in packageList, so that leftover
                    // "none" loans join this library's first package.
                    int firstPackage = packageList.size();
                    if (expressConfig != null) {
                        if (expressConfig.get("books_count") != null) {
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        }
                        if (expressConfig.get("delivery_fee") != null) {
                            delivery_fee = Double.valueOf(expressConfig.get("delivery_fee").toString());
                        }
                    }
                    Order order = new Order();
                    order.setId(this.getOrderNo(0));
                    order.setRdid(reader.getRdid());
                    order.setExpress_no(order.getId());
                    order.setReceive_address(returnbook_address);
                    order.setFee(delivery_fee);
                    order.setSend_address(expressOrder.getSend_address());
                    order.setMobliephone(expressOrder.getMobliephone());
                    order.setPhone(expressOrder.getPhone());
                    order.setExpress_id(expressOrder.getExpress_id());
                    order.setRdname(reader.getRdName());
                    order.setLibcode(libcodekey);
                    order.setOrderType(0);
                    order.setPaymentMode(expressOrder.getPaymentMode());
                    order.setMakeBill(expressOrder.getMakeBill());
                    int index = 0;
                    // HashMap key order is not fixed. A "none" group met after some record groups
                    // finds no match for them, and those loans are placed by the leftover step
                    // below.
                    for (String typeKey : loanMap.get(libcodekey).keySet()) {
                        if ("volume".equals(typeKey)) {
                            volumeList = loanMap.get(libcodekey).get(typeKey);
                            continue;
                        } else if ("none".equals(typeKey)) {
                            noneList = loanMap.get(libcodekey).get(typeKey);
                            continue;
                        } else {
                            // 先处理复本
                            count++;
                            // 复本数量
                            index++;
                            // A record group counts as one unit toward books_count, however many
                            // copies it holds.
                            order.getLoanlist().addAll(loanMap.get(libcodekey).get(typeKey));
                            // 如果有 none 的
                            if (noneList != null) {
                                // "none" loans of the same record are marked with attachment dhfj
                                // and ride in the same package.
                                for (Loan loan : noneList) {
                                    if ((loan.getBiblios().getBookrecno() + "").equals(typeKey)) {
                                        loan.getBiblios().setAttachment("dhfj");
                                        order.getLoanlist().add(loan);
                                        nonePackagedList.add(loan);
                                    }
                                }
                            }
                            // With books_count 5, the fifth group closes the order and a fresh one
                            // with a new order number is started.
                            if (index % books_count == 0) {
                                index = 0;
                                packageList.add(order);
                                order = new Order();
                                order.setId(this.getOrderNo(0));
                                order.setRdid(reader.getRdid());
                                order.setExpress_no(order.getId());
                                order.setReceive_address(returnbook_address);
                                order.setFee(delivery_fee);
                                order.setSend_address(expressOrder.getSend_address());
                                order.setMobliephone(expressOrder.getMobliephone());
                                order.setPhone(expressOrder.getPhone());
                                order.setExpress_id(expressOrder.getExpress_id());
                                order.setRdname(reader.getRdName());
                                order.setLibcode(libcodekey);
                                order.setOrderType(0);
                                order.setPaymentMode(expressOrder.getPaymentMode());
                                order.setMakeBill(expressOrder.getMakeBill());
                            }
                        }
                    }
                    // 复本数量
                    int startIndex = index;
                    // Volume loans continue the count left by the record groups. With books_count
                    // 5 and 3 groups already in the open order, the second volume loan closes it.
                    if (volumeList != null && volumeList.size() > 0) {
                        // 按册装箱处理
                        for (Loan loan : volumeList) {
                            // Each volume loan counts as one unit.
                            order.getLoanlist().add(loan);
                            startIndex++;
                            if (noneList != null) {
                                for (Loan noneloan : noneList) {
                                    if (loan.getBiblios().getBookrecno().intValue() == noneloan.getBiblios().getBookrecno().intValue()) {
                                        noneloan.getBiblios().setAttachment("dhfj");
                                        order.getLoanlist().add(noneloan);
                                        nonePackagedList.add(noneloan);
                                    }
                                }
                            }
                            // 达到 books_count 本装一箱
                            if (startIndex % books_count == 0) {
                                // The full order is kept and a fresh one with its own number
                                // continues.
                                packageList.add(order);
                                order = new Order();
                                order.setId(this.getOrderNo(0));
                                order.setRdid(reader.getRdid());
                                order.setExpress_no(order.getId());
                                order.setReceive_address(returnbook_address);
                                order.setFee(delivery_fee);
                                order.setSend_address(expressOrder.getSend_address());
                                order.setMobliephone(expressOrder.getMobliephone());
                                order.setPhone(expressOrder.getPhone());
                                order.setExpress_id(expressOrder.getExpress_id());
                                order.setRdname(reader.getRdName());
                                order.setLibcode(libcodekey);
                                order.setOrderType(0);
                                order.setPaymentMode(expressOrder.getPaymentMode());
                                order.setMakeBill(expressOrder.getMakeBill());
                            }
                        }
                    }
                    // The last open order is kept only when it holds at least one loan.
                    if (order.getLoanlist().size() > 0) {
                        packageList.add(order);
                    }
                    // "none" loans not yet packed beside a matching loan are added to the first
                    // package of this library.
                    if (noneList != null && noneList.size() > 0) {
                        // removeAll uses Loan equality to drop the loans already packed beside a
                        // matching record.
                        noneList.removeAll(nonePackagedList);
                        // A new package is opened only when this library produced none before.
                        if (packageList.size() > firstPackage) {
                            packageList.get(firstPackage).getLoanlist().addAll(noneList);
                        } else {
                            order.getLoanlist().addAll(noneList);
                            packageList.add(order);
                        }
                    }
                }
                if (packageList.size() > 0) {
                    // Final fee per package from the fee table for express type 2, keyed by loan
                    // count capped at books_count: 7 loans with books_count 5 look up the fee for
                    // 5. A missing entry keeps the delivery fee set earlier.
                    Map<Integer, Double> feemap = loanDao.getExpressFee(expressOrder.getExpress_id(), 2);
                    for (Order order : packageList) {
                        Map<String, Object> expressConfig = expressMap.get(order.getLibcode());
                        int books_count = 5;
                        if (expressConfig != null && expressConfig.get("books_count") != null) {
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        }
                        int count = order.getLoanlist().size();
                        if (order.getLoanlist().size() > books_count) {
                            count = books_count;
                        }
                        // The cap applies only to the lookup; the package still holds all its
                        // loans.
                        Double fee = feemap.get(count);
                        if (fee != null) {
                            order.setFee(fee);
                        }
                    }
                    return packageList;
                }
            }
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public List<Address> getReaderAddressList(String rdid) {
        return loanDao.getReaderAddressList(rdid);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean savaOrUpdateAddress(Address address) {
        // Every accepted save also writes circulation log 30500, using the mobile number or, when
        // that is null, the landline. The @Transactional setting commits or rolls back the log row
        // and the address write together.
        LogCir logcir = new LogCir();
        logcir.setLogtype("30500");
        logcir.setData2(address.getRdid());
        logcir.setData3(address.getAddress());
        logcir.setData4(address.getMobilephone());
        if (address.getMobilephone() == null) {
            logcir.setData4(address.getPhone());
        }
        if (address.getId() != null) {
            logcir.setData1(String.valueOf(address.getId()));
            // An id belonging to this reader updates that address. An unknown id, or one owned by
            // someone else, falls through to the insert path.
            if (addressMapper.findAddressInfoById(address.getId(), address.getRdid()) != null) {
                logMapper.createLogCir(logcir);
                return addressMapper.updateAddressById(address) > 0;
            }
        }
        // 新增地址前检查读者已有地址数量
        if (loanDao.getAddressCount(address.getRdid()) > 10) {
            // The insert is refused once the reader has more than 10 addresses: 11 stored gives
            // false, while 10 stored still saves an 11th.
            return false;
        }
        logMapper.createLogCir(logcir);
        return addressMapper.saveAddress(address) > 0;
    }

    @Override
    public Address getAddressById(Long id) {
        return loanDao.getAddressById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean deleteAddressById(Long id) {
        // Loaded first to fill log 30501; an unknown id leaves address null, and the call fails
        // before anything is deleted.
        Address address = loanDao.getAddressById(id);
        LogCir logcir = new LogCir();
        logcir.setLogtype("30501");
        logcir.setData1(String.valueOf(address.getId()));
        logcir.setData2(address.getRdid());
        logcir.setData3(address.getAddress());
        logcir.setData4(address.getMobilephone());
        if (address.getMobilephone() == null) {
            logcir.setData4(address.getPhone());
        }
        logMapper.createLogCir(logcir);
        return loanDao.deleteAddressById(id);
    }

    @Override
    public boolean doOrder(List<Order> list, Reader reader) {
        // A failed or throwing insert still writes an order log, of type 40i02 with state 01
        // instead of 40i01. A failure to log is swallowed.
        boolean ordered = false;
        try {
            ordered = loanDao.addOrder(list);
        } catch (Exception e) {
            log.error("doOrder error, msg:" + e.getMessage());
        }
        String logtype = "40i01";
        String state = "";
        if (!ordered) {
            logtype = "40i02";
            state = "01";
        }
        try {
            loanDao.insertOrderLog(list, reader, logtype, state);
        } catch (Exception e) {
            log.error("doOrder insert log_cir error , msg :" + e.getMessage());
        }
        return ordered;
    }

    @Override
    public List<Order> getOrderList(String rdid, String starttime, String endtime, String state, String type, Paginator paginator) {
        List<Order> orderList = null;
        // A null paginator is replaced, so the paged DAO query always gets one.
        if (paginator == null) {
            paginator = new Paginator();
        }
        orderList = loanDao.getOrderList(rdid, starttime, endtime, state, type, paginator, true);
        if (orderList != null) {
            for (Order order : orderList) {
                // One extra query per order loads its loans.
                order.setLoanlist(loanDao.getLoanListByOrderID(order.getId(), rdid));
            }
        }
        return orderList;
    }

    @Override
    public List<Map<String, Object>> getExpressMapByType(Integer type) {
        return loanDao.getExpressMapByType(type);
    }

    @Override
    public List<Map<String, Object>> getExpressMapById(String id) {
        return loanDao.getExpressMapById(id);
    }

    @Override
    public boolean cancelOrder(String mailNo, List<String> messages, Reader reader) {
        try {
            boolean succeeded = loanDao.cancelOrder(mailNo, messages, reader);
            if (succeeded) {

                // The refund runs only after a successful cancel; an exception from either step
                // returns false.
                succeeded = loanDao.refund(mailNo, messages, reader);
            }
            return succeeded;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("loanService.cancelOrder error,msg:" + e.getMessage());
        }
        return false;
    }

    @Override
    public String addcomment(String id, Reader reader, Integer score) {
        Order order = loanDao.getOrderById(id, reader.getRdid());
        if (order != null) {
            if (order.getScore() > -1) {
                return "2";
            } else {
                boolean saved = loanDao.addcomment(id, score);
                if (saved) {
                    return "1";
                }
            }
        }
        return "3";
    }

    @Override
    public Order getOrderById(String id, String rdid) {
        // Looks up the order by id together with the reader id; its loans are then loaded with the
        // same pair.
        Order order = loanDao.getOrderById(id, rdid);
        if (order != null) {
            order.setLoanlist(loanDao.getLoanListByOrderID(id, rdid));
        }
        return order;
    }

    @Override
    public Order getOrderById(String id) {
        Order order = loanDao.getOrderById(id);
        if (order != null) {
            order.setLoanlist(loanDao.getLoanListByOrderID(id));
            // Only for this configured library code, each loan of the order is marked by whether
            // the reader still has it.
            if ("P2FJ0592021".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
                order = dealReaderIsReturn(order);
            }
        }
        return order;
    }

    /**
     * Sets each order loan's holding stateStr to "1" when the reader still has that barcode on
     * loan, else "0".
     */
    private Order dealReaderIsReturn(Order order) {
        String rdid = order.getRdid();
        // Unpaged, so every current loan of the reader is compared; a null result is treated as no
        // loans.
        List<Loan> curLoanOfReader = getCurrentLoanList(rdid, false, null, null, null, null);
        List<String> barcodeList = Optional.ofNullable(curLoanOfReader).orElse(new ArrayList<>()).stream().map(Loan::getBarcode).collect(Collectors.toList());
        List<Loan> loanList = order.getLoanlist();
        if(loanList != null && loanList.size() > 0) {
            List<Loan> collect = loanList.stream().map(loan -> {
                String barcode = loan.getHolding().getBarcode();
                if (barcodeList.contains(barcode)) {
                    loan.getHolding().setStateStr("1");
                } else {
                    loan.getHolding().setStateStr("0");
                }
                return loan;
            }).collect(Collectors.toList());
            order.setLoanlist(collect);
        }
        return order;
    }

    @Override
    public boolean addComplain(Order order, Reader reader, String content, String telphone) {
        try {
            // Exceptions from the DAO are logged and reported as false.
            return loanDao.addComplain(order, reader, content, telphone);
        } catch (Exception e) {
            log.error("addComplain error,msg:" + e.getMessage());
        }
        return false;
    }

    @Override
    public Complain getComplain(String id, String rdid) {
        return loanDao.getComplain(id, rdid);
    }

    @Override
    public int getCurrentLoanCountByMailNo(String mailNo) {
        // Number of current loans tied to the mail number.
        return loanDao.getCurrentLoanCountByMailNo(mailNo);
    }

    @Override
    public boolean updateOrderState(String mailNo, int state) {
        return loanDao.updateOrderState(mailNo, state);
    }

    @Override
    public String getPackageNoByBarcode(String barcode) {
        return loanDao.getPackageNoByBarcode(barcode);
    }

    @Override
    public List<String> getUnreturnBarcodesByOrderId(String id) {
        return loanDao.getUnreturnBarcodesByOrderId(id);
    }

    @Override
    public Date getLatestByBarcodeAndRdid(String barcode, String rdid) {
        return loanDao.getLatestByBarcodeAndRdid(barcode, rdid);
    }

    @Override
    public List<Order> getOverDueOrderList(int day, String libcode) {
        return loanDao.getOverDueOrderList(day, libcode);
    }

    @Override
    public boolean isCurrentLoan(String barcode, String rdid) {
        return loanDao.isCurrentLoan(barcode, rdid);
    }

    @Override
    public List<LoanCount> getCollegeLoanCount(int days) {
        return loanDao.getCollegeLoanCount(days);
    }

    @Override
    public List<LoanCount> getAllLoanCount(int days) {
        return loanDao.getAllLoanCount(days);
    }

    @Override
    public int getAllLoanCountByMap(Map<String, Object> whereMap) {
        return loanDao.getAllLoanCountByMap(whereMap);
    }

    @Override
    public int getAllReaderLoanByMap(Map<String, Object> whereMap) {
        return loanDao.getAllReaderLoanByMap(whereMap);
    }

    @Override
    public List<Loan> getCurrentLoanByReturnTime(String startTime, String endTime, boolean doPage, Paginator paginator) {
        return loanDao.getCurrentLoanByReturnTime(startTime, endTime, doPage, paginator);
    }

    @Override
    public Loan getLoanByBarcode(String barcode) {
        return loanDao.getLoanByBarcode(barcode);
    }

    @Override
    public int getLastLoanDays(String rdid) {
        return loanDao.getLastLoanDays(rdid);
    }

    /**
     * 读者借书
     *
     * @param rdid    读者证
     * @param barcode 图书条码
     * @return 成功为null
     * @throws Exception
     */
    @Override
    public String borrowBook(String rdid, String barcode) throws Exception {
        // Sends a borrow message (code 11) for the reader and barcode, with the underleaser option
        // as CN, and returns null on success or an error text. Inputs pass through sip2Field
        // first, so a | or a line break in them cannot add fields to the message.
        String loginid = sip2Field(systemOptionService.getOptionValue("underleaser"));
        rdid = sip2Field(rdid);
        barcode = sip2Field(barcode);
        if (loginid == null) {
            loginid = "";
        }
        String today = this.getToday();
        // The same 18-character timestamp fills both date fields of the message.
        String sendMsg = "11YN" + today + today + "AO|AA" + rdid + "|AB" + barcode
                + "|AC|CN" + loginid + "|AY3AZEDB7|";

        Client client = new Client();
        String resMsg = this.visitAcs(sendMsg, client);
        // The third character of the reply is read as the ok flag, and "1" means success. The
        // AF...|AG text that visitAcs builds on errors has no flag there, so it goes to the error
        // branch.
        String resCode = resMsg.substring(2, 3);
        if (resCode.equals("1")) {
            return null;
        } else {
            // The reason is the text between AF and the next |AG. A reply without AF throws
            // ArrayIndexOutOfBoundsException.
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            // When the reason mentions the ACS connection, the holding state is read to decide. A
            // state of "03" is taken as success; any other state is included in the message.
            if (errorMsg.indexOf("acs_Server_zhuanjie") != -1) {
                int i = 0;
                boolean error = true;
                String msgStr = this.searchBookState(barcode);
                while (error && i < 3) {
                    i++;
                    if (msgStr.indexOf("acs_Server_zhuanjie") != -1) {
                        msgStr = this.searchBookState(barcode);
                    } else {
                        error = false;
                        if (msgStr.equals("03")) {
                            return null;
                        } else {
                            return "借书出错，借书后馆藏状态为" + msgStr + ",原因：" + errorMsg;
                        }
                    }
                }
            }
            return "借书出错，原因：" + errorMsg;
        }
    }


    /**
     * 读者借书
     *
     * @param rdid    读者证
     * @param barcode 图书条码
     * @param underleaser 操作员登录名
     * @return 成功为null
     * @throws Exception
     */
    @Override
    public String borrowBook(String rdid, String barcode, String underleaser) throws Exception {
        // Same as the two-argument borrowBook, but CN carries the given operator login instead of
        // the option.
        String loginid = sip2Field(underleaser);
        rdid = sip2Field(rdid);
        barcode = sip2Field(barcode);
        if (loginid == null) {
            loginid = "";
        }
        String today = this.getToday();
        // Same borrow message layout as the two-argument overload.
        String sendMsg = "11YN" + today + today + "AO|AA" + rdid + "|AB" + barcode
                + "|AC|CN" + loginid + "|AY3AZEDB7|";
        Client client = new Client();
        String resMsg = this.visitAcs(sendMsg, client);
        String resCode = resMsg.substring(2, 3);
        if (resCode.equals("1")) {
            return null;
        } else {
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            if (errorMsg.indexOf("acs_Server_zhuanjie") != -1) {
                int i = 0;
                boolean error = true;
                String msgStr = this.searchBookState(barcode);
                while (error && i < 3) {
                    i++;
                    if (msgStr.indexOf("acs_Server_zhuanjie") != -1) {
                        msgStr = this.searchBookState(barcode);
                    } else {
                        error = false;
                        if (msgStr.equals("03")) {
                            return null;
                        } else {
                            return "借书出错，借书后馆藏状态为" + msgStr + ",原因：" + errorMsg;
                        }
                    }
                }
            }
            return "借书出错，原因：" + errorMsg;
        }
    }
	@Override
	public String returnBook(String rdid, String barcode) throws Exception {
		// Sends a return message (code 09) for the barcode. It returns null when the ok flag is
		// "1", or when a connection error is followed by a holding state of "02".
		String resMsg = null;
		barcode = sip2Field(barcode);
		String loginid = sip2Field(systemOptionService.getOptionValue("underleaser"));
		if(loginid == null) {
			loginid = "";
		}
		String today =getToday();
		// The 18 spaces fill the second 18-character date field after the transaction timestamp;
		// AO is sent empty.
		String sendMsg ="09N"+today+"                  AP|AO|AB"+barcode+"|AC|CN"+loginid+"|BIN|AY1AZF0CC|";
		Client client = new Client();
		resMsg = visitAcs(sendMsg, client);
		String resCode = resMsg.substring(2, 3);
		if (resCode.equals("1")) {//还书成功
			return null;
		}else {
			// Same AF...|AG extraction as borrowBook; a reply without AF throws.
			String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
			if(errorMsg.indexOf("acs_Server_zhuanjie")!=-1) {
				int i = 0;
				boolean error = true;
				String msgStr ="";
				msgStr = searchBookState(barcode);
				while(error&&i<3) {
					i++;
					if(msgStr.indexOf("acs_Server_zhuanjie")!=-1) {
						msgStr = searchBookState(barcode);
					}else {
						error = false;
						// After a connection error a state of "02" counts as a completed return.
						if(msgStr.equals("02")) {
							return null;
						}else {
							return "还书出错，还书后馆藏状态为"+msgStr+",原因："+errorMsg;
						}
					}
				}
			}
			return "还书出错，原因："+errorMsg;
		}
	}
	

	@Override
	public String returnBook(String rdid, String barcode, String underleaser) throws Exception {
		// Same as the two-argument returnBook, with the operator login given by the caller.
		String resMsg = null;
		barcode = sip2Field(barcode);
		String loginid = sip2Field(underleaser);
		if(loginid == null) {
			loginid = "";
		}
		String today =getToday();
		// Identical message layout, with CN from underleaser.
		String sendMsg ="09N"+today+"                  AP|AO|AB"+barcode+"|AC|CN"+loginid+"|BIN|AY1AZF0CC|";
		Client client = new Client();
		resMsg = visitAcs(sendMsg, client);
		String resCode = resMsg.substring(2, 3);
		if (resCode.equals("1")) {//还书成功
			return null;
		}else {
			String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
			if(errorMsg.indexOf("acs_Server_zhuanjie")!=-1) {
				int i = 0;
				boolean error = true;
				String msgStr ="";
				msgStr = searchBookState(barcode);
				while(error&&i<3) {
					i++;
					if(msgStr.indexOf("acs_Server_zhuanjie")!=-1) {
						msgStr = searchBookState(barcode);
					}else {
						error = false;
						if(msgStr.equals("02")) {
							return null;
						}else {
							return "还书出错，还书后馆藏状态为"+msgStr+",原因："+errorMsg;
						}
					}
				}
			}
			return "还书出错，原因："+errorMsg;
		}
	}

	@Override
	public String returnAndBorrowBook(String fromRdid, String toRdid, String barcode, String loginid) throws Exception {
		// Moves a book from fromRdid to toRdid over one ACS connection: return, then borrow to
		// toRdid. If the borrow fails, the holding state decides: "03" means it was lent anyway,
		// and "02" lends it back to fromRdid with a message saying whether that rollback worked.
		// If the return fails but the state is "02", the borrow to toRdid is tried directly.
		// Results starting with error mean the book's state could not be settled.
		String resMsg = null;
		fromRdid = sip2Field(fromRdid);
		toRdid = sip2Field(toRdid);
		barcode = sip2Field(barcode);
		// loginid has no empty-string default here, unlike the single-step methods.
		loginid = sip2Field(loginid);
		String today =getToday();
		String sendMsg ="09N"+today+"                  AP|AO|AB"+barcode+"|AC|CN"+loginid+"|BIN|AY1AZF0CC|";
		Client client = new Client();
		log.info("acsRequest:"+sendMsg);
		String acsIp = systemOptionService.getOptionValue("acsIp");
		String acsPort = systemOptionService.getOptionValue("acsPort");
		try {
			int i = 0;
			boolean error = true;
			// Up to three connection attempts, as in visitAcs.
			while(error&&i<3) {
				try {
					i++;
					//访问acs_Server_zhuanjie
					client.startup(acsIp, Integer.parseInt(acsPort));
					error = false;
				}catch (Exception e) {
					e.printStackTrace();
					log.error("建立连接异常", e);
					resMsg = "AF访问acs_Server_zhuanjie建立连接异常，请联系管理员|AG";
					error = true;
				}
			}
			// After three failed connects the connection-error text is returned as the result.
			if(error) {
				return resMsg;
			}
			try {
				resMsg = client.send(sendMsg);
				// Same ok-flag position as in the other replies.
				String resCode = resMsg.substring(2, 3);
				if (resCode.equals("1")) {//还书成功
					try {
						today = getToday();
						// Reuses the open connection for the borrow, with a fresh timestamp.
						sendMsg = "11YN"+today+today+"AO|AA"+toRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
						resMsg = client.send(sendMsg);
						resCode = resMsg.substring(2, 3);
						if (resCode.equals("1")) {//借书成功
							return null;
						}else {//判断到底有没有将书借到学生借书证下
							// Keeps the borrow failure reason for the messages below.
							String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
							error = true;
							i = 0;
							// Asks for the item's state up to three times until it reads "02" or
							// "03".
							while(error&&i<3) {
								try {
									i++;
									today =getToday();
									sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
									resMsg = client.send(sendMsg);
									// The item reply carries a two-character state after its first
									// two characters.
									String msgStr = resMsg.substring(2, 4);
									error = false;
									if(msgStr.equals("03")) {//借出
										return null;
									}else if(msgStr.equals("02")){//在架上
										try {
											today = getToday();
											sendMsg = "11YN"+today+today+"AO|AA"+fromRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
											resMsg = client.send(sendMsg);
											resCode = resMsg.substring(2, 3);
											if (resCode.equals("1")) {//借书成功
												// The leading 1 or 2 in this branch tells a
												// successful rollback from a failed one.
												return "1转借借出失败，回滚成功,原因："+errorMsg;
											}else {//借书不成功
												return "2转借借出失败，回滚失败,原因："+errorMsg;
											}
										}catch (Exception e) {
											e.printStackTrace();
											log.info("error转借借出失败，回滚失败异常："+e.getMessage());
											return "error转借借出失败，回滚失败异常："+e.getMessage();
										}
									}else {
										// Any other state, or an exception, tries the query again
										// within the three attempts.
										error = true;
									}
								}catch (Exception e) {
									error = true;
								}
							}
							if(error) {
								return "error转借接口异常无法判断是否已将书借到借入证号，请联系管理员,原因："+errorMsg;
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						log.info("error转借借出失败，原因："+e.getMessage());
						return "error转借借出失败，原因："+e.getMessage();
					}
				}else {
					// The return was refused; the holding state decides whether to borrow anyway.
					String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
					try {
						today =getToday();
						sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
						resMsg = client.send(sendMsg);
						String msgStr = resMsg.substring(2, 4);
						error = false;
						// A state of "02" lets the borrow to toRdid go ahead even though the
						// return reply reported failure.
						if(msgStr.equals("02")) {//在架上
							today = getToday();
							sendMsg = "11YN"+today+today+"AO|AA"+toRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
							resMsg = client.send(sendMsg);
							resCode = resMsg.substring(2, 3);
							if (resCode.equals("1")) {//借书成功
								return null;
							}else {//判断到底有没有将书借到学生借书证下
								errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
								error = true;
								i = 0;
								while(error&&i<3) {
									try {
										i++;
										today =getToday();
										sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
										resMsg = client.send(sendMsg);
										msgStr = resMsg.substring(2, 4);
										error = false;
										if(msgStr.equals("03")) {//借出
											return null;
										}else if(msgStr.equals("02")){//在架上
											today = getToday();
											sendMsg = "11YN"+today+today+"AO|AA"+fromRdid+"|AB"+barcode+"|AC|CN"+loginid+"|AY3AZEDB7|";
											resMsg = client.send(sendMsg);
											resCode = resMsg.substring(2, 3);
											if (resCode.equals("1")) {//借书成功
												return "转借借出失败，回滚成功,原因："+errorMsg;
											}else {//借书不成功
												return "error转借借出失败，回滚失败,原因："+errorMsg;
											}
										}else {
											error = true;
										}
									}catch (Exception e) {
										return "error查书出错，原因："+errorMsg;
									}
								}
								if(error) {
									return "error转借接口异常无法判断是否已将书借到借入证号，请联系管理员,原因："+errorMsg;
								}
							}
						}else {
							// Any state other than "02" ends here with that state in the message.
							return "还书出错，还书后馆藏状态为"+msgStr+",原因："+errorMsg;
						}
					}catch (Exception e) {
						return "还书出错，原因："+errorMsg;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				log.error("发送转借指令异常", e);
				resMsg = "AF访问acs_Server_zhuanjie接口发送转借指令异常，请联系管理员|AG";
			}
			// Reached only when the first send, or reading its reply, threw; every other path
			// returns earlier.
			log.info("acsResponse:"+resMsg);
		}catch (Exception e) {
			// 出现异常时返回当前已有的响应信息
		}finally {
			try {
				client.close();
			} catch (Exception e2) {
				log.error("关闭socket连接异常", e2);
			}
		}
		// The connection error text, the send error text, or null if neither was set.
		return resMsg;
	}

	@Override
	public String returnAndBorrowBook(String fromRdid, String toRdid, String barcode, BookHandle handler,String underleaser) throws Exception {
		// Same transfer through a BookHandle. A blank return reply falls back to the direct-ACS
		// overload, and a failed or throwing borrow is rolled back by lending to fromRdid. Any
		// other exception becomes a message instead of propagating.
		try {
			String resMsg;
			resMsg = handler.returnBook(barcode, underleaser);
			if(resMsg == null || resMsg.trim().equals("")) {
				System.out.println("ACS返回信息为空");
				// 集成接口无返回时改为直接访问ACS进行转借
				return returnAndBorrowBook(fromRdid, toRdid, barcode, underleaser);
			}
			// Same ok flag at the third character.
			String resCode = resMsg.substring(2, 3);
			if (resCode.equals("1")) {//还书成功
				try {
					// Lends to the new reader through the same handler and operator.
					resMsg = handler.loanBook(toRdid, barcode, underleaser);
					if(resMsg == null || resMsg.trim().equals("")) {
						System.out.println("ACS返回信息为空");
						return "error借书失败，借书集成ACS接口返回信息为空";
					}
					resCode = resMsg.substring(2, 3);
					if (resCode.equals("1")) {//借书成功
						return null;
					}else {//借书失败，借回原读者证下
						// Rolls the book back to the original reader after a refused borrow.
						String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
						resMsg = handler.loanBook(fromRdid, barcode, underleaser);
						resCode = resMsg.substring(2, 3);
						if (resCode.equals("1")) {//借书成功
							return "转借失败，回滚成功，借书失败原因："+errorMsg;
						}else {//借书不成功
							return "error借书失败，回滚失败，原因："+errorMsg+"回滚失败原因："+resMsg.split("AF")[1].split("\\|AG")[0];
						}
					}
				}catch (Exception e) {
					log.error("Borrow book error." + e.getMessage());
					// A throwing borrow is also rolled back to the original reader.
					resMsg = handler.loanBook(fromRdid, barcode, underleaser);
					resCode = resMsg.substring(2, 3);
					if (resCode.equals("1")) {//借书成功
						return "转借失败，回滚成功，借书失败原因："+e.getMessage();
					}else {//借书不成功
						return "error借书失败，回滚失败，原因："+e.getMessage()+"回滚失败原因："+resMsg.split("AF")[1].split("\\|AG")[0];
					}
				}
			}else {
				// A refused return stops the transfer before any borrow is tried.
				String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
				return "还书被拒绝，原因："+errorMsg;
			}
		} catch (Exception e) {
			// Any exception thrown by the rollback itself or by reply parsing becomes this
			// message.
			return "集成ACS转借失败，原因："+e.getMessage();
		}
		
	}
	@Override
	public String searchBookState(String barcode) throws Exception {
		// Returns the two characters after the reply's first two as the holding state, the value
		// the borrow and return methods compare with "03" and "02". The AF...|AG error text from
		// visitAcs yields its own two characters there.
		String resMsg = null;
		barcode = sip2Field(barcode);
		String loginid = sip2Field(systemOptionService.getOptionValue("underleaser"));
		if(loginid == null) {
			loginid = "";
		}
		String today =getToday();
		String sendMsg ="17"+today+"AO|AB"+barcode+"|CN"+loginid+"|AY1AZF7E3|";
		Client client = new Client();
		resMsg = visitAcs(sendMsg, client);
		String resCode = "error";
		resCode = resMsg.substring(2, 4);
		return resCode;
	}

	/**
	 * 去除SIP2字段值中的字段分隔符和消息结束符
	 */
	private static String sip2Field(String value) {
		// Removes |, CR and LF so a value cannot break a field or end the message. null stays null
		// so that callers can supply their own default.
		return value == null ? null : value.replaceAll("[|\\r\\n]", "");
	}
    @Override
    public String validateBorrowRule(String rdid, String barcode) throws Exception {

        // Sends a check message (code 23) for the reader and barcode and returns null when it
        // passes.
        String loginid = sip2Field(systemOptionService.getOptionValue("underleaser"));
        rdid = sip2Field(rdid);
        barcode = sip2Field(barcode);
        if (loginid == null)
            loginid = "";

        String today = getToday();

        // The message has no trailing |, unlike the borrow and return messages.
        String sendMsg = "23001" + today + "AOid_21|AA" + rdid + "|AC|AD|AB" + barcode + "|CN" + loginid
                + "|AY2AZF400";
        Client client = new Client();
        String resMsg = visitAcs(sendMsg, client);

        // An empty or null reply gives a fixed service-error text.
        if (resMsg == null || resMsg.trim().equals("")) {
            return "访问ACS服务出错，请联系管理员";
        }
        // A reply containing BLY after its first character passes; BLY at position 0 would not
        // count.
        if (resMsg.indexOf("BLY") > 0) {
            return null;
        } else {
            // A reply without BLY or AF throws ArrayIndexOutOfBoundsException.
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            return "借书验证出错，原因：" + errorMsg;
        }
    }

    @Override
    public String validateBorrowRule(String toRdid, String barcode, BookHandle handler, String underleaser)
            throws Exception {

        try {
            // BookHandle check first. An empty reply or any exception falls back to the direct-ACS
            // check, which uses the underleaser option rather than the given operator.
            String resMsg = handler.checkReader(toRdid, barcode, underleaser);
            if (resMsg == null || resMsg.trim().equals("")) {
                System.out.println("ACS返回信息为空");
                return validateBorrowRule(toRdid, barcode);
            }
            if (resMsg.indexOf("BLY") > 0) {
                return null;
            } else {
                String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
                return "未通过借书验证，原因：" + errorMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Validate borrow rule error." + e.getMessage());
            return validateBorrowRule(toRdid, barcode);
        }
    }

    @Override
    public String validateBorrowRule(String toRdid, String barcode, String underleaser) throws Exception {

        // Direct-ACS check with the operator login supplied by the caller.
        String loginid = sip2Field(underleaser);
        toRdid = sip2Field(toRdid);
        barcode = sip2Field(barcode);
        if (loginid == null)
            loginid = "";

        String today = getToday();

        String sendMsg = "23001" + today + "AOid_21|AA" + toRdid + "|AC|AD|AB" + barcode + "|CN" + loginid
                + "|AY2AZF400";
        Client client = new Client();
        String resMsg = visitAcs(sendMsg, client);

        if (resMsg == null || resMsg.trim().equals("")) {
            return "访问ACS服务出错，请联系管理员";
        }
        if (resMsg.indexOf("BLY") > 0) {
            return null;
        } else {
            String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
            return "借书验证出错，原因：" + errorMsg;
        }
    }

    @Override
    public String returnBook(String barcode, BookHandle handler, String underleaser) throws Exception {

        try {
            // A blank reply or an exception falls back to returnBook(null, barcode), which uses
            // the underleaser option as CN.
            String resMsg = handler.returnBook(barcode, underleaser);
            if (resMsg == null || resMsg.trim().equals("")) {
                System.out.println("ACS返回信息为空");
                return returnBook(null, barcode);
            }
            String resCode = resMsg.substring(2, 3);
            if (resCode.equals("1")) {
                return null;
            } else {
                String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
                return "还书被拒绝，原因：" + errorMsg;
            }
        } catch (Exception e) {
            log.error("Return book error." + e.getMessage());
            return returnBook(null, barcode);
        }
    }

    @Override
    public String borrowBook(String rdid, String barcode, BookHandle handler, String underleaser) throws Exception {

        try {
            // The fallback borrowBook(rdid, barcode) also uses the option instead of the given
            // underleaser.
            String resMsg = handler.loanBook(rdid, barcode, underleaser);
            if (resMsg == null || resMsg.trim().equals("")) {
                System.out.println("ACS返回信息为空");
                return borrowBook(rdid, barcode);
            }
            String resCode = resMsg.substring(2, 3);
            if (resCode.equals("1")) {
                return null;
            } else {
                String errorMsg = resMsg.split("AF")[1].split("\\|AG")[0];
                return "借书被拒绝，原因：" + errorMsg;
            }
        } catch (Exception e) {
            log.error("Borrow book error." + e.getMessage());
            return borrowBook(rdid, barcode);
        }
    }

    @Override
    public boolean ifAllowLoan(String barcode, Reader reader, List<String> messages) {
        // Unlike the other checks, every failed rule is added to messages instead of stopping at
        // the first one.
        Holding holding = holdingDao.getHoldingByBarcode(barcode);
        String rdid = reader.getRdid();
        // 检查读者证是否有效
        if (!readerDao.isReaderCardValid(rdid) || !readerDao.isReaderCardInUsablePeriod(rdid)) {
            // An invalid card is reported, but the remaining checks still run.
            messages.add(messageSourceAccessor.getMessage("expressLoan.rdidNotAvailable"));
        }
        // 检查书，读者证，书和读者证的类型对应关系
        if (!loanDao.isReaderCanLoanTheBook(holding, reader)
                && (!reader.isGlobal() || !loanDao.isReaderCanLoanTheBookByRdLibtype(holding, reader))) {
            // Reached when the reader may not borrow the book directly and, for a global reader,
            // not through the library-type rule either.
            messages.add(messageSourceAccessor.getMessage("prelend.notAllowToLoan"));
        }
        // 检查读者是否有逾期图书
        if (loanDao.isReaderHaveOverdueBook(rdid)) {
            // Overdue books block unless overdue prelending is allowed for the reader.
            if (!loanDao.isOverduePrelend(rdid))
                messages.add(messageSourceAccessor.getMessage("prelend.overdueBorrow"));
        }
        // 检查是否已借
        if (readerDao.isReaderLoanTheBook(reader.getRdid(), holding.getBarcode())) {
            // The reader already has this barcode on loan.
            messages.add(messageSourceAccessor.getMessage("expressLoan.haveLoan"));
        }
        // 是否超过最大借阅数,此处也考虑了预借
        int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());
        int globalMaxLoanNum = 0;
        if (reader.isGlobal() && reader.getGlobalType() != null && !"".equals(reader.getGlobalType()))
            globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
        int localCurrentLoanCount = loanDao.getLocalCurrentLoanCount(reader);
        int globalCurrentLoanCount = loanDao.getGlobalCurrentLoanCount(reader);
        if ("1".equals(systemOptionService.getOptionValue("isEnableExpressLoan"))) {
            localCurrentLoanCount += loanDao.getOrderingBookNum(reader.getRdid(), reader.getRdLib(), 1, false);
            globalCurrentLoanCount += loanDao.getOrderingBookNum(reader.getRdid(), reader.getRdLib(), 1, true);
        }

        // Own-library books are counted against the local limit and others against the global one;
        // a non-global reader cannot take books from other libraries.
        if (holding.getOrglib().equals(reader.getRdLib())) {
            if (localMaxLoanNum <= localCurrentLoanCount)
                messages.add(messageSourceAccessor.getMessage("expressLoan.exceedLocalMaxLoanNum",
                        new Object[]{localCurrentLoanCount, localMaxLoanNum}));
        } else {
            if (reader.isGlobal()) {
                if (globalMaxLoanNum <= globalCurrentLoanCount)
                    messages.add(messageSourceAccessor.getMessage("expressLoan.exceedGlobalMaxLoanNum",
                            new Object[]{globalCurrentLoanCount, globalMaxLoanNum}));
            } else {
                messages.add(messageSourceAccessor.getMessage("expressLoan.notGlobalReader"));
            }
        }
        // Returns false when messages is non-empty, so a caller passing a list that already holds
        // messages gets false.
        if (messages.size() > 0)
            return false;
        return true;

    }

    @Override
    public List<Holding> getHoldingInLib(Long bookrecno, String libcode, boolean doPage, Paginator paginator) {
        // Holdings in state 2 of a record in one library, optionally paged.
        return holdingDao.getHoldingListByState(bookrecno, libcode, 2, doPage, paginator);
    }

    @Override
    public List<String> getBarcodes(Long bookrecno, String libcode, String localcode, int number) {
        // Up to number barcodes of a record at a library and location.
        return holdingDao.getBarcodes(bookrecno, libcode, localcode, number);
    }

    @Override
    public List<Order> expressOrderByBarcodes(Order expressOrder, List<String> list, Reader reader,
                                              Map<String, String> resMap) {

        // Builds lending packages like orderByLoan, but grouped by the holding's current location.
        // Packages are sent from the library's lending address to the reader's address and capped
        // by getMaxLoanCount; barcodes over the cap get a limit message in resMap.
        Map<String, Map<String, Object>> mapConfig = loanDao.getExpressBookConfig();
        List<String> packageBarcodes = getPackgeBarcodeList(reader.getRdid(), 1);

        if (mapConfig != null && mapConfig.size() > 0) {
            Map<String, Map<String, List<Loan>>> loanMap = new HashMap<String, Map<String, List<Loan>>>();
            for (String barcode : list) {
                Holding holding = holdingDao.getHoldingByBarcode(barcode);
                Loan loan = new Loan();
                loan.setRdid(reader.getRdid());
                loan.setHolding(holding);
                loan.setBiblios(bookService.getBibliosByBookrecno(holding.getBookrecno()));
                // 验证借阅限制
                List<String> messages = new ArrayList<String>();
                // Each barcode must resolve to a holding, since its record is loaded before any
                // check.
                if (this.isEnableExpressBook(loan, packageBarcodes, mapConfig, reader, messages)) {
                    holding.getOrglib();
                    String local = loan.getHolding().getCurlocal();

                    Map<String, List<Loan>> libLoanMap = loanMap.get(local);
                    if (libLoanMap == null) {
                        libLoanMap = new HashMap<String, List<Loan>>();
                        loanMap.put(local, libLoanMap);
                    }

                    // 按计数方式分组
                    int sign = pBCtypeDAO.getCountWay(holding.getBarcode());
                    loan.setLoannumsign(sign + "");
                    List<Loan> typeLoanList = null;
                    if (sign == 0) {
                        typeLoanList = libLoanMap.get("volume");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<Loan>();
                            libLoanMap.put("volume", typeLoanList);
                        }
                    } else if (sign == 2) {
                        typeLoanList = libLoanMap.get("none");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<Loan>();
                            libLoanMap.put("none", typeLoanList);
                        }
                    } else {
                        typeLoanList = libLoanMap.get(holding.getBookrecno() + "");
                        if (typeLoanList == null) {
                            typeLoanList = new ArrayList<Loan>();
                            libLoanMap.put(holding.getBookrecno() + "", typeLoanList);
                        }
                    }

                    typeLoanList.add(loan);
                } else {
                    // Only the first reason is reported for each barcode.
                    String msg = messages.size() > 0 ? messages.get(0) : "";
                    resMap.put(barcode, "您的借阅《" + loan.getBiblios().getTitle() + "》受到限制：" + msg);
                }
            }

            // 下面生成包装包裹
            List<Order> packageList = new ArrayList<Order>();
            double delivery_fee = 5;
            int loancount = 0;
            if (loanMap != null && loanMap.size() > 0) {
                // 查询一次快递配置
                Map<String, Map<String, Object>> expressMap = new HashMap<String, Map<String, Object>>();
                // The library of each location is taken from its first loan, and fee rules are
                // fetched once per library with type 2, used for lending.
                for (String localcode : loanMap.keySet()) {
                    String libcode = this.getLibcode(localcode, loanMap);
                    expressMap.put(libcode,
                            this.getExpressInfoByLibcodeAndExpressId(libcode, 2,
                                    Integer.valueOf(expressOrder.getExpress_id())));
                }

                for (String localcode : loanMap.keySet()) {
                    String libcode = this.getLibcode(localcode, loanMap);
                    Map<String, Object> expressConfig = expressMap.get(libcode);

                    List<Loan> volumeList = null;
                    List<Loan> noneList = null;
                    List<Loan> nonePackagedList = new ArrayList<Loan>();

                    int books_count = 5;
                    delivery_fee = 5d;
                    // 借书地址
                    String loanbook_address = (String) mapConfig.get(libcode).get("loanbook_address");
                    // Config values override the defaults of 5 books and a fee of 5 per package.
                    if (expressConfig != null) {
                        if (expressConfig.get("books_count") != null)
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        if (expressConfig.get("delivery_fee") != null)
                            delivery_fee = Double.valueOf(expressConfig.get("delivery_fee").toString());
                    }
                    Order order = new Order();
                    order.setId(this.getOrderNo(1));
                    order.setRdid(reader.getRdid());
                    order.setExpress_no(order.getId());
                    order.setReceive_address(expressOrder.getReceive_address());
                    order.setFee(delivery_fee);
                    order.setSend_address(loanbook_address);
                    order.setMobliephone(expressOrder.getMobliephone());
                    order.setPhone(expressOrder.getPhone());
                    order.setExpress_id(expressOrder.getExpress_id());
                    order.setRdname(reader.getRdName());
                    order.setLibcode(libcode);
                    order.setOrderType(1);
                    order.setPaymentMode(expressOrder.getPaymentMode());
                    order.setMakeBill(expressOrder.getMakeBill());
                    // The shelf location doubles as the send site, and off-shelf sign starts as
                    // "0".
                    order.setSendSite(localcode);
                    order.setOffshelf_sign("0");

                    int index = 0;
                    // Computed per location's library, so the cap is recalculated for each
                    // location.
                    int maxLoanCount = this.getMaxLoanCount(reader, libcode);

                    for (String typeKey : loanMap.get(localcode).keySet()) {
                        if ("volume".equals(typeKey)) {
                            volumeList = loanMap.get(localcode).get(typeKey);
                            continue;
                        }
                        if ("none".equals(typeKey)) {
                            noneList = loanMap.get(localcode).get(typeKey);
                            continue;
                        }
                        index++;
                        // loancount is declared outside the location loop, so the cap counts units
                        // across every location in this request. With a cap of 3, the first three
                        // units are packed and later ones get the limit message.
                        if (maxLoanCount >= ++loancount) {
                            order.getLoanlist().addAll(loanMap.get(localcode).get(typeKey));
                            if (noneList != null) {
                                for (Loan loan : noneList) {
                                    if ((loan.getBiblios().getBookrecno() + "").equals(typeKey)) {
                                        // 打包
                                        loan.getBiblios().setAttachment("ssfj");
                                        order.getLoanlist().add(loan);
                                        nonePackagedList.add(loan);
                                    }
                                }
                            }
                            if (index % books_count == 0) {
                                index = 0;
                                packageList.add(order);
                                order = new Order();
                                order.setId(this.getOrderNo(1));
                                order.setRdid(reader.getRdid());
                                order.setExpress_no(order.getId());
                                order.setReceive_address(expressOrder.getReceive_address());
                                order.setFee(delivery_fee);
                                order.setSend_address(loanbook_address);
                                order.setMobliephone(expressOrder.getMobliephone());
                                order.setPhone(expressOrder.getPhone());
                                order.setExpress_id(expressOrder.getExpress_id());
                                order.setRdname(reader.getRdName());
                                order.setLibcode(libcode);
                                order.setOrderType(1);
                                order.setPaymentMode(expressOrder.getPaymentMode());
                                order.setMakeBill(expressOrder.getMakeBill());
                                order.setSendSite(localcode);
                                order.setOffshelf_sign("0");
                            }
                        } else {
                            for (Loan loan : loanMap.get(localcode).get(typeKey)) {
                                resMap.put(loan.getHolding().getBarcode(), "您的借阅《" + loan.getBiblios().getTitle() + "》受到限制：已达到借阅上限");
                            }
                            log.info("Reader:" + reader.getRdid() + " can't loan books more than " + maxLoanCount);
                        }
                    }

                    // Volume loans continue the package count left by the record groups.
                    int startIndex = index;
                    if (volumeList != null && volumeList.size() > 0) {
                        for (Loan loan : volumeList) {
                            // Each volume loan also uses one unit of the shared cap.
                            if (maxLoanCount >= ++loancount) {
                                order.getLoanlist().add(loan);
                                startIndex++;
                                if (noneList != null) {
                                    for (Loan noneloan : noneList) {
                                        if (loan.getBiblios().getBookrecno().intValue() == noneloan.getBiblios()
                                                .getBookrecno().intValue()) {
                                            noneloan.getBiblios().setAttachment("ssfj");
                                            order.getLoanlist().add(noneloan);
                                            nonePackagedList.add(noneloan);
                                        }
                                    }
                                }

                                // With books_count 5, every fifth unit closes the open order.
                                if (startIndex % books_count == 0) {
                                    packageList.add(order);
                                    order = new Order();
                                    order.setId(this.getOrderNo(1));
                                    order.setRdid(reader.getRdid());
                                    order.setExpress_no(order.getId());
                                    order.setReceive_address(expressOrder.getReceive_address());
                                    order.setFee(delivery_fee);
                                    order.setSend_address(loanbook_address);
                                    order.setMobliephone(expressOrder.getMobliephone());
                                    order.setPhone(expressOrder.getPhone());
                                    order.setExpress_id(expressOrder.getExpress_id());
                                    order.setRdname(reader.getRdName());
                                    order.setLibcode(libcode);
                                    order.setOrderType(1);
                                    order.setPaymentMode(expressOrder.getPaymentMode());
                                    order.setMakeBill(expressOrder.getMakeBill());
                                    order.setSendSite(localcode);
                                    order.setOffshelf_sign("0");
                                }
                            } else {
                                resMap.put(loan.getHolding().getBarcode(), "您的借阅《" + loan.getBiblios().getTitle() + "》受到限制：已达到借阅上限");
                                log.info("Reader:" + reader.getRdid() + " can't loan book volumes more than "
                                        + maxLoanCount);
                            }
                        }
                    }

                    // The final open order is kept only when it holds loans.
                    if (order.getLoanlist().size() > 0) {
                        packageList.add(order);
                    }

                    if (noneList != null && noneList.size() > 0) {
                        noneList.removeAll(nonePackagedList);
                        // Leftover "none" loans go to packageList.get(0), the first package of the
                        // whole request, not of this location.
                        if (packageList.size() > 0) {
                            packageList.get(0).getLoanlist().addAll(noneList);
                        } else {
                            order.getLoanlist().addAll(noneList);
                            packageList.add(order);
                        }
                    }
                }

                if (packageList.size() > 0) {
                    // 初始化运费
                    Map<Integer, Double> feemap = loanDao.getExpressFee(expressOrder.getExpress_id(), 1);
                    for (Order order : packageList) {
                        Map<String, Object> expressConfig = expressMap.get(order.getLibcode());
                        int books_count = 5;
                        if (expressConfig != null && expressConfig.get("books_count") != null)
                            books_count = Integer.valueOf(expressConfig.get("books_count").toString());
                        // Seven loans with books_count 5 use the fee for 5.
                        int count = order.getLoanlist().size();
                        if (order.getLoanlist().size() > books_count) {
                            count = books_count;
                        }
                        Double fee = feemap.get(count);
                        if (fee != null) {
                            order.setFee(fee);
                        }
                    }
                    return packageList;
                }
            }
        }
        return Collections.EMPTY_LIST;
    }
	
	@Override
	public boolean isEnableExpressBook(Loan loan, List<String> packageBarcodes, Map<String, Map<String, Object>> mapConfig, Reader reader, List<String> messages) {
		// Decides whether a holding may be sent to the reader and returns false on the first
		// failed rule, adding one reason. The order is: location and class rules for one
		// configured library, debt, reshelving time, card, loan rights, overdue loans, already
		// borrowed, the library's express-loan settings, and the loan-count limits.
		String orglib = loan.getHolding().getOrglib();
		//特定图书馆按馆藏地限制配送
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Only this library code limits sending by location, class number and publication year.
		if ("P1ZJ0571017".equals(glc)) {
			String curlocal = loan.getHolding().getCurlocal();
			String classno = loan.getBiblios().getClassNo();
			String pubdate = loan.getBiblios().getPubdate();
			// A missing year or the value 不详 becomes 1900, so it fails the 2007 test below.
			if (pubdate == null) {
				pubdate = "1900";
			} else {
				pubdate = NumUtil.formYear(pubdate);
			}
			if ("不详".equals(pubdate)) {
				pubdate = "1900";
			}
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			int year = c.get(Calendar.YEAR) - 4;
			if ("zacw".equals(curlocal)) {
				//在中文文学图书借阅室，I247.57-I247.59分类的书不支持配送
				if (classno.startsWith("I247.59") || (classno.compareTo("I247.57") >= 0 && classno.compareTo("I247.59") <= 0)) {
					// Class numbers are compared as strings: I247.57 to I247.59 admits I247.58 and
					// I247.570. startsWith also catches I247.591, which sorts after I247.59.
					messages.add("在中文文学图书借阅室，I247.57-I247.59分类的书不支持配送");
					return false;
				}
			} else if ("zacs".equals(curlocal)) {
				//在中文社科图书借阅室，K800-K900和J212-J292分类的书不支持配送
				if (classno.startsWith("K900") || classno.startsWith("J292") || (classno.compareTo("K800") >= 0 && classno.compareTo("K900") <= 0) || (classno.compareTo("J212") >= 0 && classno.compareTo("J292") <= 0)) {
					// Same string ranges for K800 to K900 and J212 to J292, with startsWith
					// covering longer numbers under K900 and J292.
					messages.add("在中文社科图书借阅室，K800-K900和J212-J292分类的书不支持配送");
					return false;
				}
			} else if ("zacz".equals(curlocal) || "zawt".equals(curlocal)) {
				//这两个馆藏地不做分类号限制
			} else if ("zazt".equals(curlocal)) {
				//在闭架图书外借库，2007年以前的书不支持配送
				if (pubdate.compareTo("2007") < 0) {
					// Compared as strings: a four-digit year such as 2006, or the 1900 default, is
					// refused.
					messages.add("在闭架图书外借库，2007年之前的书不支持配送");
					return false;
				}
			} else {
				// Any other location of this library is refused outright.
				messages.add("该馆藏地不支持配送");
				return false;
			}
		}
		// Any debt blocks, except that this library code tolerates up to 10: a debt of 8 passes
		// there and 12 does not.
		if(reader.getRdDebt() > 0.0 && (!"P1ZJ0571017".equals(glc) || reader.getRdDebt() > 10)) {
			messages.add("您目前存在欠款" + reader.getRdDebt() + "元");
			return false;
		}
		
		//判断图书是否已回上架中
		String circulationShelfTimeStr = systemOptionService.getOptionValue("circulationShelfTime");
		// The option is in hours; blank or 0 skips the check, and a non-numeric value is logged
		// and treated as 0.
		if(StringUtils.isBlank(circulationShelfTimeStr)) {
			circulationShelfTimeStr = "0";
		}
		
		Integer circulationShelfTime = 0;
		try {
			circulationShelfTime = Integer.parseInt(circulationShelfTimeStr);
		} catch(NumberFormatException e) {
			log.error("parse circulationShelfTime error, circulationShelfTime: " + circulationShelfTimeStr);
		}
		
		//查询还入时间
		Map<String, Calendar> timeMap = null;
		// Return times are queried only when the shelving window is set.
		if(circulationShelfTime != 0) {
			List<String> barcodeList = new ArrayList<String>();
			barcodeList.add(loan.getHolding().getBarcode());
			timeMap = loanDao.getLoanWorkReturnDate(barcodeList, circulationShelfTime);
		}
			
		if(timeMap != null && timeMap.size() > 0) {
			if(circulationShelfTime != 0) {
				Calendar calendar = timeMap.get(loan.getHolding().getBarcode());
				if(calendar != null) {
					// The book counts as still being reshelved until its return time plus the
					// configured hours. Returned at 10:00 with 2 hours, it is refused until 12:00.
					calendar.add(Calendar.HOUR, circulationShelfTime);
					if(calendar.getTimeInMillis() > System.currentTimeMillis()) {
						messages.add("图书还回上架中");
						return false;
					}
				}
			}
		}
		
		// A null holding library ends with a message and false.
		if(orglib != null){
			// 是否允许快递送书
			
			if(mapConfig.get(orglib) != null){
				// Both card checks must pass before the express settings are read.
				if(readerDao.isReaderCardValid(reader.getRdid())&& readerDao.isReaderCardInUsablePeriod(reader.getRdid())){
					if (loanDao.isReaderCanLoanTheBook(loan.getHolding(), reader) || (reader.isGlobal() && loanDao.isReaderCanLoanTheBookByRdLibtype(loan.getHolding(), reader) )) {	
						// Overdue loans block unless overdue prelending is allowed.
						if(loanDao.isReaderHaveOverdueBook(reader.getRdid()) && !loanDao.isOverduePrelend(reader.getRdid())){
							messages.add(messageSourceAccessor.getMessage("prelend.overdueBorrow"));
							return false;
						}
						// The reader already has this barcode.
						if(readerDao.isReaderLoanTheBook(reader.getRdid(), loan.getHolding().getBarcode())) {
							messages.add(messageSourceAccessor.getMessage("expressLoan.haveLoan"));
							return false;
						}
						
					} else {
						messages.add(messageSourceAccessor.getMessage("prelend.notAllowToLoan"));
						return false;
					}
					
					// Lending uses the expressloan_* keys, separate from the expressbooks_* keys
					// used for returns.
					Object is_allow_expressbooks = mapConfig.get(orglib).get("is_allow_expressloan");
					Object expressbooks_defaultnum = mapConfig.get(orglib).get("expressloan_defaultnum");
					Object expressbooks_rdtypeObj = null;
					if(mapConfig.get(reader.getRdLib()) != null){
						expressbooks_rdtypeObj = mapConfig.get(reader.getRdLib()).get("expressloan_rdtype");
					}
					Object expressbooks_bctypeObj = mapConfig.get(orglib).get("expressloan_bctype");
					Object expressbooks_localObj = mapConfig.get(orglib).get("expressloan_local");
					
					// Express loan must be switched on with "1" for the holding's library.
					if(is_allow_expressbooks != null && "1".equals(is_allow_expressbooks.toString())){
						//具有盒子包装号的馆藏不能快递送书
						if (!StringUtils.isEmpty(getPackageNoByBarcode(loan.getHolding().getBarcode()))) {
							// Holdings with a package number are refused.
							messages.add("具有盒子包装号的馆藏不能快递送书!");
							return false ;
						}
						//读者类型是否限制快递
						if(expressbooks_rdtypeObj != null){
							// Excluded reader types come from the reader's library entry.
							List<String> expressbooks_rdtypeList = Arrays.asList(expressbooks_rdtypeObj.toString().split(","));
							if(expressbooks_rdtypeList.contains(reader.getRdType())){
								messages.add("您的读者类型被限制不允许快递送书!");
								return false;
							}
						}
						//文献类型是否限制快递
						if(expressbooks_bctypeObj != null ){
							List<String> expressbooks_bctypeList = Arrays.asList(expressbooks_bctypeObj.toString().split(","));
							if(loan.getHolding().getCirtype() != null){
								// A null circulation type is never excluded.
								if(expressbooks_bctypeList.contains(loan.getHolding().getCirtype())){
									messages.add("该馆藏的文献类型被限制不能快递送书!");
									return false;
								}
							}					
						}
						//文献地点是否限制快递
						if(expressbooks_localObj != null ){
							List<String> expressbooks_localList = Arrays.asList(expressbooks_localObj.toString().split(","));
							if( loan.getHolding().getOrglocal() != null){
								// Excluded locations match on the holding's original location.
								if(expressbooks_localList.contains(loan.getHolding().getOrglocal())){
									messages.add("该馆藏的所属馆藏地点被限制不能快递送书!");
									return false;
								}
							}
						}
						//读者的违规次数超过定义的次数不允许送书
						if(expressbooks_defaultnum != null){
							// With a limit of 3, a reader with 3 violations is refused.
							if(reader.getRdViolation() >= Integer.valueOf(expressbooks_defaultnum.toString())){
								messages.add("您的违规次数达到"+expressbooks_defaultnum.toString()+"次，不能快递送书!");
								return false;
							}
						}
						
						// Already packed into a lending order.
						if (packageBarcodes!=null && packageBarcodes.contains(loan.getHolding().getBarcode())) {
							messages.add("该条码已被打包到送书单!");
							return false ;
						}
						
						// The overall limit is looked up by reader type, as is the per-library
						// limit on the next line.
						int totallyMaxLoanNum = loanDao.getGlobalMaxLoanNum(reader.getRdType());			//系统设置的读者最大借书数量
						int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());				//单个馆设置的最大借书数量
						int currentLoanCountInLib 	= loanDao.getLocalCurrentLoanCount(reader);					//读者本馆已借馆藏总数
						// Local count is loans in the reader's library plus pending lending orders
						// there.
						int localCurrentLoanCount	= currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,false);			// 实时库内为借出数+在途待受理请求实时库内数
						if(reader.isGlobal()){			//全局读者
							int globalMaxLoanNum = 0;																								//全局借书最大数
							int globalCurrentLoanCount =0;																					//全局已借馆藏总数
							if(reader.getGlobalType() != null && !"".equals(reader.getGlobalType())){
								globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
							}
							// The global count is all current loans minus those in the reader's
							// library, plus pending orders across libraries.
							globalCurrentLoanCount = loanDao.getCurrentLoanCount(reader.getRdid()) - currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,true);			// 全部库内为借出数+在途待受理请求全部库内数
							
							int loanableLeft;
							// Total limit 20 with 12 loans elsewhere and 8 here leaves 0, so the
							// request is refused.
							if((loanableLeft = totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount) <=0){
								messages.add(messageSourceAccessor.getMessage("expressLoan.exceedGlobalMaxLoanNum",new Object[]{(globalCurrentLoanCount+localCurrentLoanCount),totallyMaxLoanNum}));
								return false;
							}else{
								//该送馆为本馆
								if(orglib.equals(reader.getRdLib())){
									// A local limit of 10 with 10 counted is refused.
									if(localMaxLoanNum <= localCurrentLoanCount){
										messages.add(messageSourceAccessor.getMessage("expressLoan.exceedLocalMaxLoanNum",new Object[]{localCurrentLoanCount,localMaxLoanNum}));
										return false;
									}	
								}else if(globalMaxLoanNum <= globalCurrentLoanCount){
									// For other libraries the global-type limit is checked against
									// the global count.
									messages.add(messageSourceAccessor.getMessage("expressLoan.exceedGlobalMaxLoanNum",new Object[]{globalCurrentLoanCount,globalMaxLoanNum}));
									return false;
								}
							}
						}else{
							//不是全局读者，只能借本馆
							if(orglib.equals(reader.getRdLib())){
								// A non-global reader passes only while under the local limit for
								// own-library books.
								if(localMaxLoanNum > localCurrentLoanCount){
									return true;
								}else{
									messages.add(messageSourceAccessor.getMessage("expressLoan.exceedLocalMaxLoanNum",new Object[]{localCurrentLoanCount,localMaxLoanNum}));
									return false;
								}
							}else{
								messages.add(messageSourceAccessor.getMessage("expressLoan.notGlobalReader"));
								return false;
							}
							
						}
						// A global reader within all limits passes.
						return true;
					}else{
						// No return here; the method ends with false below.
						messages.add("文献所属馆未开通送书上门！");
					}
				} else {
					messages.add(messageSourceAccessor.getMessage("expressLoan.rdidNotAvailable"));
					return false;
				}
			}else{
				messages.add("文献所属馆未开通送书上门！");
			}
		}else{
			messages.add("该馆藏没有所属馆，不能借阅！");
		}
		return false;
	}
	
	private int getMaxLoanCount(Reader reader, String orglib) {
		log.info("Culculate loanable number by reader[" + reader.getRdid() + "]"
								+ " rdtype[" + reader.getRdType() + "]"
								+ " globaltype[" + reader.getGlobalType() + "]"
								+ " rdlib[" + reader.getRdLib() + "]"
								+ " holding-orglib[" + orglib + "]");
		// Returns how many more books may be sent from orglib. A global reader gets the smaller of
		// the overall remainder and the remainder for own or other libraries; a non-global reader
		// gets the local remainder, or 0 for another library. A zero or negative result packs
		// nothing.
		int totallyMaxLoanNum = loanDao.getGlobalMaxLoanNum(reader.getRdType());				//系统设置的读者最大借书数量
		int currentLoanCountInLib 	= loanDao.getLocalCurrentLoanCount(reader);						//读者本馆已借馆藏总数
		int localCurrentLoanCount	= currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,false);	// 本馆库内为借出数+在途待受理请求本馆库内请求数
		int localMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getRdType());					//单个馆设置的最大借书数量
		
		// For a global reader, own library, total 20, 5 loans elsewhere, 6 here and a local limit
		// of 10: min(20 - 5 - 6 = 9, 10 - 6 = 4) gives 4.
		if(reader.isGlobal()){			//全局读者
			int globalMaxLoanNum = 0;																								//全局借书最大数
			int globalCurrentLoanCount =0;																					//全局已借馆藏总数
			if(reader.getGlobalType() != null && !"".equals(reader.getGlobalType())){
				globalMaxLoanNum = loanDao.getLocalMaxLoanNum(reader.getGlobalType());
			}
			
			globalCurrentLoanCount = loanDao.getCurrentLoanCount(reader.getRdid()) - currentLoanCountInLib + loanDao.getOrderingBookNum(reader.getRdid(),reader.getRdLib(),1,true);			// 全部库内为借出数+在途待受理请求全部库内数
			int loanableLeft;
			// Each branch picks the smaller of two remainders through the if/else.
			if(orglib.equals(reader.getRdLib())) {			//该送馆为本馆
				if(totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount <= localMaxLoanNum - localCurrentLoanCount){
					loanableLeft = totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount;
					log.info("Global reader inner-loan with totallyMaxLoanNum[" + totallyMaxLoanNum + "]"
									+ " globalCurrentLoanCount[" + globalCurrentLoanCount + "]"
									+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				} else {
					loanableLeft = localMaxLoanNum - localCurrentLoanCount;
					log.info("Global reader with localMaxLoanNum[" + localMaxLoanNum + "]"
									+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				}	
			} else {
				// Cross-library: the overall remainder against the global-type remainder.
				if(totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount <= globalMaxLoanNum - globalCurrentLoanCount){
					loanableLeft = totallyMaxLoanNum - globalCurrentLoanCount - localCurrentLoanCount;
					log.info("Global reader outer-loan with totallyMaxLoanNum[" + totallyMaxLoanNum + "]"
									+ " globalCurrentLoanCount[" + globalCurrentLoanCount + "]"
									+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				} else {
					loanableLeft = globalMaxLoanNum - globalCurrentLoanCount;
					log.info("Global reader with globalMaxLoanNum[" + globalMaxLoanNum + "]"
									+ " globalCurrentLoanCount[" + globalCurrentLoanCount + "]");
				}
			}
			return loanableLeft;
			
		} else {
			//不是全局读者，只能送本馆
			if(orglib.equals(reader.getRdLib())){
				log.info("Reader with localMaxLoanNum[" + localMaxLoanNum + "]"
								+ " localCurrentLoanCount[" + localCurrentLoanCount + "]");
				// Non-global, own library: local limit minus local count.
				return localMaxLoanNum - localCurrentLoanCount;
			} else {
				log.info("Reader isn't global reader");
				return 0;
			}
		}
	}
	

	/**
	 * 请求记录
	 * @param list	求书信息
	 */
	@Override
	public boolean addOrder(List<Order> list) {
		// A failed insert writes log 40i12 with the first order's library, reader and id; an empty
		// list writes no log.
		boolean added = loanDao.addOrder(list);
		if(!added){
			if(list.size()>0){
				Order order = list.get(0);
				// This local LogVendor named log hides the logger field inside this block.
				LogVendor log = new LogVendor ();
				log.setLogType("40i12");
				log.setLibcode(order.getLibcode());
				log.setData2(order.getRdid());
				log.setData3(order.getId());
				logDao.createLogCir(log,order.getRdid());
			}
		}
		return added;
	}
	
/**
 * 快递预借
 */
	@Override
	public boolean doExpressLoanOrder(List<Order> list) {
		boolean result = false;
		try {
			// Any exception is rethrown as a RuntimeException carrying only its message.
			result = loanDao.doExpressLoanOrder(list);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return result;
	}

	@Override
	public boolean doExpressLoanOrderFreeByGZ(List<Order> freeList) {
		boolean result = false;
		try {
			// Same wrapping for the free-order submission.
			result = loanDao.doExpressLoanOrderFreeByGZ(freeList);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return result;
	}
	
	@Override
	public String getRdidByBarcode(String barcode) {
		return loanDao.getRdidByBarcode(barcode);
	}
	
	/**
	 * 支付成功调用快递订单
	 */
	@Override
	public Map<String, String> orderById(List<String> orderIds) {

		// Submits orders after payment. usedPayType comes from the last order found. Value 2
		// checks the WeChat payment and places each order singly; any other value splits standard
		// and free orders between doExpressLoanOrder and doExpressLoanOrderFreeByGZ. msgMap codes:
		// 1000 success, 1003 failure or nothing found, 1004 exception text, plus reply texts keyed
		// by order id.
		Map<String, String> msgMap = new HashMap<String, String>();
		List<Order> orders = new ArrayList<Order>();
		// 查询订单
		int usedPayType = 1;
		// Unknown ids are skipped silently.
		for (String orderid : orderIds) {
			Order order = getOrderById(orderid);
			
			if (order != null) {
				// Each found order overwrites usedPayType, so the last one decides the path for
				// the batch.
				usedPayType = order.getUsedPayType();
				Reader reader = readerDao.getReaderByRdid(order.getRdid());
				// Every order's fee is reset from the lending fee config (type 2), falling back to
				// 5.
				Map<String, Object> expressConfig = getExpressInfoByLibcodeAndExpressId(order.getLibcode(), 2, Integer.valueOf(order.getExpress_id()));
				double delivery_fee = 5;
				if( expressConfig != null && expressConfig.get("delivery_fee") != null) {
					delivery_fee = Double.valueOf(expressConfig.get("delivery_fee").toString());
				} 
				order.setRdname(reader.getRdName());
				order.setFee(delivery_fee);
				orders.add(order);
			}
		}
		if (orders.size() < 1) {
			msgMap.put("1003", "找不到对应订单");
			return msgMap;
		}
		
		//顺丰订单
		if(usedPayType == 2) {
			// Payment is checked once, with the first order's id and state, for the whole batch.
			boolean payedResult = orderService.orderQueryByWechatPayForJudgeSuccess(orders.get(0).getId(), orders.get(0).getState());
			if(payedResult) {
				boolean allSucess = true;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < orders.size(); i++) {
					Order order = orders.get(i);
					// Orders that already hold a stored reply are not placed again; the saved
					// reply is returned instead.
					if(StringUtils.isBlank(order.getSf_response())) {
						Map<String, String> messageMap = new HashMap<String, String>();
						boolean orderResult = loanDao.doSfExpressOrder(order, messageMap);
						if (orderResult) {
							log.info("doExpressLoanOrder success!The one of id:" + orders.get(i).getId());
						} else {
							allSucess = false;
							sb.append("UNSUCCESS orderid：" + orders.get(i).getId() + "; ");
							log.error("doExpressLoanOrder fatal!The one of id:" + orders.get(i).getId());
						}
						// The reply text is returned and stored; a storage failure is only logged.
						if(messageMap.get("resultXml") != null) {
							msgMap.put(order.getId(), messageMap.get("resultXml").toString());
							try {
								loanDao.addSfResponse(order.getId(), messageMap.get("resultXml"));
							} catch (Exception e) {
								log.info("保存顺丰返回的信息出错：" + e.getMessage());
								e.printStackTrace();
							}
						}
					} else {
						msgMap.put(order.getId(), order.getSf_response());
					}
				}
				// 1000 only when every order placed; otherwise 1003 lists the failed ids.
				if(allSucess) {
					msgMap.put("1000", "SUCCESS");
				} else {
					msgMap.put("1003", sb.toString());
				}
			} else {
				msgMap.put("1003", "找不到已微信支付成功信息");
				return msgMap;
			}
			
		} else {
			// 拆分成两个list - 其中有正常ORDER 还有优惠券对应的ORDER
			List<Order> standardOrders = new ArrayList<Order>();// 需要实时和GZ交互的ORDER
			List<Order> freeOrders = new ArrayList<Order>(); // 全免的ORDER

			// Fills the two lists from orders; standard orders are submitted before free ones.
			orderService.splitOrdersToStandardOrFree(orders, standardOrders, freeOrders);

			// 先处理正常办理的ORDER
			if (standardOrders.size() > 0) {
				try {
					// Both branches write the same keys, so when both run the free-order outcome
					// overwrites the standard one.
					if (doExpressLoanOrder(standardOrders)) {
						msgMap.put("1000", "SUCCESS");
						log.info(
								"doExpressLoanOrder success!The one of id:" + orders.get(0).getId());
					} else {
						msgMap.put("1003", "UNSUCCESS");
						log.error(
								"doExpressLoanOrder fatal!The one of id:" + orders.get(0).getId());
					}
				} catch (Exception e) {
					log.error("doExpressLoanOrder fatal!The one of id:" + orders.get(0).getId()
							+ "  throw:" + e.getMessage());
					msgMap.put("1004", e.getMessage());
				}
			}

			// 然后再处理使用优惠券的全免订单
			if (freeOrders.size() > 0) {
				// Fully free orders are submitted with a fee of 0.0.
				for (Order order : freeOrders) {
					//order中fee修改为0
					order.setFee(0.0);
				}
				
				try {
					if (doExpressLoanOrderFreeByGZ(freeOrders)) {
						msgMap.put("1000", "SUCCESS");
						log.info("doExpressLoanOrderFreeByGZ success!The one of id:"
								+ freeOrders.get(0).getId());
					} else {
						msgMap.put("1003", "UNSUCCESS");
						log.error("doExpressLoanOrderFreeByGZ fatal!The one of id:"
								+ freeOrders.get(0).getId());
					}
				} catch (Exception e) {
					log.error("doExpressLoanOrderFreeByGZ fatal!The one of id:"
							+ freeOrders.get(0).getId() + "  throw:" + e.getMessage());
					msgMap.put("1004", e.getMessage());
				}
			}

			// 若两者长度均为0 则报错
			if (orders.size() == 0 && freeOrders.size() == 0) {
				msgMap.put("1002", "无效订单");
			}
		}

		return msgMap;
	}
	
	@Override
	public boolean cancelSfExpressOrderAndRefundPaid(String payno, String expressNo) {
		return loanDao.cancelSfExpressOrderAndRefundPaid(payno, expressNo);
	}
	
	/**
	 * 取消快递借书订单，失败时把错误提示写入读者的referer
	 *
	 * @param payno
	 * @param expressNo
	 * @param reader
	 */
	@Override
	public boolean cancelExpressLoanOrder(String payno, String expressNo, Reader reader){
		try {
			return loanDao.cancelExpressLoanOrder(payno,expressNo,reader);
		} catch (Exception e) {
			// On failure the DAO may have left a reason in reader.referer. A text with a colon and
			// 8060 keeps the part after the first colon plus a refund-failed note; any other text
			// with a colon becomes only that note; otherwise the exception message is stored.
			if(!(reader.getReferer() ==null ) && reader.getReferer().contains(":")){
				//包含8060的提示，例如8060:不在可申请退款时间内，则取冒号后面的内容加上申请退款失败，其他则返回  申请退款失败
				if(reader.getReferer().contains("8060")){
					// Only the second piece is kept, so a colon within the reason cuts it short.
					String[] splitMsg = reader.getReferer().split(":");
					reader.setReferer(splitMsg[1] +"，"+"申请退款失败");
				}else {
					reader.setReferer("申请退款失败");
				}
			}else {
				reader.setReferer(e.getMessage());
			}
			// The caller still receives an exception after referer is set.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	@Override
	public List<Map<String, String>> searchSfExpressOrderRouteInfo(String orderId,Map<String, String> msgMap) throws Exception{
		return loanDao.searchSfExpressOrderRouteInfo(orderId,msgMap);
	}

	@Override
	public Map<String, Map<String, Object>> getExpressBookConfig(){
		return loanDao.getExpressBookConfig();
	}

	/**
	 * 分页查询历史借阅记录
	 */	
	@Override
	public List<Loan> getLoanHistory(String rdid, String startTime, String endTime, String logType, boolean doPage, Paginator paginator, String searchType, String searchValue){
		// Both bounds are parsed as yyyy-MM-dd at 00:00; a bad format logs and returns null
		// instead of a list.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		Date endDate = null;
		try {
			if(StringUtils.isNotBlank(startTime)) {
			date = sdf.parse(startTime+" 00:00:00");
			}
			if(StringUtils.isNotBlank(endTime)) {
			endDate = sdf.parse(endTime+" 00:00:00");
			}
		} catch (ParseException e) {
			log.error("Getting loan history with wrong datetime formatting.",e);
			return null;
		}
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("rdid", rdid);
		if(date!=null) {
			map.put("startTime", new Timestamp(date.getTime()));
		}
		if(endDate!=null) {
			map.put("endTime", new Timestamp(endDate.getTime()));
		}
		if(StringUtils.isBlank(logType)) {
			
			// A blank logType defaults to the pair 30001 and 30002.
			map.put("logtype", new String[]{"30001","30002"});
		}else {
			map.put("logtype", new String[]{logType});
		}
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		
		Page page = null;
		if(doPage){
		  page = PageHelper.startPage(paginator.getPage(),paginator.getRows());
		}
		// Paged exactly like the other history queries.
		List<Loan> results = loanMapper.getHistoryLoanList(map);
		if(page!=null){
			paginator.init((int)page.getTotal());
		}
		return results;
	}
	
	/**
	 * 分页查询历史借阅记录
	 */	
	@Override
	public List<Loan> getCurrentLoanHistory(String duetime, boolean doPage, Paginator paginator,String searchType, String searchValue){
		// duetime is passed as the start date, with no reader, no end date and the default log
		// types.
		return getLoanHistory(null, duetime, null, null, doPage, paginator, searchType, searchValue);
	}

	/**
	 * 根据订单号删除订单
	 * @param mailNo
	 * @param reader
	 */
	@Override
	public boolean deleteOrder(String mailNo, Reader reader){
	    boolean deleted = false;
		try{
		    // Exceptions are logged and reported as false.
		    deleted = loanDao.deleteOrder(mailNo,reader);
		}catch(Exception e){
			e.printStackTrace();
			log.error("loanService.deleteOrder error,msg:"+e.getMessage());
		}
		return deleted;
	}
	
	@Override
	public List<Loan> getCurLoanByCertify(String certify, boolean doPage, Paginator paginator){
		// Current loans for a certificate number, paged by the DAO.
		return loanDao.getCurLoanByCertify(certify,doPage,paginator);
	}

	@Override
	public List<Loan> getSMcardLoanHistory(String cardid, String begin, String end,
			Paginator paginator, String searchType, String searchValue) {
		// Single quotes are removed from cardid, begin and end before they reach the DAO. None may
		// be null, since equals is called on each.
		if (!cardid.equals("")) {
			cardid = cardid.replaceAll("'", "");
		}
		if (!begin.equals("")) {
			begin = begin.replaceAll("'", "");
		}
		if (!end.equals("")) {
			end = end.replaceAll("'", "");
		}
		// The search value is passed again separately, to be bound to the ? in the filter
		// fragment.
		return loanDao.getSMcardLoanHistory(cardid, begin, end, paginator,formFilter(StringUtils.trimToEmpty(searchType),StringUtils.trimToEmpty(searchValue)),StringUtils.trimToEmpty(searchValue));
	}
	
	@Override
	public List<Loan> getHistoryLoanListByMin(int min) {
		// Passes min as the minutes parameter with log types 30001 and 30002, then loads one
		// holding and one record per row. A row whose barcode has no holding throws.
		Map<String,Object> map= new HashMap<String,Object>();
		map.put("minutes", min);
		map.put("logtype", new String[]{"30001","30002"});
		long StartTime=System.currentTimeMillis();
		// The timing around this call and the per-row loading is logged below.
		List<Loan> results = loanMapper.getHistoryByMin(map);
		if (results != null) {
			for (Loan loan : results) {
				Holding holding = holdingDao.getHoldingByBarcode(loan.getBarcode());
				loan.setHolding(holding);
				Biblios biblios = bibliosDAO.getBibliosByBookrecno(holding.getBookrecno());
				loan.setBiblios(biblios);
			}
		}
		long EndTime=System.currentTimeMillis();
		log.info("获取读者借还数据所用时间总和:{}",(EndTime-StartTime));
		return results;
	}
	
	@Override
	public List<Order> getOrderListByPayno(String payno,String rdid){
		List<Order> orderList = loanDao.getOrderListByPayno(payno);
		for(Order order:orderList){
			order.setLoanlist(loanDao.getLoanListByOrderID(order.getId(),rdid));
		}
		return orderList;
	}
	
	@Override
	public List<Order> getOrderListInSamePaynoByOrderid(String orderid){
		return loanDao.getOrderListInSamePaynoByOrderid(orderid);
	}
	@Override
	public boolean cancelOrder(String payno, Reader reader) {
		return loanDao.cancelOrder(payno, reader);
	}
	
	@Override
	public boolean autoCancel(Order order) {
		// Lending orders (orderType 1) read fee rules with type 2 and the rest with type 1,
		// matching the types used when they were built.
		int odtype=1;
		if(order.getOrderType().equals(1)){
			odtype=2;
		}
		int days = 0;
		// nopayday is the unpaid period; a missing, zero or non-numeric value never cancels.
		Map<String,Object> param = getExpressInfoByLibcodeAndExpressId(order.getLibcode(), odtype, Integer.valueOf(order.getExpress_id()));
		if(param != null) {
			param= new CaseInsensitiveMap(param);
			if(param.get("nopayday") != null) {
		   	 try {
		   		 days =  Integer.valueOf(param.get("nopayday").toString());
		   	 }catch(NumberFormatException e) {
		   		 log.info("autoCancel() format nopayday error >>> :"+e.getMessage());
		   	 }
			}
		}
		if(days > 0) {
			 // The period starts at the order's duetime.
			 Calendar  cal = Calendar.getInstance();   
		     cal.setTime(order.getDuetime());
		     // 国图按分钟处理，其他馆按天数处理
		     
		     //	国图代码标识
		     String global_library_code = "P2FJ0592021";
		     // This library code counts nopayday in minutes, any other in days.
		     if (global_library_code.equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
		    	 cal.add(Calendar.MINUTE, days);
		     } else {
		    	 cal.add(Calendar.DATE, days);
		     }
		     // With nopayday 2 days and a duetime Monday at 09:00, the order is cancelled from
		     // Wednesday 09:00 on, by setting state 5.
		     if(new Date().after(cal.getTime())) {
			   log.info("autoCancel() auto cancel order>>> orderid:"+order.getId()+"   nopayday:"+days); 
			   return	loanDao.updateOrderState(order.getId(), 5);//处理成已取消
		     }else {
		    	 return false;
		     }
		}  
	return false;
	}
	@Override
	public boolean receiveBook(String orderid){
		// Moves each book of an express lending order onto the order's reader. Reserved books are
		// refused; otherwise the borrow rule is checked, the current holder's loan returned, and
		// the book lent. If the return worked but lending failed, it is lent back to the former
		// holder. Returns true only when no book failed.
		Order order = getOrderById(orderid);
		if (order == null) {
			this.log.warn("ReceiveBook warning:\nNo order found for orderid:"+orderid);
			return false;
		}
		// Turned false by any failed book, but processing continues with the others.
		boolean allReceived = true;
				// The reader's current loans, used to skip books the reader already has.
				List<Loan> loanList = getCurrentLoanList(order.getRdid(), false, new Paginator(), null, null);
				for(Loan loan:order.getLoanlist()){
					String barcode=loan.getHolding().getBarcode();
					boolean ownBook = false;
					// Barcodes are compared trimmed.
					for(Loan l : loanList){
						if(l.getHolding().getBarcode().trim().equals(barcode.trim())){
							ownBook = true;
						}
					}
					//该用户已经拥有本图书
					if(ownBook){
						// Books already owned are skipped without a log row.
						continue;
					}
					String message=null;
					String toRdid= order.getRdid();
					// The current holder, or null when the book is not on loan.
					String fromRdid=loanDao.getRdidByBarcode(barcode);
					this.log.info("转借开始，barcode:"+barcode+",fromRdid:"+(fromRdid)+",toRdid："+toRdid);
			try {
				String underleaser=systemOptionService.getOptionValue("underleaser");
				// A blank underleaser option falls back to admin.
				if (StringUtils.isBlank(underleaser)){
				    underleaser ="admin";
				}
				// Reserved books are not transferred.
				if(reservationDao.isOrdered(barcode)){
					message="条码"+barcode+"已经被预约\n";
					allReceived=false;
				}else{
					//执行转借
					BookHandle handler = null;
					// An empty acsIp selects the BookHandle path and anything else the direct ACS
					// path. The option is read again at each step, so every step takes the same
					// path only while it stays unchanged.
					if("".equals(systemOptionService.getOptionValue("acsIp"))){
						handler = new BookHandle();
					}
					if("".equals(systemOptionService.getOptionValue("acsIp"))){
					  message = validateBorrowRule(toRdid, barcode, handler,underleaser);
					}else{
					  message = validateBorrowRule(toRdid, barcode);
					}
					
					if(message==null){
						// With no current holder there is nothing to return, so message stays null
						// and the borrow follows.
						if(fromRdid!=null){
							if("".equals(systemOptionService.getOptionValue("acsIp"))){
							  message = returnBook(barcode,handler,underleaser);
							}else{
							  message = returnBook(null, barcode);
							}
						}
						if(message==null){
							if("".equals(systemOptionService.getOptionValue("acsIp"))){
							  message = borrowBook(toRdid, barcode, handler,underleaser);
							}else{
							  message = borrowBook(toRdid, barcode);	
							}
							// If lending failed after a successful return, the book is lent back
							// to the former holder; that outcome is only logged.
							if(fromRdid!=null){
								if(message!=null){
									allReceived = false;
									this.log.error(fromRdid+"转借给"+toRdid+"的操作，还书成功了，借书失败了");
									String msg="";
									if("".equals(systemOptionService.getOptionValue("acsIp"))){
										msg=borrowBook(fromRdid, barcode, handler,underleaser);
									}else{
										msg=borrowBook(fromRdid, barcode);	
									}
									this.log.info(msg);
								}
							}
						}else{
							//其他错误，生成日志
							allReceived = false;
						}
					}else{
						//其他错误，生成日志
						allReceived = false;
					}
				}
			} catch (Exception e) {
				// An exception keeps whatever message the last completed step left.
				allReceived = false;
				this.log.error("快递借书，转借出错",e);
			}
			
			// A non-null message writes log 40i14 with the reason, otherwise 40i15 for success;
			// the local named log hides the logger field.
			if(message!=null){
				LogVendor log = new LogVendor();
				log.setLogType("40i14");
				log.setLibcode(order.getLibcode());
				log.setData2(toRdid);
				log.setData3(order.getId());
				log.setData4("快递借书条码["+barcode+"]:"+message);
				logDao.createLogCir(log, toRdid);
			}else{
				LogVendor log = new LogVendor();
				log.setLogType("40i15");
				log.setLibcode(order.getLibcode());
				log.setData2(toRdid);
				log.setData3(barcode);
				log.setData4(order.getId());
				logDao.createLogCir(log, toRdid);
			}
		}
		return allReceived;
	}

	@Override
	public boolean doExpressReturnOrder(List<Order> list) {
		try {
			return loanDao.doExpressReturnOrder(list);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Cached in totalVisitedCount under a key that joins location, page, rows and order fields, so
	 * repeated requests reuse the list until the cache entry is removed.
	 */
	@Cacheable(value="totalVisitedCount",key="#curLocal+#paginator.page+#paginator.rows+#orderField+#orderSort")
	@Override
	public List<BibliosMapping> getBibliosMappingWithOnline(String curLocal, Paginator paginator, String orderField, String orderSort) {
		// Distinct record numbers of online holdings at the location, paged and ordered by the
		// DAO.
		List<Long> bookrecnoList = holdingDao.getDistinctBookrecnosInBookrecnosWithOnline(curLocal,paginator,orderField,orderSort);
		Map<Long,Book> booksMap= bibliosDAO.getBookSimpleInfoMapByBookrecnos(bookrecnoList);
		List<BibliosMapping> list = new ArrayList<BibliosMapping>();
		for(Map.Entry<Long, Book> entry : booksMap.entrySet()){
			Biblios biblios = entry.getValue().getBiblios();
			BibliosMapping bibliosMapping = new BibliosMapping();
			// Copies same-named properties from each Biblios; the list follows the map's iteration
			// order.
			BeanUtils.copyProperties(biblios, bibliosMapping);
			list.add(bibliosMapping);
		}
		return list;
	}
	/**
	 * A different cache key from the method above, with a prefix and separators.
	 */
	@Cacheable(value="totalVisitedCount",key="'getSimpleBibliosInfoWithOnline'+#curlocal+'_'+#paginator.page+'_'+#paginator.rows+'_'+#minBookrecnosSize")
	@Override
	public List<BibliosMapping> getSimpleBibliosInfoWithOnline(String curlocal,Paginator paginator,int minBookrecnosSize) {
		System.out.println("进入查询.....");
		// Handed to the DAO, which also receives the minimum number of record numbers.
		return holdingDao.getSimpleBibliosInfoWithOnline(curlocal, paginator, minBookrecnosSize);
	}

	@Override
	public List<Order> doFreeOrderProcess(List<Order> list, Reader reader,Integer expressType, Map<String,Object> resultMap) {
		try {
			// Applies active-free rules, then system-free rules to what is left, then updates
			// finance records. Unfree orders get free type 0 and their fees summed, and free
			// orders get their reduced amounts recorded. On any exception, the tranid's free types
			// and totals are restored and the whole list is returned as unfree.
			Integer express_id = Integer.valueOf(list.get(0).getExpress_id());
			Map<String,Object> expressFreeConfig =  orderService.getExpressFreeConfig(express_id);
			// Returns the orders that did not get active-free status.
			List<Order> unfreeOrders = doActiveFreeOrder(list, reader, expressType, expressFreeConfig, resultMap);
			// System-free rules apply only to what active-free left over.
			if(unfreeOrders.size() > 0){
				unfreeOrders = doSystemFreeOrder(unfreeOrders, reader, expressType, expressFreeConfig, resultMap);
			}
			List<Order> freeOrders = new ArrayList<Order>();
			// When nothing is left unfree, every order is free; otherwise the free ones are the
			// list minus the unfree ids.
			if(unfreeOrders.size() == 0) {
				freeOrders = list;
			}else {
				for (Order order : list) {
					boolean isUnFreeOrder = false;
					for (Order unfreeOrder : unfreeOrders) {
						if(order.getId().equals(unfreeOrder.getId())) {
							isUnFreeOrder = true;
						}
					}
					if(!isUnFreeOrder) {
						freeOrders.add(order);
					}
				}
			}
			// Sum of the fees still owed after discounts.
			double afterDiscountTotalFee = 0.0;//进行免费处理后单据的应缴快递费用总和
			//未免费订单的免费类型重置为0
			if(resultMap.get("isCanDoActiveFreeOrder") != null || resultMap.get("isCanDoSystemFreeOrder") != null ) {
				// Runs only when either rule was applicable, as flagged in resultMap by the steps
				// above; the unfree fees are summed here.
				for (Order order : unfreeOrders) {
					orderService.updateFinanceorderdeailFreetypeByTranid(0, order.getId());
					afterDiscountTotalFee = afterDiscountTotalFee + order.getFee();
				}
				resultMap.put("afterDiscountTotalFee", afterDiscountTotalFee);
			}
			
			boolean hasFreeOrder = false;//没有免费预约
			double reduceTotalFee = 0.0;
			// activeItemFee stays 0.0, so reduceTotalFee sums the full fees of the free orders:
			// two orders of 5 and 8 give 13.
			double activeItemFee = 0.0;
			if(freeOrders.size() > 0) {
				for (Order order : freeOrders) {
					// An all-free lending batch (expressType 1) gets state 10.
					if(unfreeOrders.size() == 0 && expressType == 1) {
						updateOrderState(order.getId(), 10);
					}
					//累加减小费用（待取金额）
					reduceTotalFee = DaoUtil.doubleSum(reduceTotalFee,DaoUtil.doubleSub(order.getFee(), activeItemFee));
				}
				//重新更新免费订单的财务数据
				orderService.updateExpressFinanceByTranids(freeOrders,null,activeItemFee,reduceTotalFee);
				// An all-free return batch (expressType 0) is submitted at once, with each order
				// reloaded in full.
				if(unfreeOrders.size() == 0 && expressType == 0) {
					List<Order> doExpressFreeOrders = new ArrayList<Order>();
					//重新读取订单的完整信息
					for (Order freeOrder : freeOrders) {
						doExpressFreeOrders.add(getOrderById(freeOrder.getId()));
					}
					doExpressReturnOrder(doExpressFreeOrders);
				}
				hasFreeOrder = true;
				log.info("doFreeOrderProcess(...) has "+freeOrders.size()+" freeOrders,the one of tranid:"+list.get(0).getId()+" and the order_type:"+expressType);
			}
			// Summary values for the caller, alongside the flags set by the two free-order steps.
			resultMap.put("hasFreeOrder", hasFreeOrder);
			resultMap.put("activeItemFee", activeItemFee);
			resultMap.put("reduceTotalFee", reduceTotalFee);
			resultMap.put("freeCount", freeOrders.size());
			resultMap.put("freeOrderList", freeOrders);
			resultMap.put("unfreeCount", unfreeOrders.size());
			resultMap.put("unfreeOrderList", unfreeOrders);
			
			// The orders that still have to be paid.
			return unfreeOrders;
		} catch (Exception e) {
			//当前业务处理失败，恢复之前处理过程
			//更新订单免费类型
			orderService.updateOrderFreetypeByTranid(list.get(0).getId(), null, 0);
			//恢复财务账单数据
			double totalFee = 0.0;
 			// Restores the totals from the original fees; the first order's fee goes in as the
 			// item fee.
 			for (int i = 0; i < list.size(); i++) {
				totalFee = DaoUtil.doubleSum(totalFee,list.get(i).getFee());
			}
			orderService.updateExpressFinanceByTranids(list,0,list.get(0).getFee(),totalFee);
			// resultMap is cleared so the caller sees only the error key.
			resultMap.clear();
			resultMap.put("hasFreeOrderError", e.getMessage());
			log.error("doFreeOrderProcess(...) has exception,program has restore freetype data, the one of tranid:"
					+list.get(0).getId()+"  and the exception:"+e.getMessage()
			);
			return list;
		}
	}

	@Override
	public List<Order> doActiveFreeOrder(List<Order> list, Reader reader,Integer expressType, Map<String,Object> expressFreeConfig,Map<String, Object> returnMap) {
		//判断是否主动免费订单
		boolean canDoActiveFreeOrder = orderService.canDoActiveFreeOrder(expressFreeConfig);
		// When active-free does not apply, the list comes back as it was and no flags are set.
		if(!canDoActiveFreeOrder) return list;
		returnMap.put("isCanDoActiveFreeOrder", true);
		List<Order> otherOrderList = new ArrayList<Order>();
		List<Order> freeOrderList = new ArrayList<Order>();
		boolean hasAcitveFreeOrder = false;//有主动免费订单
		returnMap.put("hasAcitveFreeOrder", hasAcitveFreeOrder);
		
		// Event start and end must be non-null Timestamps, or this throws.
		Timestamp startTimestamp = (Timestamp) expressFreeConfig.get("event_start_time");
		Timestamp endTimestamp = (Timestamp) expressFreeConfig.get("event_end_time");
		Date startDate = new Date(startTimestamp.getTime());
		Date endDate = new Date(endTimestamp.getTime());
		Date currentDate = new Date();//当前日期
		List<String> freeOrderids = null;
		ArrayList<String> currentOrderids = new ArrayList<String>();
		for (Order order : list) {
			currentOrderids.add(order.getId());
		}
		// Type 1 takes the first event_order_num orders in the event window as candidates. Type 2
		// reads the borrow or return settings according to expressType. Any other type gives no
		// candidates.
		Integer eventLimitType = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_limit_type"));
		//某活动期内，E+订单前n条免费
		if(eventLimitType == 1) {
			// A missing or non-positive count returns the list unchanged.
			Integer eventOrderNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_order_num"));
			if(eventOrderNum == null || eventOrderNum < 1) return list;
			freeOrderids = orderService.getIdListInFreeOrder(reader.getRdid(), null, 1, startDate, endDate, eventOrderNum);
		}
		//某限定日期内，日借书和日还书前n条免费
		else if(eventLimitType == 2){
			// Only the setting that matches the order's express type is read.
			if(expressType == 1){
				Integer eventBorrownFree = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_borrown_free"));
				//开启日借书免费
				if(eventBorrownFree != null && eventBorrownFree == 1) {
					Integer eventBorrownNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_borrown_num"));
					if(eventBorrownNum == null || eventBorrownNum < 1) return list;
					freeOrderids = orderService.getIdListInFreeOrder(reader.getRdid(), expressType, 1, startDate, endDate, eventBorrownNum);
				}
			}else if(expressType == 0){
				Integer eventReturnFree = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_return_free"));
				//开启日还书免费
				if(eventReturnFree != null && eventReturnFree == 1){
					Integer eventReturnNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_return_num"));
					if(eventReturnNum == null || eventReturnNum < 1 )return list;
					freeOrderids = orderService.getIdListInFreeOrder(reader.getRdid(), expressType, 1, startDate, endDate, eventReturnNum);
				}
			}
		}
		// Candidates are cut to the per-round count event_t_borrown_num or event_t_return_num: 4
		// candidates and a count of 2 keep the first 2, and a count of 0 keeps none.
		if(freeOrderids != null && freeOrderids.size() != 0 ) {
			int remainFreeCount = 0;//剩余免费条数
			if(expressType == 1) {
				Integer event_t_borrown_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_borrown_num"));
				remainFreeCount = event_t_borrown_num == null ? 0 : event_t_borrown_num;
			}else if(expressType == 0) {
				Integer event_t_return_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_return_num"));
				remainFreeCount = event_t_return_num == null ? 0 : event_t_return_num;
			}
			// A negative count is treated as 0.
			if(remainFreeCount< 0 ) remainFreeCount = 0;
			List<String> realFreeOrderidList = new ArrayList<String>();
			if(freeOrderids.size() >= remainFreeCount) {
			     for (int i = 0; i < remainFreeCount; i++) {
			    	 realFreeOrderidList.add(freeOrderids.get(i));
				}
			}else {
				// Fewer candidates than the count keeps all of them.
				realFreeOrderidList = freeOrderids;
			}
			for (Order order : list) {
				// An order becomes active-free (type 1) only when its id is among the kept
				// candidates; candidates outside this batch are ignored.
				if(realFreeOrderidList.contains(order.getId())){
					order.setFreetype(1);
					freeOrderList.add(order);
					hasAcitveFreeOrder = true;
				}else {
					otherOrderList.add(order);
				}
			}
		}else {
			// No candidates: every order goes on to the next step.
			otherOrderList = list;
		}
		// The count and list of orders that became active-free.
		returnMap.put("activeFreeCount", freeOrderList.size());
		returnMap.put("activeFreeOrderList", freeOrderList);
		returnMap.put("hasAcitveFreeOrder", hasAcitveFreeOrder);
		return otherOrderList;
	}
	@Override
	public List<String> getActiveFreeOrderidListWithRdid(String rdid, Integer expressType, List<String> orderidList, Map<String, Object> expressFreeConfig) {
		// Keeps the first remainFreeCount of the reader's orders in the event window that are also
		// in orderidList: 3 found with a count of 2 keeps the first 2.
		Timestamp event_start_time = (Timestamp) expressFreeConfig.get("event_start_time");
		Timestamp event_end_time = (Timestamp) expressFreeConfig.get("event_end_time");

		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("rdid", rdid);
		paramsMap.put("event_start_time", event_start_time);
		paramsMap.put("event_end_time", event_end_time);
		paramsMap.put("orderidList", orderidList);
		// Orders of the reader within the event window that are in the given list.
		List<String> preActiveOrderids = loanDao.getReaderOrdersInOrderList(paramsMap);
		int remainFreeCount = 0;

		if (expressType == 1) {
			Integer event_t_borrown_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_borrown_num"));
			remainFreeCount =  (event_t_borrown_num == null ? 0 : event_t_borrown_num);

		} else if (expressType  == 0) {
			Integer event_t_return_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_return_num"));
			remainFreeCount =  (event_t_return_num == null ? 0 : event_t_return_num);
		}

		if (remainFreeCount < 0) {
			remainFreeCount = 0;
		}

		List<String> realFreeOrderidList = new ArrayList<>();
		// A count of 0, or any other expressType, returns an empty list.
		if(preActiveOrderids != null && preActiveOrderids.size() > 0){
			for (int i = 0; i < preActiveOrderids.size(); i++) {
				if (i + 1 <= remainFreeCount) {
					realFreeOrderidList.add(preActiveOrderids.get(i));
				}
			}
		}

		return realFreeOrderidList;
	}

	@Override
	public int getActiveFreeOrderCountByRdid(String rdid, Integer expressType, Map<String, Object> expressFreeConfig) {

		// Remaining active-free uses: the per-round count minus free orders already used in the
		// window, never below 0. With 3 allowed and 1 used, 2 remain; other expressType values
		// give 0.
		Timestamp event_start_time = (Timestamp) expressFreeConfig.get("event_start_time");
		Timestamp event_end_time = (Timestamp) expressFreeConfig.get("event_end_time");
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("freeType", 1);
		paramsMap.put("rdid", rdid);
		paramsMap.put("event_start_time", event_start_time);
		paramsMap.put("event_end_time", event_end_time);
		paramsMap.put("expressType", expressType);
		//先判断轮次的免费订单数是否已经用完(已经实际占用的轮次免费订单)
		int takedFreeCount = loanDao.getActiveFreeCountByUsed(paramsMap);
		//再判断读者是否还有轮次免费次数
		// 如果是借书订单 计算剩余免费借书次数
		Integer event_t_borrown_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_borrown_num"));
		// Both counts are read, but only the one for expressType is used.
		event_t_borrown_num = event_t_borrown_num == null ? 0 :  event_t_borrown_num;
		Integer event_t_return_num = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("event_t_return_num"));
		event_t_return_num = event_t_return_num== null ? 0 : event_t_return_num;
		int remainFreeCount = 0;
		if (expressType == 1) {
			
			remainFreeCount = event_t_borrown_num - takedFreeCount;

		} else if (expressType  == 0) {
			
			remainFreeCount =  event_t_return_num - takedFreeCount;
		}

		// Overuse shows as 0 rather than a negative number.
		if (remainFreeCount < 0) {
			remainFreeCount = 0;
		}

		return remainFreeCount;

	}

	
	@Override
	public List<Order> doSystemFreeOrder(List<Order> list, Reader reader, Integer expressType, Map<String, Object> expressFreeConfig, Map<String, Object> returnMap) {
		//该快递服务的费用是否设置成0的快递费用，或者是否满足其他币种设置3选1中的某一个等于0，如果是则可以进行系统免费自动处理
		boolean canDoSystemFreeOrder = orderService.canDoSystemFreeOrder(expressFreeConfig);

		// Gives system-free status (type 2) to the first N orders, where N is the smallest of
		// three remainders: overall this year, this reader this year, and this reader this month
		// for the express type.
		if (!canDoSystemFreeOrder) {//如果该快递服务的费用不是设置成0的快递费用，则不能获得系统免费次数
			return list;
		}

		//该订单的读者读者类型是否具备系统免费订单的资格
		boolean admitRdtype = orderService.judgeRdtypeCanGetSystemOrderFree(expressFreeConfig, reader.getOthercardno());
		if (!admitRdtype) {//如果该读者读者类型不具备获得系统免费次数的资格，则不能系统免费
			return list;
		}

		// From here on, the finance free type of every order in the batch is set to 2 before the
		// limits are checked; doFreeOrderProcess later sets the unfree ones back to 0.
		returnMap.put("isCanDoSystemFreeOrder", true);

		for (Order order : list) {
			orderService.updateFinanceorderdeailFreetypeByTranid(2, order.getId());
		}

		returnMap.put("hasSystemFreeOrder", false);
		//下面进行对系统免费次数的判断 最终确认符合条件的系统免费订单
		int canGetSystemFreeCount = 0;
		//进行系统总免费次数的判断
		{
			// The count that limits N starts at 0, so a missing system_order_num returns the list
			// unchanged at the check below.
			Integer systemOrderNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_order_num"));
			if (systemOrderNum != null) {
				// An explicit 0 turns system-free off.
				if (systemOrderNum == 0) {//设置为0 说明不能获得系统免费单
					return list;
				}

				//找出本年开始日期
				Calendar calendar = Calendar.getInstance();
				Date startYear = SimpleDateUtil.getStartYear(calendar).getTime();
				System.out.println("startYear:" + startYear.toString());
				//查询条件是本年开始日期至今 所有读者 免费类型为系统免费类型
				Integer countByYear = orderService.getOrderCountByMoreCondition(null, null, null, 2, startYear, null);

				// Remaining = limit − (count − batch size): with a limit of 100, a count of 98 and
				// a batch of 3, 100 − 95 gives 5.
				canGetSystemFreeCount = systemOrderNum - (countByYear - list.size());

			}

			// Zero or less means no system-free orders are left this year.
			if (canGetSystemFreeCount <= 0) {
				return list;
			}
		}


		//进行系统年免费次数的判断
		{
			// The reader's yearly limit only lowers N; when missing, N stays as it is.
			Integer systemYearNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_year_num"));
			if (systemYearNum != null) {
				if (systemYearNum == 0) {//设置为0 说明不能获得系统免费单
					return list;
				}

				//找出这个年开始日期
				Calendar calendar = Calendar.getInstance();
				Date startYear = SimpleDateUtil.getStartYear(calendar).getTime();
				System.out.println("startYear:" + startYear.toString());
				//查询条件是该读者开始日期至今 年类型为系统免费类型
				Integer countByYear = orderService.getOrderCountByMoreCondition(null, reader.getRdid(), null, 2, startYear, null);
				// Same formula, counted for this reader only.
				Integer tempCount = systemYearNum - (countByYear - list.size());
				if (tempCount < canGetSystemFreeCount) {
					canGetSystemFreeCount = tempCount;
				}

			}

			if (canGetSystemFreeCount <= 0) {
				return list;
			}

		}


		//进行系统月免费次数的判断
		{
			int setCount = 0;
			// The monthly limit uses the borrow or return count according to expressType; a
			// missing or non-positive value skips it.
			if (expressType == 1) {
				Integer systemBorrownNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_borrown_num"));
				if (systemBorrownNum != null && systemBorrownNum > 0) {
					setCount = systemBorrownNum;
				}

			} else if (expressType  == 0) {

				Integer systemReturnNum = DaoUtil.transBigDecimal2Integer(expressFreeConfig.get("system_return_num"));
				if (systemReturnNum != null && systemReturnNum > 0) {
					setCount = systemReturnNum;
				}

			}

			if (setCount > 0) {

				//找出这个月的开始日期
				Calendar calendar = Calendar.getInstance();
				// Counting starts from the first day of the current month.
				Date startMonth = SimpleDateUtil.getStartMonth(calendar).getTime();
				System.out.println("startMonth:" + startMonth.toString());
				//查询条件是该读者开始日期至今 月类型为系统免费类型
				Integer countByMonth = orderService.getOrderCountByMoreCondition(null, reader.getRdid(), expressType, 2, startMonth, null);

				// Same remainder formula with the month's count.
				Integer tempCount = setCount - (countByMonth - list.size());

				if (tempCount < canGetSystemFreeCount) {
					canGetSystemFreeCount = tempCount;
				}
			}

			//上面处理完后 如果数值大于0 说明 本次可以获得系统免费
			if (canGetSystemFreeCount <= 0) {
				return list;
			}
		}


		List<Order> otherOrderList = new ArrayList<>();
		List<Order> systemFreeOrderList = new ArrayList<>();
		//前canGetSystemFreeCount个订单设为系统免费
		for (int i = 0; i < list.size(); i++) {
			// With N 2 and 5 orders, the first two become type 2 and the other three are returned.
			if (i + 1 <= canGetSystemFreeCount) {
				list.get(i).setFreetype(2);
				systemFreeOrderList.add(list.get(i));
			} else {
				otherOrderList.add(list.get(i));//剩下的订单加入到后续的判断处理中
			}
		}

		// Flags and lists for the caller, read by doFreeOrderProcess.
		returnMap.put("systemFreeCount", systemFreeOrderList.size());
		returnMap.put("systemFreeOrderList", systemFreeOrderList);
		returnMap.put("hasSystemFreeOrder", systemFreeOrderList.size() > 0);

		return otherOrderList;
	}


	/**
	 * 查询订单信息根据快递单号
	 * @param mailno
	 * @return
	 */
	@Override
	public Order getOrderByMailno(String mailno){
		return loanDao.getOrderByMailno(mailno);
	}

	@Override
	public List<String[]> getBarcodeAndTitleListByBarcodesInOrder(List<String> barcodes) {

		return loanDao.getBarcodeAndTitleListByBarcodesInOrder(barcodes);
	}

	/**
	 * 发送免费订单的微信模板消息
	 * @param order
	 * @return
	 */
	@Override
	public boolean sendGZFreeOrderTemplateMessageToWexin(Order order,Map<String,String> paramMap) {

		// Sends a WeChat template message through the account of library code GT. The template id
		// here is empty and the keywords blank. Returns true when the account exists and the send
		// was attempted, whatever the reply said.
		if(order == null){
			return false;
		}
		String libcode = "GT";
		String freeOrderTemplateId = "";
		boolean accountFound = false;
		try{
			//发送微信消息推送
			WxAccount account = weixinAutoReplyRuleService.getWxAccountBylibcode(libcode);
			if(account != null) {
				Map<String,Object> map = new HashMap<>();
				List<Map<String,Object>> dataList = new ArrayList<>();
				Map<String,Object> dataMap = new HashMap<>();
				//模板消息推送(成功归还图书提醒)
				Map<String,String> keyValArr = new HashMap<>();
				// Order type 0 gets the return title, any other type the borrow title.
				if(order.getOrderType() == 0){
					keyValArr.put("first", "成功归还图书提醒");
				}
				else{
					keyValArr.put("first", "成功借书提醒");
				}
				keyValArr.put("keyword1","");
				keyValArr.put("keyword2","");
				keyValArr.put("remark","");
				dataMap.put("rdid", order.getRdid());
				dataMap.put("keyValArr",keyValArr);
				// The link is the account's borrow page for lending orders and its book page
				// otherwise.
				if(order.getOrderType() ==1){//借书
					dataMap.put("url",account.getBorrowUrl());
				}else{
					dataMap.put("url",account.getBookUrl());
				}
				dataList.add(dataMap);
				map.put("datalist", dataList);
				map.put("template_id", freeOrderTemplateId);
				// Serializes {datalist, template_id} to JSON with the codehaus Jackson
				// ObjectMapper.
				ObjectMapper mapper = new ObjectMapper();
				StringWriter sw = new StringWriter();
				JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
		        mapper.writeValue(gen, map);
		        gen.close();
		        String dataStr = sw.toString();
		        String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(), account.getToken(),
		        																							dataStr);
		        result = StringUtils.trimToEmpty(result);
		        // Stays 0 when the reply cannot be parsed or has no data.
		        Integer return_status = 0;
		        try {
		        		Map<String,Object> resultMap = mapper.readValue(result, Map.class);
		        		if (resultMap != null && resultMap.get("data") != null) {
		        			List<Map> datalist = (List<Map>) resultMap.get("data");
		        			return_status = (Integer) datalist.get(0).get("status");
		        		}
		        } catch (Exception e) {
		        		log.error("Could not parse response data:\n" + result);
		        }
		        // Success shows as errcode 0, as number or string, or data[0].status equal to 1;
		        // in this method the outcome is only logged.
		        if (!result.contains("\"errcode\":0") && !result.contains("\"errcode\":\"0\"") && !return_status.equals(1)) {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) could not be sent to reader["+order.getRdid()+"] with request:\n" + dataStr + " \nresponse:\n" + result);
		        } else {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) had been sent to reader with request:\n" + dataStr);
		        }
		        // Set whenever the account was found and no exception was thrown.
		        accountFound = true;
			}else{
				log.info("sendGZFreeOrderTemplateMessageToWexin(...) method,the Library["+ libcode +"]'s WeChat official account is not found.");
			}
		}catch(Exception e){
			log.error("sendGZFreeOrderTemplateMessageToWexin(...) error, msg : ",e);
		}
		return accountFound;
	}

	/**
	 * 发送订单借阅图书的微信模板消息
	 * @param order
	 * @return
	 */
	@Override
	public boolean sendGZFreeOrderLoanTemplateMessageToWexin(Order order) {

		if(order == null){
			return false;
		}
		// Same sending as above with real content; returns true only when the reply shows success.
		String libcode = "GT";
		boolean sent = false;
		try{
			StringBuffer titleSF = new StringBuffer();
			StringBuffer returnDateSF = new StringBuffer();
			List<Loan> loanlist = order.getLoanlist();
			if(loanlist != null && loanlist.size()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				for(Loan loan : loanlist){
					// Titles are joined as 《title》、 and due dates with commas; the last separator
					// is cut off below.
					titleSF.append("《"+loan.getBiblios().getTitle()+"》、");
					if(loan.getReturnDate() !=null){
						returnDateSF.append(sdf.format(loan.getReturnDate())+",");
					}
				}
			}
			//发送微信消息推送
			WxAccount account = weixinAutoReplyRuleService.getWxAccountBylibcode(libcode);
			if(account != null) {
				Map<String,Object> map = new HashMap<>();
				List<Map<String,Object>> dataList = new ArrayList<>();
				Map<String,Object> dataMap = new HashMap<>();
				//模板消息推送(成功归还图书提醒)
				Map<String,String> keyValArr = new HashMap<>();
				if(order.getOrderType() == 0){
					keyValArr.put("first", "成功归还图书提醒");
				}
				else{
					keyValArr.put("first", "成功借书提醒");
				}
				// An order without loans leaves titleSF empty, and substring(0, -1) throws; the
				// catch logs it and false is returned.
				keyValArr.put("keyword1",titleSF.substring(0,titleSF.length() - 1));
				// With no due dates the keyword is empty.
				keyValArr.put("keyword2",returnDateSF.length() > 0 ? returnDateSF.substring(0,returnDateSF.length() - 1) : "");
				keyValArr.put("remark", order.getRemark()==null?"":order.getRemark());
				dataMap.put("rdid", order.getRdid());
				dataMap.put("keyValArr",keyValArr);
				dataList.add(dataMap);
				map.put("datalist", dataList);
				// Uses the account's loan template id.
				map.put("template_id", account.getLoanTemplate());
				ObjectMapper mapper = new ObjectMapper();
				StringWriter sw = new StringWriter();
				JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
		        mapper.writeValue(gen, map);
		        gen.close();
		        String dataStr = sw.toString();
		        String result = weixinReaderService.sendWechatMessage(account.getAppId(), account.getPasswd(), account.getToken(),
		        																							dataStr);
		        result = StringUtils.trimToEmpty(result);
		        Integer return_status = 0;
		        try {
		        		Map<String,Object> resultMap = mapper.readValue(result, Map.class);
		        		if (resultMap != null && resultMap.get("data") != null) {
		        			List<Map> datalist = (List<Map>) resultMap.get("data");
		        			return_status = (Integer) datalist.get(0).get("status");
		        		}
		        } catch (Exception e) {
		        		log.error("Could not parse response data:\n" + result);
		        }
		        // Same success test as the free-order message.
		        if (!result.contains("\"errcode\":0") && !result.contains("\"errcode\":\"0\"") && !return_status.equals(1)) {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) could not be sent to reader["+order.getRdid()+"] with request:\n" + dataStr + " \nresponse:\n" + result);
		        } else {
		        		log.info("sendGZFreeOrderTemplateMessageToWexin(...) had been sent to reader with request:\n" + dataStr);
		        		sent = true;
		        }
			}else{
				log.info("sendGZFreeOrderTemplateMessageToWexin(...) method,the Library["+ libcode +"]'s WeChat official account is not found.");
			}
		}catch(Exception e){
			log.error("sendGZFreeOrderTemplateMessageToWexin(...) error, msg : ",e);
		}
		return sent;
	}


	@Override
	public Map<String, Object> getBigbookList(String pageSize, String pageNum) {
		Map<String,Object> resmap = null;
		// Posts the page size, page number, onlib=true and the collectionLocalCode option to
		// /api/bestseller/expr under the configured address. The JSON reply is parsed into a map;
		// null is returned when the address is blank or no reply came.
		String bigDataHotBookAddress  = systemOptionService.getOptionValue("bigDataHotBookAddress");
		if(StringUtils.isNotBlank(bigDataHotBookAddress)){
			String url = bigDataHotBookAddress +"/api/bestseller/expr";
			String netLibs = systemOptionService.getOptionValue("collectionLocalCode");
			PostMethod method = new PostMethod(url);
			method.addParameter("pageSize",pageSize);
			method.addParameter("pageNum",pageNum);
			method.addParameter("onlib","true");
			method.addParameter("netLibs",netLibs);
			log.info("getBigbookList res[{}] request netLibs:\n{}", url, netLibs);
			// UTF-8 is used to read the reply body.
			String result = HttpClientUtils.getPageContent(httpClient, method, "UTF-8");
			log.info("getBigbookList res[{}] Response:\n{}", url, result);
			if(result !=null){
				resmap = JsonUtil.parseObject(result, Map.class);
			}
		}
		return resmap;

	}

	@Override
	public Map<String, String> recordBigDataHotBookOnMonthList(String yearMonth) {

		// Fetches one month's bestseller list only when the address and yearMonth are set and
		// nothing is stored yet for that month. Each row is tagged with yearMonth and inserted;
		// flag 1 is set only when at least one row came back.
		Map<String,String> map = new HashMap<>();
		map.put("flag","0");
		map.put("message","本操作不进行保存");

		String bigDataHotBookAddress  = systemOptionService.getOptionValue("bigDataHotBookAddress");
		if(StringUtils.isNotBlank(bigDataHotBookAddress)
				&& StringUtils.isNotBlank(yearMonth)){
			//根据 单前年月判断是否有数据
			boolean hadData = loanDao.hadMonthDataInBigDataHotBook(yearMonth);
			if(!hadData){//如果没有数据则进行获取并存储
				// The month goes into the URL path.
				String url = bigDataHotBookAddress +"/api/bestseller/" + yearMonth;
				PostMethod method = new PostMethod(url);
				log.info("getBigDataHotBookOnMonthList() >>> request netLibs:\n{}", url);
				String result = HttpClientUtils.getPageContent(httpClient, method, "UTF-8");
				log.info("getBigDataHotBookOnMonthList() >>> Response:\n{}", result);
				if(result !=null){
					Map<String,Object> resmap = JsonUtil.parseObject(result, Map.class);
					JSONArray data = (JSONArray) resmap.get("data");  //bigdate_regtime 由毫秒数转换成日期再存入
					int index = 0;
					if(data !=null && data.size() > 0){
						for(Object da : data){
							Map<String,Object> paramMap = (Map<String, Object>) da;
							String bigdate_regtime = (String) paramMap.get("bigdate_regtime");
							if(StringUtils.isNotBlank(bigdate_regtime)){
								// bigdate_regtime arrives as a millisecond string and is stored as
								// a Date; a non-numeric value throws NumberFormatException.
								paramMap.put("bigdate_regtime",new Date(Long.valueOf(bigdate_regtime)));
							}
							paramMap.put("yearmonth_tag",yearMonth);
							loanDao.addBigDataHotBook(paramMap);
							index++;
							// Pauses one second after every 51 inserts, that is after rows 51, 102
							// and so on.
							if((index % 51) == 0){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						map.put("flag","1");
						map.put("message","保存完成！");

					}
				}

			}
		}

		return map;

	}

	@Override
	public Map<String, String> getWechatPayParams() {

		return loanDao.getWechatPayParams();
	}

	@Override
	public boolean judgeHadReturnBookByTranid(Order order) {
		// True when the order lists more loans than remain unreturned, so at least one book is
		// back: 3 loans with 2 unreturned gives true.
		int unReturnBookSizeByTranid = getUnReturnBookSizeByTranid(order.getId());
		if(order.getLoanlist().size() > unReturnBookSizeByTranid){
			return true;
		}
		return false;
	}

	@Override
	public int getUnReturnBookSizeByTranid(String tranid) {

		return loanDao.getUnReturnBookSizeByTranid(tranid);
	}

	@Override
	public List<String> getBarcodeFromLoanWorkByBookrecnos(Long[] bookrecnos) {

		// Barcodes of current loans for the given record numbers; a null result gives an empty
		// list.
		List<Loan> loans = loanDao.getLoanFromLoanWorkByBookrecnos(bookrecnos);

		List<String> list = new ArrayList<>();
		if(loans != null){
			for(Loan loan : loans){
				list.add(loan.getBarcode());
			}
		}

		return list;
	}

	@Override
	public int overdueBookCount(String rdid,List<String> barcodes) {

		// Overdue count for the reader, limited to the given barcodes.
		return loanMapper.overdueBookCount(rdid,barcodes);
	}

	@Override
	public boolean updateOrderwforAppendReMarkByid(String orderid, String appendMark) {

		// true when at least one order row was updated.
		return loanMapper.updateOrderwforAppendReMarkByid(orderid,appendMark) > 0;
	}

	@Override
	public Map<String, String> getReaderHistoryLoanGroupByMonth(String rdid, Date startTime, Date endTime) {
		// Counts log-type 30001 history rows per yyyy-MM of regTime, then lists every month from
		// getDateArrByMonth in order, with "0" for months without rows.
		Map<String,Object> map = new HashMap<>();
		map.put("rdid",rdid);
		map.put("logtype",new String[]{"30001"});
		map.put("startTime",startTime);
		map.put("endTime",endTime);
		List<Loan> results = loanMapper.getHistoryLoanList(map);
		// Rows need a non-null regTime. A month key that does not match a string from
		// getDateArrByMonth is never read, so its rows are not counted.
		Map<String, List<Loan>> collect = results.stream().collect(Collectors.groupingBy(x -> DateFormatUtils.format(x.getRegTime(),  "yyyy-MM")));
		Map<String,String> result = new LinkedHashMap<>();
		// LinkedHashMap keeps the month order of the date list.
		DateUtils.getDateArrByMonth(startTime,endTime).stream().forEach(x->{
			int size = 0;
			if(CollectionUtils.isNotEmpty(collect.get(x))){
				size =  collect.get(x).size();
			}
			result.put(x,String.valueOf(size));
		});
		return result;
	}

	@Override
	public List<Loan> getCurrentLoanListALLByDay(List<Integer> days) {
		// Current loans of all readers for the given due-day offsets.
		return loanMapper.getCurrentLoanListALLByDueDay(days);
	}
}
