/*
 * A titled group with a type, a plate type, a works flag and a list of ResDubInfo entries. Lombok
 * writes the accessors.
 */
package com.zaldenex.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class ResDubHomePage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int isWorks;
	private int plateType;
	private List<ResDubInfo> sourceMaterials;
	private String title;
	private String type;
}
