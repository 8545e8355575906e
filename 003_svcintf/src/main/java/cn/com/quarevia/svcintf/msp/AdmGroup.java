/*
 * Holds one permission group as seven plain values, filled either all at once through the
 * seven-argument constructor or one by one through the setters. No setter checks or converts its
 * input, so each getter returns exactly what was last stored, including null.
 */
package cn.com.quarevia.svcintf.msp;

/**
 * 权限组
 * 
 */
public class AdmGroup {
	/**
	 * 权限组id
	 */
	private String groupId;
	
	/**
	 * 权限组code
	 */
	private String groupCode;
	
	/**
	 * 权限组名称
	 */
	private String groupName;
	
	/**
	 * 权限组排序
	 */
	private Long groupSort;
	
	/**
	 * 权限组描述
	 */
	private String groupDesc;
	
	/**
	 * 权限组删除
	 */
	private String groupDel;
	
	/**
	 * 权限组系统
	 */
	private String groupSys;
	
	/**
	 * Leaves every field null, so groupSort reads as a null Long rather than 0 until it is set.
	 */
	public AdmGroup(){
	}
	
	public AdmGroup(String groupId, String groupCode, String groupName,
			Long groupSort, String groupDesc, String groupDel, String groupSys) {
		// Only the Object constructor runs here; the assignments that follow copy each argument in
		// parameter order with no defaults applied.
		super();
		this.groupId = groupId;
		this.groupCode = groupCode;
		this.groupName = groupName;
		this.groupSort = groupSort;
		this.groupDesc = groupDesc;
		this.groupDel = groupDel;
		this.groupSys = groupSys;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Long getGroupSort() {
		return groupSort;
	}

	public void setGroupSort(Long groupSort) {
		this.groupSort = groupSort;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getGroupDel() {
		return groupDel;
	}

	public void setGroupDel(String groupDel) {
		this.groupDel = groupDel;
	}

	public String getGroupSys() {
		return groupSys;
	}

	public void setGroupSys(String groupSys) {
		this.groupSys = groupSys;
	}

}
