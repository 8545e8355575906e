/*
 * One lookup that takes an ISBN and returns an untyped List of Object.
 */
package com.bravetor.opac.service;

import java.util.List;

/**
 * 获取动易电子书封面
 *
 */
public interface DssService {
	public List<Object> getDssCover(String isbn);
}
