/*
 * Recursive tree node: each TreeMenu has a name, id, open and checked flags and a list of child
 * TreeMenu nodes.
 */
package com.bravetor.opac.domain.navigator;

import java.util.List;

public class TreeMenu {

	private String name;
	private Integer id;
	private Boolean open;
	private Boolean checked;
	/**
	 * Left null by default, unlike Menu's list, so a leaf may have children null and callers have
	 * to check before iterating.
	 */
	private List<TreeMenu> children;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Boolean getOpen() {
		return open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public List<TreeMenu> getChildren() {
		return children;
	}

	public void setChildren(List<TreeMenu> children) {
		this.children = children;
	}
}
