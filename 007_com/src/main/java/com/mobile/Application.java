/*
 * Starts the Spring Boot service and wires its infrastructure: a memcached client registered with
 * CacheHandler, a secondary MyBatis data source for the mappers in com._3e.mysqldao, servlet
 * registrations, an executor, and two timer beans run by cron. As a WebMvcConfigurer it also adds
 * the custom argument resolvers, puts MobileExceptionResolver ahead of the defaults and installs
 * an interceptor that clears ThreadLocalRequest.
 */
package com.mobile;

import com._3e.common.timer.CacheTimer;
import com._3e.common.timer.SevenZChangeZipTimer;
import com._3e.resolver._3EReqUserResolver;
import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;
import com.mobile.adapter.ThreadLocalRequest;
import com.mobile.cache.CacheHandler;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.listener.SysInitListener;
import com.mobile.pay.alipay.AlipayNotifyServlet;
import com.mobile.pay.wx.listener.WxStartListener;
import com.mobile.resolver.MobileExceptionResolver;
import com.mobile.resolver.ReqDataBeanResolver;
import com.mobile.resolver.ReqDynamicBeanResolver;
import com.mobile.resolver.ReqInfoBeanResolver;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 3E 接口服务启动类：注册原 XML 中配置的监听器、参数解析器、异常解析器、过滤器、缓存与定时任务
 */
@SpringBootApplication(scanBasePackages = { "com.mobile", "com._3e", "com.dorralin" })
@ServletComponentScan("com.mobile.resolver")
@EnableScheduling
@MapperScan(basePackages = "com._3e.mysqldao", sqlSessionFactoryRef = "mysqlSqlSessionFactory")
public class Application implements WebMvcConfigurer {

	private static Logger log = Logger.getLogger(Application.class);

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	@Bean
	public static ApplicationEngine applicationEngine() {
		return new ApplicationEngine();
	}

	/**
	 * memcached 缓存，服务器地址取自 memcached.servers
	 */
	@Bean
	public MemCachedClient memCachedClient(@Value("${memcached.servers:127.0.0.1:11211}") String servers) {
		// getInstance returns the shared default pool, which has to be initialized before the
		// client below uses it.
		SockIOPool pool = SockIOPool.getInstance();
		// A comma-separated list gives one server per entry, so "host1:11211,host2:11211" yields
		// two.
		pool.setServers(servers.split(","));
		pool.setInitConn(2);
		pool.setMinConn(2);
		pool.setMaxConn(50);
		// Times are in milliseconds: maintenance runs every 30 s, reads time out after 3 s, and
		// connects time out after 1 s.
		pool.setMaintSleep(30000);
		pool.setNagle(false);
		pool.setSocketTO(3000);
		pool.setSocketConnectTO(1000);
		pool.initialize();
		MemCachedClient client = new MemCachedClient();
		// Registers the client with CacheHandler, so code going through that class reaches this
		// same pool.
		CacheHandler.setCache(client);
		return client;
	}

	/**
	 * 词汇作业与 AI 单词批改的 MariaDB 库 (mysql.url/username/password)；不作默认注入候选，
	 * 主库 PostgreSQL (spring.datasource) 与其 JdbcTemplate 仍由 Spring Boot 自动配置
	 */
	@Bean(defaultCandidate = false)
	public DataSource mysqlDataSource(@Value("${mysql.url}") String url, @Value("${mysql.username}") String username,
			@Value("${mysql.password}") String password) {
		// defaultCandidate = false keeps this data source out of unqualified DataSource injection,
		// so it must be requested by name, as mysqlSqlSessionFactory does. None of the three
		// properties has a default, so startup fails if any of them is missing.
		return DataSourceBuilder.create().url(url).username(username).password(password).build();
	}

	/** com._3e.mysqldao 的 mapper, SQL 在 mapper/mysql/*.xml */
	@Bean
	public SqlSessionFactory mysqlSqlSessionFactory(@Qualifier("mysqlDataSource") DataSource mysqlDataSource) throws Exception {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(mysqlDataSource);
		// Every XML file under mapper/mysql on the classpath is loaded as a mapper.
		factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath:mapper/mysql/*.xml"));
		return factory.getObject();
	}

	@Bean
	@DependsOn({ "applicationEngine", "memCachedClient", "cacheHandler" })
	public SysInitListener sysInitListener() {
		// @DependsOn forces applicationEngine, memCachedClient and cacheHandler to exist before
		// this listener is created.
		return new SysInitListener();
	}

	/** 原 web.xml 中的微信 access_token 监听器与支付宝通知 servlet */
	@Bean
	public ServletListenerRegistrationBean<WxStartListener> wxStartListener() {
		return new ServletListenerRegistrationBean<>(new WxStartListener());
	}

	@Bean
	public ServletRegistrationBean<AlipayNotifyServlet> alipayNotifyServlet() {
		// Mapped only to the /alipayNotify path.
		return new ServletRegistrationBean<>(new AlipayNotifyServlet(), "/alipayNotify");
	}

	@Bean
	public ThreadPoolTaskExecutor threadPool() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// With the executor's default unbounded queue, tasks beyond eight wait for a free thread
		// instead of creating more threads.
		executor.setCorePoolSize(8);
		executor.setThreadNamePrefix("threadPool-");
		return executor;
	}

	@Bean
	public CacheTimer cacheTimer() {
		return new CacheTimer();
	}

	@Bean
	public SevenZChangeZipTimer sevenZChangeZipTimer() {
		return new SevenZChangeZipTimer();
	}

	private final ObjectProvider<CacheTimer> cacheTimer;
	private final ObjectProvider<SevenZChangeZipTimer> sevenZChangeZipTimer;

	// ObjectProvider defers the lookup of the timer beans until a job runs, because they come from
	// this class's own non-static @Bean methods and cannot exist before this instance.
	public Application(ObjectProvider<CacheTimer> cacheTimer, ObjectProvider<SevenZChangeZipTimer> sevenZChangeZipTimer) {
		this.cacheTimer = cacheTimer;
		this.sevenZChangeZipTimer = sevenZChangeZipTimer;
	}

	/** 每天 0 点清班级好声音缓存 */
	@Scheduled(cron = "${timer.cache.cron:0 0 0 * * *}")
	public void cacheTimerJob() {
		// The cron is six-field, with seconds first, and timer.cache.cron can replace it.
		runTimer("CacheTimer", () -> cacheTimer.getObject().process());
	}

	/** 每天 2 点把资源包 7z 转为 zip */
	@Scheduled(cron = "${timer.sevenz.cron:0 0 2 * * *}")
	public void sevenZChangeZipTimerJob() {
		// Can be overridden through timer.sevenz.cron.
		runTimer("SevenZChangeZipTimer", () -> sevenZChangeZipTimer.getObject().process());
	}

	private void runTimer(String name, Runnable job) {
		// Only RuntimeException is caught; it is logged by its message alone, without the stack
		// trace, and is not rethrown.
		try {
			job.run();
		} catch (RuntimeException e) {
			log.error(name + " failed: " + e.getMessage());
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
		// Spring consults custom resolvers only after its built-in ones, and it tries these four
		// in the order added.
		resolvers.add(new ReqInfoBeanResolver());
		resolvers.add(new ReqDataBeanResolver());
		resolvers.add(new ReqDynamicBeanResolver());
		resolvers.add(new _3EReqUserResolver());
	}

	@Override
	public void extendHandlerExceptionResolvers(List<HandlerExceptionResolver> resolvers) {
		// Index 0 lets MobileExceptionResolver handle an exception before any default resolver.
		resolvers.add(0, new MobileExceptionResolver());
	}

	/**
	 * 每个请求开始时清掉本线程上一个请求留下的请求头、数据与用户
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		registry.addInterceptor(new HandlerInterceptor() {
			@Override
			public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
				// Forward and error dispatches belong to the same request, so clearing is limited
				// to REQUEST dispatches to keep the data gathered earlier in that request.
				if (request.getDispatcherType() == DispatcherType.REQUEST) {
					ThreadLocalRequest.clear();
				}
				// Returning true always lets the handler run.
				return true;
			}
		});
	}
}
