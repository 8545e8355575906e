/*
 * Builds named-parameter SQL strings for an entity class from its field annotations. Field lists
 * per class are collected by reflection once, cached, and shared by every builder. Each builder
 * walks them in the same order and joins column names with ":property" placeholders. The
 * update-by-key and delete-by-key builders need an @PK field and throw IllegalStateException
 * without one.
 */
package com.mobile.common.db;

import com.mobile.common.db.annotation.FK;
import com.mobile.common.db.annotation.Field;
import com.mobile.common.db.annotation.NoInsert;
import com.mobile.common.db.annotation.NoUpdate;
import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按实体类上的 @Table/@PK/@Field/@NoInsert/@NoUpdate/@FK 生成命名参数 SQL。
 * 参数名为实体属性名，列名为 @Field 的值（未声明时与属性名相同）。
 */
public class SQLUtils {

	/**
	 * Per-class cache of persistent fields. ConcurrentHashMap.computeIfAbsent builds each list at
	 * most once even with concurrent callers.
	 */
	private static final Map<Class<?>, List<java.lang.reflect.Field>> FIELDS = new ConcurrentHashMap<>();

	private static List<java.lang.reflect.Field> fields(Class<?> clazz) {
		return FIELDS.computeIfAbsent(clazz, c -> {
			List<java.lang.reflect.Field> list = new ArrayList<>();
			List<Class<?>> chain = new ArrayList<>();
			// Inserting each class at index 0 orders the chain from the top superclass down. For B
			// extends A, A's fields come before B's in every generated statement.
			for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
				chain.add(0, k);
			}
			for (Class<?> k : chain) {
				for (java.lang.reflect.Field f : k.getDeclaredFields()) {
					int m = f.getModifiers();
					// Static and transient fields are never mapped, so constants such as
					// serialVersionUID do not become columns.
					if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
						list.add(f);
					}
				}
			}
			return list;
		});
	}

	public static String getTableName(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		// Without @Table the lower-cased simple name is used, e.g. UserInfo becomes "userinfo".
		return t != null ? t.value() : clazz.getSimpleName().toLowerCase();
	}

	private static String column(java.lang.reflect.Field f) {
		Field a = f.getAnnotation(Field.class);
		return a != null && !a.value().isEmpty() ? a.value() : f.getName();
	}

	public static PKFieldInfo loadPojoPKInfo(Class<?> clazz) {
		for (java.lang.reflect.Field f : fields(clazz)) {
			PK pk = f.getAnnotation(PK.class);
			if (pk != null) {
				return new PKFieldInfo(f.getName(), column(f), pk.genMode());
			}
		}
		return null;
	}

	public static List<FieldInfo> loadPojoFKInfo(Class<?> clazz) {
		List<FieldInfo> list = new ArrayList<>();
		for (java.lang.reflect.Field f : fields(clazz)) {
			if (f.getAnnotation(FK.class) != null) {
				// Builds one entry per @FK field in field order; an entity without @FK gets an
				// empty list.
				FieldInfo fi = new FieldInfo(f.getName(), column(f));
				fi.setPojoField2fk(f.getName());
				list.add(fi);
			}
		}
		return list;
	}

	public static String buildInsertSql(Class<?> clazz) {
		PKFieldInfo pk = loadPojoPKInfo(clazz);
		StringBuilder cols = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		for (java.lang.reflect.Field f : fields(clazz)) {
			if (f.getAnnotation(NoInsert.class) != null) {
				continue;
			}
			// 自增主键由数据库生成
			if (pk != null && pk.getPojoFieldName().equals(f.getName()) && "increase".equals(pk.getGenMode())) {
				continue;
			}
			if (cols.length() > 0) {
				cols.append(", ");
				vals.append(", ");
			}
			cols.append(column(f));
			// Example: field userName with @Field("user_name") adds column user_name and value
			// :userName.
			vals.append(':').append(f.getName());
		}
		// If every field is skipped, the result has empty column and value lists.
		return "INSERT INTO " + getTableName(clazz) + " (" + cols + ") VALUES (" + vals + ")";
	}

	private static String pkWhere(Class<?> clazz) {
		PKFieldInfo pk = loadPojoPKInfo(clazz);
		if (pk == null) {
			throw new IllegalStateException("Could not find the primary key of " + clazz.getName());
		}
		// Example: @PK field id mapped to column user_id gives "user_id = :id".
		return pk.getDbFieldName() + " = :" + pk.getPojoFieldName();
	}

	public static String buildUpdateSql(Class<?> clazz) {
		PKFieldInfo pk = loadPojoPKInfo(clazz);
		StringBuilder set = new StringBuilder();
		for (java.lang.reflect.Field f : fields(clazz)) {
			// The key is excluded from SET because it is used in the WHERE from pkWhere.
			if (f.getAnnotation(NoUpdate.class) != null || (pk != null && pk.getPojoFieldName().equals(f.getName()))) {
				continue;
			}
			if (set.length() > 0) {
				set.append(", ");
			}
			set.append(column(f)).append(" = :").append(f.getName());
		}
		return "UPDATE " + getTableName(clazz) + " SET " + set + " WHERE " + pkWhere(clazz);
	}

	/**
	 * 按给定属性作条件更新其余字段
	 */
	public static String buildUpdateSqlByColumns(Class<?> clazz, String[] fields) {
		List<String> keys = java.util.Arrays.asList(fields);
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		for (java.lang.reflect.Field f : fields(clazz)) {
			// Named properties become AND-joined equality conditions. Names that match no property
			// add nothing.
			if (keys.contains(f.getName())) {
				if (where.length() > 0) {
					where.append(" AND ");
				}
				where.append(column(f)).append(" = :").append(f.getName());
			} else if (f.getAnnotation(NoUpdate.class) == null && f.getAnnotation(PK.class) == null) {
				if (set.length() > 0) {
					set.append(", ");
				}
				set.append(column(f)).append(" = :").append(f.getName());
			}
		}
		return "UPDATE " + getTableName(clazz) + " SET " + set + " WHERE " + where;
	}

	/**
	 * 只更新给定列（key 为列名，value 为属性名），以主键为条件
	 */
	public static String buildUpdateColumnsSql(Class<?> clazz, Map<String, String> columns) {
		StringBuilder set = new StringBuilder();
		for (Map.Entry<String, String> e : columns.entrySet()) {
			if (set.length() > 0) {
				set.append(", ");
			}
			// Keys go in as column names and values as parameter names, both verbatim. Column
			// order follows the map's iteration order.
			set.append(e.getKey()).append(" = :").append(e.getValue());
		}
		return "UPDATE " + getTableName(clazz) + " SET " + set + " WHERE " + pkWhere(clazz);
	}

	public static String buildDeleteSql(Class<?> clazz) {
		return "DELETE FROM " + getTableName(clazz) + " WHERE " + pkWhere(clazz);
	}

	public static String buildDeleteSqlByColumns(Class<?> clazz, String[] fields) {
		StringBuilder where = new StringBuilder();
		// Each name becomes a condition. Its column comes from the matching field's @Field value,
		// or the name itself when no property matches.
		for (String name : fields) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			String col = name;
			for (java.lang.reflect.Field f : fields(clazz)) {
				// The search does not stop at the first match. If a subclass redeclares a field
				// name, the subclass's column, which comes later, wins.
				if (f.getName().equals(name)) {
					col = column(f);
				}
			}
			where.append(col).append(" = :").append(name);
		}
		return "DELETE FROM " + getTableName(clazz) + " WHERE " + where;
	}

	public static String buildSelectSql(Class<?> clazz) {
		StringBuilder cols = new StringBuilder();
		for (java.lang.reflect.Field f : fields(clazz)) {
			if (cols.length() > 0) {
				cols.append(", ");
			}
			String col = column(f);
			cols.append(col);
			// The alias is added only when column and property differ, e.g. "user_name AS
			// userName", so result columns carry property names.
			if (!col.equals(f.getName())) {
				cols.append(" AS ").append(f.getName());
			}
		}
		return "SELECT " + cols + " FROM " + getTableName(clazz);
	}

	public static String buildSelectCountSql(Class<?> clazz) {
		// No WHERE clause, so the count covers the whole table.
		return "SELECT COUNT(*) FROM " + getTableName(clazz);
	}
}
