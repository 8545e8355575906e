/*
 * Times every call to methods of classes in a com.*.dao package or in a com.*.http.*.service
 * package and logs the elapsed wall-clock milliseconds at debug level, returning each method's
 * result unchanged.
 */
package com.mobile.common.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**   
 * @Description: 监控方法执行时间
 */
@Aspect
@Component
public class MethodTimeMonitor {

  private Logger logger = LoggerFactory.getLogger(this.getClass());

  /**
   * 定义要监控的方法: ex dao包里面所有的方法, web service包里面所有的方法
   */
  @Around("execution(* com.*.dao.*.*(..)) || execution(* com.*.http.*.service.*.*(..))") 
  public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
    Signature signature = pjp.getSignature();
    long begintime = System.currentTimeMillis();
    // An exception from the method propagates before the log line, so failed calls are never
    // timed.
    Object result = pjp.proceed();
    logger.debug("方法{} 执行时间 {}", signature.getDeclaringTypeName() + " " + signature.getName(),System.currentTimeMillis() - begintime);
    return result;
  }


}
