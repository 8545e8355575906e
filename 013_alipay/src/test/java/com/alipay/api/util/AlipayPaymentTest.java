package com.alipay.api.util;

import com.bravetor.stubs.pay.LicenceServerStandIn;
import com.enation.app.javashop.core.goods.service.impl.GoodsManagerImpl;
import com.enation.app.javashop.core.member.service.MemberManager;
import com.enation.app.javashop.core.member.service.MemberManagerImpl;
import com.enation.app.javashop.framework.context.ThreadContextHolder;
import com.enation.app.javashop.framework.exception.ServiceException;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.jupiter.api.Assertions.*;

/** The shop host: wires the aspect around its goods and member services and serves requests. */
class AlipayPaymentTest {

    @Configuration
    @EnableAspectJAutoProxy
    @Import({AlipayPayment.class, AlipayPayConfig.class})
    static class Shop {
        @Bean GoodsManagerImpl goodsManager() { return new GoodsManagerImpl(); }
        @Bean MemberManager memberManager() { return new MemberManagerImpl(); }
    }

    @Test
    void unlicensedSiteIsRefusedLocalRequestsPass() throws Exception {
        try (LicenceServerStandIn licenceServer = new LicenceServerStandIn();
             AnnotationConfigApplicationContext shop = new AnnotationConfigApplicationContext(Shop.class)) {
            System.setProperty("javashop.license.server", licenceServer.url("/licence"));
            GoodsManagerImpl goods = shop.getBean(GoodsManagerImpl.class);
            MemberManager members = shop.getBean(MemberManager.class);

            ThreadContextHolder.setHttpRequest(request("localhost"));
            assertEquals("tea", goods.edit(1, "tea"));

            ThreadContextHolder.setHttpRequest(request("shop.example.com"));
            ServiceException e = assertThrows(ServiceException.class, () -> goods.edit(1, "coffee"));
            assertEquals("005", e.getCode());
            assertThrows(ServiceException.class, () -> members.register("ann", "pw"));
            assertEquals("tea", goods.get(1));
            for (int i = 0; i < 50 && licenceServer.reports.isEmpty(); i++) Thread.sleep(100);
            assertTrue(licenceServer.reports.get(0).startsWith("domain=localhost"));
        } finally {
            ThreadContextHolder.remove();
            System.clearProperty("javashop.license.server");
        }
    }

    private static MockHttpServletRequest request(String host) {
        MockHttpServletRequest r = new MockHttpServletRequest("POST", "/admin/goods");
        r.setServerName(host);
        return r;
    }
}
