/*
 * Builds an in-memory H2 database in Oracle mode by running three schema scripts and then any seed
 * scripts. It parses every mapper XML under com/bravetor/opac/mapper on the classpath into a
 * MyBatis-Plus configuration and builds the session factory from it. A parse failure caused by a
 * missing class is recorded in skipped, and any other failure leaves the constructor. Tests make
 * one instance per class and get auto-commit sessions from open(). present lets a test skip
 * statements whose result class does not exist.
 */
package com.bravetor.opac.mapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import com.baomidou.mybatisplus.core.MybatisConfiguration;
import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.h2.jdbcx.JdbcDataSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * An SqlSessionFactory over a fresh H2 (MODE=Oracle) database holding the tables of circulation-schema.sql,
 * schema.sql and db/opac-tables.sql, with every mapper XML of this package parsed the way the application
 * loads them (MybatisConfiguration, databaseId "oracle"). An XML naming a class that is not compiled yet is
 * left out and listed in {@link #skipped}.
 */
final class H2Mappers {

    final SqlSessionFactory factory;
    /**
     * File names of the XMLs left out because a class they name is missing, each followed by that
     * class name when the message gives it.
     */
    final List<String> skipped = new ArrayList<>();
    /**
     * File names of the XMLs that parsed.
     */
    final List<String> parsed = new ArrayList<>();

    H2Mappers(String dbName, String... seedScripts) throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so rows persist across sessions. Each distinct dbName gives a separate database.
        ds.setURL("jdbc:h2:mem:" + dbName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        ds.setUser("sa");
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
        populator.setSqlScriptEncoding("UTF-8");
        populator.addScript(new ClassPathResource("db/circulation-schema.sql"));
        populator.addScript(new ClassPathResource("schema.sql"));
        populator.addScript(new ClassPathResource("db/opac-tables.sql"));
        // Seed scripts run after the three schema scripts and in the order given, so they can fill
        // the tables those scripts create.
        for (String seed : seedScripts) {
            populator.addScript(new ClassPathResource(seed));
        }
        // Stops with a ScriptException at the first statement that fails, because
        // continue-on-error is off by default.
        populator.execute(ds);
        factory = build(ds);
    }

    private SqlSessionFactory build(DataSource ds) throws Exception {
        Configuration cfg = new MybatisConfiguration();
        cfg.setEnvironment(new Environment("test", new JdbcTransactionFactory(), ds));
        // Makes MyBatis load, for each statement, the variant marked databaseId="oracle" or one
        // with no databaseId.
        cfg.setDatabaseId("oracle");
        // classpath*: collects matching XMLs from every classpath root, not just the first one
        // found.
        Resource[] xmls = new PathMatchingResourcePatternResolver().getResources("classpath*:com/bravetor/opac/mapper/*.xml");
        for (Resource xml : xmls) {
            String name = xml.getFilename();
            try (InputStream in = xml.getInputStream()) {
                // The URL string becomes each statement's resource, which
                // EveryStatementPreparesTest checks for an .xml ending. Sharing cfg's SQL
                // fragments lets includes reach fragments from XMLs parsed earlier.
                new XMLMapperBuilder(in, cfg, xml.getURL().toString(), cfg.getSqlFragments()).parse();
                parsed.add(name);
            } catch (RuntimeException | NoClassDefFoundError e) {
                if (missingClass(e)) {
                    String msg = String.valueOf(e.getMessage());
                    int at = msg.lastIndexOf("Cannot find class: ");
                    // The marker text is 19 characters long, so substring(at + 19) keeps what
                    // follows it. A message ending "Cannot find class: a.B" records "X.xml (a.B)",
                    // and a message without the marker records just the file name.
                    skipped.add(name + (at < 0 ? "" : " (" + msg.substring(at + 19).trim() + ")"));
                } else {
                    throw e;
                }
            }
        }
        return new SqlSessionFactoryBuilder().build(cfg);
    }

    private static boolean missingClass(Throwable e) {
        // Walks the whole cause chain, because the class error can be wrapped in the builder's own
        // exceptions.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException || t instanceof NoClassDefFoundError) {
                return true;
            }
        }
        return false;
    }

    /** true when the class exists, so a test of a statement returning it can run */
    static boolean present(String fqn) {
        try {
            // Class.forName also initialises the class; a failing static initialiser throws
            // ExceptionInInitializerError, which is not caught here.
            Class.forName(fqn);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }

    SqlSession open() {
        // Auto-commit makes each statement commit at once, so writes persist in the shared
        // database after the session closes.
        return factory.openSession(true);
    }
}
