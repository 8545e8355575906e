package com._3e.http.myhome.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResAssignDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lessonid;
	private String status;
}
