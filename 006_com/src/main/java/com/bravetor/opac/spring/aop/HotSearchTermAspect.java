/*
 * Counts popular search terms from successful Solr searches and writes the counts to the database
 * on a schedule. After SolrSearchService.solrSearch returns with hits, the request's q parameter
 * is cleaned and passed to incrementSearchTerm. That method throttles repeats per client IP and
 * term through one cache and raises a per-term counter in another. persistCacheToDatabase drains
 * the counter cache into HotSearchKeywordDAO every five minutes. Both methods lock on this aspect
 * instance around the counters, so an increment never lands between a read and its eviction.
 */
package com.bravetor.opac.spring.aop;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.dao.HotSearchKeywordDAO;
import com.bravetor.opac.domain.HotSearchKeyword;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.ehcache.EhCacheCache;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Order(Integer.MAX_VALUE)
@Component
@Aspect
public class HotSearchTermAspect {
  private static final Logger log = LoggerFactory.getLogger(HotSearchTermAspect.class);

  @Autowired
  public CacheManager cacheManager;
  @Autowired
  public EhCacheCacheManager ehCacheCacheManager;
  @Autowired
  public HotSearchKeywordDAO hotSearchKeywordDAO;

  /**
   * Cache mapping each term to an Integer count; an entry lives from its first increment until the
   * next persist removes it.
   */
  private static final String SEARCH_TERM_CACHE = "READER_VALIDATE_EMAIL_APPLY_HISTORY";
  /**
   * Cache whose entries mark an IP-and-term pair as already counted.
   */
  private static final String IP_REQUEST_CACHE = "hotSearchKeywordExpireFlagCache";

  @Pointcut(
          "execution(public org.apache.solr.client.solrj.response.QueryResponse com.bravetor.opac.service.SolrSearchService.solrSearch(..))")
  public void solrSearch() {
  }

  @AfterReturning(
          value = "solrSearch() && args(queryType,queryStr,..)",
          returning = "ret")
  public void doAfterReturning(QueryResponse ret, String queryType, String queryStr) throws Throwable {
    // The counted term comes from the request's q parameter, not from the queryStr argument.
    HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
    String q = StringUtils.trimToEmpty(req.getParameter("q"));
    if (StringUtils.isNotBlank(q)) {
      // Strips angle brackets, semicolons and both quote characters, so "<java>" is counted as
      // "java".
      q = q.replaceAll("<", "").replaceAll(">", "").replaceAll(";", "").replaceAll("\"", "").replaceAll("'", "");
    }

    // Checked again because stripping can leave nothing, for example when q is "<>".
    if (StringUtils.isBlank(q)) {
      return ;
    }
    // Searches that return no results are not counted.
    if (ret == null || ret.getResults() == null || ret.getResults().getNumFound() == 0L) {
      return ;
    }
    String searchSource = StringUtils.trimToEmpty(req.getParameter("searchSource"));
    if ("reader".equals(searchSource)) {
      // indexOf equals lastIndexOf only when there are zero or one dots: "c.s" is counted, "a.b.c"
      // is not.
      if (q.indexOf(".") == q.lastIndexOf(".")) {
        incrementSearchTerm(q, ClientVisitUtils.getRemortIP(req));
      }
    }
  }

  /**
   * Adds at most one count per IP and term while the throttle entry for that pair is still in the
   * cache; how long it stays is up to that cache's settings.
   */
  public void incrementSearchTerm(String term, String ipAddress) {
    // 使用 IP 地址和 term 构建唯一标识键
    String ipTermKey = ipAddress + ":" + term;

    // 获取 IP 和 term 的失效标志缓存
    Cache ipRequestCache = cacheManager.getCache(IP_REQUEST_CACHE);

    // 检查缓存中是否存在该 IP 和 term 的请求记录
    if (ipRequestCache.get(ipTermKey) != null) {
      // 如果缓存中存在记录，则表示该 IP 近期已请求相同 term，不计数并直接返回
      log.info("Request ignored for IP: " + ipAddress + ", term: " + term);
      return;
    }

    // 记录该 IP 和 term 的请求时间到缓存
    ipRequestCache.put(ipTermKey, Instant.now());

    // 获取热词计数缓存
    Cache searchTermCache = cacheManager.getCache(SEARCH_TERM_CACHE);
    // The read and the put happen under one lock so two concurrent requests for the same term each
    // add one; without it, both could read 4 and both write 5.
    synchronized(this) {
      // 从缓存中获取当前 term 的计数
      Integer count = searchTermCache.get(term, Integer.class);

      // 如果缓存中没有该 term 的记录，则初始化为 0
      if (count == null) {
        count = 0;
      }

      // 更新缓存中的计数，让其加一
      searchTermCache.put(term, count + 1);
    }
  }

  /**
   * 300000 ms is five minutes between runs.
   */
  @Scheduled(fixedRate = 300000) // 每5分钟执行一次
  @Transactional
  public void persistCacheToDatabase() {

    Cache searchTermCache = cacheManager.getCache(SEARCH_TERM_CACHE);
    // getCache returns null when no cache of that name is configured, and then nothing is
    // persisted.
    if (searchTermCache == null) {
      return;
    }
    // 获取原生缓存对象
    Ehcache ehcache = ((EhCacheCache) searchTermCache).getNativeCache();
    // 遍历缓存中的所有条目
    for (Object key : ehcache.getKeys()) {
      // A key listed by getKeys may have expired before get; null elements are skipped.
      // Takes the same lock as incrementSearchTerm so no increment lands between get and evict.
      synchronized(this) {
        Element element = ehcache.get(key);
        if (element != null) {
          // incrementSearchTerm only stores Integer values, so this cast matches what is in the
          // cache.
          Integer cachedCount = (Integer) element.getObjectValue();
          HotSearchKeyword hotSearchKeyword = new HotSearchKeyword();
          hotSearchKeyword.setSearchKey(key.toString());
          // Every row is dated at the start of today in the server's default time zone, so all
          // drains on one day pass the same date to saveOrUpdateSearchKeywordByDate.
          hotSearchKeyword.setSearchTime(Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()));
          hotSearchKeywordDAO.saveOrUpdateSearchKeywordByDate(hotSearchKeyword, cachedCount);
          // 清除已持久化的缓存数据
          searchTermCache.evictIfPresent(key);
        }
      }
    }
  }

}
