/*
 * MyBatis-Plus entity mapped to table PUSH_BOOK_BEFOREDUE, with each field bound to the column
 * named in its annotation; extending Model gives instances active-record methods such as
 * insertOrUpdate that act on this table.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.activerecord.Model;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@TableName("PUSH_BOOK_BEFOREDUE")
@ToString
public class PushBookBeforedue extends Model<PushBookBeforedue>{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Primary key column ID; with no id type given, MyBatis-Plus falls back to its global id
	 * strategy.
	 */
	@TableId(value = "ID")
	private Long id;
	
	@TableField("RDID")
	private String rdid;
	
	@TableField("RDLIB")
	private String rdlib;
	
	@TableField("USERID")
	private String userid;
	
	@TableField("USERLIB")
	private String userlib;
	
	@TableField("BARNO")
	private Long barno;
	
	@TableField("BARCODE")
	private String barcode;
	
	@TableField("BOOKRECNO")
	private Long bookrecno;
	
	@TableField("TITLE")
	private String title;
	
	@TableField("REGTIME")
	private Date regtime;
	
	@TableField("LOAN_TIME")
	private Date loanTime;
	
	@TableField("RETURN_TIME")
	private Date returnTime;
	
	@TableField("DUE_DAY")
	private Integer dueDay;
	
	@TableField("STATUS")
	private Integer status;
	
	@TableField("OP_TIME")
	private Date opTime;
	
	@TableField("VERSION")
	private Integer version;
	
	@TableField("REMARK")
	private String remark;
	
	@TableField("JOB_TYPE")
	private String jobType;
	
	
}
