/*
 * Pushes reservation-arrival reader messages to the central server. Each run proceeds only when
 * this instance passes globalConfig.lastStartup() and the pushNotification option equals "1".
 * Messages come from getReservationRdidListByMin(30) and are sent in chunks of 1000. Any failure,
 * including a null list, is caught and logged.
 */
package com.bravetor.opac.quartz;

import com.bravetor.opac.cluster.remote.domain.ReaderMessageWrapper;
import com.bravetor.opac.cluster.remote.service.RemotePushReaderMessageService;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.service.MobileReaderMessageService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 推送预约图书到馆消息至中心服务器
 *
 */
@Component
public class PushReservationMessageJob {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private RemotePushReaderMessageService pushMessageService;

    @Autowired
    private MobileReaderMessageService mobileReaderMessageService;

    @Autowired
    public SystemOptionService systemOptionService;

    @Autowired
    private GlobalConfig globalConfig;

    public void doJob() {
        // 保证只有一个启动，避免重复处理
        if (!globalConfig.lastStartup()) {
            return;
        }

        String pushNotification = systemOptionService.getOptionValue("pushNotification");
        if (!"1".equals(pushNotification)) {
            return;
        }

        log.info("start push reservation book messages before 30 mins ago to center server.");
        try {
            List<ReaderMessageWrapper> messageList = mobileReaderMessageService.getReservationRdidListByMin(30);

            int len = messageList.size();
            int step = 1000;
            // For 2500 messages the chunks are [0,1000), [1000,2000) and [2000,2500); k caps the
            // final end index at len.
            for (int i = 0; i < len; i += step) {
                int k = (i + step) < len ? (i + step) : len;
                // subList is a view backed by messageList, so each chunk is copied into its own
                // list before being handed to the remote service.
                List<ReaderMessageWrapper> subList = new ArrayList<>(messageList.subList(i, k));
                pushMessageService.pushMessages(subList);
            }

            log.info("send message size: " + len);
        } catch (Exception e) {
            log.error("push reservation book messages before 30 mins ago to center server error.", e);
        }
    }

}
