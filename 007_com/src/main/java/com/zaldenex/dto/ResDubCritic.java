/*
 * A comment with id, type, text, time and an ExplainDto. Its replys field holds nested
 * ResDubCritic entries, so replies can form a tree.
 */
package com.zaldenex.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import lombok.Data;

@Data
public class ResDubCritic implements Serializable {

	private static final long serialVersionUID = 1L;

	private long commentid;
	private int commenttype;
	private String content;
	private Date created;
	private ExplainDto exp;
	private List<ResDubCritic> replys;
}
