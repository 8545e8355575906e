/*
 * Carries a single AdmGroupUserId as its whole state; the no-argument constructor leaves it null
 * until setId is called.
 */
package cn.com.quarevia.svcintf.msp;

/**
 * 权限组用户
 * 
 */
public class AdmGroupUser {
	private AdmGroupUserId id;

	public AdmGroupUser(){
	}
	
	public AdmGroupUser(AdmGroupUserId id) {
		this.id = id;
	}
	
	public AdmGroupUserId getId() {
		return this.id;
	}

	public void setId(AdmGroupUserId id) {
		this.id = id;
	}

}
