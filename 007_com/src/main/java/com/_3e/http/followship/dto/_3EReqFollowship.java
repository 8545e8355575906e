/*
 * Request body for follow/unfollow: befollower names the target and must parse as a long for the
 * service. The service ignores follower and takes the follower from the logged-in user instead.
 */
package com._3e.http.followship.dto;

import com.mobile.annotation.Required;
import com.mobile.annotation.ValueContain;

import java.io.Serializable;

public class _3EReqFollowship  implements Serializable{
	private static final long serialVersionUID = 4191030534794912321L;
	
	//关注者
	private String follower;
	
	//被关注者
	@Required(msg="被关注者不能为空")
	private String befollower;
	
	/**
	 * Validation requires operatype to be present and either "0" (unfollow) or "1" (follow), which
	 * are the two values the service branches on.
	 */
	@Required
	@ValueContain(valueMark="操作类型[取消关注(0)、关注(1)]",values= { "0", "1" })
	private String operatype;

	public String getFollower() {
		return follower;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}

	public String getBefollower() {
		return befollower;
	}

	public void setBefollower(String befollower) {
		this.befollower = befollower;
	}

	public String getOperatype() {
		return operatype;
	}

	public void setOperatype(String operatype) {
		this.operatype = operatype;
	}
	
	
}
