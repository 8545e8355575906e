/*
 * Adds the time between a user's consecutive calls to studyduration in userhonor. The last call's
 * timestamp is kept in the cache as a StudyLastOp under "studyduration_" plus uid and is rewritten
 * on every call. The first call only stores a timestamp. Gaps of 30 minutes or more, or
 * non-positive gaps, add nothing but still move the timestamp forward.
 */
package com.dorralin.taskexecute;

import com.mobile.cache.CacheHelper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.queues.TaskExecute;
import com.mobile.exception.SysException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 学习时长统计
 *
 */
public class StudyDurationTask implements TaskExecute {
    private SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
    private long uid;

    public StudyDurationTask(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public void execute() throws SysException {
        long now = new Date().getTime();
        StudyLastOp studyLastOp = null;
        if (CacheHelper.hasKey("studyduration_" + uid)) {
            try {
                studyLastOp = (StudyLastOp) CacheHelper.get("studyduration_" + uid);
                if (studyLastOp != null && studyLastOp.getLasttime() > 0l) {
                    long time = now - studyLastOp.getLasttime();
                    // Example: a gap of 330000 ms adds 330 seconds; a gap of 1800000 ms adds
                    // nothing.
                    if (time < 30 * 60 * 1000l && time > 0) {
                        Map<String, Object> paramMap = new HashMap<String, Object>();
                        paramMap.put("uid", uid);
                        paramMap.put("longtime", time / 1000l);
                        simpleDBIF.update("update userhonor set studyduration = studyduration + :longtime where uid = :uid", paramMap);
                    }
                    studyLastOp.setLasttime(now);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure, the put below stores whatever studyLastOp held when the error
                // occurred, which is null if the read or the cast failed.
                CacheHelper.del("studyduration_" + uid);
            }
        } else {
            studyLastOp = new StudyLastOp(uid, now);
        }
        CacheHelper.put("studyduration_" + uid, studyLastOp, 30 * 60l);
    }
}
