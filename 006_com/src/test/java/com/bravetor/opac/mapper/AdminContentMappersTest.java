/*
 * Runs the data dictionary and hot search keyword statements on an in-memory H2 database that
 * H2Mappers builds once for the class from the schema and mapper-seed.sql. Sessions auto-commit,
 * so the dictionary item and the keyword written here stay in the shared database for the other
 * test. The dictionary test is skipped unless both domain classes its statements map to are
 * compiled.
 */
package com.bravetor.opac.mapper;

import static com.bravetor.opac.mapper.ReaderLoanMappersTest.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Admin content: data dictionary tree; hot search keywords. */
class AdminContentMappersTest {

    /**
     * Shared by both tests and built once in db(), so the rows each test writes are visible to the
     * other.
     */
    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("admincontent", "mapper-seed.sql");
    }

    @Test
    void dictionaryTreeAndNewItemTakesParentType() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.model.OpacDicItem") && H2Mappers.present("com.bravetor.opac.domain.navigator.TreeMenu"));
        String ns = "com.bravetor.opac.mapper.OpacDicItemMapper.";
        try (SqlSession s = h2.open()) {
            // The statement id has no namespace; MyBatis resolves a short id only while exactly
            // one mapper defines it.
            List<Object> tree = s.selectList("getAllChildrenDicItemsByParentId", p("parentId", 0L, "dicTypeId", 1L));
            assertEquals(1, tree.size());
            // The insert gives no dicTypeId. Both lists below still count 2 items under pid 1,
            // type 1: the seeded child plus this one. So the new item takes its type from its
            // parent.
            assertEquals(1, s.insert(ns + "insertSelective", p("id", null, "pid", 1L, "dicKey", "a2", "dicValue", "Staff", "status", "1", "dicOrder", 2, "remark", null)));
            assertEquals(2, s.selectList(ns + "listItemsByPidAndDicTypeId", p("pid", 1L, "dicTypeId", 1L)).size());
            assertEquals(2, s.selectList(ns + "listItemsByPidAndDicTypeName", p("pid", 1L, "dicTypeName", "readerSort")).size());
            assertEquals(1, s.selectList("com.bravetor.opac.mapper.OpacDicTypeMapper.listDicTypeAll").size());
        }
    }

    @Test
    void hotKeywordsCountedPerMonth() {
        String ns = "com.bravetor.opac.mapper.HotSearchKeywordMapper.";
        try (SqlSession s = h2.open()) {
            s.insert(ns + "saveSearchKeywordByDate", p("param1", "java", "count", 1));
            // Counting and updating key on the current month as six digits, year then month, so
            // the row inserted just before is the one found.
            String month = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());
            assertEquals(1, (int) s.<Integer>selectOne(ns + "countSearchKeywordByDate", p("searchKey", "java", "datatime", month)));
            s.update(ns + "updateSearchKeywordByDate", p("searchKey", "java", "datatime", month, "count", 2));
            List<com.bravetor.opac.domain.HotSearchKeyword> hot = s.selectList(ns + "getHotSearchKeywordList", p("recentDays", 30, "rows", 10));
            // The top entry must show a count of 3 after the insert with count 1 and the update
            // with count 2.
            assertEquals(3L, (long) hot.get(0).getSearchCount());
        }
    }
}
