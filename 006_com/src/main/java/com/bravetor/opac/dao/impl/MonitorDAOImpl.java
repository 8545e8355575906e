/*
 * Reads and updates rows of the alipay_cir and M_FINANCE_ORDER tables through a shared
 * JdbcTemplate. One row mapper turns alipay_cir rows into AlipayRegisterOrder objects, so every
 * query on that table must return the columns it reads. Finance orders are filtered by state and
 * by an optional createdate range, counted, and then fetched one page at a time with Oracle
 * rownum. The total-fee query builds the same filter without paging. The single-order lookups log
 * failures and return null instead of throwing.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.MonitorDAO;
import com.bravetor.opac.domain.AlipayRegisterOrder;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Paginator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class MonitorDAOImpl implements MonitorDAO {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public List<AlipayRegisterOrder> getExcptRegisterOrders() {
		// Rows in state '01' come back oldest registration first; updateAlipayExceptOrderState
		// moves rows out of this state.
		String sql = "select * from alipay_cir where state='01' order by regtime";
		return jdbcTemplate.query(sql , new AlipayRegisterOrderMapper());
	}

	/**
	 * Every alipay_cir query here uses this mapper. The column named depoist feeds the deposit
	 * property, and regtime is stored in the duetime property.
	 */
	private class AlipayRegisterOrderMapper implements RowMapper<AlipayRegisterOrder>{

		@Override
		public AlipayRegisterOrder mapRow(ResultSet rs, int rownum)
				throws SQLException {
			AlipayRegisterOrder order = new AlipayRegisterOrder();
			order.setId(rs.getString("id"));
			order.setTrade_no(rs.getString("trade_no"));
			order.setGmt_payment(rs.getString("gmt_payment"));
			order.setBuyer_email(rs.getString("buyer_email"));
			order.setState(rs.getString("state"));
			order.setName(rs.getString("name"));
			order.setCertify(rs.getString("certify"));
			order.setDeposit(rs.getString("depoist"));
			order.setRemark(rs.getString("remark"));
			order.setRdid(rs.getString("rdid"));
			order.setNewRdType(rs.getString("newRdType"));
			order.setDuetime(rs.getTimestamp("regtime"));
			return order;
		}
	}

	@Override
	public boolean updateAlipayExceptOrderState() {
		// Moves every '01' row to '02' and restamps regtime with the database time. Returns true
		// when at least one row changed and false when no row was in '01'.
		String sql = "update alipay_cir set state='02',regtime=sysdate where state='01'";
		return jdbcTemplate.update(sql)!=0;
	}

	/**
	 * 获取交易记录
	 */
	@Override
	public List<DebtOrder> getOrderList(String starttime,String endtime,Paginator paginator,String type) {
		// type picks the state filter: empty or "1" gives state=1, "0" gives state=0, and any
		// other value adds no state condition, so rows of both states are returned.
		type=StringUtils.trimToEmpty(type);
		StringBuffer sf=new StringBuffer(" M_FINANCE_ORDER e where 1=1 ");
		List<Object> params = new ArrayList<Object>();
		starttime=StringUtils.trimToEmpty(starttime);
		endtime=StringUtils.trimToEmpty(endtime);
		if(!"".equals(type)&&!"1".equals(type)){
			if("0".equals(type)) {
				sf.append(" and e.state=0 ");
			}
		}else{ // 类型为空或1时只查state=1的记录
			sf.append(" and e.state=1 ");
		}
		// With both bounds the query uses an inclusive between; with one bound it uses a strict
		// comparison. Each string must match yyyy-mm-dd hh24:mi:ss or to_date fails. Parameters
		// are added in the same order as their placeholders.
		if (!"".equals(starttime) && !"".equals(endtime)) {
			sf.append(" and e.createdate  between to_date(?,'yyyy-mm-dd hh24:mi:ss') and to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
			params.add(starttime);
			params.add(endtime);
		} else if (!"".equals(starttime)) {
			sf.append(" and e.createdate > to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
			params.add(starttime);
		} else if (!"".equals(endtime)) {
			sf.append(" and e.createdate < to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
			params.add(endtime);
		}
		// The count uses the same where clause and parameters, so paginator.init sees the full
		// match count before the page bounds are read.
		int totalSize = jdbcTemplate.queryForObject("select count(*) from "+sf.toString(),params.toArray(),Integer.class);	
		paginator.init(totalSize);
		// The inner query sorts newest first, the middle one numbers rows with rownum, and the
		// outer one keeps rn inside the page window. For example, startIndex 20 and endIndex 30
		// select rows 21 through 30. The two window bounds go after the filter parameters to match
		// placeholder order.
		String sqlQuery =  "select * from (select t.*,rownum as rn from (select * from "+sf.toString()+" order by createdate desc) t)";
		sqlQuery += "where rn between ? and ?"; 
		params.add(paginator.getStartIndex()+1);
		params.add(paginator.getEndIndex());
		List<DebtOrder> orderList = this.jdbcTemplate.query(sqlQuery, params.toArray(), new DebtOrderRowMapper());
		return orderList;
	}
	
	/**
	 * The create_man column is stored as the order's rdid.
	 */
	private final class DebtOrderRowMapper implements RowMapper<DebtOrder> {

		@Override
		public DebtOrder mapRow(ResultSet rs, int rowNum) throws SQLException {
			DebtOrder order = new DebtOrder();
			order.setId(rs.getString("id"));
			order.setTransaction_id(rs.getString("transaction_id"));
			order.setRdid(rs.getString("create_man"));
			order.setState(rs.getInt("state"));
			order.setCreatedate(rs.getTimestamp("createdate"));
			order.setDuetime(rs.getTimestamp("duetime"));
			order.setOpenid(rs.getString("openid"));
			order.setFee(rs.getDouble("fee"));
			order.setRefer(rs.getString("refer"));
			order.setType(rs.getString("type"));
			return order;
		}

	}
	
	/**
	 * 获取总金额
	 */
	@Override
	public Double getTotalFee(String starttime, String endtime, String type) {
		// Returns null when no row matches, because SUM over no rows is NULL. A failed query is
		// logged and rethrown.
		try {
			// Builds the same state and date filter as getOrderList, without paging.
			StringBuffer sf = new StringBuffer(" M_FINANCE_ORDER e where 1=1 ");
			List<Object> params = new ArrayList<Object>();
			starttime=StringUtils.trimToEmpty(starttime);
			type = StringUtils.trimToEmpty(type);
			if(!"".equals(type)&&!"1".equals(type)){
				if("0".equals(type)) {
					sf.append(" and e.state=0 ");
				}
			}else{ // 类型为空或1时只查state=1的记录
				sf.append(" and e.state=1 ");
			}
			endtime=StringUtils.trimToEmpty(endtime);
			if (!"".equals(starttime) && !"".equals(endtime)) {
				sf.append(" and e.createdate  between to_date(?,'yyyy-mm-dd hh24:mi:ss') and to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
				params.add(starttime);
				params.add(endtime);
			} else if (!"".equals(starttime)) {
				sf.append(" and e.createdate > to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
				params.add(starttime);
			} else if(!"".equals(endtime)) {
				sf.append(" and e.createdate < to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
				params.add(endtime);
			}
			 return jdbcTemplate.queryForObject("select sum(fee) from "+sf.toString(),params.toArray(),Double.class);
		} catch(Exception e) {
			logger.error("monitor dao getTotalFee error, ", e);
			throw new IllegalStateException("monitor dao getTotalFee error", e);
		}
	}

	/**
	 * 获取读者最新的更改读者证类型的申请单
	 */
	@Override
	public AlipayRegisterOrder getLatestUpdatCardTypeOrder(String rdid) {
		try {
			// Only rows with newRdType set and state 0 match, and the newest by regtime is
			// returned. A query failure is logged and gives null, the same result as no match.
			List<AlipayRegisterOrder> list  = jdbcTemplate.query("select * from alipay_cir where (newRdType is not null) and state=0 and rdid=? order by regtime desc", new Object[]{rdid},  new AlipayRegisterOrderMapper());
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			logger.error("monitor dao getLatestUpdatCardTypeOrder error, ", e);
		}
		return null;
	} 
	
	/**
	 * 按id（证号不为空时同时按证号）获取申请单
	 */
	@Override
	public AlipayRegisterOrder getUpdatCardTypeOrder(String rdid,String id) {
		try {
			List<AlipayRegisterOrder> list  =null;
			// A blank or null rdid falls back to matching on id alone; otherwise both rdid and id
			// must match.
			if(!"".equals(StringUtils.trimToEmpty(rdid))){
				list=jdbcTemplate.query("select * from alipay_cir where  rdid=? and id=? order by regtime desc", new Object[]{rdid,id},  new AlipayRegisterOrderMapper());
			}else
				list=jdbcTemplate.query("select * from alipay_cir where  id=? order by regtime desc", new Object[]{id},  new AlipayRegisterOrderMapper());
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			logger.error("monitor dao getUpdatCardTypeOrder error, ", e);
		}
		return null;
	} 
	
	
	@Override
	public AlipayRegisterOrder getLatestOrder(String rdid) {
		try {
			// An inequality on a null state is unknown in SQL, so rows with a null state are
			// excluded along with states '1' and '02'.
			List<AlipayRegisterOrder> list  = jdbcTemplate.query("select * from alipay_cir where (newRdType is not null) and (state!= '1' and state != '02') and rdid=? order by regtime desc", new Object[]{rdid},  new AlipayRegisterOrderMapper());
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception e) {
			logger.error("getLatestOrder error,",e);
		}
		return null;
	}

	/**
	 * 获取状态为01或0、尚未完成的更改读者证类型的订单
	 * 只取最近240分钟内、且至少30秒前登记的订单
	 */
	@Override
	public List<AlipayRegisterOrder> getUnsyncRegisterOrders() {
		// The bound 240 divided by 24*60 is 240 minutes as a fraction of a day, one sixth.
		// 30/(24*60*60) is 30 seconds, so a row registered a few seconds ago is skipped until a
		// later call.
		String sql = "select * from alipay_cir where (state='01' or state='0') and (newRdType is not null) and (regtime > sysdate-?/(24*60)) and (regtime < sysdate-30/(24*60*60))";
		return jdbcTemplate.query(sql,new Object[]{240}, new AlipayRegisterOrderMapper());
	}
	
	
}
