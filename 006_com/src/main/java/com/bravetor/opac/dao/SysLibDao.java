/*
 * Maintains library site entries, each with a code, name and IP, and supports paging and IP-based
 * lookup.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.SysLib;

import java.util.List;

public interface SysLibDao {
	boolean addSysLib(String sysLibcode, String name, String ip);
	boolean deleteSysLib(int serial);
	boolean updateSysLib(SysLib sysLib);
	/**
	 * The Pager is both taken and returned, while findByPaginator returns a plain list.
	 */
	Pager findByPager(Pager pager);
	List<SysLib> findByPaginator(Paginator paginator);
	SysLib findById(int serial);
	/**
	 * Returns one String for a given IP; the fuzzy search below returns all matches as SysLib
	 * objects.
	 */
	String getLocalByIP(String ip);
	/**
	 * 按照ip模糊查询，包含
	 * @param ip
	 * @return
	 */
	List<SysLib> getByIpVaguely(String ip);
}
