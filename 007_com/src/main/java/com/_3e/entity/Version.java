/*
 * Bean for version rows: version, description and a jField String whose accessors are written by
 * hand.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("version")
@Data
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String version;
	private String jField;

	/**
	 * getjField gives the JavaBeans property jField; Lombok's own form, getJField, would give
	 * JField.
	 */
	public String getjField() {
		return jField;
	}

	public void setjField(String jField) {
		this.jField = jField;
	}
}
