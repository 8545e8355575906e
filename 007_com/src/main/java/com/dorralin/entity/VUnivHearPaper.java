/*
 * Row of view v_univhearpaper with hearpaperid, title and examlevel; Lombok @Data generates the
 * accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("v_univhearpaper")
@Data
public class VUnivHearPaper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int examlevel;
	private int hearpaperid;
	private String title;
}
