package com._3e.http.essay.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResClassEssayAssgin implements Serializable {

	private static final long serialVersionUID = 1L;

	private double avgScore;
	private int completeNum;
	private double hundredAvgScore;
	private int isAssignComm;
	private String picture;
	private int totalAvgScore;
	private int totalNum;
}
