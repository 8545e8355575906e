/*
 * Builds a plain Spring context, without Boot, over a fresh in-memory H2 database in Oracle mode,
 * so tests can run chosen services, controllers and MyBatis mappers directly. context creates the
 * database and runs whichever schema scripts exist, then the caller's SQL. It then builds a
 * SqlSessionFactory from the project's MyBatis-Plus configuration, registers the shared beans and
 * the caller's classes, and refreshes. The data source is wrapped by oracleDates, and
 * registerMapper turns mapper interfaces into beans over the shared session factory.
 */
package com.bravetor.opac;

import com.bravetor.opac.mapper.SystemOptionMapper;
import com.bravetor.opac.service.impl.SystemOptionServiceImpl;
import com.bravetor.opac.spring.config.CommonConfigProperties;
import com.bravetor.opac.spring.config.MybatisPlusConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockServletContext;

/** The OPAC's own services and DAOs over an H2 database (MODE=Oracle) with the build's schemas, for endpoint and job tests. */
public final class OpacH2 {

    private OpacH2() {
    }

    /** A MyBatis mapper interface the components need (MyBatis loads the XML of the same name beside it). */
    static <T> void registerMapper(AnnotationConfigApplicationContext ctx, SqlSessionFactory sessions, Class<T> type) throws Exception {
        // This runs outside any container, so afterPropertiesSet is called by hand before
        // getObject builds the mapper proxy from the shared session factory.
        MapperFactoryBean<T> mapper = new MapperFactoryBean<>(type);
        mapper.setSqlSessionFactory(sessions);
        mapper.afterPropertiesSet();
        T bean = mapper.getObject();
        // The proxy is built once and the supplier returns that instance, registered under the
        // interface type so components can autowire it.
        ctx.registerBean(type, () -> bean);
    }

    /** Oracle types a bare parameter in "SYSDATE+?" as a number of days; H2 cannot type it, so statements get a cast. */
    static DataSource oracleDates(DataSource h2) {
        // Only the no-argument getConnection is overridden; getConnection(user, password) reaches
        // H2 unchanged.
        return new DelegatingDataSource(h2) {
            @Override
            public Connection getConnection() throws SQLException {
                Connection c = super.getConnection();
                // Every Connection method goes through this handler; only prepare calls whose
                // first argument is SQL text are rewritten, and the rest are forwarded as they
                // are.
                return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                        (proxy, m, args) -> {
                            if (m.getName().startsWith("prepare") && args != null && args[0] instanceof String) {
                                // The match ignores case and allows spaces around the sign:
                                // "sysdate + ?" becomes "sysdate + CAST(? AS INT)" and "SYSDATE-?"
                                // becomes "SYSDATE-CAST(? AS INT)", while "sysdate + 1" is left
                                // alone.
                                args[0] = ((String) args[0]).replaceAll("(?i)(sysdate\\s*[+-]\\s*)\\?", "$1CAST(? AS INT)");
                            }
                            try {
                                return m.invoke(c, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows what the real connection threw, such as its
                                // SQLException, instead of the reflection wrapper.
                                throw e.getCause();
                            }
                        });
            }
        };
    }

    /** A context holding the data source, option service and the given component classes and mapper interfaces; sql runs after the schemas. */
    public static AnnotationConfigApplicationContext context(String sql, Class<?>... components) throws Exception {
        // nanoTime gives each context its own database; DB_CLOSE_DELAY=-1 keeps it alive between
        // connections, which DriverManagerDataSource opens anew on each request.
        DataSource ds = oracleDates(new DriverManagerDataSource(
                "jdbc:h2:mem:" + System.nanoTime() + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", ""));
        ResourceDatabasePopulator schema = new ResourceDatabasePopulator();
        // Scripts run in this order and absent ones are skipped, so with none present the database
        // starts empty.
        for (String file : new String[] {"db/circulation-schema.sql", "schema.sql", "db/opac-tables.sql", "data.sql"}) {
            if (new ClassPathResource(file).exists()) {
                schema.addScript(new ClassPathResource(file));
            }
        }
        schema.execute(ds);
        // Statements are split at a semicolon followed by whitespace up to a line break, so
        // "a;\nb" runs as two statements, while a semicolon inside a line does not split.
        new JdbcTemplate(ds).batchUpdate(sql.split(";\\s*\n"));

        MybatisPlusConfig mybatis = new MybatisPlusConfig();
        SqlSessionFactory sessions = mybatis.sqlSessionFactory(ds, mybatis.databaseIdProvider(), mybatis.paginationInterceptor(),
                mybatis.pageInterceptor()).getObject();

        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
        // Added first so it wins over other property sources for any component that reads
        // server.port.
        ctx.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Map.of("server.port", "8080")));
        // The suppliers hand out the wrapped data source, so components and the JdbcTemplate both
        // see the SYSDATE rewrite.
        ctx.registerBean(DataSource.class, () -> ds);
        ctx.registerBean(JdbcTemplate.class, () -> new JdbcTemplate(ds));
        registerMapper(ctx, sessions, SystemOptionMapper.class);
        ctx.registerBean(MockServletContext.class);
        ctx.registerBean(ConcurrentMapCacheManager.class);
        ctx.registerBean(CommonConfigProperties.class);
        ctx.registerBean(SystemOptionServiceImpl.class);
        for (Class<?> c : components) {
            // Interfaces are taken as MyBatis mappers; any other class is registered as an
            // annotated component.
            if (c.isInterface()) {
                registerMapper(ctx, sessions, c);
            } else {
                ctx.register(c);
            }
        }
        // Called once all beans are registered; singletons are created here, so a component with
        // an unmet dependency fails this call.
        ctx.refresh();
        return ctx;
    }
}
