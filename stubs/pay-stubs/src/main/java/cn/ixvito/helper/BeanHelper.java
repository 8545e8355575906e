// Stand-in for the ixvito host framework (host of 005_pay): bean/map mapping by field name.
package cn.ixvito.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

public class BeanHelper {

    private static Map<String, Field> fields(Class<?> c) {
        Map<String, Field> map = new LinkedHashMap<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || map.containsKey(f.getName())) continue;
                f.setAccessible(true);
                map.put(f.getName(), f);
            }
        }
        return map;
    }

    public static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field f : fields(bean.getClass()).values()) map.put(f.getName(), f.get(bean));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    /** Non-null fields as text. */
    public static Map<String, String> toStringMap(Object bean) {
        Map<String, String> map = new LinkedHashMap<>();
        toMap(bean).forEach((k, v) -> { if (v != null) map.put(k, v.toString()); });
        return map;
    }

    public static <T> T fromMap(Map<String, Object> map, Class<T> clazz) {
        try {
            T bean = clazz.getDeclaredConstructor().newInstance();
            for (Field f : fields(clazz).values()) {
                if (map.containsKey(f.getName())) f.set(bean, convert(map.get(f.getName()), f.getType()));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new clazz with the same-named fields of source. */
    public static <T> T copy(Class<T> clazz, Object source) {
        return fromMap(toMap(source), clazz);
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null || type.isInstance(v)) return v;
        String s = v.toString();
        if (type == String.class) return s;
        if (s.isEmpty()) return null;
        if (type == Integer.class || type == int.class) return Integer.valueOf(s);
        if (type == Long.class || type == long.class) return Long.valueOf(s);
        if (type == Double.class || type == double.class) return Double.valueOf(s);
        if (type == LocalDateTime.class) return LocalDateHelper.parseDateTime(s);
        return v;
    }
}
