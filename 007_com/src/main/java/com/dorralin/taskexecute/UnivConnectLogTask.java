/*
 * Tracks one connection session per token as a univconnectlog row whose end time and length grow
 * as connect events arrive. The cached UnivConnectlog under "univconnectlog_" plus the token links
 * each event to its row. An event within 30 minutes of the cached endtime extends the session, but
 * the database is written only when the gap is at least 45 seconds. That write adds the gap to
 * timelength and recomputes the user's studyduration in univuserhonor. A missing, null or
 * unreadable cache entry, or a gap of 30 minutes or more, starts a new row instead.
 */
package com.dorralin.taskexecute;

import com.mobile.cache.CacheHelper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;
import com.dorralin.entity.UnivConnectlog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 记录上线日志
 *
 */
public class UnivConnectLogTask implements TaskExecute {
    private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");

    private String token;
    private long uid;
    private int areaid;
    private Date connectTime;

    public UnivConnectLogTask(String token, long uid, int areaid, Date connectTime) {
        this.token = token;
        this.uid = uid;
        this.areaid = areaid;
        this.connectTime = connectTime;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public int getAreaid() {
        return areaid;
    }

    public Date getConnectTime() {
        return connectTime;
    }


    @Override
    public void execute() throws SysException {
        UnivConnectlog connectlog = null;
        // Blank tokens are ignored before any cache or database work.
        if (StringUtils.isBlank(token)) {
            return;
        }
        boolean needLog = false;
        if (CacheHelper.hasKey("univconnectlog_" + token)) {
            try {
                connectlog = (UnivConnectlog) CacheHelper.get("univconnectlog_" + token);
                if (connectlog != null) {
                    // A negative gap from an out-of-order event passes the 30-minute check and
                    // fails the 45-second check, so it changes nothing.
                    long time = connectTime.getTime() - connectlog.getEndtime().getTime();
                    if (time < 30 * 60 * 1000l) {
                        long betweenTime = time / 1000;
                        // Example: a gap of 50 s adds 50 and moves endtime. A gap of 30 s leaves
                        // endtime as it is, so an event 20 s later is measured as 50 s, and short
                        // gaps are not lost.
                        if (betweenTime >= 3 * 15l) { // 间隔满45秒才更新一次
                            CacheHelper.put("univconnectlog_" + token, connectlog, 7 * 24 * 60 * 60l);
                            // 更新时间
                            connectlog.setEndtime(connectTime);
                            Map<String, Object> paramMap = new HashMap<String, Object>();
                            paramMap.put("connectlogid", connectlog.getConnectlogid());
                            paramMap.put("endtime", connectTime);
                            paramMap.put("timelength", betweenTime);
                            // Only the gap since the last recorded endtime is added, so each
                            // second is counted once.
                            simpleDBIF.update("update univconnectlog set endtime = :endtime,timelength = timelength + :timelength where connectlogid = :connectlogid", paramMap);
                            // 更新荣誉
                            paramMap = new HashMap<String, Object>();
                            paramMap.put("uid", uid);
                            // The total is recomputed from all of the user's rows rather than
                            // incremented, so it stays in line with timelength.
                            simpleDBIF.update("update univuserhonor set studyduration = (SELECT sum(timelength) FROM UnivConnectLog where uid = :uid) where uid = :uid", paramMap);
                        }
                    } else {
                        // 重新记录新的上下线记录
                        needLog = true;
                        CacheHelper.del("univconnectlog_" + token);
                    }
                } else {
                    // 重新记录新的上下线记录
                    needLog = true;
                    CacheHelper.del("univconnectlog_" + token);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // On this path a new row is saved and replaces the unusable cached log.
                needLog = true;
                CacheHelper.del("univconnectlog_" + token); // 缓存内容无法使用时清除
            }

        } else {
            needLog = true;
        }

        if (needLog) {
            // 重新记录新的上下线记录
            connectlog = new UnivConnectlog();
            connectlog.setAreaid(areaid);
            connectlog.setCreated(connectTime);
            connectlog.setEndtime(connectTime);

            connectlog.setTimelength(0);
            connectlog.setUid(uid);
            // The new row starts at zero length with created and endtime both set to connectTime,
            // so the next event measures its gap from here.
            simpleDBIF.doSave(connectlog);
        }
        //无论是否新建记录都写入cache
        CacheHelper.put("univconnectlog_" + token, connectlog, 7 * 24 * 60 * 60l);
    }

}
