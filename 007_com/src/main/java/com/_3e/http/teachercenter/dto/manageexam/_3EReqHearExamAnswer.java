/*
 * Wraps a list of _3EReqHearExamAnswerDetail entries. The field starts null, so it must be set
 * before iterating.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.util.List;

public class _3EReqHearExamAnswer {
	
	private List<_3EReqHearExamAnswerDetail> answerDetail;

	public List<_3EReqHearExamAnswerDetail> getAnswerDetail() {
		return answerDetail;
	}

	public void setAnswerDetail(List<_3EReqHearExamAnswerDetail> answerDetail) {
		this.answerDetail = answerDetail;
	}

}
