/*
 * Row of table api_controller naming a method by package, class, name, params and return type,
 * with a disabled flag held as a string.
 */
package com.mobile.http.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("api_controller")
@Data
public class ApiController implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classname;
	private String disabled;
	private String id;
	private String methodname;
	private String packagename;
	private String params;
	private String returntype;
}
