/*
 * Publishes two web service implementations with SoapEndpointsTest.publish and calls them through
 * a client built from their WSDL. Each test starts OpacH2.context with a few seeded rows and wires
 * the implementation by hand from that context's beans, assigning visible fields directly and
 * private ones through ReflectionTestUtils. It then checks what the remote call returns.
 */
package com.bravetor.opac.webservice;

import static com.bravetor.opac.webservice.SoapEndpointsTest.publish;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravetor.opac.OpacH2;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.dao.impl.BooktypeDAOImpl;
import com.bravetor.opac.dao.impl.ReaderInfoDaoImpl;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.impl.BooktypeServiceImpl;
import com.bravetor.opac.webservice.impl.BookWebServiceImpl;
import com.bravetor.opac.webservice.impl.ReaderInfoWebserviceImpl;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/** The two endpoints whose implementations were missing, published through CxfConfig and called through their WSDL. */
class OpacRestEndpointsTest {

    @Test
    void readerInfoWebserviceFindsReadersByCertifyWithTheStaticKey() throws Exception {
        // Seeds the static key option k1 and reader R001 with the certificate number searched
        // below.
        try (AnnotationConfigApplicationContext ctx = OpacH2.context(
                "insert into opac_system_options (id, option_name, option_value) values (901, 'commonReaderLoginStaticKey', 'k1');\n"
                        + "insert into reader (rdid, rdname, rdcertify, rdcfstate) values ('R001', '张三', '440101199001011234', 1)")) {
            // The DAO is built outside the context, so its JdbcTemplate and option service are set
            // by reflection before the implementation receives it.
            ReaderInfoDaoImpl dao = new ReaderInfoDaoImpl();
            ReflectionTestUtils.setField(dao, "jdbcTemplate", ctx.getBean(JdbcTemplate.class));
            ReflectionTestUtils.setField(dao, "systemOptionService", ctx.getBean(SystemOptionService.class));
            ReaderInfoWebserviceImpl impl = new ReaderInfoWebserviceImpl();
            impl.readerInfoDao = dao;
            ReflectionTestUtils.setField(impl, "systemOptionService", ctx.getBean(SystemOptionService.class));

            ReaderInfoWebservice port = publish(ReaderInfoWebservice.class, impl, "/readerInfoWebservice");
            // The caller key is MD5Utils.encode of the stored key k1: it answers code 200 with
            // R001 in the data, while the string wrong answers 403.
            JsonResult<?> found = port.getReaderListByCertify("440101199001011234", MD5Utils.encode("k1"));
            assertEquals("200", found.getCode());
            assertTrue(found.getData().toString().contains("R001"));
            assertEquals("403", port.getReaderListByCertify("440101199001011234", "wrong").getCode());
        }
    }

    /** Only the book types go through here: BookService and RecommendService have no implementation on main yet. */
    @Test
    void bookWebServiceListsBookTypes() throws Exception {
        try (AnnotationConfigApplicationContext ctx = OpacH2.context(
                "insert into p_booktype (typeno, typename) values (1, '中文图书')", BooktypeDAOImpl.class, BooktypeServiceImpl.class)) {
            BookWebServiceImpl impl = new BookWebServiceImpl();
            impl.booktypeService = ctx.getBean(BooktypeServiceImpl.class);

            // The client proxy is used once, for the list of book types.
            List<Booktype> types = publish(BookWebService.class, impl, "/bookWebService").getBookTypeList();
            assertEquals(1, types.size());
            assertEquals("中文图书", types.get(0).getTypeName());
        }
    }
}
