/*
 * Order request whose amount, payway and servicetype all arrive as strings.
 */
package com._3e.http.pay.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String amount;
	private String payway;
	private String servicetype;
}
