/*
 * Declares the word-correction service contract as twelve operations, and every one of them
 * receives a ReqWordCorrection. Two of them, the AI correction status and student achievement
 * queries, also take the RequestInfo and resolved _3EReqUserInfo of the caller. Four operations
 * declare the broad checked Exception. Three declare SysException, and the rest declare no checked
 * exception, so callers must handle each signature on its own.
 */
package com._3e.http.aiagent.mysqlservice;

import com._3e.entity.OfflineAssignAnswer;
import com._3e.http.aiagent.dto.ReqWordCorrection;
import com._3e.http.aiagent.dto.ResAssignmentStatus;
import com._3e.http.aiagent.dto.ResOfflineAssign;
import com._3e.http.aiagent.dto.ResOfflineAssignAnswer;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;
import java.util.Map;

public interface WordCorrectionServiceIF {
	/**
	 * Callers must catch the generic checked Exception here and receive a Long result.
	 */
	Long doBatchCorrectionV1(ReqWordCorrection req) throws Exception;

	void doAloneTeacherCorrectionV1(ReqWordCorrection req) throws Exception;

	Map<String, Object> getClassesCorrectionV1(ReqWordCorrection req) throws SysException;

	/**
	 * Unlike most operations, this one needs the raw request info and user info next to the
	 * correction request.
	 */
	List<ResOfflineAssign> getAiCorrectionStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			ReqWordCorrection reqWordCorrection) throws SysException;

	Long doStudentCorrectionV1(ReqWordCorrection req) throws Exception;

	Map<String, Object> getTeacherCorrectionReportV1(ReqWordCorrection req);

	OfflineAssignAnswer getStudentLastCorrectionV1(ReqWordCorrection req);

	void doUpdateAnswerCorrectionV1(ReqWordCorrection req);

	ResOfflineAssignAnswer getStudentCorrectionDetailV1(ReqWordCorrection req) throws SysException;

	List<ResOfflineAssignAnswer> getStudentCorrectionAchivementV1(RequestInfo requestInfo,
			_3EReqUserInfo reqUserInfo, ReqWordCorrection reqWordCorrection);

	List<ResAssignmentStatus> getAssignmentCorrectionV1(ReqWordCorrection req);

	Map<String, Object> doStudentCorrectionVocavularyV1(ReqWordCorrection req) throws Exception;
}
