/*
 * Stores and queries WeChat reader data over JDBC: bindings of a weixin_id to a reader id in
 * weixin_reader, subscription rows in weixin_subscribe, a message send log in mtc_wxmsg_logcir,
 * and sign-up records in integral_log. Most methods take isbranch: when true they write or match
 * the wxaccount column, and when false they match rows whose wxaccount is null, so both kinds of
 * row can share a table. Statements with positional parameters go through jdbcTemplate, and the
 * bulk subscription update uses namedParameterJdbcTemplate to expand an IN list. "Today" is the
 * JVM date formatted as eight digits and compared with to_char of create_time.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.WeixinReaderDAO;
import com.bravetor.opac.domain.MessageInfo;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.domain.WeixinReader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class WeixinReaderDAOImpl implements WeixinReaderDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Only checked for the substring "mysql", which picks the paging SQL in queryMsgSendInfo.
	 */
	@Value("${spring.datasource.url}")
	private String dbUrl;
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Column order here must match the value and type arrays in insert; this form leaves libcode
	 * and wxaccount out of the column list.
	 */
	private final static String insert_sql_center = "insert into weixin_reader (weixin_id , rdid , reg_time , last_modify_time , flag,data1,data2,data3,data4) values(?,?,?,?,?,?,?,?,?)";
	
	private final static String insert_sql_branch = "insert into weixin_reader (weixin_id, rdid, reg_time, last_modify_time, flag, data1, data2, data3, data4, libcode, wxaccount) values(?,?,?,?,?,?,?,?,?,?,?)";
	
	@Override
	public int insert(WeixinReader wxReader,boolean isbranch) {
		if(isbranch){
			// The type array binds the two times as DATE and flag as BIT. The method returns the
			// count of inserted rows.
			return jdbcTemplate.update(insert_sql_branch,new Object[]{wxReader.getWeixinId(),wxReader.getRdid(),
					wxReader.getRegTime(),wxReader.getLastModifyTime(),wxReader.isFlag(),wxReader.getData1(),
					wxReader.getData2(),wxReader.getData3(),
					wxReader.getData4(),wxReader.getLibcode(),wxReader.getWxAccount()},
					new int[]{Types.VARCHAR,Types.VARCHAR,Types.DATE,Types.DATE,Types.BIT,Types.VARCHAR,
					Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR});
		}else{
			return jdbcTemplate.update(insert_sql_center,new Object[]{wxReader.getWeixinId(),wxReader.getRdid(),
					wxReader.getRegTime(),wxReader.getLastModifyTime(),wxReader.isFlag(),wxReader.getData1(),
					wxReader.getData2(),wxReader.getData3(),
					wxReader.getData4()},
					new int[]{Types.VARCHAR,Types.VARCHAR,Types.DATE,Types.DATE,Types.BIT,Types.VARCHAR,
					Types.VARCHAR,Types.VARCHAR,Types.VARCHAR});
		}
	}

	@Override
	public int delete(String rdid) {
		// Has no wxaccount filter, so it removes the reader's bindings under every account and
		// returns how many went, 0 when none.
		return this.jdbcTemplate.update("delete from weixin_reader where rdid=? ",
				new Object[]{rdid}, new int[]{Types.VARCHAR});		
	}

	@Override
	public int update(WeixinReader wxReader,boolean isbranch) {
		if(isbranch){
			// Matches on weixin_id and account and replaces rdid; a return of 0 means no binding
			// existed to change.
			return this.jdbcTemplate.update("update weixin_reader set rdid=?, last_modify_time=?, flag=? where weixin_id=? and wxaccount=?",
					new Object[]{wxReader.getRdid(),wxReader.getLastModifyTime(),wxReader.isFlag(),wxReader.getWeixinId(),
					wxReader.getWxAccount()},new int[]{Types.VARCHAR,Types.DATE,Types.BIT,Types.VARCHAR,Types.VARCHAR});
		}else{
			// SQL "=" never matches null, so rows without an account need "is null".
			return this.jdbcTemplate.update("update weixin_reader set rdid=?, last_modify_time=?, flag=? where weixin_id=? and wxaccount is null ",
					new Object[]{wxReader.getRdid(),wxReader.getLastModifyTime(),wxReader.isFlag(),wxReader.getWeixinId()},
					new int[]{Types.VARCHAR,Types.DATE,Types.BIT,Types.VARCHAR});
		}
	}

	@Override
	public int isExist(String weixinId, boolean isbranch,String rdid,String wxAccount) {
		if(isbranch){
			return this.jdbcTemplate.queryForObject("select count(*)  from weixin_reader where weixin_id=? and rdid=? and wxaccount=? ",
					new Object[]{weixinId,rdid,wxAccount},new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR},Integer.class);	
		}else{
			return this.jdbcTemplate.queryForObject("select count(*)  from weixin_reader where weixin_id=? and rdid=? and wxaccount is null ",
					new Object[]{weixinId,rdid},new int[]{Types.VARCHAR,Types.VARCHAR},Integer.class);
		}
	}

	@Override
	public int isExist(String weixinId, boolean isbranch , String wxAccount) {
		if(isbranch){
			return this.jdbcTemplate.queryForObject("select count(*) from weixin_reader where weixin_id=? and wxaccount=? ",
					new Object[]{weixinId,wxAccount},new int[]{Types.VARCHAR,Types.VARCHAR},Integer.class);
		}else{
			return this.jdbcTemplate.queryForObject("select count(*) from weixin_reader where weixin_id=? and wxaccount is null ",
					new Object[]{weixinId},new int[]{Types.VARCHAR},Integer.class);
		}
	}

	@Override
	public WeixinReader find(String weixinId, boolean isbranch, String wxaccount) {
		List<WeixinReader> list;
		if(isbranch){
			list = this.jdbcTemplate.query("select * from weixin_reader where weixin_id=? and wxaccount=? ",
					new Object[]{weixinId,wxaccount}, new int[]{Types.VARCHAR,Types.VARCHAR},new WeixinReaderRowMapper());
		}else{
			list = this.jdbcTemplate.query("select * from weixin_reader where weixin_id=? and wxaccount is null ",
					new Object[]{weixinId}, new int[]{Types.VARCHAR},new WeixinReaderRowMapper());
		}
		// With no ORDER BY, which row comes first among duplicates is up to the database; null is
		// returned when nothing matches.
		if (list != null && list.size() >= 1) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Maps one weixin_reader row, reading all eleven columns by name.
	 */
	private final class WeixinReaderRowMapper implements RowMapper<WeixinReader> {
		@Override
		public WeixinReader mapRow(ResultSet rs, int rowNum) throws SQLException {
			if (rs != null) {
				WeixinReader wxReader = new WeixinReader();
				wxReader.setWeixinId(rs.getString("weixin_id"));
				wxReader.setRdid(rs.getString("rdid"));
				wxReader.setRegTime(rs.getDate("reg_time"));
				wxReader.setLastModifyTime(rs.getDate("last_modify_time"));
				// flag is written as BIT and read back as an int: 1 gives true and any other value
				// gives false.
				wxReader.setFlag(rs.getInt("flag") == 1);
				wxReader.setData1(rs.getString("data1"));
				wxReader.setData2(rs.getString("data2"));
				wxReader.setData3(rs.getString("data3"));
				wxReader.setData4(rs.getString("data4"));
				wxReader.setLibcode(rs.getString("libcode"));
				wxReader.setWxAccount(rs.getString("wxaccount"));
				return wxReader;
			} else {
				return null;
			}
		}
	}

	@Override
	public List<String> getOpenIDsByRdid(String rdid, boolean isbranch,String wxaccount) {
		if(isbranch){
			// distinct keeps an openid bound twice to the same reader from appearing twice.
			return this.jdbcTemplate.queryForList("select distinct weixin_id from weixin_reader where rdid=? and wxaccount=? ", String.class,
					new Object[] { rdid ,wxaccount});
		}else{
			return this.jdbcTemplate.queryForList("select distinct weixin_id from weixin_reader where rdid=? and wxaccount is null ", String.class,
					new Object[] { rdid });
		}
	}

	@Override
	public Map<String, Object> getBandingInfo() {
		// Returns one row with the total binding count and the count of distinct readers, across
		// all accounts.
		return this.jdbcTemplate.queryForMap("select count(*) as weixinNum,count(distinct rdid) as rdidNum from weixin_reader");
	}

	@Override
	public boolean update(String openid, Date enddate, int state, String account, String libcode, boolean isbranch) {
		if(isbranch){
			// Returns true only when exactly one row changed, so 0 matches or several matches both
			// give false, even though several rows were still updated.
			return this.jdbcTemplate.update("update weixin_subscribe set flag=?,end_time=? where weixin_id=? and wxaccount=?",
					new Object[]{state,enddate,openid,account})==1;
		}else{
			return this.jdbcTemplate.update("update weixin_subscribe set flag=?,end_time=? where weixin_id=? and wxaccount is null",
					new Object[]{state,enddate,openid})==1;
		} 
	}

	@Override
	public boolean subscribe(String openid, Date startdate, String account, String libcode, boolean isbranch) {
		if(isbranch){
			// Branch rows carry account and libcode; the non-branch insert sets weixin_id alone.
			return this.jdbcTemplate.update("insert into weixin_subscribe(weixin_id,wxaccount,libcode) values(?,?,?)",
					new Object[]{openid,account,libcode})==1;
		}else{
			return this.jdbcTemplate.update("insert into weixin_subscribe(weixin_id) values(?)",
					new Object[]{openid})==1;
		}
	}

	@Override
	public Map<String, Object> get(String openid, String account, boolean isbranch) {
		if(isbranch){
			// Spring's queryForMap needs exactly one row and throws when there are none or
			// several.
			return this.jdbcTemplate.queryForMap("select * from weixin_subscribe where weixin_id=? and wxaccount=?",new Object[]{openid,account});
		}else{
			return this.jdbcTemplate.queryForMap("select * from weixin_subscribe where weixin_id=? and wxaccount is null",new Object[]{openid});
		}
	}

	@Override
	public int update(Date enddate, int state, String account, String libcode, boolean isbranch, List<String> list) {
		// Named parameters let the list expand into one placeholder per openid; state is an int
		// concatenated into the SQL text.
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("list", list);
		if(isbranch){
			paramMap.addValue("account", account);
			return namedParameterJdbcTemplate.update("update weixin_subscribe set flag= "+state+" where weixin_id in (:list) and wxaccount=:account",paramMap);
		}else{
			return namedParameterJdbcTemplate.update("update weixin_subscribe set flag= "+state+" where weixin_id in (:list) and wxaccount is null",paramMap);
		} 
	}

	@Override
	public boolean insertWxMsgLog(MessageInfo message) {
		try{
			// A null remark becomes empty; a 350-character remark is stored as its first 300
			// characters.
			String remark=StringUtils.trimToEmpty(message.getRemark());
			if(remark.length()>300){
				remark=remark.substring(0,300);
			}
			// id comes from the database sequence and create_time from the application clock via
			// new Date().
			String sql="insert into mtc_wxmsg_logcir(id,barcode,openid,remark,rdid,bookrecno,type,tranid,appid,create_time) values(mtc_wxmsg_logcir_seq.nextval,?,?,?,?,?,?,?,?,?)";
			return jdbcTemplate.update(sql,new Object[]{message.getBarcode(),message.getOpenid(),remark,message.getRdid(),message.getBookrecno(),
					message.getType(),message.getTrainId(),message.getAppid(),new Date()})!=0;
		}catch(Exception e){
			logger.error("insertSendMsgLog error , msg:",e);
			return false;
		}
	}

	@Override
	public boolean isSendSuc(MessageInfo message) {
		long StartTime = System.currentTimeMillis();
		// A null or empty type is handled as type "1".
		String type="1";
		if(message.getType()!=null&&!"".equals(message.getType())){
			type=message.getType();
		}
		// The eight-digit year-month-day string matches to_char(create_time,'YYYYMMDD') in the
		// queries below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//设置日期格式
		String currentDay=sdf.format(new Date());// 当前日期
		if("7".equals(type)||"6".equals(type)){
			// types 6 and 7 are checked per reader and book record for the current day
			int integer= jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where rdid=? and bookrecno=? and type=? and to_char(create_time,'YYYYMMDD')=?",
					new Object[]{message.getRdid(),message.getBookrecno(),type,currentDay}, Integer.class);
			// Only this branch logs the elapsed time since StartTime.
			long EndTime = System.currentTimeMillis();
			logger.info("获取读者是否发送信息时间:{},integer:{},type:{},rdid:{},currentDay:{},Bookrecno:{}",EndTime-StartTime,integer,type,message.getRdid(),currentDay,message.getBookrecno());
			return integer>0;
		}else if("8".equals(type)){
			Integer integer =  jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where type=? and rdid=? ",
					new Object[]{type,message.getRdid()}, Integer.class);
			return integer>0;	
		}else if("2".equals(type)){
			int integer= jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where rdid=? and type=? and to_char(create_time,'YYYYMMDD')=?",
					new Object[]{message.getRdid(),type,currentDay}, Integer.class);
			return integer>0;
		}else if("17".equals(type)){
			int integer= jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where rdid=? and type=? and to_char(create_time,'YYYYMMDD')=? and openid=? and barcode=?",
					new Object[]{message.getRdid(),type,currentDay,message.getOpenid(),message.getBarcode()}, Integer.class);
			return integer>0;
		}else if("1".equals(type)){
			// Without an openid, type 1 is matched by barcode, reader and appid; with one, any
			// type 1 message to that openid under the appid today counts, whatever the barcode.
			if(StringUtils.isBlank(message.getOpenid())){
				int integer= jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where barcode=? and rdid=? and type='1' and to_char(create_time,'YYYYMMDD')=? and appid=?",
						new Object[]{message.getBarcode(),message.getRdid(),currentDay,message.getAppid()}, Integer.class);
				return integer>0;
			}else{
				int integer= jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where openid=? and type=? and to_char(create_time,'YYYYMMDD')=? and appid=?",
						new Object[]{message.getOpenid(),type,currentDay,message.getAppid()}, Integer.class);
				return integer>0;
			}
		}else{
			// Other types with a blank openid still query type '1' rows by barcode and reader.
			// With an openid they query the given type with no appid filter; for example, type "5"
			// checks that openid's type 5 rows for today.
			if(StringUtils.isBlank(message.getOpenid())){
				int integer= jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where barcode=? and rdid=? and type='1' and to_char(create_time,'YYYYMMDD')=?",
						new Object[]{message.getBarcode(),message.getRdid(),currentDay}, Integer.class);
				return integer>0;
			}else{
				int integer= jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir where openid=? and type=? and to_char(create_time,'YYYYMMDD')=?",
						new Object[]{message.getOpenid(),message.getType(),currentDay}, Integer.class);
				return integer>0;
			}
		}
	}

	@Override
	public Map<String, Object> queryMsgSendInfo(boolean doPage, Paginator paginator, String startDate, String endDate, String type,
			String rdid) {
		Map<String,Object> map = new HashMap<String,Object>();
		// "where 1=1" lets every optional filter start with " and", and each value is added to
		// list in the same order as its placeholder.
		String filter=" where 1=1";
		List<Object> list = new ArrayList<Object>();
		if(!StringUtils.isEmpty(type)){
			filter += " and type=? ";
			list.add(type);
		}
		if(!StringUtils.isEmpty(rdid)){
			filter += " and rdid=? ";
			list.add(rdid);
		}
		if(!StringUtils.isEmpty(startDate)){
			filter +=" and create_time >= to_date(?,'YYYY-MM-DD') ";
			list.add(startDate);
		}
		if(!StringUtils.isEmpty(endDate)){
			// to_date without a time gives midnight, so on the endDate day only rows stamped
			// exactly at midnight are included.
			filter +=" and create_time <= to_date(?,'YYYY-MM-DD') ";
			list.add(endDate);
		}
		System.out.println(filter);
		
		// totalNum is always filled; the paged branch runs the same count again to set up the
		// paginator.
		map.put("totalNum",jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir" + filter, list.toArray(), Integer.class));
		if (doPage) {
			int totalSize = jdbcTemplate.queryForObject("select count(*) from mtc_wxmsg_logcir"+filter, list.toArray(), Integer.class);
			// The start and end indices read below are taken after init has seen the total.
			paginator.init(totalSize);
			String sqlQuery = "";
			// The MySQL form numbers rows with a user variable reset to 0 in the joined subquery,
			// and the other form uses rownum; both number from 1 in create_time descending order.
			if(dbUrl.indexOf("mysql")>=0){
				sqlQuery = "select * from (select t.*,@rownum:=@rownum+1 as rn from (select * from mtc_wxmsg_logcir"+filter+" order by create_time desc) t , (SELECT @rownum:=0) r) l";
			}else{
				sqlQuery = "select * from (select t.*,rownum as rn from (select * from mtc_wxmsg_logcir"+filter+" order by create_time desc) t)";
			}
			sqlQuery += " where rn between ? and ?";
			// rn starts at 1 and between is inclusive, so start index 20 and end index 30 select
			// rn 21 to 30; these two values must come after the filter values.
			list.add(paginator.getStartIndex() + 1);
			list.add(paginator.getEndIndex());
			map.put("data", jdbcTemplate.queryForList(sqlQuery,list.toArray()));
		}else{
			// The unpaged query has no ORDER BY, so its row order is up to the database.
			map.put("data", jdbcTemplate.queryForList("select * from mtc_wxmsg_logcir"+filter, list.toArray()));
		}
		return map;
	}

	@Override
	public List<Score> querySignUpIntegralLog(Paginator paginator, String starttime, String endtime, String q) {
		// Trimming to empty makes null and blank arguments both mean "no filter".
		starttime=StringUtils.trimToEmpty(starttime);
		endtime=StringUtils.trimToEmpty(endtime);
		q=StringUtils.trimToEmpty(q);
		StringBuffer sf=new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		// sf holds the table and where clause so the count and the page query share them; log_type
		// '220' marks sign-up records.
		sf.append(" integral_log where log_type='220' ");
		if(!"".equals(q)){
			sf.append(" and rdid = ? ");
			args.add(q);
		}
		// Given both dates, the range runs from start-day midnight to 23:59:59 on the end day. A
		// start alone gives create_time strictly after start-day midnight, and an end alone gives
		// strictly before 23:59:59 of that day.
		if(!"".equals(starttime)&&!"".equals(endtime)){
			sf.append(" and create_time  between to_date(?,'yyyy-mm-dd') and to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
			args.add(starttime);
			args.add(endtime+" 23:59:59");
		}else if(!"".equals(starttime)){
			sf.append(" and create_time > to_date(?,'yyyy-mm-dd') ");
			args.add(starttime);
		}else if(!"".equals(endtime)){
			sf.append(" and create_time < to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
			args.add(endtime+" 23:59:59");
		}
		int totalSize = jdbcTemplate.queryForObject("select count(*) from "+sf.toString(), args.toArray(), Integer.class);
		paginator.init(totalSize);
		// Uses rownum numbering only, with no MySQL branch as in queryMsgSendInfo.
		String sqlQuery = "select * from (select t.*,rownum as rn from (select * from " + sf.toString() + " order by create_time desc) t)";
		sqlQuery += "where rn between ? and ?";
		// As in queryMsgSendInfo, rn is 1-based and inclusive, and these values follow the filter
		// values.
		args.add(paginator.getStartIndex() + 1);
		args.add(paginator.getEndIndex());
		return jdbcTemplate.query(sqlQuery,
				args.toArray(),
				new ScoreRowMapper());
	}
	
	/**
	 * Maps an integral_log row to Score.
	 */
	private final class ScoreRowMapper implements RowMapper<Score> {
		@Override
		public Score mapRow(ResultSet rs, int rowNum) throws SQLException {
			Score score=new Score();
			// getInt returns 0 for SQL NULL, so a missing action_id becomes "0".
			score.setAction_id(rs.getInt("action_id")+"");
			score.setBarcode(rs.getString("barcode"));
			score.setRdName(rs.getString("rdname"));
			String content=rs.getString("content");
			score.setContent(content);
			try{
				// logname is the text before the first comma, or all of it if there is none; a
				// null content throws here, the exception is dropped, and logname stays unset.
				score.setLogname(content.split(",")[0]);
			}catch(Exception e){}
			score.setCreate_user(rs.getString("create_user"));
			score.setCreateTime(rs.getTimestamp("create_time"));
			score.setLogtype(rs.getString("log_type"));
			score.setRdlib(rs.getString("libcode"));
			score.setScore(rs.getInt("scores"));
			score.setRdid(rs.getString("rdid"));
			return score;
		}
	}

	@Override
	public List<String> queryRdidsSignUp() {
		// Every reader with at least one sign-up record, with no date limit.
		return jdbcTemplate.queryForList("select distinct rdid from  integral_log where log_type='220'", String.class);
	}

	@Override
	public int querySucSendForSignUpNum() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//设置日期格式
		String currentDay=sdf.format(new Date());// 当前日期
		// Counts distinct readers with a type '3' log row today.
		return jdbcTemplate.queryForObject("select count(distinct rdid) from mtc_wxmsg_logcir where type='3' and to_char(create_time,'YYYYMMDD')=?",
				new Object[]{currentDay}, Integer.class);
	}

	@Override
	public List<String> getSignUpDatesByRdid(String rdid) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		String currentDay=sdf.format(new Date());// 当前日期
		// The cutoff is today's midnight, built from the yyyy-MM-dd string so it fits the to_date
		// pattern. The result lists earlier sign-up days as eight-digit strings, newest first, and
		// may repeat a day.
		String sql="select to_char(create_time,'YYYYMMDD') from integral_log  where log_type='220' and rdid=? and  create_time < to_date('"+currentDay+" 00:00:00','yyyy-mm-dd hh24:mi:ss')  order by create_time desc";
		return jdbcTemplate.queryForList(sql,new Object[]{rdid}, String.class);
	}

	@Override
	public boolean isSignUpToday(String rdid) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//设置日期格式
		String currentDay=sdf.format(new Date());// 当前日期
		// True when the reader has at least one sign-up record dated today.
		return jdbcTemplate.queryForObject("select count(*) from integral_log where rdid=? and log_type='220' and to_char(create_time,'YYYYMMDD')=?",
				new Object[]{rdid,currentDay}, Integer.class)>0;
	}

	@Override
	public List<String> forBidRemindSignUp() {
		// Any reader with a type '4' log row at any time is returned.
		return jdbcTemplate.queryForList("select distinct rdid from mtc_wxmsg_logcir where type='4'", String.class);
	}

	@Override
	public int currentSignUpNum() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");//设置日期格式
		String currentDay=sdf.format(new Date());// 当前日期
		// Counts rows, not readers, so a reader with two records today adds 2.
		return jdbcTemplate.queryForObject("select count(*) from integral_log where to_char(create_time,'YYYYMMDD')=? and log_type='220' ",
				new Object[]{currentDay}, Integer.class);
	}

	@Override
	public boolean deleteMsgInfoConfig(String rdid,String type) {
		String sql="delete from mtc_wxmsg_logcir where rdid=? and type=?";
		// Deletes every log row of that type for the reader and is true if at least one went.
		return jdbcTemplate.update(sql,new Object[]{rdid,type})>0;
	}
}
