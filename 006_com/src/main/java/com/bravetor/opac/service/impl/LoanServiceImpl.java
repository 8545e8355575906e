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
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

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
	
	@Autowired
	private SqlSession sqlSession;
	
	@Autowired
	private PIntegralMapper integralMapper;
	
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	//endregion
	
	@Override
	public List<Loan> getCurrentLoanList(String rdid, boolean doPage, Paginator paginator, String searchType, String searchValue) {
		List<Loan> loanList=getCurrentLoanList(rdid, doPage, paginator, searchType, searchValue,null);
		// Only when the GLOBAL_LIBRARY_CODE option equals this code does each loan get a
		// two-character loanType; every other library gets the list back unchanged.
		if("EGD0755036".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			List<LoanAndReservationDTO> sucDealReservationList = sqlSession.selectList("com.bravetor.opac.mapper.ReservationMapper.reservationThenLoan", rdid);
			List<LoanAndReservationDTO> sucDealPrelendList = sqlSession.selectList("com.bravetor.opac.mapper.PrelendMapper.prelendThenLoan", rdid);
			// Reservation-then-loan and prelend-then-loan rows are merged so both count the same
			// when tagging.
			sucDealReservationList.addAll(sucDealPrelendList);
			loanList=loanList.stream().map(loan ->{
				StringBuilder sb=new StringBuilder();
				String barcode = loan.getBarcode();
				// The first character is "1" when the barcode appears in either list, and the
				// second is "1" when a matching entry has pickuptype 1. The possible results are
				// "11", "10" and "00"; "01" never occurs.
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
				loan.setLoanType(sb.toString());
				return loan;
			}).collect(Collectors.toList());
		}
		return loanList;
	}

	@Override
	public List<Loan> getCurrentLoanList(String rdid, boolean doPage, Paginator paginator,
			String searchType, String searchValue, String sortor) {
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		map.put("searchType", StringUtils.trimToNull(searchType));
		map.put("searchValue", StringUtils.trimToNull(searchValue));
		if(sortor == null)
			map.put("sortor", null);
		else
			map.put("sortor", sortor.toLowerCase());
		map.put("isEnableGroupRenew", systemOptionService.getOptionValue("isEnableGroupRenew"));
		com.github.pagehelper.Page page = null;
		if(doPage) {
			// startPage applies to the next query run on this thread, so the mapper call must
			// follow it directly. Any query placed in between would be paged instead.
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Loan> results = loanMapper.getCurrentLoanList(map);
		if(page != null) {
			// The total from PageHelper is cast to int before it is stored in the paginator.
			paginator.init((int)page.getTotal());
		}
		return results;
	}
	
	@Override
	public List<Loan> getCurrentLoanListByBarcode(String[] barcodes, String rdid, boolean doPage, Paginator paginator, String searchType,
			String searchValue, String sortor) {
		Map<String, Object> map = new HashMap<>();
		map.put("rdid", rdid);
		// The barcodeList key is only set for a non-empty array. With no barcodes, the key is
		// absent from the map.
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
		// History lists only rows with these two log types. getHistoryBorrowedList uses the single
		// type passed in as flag.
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
	
	/**
	 * Sets loan.state to the first rule that blocks return by post, and returns true only when
	 * state becomes "1". Check order decides which code wins: 2 in reader's package list, 6
	 * already has a package number, 9 reader type, 7 circulation type, 8 location, 4 too close to
	 * due date, 5 too many violations. If the config is null or empty, or orglib is null, state is
	 * left unchanged and false is returned.
	 */
	@Override
	public boolean getLoanStateForReturnBook(Loan loan,Reader reader){
		Map<String, Map<String,Object>> mapConfig=getReturnBookConfig();
		List<String> packageBarcodes=getPackgeBarcodeList(reader.getRdid(),0);
		boolean flag=false;
		if(mapConfig!=null&&mapConfig.size()>0){
			String orglib=loan.getHolding().getOrglib();
			System.out.println(orglib+":"+(mapConfig.get(orglib)==null));
			if(orglib!=null){
				if(mapConfig.get(orglib)!=null){
					Object is_allow_expressbooks=mapConfig.get(orglib).get("is_allow_expressbooks");
					Object expressbooks_enabletime=mapConfig.get(orglib).get("expressbooks_enabletime");
					Object expressbooks_defaultnum=mapConfig.get(orglib).get("expressbooks_defaultnum");
					Object expressbooks_rdtypeObj=null;
					// The reader-type list is read from the reader's own library config, while all
					// other settings come from the holding's orglib.
					if(mapConfig.get(reader.getRdLib())!=null){
						expressbooks_rdtypeObj=mapConfig.get(reader.getRdLib()).get("expressbooks_rdtype");
					}
					Object expressbooks_bctypeObj=mapConfig.get(orglib).get("expressbooks_bctype");
					Object expressbooks_localObj=mapConfig.get(orglib).get("expressbooks_local");
					String returnbook_address=(String)mapConfig.get(orglib).get("returnbook_address");
					if(is_allow_expressbooks!=null&&"1".equals(is_allow_expressbooks.toString())&&!StringUtils.isEmpty(returnbook_address)){
						if(packageBarcodes!=null&&packageBarcodes.contains(loan.getHolding().getBarcode())){
							loan.setState("2");
							return false;
						}
						if(!StringUtils.isEmpty(getPackageNoByBarcode(loan.getHolding().getBarcode()))){
							loan.setState("6");
							return false;
						}
						if(expressbooks_rdtypeObj!=null){
							// Lists are split on commas with no trimming, so "a, b" does not match
							// "b".
							List<String> expressbooks_rdtypeList =Arrays.asList(expressbooks_rdtypeObj.toString().split(","));
							if(expressbooks_rdtypeList.contains(reader.getRdType())){
								loan.setState("9");
								return false;
							}
						}
						if(expressbooks_bctypeObj!=null){
							List<String> expressbooks_bctypeList=Arrays.asList(expressbooks_bctypeObj.toString().split(","));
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
						if(expressbooks_enabletime!=null){
							Calendar calendar=Calendar.getInstance();
							calendar.setTime(loan.getReturnDate());//还书日期
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							
							// Worked example: return date the 10th and enabletime 3 gives the 8th
							// at 00:00. From then on, state is "4". With enabletime 1, the due day
							// itself is blocked.
							calendar.add(Calendar.DATE,1-Integer.valueOf(expressbooks_enabletime.toString()));
							if(calendar.before(Calendar.getInstance())){
								loan.setState("4");
								return false;
							}
						}
						// With defaultnum 3, a reader with 3 or more violations gets state "5".
						if(expressbooks_defaultnum!=null&&reader.getRdViolation()>=Integer.valueOf(expressbooks_defaultnum.toString())){
							loan.setState("5");
							return false;
						}
						// State "1" and true are only set when state is still empty. A loan that
						// already carries a state returns false.
						if(StringUtils.isEmpty(loan.getState())){
							loan.setState("1");
							flag=true;
						}
					}else{
						loan.setState("3");
					}
				}else{
					loan.setState("3");
				}
			}
		}
		return flag;
	}

	private String formFilter(String searchType, String searchValue) {
		String filter = "";
		// searchValue must not be null. Quotes are stripped before every branch, and an unknown
		// searchType yields an empty filter.
		searchValue = searchValue.replaceAll("'", "");
		if("barcode".equals(searchType)) {
			filter = " and h.barcode like '%"+searchValue+"%'";
		}else if("title".equals(searchType)) {
			filter = " and b.title like '%"+searchValue+"%'";
		}else if("author".equals(searchType)) {
			filter = " and b.author like '%"+searchValue+"%'";
		}else if("callNo".equals(searchType)) {
			filter = " and h.callno like '%"+searchValue+"%'";
		}else if("reglib".equals(searchType)) { //登录图书馆
			filter = " and l.libcode = '"+StringEscapeUtils.escapeSql(searchValue)+"'";
		}else if("rdlib".equals(searchType)) { // 借阅人馆别
			filter = " and r.rdlib = '"+StringEscapeUtils.escapeSql(searchValue)+"'";
		}else if("orglib".equals(searchType)) { //归属图书馆
			filter = " and h.orglib = '"+StringEscapeUtils.escapeSql(searchValue)+"'";
		}
		
		return filter;
	}
	
	@Override
	public Map<String, Loan> getLoanMapByBookrecno(Long bookrecno) {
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
		boolean flag=false;
		if ("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew") )) {
			Connection con = null;
			try {
				List<String> centerList = new ArrayList<String>();
				// The connection comes straight from the data source rather than through
				// JdbcTemplate, so the finally block has to close it.
				con = jdbcTemplate.getDataSource().getConnection();
				ClusterLoanClientUtil.loadParaments(con);
				if (ClusterLoanClientUtil.isClusterLoan) {
					for(String barcode: barcodeList) {
						// Barcodes that are both in the center and in loan work are skipped here,
						// so they stay for local renewal. All others are renewed through the
						// center.
						if(ClusterLoanClientUtil.isBookInCenter(con,barcode) && ClusterLoanClientUtil.isBookInLoanWork(con,barcode)) continue;
						centerList.add(barcode);
						ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
						//联盟续借通过web访问接口
						String recieveMsg = clcu.webRenewFromCenter(barcode,reader.getRdHostIp());
						// A null reply, or one without this exact marker, counts as a failure for
						// that barcode.
						if (recieveMsg != null && recieveMsg.indexOf("<SUCCESS>0</SUCCESS>") != -1) {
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
							
							flag=true;
						} else {
							log.error("集群续借图书失败，错误信息是："+recieveMsg);
							messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_barcode", new Object[] {barcode} ));
						}
					}
					//已通过集群处理的条码不再在本地续借
					barcodeList.removeAll(centerList);
					// removeAll changes the caller's list, so it must be modifiable. A fixed-size
					// list from Arrays.asList would throw here.
					if(barcodeList==null||barcodeList.size()<1){
						// When the center handled every barcode, the method returns the cluster
						// result and skips the card, overdue and freeze checks.
						return flag;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("Something wrong with cluster-loan processing error:" + e.getMessage());
			}finally {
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
				// Takes the first integral row for the reader's library.
				PIntegral integral = integralMapper.selectOne(new QueryWrapper<PIntegral>().eq("libcode",reader.getRdLib()).eq("rownum",1));
				// Missing config means score unfreeze (type 0) with a threshold of 1.
				Long unlockScores=integral==null||integral.getUnlockScores()==null?1L:integral.getUnlockScores();
				Integer unfreezeType=integral==null||integral.getUnfreezeType()==null?0:integral.getUnfreezeType();
				//获取读者冻结时间
				Date freeszeTime = readerService.getReaderFreeszeTime(reader.getRdid());
				//获取解冻配置,1:时间恢复，其他:积分解冻
				if(1==unfreezeType) {//时间恢复
					if (freeszeTime != null){
						// The code treats a result of zero or less as still frozen, so the freeze
						// end date itself still blocks renewal.
						int isOverDate = DateUtil.comparisonDateStr(DateUtil.formatDate(new Date()), DateUtil.formatDate(freeszeTime));
						if (isOverDate <= 0) {
							messages.add("抱歉，您目前处于冻结状态，冻结终止日期：" + DateUtil.formatDate(freeszeTime));
							return false;
						}
					}
				}else {//积分解冻
					// In score mode, a reader whose score reaches unlockScores skips the freeze
					// check entirely. A null score counts as below the threshold.
					if((reader.getRdScore()==null||reader.getRdScore()< unlockScores)&&freeszeTime!=null){
						int isOverDate = DateUtil.comparisonDateStr(DateUtil.formatDate(new Date()), DateUtil.formatDate(freeszeTime));
						if (isOverDate <= 0) {
							messages.add("抱歉，您的读者积分：" + reader.getRdScore()+", 处于冻结状态，冻结终止日期：" + DateUtil.formatDate(freeszeTime));
							return false;
						}
					}
				}
				// Local renewal runs only after the card, overdue and freeze checks have all
				// passed.
				return handleRenew(barcodeList, messages, reader);
			}
			messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isCurrentBookOverdue"));
			return false;
		}
		messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
		return false;
	}
}
