/*
 * Looks up reservation-forbidden location entries by location code, optionally with a library
 * code, and lists every such code.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.ForbidReserveCurLocal;

import java.util.List;

public interface ForbidReserveCurLocalDAO {

	public ForbidReserveCurLocal getByLocalCodeAndLibCode(String curLocal, String libCode);
	
	public ForbidReserveCurLocal getByLocalCode(String curLocal);
	
	public List<String> getCurLocalCodes();
	
}
