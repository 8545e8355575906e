/*
 * Category id and name, filled by UnivOwnLessonDaoImpl.findSchoolOwnCatesBySchoolid from its
 * cateid and catename columns.
 */
package com.dorralin.http.achivement.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class UnivGoodsCateDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cateid;
	private String catename;
}
