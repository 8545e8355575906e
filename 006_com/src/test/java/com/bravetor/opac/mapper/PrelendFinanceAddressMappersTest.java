/*
 * Runs the prelend, finance and address MyBatis statements against an H2 database loaded from
 * mapper-seed.sql, calling each one by its full statement id through a SqlSession. The class
 * builds one H2Mappers instance before any test runs, and each test opens its own session from it.
 * Tests whose domain classes are not on the classpath are skipped through assumeTrue rather than
 * failed. Parameter maps are built with ReaderLoanMappersTest.p, and the nested maps stand in for
 * the objects whose properties a statement reads.
 */
package com.bravetor.opac.mapper;

import static com.bravetor.opac.mapper.ReaderLoanMappersTest.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.PrelendServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** Pre-lending, fines / online payment and delivery addresses. */
class PrelendFinanceAddressMappersTest {

    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        // Runs once before all tests; if it throws, every test in the class fails.
        h2 = new H2Mappers("prelendfin", "mapper-seed.sql");
    }

    @Test
    void currentAndHistoryPrelends() {
        // A missing Prelend or Reader class turns this test into a skip instead of a failure.
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Prelend") && H2Mappers.present("com.bravetor.opac.domain.Reader"));
        String ns = "com.bravetor.opac.mapper.PrelendMapper.";
        try (SqlSession s = h2.open()) {
            // The state and searchFilter entries are passed as SQL text, not as bound values, so
            // they must be valid SQL; one current prelend of R001 is expected to have a title
            // matching the pattern.
            assertEquals(1, s.selectList(ns + "listCurrentPrelend", p("rdid", "R001", "state", "(1, 2)", "searchFilter", " and b.title like '%Made%'")).size());
            assertEquals(0, s.selectList(ns + "listHistoryPrelend", p("rdid", "R001", "state", "(1, 2)", "searchFilter", "")).size());
            // The prelend, reader and holding entries are nested maps keyed by the property names
            // the statement reads, and an insert reports its affected row count, here 1.
            assertEquals(1, s.insert(ns + "addPrelend", p("prelend", p("bookname", "A Made-up Book"), "reader", p("rdid", "R002"), "holding", p("barcode", "B0001", "curlib", "L1"))));
            // Checked after the insert above in the same session; the states are given as a list
            // holding 1 and 2.
            assertEquals(2, s.selectList(ns + "getPrelendListByMin", p("intervalMinutes", 60, "states", new ArrayList<>(Arrays.asList(1, 2)))).size());
        }
    }

    @Test
    void aReaderFindsHisPrelendByATitleWithAnApostrophe() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Prelend") && H2Mappers.present("com.bravetor.opac.domain.Reader"));
        try (SqlSession s = h2.factory.openSession()) { // not committed: the row is gone after the test
            // The book name contains an apostrophe, and the search at the end of the test looks
            // for the same apostrophe.
            s.insert("com.bravetor.opac.mapper.PrelendMapper.addPrelend", p("prelend", p("bookname", "A Reader's Book"), "reader", p("rdid", "R003"), "holding", p("barcode", "B0001", "curlib", "L1")));
            // The service is built by hand, and its fields are set by reflection using their exact
            // names, so renaming either field breaks this test.
            PrelendServiceImpl prelends = new PrelendServiceImpl();
            SystemOptionService options = mock(SystemOptionService.class);
            when(options.getOptionValue("GLOBAL_LIBRARY_CODE")).thenReturn("L1");
            ReflectionTestUtils.setField(prelends, "systemOptionService", options);
            // The mapper comes from the same uncommitted session as the insert, so the service can
            // see the row just added.
            ReflectionTestUtils.setField(prelends, "prelendMapper", s.getMapper(PrelendMapper.class));
            // Expects one current prelend for R003 when searching the title for text that contains
            // the apostrophe.
            assertEquals(1, prelends.getCurrentPrelendList("R003", false, null, "title", "Reader's").size());
        }
    }

    @Test
    void unpaidFinesGetTheTransactionId() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Finance"));
        String ns = "com.bravetor.opac.mapper.FinanceMapper.";
        try (SqlSession s = h2.open()) {
            // Sets transaction id T123 on R001's unpaid fine; exactly one row must change.
            assertEquals(1, s.update(ns + "updateNonPayMentFinanceTranid", p("rdid", "R001", "tranid", "T123")));
            assertEquals(1, s.selectList(ns + "getNonPaymentFinance", "R001").size());
            // paysign 0 and fee type 201 narrow R001's history to one row.
            assertEquals(1, s.selectList(ns + "getFinanceHistory", p("rdid", "R001", "paysign", 0, "feetype", "201")).size());
            assertEquals(1, s.selectList(ns + "getFinanceType").size());
        }
    }

    @Test
    void defaultAddress() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.Address"));
        String ns = "com.bravetor.opac.mapper.AddressMapper.";
        try (SqlSession s = h2.open()) {
            // The optional columns are passed as explicit nulls, so every key the statement reads
            // is present in the map.
            s.insert(ns + "saveAddress", p("rdid", "R001", "consigneeName", "Test", "address", "1 Test Road", "mobilephone", null, "phone", null, "postcode", null));
            s.insert(ns + "saveAddress", p("rdid", "R001", "consigneeName", "Test", "address", "2 Test Road", "mobilephone", null, "phone", null, "postcode", null));
            // Clears the default mark on R001's addresses before one address is made default; the
            // number of rows it changes is not checked.
            s.update(ns + "setOtherNotDefault", "R001");
            // Address id 2 must match exactly one row that belongs to R001.
            assertEquals(1, s.update(ns + "updateDefaultAddressById", p("addressId", 2L, "rdid", "R001")));
            assertEquals(2, s.selectList(ns + "listAddressByRdId", "R001").size());
            // The same id with reader R999 deletes nothing, because the reader is part of the
            // delete condition.
            assertEquals(0, s.delete(ns + "deleteAddressById", p("addressId", 2L, "rdid", "R999")));
        }
    }
}
