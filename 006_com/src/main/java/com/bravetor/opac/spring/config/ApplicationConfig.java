/*
 * Spring configuration for the web application that builds shared beans and sets up Spring MVC. It
 * creates two property sets, loaded by name through PropertiesUtil, and the "index" set supplies
 * the Solr server URL and the connection settings for both the Solr client and the HTTP client
 * factory. It also builds the HTTP clients and sets up locale and theme resolution from request
 * parameters and cookies, with message bundles read from WEB-INF/i18n. addInterceptors then chains
 * duplicate-submission, token, auth-code, rate-limiting and reader-sensitive-info interceptors
 * over the request paths. Static resource folders are served with long-lived cache headers.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.common.PropertiesUtil;
import com.bravetor.opac.config.RateLimiterInterceptor;
import com.bravetor.opac.interceptor.AuthcodeValidationInterceptor;
import com.bravetor.opac.interceptor.PreventDuplicateSubmissionInterceptor;
import com.bravetor.opac.interceptor.ReaderSensitiveInfoInterceptor;
import com.bravetor.opac.interceptor.ValidateTokenInterceptor;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.httpclient.HttpClientFactory;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.http.CacheControl;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.ui.context.support.ResourceBundleThemeSource;
import org.springframework.ui.freemarker.FreeMarkerConfigurationFactoryBean;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.CookieLocaleResolver;
import org.springframework.web.servlet.i18n.LocaleChangeInterceptor;
import org.springframework.web.servlet.theme.CookieThemeResolver;
import org.springframework.web.servlet.theme.ThemeChangeInterceptor;
import org.springframework.web.client.RestTemplate;

@Configuration
public class ApplicationConfig implements WebMvcConfigurer {
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Used in addInterceptors to fetch the container-managed reader-sensitive-info interceptor
	 * bean by name.
	 */
	@Autowired
	private ApplicationContext ctx;
	
	@Bean
	public DefaultLobHandler lobHandler() {
		return new DefaultLobHandler();
	}
	
	/**
	 * Loads the "index" parameter set; httpClientFactory and solrServer both read their solr.*
	 * keys from it.
	 */
	@Bean
	@Qualifier("indexProperties")
	public Properties indexProperties() {
		PropertiesUtil pu = new PropertiesUtil();
		return pu.loadParams("index");
	}
	
	@Bean
	@Qualifier("configProperties")
	public Properties configProperties() {
		PropertiesUtil pu = new PropertiesUtil();
		return pu.loadParams("customConfig");
	}

	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}

	/**
	 * Each of the three solr.* values is parsed with Integer.valueOf, so a missing or non-numeric
	 * key throws NumberFormatException and stops this bean from being created.
	 */
	@Bean(name = "httpClientFactory")
	public HttpClientFactory httpClientFactory(@Autowired @Qualifier("indexProperties") Properties indexProp) {
		HttpClientFactory httpClientFactory = new HttpClientFactory();
		httpClientFactory.setConnectionTimeout(Integer.valueOf((String)indexProp.get("solr.connectionTimeout")));
		httpClientFactory.setDefaultMaxConnectionsPerHost(Integer.valueOf((String)indexProp.get("solr.defaultMaxConnectionsPerHost")));
		httpClientFactory.setMaxTotalConnections(Integer.valueOf((String)indexProp.get("solr.maxTotalConnections")));
		return httpClientFactory;
	}

	/**
	 * Pooled client allowing 20 connections per host and 30 in total, with connect and read
	 * timeouts of 10 * 1000 = 10,000 ms, that is 10 seconds.
	 */
	@Bean(name = "httpClient")
	public HttpClient httpClient() {
		HttpClient httpClient = new HttpClient();
		MultiThreadedHttpConnectionManager multiThreadedHttpConnectionManager = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams httpConnectionManagerParams = new HttpConnectionManagerParams();
		httpConnectionManagerParams.setDefaultMaxConnectionsPerHost(20);
		httpConnectionManagerParams.setMaxTotalConnections(30);
		httpConnectionManagerParams.setConnectionTimeout(10 * 1000);
		httpConnectionManagerParams.setSoTimeout(10 * 1000);
		multiThreadedHttpConnectionManager.setParams(httpConnectionManagerParams);
		httpClient.setHttpConnectionManager(multiThreadedHttpConnectionManager);
		return httpClient;
	}

	/**
	 * Socket timeout reuses the solr.connectionTimeout value, so both timeouts are equal; any
	 * failure while building is logged and rethrown as IllegalStateException, which fails startup.
	 */
	@Bean(name = "solrServer")
	public HttpSolrServer solrServer(
			@Autowired @Qualifier("indexProperties") Properties indexProp) {
		HttpSolrServer solrServer = null;
		try {
			solrServer = new HttpSolrServer((String) indexProp.get("solrServerURL"));
			solrServer.setConnectionTimeout(Integer.valueOf((String)indexProp.get("solr.connectionTimeout")));
			solrServer.setSoTimeout(Integer.valueOf((String)indexProp.get("solr.connectionTimeout")));
			solrServer.setDefaultMaxConnectionsPerHost(Integer.valueOf((String)indexProp.get("solr.defaultMaxConnectionsPerHost")));
			solrServer.setMaxTotalConnections(Integer.valueOf((String)indexProp.get("solr.maxTotalConnections")));
		} catch (Exception e) {
			logger.error("Init solr server error.", e);
			throw new IllegalStateException("Init solr server error.", e);
		}
		return solrServer;
	}

	/**
	 * Templates are loaded from the freemarker folder on the classpath.
	 */
	@Bean(name = "freemarkerConfiguration")
	public FreeMarkerConfigurationFactoryBean freemarkerConfiguration() {
		FreeMarkerConfigurationFactoryBean freeMarkerConfigurationFactory = new FreeMarkerConfigurationFactoryBean();
		freeMarkerConfigurationFactory
				.setTemplateLoaderPath("classpath:/freemarker");
		return freeMarkerConfigurationFactory;
	}
	
	/**
	 * A request carrying a parameter such as lang=en switches the locale, which the cookie
	 * resolver below then stores.
	 */
	@Bean
	public LocaleChangeInterceptor localeChangeInterceptor() {
		LocaleChangeInterceptor lci = new LocaleChangeInterceptor();
		lci.setParamName("lang");
		return lci;
	}

	/**
	 * Requests with no locale cookie fall back to Chinese ("zh").
	 */
	@Bean
	public CookieLocaleResolver localeResolver() {
		CookieLocaleResolver cookieLocaleResolver = new CookieLocaleResolver();
		Locale locale = new Locale("zh");
		cookieLocaleResolver.setDefaultLocale(locale);
		return cookieLocaleResolver;
	}
	
	/**
	 * A cache time of 0 makes the source check each properties file's last-modified time on every
	 * message access, so edited messages show without a restart.
	 */
	@Bean
	public ReloadableResourceBundleMessageSource messageSource() {
		ReloadableResourceBundleMessageSource ms = new ReloadableResourceBundleMessageSource();
		ms.setBasenames("WEB-INF/i18n/messages");
		ms.setDefaultEncoding("UTF-8");
		ms.setCacheSeconds(0);
		return ms;
	}
	
	/**
	 * Messages requested without an explicit locale are resolved in Chinese.
	 */
	@Bean
	public MessageSourceAccessor messageSourceAccessor(@Autowired ReloadableResourceBundleMessageSource messageSource) {
		return new MessageSourceAccessor(messageSource,Locale.CHINESE);
	}

	/**
	 * A theme name is prefixed to find its bundle, e.g. the theme "children" reads the
	 * "theme-children" resource bundle.
	 */
	@Bean
	public ResourceBundleThemeSource themeSource(){
		ResourceBundleThemeSource rbt = new ResourceBundleThemeSource();
		rbt.setBasenamePrefix("theme-");
		rbt.setDefaultEncoding("utf-8");
		return rbt;
	}
	
	/**
	 * A request carrying the parameter theme=<name> switches the theme for that client.
	 */
	@Bean
	public ThemeChangeInterceptor themeChangeInterceptor() {
		ThemeChangeInterceptor tci = new ThemeChangeInterceptor();
		tci.setParamName("theme");		
		return tci;
	}
	
	/**
	 * The default theme is chosen once, when the bean is created, from the system options map;
	 * changing GLOBAL_LIBRARY_CODE or pageTheme later does not change it until the bean is built
	 * again.
	 */
	@Bean
	public CookieThemeResolver themeResolver(SystemOptionService systemOptionService) {
		CookieThemeResolver ctr = new CookieThemeResolver();
		String glc = null;
		String pageTheme = null;
		Map<String, String> globalConfigMap = systemOptionService.getOptionNameValueMap();
		if (globalConfigMap != null) {
			glc = globalConfigMap.get("GLOBAL_LIBRARY_CODE");
			pageTheme = globalConfigMap.get("pageTheme");
		}
		logger.info("Page Theme: [glc={}, pageTheme={}]", glc, pageTheme);
		
		// The first matching branch wins: the library code checked here gets "children" even if
		// pageTheme is "1", while pageTheme "1" selects "sx" for any other code.
		if ("P2GD020011".equals(glc)) {
			logger.info("儿童主题");
			ctr.setDefaultThemeName("children");
		} else if ("P1SXJ0351005".equals(glc) 
				|| "EGD020040".equals(glc) 
				|| "1".equals(pageTheme)) {
			logger.info("定制主题");
			ctr.setDefaultThemeName("sx");
		} else {
			logger.info("默认主题");
			ctr.setDefaultThemeName("default");
		}
		return ctr;
	}
	
	@Bean
    public ValidateTokenInterceptor validateTokenInterceptor() {
		return new ValidateTokenInterceptor();
	}
	
	/**
	 * Built with the options service; its getPathPatterns value decides below which paths it
	 * covers.
	 */
	@Bean
	public ReaderSensitiveInfoInterceptor readerSensitiveInfoInterceptor(@Autowired SystemOptionService systemOptionService) {
		return new ReaderSensitiveInfoInterceptor(systemOptionService);
	}

	@Bean
	public CommonConfigProperties commonConfigProperties() {
		return new CommonConfigProperties();
	}
    
	/**
	 * Registered in addInterceptors as the rate limiter, applied to every path except the four
	 * static resource folders.
	 */
	@Bean
    public RateLimiterInterceptor logInterceptor() {
        return new RateLimiterInterceptor();
    }
	
	/**
	 * Interceptors run in registration order unless their order values differ; those added without
	 * path patterns apply to every request.
	 */
	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		//-------------------------国际化拦截开始-----------------------------------------------
		registry.addInterceptor(localeChangeInterceptor());
		registry.addInterceptor(themeChangeInterceptor());
		//-------------------------国际化拦截结束-----------------------------------------------

        // 防重复提交拦截
        registry.addInterceptor(new PreventDuplicateSubmissionInterceptor())
                .addPathPatterns("/**")
                .order(0); // 拦截器执行顺序

		// 令牌校验拦截
		registry.addInterceptor(validateTokenInterceptor())
				.addPathPatterns("/**");

		// 验证码校验拦截器
		registry.addInterceptor(new AuthcodeValidationInterceptor())
				.addPathPatterns("/**");

		// 限流
		registry.addInterceptor(logInterceptor()).addPathPatterns("/**")
				.excludePathPatterns(
						"/media/**",
						"/newlook/images/**",
				        "/newlook/js/**",
				        "/newlook/style/**"
				);

		// 读者敏感信息拦截
		ReaderSensitiveInfoInterceptor readerSensitiveInfoInterceptor = (ReaderSensitiveInfoInterceptor) ctx
				.getBean("readerSensitiveInfoInterceptor");
		// The pattern string is split only on commas, so each piece, including any spaces next to
		// a comma, is used as a path pattern as written.
		String[] split = readerSensitiveInfoInterceptor.getPathPatterns().split(",");
		registry.addInterceptor(readerSensitiveInfoInterceptor).addPathPatterns(split);
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		// Each static folder is served with a 30-day max-age (2,592,000 seconds), matching the
		// paths the rate limiter skips.
		registry.addResourceHandler("/media/**")
				.addResourceLocations("/media/")
				.setCacheControl(CacheControl.maxAge(30L, TimeUnit.DAYS));

		registry.addResourceHandler("/newlook/images/**")
				.addResourceLocations("/newlook/images/")
				.setCacheControl(CacheControl.maxAge(30L, TimeUnit.DAYS));

		registry.addResourceHandler("/newlook/js/**")
				.addResourceLocations("/newlook/js/")
				.setCacheControl(CacheControl.maxAge(30L, TimeUnit.DAYS));

		registry.addResourceHandler("/newlook/style/**")
				.addResourceLocations("/newlook/style/")
				.setCacheControl(CacheControl.maxAge(30L, TimeUnit.DAYS));
	}

}
