/*
 * Lombok data holder for popup and analysis-hiding integer flags plus a string-keyed integer map.
 */
package com._3e.http.auth.dto;

import java.util.Map;

import lombok.Data;

@Data
public class ModulePopAuth {

	private Integer type;
	private Integer moduleClickPop;
	private Integer hideAnalysis;
	private Integer homeworkClickPop;
	private Integer HomeworkHideAnalysis;
	private Map<String, Integer> detailController;
}
