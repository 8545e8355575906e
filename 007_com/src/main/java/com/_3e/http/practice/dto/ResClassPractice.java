package com._3e.http.practice.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResClassPractice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avgAccuracyRate;
	private int completeNum;
	private int isAssignComm;
	private int totalNum;
}
