/*
 * Runs the purchase-recommendation MyBatis statements on their own H2 database loaded from
 * mapper-seed.sql, with maps built by ReaderLoanMappersTest.p. The test is skipped when
 * CommendExtend or CommendVO is missing from the classpath. It counts the reader and vendor lists,
 * then takes a new sequence value and uses it to save and then delete a reader's link to a
 * suggestion.
 */
package com.bravetor.opac.mapper;

import static com.bravetor.opac.mapper.ReaderLoanMappersTest.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Purchase recommendation: a reader's suggestions, vendor lists, joining a suggestion. */
class RecommendMappersTest {

    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("recommend", "mapper-seed.sql");
    }

    @Test
    void suggestionsAndVendorLists() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.extend.CommendExtend") && H2Mappers.present("com.bravetor.opac.domain.vo.CommendVO"));
        String ns = "com.bravetor.opac.mapper.RecommendedBookMapper.";
        try (SqlSession s = h2.open()) {
            // extendSql, extendSql2 and subSql are SQL fragments, a filter and an order by, rather
            // than bound values.
            assertEquals(2, s.selectList(ns + "getAllCustomerRecomendList", p("extendSql", " and z.state!=1 ", "extendSql2", " and c.state!=0 ", "subSql", " order by regdate desc")).size());
            assertEquals(1, s.selectList(ns + "getRecommendCurrentCustomList", p("rdid", "R001", "subSql", " order by regdate desc", "recordInCommendRdid", "1")).size());
            // sqlStr carries a whole where clause with a subquery, and the empty filter adds
            // nothing.
            assertEquals(1, s.selectList(ns + "getRecommendVenderBookList", p("sqlStr", " where 1=1 and batchno in (select batchno from p_batch where type = 3 and sign = 0)", "filter", "")).size());
            // Suggestion 501 has one recommendation.
            assertEquals(1, (int) s.<Integer>selectOne(ns + "getBookCommendCount", 501L));
            assertEquals(2, (int) s.<Integer>selectOne(ns + "getCountByDay", p("rdid", "R001")));
            // The id is read first so that the insert and the delete below both use the same
            // value.
            long id = s.<Long>selectOne(ns + "getCommentSeq");
            assertEquals(1, s.insert(ns + "saveCommendRdid", p("rdid", "R002", "isprelend", 0, "commendId", id)));
            // Deleting with the same reader and id removes exactly the row saved just above.
            assertEquals(1, s.delete(ns + "deleteRecommend", p("rdid", "R002", "commendId", id)));
            // beforeDay 7 with an empty filter leaves one history row.
            assertEquals(1, s.selectList(ns + "getRecommendVenderBookHistory", p("beforeDay", 7, "filterSql", "")).size());
        }
    }
}
