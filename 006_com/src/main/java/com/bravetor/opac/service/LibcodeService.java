/*
 * Declares lookups of libcode records and maps: simple info lists, some tied to a bookrecno,
 * single lookups by code or orgcode, parent and child code lists, and String-to-String maps whose
 * names mark them as cached.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Libcode;

import java.util.List;
import java.util.Map;

public interface LibcodeService {
	public List<Libcode> getLibcodeSimpleInfoList();

	public List<Libcode> getLibcodeSimpleInfoWithHoldingList(Long bookrecno);
	
	public Libcode getLibcode(String libcode);

	public Map<String, String> getLibcodeMapWithCache();

	public Map<String, String> getClusterLibcodeMapWithCache();

	public List<Libcode> getCanWebRegisterLibcodeList();

    Map<String, Integer> getLibcodeDeferDateMap(int deferDate);

    public Map<String, Integer> getLibcodePowerMap();
    
    public String getLibcodeByOrgcode(String orgcode);

    /**
     * Takes both a bookrecno and a libcode, while the other bookrecno lookups take only the
     * bookrecno.
     */
    public List<Libcode> getLibcodesFilterLimitLibcodes(Long bookrecno, String libcode);

    public List<Libcode> getLibcodeReservedImprestHoldingList(Long  bookrecno);

    public List<String> getPlibCodeByLibcode(String libcode);

    public List<String> getALLChildLibcodeByPlibCode(String libcode);
}
