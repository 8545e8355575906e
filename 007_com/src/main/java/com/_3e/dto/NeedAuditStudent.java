/*
 * Serializable Lombok @Data holder pairing a student's id, name and avatar with a class id and
 * name.
 */
package com._3e.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class NeedAuditStudent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private long classesid;
	private String classname;
	private long studentid;
	private String truename;
}
