/*
 * Maps one row of PUSH_CIRCULATION_NOTICE to an object through MyBatis-Plus. Because it extends
 * Model, an instance can insert, update or select its own row. Lombok @Data supplies every getter
 * and setter.
 */
package com.bravetor.opac.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.activerecord.Model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

@TableName(value="PUSH_CIRCULATION_NOTICE")
@Data
@EqualsAndHashCode(callSuper = false)
public class PushCirculationNotice extends Model<PushCirculationNotice>{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The database generates ID on insert (IdType.AUTO), so a new row should be saved with this
	 * field left null.
	 */
	@TableId(value = "ID", type = IdType.AUTO)
	private Long id;

	@TableField(value="RDID")
	private String rdid;
	
	@TableField(value="RDLIB")
	private String rdlib;
	
	@TableField(value="USERID")
	private String userid;
	
	@TableField(value="USERLIB")
	private String userlib;
	
	@TableField(value="BARNO")
	private Long barno;
	
	@TableField(value="BARCODE")
	private String barcode;
	
	@TableField(value="BOOKRECNO")
	private Long bookrecno;
	
	@TableField(value="TITLE")
	private String title;
	
	@TableField(value="LOGTYPE")
	private String logtype;
	
	@TableField(value="REGTIME")
	private Date regtime;
	
	@TableField(value="LOAN_TIME")
	private Date loanTime;
	
	@TableField(value="RETURN_TIME")
	private Date returnTime;
	
	@TableField(value="STATUS")
	private Integer status;
	
	@TableField(value="OP_TIME")
	private Date opTime;
	
	@TableField(value="REMARK")
	private String remark;
	
	@TableField(value="VERSION")
	private Integer version;
	
	@TableField(value="JOB_TYPE")
	private String jobType;

}
