/*
 * Records what readers do on the site. Each request that is not excluded is classified by its URL
 * into a module name, and facet searches, recommendations and module visits are written through
 * ReaderActionAnalysisService. init reads the exclusions init parameter into excludesPattern,
 * which isExclusion and matches consult first in doFilter. doFilter then derives the browser,
 * source, client IP and reader id, records single-facet searches, and hands everything to
 * readerActionAnalysisCache, which uses the Spring cache "readerActionAnalysisCache" so each
 * session and URI is classified once while its entry stays cached. Recording flags come from
 * SystemOptionService, and the request then continues down the chain.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.domain.BookCommendAnalysis;
import com.bravetor.opac.domain.BookFacetSearchAnalysis;
import com.bravetor.opac.domain.ModuleAnalysis;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderActionAnalysisService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.core.annotation.Order;

/**
 * 读者行为分析
 */

@Order(value = 6)
@WebFilter(filterName = "readerActionAnalysisFilter", urlPatterns = "/*", asyncSupported = true)
public class ReaderActionAnalysisFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(ReaderActionAnalysisFilter.class);

    @Autowired
    public ReaderActionAnalysisService readerActionAnalysisService;
    @Autowired
    public BibliosDAO bibliosDAO;
    @Autowired
    public CacheManager cacheManager;
    @Autowired
    private SystemOptionService systemOptionService;
    /**
     * 排除路径的init参数名
     */
    public static final String PARAM_NAME_EXCLUSIONS = "exclusions";
    /**
     * 排除的路径模式
     */
    private Set<String> excludesPattern;

    /**
     * Strips the context path so patterns are written relative to the application. Example:
     * context "/opac" and URI "/opac/static/a.js" test "/static/a.js" against each pattern; with
     * no exclusions configured nothing is excluded.
     */
    public boolean isExclusion(String requestUri,String contextPath) {
        if (excludesPattern == null) {
            return false;
        }
        if (contextPath != null && requestUri.startsWith(contextPath)) {
            requestUri = requestUri.substring(contextPath.length());
            if (!requestUri.startsWith("/")) {
                requestUri = "/" + requestUri;
            }
        }
        for (String pattern : excludesPattern) {
            if (matches(pattern, requestUri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Supports four forms: a trailing star for a prefix, a leading star for a suffix, inner stars
     * for prefix plus suffix, and otherwise exact equality. Both sides are trimmed first.
     */
    public boolean matches(String expression, String path) {
        if (expression == null || path == null) {
          return false;
        }
        expression = expression.trim();
        path = path.trim();
        // 匹配前缀
        if (expression.endsWith("*")) {
          int len = expression.length() - 1;
          if (path.length() >= len && expression.substring(0, len).equals(path.substring(0, len))) {
            return true;
          }
        } else if (expression.startsWith("*")) {
            // 匹配后缀
          int len = expression.length() - 1;
          // Example: "*.js" matches any path ending in ".js".
          if (path.length() >= len && path.endsWith(expression.substring(1))) {
            return true;
          }
        } else if (expression.contains("*")) {
            // 前缀和后缀
          int start = expression.indexOf("*");
          int end = expression.lastIndexOf("*");
          if (path.startsWith(expression.substring(0, start))
              && path.endsWith(expression.substring(end + 1))) {
        	  return true;
          }
        } else if (expression.equals(path)) {
            return true;
        }
        return false;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        String param = filterConfig.getInitParameter(ReaderActionAnalysisFilter.PARAM_NAME_EXCLUSIONS);

        if (param != null && param.trim().length() != 0) {
            this.excludesPattern = new HashSet<String>(Arrays.asList(param.split("\\s*,\\s*")));
        }
    }

    /**
     * 缓存相同页面访问时间间隔
     * @param key String
     * @param req HttpServletRequest
     * @param urlStr String
     * @param modelName String
     * @param rdid String
     * @param source String
     * @param ip String
     * @param browserType String
     * @param browserVersion String
     */
    public void readerActionAnalysisCache(String key,HttpServletRequest req,String urlStr,String modelName,String rdid,
        String source,String ip,String browserType,String browserVersion) {
        // Index 1 of the stack trace is this method's own frame, so the log lines are tagged with
        // its name.
        log.info("{} key:{}", Thread.currentThread().getStackTrace()[1].getMethodName(), key);
        log.info("{} urlStr:{}", Thread.currentThread().getStackTrace()[1].getMethodName(), urlStr);
        Cache cache = cacheManager.getCache("readerActionAnalysisCache");
        // A hit means this session already visited this URI, so nothing is recorded again until
        // the entry leaves the cache.
        Object element = cache.get(key);
        if (element != null) {
            return;
        }
        // 同一会话重复访问相同path，已在缓存中的不再判断后续操作。
        cache.put(key, "0");

        int urlArrSize = req.getRequestURL().toString().split("/").length;

        // doFilter passes modelName as null, so it stays null unless a branch below names the
        // module. browse and newpub fall through the following chain untouched because none of its
        // tests match them.
        if ("browse".equals(urlStr)) {
            modelName = "Catalog Browse";
        } else if ("newpub".equals(urlStr)) {
            modelName = "New Book";
        }
        if ("search".equals(urlStr)) {
            // The advanced form sends searchWay1; its absence marks the simple search.
            if (req.getParameter("searchWay1") == null) {
                modelName = "General Search";
            } else {
                modelName = "Advanced Search";
            }
        } else if ("reader".equals(urlStr) && urlArrSize > 5) {
            String urlSub = req.getRequestURL().toString().split("/")[5];
            // Pages about a reader's own data count only when a reader is logged in (rdid not
            // null); registration counts for anyone.
            if ("doRegister".equals(urlSub)) {
                modelName = "Registration";
            } else if ("getReaderInfo".equals(urlSub) && rdid != null) {
                modelName = "Personal Info";
            } else if ("readerPrivilegeList".equals(urlSub) && rdid != null) {
                modelName = "Reader Privilege";
            } else if ("doReportLoss".equals(urlSub) && rdid != null) {
                modelName = "Report Loss";
            }
        } else if ("recommended".equals(urlStr)) {
            modelName = "Book Recommended";
        } else if ("publicNotice".equals(urlStr) && urlArrSize > 5) {
            String urlSub = req.getRequestURL().toString().split("/")[5];
            if ("reservationInLib".equals(urlSub)) {
                modelName = "Reservation Arrival";
            } else if ("bookOverdue".equals(urlSub)) {
                modelName = "Book Overdue";
            } else if ("prelendInform".equals(urlSub)) {
                modelName = "Prelend Info";
            }
        } else if ("searchResultList".equals(urlStr)) {
            // Here the last URL segment decides, e.g. ".../searchResultList/public" gives
            // "public"; any other ending counts as private, and only for a logged-in reader.
            String urlSub = req.getRequestURL().toString()
                    .substring(req.getRequestURL().toString().lastIndexOf("/") + 1);
            if ("public".equals(urlSub)) {
                modelName = "Public Search Record Query";
            } else if (rdid != null) {
                modelName = "Private Search Record Query";
            }
        } else if ("booklist".equals(urlStr)) {
            String urlSub = req.getRequestURL().toString()
                    .substring(req.getRequestURL().toString().lastIndexOf("/") + 1);
            // A book list is public either by its last segment or by isPublic=true in the
            // parameters.
            if ("public".equals(urlSub) || "true".equals(req.getParameter("isPublic"))) {
                modelName = "Public Book List Query";
            } else if (rdid != null) {
                modelName = "Private Book List Query";
            }
        } else if ("tag".equals(urlStr) && urlArrSize > 5) {
            String urlSub = req.getRequestURL().toString().split("/")[5];
            if ("publicTagList".equals(urlSub)) {
                modelName = "Public Book Tags Query";
            } else if ("privateTagList".equals(urlSub) && rdid != null) {
                modelName = "Private Book Tags Query";
            }
        } else if ("ranking".equals(urlStr) && urlArrSize > 5) {
            String urlSub = req.getRequestURL().toString().split("/")[5];
            if ("bookLoanRank".equals(urlSub)) {
                modelName = "Loan Ranking";
            } else if ("bookHotRank".equals(urlSub)) {
                modelName = "Browse Ranking";
            } else if ("readerLoanRank".equals(urlSub)) {
                modelName = "Reader Ranking";
            }
        } else if ("loan".equals(urlStr) && rdid != null && urlArrSize > 5) {
            String urlSub = req.getRequestURL().toString().split("/")[5];
            if ("renewList".equals(urlSub)) {
                modelName = "Book renewal";
            } else if ("currentLoanList".equals(urlSub)) {
                modelName = "Current Borrowing Query";
            } else if ("historyLoanList".equals(urlSub)) {
                modelName = "Borrowing Query";
            } else if ("currentSpecLoanList".equals(urlSub)) {
                modelName = "Current Special Borrowing Query";
            } else if ("historySpecLoanList".equals(urlSub)) {
                modelName = "Special Borrowing Query";
            }
        } else if ("reservation".equals(urlStr) && rdid != null && urlArrSize > 5) {
            String urlSub = req.getRequestURL().toString().split("/")[5];
            if ("currentReservationList".equals(urlSub)) {
                modelName = "Reservation";
            } else if ("historyReservationList".equals(urlSub)) {
                modelName = "Reservation History";
            }
        } else if ("prelend".equals(urlStr) && rdid != null && urlArrSize > 5) {
            String urlSub = req.getRequestURL().toString().split("/")[5];
            if ("currentPrelendList".equals(urlSub)) {
                modelName = "Pre Borrowing Query";
            } else if ("historyPrelendList".equals(urlSub)) {
                modelName = "Pre Borrowing History";
            }
        } else if ("finance".equals(urlStr) && rdid != null) {
            modelName = "Finance";
        } else if ("recommend".equals(urlStr) && rdid != null && urlArrSize > 5) {
            // Any recommend page viewed by a logged-in reader counts as the Recommend module; the
            // extra recommendation record is written only for the three action segments below.
            modelName = "Recommend";
            String urlSub = req.getRequestURL().toString().split("/")[5];
            String commendType = null;
            if ("addCommend".equals(urlSub)) {
                commendType = "Add Recommendation";
            } else if ("addRecommendBook".equals(urlSub) || "addRecommendJournal".equals(urlSub)) {
                commendType = "Add Recommended Book";
            }

            // This record is gated by the same isEnableAddFacetedSearchTable option as facet
            // searches in doFilter, not by the module click option.
            if (commendType != null
                && "1".equals(systemOptionService.getOptionValue("isEnableAddFacetedSearchTable"))) {
                BookCommendAnalysis bookCommendAnalysis = new BookCommendAnalysis();
                bookCommendAnalysis.setRdid(rdid);
                bookCommendAnalysis.setSource(source);
                bookCommendAnalysis.setIp(ip);
                bookCommendAnalysis.setBrowserType(browserType);
                bookCommendAnalysis.setBrowserVersion(browserVersion);
                bookCommendAnalysis.setCommendType(commendType);
                readerActionAnalysisService.addBookCommendAnalysis(bookCommendAnalysis);
            }

        } else if ("privateCollection".equals(urlStr) && rdid != null) {
            modelName = "Private Collection";
        } else if ("rss".equals(urlStr) && rdid != null) {
            modelName = "RSS subscription";
        }


        // Requests that matched no branch leave modelName null and add no module record.
        if (modelName != null
                && "1".equals(systemOptionService.getOptionValue("isEnableAddModuleClickTable"))) {
                ModuleAnalysis moduleAnalysis = new ModuleAnalysis();
                moduleAnalysis.setRdid(rdid);
                moduleAnalysis.setSource(source);
                moduleAnalysis.setIp(ip);
                moduleAnalysis.setModuleName(modelName);
                moduleAnalysis.setBrowserType(browserType);
                // Versions longer than 50 characters after trimming are cut to their first 50; a
                // null version is stored as null because trimToEmpty yields length 0.
                moduleAnalysis.setBrowserVersion(StringUtils.trimToEmpty(browserVersion).length() > 50
                    ? browserVersion.substring(0, 50) : browserVersion);
                readerActionAnalysisService.addModuleAnalysis(moduleAnalysis);
        }

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        // Excluded paths skip all analysis, including the facet search record.
        if (isExclusion(req.getRequestURI(),req.getContextPath())) {
            chain.doFilter(request, response);
            return;
        }
        final String[] pathArray = req.getRequestURL().toString().split("/");
        String urlStr = null;
        if (pathArray.length > 3) {
            urlStr = StringUtils.trimToEmpty(pathArray[3]);
        }
        if (pathArray.length > 4) {
            urlStr = StringUtils.trimToEmpty(pathArray[4]);
        }
        // 判断访问来源：电脑或手机
        //获取当前请求IP地址、代理信息，用于数据库插入

        final String agent = StringUtils.trimToEmpty(req.getHeader("User-Agent"));
        final String accept = StringUtils.trimToEmpty(req.getHeader("Accept"));

        final String ip=StringUtils.trimToEmpty(ClientVisitUtils.getRemortIP(req));

        String browserType = "Other Browser";
        String browserVersion = "Unknown";
        String source = "Computer";
        String rdid = null;
        String modelName = null;
        try {
            // Tests run in this order, so an agent naming both Firefox and Chrome is reported as
            // Firefox; any other agent keeps the defaults.
            if (agent.indexOf("MSIE") != -1) {
                browserType = "MSIE";
                // Takes the three characters after "MSIE ", e.g. "MSIE 9.0;" gives "9.0".
                browserVersion = agent.substring((agent.indexOf("MSIE") + 5), (agent.indexOf("MSIE") + 8));
            } else if (agent.indexOf("Firefox") != -1) {
                browserType = "Firefox";
                // Takes everything after "Firefox/", e.g. "Firefox/115.0" gives "115.0".
                browserVersion = agent.substring(agent.indexOf("Firefox") + 8);
            } else if (agent.indexOf("Chrome") != -1) {
                browserType = "Chrome";
                browserVersion = agent.substring((agent.indexOf("Chrome") + 7), agent.lastIndexOf(" "));
            }
        } catch (Exception e) {
            log.error("agent analytics error , agent is :" + agent);
        }
        // Only an Accept header mentioning wml marks the request as coming from a phone.
        if (accept.indexOf("wml") != -1) {
            source = "Mobile Phone";
        }
        // getSession() creates a session when none exists, so every visitor has the session id
        // used in the cache key below.
        if (req.getSession().getAttribute("reader") != null) {
            rdid = ((Reader) req.getSession().getAttribute("reader")).getRdid();
        }

        // This record is written on every matching request, before and outside the per-session
        // deduplication in readerActionAnalysisCache.
        if ("search".equals(urlStr)
                && "1".equals(systemOptionService.getOptionValue("isEnableAddFacetedSearchTable"))) {
            final String[] strs = {"f_curlibcode", "f_subject", "f_author", "f_pubdate", "f_booktype", "f_lang"};
            String value = null;
            int count = 0;
            for (int i = 0; i < strs.length; i++) {
                if (req.getParameter(strs[i]) != null) {
                    count++;
                    value = strs[i];
                }
            }

            // Only a search narrowed by exactly one of these facet parameters is recorded. For
            // example, f_subject alone stores "f_subject", while f_subject together with f_author
            // stores nothing.
            if (count == 1) {
                BookFacetSearchAnalysis bookFacetSearchAnalysis = new BookFacetSearchAnalysis();
                bookFacetSearchAnalysis.setRdid(rdid);
                bookFacetSearchAnalysis.setSource(source);
                bookFacetSearchAnalysis.setIp(ip);
                bookFacetSearchAnalysis.setBrowserType(browserType);
                bookFacetSearchAnalysis.setBrowserVersion(browserVersion);
                bookFacetSearchAnalysis.setFacetType(value);
                readerActionAnalysisService.addBookFacetSearchAnalysis(bookFacetSearchAnalysis);
            }

        }


        // getRequestURI excludes the query string, so the same path with different parameters
        // counts once per session.
        String key = StringUtils.trimToEmpty(req.getSession().getId() + req.getRequestURI());
        readerActionAnalysisCache(key, req, urlStr, modelName, rdid, source, ip, browserType, browserVersion);
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {

    }
}
