/*
 * Request that names one paper by its int paperid.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqHearExamPaper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int paperid;
}
