package com.bravetor.opac.mapper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.Test;

/**
 * H2 compiles a statement when it is prepared, so preparing the SQL of every mapper XML statement finds unknown
 * tables, columns and functions without running it. Dynamic SQL is rendered with every parameter null (and, if that
 * cannot render, with every parameter a one-element list; SQL pieces spliced with ${} get sample values);
 * statements that render with neither are listed.
 */
class EveryStatementPreparesTest {

    /** values for the SQL pieces the callers splice in with ${} */
    static final Map<String, Object> PIECES = new HashMap<>();

    static {
        PIECES.put("selectColumns", "select bookrecno, max(barcode) barcode, max(shelfno) shelfno, max(callno) callno, curlib, curlocal, count(*) as copycount");
        PIECES.put("subSelect", "select count(*) from holding h1 where h1.bookrecno = h.bookrecno");
        PIECES.put("state", "(1, 2)");
        PIECES.put("sequence", "opac_system_options_seq");
        for (String empty : new String[]{"filterSql", "searchFilter", "subSql", "extendSql", "extendSql2", "sqlStr", "filter", "shelfno"}) {
            PIECES.put(empty, "");
        }
    }

    /** a parameter map answering every name */
    static final class AnyParams extends HashMap<String, Object> {
        private final boolean lists;

        AnyParams(boolean lists) {
            this.lists = lists;
        }

        @Override
        public Object get(Object key) {
            if (PIECES.containsKey(key)) {
                return PIECES.get(key);
            }
            return lists ? new ArrayList<>(Collections.singletonList("1")) : null;
        }

        @Override
        public boolean containsKey(Object key) {
            return true;
        }
    }

    @Test
    void everyStatementCompilesOnH2() throws Exception {
        H2Mappers h2 = new H2Mappers("prepare");
        List<String> failed = new ArrayList<>();
        List<String> notRendered = new ArrayList<>();
        int checked = 0;
        try (SqlSession s = h2.open(); Connection c = s.getConnection()) {
            for (String name : new TreeSet<>(s.getConfiguration().getMappedStatementNames())) {
                if (!name.contains(".")) {
                    continue;
                }
                MappedStatement ms = s.getConfiguration().getMappedStatement(name);
                if (ms.getResource() == null || !ms.getResource().endsWith(".xml")) {
                    continue;
                }
                String sql = null;
                for (boolean lists : new boolean[]{false, true}) {
                    try {
                        sql = ms.getBoundSql(new AnyParams(lists)).getSql();
                        break;
                    } catch (RuntimeException e) {
                        // try the other parameter values
                    }
                }
                if (sql == null) {
                    notRendered.add(name);
                    continue;
                }
                try {
                    c.prepareStatement(sql).close();
                    checked++;
                } catch (Exception e) {
                    failed.add(name + ": " + e.getMessage().split("\n")[0]);
                }
            }
        }
        System.out.println("statements prepared: " + checked + "; not rendered without real parameters: " + notRendered);
        assertTrue(failed.isEmpty(), String.join("\n", failed));
    }
}
