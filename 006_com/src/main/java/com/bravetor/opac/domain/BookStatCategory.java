/*
 * Holds one category node, linked to its parent through parentId, and renders it as a flat XML
 * record string. Fields are filled through the setters, and toXML then reads them all together.
 */
package com.bravetor.opac.domain;

import org.apache.commons.lang.StringUtils;

public class BookStatCategory {
	private Long id;
	private Long parentId;
	private String name;
	private String categoryDesc;
	private Integer showOrder;
	private String libcode;
	private Integer childrenCount;
	

	public Integer getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(Integer childrenCount) {
		this.childrenCount = childrenCount;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String toXML() {
		// Builds one record element from every field. name and categoryDesc are trimmed, and a
		// null there becomes empty, while any other null field prints as null: showOrder 3 and no
		// libcode give <showOrder>3</showOrder><libcode><![CDATA[null]]></libcode>.
		String xml = "<record><id>" + id + "</id><parentId>" + parentId
				+ "</parentId><name><![CDATA[" + StringUtils.trimToEmpty(name)
				+ "]]></name><categoryDesc><![CDATA["
				+ StringUtils.trimToEmpty(categoryDesc) + "]]></categoryDesc><showOrder>"
				+ showOrder + "</showOrder><libcode><![CDATA[" + libcode + "]]></libcode><childrenCount>"+childrenCount+"</childrenCount></record>";
		return xml;
	}
}
