package com.bravetor.opac.dao.impl;
import com.bravetor.opac.common.DaoUtil;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Complain;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanCount;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LoanDAOImpl implements LoanDAO{

	@Autowired
	public JdbcTemplate jdbcTemplate;
	@Autowired
	private SystemOptionService systemOptionService;
	private final Logger log = LoggerFactory.getLogger(getClass());

	private static final class LoanSimpleInfoRowMapper implements
			RowMapper<Loan> {
		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			loan.setBarcode(rs.getString("barcode"));
			loan.setRdid(rs.getString("rdid"));
			loan.setRuleState(rs.getInt("rulestate"));
			loan.setLoanCount(rs.getInt("loancount"));//借阅次数
			loan.setLoanDate(rs.getTimestamp("loandate")); // 借阅日期
			loan.setReturnDate(rs.getTimestamp("returndate")); /* 应还日期 */
			loan.setDueTime(rs.getTimestamp("duetime"));// 逾期时间
			loan.setAttachMent(rs.getInt("attachment"));
			return loan;
		}
	}

	@Override
	public boolean addComplain(Order order, Reader reader,
			String content,String telphone) {
		boolean flag = false;
		String sql = "insert into complain(id,express_id,complain_man,complain_time,complain_content,complain_phone,state,duetime) "
				+ "values(complain_seq.nextval,?,?,sysdate,?,?,?,sysdate)";
		int result = jdbcTemplate.update(sql,new Object[]{
				order.getId(),
				reader.getRdid(),
				content,
				telphone,
				0
		});
		if(result!=0){
			sql = "update express_order set state=11 where id=?";
			flag = jdbcTemplate.update(sql,new Object[]{order.getId()})!=0;	
			if(flag){
				String logSql = "INSERT INTO log_cir" +
						"(regtime,logtype,libcode," +
						"userid,ipaddr," +
						" data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)";
				jdbcTemplate.update(logSql,new Object[]{
						"40i06",order.getLibcode(),
						reader.getRdid(),reader.getRdHostIp(),
						reader.getRdid(),
						order.getRdid(),"",null,null});
			}
		}
		return flag;
	}

	@Override
	public Complain getComplain(String id, String rdid) {
		String sqlQuery = "select * from complain where express_id=? and complain_man=?";
		return jdbcTemplate.queryForObject(sqlQuery, new Object[]{id,rdid},
				new ComplainRowMapper());
	}

	/**
	 * 投诉记录数据映射封装
	 */
	private final class ComplainRowMapper implements
			RowMapper<Complain> {
		@Override
		public Complain mapRow(ResultSet rs, int rowNum) throws SQLException {
			Complain complain = new Complain();
			complain.setId(rs.getLong("id"));
			complain.setExpressId(rs.getString("express_id"));
			complain.setComplainMan(rs.getString("complain_man"));
			complain.setComplainTime(rs.getTimestamp("complain_time"));
			complain.setComplainPhone(rs.getString("complain_phone"));
			complain.setComplainContent(rs.getString("complain_content"));
			complain.setState(rs.getInt("state"));
			complain.setDueman(rs.getString("dueman"));
			complain.setDueresult(rs.getString("dueresult"));
			complain.setDuetime(rs.getTimestamp("duetime"));
			return complain;
		}
	}	

	@Override
	public int getCurrentLoanCountByMailNo(String mailNo) {
		String sqlQuery = "select create_man from express_order where express_no=?";
		String rdid = jdbcTemplate.queryForObject(sqlQuery, new Object[]{mailNo},String.class);
		
		String queryCount = "select count(*) "
		  +"from loan_work where barcode in (select " 
		  +" barcode from express_orderDetail where express_id=?) " 
		  +"and rdid=?";
		return jdbcTemplate.queryForObject(queryCount,new Object[]{mailNo,rdid},Integer.class);
	}
	
	@Override
	public boolean updateOrderState(String mailNo, int state) {
		String logtype="";
		String sql = "update express_order set state=?,duetime=sysdate where express_no=?";
		boolean flag =  jdbcTemplate.update(sql,new Object[]{state,mailNo})!=0;
		
		log.info("updateOrderState() order update state >>>orderid:"+mailNo+"   state:"+state);
		Order order = getOrderById(mailNo);
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if(order.getOrderType().equals(1)){
			if(state==3){
				logtype = "40i15";
				List<Loan> list = getLoanListByOrderID(order.getId(), order.getRdid());
				if("P1ZJ0571017".equals(glc)){
					for(Loan loan : list){
						jdbcTemplate.update("update prelendbook set state = 3 where state=2 and barcode =? and rdid=?", new Object[]{
								loan.getHolding().getBarcode(),order.getRdid()
						});
					}
				}else if("P2GD020003".equals(glc)){
					for(Loan loan : list){
						String barcode = loan.getHolding().getBarcode();
						String timeUpdate = "update loan_work set loandate=sysdate,returndate=returndate+(TO_DATE(to_char(sysdate, 'yyyy-mm-dd'),'yyyy-mm-dd') - TO_DATE(to_char(loandate, 'yyyy-mm-dd'),'yyyy-mm-dd')) where barcode=?";
						jdbcTemplate.update(timeUpdate,new Object[]{barcode});
						updateLoanworkStateByBarcode(barcode,3);
					}
				}
			}else if(state==4){
				logtype = "40i14";
			}else if(state==5){
				logtype = "40i13";
			}else if(state==10){
				logtype = "40i10";
			}else if(state==14||state==15){
				logtype = "40i19";
			}
		}else{
			if(state==1){
				logtype = "40i06";
			}else if(state==2){
				logtype = "40i07";
			}else if(state==3){
				logtype = "40i05";
			}else if(state==4){
				logtype = "40i04";
			}else if(state==5){
				logtype = "40i03";
			}else if(state==10){
				logtype = "40i00";
			}else if(state==14||state==15){
				logtype = "40i09";
			}
		}
		Map<String,Object> map =jdbcTemplate.queryForMap("select create_man,libcode from express_order where express_no=? ",
				new Object[]{mailNo});
		if(flag&&state==4){
			logtype = "40i04";
			if(map!=null){
				String libcode = (String)map.get("libcode");
				String create_man = (String)map.get("create_man");
				String violation = "insert into  violation_records(id,rdid,libcode,code,remark,createtime) "
						+ " values(violation_records_seq.nextval,?,?,'001',?,sysdate)";
				flag =jdbcTemplate.update(violation,new Object[]{create_man,libcode,mailNo})!=0;
				if(flag){
					flag = jdbcTemplate.update("update reader set violation = violation+1 where rdid=?", new Object[]{create_man})!=0;
				}
			}
		}
		if(flag&&map!=null){
			String date4="";
			if(state==3)date4=order.getFreetype()+"";
			String libcode = (String)map.get("libcode");
			String create_man = (String)map.get("create_man");
			String memo = "OPAC updateOrderState "+state;
			String logSql = "INSERT INTO log_cir" +
					"(regtime,logtype,libcode," +
					"userid,ipaddr," +
					" data2,data3,data4,loan_time,return_time,data5)  " +
					"VALUES (sysdate,?,?,?,?,?,?,?,?,?,?)";//日志
			jdbcTemplate.update(logSql,
					new Object[]{logtype, libcode, create_man
					,"", create_man,mailNo,date4,null,null,memo});
		}
		return flag;
	}
	
	@Override
	public String getPackageNoByBarcode(String barcode){

		String querySql = "select packageno from holding where barcode=?";
		return jdbcTemplate.queryForObject(querySql,new Object[]{barcode}, String.class);
	}

	@Override
	public List<String> getUnreturnBarcodesByOrderId(String id) {
		String sqlQuery = "select create_man from express_order where express_no=?";
		String rdid = jdbcTemplate.queryForObject(sqlQuery, new Object[]{id},String.class);
		
		String sql = "select barcode "
				+ "from loan_work where barcode in (select " 
				+ " barcode from express_orderDetail where express_id=?)" 
				+ " and rdid=?";
		return jdbcTemplate.queryForList(sql,new Object[]{id,rdid},String.class);
	}

	@Override
	public Date getLatestByBarcodeAndRdid(String barcode, String rdid) {
		Date date = jdbcTemplate.queryForObject("select max(REGTIME) from log_cir where logtype='30002' and data3=? and data2=?", 
				new Object[]{barcode, rdid}, Date.class);
		return date;
	}

	@Override
	public List<Order> getOverDueOrderList(int day, String libcode) {
		String sqlQuery = "select o.*,e.name from express_order o,express e where o.express_id=e.id and  " +
				"o.libcode=? and  (to_char(o.createdate,'yyyyMMdd') < to_char(SYSDATE - ? + 1,'yyyyMMdd')) " +
						"and o.state=0 order by o.createdate desc";
		return jdbcTemplate.query(sqlQuery, new Object[]{libcode,day},new OrderRowMapper());
	}

	@Override
	public boolean isCurrentLoan(String barcode, String rdid) {
		if(barcode ==null || "".equals(barcode)){
			return false;
		}
		ArrayList<Object> params = new ArrayList<Object>();
		String sql = "select barcode from loan_work where barcode = ?  ";
		params.add(barcode);
		if(rdid !=null &&!"".equals(rdid.trim())){
			sql += " and rdid=? ";
			params.add(rdid);
		}
		try {
			jdbcTemplate.queryForObject(sql, params.toArray(), String.class);
			return true;
		} catch (EmptyResultDataAccessException e) {
			return false;
		}
	}
	
	
	@Override
	@Cacheable(value = "collegeLoanCountCache", key = "'collegeLoanCountCache' + #days")
	public List<LoanCount> getCollegeLoanCount(int days) {
		String sql = "select r.rdunit,l.logtype,count(l.data2) times" +
				 " from log_cir l,reader r where (logtype='30001' or logtype='30002') " +
				 "and l.regtime >= to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')-? and data2=r.rdid "
				 + "group by r.rdunit,l.logtype";
		try {
			return jdbcTemplate.query(sql, new Object[]{days}, new LoanCountRowMapper());
		} catch (Exception e) {
			log.error("Getting count of college-loan error:"+ e.getMessage());
			return null;
		}
	}
	
	@Override
	@Cacheable(value = "allLoanCountCache", key = "'allLoanCountCache' + #days")
	public List<LoanCount> getAllLoanCount(int days) {
		String sql = 
				 "select l.logtype,count(l.data2) times" +
				 " from log_cir l where (logtype='30001' or logtype='30002') " +
				 "and l.regtime >= to_date(to_char(SYSDATE,'YYYYMMDD'),'YYYYMMDD')-? "
				 + "group by l.logtype";
		try {
			return jdbcTemplate.query(sql, new Object[]{days}, new LoanCountRowMapper());
		} catch (Exception e) {
			log.error("Getting count of all-loan error:"+ e.getMessage());
			return null;
		}
	}
	
	@Override
	@Cacheable(value = "yearLoanCalc", key = "#whereMap.get('cache_key')")
	public int getAllLoanCountByMap(Map<String, Object> whereMap) {
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)  whereMap.get("where_sql");
		where_sql = where_sql.replace("where 1 = 1", "");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		String sql = "SELECT count(DISTINCT(H.bookrecno)) FROM log_cir l,holding H  WHERE H.barcode = TRIM (l.data3) %s";
		try {
			sql=String.format(sql, where_sql);
			return jdbcTemplate.queryForObject(sql, value_list.toArray(), Integer.class);
		} catch (Exception e) {
			log.error("Getting count of all-loan error:"+ e.getMessage());
			return 0;
		}
	}
	
	@Override
	@Cacheable(value = "yearLoanCalc", key = "#whereMap.get('cache_key')")
	public int getAllReaderLoanByMap(Map<String, Object> whereMap) {
		DaoUtil.mapResolveToWhere(whereMap);
		String where_sql = (String)  whereMap.get("where_sql");
		where_sql = where_sql.replace("where 1 = 1", "");
		List<Object> value_list = (List<Object>)whereMap.get("value_list");
		String sql = "SELECT COUNT (DISTINCT(r.rdid)) FROM log_cir l, reader r WHERE r.rdid = data2 AND data2 IS NOT NULL %s";
		try {
			sql=String.format(sql, where_sql);
			return jdbcTemplate.queryForObject(sql, value_list.toArray(), Integer.class);
		} catch (Exception e) {
			log.error("Getting count of all-loan error:"+ e.getMessage());
			return 0;
		}
	}
	
	private class LoanCountRowMapper implements RowMapper<LoanCount>{

		@Override
		public LoanCount mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			LoanCount lc = new LoanCount();
			// rdunit is only selected by the college count query
			try {
				lc.setCollege(rs.getString("rdunit"));
			} catch (SQLException e) {}
			lc.setType(rs.getString("logtype"));
			lc.setTimes(rs.getInt("times"));
			return lc;
		}
	}

	@Override
	public List<Loan> getCurrentLoanByReturnTime(String startTime,
			String endTime, boolean doPage, Paginator paginator) {
		String sqlFromAndFilter = " from loan_work l,biblios b,holding h where  l.barcode=h.barcode " +
				"and b.bookrecno=h.bookrecno ";
		
		if(!"".equals(StringUtils.trimToEmpty(startTime))){
			sqlFromAndFilter += " and l.returndate >= to_date('"+ 
					startTime.replaceAll("'","")+"','yyyyMMdd')";
		}
		if(!"".equals(StringUtils.trimToEmpty(endTime))){
			sqlFromAndFilter += " and l.returndate <= to_date('"+
					endTime.replaceAll("'","")+" 23:59:59','yyyymmdd hh24:mi:ss')";
		}
		List<Loan> loanList = new ArrayList<Loan>();
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter,Integer.class);
		
		paginator.init(totalSize);
		
			String sqlQuery = "select * from " +
					"(select rownum as rn,t.rdid,t.loancount,t.barcode,t.curlocal,t.orglocal,t.loandate,t.bookrecno," +
					"t.title,t.volnum,t.author,t.classno,t.isbn,t.publisher,t.booktype,t.cirtype,t.returndate,t.callno," +
					"t.totalrenewnum,t.orglib from " +
					"(select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno," +
					"b.title,b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum,h.orglib "+
					sqlFromAndFilter
					+" order by returndate desc) t) ";
			if(doPage){
				sqlQuery += "where rn between ? and ?";
	        	loanList = jdbcTemplate.query(sqlQuery,new Object[]{paginator.getStartIndex()+ 1, paginator.getEndIndex()},
	        			new CurrentLoanRowMapper());
			}else{
        		loanList= jdbcTemplate.query(sqlQuery,new CurrentLoanRowMapper());
        	}
		
		return loanList;
	}

	@Override
	public Loan getLoanByBarcode(String barcode) {
		String sqlQuery = "select * from loan_work where barcode =?";
		List<Loan> query = jdbcTemplate.query(sqlQuery, new LoanSimpleInfoRowMapper(),new Object[]{barcode});
		if(query.size()>0){
			return query.get(0);
		}else{
			return null;
		}
	}

	@Override
	public int getLastLoanDays(String rdid) {
		String sql = "select TRUNC(sysdate)-(select TRUNC(max(regtime)) from log_cir where data2=? and logtype=?) from dual";
		try {
			return jdbcTemplate.queryForObject(sql, new Object[]{rdid,"30001"},Integer.class);
		} catch (Exception e) {
			log.error("Getting last loan days error."+e.getMessage());
			return 0;
		}
	}
	
	@Override
	public String getRdidByBarcode(String barcode){
		String sql = "select rdid from loan_work where barcode=?";
		
		try {
			String rdid = jdbcTemplate.queryForObject(sql, String.class, new Object[]{barcode});
			return rdid;
		} catch (Exception e) {
			log.error("Getting rdid from barcode error."+e.getMessage());
			return null;
		}
	}
	
	@Override
	public int getOrderingBookNum(String rdid, String rdlib,int order_type,boolean isGlobalLoan){
		String sql = "select count(d.barcode) from express_order e,express_orderDetail d,holding h "
				+" where e.id=d.express_id and e.create_man=? and order_type=? and (e.state=0 or e.state=10) "
				+" and d.barcode=h.barcode and ";
		if(isGlobalLoan){
			sql+="h.orglib!=?";
		}else{
			sql+="h.orglib=?";
		}
		
		try {
			return jdbcTemplate.queryForObject(sql, new Object[]{rdid,order_type,rdlib}, Integer.class);
		} catch (Exception e) {
			log.error(String.format("Getting ordering book number form parameter(rdid=%s,order_type=%s,rdlib=%s,isGlobalLoan=%s) error.%s",
					rdid,order_type,rdlib,isGlobalLoan,e.getMessage()));
			return 0;
		}
	}
	
	@Override
	public List<Loan> getLoanHistory(String duetime, boolean doPage,
			Paginator paginator,boolean searching,String searchFilter) {
		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where (logtype=? or logtype=?) " +
				"and h.bookrecno = b.bookrecno and h.barcode = l.data3 ";
		List<Object> params = new ArrayList<Object>();
		params.add("30001");
		params.add("30002");
		if(searching && searchFilter!=null){
			if(searchFilter.contains("r.rdlib")){
				searchFilter=searchFilter.replaceAll("r.rdlib","l.libcode");
			}
			sqlFromAndFilter+=searchFilter;
		}
		if(duetime!=null){
			sqlFromAndFilter += " and l.regtime > to_date(?,'yyyy-mm-dd hh24:mi:ss') ";
			params.add(duetime);
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, params.toArray(), Integer.class);
		paginator.init(totalSize);
		
		String sqlQuery="select * from " +
				"(select rownum as rn,t.totalrenewnum,t.publisher,t.bookrecno,t.title,t.classno," +
				"t.data3,t.data2,t.logtype,t.regtime,t.callno,t.author,t.curlocal,t.booktype,t.cirtype " +
				", t.isbn from " +
				"(select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno," +
				"l.data3,l.data2, b.isbn, l.logtype,l.regtime,h.callno,b.author,h.curlocal,b.booktype,h.cirtype "+
				sqlFromAndFilter
				+" order by l.regtime ) t) ";
		List<Loan> loanList = new ArrayList<Loan>();
		if(doPage){
			sqlQuery += "where rn between ? and ?";
			params.add(paginator.getStartIndex()+ 1);
			params.add(paginator.getEndIndex());
			loanList = jdbcTemplate.query(sqlQuery, params.toArray(),
							new HistoryLoanRowMapper());
		}else{
			loanList= jdbcTemplate.query(sqlQuery,params.toArray(),
					new HistoryLoanRowMapper());
		}
		return loanList;
	}
	
}
