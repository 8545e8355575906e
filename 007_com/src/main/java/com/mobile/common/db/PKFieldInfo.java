/*
 * Primary-key variant of FieldInfo that also carries the key generation mode.
 */
package com.mobile.common.db;

/**
 * 主键字段信息，genMode 取自 @PK
 */
public class PKFieldInfo extends FieldInfo {

	/**
	 * When this is "increase", SQLUtils.buildInsertSql leaves the key column out of INSERT.
	 */
	private String genMode;

	public PKFieldInfo(String pojoFieldName, String dbFieldName, String genMode) {
		super(pojoFieldName, dbFieldName);
		this.genMode = genMode;
	}

	public String getGenMode() {
		return genMode;
	}

	public void setGenMode(String genMode) {
		this.genMode = genMode;
	}
}
