package com.mobile.common.db.service;

import com.mobile.common.page.Page;
import com.mobile.exception.SysException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Data access over pojos mapped by SQLUtils and over raw named-parameter SQL. In
 * AbstractSimpleDBImpl, the boolean write methods return true when at least one row was affected.
 * The query methods that return lists for pojo or dynamic-bean results never hand back null,
 * except queryForDynamicBeanPage.
 */
public interface SimpleDBIF {

	/**
	 * 保存一个Pojo对象的方法<br>
	 * 主键为空时按主键生成方式（uuid、increase、seq_）生成主键并赋值给pojo
	 * @param bean
	 * @return true:保存成功 false:保存失败
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doSave(Object bean) throws DataAccessException, SysException;

	/**
	 * 保存多个Pojo对象的方法<br>
	 * 第一个对象保存后，其字段值用于给后续对象的外键字段赋值
	 * @param beans
	 * @return true:保存成功 false:保存失败
	 * @throws DataAccessException
	 */
	boolean doSave(Object... beans) throws DataAccessException;

	/**
	 * 根据主键修改pojo对应的数据
	 * @param bean
	 * @return 是否修改成功 
	 * 			true:修改成功 false：修改失败
	 * @throws DataAccessException
	 */
	boolean doSaveUpdate(Object bean) throws DataAccessException;
	
	/**
	 * 修改一个Pojo的部分字段的方法<br>
	 * @param bean
	 * @param fileds 需要修改的字段名称
	 * @return 是否修改成功 
	 * 		true:修改成功 false：修改失败
	 * @throws DataAccessException
	 * @throws SysException 
	 */
	boolean doSaveUpdateByFields(Object bean,String[] fileds) throws DataAccessException, SysException;

	//按指定字段更新，字段名同时作为数据库字段名和pojo字段名
	boolean doSaveUpdateFields(Object bean,String[] fileds) throws DataAccessException, SysException;
	
	/**
	 * 删除一个Pojo对象对应的记录
	 * @param bean
	 * @return true:删除成功 false:删除失败
	 * @throws DataAccessException
	 */
	boolean doDelete(Object bean) throws DataAccessException;

	/**
	 * 以传入的字段数组作为条件删除记录
	 * @param bean
	 * @param fileds 作为删除条件的字段
	 * @return true:删除成功 false:删除失败
	 * @throws DataAccessException
	 * @throws SysException 
	 */
	boolean doDeleteByFields(Object bean,String[] fileds) throws DataAccessException, SysException;
	
	/**
	 * 通过Pojo 的主键和主键的值删除
	 * @param clazz Pojo对象的Class
	 * @param id Pojo的主键的值
	 * @return true：删除成功  false：删除失败
	 * @throws DataAccessException
	 * @throws SysException 
	 */
	boolean doDeleteByKey(Class<?> clazz, Serializable id) throws DataAccessException, SysException;

	/**
	 * 通过sql语句以及对应的参数方式更新或删除记录
	 * @param sql
	 * @param paramMap
	 * @return true：更新或删除成功  false：更新或删除失败
	 * @throws DataAccessException
	 * @throws SysException
	 */
	boolean doDeleteBySql(String sql,Map<String, Object> paramMap) throws DataAccessException, SysException;
	
	/**
	 * 通过whereSql和对应参数查询int的方法<br>
	 * 执行sql:select count(*) from table where......
	 * @param clazz
	 * @param whereSql
	 * @param paramMap
	 * @return 查询的数量
	 * @throws DataAccessException
	 */
	int queryForInt(Class<?> clazz, String whereSql, Map<String, Object> paramMap)
			throws DataAccessException;

	/**
	 * 通过whereSql和orderBy以及对应参数查询List(Pojo)的方法<br>
	 * 执行sql:select DB_FIELD1 as PojoFiled1,DB_FIELD2 as PojoFiled2 from table where ......
	 * @param clazz Pojo对象的class
	 * @param whereSql where语句
	 * @param orderBy 排序规则：DB_FIELD1 desc,DB_FIELD2 desc
	 * @param paramMap
	 * @return
	 * @throws DataAccessException
	 */
	<T> List<T> queryForList(Class<T> clazz, String whereSql, String orderBy,
			Map<String, Object> paramMap) throws DataAccessException;

	/**
	 * 获取sql查询后的结果，将结果转换到Pojo中
	 * sql样例：select DB_FIELD1 as PojoFiled1,DB_FIELD2 as PojoFiled2 from table where ......
	 * @param clazz Pojo对象的class
	 * @param sql sql语句
	 * @param paramMap
	 * @return
	 * @throws DataAccessException
	 */
	<T> List<T> queryForList(Class<T> clazz, String sql, Map<String, Object> paramMap) throws DataAccessException;
	
	/**
	 * 通过sql和对应的参数查询list的方法<br>
	 * 结果转换为动态bean，不需要对应的Pojo
	 * 
	 * @param sql
	 * @param paramMap
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<Object> queryForDynamicBeanList(String sql, Map<String, Object> paramMap)
	throws DataAccessException, SysException;

	<T> List<T> queryForPage(Class<T> clazz, String whereSql, String orderBy,
			Page page, Map<String, Object> paramMap) throws DataAccessException;

	/**
	 * 获取sql查询后的结果，将结果转换到Pojo中
	 * 这里不对传入的sql进行解析，只在sql后追加limit分页
	 * sql样例：select DB_FIELD1 as PojoFiled1, DB_FIELD2 as PojoFiled2 from table where ......
	 * where语句中的 :param 为参数列表，以Map的形式传入
	 * Pojo中需要有无参构造以及属性的set方法
	 * 列名按下划线转驼峰的规则与Pojo属性对应
	 * @param clazz Pojo对象class
	 * @param sql sql语句
	 * @param page 分页对象
	 * @param paramMap where语句中的参数的所需要的map，:name 对应的value
	 * @return
	 * @throws DataAccessException
	 */
	<T> List<T> queryForPage(Class<T> clazz, String sql, Page page, Map<String, Object> paramMap)
			throws DataAccessException;
	
	/**
	 * 通过sql和对应参数查询分页查询方法<br>
	 * @param sql
	 * @param orderBy
	 * @param page
	 * @param paramMap
	 * @return
	 * @throws DataAccessException
	 * @throws SysException
	 */
	List<Object> queryForDynamicBeanPage(String sql, String orderBy,
			Page page, Map<String, Object> paramMap) throws DataAccessException,
			SysException;
	
	/**
	 * 通过whereSql以及对应参数查询<T>(Pojo)的方法<br>
	 * 
	 * @param clazz pojo对象的clazz
	 * @param whereSql where语句
	 * @param paramMap
	 * @return
	 * @throws DataAccessException
	 */
	<T> T queryForEntity(Class<T> clazz,String whereSql, Map<String, Object> paramMap)
			throws DataAccessException;

	<T> T load(Class<T> clazz, Serializable idValue)
			throws DataAccessException, SysException;
	

	/**
	 * Pass-throughs to NamedParameterJdbcOperations. Placeholders are :name keys looked up in
	 * args.
	 */
	public int queryForInt(String sql, Map<String, ?> args) throws org.springframework.dao.DataAccessException;
	public long queryForLong(String sql, Map<String, ?> args) throws org.springframework.dao.DataAccessException;
	public <T> T queryForObject(String sql, Class<T> requiredType, Map<String, ?> args)
			throws org.springframework.dao.DataAccessException;
	/**
	 * In AbstractSimpleDBImpl, this returns null when no row matches instead of throwing.
	 */
	public <T> T queryForObject(String sql, RowMapper<T> rm, Map<String, ?> args)
			throws org.springframework.dao.DataAccessException;
	public <T> List<T> query(String sql, RowMapper<T> rm, Map<String, ?> args)
			throws org.springframework.dao.DataAccessException;
	public Map<String, Object> queryForMap(String sql, Map<String, ?> args)
			throws org.springframework.dao.DataAccessException;
	public List<Map<String, Object>> queryForList(String sql, Map<String, ?> args)
			throws org.springframework.dao.DataAccessException;
	public List<Map<String, Object>> queryForList(String sql, SqlParameterSource args)
			throws org.springframework.dao.DataAccessException;
	public int update(String sql, Map<String, ?> args) throws org.springframework.dao.DataAccessException;
	public int update(String sql, SqlParameterSource args) throws org.springframework.dao.DataAccessException;
	/**
	 * Runs the statement once for each element, returning the affected-row counts in input order.
	 */
	public int[] batchUpdate(String sql, Map<String, ?>[] batchValues);
	public int[] batchUpdate(String sql, SqlParameterSource[] batchArgs);
	public Map<String, Object> queryForMap(String sql, SqlParameterSource args)
			throws org.springframework.dao.DataAccessException;
	/**
	 * Supplies the template that every method of AbstractSimpleDBImpl runs through.
	 */
	public NamedParameterJdbcOperations getNamedParameterJdbcOperations();
	/**
	 * These two take positional Object[] rows, unlike the named-parameter batches above.
	 * AbstractSimpleDBImpl does not implement them, so a concrete subclass must.
	 */
	public int[] batchUpdate(String sql, List<Object[]> batchArgs);
	/**
	 * argTypes gives one java.sql.Types code for each position in every row.
	 */
	public int[] batchUpdate(String sql, List<Object[]> batchArgs, int[] argTypes);
}
