/*
 * Spring service registered as "_3ESimpleDBIF" that runs paged queries through the injected
 * namedParameterJdbcTemplate2, which the overridden getter hands to every query here. Each query
 * method starts from SQL text, adds an ORDER BY and then limit/offset from the Page, and logs the
 * SQL and parameters at debug level. It then maps rows either into a given bean class or, through
 * DynamicBeanPropertyRowMapper, into dynamic beans. A null result is always turned into an empty
 * list.
 */
package com._3e.common.db.service;

import com.mobile.common.db.SQLUtils;
import com.mobile.common.db.service.AbstractSimpleDBImpl;
import com.mobile.common.dynamicbean.DynamicBeanPropertyRowMapper;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 数据库操作简单接口<br>
 * 用于简单对象操作类<br>
 */
@Service("_3ESimpleDBIF")
public class _3ESimpleDBImpl extends AbstractSimpleDBImpl {

	private static Logger log = Logger.getLogger(_3ESimpleDBImpl.class);

    @Autowired private NamedParameterJdbcTemplate namedParameterJdbcTemplate2;

    /**
     * Overrides the base class getter, so every query issued here goes through
     * namedParameterJdbcTemplate2 rather than any other template.
     */
    @Override
    public NamedParameterJdbcOperations getNamedParameterJdbcOperations() {
        return namedParameterJdbcTemplate2;
    }

    /**
     * Starts from the SELECT that SQLUtils.buildSelectSql derives from clazz, then adds the WHERE
     * clause, the sort and the paging in that order. For example, where "age > :a", sort "name"
     * with no order, limit 20 and offset 40 give "... WHERE age > :a order by name asc limit 20
     * offset 40".
     */
    @Override
    public <T> List<T> queryForPage(Class<T> clazz, String whereSql, String orderBy, Page page, Map<String, Object> paramMap) throws DataAccessException {
        // A blank condition becomes " 1 = 1", so the WHERE keyword always has a valid predicate
        // and the page covers all rows.
        if (StringUtils.isBlank(whereSql)) {
            whereSql = " 1 = 1";
        }
        StringBuffer sql = new StringBuffer(SQLUtils.buildSelectSql(clazz)).append(" WHERE ").append(whereSql);
        // The Page's sortName takes priority over the orderBy argument. When sortName is set but
        // sortOrder is blank, the order defaults to asc.
        if (StringUtils.isNotBlank(page.getSortName())) {
            sql.append(" order by ").append(page.getSortName()).append(" ").append(StringUtils.isBlank(page.getSortOrder()) ? "asc" : page.getSortOrder());
        } else if (StringUtils.isNotBlank(orderBy)) {
            sql.append(" order by ").append(orderBy);
        }
        // Paging goes last because limit/offset must follow ORDER BY. The values are concatenated
        // from the Page, not bound as parameters.
        sql.append(" limit " + page.getLimit() + " offset "+page.getOffset());
        if(log.isDebugEnabled()) {
            log.debug("执行SQL:[" + sql + "]");
            log.debug("SQLparam:"+paramMap);
        }
        // BeanPropertyRowMapper fills properties of clazz from columns with matching names.
        RowMapper<T> rowMapper = new BeanPropertyRowMapper(clazz);
        List<T> list = getNamedParameterJdbcOperations().query(sql.toString(), paramMap, rowMapper);
        if(list == null) {
            return new ArrayList<T>();
        }
        return list;
    }
    /**
     * Takes a complete SQL statement and applies no sorting, so any ORDER BY must already be
     * inside sql, and sql must not end in its own limit.
     */
    @Override
    public <T> List<T> queryForPage(Class<T> clazz ,String sql, Page page, Map<String, Object> paramMap) throws DataAccessException {
        // A blank statement returns an empty list without querying. The dynamic-bean variant
        // throws in the same case.
        if(StringUtils.isBlank(sql)){
            return new ArrayList<>();
        }
        sql += " limit " + page.getLimit() + " offset "+page.getOffset();
        if(log.isDebugEnabled()) {
            log.debug("执行SQL:[" + sql + "]");
            log.debug("SQLparam:"+paramMap);
        }
        RowMapper<T> rowMapper = new BeanPropertyRowMapper(clazz);
        List<T> list = getNamedParameterJdbcOperations().query(sql.toString(), paramMap, rowMapper);
        if(list == null) {
            return new ArrayList<T>();
        }
        return list;
    }
    /**
     * Uses the same sort priority as the class-based queryForPage, but maps each row with
     * DynamicBeanPropertyRowMapper, so callers receive untyped objects.
     */
    @Override
    public List<Object> queryForDynamicBeanPage(String sql, String orderBy, Page page, Map<String, Object> paramMap) throws DataAccessException, SysException {

        // A blank statement is rejected with a SysException instead of returning an empty page.
        if(StringUtils.isBlank(sql)){
            throw new SysException("queryForDynamicBeanPage参数[sql]不能为空");
        }
        StringBuffer sb = new StringBuffer(sql);
        if (StringUtils.isNotBlank(page.getSortName())) {
            sb.append(" order by ").append(page.getSortName()).append(" ").append(StringUtils.isBlank(page.getSortOrder()) ? "asc" : page.getSortOrder());
        } else if (StringUtils.isNotBlank(orderBy)) {
            sb.append(" order by ").append(orderBy);
        }
        sb.append(" limit " + page.getLimit() + " offset " + page.getOffset());
        if (log.isDebugEnabled()) {
            log.debug("执行SQL:[" + sb + "]");
            log.debug("SQLparam:" + paramMap);
        }
        List<Object> list = getNamedParameterJdbcOperations().query(sb.toString(), paramMap, DynamicBeanPropertyRowMapper.newInstance());
        if (list == null) {
            return new ArrayList<Object>();
        }
        return list;
    }

    @Override
    public int[] batchUpdate(String sql, List<Object[]> batchArgs) {
        return new int[0];
    }

    @Override
    public int[] batchUpdate(String sql, List<Object[]> batchArgs, int[] argTypes) {
        return new int[0];
    }

}
