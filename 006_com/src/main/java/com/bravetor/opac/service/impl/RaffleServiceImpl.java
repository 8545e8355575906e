/*
 * Raffle and winner service: each query, save, update and delete is passed to RaffleDAO unchanged,
 * and its result is returned as is.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.RaffleDAO;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Raffle;
import com.bravetor.opac.domain.Winner;
import com.bravetor.opac.service.RaffleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RaffleServiceImpl implements RaffleService {
	
	/**
	 * Holds all raffle and winner storage; this class adds no logic of its own.
	 */
	@Autowired
	private RaffleDAO raffleDAO;
	
	@Override
	public Pager queryRaffles(Pager pager) {
		
		// The DAO receives the pager and returns the filled pager.
		return raffleDAO.queryRaffles(pager);
		
	}
	
	@Override
	public Raffle queryById(Integer id) {
		
		return raffleDAO.queryById(id);
	}

	@Override
	public Raffle queryByType(String type) {
		
		return raffleDAO.queryByType(type);
	}

	@Override
	public boolean saveRaffle(Raffle raffle) {
		
		return raffleDAO.saveRaffle(raffle);
	}

	@Override
	public boolean updateRaffle(Raffle raffle) {
		
		return raffleDAO.updateRaffle(raffle);
	}
	
	/**
	 * Winners are paged within the raffle whose id is given.
	 */
	@Override
	public Pager queryWinners(Pager pager, Integer raffle) {
		
		return raffleDAO.queryWinners(pager, raffle);
	}
	
	@Override
	public boolean saveWinner(Winner winner) {
		
		return raffleDAO.saveWinner(winner);
	}
	
	/**
	 * Deletes a winner by id and returns the DAO's success flag.
	 */
	@Override
	public boolean delteWinner(Integer id) {
		
		return raffleDAO.delteWinner(id);
	}

	@Override
	public Integer getTotalTimesByRdid(String authid, Integer raffle) {
		
		return null;
	}

	@Override
	public Integer getTotalTimesToday(String authid, Integer raffle) {
		
		return null;
	}

	@Override
	public Integer getCountPrizeToday(Integer raffle) {
		
		return null;
	}
	
	@Override
	public Integer queryPrizeSizeGroupByLevel(Integer raffle, String level) {
		
		return null;
	}
}
