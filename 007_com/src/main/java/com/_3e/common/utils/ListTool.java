/*
 * Sorts lists in place by a bean property read through Spring's BeanWrapperImpl, and copies one
 * page out of a list in memory.
 */
package com._3e.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

/**
 * 列表工具：按属性排序、内存分页
 */
public class ListTool {

	/**
	 * 按属性升序排序，空值排在最前
	 */
	public static <T> void sort(List<T> list, String property) {
		sort(list, property, false);
	}

	/**
	 * 按属性排序，desc 为 true 时降序
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> void sort(List<T> list, final String property, final boolean desc) {
		// A null or one-element list is already in order, so no property is read.
		if (list == null || list.size() < 2) {
			return;
		}
		// Each comparison reads both values through a new BeanWrapperImpl; an unknown property
		// name makes getPropertyValue throw.
		Comparator<T> c = (a, b) -> {
			Object va = new BeanWrapperImpl(a).getPropertyValue(property);
			Object vb = new BeanWrapperImpl(b).getPropertyValue(property);
			if (va == vb) {
				return 0;
			}
			if (va == null) {
				return -1;
			}
			if (vb == null) {
				return 1;
			}
			// Values compare naturally only when va's class accepts vb; otherwise, as with an
			// Integer against a Long, both fall back to their toString text, so 10 sorts before 9.
			if (va instanceof Comparable && va.getClass().isInstance(vb)) {
				return ((Comparable) va).compareTo(vb);
			}
			return va.toString().compareTo(vb.toString());
		};
		// reversed() also flips the null rule, so in descending order nulls come last.
		Collections.sort(list, desc ? c.reversed() : c);
	}

	/**
	 * 取第 pageNo 页（从 1 起）的 pageSize 条
	 */
	public static <T> List<T> cutList(List<T> list, int pageNo, int pageSize) {
		List<T> result = new ArrayList<T>();
		if (list == null || pageNo < 1 || pageSize < 1) {
			return result;
		}
		// Example: pageNo 3 with pageSize 10 starts at index 20, and a 25-element list yields
		// indexes 20 to 24.
		int from = (pageNo - 1) * pageSize;
		if (from >= list.size()) {
			return result;
		}
		// The subList view is copied into the new list, so later changes to the source don't show
		// in the page.
		result.addAll(list.subList(from, Math.min(list.size(), from + pageSize)));
		return result;
	}
}
