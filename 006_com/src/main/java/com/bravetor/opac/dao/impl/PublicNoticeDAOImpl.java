/*
 * Builds reader-notice lists from Oracle SQL run through JdbcTemplate. The lists cover
 * reservations waiting at the library, overdue loans, loans before due, prelend items and
 * special-loan records. Each query method starts with a fixed FROM/WHERE fragment and appends a
 * caller-supplied filter fragment when searching. It counts the matching rows with select
 * count(*), then wraps the query in nested ROWNUM subqueries to cut out the Paginator's page. Row
 * mappers turn each row into a PublicNotice and call the reader, bibliographic and holding DAOs
 * once per row. The @Cacheable variants keep results in Spring caches only when isCache is true,
 * keyed by the listed parameters.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.PublicNoticeDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PublicNoticeDAOImpl implements PublicNoticeDAO {
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
	private JdbcTemplate jdbcTemplate;
	private static HoldingDAO holdingDao;
	private static ReaderDAO readerDao;
	private static BibliosDAO bibliosDao;
    @Autowired
    private SystemOptionService systemOptionService;
	
	@Autowired
	public void setHoldingDao(HoldingDAO holdingDao) {
		PublicNoticeDAOImpl.holdingDao = holdingDao;
	}
	@Autowired
	public void setReaderDAO(ReaderDAO readerDao) {
		PublicNoticeDAOImpl.readerDao = readerDao;
	}

	@Autowired
	public void setBibliosDao(BibliosDAO bibliosDao) {
		PublicNoticeDAOImpl.bibliosDao = bibliosDao;
	}

	/**
	 * Counts rows with reservation state 2 that are still within the hold period for the reader's
	 * type. Both dates are truncated to whole days through to_char/to_date, so the time of day is
	 * ignored. For example, a duetime three days ago with resdatenum 5 gives 3 <= 5, and the row
	 * is kept.
	 */
	@Override
	@Cacheable(value="reservationInLibList",key="'reservationInLibList'+#searching+#filter",condition="#isCache")
	public int getReservationInLibTotalSize(boolean searching, String filter, boolean isCache) {
		String sqlFromAndFilter = "from reservation r,reader reader,p_rctype p where r.state=2 "
				+ "and ((to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD')) -(to_date(to_char(r.duetime,'YYYYMMDD'),'YYYYMMDD')))<=p.resdatenum "
				+ "and reader.rdid = r.rdid and reader.rdtype = p.readertype";
		// The filter is appended directly after the last join condition, so it must begin with its
		// own " and ...". With searching false or a null filter, all matching rows are counted.
		if(searching&&filter!=null){
			sqlFromAndFilter+=filter;
		}
		return jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
	}

	/**
	 * 读者服务中获取预约到馆的通知
	 * @param doPage
	 * @param paginator
	 * @param searching
	 * @param filter
	 * @param isCache
	 * @return
	 */
	@Override
	@Cacheable(value="reservationInLibList",key="'reservationInLibList'+#doPage+#paginator.page+#searching+#filter",condition="#isCache")
	public List<PublicNotice> getReservationInLibList(boolean doPage,
			Paginator paginator, boolean searching, String filter, boolean isCache) {
		String sqlFromAndFilter = "from reservation r,reader reader,p_rctype p where r.state=2 "
				+ "and ((to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD')) -(to_date(to_char(r.duetime,'YYYYMMDD'),'YYYYMMDD')))<=p.resdatenum "
				+ "and reader.rdid = r.rdid and reader.rdtype = p.readertype";
		if(searching&&filter!=null){
			sqlFromAndFilter+=filter;
		}
		// The inner query derives limitTime as the days left: resdatenum minus the days elapsed.
		// For example, 5 - 3 gives 2. ROWNUM is given an alias in a middle subquery so that the
		// outer "rn between" can select ranges that do not start at row 1.
		String sqlQuery = "select * from (select rownum rn,t.bookrecno,t.rdid,t.duetime,t.limitTime,t.reslib from ("
				+ "select r.bookrecno,r.rdid,r.duetime,r.reslib,(p.resdatenum-((to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD')) -(to_date(to_char(r.duetime,'YYYYMMDD'),'YYYYMMDD')))) as limitTime  "
				+sqlFromAndFilter+" ) t) ";
		List<PublicNotice> publicNoticeList = new ArrayList<PublicNotice>();
		if(doPage){
			sqlQuery = sqlQuery+"where rn between ? and ?";
			// Start index plus one turns the Paginator's start into the 1-based rn. For example,
			// start 10 and end 20 select rn 11 through 20. Results are cached only when isCache is
			// true.
			publicNoticeList = jdbcTemplate.query(sqlQuery,new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new reservationRowMapper());
		}else{
			publicNoticeList = jdbcTemplate.query(sqlQuery,new reservationRowMapper());
		}	
		return publicNoticeList;
	}
	
	@Override
	public List<PublicNotice> getReservationInLibList(boolean doPage,
			Paginator paginator, boolean searching, String filter) {
		String sqlFromAndFilter = "from reservation r,reader reader,p_rctype p where r.state=2 "
				+ "and ((to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD')) -(to_date(to_char(r.duetime,'YYYYMMDD'),'YYYYMMDD')))<=p.resdatenum "
				+ "and reader.rdid = r.rdid and reader.rdtype = p.readertype";
		if(searching&&filter!=null){
			sqlFromAndFilter+=filter;
		}
		System.out.println("select count(*) "+sqlFromAndFilter);
		// The total must be known before paginator.init, which has to run before getStartIndex and
		// getEndIndex are read below.
		int totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
		paginator.init(totalSize);
		String sqlQuery = "select * from (select rownum rn,t.bookrecno,t.rdid,t.duetime,t.limitTime,t.reslib from ("
				+ "select r.bookrecno,r.rdid,r.duetime,r.reslib,(p.resdatenum-((to_date(to_char(sysdate,'YYYYMMDD'),'YYYYMMDD')) -(to_date(to_char(r.duetime,'YYYYMMDD'),'YYYYMMDD')))) as limitTime  "
				+sqlFromAndFilter+" ) t) ";
		List<PublicNotice> publicNoticeList = new ArrayList<PublicNotice>();
		if(doPage){
			sqlQuery = sqlQuery+"where rn between ? and ?";
			publicNoticeList = jdbcTemplate.query(sqlQuery,new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new reservationRowMapper());
		}else{
			publicNoticeList = jdbcTemplate.query(sqlQuery,new reservationRowMapper());
		}	
		return publicNoticeList;
	}
	
	/**
	 * 预约到馆通知信息映射
	 *
	 */
	private static final class reservationRowMapper implements RowMapper<PublicNotice>{

		/**
		 * Builds a reservation notice. The reader is looked up only when rdid is non-empty. The
		 * bibliographic record is always loaded from bookrecno; getLong yields 0 for a NULL
		 * column. The holding carries only the reservation library, set as curlib.
		 */
		@Override
		public PublicNotice mapRow(ResultSet rs, int rowNum) throws SQLException {
			PublicNotice publicNotice = new PublicNotice();
			String rdid = rs.getString("rdid");
			if(!StringUtils.isEmpty(rdid)){
				publicNotice.setRdid(rdid);
				Reader reader = readerDao.getReaderByRdid(rdid);
				publicNotice.setReader(reader);
			}
			Biblios biblios = bibliosDao.getBibliosByBookrecno(rs.getLong("bookrecno"));
			Holding holding = new Holding();
			holding.setCurlib(rs.getString("reslib"));
			publicNotice.setDuetime(rs.getDate("duetime"));
			publicNotice.setLimitTime(rs.getInt("limittime"));
			Reservation reservation = new Reservation();
			// The cancel date is the current moment moved forward by limitTime days, with the time
			// of day kept. For example, limitTime 2 gives the same clock time two days from now,
			// and a negative limitTime moves it into the past.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, publicNotice.getLimitTime());
			reservation.setCancelDate(calendar.getTime());
			publicNotice.setBiblios(biblios);
			publicNotice.setHolding(holding);
			publicNotice.setReservation(reservation);
			return publicNotice;
		}
		
	}

	/**
	 * Counts loans whose return date, as a whole day, is strictly earlier than today minus the
	 * overtime days. For example, with overtime 7 and today on the 20th, only return dates up to
	 * the 12th qualify. getOvertime is read on every call when the result is not cached.
	 */
	@Override
	@Cacheable(value="bookOverdueList",key="'bookOverdueTotalSize'+#searching+#filter",condition="#isCache")
	public int getBookOverdueTotalSize(boolean searching,String filter,boolean isCache) {
		String sqlFromAndFilter = "from loan_work where to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') < (to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') - "+getOvertime()+") ";
		if(searching&&filter!=null){
			sqlFromAndFilter+=filter;
		}
		return jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
	}

	@Override
	public int getBookBeforedueTotalSize(boolean searching,String filter,boolean isCache) {
		String sqlFromAndFilter = "from loan_work ";
		if(searching&&filter!=null){
			sqlFromAndFilter+="where "+filter;
		}
		int totalSize = 0;
		totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
		return totalSize;
	}
	
	/**
	 * 借阅超期通知
	 */
	@Override
	@Cacheable(value="bookOverdueList",key="'bookOverdueList'+#doPage+#paginator.page+#searching+#filter",condition="#isCache")
	public List<PublicNotice> getBookOverdueList(boolean doPage,
			Paginator paginator, boolean searching,String filter, boolean isCache) {
		String sqlFromAndFilter = "from loan_work where to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') < (to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') - "+getOvertime()+") ";
		if(searching&&filter!=null){
			sqlFromAndFilter+=filter;
		}
		// Rows are ordered by returndate descending before ROWNUM is applied, so page 1 holds the
		// latest return dates among the overdue loans.
		String sqlQuery="select * from (select rownum rn,t.rdid,t.barcode,t.loandate,t.returndate from (select rdid,barcode,loandate,returndate "
						+sqlFromAndFilter+" order by returndate desc ) t) ";
		List<PublicNotice> publicNoticeList = new ArrayList<PublicNotice>();
		if(doPage){
			sqlQuery = sqlQuery+"where rn between ? and ?";
			publicNoticeList = jdbcTemplate.query(sqlQuery, new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new overdueRowMapper());
		}else{
			publicNoticeList = jdbcTemplate.query(sqlQuery,new overdueRowMapper());
		}	
		return publicNoticeList;
	}
	


    /**
     * 获取超期时间
     * @return
     */
    public int getOvertime(){
    	// The default is 7 days. It stays in effect when the option lookup fails or its value
    	// cannot be parsed: parseInt throws on null or non-numeric text, and the message is logged
    	// at info level.
    	int overtime = 7;
        try{
	        overtime = Integer.parseInt(systemOptionService.getOptionValue("overtime"));
        }catch (Exception e){
            log.info(e.getMessage());
        }        
		return overtime;
    }
	
	/**
	 * 借阅超期通知
	 */
	@Override
	public List<PublicNotice> getBookOverdueList(boolean doPage,
			Paginator paginator, boolean searching,String filter) {
		boolean searchByName = false;
		String sqlFromAndFilter = "from loan_work where to_date(to_char(returndate,'YYYYMMDD'),'YYYYMMDD') < (to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') - "+getOvertime()+") ";
		if(searching&&filter!=null){
			sqlFromAndFilter+=filter;
			// A filter that starts with " and r.rdname" refers to the reader alias r, which the
			// plain loan_work query lacks. So both the count and the list switch to a
			// loan_work-to-reader join.
			if(filter.startsWith(" and r.rdname")){
				searchByName = true;
			}
		}
		String sqlQuery="select * from (select rownum rn,t.rdid,t.barcode,t.loandate,t.returndate from (select rdid,barcode,loandate,returndate "
				+sqlFromAndFilter+" order by returndate desc ) t) ";
		int totalSize = 0;
		if(searchByName){
			totalSize = jdbcTemplate.queryForObject("select count(*) from loan_work l,reader r where l.rdid=r.rdid and to_date(to_char(l.returndate,'YYYYMMDD'),'YYYYMMDD') < (to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') - "+getOvertime()+") "+filter, Integer.class);
			paginator.init(totalSize);
			// This rebuilds the whole list query with alias l on loan_work. That way the name
			// filter and the overdue cut-off both apply to the joined rows, and the result matches
			// the count made just above.
			sqlQuery = "select * from (select rownum rn,t.rdid,t.barcode,t.loandate,t.returndate from (select l.rdid,l.barcode,l.loandate,l.returndate from loan_work l,reader r where l.rdid=r.rdid and to_date(to_char(l.returndate,'YYYYMMDD'),'YYYYMMDD') < (to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD') - "+getOvertime()+") "+filter+" order by returndate desc ) t) ";
		}else{
			// Without a name filter, the count reuses the same FROM/WHERE fragment as the list
			// query, so the total and the page contents agree.
			totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
			paginator.init(totalSize);
		}
		List<PublicNotice> publicNoticeList = new ArrayList<PublicNotice>();
		if(doPage){
			sqlQuery = sqlQuery+"where rn between ? and ?";
			publicNoticeList = jdbcTemplate.query(sqlQuery, new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new overdueRowMapper());
		}else{
			publicNoticeList = jdbcTemplate.query(sqlQuery,new overdueRowMapper());
		}	
		return publicNoticeList;
	}

    /**
     * 查询超期日期时，关联cir对超期日期也作出限制
     * @return
     */
    @Override
    public List<PublicNotice> getBookBeforedueListByLibcode(String filter, String libcode) {
        // Returns unpaged loans that match a raw WHERE condition. Each loan is kept only when a
        // log_cir row for the given libcode and logtype '30001' matches its reader (DATA2) and
        // barcode (DATA3). That row's regtime must be at or after the loan's duetime, and its
        // userid must exist in p_operator. A loan with several matching log rows appears once per
        // match. Elapsed milliseconds are logged.
        Long startTime = System.currentTimeMillis();
        String sqlQuery = "select rdid,barcode,loandate,returndate,duetime from (select rdid,barcode,loandate,returndate,duetime from loan_work where "
                +filter+") lw INNER JOIN log_cir lc on lw.rdid=lc.DATA2 and lc.libcode=? and logtype = '30001' " +
                "and regtime>=duetime and lc.DATA3=lw.barcode INNER join p_operator po on po.loginid=lc.userid ";
        List<PublicNotice> publicNoticeList = jdbcTemplate.query(sqlQuery,new Object[]{libcode},new overdueRowMapper());
        Long endTime = System.currentTimeMillis();
        log.info("getBookBeforedueListByLibcode执行时间:{}",(endTime-startTime));
        return publicNoticeList;
    }

	/**
	 * The count always runs, but paginator.init is called only when paging. duetime is selected
	 * here, so overdueRowMapper fills the loan's due time.
	 */
	@Override
	public List<PublicNotice> getBookBeforedueList(boolean doPage,
			Paginator paginator, boolean searching, String filter) {
		
		 String sqlFromAndFilter = "from loan_work ";
		 Logger logger = LoggerFactory.getLogger(getClass());
		    logger.info("开始执行 getOverdueNotices 方法，参数: searching={}, filter={}, doPage={}",
		            searching, filter, doPage);
		 if (searching && filter != null) {
		        sqlFromAndFilter += "where " + filter ;
		    }
		    // SQL查询
		    String sqlQuery = "select * from (select rownum rn,t.rdid,t.barcode,t.loandate,t.returndate,t.duetime from (select rdid,barcode,loandate,returndate,duetime "
		                      + sqlFromAndFilter + " order by returndate desc ) t) ";
		    int totalSize=0;
			totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);			
		    List<PublicNotice> publicNoticeList = new ArrayList<PublicNotice>();
		    if (doPage) {
		        paginator.init(totalSize);
		        sqlQuery += "where rn between ? and ?";
		        publicNoticeList = jdbcTemplate.query(sqlQuery, new Object[]{paginator.getStartIndex() + 1, paginator.getEndIndex()}, new overdueRowMapper());
		    } else {
		        publicNoticeList = jdbcTemplate.query(sqlQuery,new overdueRowMapper());
		    }
		    logger.info("getOverdueNotices 方法执行完毕，返回记录数: {}", publicNoticeList.size());
		    // overdueRowMapper always sets a Loan, so this logging loop can read its fields
		    // without a null check.
		    publicNoticeList.stream().forEach(notice -> {
			    Loan loan=notice.getLoan();
		    	String rdid = notice.getRdid();	
            logger.info("记录项 => rdid: {}, loanDate: {}, loanDate: {}, returnDate: {}, barcode: {}, state: {}",
            		rdid ,loan.getLoanDate(), loan.getReturnDate(), loan.getBarcode(), loan.getState());
             });
		    return publicNoticeList;
	}
		
	
	/**
	 * Maps loan rows into notices. Each row costs one reader lookup, when rdid is present, and one
	 * holding lookup by barcode.
	 */
	private static final class overdueRowMapper implements RowMapper<PublicNotice>{

		@Override
		public PublicNotice mapRow(ResultSet rs, int rowNum) throws SQLException {
			PublicNotice publicNotice = new PublicNotice();
			String rdid = rs.getString("rdid");
			if(!StringUtils.isEmpty(rdid)){
				publicNotice.setRdid(rdid);
				Reader reader = readerDao.getReaderByRdid(rdid);
				publicNotice.setReader(reader);
			}
			Loan loan = new Loan();
			loan.setBarcode(rs.getString("barcode"));
			loan.setLoanDate(rs.getTimestamp("loandate"));
			loan.setReturnDate(rs.getTimestamp("returndate"));
			// The overdue queries do not select duetime. Reading the missing column throws, so the
			// exception is swallowed and dueTime stays unset for those rows.
			try {
				loan.setDueTime(rs.getTimestamp("duetime"));
			}catch (Exception e){
				
			}
			
			publicNotice.setLoan(loan);
			Holding holding = holdingDao.getHoldingByBarcode(rs.getString("barcode"));
			publicNotice.setHolding(holding);
			return publicNotice;
		}
		
	}

    @Override
    @Cacheable(value="prelendInformList",key="'prelendInformTotalSize'+#searching+#filter",condition="#isCache")
    public int getPrelendInformListTotalSize(boolean searching,String filter,boolean isCache) {
	    // Keeps prelend rows with state 2 whose mature date is today or later. 'YYYY-MM-DD'
	    // strings sort in date order, so comparing them as text works. A NULL maturedate is
	    // replaced by SYSDATE, so such rows always pass the date test.
	    String sqlFromAndFilter = "from prelendbook p where p.state=2 "
	    		+ "and TO_CHAR(CASE WHEN p.maturedate IS NULL THEN SYSDATE ELSE p.maturedate end, 'YYYY-MM-DD') >= TO_CHAR(SYSDATE,'YYYY-MM-DD')";
	    if(searching&&filter!=null){sqlFromAndFilter+=filter;}
	    return jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
	}

    
    @Override
    @Cacheable(value="prelendInformList",key="'prelendInformList'+#doPage+#paginator.page+#searching+#filter",condition="#isCache")
    public List<PublicNotice> getPrelendInformList(boolean doPage,
			Paginator paginator, boolean searching, String filter, boolean isCache) {
		String sqlFromAndFilter = "from prelendbook p where p.state=2 "
				+ "and TO_CHAR(CASE WHEN p.maturedate IS NULL THEN SYSDATE ELSE p.maturedate end, 'YYYY-MM-DD') >= TO_CHAR(SYSDATE,'YYYY-MM-DD')";
		if(searching&&filter!=null){
			sqlFromAndFilter+=filter;
		}
		String sqlQuery="select * from (select rownum as rn,t.rdid,t.libcode,t.barcode,t.bookname,t.expflag,t.locationflag,t.locationcode,t.state,t.maturedate from (select "
				+ "p.rdid,p.libcode,p.barcode,p.bookname,p.expflag,p.locationflag,p.locationcode,p.state,p.maturedate "
				+sqlFromAndFilter+") t) ";
		List<PublicNotice> publicNoticeList = new ArrayList<PublicNotice>();
		if(doPage){
			sqlQuery = sqlQuery+"where rn between ? and ?";
			publicNoticeList = jdbcTemplate.query(sqlQuery, new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new prelendRowMapper());
		}else{
			publicNoticeList = jdbcTemplate.query(sqlQuery,new prelendRowMapper());
		}	
		return publicNoticeList;
	}

    @Override
    public List<PublicNotice> getPrelendInformList(boolean doPage,
			Paginator paginator, boolean searching, String filter) {
		String sqlFromAndFilter = "from prelendbook p where p.state=2 "
				+ "and TO_CHAR(CASE WHEN p.maturedate IS NULL THEN SYSDATE ELSE p.maturedate end, 'YYYY-MM-DD') >= TO_CHAR(SYSDATE,'YYYY-MM-DD')";
		if(searching&&filter!=null){sqlFromAndFilter+=filter;}	
		// The count uses the same fragment as the list, and init must come before the page bounds
		// are read.
		int totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
		paginator.init(totalSize);	
		String sqlQuery="select * from (select rownum as rn,t.rdid,t.libcode,t.barcode,t.bookname,t.expflag,t.locationflag,t.locationcode,t.state,t.maturedate from (select "
				+ "p.rdid,p.libcode,p.barcode,p.bookname,p.expflag,p.locationflag,p.locationcode,p.state,p.maturedate "
				+sqlFromAndFilter+") t) ";
		List<PublicNotice> publicNoticeList = new ArrayList<PublicNotice>();
		if(doPage){
			sqlQuery = sqlQuery+"where rn between ? and ?";
			publicNoticeList = jdbcTemplate.query(sqlQuery, new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new prelendRowMapper());
		}else{
			publicNoticeList = jdbcTemplate.query(sqlQuery,new prelendRowMapper());
	    }	
		return publicNoticeList;
	}
	
	/**
	 * 预借信息映射
	 *
	 */
	private static final class prelendRowMapper implements RowMapper<PublicNotice>{

		/**
		 * Copies the prelend columns straight into a Prelend. The reader lookup is the only DAO
		 * call per row, and no holding or bibliographic record is loaded.
		 */
		@Override
		public PublicNotice mapRow(ResultSet rs, int rowNum) throws SQLException {
			PublicNotice publicNotice = new PublicNotice();
			Prelend prelend = new Prelend();
			String rdid = rs.getString("rdid");
			if(!StringUtils.isEmpty(rdid)){
				publicNotice.setRdid(rdid);
				Reader reader = readerDao.getReaderByRdid(rdid);
				publicNotice.setReader(reader);
			}
			 prelend.setLibcode(rs.getString("libcode"));
             prelend.setBookname(rs.getString("bookname"));
             prelend.setExpFlag(rs.getInt("expflag"));
             prelend.setLocationFlag(rs.getInt("locationflag"));
             prelend.setLocationCode(rs.getString("locationcode"));
             prelend.setState(rs.getInt("state"));
             prelend.setMatureDate(rs.getTimestamp("maturedate"));
	         prelend.setBarcode(rs.getString("barcode"));
			publicNotice.setPrelend(prelend);
			return publicNotice;
		}
		
	}
	
	
	/**
	 * The Oracle (+) outer joins keep each ser_loanwork row even when no matching biblios or
	 * holding row exists. The search filter is appended after the join condition, so it needs a
	 * leading " and".
	 */
	@Override
	public List<PublicNotice> getSpecBookBeforedueList(boolean doPage, Paginator paginator, boolean searching,
			String searchFilter) {
		String sqlFromAndFilter = "from ser_loanwork s,biblios b,holding h where  b.bookrecno(+)=s.bookrecno and h.barcode(+)=s.barcode";
		if(searching&&searchFilter!=null){
			sqlFromAndFilter+=searchFilter;
		}
		// The total is counted and the Paginator initialised only when paging. The unpaged path
		// returns every matching row.
		if(doPage){
			int totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, Integer.class);
			paginator.init(totalSize);
		}
		// The ser_loanwork rowid is exposed as id. Rows are ordered by loandate descending before
		// ROWNUM numbering, so the newest loans come first.
		String sqlQuery = "select * from (select rownum as rn,t.rdid,t.id,t.loancount,t.ruleno,t.bookrecno,t.barcode,t.title,t.year,t.serno,t.loandate,t.returndate,t.liblocal,t.booktype,t.publisher,t.author,t.isbn from (select s.rdid,s.rowid as id,s.loancount,s.ruleno,s.bookrecno,s.barcode,s.title,s.year,s.serno,"
				+ "s.loandate,s.returndate,s.liblocal,b.booktype,b.publisher,b.author,b.isbn "+sqlFromAndFilter+" order by s.loandate desc) t) ";
		List<PublicNotice> noticeList = new ArrayList<PublicNotice>();
		if(doPage){
			sqlQuery = sqlQuery+"where rn between ? and ?";
			noticeList = jdbcTemplate.query(sqlQuery, new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new BeforedueRowMapper());
		}else{
			System.out.println(sqlQuery);
			noticeList = jdbcTemplate.query(sqlQuery,new BeforedueRowMapper());
		}	
		
		
		return noticeList;
	}
	
	/**
	 * Maps special-loan rows. The loan fields come straight from the row, while the holding is
	 * built locally and not loaded by barcode.
	 */
	private static final class BeforedueRowMapper implements RowMapper<PublicNotice>{

		@Override
		public PublicNotice mapRow(ResultSet rs, int rowNum) throws SQLException {
			PublicNotice publicNotice = new PublicNotice();
			String rdid = rs.getString("rdid");
			if(!StringUtils.isEmpty(rdid)){
				publicNotice.setRdid(rdid);
				Reader reader = readerDao.getReaderByRdid(rdid);
				publicNotice.setReader(reader);
			}
			Loan loan = new Loan();
			loan.setBarcode(rs.getString("barcode"));
			loan.setLoanDate(rs.getTimestamp("loandate"));
			loan.setReturnDate(rs.getTimestamp("returndate"));
			publicNotice.setLoan(loan);
			// Any exception in this block is printed, and the notice is returned without a
			// holding, so the other fields still reach the caller.
			try{
				Holding holding = new Holding();
				Biblios biblios = null;
				Long bookrecno = rs.getLong("bookrecno");
				// getLong returns 0 for a NULL bookrecno, as on outer-joined rows without a
				// record. Those rows fall to the else branch and get a bare Biblios that carries
				// only the ser_loanwork title.
				if(bookrecno>0){
					biblios = bibliosDao.getBibliosByBookrecno(rs.getLong("bookrecno"));
				}else {
					biblios = new Biblios();
					biblios.setTitle(rs.getString("title"));
				}
				holding.setBiblios(biblios);
				publicNotice.setHolding(holding);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			return publicNotice;
		}
		
	}

}
