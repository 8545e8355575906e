/*
 * Reports this library's code, name and OPAC base URL to a remote admin service. doJob reads
 * system options and stops quietly unless the server is flagged as production and all three values
 * are non-empty. It then fills a RemoteGlobalLibrary and hands it to RemoteAdminService.
 */
package com.bravetor.opac.cluster.remote.job;

import com.bravetor.opac.cluster.remote.domain.RemoteGlobalLibrary;
import com.bravetor.opac.cluster.remote.service.RemoteAdminService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RemoteAdminJob {
    private final Logger log = LoggerFactory.getLogger(getClass());
    @Autowired
    private RemoteAdminService remoteAdminService;
    @Autowired
    public SystemOptionService systemOptionService;

    public void doJob() {
        RemoteGlobalLibrary remoteGlobalLibrary = new RemoteGlobalLibrary();

        String isProductionServer = systemOptionService.getOptionValue("IS_PRODUCTION_SERVER");
        // Only the exact value "1" counts as production, and any other value ends the job with a
        // debug log.
        if (!isProductionServer.equals("1")) {
            log.debug("不是生产服务器（正式服务器），不需要进行远程处理。");
            return;
        }

        String globalLibraryCode = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        String globalLibraryName = systemOptionService.getOptionValue("GLOBAL_LIBRARY_NAME");
        String globalOpacBaseUrl = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");

        // Each of the three options must be non-empty, otherwise nothing is sent.
        if (globalLibraryCode.equals("") || globalLibraryName.equals("") || globalOpacBaseUrl.equals("")) {
            log.info("数据库表opac_system_options没有设置[GLOBAL_LIBRARY_CODE, GLOBAL_LIBRARY_NAME, GLOBAL_OPAC_BASEURL]信息，不进行远程处理.");
            return;
        }

        remoteGlobalLibrary.setGlobalLibraryCode(globalLibraryCode);
        remoteGlobalLibrary.setGlobalLibraryName(globalLibraryName);
        remoteGlobalLibrary.setOpacWebURL(globalOpacBaseUrl);

        // The two timestamps come from separate new Date() calls, so they can differ by a
        // millisecond.
        remoteGlobalLibrary.setCreateTime(new Date());
        remoteGlobalLibrary.setLastModifiedTime(new Date());

        log.info("do remote save GlobalLibrary: " + remoteGlobalLibrary.getGlobalLibraryCode() + ", " + remoteGlobalLibrary.getGlobalLibraryName() + ", " + remoteGlobalLibrary.getOpacWebURL());

        // Failures of the remote call are logged and swallowed, so the caller never sees them,
        // while errors in the option reads above are not caught here.
        try {
            remoteAdminService.saveRemoteGlobalLibrary(remoteGlobalLibrary);
        } catch (Exception e) {
            log.error("remote operation error.", e);
        }
    }
}
