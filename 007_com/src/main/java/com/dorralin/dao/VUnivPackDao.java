/*
 * Declares two queries over VUnivCateGoodsPack, both taking a Map of named criteria. One returns a
 * list; the other returns a single record and declares no checked exception.
 */
package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.VUnivCateGoodsPack;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface VUnivPackDao {	
    public List<VUnivCateGoodsPack> findMyBooks(Map<String,Object> paramMap) throws DataAccessException,SysException;
    public VUnivCateGoodsPack findUnivBookByBookID(Map<String,Object> paramMap);
}
