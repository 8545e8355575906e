package com.bravetor.opac.service;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Raffle;
import com.bravetor.opac.domain.Winner;

/**
 * Raffles and their winners. Winner queries are paged and scoped by raffleId.
 */
public interface RaffleService {

	/**
	 * 查询items
	 * @param pager
	 * @return
	 */
	Pager queryRaffles(Pager pager);
	/**
	 * 查询items
	 * @param id
	 * @return
	 */
	Raffle queryById(Integer id);
	/**
	 * 查询items
	 * @param type
	 * @return
	 */
	Raffle queryByType(String type);
	/**
	 * 添加
	 * @param user
	 * @return
	 */
	boolean saveRaffle(Raffle user);

	/**
	 * 编辑
	 * @param user
	 * @return
	 */
	boolean updateRaffle(Raffle user);

	/**
	 * 查询items
	 * @param pager
	 * @return
	 */
	Pager queryWinners(Pager pager, Integer raffleId);

	/**
	 * 添加正常
	 * @param winner
	 * @return
	 */
	boolean saveWinner(Winner winner);

	/**
	 * 删除
	 * @param id
	 * @return
	 */
	boolean delteWinner(Integer id);
	
	Integer getCountPrizeToday(Integer raffleId);
	
	Integer getTotalTimesByRdid(String rdid,Integer size);
	
	/**
	 * Takes the same arguments as getTotalTimesByRdid.
	 */
	Integer getTotalTimesToday(String rdid,Integer size);
	
	/**
	 * region_id and level together select the prize group being counted.
	 */
	Integer queryPrizeSizeGroupByLevel(Integer region_id, String level);
}
