package com._3e.http.pay.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResOrderList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int orderinfoid;
	private String paynumber;
	private String years;
}
