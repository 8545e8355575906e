/*
 * Boots the whole application and fetches dynaRemoteSyncService by name. The bean's class is the
 * script's own top-level class, ScriptedRemoteSync, its version code is 1, and doSync answers with
 * "synced " followed by the rdid it was given.
 */
package com.bravetor.opac.spring.scripting.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravetor.opac.cluster.remote.service.DynaRemoteSyncService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/** The Groovy script stored in dynamic_script (seed) is compiled at start and serves as the dynaRemoteSyncService bean. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DynamicDeployBeanTest {

    @Autowired
    private ApplicationContext ctx;

    @Test
    void scriptFromTheDatabaseIsDeployedAndCallable() {
        DynaRemoteSyncService sync = ctx.getBean("dynaRemoteSyncService", DynaRemoteSyncService.class);
        assertEquals("ScriptedRemoteSync", sync.getClass().getName());
        assertEquals(1, sync.getScriptVersionCode());
        assertEquals("synced R0002", sync.doSync("R0002"));
    }
}
