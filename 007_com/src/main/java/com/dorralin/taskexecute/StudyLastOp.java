/*
 * A serializable holder for the cache, pairing a user id with the epoch-millisecond time of their
 * last counted activity, which StudyDurationTask reads and advances.
 */
package com.dorralin.taskexecute;

import java.io.Serializable;

public class StudyLastOp implements Serializable {
    private static final long serialVersionUID = 8859621371261666258L;
    long uid;
    long lasttime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    public StudyLastOp(long uid, long lasttime) {
        this.uid = uid;
        this.lasttime = lasttime;
    }

}
