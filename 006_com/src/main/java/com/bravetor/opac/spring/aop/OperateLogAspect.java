/*
 * Writes a row to the log_cir table through JdbcTemplate after a method annotated with
 * OperateExceptionLog throws. The row holds the client IP, the session reader's id and library,
 * the request URI with its parameters as JSON, the annotation's module and a class-qualified stack
 * trace. Any Exception while the row is built or inserted is caught and logged with the original
 * exception. The method's own exception still propagates to its caller, since an after-throwing
 * advice cannot swallow it.
 */
package com.bravetor.opac.spring.aop;

import com.alibaba.fastjson.JSON;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.service.LogService;
import com.bravetor.opac.spring.annotation.OperateExceptionLog;

import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.util.WebUtils;

/**
 * 操作日志的切面实现类
 */
@Aspect
@Component
public class OperateLogAspect {
    private static final Logger log = LoggerFactory.getLogger(OperateLogAspect.class);

    @Autowired
    public LogService logService;

    @Autowired
    public LogMapper logMapper;

    /**
     * Runs the direct INSERT for exception rows, so the row's columns are set here and not through
     * LogService or LogMapper.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 注解中的切点
     */
    @Pointcut("@annotation(com.bravetor.opac.spring.annotation.OperateLog)")
    public void operateLogPoinCut(){

    }

    /**
     * 异常操作日志的切面入口
     */
    @Pointcut("@annotation(com.bravetor.opac.spring.annotation.OperateExceptionLog)")
    public void operExceptionLogPoinCut(){

    }

    /**
     * 处理正常返回通知
     * @param joinPoint 切入点
     * @param keys 返回值
     */
    @AfterReturning(value = "operateLogPoinCut()", returning = "keys")
    public void saveOperLog(JoinPoint joinPoint,Object keys) {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
    }


    /**
     * 处理出现异常的切面入口
     *
     * @param joinPoint 切面入口
     * @param e         切面异常
     */
    @AfterThrowing(pointcut = "operExceptionLogPoinCut()",throwing = "e")
    public void saveExceptionLog(JoinPoint joinPoint, Throwable e) {

        // Needs a web request bound to the thread. These two lines run before the try block, so a
        // failure here is not caught by it.
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
        LogCir logCir = new LogCir();

        try {
            Signature signa = joinPoint.getSignature();
            MethodSignature signature = (MethodSignature) signa;
            Method method = signature.getMethod();

            // Every row written by this advice carries this same logtype value.
            logCir.setLogtype("30146");
            logCir.setIpaddr(ClientVisitUtils.getRemortIP(request));
            // getSession() creates a session if the request has none. A missing "reader" attribute
            // records the account as "Guest" and leaves libcode null.
            Object reader = request.getSession().getAttribute("reader");
            // 读者账号
            logCir.setData2(reader == null? "Guest" :((Reader)reader).getRdid());
            // 读者机构代码
            logCir.setLibcode(reader == null? null :((Reader)reader).getRdLib());
            // URL 请求参数
            Map<String, Object> rtnMap = WebUtils.getParametersStartingWith(request, "");
            String params = JSON.toJSONString(rtnMap);
            logCir.setData3(String.format("【%s】%s", request.getRequestURI(),params));

            // Only operateModul is stored, in data4. When the annotation is absent, data4 stays
            // null.
            OperateExceptionLog opExcLog = method.getAnnotation(OperateExceptionLog.class);
            if(opExcLog != null){
                String operModul = opExcLog.operateModul();
                opExcLog.operateType();
                opExcLog.operateDesc();
                logCir.setData4(operModul);
            }

           // getTarget() gives the advised object, so the name is its runtime class and not the
           // declaring interface.
           String className = joinPoint.getTarget().getClass().getName();

            String methodName = method.getName();
            methodName = className + "." + methodName;
            // For example, "【com.x.Foo.bar】java.lang.IllegalStateException:boom\n\t..." is cut to
            // its first 300 characters.
            String data5 = String.format("【%s】%s",methodName, stackTraceToString(e.getClass().getName(),e.getMessage(),e.getStackTrace()));
            data5 = data5.length() > 300? data5.substring(0, 300) : data5;
            // regtime comes from the database's sysdate. userid, loan_time and return_time are
            // written as null. The array follows the column order after regtime.
            jdbcTemplate.update( "INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time,data5)  VALUES (sysdate,?,?,?,?,?,?,?,?,?,?)", new Object[]{logCir.getLogtype(), logCir.getLibcode(), null, logCir.getIpaddr(), logCir.getData2(), logCir.getData3(), logCir.getData4(), null, null, data5});
        } catch (Exception e2){
            // Both the advised method's exception and the logging failure are written to the
            // application log.
            log.error("",e);
            log.error("",e2);
        }
    }

    /**
     * 将堆栈信息以字符串的形式返回
     * @param exceptionName 异常名称
     * @param exceptionMessage 异常信息
     * @param elements 堆栈元素
     * @return 堆栈字符串
     */
    public String stackTraceToString(String exceptionName, String exceptionMessage, StackTraceElement[] elements) {
        // Puts each frame on its own line using StackTraceElement.toString(); only the first frame
        // gets the leading tab. A null message appears as "null", for example
        // "java.lang.Exception:null\n\tcom.x.Foo.bar(Foo.java:10)\n".
        StringBuffer strbuff = new StringBuffer();
        for (StackTraceElement stet : elements) {
            strbuff.append(stet + "\n");
        }
        return exceptionName + ":" + exceptionMessage + "\n\t" + strbuff.toString();
    }


}
