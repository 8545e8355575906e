/*
 * Posts an option update through SystemOptionController, backed by the real service and MyBatis
 * mapper over an in-memory H2 database loaded from schema.sql and data.sql. The test supplies the
 * servlet-context map of options itself. After the request it checks the table row and that map,
 * and it also checks that a parameter naming no option is rejected.
 */
package com.bravetor.opac.controller.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.bravetor.opac.mapper.SystemOptionMapper;
import com.bravetor.opac.service.impl.SystemOptionServiceImpl;
import com.bravetor.opac.spring.config.CommonConfigProperties;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Saving system options through the real SystemOptionServiceImpl and SystemOptionMapper over H2
 * (schema.sql + data.sql).
 */
class SystemOptionControllerTest {

	@Test
	void savedOptionReachesTheTableAndTheApplicationMap() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections.
		// DriverManagerDataSource opens a new connection for each use, so without it the populated
		// tables would be gone before the mapper runs. MODE=Oracle makes H2 accept Oracle-style
		// SQL.
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:h2:mem:sysopt;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		// The scripts run in the order given, schema first, so data.sql finds its tables.
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"), new ClassPathResource("data.sql"));
		populator.setSqlScriptEncoding("UTF-8");
		populator.execute(ds);
		SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
		factoryBean.setDataSource(ds);
		SqlSessionFactory factory = factoryBean.getObject();
		// The mapper interface is registered on the configuration by hand, since nothing scans for
		// mappers here.
		factory.getConfiguration().addMapper(SystemOptionMapper.class);
		SystemOptionMapper mapper = new SqlSessionTemplate(factory).getMapper(SystemOptionMapper.class);

		SystemOptionServiceImpl service = new SystemOptionServiceImpl();
		ReflectionTestUtils.setField(service, "systemOptionMapper", mapper);
		ReflectionTestUtils.setField(service, "jdbcTemplate", new JdbcTemplate(ds));
		// The cache manager is created with two fixed cache names, and a manager given fixed names
		// creates no other caches.
		ReflectionTestUtils.setField(service, "cacheManager", new ConcurrentMapCacheManager("systemOptionMap", "systemOptionNameValueMap"));
		ReflectionTestUtils.setField(service, "servletContext", new MockServletContext());
		ReflectionTestUtils.setField(service, "commonConfigProperties", new CommonConfigProperties());
		SystemOptionController controller = new SystemOptionController();
		ReflectionTestUtils.setField(controller, "systemOptionService", service);
		MockMvc mvc = MockMvcBuilders.standaloneSetup(controller).build();

		Map<String, String> appOptions = new HashMap<String, String>();
		mvc.perform(post("/admin/systemOption/doUpdate").param("GLOBAL_LIBRARY_NAME", "New Library").param("notAnOption", "x")
				.with(request -> {
					request.getServletContext().setAttribute("GLOBAL_SYSTEMOPTIONS_MAP", appOptions);
					return request;
				}))
				.andExpect(view().name("admin/systemOption/list"))
				.andExpect(model().attribute("stateFlashAttribute", "操作成功。"));

		assertEquals("New Library", mapper.getByOptionName("GLOBAL_LIBRARY_NAME").getOptionValue());
		assertEquals("New Library", appOptions.get("GLOBAL_LIBRARY_NAME"));
		// notAnOption is sent along with the real option but must not be copied into the
		// application map.
		assertFalse(appOptions.containsKey("notAnOption"));
	}
}
