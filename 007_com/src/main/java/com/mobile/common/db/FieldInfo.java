/*
 * Pairs an entity property name with its column name; SQLUtils builds these from annotated fields.
 */
package com.mobile.common.db;

/**
 * 实体字段与数据库字段的对应
 */
public class FieldInfo {

	/**
	 * Used as the named-parameter name in generated SQL.
	 */
	private String pojoFieldName;
	private String dbFieldName;
	/** 外键字段从主记录取值时用的属性名 */
	private String pojoField2fk;

	public FieldInfo() {
	}

	public FieldInfo(String pojoFieldName, String dbFieldName) {
		this.pojoFieldName = pojoFieldName;
		this.dbFieldName = dbFieldName;
	}

	public String getPojoFieldName() {
		return pojoFieldName;
	}

	public void setPojoFieldName(String pojoFieldName) {
		this.pojoFieldName = pojoFieldName;
	}

	public String getDbFieldName() {
		return dbFieldName;
	}

	public void setDbFieldName(String dbFieldName) {
		this.dbFieldName = dbFieldName;
	}

	public String getPojoField2fk() {
		return pojoField2fk;
	}

	/**
	 * SQLUtils.loadPojoFKInfo sets this to the field's own property name.
	 */
	public void setPojoField2fk(String pojoField2fk) {
		this.pojoField2fk = pojoField2fk;
	}
}
