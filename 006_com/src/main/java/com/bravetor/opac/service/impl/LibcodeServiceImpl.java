/*
 * Exposes library-code and holding-code lookups, mostly by forwarding each call to LibcodeDAO and
 * returning its result unchanged. getPlibCodeByLibcode has its own logic: it walks up the parent
 * chain with one DAO query per level. getClusterLibcodeMapWithCache is cached by Spring under
 * "clusterlibcodeMap"; the other methods reach the DAO on every call.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.service.LibcodeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 操作馆代码表 和 馆藏代码表的 接口实现类
 */
@Service
public class LibcodeServiceImpl implements LibcodeService {

	@Autowired
	public LibcodeDAO libcodeDao;
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public List<Libcode> getLibcodeSimpleInfoList() {
		return libcodeDao.getLibcodeSimpleInfoList();
	}

	@Override
	public List<Libcode> getLibcodeSimpleInfoWithHoldingList(Long bookrecno) {
		return libcodeDao.getLibcodeSimpleInfoWithHoldingList(bookrecno);
	}
	@Override
	public List<Libcode> getLibcodesFilterLimitLibcodes(Long bookrecno,String limitLibcodes){
		return libcodeDao.getLibcodesFilterLimitLibcode(bookrecno, limitLibcodes);
	}

	@Override
	public List<Libcode> getLibcodeReservedImprestHoldingList(Long bookrecno) {
		return libcodeDao.getLibcodeReservedImprestHoldingList(bookrecno);
	}
	
	@Override
	public List<String> getPlibCodeByLibcode(String libcode){
		List<String> result = new ArrayList<String>();
		recursiveFindParent(result, libcode);
		return result;
	}
	
	// 逐级向上查找上级馆代码，依次加入结果
	private void recursiveFindParent(List<String> result,String libcode) {	
		List<String> plibcode = libcodeDao.getPlibcode(libcode);
		// Only the first row the DAO returns is followed, and the recursion stops only at a code
		// with no parent.
		if(!plibcode.isEmpty()){
			String code = plibcode.get(0);
			result.add(code);
			recursiveFindParent(result, code);
		}
	}
	
	@Override
	public List<String> getALLChildLibcodeByPlibCode(String plibcode){
		return libcodeDao.getALLChildLibcodeByPlibCode(plibcode);
	}

	@Override
	public Libcode getLibcode(String libcode) {
		return libcodeDao.getLibcode(libcode);
	}

	@Override
	public Map<String,String> getLibcodeMapWithCache(){
		return libcodeDao.getLibcodeMapWithCache();
	}	

	@Override
	public List<Libcode> getCanWebRegisterLibcodeList() {
		return libcodeDao.getCanWebRegisterLibcodeList();
	}

	@Override
	public Map<String, Integer> getLibcodeDeferDateMap(int regtype) {
		return libcodeDao.getLibcodeDeferDateMap(regtype);
	}

	@Override
	public Map<String, Integer> getLibcodePowerMap() {
		return libcodeDao.getLibcodePowerMap();
	}

	@Override
	@Cacheable(value="clusterlibcodeMap")
	public Map<String, String> getClusterLibcodeMapWithCache() {
		return libcodeDao.getClusterLibcodeMap();
	}

	@Override
	public String getLibcodeByOrgcode(String orgcode) {		
		return libcodeDao.getLibcodeByOrgcode(orgcode);
	}
}
