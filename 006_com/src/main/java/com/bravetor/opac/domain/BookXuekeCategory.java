/*
 * Holds one category node that can also keep its child nodes in memory through the children list,
 * and renders its own fields as an XML record string. toXML does not walk the children list; only
 * the stored childrenCount appears there. The two agree only if callers set both.
 */
package com.bravetor.opac.domain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BookXuekeCategory {
	private Long id;
	private Long parentId;
	private String name;
	private String categoryDesc;
	private Integer showOrder;
	private String libcode;
	/**
	 * Primitive long, so it prints as 0 rather than null when never set.
	 */
	private long childrenCount;

	/**
	 * Starts empty, and getChildren hands out this same list, so callers can add children to it
	 * directly without calling setChildren.
	 */
	private List<BookXuekeCategory> children= new ArrayList<BookXuekeCategory>();

	public long getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(long childrenCount) {
		this.childrenCount = childrenCount;
	}

	public List<BookXuekeCategory> getChildren() {
		return children;
	}

	public void setChildren(List<BookXuekeCategory> children) {
		this.children = children;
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
		// Trims name and categoryDesc, with null becoming empty; id, parentId, showOrder and
		// libcode print as null when unset.
		String xml = "<record><id>" + id + "</id><parentId>" + parentId
				+ "</parentId><name><![CDATA[" + StringUtils.trimToEmpty(name)
				+ "]]></name><categoryDesc><![CDATA["
				+ StringUtils.trimToEmpty(categoryDesc) + "]]></categoryDesc><showOrder>"
				+ showOrder + "</showOrder><libcode><![CDATA[" + libcode + "]]></libcode><childrenCount>"+childrenCount+"</childrenCount></record>";
		return xml;
	}
}
