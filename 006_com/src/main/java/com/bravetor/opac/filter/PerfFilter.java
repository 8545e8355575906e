package com.bravetor.opac.filter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * opac详细操作日志记录
 */
public class PerfFilter implements Filter {

    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private static final Logger LOG = LoggerFactory.getLogger("PerfLogger");
    private static final AtomicLong COUNTER = new AtomicLong(0);

    /**
     * Filled only by injectType(). Until init() runs the set is empty and every URI is logged. It
     * is static, so all filter instances share it.
     */
    private static final Set<String> disallowedTypeSet = new HashSet<String>();

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        PerfFilter.LOG.info("init perf log at: " + PerfFilter.SDF.format(new Date()));
        injectType();
    }

    /**
     * 注入不记录日志的请求类型,这里都是静态文件
     */
    public static void injectType() {
        // Entries must be lowercase extensions without the dot. Calling this again adds nothing
        // new to the HashSet.
        PerfFilter.disallowedTypeSet.add("xsl");
        PerfFilter.disallowedTypeSet.add("xml");
        PerfFilter.disallowedTypeSet.add("css");
        PerfFilter.disallowedTypeSet.add("js");
        PerfFilter.disallowedTypeSet.add("gif");
        PerfFilter.disallowedTypeSet.add("png");
        PerfFilter.disallowedTypeSet.add("jpg");
    }

    /**
     * logOrNot.
     * @param s String
     * @return boolean
     */
    public static boolean logOrNot(final String s) {
        // The extension is whatever follows the last dot anywhere in the URI and is matched
        // case-sensitively. "/a.css" is skipped, but "/a.CSS", "/x.y/page" (extension "y/page")
        // and "/a." (extension "") are all logged.
        final int lastDot = s.lastIndexOf(".");
        if (lastDot != -1) {
            String typeStr = "";
            try {
                typeStr = PerfFilter.trimToEmpty(s.substring(lastDot + 1));
            } catch (IndexOutOfBoundsException e) {
                LOG.error("logOrNot error.", e);
            }
            if (PerfFilter.disallowedTypeSet.contains(typeStr)) {
                return false;
            } else {
                return true;
            }
        } else {
            // 无后缀不特别记录
            return true;
        }
    }

    /**
     * 获取内存大小使用信息
     * @return String
     */
    public static String getMemory() {
        final long timeStart = System.currentTimeMillis();
        final long freeMemeory = Runtime.getRuntime().freeMemory();
        final long maxMemory = Runtime.getRuntime().maxMemory();
        final long totalMemory = Runtime.getRuntime().totalMemory();
        // Heap in use is the allocated heap minus its free part, e.g. total 512MB and free 200MB
        // give 312MB. maxMemory is the limit the heap may grow to.
        final long costMemory = totalMemory - freeMemeory;
        // 1024 * 1024. Integer division truncates, so 1572863 bytes print as 1MB.
        final long mb = 1048576;
        final long timeEnd = System.currentTimeMillis();
        return "maxMemory:[" + maxMemory / mb + "]MB" + ","
            + "totalMemory:[" + totalMemory / mb + "]MB" + ","
            + "freeMemeory:[" + freeMemeory / mb + "]MB" + ","
            + "costMemory:[" + costMemory / mb + "]MB" + ".";
    }

    @Override
    public void doFilter(final ServletRequest req, final ServletResponse res, final FilterChain filterChain)
        throws IOException, ServletException {
        HttpServletRequest request = null;
        HttpServletResponse response = null;

        request = (HttpServletRequest) req;
        response = (HttpServletResponse) res;

        String requestURI = PerfFilter.trimToEmpty(request.getRequestURI());

        final boolean isLog = PerfFilter.logOrNot(requestURI);
        if (isLog) {
            // The ticket pairs a request's start and end lines. getAndIncrement hands each
            // concurrent request a distinct number, starting at 0.
            final long operateTicket = COUNTER.getAndIncrement();
            LOG.info("log memory, time: [" + PerfFilter.SDF.format(new Date()) + "], " + PerfFilter.getMemory());

            final Date startDate = new Date();
            final long startTime = startDate.getTime();
            LOG.info("start operate, time:["
                + PerfFilter.SDF.format(startDate) + "], ticket:["
                + operateTicket + "], requestURI:["
                + requestURI + "]");

            // If the chain throws, no end line is written, so a start ticket without an end line
            // marks a request that failed.
            filterChain.doFilter(request, response);

            final Date endDate = new Date();
            final long endTime = endDate.getTime();
            // Wall-clock milliseconds, e.g. a start at 10:00:00.100 and an end at 10:00:00.350
            // give 250.
            final long costTime = endTime - startTime;
            LOG.info("end operate, time:["
                + PerfFilter.SDF.format(endDate) + "], ticket:["
                + operateTicket + "], requestURI:["
                + requestURI + "], cost time:["
                + costTime + "]");
        } else {
            filterChain.doFilter(request, response);
        }

    }

    /**
     * return "" if null, otherwise the trimmed string
     * @param s String
     * @return String
     */
    public static String trimToEmpty(final String s) {
        return s == null ? "" : s.trim();
    }

    @Override
    public void destroy() {
        PerfFilter.LOG.info("destory perf log at: " + PerfFilter.SDF.format(new Date()));
    }

}
