package com.bravetor.opac.dao.impl;
import com.bravetor.opac.common.DataUtils;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.extend.FinanceExtend;
import com.bravetor.opac.mapper.HoldingMapper;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.service.SystemOptionService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class LoanDAOImpl implements LoanDAO {
	@Autowired
	public JdbcTemplate jdbcTemplate;

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private LoanMapper loanMapper;

	@Autowired
    private LogMapper logMapper;

    @Autowired
    private HoldingMapper holdingMapper;

    @Value("${spring.datasource.url}")
	private String dbUrl;
	
	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final class LoanSimpleInfoRowMapper implements
			RowMapper<Loan> {
		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			loan.setBarcode(rs.getString("barcode"));
			loan.setRdid(rs.getString("rdid"));
			loan.setRuleState(rs.getInt("rulestate"));
			loan.setLoanCount(rs.getInt("loancount"));
			loan.setLoanDate(rs.getTimestamp("loandate"));
			loan.setReturnDate(rs.getTimestamp("returndate"));
			loan.setDueTime(rs.getTimestamp("duetime"));
			loan.setAttachMent(rs.getInt("attachment"));
			return loan;
		}
	}
	
	@Override
	public List<Loan> getLoanListByBookrecno(Long bookrecno){
		// Loans for every holding under one bibliographic record number.
		return jdbcTemplate
				.query("select barcode, rdid, rulestate, loancount, loandate, returndate, duetime, attachment from loan_work where barcode in (select barcode from holding where bookrecno=?)",
						new LoanSimpleInfoRowMapper(), new Object[]{bookrecno});		
	}

	@Override
	public Map<String, Loan> getLoanMapByBookrecno(Long bookrecno){
		// Keyed by barcode, with rdid cleared on every entry. For a duplicate barcode the last row
		// wins.
		Map<String, Loan> resultMap=new HashMap<String, Loan>();
		List<Loan> resultList=getLoanListByBookrecno(bookrecno);
		for(Loan loan:resultList){
			loan.setRdid(null);
			resultMap.put(loan.getBarcode(), loan);
		}
		return resultMap;
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public Boolean renewByBarcode(Holding holding, Reader reader, Date returnDate, Double returnFee,Integer renewFlag) {
		Map<String,Object> loan = loanMapper.getReturnDate(holding.getBarcode());
		Timestamp returntime = new Timestamp(returnDate.getTime());
		Timestamp loantime = null;
		String rdid = null;
		if(null != loan){
			// The row is wrapped in a case-insensitive map so the lower-case keys below match,
			// whatever case the driver uses for column labels.
			loan = new CaseInsensitiveMap(loan);
			rdid = (String)loan.get("rdid");
			loantime = (Timestamp) loan.get("loandate");
			// A loan row with no loandate gets the current time, so the fee and log records below
			// always carry a loan time.
			if(loantime == null){
			    loantime = new Timestamp(System.currentTimeMillis());
            }
		}

		// Only the reader who holds this barcode can renew it. A missing loan row or another
		// reader's loan returns false before anything is written.
		if (loan == null || !reader.getRdid().equals(rdid)) {
			return false;
		}
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("rdid",reader.getRdid());
		paramsMap.put("barcode", holding.getBarcode());
		paramsMap.put("returnDate", returntime);
		int count = loanMapper.renew(paramsMap);
		// If no loan_work row was updated, the method returns false before the renew count goes up
		// or any log is written. An exception in any later insert rolls back the whole renewal,
		// because of rollbackFor = Exception.
		if (count < 1) {
			return false;
		}
		holdingMapper.updateRewnewNum(holding.getBarcode());
		// returnFee is unboxed here, so it must not be null. A fee of zero or less writes no
		// finance row and no 30010 log.
		if(returnFee > 0.0) {
            // The pattern gives 17 digits, and 4 random digits follow, so tranid is 21 characters
            // long.
            String tranid = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + RandomStringUtils.randomNumeric(4);
            FinanceExtend finance = new FinanceExtend();
            finance.setRdid(reader.getRdid());
            finance.setFeetype("201");// 续借费类型固定为201
            finance.setCost(returnFee);
            finance.setReglib(reader.getRdLib());
            finance.setOrglib(holding.getOrglib());
            finance.setLocalcode(holding.getOrglocal());
            finance.setBarcode(holding.getBarcode());
            finance.setBookrecno(holding.getBookrecno());
            finance.setPaySign(0);
            finance.setLoanDate(loantime);
            finance.setReturnDate(returntime);
            finance.setTranid(tranid);
            logMapper.createCirFin(finance);

		    LogCir logcir = new LogCir();
		    logcir.setLogtype("30010");
		    logcir.setUserid(reader.getRdid());
		    logcir.setIpaddr(reader.getRdHostIp());
		    logcir.setData2(reader.getRdid());
		    logcir.setData3(holding.getBarcode());
		    logcir.setData4(returnFee + "");
		    logcir.setLibcode(reader.getRdLib());
		    logcir.setLoanTime(loantime);
		    logcir.setReturnTime(returntime);
		    logMapper.createLogCir(logcir);
        }
		// The referer picks the log type: app gives 30415, wx gives 30420, anything else gives
		// 30007. A gtinterface referer is handled further down.
		String logtype = "30007";
		if("app".equals(reader.getReferer())){
			logtype = "30415";
		}
		else if("wx".equals(reader.getReferer())){
		    logtype = "30420";
        }
		LogCir logcir = new LogCir();
		logcir.setLogtype(logtype);
		logcir.setUserid("opac");
		logcir.setIpaddr(reader.getRdHostIp());

		// renewFlag is unboxed, so it must not be null. A flag of 0 is logged as data1 "1", and
		// any other value as "0".
		String data1 = 0 == renewFlag ? "1" : "0";
		logcir.setData1(data1);

		logcir.setData2(reader.getRdid());
		logcir.setData3(holding.getBarcode());
		logcir.setLibcode(reader.getRdLib());
		logcir.setLoanTime(loantime);
		logcir.setReturnTime(returntime);
        // This runs after the log type is chosen, so gtinterface replaces the type with 30003. It
        // also replaces the user id and stores the current location in data4.
        if("gtinterface".equals(reader.getReferer())){
            logcir.setLogtype("30003");
            logcir.setUserid("gzzwt");
            logcir.setData4(holding.getCurlocal());
        }
		logMapper.createLogCir(logcir);
		return true;
	}
	
	@Override
	public List<Calendar> getDelayDate(String rdlib){
	    List<Timestamp> delayDateList = new ArrayList<Timestamp>();
	    try{
	        // On a query error the failure is logged and an empty list is returned. Dates keep
	        // ascending order.
	        delayDateList = jdbcTemplate.queryForList("select singledate from delaydate where libcode=? order by singledate", new Object[]{rdlib}, Timestamp.class);
	    }catch(Exception e){
	        log.error("Got delay date by libcode[" + rdlib + "] error:" + e.getMessage());
	    }
	    List<Calendar> calList = new ArrayList<Calendar>();
	    if(delayDateList != null){
    	    for(Timestamp delayDate : delayDateList){
    	        Calendar cal = Calendar.getInstance();
    	        cal.setTime(delayDate);
    	        calList.add(cal);
    	    }
    	}
	    return calList;
	}

	
	@Override
	public Map<String, Calendar> getLoanAndReturnMap(String barcode){
	    // queryForMap throws unless the barcode has exactly one loan_work row.
	    Map<String, Object> dateMap = jdbcTemplate.queryForMap("select loandate,returndate from loan_work where barcode=?", new Object[]{barcode});
	    Calendar loanDateCal = Calendar.getInstance();
	    Calendar returnDateCal = Calendar.getInstance();
	    Object obj = dateMap.get("loandate");
	   
	    // The driver may return loandate as LocalDateTime or as Date. Any other value leaves
	    // loanDateCal at the current time.
	    if (obj instanceof LocalDateTime) {
			LocalDateTime ldt = (LocalDateTime) obj;
			Date loanDate = Timestamp.valueOf(ldt);
			loanDateCal.setTime(loanDate);
		} else if (obj instanceof Date) {
		    loanDateCal.setTime((Date)obj);
		}
	    // returndate is cast and set as-is, so it must be a non-null Date.
	    returnDateCal.setTime((Date)dateMap.get("returndate"));
	    Map<String, Calendar> loanAndReturnMap = new HashMap<String, Calendar>();
	    loanAndReturnMap.put("loanDate", loanDateCal);
	    loanAndReturnMap.put("returnDate", returnDateCal);

		return loanAndReturnMap;
	}

	@Override
	public int getLoanCount(String barcode,String rdid) {
		// Throws when no loan matches the barcode and rdid.
		return jdbcTemplate.queryForObject("select loancount from loan_work where barcode=? and rdid=?", new Object[]{barcode,rdid}, Integer.class);
	}

	@Override
	public Map<String, Object> getRenewInfo(Reader reader, Holding holding) {
		// rownum = 1 keeps the first matching rule. When no rule matches, null is returned.
		String sql = "select l.renewnum,l.renewdate from p_loanrule l,p_cirrule c where c.readertype=? and c.libcode=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno and rownum = 1";

		Map<String, Object> renewMap = null;
		List<Map<String,Object>> list = null;
		// A reader borrowing from the home library uses rdtype, and in any other case the global
		// type.
		if (reader.getRdLib().equals(holding.getOrglib())) {
			list = jdbcTemplate.queryForList(sql, new Object[] { reader.getRdType(),
					holding.getOrglib(), holding.getCirtype(), holding.getOrglocal() });
		} else {
			list =jdbcTemplate.queryForList(sql, new Object[] { reader.getGlobalType(),
					holding.getOrglib(), holding.getCirtype(), holding.getOrglocal() });
		}
		if (list != null && list.size() > 0) {
			renewMap = list.get(0);
		}
		return renewMap;
	}

	@Override
	public boolean isReaderHaveDebt(String rdid, List<String> messages) {
		double notPaid = 0.0;
		try {
			// Any query failure leaves the debt at 0, so the result is false.
			notPaid = jdbcTemplate.queryForObject("select nvl(sum(fee),0) from cir_fin where rdid=? and paysign=?",
					Double.class, new Object[] { rdid, 0 });
		} catch (Exception ex) {
		}
		if (notPaid > 0.0){
			return true;
		}
		return false;
	}

	@Override
	public boolean isReaderHaveOverdueBook(String rdid){
		int count = loanMapper.overdueBookCount(rdid, null);
    	return count > 0;
	}

	@Override
	public boolean isCurrentBookOverdue(String rdid, List<String> barcodeList){
        int count = loanMapper.overdueBookCount(rdid, barcodeList);
        return count > 0;
    }

	@Override
	public double getReaderDebt(String rdid) {
		double money = 0;
		try{
			// On any failure the debt reads as 0.
			money = jdbcTemplate.queryForObject("SELECT nvl(SUM(fee),0) AS money FROM cir_fin WHERE paysign = 0 AND rdid = ?", Double.class, new Object[]{ rdid });
		}catch(IncorrectResultSizeDataAccessException ex) {
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return money;
	}

	@Override
	public double getMaxDuty(String rdid) {
		// No exception is caught here. A reader without a matching type makes this throw.
		double duty = jdbcTemplate.queryForObject("SELECT t.maxduty FROM reader r , p_rctype t  WHERE r.rdid = ? AND trim(r.rdtype) = trim(t.readertype)",Double.class,rdid);
		return duty;

	}

	@Override
	public double getLibMaxduty(String rdid){
		double maxDuty = 0;
		try{
			// Matches on rdlibtype, not rdtype. When no row is found, 0 is returned.
			maxDuty = jdbcTemplate.queryForObject("SELECT t.maxduty FROM reader r , p_rctype t  WHERE r.rdid = ? AND trim(r.rdlibtype) = trim(t.readertype)", Double.class,new Object[]{ rdid });
		}catch(IncorrectResultSizeDataAccessException ex){
			// 获取不到值时直接返回默认值
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return maxDuty;
	}
	
	@Override
	public boolean isOverdueBorrow(String rdid){
	    int overdateBorrow = 0;
	    boolean flag = false;
	    // 先查字段ISOVERDATERENEW，查询失败时回退到字段OVERDATEBORROW
	    try {
	        // If the isoverdaterenew query throws, overdateborrow is read instead. If both fail
	        // the result is false, and only a value of 1 gives true.
	        overdateBorrow =  jdbcTemplate.queryForObject("SELECT isoverdaterenew from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
        } catch (Exception e) {
            flag = true;
            log.error(e.getMessage());
        }
	    if(flag) {
	        try {
                overdateBorrow =  jdbcTemplate.queryForObject("SELECT overdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
            } catch (Exception e) {
                log.error(e.getMessage());
            }
	    }
		return overdateBorrow == 1;
	}
	
	@Override
    public boolean isOverduePrelend(String rdid){
        int overdateBorrow = 0;
        boolean flag = false;
        // 先查字段ISOVERDATEBORROW，查询失败时回退到字段OVERDATEBORROW
        try {
            // Same fallback as isOverdueBorrow, but it reads isoverdateborrow first.
            overdateBorrow =  jdbcTemplate.queryForObject("SELECT isoverdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
        } catch (Exception e) {
            flag = true;
            log.error(e.getMessage());
        }
        if(flag) {
            try {
                overdateBorrow =  jdbcTemplate.queryForObject("SELECT overdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = ?", new Object[]{rdid}, Integer.class);
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
        return overdateBorrow == 1;
    }
	
	@Override
	public boolean isRenewReservationBook(String libcode){
		int renewres = 0;
		try{
			// An unknown libcode returns false. Other exceptions propagate.
			renewres = jdbcTemplate.queryForObject("select renewres from p_libcode where libcode=?", new Object[]{libcode}, Integer.class); 
		}catch(IncorrectResultSizeDataAccessException ex){
			// 该分馆不存在，返回默认值
		}
		return renewres == 1;
	}
	
	@Override
	public int getCanNotRenewDay(Reader reader, Holding holding) {
		int days = 0;
		try{
			String rdType = reader.getRdType();
			// A global reader borrowing from another library is matched by the global reader type.
			if(reader.isGlobal() && !holding.getOrglib().equals(reader.getRdLib())) {
				rdType = reader.getGlobalType();
			}
			// More than one distinct value, or none, is caught and gives 0 days.
			days = jdbcTemplate.queryForObject("select distinct cannotrenewdate from p_loanrule l,p_cirrule c where c.ruleno = l.ruleno and c.libcode=? and c.localcode=? and c.cirtype=? and c.readertype=?", 
					new Object[]{holding.getOrglib(), holding.getOrglocal(), holding.getCirtype(), rdType}, Integer.class);
		}catch(IncorrectResultSizeDataAccessException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return days;
	}
	
	@Override
	public Calendar getLatestRenewDate(String rdid, String barcode){
		Calendar cal = Calendar.getInstance();
		try{
			// Only the listed log types count as a renewal. With no match, or on any error, the
			// current time is returned.
			Date date = jdbcTemplate.queryForObject("select max(regtime) from log_cir where data2=? and data3=? and (logtype=? or logtype=? or logtype=? or logtype=? or logtype=? or logtype=? or logtype=?)"
					, new Object[]{rdid, barcode, "30001", "30003", "30007", "30009", "30050", "30051", "30420"}, Date.class);
			if(date != null){
				cal.setTime(date);
			}
		}catch(IncorrectResultSizeDataAccessException ex){
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return cal;
	}
	
	@Override
	public List<Loan> getOverdueLoanList(String rdid){
	    // rownum < 10 returns at most 9 loans. returndate is compared with SYSDATE, so the time of
	    // day counts.
	    List<Loan> loanList = jdbcTemplate.query("select l.rdid,l.loancount,l.barcode,h.curlocal,h.orglocal,l.loandate,b.bookrecno,b.title,h.volnum,h.cirtype,h.orglib,b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum from biblios b "
	                                           + "join holding h on b.bookrecno=h.bookrecno join loan_work l on l.barcode=h.barcode where l.rdid=? and l.returndate < SYSDATE and rownum < 10",
                                               new Object[]{rdid}, new CurrentLoanRowMapper());
	    return loanList;
	}
    
	@Override
	public int getOverdueLoanCount(String rdid){
		// This compares with the start of today, not SYSDATE. A loan due at 09:00 today, checked
		// at 15:00, is in getOverdueLoanList but not in this count.
		return jdbcTemplate.queryForObject("select count(*) from loan_work l,biblios b,holding h where l.rdid=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno and l.returndate < to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')", 
		    new Object[]{rdid}, Integer.class);
	}
	
	@Override
	public List<Loan> getOverdueInAWeekLoanList(String rdid){
	    // Loans due from now up to 7 days ahead, at most 9 rows.
	    List<Loan> loanList = jdbcTemplate.query("select l.rdid,l.loancount,l.barcode,h.curlocal,h.orglocal,l.loandate,b.bookrecno,b.title,h.volnum,h.cirtype,b.author,b.classno,b.isbn,"
        		                                     + "b.publisher,b.booktype,l.returndate,h.callno,h.totalrenewnum,h.orglib from biblios b "
        		                                     + "join holding h on h.bookrecno=b.bookrecno join loan_work l on h.barcode=l.barcode "
        		                                     + "where l.rdid=? and l.returndate >= SYSDATE and l.returndate < (SYSDATE + 7) and rownum < 10",
                                              new Object[]{rdid}, new CurrentLoanRowMapper());
		return loanList;
	}
    
	@Override
	public Map<Integer, Map<Integer, Integer>> getLoanStatistic(String rdid){
	    List<Map<String, Object>> loanMapList = null;
		// The SQL dialect is chosen by whether the JDBC URL contains "mysql". Both branches
		// produce the same "yyyy-mm" strings.
		if(dbUrl.indexOf( "mysql" ) >= 0){
			loanMapList = jdbcTemplate.queryForList("select DATE_FORMAT(regtime,'%Y-%m') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by DATE_FORMAT(regtime,'%Y-%m') order by DATE_FORMAT(regtime,'%Y-%m')", 
	                                                                      new Object[]{rdid, "30001"});
		}
		else {
			loanMapList = jdbcTemplate.queryForList("select to_char(regtime,'yyyy-mm') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by to_char(regtime,'yyyy-mm') order by to_char(regtime,'yyyy-mm')", 
	                                                                      new Object[]{rdid, "30001"});
		}
	    Map<Integer, Map<Integer, Integer>> yearLoanMap = new HashMap<Integer, Map<Integer, Integer>>();
	    String loan_time = "";
	    int loan_count = 0, year = 0, month = 0;
	    Map<Integer, Integer> monthLoanMap = new HashMap<Integer, Integer>();
	    for(Map<String, Object> map : loanMapList){
	        // The upper-case key works because queryForList rows are case-insensitive maps.
	        loan_time  = DataUtils.processStringValue(map.get("LOAN_TIME"));
	        loan_count = DataUtils.processIntegerValue(map.get("loannum"));
	        // An empty loan_time is stored under year -1, month -1.
	        if("".equals(loan_time)){
	        	year = -1;
	        	month = -1;
	        }else{
	        	// A "yyyy-mm" value splits into two ints. For example, a month of "07" becomes 7.
	        	year = Integer.valueOf(loan_time.split("\\-")[0]);
	        	month = Integer.valueOf(loan_time.split("\\-")[1]);
	        }
	        
	        // Rows are grouped by month, so each month key is written once per year. A year's map
	        // is created on its first month.
	        if(yearLoanMap.get(year) != null){
	            monthLoanMap = yearLoanMap.get(year);
	            monthLoanMap.put(month, loan_count);
	        }else{
	            monthLoanMap = new HashMap<Integer, Integer>();
	            monthLoanMap.put(month, loan_count);
	            yearLoanMap.put(year, monthLoanMap);
	        }
	    }
	    return yearLoanMap;
	}
	
	@Override
	public Map<Integer, Map<Integer, Integer>> getSpecLoanStatistic(String rdid){
	    List<Map<String, Object>> loanMapList = null;
		// Same as getLoanStatistic, but counts log type 40a01.
		if(dbUrl.indexOf( "mysql" ) >= 0){
			loanMapList = jdbcTemplate.queryForList("select DATE_FORMAT(regtime,'%Y-%m') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by DATE_FORMAT(regtime,'%Y-%m') order by DATE_FORMAT(regtime,'%Y-%m')", 
	                                                                      new Object[]{rdid, "40a01"});
		}
		else {
			loanMapList = jdbcTemplate.queryForList("select to_char(regtime,'yyyy-mm') loan_time, count(*) loannum from log_cir where data2=? and logtype=? group by to_char(regtime,'yyyy-mm') order by to_char(regtime,'yyyy-mm')", 
	                                                                      new Object[]{rdid, "40a01"});
		}
	    Map<Integer, Map<Integer, Integer>> yearLoanMap = new HashMap<Integer, Map<Integer, Integer>>();
	    String loan_time = "";
	    int loan_count = 0, year = 0, month = 0;
	    Map<Integer, Integer> monthLoanMap =  new TreeMap<Integer, Integer>();
	    for(Map<String, Object> map : loanMapList){
	        loan_time  = DataUtils.processStringValue(map.get("LOAN_TIME"));
	        loan_count = DataUtils.processIntegerValue(map.get("loannum"));
        	year = Integer.valueOf(loan_time.split("\\-")[0]);
        	month = Integer.valueOf(loan_time.split("\\-")[1]);
	        
	        if(yearLoanMap.get(year) != null){
	            monthLoanMap = yearLoanMap.get(year);
	            monthLoanMap.put(month, loan_count);
	        }else{
	            monthLoanMap = new HashMap<Integer, Integer>();
	            monthLoanMap.put(month, loan_count);
	            yearLoanMap.put(year, monthLoanMap);
	        }
	    }
	    return yearLoanMap;
	}
	
	@Override
	public int getCurrentLoanCount(String rdid){
	    String isEnableGroupRenew = systemOptionService.getOptionValue("isEnableGroupRenew");
	    // 是否启用成组续借：1为启用
	    if("1".equals(isEnableGroupRenew)){
	        return jdbcTemplate.queryForObject("select count(*) from (select l.barcode from loan_work l,biblios b,holding h where rdid=? "
			                                   + "and l.barcode=h.barcode and b.bookrecno=h.bookrecno union select barcode from rdclusterloan where rdid=?)", 
	                                      new Object[]{rdid, rdid}, Integer.class);
	    }
		return jdbcTemplate.queryForObject("select count(*) from loan_work l,biblios b,holding h where rdid=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno ", 
	                                       new Object[]{rdid}, Integer.class);
	}

	@Override
	public int getCurrentLoanCount(String rdid, String libcode) {

		// Counts only loans whose holding belongs to libcode.
		return jdbcTemplate.queryForObject("select count(*) from loan_work l,biblios b,holding h where rdid=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno and h.orglib=?",
				new Object[]{rdid,libcode},Integer.class);
	}

}
