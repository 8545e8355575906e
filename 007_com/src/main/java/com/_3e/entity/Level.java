/*
 * Bean for level rows: String level and levelname with int min and max, both 0 when unset, and no
 * @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("level")
@Data
public class Level implements Serializable {

	private static final long serialVersionUID = 1L;

	private String level;
	private String levelname;
	private int max;
	private int min;
}
