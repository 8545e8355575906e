/*
 * Sets up the MyBatis session factory and its two paging plugins so that mapped statements page in
 * Oracle style, whether the database is Oracle or H2. The database-id provider chooses which
 * dialect variant of a mapped statement runs, and the pagination interceptors rewrite queries into
 * paged form. sqlSessionFactory ties these to the data source, along with short aliases for the
 * domain classes.
 */
package com.bravetor.opac.spring.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;
import com.baomidou.mybatisplus.extension.plugins.pagination.optimize.JsqlParserCountOptimize;
import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;
import com.github.pagehelper.PageInterceptor;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.BookCommendAnalysis;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.BookSearchCountAnalysis;
import com.bravetor.opac.domain.BookXuekeCategory;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.Faq;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.HotSearchKeyword;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.ModuleAnalysis;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.RecommendedBook;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.domain.extend.CommendExtend;

import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.apache.ibatis.mapping.VendorDatabaseIdProvider;
import org.apache.ibatis.plugin.Interceptor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisPlusConfig {

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        // A requested page larger than the limit set below is cut to 100 rows, so asking for size
        // 500 returns at most 100 rows.
        PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
        // 设置最大单页限制数量
        paginationInterceptor.setLimit(100L);
        // 开启 count 的 join 优化
        paginationInterceptor.setCountSqlParser(new JsqlParserCountOptimize(true));
        // H2 in MODE=Oracle stands in for Oracle, which has no LIMIT: page as Oracle does
        paginationInterceptor.setDbType(DbType.ORACLE);
        return paginationInterceptor;
    }

    @Bean
    @ConditionalOnMissingBean
    public PageInterceptor pageInterceptor() {
        // @ConditionalOnMissingBean lets another PageInterceptor bean replace this one. With
        // autoRuntimeDialect on, PageHelper picks the dialect per data source from its JDBC URL at
        // run time; the alias maps an h2 URL to the Oracle dialect, and helperDialect names oracle
        // as the configured dialect.
        PageInterceptor pageInterceptor = new PageInterceptor();
        Properties properties = new Properties();
        properties.setProperty("autoRuntimeDialect", "true");
        properties.setProperty("helperDialect", "oracle");
        // H2 in MODE=Oracle (the stand-in database) pages as Oracle does
        properties.setProperty("dialectAlias", "h2=com.github.pagehelper.dialect.helper.OracleDialect");
        pageInterceptor.setProperties(properties);
        return pageInterceptor;
    }

    @Bean
    @ConditionalOnMissingBean
    public DatabaseIdProvider databaseIdProvider() {
        // H2 runs in MODE=Oracle and takes the oracle statements
        VendorDatabaseIdProvider databaseIdProvider = new VendorDatabaseIdProvider();
        // VendorDatabaseIdProvider reads the product name from the JDBC metadata and returns the
        // value of a key that name contains, so a product name of "MySQL" gives "mysql"; a product
        // matching no key gets a null id, and only statements without a databaseId apply to it.
        Properties properties = new Properties();
        properties.setProperty("Oracle", "oracle");
        properties.setProperty("MySQL", "mysql");
        properties.setProperty("H2", "oracle");
        databaseIdProvider.setProperties(properties);
        return databaseIdProvider;
    }

    @Bean
    public MybatisSqlSessionFactoryBean sqlSessionFactory(DataSource dataSource, DatabaseIdProvider databaseIdProvider,
                                                          PaginationInterceptor paginationInterceptor, PageInterceptor pageInterceptor) {
        // Both paging plugins are installed; MyBatis wraps each plugin around the one before it,
        // so pageInterceptor, added last, sees each query first. The type aliases let mapper XML
        // refer to these classes by their simple names.
        MybatisSqlSessionFactoryBean sqlSessionFactory = new MybatisSqlSessionFactoryBean();
        sqlSessionFactory.setDataSource(dataSource);
        sqlSessionFactory.setDatabaseIdProvider(databaseIdProvider);
        sqlSessionFactory.setTypeAliases(ModuleAnalysis.class, HoldingPreview.class, BookSearchCountAnalysis.class, BookReview.class, Holding.class,
                HotSearchKeyword.class, Prelend.class, BookXuekeCategory.class, RecommendedBook.class,
                PublicNotice.class, SerCheck.class, CommendExtend.class, BookCommendAnalysis.class, Commend.class,
                Faq.class, Address.class, Libcode.class);
        sqlSessionFactory.setPlugins(new Interceptor[]{paginationInterceptor, pageInterceptor});
        return sqlSessionFactory;
    }

}
