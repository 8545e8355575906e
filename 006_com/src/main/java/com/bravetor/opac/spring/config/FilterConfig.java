/*
 * Builds the servlet filter chain for the web application: each filter class is declared once as a
 * Filter bean, then bound to its URL patterns by a FilterRegistrationBean. Spring Boot installs
 * every FilterRegistrationBean it finds, and maps a Filter bean that no registration claims to
 * every URL, so each registration must pass in that same bean instance to keep the filter off
 * other paths. All but one of the pattern lists are fixed here; the IP allow-list filter reads its
 * paths from system options at startup. The CORS filter's allowed origin is likewise read from a
 * system option once, when its registration is built.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.filter.AdminAuthorityFilter;
import com.bravetor.opac.filter.AuthorityFilter;
import com.bravetor.opac.filter.CorsFilter;
import com.bravetor.opac.filter.CustomAuthorityFilter;
import com.bravetor.opac.filter.GtInterfaceIpWhiteIpAccessFilter;
import com.bravetor.opac.filter.ImproveInfomationFilter;
import com.bravetor.opac.filter.MobileReaderActionFilter;
import com.bravetor.opac.filter.RequestMethodFilter;
import com.bravetor.opac.filter.XMReaderRegisterFilter;
import com.bravetor.opac.filter.XssFilter;
import com.bravetor.opac.service.SystemOptionService;

import javax.servlet.Filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.ShallowEtagHeaderFilter;

@Configuration
public class FilterConfig {

    /**
     * Used only to look up the IP allow-list filter bean by name, so its registration receives the
     * container's singleton.
     */
    @Autowired
    private ApplicationContext ctx;
    @Autowired
    private SystemOptionService systemOptionService;

    /**
     * Calls to this and the other Filter bean methods from inside the class go through Spring's
     * configuration proxy, so they return the one container-managed instance rather than a new
     * filter.
     */
    @Bean
    public Filter authorityFilter() {
        return new AuthorityFilter();
    }

    @Bean
    public Filter customAuthorityFilter() {
        return new CustomAuthorityFilter();
    }

    /**
     * The option service arrives as a method parameter, and the registration further down fetches
     * this bean by name instead of calling the method.
     */
    @Bean
    public Filter gtInterfaceIpWhiteIpAccessFilter(@Autowired SystemOptionService systemOptionService) {
        return new GtInterfaceIpWhiteIpAccessFilter(systemOptionService);
    }

    @Bean
    public Filter xssFilter() {
        return new XssFilter();
    }

    @Bean
    public Filter adminAuthorityFilter() {
        return new AdminAuthorityFilter();
    }

    @Bean
    public Filter mobileReaderActionFilter() {
        return new MobileReaderActionFilter();
    }

    @Bean
    public Filter XMReaderRegisterFilter() {
        return new XMReaderRegisterFilter();
    }

    @Bean
    public Filter RequestMethodFilter() {
        return new RequestMethodFilter();
    }

    /**
     * Only the reader login URL passes through this filter; an exact pattern like this one matches
     * that path alone, with no sub-paths.
     */
    @Bean
    public FilterRegistrationBean customAuthorityFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(customAuthorityFilter());
        registrationBean.addUrlPatterns("/reader/login");
        registrationBean.setName("CustomAuthorityFilter");
        return registrationBean;
    }

    @Bean
    public FilterRegistrationBean authorityFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(authorityFilter());
        registrationBean.addUrlPatterns(
                "/loan/*",
                "/reader/getReaderInfo",
                "/reader/listIntegralLog",
                "/reader/reportLoss",
                "/reader/setReceiveMessageNotifies",
                "/reader/getReceiveMessageNotifies",
                "/reader/updateReader",
                "/reader/updatePassword",
                "/reader/getLoanRule/*",
                "/reader/readerPrivilegeList/*",
                "/reader/space",
                "/reservation/*",
                "/finance/*",
                "/prelend/*",
                "/tag/privateTagList/*",
                "/tag/privateTagBookList/*",
                "/tag/addPrivateTag/*",
                "/tag/updatePrivateTag/*",
                "/tag/deletePrivateTag/*",
                "/tag/addBookToTag/*",
                "/tag/updateBookTagInfo/*",
                "/layoutConfig/*",
                "/privateCollection/*",
                "/recommend/addRecommend",
                "/recommend/addCommend",
                "/recommend/getHistoryRdRecommendList",
                "/recommend/historyList",
                "/recommend/historyCustomList",
                "/recommend/historyVenderBookList",
                "/recommend/historyJournalList",
                "/recommend/recommendCurrentBookList/*",
                "/recommend/recommendCurrentCustomList/*",
                "/recommend/addRecommendJournal/*",
                "/recommend/transferAmounts",
                "/recommend/doTransferAmounts",
                "/recommend/addRecommendBook/*",
                "/ebook/loan/*",
                "/reader/rdNavigate",
                "/reader/rdNavigate/*",
                "/reader/space/*");
        registrationBean.setName("AuthorityFilter");

        return registrationBean;
    }

    @Bean
    public Filter improveInfomationFilter() {
        return new ImproveInfomationFilter();
    }

    /**
     * Several paths here, such as /reader/getReaderInfo and /reader/listIntegralLog, are also
     * bound to the authority filter, so both filters run on them; neither registration sets an
     * order, so this class does not fix which runs first.
     */
    @Bean
    public FilterRegistrationBean improveInfomationFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(improveInfomationFilter());
        registrationBean.addUrlPatterns(
                "/reader/getReaderInfo",
                "/reader/space/*",
                "/reader/listIntegralLog",
                "/reader/readerPrivilegeList",
                "/loan/renewList",
                "/loan/currentSpecLoanList",
                "/loan/currentLoanList",
                "/loan/historyLoanList",
                "/loan/returnBookList",
                "/loan/currentOrderList",
                "/reservation/currentReservationList",
                "/reservation/historyReservationList",
                "/finance/financeList",
                "/privateCollection/privateCollectionList",
                "/recommend/batchBookList",
                "/tag/privateTagList",
                "/prelend/currentPrelendList",
                "/loan/currentSpecLoanList",
                "/booklist/list",
                "/rss/goPage",
                "/recommend/addCommend",
                "/recommend/custom",
                "/prelend/doPrelend/*",
                "/prelend/canPrelendList/*"
        );
        registrationBean.setName("ImproveInfomationFilter");
        return registrationBean;
    }

    @Bean
    public FilterRegistrationBean corsFilterRegistration(@Autowired SystemOptionService systemOptionService) {
        // The CORS filter is created directly rather than as a bean, so no other bean can have it
        // injected and Boot has no separate Filter bean to register a second time.
        FilterRegistrationBean registrationBean = new FilterRegistrationBean(new CorsFilter());
        registrationBean.addUrlPatterns(
                "/jsonAnalytics/*",
                "/bookReturn/*",
                "/expressLoan/*",
                "/loan/*",
                "/reader/loss/register"
        );
        registrationBean.setName("CorsFilter");
        // The allowed origin is the GLOBAL_OPAC_BASEURL option as it stands when this bean is
        // built; later edits to the option do not reach this init parameter until the context is
        // rebuilt.
        registrationBean.addInitParameter("allowOrigin", systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL"));
        return registrationBean;
    }

    @Bean
    public FilterRegistrationBean gtInterfaceIpWhiteIpAccessFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        // Fetched from the context by bean name rather than by calling the bean method, giving the
        // same singleton that was built with the option service.
        final GtInterfaceIpWhiteIpAccessFilter gtInterfaceIpWhiteIpAccessFilter = (GtInterfaceIpWhiteIpAccessFilter) ctx.getBean("gtInterfaceIpWhiteIpAccessFilter");
        registrationBean.setFilter(gtInterfaceIpWhiteIpAccessFilter);
        String[] split = gtInterfaceIpWhiteIpAccessFilter.getPathPatterns().split(",|;");
        registrationBean.addUrlPatterns(split);
        registrationBean.setName("GtInterfaceIpWhiteIpAccessFilter");
        return registrationBean;
    }

    @Bean
    public FilterRegistrationBean xssFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(xssFilter());
        registrationBean.addUrlPatterns("/*");
        registrationBean.setName("XssFilter");
        // Order -999 puts this filter ahead of every other registration in this class, which all
        // keep the default lowest precedence, so it sees each request before they do.
        registrationBean.setOrder(-999);
        return registrationBean;
    }

    @Bean
    public FilterRegistrationBean adminAuthorityFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(adminAuthorityFilter());
        registrationBean.addUrlPatterns(
                "/currentContent/*",
                "/admin",
                "/admin/",
                "/admin/systemOption/*",
                "/admin/navigator/*",
                "/admin/faq/*",
                "/admin/prompt/*",
                "/admin/weixin/*",
                "/admin/libEnquirie",
                "/admin/libEnquirie/*",
                "/admin/ShelfPosition",
                "/admin/ShelfPosition/*",
                "/admin/raffle/*",
                "/admin/bookSpecial/*",
                "/weixin/Consult/admin/*",
                "/admin/BGSearch/*",
                "/admin/sysconfig/*",
                "/admin/sysLib/*",
                "/admin/readerRegisterInfo/*",
                "/admin/rdNavigateManage",
                "/admin/rdNavigateManage/*",
                "/admin/dictionary/*",
                "/admin/dicItem/*",
                "/admin/mobileArea/*",
                "/weixin/account/service/listTemplateLog/*",
                "/admin/log/method-req/*",
                "/admin/index",
                "/admin/index/*",
                "/admin/resourceMsgShow",
                "/admin/resourceMsgShow/*",
                "/zgt/admin/cilckStatistics"
        );
        registrationBean.setName("AdminAuthorityFilter");
        return registrationBean;
    }

    @Bean
    public FilterRegistrationBean mobileReaderActionFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(mobileReaderActionFilter());
        registrationBean.addUrlPatterns(
                "/m/reader/action/readerEticketDetail/*",
                "/m/reader/action/signUp",
                "/m/reader/action/focusClick/*",
                "/m/reader/action/focusRemove/*",
                "/m/reader/action/applyActions/*",
                "/m/reader/action/attentionActions",
                "/m/reader/action/attentionActionsForword/*",
                "/m/reader/train/signUp",
                "/m/reader/train/applyTrains/*",
                "/m/prelend/*",
                "/m/reservation/*",
                "/m/reader/space",
                "/m/reader/listIntegralLog",
                "/m/reader/getReaderInfo",
                "/m/reader/updateReader",
                "/m/reader/updatePassword",
                "/m/reader/leavewords",
                "/m/reader/doleavewords",
                "/m/reader/listNewAction",
                "/m/reader/listReaderEticket",
                "/m/reader/readerEticketDetail",
                "/m/reader/actionDetail",
                "/m/reader/signUp",
                "/m/reader/bookRecommend",
                "/m/reader/readerMenu",
                "/m/loan/*",
                "/m/finance/financeList",
                "/m/reader/setReceiveMessageNotifies",
                "/m/reader/getReceiveMessageNotifies",
                "/m/privateCollection/*"
        );
        registrationBean.setName("MobileReaderActionFilter");
        return registrationBean;
    }

    /**
     * Every path under /xmapp/ goes through this filter.
     */
    @Bean
    public FilterRegistrationBean XMReaderRegisterFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(XMReaderRegisterFilter());
        registrationBean.addUrlPatterns(
                "/xmapp/*"
        );
        registrationBean.setName("XMReaderRegisterFilter");
        return registrationBean;
    }

    /**
     * ShallowEtagHeaderFilter buffers each response body, sets an ETag from a hash of it, and
     * answers 304 with no body when the request's If-None-Match equals that tag. No name is set,
     * so Boot derives one from the filter instance.
     */
    @Bean
    public FilterRegistrationBean filterRegistrationBean() {
        // A fresh instance is enough here because this filter is not declared as a bean, so Boot
        // registers it only through this registration.
        ShallowEtagHeaderFilter eTagFilter = new ShallowEtagHeaderFilter();
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(eTagFilter);
        registrationBean.addUrlPatterns(
                "/media/*",
                "/newlook/images/*",
                "/newlook/js/*",
                "/newlook/style/*"
        );
        return registrationBean;
    }

    /**
     * The patterns are passed as an explicit array; the varargs form used by the other
     * registrations behaves the same.
     */
    @Bean
    public FilterRegistrationBean RequestMethodFilterRegistration() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setFilter(RequestMethodFilter());
        registrationBean.addUrlPatterns(new String[]{"/book/callnos",
                "/book/holdingPreviews", "/tree/libcodes",
                "/browse/query",
                "/getExistsBookrecnoList/*",
                "/api/libcodes",
                "/browse/count",
                "/newpub/count",
                "/json/localList/all",
                "/newpub/query"
        });
        registrationBean.setName("RequestMethodFilter");
        return registrationBean;
    }
}
