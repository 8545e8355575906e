/*
 * Intercepts calls to methods annotated with Cache or CacheDel and serves, stores or evicts cached
 * results around them. The advice finds the target class's declared method that matches the
 * intercepted signature. It builds a key from the annotation's key expression and the call's
 * arguments through getKey, then reads, writes or deletes through get, put and del. Those helpers
 * dispatch on the runtime type of one static cache object, a memcached client or a Spring
 * RedisTemplate, which setCache must supply; with any other value they only log an error. Any
 * Exception raised inside the advice, including one from the target method, is rethrown as a
 * SysException.
 */
package com.mobile.cache;

import com.danga.MemCached.MemCachedClient;
import com.mobile.annotation.Cache;
import com.mobile.annotation.CacheDel;
import com.mobile.exception.SysException;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.StandardReflectionParameterNameDiscoverer;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

/**
 * <p>描述：缓存处理类，使用切面技术  </p>
 */
@Component
@Aspect
public class CacheHandler {
	
	private static Logger log = Logger.getLogger(CacheHandler.class);
	
	/**
	 * 使用何种缓存
	 */
	private static Object cache;
	
	/**
	 * 定义一个环绕
	 * @param pjp
	 * @return
	 * @throws Throwable
	 */
	@Around(value = "@annotation(com.mobile.annotation.Cache) || @annotation(com.mobile.annotation.CacheDel)")
	public Object doAround(final ProceedingJoinPoint pjp) throws Throwable {
		// Holds the value from the cache or from the target method.
		Object result = null;
		try {
			// Declared methods of the target's runtime class are scanned so annotations are read
			// from the implementation rather than from the signature's method, which may be
			// declared on an interface; methods inherited from superclasses are not in this list.
			Method[] methods = pjp.getTarget().getClass().getDeclaredMethods();
		    Signature signature = pjp.getSignature();
	        MethodSignature methodSignature = (MethodSignature) signature;      
	        Method method = methodSignature.getMethod();
	        
	        /*
	         * 解决AOP传参的问题
	         */
	        boolean sameParameters;
	        for(Method m:methods){
	          // A declared method matches on equal name, parameter count and every parameter
	          // type. A method with no parameters matches on name alone.
	          if(!m.getName().equals(method.getName())||(m.getParameterTypes().length!= method.getParameterTypes().length)){
	        	  continue;
	          }
	          sameParameters = Arrays.equals(m.getParameterTypes(), method.getParameterTypes());
	          if(sameParameters){
	        	  log.debug("1、进入缓存处理机制");
	        	  /*如果方法上有Cache注解*/
	        	  if (m.isAnnotationPresent(Cache.class)) {
	        		  Cache cache =m.getAnnotation(Cache.class);
	        		  if(cache!=null){
	        			  String key = cache.key();
	        			  String tempKey = getKey(key,m,pjp.getArgs());
	        			  String prefix = cache.prefix();
	        			  if(StringUtils.isBlank(prefix)){
	        				  key = tempKey;
	        			  } else {
	        				  // With prefix "user" and a key that evaluates to "42", the entry is
	        				  // stored under "user_42".
	        				  key = prefix + "_" + tempKey;
	        			  }
	        			  // One read: a missing key and a stored null both read as null.
	        			  result = get(key);
	        			  if (result != null) {
	        				  log.debug("2、有缓存健值<"+key+">结果为:="+result);
	        				  return result;
	        			  }
	        			  // On a miss the target runs and its result is written for the
	        			  // annotation's duration in seconds; put turns a duration of 0 into two
	        			  // hours.
	        			  result = pjp.proceed();
	        			  log.debug("3、没有缓存健值<"+key+">加入缓存:="+result);
	        			  put(key,result,cache.duration());
	        		  }
	        		  return result;
	        	  } else if(m.isAnnotationPresent(CacheDel.class)){
	        		  /*如果方法有删除缓存*/
	        		  CacheDel cacheDel =m.getAnnotation(CacheDel.class);
	        		  if(cacheDel!=null){
	        			  String keyl = cacheDel.keyl();
	        			  // keyl holds "limit,count" and count keys are deleted, each built by
	        			  // appending limit and limit*i to the key template; for keyl "10,3" and
	        			  // key "list" the templates are "list100", "list1010" and "list1020".
	        			  // Fewer than two integers makes parsing throw, which ends as a
	        			  // SysException.
	        			  if(!StringUtils.isBlank(keyl)){
	        				  String[] keys = keyl.split(",");
	        				  int limit = Integer.parseInt(keys[0]);
	        				  int count = Integer.parseInt(keys[1]);
	        				  for(int i=0; i< count; i ++){
	        					  String key = cacheDel.key();
	    	        			  key = key + limit + (limit * i);
	        					  String tempKey = getKey(key,m,pjp.getArgs());
	        					  String prefix = cacheDel.prefix();
	        					  if(StringUtils.isBlank(prefix)){
		        					key = tempKey;
		        				  } else {
		        					// With a prefix, each deleted key is prefix, underscore,
		        					// evaluated key and then the literal text "null".
		        					key = prefix + "_" + tempKey+"null";
		        				  }
	        					  del(key);
	        				  }
	        			  } else {
	        				  String key = cacheDel.key();
		        			  String tempKey = getKey(key,m,pjp.getArgs());
		        			  String prefix = cacheDel.prefix();
		        			  if(StringUtils.isBlank(prefix)){
		        				  key = tempKey;
		        			  } else {
		        				  key = prefix + "_" + tempKey;
		        			  }
		        			  del(key);
	        			  }
	        			  // Entries are removed before the target runs, so they stay removed even
	        			  // if the target then throws.
	        			  result = pjp.proceed();
	        		  }
	        		  return result;
	        	  } else {
	        		  result = pjp.proceed();
	        		  return result;
	        	  }
	          }
	        }
	        // No declared method matched the intercepted signature, so the call proceeds without
	        // any caching.
	        return pjp.proceed();
		} catch (Exception e) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			throw new SysException(e.getMessage());
		}
    }
	
	/**
	 * Memcached receives an absolute expiry computed from the current time, Redis a relative
	 * timeout; a duration of 600 expires ten minutes after the call in both.
	 */
	protected void put(final String key,final Object result,long duration) {
		if(duration == 0){
			/*默认缓存2小时*/
			duration = 60 * 60 * 2;
		}
		if (cache instanceof MemCachedClient) {
			MemCachedClient memCachedClient= (MemCachedClient) cache;
			memCachedClient.set(key, result, new Date(System.currentTimeMillis() + duration * 1000));
		} else if (cache instanceof RedisTemplate) {
			@SuppressWarnings("unchecked")
			RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) cache;
			redisTemplate.opsForValue().set(key, result, duration, TimeUnit.SECONDS);
		} else {
			log.error("未知的缓存方式");
		}
	}
	
	protected void del(final String key) {
		if (cache instanceof MemCachedClient) {
			MemCachedClient memCachedClient= (MemCachedClient) cache;
			memCachedClient.delete(key);
		} else if (cache instanceof RedisTemplate) {
			@SuppressWarnings({ "unchecked" })
			RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) cache;
			redisTemplate.delete(key);
		} else {
			log.error("未知的缓存方式");
		}
	}
	
	/**
	 * Returns null both for a missing key and when no supported backend is set.
	 */
	protected Object get(final String key) {
		if (cache instanceof MemCachedClient) {
			MemCachedClient memCachedClient= (MemCachedClient) cache;
			return memCachedClient.get(key);
		} else if (cache instanceof RedisTemplate) {
			@SuppressWarnings("unchecked")
			RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) cache;
			return redisTemplate.opsForValue().get(key);
		} else {
			log.error("未知的缓存方式");
			return null;
		}
	}
	
	
	/**
	 * Returns false when no supported backend is set.
	 */
	protected boolean hasKey(final String key) {
		if (cache instanceof MemCachedClient) {
			MemCachedClient memCachedClient= (MemCachedClient) cache;
			return memCachedClient.keyExists(key);
		} else if (cache instanceof RedisTemplate) {
			@SuppressWarnings("unchecked")
			RedisTemplate<String, Object> redisTemplate = (RedisTemplate<String, Object>) cache;
			 return redisTemplate.hasKey(key);
		} else {
			log.error("未知的缓存方式");
			return false;
		}
	}

	/**
	 * 获取最终的key，参数实现了cacheSign方法时使用其返回值，否则通过el表达式取参数的值
	 * @param key
	 * @param m
	 * @param args
	 * @return
	 */
	private String getKey(String key,Method m,Object[] args) {
		// Pieces from every argument are concatenated here, so the key depends on all arguments,
		// not only the ones the expression names.
		StringBuffer sb = new StringBuffer();

		StandardReflectionParameterNameDiscoverer nameDiscoverer = new StandardReflectionParameterNameDiscoverer();
		// Names come from Java reflection; without compiled parameter names this is null, the
		// binding loop throws, and each argument is appended as plain text instead.
		String[] paraNameArr = nameDiscoverer.getParameterNames(m);
		SpelExpressionParser parser = new SpelExpressionParser();
		StandardEvaluationContext context = new StandardEvaluationContext();
		
		/**
		 * 标记：key设置一个就可以了
		 */
		boolean keyPending = true;
		// With no arguments the key is empty whatever the annotation says.
		if (args != null && args.length > 0) {
			// Each argument adds its cacheSign() result when its class has a public no-argument
			// method of that name; otherwise the key expression is evaluated once, for the first
			// such argument, and later ones add nothing.
			for (Object arg : args) {
				try {
					Method argMethod = null;
					try {
						// A null argument throws here and falls to the catch, which appends
						// "null".
						argMethod = arg.getClass().getMethod("cacheSign");
					} catch (NoSuchMethodException e) {
						argMethod = null;
					}
					if (argMethod == null) {
						// Every parameter is bound as a SpEL variable, so #id in the key reads the
						// argument named id.
						for (int i = 0; i < paraNameArr.length; i++) {
							context.setVariable(paraNameArr[i], args[i]);
						}
						if (keyPending) {
							// A single-part key is always parsed as an expression; with commas,
							// parts containing # are evaluated and others copied, so key
							// "user_,#id" with id 42 gives "user_42".
							String[] keys = key.split(",");
							if (keys.length == 1) {
								sb.append(parser.parseExpression(key)
										.getValue(context, String.class));
							} else {
								for (String keyStr : keys) {
									if(keyStr.indexOf("#")>-1){
										sb.append(parser.parseExpression(keyStr)
												.getValue(context, String.class));
									}else{
										sb.append(keyStr);
									}
								}
							}
							keyPending = false;
						}
					} else {
						sb.append(argMethod.invoke(arg));
					}
				} catch (Exception e) {
					// Any failure, such as an expression that cannot be parsed or evaluated,
					// appends the argument's string form instead.
					sb.append(arg);
				}
			}
		}
		return sb.toString();
	}

	public static Object getCache() {
		return cache;
	}

	/**
	 * The field is static, so every CacheHandler shares the one backend set here.
	 */
	public static void setCache(Object cache) {
		CacheHandler.cache = cache;
	}
}
