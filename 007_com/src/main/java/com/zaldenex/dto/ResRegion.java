/*
 * Serializable pair of title and type, with accessors generated by Lombok.
 */
package com.zaldenex.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResRegion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String type;
}
