/*
 * Declares data access for dub videos. It covers listings by type or keyword, fetching a video or
 * its static record by id, and updating a video's dynamic data through a parameter map. It also
 * covers difficulty levels and listings grouped by plate. The keyword search comes in several
 * variants (_1, _Hot, _EveryDay, V3) that differ in name and in return type.
 */
package com._3e.dubdao;

import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ResDubDifficulty;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResDubInfoAssign;
import com.zaldenex.dto.ResDubInfo_1;
import com.zaldenex.entity.DubVideoStatic;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface DubVideoDao {

    List<DubVideo> findByType(Map<String, Object> param) throws DataAccessException,SysException;
    DubVideo findDubByID(long id) throws DataAccessException,SysException;
    DubVideoStatic findDubStaticByID(long id) throws DataAccessException,SysException;
    /**
     * Reports the update outcome as a boolean rather than returning the changed record.
     */
    boolean doUpdateVideoDynamicById(Map<String, Object> param) throws DataAccessException,SysException;
    List<DubVideo> findByKeyWord(Map<String, Object> param) throws DataAccessException, SysException;
    List<DubVideo> findByKeyWord_1(Map<String, Object> param) throws DataAccessException, SysException;

    List<ResDubInfo_1> findByKeyWord_Hot(Map<String, Object> param) throws DataAccessException, SysException;
    List<ResDubInfo_1> findByKeyWord_EveryDay(Map<String, Object> param) throws DataAccessException, SysException;
    /**
     * The only query in this interface that takes no parameters.
     */
    List<ResDubDifficulty> findDubDifficulty();
    List<ResDubInfo> findDubStaticByPlate(Map<String, Object> param);
    List<ResDubInfo> findHotDubStaticByPlate(Map<String, Object> param);
    List<ResDubInfo> findNewDubStaticByPlate(Map<String, Object> param);
    List<DubVideo> findByKeyWordV3(Map<String, Object> param);

    /**
     * The only method here returning ResDubInfoAssign rows.
     */
    List<ResDubInfoAssign> findAllDubStatic(Map<String,Object> param);
}
