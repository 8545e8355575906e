/*
 * Holds a fixed set of nine classes: String and the eight primitive wrapper classes.
 */
package cysanor.cloud.nt.var;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * 可直接以 toString 参与签名的类型: String 与基本类型的包装类
 */
public class WrapperType {

    /**
     * Membership is by exact class, and the set is unmodifiable, so calling add on it throws
     * UnsupportedOperationException.
     */
    public static final Collection<Class<?>> TYPES = Collections.unmodifiableSet(new HashSet<Class<?>>(Arrays.asList(
            String.class, Boolean.class, Character.class, Byte.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class)));
}
