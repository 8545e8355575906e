/*
 * Lombok bean carrying an action, a service name and paging values, all held as strings.
 */
package com.mobile.http.access.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String page;
	private String pagesize;
	private String service;
}
