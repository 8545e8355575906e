/*
 * Holds Menu entries in a list that starts empty; the getter returns that list itself.
 */
package com.bravetor.opac.domain.navigator;

import java.util.ArrayList;
import java.util.List;

public class Navigator {

	private List<Menu> menuList = new ArrayList<>();

	public List<Menu> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<Menu> menuList) {
		this.menuList = menuList;
	}
}
