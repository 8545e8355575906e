/*
 * Book choice with Long bookId and versionId and an int isDefault flag.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class XKWBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long bookId;
	private int isDefault;
	private Long versionId;
}
