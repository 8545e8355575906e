// Stand-in for the ixvito host framework (host of 005_pay): generic JDBC DAO over the database named by the
// setting ixvito.jdbc.url (default an in-memory H2 database); field names are column names.
package cn.ixvito.jdbc.core;

import cn.ixvito.jdbc.entity.DateFormatType;
import cn.ixvito.jdbc.entity.Pager;
import cn.ixvito.jdbc.entity.QueryOrder;
import cn.ixvito.jdbc.entity.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class PlatformDaoSupport<T> {

    private final Class<T> modelClass;

    @SuppressWarnings("unchecked")
    protected PlatformDaoSupport() {
        Type t = getClass().getGenericSuperclass();
        Class<T> c = null;
        if (t instanceof ParameterizedType) {
            Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (a instanceof Class) c = (Class<T>) a;
        }
        modelClass = c;
    }

    protected Connection connection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("ixvito.jdbc.url", "jdbc:h2:mem:ixvito;DB_CLOSE_DELAY=-1"));
    }

    // ---- model mapping
    private static Table table(Class<?> c) {
        Table t = c.getAnnotation(Table.class);
        if (t == null) throw new IllegalStateException("no @Table on " + c.getName());
        return t;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static Object toSql(Object v) {
        if (v instanceof LocalDateTime) return Timestamp.valueOf((LocalDateTime) v);
        if (v instanceof Enum) return v.toString();
        return v;
    }

    static Object convert(Object v, Class<?> type) {
        if (v == null) return null;
        if (type.isInstance(v)) return v;
        if (v instanceof Timestamp && type == LocalDateTime.class) return ((Timestamp) v).toLocalDateTime();
        String s = v.toString();
        if (type == String.class) return s;
        if (type == Integer.class || type == int.class) return Integer.valueOf(s);
        if (type == Long.class || type == long.class) return Long.valueOf(s);
        if (type == Double.class || type == double.class) return Double.valueOf(s);
        if (type == Boolean.class || type == boolean.class) return Boolean.valueOf(s);
        if (type == LocalDateTime.class) return LocalDateTime.parse(s.replace(' ', 'T'));
        return v;
    }

    private static <E> E toBean(Map<String, Object> row, Class<E> c) {
        try {
            E bean = c.getDeclaredConstructor().newInstance();
            for (Field f : fields(c)) {
                String k = f.getName().toLowerCase();
                if (row.containsKey(k)) f.set(bean, convert(row.get(k), f.getType()));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- plain SQL
    private List<Map<String, Object>> query(String sql, Object... args) {
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, toSql(args[i]));
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                List<Map<String, Object>> rows = new ArrayList<>();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                    rows.add(row);
                }
                return rows;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public int updateBySql(String sql, Object... args) {
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, toSql(args[i]));
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public List<Map<String, Object>> listMapBySql(String sql, Object... args) {
        return query(sql, args);
    }

    public List<T> listBySql(String sql, Object... args) {
        List<T> list = new ArrayList<>();
        for (Map<String, Object> row : query(sql, args)) list.add(toBean(row, modelClass));
        return list;
    }

    public T findBySql(String sql, Object... args) {
        List<T> list = listBySql(sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public Pager pageMapBySql(Integer start, Integer limit, String sql, Object... args) {
        return pageMapBySql(null, start, limit, sql, args);
    }

    public Pager pageMapBySql(QueryOrder order, Integer start, Integer limit, String sql, Object... args) {
        long total = ((Number) query("select count(1) c from (" + sql + ") t", args).get(0).get("c")).longValue();
        String paged = sql + (order == null ? "" : order.toSql()) + " offset " + (start == null ? 0 : start) + " rows"
                + (limit == null ? "" : " fetch next " + limit + " rows only");
        return new Pager(total, query(paged, args));
    }

    public String generateLikeParamter(String value) {
        return "%" + value + "%";
    }

    public String formatDate(String column, DateFormatType type) {
        return "to_char(" + column + ",'" + type.pattern + "')";
    }

    // ---- by model
    public T find(Object id) {
        return find(modelClass, id);
    }

    public <E> E find(Class<E> c, Object id) {
        Table t = table(c);
        List<Map<String, Object>> rows = query("select * from " + t.tableName() + " where " + t.keyColumn() + "=?", id);
        return rows.isEmpty() ? null : toBean(rows.get(0), c);
    }

    public T find(String column, Object value) {
        List<T> list = list(modelClass, column, value);
        return list.isEmpty() ? null : list.get(0);
    }

    public <E> List<E> list(Class<E> c, String column, Object value) {
        if (!column.matches("[A-Za-z_]+")) throw new IllegalArgumentException(column);
        List<E> list = new ArrayList<>();
        for (Map<String, Object> row : query("select * from " + table(c).tableName() + " where " + column + "=?", value))
            list.add(toBean(row, c));
        return list;
    }

    public <E> List<E> all(Class<E> c) {
        List<E> list = new ArrayList<>();
        for (Map<String, Object> row : query("select * from " + table(c).tableName())) list.add(toBean(row, c));
        return list;
    }

    public List<T> all(QueryOrder order) {
        List<T> list = new ArrayList<>();
        for (Map<String, Object> row : query("select * from " + table(modelClass).tableName() + order.toSql()))
            list.add(toBean(row, modelClass));
        return list;
    }

    public void insert(Object bean) {
        Table t = table(bean.getClass());
        try {
            Field key = null;
            List<String> cols = new ArrayList<>();
            List<Object> vals = new ArrayList<>();
            for (Field f : fields(bean.getClass())) {
                if (f.getName().equalsIgnoreCase(t.keyColumn())) key = f;
                if (f.get(bean) != null) { cols.add(f.getName()); vals.add(f.get(bean)); }
            }
            if (!t.sequenceName().isEmpty() && key != null && key.get(bean) == null) {
                Object id = query("select next value for " + t.sequenceName() + " id").get(0).get("id");
                key.set(bean, convert(id, key.getType()));
                cols.add(key.getName());
                vals.add(key.get(bean));
            }
            updateBySql("insert into " + t.tableName() + " (" + String.join(",", cols) + ") values ("
                    + "?,".repeat(cols.size()).replaceAll(",$", "") + ")", vals.toArray());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int update(Object bean) {
        Table t = table(bean.getClass());
        try {
            List<String> sets = new ArrayList<>();
            List<Object> vals = new ArrayList<>();
            Object id = null;
            for (Field f : fields(bean.getClass())) {
                if (f.getName().equalsIgnoreCase(t.keyColumn())) { id = f.get(bean); continue; }
                sets.add(f.getName() + "=?");
                vals.add(f.get(bean));
            }
            vals.add(id);
            return updateBySql("update " + t.tableName() + " set " + String.join(",", sets) + " where " + t.keyColumn() + "=?", vals.toArray());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int delete(Object id) {
        Table t = table(modelClass);
        return updateBySql("delete from " + t.tableName() + " where " + t.keyColumn() + "=?", id);
    }
}
