/*
 * Stores raffles in weixin_raffle and their winners in weixin_raffle_rdid through JdbcTemplate,
 * and reads them back as Raffle and Winner objects. New rows take their ids from Oracle sequences
 * and their timestamps from sysdate. A raffle with flag '1' is the active one for its type:
 * updateRaffle clears that flag on the rest of the type before activating one, and queryByType
 * returns the newest active raffle. Both listings count their rows into the Pager first, then fill
 * it with one page of mapped rows.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.RaffleDAO;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Raffle;
import com.bravetor.opac.domain.Winner;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class RaffleDAOImpl implements RaffleDAO {

	@Autowired private JdbcTemplate jdbcTemplate;
	
	@Override
	public Pager queryRaffles(Pager pager) {
		String sql = "select count(*) from weixin_raffle";
		int count = jdbcTemplate.queryForObject(sql,Integer.class);
		pager.setTotalCount(count);
		
		// Newest raffles first; nesting lets rownum number the sorted rows so the outer rw range
		// can cut any page, which a direct rownum range starting above 1 cannot do in Oracle.
		sql = "select * from(select b.*,rownum as rw from(select * from weixin_raffle order by regtime desc) b) where rw between ? and ?";
		// Inclusive bounds: page 2 of size 15 gives rows 16 to 30.
		int startRow = (pager.getPageNumber()-1)*pager.getPageSize() +1;
		int endRow = pager.getPageNumber()*pager.getPageSize();
		List<Raffle> list = jdbcTemplate.query(sql, new Object[]{startRow,endRow},new RaffleRowMapper());
		pager.setList(list);
		return pager;
	}

	/**
	 * Stateless, so a new instance per query is enough; getInt turns a SQL NULL into 0, so an
	 * unset count or rate reads as 0.
	 */
	private static final class RaffleRowMapper implements RowMapper<Raffle>{
		@Override
		public Raffle mapRow(ResultSet rs, int rowNum) throws SQLException {
			Raffle item = new Raffle();
			item.setId(rs.getInt("id"));
			item.setName(rs.getString("name"));
			item.setTotalTimesInEach(rs.getInt("totalTimesInEach"));
			item.setTotalTimesInEachEveryday(rs.getInt("totalTimesInEachEveryday"));
			item.setMaxCountEveryDay(rs.getInt("maxCountEveryDay"));
			item.setFirstPrize(rs.getString("firstPrize"));
			item.setFirstPrizeTotal(rs.getInt("firstPrizeTotal"));
			item.setFirstPrizeRate(rs.getInt("firstPrizeRate"));
			item.setSecondPrize(rs.getString("secondPrize"));
			item.setSecondPrizeRate(rs.getInt("secondPrizeRate"));
			item.setSecondPrizeTotal(rs.getInt("secondPrizeTotal"));
			item.setThirdPrize(rs.getString("thirdPrize"));
			item.setThirdPrizeRate(rs.getInt("thirdPrizeRate"));
			item.setThirdPrizeTotal(rs.getInt("thirdPrizeTotal"));
			item.setRegtime(rs.getDate("regtime"));
			item.setDuetime(rs.getDate("duetime"));
			item.setStartTime(rs.getDate("startTime"));
			item.setEndTime(rs.getDate("endTime"));
			item.setFlag(rs.getString("flag"));
			item.setType(rs.getString("type"));
			item.setRecommendStartTime(rs.getDate("recommendStartTime"));
			item.setRecommendEndTime(rs.getDate("recommendEndTime"));
			return item;
			}
		}

	/**
	 * queryForObject throws when no raffle has the id instead of returning null.
	 */
	@Override
	public Raffle queryById(Integer id) {
		return jdbcTemplate.queryForObject("select * from weixin_raffle where id=?", new Object[]{id}, new RaffleRowMapper());
	}

	@Override
	public boolean saveRaffle(Raffle raffle) {
		// The id comes from WEIXIN_RAFFLE_SEQ and regtime and duetime from sysdate, so the 19
		// arguments start at name. Within each prize the column list puts Total before Rate, and
		// the arguments follow that order. Returns true when a row was inserted.
		return jdbcTemplate.update("insert into weixin_raffle(id,name,totalTimesInEach,totalTimesInEachEveryday,maxCountEveryDay,firstPrize,firstPrizeTotal,firstPrizeRate,secondPrize,secondPrizeTotal,secondPrizeRate,thirdPrize,thirdPrizeTotal,thirdPrizeRate,regtime,duetime,startTime,endTime,flag,type,recommendStartTime,recommendEndTime) values(WEIXIN_RAFFLE_SEQ.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?,sysdate,sysdate,?,?,?,?,?,?) ", 
				   new Object[]{raffle.getName(),raffle.getTotalTimesInEach(),raffle.getTotalTimesInEachEveryday(),raffle.getMaxCountEveryDay(),raffle.getFirstPrize(),raffle.getFirstPrizeTotal(),raffle.getFirstPrizeRate(),raffle.getSecondPrize(),raffle.getSecondPrizeTotal(),raffle.getSecondPrizeRate(),raffle.getThirdPrize(),raffle.getThirdPrizeTotal(),raffle.getThirdPrizeRate(),raffle.getStartTime(),raffle.getEndTime(),raffle.getFlag(),raffle.getType(),raffle.getRecommendStartTime(),raffle.getRecommendEndTime()})!=0;
	}

	@Override
	public boolean updateRaffle(Raffle raffle) {
		// Activating a raffle first sets flag '0' on every raffle of its type, this one included;
		// the update below then sets this one back to "1", leaving it the only active raffle of
		// that type. Any other flag value skips this step.
		if("1".equals(raffle.getFlag()))
			jdbcTemplate.update("update weixin_raffle set flag='0' where type=?",new Object[]{raffle.getType()});
		// regtime keeps its insert value while duetime moves to sysdate; id is bound last to match
		// the where clause. Returns false when no row has the id.
		return jdbcTemplate.update("update weixin_raffle set name=?,totalTimesInEach=?,totalTimesInEachEveryday=?,maxCountEveryDay=?,firstPrize=?,firstPrizeTotal=?,firstPrizeRate=?,secondPrize=?,secondPrizeTotal=?,secondPrizeRate=?,thirdPrize=?,thirdPrizeTotal=?,thirdPrizeRate=?,duetime=sysdate,startTime=?,endTime=?,flag=?,type=?,recommendStartTime=?,recommendEndTime=? where id=?", 
				new Object[]{raffle.getName(),raffle.getTotalTimesInEach(),raffle.getTotalTimesInEachEveryday(),raffle.getMaxCountEveryDay(),raffle.getFirstPrize(),raffle.getFirstPrizeTotal(),raffle.getFirstPrizeRate(),raffle.getSecondPrize(),raffle.getSecondPrizeTotal(),raffle.getSecondPrizeRate(),raffle.getThirdPrize(),raffle.getThirdPrizeTotal(),raffle.getThirdPrizeRate(),raffle.getStartTime(),raffle.getEndTime(),raffle.getFlag(),raffle.getType(),raffle.getRecommendStartTime(),raffle.getRecommendEndTime(),raffle.getId()})!=0;
	}

	@Override
	public Raffle queryByType(String type) {
		// Only active raffles of the type, newest regtime first; the first is returned, or null
		// when none is active.
		List<Raffle> list = jdbcTemplate.query("select * from weixin_raffle where type=? and flag='1' order by regtime desc", new Object[]{type}, new RaffleRowMapper());
		if(list != null && list.size() > 0)
			return list.get(0);
		return null;
	}

	@Override
	public Pager queryWinners(Pager pager,Integer id) {
		// The total counts the rows in weixin_raffle_rdid that belong to this raffle.
		String sql = "select count(*) from weixin_raffle_rdid where raffleId=?";
		int count = jdbcTemplate.queryForObject(sql,new Object[]{id},Integer.class);
		pager.setTotalCount(count);
		// Sorted by rank, then by regtime within a rank; the raffle id is bound before the two row
		// bounds.
		sql = "select * from(select b.*,rownum as rw from(select * from weixin_raffle_rdid where raffleId=? order by rank,regtime) b) where rw between ? and ?";
		// Page 1 of size 20 gives rows 1 to 20; a page number below 1 gives no rows.
		int startRow = (pager.getPageNumber()-1)*pager.getPageSize() +1;
		int endRow = pager.getPageNumber()*pager.getPageSize();
		List<Winner> list = jdbcTemplate.query(sql, new Object[]{id,startRow,endRow},new WinnerRowMapper());
		pager.setList(list);
		return pager;
	}

	@Override
	public boolean saveWinner(Winner winner) {
		// Id from WEIXIN_RAFFLE_RDID_SEQ and regTime from sysdate; returns true when a row was
		// inserted.
		return jdbcTemplate.update("insert into weixin_raffle_rdid(id,rdid,weixinId,mobilePhone,name,raffleId,rank,prize,regTime) values(WEIXIN_RAFFLE_RDID_SEQ.nextval,?,?,?,?,?,?,?,sysdate)", 
				   new Object[]{winner.getRdid(),winner.getWeixinId(),winner.getMobilePhone(),winner.getName(),winner.getRaffleId(),winner.getRank(),winner.getPrize()})!=0;
	}

	@Override
	public boolean delteWinner(Integer id) {
		// Matches the winner row's own id, not the raffle id; false when nothing was deleted.
		return jdbcTemplate.update("delete from weixin_raffle_rdid where id=?", new Object[]{id}) != 0;
	}

	/**
	 * rank and prize are kept as strings; raffleId comes through getInt, so a NULL becomes 0.
	 */
	private static final class WinnerRowMapper implements RowMapper<Winner>{
		@Override
		public Winner mapRow(ResultSet rs, int rowNum) throws SQLException {
			Winner item = new Winner();
			item.setId(rs.getInt("id"));
			item.setRdid(rs.getString("rdid"));
			item.setWeixinId(rs.getString("weixinid"));
			item.setMobilePhone(rs.getString("mobilePhone"));
			item.setName(rs.getString("name"));
			item.setRaffleId(rs.getInt("raffleId"));
			item.setRank(rs.getString("rank"));
			item.setPrize(rs.getString("prize"));
			item.setRegTime(rs.getDate("regTime"));
			return item;
			}
		}
}
