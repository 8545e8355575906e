package com.bravetor.opac.dao.impl;
import com.bravetor.opac.common.DataUtils;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.CirRule;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.LoanMapper;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class LoanDAOImpl implements LoanDAO {
    
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    
    @Autowired
    public JdbcTemplate jdbcTemplate;
    
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    
    @Autowired
    private LoanMapper loanMapper;
    
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    @Override
    public int getHistoryLoanCount(String rdid) {
        // The barcode in data3 and the reader id in data2 are joined to holding and biblios, so
        // log rows whose barcode has no holding or biblio row are not counted.
        return jdbcTemplate.queryForObject("select count(*) from log_cir l,biblios b,holding h where (logtype=? or logtype=?) and data2=? and h.bookrecno = b.bookrecno and h.barcode = l.data3 ", new Object[]{"30001", "30002", rdid}, Integer.class);
    }
    
    @Override
    public int getCurrentSpecLoanCount(String rdid) {
        return jdbcTemplate.queryForObject("select count(*)from ser_loanwork s,biblios b,holding h where s.rdid=? and b.bookrecno=h.bookrecno and h.barcode=s.barcode", new Object[]{rdid}, Integer.class);
    }
    
    @Override
    public int getHistorySpecLoanCount(String rdid) {
        // data1 is joined to biblios by bookrecno. Entries with no matching record are not
        // counted.
        return jdbcTemplate.queryForObject("select count(*) from log_cir l,biblios b where l.data2=? and (l.logtype=? or l.logtype=?  or logtype=? or logtype=? or logtype=?) and b.bookrecno=l.data1", new Object[]{rdid, "40a01", "40a02", "40a03", "40a04", "40a05"}, Integer.class);
    }
    
    @Override
    public boolean isReaderCanLoanTheBook(Holding holding, Reader reader) {
        // Unlike getRenewType, the rule's library code is not matched here, only reader type,
        // circulation type and location.
        int count = jdbcTemplate.queryForObject("select count(*) from p_loanrule l,p_cirrule c where c.readertype=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno", new Object[]{reader.getRdType(), holding.getCirtype(), holding.getOrglocal()}, Integer.class);
        return count > 0;
    }
    
    @Override
    public boolean isReaderCanLoanTheBookByRdLibtype(Holding holding, Reader reader) {
        // Same check as isReaderCanLoanTheBook, but keyed by the reader's global type.
        int count = jdbcTemplate.queryForObject("select count(*) from p_loanrule l,p_cirrule c where c.readertype=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno", new Object[]{reader.getGlobalType(), holding.getCirtype(), holding.getOrglocal()}, Integer.class);
        return count > 0;
    }
    
    @Override
    public int getRenewType(Reader reader, Holding holding) {
        int renewType = 1;
        try {
            // The reader's own type is used only when the reader's library owns the copy.
            // Otherwise the reader's global type selects the rule. rownum = 1 keeps overlapping
            // rules from returning several rows.
            renewType = jdbcTemplate.queryForObject("select l.renewtype from p_loanrule l,p_cirrule c where c.readertype=? and c.libcode=? and c.cirtype=? and c.localcode=? and l.ruleno=c.ruleno and rownum = 1", new Object[]{reader.getRdLib().equals(holding.getOrglib()) ? reader.getRdType() : reader.getGlobalType(), holding.getOrglib(), holding.getCirtype(), holding.getOrglocal()}, Integer.class);
            
        } catch (IncorrectResultSizeDataAccessException e) {
            log.error("获取续借类型时出错：Error with "
                    + "{"
                    + "rdlib:" + reader.getRdLib() + ","
                    + "orglib:" + holding.getOrglib() + ","
                    + "rdtype:" + reader.getRdType() + ","
                    + "GlobalType:" + reader.getGlobalType() + ","
                    + "cirtype:" + holding.getCirtype() + ","
                    + "orglocal:" + holding.getOrglocal() + ""
                    + "} when getting RenewType.\n"
                    + e);
        }
        return renewType;
    }
    
    @Override
    public int getLocalCurrentLoanCount(Reader reader) {
        // Local and global counts split loans by whether the copy's owning library equals the
        // reader's library. Loans whose barcode has no holding row are in neither count.
        return jdbcTemplate.queryForObject("select count(*) from loan_work l,holding h where h.orglib=? and l.rdid=? and l.barcode=h.barcode", new Object[]{reader.getRdLib(), reader.getRdid()}, Integer.class);
    }
    
    @Override
    public int getGlobalCurrentLoanCount(Reader reader) {
        return jdbcTemplate.queryForObject("select count(*) from loan_work l,holding h where h.orglib != ? and l.rdid=? and l.barcode=h.barcode", new Object[]{reader.getRdLib(), reader.getRdid()}, Integer.class);
    }
    
    @Override
    public int getLocalMaxLoanNum(String rdtype) {
        // Throws when the reader type has no row in p_rctype.
        return jdbcTemplate.queryForObject("select borrownum from p_rctype where readertype=?", new Object[]{rdtype}, Integer.class);
    }
    
    @Override
    public int getGlobalMaxLoanNum(String rdLibType) {
        return jdbcTemplate.queryForObject("select maxborrownum from p_rctype where readertype=?", new Object[]{rdLibType}, Integer.class);
    }
    
    /*
	 * 查询书的还书时间
	 * @see com.bravetor.opac.dao.LoanDAO#getLoanWorkReturnDate(java.util.List)
     * @param barcodeList 条码列表
     * @return 条码与时间的映射
     */
    @Override
    @Deprecated
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList) {
        Map<String, Calendar> timeMap = new HashMap<String, Calendar>();
        // An empty list returns an empty map without touching the database.
        if (barcodeList.size() == 0) {
            return timeMap;
        }
        try {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("barcodeList", barcodeList);
            List<Map<String, Object>> list = namedParameterJdbcTemplate.queryForList("select DATA3,REGTIME from log_cir where logtype='30002' and data3 in (:barcodeList)", paramMap);
            for (Map<String, Object> map : list) {
                String barcode = DataUtils.processStringValue(map.get("DATA3"));
                Object returnDate = map.get("REGTIME");
                Calendar calendar = Calendar.getInstance();
                if (!returnDate.equals("")) {
                    calendar.setTime((Date) returnDate);
                }
                timeMap.put(barcode, calendar);
            }
        } catch (IncorrectResultSizeDataAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMap;
    }
    
    @Override
    public Map<String, Calendar> getLoanWorkReturnDate(List<String> barcodeList, Integer circulationShelfTimeInHour) {
        Map<String, Calendar> timeMap = new HashMap<String, Calendar>();
        // Rounds the shelf time up to whole days: 25 hours gives 1 day plus 1 for the remainder,
        // so 2; 48 hours gives exactly 2; 0 gives 0. The hour count must not be null, because
        // unboxing happens before the empty-list check and outside the try.
        Integer days = circulationShelfTimeInHour / 24;
        if (circulationShelfTimeInHour % 24 != 0)
            days++;
        
        if (barcodeList.size() == 0) {
            return timeMap;
        }
        try {
            List<Map<String, Object>> list = new ArrayList<>();
            List<String> barcodeSubList = new ArrayList<>();
            for (int i = 0; i < barcodeList.size(); i++) {
                // Flushes a batch before element i is added, so each batch holds exactly 500
                // barcodes. For 1200 barcodes, queries run at i=500 and i=1000, and the last 200
                // are sent after the loop.
                if (i != 0 && i % 500 == 0) {//每次取500个数据
                    List<Map<String, Object>> tempList = loanMapper.getLoanWorkReturnDate(days, barcodeSubList);
                    list.addAll(tempList);
                    barcodeSubList = new ArrayList<>();
                }
                barcodeSubList.add(barcodeList.get(i));
            }
            
            // Sends the trailing partial batch. Without it, the last fewer-than-500 barcodes, or a
            // whole list under 500, would never be queried.
            if (barcodeSubList.size() > 0) {
                List<Map<String, Object>> tempList = loanMapper.getLoanWorkReturnDate(days, barcodeSubList);
                list.addAll(tempList);
            }
            
            // Later rows for the same barcode overwrite earlier ones in the map. A barcode with no
            // row is absent from the map. A row with a null or empty REGTIME maps to the current
            // time.
            for (Map<String, Object> map : list) {
                String barcode = DataUtils.processStringValue(map.get("DATA3"));
                String returnDate = (String) map.get("REGTIME");
                // REGTIME must arrive as text in this exact pattern. Any other format throws
                // ParseException, which the catch below logs, and the map is returned holding only
                // the rows parsed before it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                if (returnDate != null && !returnDate.equals("")) {
                    calendar.setTime(sdf.parse(returnDate));
                }
                timeMap.put(barcode, calendar);
            }
        } catch (IncorrectResultSizeDataAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMap;
    }
    
    /**
     * 判断续借是否必须来本馆运行
     * @param rdLib
     * @return true: 续借需要来本馆
     */
    @Override
    public boolean isBookLocalCanRenew(String rdLib) {
        // Any nonzero value counts as true.
        return jdbcTemplate.queryForObject("select bookLocalCanRenew from p_libcode where libcode=?", new Object[]{rdLib}, Integer.class) != 0;
    }
    
    @Override
    public boolean isBookHasLocal(String rdLib, String barcode) {
        // Counts copies of the same bibliographic record as the barcode that are owned by rdLib
        // and have state 2.
        String sql = "select count(*) from holding where bookrecno in (select bookrecno from holding where barcode=?) and state=2 and orglib=?";
        // A noloanlocal of "-1" or blank means no location is excluded. Otherwise it is a
        // semicolon list. For example, "A1; B2" becomes " and orglocal not in('A1','B2')", with
        // each entry trimmed and quoted.
        String noloanLocal = jdbcTemplate.queryForObject("select noloanlocal from p_libpara where libcode = ?", new Object[]{rdLib}, String.class);
        String str = "";
        String[] array = null;
        if (noloanLocal != null && !noloanLocal.equals("-1") && !noloanLocal.trim().equals("")) {
            array = noloanLocal.split(";");
            
            for (int i = 0; i < array.length; i++) {
                if (!str.equals("")) {
                    str += ",";
                }
                str += "'" + array[i].trim() + "'";
            }
        }
        if (!str.equals("")) {
            str = " and orglocal not in(" + str + ")";
        }
        sql += str;
        return jdbcTemplate.queryForObject(sql, new Object[]{barcode, rdLib}, Integer.class) != 0;
    }
    
    /**
     * 读者逾期是否禁止续借
     * @param rdid
     * @return true 禁止逾期续借
     */
    @Override
    public boolean isForbidOverdateRenew(String rdid) {
        // Only the value 1 means forbidden. Any other value, including other nonzero ones, returns
        // false.
        return jdbcTemplate.queryForObject("SELECT t.forbidOverDateRenew from reader r, p_rctype t WHERE r.rdtype = t.readertype AND r.rdid=?", new Object[]{rdid}, Integer.class) == 1;
    }
    
    /**
     * 获得实际的应还日期，应还日期为空时取当前时间
     * @param barcode
     * @return
     */
    @Override
    public Loan getReturnDate(String barcode) {
        Loan loan = null;
        try {
            // A null due date is replaced by the database's current time. Any failure, including
            // no row or several rows for the barcode, is logged and returns null.
            loan = jdbcTemplate.queryForObject("SELECT rdid,loandate , CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end returndate FROM loan_work WHERE barcode = ?", new Object[]{barcode}, new LoanDateRowMapper());
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return loan;
    }
    
    private static final class LoanDateRowMapper implements RowMapper<Loan> {
        
        @Override
        public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
            Loan loan = new Loan();
            loan.setRdid(rs.getString("rdid"));
            loan.setLoanDate(rs.getTimestamp("loandate"));
            loan.setReturnDate(rs.getTimestamp("returndate"));
            return loan;
        }
    }
    
    @Override
    public List<Timestamp> getDelayDate(String libcode, String sDate) {
        // Each delay day is returned shifted one day later. Only days whose shifted value lies
        // after sDate are kept, and sDate must be yyyy-MM-dd. On failure the initial empty list is
        // returned rather than null.
        String sql = "SELECT (singledate+1) as singledate FROM delaydate WHERE  libcode = ? AND (singledate+1) > TO_DATE(?,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American') ORDER BY singledate";
        java.util.List<java.sql.Timestamp> delayDateList = new ArrayList<java.sql.Timestamp>();
        try {
            delayDateList = this.jdbcTemplate.queryForList(sql, new Object[]{libcode, sDate}, java.sql.Timestamp.class);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return delayDateList;
    }
    
    /**
     * 取得从开始日期到结束日期之间存在多少个延期日
     * @param libcode 图书馆代码
     * @param dateStr 开始日期，格式如 yyyy-MM-dd
     * @param rdate   结束日期，为空时取当前时间
     * @return 延期天数
     */
    @Override
    public String getDelayCount(String libcode, String dateStr, String rdate) {
        String rDateStr = "";
        Object[] params;
        // A null or empty end date falls back to sysdate, and that drops the third bind parameter.
        // The params order must follow the placeholders. BETWEEN includes both ends.
        if (null != rdate && !rdate.equals("")) {
            rDateStr = " to_date(?,'YYYY-MM-DD')";
            params = new Object[]{libcode, dateStr, rdate};
        } else {
            rDateStr = " sysdate";
            params = new Object[]{libcode, dateStr};
        }
        // DISTINCT counts a date listed more than once only once. The count comes back as text,
        // and as null after an error.
        String sql = "select count(distinct singledate) from delaydate where libcode = ? and singledate between to_date(?,'YYYY-MM-DD') and " + rDateStr;
        String count = null;
        try {
            count = (String) this.jdbcTemplate.queryForObject(sql, params, String.class);
        } catch (Exception e) {
            log.error("获取延期日数异常：" + e.getMessage());
        }
        
        return count;
    }
    
    @Override
    public double getOverdueFee(String rdid, String libcode) {
        double costfee = 0.00d;
        // Sums type '201' fees registered from today's midnight up to now. With no rows, SUM
        // yields NULL. Unboxing it into double throws inside the try, so the result stays 0 after
        // the error is logged.
        String sql = "select sum(fee) from cir_fin where rdid=? and feetype='201' and orglib=? and (regtime between to_date(to_char(sysdate,'YYYY-MM-DD'),'YYYY-MM-DD') and sysdate)";
        try {
            costfee = this.jdbcTemplate.queryForObject(sql, new Object[]{rdid, libcode}, Double.class);
        } catch (Exception e) {
            log.error("LoanDAOImpl.getOverdueFee异常:" + e.getMessage());
        }
        return costfee;
    }
    
    @Override
    public Map<String, Object> getLibParam(String libcode) {

        String sql = "select penalty,penaltytype from p_libpara where libcode=?";
        Map<String, Object> param = null;

        try {
            // Returns null when the library has no row or the query fails.
            param = this.jdbcTemplate.queryForMap(sql, new Object[]{libcode});
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return param;
    }
    
    @Override
    public String getOverDueBardcode(String rdid, String barcode) {
        
        // Returns one barcode this reader currently holds among all copies of the same record as
        // the given barcode. It throws when the reader holds none.
        String sql = "select barcode from(select barcode from loan_work where rdid=? and barcode in(select barcode from holding where bookrecno=(select bookrecno from holding where barcode=?))) where rownum=1";

        return this.jdbcTemplate.queryForObject(sql, new Object[]{rdid, barcode}, String.class);
    }
    
    @Override
    public CirRule getCircRule(String rdtype, String cirtype, String orglib, String orglocal) {
        // queryForObject needs exactly one matching rule. None or several are logged, and null is
        // returned.
        String sql = "SELECT a.* , b.* from p_cirrule a, p_loanrule b where a.ruleno = b.ruleno and a.readertype=? and a.cirtype=? and a.libcode=? and a.localcode=?";
        CirRule rule = null;
        try {
            rule = this.jdbcTemplate.queryForObject(sql, new Object[]{rdtype, cirtype, orglib, orglocal}, new CirRuleRowMapper());
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return rule;
    }
    
    /**
     * Numeric columns are set only when their text is non-blank, because getInt and getDouble
     * return 0 for SQL NULL. An unset rule field therefore keeps the LoanRule default instead of
     * becoming 0. Date and time columns are copied as-is, null included.
     */
    private final class CirRuleRowMapper implements RowMapper<CirRule> {
        
        @Override
        public CirRule mapRow(ResultSet rs, int rowNum) throws SQLException {
            CirRule cirRule = new CirRule();//规则
            LoanRule loanRule = new LoanRule();//借阅规则
            
            // With a.* and b.* selected, a column name present in both tables resolves by JDBC to
            // the first match, which is the p_cirrule column since a.* comes first. This applies
            // to ruleno and libcode in both objects.
            cirRule.setLibcode(rs.getString("libcode"));
            cirRule.setReaderType(rs.getString("readertype"));
            cirRule.setCirType(rs.getString("cirtype"));
            cirRule.setRuleno(rs.getString("ruleno"));
            cirRule.setLocalcode(rs.getString("localcode"));
            
            loanRule.setRuleNo(rs.getString("ruleno"));
            if(StringUtils.trimToNull(rs.getString("rulestate"))!=null){
				loanRule.setRuleState(rs.getInt("rulestate"));
			}
            loanRule.setLibcode(rs.getString("libcode"));
            loanRule.setDescripe(rs.getString("descripe"));
            
            if(null!=StringUtils.trimToNull(rs.getString("mindate"))){
            	loanRule.setMinDate(rs.getInt("mindate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("maxdate"))){
            	loanRule.setMaxDate(rs.getInt("maxdate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("loannum"))){
            	loanRule.setLoanNum(rs.getInt("loannum"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("losetype"))){
            	loanRule.setLoseType(rs.getInt("losetype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("losefeetype"))){
            	loanRule.setLoseFeeType(rs.getInt("losefeetype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("loserate"))){
            	loanRule.setLoseRate(rs.getDouble("loserate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renewtype"))){
            	loanRule.setRenewType(rs.getInt("renewtype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renewnum"))){
            	loanRule.setRenewNum(rs.getInt("renewnum"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renewdate"))){
            	loanRule.setRenewDate(rs.getInt("renewdate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("maxfee"))){
            	loanRule.setMaxFee(rs.getDouble("maxfee"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("overfee"))){
            	loanRule.setOverFee(rs.getDouble("overfee"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("overrate"))){
            	loanRule.setOverRate(rs.getInt("overrate"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("overfree"))){
            	loanRule.setOverFree(rs.getInt("overfree"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("rentfee"))){
            	loanRule.setRentFee(rs.getDouble("rentfee"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("renttype"))){
            	loanRule.setRentType(rs.getInt("renttype"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("rentfeetype"))){
            	loanRule.setRentFeeType(rs.getInt("rentfeetype"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("limit_cirtype_number"))){
            	loanRule.setLimitCirtypeNumber(rs.getInt("limit_cirtype_number"));
            }

            loanRule.setStartTime(rs.getTimestamp("starttime"));
            loanRule.setEndTime(rs.getTimestamp("endtime"));
            loanRule.setStartDate(rs.getDate("startdate"));
            loanRule.setEndDate(rs.getDate("enddate"));
            
            
            if(null!=StringUtils.trimToNull(rs.getString("cannotRenewDate"))){
            	loanRule.setCanNotRenewDate(rs.getInt("cannotRenewDate"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("overFeeCountType"))){
            	loanRule.setOverFeeCountType(rs.getInt("overFeeCountType"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("processing_fees"))){
            	loanRule.setProcessingFees(rs.getDouble("processing_fees"));
            }
            
            if(null!=StringUtils.trimToNull(rs.getString("doublepaytype"))){
            	loanRule.setDoublePayType(rs.getInt("doublepaytype"));
            }
            if(null!=StringUtils.trimToNull(rs.getString("maxpayfeepreday"))){
            	loanRule.setMaxPayFeePreday(rs.getDouble("maxpayfeepreday"));
            }
            
            cirRule.setLoanRule(loanRule);
            return cirRule;
        }

    }

    /**
     * 获取应还日期为今天加 days-1 天的所有借阅
     * @param days 与今天相差的天数
     * @return
     */
    @Override
    public List<Loan> getAllOverDueLoansInDays(Integer days) {

        // The due date is compared with today plus days-1, by calendar day only. For example,
        // days=3 selects loans due two days from today, at any time of day.
        Integer day=days-1;

        StringBuffer sb = new StringBuffer(512);
        sb.append("select l.rdid,l.loancount,l.barcode,h.curlocal,h.orglocal,l.loandate,b.bookrecno,b.title,h.volnum,h.cirtype, "
                + " b.author,b.classno,b.isbn,b.publisher,b.booktype,l.returndate,h.callno,h.totalrenewnum,h.orglib "
                + " from biblios b join holding h on b.bookrecno=h.bookrecno "
                + " join loan_work l on l.barcode=h.barcode where  to_char(l.returndate,'yyyyMMdd') = to_char(SYSDATE + (?) ,'yyyyMMdd') "
        );

        List<Loan> loanList = this.jdbcTemplate.query(sb.toString(), new Object[]{day}, new CurrentLoanRowMapper());
        
        return loanList;
    }
    
    /**
     * 获取最早到期图书的应还日期
     * @param rdid
     * @return
     */
    @Override
    public Date getEarliestdate(String rdid) {
        // rownum is applied after the inner ordering, so the earliest due date is returned. A
        // reader with no current loans makes queryForObject throw.
        return  this.jdbcTemplate.queryForObject("select returndate from (select returndate from loan_work where rdid=? order by returndate asc) where rownum<2", new Object[]{rdid}, Date.class);

    }

    @Override
	public boolean isCurrentSpecLoanOverdue(String rdid, List<String> rowidList) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("barcodeList", rowidList);
        paramMap.put("rdid", rdid);
        // Dates are truncated to the day, so a loan due today is not yet overdue. The values in
        // rowidList are matched against the barcode column.
        int count = namedParameterJdbcTemplate.queryForObject("select count(*) from ser_loanwork where to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') < to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD') and rdid=:rdid and barcode in (:barcodeList)", paramMap, Integer.class);
        return count == 0 ? false : true;
	}

	@Override
	public boolean isReaderHaveOverdueSpecLoan(String rdid) {
		// Same day-level comparison as isCurrentSpecLoanOverdue, over all of the reader's loans.
		int count = jdbcTemplate.queryForObject("select count(*) from ser_loanwork where to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') < to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD') and rdid=?",new Object[]{rdid}, Integer.class);
        return count == 0 ? false : true;
	}

	@Override
	public Loan getSpecLoanByRowid(String rowid) {
		// The (+) outer join keeps the loan even when its barcode has no holding row. The biblios
		// join is required, and exactly one row must match the rowid.
		return this.jdbcTemplate.queryForObject("select s.rowid as id,s.loancount,s.ruleno,s.bookrecno,s.barcode,s.title,s.year,s.serno,s.loandate,s.returndate,s.liblocal,b.booktype,b.publisher,b.author,b.isbn from ser_loanwork s, biblios b,holding h where s.rowid=? and b.bookrecno=s.bookrecno and h.barcode(+)=s.barcode",
            new Object[]{rowid}, new CurrentSpecLoanRowMapper());
	}
    
}
