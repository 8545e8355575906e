/*
 * Serves ranking and head-count queries for dub voice recordings. Each method builds a parameter
 * map, runs one DAO or cache-DAO list query and then enriches each returned row through DubUtils
 * (author name and avatar, like flag) and _7NClient (download URL). The rank methods first cap
 * paging at 100 rows and resolve the requester's school and class through the student, teacher or
 * university DAOs chosen by the user type. That class and school context then picks the class,
 * grade, school, city or province scope. The class holds no state besides the injected DAOs, so
 * its methods can be called in any order.
 */
package com._3e.http.dub.rank.service;

import com._3e.cachedao.DubUserVoiceCacheDao;
import com._3e.cachedao.SchoolCacheDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.StudentDao;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.entity.Classes;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.ExplainDto;
import com.zaldenex.dto.ReqFiltrate;
import com.zaldenex.dto.ResDubCount;
import com.zaldenex.dto.ResDubRank;
import com.zaldenex.entity.DubUserVoice;
import com.zaldenex.utils.DubUtils;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.entity.UnivClasses;
import com.zalbezo._7n._7NClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class _3EDubRankServiceImpl implements _3EDubRankServiceIF{
	
	@Autowired
	private DubUserVoiceDao dubUserVoiceDao;
	
	@Autowired
	private DubUserVoiceCacheDao dubUserVoiceCacheDao;
	
	@Autowired
	private StudentDao studentDao;
	
	@Autowired
	private ClassesDao classesDao;
	
	@Autowired
	private SchoolCacheDao schoolCacheDao;
	
	@Autowired
	private UnivStudentDao univStudentDao;
	
	@Autowired
	private UnivClassesDao univClassesDao;

	/**
	 * Lists the voice recordings ranked for one video, using the caller's paging, and converts
	 * each DubRankDto into a new ResDubRank rather than returning the DTOs.
	 */
	@Override
	public List<ResDubRank> findRankByDubId(_3EReqUserInfo reqUserInfo, long dubid, Page page)
			throws BizException, DataAccessException, SysException {
		List<ResDubRank> resultList =  new ArrayList<ResDubRank>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("videoid", dubid);
		paramMap.put("page", page);
		// The map keys "videoid" and "page" are the names the DAO query reads, so renaming them
		// changes what the query receives.
		java.util.List<DubRankDto> list = dubUserVoiceDao.findVoiceRankListByVideo(paramMap);
		// With no rows there is nothing to enrich, so the method returns the empty list at once
		// and makes no DubUtils calls.
		if(list.size() == 0){
			return resultList;
		}
		for(DubRankDto dubRankDto : list) {
			// Author data comes back as a map keyed by "authorName" and "authorAvatar". A missing
			// key leaves that field null on the result.
			Map<String, String> map = DubUtils.getAuthorInfoV2(dubRankDto.getUid());
			ResDubRank resDubRank = new ResDubRank();
			resDubRank.setVoiceID(dubRankDto.getVoiceID());
			resDubRank.setLikeCount(dubRankDto.getLikeCount());
			resDubRank.setVoiceName(dubRankDto.getVoiceName());
			resDubRank.setCreated(dubRankDto.getCreated());
			resDubRank.setAuthorName(map.get("authorName"));
			resDubRank.setAuthorAvatar(map.get("authorAvatar"));
			// The stored production value is turned into a download URL, passing 0 as the second
			// argument, as every other rank method here does.
			resDubRank.setProduction(_7NClient.genDownLoadUrl(dubRankDto.getProduction(),0));
			// The like flag is computed against the requester's student id, so the same ranking
			// can differ per caller in this field only.
			resDubRank.setIsLike(DubUtils.getIsLike(dubRankDto.getVoiceID(), reqUserInfo.getStudentid()));
			resultList.add(resDubRank);
		}
		return resultList;
	}
	
	/**
	 * Ranks recordings either across all users or within the requester's class, grade or school.
	 * It returns the cache DAO's DTOs with author, like flag and download URL filled in place.
	 */
	@Override
	public List<DubRankDto> allNetProductionRank(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqFiltrate reqFiltrate) throws DataAccessException, SysException, BizException {
		List<DubRankDto> resultList =  new ArrayList<DubRankDto>();
		Page page = requestInfo.getPage();
		// Only the first 100 ranked rows can be paged into. For example, offset 90 with limit 20
		// gives 110 > 100, so the limit becomes 10. Offset 100 or more gives a limit of 0. This
		// calls setLimit on the Page taken from requestInfo.
		int row = 100;
		if( page.getOffset() + page.getLimit() > row){
			if((row - page.getOffset()) <=0)
				page.setLimit(0);
			else
				page.setLimit(row - page.getOffset());
		}
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("reqFiltrate", reqFiltrate);
		paramMap.put("page", page);
		// The all-net branch runs before any user-type lookup, so here an unrecognised user type
		// does not raise BizException for all-net requests.
		if(reqFiltrate.getAllNet() == 1) {
			java.util.List<DubRankDto> list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
			for(DubRankDto dubRankDto : list) {
				Map<String, String> map = DubUtils.getAuthorInfo(dubRankDto.getUid());
				dubRankDto.setAuthorName(map.get("authorName"));
				dubRankDto.setAuthorAvatar(map.get("authorAvatar"));
				dubRankDto.setIsLike(DubUtils.getIsLike(dubRankDto.getVoiceID(), reqUserInfo.getStudentid()));
				dubRankDto.setProduction(_7NClient.genDownLoadUrl(dubRankDto.getProduction(),0));
				resultList.add(dubRankDto);
			}
			return resultList;
		}
		
		long uid = reqUserInfo.getStudentid();
		String userType = reqUserInfo.getUserType();
		Classes classes = null;//班级
		java.util.List<Classes> classesList = null;
		UnivClasses univClasses = null;
		java.util.List<UnivClasses> univClassesList = null;
		long schoolid;//学校id
		// User type "0" reads a class and school through the student DAOs, and "1" a class list
		// and school through the teacher DAOs. "4" and "5" use the university DAOs and take the
		// school id from the request. Any other value throws BizException.
		if("0".equals(userType)){
			classes = studentDao.findClassByStudentid(uid);
			schoolid = schoolCacheDao.findSchoolidByStudentid(uid);
		}else if("1".equals(userType)){
			classesList = classesDao.findClassByTeacherid(uid);
			schoolid = schoolCacheDao.findSchoolidByTeacherid(uid);
		}else if("4".equals(userType)){
			univClasses = univStudentDao.findClassByStudentid(uid);
			schoolid=reqUserInfo.getSchoolid();
		}else if("5".equals(userType)){
			univClassesList = univClassesDao.findClassByTeacherid(uid);
			schoolid=reqUserInfo.getSchoolid();
		}
		else{
			throw new BizException("账号错误");
		}
		// These defaults stay 0 or empty when the lookups found no class, and are then passed to
		// the query as they are.
		long classesid = 0;
		int classlevel = 0;
		int schoolyear = 0;
		String schoolType="";
		// At most one of classes and univClasses is non-null, because each comes from a different
		// user-type branch. Only the university case marks schoolType as "UNIV".
		if(classes != null) {
			classesid = classes.getClassesid();
			classlevel = classes.getClasslevel();
			schoolyear = classes.getSchoolyear();
		} 
		else
		if(univClasses!=null){
			classesid = univClasses.getClassesid();
			classlevel = univClasses.getClasslevel();
			schoolyear = univClasses.getSchoolyear();
			schoolType="UNIV";
		}
		// For teachers every class in the list overwrites the same three variables, so the values
		// of the last class returned are the ones used.
		if(classesList != null && classesList.size() !=0) {
			for(Classes classesItem : classesList) {
				classesid = classesItem.getClassesid();
				classlevel = classesItem.getClasslevel();
				schoolyear = classesItem.getSchoolyear();
			}
		}else 
		if(univClassesList != null && univClassesList.size() !=0){
			for(UnivClasses univClassesItem : univClassesList) {
				classesid = univClassesItem.getClassesid();
				classlevel = univClassesItem.getClasslevel();
				schoolyear = univClassesItem.getSchoolyear();
				schoolType="UNIV";
			}
		}
		paramMap.put("schoolType", schoolType);
		java.util.List<DubRankDto> list;
		// The filters are checked in order: same class, then same grade, then school. The first
		// flag equal to 1 wins, and the school scope is the fallback when neither is set. objType
		// tells the query which scope keys it receives.
		if(reqFiltrate.getSameClass() == 1) {
			paramMap.put("objType", 1);
			paramMap.put("classesId", classesid);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		} else if(reqFiltrate.getSameGrade() == 1) {
			paramMap.put("objType", 2);
			paramMap.put("classlevel", classlevel);
			paramMap.put("schoolyear", schoolyear);
			paramMap.put("schoolid",schoolid);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		} else {
			paramMap.put("objType", 3);
			paramMap.put("schoolid",schoolid);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		}
		
		for(DubRankDto dubRankDto : list) {
			Map<String, String> map = DubUtils.getAuthorInfo(dubRankDto.getUid());
			dubRankDto.setAuthorName(map.get("authorName"));
			dubRankDto.setAuthorAvatar(map.get("authorAvatar"));
			dubRankDto.setProduction(_7NClient.genDownLoadUrl(dubRankDto.getProduction(),0));
			dubRankDto.setIsLike(DubUtils.getIsLike(dubRankDto.getVoiceID(), reqUserInfo.getStudentid()));
			resultList.add(dubRankDto);
		}
		return resultList;
	}

	/**
	 * Works like allNetProductionRank but also offers city and province scopes, uses
	 * getAuthorInfoV2, and always resolves the user's class and school first.
	 */
	@Override
	public List<DubRankDto> allNetProductionRankV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqFiltrate reqFiltrate) throws DataAccessException, SysException, BizException {
		List<DubRankDto> resultList =  new ArrayList<DubRankDto>();
		List<DubRankDto> list = new ArrayList<>();
		Page page = requestInfo.getPage();
		int row = 100;
		if( page.getOffset() + page.getLimit() > row){
			if((row - page.getOffset()) <=0)
				page.setLimit(0);
			else
				page.setLimit(row - page.getOffset());
		}
		
		long uid = reqUserInfo.getStudentid();
		String userType = reqUserInfo.getUserType();
		Classes classes = null;//班级
		java.util.List<Classes> classesList = null;
		UnivClasses univClasses = null;
		java.util.List<UnivClasses> univClassesList = null;
		long schoolid;//学校id
		// The lookup now runs before the all-net check, so an unrecognised user type throws
		// BizException even for all-net requests.
		if("0".equals(userType)){
			classes = studentDao.findClassByStudentid(uid);
			schoolid = schoolCacheDao.findSchoolidByStudentid(uid);
		}else if("1".equals(userType)){
			classesList = classesDao.findClassByTeacherid(uid);
			schoolid = schoolCacheDao.findSchoolidByTeacherid(uid);
		}else if("4".equals(userType)){
			univClasses = univStudentDao.findClassByStudentid(uid);
			schoolid=reqUserInfo.getSchoolid();
		}else if("5".equals(userType)){
			univClassesList = univClassesDao.findClassByTeacherid(uid);
			schoolid=reqUserInfo.getSchoolid();
		}
		else{
			throw new BizException("账号错误");
		}
		long classesid = 0;
		int classlevel = 0;
		int schoolyear = 0;
		String schoolType="";
		if(classes != null) {
			classesid = classes.getClassesid();
			classlevel = classes.getClasslevel();
			schoolyear = classes.getSchoolyear();
		} 
		else
		if(univClasses!=null){
			classesid = univClasses.getClassesid();
			classlevel = univClasses.getClasslevel();
			schoolyear = univClasses.getSchoolyear();
			schoolType="UNIV";
		}
		if(classesList != null && classesList.size() !=0) {
			for(Classes classesItem : classesList) {
				classesid = classesItem.getClassesid();
				classlevel = classesItem.getClasslevel();
				schoolyear = classesItem.getSchoolyear();
			}
		}else 
		if(univClassesList != null && univClassesList.size() !=0){
			for(UnivClasses univClassesItem : univClassesList) {
				classesid = univClassesItem.getClassesid();
				classlevel = univClassesItem.getClasslevel();
				schoolyear = univClassesItem.getSchoolyear();
				schoolType="UNIV";
			}
		}
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("reqFiltrate", reqFiltrate);
		paramMap.put("page", page);

		// The all-net query still receives schoolType, which is "UNIV" only for university users.
		if(reqFiltrate.getAllNet() == 1) {
			paramMap.put("schoolType", schoolType);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
			for(DubRankDto dubRankDto : list) {
				Map<String, String> map = DubUtils.getAuthorInfoV2(dubRankDto.getUid());
				dubRankDto.setAuthorName(map.get("authorName"));
				dubRankDto.setAuthorAvatar(map.get("authorAvatar"));
				dubRankDto.setIsLike(DubUtils.getIsLike(dubRankDto.getVoiceID(), reqUserInfo.getStudentid()));
				dubRankDto.setProduction(_7NClient.genDownLoadUrl(dubRankDto.getProduction(),0));
				resultList.add(dubRankDto);
			}
			return resultList;
		}
		
		// If no filter flag is 1, list keeps its initial empty ArrayList and the method returns an
		// empty result rather than falling back to a scope.
		paramMap.put("schoolType", schoolType);
		if(reqFiltrate.getSameClass() == 1) {
			paramMap.put("objType", 1);
			paramMap.put("classesId", classesid);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		} else if(reqFiltrate.getSameGrade() == 1) {
			paramMap.put("objType", 2);
			paramMap.put("classlevel", classlevel);
			paramMap.put("schoolyear", schoolyear);
			paramMap.put("schoolid",schoolid);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		} else if(reqFiltrate.getSameSchool()==1){
			paramMap.put("objType", 3);
			paramMap.put("schoolid",schoolid);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		} else if(reqFiltrate.getSameCity() == 1){
			paramMap.put("objType", 4);
			// The area id is truncated to its hundreds. For example, 330106 / 100 * 100 gives
			// 330100. Integer division drops the last two digits.
			paramMap.put("areaId", reqUserInfo.getAreaid()/100*100);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		} else if(reqFiltrate.getSameProvince() == 1){
			paramMap.put("objType", 5);
			// Province scope truncates to the ten-thousands instead: 330106 / 10000 * 10000 gives
			// 330000.
			paramMap.put("areaId", reqUserInfo.getAreaid()/10000*10000);
			list = dubUserVoiceCacheDao.findVoiceRankList(paramMap);
		}
		
		for(DubRankDto dubRankDto : list) {
			Map<String, String> map = DubUtils.getAuthorInfoV2(dubRankDto.getUid());
			dubRankDto.setAuthorName(map.get("authorName"));
			dubRankDto.setAuthorAvatar(map.get("authorAvatar"));
			dubRankDto.setProduction(_7NClient.genDownLoadUrl(dubRankDto.getProduction(),0));
			dubRankDto.setIsLike(DubUtils.getIsLike(dubRankDto.getVoiceID(), reqUserInfo.getStudentid()));
			resultList.add(dubRankDto);
		}
		return resultList;
	}

	/**
	 * Ranks users from the DAO's diligent-study list over all-net, school, city or province scope.
	 * Rows get author data only: no download URL or like flag is set.
	 */
	@Override
	public List<DubRankDto> dubDiligentStudyRankV2(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqFiltrate reqFiltrate) throws DataAccessException, SysException, BizException {
		List<DubRankDto> resultList =  new ArrayList<DubRankDto>();
		List<DubRankDto> list = new ArrayList<>();
		Page page = requestInfo.getPage();
		int row = 100;
		if( page.getOffset() + page.getLimit() > row){
			if((row - page.getOffset()) <=0)
				page.setLimit(0);
			else
				page.setLimit(row - page.getOffset());
		}
		
		long uid = reqUserInfo.getStudentid();
		String userType = reqUserInfo.getUserType();
		Classes classes = null;//班级
		java.util.List<Classes> classesList = null;
		UnivClasses univClasses = null;
		java.util.List<UnivClasses> univClassesList = null;
		long schoolid;//学校id
		// Only user types "0" and "1" are accepted here. University types "4" and "5" throw
		// BizException.
		if("0".equals(userType)){
			classes = studentDao.findClassByStudentid(uid);
			schoolid = schoolCacheDao.findSchoolidByStudentid(uid);
		}else if("1".equals(userType)){
			classesList = classesDao.findClassByTeacherid(uid);
			schoolid = schoolCacheDao.findSchoolidByTeacherid(uid);
		}else{
			throw new BizException("账号错误");
		}
		
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("reqFiltrate", reqFiltrate);
		paramMap.put("page", page);
		// The all-net scope is sent with objType 2, not 1. The query tells scopes apart by this
		// value, so it must match what the DAO expects.
		if(reqFiltrate.getAllNet() == 1) {
			paramMap.put("objType", 2);
			list = dubUserVoiceDao.findDubDiligentStudyList(paramMap);
		} else if(reqFiltrate.getSameSchool() == 1){
			paramMap.put("objType", 3);
			// This method uses the key "schoolId", while the voice rank queries use "schoolid".
			// Each key must match its own query.
			paramMap.put("schoolId", schoolid);
			list = dubUserVoiceDao.findDubDiligentStudyList(paramMap);
		} else if(reqFiltrate.getSameCity() == 1){
			paramMap.put("objType", 4);
			paramMap.put("areaId", reqUserInfo.getAreaid()/100*100 );
			list = dubUserVoiceDao.findDubDiligentStudyList(paramMap);
		} else if(reqFiltrate.getSameProvince() == 1){
			paramMap.put("objType", 5);
			paramMap.put("areaId", reqUserInfo.getAreaid()/10000*10000);
			list = dubUserVoiceDao.findDubDiligentStudyList(paramMap);
		} 
		
		// If no filter flag is 1, list stays empty and so does the result.
		for(DubRankDto dubRankDto : list) {
			Map<String, String> map = DubUtils.getAuthorInfoV2(dubRankDto.getUid());
			dubRankDto.setAuthorName(map.get("authorName"));
			dubRankDto.setAuthorAvatar(map.get("authorAvatar"));
			resultList.add(dubRankDto);
		}
		return resultList;
	}

	/**
	 * Returns the number of users who dubbed a video, together with explain entries for at most
	 * the first 20 of them.
	 */
	@Override
	public ResDubCount peopleCount(long dubId) throws SysException {
		ResDubCount resDubCount = new ResDubCount();
		List<ExplainDto> list = new ArrayList<>();
		// A count of 0 returns an empty explain list and skips the per-user query.
		int count = dubUserVoiceDao.getUserCount(dubId);
		if(count == 0) {
			resDubCount.setDubCount(count);
			resDubCount.setExplainDtos(list);
			return resDubCount;
		}
		// The count and the user list come from separate queries, so the list length need not
		// equal the count. The returned count is not trimmed to 20.
		java.util.List<DubUserVoice> dubUserVoiceList =  dubUserVoiceDao.findUserIdByVideoId(dubId);
		int i = 0;
		for(DubUserVoice dubUserVoice : dubUserVoiceList) {
			// The counter caps the entries at 20. For example, 35 rows give 20 ExplainDto objects
			// while dubCount still reports the DAO count.
			if(i>=20)
				break;
			Map<String, String> map = DubUtils.getAuthorInfoV2(dubUserVoice.getUid());
			String authorName = map.get("authorName");
			String authorAvatar = map.get("authorAvatar");
			ExplainDto explainDto;
			// Each entry is built from the user's id, name and avatar with an empty fourth
			// argument, then extended by addExplainDub with that user's voice record.
			explainDto = DubUtils.setExplain(dubUserVoice.getUid(), authorName, authorAvatar, "");
			explainDto = DubUtils.addExplainDub(explainDto, dubUserVoice);
			list.add(explainDto);
			i++;
		}
		resDubCount.setDubCount(count);
		resDubCount.setExplainDtos(list);
		return resDubCount;
	}

	/**
	 * Same as peopleCount except that it reads users through findUserIdByVideoId_1 and author data
	 * through getAuthorInfo instead of getAuthorInfoV2.
	 */
	@Override
	public ResDubCount peopleCount_1(long dubId) throws SysException {
		ResDubCount resDubCount = new ResDubCount();
		List<ExplainDto> list = new ArrayList<>();
		int count = dubUserVoiceDao.getUserCount(dubId);
		if(count == 0) {
			resDubCount.setDubCount(count);
			resDubCount.setExplainDtos(list);
			return resDubCount;
		}
		java.util.List<DubUserVoice> dubUserVoiceList =  dubUserVoiceDao.findUserIdByVideoId_1(dubId);
		int i = 0;
		for(DubUserVoice dubUserVoice : dubUserVoiceList) {
			if(i>=20)
				break;
			Map<String, String> map = DubUtils.getAuthorInfo(dubUserVoice.getUid());
			String authorName = map.get("authorName");
			String authorAvatar = map.get("authorAvatar");
			ExplainDto explainDto;
			explainDto = DubUtils.setExplain(dubUserVoice.getUid(), authorName, authorAvatar, "");
			explainDto = DubUtils.addExplainDub(explainDto, dubUserVoice);
			list.add(explainDto);
			i++;
		}
		resDubCount.setDubCount(count);
		resDubCount.setExplainDtos(list);
		return resDubCount;
	}

}
