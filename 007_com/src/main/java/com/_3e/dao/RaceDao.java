/*
 * Persistence operations for races: recording race voice data, saving scores and max scores,
 * reading a race by id, ranks, school and area listings, Phb results and per-user ongoing races.
 * The single-entity writes return boolean, except doSaveAvgScore, which returns nothing. Declared
 * exceptions vary by group. The early save and find methods declare SysException, and the listing
 * and Phb methods add BizException and DataAccessException. The later map-based methods declare
 * none, so callers cannot rely on one checked-exception contract across the interface.
 */
package com._3e.dao;

import com._3e.entity.Race;
import com._3e.entity.Racemaxscore;
import com._3e.entity.Racescore;
import com._3e.entity.School;
import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhb;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface RaceDao {

	public int getNextSeq();
	
	public boolean doRecordRaceVoice(Map<String,Object> map) throws SysException;
	
	public boolean doSaveRaceScore(Racescore racescore) throws SysException;
	
	public boolean doSaveMaxScore(Racemaxscore racemaxscore) throws SysException;
	
	/**
	 * Takes the same Racemaxscore type that findRaceMaxScore returns and that doSaveMaxScore
	 * accepts.
	 */
	public boolean doUpdateMaxScore(Racemaxscore racemaxscore) throws SysException;
	
	public List<Racescore> findMyAllRacescore(Map<String,Object> map) throws SysException;
	
	public Race findRaceByRaceid(int raceid) throws SysException;
	
	public List<Racescore> findStudentClassRaceGoodVoice(long classid) throws SysException;
	
	public List<Racescore> findTeacherClassRaceGoodVoice(long classid) throws SysException;
	
	public List<Racescore> findMyRaceGoodVoice(Map<String,Object> map) throws SysException;
	
	public int findRaceRank(Map<String,Object> map) throws SysException;
	
	public List<School> findRaceSchool(int areaid) throws BizException,DataAccessException,SysException;

	public List<Race> findMyOngoingRace(long lid) throws BizException,DataAccessException,SysException;
	
	/**
	 * Takes a Page object rather than a condition map, so paging parameters travel inside that
	 * object.
	 */
	public List<Race> findRaceIdList(Page page) throws BizException,DataAccessException,SysException;
	
	public List<_3EResRaceOver> findOverRace(Map<String,Object> map)  throws BizException,DataAccessException,SysException;
	
	public List<Race> findOngoingRaceList(int areaId) throws BizException,DataAccessException,SysException;
	
	public List<Race> findOngoingRaceList_1(int areaId) throws BizException,DataAccessException,SysException;
	
	/**
	 * Returns List<Object>, so callers must cast each element to whatever type the implementation
	 * places there.
	 */
	public List<Object> findJoinRacePhbByRaceID(Map<String,Object> map) throws BizException,DataAccessException,SysException;
	
	public int findMyFrontJoinRacePhbByRaceID(Map<String,Object> map) throws BizException,DataAccessException,SysException;
	
	public _3EResRacePhb findMyJoinRacePhbByRaceID(Map<String,Object> map) throws BizException,DataAccessException,SysException;
	
	public int getJoinRaceCountByRaceID(int areaId) throws BizException,DataAccessException,SysException;
	
	public int getJoinRaceCountByRaceID_1(int areaId) throws BizException,DataAccessException,SysException;
	
	public Racemaxscore findRaceMaxScore(Map<String,Object> map) throws BizException,DataAccessException,SysException;
	
	/**
	 * Returns a Double wrapper, so unlike the primitive int counts here it can carry null; check
	 * before unboxing.
	 */
	public Double findMyRaceAvgScore(Map<String, Object> hashMap);

	public void doSaveAvgScore(Map<String, Object> hashMap);

	public int findStudentCountbyClasses(Map<String, Object> hashMap);
	
	/**
	 * The base findMyFrontJoinRacePhbByRaceID returns a primitive int, while this _1 variant
	 * returns a list of _3EResRacePhb for the same map type.
	 */
	public List<_3EResRacePhb> findMyFrontJoinRacePhbByRaceID_1(Map<String, Object> map);
	
	public _3EResIsPromotion findMyJoinMaxScore(Map<String, Object> map);
	
	public _3EResIsPromotion findMyJoinJoinNum(Map<String, Object> map);
	
	public List<_3EResIsPromotion> findSchoolJoinNum(Map<String, Object> map);
	
	public List<_3EResIsPromotion> findTwoRaceScore(Map<String, Object> map);
	
	/**
	 * This is the third ongoing-race list keyed by an int area id. Unlike findOngoingRaceList and
	 * its _1 form, it declares no checked exceptions.
	 */
	public List<Race> findOngoingRaceList_2(int areaid);
	
	public Race getOnGoingNetRace(Map<String, Object> hashMap);

	public int getUserJoinRaceCountByRaceID(Map<String, Object> hashMap);
		
	public List<Racescore> findMyAllRacescoreAndEssay(Map<String, Object> hashMap);
	
	public List<Race> findMyOngoingRaceAndEssay(long uid);

}
