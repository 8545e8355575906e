/*
 * A Serializable key whose equals and hashCode agree, because both are built from the string forms
 * of the two ids.
 */
package cn.com.quarevia.svcintf.msp;

import java.io.Serializable;

/**
 * 用户组成员的复合主键：组 ID 与用户 ID。
 */
public class AdmGroupUserId implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String userId;

	public boolean equals(Object other) {
		if (!(other instanceof AdmGroupUserId)) return false;
		AdmGroupUserId o = (AdmGroupUserId) other;
		// String.valueOf turns null into "null", so two ids with null parts compare equal without
		// a NullPointerException.
		return String.valueOf(groupId).equals(String.valueOf(o.groupId))
				&& String.valueOf(userId).equals(String.valueOf(o.userId));
	}

	public int hashCode() {
		return String.valueOf(groupId).hashCode() * 31 + String.valueOf(userId).hashCode();
	}
}
