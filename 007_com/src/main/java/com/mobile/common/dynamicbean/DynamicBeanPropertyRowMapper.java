/*
 * Maps each JDBC result row to a runtime-built DynamicBean whose properties are the row's columns
 * renamed to camel case, every one typed as Object. mapRow delegates to toDynamicBean, which walks
 * the column metadata twice: the first pass builds the name-to-type map the bean is constructed
 * from, the second reads each value by index and sets it on that bean. newInstance is a generic
 * factory so callers can hand this mapper wherever a RowMapper of any type is expected.
 */
package com.mobile.common.dynamicbean;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * <p>自定义RowMapper接口实现类</p>
 * @PackageName:com.mobile.common.dynamicbean
 * @ClassName: DynamicBeanPropertyRowMapper 
 */
public class DynamicBeanPropertyRowMapper<T> implements RowMapper<T>{
	
	@Override
	@SuppressWarnings("unchecked")
	public T mapRow(ResultSet rs, int rowNum) throws SQLException {
		// T is whatever the caller asserts; the unchecked cast happens inside toDynamicBean
		// because the bean class only exists at runtime.
		return toDynamicBean(rs, rowNum);
	}
	
	/**
	 * 
	 * @Title: toDynamicBean 
	 * @Description:数据表记录转换为DynamicBean实体
	 * @param rs
	 * @param rowNum
	 * @return
	 * @throws SQLException
	 * @return: T
	 */
	@SuppressWarnings("unchecked")
	private T toDynamicBean(ResultSet rs, int rowNum) throws SQLException {
		DynamicBean dyBean = null;
		ResultSetMetaData rsmd = rs.getMetaData(); 
		if(rsmd != null){
			//查询字段个数
	        int columnCount = rsmd.getColumnCount();
			//存取字段名称与字段属性名称映射关系
	        Map<String, Object> propertyMap = new HashMap<String, Object>();
	        //字段名称
	        String column; 
	        //字段属性名称
	        String propertyName;//属性名称
	        //构造动态Bean需要的属性Map
	        for (int index = 1; index <= columnCount; index++) {
	        	// lookupColumnName prefers the column label over the raw name, so for "SELECT
	        	// user_name AS un" the property becomes "un".
	        	column = JdbcUtils.lookupColumnName(rsmd, index);//字段名称  
	        	// Example: "USER_NAME" becomes "userName", since letters after an underscore are
	        	// upper-cased and the rest lower-cased.
	        	propertyName = JdbcUtils.convertUnderscoreNameToPropertyName(column);//将下划线改成驼峰格式属性
	        	// The value stored is a type, not data; two columns that convert to the same
	        	// property name share one entry.
	        	propertyMap.put(propertyName, Object.class);//初始化动态Bean属性，统一类型为Object
	        }
		    //实例化动态bean对象
	        dyBean = new DynamicBean(propertyMap);
			
	        //字段对应的属性值
		    Object value;    
	        //为字段赋值  
	        for (int index = 1; index <= columnCount; index++) {
	        	column = JdbcUtils.lookupColumnName(rsmd, index);//字段名称  
	        	propertyName = JdbcUtils.convertUnderscoreNameToPropertyName(column);//将下划线改成驼峰格式属性
	        	// Spring chooses the Java value per column from the driver's type, so the bean's
	        	// Object properties hold whatever that yields.
	        	value = JdbcUtils.getResultSetValue(rs, index);
	        	//动态Bean设置属性值  
	        	dyBean.setValue(propertyName, value);
	        }
		}
		// getObject returns the populated bean instance, which is cast unchecked to T.
		return (T)dyBean.getObject();
	}
	
	public static <T> RowMapper<T> newInstance() {
		return new DynamicBeanPropertyRowMapper<T>();
	}

}
