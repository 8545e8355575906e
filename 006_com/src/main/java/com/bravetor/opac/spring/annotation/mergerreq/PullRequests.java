/*
 * Marks a one-argument method whose calls are queued by id and served by the named batch method.
 * compareMethod ties each result to its request, and timeout scales both the poll delay and the
 * caller's wait.
 */
package com.bravetor.opac.spring.annotation.mergerreq;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PullRequests {

    /**
     * 当前方法的超支时间 超时默认返回空
     */
    long timeout() default 100L;

    /**
     * 接口id
     */
    String id();

    /**
     * 批量处理的方法名
     */
    String batchMethod();

    /**
     * 结果合并的方法名：返回值类型中的无参方法，其返回值用于与请求参数比较
     */
    String compareMethod();
}
