/*
 * Declares one query that maps a user id to an int result.
 */
package com._3e.dubdao;

/**
 * @Purpose 编辑信息
 */
public interface EditorDao {
    int findEditorByUid(long uid);
}
