/*
 * Declares data access for DubSupport records: a like count for a dub id, a lookup through a
 * parameter map, and save and update.
 */
package com._3e.dubdao;

import com.zaldenex.entity.DubSupport;
import com.mobile.exception.SysException;

import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface DubSupportDao {

    int findLikeCountById(long dubId);
    DubSupport findSupportById(Map<String, Object> param);
    boolean doSaveSupport(DubSupport dubSupport) throws DataAccessException, SysException;
    boolean doUpdateSupport(DubSupport dubSupport);
}
