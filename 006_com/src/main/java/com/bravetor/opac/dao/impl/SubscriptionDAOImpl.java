/*
 * Stores, deletes and lists a reader's keyword subscriptions in keyword_subscription through
 * JdbcTemplate, using Oracle sequence, sysdate and rownum syntax. Saves and deletes log failures
 * and return false, while listing lets errors propagate. Listing returns every row newest first,
 * or one counted window when a Paginator is given.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.SubscriptionDAO;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Subscription;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SubscriptionDAOImpl implements SubscriptionDAO {

	private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
	public JdbcTemplate jdbcTemplate;

	@Override
	/**
	* 添加关键词
	* @param subscription
	* @return true: 添加成功 false：添加失败
	*/
	public boolean saveKeyword(Subscription subscription){
		// The id comes from the sequence and create_time from the database clock, so only four
		// values are bound from the subscription.
		String sql = "insert into keyword_subscription(id,rdid,keyword,searchway,description,create_time)" +
				" values(KEYWORD_SUBSCRIPTION_SEQ.nextval, ?, ?, ?, ?, sysdate)";
		try {
			int count = jdbcTemplate.update(sql,new Object[] {
				subscription.getRdid(), subscription.getKeyword(), subscription.getSearchway(),
				subscription.getDescription()
			});
			// True when a row was inserted; any exception is logged by message only and yields
			// false.
			return count>0;
		} catch (Exception e) {
			log.error("Save keyword error:"+e.getMessage());
		}
		return false;
	}

	@Override
	/**
	* 删除关键词
	* @param id
	* @return true：删除成功 false:删除失败
	*/
	public boolean deleteKeyword(int id){
		String sql = "delete from keyword_subscription where id=?";
		try {
			int count = jdbcTemplate.update(sql,new Object[] {id});
			// False both when no row has that id and when the delete throws.
			return count>0;
		} catch (Exception e) {
			log.error("Delte keyword error:"+e.getMessage());
		}
		return false;
	}

	@Override
	/**
	* 获取指定用户RDID的关键词列表
	* @param rdid
	* @param paginator
	* @return List<Subscription>
	*/
	public List<Subscription> getSubscriptionList(String rdid, Paginator paginator) {
		if(paginator==null){
			return jdbcTemplate.query("select * from keyword_subscription where rdid=? order by create_time desc",
									new SubscriptionRowMapper(),
									new Object[] {rdid});
		}
		int count = jdbcTemplate.queryForObject("select count(*) from keyword_subscription where rdid=?",
												Integer.class,
												new Object[] {rdid});
		// The paginator receives the total before its start and end indexes are read below.
		paginator.init(count);
		// rownum is assigned in the middle query after sorting and filtered outside, because in
		// Oracle a direct rownum filter starting above 1 matches nothing.
		String sql = "select * from(select b.*,rownum as rw from (select * from keyword_subscription where rdid=? order by create_time desc) b) where rw between ? and ? ";
		// If getStartIndex() returns 10 and getEndIndex() 20, the inclusive rownum window is 11 to
		// 20.
		return jdbcTemplate.query(sql,new Object[] {rdid,paginator.getStartIndex()+1,paginator.getEndIndex()},new SubscriptionRowMapper());
	}

	private static final class SubscriptionRowMapper implements RowMapper<Subscription>{

		@Override
		public Subscription mapRow(ResultSet rs, int rownum) throws SQLException {
			Subscription subscription = new Subscription();
			subscription.setId(rs.getInt("id"));
			subscription.setKeyword(rs.getString("keyword"));
			subscription.setSearchway(rs.getString("searchway"));
			subscription.setDescription(rs.getString("description"));
			subscription.setRdid(rs.getString("rdid"));
			subscription.setCreateTime(rs.getDate("create_time"));
			return subscription;
		}
	}
}
