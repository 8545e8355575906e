/*
 * Publishes one web service at a time through CxfConfig and calls it as a remote client. publish
 * creates a CxfConfig and gives it a SpringBus, then calls the CxfConfig method named after the
 * path to register the implementation. It serves the bus through a CXF servlet in a new embedded
 * Tomcat on a free loopback port and returns a port built from the served WSDL. Each test seeds an
 * H2 context from OpacH2.context with its own rows and bean classes, wires the implementation from
 * its beans and asserts on the remote answer. OpacRestEndpointsTest reuses publish, and
 * ReaderSoapEndpointsTest reuses NS.
 */
package com.bravetor.opac.webservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.dao.impl.HoldingDAOImpl;
import com.bravetor.opac.dao.impl.LibcodeDAOImpl;
import com.bravetor.opac.dao.impl.LocalDAOImpl;
import com.bravetor.opac.dao.impl.LogVendorDAOImpl;
import com.bravetor.opac.dao.impl.PBCtypeDAOImpl;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.domain.solr.BiblioSearchResultSolrDocument;
import com.bravetor.opac.domain.solr.SolrSearchResult;
import com.bravetor.opac.mapper.FinanceMapper;
import com.bravetor.opac.mapper.LibcodeMapper;
import com.bravetor.opac.mapper.PBCTypeMapper;
import com.bravetor.opac.mapper.PrivateCollectionMapper;
import com.bravetor.opac.service.SolrSearchService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.FinanceServiceImpl;
import com.bravetor.opac.service.impl.LibcodeServiceImpl;
import com.bravetor.opac.service.impl.LocalServiceImpl;
import com.bravetor.opac.service.impl.LogVendorServiceImpl;
import com.bravetor.opac.service.impl.PrivateCollectionServiceImpl;
import com.bravetor.opac.spring.config.CxfConfig;
import com.bravetor.opac.webservice.impl.AuthTestWebserviceImpl;
import com.bravetor.opac.webservice.impl.CollectionWebserviceImpl;
import com.bravetor.opac.webservice.impl.FinanceWebserviceImpl;
import com.bravetor.opac.webservice.impl.GeneralWebserviceImpl;
import com.bravetor.opac.webservice.impl.LogVendorWebserviceImpl;
import com.bravetor.opac.webservice.impl.NewPubWebserviceImpl;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceContext;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.solr.client.solrj.SolrQuery;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
/** Each endpoint CxfConfig publishes, served on 127.0.0.1 with its real service bean and called through its WSDL. */
class SoapEndpointsTest {

    /**
     * Target namespace of the services; with the service name it finds the service element in each
     * WSDL.
     */
    static final String NS = "http://webservice.opac.bravetor.com/";

    /** Publishes through CxfConfig's own bean method on its bus, served by the CXF servlet in an embedded Tomcat on 127.0.0.1. */
    static <T> T publish(Class<T> type, Object impl, String path) throws Exception {
        // The config is not a Spring bean here, so its bus field is set by reflection before the
        // endpoint method publishes on that bus.
        CxfConfig config = new CxfConfig();
        SpringBus bus = config.springBus();
        ReflectionTestUtils.setField(config, "bus", bus);
        // The path without its leading slash must be the name of a public CxfConfig method taking
        // the service interface, for example /logVendorWebservice gives
        // logVendorWebservice(LogVendorWebservice); otherwise NoSuchMethodException is thrown.
        Method register = CxfConfig.class.getMethod(path.substring(1), type);
        register.invoke(config, impl);
        Tomcat tomcat = new Tomcat();
        // Tomcat needs a writable base directory, and each call gets a new temporary one.
        tomcat.setBaseDir(Files.createTempDirectory("cxf").toString());
        // Port 0 takes any free port; the real one is read back after start for the WSDL URL.
        tomcat.setPort(0);
        // Binds the connector to the loopback address only.
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context context = tomcat.addContext("", null);
        CXFNonSpringServlet servlet = new CXFNonSpringServlet();
        servlet.setBus(bus);
        Tomcat.addServlet(context, "cxf", servlet);
        // The servlet is mapped under /services, so the WSDL lives at /services followed by the
        // path.
        context.addServletMappingDecoded("/services/*", "cxf");
        tomcat.start();
        URL wsdl = new URL("http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/services" + path + "?wsdl");
        // The service QName is the implementation's simple class name plus Service, for example
        // LogVendorWebserviceImpl gives LogVendorWebserviceImplService.
        QName name = new QName(NS, impl.getClass().getSimpleName() + "Service");
        return Service.create(wsdl, name).getPort(type);
    }

    @Test
    void logVendorWebserviceAnswersFromLogVendorTable() throws Exception {
        // Creates log_vendor if the schema lacks it and seeds two rows for data1 42 with logtypes
        // 50107 and 50101; the assertions expect only the 50107 row back.
        try (AnnotationConfigApplicationContext ctx = OpacH2.context(
                "create table if not exists log_vendor (logtype varchar2(20), libcode varchar2(100), ipaddr varchar2(100),"
                        + " tablename varchar2(100), vendorno varchar2(100), regtime timestamp, data1 number(12),"
                        + " data2 varchar2(1000), data3 varchar2(1000), data4 varchar2(1000));\n"
                        + "insert into log_vendor (logtype, vendorno, regtime, data1, data2) values ('50107', 'V01', sysdate, 42, 'ordered');\n"
                        + "insert into log_vendor (logtype, vendorno, regtime, data1, data2) values ('50101', 'V01', sysdate, 42, 'other type')",
                LogVendorDAOImpl.class, LogVendorServiceImpl.class, LogVendorWebserviceImpl.class)) {
            // The implementation comes from the context, so Spring wires its service and DAO.
            LogVendorWebservice port = publish(LogVendorWebservice.class, ctx.getBean(LogVendorWebserviceImpl.class),
                    "/logVendorWebservice");
            List<LogVendor> logs = port.getLogsBybookrecno(42L);
            assertEquals(1, logs.size());
            assertEquals("ordered", logs.get(0).getData2());
        }
    }

    @Test
    void generalWebserviceAnswersLibraryCodeAndLocations() throws Exception {
        // Adds the show_order column to p_local if missing and one location L01 named in the seed;
        // the library code is expected to be TC_TEST_LIB.
        try (AnnotationConfigApplicationContext ctx = OpacH2.context(
                "alter table p_local add column if not exists show_order number(10);\n"
                        + "insert into p_local (libcode, localcode, name) values ('TC_TEST_LIB', 'L01', '中文书库')",
                LocalDAOImpl.class, LocalServiceImpl.class, LibcodeMapper.class, LibcodeDAOImpl.class, LibcodeServiceImpl.class,
                PBCTypeMapper.class, PBCtypeDAOImpl.class, GeneralWebserviceImpl.class)) {
            GeneralWebservice port = publish(GeneralWebservice.class, ctx.getBean(GeneralWebserviceImpl.class),
                    "/generalWebservice");
            assertEquals("TC_TEST_LIB", port.getGlobalLibraryCode());
            assertEquals("中文书库", port.getLocalMap().get("L01"));
        }
    }

    @Test
    void collectionWebserviceAnswersReadersCollection() throws Exception {
        try (AnnotationConfigApplicationContext ctx = OpacH2.context(
                "insert into biblios (bookrecno, title, author) values (7, '红楼梦', '曹雪芹');\n"
                        + "insert into holding (barcode, bookrecno, curlib, state) values ('B001', 7, 'TC_TEST_LIB', 2);\n"
                        + "insert into private_collection (bookrecno, rdid) values (7, 'R001')",
                PrivateCollectionMapper.class)) {
            ctx.getBean(SystemOptionService.class).getOptionNameValueMap();
            // The holding DAO and collection service are built by hand: jdbcTemplate is assigned
            // directly, and the private fields are set by reflection from the context's beans.
            HoldingDAOImpl holdings = new HoldingDAOImpl();
            holdings.jdbcTemplate = ctx.getBean(JdbcTemplate.class);
            ReflectionTestUtils.setField(holdings, "servletContext", ctx.getBean(ServletContext.class));
            ReflectionTestUtils.setField(holdings, "systemOptionService", ctx.getBean(SystemOptionService.class));
            PrivateCollectionServiceImpl service = new PrivateCollectionServiceImpl();
            ReflectionTestUtils.setField(service, "privateCollectionMapper", ctx.getBean(PrivateCollectionMapper.class));
            ReflectionTestUtils.setField(service, "holdingDAO", holdings);
            CollectionWebserviceImpl impl = new CollectionWebserviceImpl();
            impl.privateCollectionService = service;

            // The item for R001 must carry its title from biblios and its holding B001, read
            // through the hand-wired HoldingDAOImpl.
            List<PrivateCollection> items = publish(CollectionWebservice.class, impl, "/collectionWebservice").getcollection("R001");
            assertEquals(1, items.size());
            assertEquals("红楼梦", items.get(0).getBiblios().getTitle());
            assertEquals("B001", items.get(0).getHoldingList().get(0).getBarcode());
        }
    }

    @Test
    void financeWebserviceAnswersFeeTypes() throws Exception {
        // Seeds fee type 101; getFinTypeMap must map that code to its description.
        try (AnnotationConfigApplicationContext ctx = OpacH2.context(
                "insert into fintype (feetype, describe) values ('101', '超期罚款')", FinanceMapper.class)) {
            FinanceServiceImpl service = new FinanceServiceImpl();
            ReflectionTestUtils.setField(service, "financeMapper", ctx.getBean(FinanceMapper.class));
            FinanceWebserviceImpl impl = new FinanceWebserviceImpl();
            ReflectionTestUtils.setField(impl, "financeService", service);

            assertEquals("超期罚款", publish(FinanceWebservice.class, impl, "/financeWebservice").getFinTypeMap().get("101"));
        }
    }

    /** The Solr search is a mock here: the service builds the new-arrivals query and maps the documents found. */
    @Test
    void newPubWebserviceAsksSolrForNewArrivals() throws Exception {
        // An empty script: the context is needed only for the option service.
        try (AnnotationConfigApplicationContext ctx = OpacH2.context("")) {
            BiblioSearchResultSolrDocument doc = new BiblioSearchResultSolrDocument();
            doc.setBookrecno("1");
            doc.setTitleMeta("红楼梦");
            SolrSearchResult found = new SolrSearchResult();
            found.setSearchResultList(List.of(doc));
            SolrSearchService solr = mock(SolrSearchService.class);
            ArgumentCaptor<SolrQuery> query = ArgumentCaptor.forClass(SolrQuery.class);
            // The captor records the query the service builds, while the mock returns the one
            // document whatever it is asked.
            when(solr.searchNewPublications(query.capture(), any())).thenReturn(found);
            NewPubWebserviceImpl impl = new NewPubWebserviceImpl();
            impl.solrSearchService = solr;
            impl.systemOptionService = ctx.getBean(SystemOptionService.class);

            // The arguments 0001 and 1 are expected in the query as libcode and booktype.
            List<Biblios> news = publish(NewPubWebservice.class, impl, "/newPubWebservice").getNewPub("0001", "1", "0", "10", "", "30");
            assertEquals("红楼梦", news.get(0).getTitle());
            // The document's string bookrecno 1 must come back as the long 1.
            assertEquals(1L, news.get(0).getBookrecno());
            // The query must be an indate range between two numbers, joined by AND with the
            // libcode and booktype terms.
            assertTrue(query.getValue().getQuery().matches("indate:\\[\\d+ TO \\d+\\] AND libcode:0001 AND booktype:1"), query.getValue().getQuery());
        }
    }

    /** The operator of the login test service comes from the properties authTest.loginId / authTest.password (admin / 111111 unset). */
    @Test
    void authTestWebserviceTakesItsOperatorFromProperties() {
        AuthTestWebserviceImpl auth = new AuthTestWebserviceImpl();
        WebServiceContext context = mock(WebServiceContext.class, RETURNS_DEEP_STUBS);
        when(context.getMessageContext().get("HTTP.REQUEST")).thenReturn(new MockHttpServletRequest());
        ReflectionTestUtils.setField(auth, "webServiceContext", context);
        // The system property is set only for this test and cleared in finally, so later tests in
        // the JVM see it unset.
        System.setProperty("authTest.password", "rotated-1");
        try {
            // With the property set, the pair admin and 111111 answers state 0 and the property's
            // value answers state 1.
            assertEquals("0", auth.login("admin", "111111").get("state"));
            assertEquals("1", auth.login("admin", "rotated-1").get("state"));
        } finally {
            System.clearProperty("authTest.password");
        }
    }
}
