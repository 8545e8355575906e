/*
 * Declares data access for critics on dubs: listing and counting them through a parameter map,
 * looking up a single critic or reply, and saving, updating or deleting one.
 */
package com._3e.dubdao;

import com.zaldenex.entity.DubCritic;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface DubCriticDao {
    List<DubCritic> findTheCritics(Map<String, Object> param);
    DubCritic findReplyCritic(Map<String, Object> params);
    DubCritic findCriticById(long criticId);
    /**
     * Only the save method declares the checked SysException, so it is the only call here whose
     * callers must handle it.
     */
    boolean doSaveCritic(DubCritic dubCritic) throws DataAccessException, SysException;
    boolean doUpdateCritic(DubCritic dubCritic);
    boolean doDeleteCritic(DubCritic dubCritic);

    int findCriticCountByDubId(Map<String, Object> param);
}
