/*
 * Declares data access for a user's favorites: listing or searching them through a parameter map,
 * looking one up by a key map, and saving or deleting one.
 */
package com._3e.dubdao;

import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubFavorite;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface DubFavoriteDao {

    List<DubFavorite> findMyFavorites(Map<String, Object> param);
    /**
     * Returns ResDubInfo rows rather than the DubFavorite entities that findMyFavorites returns.
     */
    List<ResDubInfo> searchMyFavorites(Map<String, Object> param);
    boolean doSaveFavorite(DubFavorite favorite) throws DataAccessException, SysException;
    boolean doDeleteFavorite(DubFavorite favorite) throws DataAccessException, SysException;
    DubFavorite findFavoriteByPK(Map<String, Object> param) throws DataAccessException, SysException;
}
