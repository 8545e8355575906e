/*
 * Row bean for table dubregion holding a plate type number, a title and a type string.
 */
package com.zaldenex.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("dubregion")
@Data
public class DubRegion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int plateType;
	private String title;
	private String type;
}
