/*
 * Restricts or reorders library holdings, Solr search results and library-code lists for each
 * tenant, using the tenant cookie and that tenant's LibEnquirie row. Each around-advice reads the
 * cookie and loads the row. When the row asks for child libraries, it widens the configured codes
 * with their descendants through LibcodeService. In mode 1 it narrows the call, either by adding
 * an SQL or Solr filter before proceeding or by filtering the returned list. In mode 2 the holding
 * advices move holdings at the configured libraries to the front. A blank cookie makes every
 * advice proceed unchanged. The advices need a web request bound to the current thread.
 */
package com.bravetor.opac.spring.aop;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.CookieUtils;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;
import com.bravetor.opac.domain.LibEnquirie;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.service.LibEnquirieService;
import com.bravetor.opac.service.LibcodeService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Aspect
@Component
public class LibEnquirieAspect {

    private static final Logger log = LoggerFactory.getLogger(LibEnquirieAspect.class);

    /** Library and location code lists are separated by a half-width or full-width comma. */
    private static final Pattern CODE_SEPARATOR = Pattern.compile(",|，");
    /**
     * Looks up the single setting row for a tenant through the "tenant" column; a null result
     * leaves the advised call's arguments and results untouched.
     */
    @Autowired
    LibEnquirieService libEnquirieService;

    /**
     * Gives the descendant library codes of a parent code, and is called once per configured code
     * when child libraries are enabled.
     */
    @Autowired
    LibcodeService libcodeService;

    /**
     * Matches HoldingMapper.getHoldingPreviewList with any arguments; the advice below narrows
     * this further through its args binding.
     */
    @Pointcut("execution(public * com.bravetor.opac.mapper.HoldingMapper.getHoldingPreviewList(..))")
    public void holdingPreview() {
    }

    /**
     * Applies only when the mapper call has these seven parameters in this order. In mode 1 it
     * extends filterSql with a CURLIB and an optional curlocal condition. In mode 2 it sorts the
     * returned previews. Example: filterSql "a=1", libcode "A,B", no child libraries: the mapper
     * receives " a=1 and (CURLIB in ('A','B') )".
     */
    @Around("holdingPreview() && args(centerCount, subSelect,bookrecnos,curLibcodes,glc,selectColumns,filterSql)")
    public List<HoldingPreview> holdingPreviewAround(ProceedingJoinPoint proceedingJoinPoint, int centerCount, String subSelect, List<Long> bookrecnos,
                                                           List<String> curLibcodes, String glc, String selectColumns, String filterSql) throws Throwable {
        // 获取租户id
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        // A blank tenant falls back to the untouched original arguments and skips the setting
        // lookup.
        String tenant = CookieUtils.getCookie(req, "tenant");
        if (StringUtils.isBlank(tenant)) {
            return (List<HoldingPreview>) proceedingJoinPoint.proceed();
        }
        LibEnquirie libEnquirie = libEnquirieService.getOne(new QueryWrapper<LibEnquirie>().eq("tenant", tenant));
        // Filled only when child libraries are enabled; the same set later drives both the mode 1
        // filter and the mode 2 sort.
        Set<String> libcodesNew = new HashSet<>();
        if (libEnquirie != null && "1".equals(libEnquirie.getWithChildLibrary())) {
            // This split accepts both the ASCII comma and the full-width "，", like the
            // direct-code branches below. So "A，B" gives the codes A and B.
            String[] split = CODE_SEPARATOR.split(libEnquirie.getLibcode());
            for (String s : split) {
                // A parent with no children (null or empty result) still contributes itself
                // through the add below; the set drops codes shared by overlapping subtrees.
                List<String> allChildLibcodeByPlibCode = libcodeService.getALLChildLibcodeByPlibCode(s);
                if (allChildLibcodeByPlibCode != null && allChildLibcodeByPlibCode.size() > 0) {
                    libcodesNew.addAll(allChildLibcodeByPlibCode);
                }
                // 父馆本身也加入
                libcodesNew.add(s);
            }
        }
        // 1：不显示；2：优先显示
        if (libEnquirie != null && libEnquirie.getEnquirie() == 1) {
            if ("1".equals(libEnquirie.getWithChildLibrary())) {
                // Each code goes through changeForSafeSql before it is wrapped in single quotes.
                // The HashSet gives no fixed order, which an IN list doesn't need.
                String curlib = libcodesNew.stream().map(CommonUtils::changeForSafeSql).map(x -> '\'' + x + '\'').collect(Collectors.joining(","));
                // trimToEmpty turns a null incoming filter into "", so the result then starts with
                // " and (CURLIB in ...".
                filterSql = String.format(" %s and (CURLIB in (%s) )", StringUtils.trimToEmpty(filterSql), curlib);
            } else {
                // Without child libraries only the codes written in libcode are used, split on
                // either comma form.
                String curlib = Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLibcode())).map(CommonUtils::changeForSafeSql).map(x -> '\'' + x + '\'').collect(Collectors.joining(","));
                filterSql = String.format(" %s and (CURLIB in (%s) )", StringUtils.trimToEmpty(filterSql), curlib);
            }
            //筛选条件
            if (StringUtils.isNotBlank(libEnquirie.getLocalcode())) {
                String local = Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLocalcode())).map(CommonUtils::changeForSafeSql).map(x -> '\'' + x + '\'').collect(Collectors.joining(","));
                // The location condition is ANDed after the library one. For example, localcode
                // "L1，L2" adds " and (curlocal in ('L1','L2') )".
                filterSql = String.format(" %s and (curlocal in (%s) )", StringUtils.trimToEmpty(filterSql), local, local);
            }
        }
        // Reassigning the bound filterSql parameter changes only a local copy; the new value
        // reaches the mapper only by writing it into the argument array passed to proceed.
        Object[] sourceObject = proceedingJoinPoint.getArgs();
        // The rewritten filter is put back when the last argument is a String or null.
        if (sourceObject.length == 7 && (sourceObject[sourceObject.length - 1] == null || sourceObject[sourceObject.length - 1] instanceof String)) {
            sourceObject[sourceObject.length - 1] = filterSql;
        }
        // Runs the mapper with the possibly rewritten filter; with no setting row the arguments
        // are the originals.
        List<HoldingPreview> proceed = (List<HoldingPreview>) proceedingJoinPoint.proceed(sourceObject);
        // Mode 2 never alters the query; it only reorders the list the mapper returned, in place.
        if (libEnquirie != null && libEnquirie.getEnquirie() == 2) {
            if ("1".equals(libEnquirie.getWithChildLibrary())) {
                sortHoldingByPriorityDisplay(libcodesNew, proceed);
            } else {
                // The set built here holds the raw configured codes, without changeForSafeSql or
                // quoting, because it is matched against curlib values and not put into SQL.
                sortHoldingByPriorityDisplay(Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLibcode())).collect(Collectors.toSet()), proceed);
            }
        }
        return proceed;
    }


    /**
     * Sorts in place, so the list must be modifiable. Previews whose curlib is in the set move
     * ahead of the others. Collections.sort is stable, so each group keeps its original order. An
     * empty list or an empty set returns at once.
     */
    public static void sortHoldingByPriorityDisplay(Set<String> libcodes, List<HoldingPreview> holdingList) {
        if (CollectionUtils.isEmpty(holdingList)) {
            return;
        }
        if (CollectionUtils.isEmpty(libcodes)) {
            return;
        }
        // 指定馆藏单位的复本排在前面
        Collections.sort(holdingList, new Comparator<HoldingPreview>() {

            @Override
            public int compare(HoldingPreview o1, HoldingPreview o2) {
                boolean first = libcodes.contains(o1.getCurlib());
                boolean second = libcodes.contains(o2.getCurlib());
                // Boolean.compare(second, first) reverses the natural false<true order. Example:
                // o1 at "A" (in the set) and o2 at "Z" gives compare(false, true) = -1, so o1
                // comes first. Two rows that are both in or both out give 0.
                return Boolean.compare(second, first);
            }
        });
    }


    /**
     * Matches HoldingMapper.getHoldingListByBookrecnoWithOrdered, the full holding list of one
     * bookrecno.
     */
    @Pointcut("execution(public * com.bravetor.opac.mapper.HoldingMapper.getHoldingListByBookrecnoWithOrdered(..))")
    public void getHoldingListByBookrecnoWithOrdered() {
    }

    /**
     * This does the same as the preview advice for the four-parameter holding query, where
     * filterSql is argument 1. Its location condition uses h.curlocal, while the preview advice
     * uses bare curlocal.
     */
    @Around("getHoldingListByBookrecnoWithOrdered() && args(bookrecno, filterSql,holdingListWithoutCurLibOrLocal,glc)")
    public List<Holding> holdingPreviewAround(ProceedingJoinPoint proceedingJoinPoint, Long bookrecno, String filterSql,
                                              String holdingListWithoutCurLibOrLocal, String glc) throws Throwable {
        // 获取租户id
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String tenant = CookieUtils.getCookie(req, "tenant");
        if (StringUtils.isBlank(tenant)) {
            return (List<Holding>) proceedingJoinPoint.proceed();
        }
        LibEnquirie libEnquirie = libEnquirieService.getOne(new QueryWrapper<LibEnquirie>().eq("tenant", tenant));
        Set<String> libcodesNew = new HashSet<>();
        // Builds the set of parent codes plus their children, as the preview advice does, for use
        // in the filter or the sort below.
        if (libEnquirie != null && "1".equals(libEnquirie.getWithChildLibrary())) {
            // 逐个查子馆的子馆
            String[] split = CODE_SEPARATOR.split(libEnquirie.getLibcode());
            for (String s : split) {
                List<String> allChildLibcodeByPlibCode = libcodeService.getALLChildLibcodeByPlibCode(s);
                if (allChildLibcodeByPlibCode != null && allChildLibcodeByPlibCode.size() > 0) {
                    libcodesNew.addAll(allChildLibcodeByPlibCode);
                }
                // 父馆本身也加入
                libcodesNew.add(s);
            }
        }
        // 1：不显示；2：优先显示
        if (libEnquirie != null && libEnquirie.getEnquirie() == 1) {
            if ("1".equals(libEnquirie.getWithChildLibrary())) {
                String curlib = libcodesNew.stream().map(CommonUtils::changeForSafeSql).map(x -> '\'' + x + '\'').collect(Collectors.joining(","));
                // For example, children {"A1"} under parent "A" give " <filter> and (CURLIB in
                // ('A1','A') )", in set order.
                filterSql = String.format(" %s and (CURLIB in (%s) )", StringUtils.trimToEmpty(filterSql), curlib);
            } else {
                String curlib = Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLibcode())).map(CommonUtils::changeForSafeSql).map(x -> '\'' + x + '\'').collect(Collectors.joining(","));
                filterSql = String.format(" %s and (CURLIB in (%s) )", StringUtils.trimToEmpty(filterSql), curlib);
            }
            //筛选条件
            if (StringUtils.isNotBlank(libEnquirie.getLocalcode())) {
                String local = Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLocalcode())).map(CommonUtils::changeForSafeSql).map(x -> '\'' + x + '\'').collect(Collectors.joining(","));
                // This location condition uses the table-qualified column h.curlocal.
                filterSql = String.format(" %s and (h.curlocal in (%s) )", StringUtils.trimToEmpty(filterSql), local, local);
            }
        }
        // Index 1 matches the position of filterSql in the args binding above.
        Object[] sourceObject = proceedingJoinPoint.getArgs();
        // A null filterSql is replaced as well, so the tenant restriction still applies.
        if (sourceObject[1] == null || sourceObject[1] instanceof String) {
            sourceObject[1] = filterSql;
        }
        List<Holding> proceed = (List<Holding>) proceedingJoinPoint.proceed(sourceObject);
        // Mode 2 reorders the holdings in place with sortHolding, so the configured libraries'
        // copies come first.
        if (libEnquirie != null && libEnquirie.getEnquirie() == 2) {
            if ("1".equals(libEnquirie.getWithChildLibrary())) {
                sortHolding(libcodesNew, proceed);
            } else {
                sortHolding(Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLibcode())).collect(Collectors.toSet()), proceed);
            }
        }
        return proceed;
    }

    /**
     * This is the same stable partition as sortHoldingByPriorityDisplay, applied to full Holding
     * rows. An empty list or an empty set leaves the list unchanged.
     */
    public static void sortHolding(Set<String> libcodes, List<Holding> holdingList) {
        if (CollectionUtils.isEmpty(holdingList)) {
            return;
        }
        if (CollectionUtils.isEmpty(libcodes)) {
            return;
        }
        // 指定馆藏单位的复本排在前面
        Collections.sort(holdingList, new Comparator<Holding>() {

            @Override
            public int compare(Holding o1, Holding o2) {
                boolean first = libcodes.contains(o1.getCurlib());
                boolean second = libcodes.contains(o2.getCurlib());
                return Boolean.compare(second, first);
            }
        });
    }

    // solr检索
    @Pointcut("execution(public * com.bravetor.opac.service.impl.SolrSearchServiceImpl.solrSearch(String,String,String[],..))")
    public void solrSearch() {
    }

    /**
     * Binds the first three solrSearch arguments, with filters as argument 2. Only mode 1 acts
     * here: it appends Solr filter queries and then prunes the curlibcode facet. Every other mode,
     * and a missing setting row, proceeds with the original arguments and no reordering.
     */
    @Around("solrSearch() && args(queryType, queryStr,filters,..)")
    public Object searchAround(ProceedingJoinPoint proceedingJoinPoint, String queryType, String queryStr,
                               String[] filters) throws Throwable {
        // 获取租户id
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String tenant = CookieUtils.getCookie(req, "tenant");
        if (StringUtils.isBlank(tenant)) {
            return proceedingJoinPoint.proceed();
        }
        // Null filters are treated as an empty array, so mode 1 still adds its restriction.
        if (filters == null) {
            filters = new String[0];
        }
        // Stays empty unless child libraries are enabled; the facet pruning below reads it only in
        // that case.
        Set<String> libcodes = new HashSet<>();
        LibEnquirie libEnquirie = libEnquirieService.getOne(new QueryWrapper<LibEnquirie>().eq("tenant", tenant));
        // 1：不显示；2：优先显示
        if (libEnquirie != null && libEnquirie.getEnquirie() == 1) {
            // This copy of the incoming filters receives the tenant restrictions; the caller's
            // array itself is not changed.
            List<String> collect = Arrays.stream(filters).collect(Collectors.toList());
            if ("1".equals(libEnquirie.getWithChildLibrary())) {
                // 查询子馆
                String[] split = CODE_SEPARATOR.split(libEnquirie.getLibcode());
                for (String s : split) {
                    List<String> allChildLibcodeByPlibCode = libcodeService.getALLChildLibcodeByPlibCode(s);
                    if (allChildLibcodeByPlibCode != null && allChildLibcodeByPlibCode.size() > 0) {
                        libcodes.addAll(allChildLibcodeByPlibCode);
                    }
                    // 父馆本身也加入
                    libcodes.add(s);
                }
                // The codes are joined without quoting or escaping. For example, {"A","A1"} gives
                // "curlibcode:(A OR A1) " in set order.
                String lib = libcodes.stream().collect(Collectors.joining(" OR "));
                collect.add(String.format("curlibcode:(%s) ", lib));
            } else {
                // For example, libcode "A，B" gives the filter "curlibcode:(A OR B) ".
                String lib = Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLibcode())).collect(Collectors.joining(" OR "));
                collect.add(String.format("curlibcode:(%s) ", lib));
            }
            // 是否有筛选条件
            if (StringUtils.isNotBlank(libEnquirie.getLocalcode())) {
                String local = Arrays.stream(CODE_SEPARATOR.split(libEnquirie.getLocalcode())).collect(Collectors.joining(" OR "));
                // This adds a separate filter query, so Solr requires both the library and the
                // location match.
                collect.add(String.format("curlocal:(%s) ", local, local));
            }
            // The new array replaces argument 2 so that solrSearch receives the extended filters.
            Object[] sourceObject = proceedingJoinPoint.getArgs();
            if (sourceObject[2] == null || sourceObject[2] instanceof String[]) {
                sourceObject[2] = collect.stream().toArray(String[]::new);
            }
            Object proceed = proceedingJoinPoint.proceed(sourceObject);
            // Only a QueryResponse result is post-processed; any other return type passes through
            // untouched.
            if (proceed instanceof QueryResponse) {
                if (((QueryResponse) proceed).getFacetField("curlibcode") != null && CollectionUtils.isNotEmpty(((QueryResponse) proceed).getFacetField("curlibcode").getValues())) {
                    // Removing through the iterator edits the facet list held by the response
                    // itself. For example, facets A(3) and C(5) with configured "A,B" leave only
                    // A(3) for the caller.
                    Iterator<FacetField.Count> iterator = ((QueryResponse) proceed).getFacetField("curlibcode").getValues().iterator();
                    while (iterator.hasNext()) {
                        FacetField.Count next = iterator.next();
                        if ("1".equals(libEnquirie.getWithChildLibrary())) {
                            if (!libcodes.contains(next.getName())) {
                                iterator.remove();
                            }
                        } else {
                            // The configured codes are split again for each facet value in this
                            // branch; the result is the same every time.
                            String[] split = CODE_SEPARATOR.split(libEnquirie.getLibcode());
                            if (!Arrays.asList(split).contains(next.getName())) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            return proceed;
        } else {
            return proceedingJoinPoint.proceed();
        }
    }

    // 首页过滤馆藏单位信息
    @Pointcut("execution(public * com.bravetor.opac.controller.SearchController.index(..))")
    public void index() {

    }

    /**
     * Applies only in mode 1, and only when the index view's model has a "libcodes" entry;
     * otherwise the ModelAndView comes back as the controller built it.
     */
    @Around("index()")
    public ModelAndView indexAround(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        // 获取租户id
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String tenant = CookieUtils.getCookie(req, "tenant");
        if (StringUtils.isBlank(tenant)) {
            return (ModelAndView) proceedingJoinPoint.proceed();
        }
        LibEnquirie libEnquirie = libEnquirieService.getOne(new QueryWrapper<LibEnquirie>().eq("tenant", tenant));
        // 1：不显示；2：优先显示
        if (libEnquirie != null && libEnquirie.getEnquirie() == 1) {
            ModelAndView proceed = (ModelAndView) proceedingJoinPoint.proceed();
            if (proceed.getModel().containsKey("libcodes")) {
                // The entry is assumed to be a List of Libcode; another type would fail at the
                // cast or in the stream.
                List<Libcode> libcodes = (List<Libcode>) proceed.getModel().get("libcodes");
                List<Libcode> collect = null;
                if ("1".equals(libEnquirie.getWithChildLibrary())) {
                    // 逐个查子馆的子馆
                    String[] split = CODE_SEPARATOR.split(libEnquirie.getLibcode());
                    Set<String> libcodesNew = new HashSet<>();
                    for (String s : split) {
                        List<String> allChildLibcodeByPlibCode = libcodeService.getALLChildLibcodeByPlibCode(s);
                        if (allChildLibcodeByPlibCode != null && allChildLibcodeByPlibCode.size() > 0) {
                            libcodesNew.addAll(allChildLibcodeByPlibCode);
                        }
                        // 父馆本身也加入
                        libcodesNew.add(s);
                    }
                    // The filter keeps the original order of the remaining libcodes and drops
                    // codes outside the parent-plus-children set.
                    collect = libcodes.stream().filter(x -> libcodesNew.contains(x.getLibcode())).collect(Collectors.toList());
                } else {
                    List<String> codes = Arrays.asList(CODE_SEPARATOR.split(libEnquirie.getLibcode()));
                    collect = libcodes.stream().filter(x -> codes.contains(x.getLibcode())).collect(Collectors.toList());
                }
                // addObject under the same key replaces the full list with the filtered one.
                proceed.addObject("libcodes", collect);
            }
            return proceed;
        } else {
            return (ModelAndView) proceedingJoinPoint.proceed();
        }
    }


    /**
     * Matches BookController.libcodeAPI. The advice below filters the Libcode list it returns, in
     * mode 1 only, the same way the index advice filters its model entry.
     */
    @Pointcut("execution(public * com.bravetor.opac.controller.BookController.libcodeAPI(..))")
    public void libcodeAPI() {

    }

    // 过滤馆藏单位接口返回的馆藏单位
    @Around("libcodeAPI()")
    public List<Libcode> libcodeApiAround(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        // 获取租户id
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String tenant = CookieUtils.getCookie(req, "tenant");
        if (StringUtils.isBlank(tenant)) {
            return (List<Libcode>) proceedingJoinPoint.proceed();
        }
        LibEnquirie libEnquirie = libEnquirieService.getOne(new QueryWrapper<LibEnquirie>().eq("tenant", tenant));
        // 1：不显示；2：优先显示
        if (libEnquirie != null && libEnquirie.getEnquirie() == 1) {
            List<Libcode> proceed = (List<Libcode>) proceedingJoinPoint.proceed();
            // A null or empty result is returned as it is, without querying child libraries.
            if (CollectionUtils.isNotEmpty(proceed)) {
                if ("1".equals(libEnquirie.getWithChildLibrary())) {
                    // 逐个查子馆的子馆
                    String[] split = CODE_SEPARATOR.split(libEnquirie.getLibcode());
                    Set<String> libcodesNew = new HashSet<>();
                    for (String s : split) {
                        List<String> allChildLibcodeByPlibCode = libcodeService.getALLChildLibcodeByPlibCode(s);
                        if (allChildLibcodeByPlibCode != null && allChildLibcodeByPlibCode.size() > 0) {
                            libcodesNew.addAll(allChildLibcodeByPlibCode);
                        }
                        // 父馆本身也加入
                        libcodesNew.add(s);
                    }
                    proceed = proceed.stream().filter(x -> libcodesNew.contains(x.getLibcode())).collect(Collectors.toList());
                } else {
                    List<String> codes = Arrays.asList(CODE_SEPARATOR.split(libEnquirie.getLibcode()));
                    // For example, with libcode "A,B" and results A, C, B, the caller gets [A, B]
                    // in that order.
                    proceed = proceed.stream().filter(x -> codes.contains(x.getLibcode())).collect(Collectors.toList());
                }
            }
            return proceed;
        } else {
            return (List<Libcode>) proceedingJoinPoint.proceed();
        }
    }


}
