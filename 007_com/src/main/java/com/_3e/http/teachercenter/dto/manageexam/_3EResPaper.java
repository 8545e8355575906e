/*
 * Serializable Lombok @Data class holding a paper's id, title and int type.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResPaper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int paperid;
	private String title;
	private int papertype;
}
