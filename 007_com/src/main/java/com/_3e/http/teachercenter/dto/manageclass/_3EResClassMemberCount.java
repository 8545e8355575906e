/*
 * Holds one member count as an int, which is 0 when unset.
 */
package com._3e.http.teachercenter.dto.manageclass;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResClassMemberCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private int membercount;
}
