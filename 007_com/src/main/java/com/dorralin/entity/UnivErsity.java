/*
 * Row of table university, pairing a schoolid with its schoolname and areaid; Lombok @Data
 * generates the accessors.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("university")
@Data
public class UnivErsity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private long schoolid;
	private String schoolname;
}
