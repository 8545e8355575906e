/*
 * Declares library-code lookups: simple lists, single records, cached String maps, per-library
 * setting maps, and the parent and child codes that link libraries.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Libcode;

import java.util.List;
import java.util.Map;

public interface LibcodeDAO {
	
	public List<Libcode> getLibcodeSimpleInfoList();
	
	public List<Libcode> getLibcodeSimpleInfoWithHoldingList(Long bookrecno);
	
	public Libcode getLibcode(String libcode);
	
	public Map<String, String> getLibcodeMapWithCache();
	
	public List<Libcode> getCanWebRegisterLibcodeList();
	
	public Map<String, Integer> getLibcodeDeferDateMap(int flag);
	
	public Map<String, Integer> getLibcodePowerMap();

	public String getLibcodeByOrgcode(String orderCode);
	
	public List<Libcode> getLibcodesFilterLimitLibcode(Long bookrecno, String FilterLimitLibcode);
	
	public Map<String, String> getClusterLibcodeMap();
	
	public List<Libcode> getLibcodeReservedImprestHoldingList(Long digestid);
	
	/**
	 * This method and getPlibcode both return a list for one libcode, so a library can have more
	 * than one parent code.
	 */
	public List<String> getPlibCodeByLibcode(String libcode);
	
	public List<String> getALLChildLibcodeByPlibCode(String plibcode);
	
	public List<String> getPlibcode(String libcode);
	
}
