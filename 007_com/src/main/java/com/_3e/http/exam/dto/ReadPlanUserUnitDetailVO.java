/*
 * One unit row inside ReadPlanUserBookDetailVO.units, with its bookId, unitName, orderId and url.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ReadPlanUserUnitDetailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int unitId;
	private int bookId;
	private String unitName;
	private int orderId;
	private String url;
}
