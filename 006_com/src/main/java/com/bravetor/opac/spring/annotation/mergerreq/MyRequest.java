/*
 * Carries one intercepted call through batching: its token, its argument, its join point, and the
 * future that the batch run completes with the call's result. Lombok supplies the accessors and
 * the all-arguments constructor.
 */
package com.bravetor.opac.spring.annotation.mergerreq;

import java.util.concurrent.CompletableFuture;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;
import org.aspectj.lang.ProceedingJoinPoint;

@Data
@AllArgsConstructor
@ToString
public class MyRequest {

    /**
     * 当前request的唯一标示
     */
    private Object token;

    /**
     * 请求的参数
     */
    private Object param;

    /**
     * 批量方法的名称
     */
    private String batchMethod;

    /**
     * 结果集的比较方法：返回值类型中的无参方法，其返回值与param比较
     */
    private String compareMethod;

    /**
     * 当前切点  用于获取请求的Method
     */
    private ProceedingJoinPoint jpt;

    /**
     * 方法执行后返回的结果
     */
    private CompletableFuture<Object> future;
}
