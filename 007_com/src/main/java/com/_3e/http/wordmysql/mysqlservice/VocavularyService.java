/*
 * Declares the vocabulary operations: assigning word homework to classes, loading word details for
 * a list of ids, recording a student's word assessment, and reporting one student's progress on a
 * word homework. Every method takes the request info and the caller's user info alongside its own
 * request object.
 */
package com._3e.http.wordmysql.mysqlservice;

import com._3e.entity.Phonetic;
import com._3e.http.achivement.dto._3EReqWordAchive;
import com._3e.http.wordmysql.dto.ReqVocavularyHomework;
import com._3e.http.wordmysql.dto.ReqWordIds;
import com._3e.http.wordmysql.dto.ResReadAloudWords;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;
import java.util.Map;

public interface VocavularyService {
    void doSaveHomework(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqVocavularyHomework reqVocavularyHomework) throws BizException, SysException;

    List<ResReadAloudWords> getWordsDetails(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqWordIds reqWordIds);

    void doWordAchive(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, _3EReqWordAchive reqWordAchive, List<Phonetic> phoneticList, List<Long> classesIds) throws Exception;

    Map<String, Object> getWordsHomeworkContent(RequestInfo requestInfo, _3EReqUserInfo userInfo, ReqWordIds reqWordIds);
}
