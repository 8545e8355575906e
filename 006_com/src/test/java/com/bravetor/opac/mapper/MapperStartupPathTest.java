package com.bravetor.opac.mapper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.baomidou.mybatisplus.core.MybatisConfiguration;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;

/**
 * The way the application loads its mappers (@MapperScan: each interface, then the XML beside it, then the
 * MyBatis-Plus CRUD methods). A duplicate statement, an XML that does not fit its interface or a bad overload
 * fails here. Interface methods left without a statement (nothing calls them) are listed.
 */
class MapperStartupPathTest {

    @Test
    void everyMapperInterfaceLoadsWithItsXml() {
        Configuration cfg = new MybatisConfiguration();
        cfg.setDatabaseId("oracle");
        cfg.addMappers("com.bravetor.opac.mapper");
        List<String> withoutStatement = new ArrayList<>();
        for (Class<?> mapper : cfg.getMapperRegistry().getMappers()) {
            for (Method m : mapper.getDeclaredMethods()) {
                if (!m.isDefault() && !cfg.hasStatement(mapper.getName() + "." + m.getName())) {
                    withoutStatement.add(mapper.getSimpleName() + "." + m.getName());
                }
            }
        }
        System.out.println(cfg.getMapperRegistry().getMappers().size() + " mappers, " + cfg.getMappedStatementNames().size()
                + " statement names; methods without a statement: " + withoutStatement);
        assertTrue(cfg.getMapperRegistry().getMappers().size() > 60);
    }
}
