/*
 * Plain bean of six values with pass-through getters and setters; childrenCount is stored, not
 * computed, so it holds whatever number the caller last set.
 */
package com.bravetor.opac.domain;

public class HotLabelName {

	private Integer id;
	private Integer pId;
	private String name;
	private String content;
	private Integer showOrder;
	private Integer childrenCount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The lowercase p in getpId and setpId keeps the JavaBeans property name as pId; an accessor
	 * named getPId would be read as property PId instead.
	 */
	public Integer getpId() {
		return pId;
	}

	public void setpId(Integer pId) {
		this.pId = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public Integer getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(Integer childrenCount) {
		this.childrenCount = childrenCount;
	}
}
