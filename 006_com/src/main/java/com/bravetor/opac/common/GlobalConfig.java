/*
 * Spring component that holds a base-URL option and decides whether this server instance should
 * run push jobs. The base URL is read once, when Spring injects the SystemOptionService through
 * its setter. lastStartup first compares a configured job host with this machine's address.
 * Without one, it compares a stored startup index with an attribute kept in the ServletContext.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.service.SystemOptionService;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GlobalConfig {

    @Autowired
    private ServletContext servletContext;

    private SystemOptionService systemOptionService;

    @Autowired
    private IpConfiguration ipConfiguration;

    @Autowired
    public void setSystemOptionService(SystemOptionService systemOptionService) {
        this.systemOptionService = systemOptionService;
        // GLOBAL_BASE_URL is assigned only here, at injection time.
        GLOBAL_BASE_URL = systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL");
    }

    private Logger logger = LoggerFactory.getLogger(getClass());

    public String GLOBAL_BASE_URL;

    /**
     * 该台中心服务器是否是上次启动的服务
     *
     * @return
     */
    public boolean lastStartup() {
        SystemOption option = systemOptionService.getByOptionName("startupIndex");
        SystemOption jobOption = systemOptionService.getByOptionName("quartzJobIP");
        // 图书馆代码
        String global_library_code = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        // 获取本机服务器ip
        String serverIP = null;
        // If the local address cannot be resolved, serverIP stays null. A configured quartzJobIP
        // then never matches, and the method returns false.
        try {
            serverIP = InetAddress.getLocalHost().getHostAddress();
            // For this one library code the configured port is appended, so quartzJobIP must be
            // written as host:port to match.
            if ("P2GX0771009".equals(global_library_code)) {
                int port = ipConfiguration.getPort();
                serverIP = serverIP + ":" + port;
            }
            logger.info("本机服务地址:{}", serverIP);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            logger.error("未拿到本机服务器地址");
        }

        // A non-blank quartzJobIP takes precedence, and the startupIndex check runs only when it
        // is absent or blank.
        if (jobOption != null && StringUtils.isNotBlank(jobOption.getOptionValue())) {
            String jobIP = StringUtils.trimToEmpty(jobOption.getOptionValue());
            logger.info("指定:{}提供服务", jobIP);
            if (!jobIP.equals(serverIP)) {
                logger.info("---------本机不进行推送服务---------");
                return false;
            }
        } else if (option != null) {
            logger.info("opac启动时标记的启动标识");
            Integer contextStartupIndex = (Integer) servletContext.getAttribute("GLOBAL_STARTUP_INDEX");
            String startupIndex = StringUtils.trimToEmpty(option.getOptionValue());
            // The Integer context attribute is compared by its string form with the trimmed option
            // value. A missing attribute counts as a mismatch.
            if (contextStartupIndex == null || !startupIndex.equals(contextStartupIndex.toString())) {
                return false;
            }
        }
        // When neither option is present, every instance reaches this line and returns true.
        logger.info("---------开始进行推送服务----------");
        return true;
    }

}
