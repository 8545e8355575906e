/*
 * Serializable Lombok @Data class holding a class's name, level, school year and description, all
 * as strings.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqCreateClasses implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classlevel;
	private String classname;
	private String description;
	private String schoolyear;
}
