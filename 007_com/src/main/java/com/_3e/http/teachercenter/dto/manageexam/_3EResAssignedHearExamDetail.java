/*
 * Declares a serializable type with no fields or methods beyond its serialVersionUID.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;

public class _3EResAssignedHearExamDetail implements Serializable  {
	private static final long serialVersionUID = 9199947294153170395L;
}
