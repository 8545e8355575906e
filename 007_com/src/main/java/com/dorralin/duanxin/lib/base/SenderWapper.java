/*
 * Abstract base that pairs a per-instance DataStore with getSender, which each subclass implements
 * to supply an ISender.
 */
package com.dorralin.duanxin.lib.base;

import com.dorralin.duanxin.entity.DataStore;

public abstract class SenderWapper {
    protected DataStore requestData = new DataStore();

    public abstract ISender getSender();
}
