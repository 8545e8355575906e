// Stand-in for the ixvito host framework (host of 005_pay): maps a model class to its table, key column and key sequence.
package cn.ixvito.jdbc.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String tableName();

    String keyColumn();

    /** Empty when the key is given by the caller. */
    String sequenceName() default "";
}
