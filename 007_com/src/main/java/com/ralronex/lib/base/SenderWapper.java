/*
 * Base for wrappers that supply an ISender; each instance starts with its own empty DataStore.
 */
package com.ralronex.lib.base;

import com.ralronex.entity.DataStore;

public abstract class SenderWapper {

    protected DataStore requestData = new DataStore();

    public abstract ISender getSender();
}
