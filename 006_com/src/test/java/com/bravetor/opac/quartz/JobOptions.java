/*
 * Writes a system option row through the context's JdbcTemplate, updating it or inserting it when
 * it is absent. It then clears two Spring caches and one servlet-context attribute so the running
 * application reads the new value. The context must hold a JdbcTemplate, a CacheManager and a
 * ServletContext bean.
 */
package com.bravetor.opac.quartz;

import javax.servlet.ServletContext;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** Sets a system option in the running OPAC (as an operator would) and drops the cached option maps. */
public final class JobOptions {

    /**
     * Private, so the class is only used through its static method.
     */
    private JobOptions() {
    }

    public static void set(ApplicationContext ctx, String name, String value) {
        JdbcTemplate jdbc = ctx.getBean(JdbcTemplate.class);
        // An update count of 0 means no row has that option name, so the row is inserted instead.
        if (jdbc.update("update opac_system_options set option_value = ? where option_name = ?", value, name) == 0) {
            // The new id is computed inside the insert as the current maximum plus one; for
            // example, ids up to 103 give 104.
            jdbc.update("insert into opac_system_options (id, option_name, option_value) select max(id) + 1, ?, ? from opac_system_options", name, value);
        }
        for (String name2 : new String[] {"systemOptionMap", "systemOptionNameValueMap"}) {
            Cache cache = ctx.getBean(CacheManager.class).getCache(name2);
            // A cache that the manager does not know is skipped rather than causing an error.
            if (cache != null) {
                cache.clear();
            }
        }
        ctx.getBean(ServletContext.class).removeAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
    }
}
