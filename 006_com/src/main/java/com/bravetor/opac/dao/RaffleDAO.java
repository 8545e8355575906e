package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Raffle;
import com.bravetor.opac.domain.Winner;

/**
 * Raffles and their winners. Writes return success as a boolean. queryByType picks the raffle for
 * one reader type, and winners are listed per raffle id.
 */
public interface RaffleDAO {

	/**
	 * 分页获取所有抽奖
	 * 
	 * @param pagination
	 * @return
	 */
	public Pager queryRaffles(Pager pagination);

	/**
	 * 按id查询抽奖
	 * 
	 * @param raffleId
	 * @return
	 */
	public Raffle queryById(Integer raffleId);

	/**
	 * 保存抽奖
	 * 
	 * @param raffle
	 */
	public boolean saveRaffle(Raffle raffle);

	/**
	 * 更新抽奖状态
	 * 
	 * @param raffle
	 */
	public boolean updateRaffle(Raffle raffle);

	/**
	 * 分页查询中奖名单
	 * 
	 * @param pagination
	 * @param raffleId
	 * @return
	 */
	public Pager queryWinners(Pager pagination, Integer raffleId);

	/**
	 * 保存中奖人
	 * 
	 * @param winner
	 */
	public boolean saveWinner(Winner winner);

	/**
	 * 删除中奖人
	 * 
	 * @param winnerId
	 */
	public boolean delteWinner(Integer winnerId);

	/**
	 * 按人员类型查询抽奖
	 * 
	 * @param rdtype
	 * @return
	 */
	public Raffle queryByType(String rdtype);

}
