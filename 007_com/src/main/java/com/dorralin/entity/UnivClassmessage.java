/*
 * Row of table univclassmessage mapped through @Table, with accessors and equality generated by
 * Lombok @Data.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univclassmessage")
@Data
public class UnivClassmessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private int classmessageid;
	private String content;
	private Date created;
	private Date endtime;
	private Date starttime;
	/**
	 * Integer, so an unset status stays null.
	 */
	private Integer status;
	private long teacherid;
}
