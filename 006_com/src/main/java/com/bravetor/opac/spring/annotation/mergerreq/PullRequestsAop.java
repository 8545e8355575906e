/*
 * Merges concurrent calls to a @PullRequests method into batch calls. Each call becomes a
 * MyRequest appended to a per-id queue in allRequest. The first call for an id, recorded in tag,
 * starts a repeating task on the shared scheduler. That task drains queued requests, passes their
 * distinct arguments to the batch method, and completes each future with the result whose compare
 * method returns an equal value. Callers block on their own future.
 */
package com.bravetor.opac.spring.annotation.mergerreq;

import com.bravetor.opac.common.WebApplicationManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Order(50)
public class PullRequestsAop {

    private static final Logger log = LoggerFactory.getLogger(PullRequestsAop.class);

    @Autowired
    private WebApplicationManager webApplicationManager;

    /**
     * Thread count of the scheduler below, which runs the polling tasks of every id.
     */
    public static int size = 10;

    /**
     * 每一批的大小 即数据库in中一次性写入数据的最大个数
     */
    public static final int BATCH_SIZE = 100;

    /**
     * 收集所有的请求数据  key是请求的id  value是当前的请求信息
     */
    public static final ConcurrentHashMap<String, ConcurrentLinkedDeque<MyRequest>> allRequest = new ConcurrentHashMap<>();

    /** 定时任务线程池 */
    public static final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(size);

    /**
     * 标记数据是否已经开始定时任务
     */
    public static final ConcurrentHashMap<String, Boolean> tag = new ConcurrentHashMap<>();

    @Around(value = "@annotation(pullRequests) && args(id)")
    public Object aroundMethod(ProceedingJoinPoint joinPoint, PullRequests pullRequests, Object id) {

        // 准备请求的id
        String did = pullRequests.id();
        String pid = UUID.randomUUID().toString();
        // 准备批量请求的方法名
        String batchMethod = pullRequests.batchMethod();
        // 准备请求的中超时时间
        long time = pullRequests.timeout();
        // 准备结果比较的方法
        String compareMethod = pullRequests.compareMethod();

        // 包装成待添加的请求
        CompletableFuture<Object> future = new CompletableFuture<>();
        MyRequest myRequest = new MyRequest(
                pid, id, did,
                compareMethod, joinPoint, future);
        // 将请求添加到缓存里
        allRequest.computeIfAbsent(did, k -> new ConcurrentLinkedDeque<>()).add(myRequest);

        // Only the first call per id schedules a task. tag is never set back to false here, so the
        // task keeps running every time*3 ms (300 ms with the default timeout of 100).
        if(Objects.isNull(tag.get(did)) || !tag.get(did)){
            // 如果当前数据没有开始定时任务，开启定时任务
            tag.put(did, true);
            // The lambda captures this first call's join point and annotation values, so every
            // later batch for this id uses that method, its declaring class, and its batch and
            // compare method names.
            scheduledExecutorService.scheduleWithFixedDelay(() -> {
                // 判断当前请求存不存在请求数据，不存在则放弃
                if(!CollectionUtils.isEmpty(allRequest.get(did)) && allRequest.get(did).size() > 0){
                    // 获取当前切面的方法
                    Method method = ((MethodSignature)joinPoint.getSignature()).getMethod();
                    // These throws happen outside the try, and an exception escaping a fixed-delay
                    // task stops its later runs, so queued callers then wait out their timeout and
                    // get null.
                    if(method == null){
                        throw new RuntimeException(String.format("join point not found method, point is : %s", joinPoint.getSignature().getName()));
                    }
                    // 获取目标方法的参数类型
                    Class[] clazz = method.getParameterTypes();

                    // 当前切点方法执行后返回值的类型，用于转换
                    Class returnType = method.getReturnType();

                    // 必须保证参数只有一个
                    if(clazz.length != 1){
                        throw new RuntimeException(String.format("param only one and must one: %s", joinPoint.getSignature().getName()));
                    }

                    // The set drops duplicate arguments, so callers asking for the same value
                    // share one batch entry and receive the same result object.
                    Set batchParams = null;

                    String paramTypeName = clazz[0].getName();
                    if ("java.lang.Long".equals(paramTypeName)){
                        batchParams = new HashSet<Long>();
                    }else if("java.lang.String".equals(paramTypeName)){
                        batchParams = new HashSet<String>();
                    }else if("java.lang.Integer".equals(paramTypeName)){
                        batchParams = new HashSet<Integer>();
                    }else{
                        batchParams = new HashSet();
                    }

                    // 获取目标类
                    Class targetClass = ((MethodSignature) joinPoint.getSignature()).getDeclaringType();

                    List<MyRequest> requestList = new ArrayList<>();
                    try {
                        // The batch method must be a public method of the declaring class with a
                        // single List parameter. It is invoked on the bean that
                        // WebApplicationManager.getBean returns for that class.
                        Method batchCall = targetClass.getMethod(batchMethod, List.class);
                        Object target = WebApplicationManager.getBean(targetClass);
                        ConcurrentLinkedDeque<MyRequest> deque = allRequest.get(did);
                        // 拼接in条件
                        for(int i = 0; i < BATCH_SIZE; i ++){
                            // At most BATCH_SIZE (100) requests are drained per run; the rest stay
                            // queued for the next run.
                            MyRequest queuedRequest = deque.pollFirst();
                            if(queuedRequest == null){
                                break;
                            }
                            Object param = queuedRequest.getParam();
                            batchParams.add(clazz[0].cast(param));
                            requestList.add(queuedRequest);
                        }
                        log.info("当前批量处理了" + requestList.size() + "个线程请求");
                        // The batch result is cast to ArrayList. If the call or the cast fails,
                        // the polled requests' futures complete exceptionally and those callers
                        // get null.
                        ArrayList<Object> list = (ArrayList<Object>) batchCall.invoke(target, new ArrayList<>(batchParams));


                        requestList.forEach(request -> {
                            // 每个请求单独标记是否已得到结果
                            AtomicBoolean answered = new AtomicBoolean(false);
                            // Example: for Book find(Long id) with compareMethod getId, arguments
                            // [3, 7] and result [Book 3] complete request 3 with Book 3 and
                            // request 7 with null. Comparison uses equals after boxing, so a Long
                            // argument never matches an Integer value.
                            for(Object o : list){
                                try {
                                    Method m = returnType.getDeclaredMethod(request.getCompareMethod());
                                    if(clazz[0].cast(request.getParam()).equals(m.invoke(returnType.cast(o)))){
                                        request.getFuture().complete(o);
                                        answered.set(true);
                                        break;
                                    }
                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                    // A reflection failure on the compare method answers this
                                    // request with null and stops scanning its results.
                                    e.printStackTrace();
                                    request.getFuture().complete(null);
                                    answered.set(true);
                                    break;
                                }
                            }
                            if(!answered.get()){
                                request.getFuture().complete(null);
                            }
                        });

                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        // Requests already polled fail exceptionally, so their callers' get
                        // throws, which the handler below turns into null.
                        requestList.forEach(r -> r.getFuture().completeExceptionally(e));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        requestList.forEach(r -> r.getFuture().completeExceptionally(throwable));
                    }
                }
            }, 0, time * 3, TimeUnit.MILLISECONDS);

        }

        try {
            // The caller waits time*100 ms, which is 10 seconds with the default timeout of 100
            // and far longer than the time*3 poll delay. A timeout or an exceptionally completed
            // future both return null.
            return myRequest.getFuture().get(time * 100, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            return null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }
}
