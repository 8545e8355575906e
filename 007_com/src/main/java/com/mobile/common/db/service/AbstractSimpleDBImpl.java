/*
 * Maps plain objects onto SQL through Spring's named-parameter JDBC. SQLUtils builds the statement
 * text from the object's class, and values are bound by name either from the object's properties
 * through BeanPropertySqlParameterSource or from a map. Saves fill in a blank primary key by one
 * of three generation modes and write the key back into the object, so the caller sees it after
 * the call. Queries map rows onto a given class with BeanPropertyRowMapper or onto dynamic beans,
 * and the paged variants add a sort clause and a "limit offset, count" tail. Every call goes
 * through getNamedParameterJdbcOperations, which this abstract class leaves to its subclasses; the
 * only shared state is the logger and the sort-name pattern.
 */
package com.mobile.common.db.service;

import com.mobile.common.db.FieldInfo;
import com.mobile.common.db.PKFieldInfo;
import com.mobile.common.db.SQLUtils;
import com.mobile.common.dynamicbean.DynamicBeanPropertyRowMapper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public abstract class AbstractSimpleDBImpl implements SimpleDBIF {

  private static Logger log = Logger.getLogger(AbstractSimpleDBImpl.class);

  // 分页排序字段只允许字母、数字、下划线和点
  private static final Pattern SORT_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_.]+");

  /**
   * Returns true only for a nonblank name made wholly of letters, digits, underscores and dots.
   * For example "u.create_time" passes, but "name desc" fails on the space, so the paged queries
   * then fall back to their orderBy argument.
   */
  private static boolean isSafeSortName(String sortName) {
    return StringUtils.isNotBlank(sortName) && SORT_NAME_PATTERN.matcher(sortName).matches();
  }

  /**
   * Trims the input and compares it without regard to case, so " DESC " gives "desc". Anything
   * else, including null or "descending", gives "asc", so only these two words ever reach the SQL.
   */
  private static String safeSortOrder(String sortOrder) {
    return "desc".equalsIgnoreCase(StringUtils.trim(sortOrder)) ? "desc" : "asc";
  }


  /**
   * Returns true when the insert changes at least one row. With no primary key info, or with a key
   * value the caller already set, the bean is inserted as it is. With a blank key, the mode read
   * from the key info decides how the value is produced. In every branch the parameter source is
   * built only after the key is set, so the new value reaches the statement.
   */
  @Override
  public boolean doSave(Object bean) throws DataAccessException, SysException {

    String keyvalue = "";

    boolean inserted = true;
    // 要执行的sql语句
    String sql = SQLUtils.buildInsertSql(bean.getClass());

    if (log.isDebugEnabled()) {}

    // 获取主键信息
    PKFieldInfo pkFieldInfo = SQLUtils.loadPojoPKInfo(bean.getClass());

    if (pkFieldInfo != null) {
      keyvalue = ClassHelper.getFieldValue(bean, pkFieldInfo.getPojoFieldName());

      if (StringUtils.isBlank(keyvalue)) {
        // 主键为空时按genMode生成主键值
        String genMode = pkFieldInfo.getGenMode();

        if ("uuid".equals(genMode)) {
          // uuid方式生成主键
          keyvalue = UUID.randomUUID().toString();
          // 给bean的主键值赋值
          ClassHelper.setFieldValue(bean, pkFieldInfo.getPojoFieldName(), keyvalue);
          // 由于bean已经被赋值，此时可以获取里面的paraSource了
          SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);
          // A random UUID string is used as the key, so no database round trip is needed before
          // the insert.
          inserted = this.getNamedParameterJdbcOperations().update(sql, sps) > 0;

        } else if ("increase".equals(genMode)) {
          // 数据库自增主键方式
          SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

          // The database produces the key during the insert, and the driver hands it back through
          // the KeyHolder. The key is only known after the update, which is why it is written into
          // the bean afterwards.
          KeyHolder keyHolder = new GeneratedKeyHolder();
          inserted = this.getNamedParameterJdbcOperations().update(sql, sps, keyHolder) > 0;

          // The generated number is stored as its decimal string, so 42 becomes "42".
          keyvalue = "" + keyHolder.getKey().longValue();
          // 设值
          ClassHelper.setFieldValue(bean, pkFieldInfo.getPojoFieldName(), keyvalue);

        } else if (genMode.toLowerCase().startsWith("seq_")) {

          // 采用序列方式生成主键

          String seqSql = "select nextval('" + genMode + "')";

          // The mode string itself is used as the sequence name, so "seq_user" runs select
          // nextval('seq_user'). The prefix test ignores case, but the name is used exactly as
          // given. The value is read as an Integer before the insert and set on the bean as a
          // string.
          int nextval =
              this.getNamedParameterJdbcOperations().queryForObject(seqSql, new HashMap<String, Object>(),
                  Integer.class);

          // 给bean主键赋值
          ClassHelper.setFieldValue(bean, pkFieldInfo.getPojoFieldName(), "" + nextval);

          // 由于bean已经被赋值，此时可以获取里面的paraSource了
          SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);
          inserted = this.getNamedParameterJdbcOperations().update(sql, sps) > 0;

        } else {
          // Raised for any nonblank mode other than uuid, increase or a seq_ prefix. When this
          // happens, nothing has been inserted.
          throw new SysException("未知的主键生成方式");
        }

      } else {

        SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);
        inserted = this.getNamedParameterJdbcOperations().update(sql, sps) > 0;
      }


    } else {

      SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

      inserted = this.getNamedParameterJdbcOperations().update(sql, sps) > 0;
    }

    return inserted;

  }

  /**
   * Binds every bean property by name into the statement built by SQLUtils.buildUpdateSql. Returns
   * false when no row matched the statement's conditions.
   */
  @Override
  public boolean doSaveUpdate(Object bean) throws DataAccessException {
    // 要执行的sql语句
    String sql = SQLUtils.buildUpdateSql(bean.getClass());

    SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().update(sql, sps) > 0;
  }

  /**
   * Only the named fields are written; SQLUtils.buildUpdateSqlByColumns decides how the names map
   * to columns. The values still come from the bean's getters.
   */
  @Override
  public boolean doSaveUpdateByFields(Object bean, String[] fileds)
      throws DataAccessException, SysException {
    // 要执行的sql语句
    String sql = SQLUtils.buildUpdateSqlByColumns(bean.getClass(), fileds);

    SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().update(sql, sps) > 0;
  }

  @Override
  public boolean doSaveUpdateFields(Object bean, String[] fileds)
      throws DataAccessException, SysException {

    // Builds an identity map, so {"status"} becomes {"status": "status"}. A field named twice
    // collapses into one entry, so it is updated only once.
    Map<String, String> map = new HashMap<String, String>();
    for (String field : fileds) {
      // key对应数据库的字段名，value对应pojo字段名，这里两者相同
      map.put(field, field);
    }

    // 要执行的sql语句
    String sql = SQLUtils.buildUpdateColumnsSql(bean.getClass(), map);

    SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().update(sql, sps) > 0;
  }



  /**
   * The bean supplies the values of whatever named parameters the statement from buildDeleteSql
   * uses.
   */
  @Override
  public boolean doDelete(Object bean) throws DataAccessException {
    // 要执行的sql语句
    String sql = SQLUtils.buildDeleteSql(bean.getClass());

    SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().update(sql, sps) > 0;
  }

  @Override
  public boolean doDeleteByFields(Object bean, String[] fileds)
      throws DataAccessException, SysException {
    // 要执行的sql语句
    String sql = SQLUtils.buildDeleteSqlByColumns(bean.getClass(), fileds);

    SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().update(sql, sps) > 0;

  }

  /**
   * No bean is available here, so the single parameter is keyed by the key's database column name.
   * This works only if the statement's parameter carries that same name.
   */
  @Override
  public boolean doDeleteByKey(Class<?> clazz, Serializable idValue)
      throws DataAccessException, SysException {
    // 获取主键
    PKFieldInfo pkFieldInfo = SQLUtils.loadPojoPKInfo(clazz);
    if (pkFieldInfo == null) {
      // 此时未找到主键，则属于系统异常
      throw new SysException("Could not find the primary key!!");
    }

    // 执行sql
    String sql = SQLUtils.buildDeleteSql(clazz);

    if (log.isDebugEnabled()) {}

    String pkDbField = pkFieldInfo.getDbFieldName();

    Map<String, Serializable> paramMap = new HashMap<String, Serializable>();
    paramMap.put(pkDbField, idValue);

    return this.getNamedParameterJdbcOperations().update(sql, paramMap) > 0;
  }

  /**
   * Runs any update statement as given, not just deletes. Returns true if any row was affected.
   */
  @Override
  public boolean doDeleteBySql(String sql, Map<String, Object> paramMap)
      throws DataAccessException, SysException {
    if (log.isDebugEnabled()) {}
    return this.getNamedParameterJdbcOperations().update(sql, paramMap) > 0;
  }

  /**
   * The statement is SQLUtils' count query plus " WHERE " plus whereSql. Unlike the list queries,
   * no 1 = 1 default is applied here, so whereSql must be given.
   */
  @Override
  public int queryForInt(Class<?> clazz, String whereSql, Map<String, Object> paramMap)
      throws DataAccessException {
    // select count(*)
    String sql = SQLUtils.buildSelectCountSql(clazz) + " WHERE " + whereSql;

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().queryForObject(sql, paramMap, Integer.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> List<T> queryForList(Class<T> clazz, String whereSql, String orderBy,
      Map<String, Object> paramMap) throws DataAccessException {

    // The " WHERE " keyword is always appended, so a blank condition is replaced by an always-true
    // one to keep the SQL valid.
    if (StringUtils.isBlank(whereSql)) {
      // select ... where 1 = 1
      whereSql = " 1 = 1";
    }

    StringBuffer sql =
        new StringBuffer(SQLUtils.buildSelectSql(clazz)).append(" WHERE ").append(whereSql);

    if (StringUtils.isNotBlank(orderBy)) {
      sql.append(" order by ").append(orderBy);
    }

    if (log.isDebugEnabled()) {}

    // 字段名称与pojo属性名称的映射
    RowMapper<T> rowMapper = new BeanPropertyRowMapper<T>(clazz);

    List<T> list = this.getNamedParameterJdbcOperations().query(sql.toString(), paramMap, rowMapper);

    // Callers always get a list they can iterate over, never null.
    if (list == null) {
      return new ArrayList<T>();
    } else {
      return list;
    }

  }

  /**
   * Runs the caller's full SELECT unchanged; only the row mapping comes from clazz.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> List<T> queryForList(Class<T> clazz, String sql, Map<String, Object> paramMap)
      throws DataAccessException {


    if (log.isDebugEnabled()) {}

    // 字段名称与pojo属性名称的映射
    RowMapper<T> rowMapper = new BeanPropertyRowMapper<T>(clazz);

    List<T> list = this.getNamedParameterJdbcOperations().query(sql.toString(), paramMap, rowMapper);

    if (list == null) {
      return new ArrayList<T>();
    } else {
      return list;
    }

  }

  /**
   * A blank sql is rejected before any database call. Rows are mapped without a POJO class,
   * through DynamicBeanPropertyRowMapper.
   */
  @Override
  public List<Object> queryForDynamicBeanList(String sql, Map<String, Object> paramMap)
      throws DataAccessException, SysException {

    if (StringUtils.isBlank(sql)) {
      throw new SysException("queryForDynamicBeanList参数[sql]不能为空");
    }

    if (log.isDebugEnabled()) {}

    // 字段名称与动态bean属性名称的映射
    RowMapper<Object> rowMapper = DynamicBeanPropertyRowMapper.newInstance();

    List<Object> resultList =
        this.getNamedParameterJdbcOperations().query(sql, paramMap, rowMapper);

    if (resultList == null) {
      return new ArrayList<Object>();
    } else {
      return resultList;
    }

  }

  /**
   * A sort name on the page wins over orderBy, but only if it passes isSafeSortName; otherwise
   * orderBy is appended unchanged. Example: sortName "create_time", sortOrder "DESC", offset 20
   * and limit 10 give " order by create_time desc limit 20, 10". The "offset, count" limit form
   * follows MySQL syntax.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> List<T> queryForPage(Class<T> clazz, String whereSql, String orderBy, Page page,
      Map<String, Object> paramMap) throws DataAccessException {

    if (StringUtils.isBlank(whereSql)) {
      // select ... where 1 = 1
      whereSql = " 1 = 1";
    }

    StringBuffer sql =
        new StringBuffer(SQLUtils.buildSelectSql(clazz)).append(" WHERE ").append(whereSql);

    // 以page中排序的字段优先
    if (isSafeSortName(page.getSortName())) {
      // The direction always goes through safeSortOrder, so only "asc" or "desc" follow the column
      // name.
      sql.append(" order by ").append(page.getSortName()).append(" ")
          .append(safeSortOrder(page.getSortOrder()));
    } else if (StringUtils.isNotBlank(orderBy)) {
      sql.append(" order by ").append(orderBy);
    }

    // 分页
    sql.append(" limit " + page.getOffset() + ", " + page.getLimit());

    if (log.isDebugEnabled()) {}

    // 字段名称与pojo属性名称的映射
    RowMapper<T> rowMapper = new BeanPropertyRowMapper<T>(clazz);

    List<T> list = this.getNamedParameterJdbcOperations().query(sql.toString(), paramMap, rowMapper);

    if (list == null) {
      return new ArrayList<T>();
    } else {
      return list;
    }

  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> List<T> queryForPage(Class<T> clazz, String sql, Page page,
      Map<String, Object> paramMap) throws DataAccessException {

    // Unlike the dynamic-bean variants, a blank sql returns an empty list instead of throwing an
    // exception.
    if (StringUtils.isBlank(sql)) {
      return new ArrayList<T>();
    }

    // 分页
    sql = sql + " limit " + page.getOffset() + ", " + page.getLimit();

    if (log.isDebugEnabled()) {}

    // 字段名称与pojo属性名称的映射
    RowMapper<T> rowMapper = new BeanPropertyRowMapper<T>(clazz);

    List<T> list = this.getNamedParameterJdbcOperations().query(sql.toString(), paramMap, rowMapper);

    if (list == null) {
      return new ArrayList<T>();
    } else {
      return list;
    }

  }

  /**
   * Follows the same sort rules as queryForPage. The page sort is checked by pattern, while
   * orderBy is appended as it is. The limit is always added.
   */
  @Override
  public List<Object> queryForDynamicBeanPage(String sql, String orderBy, Page page,
      Map<String, Object> paramMap) throws DataAccessException, SysException {

    if (StringUtils.isBlank(sql)) {
      throw new SysException("queryForDynamicBeanPage参数[sql]不能为空");
    }

    StringBuffer sb = new StringBuffer(sql);

    // 以page中排序的字段优先
    if (isSafeSortName(page.getSortName())) {
      sb.append(" order by ").append(page.getSortName()).append(" ")
          .append(safeSortOrder(page.getSortOrder()));
    } else if (StringUtils.isNotBlank(orderBy)) {
      sb.append(" order by ").append(orderBy);
    }

    // 分页
    sb.append(" limit " + page.getOffset() + ", " + page.getLimit());

    if (log.isDebugEnabled()) {}

    // The list from the JDBC call is returned without the null guard the other list queries use.
    List<Object> list = this.getNamedParameterJdbcOperations().query(sb.toString(), paramMap,
        DynamicBeanPropertyRowMapper.newInstance());

    return list;
  }

  /**
   * Returns null both when no row matches and when more than one row matches. For a lookup that
   * needs a unique result, a null therefore does not tell these two cases apart.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> T queryForEntity(Class<T> clazz, String whereSql, Map<String, Object> paramMap)
      throws DataAccessException {
    if (StringUtils.isBlank(whereSql)) {
      // select ... where 1 = 1
      whereSql = " 1 = 1";
    }

    // 要执行的sql语句
    String sql = SQLUtils.buildSelectSql(clazz) + " WHERE " + whereSql;

    if (log.isDebugEnabled()) {}

    try {
      // 字段名称与pojo属性名称的映射
      RowMapper<T> rowMapper = new BeanPropertyRowMapper<T>(clazz);

      return this.getNamedParameterJdbcOperations().queryForObject(sql, paramMap, rowMapper);
    } catch (EmptyResultDataAccessException e) {
      return null;
    } catch (IncorrectResultSizeDataAccessException e) {
      return null;
    }
  }

  /**
   * A null id is rejected before any SQL is built. A class without primary key info also fails
   * here.
   */
  @Override
  public <T> T load(Class<T> clazz, Serializable idValue) throws DataAccessException, SysException {
    if (idValue == null) {
      throw new SysException("Serializable idValue is null!!");
    }

    // 获取主键
    PKFieldInfo pkFieldInfo = SQLUtils.loadPojoPKInfo(clazz);
    if (pkFieldInfo == null) {
      // 此时未找到主键，则属于系统异常
      throw new SysException("Could not find the primary key!!");
    }

    String pkDbField = pkFieldInfo.getDbFieldName();

    Map<String, Object> paramMap = new HashMap<String, Object>();
    // The id is bound as its string form, so 42L is bound as "42". The condition becomes "col =
    // :col", built from the column name.
    paramMap.put(pkDbField, "" + idValue);

    return queryForEntity(clazz, pkDbField + " = :" + pkDbField, paramMap);
  }

  /**
   * Inserts the beans in order. The first bean is treated as the parent, and each later bean
   * receives foreign-key values copied from it. It stops at the first insert that changes no row
   * and returns false; earlier inserts are not undone here. Each bean's generated key is written
   * into a property literally named "id".
   */
  @Override
  public boolean doSave(Object... beans) throws DataAccessException {

    // Counts the inserted beans; only the bean at position 0 becomes the source of the foreign-key
    // values.
    int i = 0;

    Object bean0 = null;

    for (Object bean : beans) {
      // 要执行的sql语句
      String sql = SQLUtils.buildInsertSql(bean.getClass());

      SqlParameterSource sps = new BeanPropertySqlParameterSource(bean);

      if (log.isDebugEnabled()) {}

      KeyHolder keyHolder = new GeneratedKeyHolder();

      boolean inserted = false;

      // sql执行的结果
      if (i == 0) {

        inserted = this.getNamedParameterJdbcOperations().update(sql, sps, keyHolder) > 0;

        if (!inserted) {
          return inserted;
        }

        // 给bean主键赋值
        ClassHelper.setFieldValue(bean, "id", "" + keyHolder.getKey().longValue());

        // Kept so that later beans can read the parent's values, including the "id" that was just
        // set.
        bean0 = bean;

      } else {

        // 给剩余的bean的外键赋值
        List<FieldInfo> fkList = SQLUtils.loadPojoFKInfo(bean.getClass());
        if (fkList == null || fkList.size() == 0) {
          // 没有外键的话直接执行sql
          inserted = this.getNamedParameterJdbcOperations().update(sql, sps, keyHolder) > 0;
          if (!inserted) {
            return inserted;
          }
          // 设置主键id
          ClassHelper.setFieldValue(bean, "id", "" + keyHolder.getKey().longValue());

        } else {
          // Each foreign-key field is copied from the parent's field of the same name. The
          // parameter source was created earlier, but BeanPropertySqlParameterSource reads
          // properties only when the statement is bound, so the copied values are still included.
          for (FieldInfo fieldinfo : fkList) {
            String MField = fieldinfo.getPojoField2fk();
            // 用第一个bean的对应字段值给外键赋值
            ClassHelper.setFieldValue(bean, MField, ClassHelper.getFieldValue(bean0, MField));
          }

          inserted = this.getNamedParameterJdbcOperations().update(sql, sps, keyHolder) > 0;

          if (!inserted) {
            return inserted;
          }
          // 设置主键id
          ClassHelper.setFieldValue(bean, "id", "" + keyHolder.getKey().longValue());
        }
      }

      i++;

    }

    // Reached only if every insert changed a row. An empty argument list also returns true.
    return true;
  }


  /**
   * This method and the ones below hand the caller's SQL and parameters straight to the JDBC
   * operations, adding nothing of their own.
   */
  @Override
  public int queryForInt(String sql, Map<String, ?> args) throws DataAccessException {

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().queryForObject(sql, args, Integer.class);
  }

  @Override
  public long queryForLong(String sql, Map<String, ?> args) throws DataAccessException {

    if (log.isDebugEnabled()) {}
    return this.getNamedParameterJdbcOperations().queryForObject(sql, args, Long.class);
  }

  @Override
  public <T> T queryForObject(String sql, Class<T> requiredType, Map<String, ?> args)
      throws DataAccessException {

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().queryForObject(sql, args, requiredType);
  }

  @Override
  public <T> List<T> query(String sql, RowMapper<T> rm, Map<String, ?> args)
      throws DataAccessException {

    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().query(sql, args, rm);
  }

  @Override
  public Map<String, Object> queryForMap(String sql, Map<String, ?> args)
      throws DataAccessException {

    if (log.isDebugEnabled()) {}
    return this.getNamedParameterJdbcOperations().queryForMap(sql, args);
  }

  @Override
  public List<Map<String, Object>> queryForList(String sql, Map<String, ?> args)
      throws DataAccessException {

    if (log.isDebugEnabled()) {}
    return this.getNamedParameterJdbcOperations().queryForList(sql, args);
  }

  @Override
  public List<Map<String, Object>> queryForList(String sql, SqlParameterSource args)
      throws DataAccessException {
    if (log.isDebugEnabled()) {}

    return this.getNamedParameterJdbcOperations().queryForList(sql, args);
  }

  @Override
  public int update(String sql, Map<String, ?> args) throws DataAccessException {
    if (log.isDebugEnabled()) {}
    return this.getNamedParameterJdbcOperations().update(sql, args);
  }

  @Override
  public int update(String sql, SqlParameterSource args) throws DataAccessException {

    if (log.isDebugEnabled()) {}
    return this.getNamedParameterJdbcOperations().update(sql, args);
  }

  /**
   * Runs the statement once per parameter set and returns one affected-row count for each set, in
   * the same order.
   */
  @Override
  public int[] batchUpdate(String sql, Map<String, ?>[] batchValues) {
    return this.getNamedParameterJdbcOperations().batchUpdate(sql, batchValues);
  }

  @Override
  public int[] batchUpdate(String sql, SqlParameterSource[] batchArgs) {
    return this.getNamedParameterJdbcOperations().batchUpdate(sql, batchArgs);
  }

  private Object[] getArguments(Object[] varArgs) {
    if (varArgs.length == 1 && varArgs[0] instanceof Object[]) {
      return (Object[]) varArgs[0];
    } else {
      return varArgs;
    }
  }

  /**
   * Returns null when there is no row. More than one row still throws, unlike queryForEntity.
   */
  @Override
  public <T> T queryForObject(String sql, RowMapper<T> rm, Map<String, ?> args)
      throws DataAccessException {
    try {
      return this.getNamedParameterJdbcOperations().queryForObject(sql, args, rm);
    } catch (EmptyResultDataAccessException e) {
      return null;
    }
  }

  /**
   * Nothing is caught here, so a query that returns no row ends in an exception rather than a null
   * or an empty map.
   */
  @Override
  public Map<String, Object> queryForMap(String sql, SqlParameterSource args)
      throws DataAccessException {
    return this.getNamedParameterJdbcOperations().queryForMap(sql, args);
  }

}
