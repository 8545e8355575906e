/*
 * Spring service, registered as simpleDBIF, that hands AbstractSimpleDBImpl its
 * NamedParameterJdbcTemplate. It also implements batch updates on the template's plain JDBC
 * operations.
 */
package com.mobile.common.db.service;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 平台表（app_*、api_*）的数据库操作
 */
@Service("simpleDBIF")
public class SimpleDBImpl extends AbstractSimpleDBImpl {

	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Override
	public NamedParameterJdbcOperations getNamedParameterJdbcOperations() {
		return namedParameterJdbcTemplate;
	}

	@Override
	public int[] batchUpdate(String sql, List<Object[]> batchArgs) {
		// Batches go through the positional JdbcOperations, so sql uses "?" placeholders and each
		// Object[] is one row's arguments in order.
		return namedParameterJdbcTemplate.getJdbcOperations().batchUpdate(sql, batchArgs);
	}

	@Override
	public int[] batchUpdate(String sql, List<Object[]> batchArgs, int[] argTypes) {
		// argTypes gives one java.sql.Types code per placeholder position, applied to every row.
		return namedParameterJdbcTemplate.getJdbcOperations().batchUpdate(sql, batchArgs, argTypes);
	}
}
