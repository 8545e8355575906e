/*
 * Declares a single lookup that fetches a Material by int id, declaring DataAccessException and
 * SysException.
 */
package com._3e.dao;

import com._3e.entity.Material;
import com.mobile.exception.SysException;

import org.springframework.dao.DataAccessException;

/**
 * <p>Title: MaterialDao.java</p>
 * <p>Description: 素材数据库访问接口</p>
 */
public interface MaterialDao {
	
	public Material findMaterialidByID(int materialid)throws DataAccessException,SysException;

}
